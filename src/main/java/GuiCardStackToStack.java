/*
 * Animates the top card of one stack to the next free slot of another, using the inherited
 * GuiCardMove motion. run keeps the caller's listener in stackListener and detaches the card data
 * from the source. It then runs the parent with a Notifier built on this object.
 * notifyActionPerformed adds the card to the destination and reports the end.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

public class GuiCardStackToStack extends GuiCardMove implements NotifyInterface
	{
	 protected ActionListener stackListener;
	 protected GuiCardStack sourceStack, destStack;

	 public GuiCardStackToStack(JLayeredPane pane, int endEventId, GuiCard card,
			 					GuiCardStack sourceStack, GuiCardStack destStack)
		{
		 super(pane, endEventId, card, sourceStack.getRemoveCardLocation(), destStack.getAddCardLocation());
		 init(sourceStack,destStack);
		}

	 public GuiCardStackToStack(JLayeredPane pane, GuiCard card,
			 					GuiCardStack sourceStack, GuiCardStack destStack)
		{
		 super(pane, DEFAULT_END_ID, card, sourceStack.getRemoveCardLocation(), destStack.getAddCardLocation());
		 init(sourceStack,destStack);
		}
	 
	 protected void init(GuiCardStack sourceStack, GuiCardStack destStack)
		{
		 this.sourceStack = sourceStack;
		 this.destStack = destStack;
		}

	 @Override
	 public void run(ActionListener endListener)
		{
		 this.stackListener = endListener;

		 BwServices.trace("StackToStack.run() " + card.toString());
		 
		 // The card and both endpoints are read again here, replacing the values fixed at
		 // construction with the stacks' state when the move starts.
		 card = sourceStack.getTopCard();
		 startPoint.setLocation(sourceStack.getTopCardLocation());
		 endPoint.setLocation(destStack.getAddCardLocation());
		 sourceStack.removeCardDataToFront(card); // for a card that is being moved
		 Notifier notifier = new Notifier(this);
		 super.run(notifier);
		}
	 
	 @Override
	public void notifyActionPerformed(ActionEvent e)
	 	{
		 destStack.addCardData(card);
		 // Puts the caller's listener back into endListener so notifyEndListener reports to the
		 // listener given to run.
		 endListener = stackListener;
		 notifyEndListener();
	 	}
	}
