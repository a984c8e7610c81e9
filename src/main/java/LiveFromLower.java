import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Implements live from lower rules.
 */
public class LiveFromLower extends AbstractPlayType implements PlayType {

	LiveFromLower (GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);
	}

	/**
	 * Collects plays of face-up lower row 3 cards onto lower row 4.
	 *
	 * @see PlayType#getLegalPlays()
	 */
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		for (int sCol = 1; sCol <= gameType.lowerCols(); sCol++)
			if ((board[3][sCol].size() > 0) 
				&& (board[3][sCol].getTopCard().isFaceUp())) {
				// Only face-up row 3 tops are sources; empty columns are skipped above.
				int sRank = board[3][sCol].getTopCard().getRank();
				// lower row 0 is not used, so we can treat 0 as unrequired row.
				int reqRow = findRequiredRowForRank(sRank);
				// Skip ranks that must go to some other lower row. A result of 0 means the rank
				// has no required row.
				if ((reqRow > 0) && (reqRow != 4)) continue;
				for (int dCol = 1; dCol <= gameType.lowerCols(); dCol++)
					if (ascendsOnRowAt(sRank, 4, dCol) 
						&& ((! isFaceUpOnTop(3, dCol)) || (sCol == dCol))) {
						PlayBuffer pb = createSetPlayBuffer(this, 3, sCol, 4, dCol);
						int don4 = findDeclaredPlayableRankColOnRow(sRank, 4);
						// A matching rank below the source card counts as declared for this column.
						if (board[4][sCol].getTopCard().getRank() == sRank) don4 = dCol;
						// Declared when findDeclaredPlayableRankColOnRow picks this column;
						// otherwise uniquely playable only if isObviousRankColOnRow agrees.
						if (don4 == dCol) pb.setObviousness(Obviousness.DECLAREDPLAYABLE);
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
		
		// When source and destination share a column, flip the card below the top one.
		GuiCardStack destStack = board[md.row()-1][md.col()];
		// In the same-column case the source card is still on top of row 3 when the list is built.
		// For example, with three cards (top index 2) the flip hits index 1.
		int sub = (ms.col() == md.col()? 1: 0);
		// Requires a card left to flip under the source.
		if (destStack.size() > sub)
			list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, destStack.getCard(destStack.getTopCardIndex() - sub)));

		runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
		return true;
	}
	
	public boolean makeReversePlay(PlayBuffer pb) {
		Marker ms = pb.getMarker(0);
		Marker md = pb.getMarker(1);
		// The row 3 top is flipped before the card moves back, so in the same-column case the flip
		// hits the card underneath and not the returning one.
		if (board[md.row()-1][md.col()].size() > 0)
			board[md.row()-1][md.col()].flipTopCard();
		moveTopCard(board, md, ms);
		return true;
	}
}
