/*
 * Holds an object and saves the settings through valueHasChanged only when setObject receives a
 * value not equal to the current one.
 */
import java.util.Objects;

/**
 * A Setting holding a Serializable object.
 */
public class ObjectSetting extends Setting {
	private static final long serialVersionUID = 26235397L;

	private Object value;

	ObjectSetting(Object value) { this.value = value; }

	public Object getObject() {
		return value;
	}

	public void setObject(Object newValue) {
		if (!Objects.equals(value, newValue)) {
			value = newValue;
			valueHasChanged();
		}
	}
}
