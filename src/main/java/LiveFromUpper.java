import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Implements live from upper rules.
 */
public class LiveFromUpper extends AbstractPlayType implements PlayType {

	LiveFromUpper (GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);		
	}

	/**
	 * Collects plays of face-up upper row cards onto lower row 4.
	 *
	 * @see PlayType#getLegalPlays()
	 */
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		// Sources are face-up tops of upper row 1.
		for (int sCol = 1; sCol <= gameType.upperCols(); sCol++)
			if ((board[1][sCol].size() > 0) && (board[1][sCol].getTopCard().isFaceUp())) {
				int sRank = board[1][sCol].getTopCard().getRank();
				// lower row 0 is not used, so we can treat 0 as unrequired row.
				int reqRow = findRequiredRowForRank(sRank);
				// Skip ranks that must go to some other lower row. A result of 0 means the rank
				// has no required row.
				if ((reqRow > 0) && (reqRow != 4)) continue;
				for (int dCol = 1; dCol <= gameType.lowerCols(); dCol++)
					if (ascendsOnRowAt(sRank, 4, dCol) && (! isFaceUpOnTop(3, dCol))) {
						PlayBuffer pb = createSetPlayBuffer(this, 1, sCol, 4, dCol);
						// A non-empty row 4 stack makes the play declared. An empty one is
						// uniquely playable only if isObviousRankColOnRow agrees.
						if (board[4][dCol].size() > 0)
							pb.setObviousness(Obviousness.DECLAREDPLAYABLE);
						else if (isObviousRankColOnRow(sRank, dCol, 4))
							pb.setObviousness(Obviousness.UNIQUELYPLAYABLE);
						pbList.add(pb);
					}
			}
		return pbList;
	}
	
	/**
	 * @see PlayType#makeThePlay(PlayBuffer)
	 */
	public boolean makeThePlay(PlayBuffer pb) {
		Marker ms = pb.getMarker(0);
		Marker md = pb.getMarker(1);
		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
		list.add(new GuiCardStackToStack(
			pane, GuiAnimation.DEFAULT_END_ID, ms.getCard(board), ms.getCardStack(board), md.getCardStack(board)));
		// Flips the row 3 top directly above the destination.
		if (board[md.row()-1][md.col()].size() > 0)
			list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, board[md.row()-1][md.col()].getTopCard()));
		// Without favors, flip the card uncovered on the source stack.
		if (! gameType.hasFavors()) {		
			GuiCardStack sourceStack = board[ms.row()][ms.col()];
			// The source card is still on top while the list is built, so size > 1 means a card
			// lies beneath it to flip.
			if (sourceStack.size() > 1)
				list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, sourceStack.getCard(sourceStack.getTopCardIndex()-1)));
		}		
		runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
		return true;
	}

	public boolean makeReversePlay(PlayBuffer pb) {
		Marker ms = pb.getMarker(0);
		Marker md = pb.getMarker(1);
		// Flips the uncovered source card face down before the played card is moved back onto it.
		if ((! gameType.hasFavors()) && (board[ms.row()][ms.col()].size() > 0))
			board[ms.row()][ms.col()].flipTopCard();		
		if (board[md.row()-1][md.col()].size() > 0)
			board[md.row()-1][md.col()].flipTopCard();
		// Moved last, so neither flip above touches the returning card.
		moveTopCard(board, md, ms);
		return true;
	}
}
