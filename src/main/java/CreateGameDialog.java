import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//####
//# This is the main dialog for adding a game.  The user selects the game type and enters the deal code.  
//# The 'Play' button sends us to the game, 'Cancel' returns back.
//# The different elements of this dialog work together to produce a single
//# 'GameType' that is then handed over to the play mechanism to show the game to the user.
//########
public class CreateGameDialog extends JDialog implements ActionListener, KeyListener, ChangeListener {
	private static final long serialVersionUID = 1L;

	private JButton		playButton;
	private JButton		cancelButton;
	private JButton		genDealButton;
	private JTextField	dealCodeText;
	private JCheckBox	autoGenCheckBox;
	public String		dealCode;
	private int			cardCount	= 52;
	public boolean		autoGen		= true;
	public boolean		hideDealNo	= true;
	public boolean		playButtonHit	= false;
	GameType 			dialogGameType	= null;
	
	private JFrame		parentFrame;
	private JPanel		dealPanel		= new JPanel();
	private JPanel		commandPanel	= new JPanel();
	private GameTypePanel gamePanel  = null;
	
	//****
	//* Constructor for creating this dialog.  We size ourselves based
	//* on the layout managers.  We pass in the 'parent' so we can position
	//* ourselves relative to the parent.
	//****
	public CreateGameDialog( JFrame parentFrame ) {
		// Modal, so setVisible(true) in startDialog blocks until exitDialog hides the dialog.
		// Callers then read playButtonHit, dialogGameType and dealCode.
		super(parentFrame, true);
		this.parentFrame = parentFrame;	// save for positioning later
		gamePanel = new GameTypePanel(parentFrame);
		
		this.setTitle("Create Game");
		
		Container cp = this.getContentPane();
	    cp.setLayout( new BoxLayout( cp, BoxLayout.Y_AXIS ) );
	    dealPanel.setLayout( new BoxLayout( dealPanel, BoxLayout.Y_AXIS ) );
	    initDealPanel(dealPanel);
		initCommandPanel(commandPanel);
		
		cp.add(dealPanel);
		cp.add(gamePanel);
		cp.add(Box.createVerticalStrut(20) );
		cp.add(commandPanel);
		cp.setPreferredSize(cp.getPreferredSize());		
		this.setResizable(false);
		this.pack();
	}

	private void initCommandPanel(JPanel commandPanel) {
		commandPanel.setLayout( new BoxLayout( commandPanel, BoxLayout.X_AXIS ) );
		commandPanel.setAlignmentY(0.0f);
		
		playButton = new JButton("Play");
		playButton.addActionListener(this);
		playButton.addKeyListener(this);
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
	
		// The fixed 220-pixel strut pushes the buttons to the right of the panel.
		commandPanel.add(Box.createHorizontalStrut(220));
		commandPanel.add(playButton);
		commandPanel.add(Box.createHorizontalStrut(20));
		commandPanel.add(cancelButton);
		commandPanel.add(Box.createHorizontalGlue());
		commandPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		}


	private void initDealPanel(JPanel dealPanel) {
		dealPanel.setLayout( new BoxLayout( dealPanel, BoxLayout.Y_AXIS ) );
		JPanel	topPanel = new JPanel();
		JPanel  bottomPanel = new JPanel();
		topPanel.setLayout( new BoxLayout( topPanel, BoxLayout.X_AXIS ) );
		bottomPanel.setLayout( new BoxLayout( bottomPanel, BoxLayout.X_AXIS ) );
		autoGenCheckBox = new JCheckBox("Auto-Gen Random Deal Code (on play)");
		autoGenCheckBox.setAlignmentX(LEFT_ALIGNMENT);
		autoGenCheckBox.addActionListener(this);
		autoGenCheckBox.addKeyListener(this);
		topPanel.add(autoGenCheckBox);
		topPanel.add(Box.createHorizontalGlue());
		
		dealPanel.add(Box.createVerticalGlue());
		dealPanel.add(topPanel);		
		dealPanel.setBorder(BorderFactory.createTitledBorder("Deal Code"));
		
		dealCodeText = new JTextField();
		dealCodeText.setColumns(60);
		// Capping the maximum at the preferred size keeps BoxLayout from stretching the field.
		dealCodeText.setMaximumSize(dealCodeText.getPreferredSize());
		dealCodeText.addKeyListener(this);
		bottomPanel.add(dealCodeText);
		
		bottomPanel.add(Box.createHorizontalGlue());
		dealPanel.add(bottomPanel);
		dealPanel.add(Box.createVerticalGlue());
		dealPanel.addKeyListener(this);
		// Auto-gen starts selected, so the field starts disabled to match it.
		autoGenCheckBox.setSelected(true);
		this.dealCode = "bblr6ln7t6n53ligz4tu0qa4qj2r7p3x7jfio1qmjiik4u5ywop0exnrbz";
		dealCodeText.setText(dealCode);
		dealCodeText.setEnabled(false);
	}

