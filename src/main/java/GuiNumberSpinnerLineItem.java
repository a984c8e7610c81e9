/*
 * Builds a line item holding a numeric JSpinner and, when the text is non-empty, a label beside
 * it, both in a panel from createLineItemPanel indented by createLineItemBorder. The constructor
 * attaches the listener if non-null and applies the initial enabled state; the other methods then
 * act on the spinner, label and panel it built.
 */
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

/**
 * A number spinner line item with an optional label.
 */
public class GuiNumberSpinnerLineItem extends GuiLineItem {

	JPanel numberSpinnerPanel;
	JSpinner numberSpinner;
	JLabel label;
	
	SpinnerNumberModel numberSpinnerModel;
	
	GuiNumberSpinnerLineItem(ChangeListener listener, 
			String text, int indent, boolean enabled, NumberSpinnerArgs spinArgs) {
		
		super();

		numberSpinnerModel = new SpinnerNumberModel
			(spinArgs.value, spinArgs.minimum, spinArgs.maximum, spinArgs.step);
		numberSpinner = new JSpinner(numberSpinnerModel);
		numberSpinner.setAlignmentX(getAlignmentX());
		// Writes a UIManager default, so the gray inactive text color is global to formatted text
		// fields, not tied to this spinner.
		UIManager.put("FormattedTextField.inactiveForeground", Color.GRAY);
		numberSpinner.setBorder(BorderFactory.createLoweredBevelBorder());
		// Caps the maximum at the preferred size so layouts do not stretch the spinner.
		numberSpinner.setMaximumSize(numberSpinner.getPreferredSize());
		if (listener != null)
			numberSpinner.addChangeListener(listener);

		numberSpinnerPanel = createLineItemPanel();
		numberSpinnerPanel.add(numberSpinner);
		if ((text != null) && (text.length() != 0)) {
			label = new JLabel(text);
			numberSpinnerPanel.add(label);
		}
		
		setEnabled(enabled);
		numberSpinnerPanel.setBorder(createLineItemBorder(indent));
	}

	public void setEnabled(boolean enabled) {
		if (label != null)
			label.setEnabled(enabled);
		numberSpinner.setEnabled(enabled);
	}
	
	public Object getGuiObject() {
		return numberSpinner;
	}
	
	public Object get2ndGuiObject() {
		return null;
	}
	
	/**
	 * Used to align number spinner panel in the container.
	 */
	public void setAlignmentX(float newAlignmentX) {
		numberSpinnerPanel.setAlignmentX(alignmentX = newAlignmentX);
	}
}
