import java.math.BigInteger;
import java.util.Collections;
import java.util.Random;

public class DealCode {
	/**
	 * Base 36 matches the characters that are generated and the set findFirstBadChar accepts.
	 */
	protected static int codeBase = 36;			// we work in base 36 for standard alphanumeric
	
	protected String manualString;
	protected String dealString;
	protected int deckSize = 52; 
	/**
	 * 58 is the digit count for the 52-card default: 52^52 needs 58 base-36 digits.
	 */
	protected int dealCodeSize = 58;
	
	
	//****
	// The first constructor expects an alphanumeric string.
	// This will create a dealCode object that will generate a 'deal string' that 
	// contains all the data necessary to deal out a deck of playing cards.
	//****
	public DealCode( String code ) {
		setNewDealCode(code);
		}

	
	public DealCode( String code, int deckSize ) {
		// The deck size is set first so the code is built at the matching length. The one-argument
		// constructor keeps 52.
		setDeckSize(deckSize);
		setNewDealCode(code);
		}
	
	
	public DealCode( int deckSize ) {
		setDeckSize(deckSize);
		setNewDealCode(null);
	}
	
	
	public String getDealCode() { return dealString; }
	public String getManualCode() { return manualString; }
	public void setDealCode(String code) { setNewDealCode(code); }
	
	
	//****
	// this routine HAS to get run when any of our critical parameters change, such
	// as the deck size and the deal-code entry string.  It basically recalcs the 
	// raw deal string.
	//****
	protected boolean setNewDealCode( String inCode ) {
		// A null code passes this check and leads to a random code further down.
		if( findFirstBadChar(inCode)>=0 ) {
			BwServices.trace("DealCode.setNewDealCode() bad char in deal code!");
			return(false);
		}
		if( dealCodeSize <1 ) { 
			BwServices.trace("DealCode.setNewDealCode: no deal code size!");
			return false;
		}
		// Stored in lower case, the same as generated codes.
		if( inCode != null && !inCode.isEmpty() ) inCode = inCode.toLowerCase();
		
		manualString = inCode;
		dealString = inCode;
		
		if( inCode!=null && !inCode.isEmpty() ) { // attempt to use their code-
			// Short input is repeated, then cut to length. For example, "ab" at size 5 becomes
			// "ababa".
			while( dealString.length()< dealCodeSize ) {
				dealString = dealString + inCode;
				}
			dealString = dealString.substring(0, dealCodeSize);
		}
		else {
			dealString = genDealCodeString( dealCodeSize );
		}

		return true;
	}

	
	//****
	// Generate a random set of DEALCODE characters.  This string can also be used as a manual string.
	//****
	protected static String genDealCodeString(int dealCodeSize) {
		String dealString = "";
		char c=0;
		Random rand = new Random();
		for( int i=0; i<dealCodeSize; i++ ) {
			c = (char)rand.nextInt(DealCode.codeBase);
			if( c<10) c += 0x30; else c+= 0x57;
			dealString = dealString + c;
		}
		return dealString;
	}


	//****
	// We need to determine how many letters are in the deal code: enough base-36
	// digits to hold deckSize to the power of deckSize.
	//**** 
	public void setDeckSize(int newSize) {
		// Zero is rejected and leaves the previous size and code length in place.
		if( newSize==0 ) {
			BwServices.trace("setDeckSize to zero - failure"); 
			return;
			}
		deckSize = newSize;
		BigInteger cards = BigInteger.valueOf(deckSize);
		BigInteger number = cards.pow(deckSize);
		BigInteger base = BigInteger.valueOf(DealCode.codeBase);
		
		dealCodeSize = 0;
		// Counts the base-36 digits of deckSize^deckSize. For example, deckSize 2 gives 4, which
		// is below 36, so no division runs and the final step makes it 1 digit.
		while( number.compareTo(base)>-1 ) {
			number = number.divide(base);
			dealCodeSize++;
					}
		if( number.intValue() > 0 ) dealCodeSize++; 
		
		BwServices.trace("New dealCodeSize=" + dealCodeSize);
		
		// The code length may have changed, so the string is rebuilt, reusing any manual code.
		setNewDealCode(manualString);
				}

	
	// ****
	// static function to tell people how many characters they will need to fill for a given
	// deck size.
	// ****
	public static int getCodeDigitsNeeded(int deckSize) {
		// The throwaway instance also generates a random string, which is discarded.
		DealCode dc = new DealCode(null, deckSize);
		return dc.dealCodeSize;
		}
	
	
	//****
	// This method will scramble the deck based on the deal code string.
	//****
	public boolean shuffleDeck(BwDeck deck) {
		if( dealString==null || dealString.isEmpty() ) {
			BwServices.trace("shuffleDeck: haven't got a deal code");
			return( false );
			}
		if( deck.size() != deckSize ) {
			BwServices.trace("shuffleDeck: Wrong deck size: " + deck.size());
			return( false );
			}
		
		// The code is read as one base-36 number and consumed as base-deckSize digits, least
		// significant first. Each digit swaps position i with (i+digit) mod deckSize. The same
		// code always gives the same order.
		BigInteger number = new BigInteger(dealString, codeBase);
		BigInteger base = new BigInteger(Integer.toString(deckSize));
		int digit = 0;
		int i = 0, j = 0;
			
		while( number.compareTo(BigInteger.ZERO)>0 ) {   // only works with positive integers, which is what we expect-
			digit = number.mod(base).intValue();
			number = number.divide(base);
			j = i+digit;
			// digit < deckSize, so one subtraction is enough to wrap.
			if( j>=deckSize ) j -= deckSize;
			Collections.swap(deck, i, j);
			if( ++i==deckSize )	break;			
		}
		deck.orderDeckIndexes();
		return true;
	}

	
	//****
	// This routine examines the entire string provided as a Deal Code and makes sure
	// only allowable characters are included.  -1 is returned if all good,
	// else the offset of the first bad character is returned.
	//****
	public static int findFirstBadChar( String in ) {
		char c[] = new char[2];
		if( in==null ) return(-1);
		in = in.toUpperCase();
		for( int i=0; i<in.length(); i++ ) {
			in.getChars(i, i+1, c, 0);
			if( (c[0]<'0' || c[0]>'9') && (c[0]<'A' || c[0]>'Z') ) return(i);
		}
		return(-1);
	}
}
