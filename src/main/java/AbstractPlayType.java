import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JLayeredPane;

/* AbstractPlayType gathers up code common to the playtype descendants. */
public class AbstractPlayType implements ActionListener
{
	
	public static final String END_PLAY_COMMAND = "endPlayCommand";
	public static final String END_REVERSE_PLAY_COMMAND = "endReversePlayCommand";
	
	protected static int HAND_MOVES_PAUSE = 100;

	protected Iterator<GuiCardAnimation> animationIterator;
	protected ActionListener endListener;
	/**
	 * Default event id for the end notification, kept when setEndPlayListener() is given 0.
	 */
	protected int endEventId = 2;
	protected String endEventCommand;
	protected GuiCardStack [][] board;
	protected GameType gameType;
	protected JLayeredPane pane;


	protected AbstractPlayType(GuiCardStack [][] board, GameType gameType, JLayeredPane pane) {
		this.board = board;
		this.gameType = gameType;
		this.pane = pane;
	}
	
	public ActionListener getEndPlayListener() {
		return endListener;
	}
	/**
	 * A newId of 0 keeps the current event id, so callers can swap listeners without choosing an
	 * id.
	 */
	public void setEndPlayListener(ActionListener listener, int newId) {
		endListener = listener;
		if (newId != 0) {
			endEventId = newId;
		}
	}
	public String getEndPlayCommand(){
		return endEventCommand;
	}
	public void setEndPlayCommand(String endCommand){
		endEventCommand = endCommand;
	}
	public int getEndPlayEventId() {
		return endEventId;
	}
	public void setEndPlayEventId(int newId) {
		endEventId = newId;
	}
	public void setEndListener(ActionListener listener, String endCommand, int eventId) {
		endListener = listener;
		endEventCommand = endCommand;
		endEventId = eventId;
	}
	
	// create a play buffer that describes a single playtype card
	protected PlayBuffer createSetPlayBuffer(PlayType pt, int sR, int sC, int dR, int dC) {
		// Each marker records the top card index of its stack at the moment the buffer is built.
		PlayBuffer pb = new PlayBuffer();
		pb.setBuffer(pt,
				true, 
				Obviousness.PLAYABLE,
				new Marker(sR, sC, board[sR][sC].getTopCardIndex()),
				new Marker(dR, dC, board[dR][dC].getTopCardIndex()));
		return pb;
	}

	// common used checks and routines
	protected boolean isFaceUpOnTop (int row, int col) {
		// An empty stack counts as not face up.
		if (board[row][col].size() > 0)
		{
			if ( board[row][col].getTopCard().isFaceUp())
				return true;
		}
		return false;	
	}
	
	// return the column that has rank on row, or 0 if not found there
	protected int findRankOnRow(int row,  int rank) {
		// Row 2 uses the upper column count and every other row uses the lower count. Columns are
		// 1-based, so 0 can mean "not found".
		int rowCols = (row == 2 ? gameType.upperCols() : gameType.lowerCols());		
		for (int col=1; col<=rowCols; col++) {
			if (board[row][col].size() > 0) {
				if (board[row][col].getTopCard().getRank() == rank)
					return col;
			}
		}
		return 0;
	}
	
	/**
	 * A rank already showing on row 2 binds to row 2 before row 4 is checked. Only after that do
	 * wild ranks fall back to their declared destination. 0 means the rank is not bound to any
	 * row.
	 */
	protected int findRequiredRowForRank(int rank) {
		if (findRankOnRow(2, rank) > 0)
			return 2;
		if (findRankOnRow(4, rank) > 0)
			return 4;
		if (rank == gameType.wilds.getRank())
			return findRequiredRowForWildRank(gameType.wilds);
		else if (rank == gameType.frees.getRank())
			return findRequiredRowForWildRank(gameType.frees);
		else if (rank == gameType.jokers.getRank())
			return findRequiredRowForWildRank(gameType.jokers);
		return 0;
	}
	
