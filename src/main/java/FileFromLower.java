import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

//####
//# Check on behavior of player moving bottom row of cards up to the upper area.
//###
public class FileFromLower extends AbstractPlayType implements PlayType {
	
	FileFromLower(GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
		super(board, gameType, pane);
	}
		
	
	public List<PlayBuffer> getLegalPlays() {
		List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
		
		// row 3 is the lower area, row 2 the upper ace row, row 1 the upper area
		for( int sCol=1;   sCol<=gameType.lowerCols(); sCol++ ) {
			// ###
			// the lower cards are allowed to move to the upper cells, but in columns of
			// the same rank only.  Only the top card can move, and an empty
			// column takes a rank not yet placed.
			// ###
			if( board[3][sCol].size()>0 && board[3][sCol].getTopCard().isFaceUp() ) {
				int sRank = board[3][sCol].getTopCard().getRank();
				int reqRow = findRequiredRowForRank( sRank );
				// Any other required row rules the card out of this play type.
				if( reqRow <= 0 || reqRow == 2 ) {
					// have an ace or a card in the right column-
					int rankCol = findRankColOnRow( sRank, 2 );
					
					for( int dCol=1;   dCol<=gameType.upperCols(); dCol++ ) {
						// look for valid destination columns-
						if( board[1][dCol].size()==0 ) {
							// The row 1 cell must be empty. The row 2 column must be the rank's
							// own column, or empty when the rank has no column yet (rankCol 0).
							if( (board[2][dCol].size()==0 && rankCol==0) || rankCol==dCol ) {
								if( gameType.upperAscending()==false || (gameType.upperAscending()==true && ascendsOnRowAt(sRank, 2,dCol)) ) {
									// now we know the destination is legal
									// build a play, but we don't know the obviousness quite yet-
									PlayBuffer pb = createSetPlayBuffer(this, 3, sCol, 2, dCol );
									// Joining an existing row 2 column is DECLAREDPLAYABLE, raised
									// to NOBRAINER when hand-to-upper moves are off. Opening a new
									// column is UNIQUELYPLAYABLE only if isObviousRankColOnRow
									// holds.
									if( board[2][dCol].size()>0 ) {
										pb.setObviousness(Obviousness.DECLAREDPLAYABLE);
										if( gameType.handToUpper()==false ) pb.setObviousness(Obviousness.NOBRAINER);
										}
									else {
										if( isObviousRankColOnRow( sRank, dCol, 2 ) ) pb.setObviousness(Obviousness.UNIQUELYPLAYABLE);
										}
									pbList.add(pb);
								}
							}
						}
					}
				}
			}
		}
		return pbList;
		}

	
	// Called to add a card to upper area-
	//***
	public boolean makeThePlay( PlayBuffer pb ) {
			Marker ms = pb.getMarker(0);		// marker has the bottom card
			Marker md = pb.getMarker(1);		// marker for the top of upper stack

			ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();		

			list.add(new GuiCardStackToStack(pane, GuiAnimation.DEFAULT_END_ID, ms.getCard(board), ms.getCardStack(board), md.getCardStack(board)));			
			this.runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
			return true;
		}
	
	
	// This gets called on a reverse file to move the top card
	// back to the lower stack it came from.
	//****
	public boolean makeReversePlay( PlayBuffer pb ) {
		Marker ms = pb.getMarker(0);		// marker has the bottom card
		Marker md = pb.getMarker(1);		// marker for the top of upper stack

		// The reverse moves the destination's top card straight back, with no animation list.
		moveTopCard(board, md, ms);
		return true;
		}
}
