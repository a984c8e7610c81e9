/*
 * Removes a card's data from its stack at once, without a timer, and reports the end right away.
 */
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

public class GuiCardDetachFromStack extends GuiCardAnimation {
	
	protected GuiCardStack stack;
	protected boolean toFront;

	protected GuiCardDetachFromStack(JLayeredPane pane, GuiCard card,
			GuiCardStack stack, boolean toFront) {
		super(pane, card);
		this.stack = stack;
		this.toFront = toFront;
	}

	@Override
	public void run(ActionListener endListener) {
		// Only the top card is detached; otherwise a trace is logged and the end is still
		// signalled.
		if (stack.getTopCard() == card) {
			if (toFront) {
				stack.removeCardDataToFront(card);
			} else {
				stack.removeCardData(card);
			}
		} else {
			BwServices.trace("GuiCardDetachFromStack.run() card not on top of" +
					" stack!  cannot detach");
		}

		this.endListener = endListener;
		super.notifyEndListener();
	}
}
