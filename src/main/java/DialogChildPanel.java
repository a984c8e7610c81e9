//***
//* Common interfaces for panels used in dialogs for groups of controls.
//* These exist so code can call a common set of features on panels that enable
//* the panels as necessary.
//***
public interface DialogChildPanel {

	/**
	 * An END_CODE returned from endDialog means no data; callers test with instanceof before
	 * casting.
	 */
	public enum END_CODE { OK, CANCEL }; 
	//****
	// When fully entering a dialog, provide a data object of the type
	// that corresponds to this object.  If the object is null then one
	// will be created from defaults.
	//****
	public void beginDialog( Object dataObject );
	
	
	//****
	// The parent must ask for the data to be returned, saying true or false
	// if valid in each case.
	//****
	public Object endDialog( boolean allowInvalid );	
}
