/*
 * Slides a card in a straight line from startPoint to endPoint, bringing it to the front of the
 * pane and, on each timer tick, moving it by the fraction of the duration that has elapsed.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

public class GuiCardMove extends GuiCardAnimation implements ActionListener {

	protected Point startPoint;
	protected Point endPoint;

	private int rise;
	private int run;

	protected long startTime;
	protected long currentTime;
	protected long duration; // millisecs to finish the entire animation
	protected long localPPS;

	public GuiCardMove(JLayeredPane pane,
			int endEventId,
			GuiCard card, Point startPoint, Point endPoint) {
		super(pane, endEventId, card);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	@Override
	public void run(ActionListener endListener) {
		this.endListener = endListener;

		card.setLocation(startPoint);
		pane.moveToFront(card);

		run = endPoint.x - startPoint.x;
		rise = endPoint.y - startPoint.y;

		long distance = (long) startPoint.distance(endPoint);

		long aboutHalfSecond = 220;
		// Speed grows with distance, which keeps the duration under 625 ms: a distance of 300
		// gives a speed of (300+220)*1.6 = 832 and a duration of 360 ms.
		localPPS = (long) ((distance + aboutHalfSecond) * 1.6);
		if (localPPS < 100) { BwServices.trace("GuiCardMove.localDistPerSec=" + localPPS); }
		duration = (long) (((double) distance / localPPS) * 1000);

		BwServices.trace("CardMove.run() start:" + startPoint.x + "," + startPoint.y +
		", end:" + endPoint.x + "," + endPoint.y + " distance:" + distance +
		" duration:" + duration);

		startTime = System.currentTimeMillis();
		super.startTimer(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		currentTime = System.currentTimeMillis();
		String s = "CardMove.actionPerformed()";

		// Once the duration has passed, the card is set exactly to endPoint, so rounding in
		// earlier ticks cannot leave it off target. A zero distance gives a duration of 0 and ends
		// on the first tick at least a millisecond after start.
		if (startTime + duration < currentTime) {
			super.stopTimer();

			card.setLocation(endPoint);

			BwServices.trace(s + " done");

			// animation is done, so notify!
			super.notifyEndListener();

		} else {

			// how long since animation start?
			long elapsedTime = currentTime - startTime;

			// percent.value = elapsed/total
			float percentElapsed = (float) elapsedTime / duration;

			int x = startPoint.x + (int) (run * percentElapsed);
			int y = startPoint.y + (int) (rise * percentElapsed);

			// update location
			card.setLocation(x, y);
		}
	}
}
