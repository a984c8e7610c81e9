/**
 * A Setting holding an int value.
 */
public class IntSetting extends Setting {

	private static final long serialVersionUID = 26235395L;
	
	private int value;
	
	IntSetting (int value) { this.value = value; }
	
	public int getInt() {
		return value;
	}
	
	public void setInt(int newValue) {
		// Only a real change updates the value and calls valueHasChanged; setting the same value
		// notifies nothing.
		if (value != newValue) {
			value = newValue;
			valueHasChanged();
		}
	}
}
