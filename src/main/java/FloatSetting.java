/**
 * Holds a float setting and calls valueHasChanged only when setFloat receives a different value.
 */
public class FloatSetting extends Setting {
	private static final long serialVersionUID = 26235396L;

	private float value = 0.0f;

	FloatSetting(float f) {
		super();
		value = f;
	}

	public float getFloat() {
		return value;
	}

	public void setFloat(float f) {
		if (value != f) {
			value = f;
			valueHasChanged();
		}
	}
}
