import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each animation gets this list as its end listener, so the next one starts only when the previous
 * one reports its end.
 */
public class GuiAnimationList extends ArrayList<GuiAnimation> implements ActionListener {
	
	/* Runs the animations one after the other, acting as the end listener
	 * of each one, and notifies the end listeners when the list completes.
	 */

	protected ArrayList<ActionListener> endListeners; 
	protected Iterator<GuiAnimation> animationIterator;
	protected ActionListener endListener;
	/**
	 * Always replaced by init().
	 */
	protected int endId = 2;
	protected String endCommand;
	
	public GuiAnimationList() {
		super();
		init(GuiAnimation.DEFAULT_END_COMMAND, GuiAnimation.DEFAULT_END_ID);
	}
	
	public GuiAnimationList(String endEventCommand, int endEventId) {
		super();
		init(endEventCommand, endEventId);
	}
	
	protected void init(String endEventCommand, int endEventId) {
		endListeners = new ArrayList<ActionListener>();
		this.endCommand = endEventCommand;
		this.endId = endEventId;
	}
	
	public int getEndEventId() { return endId; }
	public void setEndEventId(int newEndId) {
		endId = newEndId;
	}

	public String getEndEventCommand() { return endCommand; }
	public void setEndEventCommand(String newEndCommand) {
		endCommand = newEndCommand;
	}
	
	public void addEndEventListener(ActionListener endListener) {
		endListeners.add(endListener);
	}
	public void removeEndEventListener(ActionListener endListener) {
		endListeners.remove(endListener);
	}
	
	public void runAnimation() {
		// The list must not change while running, or the next step of the iterator fails.
		animationIterator = this.iterator();
		BwServices.trace("begin " + this.toString());
		runNextAnimation();
	}
	
	protected void runNextAnimation() {
		// An empty list notifies its end listeners at once.
		if (animationIterator.hasNext()) {
			animationIterator.next().run(this);
		} else {
			BwServices.trace("end " + this.toString());
			notifyEndListeners();
		}
	}
	
	protected void notifyEndListeners() {
		ActionEvent newe;
		
		for(ActionListener listener : this.endListeners){
			// Each listener gets its own event, carrying this list's id and command.
			newe = new ActionEvent(this, this.endId, this.endCommand);
			// notify any listeners to this list that the list has ended
			listener.actionPerformed(newe);
		}
	}
	
	@Override
	public String toString() {
		return "GuiAnimationList, size: " +  this.size() +
				", end command: " + this.endCommand +
				", end id: " + this.endId +
				" Listeners: " + this.endListeners.size();
	}
	
	// this method is the action performed from one of the animations in the
	// list, so this method should simply runNextAnimation()
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the default end command moves the list on; other events are ignored.
		if (e.getActionCommand() == GuiAnimation.DEFAULT_END_COMMAND) {
			runNextAnimation();
		}
	}
}
