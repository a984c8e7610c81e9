/*
 * Base for timed Swing animations. A subclass's run stores the end listener and drives its steps
 * with a Swing Timer from startTimer. When done it calls notifyEndListener, which sends an
 * ActionEvent carrying DEFAULT_END_COMMAND and the end id.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;
import javax.swing.Timer;

public abstract class GuiAnimation {

    protected JLayeredPane pane = null;

    public static final String DEFAULT_END_COMMAND = "endGuiAnimation";
    public static final int DEFAULT_END_ID = 1;

    public JLayeredPane getPane() {
        return pane;
    }

    public void setPane(JLayeredPane pane) {
        this.pane = pane;
    }

    // static interval for any and all animations
    protected static int timerInterval = BwServices.settings.animTimerIntervalMs.getInt();
    // default distance per second
    private int pps = BwServices.settings.animPixelsPerSecond.getInt();

    // listener and id notified when the animation ends
    protected int endEventId;
    protected ActionListener endListener;

    // timer driving this animation
    protected Timer timer;

    protected GuiAnimation(JLayeredPane pane) {
        this.pane = pane;
    }

    protected GuiAnimation(JLayeredPane pane, int endEventId) {
        this.pane = pane;
        this.endEventId = endEventId;
    }

    public int distancePerSecond() {
        return pps;
    }

    public void setDistancePerSecond(int newPps) {
        pps = newPps;
    }

    public abstract void run(ActionListener endListener);

    protected void startTimer(ActionListener timerListener) {
        // Creates a new Timer on each call, so stopTimer stops only the most recent one and needs
        // a prior startTimer.
        timer = new Timer( timerInterval, timerListener);
        timer.start();
    }

    protected void stopTimer() {
        timer.stop();
    }

    protected void notifyEndListener() {
        ActionEvent e = new ActionEvent(this, endEventId, DEFAULT_END_COMMAND);
        // endListener must be set first, as run does in the subclasses before they notify.
        endListener.actionPerformed(e);
    }
}
