/**
 * Interface to animation action.
 */
public interface MoveToInterface {

	/**
	 * Moves to the given board row and column.
	 */
	void moveTo(int row, int col);
}
