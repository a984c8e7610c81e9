/*
 * Builds a bordered Swing panel that edits one WildRank: a checkbox that turns wilds on, a count
 * shown either in an editable spinner or a read-only label, and one radio button per
 * WildRank.Dest. Each constructor adds its checkbox line and then calls init, which records the
 * rank and name and adds the destination buttons. setGuiFromWildRank loads a WildRank into the
 * widgets, and getWildRankFromGui builds a new WildRank from them. enableAccordingly reapplies the
 * enable rules against a GameType after the selections change.
 */
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class WildRankPanel extends GuiLineItemsPanel 
{
	/**
	 * Shared by every panel, so set it before constructing any panel; the checkbox line uses this
	 * indent and the destination buttons sit one level deeper.
	 */
	private static int startIndent = 0;
	
	private GuiCbRbLineItem cbRbLineItem = null;
	private GuiCbNsLineItem cbNsLineItem = null;

	private JCheckBox checkBox = null;
	private JLabel readBox = null;
	public  JSpinner numberSpinner = null;
	private NumberSpinnerArgs spinnerArgs = null;
	private JLabel rightLabel = null;
	
	/**
	 * Slots are indexed by Dest ordinal, which lets the destX accessors and getSelectedDest map
	 * array positions back to enum values.
	 */
	private GuiRadioButtonLineItem[] dests = new GuiRadioButtonLineItem[WildRank.Dest.values().length];
	
	private GuiLineItemsList allList = new GuiLineItemsList();
	private GuiLineItemsList destsList = new GuiLineItemsList();

	/**
	 * Rank and name are copied from the WildRank in init and passed unchanged into every WildRank
	 * that getWildRankFromGui builds.
	 */
	private int rank;
	WildRank.Name name;
	
	// this one for spinner list
    WildRankPanel(Object listener, WildRank wr, NumberSpinnerArgs nsargs, String cbText, String nsText, boolean cbSelected, 
    		WildRank.Dest destSelected)
    {
    	super(listener);
    	spinnerArgs = nsargs;
		cbNsLineItem = addCbNs(cbText, startIndent, true, cbSelected, nsText, spinnerArgs, allList);
		checkBox = cbNsLineItem.checkBox;
		numberSpinner = cbNsLineItem.numberSpinner;
		rightLabel = cbNsLineItem.numberSpinnerLabel;
		init(wr, destSelected);
    }
    
	// this one for read box list
    WildRankPanel(Object listener, WildRank wr, int nsValue, String cbText, String rbText, boolean cbSelected, WildRank.Dest destSelected)
    {
    	super(listener);
		String cardString = Integer.toString(nsValue);
		cbRbLineItem = addCbRb(cbText, startIndent, true, cbSelected, cardString, allList);
		checkBox = cbRbLineItem.checkBox;
		readBox = cbRbLineItem.readBox;
		rightLabel = cbRbLineItem.readBoxLabel;
		init(wr, destSelected);
    	
    }
    
    private void init(WildRank wr, WildRank.Dest destSelected)
    {
		rank = wr.getRank();
		name = wr.getName();
		
    	// add border
    	setBorder(BorderFactory.createEtchedBorder());
    	    	
		// add spinRank dest radio buttons
		for (WildRank.Dest dest : WildRank.Dest.values())
		{
			dests[dest.ordinal()] = addRadioButton(dest.toString(), startIndent+1, true, dest == destSelected, allList, destsList);
		}	    
		destsList.createSetButtonGroup();

    }
	    	
    /**
     * Only one of the two line items is set per panel, so a null read-box item means the spinner
     * constructor was used.
     */
    public boolean isSpinner () {
		return cbRbLineItem == null;
	}

	public boolean isReadBox () {
		return cbNsLineItem == null;
	}
	
	public int getCount()
	{
		if (isReadBox())
			return cbRbLineItem.getReadBoxValue(readBox);
		// Going through toString accepts whatever Number type the spinner model holds.
		return Integer.parseInt(numberSpinner.getModel().getValue().toString()); 
	}

	GuiLineItem titleLineItem() {
		if (cbRbLineItem != null) {
			return cbRbLineItem;
		}
		return cbNsLineItem;
	}

	public static int startIndent() { return startIndent; }
	public static void setStartIndent(int indent) { startIndent = indent; }
	
	public JCheckBox checkBox() { return checkBox; }
	public JLabel readBox() { return readBox; }
	public JSpinner numberSpinner() { return numberSpinner; }
	public JLabel rightLabel() { return rightLabel; }
	
	public GuiLineItemsList allList() { return allList; }
	public GuiLineItemsList destsList() { return destsList; }
	public GuiRadioButtonLineItem[] dests() { return dests; }
	public GuiRadioButtonLineItem destAny() { return dests[WildRank.Dest.ANY.ordinal()]; }
	public GuiRadioButtonLineItem destUpper() { return dests[WildRank.Dest.UPPER.ordinal()]; }
	public GuiRadioButtonLineItem destLower() { return dests[WildRank.Dest.LOWER.ordinal()]; }
	public GuiRadioButtonLineItem destHand() { return dests[WildRank.Dest.HAND.ordinal()]; }

	public WildRank.Dest getSelectedDest()
	{
		// The index advances in step with the ordinal order of dests; the method returns null if
		// no button is selected.
		int index = 0;
		for (GuiRadioButtonLineItem item : dests)
		{
			if (item.radioButton.isSelected())
				return WildRank.Dest.values()[index];
			else
				index ++;
		}
		return null;
	}
	
	// set up the gui components to reflect a WildRank
	public void setGuiFromWildRank(GameType gameType, WildRank wildRank)
	{
		boolean hasWilds = wildRank.getEnabled();
		checkBox.setSelected(hasWilds);
		if (readBox != null)
			readBox.setText(" " + wildRank.getCountWhenEnabled() + " ");
		else
			numberSpinner.setModel(new SpinnerNumberModel(
					wildRank.getCountWhenEnabled(), 
					WildRank.MIN_COUNT, WildRank.MAX_COUNT, 1));
		
		dests[wildRank.getDest().ordinal()].radioButton.setSelected(true);
		
		// Example: with 3 free hand slots, a count of 5 and dest UPPER, the hand button is
		// disabled because the wilds would not fit in the hand.
		if (hasWilds 
				&& wildRank.getDest() != WildRank.Dest.HAND
				&& wildRank.getCount() > gameType.handSlotsAvailable())
		{
			destHand().setEnabled(false);
		}
		// Example: in a 4-suit game with a count of 6, every destination except HAND is disabled.
		if ( hasWilds 
			&& wildRank.getCount() != gameType.suits() )
		{
			if (!gameType.hand())
				BwServices.trace("setGuiFromWildRank: non-std spinRank count and no hand!");
			// enforce this spinRank does not allow dest upper, lower, any (must be hand)	
			destsList.setEnabledAll(false);
			destHand().setEnabled(true);
		}
		
		// if the game has no hand then a hand dest falls back to any
		if (!gameType.hand()
			&& destHand().radioButton.isSelected())
			destAny().radioButton.setSelected(true);
	}
	
	public WildRank getWildRankFromGui()
	{
		return new WildRank(rank, getCount(), checkBox.isSelected(), getSelectedDest(), name);
	}
	
	// enable and disable gui components per checkBox selected and other info
	public void enableAccordingly(GameType gameType)
	{
		// checkbox is always enabled
		checkBox.setEnabled(true);
		
		
		boolean checked = checkBox.isSelected();
		
		// destList is disabled if checkbox is not selected
		for (GuiRadioButtonLineItem dest : dests) dest.setEnabled(checked);
		
		
		boolean handDest = destHand().radioButton.isSelected();
		
		if (isSpinner()) {
			// The count can be edited only while wilds are on and HAND is the destination.
			cbNsLineItem.numberSpinner.setEnabled(checked && handDest);
		}
		
		// if the checkbox is checked, it is not dest hand and the hand has
		// fewer free slots than the count
		if (checked
			&& !handDest 
			&& gameType.handSlotsAvailable() < getCount())
		{
			// disable dest hand
			destHand().setEnabled(false);
		}
	}

}