	/**
	 * Row 5 is the hand row. Any other destination yields 0, which leaves the rank unbound.
	 */
	protected int findRequiredRowForWildRank(WildRank wild) {
		switch(wild.getDest()) {
		case UPPER:
			return 2;
		case LOWER:
			return 4;
		case HAND:
			return 5;
		}
		return 0;
	}
	
	
	/*
	 * ascendsOnRowAt() is a permissive routine that returns true if a rank
	 * is allowed at row-col. Callers who wish to test whether a rank is allowed
	 * at a specific location may call this routine, but then also may need
	 * to check whether or not a card of the proper rank is already open on that row.
	 * For example:
	 * 		mayMoveHomeCellToRow() inline:	
	 * 			(ascendsOnRowAt(rank, rFirst, openCol) && findRankOnRow(rFirst, rank) == 0))
	 */
	protected boolean ascendsOnRowAt(int rank, int row, int col) {
		// -1 and 100 lie beyond any rank, so a side with no non-wild card never blocks the rank.
		int leftRank, rightRank, curRank;
		leftRank = -1;
		rightRank = 100;
		curRank = -1;
		
		// if stacks were implemented correctly, this really should never be true
		GuiCardStack stack = board[row][col];
		if (stack == null) {
			BwServices.trace("ascendsonRowAt null board reference error " + "-rank=" + rank + ", at " + row + ", " + col);
		}
		int reqRow = findRequiredRowForRank(rank);
		if (reqRow > 0 && reqRow != row) {
			// the rank is bound to another row
			return false;
		}
		
		// an occupied slot only allows its own rank
		if (board[row][col].size() > 0) {
			if (board[row][col].getTopCard().getRank() == rank)
				return true;
			return false;
		}
		// On a row that does not ascend, any unbound rank may take an empty slot.
		if ((row == 2 && !gameType.upperAscending()) ||
				(row == 4 && !gameType.lowerAscending()))
		{
			return true;
		}
		
		/*
		 * Find the rank to the left
		 */
		if (gameType.isWild(rank)) {
			// A wild rank may take any empty slot, unless that rank already shows on the row.
			if (findRankOnRow(row, rank) > 0)
				return false;
			return true;
		}
		// Wild cards are skipped, so only the nearest non-wild card on each side limits the rank.
		// For example, with 5, a wild, the empty slot and then 9, ranks 6 to 8 fit.
		for (int i=col-1; i>0; i--) {
			if (board[row][i].size() > 0)
			{
				curRank = board[row][i].getTopCard().getRank();
				if (!gameType.isWild(curRank)) {
					leftRank = curRank;
					break;
				}
			}
		}
		if (leftRank >= rank) {
			// left value is not lower
			return false;
		}
		
		/*
		 * Find the rank to the right
		 */
		int rightmost = gameType.lowerCols();
		// Rows 1 and 2 both use the upper column count here.
		if (row < 3)
			rightmost = gameType.upperCols();
		for (int i=col+1; i<=rightmost; i++) {
			if (board[row][i].size() > 0)
			{
				curRank = board[row][i].getTopCard().getRank();
				if (!gameType.isWild(curRank)) {
					rightRank = curRank;
					break;
				}
			}
		}
		if (rightRank <= rank) {
			// right value is not higher
			return false;
		}
		return true;
	}
	
		
	// return the adjacent column on the same row holding the next lower or higher rank, or 0
	private int findAdjacentRankColOnRow(int rank, int col, int row) {
		if (row != 2 && row != 4)
			BwServices.trace("findAdjacentColOnRow: row " + row);
		// Ranks wrap at the jack: the jack's lower neighbour is the highest numbered rank, and
		// that rank's higher neighbour is the jack.
		int rowCols = (row == 2 ? gameType.upperCols() : gameType.lowerCols()); 
		if (gameType.isWild(rank))
			return 0;
		int leftRank = rank - 1;
		if (rank == GameType.JACK)
			leftRank = gameType.highestNumberedRank();
		// findRankColOnRow() returns only the first column holding the rank, so a neighbour counts
		// only if it is that first match.
		if (col > 1 && col-1 == findRankColOnRow(leftRank, row))
			return col-1;
		int rightRank = rank + 1;
		if (rank == gameType.highestNumberedRank())
			rightRank = GameType.JACK;
		if (col < rowCols && col+1 == findRankColOnRow(rightRank, row))
			return col+1;
		return 0;
	}
	
