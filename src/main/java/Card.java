public class Card {
	BwDealer.Rank rank;
	BwDealer.Suit suit;
	private int oldRank;
	private int oldSuit;
	
	Card(BwDealer.Rank rank, BwDealer.Suit suit) {
		this.oldRank = rank.rank();
		this.oldSuit = suit.ordinal();
		this.rank = rank.clone();
		this.suit = suit;
	}
	
	public Card(int r, int s) {
		this.oldRank = r;
		this.oldSuit = s;
	}
	public int getRank() {return oldRank;}
	public int getSuit() {return oldSuit;}
}
