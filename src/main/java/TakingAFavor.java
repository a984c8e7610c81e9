/*
 * Offers one play for every row-1 upper column whose top card is face down, turning that card face
 * up with a flip animation; the reverse play flips it back directly. Each play carries a single
 * marker at the column's top card index.
 */
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

public class TakingAFavor extends AbstractPlayType implements PlayType {

    // constructor
    public TakingAFavor(GuiCardStack[][] board, GameType gameType, JLayeredPane pane) {
        super(board, gameType, pane);
    }
    
    
    @Override
    public List<PlayBuffer> getLegalPlays() {
        List<PlayBuffer> pbList = new ArrayList<PlayBuffer>();
        PlayBuffer pb;
        
        for (int sCol = 1; sCol <= gameType.upperCols(); ++sCol) {
            // If face-down with card present, we're legal
            if (board[1][sCol].size() > 0) {
                if (!board[1][sCol].getTopCard().isFaceUp()) {
                    pb = new PlayBuffer();
                    pb.setBuffer(this, true, Obviousness.STILLSOURCE, 
                            new Marker(1, sCol, board[1][sCol].getTopCardIndex()));
                    pbList.add(pb);
                }
            }
        }
        return pbList;
    }
    

    @Override
    public boolean makeThePlay(PlayBuffer pb) {
        
        Marker ms = pb.getMarker(0);
        
        ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();

        GuiCardStack sourceStack = ms.getCardStack(board);
        // The flip is added only if the stack still has a card. runPlayAnimation is called either
        // way, so the end-play listener and command are passed on even with an empty list.
        if (sourceStack.size() > 0) {
            GuiCardFlip flip = new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, sourceStack.getCard(sourceStack.getTopCardIndex()));
            list.add(flip);
        }
        runPlayAnimation(list, 1, getEndPlayListener(), END_PLAY_COMMAND);
        return true;
    }
    
    
    @Override
    public boolean makeReversePlay(PlayBuffer pb) {
        
        Marker ms = pb.getMarker(0);

        // The reverse turns the top card over again, without animation.
        if (board[ms.row()][ms.col()].size() > 0) {
            board[ms.row()][ms.col()].flipTopCard();
        }
        return true;
    }

}