	// ****
	// This method will get the game type from GameTypePanel
	// and set the member variables.  Finally, exit this dialog-
	//****
	private void playButtonHit() {
		// endDialog returns either an END_CODE, which leaves the dialog open, or the chosen
		// GameType.
		Object o = gamePanel.endDialog(true);
		if( o instanceof DialogChildPanel.END_CODE ) {
			BwServices.trace("end dialog() got a cancel");
			return;
			}

		dialogGameType = (GameType)o;
		autoGen = autoGenCheckBox.isSelected();
		
		// The typed code is read first and is overwritten by genDealCode when auto-gen is on.
		// Manual text survives only with auto-gen off.
		dealCode = dealCodeText.getText();
		// This only updates the shared settings object; it reaches disk when BwSettings.save runs.
		BwServices.settings.createGameListSelection.setInt(gamePanel.gameTypesListBox.getSelectedIndex());
		cardCount = dialogGameType.cards();
		playButtonHit = true;
		// Code length follows the chosen game's card count. For example, 52 cards need 58
		// characters.
		if( autoGen == true )
			genDealCode(cardCount);		
		
		this.exitDialog();
		}

	
	// ****
	// Clicking the cancel button will restore the current game type selection to the 
	// previous selection, then exit the dialog back to caller.
	//****
	private void cancelButtonHit() {
		Object o = gamePanel.endDialog(false);
		if( o instanceof DialogChildPanel.END_CODE ) {
			BwServices.serviceBox(null, "end dialog", "got a cancel");
			return;
			}
		
		// Cancel puts the check box and field back to the last values accepted by Play, discarding
		// edits.
		autoGenCheckBox.setSelected(autoGen);
		dealCodeText.setEnabled(!autoGen);
		dealCodeText.setText(this.dealCode);
		dialogGameType = (GameType)o;
		cardCount = dialogGameType.cards();
		playButtonHit = false;
		exitDialog();
		}
	
	
	// ****
	// common post-play/cancel exit of dialog
	// ****
	private void exitDialog() {
		this.setVisible(false);
		}

	
	//****
	//* This method must be called before display.  It gets things going.
	//****
	public void startDialog() {
		autoGenCheckBox.setSelected(autoGen);
		if( dealCode!=null ) {
			dealCodeText.setText(this.dealCode);
			}
		dealCodeText.setEnabled(!autoGen);
			
		Point p = parentFrame.getLocation();
		// Keeps the dialog at least 100 pixels from the left, with the top pinned at 50.
		if( p.x < 100 ) p.x = 100;
		p.y = 50;
		this.setLocation(p);
		
		// On first open dialogGameType is null, which asks the panel to start from defaults.
		gamePanel.beginDialog(dialogGameType);
		
		this.setVisible(true);
		}
	
	
	//****
	//* Generate a new dealCode and put it in our active text field.
	//****
	public void genDealCode(int deckSize) {

		int digits = DealCode.getCodeDigitsNeeded(deckSize);
		String s = "";
		char c = 0;
		Random rand = new Random();
		for( int i=0; i<digits; i++ ) {
			c = (char)rand.nextInt(DealCode.codeBase);
			// Digits 0-9 map to '0'-'9' and 10-35 map to 'a'-'z'. For example, 11 + 0x57 = 0x62 =
			// 'b'.
			if( c<10) c += 0x30; else c+= 0x57;
			s += c;
		}
		dealCode = s;
		dealCodeText.setText(s);
		BwServices.trace("genDealCode() deckSize=" + deckSize + ", dealCode size=" + s.length());
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if( e.getSource()==playButton ) {
			playButtonHit();
			return;
			}
		if( e.getSource()==cancelButton ) {
			cancelButtonHit();
			return;
			}
		if( e.getSource()==genDealButton ) {
			genDealCode(cardCount);
			return;
			}
		if( e.getSource()==autoGenCheckBox )  {
			// The field is editable only while auto-gen is off; autoGen itself changes only when
			// Play is pressed.
			dealCodeText.setEnabled(!autoGenCheckBox.isSelected() );
			return;
			}
		}

	
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	@Override
	public void keyReleased(KeyEvent e) {
		
	}
	/**
	 * Every component with this listener reacts the same way, so Enter plays even while Cancel has
	 * focus.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		
		if( key==KeyEvent.VK_ENTER ) {
			BwServices.trace("Create Dialog: ENTER pressed");
			playButtonHit();
			}

		if( key==KeyEvent.VK_ESCAPE ) {
			BwServices.trace("Create Dialog: CANCEL hit");
			cancelButtonHit();
			}
		
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

}
