import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Moves the top card of a foundation (row 1) onto a cell in the Cell Row (row 2), and undoes that
 * move.
 */
public class FileFromUpper extends AbstractPlayType implements PlayType  {

	FileFromUpper(GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);
	}

	@Override
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		PlayBuffer pb;
		int sRank, reqRow, sCol, dCol, rankCol;

		for (sCol=1; sCol <= gameType.upperCols(); sCol++) {

			// get 'from' stack and rank (row 1: foundation row)
			if ((board[1][sCol].size() > 0) &&
					(board[1][sCol].getTopCard().isFaceUp())) {
				sRank = board[1][sCol].getTopCard().getRank();

				// make sure foundations are at required Ace level before adding
				reqRow = findRequiredRowForRank(sRank);
				// Goes on only when the required row is 0 or less, or is row 2.
				if (reqRow <= 0 || reqRow == 2) {

					// get column on Cell Row (row 2) where a card of this rank is located, if any
					rankCol = findRankColOnRow(sRank, 2);

					// search for possible destination columns
					for (dCol=1; dCol <= gameType.upperCols(); dCol++) {

						// the foundation of this column must be empty, or be the
						// source column holding only the card being moved
						if ((board[1][dCol].size() == 0) ||
								((sCol == dCol) && (board[1][dCol].size() == 1))) {

							// the cell must be empty with no card of this rank on the
							// Cell Row, or already hold this rank

							if (((board[2][dCol].size() == 0) && (rankCol == 0)) ||
									(rankCol == dCol)) {

								// make sure stack is legal for ascending games
								if ((gameType.upperAscending() == true) &&
										(ascendsOnRowAt(sRank, 2, dCol) == false)) {
									// In ascending games a destination where the card would not
									// ascend is skipped and no play is offered for it.
									continue;
								}

								// ************************************************
								// create markers and add move
								// ************************************************
								pb = createSetPlayBuffer(this,
										1, sCol,
										2, dCol);

								// nobrainer if the Foundation is going
								// onto a Cell Row stack that isn't empty
								if (board[2][dCol].size() > 0) {
									// A play onto an occupied cell can only join the same rank,
									// since an occupied cell is accepted only when it already
									// holds this rank.
									pb.setObviousness(Obviousness.NOBRAINER);
								}

								pbList.add(pb);
							}
						}
					}
				}
			}
		}
		return pbList;
	}

	@Override
	public boolean makeThePlay(PlayBuffer pb) {

		Marker ms = pb.getMarker(0); // cardstack to pickup card
		Marker md = pb.getMarker(1); // cardstack to drop card on

		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
		list.add(new GuiCardStackToStack(pane, GuiAnimation.DEFAULT_END_ID,
				ms.getCard(board), ms.getCardStack(board), md.getCardStack(board)));

		// The card under the moved one is listed after the move, so it is turned up once it is
		// uncovered. With a single card the foundation ends up empty and nothing is flipped.
		if (gameType.hasFavors() == false) {
			// if foundation stack has more cards than 1, flip the next card
			GuiCardStack sourceStack = board[ms.row()][ms.col()];
			if (sourceStack.size() > 1) {
				list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID,
						sourceStack.getCard(sourceStack.getTopCardIndex() - 1)));
			}
		}

		// Always reports success; the board changes as the animations run.
		runPlayAnimation(list, 1, this.getEndPlayListener(), END_PLAY_COMMAND);

		return true;
	}

	@Override
	public boolean makeReversePlay(PlayBuffer pb) {

		Marker ms = pb.getMarker(0); // cardstack to pickup card
		Marker md = pb.getMarker(1); // cardstack to drop card on

		// Flip first: after the card returns, the top of the source stack would be the returned
		// card, not the one that was uncovered. The size check mirrors the forward play, which
		// flips only when a card stays behind.
		if (gameType.hasFavors() == false) {
			// flip back the card that was uncovered on the source stack
			if (board[ms.row()][ms.col()].size() > 0){
				board[ms.row()][ms.col()].flipTopCard();
			}
		}

		moveTopCard(board, md, ms);

		return true;
	}
}
