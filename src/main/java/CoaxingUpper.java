import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

//#############
//# If you can swap an upper column's top face-down-card with another one of
//# an equal rank in another column, then we have a legal play.  The 'seed'
//# that is recognized here is the suit/rank that we happen to be holding in our
//# hand.  The theory is that they are getting the card out from the hand, then
//# revealing a hidden card from some upper column in the process.
//#############
public class CoaxingUpper extends AbstractPlayType implements PlayType {
	
	CoaxingUpper(GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);
														}
							
													
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		
		// Indexed by rank, so ranks must stay below 32. Only the first hand column holding a given
		// rank produces plays.
		boolean[] ranksDone = new boolean[32];	// we only need one play per card rank, not per suit

		// row 5 is the hand, row 1 is the upper area
		for( int sCol=1;   sCol<=gameType.handSlots(); sCol++ ) { // sCol is the hand card we will be swapping-
			int sRank = board[5][sCol].getTopCard().getRank();
			if( !ranksDone[sRank] ) {
				ranksDone[sRank] = true;
				// Every face-down-topped upper column is paired with every other face-up-topped
				// column. For example, 2 face-down and 3 face-up columns give 6 plays per distinct
				// hand rank.
				for( int dCol=1;   dCol<=gameType.upperCols(); dCol++ ) {	// dCol is top face-down card that will move to hand-
					if( board[1][dCol].size()>0 && board[1][dCol].getTopCard().isFaceUp()==false )	{
						for( int rCol=1;   rCol<=gameType.upperCols(); rCol++ ) {	// rCol is a column with a face-up top card-
							if( rCol!=dCol && board[1][rCol].size()>0 && board[1][rCol].getTopCard().isFaceUp()==true )	{		
								PlayBuffer pb = new PlayBuffer();
								// Marker order is hand card, face-down top, face-up top;
								// makeThePlay and makeReversePlay read them back by index 0, 1 and
								// 2.
								pb.setBuffer(this, true, Obviousness.STILLSOURCE, new Marker(5,sCol,0), new Marker(1, dCol, board[1][dCol].getTopCardIndex()),new Marker(1, rCol, board[1][rCol].getTopCardIndex()));
								pbList.add(pb);
																		}
															}
														}
											}
									}
						}
		return pbList;
																	}

	
	// Move the hand card onto the top of the upper stack, then
	// sort the return card into the hand-
	//***
	public boolean makeThePlay( PlayBuffer pb ) {
		Marker ms = pb.getMarker(0);		// marker has the hand card
		Marker md = pb.getMarker(1);		// marker for the top of upper stack
		Marker mr = pb.getMarker(2);		// return card

		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();		

		GuiCard sCard = ms.getCard(board);								// the hand card-
		ms.getCardStack(board).removeCardDataToFront(sCard);		// delete from hand-
		// The add location is read before addCardData, so the animation aims at the slot the card
		// is about to fill.
		list.add(new GuiCardMove(pane, GuiAnimation.DEFAULT_END_ID, sCard, sCard.getLocation(), md.getCardStack(board).getAddCardLocation())); // start an animation
		md.getCardStack(board).addCardData(sCard);				// add to top of stack card will move to-

		list.add( new GuiCardPause(pane, AbstractPlayType.HAND_MOVES_PAUSE) );
		
		GuiCard returnCard = mr.getCard(board);				// card going to the hand-
		addHandSortAnimation(list, returnCard);
		// The hand sort may put the returned card in any hand column, so that column is recorded
		// for makeReversePlay.
		pb.setReturnHandCol(returnCard.getCardStack().col());
		
		this.runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
		return true;
																	}
	
	
	// Move the returned card from the hand back to its stack, and the card
	// from the upper stack back to the hand-
	//***
	public boolean makeReversePlay( PlayBuffer pb ) {
		Marker ms = pb.getMarker(0);		// marker has the hand card
		Marker md = pb.getMarker(1);		// marker for the top of upper stack
		Marker mr = pb.getMarker(2);		// return card
		Marker rs = new Marker(5, pb.getReturnHandCol(), 0); // marker of actual returned card from hand, top card will do

		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();		

		// ***
		// move the returned hand card back to the mr stack-
		// ***
		moveTopCard(board, rs, mr);
		
		// ***
		// move the hand card back from the destination (hand-to-upper) stack,
		// then use AbstractPlay to add a card sorting animation-
		// ***
		md.incrementIndex();
		this.addHandSortAnimation(list, md.getCard(board));
		md.decrementIndex();
		this.runPlayAnimation(list, 1, getEndPlayListener(), END_REVERSE_PLAY_COMMAND);

		return true;
																	}	
								}
