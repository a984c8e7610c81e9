/**
 * Holds a card's rank and suit numbers for the getters; only the enum constructor also stores rank
 * and suit, otherwise they stay null.
 */
public class Card {
	BwDealer.Rank rank;
	BwDealer.Suit suit;
	private int rankNumber;
	private int suitNumber;
	
	Card(BwDealer.Rank rank, BwDealer.Suit suit) {
		this.rankNumber = rank.rank();
		this.suitNumber = suit.ordinal();
		this.rank = rank.clone();
		this.suit = suit;
	}
	
	public Card(int r, int s) {
		this.rankNumber = r;
		this.suitNumber = s;
	}
	public int getRank() {return rankNumber;}
	public int getSuit() {return suitNumber;}
}
