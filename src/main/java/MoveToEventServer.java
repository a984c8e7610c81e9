/**
 * Source of moveTo events.
 */
public interface MoveToEventServer {

	/**
	 * Listeners are notified before and after each moveTo.
	 */
	void addMoveToEventListener(MoveToEventListener listener);

	void removeMoveToEventListener(MoveToEventListener listener);
}
