/*
 * Lists and makes slides within row 3: the face-up top card of any lower column can move into the
 * column that findSlideOpening reports. The play runs as one animated card move. Taking it back
 * moves the card straight back and turns no card, since the slide turned none up.
 */
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Implements slides from lower to lower rules.
 */
public class SlideLowerToLower extends AbstractPlayType implements PlayType {

	SlideLowerToLower (GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);
	}

	/**
	 * Collects slides of face-up lower row 3 cards into the open lower row 3 column.
	 *
	 * @see PlayType#getLegalPlays()
	 */
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		int dCol = findSlideOpening();
		// A zero column means there is no opening, so no slide is offered; columns count from 1.
		if (dCol == 0) return pbList;
		for (int sCol = 1; sCol <= gameType.lowerCols(); sCol++)
			if (isFaceUpOnTop(3, sCol))
				pbList.add(createSetPlayBuffer(this, 3, sCol, 3, dCol));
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
		runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
		return true;
	}

	public boolean makeReversePlay(PlayBuffer pb) {
		// Marker 1 is the destination and marker 0 the source, so the reverse moves the top card
		// from the destination back onto the source.
		moveTopCard(board, pb.getMarker(1), pb.getMarker(0));
		return true;
	}
}
