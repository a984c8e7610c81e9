import java.io.Serializable;

//*************
//After construction, expects Read access
//of the data from multiple threads to the 'get' methods, but 
//all 'set' are nominally only access by the EDT.
//This routine has a semi-working way of notifying high-level
//'parent' objects when it's value changes during runtime.
//*************
public class DoubleSetting extends Setting implements Serializable {
	private static final long serialVersionUID = 26235396L;
	private double	value;

	DoubleSetting( double d ) {
		value = d;
		}
		
	public double getDouble() {
		return( value );
	}
	
	public void setDouble(double d) {
		// Notifies only on a real change, so repeating the same value triggers nothing. NaN never
		// equals itself, so setting NaN always notifies.
		if( this.value != d ) {
			this.value = d;
			valueHasChanged();
		}
	}
}
