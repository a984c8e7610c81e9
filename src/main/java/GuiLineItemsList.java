/*
 * An ArrayList of rows that can also put their main components into one ButtonGroup and find the
 * row that owns a given Swing component. Lookups compare by identity against both the first and
 * the second GUI object, so an event from a row's spinner maps back to that row.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class GuiLineItemsList extends ArrayList<GuiLineItem>
	{
	 ButtonGroup buttonGroup;
	    
	 GuiLineItemsList(GuiLineItem ... lineItems)
	 	{
		 for(GuiLineItem lineItem : lineItems)
		 	{
			 this.add(lineItem);
		 	}
	 	}
	    
	 /**
	  * Every row's main object must be an AbstractButton, or the cast throws. Call this after all
	  * rows are added, since later additions are not grouped.
	  */
	 public void createSetButtonGroup()
	 	{
		 buttonGroup = new ButtonGroup();
		 for(GuiLineItem lineItem : this)
		 	{
			 buttonGroup.add((AbstractButton)lineItem.getGuiObject());
		 	}
	 	}
    
	 public ButtonGroup getButtonGroup()
	 	{
		 return buttonGroup;
	 	}
    
	 public boolean isGuiObjectInList(Object guiObject)
	 	{
		 for(GuiLineItem lineItem : this)
		 	{
		     if((guiObject == lineItem.getGuiObject()) || (guiObject == lineItem.get2ndGuiObject()))
		     	{
		         return true;	 
		     	}
		 	}
		 return false;
	 	}

	 public GuiLineItem getGuiLineItemForObject(Object guiObject)
	 	{
		 for(GuiLineItem lineItem : this)
		 	{
			 if((guiObject == lineItem.getGuiObject()) || (guiObject == lineItem.get2ndGuiObject()))
			    {
				 return lineItem;	 
			    }
		 	}
		 return null;
	 	}

	 /**
	  * Returns the first row in list order whose main button is selected, or null. It still scans
	  * when no group exists, printing only a console note.
	  */
	 public GuiLineItem firstSelectedInGroup()
	 	{
		 if(buttonGroup == null) System.out.println("GuiLineItemsList.firstSelectedInGroup: no button group");
		 for(GuiLineItem lineItem : this)
		 	{
			 if(((AbstractButton)(lineItem.getGuiObject())).isSelected())
			     {
				 return lineItem;
			     }
		 	}
		 return null;
	 	}

	 public void setEnabledAll(boolean enabled)
	 	{
		 for(GuiLineItem lineItem : this)
		 	{
			 lineItem.setEnabled(enabled);
		 	}
	 	}
	}
