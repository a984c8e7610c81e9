/*
 * Offers and performs spindle plays, each moving a face-down card from a row-3 pile onto the row-4
 * spindle whose bottom card has the same rank, and turning it face up. getLegalPlays returns
 * nothing while any row-1 column still has a face-down bottom card, or while any face-down row-3
 * card has no spindle of its rank. Otherwise it emits one play for each row-3 card beneath the
 * face-up top. makeThePlay animates the move; makeReversePlay restores the board directly, and
 * both keep a face-up top card on the source column.
 */
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

public class SpikePlay extends AbstractPlayType implements PlayType {
    
    // constructor
    public SpikePlay(GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
        super(board, gameType, pane);
    }
    
    
    @Override
    public List<PlayBuffer> getLegalPlays() {
        ArrayList<GuiCard> possibleCards = new ArrayList<GuiCard>();
        ArrayList<Integer> onSpindleRanks = new ArrayList<Integer>();
        List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
        GuiCard card;
        PlayBuffer pb;
        
        // If any face-down sources, we're done
        for (int sCol = 1; sCol <= gameType.upperCols(); ++sCol) {
            // The size check comes before getCard(0), so empty upper columns are skipped rather
            // than read.
            if (board[1][sCol].size() > 0) {
                if (!board[1][sCol].getCard(0).isFaceUp()) {
                    return pbList;
                }
            }
        }
        
        // Collect the spindle ranks of columns whose bottom source card is face down
        for (int col = 1; col <= gameType.lowerCols(); ++col) {
            // A rank is recorded only when the column has both a row-3 pile and a row-4 spindle
            // and the row-3 bottom card is face down; the rank recorded is that of the spindle's
            // bottom card.
            if (board[3][col].size() > 0 && board[4][col].size() > 0) {
                if (!board[3][col].getCard(0).isFaceUp()) {
                    onSpindleRanks.add(board[4][col].getCard(0).getRank());
                }
            }
            // Put all face-down source cards into a list
            for (int index = 0; index < board[3][col].size(); ++index) {
                card = board[3][col].getCard(index);
                if (!card.isFaceUp()) {
                    possibleCards.add(card);
                }
            }
        }
        
        // No plays if any face-down source card has no spindle of its rank
        for (GuiCard sCard : possibleCards) {
            if (!onSpindleRanks.contains(sCard.getRank())) {
                return pbList;
            }
        }
        
        // All tests pass for spindle to spindle plays, now create the play buffers.
        for (int sCol = 1; sCol <= gameType.lowerCols(); ++sCol) {
            // Start below a face-up top card
            int index = board[3][sCol].size() - 1;
            if (board[3][sCol].getTopCard().isFaceUp()) {
                --index;
            }
            for ( ; index >= 0; --index) {
                card = board[3][sCol].getCard(index);
                // Find the spindle of the same rank
                int dCol;
                // Leaves dCol at the first column, counting from 1, whose spindle bottom card
                // matches the card's rank.
                for (dCol = 1; dCol <= gameType.lowerCols(); ++dCol) {
                    if (board[4][dCol].size() > 0 && board[4][dCol].getCard(0).getRank() == card.getRank()) {
                        break;
                    }
                }
                pb = new PlayBuffer();
                // The source marker points at the card's own index in the row-3 pile, and the
                // destination marker points at index 0 of the spindle.
                pb.setBuffer(this, true, Obviousness.AUTO,
                        new Marker(board[3][sCol].row(), board[3][sCol].col(), index),
                        new Marker(board[4][dCol].row(), board[4][dCol].col(), 0));
                pbList.add(pb);
            }
        }
        return pbList;
    }

    
    @Override
    public boolean makeThePlay(PlayBuffer pb) {
        Marker ms = pb.getMarker(0);
        Marker md = pb.getMarker(1);
        
        GuiAnimationList anim = new GuiAnimationList();
        anim.addEndEventListener(getEndPlayListener());
        anim.setEndEventCommand(getEndPlayCommand());

        GuiCard upcard = null;
        // The face-up top card is detached first so the marked card beneath it can be moved and
        // flipped; afterwards it is attached back to the source stack.
        if (ms.getCardStack(board).getTopCard().isFaceUp()) {
            upcard = ms.getCardStack(board).getTopCard();
            GuiCardDetachFromStack detach = new GuiCardDetachFromStack(pane, upcard, ms.getCardStack(board), true);
            anim.add(detach);
        }
        GuiCardStackToStack move = new GuiCardStackToStack(pane, ms.getCard(board), ms.getCardStack(board), md.getCardStack(board));
        anim.add(move);
        GuiCardFlip flip = new GuiCardFlip(pane, ms.getCard(board));
        anim.add(flip);
        if (upcard != null) {
            GuiCardAttachToStack attach = new GuiCardAttachToStack(pane, upcard, ms.getCardStack(board));
            anim.add(attach);
        }
        anim.runAnimation();
        return true;
    }

    
    @Override
    public boolean makeReversePlay(PlayBuffer pb) {
        Marker ms = pb.getMarker(0);
        Marker md = pb.getMarker(1);
        
        GuiCard upcard = null;
        // As in makeThePlay, a face-up top card is set aside with removeCardDataToFront, the
        // spindle's top card comes back and is flipped face down, and the face-up card is then
        // re-added so it stays on top.
        GuiCardStack ss = ms.getCardStack(board);
        if (ss.size() > 0) {
            if (ss.getTopCard().isFaceUp()) {
                upcard = ss.getTopCard();
                ss.removeCardDataToFront(upcard);
            }
        }
        moveTopCard(board, md, ms);
        ms.getCard(board).flip();   // flip face down
        if (upcard != null) {
            ss.addCard(upcard);
        }
        return true;
    } 
}
