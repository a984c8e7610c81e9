/**
 * Listener notified around moveTo operations.
 */
public interface MoveToEventListener {

	/**
	 * Called before a moveTo is performed.
	 */
	void beforeMoveToPerformed(PaneChild source);
	
	/**
	 * Called after a moveTo is performed.
	 */
	void afterMoveToPerformed(PaneChild source);
}
