import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

/**
 * Moves the card to the stack's add point if needed, then adds it to the stack.
 */
public class GuiCardAttachToStack extends GuiCardAnimation implements ActionListener {

	protected GuiCardStack stack;

	protected GuiCardAttachToStack(JLayeredPane pane, GuiCard card, GuiCardStack stack) {
		super(pane, card);
		this.stack = stack;
	}

	@Override
	public void run(ActionListener endListener) {

		this.endListener = endListener;
		Point dest = stack.getAddCardLocation();

		if ( ! card.getLocation().equals(dest) ) {
			// move the card to the stack first
			GuiCardMove move = new GuiCardMove(pane, DEFAULT_END_ID, card, card.getLocation(), dest);
			// The move reports to this object, not to endListener, so the card is attached before
			// the list goes on.
			move.run(this); // actionPerformed attaches the card when the move ends
			return;
		}

		// we are done
		stack.addCard(card);
		// Already in place: attaches and notifies at once, inside run().
		super.notifyEndListener();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		stack.addCard(card);
		super.notifyEndListener();

	}
}
