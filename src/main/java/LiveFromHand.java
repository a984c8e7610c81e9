import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Implements live from hand rules.
 */
public class LiveFromHand extends AbstractPlayType implements PlayType {

	LiveFromHand (GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);		
	}

	/**
	 * Collects plays of hand cards onto lower row 4, each paired with
	 * a card to return to the hand.
	 *
	 * @see PlayType#getLegalPlays()
	 */
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		// Indexed by rank, so every hand rank must be below 32.
		boolean[] ranksDone = new boolean[32];
		for (int sCol = 1; sCol <= gameType.handSlots(); sCol++) {
			int sRank = board[5][sCol].getTopCard().getRank();
			// Handle each rank in the hand only once.
			if (!ranksDone[sRank]) {
				ranksDone[sRank] = true;
				// lower row 0 is not used, so we can treat 0 as unrequired row.
				int reqRow = findRequiredRowForRank(sRank);
				// Skip ranks that must go to some other lower row. A result of 0 means the rank
				// has no required row.
				if ((reqRow > 0) && (reqRow != 4)) continue;
				for (int dCol = 1; dCol <= gameType.lowerCols(); dCol++) {
					if (ascendsOnRowAt(sRank, 4, dCol)) {
						// No face-up card on top of lower row 3 in the destination column.
						if (!isFaceUpOnTop(3, dCol)) {
							PlayBuffer pb = new PlayBuffer();
							pb.setBuffer(this, true, Obviousness.PLAYABLE,
								new Marker(5, sCol, 0), 
								new Marker(4, dCol, board[4][dCol].getTopCardIndex()),
								new Marker(3, dCol, board[3][dCol].getTopCardIndex()));
							// A non-empty row 4 stack makes the play declared. An empty one is
							// uniquely playable only if isObviousRankColOnRow agrees.
							if (board[4][dCol].size() > 0)
								 pb.setObviousness(Obviousness.DECLAREDPLAYABLE);
							else if (isObviousRankColOnRow(sRank, dCol, 4))
								pb.setObviousness(Obviousness.UNIQUELYPLAYABLE);
							// An empty lower row 3 column has no card to return.
							if (board[3][dCol].size() > 0) pbList.add(pb);
							// Also allow returning a face-up card from another lower column.
							for (int rCol = 1; rCol <= gameType.lowerCols(); rCol++) {
								if (rCol != dCol) { 
									if (isFaceUpOnTop(3, rCol)) { 
										// Each pairing with another column's face-up row 3 card is
										// a separate play and stays PLAYABLE.
										pb = new PlayBuffer();
										pb.setBuffer(this, true, Obviousness.PLAYABLE,
											new Marker(5, sCol, 0), 
											new Marker(4, dCol, board[4][dCol].getTopCardIndex()),
											new Marker(3, rCol, board[3][rCol].getTopCardIndex()));
										pbList.add(pb);
									}
								}
							}
						} else {
							// Lower row 3 of the destination column is face up; return that card.
							PlayBuffer pb = new PlayBuffer();
							pb.setBuffer(this, true, Obviousness.PLAYABLE,
								new Marker(5, sCol, 0), 
								new Marker(4, dCol, board[4][dCol].getTopCardIndex()),
								new Marker(3, dCol, board[3][dCol].getTopCardIndex()));
							if (board[4][dCol].size() > 0)
								 pb.setObviousness(Obviousness.DECLAREDPLAYABLE);
							else if (isObviousRankColOnRow(sRank, dCol, 4))
								pb.setObviousness(Obviousness.UNIQUELYPLAYABLE);
							pbList.add(pb);
						}
					}
				}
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
		Marker mr = pb.getMarker(2);
		
		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
		/*
		 * Remove card from hand; slide it to destination card stack.
		 */
		GuiCard sCard = ms.getCard(board);
		// The destination's add location is taken before addCardData, so it is the free spot the
		// card slides to and not one past it.
		ms.getCardStack(board).removeCardDataToFront(sCard);
		list.add(new GuiCardMove(pane, GuiAnimation.DEFAULT_END_ID, sCard, sCard.getLocation(),
			md.getCardStack(board).getAddCardLocation()));
		md.getCardStack(board).addCardData(sCard);

		// Insert a pause before hand sort and flip sequence.
		list.add(new GuiCardPause(pane, HAND_MOVES_PAUSE));

		/*
		 * Sort the return card into the hand and flip it if needed.
		 */
		GuiCard returnCard = mr.getCard(board);
		addHandSortAnimation(list, returnCard);
		// Read after addHandSortAnimation. makeReversePlay takes the return card back from this
		// hand column.
		pb.setReturnHandCol(returnCard.getCardStack().col());
		// A face-down return card is flipped as it enters the hand. A face-up one came from
		// another column, so the row 3 top above the destination is flipped.
		if (!returnCard.isFaceUp()) list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, returnCard));
		else {
			// Return card already face up: flip the top card above the destination instead.
			GuiCardStack flipStack = board[md.row()-1][md.col()];
			if (flipStack.size() > 0)
				list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, flipStack.getCard(flipStack.getTopCardIndex())));
		}

		// The play's animations run in list order.
		runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
		return true;
	}
	
	/**
	 * Undoes makeThePlay. The return card goes back to its row 3 spot and the played card is
	 * sorted back into the hand.
	 */
	public boolean makeReversePlay(PlayBuffer pb) {

		Marker md = pb.getMarker(1);
		Marker mr = pb.getMarker(2);
		
		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
		/*
		 * Remove card from hand destination; slide it to hand origin.
		 */
		Marker rs = new Marker(5, pb.getReturnHandCol(), 0);
		// Turn face down if return card was face up on arrival to hand.
		if ((board[md.row()-1][md.col()].size() > 0) && board[md.row()-1][md.col()].getTopCard().isFaceUp())
			board[md.row()-1][md.col()].flipTopCard();
		else if (mr.col() == md.col()) board[rs.row()][rs.col()].flipTopCard();
		
		// Moves the return card from its recorded hand column back to its original row 3 position.
		moveTopCard(board, rs, mr);
		// The played card sits one above the recorded top index. If that index is
		// GuiCardStack.OUTLINE_CARD_INDEX, incrementIndex wraps it to 0. The index is restored
		// afterwards so the buffer is unchanged.
		md.incrementIndex();
		addHandSortAnimation(list, md.getCard(board));
		md.decrementIndex();
			
		runPlayAnimation(list, getEndPlayEventId(), getEndPlayListener(), END_REVERSE_PLAY_COMMAND);
		return true;
	}
}