	private boolean isObviousRankAndCol(int rank, int row, int col) {
		if (row != 2 && row != 4)
			System.out.println("findAdjacentColOnRow: " + row);
		int rowCols = (row == 2 ? gameType.upperCols() : gameType.lowerCols()); 
		if (gameType.isWild(rank))
			return false;
		// A rank of 1 in column 1, or the highest standard rank in the last column of its row, is
		// obvious by position alone.
		if ((rank == 1 || rank == gameType.highestStdRank()) && 
				((col == 1 && rank == 1) ||
				(rank == gameType.highestStdRank() &&
				((row == 4 && col == gameType.lowerCols()) ||
				(row == 2 && col == gameType.upperCols())))))
			return true;
		if (ascendsOnRowAt(rank, row, col)) {
			// Otherwise the slot is obvious only when both neighbours are filled; a row edge
			// counts as filled.
			if (col > 1 && board[row][col-1].size() == 0)
				return false;
			if (col < rowCols && board[row][col+1].size() == 0)
				return false;
			return true;
		}
		return false;
	}	
		
	// return first available row 3 column for a slide
	protected int findSlideOpening() {
		// Row 3 is scanned with the lower column count, and the leftmost empty column wins.
		for (int i=1; i<=gameType.lowerCols(); i++) {
			if (board[3][i].size() == 0)
				return i;
		}
		return 0;
	}
	
	// return the column that has rank on row, or 0 if not found there,
	protected int findRankColOnRow (int rank, int row) {
		int rowCols;
		int retCol = 0;
		if (row != 2 && row != 4)
			System.out.println("findRankColOnRow " + row);
		// rows 1 and 2 use the upper column count
		rowCols = (row <= 2 ? gameType.upperCols() : gameType.lowerCols()); 
		for (int col=1; col<=rowCols; col++) {
			if (isRankColOnRow(rank, col, row)) {
				retCol = col;
				break;
			}
		}
		return retCol;
	}
	
	// return true if the top card in col on row has rank
	protected boolean isRankColOnRow (int rank, int col, int row) {
		if (board[row][col] == null) {
			return false;
		}
		if (board[row][col].size() > 0) {
			if (board[row][col].getTopCard().getRank() == rank)
				return true;
		}
		return false;
	}
	
	// return the playable column that has a rank on row, or 0 if not found
	protected int findDeclaredPlayableRankColOnRow (int rank, int row) {
		int col = 0;
		if (row != 2 && row != 4)
			System.out.println("findRankColOnRowPlayable " + row);
		// Only the first column holding the rank is checked. On row 4, a face-up card on row 3 in
		// that column makes the result 0.
		col = findRankColOnRow(rank, row);
		if (col > 0 && row == 4) {
			if (board[3][col].size() > 0 && board[3][col].getTopCard().isFaceUp())
				col = 0;
		}
		return col;
	}
	
	// return true if rank is in col on row and not covered by a face up card on row 3
	protected boolean isDeclaredPlayableRankColOnRow (int rank, int col, int row) {
		if (board[row][col] == null) {
			return false;
		}
		if (row != 2 && row != 4)
			System.out.println("isDeclaredPlayableRankColOnRow row " + row);
		if (isRankColOnRow(rank, col, row)) {
			if (row == 4 && board[3][col].size() > 0 &&
				board[3][col].getTopCard().isFaceUp())
			{
				return false;
			}
			return true;
		}
		return false;
	}
	
	// Return true if the play of rank at col on row would be obvious.
	protected boolean isObviousRankColOnRow(int rank, int col, int row) {
		if (board[row][col] == null) {
			return false;
		}
		if (row != 2 && row != 4)
			System.out.println("isObviousRankColOnRow " + row);
		boolean retVal;
		retVal = isDeclaredPlayableRankColOnRow (rank, col, row);
		if (! retVal) {
			// A row 2 slot can only be obvious when row 1 above it is empty.
			if (row == 2) {
				if (board[1][col].size() == 0) {
					if ((!gameType.upperAscending()) ||
							(gameType.upperAscending() && ascendsOnRowAt(rank, row, col)))
					{
						return true;
					}
				}
			} else if (row == 4) {
				// On row 4 the rank must also fit the sequence, either next to its adjacent rank
				// or in an obvious position.
				if (ascendsOnRowAt(rank, 4, col) && 
						(findAdjacentRankColOnRow(rank, col, 4) > 0 ||
						 isObviousRankAndCol(rank, 4, col)))
					return true;
			}
		}
		return retVal;
	}
		
/*
 *	Hilight play tests
 */
	
