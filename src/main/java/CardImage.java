import javax.swing.ImageIcon;

//****
//* This class is the card data; which consists of the rank, suit, and an imageIcon.
//****
public class CardImage {
	protected int	rank;
	protected int 	suit;
	protected ImageIcon imageIcon = null;
	
	public CardImage( ImageIcon image, int rank, int suit ) {
		this.rank = rank;
		this.suit = suit;
		// A new icon wraps the image, so each CardImage holds its own ImageIcon object.
		imageIcon = new ImageIcon( image.getImage() );
		}
		
	public CardImage( ImageIcon imageIcon, BwDealer.Rank rank, BwDealer.Suit suit ) {
		this.rank = rank.rank();
		// The stored suit is the enum ordinal, so reordering the Suit constants changes saved
		// numbers.
		this.suit = suit.ordinal();
		this.imageIcon = new ImageIcon( imageIcon.getImage() );
		}
	
	public int 			getRank()		{ return( rank ); }
	public int 			getSuit()		{ return( suit ); }	
	public ImageIcon 	getImageIcon() 	{ return( imageIcon ); }
}
