/*
 * Finds and performs trump plays, each moving a hand card from row 5 into an upper column and
 * sending a face-up card from another row-1 column back to the hand. getLegalPlays tries each
 * distinct hand rank against every empty row-1 column. It accepts the pair when the rank ascends
 * on that column's row-2 pile, or when that pile is empty and the game allows high trumps.
 * makeThePlay animates both moves, records which hand slot took the returned card, and flips the
 * newly exposed return card when the game has no favors. makeReversePlay undoes these steps using
 * the recorded slot.
 */
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

public class TrumpPlays extends AbstractPlayType implements PlayType {
    

    // constructor
    TrumpPlays(GuiCardStack[][] board,  GameType gameType, JLayeredPane pane) {
        super(board, gameType, pane);
    }
    
    
    @Override
    public List<PlayBuffer> getLegalPlays() {
        
        List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
        PlayBuffer pb = null;
        boolean couldBeHighTrumper = false;
        
        // Hand ranks already tried
        boolean[] ranksDone = new boolean[32];
        
        // Try trump hand plays
        for (int sCol = 1; sCol <= gameType.handSlots(); ++sCol) {
            // ranksDone has 32 entries, so hand ranks must lie in 0 to 31. A rank already tried is
            // skipped, so hand slots sharing a rank yield only one set of plays, taken from the
            // first such slot.
            int sRank = board[5][sCol].getTopCard().getRank();
            if (!ranksDone[sRank]) {
                ranksDone[sRank] = true;
                for (int dCol = 1; dCol <= gameType.upperCols(); ++dCol) {
                    // Find available upper columns
                    if (board[1][dCol].size() == 0) {
                        // If slot above is empty, we could be a high trumper
                        if (board[2][dCol].size() == 0) {
                            if (gameType.highTrump()) {
                                couldBeHighTrumper = true;
                            } else {
                                couldBeHighTrumper = false;
                            }
                        } else {
                            couldBeHighTrumper = false;
                        }
                        
                        // Find return plays for the trumper
                        if (couldBeHighTrumper || ascendsOnRowAt(sRank, 2, dCol)) {
                            // The return card can come from any other upper column whose row-1 top
                            // card is face up, and each such column yields its own play.
                            for (int rCol = 1; rCol <= gameType.upperCols(); ++rCol) {
                                if (rCol == dCol) {
                                    continue;
                                }
                                // Return card must be present and face up
                                if (board[1][rCol].size() <= 0 || !board[1][rCol].getTopCard().isFaceUp()) {
                                    continue;
                                }
                                // If ascender, then add it played on ascender
                                if (gameType.trump() && ascendsOnRowAt(sRank, 2, dCol)) {
                                    pb = new PlayBuffer();
                                    pb.setBuffer(this, true, Obviousness.UNIQUELYPLAYABLE, 
                                            new Marker(5, sCol, 0), 
                                            new Marker(2, dCol, board[2][dCol].getTopCardIndex()),
                                            new Marker(1, rCol, board[1][rCol].getTopCardIndex()));
                                    if (board[2][dCol].size() > 0) {
                                        pb.setObviousness(Obviousness.DECLAREDPLAYABLE);
                                    }
                                    pbList.add(pb);
                                }
                                // Add playable high trumping play
                                if (couldBeHighTrumper) {
                                    pb = new PlayBuffer();
                                    // The high trump play places the hand card on row 1 of the
                                    // empty column and is marked STILLSOURCE.
                                    pb.setBuffer(this, true, Obviousness.STILLSOURCE, 
                                            new Marker(5, sCol, 0), 
                                            new Marker(1, dCol, board[2][dCol].getTopCardIndex()),
                                            new Marker(1, rCol, board[1][rCol].getTopCardIndex()));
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


    public boolean oldMakeThePlay(PlayBuffer pb) {
        
        Marker ms = pb.getMarker(0);
        Marker md = pb.getMarker(1);
        Marker mr = pb.getMarker(2);
        
        // Moves without animation: the hand card goes to the destination, the return card goes
        // into the emptied hand slot, and then the card uncovered in the return column is turned
        // over.
        moveTopCard(board, ms, md);
        moveTopCard(board, mr, ms);
        if (board[mr.row()][mr.col()].size() > 0) {
            board[mr.row()][mr.col()].flipTopCard();
        }
        return true;
    }

    
    @Override
    public boolean makeThePlay(PlayBuffer pb) {
        
        Marker ms = pb.getMarker(0);
        Marker md = pb.getMarker(1);
        Marker mr = pb.getMarker(2);
        
        ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
       
        GuiCard sCard;
        GuiCard returnCard;
        
        sCard = ms.getCard(board);
        // The card data is removed from the source before the move is built and added to the
        // destination right after. As a result, the destination's add location is read while the
        // card is not yet part of that stack.
        ms.getCardStack(board).removeCardDataToFront(sCard);
        list.add(new GuiCardMove(pane, GuiAnimation.DEFAULT_END_ID, sCard, 
                sCard.getLocation(), md.getCardStack(board).getAddCardLocation()));
        md.getCardStack(board).addCardData(sCard);
        list.add(new GuiCardPause(pane, HAND_MOVES_PAUSE));
        returnCard = mr.getCard(board);
        addHandSortAnimation(list, returnCard);
        // The column is read from the return card after its hand sort animation is added, and is
        // stored in the buffer because makeReversePlay takes the card back from index 0 of that
        // row-5 slot.
        pb.setReturnHandCol(returnCard.getCardStack().col());
        
        // Without favors, the card uncovered in the return column is flipped as part of this play.
        // With favors it is left as it is, and a face-down top card there is what TakingAFavor
        // offers to flip.
        if (!gameType.hasFavors()) {
            GuiCardStack returnStack = mr.getCardStack(board);
            if (returnStack.size() > 0) {
                GuiCardFlip flip = new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, returnStack.getCard(returnStack.getTopCardIndex()));
                list.add(flip);
            }
        }
        runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
        return true;
    }

    @Override
    public boolean makeReversePlay(PlayBuffer pb) {
        Marker ms = pb.getMarker(0);
        Marker md = pb.getMarker(1);
        Marker mr = pb.getMarker(2);
        Marker rs = new Marker(5, pb.getReturnHandCol(), 0);
        ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
        
        // The undo runs in reverse order: unflip the uncovered card (only when the play flipped
        // it), move the hand card back to its column, then sort the played card back into the
        // hand.
        if (!gameType.hasFavors() && board[mr.row()][mr.col()].size() > 0) {
            board[mr.row()][mr.col()].flipTopCard();
        }
        moveTopCard(board, rs, mr);
        // The destination marker holds the top index recorded before the play, so the played card
        // sits one above it. Example: a recorded index of 2 reads the card at 3. The decrement
        // afterwards restores the marker stored in the buffer.
        md.incrementIndex();
        addHandSortAnimation(list, md.getCard(board));
        md.decrementIndex();
        runPlayAnimation(list, 1, getEndPlayListener(), END_REVERSE_PLAY_COMMAND);
        return true;
    }
}
