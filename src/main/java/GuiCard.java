/*
 * Represents one card as a JLabel that shows the deck's back image until flipped and the face
 * image afterwards. It records the stack it sits on, its index in that stack and its index in the
 * whole deck. Each icon change goes through setMySize, which keeps the label at the icon's
 * preferred size and collects every distinct requested size in the shared cardSizes list.
 */
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GuiCard extends JLabel {

	/**
	 * Shared by all cards; it grows by one entry for each requested size not seen before and is
	 * never emptied here.
	 */
	static ArrayList<Dimension> cardSizes = new ArrayList<Dimension>();

	private BwDeck deck;
	private	ImageIcon faceImage;
	private Card card;
	private	boolean isFaceUp;
	private GuiCardStack stack;
	private	int stackIndex;
	private	int deckIndex;
	private Dimension cardSize;

	public GuiCard(ImageIcon image, Card card, BwDeck deck, int dIndex) {
		super(deck.getBackImage());
		initGuiCard(image, card, deck, dIndex);
	}

	private void initGuiCard(
			ImageIcon faceImage,
			Card card,
			BwDeck deck,
			int dIndex ) {  // INDEX OF CARD IN ENTIRE DECK

		this.deck = deck;
		this.faceImage = faceImage;
		this.deckIndex = dIndex;
		this.card = card;

		this.setIcon(deck.getBackImage()); // face down until flipped

		setMySize(this.getPreferredSize());

		isFaceUp = false;
	}

	public void setMySize(Dimension newSize) {
		boolean found = false;
		boolean pFound = false;
		Dimension pSize = this.getPreferredSize();
		// remember the size if an equal value isnt found
		for (Iterator<Dimension> it = cardSizes.iterator(); it.hasNext();) {
			Dimension size = it.next();
			if ( size.equals(newSize) ) {
				found = true;
				break;
			}
		}
		String s = "";
		if (found == false) {
			cardSizes.add(newSize);
			s = "---";
		}
		// The label always ends at the preferred size: a preferred size of 71x96 and a request of
		// 80x100 log a trace and keep 71x96.
		if (!newSize.equals(pSize)) {
			BwServices.trace(s + " GuiCard.setMySize() newSize != preferredSize!");
			super.setSize(pSize);
		} else {
			super.setSize(newSize);
		}
		// Cached for getCardSize once the actual size is applied.
		cardSize = getSize();
	}

	public void resetImages(ImageIcon newFace) {
		faceImage = newFace;
		// Keeps the shown icon in step with the face state, so a new face image appears only when
		// the card is face up.
		if (isFaceUp) { this.setIcon(faceImage); }
		else { this.setIcon(deck.getBackImage()); }
		this.setMySize(this.getPreferredSize());
	}

	public void setDeckIndex(int newIndex) {
		this.deckIndex = newIndex;
	}

	public int getDeckIndex() {
		return this.deckIndex;
	}

	public boolean isFaceUp() { return this.isFaceUp; }

	public void flip() {
		// Each call toggles the face, so two calls restore the original face and icon.
		isFaceUp = (isFaceUp?false:true);

		if (isFaceUp) { this.setIcon(faceImage); }
		else { this.setIcon(deck.getBackImage()); }
		this.setMySize(this.getPreferredSize());
	}

	public ImageIcon getFaceImage() {
		return this.faceImage;
	}
	public Dimension getFaceImageSize() {
		return new Dimension();
	}
	protected Dimension getCardSize() {
		return this.cardSize;
	}

	public int getRank() { return card.getRank();	}
	public int getSuit() { return card.getSuit(); }

	public GuiCardStack getCardStack() {
		return this.stack;
	}
	public int getStackIndex() {
		return this.stackIndex;
	}
	public void setCardStack(GuiCardStack stack, int index) {
		this.stack = stack;
		this.stackIndex = index;
	}
	public void clearCardStack() { this.stack = null; this.stackIndex = 99; };


	@Override
	public String toString() {

		String s = "GuiCard: rank=" + card.getRank() + ", suit=" + card.getSuit();

		// the card may not be on a stack
		if (stack != null) { s += " stack: "+stack.row()+", "+stack.col(); }
		s += " dIndex: " + this.deckIndex;
		s += " size: " + this.getSize().width + ", " + this.getSize().height;

		return s;
	}
}
