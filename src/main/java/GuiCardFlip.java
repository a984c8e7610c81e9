/*
 * Flips a card immediately, then holds the sequence until the first timer tick and flipDuration
 * have both passed before signalling the end.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

public class GuiCardFlip extends GuiCardAnimation implements ActionListener {

	private int moveDuration = 100;
	private int flipDuration = 200;

	public GuiCardFlip(JLayeredPane pane, int endEventId, GuiCard card) {
		super(pane, endEventId, card);
	}

	public GuiCardFlip(JLayeredPane pane, GuiCard card) {
		super(pane, DEFAULT_END_ID, card);
	}

	@Override
	public void run(ActionListener endListener) {
		card.flip();
		BwServices.trace("CardFlip.run() " + card.toString());
		// Stored before the timer starts, because the tick's handler notifies it.
		this.endListener = endListener;
		startTimer(this);
	}

	private void sleep(int mSecs) {
		try {
			Thread.sleep(mSecs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The timer serves for one tick only; the remaining wait comes from sleeping flipDuration
		// in this handler.
		stopTimer();
		BwServices.trace("CardFlip.actionPerformed() " + card.toString());
		// pause a bit
		sleep(flipDuration);
		// we are done
		super.notifyEndListener();
	}
}
