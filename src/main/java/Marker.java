/**
 * Board position: row, column and card index.
 */
public class Marker {

	private int row;
	private int col;
	private int index;

	public Marker(int row, int col, int index) {
		this.row = row;
		this.col = col;
		this.index = index;
	}

	public String toString() {
		// For example, row 5, column 2, index 0 prints as "5, 2 (0) ".
		return row + ", " + col + " (" + index + ") ";
	}

	public void set(int row, int col, int index) {
		this.row = row;
		this.col = col;
		this.index = index;		
	}

	public int row() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int col() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int index() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Advances the index, wrapping from the outline card index back to 0.
	 */
	public void incrementIndex() {
		// GuiCardStack.OUTLINE_CARD_INDEX wraps to 0, so decrementIndex after incrementIndex
		// restores the original value.
		if (index == GuiCardStack.OUTLINE_CARD_INDEX) index = 0;
		else index++;
	}

	/**
	 * Moves the index back, wrapping from 0 to the outline card index.
	 */
	public void decrementIndex() {
		// 0 wraps to GuiCardStack.OUTLINE_CARD_INDEX, the inverse of incrementIndex.
		if (index == 0) index = GuiCardStack.OUTLINE_CARD_INDEX;
		else index--;
	}


	public boolean equals(Marker m) {
		if ((row == m.row) && (col == m.col) && (index == m.index))
			return true;
		else return false;
	}

	public GuiCard getCard(GuiCardStack[][] board) {
		// Stack and index are not range-checked here.
		return board[row][col].getCard(index);
	}

	public GuiCardStack getCardStack(GuiCardStack[][] board){
		return board[row][col];
	}
}
