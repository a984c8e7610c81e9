/*
 * Delays an animation sequence without moving any card: it waits for the first timer tick, then
 * sleeps mS milliseconds before signalling the end.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

public class GuiCardPause extends GuiCardAnimation implements ActionListener {

	int mS = 0;

	protected GuiCardPause(JLayeredPane pane, int mS) {
		// Passes a null card; nothing in this class uses it.
		super(pane, null);
		this.mS = mS;
	}

	@Override
	public void run(ActionListener endListener) {
		this.endListener = endListener;
		super.startTimer(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.stopTimer();
		try {
			Thread.sleep(mS);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}

		super.notifyEndListener();
	}
}
