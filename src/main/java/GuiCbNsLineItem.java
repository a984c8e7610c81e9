/*
 * Builds one indented row of a check box, a number spinner and an optional label, laid out left to
 * right in a panel. The listener is cast to ActionListener for the check box and also registered
 * on the spinner when it is a ChangeListener. The check box and spinner are the row's first and
 * second GUI objects for lookups in GuiLineItemsList.
 */
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class GuiCbNsLineItem extends GuiLineItem
	{
	 JPanel lineItemPanel;
	 JCheckBox checkBox;
	 JSpinner numberSpinner;
	 JLabel numberSpinnerLabel;
	 SpinnerNumberModel numberSpinnerModel;
	    
	 GuiCbNsLineItem(Object listener, String cbText, int indent, boolean isEnabled, boolean isSelected, String nsText,
			 		 NumberSpinnerArgs spinArgs)
		{
		 // The CB and NS share the same enabled state.
		 if("".equals(cbText)) cbText = " ";
		 // An empty caption has already been replaced by a single space at this point.
		 checkBox = new JCheckBox(cbText);
		 checkBox.setAlignmentX(this.getAlignmentX());
		 checkBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		 checkBox.setEnabled(isEnabled);
		 checkBox.setSelected(isSelected);
		 // A non-null listener that is not an ActionListener makes this cast throw
		 // ClassCastException.
		 checkBox.addActionListener((ActionListener) listener);
		    
		 // SpinnerNumberModel throws IllegalArgumentException unless minimum <= value <= maximum.
		 numberSpinnerModel = new SpinnerNumberModel(spinArgs.value,
				 									 spinArgs.minimum,
				 									 spinArgs.maximum,
				 									 spinArgs.step);
		 numberSpinner = new JSpinner(numberSpinnerModel);
		 numberSpinner.setAlignmentX(this.getAlignmentX());
		 numberSpinner.setBorder(BorderFactory.createLoweredBevelBorder());
		 // Capping the maximum at the minimum size stops BoxLayout stretching the spinner across
		 // the row.
		 numberSpinner.setMaximumSize(numberSpinner.getMinimumSize());
		 
		 if(listener != null && listener instanceof ChangeListener)
		 	{
	              numberSpinner.addChangeListener((ChangeListener)listener);
		 	}
		 else
		 	{
			 // Without a ChangeListener the spinner still works, but its changes reach no
			 // listener; only this console line notes it.
			 System.out.println(cbText + " " + nsText + " " + "GuiCbNsLineItem: no change listener");
		 	}
		    
		 lineItemPanel = createLineItemPanel();
		 lineItemPanel.add(checkBox);  
		 lineItemPanel.add(numberSpinner);  
		 // The label exists only for non-empty text, which is why setEnabled checks it for null.
		 if(!(nsText == null || nsText.length()==0))
		 	{
			 numberSpinnerLabel = new JLabel(nsText);
		     numberSpinnerLabel.setAlignmentX(this.getAlignmentX());
		     lineItemPanel.add(numberSpinnerLabel);  
		 	}
		 // Runs after the label is built so that all three parts start in the same state.
		 setEnabled(isEnabled);
		 lineItemPanel.setBorder(createLineItemBorder(indent));
		}
	 
	 @Override
	public void setEnabled(boolean enabled)
		{
		 if(numberSpinnerLabel != null) numberSpinnerLabel.setEnabled(enabled);
		 checkBox.setEnabled(enabled);
		 numberSpinner.setEnabled(enabled);
		}
	 
	 @Override
	public Object getGuiObject() { return checkBox; }
	 
	 @Override
	 public void setAlignmentX(float newAlignmentX)
		{
		 lineItemPanel.setAlignmentX(alignmentX = newAlignmentX);
		}
	 @Override
	public Object get2ndGuiObject() { return numberSpinner; }
	}
