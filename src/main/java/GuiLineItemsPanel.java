/*
 * A vertical panel that builds rows of controls, adds each row's component to itself and records
 * the row in its own list and in any extra lists passed in. One listener object is handed to every
 * row. Each add method checks whether it implements the interface that row needs and prints a
 * console note if not. The current alignment is applied to each new row, and setAlignmentX pushes
 * a new one down to all rows.
 */
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class GuiLineItemsPanel extends JPanel
	{
	 private GuiLineItemsList lineItems;
	 /**
	  * Typed as Object because it may serve as an ActionListener, a ChangeListener or both;
	  * setListener affects only rows added afterwards.
	  */
	 private Object listener;
	 private float alignmentX;
	    
	 GuiLineItemsPanel()
		{
		 initPanel();
		}
	 GuiLineItemsPanel(Object listener)
		{
		 initPanel();
		 this.listener = listener;
		}

	 public void setListener(Object listener)
		{
		 this.listener = listener;
		}
	 
	 public ActionListener actionListener() { return (ActionListener) listener; }
	    
	 /**
	  * Updates the panel itself and every row already added.
	  */
	 @Override
	public void setAlignmentX(float newAlignmentX)
		{
		 alignmentX = newAlignmentX;
		 super.setAlignmentX(newAlignmentX);
		 for(GuiLineItem lineItem : lineItems)
		 	{
	     	 lineItem.setAlignmentX(alignmentX);
		 	}
		}
	 
	 private void initPanel()
		{
		 // Must be created before setAlignmentX is called below, because that override iterates
		 // this list.
		 lineItems = new GuiLineItemsList();
		 this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		 alignmentX = LEFT_ALIGNMENT;
		 this.setAlignmentX(LEFT_ALIGNMENT);
		 this.setAlignmentY(TOP_ALIGNMENT);
		}
	 
	 /**
	  * A null list among the extra lists is skipped with a console message, and the row still
	  * joins the others.
	  */
	 public void addItemToLists(GuiLineItem lineItem, GuiLineItemsList ... itemsLists)
	 	{
		 for(GuiLineItemsList itemsList : itemsLists)
		 	{
			 if(itemsList == null)
			 	{
				 System.out.println("Error: null GuiLineItem list..." );
			 	}
			 else
			 	{
				 itemsList.add(lineItem);
			 	}
		 	}
	 	}
	  
	 void addSpacer(int spaceInPixels)
	 	{
	     this.add(Box.createHorizontalStrut(spaceInPixels));
	 	}

	 /**
	  * For rows built elsewhere: pi is the component placed on the panel, while lineItem is what
	  * gets recorded in the lists.
	  */
	 public void addGuiLineItem(GuiLineItem lineItem, Component pi, GuiLineItemsList ... itemsLists)
		{
		 this.add(pi);
		 lineItems.add(lineItem);
		 addItemToLists(lineItem,itemsLists);
		}
	 
	 /**
	  * Without an ActionListener, a null listener is passed to the row.
	  */
	 GuiRadioButtonLineItem addRadioButton(String text, int indent,
			 							   boolean isEnabled, boolean isSelected, GuiLineItemsList ... itemsLists)
		{
		 ActionListener al;
		 if(listener instanceof ActionListener)
			{
			 al = (ActionListener) listener;
			}
		 else
			{
		     System.out.println(text + " RadioButton: no action listener found");
		     al = null;
			}
		 GuiRadioButtonLineItem radioButtonLineItem = 
				new GuiRadioButtonLineItem(al, text, indent, isEnabled, isSelected);
		 // The panel's alignment overrides the one the row set for itself, so all rows line up.
		 radioButtonLineItem.radioButton.setAlignmentX(alignmentX);
		 this.add(radioButtonLineItem.radioButton);
		 lineItems.add(radioButtonLineItem);
		 addItemToLists(radioButtonLineItem,itemsLists);
		 return radioButtonLineItem;
		}
	    
	 GuiCheckBoxLineItem addCheckBox(String text, int indent,
			 						 boolean isEnabled, boolean isSelected, GuiLineItemsList ... itemsLists)
		{
		 ActionListener al;
	     if(listener instanceof ActionListener)
		 	{
	          al = (ActionListener) listener;
		 	}
	     else
		 	{
	    	 System.out.println(text + " CheckBox: no action listener found");
	    	 al = null;
		 	}
		 GuiCheckBoxLineItem checkBoxLineItem =
			  new GuiCheckBoxLineItem(al, text, indent, isEnabled, isSelected);
		 checkBoxLineItem.checkBox.setAlignmentX(alignmentX);
		 this.add(checkBoxLineItem.checkBox);
		 lineItems.add(checkBoxLineItem);
		 addItemToLists(checkBoxLineItem,itemsLists);
		 return checkBoxLineItem;
		}
	    
	 /**
	  * Needs a ChangeListener; otherwise a null one is handed to the row.
	  */
	 GuiNumberSpinnerLineItem addNumberSpinner(String text, int indent,
			 								   boolean isEnabled, NumberSpinnerArgs spinArgs,
			 								   GuiLineItemsList ... itemsLists)
		{
		 ChangeListener cl;
	     if(listener instanceof ChangeListener)
		 	{
	          cl = (ChangeListener) listener;
		 	}
	     else
		    {
	          System.out.println(text + " NumberSpinner: no change listener found");
	          cl = null;
		 	}
	     GuiNumberSpinnerLineItem numberSpinnerLineItem =
	    		 new GuiNumberSpinnerLineItem(cl, text, indent, isEnabled, spinArgs);
	     numberSpinnerLineItem.numberSpinnerPanel.setAlignmentX(alignmentX);
		 this.add(numberSpinnerLineItem.numberSpinnerPanel);
		 lineItems.add(numberSpinnerLineItem);
		 addItemToLists(numberSpinnerLineItem,itemsLists);
		 return numberSpinnerLineItem;
		}

	 GuiCbNsLineItem addCbNs(String text1, int indent,
			     			 boolean isEnabled, boolean isSelected, String text2,
							 NumberSpinnerArgs spinArgs, GuiLineItemsList ... itemsLists)
		{
		 ChangeListener cl;
	     if(listener instanceof ChangeListener)
		 	{
	          cl = (ChangeListener) listener;
		 	}
	     else
		    {
	          System.out.println(text2 + " NumberSpinner: no change listener found");
	          cl = null;
		 	}
	     GuiCbNsLineItem cbNsLineItem =
	    		 new GuiCbNsLineItem(listener, text1, indent, isEnabled, isSelected, text2, spinArgs);
	     cbNsLineItem.lineItemPanel.setAlignmentX(alignmentX);
		 this.add(cbNsLineItem.lineItemPanel);
		 lineItems.add(cbNsLineItem);
		 addItemToLists(cbNsLineItem,itemsLists);
		 return cbNsLineItem;
		}

	 GuiCbRbLineItem addCbRb(String text1, int indent,
				     		 boolean isEnabled, boolean isSelected, String text2,GuiLineItemsList ... itemsLists)		{
		 // Passes the listener as it is; the row casts it to ActionListener for its check box.
		 GuiCbRbLineItem cbRbLineItem = new GuiCbRbLineItem(listener, text1, indent,
				 											 isEnabled, isSelected, text2);
		 cbRbLineItem.lineItemPanel.setAlignmentX(alignmentX);
		 this.add(cbRbLineItem.lineItemPanel);
		 lineItems.add(cbRbLineItem);
		 addItemToLists(cbRbLineItem,itemsLists);
		 return cbRbLineItem;
		}
	 GuiReadBoxLineItem addReadBox(String tText, String rbText, int indent,
			  		 					  boolean isEnabled, GuiLineItemsList ... itemsLists)
		{
		 // The read box row also receives the panel's listener with no type check here.
		 GuiReadBoxLineItem readBoxLineItem = new GuiReadBoxLineItem(this.listener,tText,rbText,indent,isEnabled);
		 readBoxLineItem.lineItemPanel.setAlignmentX(alignmentX);
		 this.add(readBoxLineItem.lineItemPanel);
		 lineItems.add(readBoxLineItem);
		 addItemToLists(readBoxLineItem,itemsLists);
		 return readBoxLineItem;
		}
	}
