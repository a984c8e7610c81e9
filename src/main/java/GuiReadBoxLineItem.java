import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A line item with a read-only box and an optional label beside it.
 */
public class GuiReadBoxLineItem extends GuiLineItem {

	JLabel readBox;
	JLabel readLabel;
	JPanel lineItemPanel;

	GuiReadBoxLineItem(Object listener, 
		String rbText, String rlText, int indent, boolean enabled) {
		
		super();

		readBox = new JLabel(rbText);
		readBox.setBorder(BorderFactory.createLoweredBevelBorder());
		readBox.setAlignmentX(getAlignmentX());
		readBox.setFont(boxFont());
		lineItemPanel = createLineItemPanel();
		lineItemPanel.setBorder(createLineItemBorder(indent));
		lineItemPanel.add(readBox);
		
		// Null or empty label text adds no label, leaving readLabel null; setEnabled checks for
		// that.
		if ((rlText != null) && (rlText.length() > 0)) {
			readLabel = new JLabel(rlText);
			readLabel.setAlignmentX(getAlignmentX());
			lineItemPanel.add(readLabel);
		}
		
		// The preferred size is fixed once, after the box and optional label are added. Longer
		// text set later does not grow the panel.
		lineItemPanel.setPreferredSize(lineItemPanel.getMinimumSize());

		// Enabled state is applied last, once the label has been created.
		setEnabled(enabled);
	}
	
	public void setEnabled(boolean enabled) {
		readBox.setEnabled(enabled);
		if (readLabel != null)
			readLabel.setEnabled(enabled);
	}

	/**
	 * This method returns the text box, the item to initialize.
	 */
	public Object getGuiObject() {
		return readBox;
	}
	
	/**
	 * Method has no meaning in this context but is required by
	 * the GuiLineItem class.
	 */
	public Object get2ndGuiObject() {
		return null;
	}

	/**
	 * Used to align read box line item panel in container.
	 */
	public void setAlignmentX(float newAlignmentX) {
		lineItemPanel.setAlignmentX(alignmentX = newAlignmentX);
	}
}
