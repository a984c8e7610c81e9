/*
 * A row made of a single check box, indented by an empty border on the box itself rather than on a
 * wrapping panel, with no second GUI object.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class GuiCheckBoxLineItem extends GuiLineItem
	{
	 JCheckBox checkBox;
	    
	 GuiCheckBoxLineItem(ActionListener listener, String t, int indent, boolean isEnabled, boolean isSelected)
		{
		 checkBox = new JCheckBox(t);
		 checkBox.setAlignmentX(this.getAlignmentX());
		 // Indent n gives a left inset of 18*n pixels, for example 36 for indent 2.
		 checkBox.setBorder(createLineItemBorder(indent));
		 checkBox.setEnabled(isEnabled);
		 checkBox.setSelected(isSelected);
		 checkBox.addActionListener(listener);
		}
	 
	 @Override
	public void setEnabled(boolean enabled) { checkBox.setEnabled(enabled); }

	 @Override
	public Object getGuiObject() { return checkBox; }	 

	 @Override
	public Object get2ndGuiObject() { return null; }

	 @Override
	 public void setAlignmentX(float newAlignmentX)
		{
		 checkBox.setAlignmentX(alignmentX = newAlignmentX);
		}
	}
