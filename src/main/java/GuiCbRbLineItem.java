/*
 * Builds one indented row of a check box, a read-only value box and a spacer label holding one
 * space, laid out in a horizontal panel. The value box is a bevelled JLabel in a bold font, and
 * callers can read its text back through getReadBoxValue.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GuiCbRbLineItem extends GuiLineItem
	{
	 public JPanel lineItemPanel;
	 public JCheckBox checkBox;
	 public JLabel readBox;
	 public JLabel readBoxLabel;
	    
	 GuiCbRbLineItem(Object listener, String aString, int indent,
			 		boolean isEnabled, boolean isSelected, String rlText)
		{
		 if(aString == "") aString = " ";
		 checkBox = new JCheckBox(aString);
		 checkBox.setAlignmentX(this.getAlignmentX());
		 checkBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		 checkBox.setSelected(isSelected);
		 // A non-null listener that is not an ActionListener makes this cast throw
		 // ClassCastException.
		 checkBox.addActionListener((ActionListener) listener);
		 readBox = new JLabel(rlText);
		 Border border = BorderFactory.createLoweredBevelBorder();
		 readBox.setBorder(border);
		 readBox.setAlignmentX(this.getAlignmentX());
		 readBox.setFont(boxFont());
		 readBoxLabel = new JLabel(" ");
		 readBoxLabel.setAlignmentX(this.getAlignmentX());
		 lineItemPanel = createLineItemPanel();
		 lineItemPanel.add(checkBox);  
		 lineItemPanel.add(readBox);  
		 lineItemPanel.add(readBoxLabel);  
		 lineItemPanel.setBorder(createLineItemBorder(indent));
		 // Applies the initial state only after the panel is built.
		 setEnabled(isEnabled);
		}

	 /**
	  * Only the check box is disabled; the value box stays enabled and just switches between black
	  * and grey text.
	  */
	 @Override
	public void setEnabled(boolean enabled)
		{
		 checkBox.setEnabled(enabled);
		 if(enabled)
		 	{
			 readBox.setForeground(Color.BLACK);
	        }
		 else
		 	{
		     readBox.setForeground(Color.GRAY);
		 	}
		}
	 
	 @Override
	public Object getGuiObject() { return checkBox; }

	 @Override
	public Object get2ndGuiObject() { return readBox; }

	 @Override
	public void setAlignmentX(float newAlignmentX)
		{
		 lineItemPanel.setAlignmentX(alignmentX = newAlignmentX);
		}
	}
