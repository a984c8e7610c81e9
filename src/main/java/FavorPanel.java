/*
 * Builds one centered row: a number label and a check box added through addCheckBox with the given
 * lists, whose enabled states change together through setEnabled.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class FavorPanel  extends GuiLineItemsPanel {
	private static int stdPanelHeight = 34;
    private JLabel label = null;
    GuiCheckBoxLineItem lineItem = null;
    private int index = -1;
    
	FavorPanel(ActionListener l, int i, boolean selected, GuiLineItemsList...lists)  {
		super(l);
		index = i;
		// Shows the index plus one, so index 0 reads "1".
		label = new JLabel(Integer.toString(i+1));
		label.setAlignmentX(0.5f);
		this.add(label);

		lineItem = this.addCheckBox("", 0, false, selected, lists);
		lineItem.checkBox.setAlignmentX(0.5f);
		this.add(lineItem.checkBox);
		}

	public JCheckBox	checkBox()	{ return lineItem.checkBox; }
	
	public static int stdPanelHeight() { return stdPanelHeight; }

	public void setLabelColor( Color color ) { label.setForeground(color); }

	@Override
	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		lineItem.setEnabled(enabled);
		}
}
