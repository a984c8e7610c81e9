/**
 *
 * BooleanSetting
 *
 * This class represents a boolean value, which changes state, and calls
 * valueHasChanged() when the value is changed.
 *
 */

public class BooleanSetting extends Setting {
  private static final long serialVersionUID = 26235393L;
	private boolean value;
	
	/**
	 * The initial value does not trigger valueHasChanged().
	 */
	BooleanSetting(boolean b) {
		value = b;
	}

	/**
	 * Accessor method that returns whether the value is true or false
	 * @return    true if the value is true
	 */
	public boolean getBoolean() {
		return value;
	}
	/**
	 * Accessor method that sets the value to a boolean value
	 * @param b boolean value to which the value is set:  
	 * true or false
	 */
	public void setBoolean(boolean b) {
		// Setting the current value again is silent, so listeners hear only real changes.
		if (value != b) {
			value = b;
			valueHasChanged();
		}
	}
	
}