	// return an arbitrary column where rank can currently be played
	protected int findRankColPlayableOnRow (int rank, int row) {
		int rowCols;
		if (row != 2 && row != 4)
			System.out.println("findRankColPlayableOnRow " + row);
		// rows 1 and 2 use the upper column count
		rowCols = (row <= 2 ? gameType.upperCols() : gameType.lowerCols()); 
		for (int col=1; col<=rowCols; col++) {
			if (isRankColPlayableOnRow(rank, col, row)) {
				return col;
			}
		}
		return 0;
	}

	// Return true if the rank in col is currently playable on row.
	// If the bottom card is face up on row 4, calling routines should use
	// isDeclaredPlayableRankColOnRow() to verify.
	protected boolean isRankColPlayableOnRow (int rank, int col, int row) {
		if (isRankColHandPlayableOnRow(rank, col, row)) {
			if (row == 2)  {
				return true;
			} else if (row == 4) {
				if (!board[3][col].getTopCard().isFaceUp())
					return true;
			}
		}
		return false;
	}
	
	/*
	 * Return true if the rank in col is playable by a hand based move,
	 * on row 2 or 4. The caller is able to determine if the play is allowed
	 * based on if the reversal is declared, so this routine returns true
	 * for all hand moves onto row 4.
	 */
	protected boolean isRankColHandPlayableOnRow (int rank, int col, int row) {
		if (board[row][col] == null) {
			return false;
		}
		if (row != 2 && row != 4)
			System.out.println("isRankColHandPlayableOnRow " + row);
		if (ascendsOnRowAt(rank, row, col)) {
			if (row == 2) {
				// A row 2 slot is hand playable only while row 1 above it is empty.
				if (board[1][col].size() == 0) {
					return true;
				}
			}
			else if (row == 4) {
				return true;
			}
		}
		return false;
	}
	

/*
 * Add to the list the animations that will sort the hand, with
 * optional immediate insertion of the given card into the list
 */
	public void addHandSortAnimation(ArrayList<GuiCardAnimation> list, final GuiCard returnCard) {
		int i;
		GuiCard card;
		int addIndex = 0;
		ArrayList<GuiCard> cards = new ArrayList<GuiCard>();

		// Card data leaves every hand slot here and is added back to the slots once the cards are
		// sorted.
		cards.addAll(createHandCardArray(1));
		if (returnCard != null) {
		/*
		* put the return card directly into the ArrayList, in sorted order
		 */
			for (GuiCard card1 : cards) {
				// The return card goes in before the first higher rank, after any cards of equal
				// rank.
				if (card1.getRank() > returnCard.getRank())
					break;
				addIndex++;
			}
			cards.add(addIndex, returnCard);
			if (returnCard.getCardStack() == null) {
				BwServices.trace("RootPT.addHandSortAnimation() returnCard is not in a stack!");
			}
			else{
				returnCard.getCardStack().removeCardData(returnCard);			
			}
		}
		/*
		 * Presumably, the starting handIndex is equal to the number of hand cards
		 * minus one. Pre-check this assumption and trace a mismatch.
		 */
		int handIndex = gameType.handSlots() - 1;
		if (cards.size() - 1 != handIndex) {
			BwServices.trace("addHandSortAnimation() mismatch: handCards=" +
						cards.size() + ", gt.handSlots=" + (gameType.handSlots()-1));
			// The sort works from this last index down, so it must not pass the end of the list.
			handIndex = Math.min(handIndex, cards.size() - 1); // sort no more cards than there are
		}
		
		
		/*
		 * We will build the list in 4 bins.
		 * First, all of the jokers in the hand, if on row 5
		 */
		if (gameType.jokers.isRequiredRow(5)) {
			handIndex = sortCardListRank(cards, handIndex, gameType.jokers.getRank());
		}

		/*
		 * Then the frees and the wilds, if on row 5
		 */
		if (gameType.frees.isRequiredRow(5)) {
			handIndex = sortCardListRank(cards, handIndex, gameType.frees.getRank());
		}

		if (gameType.wilds.isRequiredRow(5)) {
			handIndex = sortCardListRank(cards, handIndex, gameType.wilds.getRank());
		}

		/*
		 * Put the rest of the cards into the list in rank
		 * order.
		 */
	    for (BwDealer.Rank rank : BwDealer.getRanksArrayDescending()) {
			// Each pass moves one rank to the back of the unsorted part. Going from high to low
			// ranks leaves the lowest rank in slot 1, with the hand-bound wild ranks after all of
			// them.
			handIndex = sortCardListRank(cards, handIndex, rank.rank());
		}

		/*
		 * Create the animations by comparing the sorted ArrayList to the cards in their
		 * current position in row 5.
		 */
		for (i=0; i<gameType.handSlots() && i<cards.size(); i++) {
			card = cards.get(i);
			// Only cards that are out of place get a move, but every card's data is added back to
			// its slot now, before any animation runs.
			if (!card.getLocation().equals(board[5][i+1].getAddCardLocation()) ) {
				list.add(new GuiCardMove(pane, GuiAnimation.DEFAULT_END_ID, card,
						card.getLocation(),
						board[5][i+1].getAddCardLocation()));
			}
			board[5][i+1].addCardData(card);
		}
	}
			
