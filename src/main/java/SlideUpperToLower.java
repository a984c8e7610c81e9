import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Implements slides from upper to lower rules.
 */
public class SlideUpperToLower extends AbstractPlayType implements PlayType {

	SlideUpperToLower (GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);
	}

	/**
	 * Collects slides of face-up upper row cards into the open lower row 3 column.
	 *
	 * @see PlayType#getLegalPlays()
	 */
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		int dCol = findSlideOpening();
		if (dCol == 0) return pbList;
		for (int sCol = 1; sCol <= gameType.upperCols(); sCol++)
			if (isFaceUpOnTop(1, sCol))
				pbList.add(createSetPlayBuffer(this, 1, sCol, 3, dCol));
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
		// Without favors, flip the card uncovered on the source stack.
		if (! gameType.hasFavors()) {
			// Only with no favors does a slide turn up the card it uncovers. The animation has not
			// run yet, so the moving card is still on top and the card under it sits at
			// getTopCardIndex()-1.
			GuiCardStack sourceStack = board[ms.row()][ms.col()];
			// A stack of one card is left empty by the slide, so there is nothing to flip.
			if (sourceStack.size() > 1)
				list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, sourceStack.getCard(sourceStack.getTopCardIndex()-1)));
		}
		runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
		return true;
	}

	public boolean makeReversePlay(PlayBuffer pb) {
		Marker ms = pb.getMarker(0);
		Marker md = pb.getMarker(1);
		// The uncovered card is turned face down before the slid card returns on top of it. The
		// size check skips a source the slide left empty.
		if ((! gameType.hasFavors()) && (board[ms.row()][ms.col()].size() > 0))
			board[ms.row()][ms.col()].flipTopCard();
		moveTopCard(board, md, ms);
		return true;
	}
}
