/*
 * Keeps an ordered pile of GuiCard components on a JLayeredPane, each card offset from the stack's
 * top-left by its list position times the horizontal and vertical spacers. The card list and each
 * card's back-reference (set through setCardStack) are kept apart from pane membership. A move can
 * therefore detach a card's data while the card stays on screen, while a dismissal removes both.
 * An outline card with rank 0 and suit 0 marks the empty spot and is addressed by the reserved
 * index 99 rather than by a list position. moveTo and resizeImages lay every card out again from
 * the current list order.
 */
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

public class GuiCardStack implements MoveToInterface
	{
	 /**
	  * getCard and getTopCardIndex treat this value as the outline card, so it must differ from
	  * every real list position.
	  */
	 public static final int OUTLINE_CARD_INDEX = 99;	
	 /**
	  * Bottom card first; a card's list position is both its layout slot and the index given to
	  * setCardStack when it was added.
	  */
	 private ArrayList<GuiCard> cards;
	 private GuiCard outlineCard;
	 private JLayeredPane pane;
	 private BwDeck deck;
	 /**
	  * x,y is the top-left of slot 0 and of the outline card; row and col are only reported back
	  * and take no part in layout here.
	  */
	 private int row,col,x,y,horzSpacer,vertSpacer;
	 private boolean useOutlineImage, isVisible;

	 public GuiCardStack(JLayeredPane pane, int x, int y, int row, int col, int horzSpacer, int vertSpacer, BwDeck deck)
		{
		 cards = new ArrayList<GuiCard>();
		 useOutlineImage = true;
		 isVisible = true;
		 this.pane = pane;
		 this.deck = deck;
		 this.x = x;
		 this.y = y;
		 this.row = row;
		 this.col = col;
	 	 this.horzSpacer = horzSpacer;
	 	 this.vertSpacer = vertSpacer;
		 // outlineCard is still null in a fresh object, so every new stack builds its outline card
		 // here and puts it on the pane.
		 if(outlineCard == null) createSetOutlineCard();
		}

	 /**
	  * Replaces any existing outline card: the old component is taken off the pane first, then a
	  * new rank-0, suit-0 card is placed at x,y, flipped and added to the default layer.
	  */
	 protected void createSetOutlineCard()
	 	{
		 boolean isFlipped = true;
		 if(outlineCard != null)
		 	{
			 isFlipped = outlineCard.isFaceUp();
			 pane.remove(outlineCard);
		 	}
		 outlineCard = new GuiCard(deck.getOutlineImage(),new Card(0,0),deck,OUTLINE_CARD_INDEX);
		 outlineCard.setCardStack(this,OUTLINE_CARD_INDEX);
		 outlineCard.setLocation(x,y);
		 outlineCard.flip();
		 pane.add(outlineCard, JLayeredPane.DEFAULT_LAYER);
	 	}

	 public int row()  { return row; }
	 public int col()  { return col; }
	 public int leftX() { return x; }
	 public int topY()  { return y; }

	 public List<GuiCard> getCards()
		{
		 return cards;
		}
	 
	 public boolean usesOutlineImage() { return useOutlineImage; }

	 /**
	  * Touches the pane only when the setting actually changes, so repeating the current value
	  * neither removes nor adds the outline card again.
	  */
	 public void setUseOutlineImage(boolean useOutlineImage)
		{
		 if(useOutlineImage != this.useOutlineImage)
		 	{
			 if(this.useOutlineImage)
	 	 		{
				 pane.remove(outlineCard);
			 	}
			 else
			 	{
				 pane.add(outlineCard, JLayeredPane.DEFAULT_LAYER);
			 	}
		  	 this.useOutlineImage = useOutlineImage;
		 	}
		}
	 
	 /**
	  * Reloads every icon from the deck, then lays the stack out at the given top-left. A card
	  * whose deck index is not below deck.size() gets the outline image. s collects each card
	  * visited, so if a step throws, the trace shows how far the loop got. The exception is
	  * printed rather than rethrown, and moveTo still runs.
	  */
	 public void resizeImages(int x, int y)
	 	{
		 outlineCard.setIcon(deck.getOutlineImage());
		 outlineCard.setMySize(outlineCard.getPreferredSize());
		 int index = 0;
		 String s = "GuiCardStack.resizeImages() stack: " + this.toString();
		 try
		 	{
			 for(GuiCard card : cards)
			 	{
				 s += " card: " + index + " " + card.toString();
				 if(card.getDeckIndex() < deck.size())
				 	{
					 card.setIcon(deck.get(card.getDeckIndex()).getIcon());
				 	}
				 else
				 	{
					 card.setIcon(deck.getOutlineImage());
				 	}
				 card.setMySize(card.getPreferredSize());
				 index++;
			 	}
		 	}
		 catch(Exception e)
		 	{
			 BwServices.trace(s);
			 e.printStackTrace();
		 	}
		 moveTo(x,y);
	 	}
	 
	 /**
	  * The location is taken before the data is added, because getAddCardLocation reads the size
	  * before the card joins. With 3 cards, y 100 and vertSpacer 20, the card lands at y 160.
	  * moveToFront keeps it drawn above the cards beneath it.
	  */
	 public void addCard(GuiCard card)
		{
		 Point p = getAddCardLocation();
		 card.setLocation(p.x,p.y);
		 addCardData(card);
		 pane.remove(card); // There should not be one, but just in case...
		 pane.add(card, JLayeredPane.DEFAULT_LAYER);
		 pane.moveToFront(card);
		}

	 // Index of the last face-down card before the first face-up one, -1 if none
	 protected int getTopDownCardIndex()
	 	{
		 // With face-down, face-down, face-up, the loop counts two cards before breaking and
		 // returns 1; cards after the first face-up one are never examined.
		 int index = -1;
		 for(GuiCard card : cards)
		 	{
			 if(card.isFaceUp())
			 	{
				 break;
			 	}
			 else
			 	{
				 index++;
			 	}
		 	}
		 return index;		 
	 	}

	 /**
	  * Refuses a card with rank 0 and suit 0, as the outline card is built, and prints a trace and
	  * a stack trace instead. Otherwise it appends the card and gives it its new position, size
	  * minus one.
	  */
	 public void addCardData(GuiCard card)
		{
		 if(card.getRank() == 0 && card.getSuit() == 0)
			{
			 BwServices.trace("GuiCardStack.addCardData() Cannot add outline card!");
 			 Exception e = new Exception();
			 e.printStackTrace();
			 return;
			}
		 cards.add(card);
		 card.setCardStack(this,cards.size()-1);
		} 

	 /**
	  * Slot for the next card, position size(); an empty stack gives x,y itself.
	  */
	 public Point getAddCardLocation()
		{
		 int cc = cards.size();
		 return new Point(x+cc*horzSpacer,y+cc*vertSpacer);
		} 

	 /**
	  * Slot of the current top card, position size()-1; an empty stack falls back to x,y rather
	  * than a negative slot.
	  */
	 public Point getRemoveCardLocation()
		{
		 if(cards.size() == 0) return new Point(x,y);
		 int cc = cards.size()-1;
		 return new Point(x+cc*horzSpacer,y+cc*vertSpacer);
		} 

	 /**
	  * The card leaves the list but stays on the pane, raised to the front so it draws above the
	  * other cards while it travels.
	  */
	 public void removeCardToFront(GuiCard card)
		{
		 removeCardData(card); // for a card that is being moved
		 pane.moveToFront(card);
		}

	 public void removeCard(GuiCard card)
		{
		 removeCardData(card); // for a card that is being dismissed
		 pane.remove(card);
		}

	 /**
	  * Clears the card's back-reference before dropping it from the list; the remaining cards keep
	  * the index they were given when added.
	  */
	 public void removeCardData(GuiCard card)
		{
		 card.clearCardStack();
		 cards.remove(card);
		}

	 public void removeCardDataToFront(GuiCard card)
		{
		 removeCardData(card); // for a card that is being moved
		 pane.moveToFront(card);
		}

	 /**
	  * Dismisses every card and takes the outline card off the pane too, leaving the list empty.
	  */
	 public void removeAll()
		{
		 // removeCard changes the list, so iterate over a copy
		 for(GuiCard card : new ArrayList<GuiCard>(cards))
		 	{
			 removeCard(card);
		 	}
		 pane.remove(outlineCard);
		}
	 
	 /**
	  * Acts only on a change; the outline card is touched only while it is in use.
	  */
	 public void setVisible(boolean visible)
		{
		 if(isVisible != visible)
			{
			 isVisible = visible;
			 if(useOutlineImage) outlineCard.setVisible(isVisible);
		 	for(GuiCard card : cards)
		 		{
		 		 card.setVisible(isVisible);
		 		}
			}
		}

	 public boolean isVisible() { return isVisible; }

	 /**
	  * Takes all components off the pane and clears the list, but unlike removeAll leaves each
	  * card's stack reference as it was.
	  */
	 public void empty()
		{
		 for(GuiCard card : cards) pane.remove(card);
		 pane.remove(outlineCard);
		 cards.clear();
		}
	 
	 /**
	  * On an empty stack, get(-1) throws IndexOutOfBoundsException.
	  */
	 public void flipTopCard() { cards.get(cards.size()-1).flip(); }

	 public void flipAll()
	 	{
		 for(GuiCard card : cards)
		 	{
			 card.flip();
		 	}
	 	}
	 
	 public int size() { return cards.size(); }
 
	 /**
	  * Index 99 yields the outline card, or null when the outline is not in use; any other index
	  * is a list position, and one past the end is traced before get is called.
	  */
	 public GuiCard getCard(int index)
		{
		 if(index == OUTLINE_CARD_INDEX)
			{
			 if(useOutlineImage)
				{
				 return outlineCard;
				}
			 else
				{
				 return null;
				}
			}
		 if(index > cards.size()-1)
		 	{
			 BwServices.trace("getCard: " + row + "," + col + " (" + index + "), " + "stacksize = " + cards.size());
		 	}
		 return cards.get(index);
		} 

	 /**
	  * On an empty stack, returns the outline card if it is in use and null otherwise, so callers
	  * must allow for null.
	  */
	 public GuiCard getTopCard()
	 	{
	     if(cards.size() == 0)
			{
			 if(useOutlineImage)
				{
	    		 return outlineCard;
				}
	    	 else
	    		{
				 return null;	 
	    		}
			}
		 else return cards.get(cards.size()-1);
	 	}

	 /**
	  * An empty stack reports the outline index 99 instead of -1, matching getCard.
	  */
	 public int getTopCardIndex()
	 	{
	     if(cards.size() == 0)
			{
			 return OUTLINE_CARD_INDEX;
			}
		 else return cards.size()-1;
	 	} 

	 public int getAddCardIndex()
	 	{
		 return cards.size();
	 	} 

	 /**
	  * Reads the top card's actual screen position rather than computing its slot.
	  */
	 public Point getTopCardLocation()
	 	{
		 if(cards.size() == 0) return new Point(x,y);
		 else return new Point(getTopCard().getX(),getTopCard().getY());
	 	}

	 public String toString()
 	 	{
	 	 return "GuiCardStack: row,col: " + row + ", " + col + " x,y: " + x + ", " + y + " cards: " + cards.size();
 	 	}

	 /**
	  * Card i goes to newx plus i times horzSpacer and newy plus i times vertSpacer; with newy 50
	  * and vertSpacer 20, the third card (i 2) lands at y 90. x and y are stored last, so later
	  * adds use the new origin.
	  */
	 public void moveTo(int newx, int newy)
		{
		 outlineCard.setLocation(newx,newy);
		 int i = 0;
		 for(GuiCard card : cards)
		 	{
			 card.setLocation(newx+(horzSpacer*i),newy+(vertSpacer*i));
			 card.setMySize(card.getPreferredSize());
			 i++;
		 	}
		 x = newx;
		 y = newy;
		}
	}
