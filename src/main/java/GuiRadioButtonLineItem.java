import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * A radio button line item.
 */
public class GuiRadioButtonLineItem extends GuiLineItem {
	
	JRadioButton radioButton;

	GuiRadioButtonLineItem(ActionListener listener, 
			String text, int indent, boolean enabled, boolean value) {
		
		super();
		// A null or empty text gives a radio button with no caption.
		radioButton = new JRadioButton(text);
		radioButton.setAlignmentX(getAlignmentX());
		// There is no wrapping panel here, so the indent border goes on the button itself.
		radioButton.setBorder(createLineItemBorder(indent));
		radioButton.setEnabled(enabled);
		radioButton.setSelected(value);
		// A null listener is allowed; selection is then only seen when the button is read.
		if (listener != null)
			radioButton.addActionListener(listener);
	}
	
	public void setEnabled(boolean enabled) {
		radioButton.setEnabled(enabled);
	}
	
	/**
	 * This method returns the radio button (the item to initialize).
	 */
	public Object getGuiObject() {
		return radioButton;
	}
	
	/**
	 * Method has no meaning in this context but is required by
	 * the GuiLineItem class.
	 */
	public Object get2ndGuiObject() {
		return null;
	}
	
	/**
	 * Set horizontal alignment of this component within the parent.
	 */
	public void setAlignmentX(float newAlignmentX) {
		// Records the alignment in the inherited field as well as applying it to the button.
		radioButton.setAlignmentX(alignmentX = newAlignmentX);
	}
}