	/**
	* @param handIndex
	* @param cards
	* @param rank - Rank int to be sorted
	*/
	private int sortCardListRank(ArrayList<GuiCard> cards, int handIndex, int rank) {
		int curCol;
		boolean swap;
		swap = false;
		for (curCol = handIndex; curCol>=0; curCol--) {
			if (cards.get(curCol).getRank() == rank) {
				if (curCol < handIndex && swap) {
					/*
					 * swap the card into the last free slot.
					 * handIndex points to the last index where
					 * it could be swapped
					 */
					Collections.swap(cards, curCol, handIndex);
				}
				handIndex -= 1;
			}
			else {
				swap = true;
			}
		}
		return handIndex;
	}
	

	// createHandCardArray -
	// copies the top cards of all hand slots into an arraylist
	// if detach is 1, the card data is removed from its stack;
	// if detach is 2, the card is removed from its stack
	private ArrayList<GuiCard> createHandCardArray(int detach) {
		ArrayList<GuiCard> cards = new ArrayList<GuiCard>();
		int i;
		for (i=1; i<=gameType.handSlots(); i++) {
			if (board[5][i].size() > 0) {
				GuiCard card = board[5][i].getTopCard();
				cards.add(card);
				if (detach == 1)
					board[5][i].removeCardData(card);
				else if (detach == 2)
					board[5][i].removeCard(card);
			}
		}
		return cards;
	}
	
	
/*
 * Move the top card from ms to md. Static so it can be used from within
 * a series of moves without an instance. Note that in the
 * case of a push, markers are not on the bottom card of the stack.
 */
	public static void moveTopCard (GuiCardStack [][] b, Marker ms, Marker md) {
		GuiCard card = b[ms.row()][ms.col()].getTopCard();
		ms.getCardStack(b).removeCard(card);
		md.getCardStack(b).addCard(card);
	}
	
	/*
	 * Use the endListener and endEventCommand to notify any listeners that the animation
	 * has completed.
	 */
	public void notifyEndListener(int eventId, String eventCommand) {
		// Without a listener the end of play is silent.
		if (endListener != null) {
			ActionEvent newe = new ActionEvent(this, endEventId, endEventCommand); 
			endListener.actionPerformed(newe);
		}
	}
	
	
	/**
	 * The stored listener, id and command are replaced before the first animation starts. An empty
	 * list notifies the listener at once.
	 */
	public void runPlayAnimation(ArrayList<GuiCardAnimation> animationList,
			int endEventId, ActionListener endListener, String endEventCommand){
		this.endListener = endListener;
		this.endEventId = endEventId;
		this.endEventCommand = endEventCommand;
		BwServices.trace(toString() + " runPlayAnimation");
		animationIterator = animationList.iterator();
		runNextAnimation();		
	}
	
	
	private boolean runNextAnimation() {
		if(animationIterator.hasNext()){
			// The next animation starts from actionPerformed() when this one reports its end.
			animationIterator.next().run(this);
			return true;
		}else{
			BwServices.trace(toString() + " animation ended");
			notifyEndListener(endEventId,endEventCommand);
			return false;
		}
	}
// ActionListener Methods
	// for GuiAnimation End
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the default end command advances the chain, and the hand sort moves are created
		// with the default end id.
		if(GuiAnimation.DEFAULT_END_COMMAND.equals(e.getActionCommand())){
			runNextAnimation();
		}
	}

}
