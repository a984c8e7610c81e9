import java.io.Serializable;

/**
 * A user setting; a change of its value saves the 'parent' settings.
 */
public abstract class Setting implements Serializable {
	private static final long serialVersionUID = 26235392L;

	protected void valueHasChanged() {
		BwSettings.save(BwServices.settings);
	}
}
