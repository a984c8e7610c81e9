/*
 * Builds the shared rank table, loads a full-size image for every suit and rank, and assembles
 * decks for a GameType. The rank list is static and built once, while imageArray is rebuilt on
 * every construction and is where BwDeck reads originals when it rescales. createDeckFromGameType
 * keeps only the first suits() suits and filters ranks by the game's highest numbered rank,
 * royals, and its wild, free and joker counts. The static cardScale ties initDeck to the scale
 * createCardImage loads at.
 */
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class BwDealer {

	/*
	 * Builds the rank list, the card images, and decks of cards for a GameType.
	*/

	public class Rank {
		private int rank; private String shortName, fullName;
		public Rank(int rank, String shortName, String fullName) {
			this.rank = rank;
			this.shortName = shortName;
			this.fullName = fullName;
		}
		public Rank clone() { return new Rank(rank, shortName, fullName); }
		public int rank() { return rank; }
		public void setRank(int rank) { this.rank = rank; }
		public String shortName() { return shortName; }
		public void setShortName(String shortName) { this.shortName = shortName; }
		public String fullName() { return fullName; }
		public void setFullName(String fullName) { this.fullName = fullName; }
	}
	/**
	 * toString gives the lowercase word used in image file names, and ordinal() is the suit index
	 * stored in CardImage lookups.
	 */
	public enum Suit { // LATER - translate & move to GameType
		CLUBS, DIAMONDS, HEARTS, SPADES, OCEANS;
		public String toString() {
			switch (this) {
				case CLUBS: return "clubs";
				case DIAMONDS: return "diamonds";
				case HEARTS: return "hearts";
				case OCEANS: return "oceans"; 
				default: return "spades";
			}
		}
	}
	/**
	 * Shared by every instance; createDeckFromGameType passes the current value back to initDeck,
	 * so there it keeps its value.
	 */
	private static float cardScale = 1.0f;
	private static ArrayList<CardImage> imageArray;

	private static final String BACK_IMAGE_FILE = "back-blue-75-1.png";
	private static final String OUTLINE_IMAGE_FILE = "border-green.png";
	private static final String SUIT_RANK_DIVIDER = "-";
	private static final String CARD_FILE_SUFFIX = "-75.png";
	
	/**
	 * Sentinel ranks above LAST_RANK that key the back and outline images in imageArray, always
	 * with suit 0.
	 */
	public static final int BACK_RANK = 1000;
	public static final int OUTLINE_RANK = 1001;

	public static final int SUITS = 5;
	public static final int NUMBERED_RANKS = 15;

	public static final int ROYAL_RANKS = 3;
	public static final int WILD_RANKS = 1; public static final int SPIN_RANKS = 1;
	/**
	 * Rank values have gaps: numbered 1 to 15, royals 21 to 23, wild 25, free 26 and joker 31.
	 */
	public static final int FIRST_RANK = 1; public static final int JACK_RANK = 21;
	public static final int KING_RANK = 23;
	public static final int FIRST_WILD_RANK = 25;
	public static final int FIRST_SPIN_RANK = 31;
	/**
	 * The joker rank is last: createCardImage names its file differently and initImageArray stops
	 * each suit there.
	 */
	public static final int LAST_RANK = FIRST_SPIN_RANK;

	class RanksArray extends ArrayList<Rank> {
		private static final long serialVersionUID = 18010118L; // Assigned to avoid warning
	}

	// Static so the rank list is only built once
	private static RanksArray ranks; 

	//CONSTRUCTOR
	
	public BwDealer() throws IOException {
		init();
	}
	/**
	 * Ranks are added in ascending order, which getRanksArrayDescending relies on when it reverses
	 * the list.
	 */
	private void init() {
		if (ranks == null) {
			ranks = new RanksArray();
			ranks.add(new Rank(FIRST_RANK,"a","ace"));
			ranks.add(new Rank(2,"2","two"));
			ranks.add(new Rank(3,"3","three"));
			ranks.add(new Rank(4,"4","four"));
			ranks.add(new Rank(5,"5","five"));
			ranks.add(new Rank(6,"6","six"));
			ranks.add(new Rank(7,"7","seven"));
			ranks.add(new Rank(8,"8","eight"));
			ranks.add(new Rank(9,"9","nine"));
			ranks.add(new Rank(10,"10","ten"));
			ranks.add(new Rank(11,"11","eleven"));
			ranks.add(new Rank(12,"12","twelve"));
			ranks.add(new Rank(13,"13","thirteen"));
			ranks.add(new Rank(14,"14","fourteen"));
			ranks.add(new Rank(15,"15","fifteen"));
			ranks.add(new Rank(JACK_RANK,"j","jack"));
			ranks.add(new Rank(JACK_RANK+1,"q","queen"));
			ranks.add(new Rank(KING_RANK,"k","king"));
			ranks.add(new Rank(FIRST_WILD_RANK,"w","wild"));
			ranks.add(new Rank(FIRST_WILD_RANK+1,"f","free"));
			ranks.add(new Rank(FIRST_SPIN_RANK,"j","joker"));
		}
		initImageArray(); 
	}
	public static Rank[] getRanksArray() {
		return ranks.toArray(new Rank[ranks.size()]);
	}	
	public static Rank[] getRanksArrayDescending() {
		// ArrayList.clone is shallow, so the reversed array holds the same Rank objects as the
		// shared list.
		RanksArray rac = (RanksArray) ranks.clone();
		Collections.reverse(rac);
		return rac.toArray(new Rank[rac.size()]);
	}
	/**
	 * A 2 of hearts maps to "hearts-2-75.png"; a joker maps to "joker-1-75.png" whatever the suit.
	 */
	public Image createCardImage(Rank rank, Suit suit){
		String fileStr;
		if (rank.rank() < LAST_RANK)
			fileStr = suit.toString() + SUIT_RANK_DIVIDER + rank.shortName() + CARD_FILE_SUFFIX;
		else { // LATER - get more elegant
			fileStr = rank.fullName() + SUIT_RANK_DIVIDER + "1" + CARD_FILE_SUFFIX;
		}
		return (BwServices.getImageScaled(BwServices.Dir.CARDS, fileStr, cardScale));
	}
	public GuiCard createGuiCard(Rank rank, Suit suit, BwDeck deck, int deckIndex) {
		Image image = createCardImage(rank, suit);
		// Falls back to the unscaled original, which is itself the outline when that face was
		// never loaded.
		if (image == null) image = getOriginalCardImage(rank.rank(), suit.ordinal()).getImage(); // a missing face
		ImageIcon icon = new ImageIcon(image); // Converted to ImageIcon here
		GuiCard card = new GuiCard(icon, new Card(rank, suit), deck, deckIndex);
		return card;
	}
	private void initDeck(BwDeck deck, float percent) {
		cardScale = percent;
		Image image = BwServices.getImageScaled(BwServices.Dir.CARDS, BACK_IMAGE_FILE, cardScale);
		deck.setBackImage(new ImageIcon(image));
		image = BwServices.getImageScaled(BwServices.Dir.CARDS, OUTLINE_IMAGE_FILE, cardScale);
		deck.setOutlineImage(new ImageIcon(image));
	}
	/**
	 * A null image makes the ImageIcon constructor throw NullPointerException; the card is
	 * reported and left out of imageArray.
	 */
	private void initImageArray() {
		// Do not scale this, it's the full-size!
		imageArray = new ArrayList<CardImage>();
		ImageIcon imageIcon = null;
		for (Suit suit : Suit.values()) {
			for (Rank rank : ranks) {
				try {
					imageIcon = new ImageIcon(createCardImage(rank, suit));
					imageArray.add(new CardImage(imageIcon, rank, suit));
				} catch (NullPointerException e) {
					BwServices.serviceBox(BwServices.getParentFrame(), "BwDealer.initImageArray()", 
						" missing card! " + rank.fullName() +" "+ suit
					);
				}
				// The joker is the last rank, so this ends the suit's ranks once the joker image
				// is tried.
				if (rank.rank() == LAST_RANK) break; // end of inner loop, go to next suit
			}
		}
		// Create a couple of 1/"card" array entries for the overall deck stuff
		imageIcon = new ImageIcon(BwServices.getImage(BwServices.Dir.CARDS, BACK_IMAGE_FILE));
		// Back and outline are stored full size, keyed by their sentinel ranks and suit 0.
		imageArray.add(new CardImage(imageIcon, BACK_RANK, 0));
		imageIcon = new ImageIcon(BwServices.getImage(BwServices.Dir.CARDS, OUTLINE_IMAGE_FILE));
		imageArray.add(new CardImage(imageIcon, OUTLINE_RANK, 0));	
	}
	/**
	 * Linear search; a missing entry returns the outline image, and if the outline is missing too
	 * the recursive call returns null.
	 */
	public static ImageIcon getOriginalCardImage(int rank, int suit) {
		for (CardImage card : imageArray) {
			if (card.getRank() == rank && card.getSuit() == suit)
				return card.getImageIcon();
		}
		if (rank != OUTLINE_RANK) return getOriginalCardImage(OUTLINE_RANK, 0); // a missing card face shows the outline
		return null;
	}
	/**
	 * deckIndex counts cards in the order they are added. Wild and free cards are added once per
	 * included suit when their count is above zero, and jokers are added count times, all as
	 * clubs.
	 */
	public BwDeck createDeckFromGameType(GameType gt) {
		BwDeck deck = new BwDeck();
		initDeck(deck, cardScale);
		int deckIndex = 0;
		int suiti = 0;
		for (Suit suit : Suit.values()) {
			// Suits follow enum order, so a 4-suit game uses clubs through spades and skips
			// oceans.
			if (suiti++ >= gt.suits()) break; 
			for (Rank rank : ranks) {
				int r = rank.rank();
				if (r <= gt.highestNumberedRank())
					deck.add(createGuiCard(rank, suit, deck, deckIndex++));
				else if (gt.hasRoyals() && r >= JACK_RANK && r <= KING_RANK) 
					deck.add(createGuiCard(rank, suit, deck, deckIndex++));
				else if (r == FIRST_WILD_RANK) {
					if (gt.wilds.getCount() > 0)
						deck.add(createGuiCard(rank, suit, deck, deckIndex++));
				} else if (r == FIRST_WILD_RANK + 1) {
					if (gt.frees.getCount() > 0)
						deck.add(createGuiCard(rank, suit, deck, deckIndex++));
				} else if (suit == Suit.CLUBS && r == FIRST_SPIN_RANK) {
					if (gt.jokers.getCount() > 0)
						for (int i = 0; i < gt.jokers.getCount(); i++)
							deck.add(createGuiCard(rank, Suit.CLUBS, deck, deckIndex++));
				} else continue;
			}
		}
		return deck;
	}
}
