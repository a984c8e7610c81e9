/*
 * Base for form rows. Subclasses expose their main and second Swing components for lookup and
 * share helpers for the indent border, a horizontal row panel, the value font and parsing a read
 * box.
 */
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

abstract class GuiLineItem
	{
	 protected float alignmentX = JComponent.LEFT_ALIGNMENT;
 
 	 public abstract void setEnabled(boolean enabled); 
	 public abstract void setAlignmentX(float newAlignmentX);
	 public abstract Object getGuiObject();
	 public abstract Object get2ndGuiObject();

	 protected Border createLineItemBorder(int indent)
	 	{
	     // 6 pixels above each row plus 18 pixels of left inset per indent level.
	     return BorderFactory.createEmptyBorder(6,indent*18,0,0);
	 	}

	 protected float getAlignmentX() { return alignmentX; }
 
	 protected JPanel createLineItemPanel()
	 	{
		 JPanel pan = new JPanel();
		 pan.setLayout(new BoxLayout(pan,BoxLayout.LINE_AXIS));
		 pan.setAlignmentX(this.getAlignmentX());
		 return pan;
	 	}

	 protected Font boxFont()
     	{
		 return new Font("Dialog", Font.BOLD, 12);
     	}

	/**
	 * Strips spaces before parsing, so " 1 2 " reads as 12; any other non-digit text makes
	 * parseInt throw NumberFormatException.
	 */
	public int getReadBoxValue(JLabel readBox)
		{
	     String s = readBox.getText();
	     return Integer.parseInt(s.replaceAll(" ",""));
		}
	}
