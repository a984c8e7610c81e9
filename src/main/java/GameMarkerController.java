import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class GameMarkerController implements PaneController, ActionListener, PaneParent {
	
	protected static String PLAY_COMMAND = "Play";
	protected static String BACK_COMMAND = "Back";
	protected static String CLEAR_COMMAND = "Clear";
	protected static String NEW_GAME = "New Game...";/* extra dots indicate a dialog is run */
	protected static String NEW_DEAL = "New Deal";
	protected static String REDEAL = "Redeal";
	
	private static int END_PLAY_EVENT_ID = 3;
	private static int END_REVERSEPLAY_EVENT_ID = 4;
	
	protected JButton createButton, newDealButton, redealButton;
	
	// marker images
	protected enum SDR{S, D, R};
	/**
	 * Filled by SDR ordinal, so S, D and R use slots 0, 1 and 2.
	 */
	private JLabel[] markerLabels = new JLabel[PlayBuffer.MAX_MARKERS];

	// marks navigation buttons and images
	private ImageIcon navNextImage, navPreviousImage;
	private JButton playButton, backButton, clearButton, navNextButton, navPreviousButton;
	private JRadioButton navPlayButton, navNavButton;
	private ButtonGroup navButtonGroup;
	protected JButton helpButton;
	
	// GUI objects or components
	private StatsPanel statsPanel;
	private JLabel winLabel;
	protected PaneFrame paneFrame;
	protected JLayeredPane pane;
	private MyMouseAdapter mouseAdapter;
	
	// Some basics
	protected String gameTitle;
	private int x = 0, y = 0;
	private int cpanelWidth = 130; // width of controlpanel
	private int cpanelHeight = 0; // height of controlpanel
	private int fourRowCPanelSpacer = 15;
	private int fiveRowCPanelSpacer = 30;
	protected boolean autoMark = true, autoEnd = false;
	protected boolean isNav = false;
	protected boolean isPaneController = false;
	protected boolean isCreatingGame = false;
	protected boolean isPlayingAuto = false;
	
	protected BwDealer deckMgr;
	protected CreateGameDialog createGameDialog;

	// various "Things"
	protected GameControlPanel cpanel = null;
	protected BwDeck deck;
	protected DealCode dealCode;
	protected List<GuiCardStack>stacks;
	protected GuiCardStack[][] board;
	protected BwBoard bwBoard;
	
	// play stuff
	protected PlayBuffer playBuffer;
	protected List<PlayBuffer> legalPlays; // playable plays
	protected List<GuiCard> legalCards; // cards to mark for most recent marker set
	protected GameType gameType;
	protected GameBuffer gameBuffer;
	
	
	// accessors
	public int getLegalCardCount() {return legalCards == null ? 0 : legalCards.size();} // get the count of cards to mark
	public int getLegalPlayCount() {return legalPlays == null ? 0 : legalPlays.size();} // get the count of legal plays
	public GuiCardStack[][] getGameBoard() {return board;}
	public GameType getGameType() {return gameType;}
	public BwDeck getDeck() {return deck;}

	// Default Pane sizes
	protected Point paneOrigin = new Point(0, 0);
	protected Dimension paneSize = new Dimension(750,550);
	protected Dimension preferredPaneSize = new Dimension(paneSize);
	
	private void initMarkersIcons() {
		// set up the marker images
		initMarkerIcon(SDR.S, "s.png");
		initMarkerIcon(SDR.D, "d.png");
		initMarkerIcon(SDR.R, "r.png");
		// the nav scrollers
		navNextImage = new ImageIcon(loadImage("navnext1.gif"));
		navPreviousImage = new ImageIcon(loadImage("navprevious1.gif"));
	}
	
	/**
	 * 
	 * @param sdr the marker to make (S, D, or R)
	 * @param filename name to load for the image
	 */
	protected void initMarkerIcon(SDR sdr, String filename) {
		markerLabels[sdr.ordinal()] = createIconJLabel(filename);
		markerLabels[sdr.ordinal()].setSize(markerLabels[(sdr.ordinal())].getPreferredSize());
	}

	/**
	 * Create a JLabel with the fileName image from the graphics directory
	 * @param String fileName
	 * @return JLabel (may be null if image not found... same as loadImage())
	 */
	private JLabel createIconJLabel(String fileName) {
		JLabel label = null;

		Image image = BwServices.getImage(BwServices.Dir.GRAPHICS, fileName);
		
		if (image != null) {
			label = new JLabel(new ImageIcon(image));
		}
		return label;		
	}
	/**
	 * 
	 * @param fileName
	 * @return Image if found, or null if not
	 */
	private Image loadImage(String fileName)  {
		Image image = BwServices.getImage(BwServices.Dir.GRAPHICS, fileName);
		if (image == null) {
			BwServices.trace("BwGame-loadImage: " + fileName + " image load failure");
		} else {
			BwServices.trace("BwGame-loadImage: " + fileName + " image load successful");
		}

		return image;
	}	


	
	
	public void runCreateGameDialog() {
		
		// Takes control of the pane first when this controller runs as a child.
		if (!isPaneController) {
			if ((isPaneController = paneFrame.controlThePane(this)) == false) {
				BwServices.trace("runCreateGameDlg() cannot control the pane");
				return;
			}
		}

		if (createGameDialog == null) {
			createGameDialog = new CreateGameDialog(paneFrame.getJFrame());
			createGameDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

			createGameDialog.pack();
		}

		createGameDialog.startDialog(); // runs dialog
		
		if (createGameDialog.playButtonHit) {
			// Reset so a later cancelled dialog is not read as another Play.
			createGameDialog.playButtonHit = false; // automatic reset

			gameType = createGameDialog.dialogGameType;
			createNewDeckAndDealCode(createGameDialog.dealCode); // will set the deal code in the dialog if randomly created
				
			// A deck short of the cards the game type needs is reported, and the current game
			// carries on.
			if (deck.size() < gameType.cards()) { // make sure that we have the right cards
				BwServices.serviceBox(paneFrame.getJFrame(), "Create Game", "Could only create " + deck.size() + " cards (out of " + gameType.cards() + ")");
			} else {
				createGame(gameType.createGameTitle(),gameType, dealCode, deck,null);
				
				// Show some text on how to do things
				if (!BwServices.settings.introTextDone.getBoolean()) {
				JOptionPane.showMessageDialog(paneFrame.getJFrame(),
						"Marker-Style Interface:\n" +
						" Click a legal source card\n Then a legal destination\n (for hand play) then a legal return card\n\n " +
						"And press Play or hit the P key to make a play\n " +
						"(right-click anywhere to back up in selections)"
						);
                BwServices.settings.introTextDone.setBoolean(true);
                }
			}
		}
		// else continue with existing game (create game dlg was cancelled)
	}
	
	/**
	 * Creates a deck for the current game type and shuffles it with the given (or a new) deal code
	 */
	protected void createNewDeckAndDealCode(String dealcode) {
		if (gameType == null) {
			return; // no game type, so do nothing
		}
		deck = deckMgr.createDeckFromGameType(gameType);
		// The deal code is written back to the dialog before the shuffle, so a newly made code is
		// shown there.
		dealCode = new DealCode(dealcode, gameType.cards());
		createGameDialog.dealCode = dealCode.getDealCode(); // will update the dialog's dealcode
		dealCode.shuffleDeck(deck);
	}

	/**
	 * 
	 * @param gameType
	 * @param dealCode
	 * @param deck
	 */
	public void createGame(String title,GameType gameType, DealCode dealCode, BwDeck deck, GameBuffer gameBuffer) {
		BwServices.clearServiceBox();
		
		gameTitle = title;
		paneFrame.setChildTitle(this, title);
		setGameEnabled(true);
		
		this.gameBuffer = gameBuffer;
		isPlayingAuto = false;
		
		// A null or empty buffer starts a new game for making plays; otherwise the game is
		// replayed in navigation mode, and index -1 makes getNextPlay() return the play at index
		// 0.
		if ((gameBuffer == null) || (gameBuffer.size() == 0)) {
			isNav = false;
			this.gameBuffer = new GameBuffer(); // empty buffer
			autoMark = true;
			autoEnd = false;
			playBuffer = new PlayBuffer();
		} else {
			isNav = true;
			autoEnd = false;
			autoMark = false;
			gameBuffer.setIndex(-1); // so, move to begin
			playBuffer = gameBuffer.getNextPlay();
		} 
		
		pane.removeAll();
		
		y = 0;
		x = 0;
		if (board != null) {
			board = null;
			stacks.clear();
			stacks = null;
		}
		
		bwBoard = new BwBoard(gameType, deck);
		bwBoard.initAsPaneChild(this, pane);
		
		cpanelHeight = bwBoard.getCurrentBoardSize().height;
		
		createControlPanel();
		
		// The deal is deferred: the frame's relayout ends in moveTo(), which sees this flag and
		// runs createGame2(), so cards are dealt only after the board and control panel have been
		// placed.
		isCreatingGame = true;
		this.paneFrame.childSizesUpdated(this); // then the performed moveTo() will finish the creation
	}

	protected void createGame2() {
		
		ArrayList<GuiCardAnimation> dealAnimationList = bwBoard.deal();
	
		board = bwBoard.getBoard();
		stacks = bwBoard.getStacks();
		
		// Play types need the dealt board, so this must follow getBoard().
		setPlayTypes();
		
		AbstractPlayType pt = new AbstractPlayType(board,gameType,pane);
		
		// The hand sort is appended to the deal animations so it runs after them.
		if (gameType.hand()) {
			pt.addHandSortAnimation(dealAnimationList,null); // null endlistener
		}
		
		pt.setEndPlayListener(this,END_PLAY_EVENT_ID);
		pt.runPlayAnimation(dealAnimationList,1,pt.getEndPlayListener(),AbstractPlayType.END_PLAY_COMMAND);
		
		pane.repaint();
	}

	private void createControlPanel() {
		cpanel = new GameControlPanel(pane, paneOrigin.y, paneOrigin.x + bwBoard.getCurrentBoardSize().width, x + cpanelWidth, y + cpanelHeight);
		if (gameType.rows() == 4) {
			cpanel.setSpacer(fourRowCPanelSpacer);
		} else {
			cpanel.setSpacer(fiveRowCPanelSpacer);
		}
		statsPanel = new StatsPanel(this, board, gameType, deck);
		StatsPanel.LinePanel scoreLine = statsPanel.getScoreLine();
		StatsPanel.LinePanel.FontParams fp = scoreLine.getValueFontParams();
		fp.size = fp.size + 8; // enlarge for effect
		scoreLine.setValueFontParams(fp);
		cpanel.addComponent(statsPanel);
		
		createMarkerButtons();
		
		// create nav & play buttons
		createNavButtons();		
		if (isNav){navNavButton.setSelected(true);}
		else {navPlayButton.setSelected(true);}
		
		// Replaces the board height used above with the real height once the panels are added.
		cpanelHeight = cpanel.getHeight();
	}
	
	protected String getHtmlForCommand(String command, String hotKey) {
		return command + " (" + hotKey + ")";
	}
	
	private void createMarkerButtons() {
		// create marker buttons
		int buttonWidth = 90;
		int buttonHeight = 33;
		// Buttons and their listeners are created once and reused by later games; only the panels
		// are rebuilt, so listeners are never added twice.
		if (playButton == null) {
		playButton = new JButton(getHtmlForCommand(PLAY_COMMAND, "P"));
		backButton = new JButton(getHtmlForCommand(BACK_COMMAND, "L"));
		clearButton = new JButton(getHtmlForCommand(CLEAR_COMMAND, "K"));
		
		playButton.addActionListener(this);
		backButton.addActionListener(this);
		clearButton.addActionListener(this);
		}
		
		JPanel buttonPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);
		buttonPanel.setLayout(boxLayout);
		buttonPanel.setOpaque(false); // show the fill
		Border colorBorder = BorderFactory.createLineBorder(Color.green.brighter());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(colorBorder, "Markers");
		titledBorder.setTitleColor(Color.green.brighter());
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		buttonPanel.setBorder(titledBorder);

		Dimension d = new Dimension(buttonWidth, buttonHeight + 25);
		playButton.setMinimumSize(d);
		playButton.setMaximumSize(d);
		playButton.setPreferredSize(d);
		playButton.setEnabled(false);
		playButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonPanel.add(playButton);
		
		// add spacing between the play and the other buttons
		buttonPanel.add(Box.createRigidArea( new Dimension( buttonWidth + 10, 10)));
	
		d = new Dimension(buttonWidth, buttonHeight);
		backButton.setMinimumSize(d);
		backButton.setMaximumSize(d);
		backButton.setPreferredSize(d);
		backButton.setEnabled(false);
		backButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonPanel.add(backButton);		
		// add spacing between the two
		buttonPanel.add( Box.createRigidArea( new Dimension(5,5)));

		clearButton.setMinimumSize(d);
		clearButton.setMaximumSize(d);
		clearButton.setPreferredSize(d);
		clearButton.setEnabled(false);
		clearButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonPanel.add(clearButton);
		
		buttonPanel.setSize(buttonPanel.getPreferredSize());
		cpanel.addComponent(buttonPanel);
		
		createMarkerHotKeys();
	}
	
	protected void createMarkerHotKeys() {
		// Bound with WHEN_IN_FOCUSED_WINDOW, so the key works whichever component has focus, and
		// it fires on key release.
		KeyStroke playKey = KeyStroke.getKeyStroke("released P");
		playButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(playKey, PLAY_COMMAND);
		playButton.getActionMap().put(PLAY_COMMAND, new MyAction(PLAY_COMMAND, this)); 
		KeyStroke backKey = KeyStroke.getKeyStroke("released L");
		backButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(backKey, BACK_COMMAND);
		backButton.getActionMap().put(BACK_COMMAND, new MyAction(BACK_COMMAND, this));
		KeyStroke clearKey = KeyStroke.getKeyStroke("released K");
		clearButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(clearKey, CLEAR_COMMAND);
		clearButton.getActionMap().put(CLEAR_COMMAND, new MyAction(CLEAR_COMMAND, this));
	}
	
	private void createNavButtons() {
		// Created once, as with the marker buttons, so listeners are not added again per game.
		if (navNextButton == null) {
		navNextButton = new JButton(navNextImage);
		navPreviousButton = new JButton(navPreviousImage);
		navPlayButton = new JRadioButton("Make Plays", true);
		navNavButton = new JRadioButton("Navigate", false);
		
		navNextButton.addActionListener(this);
		navPreviousButton.addActionListener(this);
		navPlayButton.addActionListener(this);
		navNavButton.addActionListener(this);
		}
		
		// create a horizontal panel box for nav buttons
		JPanel horzPanel = new JPanel();
		horzPanel.setLayout(new BoxLayout(horzPanel, BoxLayout.X_AXIS));
		horzPanel.setOpaque(false); // show the fill
		
		navNextButton.setSize(navNextButton.getPreferredSize());
		Dimension d = new Dimension(navNextButton.getWidth(), 25);
		navNextButton.setMinimumSize(d);
		navNextButton.setMaximumSize(d);
		navNextButton.setPreferredSize(d);
		navNextButton.setSize(d);
		navNextButton.setEnabled(false);
		
		navPreviousButton.setMinimumSize(d);
		navPreviousButton.setMaximumSize(d);
		navPreviousButton.setPreferredSize(d);
		navPreviousButton.setSize(d);
		navPreviousButton.setEnabled(false);
		
		horzPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		horzPanel.add(navPreviousButton);
		horzPanel.add(navNextButton);
		
		d = new Dimension(horzPanel.getPreferredSize());
		horzPanel.setSize(d);
		horzPanel.setMinimumSize(d);
		horzPanel.setMaximumSize(d);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setOpaque(false); // show the fill
		buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		Border colorBorder = BorderFactory.createLineBorder(Color.green.brighter());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(colorBorder, "Plays");
		titledBorder.setTitleColor(Color.green.brighter());
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		buttonPanel.setBorder(titledBorder);
		d = new Dimension(navPlayButton.getPreferredSize());
		navPlayButton.setSize(d); 
		navPlayButton.setAlignmentX(JRadioButton.CENTER_ALIGNMENT);
		navPlayButton.setOpaque(false); // show the fill
		Color color = Color.green.brighter();
		navPlayButton.setForeground(color);
		d = new Dimension(navNavButton.getPreferredSize());
		navNavButton.setSize(d); 
		navNavButton.setAlignmentX(JRadioButton.CENTER_ALIGNMENT);
		navNavButton.setOpaque(false); // show the fill
		navNavButton.setForeground(color);

		// group the two radiobuttons
		navButtonGroup = new ButtonGroup();
		navButtonGroup.add(navPlayButton);
		navButtonGroup.add(navNavButton);
		buttonPanel.add(navPlayButton);
		buttonPanel.add(navNavButton);
		buttonPanel.add(Box.createRigidArea( new Dimension(horzPanel.getWidth(), 10))); // spacer
		buttonPanel.add(horzPanel);

		buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		d = new Dimension(buttonPanel.getPreferredSize());
		buttonPanel.setSize(d);
		buttonPanel.setMinimumSize(d);
		buttonPanel.setMaximumSize(d);
		
		cpanel.addComponent(buttonPanel);
	}
	
	/**
	 * The list is emptied first so a redeal does not stack a second set of play types. The order
	 * of the additions is the order of legalPlays, and markSource() marks the source of the last
	 * legal play, so reordering changes what auto-marking picks.
	 */
	private void setPlayTypes() {
		gameType.removeAllPlayTypes();
		// liveFromUpper
		if (gameType.liveFromUpper()) {
			gameType.addPlayType(new LiveFromUpper(board,gameType,pane));
		}
		// liveFromLower
		if (gameType.liveFromLower()) {
			gameType.addPlayType(new LiveFromLower(board,gameType,pane));
		}
		// fileFromUpper
		if (gameType.fileFromUpper()) {
			gameType.addPlayType(new FileFromUpper(board,gameType,pane));
		}
		// fileFromLower
		if (gameType.fileFromLower()) {
			gameType.addPlayType(new FileFromLower(board,gameType,pane));
		}
		// slideUpperToLower
		if (gameType.slidesUpperToLower()) {
			gameType.addPlayType(new SlideUpperToLower(board,gameType,pane));
		}
		// slideLowerToLower
		if (gameType.slidesLowerToLower()) {
			gameType.addPlayType(new SlideLowerToLower(board,gameType,pane));
		}
		// hand plays
		if (gameType.hand()) {
			if (gameType.handToLower()) { 
				gameType.addPlayType(new LiveFromHand(board,gameType,pane));

			}
			// trumpPlays
			if (gameType.trump()) {
				gameType.addPlayType(new TrumpPlays(board,gameType,pane));
			} 
		}
		// coaxingPlays
		if (gameType.coaxingUpper()) {
			gameType.addPlayType(new CoaxingUpper(board,gameType,pane));
			gameType.addPlayType(new TakingAFavor(board,gameType,pane));
		} 
		// Every play type added above is cast here, so each must be an AbstractPlayType.
		for (PlayType pt : gameType.getPlayTypes()) {
			((AbstractPlayType) pt).setEndPlayListener(this, END_PLAY_EVENT_ID);
		}
	}
	
	public void makePlay() {

		// removeMarkers() pops markers off playBuffer itself, so the finished play is copied first
		// and restored afterwards; only the marker labels and listeners are meant to go.
		if (!isNav && !isPlayingAuto) {
			PlayBuffer pb = new PlayBuffer(playBuffer); // keep
			removeMarkers();
			playBuffer = pb; // restore
		} else {
			if (!gameBuffer.hasNextPlay()) {
				BwServices.trace("makePlay() nav/auto ran out... Returning");
				return;
			}
			// work on a copy of the next play in the game buffer
			playBuffer = new PlayBuffer(gameBuffer.getNextPlay());
		}
		
		BwServices.trace("makePlay() playBuffer=" + playBuffer.playString() + ", isNav=" + (isNav ? "true" : "false"));
		
		setAnimationState(true);
		// run animations; endMakePlay is called through the endPlayCommand listener when done
		PlayType play = playBuffer.getPT();
		((AbstractPlayType) play).setEndListener(this, AbstractPlayType.END_PLAY_COMMAND, END_PLAY_EVENT_ID);
		play.makeThePlay(playBuffer);
		
		// Only plays the user just made are appended. Navigation and auto plays already sit in
		// gameBuffer and are only replayed from it.
		if (!isNav && !isPlayingAuto) {
			// add this play to the game list
			gameBuffer.addPlay(playBuffer); 
			playBuffer = new PlayBuffer(); // re-init.
			BwServices.trace("makePlay() gameBuffer now " + gameBuffer.size() + " plays");
		}
	}

	protected void endMakePlay() {
		
		BwServices.trace("endMakePlay()");
		
		if (gameBuffer.hasNextPlay()) {
			PlayBuffer nextplay = gameBuffer.getNextPlay();
			gameBuffer.getPreviousPlay(); // step back, only peeking at the next play

			// An AUTO play that follows is played at once by recursion, with the controls still
			// disabled, so a chain of AUTO plays runs as one animation sequence. A non-AUTO play
			// while spikes are being played out ends the game instead.
			if (nextplay.obviousness() == Obviousness.AUTO) {
				makePlay(); // call this immediately, without calling setAnimationState() or startNewPlay
				return;
			} else if (isPlayingAuto) {
				isPlayingAuto = false;
				endGame2();
				return;
			}
		} 
		
		isPlayingAuto = false; // the auto plays ran out
		// This rebuilds legalPlays through startNewPlay(), so the empty-list test below must come
		// after it; an empty list means no play of any type is left and the game ends.
		setAnimationState(false); // done, either playing from nav, making new plays, or the game is over
		
		if (isNav) {
			return; // done if navigating
		}
		
		if (legalPlays.size() == 0) { 
			endGame();
			return;
		} else if (autoMark) {
			autoMarkSource();
		}
	}
	
	public void makeReversePlay() {
		
		// Moves the buffer position back one play; null means the position was already before the
		// first play.
		playBuffer = gameBuffer.getPreviousPlay();
		
		if (playBuffer == null) {
			BwServices.trace("makeReversePlay() ran before the gameBuffer on previous!");
		} else {
			setAnimationState(true);
			PlayType pt = playBuffer.getPT();
			((AbstractPlayType)pt).setEndPlayCommand(AbstractPlayType.END_REVERSE_PLAY_COMMAND);
			pt.makeReversePlay(playBuffer);
			
			// hand plays call endReversePlayCommand when their animations are done; the others end immediately
			if (gameType.hand() && 
					((pt instanceof TrumpPlays) || (pt instanceof CoaxingUpper) || (pt instanceof LiveFromHand))) {
				; // endMakeReversePlay() runs when the animations end
			} else {
				endMakeReversePlay();
			}
		}
		pane.repaint();
	}

 
	private void endMakeReversePlay() {
		BwServices.trace("endMakeReversePlay()");
		// reverse the previous play too if this one was an auto play
		if (playBuffer.obviousness() == Obviousness.AUTO) {
			makeReversePlay();
		}
		setAnimationState(false); // done
	}

	private boolean autoMarkNoBrainer() {
		for (PlayBuffer pb : legalPlays) {
			if (pb.obviousness() == Obviousness.NOBRAINER) {
				BwServices.trace("BwGame.autoMarkNoBrainer() - found: " + pb.playString());
				pushMarker(pb.markers[0].getCard(board));
				return true;
			}
		}
		return false;
	}
	
	public void autoMarkSource() {
		
		if (!autoMark || 
				(playBuffer.markerCount() != 0) || // if no S marker set
				(legalPlays.size() <=0 )  // or no plays left...
		) { return; } // done
		
		if (autoMarkNoBrainer()) { // no brainers are marked there
			return;
		}
		
		// autoEnd is set below and only cleared by createGame(), so once the endgame condition is
		// met every later source is marked automatically.
		if ((autoEnd) || // if the endgame autoplay is on
			(legalCards.size() == 1)// or there is only one card source left
			) { 
			markSource(); // mark the source and done.
			return;
		}
		
		// a) if all upper slots are empty 
		// b) and a slide is open
		boolean doit = true; // assume possible until proven otherwise
		
		
		int slides = 0;
		for (int i=1; i <= gameType.upperCols(); i++) {
			if (board[1][i].size() > 0) {
				doit = false; // no; must empty first
				break;
			}
		}
		
		if (doit) {
			for (int i=1; i <= gameType.lowerCols(); i++) {
				if (board[3][i].size() == 0) {
					slides++;
				}
			}
			if (slides >= 1) {
				doit = true;
				// for hand games, make sure no hand card matches a lower card rank
				if (gameType.hand()) {
					for (int i=1; i <= gameType.handSlots(); i++) {
						for (int j=1; j<=gameType.lowerCols(); j++) {
							// The break leaves only the inner loop; doit stays false, so the outer
							// loop finishing does not change the result.
							if (board[5][i].getTopCard().getRank() == board[4][j].getTopCard().getRank()) {
								doit = false; // then don't autoplay
								break;
							}
						}
					}
				}
				if (doit) {
					markSource();
					autoEnd = true; // from now on, just play until the end of the game
					return;
				}
			}
		}
	}

	private void markSource() {
		// mark the source of the last legal play
		GuiCard card = null;
		// Callers only reach here with at least one legal play, so the last index is at least 0.
		card = legalPlays.get(legalPlays.size() - 1).markers[0].getCard(board);
		BwServices.trace("makePlay S-Marking " + card.toString());
		pushMarker(card);
	}
	
	/**
	 * Add any spike plays to the end of the game buffer
	 * @return true if there were any
	 */
	protected boolean addSpikePlays() {
		// The spike plays are appended to the end of the buffer, and the current index is restored
		// so the additions do not move the play position.
		SpikePlay spikeplay = new SpikePlay(board,gameType,pane);
		spikeplay.setEndPlayListener(this, END_PLAY_EVENT_ID);
		List<PlayBuffer> plays = spikeplay.getLegalPlays(); // zero plays == game over
		if (plays == null || (plays.size() == 0)) {
			return false;
		} else {
			int index = gameBuffer.getIndex();
			for (PlayBuffer play : plays) {
				gameBuffer.addPlay(play);
			}
			gameBuffer.setIndex(index); // keep the current position
			return true;
		}	
	}
	
	private void endGame() {
		BwServices.trace("endGame()");
		// play out any spikes before ending
		if (addSpikePlays()) {				
			// With isPlayingAuto set, makePlay() takes its plays from gameBuffer rather than from
			// the markers.
			this.isPlayingAuto = true;
			makePlay(); // plays the next play in the buffer, which is the first spike play now added
			return;
		}

		BwServices.trace("endGame() really ending");
		
		endGame2();
	}
	
	protected void endGame2() {
		BwServices.trace("endGame2()");
		isPlayingAuto = false;
		startNewPlay();
		
		// A full score equal to the card count is a perfect game and its text goes on row 3; any
		// other win is shown on row 1.
		if (gameType.isRowOneClear(board)) {
			int row = 1;
			Dimension cardSize = bwBoard.getCurrentCardSize();
			int score = Integer.valueOf(statsPanel.getScoreLine().getValue()); 
			if (score == gameType.cards()) {
				winLabel = new JLabel("A Perfect Game!!!");
				row = 3;
			} else {
				winLabel = new JLabel("A Win!!!");
				row = 1;
			}
			winLabel.setFont(new Font("Dialog Bold", Font.ITALIC, 36));
			winLabel.setForeground(Color.green.brighter());
			winLabel.setSize(winLabel.getPreferredSize());
			int left = bwBoard.currentStackX(row, 1);
			int rowWidth = bwBoard.rowWidth(cardSize, row);
			int top = bwBoard.currentStackY(row); 
			int rowHeight = bwBoard.rowHeight(cardSize, row); 
			// The label is centered in the row; for example left 50, row width 500 and label width
			// 300 give x = 150.
			winLabel.setLocation(left + (rowWidth - winLabel.getWidth()) / 2 , top + (rowHeight - winLabel.getHeight()) / 2);
			pane.add(winLabel, JLayeredPane.DEFAULT_LAYER);
			pane.moveToFront(winLabel);
		}
	}
	
	private void playOutSpikes() {
		// Get the facedown spike cards and the ranks they can be played on
		List<GuiCard>cards = new ArrayList<GuiCard>();
		GuiCard card;
		List<Integer> ranks = new ArrayList<Integer>();
		
		for (int col=1; col <= gameType.upperCols(); col++) {
			if ((board[1][col].size() > 0)
					&&
				(!board[1][col].getCard(0).isFaceUp())
				) {
				return; // stop, there are still facedown cards up here
			}
		}

		
		for (int col=1; col <= gameType.lowerCols(); col++) {
			if ((board[3][col].size() > 0) &&
					(board[4][col].size() > 0) &&
					(!board[3][col].getCard(0).isFaceUp())
					) {
				ranks.add(board[4][col].getCard(0).getRank());
			} 
			for (int index=0; index < board[3][col].size(); index++) {
				card = board[3][col].getCard(index);
				if (!card.isFaceUp()) {
					cards.add(card);
				}
			}
		}
		
		// every facedown card must have a rank to go to
		for (GuiCard spike : cards) {
			if (!ranks.contains(spike.getRank())) {
				return;
			}
		}

		GuiCard upCard = null;
		
		BwServices.trace("Removing " + cards.size() + " spikes");
		
		for (int col=1; col <= gameType.lowerCols(); col++) {
			// save the faceup top card
			if (board[3][col].size() > 0) {
				upCard = board[3][col].getTopCard();
				if (upCard.isFaceUp()) {
					board[3][col].removeCard(upCard);
				} else {upCard = null;}
			} else { upCard = null;}
			
			for (int index=board[3][col].size()-1; index >= 0; index--) {
				card = board[3][col].getCard(index);
				// put it on the lower stack of its rank
				board[3][col].removeCard(card);
				for (int dCol=1; dCol <= gameType.lowerCols(); dCol++) {
					if (board[4][dCol].getCard(0).getRank() == card.getRank()) {
						board[4][dCol].addCard(card);
						board[4][dCol].flipTopCard();
						break;
					}
				}
			}
			
			if (upCard != null) {
				board[3][col].addCard(upCard); // put the faceup card back
				upCard = null;
			}			
		}
		
		pane.repaint();
	}
	
	/**
	 * 
	 * @param card: card to be pushed
	 */
	private void pushMarker(GuiCard card) {
		if (card == null) {
			return;
		}
		GuiCardStack stack = card.getCardStack();
		Marker marker = new Marker(stack.row(), stack.col(), stack.getTopCardIndex());
		playBuffer.addMarker(marker);
		
		 int markerIndex = (playBuffer.markerCount() - 1); 
		BwServices.trace("PushMarker: markerIndex=" + markerIndex +
				": row=" + marker.row() + ", col=" + marker.col() + " (" + marker.index() + ")");
		setMarkerLocation(markerIndex);
		pane.add(markerLabels[markerIndex]);
		pane.moveToFront(markerLabels[markerIndex]);
		
		// setLegalCards() may swap playBuffer for a copy of the matched legal play, so the
		// completeness check below sees that copy.
		setLegalCards(); // get the legalCards for the next marker
		updateMarkerButtons();
		
		pane.repaint();
		
		if (autoMark && !playBuffer.isComplete()) {
			BwServices.trace("BwGame.pushMarker() autoMark "+ markerIndex + " check: legalCards = " + legalCards.size());
			if (legalCards.size() == 1) {
			pushMarker(legalCards.get(0));// push the only one 
			} else if ((legalCards.size() > 1) && (markerIndex == 0)) {
				setObviousD();// push any obvious destination
			}				
		}
		// autoMark is switched back on after every push, so turning it off (as createGame() does
		// for a replayed game) only holds until the next marker.
		autoMark = true;
	}

	
	
	/**
	 * The marker sits in the card's bottom-right corner, sized by the first marker label. For
	 * example a card at (100, 200) of 71 by 96 with a 20 by 20 marker puts it at (151, 276).
	 */
	private void setMarkerLocation(int mIndex) {
		GuiCard card = playBuffer.markers[mIndex].getCard(board);
		Point p = card.getLocation();
		p.x = (int)(card.getLocation().getX() + card.getSize().getWidth() - markerLabels[0].getSize().getWidth());
		p.y = (int)(card.getLocation().getY() + card.getSize().getHeight() - markerLabels[0].getSize().getHeight());
		markerLabels[mIndex].setLocation(p);		
	}
	
	/**
	 * Destination choice, in priority: a NOBRAINER is pushed at once; then a declared playable
	 * play unless a still-source play exists; then a lone uniquely playable play when every plain
	 * playable play has the same play type; then the one play if only one of either kind exists.
	 * Otherwise nothing is pushed.
	 */
	private void setObviousD() {
		// among the legal plays matching the source marker, find an obvious destination
		
		PlayBuffer declaredPlayablePlay = null;
		ArrayList<PlayBuffer> uniqueObviousPlays = new ArrayList<PlayBuffer>();
		ArrayList<PlayBuffer> playablePlays = new ArrayList<PlayBuffer>();
		
		GuiCard card = null;
		
		boolean hasStillSource = false; 
		int t = 0, dc = 0, ss = 0, up = 0; // counts for tracing
		
		for (PlayBuffer pbuf : legalPlays) {
			
			if (pbuf.markers[0].equals(playBuffer.markers[0])) {
				t++;
				switch (pbuf.obviousness()) {
				// STILLSOURCE plays fall through into the uniquely playable list as well as
				// setting hasStillSource.
				case STILLSOURCE:
					hasStillSource = true;
					ss++;
					// FALL THROUGH
				case UNIQUELYPLAYABLE: // put in obviousD list
					uniqueObviousPlays.add(pbuf);
					up++;
					break;
				case PLAYABLE:
					playablePlays.add(pbuf);
					break;
				case DECLAREDPLAYABLE: 
					declaredPlayablePlay = new PlayBuffer(pbuf);
					dc++;
					break;
				case NOBRAINER:
					BwServices.trace("BwGame.setObviousD() NOBRAINER FOUND! setting and returning");
					pushMarker(pbuf.markers[1].getCard(board));
					return;
				}
			}
		}

		String s = "BwGame.setObviousD() declPlay: " + dc + ", stillSrc: " + ss + ", uniquePlay: " + up + ", play: " + playablePlays.size();
		BwServices.trace(s);
		
		if ((declaredPlayablePlay != null) && (!hasStillSource)) {
			BwServices.trace("setObviousD: declaredPlayablePlay: " + declaredPlayablePlay.toString());
			pushMarker(declaredPlayablePlay.getMarker(1).getCard(board));
			return;
		}
		// if there is only one uniqueObviousD and no declared one, it wins unless a playable
		// play of another PlayType exists
		if ((uniqueObviousPlays.size() == 1) && (declaredPlayablePlay == null)) {
			
			if (playablePlays.size() == 0) {
				BwServices.trace("setObviousD: one uniquePlayablePlay: " + uniqueObviousPlays.get(0).toString());
				pushMarker(uniqueObviousPlays.get(0).getMarker(1).getCard(board));
				return;
			} else {
				PlayType pt = uniqueObviousPlays.get(0).getPT();
				for (PlayBuffer pbuf : playablePlays) {
					// Playable plays of another play type make the choice ambiguous, so no
					// destination is pushed.
					if (pbuf.getPT() != pt) {
						return; // do nothing, we don't know which one
					}
				}
				BwServices.trace("setObviousD: winning uniquePlayablePlay: " + uniqueObviousPlays.get(0).toString());
				pushMarker(uniqueObviousPlays.get(0).getMarker(1).getCard(board));				
				return;
			}
		}
		// now if there is only ONE (playable or uniqueObviousD), go
		if ((uniqueObviousPlays.size() + playablePlays.size() == 1) && (declaredPlayablePlay == null)) {
			PlayBuffer pb = (uniqueObviousPlays.size() == 1 ? uniqueObviousPlays.get(0) : playablePlays.get(0));
			BwServices.trace("setObviousD: one playablePlay wins: " + pb.toString());
			pushMarker(pb.getMarker(1).getCard(board));				
			return;
		}

		BwServices.trace("BwGame.setObviousD() no obviousD in " + t + " plays (matching source)");
	}
	
	/**
	 * The highest set marker is removed, and its label shares its index. A play with a marker
	 * removed can no longer be complete.
	 */
	private void popMarker() {
		int removeMarker = 0;
		if (playBuffer.markerCount() > 0) {
			// assumes that we only have up to three markers
			if (playBuffer.getMarker(2)!=null) {
				removeMarker = 2;
			} else if (playBuffer.getMarker(1)!=null) {
				removeMarker = 1;
			} else if (playBuffer.getMarker(0)!=null) {
				removeMarker = 0; 
			}
			pane.remove(markerLabels[removeMarker]);
			Marker marker = playBuffer.getMarker(removeMarker); 
			BwServices.trace("PopMarker markerIndex=" + removeMarker + ": " + marker.toString());
			playBuffer.removeMarker(); // decrement
			playBuffer.setComplete(false); // must be the case if a marker is removed
			setLegalCards(); // get the legalCards for the next marker
			updateMarkerButtons();
			pane.repaint();
		}
	}
	
	
	private void removeMarkers() {
		while (playBuffer.markerCount() > 0) {
			popMarker();
		}
	}
	
	private void startNewPlay() {
		// clear all markers
		if (!isNav) {
			removeMarkers();
		}
		// Legal plays must be rebuilt before legal cards, since setLegalCards() walks legalPlays.
		setLegalPlays();
		setLegalCards();
		statsPanel.updateValues();
		updateNavScrollers();
		updateMarkerButtons();		
	}

	
	/**
	 * Starting an animation removes the card listeners and disables every control so clicks cannot
	 * change the board mid-animation; stopping rebuilds legal plays, cards and buttons.
	 */
	protected void setAnimationState(boolean newState) {
		navPlayButton.setEnabled(!newState);
		navNavButton.setEnabled(!newState);		
		if (newState) { // animating, so disable the controls
			clearLegalCards();
			navNextButton.setEnabled(false);
			navPreviousButton.setEnabled(false);
			playButton.setEnabled(false);
			backButton.setEnabled(false);
			clearButton.setEnabled(false);
		} else { // stopped, so start the next play
			startNewPlay();
		}
	}
	
	/**
	 * Build a list of all legal plays of all play types.
	 * <p>Only opening favors are legal until the required number of them has been played.</p>
	 * 
	 */
	private void setLegalPlays() {

		if (legalPlays == null) {
			legalPlays = new ArrayList<PlayBuffer>(); 
		} else {
			legalPlays.clear(); 
		}
		
		// Until gameBuffer holds the required number of opening favors, only TakingAFavor plays
		// are listed; for example with 2 required and 1 play made, every other play type is
		// skipped.
		boolean favorOnly = gameType.hasFavors() && (gameBuffer.size() < gameType.requiredOpeningFavors());
		
		for (PlayType pt : gameType.getPlayTypes()) {
			if (!favorOnly || (favorOnly && (pt instanceof TakingAFavor))) {
				legalPlays.addAll(pt.getLegalPlays()); // add all legal plays
			}
		}
		
		BwServices.trace("LEGAL PLAYS: " + legalPlays.size() + " gameBuffer.size=" + gameBuffer.size());
		
		// outline the row 2 stacks that are destinations of legal plays
		boolean[] row2 = new boolean[gameType.upperCols() + 1];
		Marker m;
		for (PlayBuffer play : legalPlays) {
			if (play.markerCount() > 1) {
				m = play.getMarker(1);
				if (m.row() == 2) {
					row2[m.col()] = true;
				}
			}
		}
		for (int col=1; col <= gameType.upperCols(); col++) {
			board[2][col].setUseOutlineImage(row2[col]);
		}
		
		pane.repaint();
	}
	
	/**
	 * Removes the mouse listeners from the legal cards and empties the list.
	 * 
	 */
	private void clearLegalCards() {
		// Listeners are removed before the list is cleared; otherwise cards no longer legal would
		// keep reacting to clicks.
		if (legalCards == null) { // init if none
			legalCards = new ArrayList<GuiCard>();
		} else {
			for (GuiCard card : legalCards) {
				removeListenableObject(card);
			}
			legalCards.clear();
		}
	}
	
	/**
	 * Collects the cards that can take the next marker of the current play, or takes
	 * the matching legal play when no more markers are needed.
	 * 
	 */
	private void setLegalCards() {
		
		clearLegalCards();
		
		int nextMarker = playBuffer.markerCount(); // in zero-based array
		
		Marker m;
		boolean match;
		
		for (PlayBuffer pbuf : legalPlays) {

			if (pbuf.getPT() == null) {
				BwServices.trace("---no PT: " + pbuf.playString());
			}
			
			// compare the markers set so far (using fall-through)
			match = true;
			// The cases fall through on purpose: with three markers set, markers 2, 1 and 0 are
			// compared in turn, and the first mismatch breaks out. With no marker set nothing is
			// compared, so every source card of every legal play is collected.
			switch(nextMarker) {
			case 3: 
				if (pbuf.markerCount() >= 3) {match = playBuffer.getMarker(2).equals(pbuf.getMarker(2));}
				if (!match) {break;} // done, don't waste time checking further
			case 2:
				if (pbuf.markerCount() >= 2) {match = playBuffer.getMarker(1).equals(pbuf.getMarker(1));}
				if (!match) {break;} // done, don't waste time checking further
			case 1:
				match = playBuffer.getMarker(0).equals(pbuf.getMarker(0));
			}

			if (match) {
				// When the markers so far match a play that needs no further marker, playBuffer
				// becomes a copy of that play and the scan stops; cards gathered before this point
				// stay in legalCards.
				if (nextMarker >= pbuf.markerCount()) { // then there are no more markers, so the play is *it*!
					playBuffer = new PlayBuffer(pbuf);
					BwServices.trace("setLegalCards: legal playBuffer set, using: " + playBuffer.toString());
					return;
				}
				m = pbuf.getMarker(nextMarker);
				if (m.index() == board[m.row()][m.col()].size()) {
					BwServices.trace("setLegalCards() marker index one too big: " + m + ", pt:" + playBuffer.getPT());
				}
				GuiCard card = board[m.row()][m.col()].getCard(m.index());
				// add to list and enable it
				if (!legalCards.contains(card)) {
					legalCards.add(card);
					// While navigating, cards are still collected for counting but get no mouse
					// listener, so clicks on them do nothing.
					if (!isNav) {
						addListenableObject(card);
					}
				}
			}
		}

		BwServices.trace("setLegalCards() " +  legalCards.size() + " cards, nextMarker=" + nextMarker + 
				", PlayBuffer: " + playBuffer.playString());
	}
		
	private void updateMarkerButtons() {

		if (isNav){ // not allowed
			playButton.setEnabled(false);
			backButton.setEnabled(false);
			clearButton.setEnabled(false);
			return;
		}
		
		playButton.setEnabled(playBuffer.isComplete());
		if (playBuffer.markerCount() == 0){
			backButton.setEnabled(false); // can't back up at 0
			clearButton.setEnabled(false);// can't clear either
		} else {
			backButton.setEnabled(true);
			clearButton.setEnabled(true);
		}
	}
	
	
	private void setNav(boolean nav) {
		if (nav == isNav) {
			return;
		}
		if (winLabel != null) {
			pane.remove(winLabel);
		}
		isNav = nav;
		if (playBuffer != null){ // remove any incomplete play
			removeMarkers();
		}
		navPreviousButton.setEnabled(isNav);
		navNextButton.setEnabled(isNav);
		startNewPlay();
	}
	
	private void updateNavScrollers() {
		boolean previous = navPreviousButton.isEnabled();
		boolean next = navNextButton.isEnabled();
		boolean setPrevious = previous, setNext = next;
		if (isNav) {
			// Index -1 means before the first play, so Previous is off; the last index, size minus
			// 1, turns Next off. For example size 5 and index 4 leaves only Previous on.
			if (gameBuffer.getIndex() == -1) {setPrevious = false;} else {setPrevious = true;}
			if (gameBuffer.size() - 1 == gameBuffer.getIndex()) {setNext = false;} else {setNext = true;}
		} else {setNext = false; setPrevious = false;}
		// Buttons are only touched when their state changes.
		if (previous != setPrevious){ navPreviousButton.setEnabled(setPrevious); }
		if (next != setNext){ navNextButton.setEnabled(setNext); }
	}
	
	
	
	// Helping methods...
	
	private void addListenableObject(Component comp) {
		// Before initAsPaneController() there is no adapter, and cards get no listener.
		if (mouseAdapter != null) {
			comp.addMouseListener(mouseAdapter);
		}
	}
	
	private void removeListenableObject(Component comp) {
		if (mouseAdapter != null) {
			comp.removeMouseListener(mouseAdapter);
		}
	}

    private class MyMouseAdapter extends MouseAdapter {
    	
    	private GuiCard card = null;
    	private Point deltaLocation = null;
    	
    	public void mousePressed(MouseEvent e) {
    		// right-click anywhere backs up one marker
    		if (e.getButton() == MouseEvent.BUTTON3) {
    			if (backButton.isEnabled()) {
    				BwServices.trace("back click");
    				popMarker();    				
    			}
    			return; // no more
    		}
    		
    		// The adapter is also on the pane itself, so clicks that do not come from a GuiCard
    		// are ignored here; right-clicks were handled above wherever they landed.
    		if (e.getSource().getClass() == GuiCard.class) {
    			card = (GuiCard) e.getSource();
        		// if right click
        		if (e.getButton() == MouseEvent.BUTTON3) {
        			card = null; // not for markers
        			return;
        		}
    			pushMarker(card);
    		}
    	}

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }
     }

	public void actionPerformed(ActionEvent e) {
		Object guiObject = e.getSource();
		String command = e.getActionCommand();
		BwServices.trace("BwGame.actionPerformed() " + command);
		
		// rule out animationListeners
		if (e.getActionCommand() == AbstractPlayType.END_PLAY_COMMAND) {
			endMakePlay();
			return;
		} else if (e.getActionCommand() == AbstractPlayType.END_REVERSE_PLAY_COMMAND) {
			endMakeReversePlay();
			return;
		}
	
		// markers
		if (guiObject == playButton) {
			BwServices.trace("Play button");
			makePlay();			
		} else if (guiObject == backButton) {
			BwServices.trace("Back button");
			popMarker();
		} else if (guiObject == clearButton) {
			BwServices.trace("Clear button");
			removeMarkers();
		}
		// navigation
		else if (guiObject == navNavButton) {
			setNav(true);
		}
		else if (guiObject == navPlayButton) {
			// drop the plays after the current position
			int excess = gameBuffer.size() - (gameBuffer.getIndex() + 1);
			if (excess > 0) {
				BwServices.trace("Removing " + excess + " plays");
				gameBuffer.setIndexToLast();
				int index = gameBuffer.getIndex();
				for (; excess > 0; excess--) {
					gameBuffer.removePlay(index--);
				}
			}
			// A fresh play buffer is set before setNav(false), so the new play starts with no
			// markers.
			playBuffer = new PlayBuffer();
			
			setNav(false);
		}
		else if (guiObject == navPreviousButton) {
			makeReversePlay();
		}
		else if (guiObject == navNextButton) {
			makePlay();
		}
		
		// toolbar
		else if (guiObject == createButton) {
			runCreateGameDialog();
		} else if (guiObject == newDealButton) {
			// New Deal and Redeal stay disabled until createGame() runs, through setGameEnabled().
			createNewDeckAndDealCode(null); // always create one
			redealGame();
		} else if (guiObject == redealButton) {
			redealGame();
		} else if (guiObject == helpButton) {
			launchHelp();
		}
	}

	/**
	 * Opens the help index in the default browser; a missing file or browser is reported in a box.
	 */
	protected void launchHelp() {
		URI help = null;
		try { 
			File file = BwServices.getFile(BwServices.Dir.DOC, "index.html");
			help = file.toURI();
			Desktop.getDesktop().browse(help);
		} catch (IOException e){
			// display an error message
			BwServices.serviceBox(null, "Help", "Cannot find " + help + " or default browser");
			e.printStackTrace();
		}
	}

	protected void redealGame() {
		if (gameType == null) {return;} // no game has been created
		pane.removeAll();
		// Cards are turned face down and the same shuffled deck and deal code are reused, so the
		// same deal comes back.
		deck.flipAllCards(false);
		createGame(gameTitle, gameType, dealCode, deck, null);
	}
	
	
	protected void initToolbar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		KeyStroke key = null;
		// The New Game button and its F4 key exist only outside an applet.
		if (!paneFrame.isApplet()) {
			key = KeyStroke.getKeyStroke("released F4");
			createButton = new JButton(getHtmlForCommand(NEW_GAME, "F4"));
			createButton.addActionListener(this);
			toolBar.add(createButton);
			createButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(key, NEW_GAME);
			createButton.getActionMap().put(NEW_GAME, new MyAction(NEW_GAME, this));
		}
		key = KeyStroke.getKeyStroke("released F3");
		newDealButton = new JButton(getHtmlForCommand(NEW_DEAL, "F3"));
		newDealButton.addActionListener(this);
		toolBar.add(newDealButton);
		newDealButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(key, NEW_DEAL);
		newDealButton.getActionMap().put(NEW_DEAL, new MyAction(NEW_DEAL, this));
		key = KeyStroke.getKeyStroke("released F2");
		redealButton = new JButton(getHtmlForCommand(REDEAL, "F2"));
		redealButton.addActionListener(this);
		toolBar.add(redealButton);
		redealButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(key, REDEAL);
		redealButton.getActionMap().put(REDEAL, new MyAction(REDEAL, this));
		
		helpButton = new JButton("Help");
		toolBar.add(helpButton);
		helpButton.addActionListener(this);
		paneFrame.getJFrame().getContentPane().add(toolBar, BorderLayout.NORTH);
		
}
	/**
	 * Board and control panel sit side by side, so widths add and height is the larger. For
	 * example 600 by 500 and 130 by 420 give 730 by 500.
	 */
	protected Dimension getGameSize(Dimension boardSize, Dimension cpSize) {
		Dimension size = new Dimension(boardSize);
		size.width += cpSize.width;
		size.height = (boardSize.height > cpSize.height ? boardSize.height : cpSize.height);
		return size;
	}
	/**
	 * Centers the game in the pane; with a 750 by 550 pane, a 730 wide game and a 500 high board
	 * the origin moves by 10 and 25.
	 */
	protected Point getBoardOrigin(Dimension gameSize, Dimension boardSize) {
		Point origin = new Point(paneOrigin);
		origin.x += (paneSize.width - gameSize.width) / 2;
		origin.y += (paneSize.height - boardSize.height) / 2;
		return origin;
	}
	protected Point getCpOrigin(Dimension gameSize, Dimension boardSize) {
		Point origin = getBoardOrigin(gameSize, boardSize);
		origin.x += boardSize.width;
		// The control panel is centered vertically on its own height, apart from the board.
		origin.y = paneOrigin.y + (paneSize.height - cpanel.getHeight()) / 2;
		return origin;
	}
	
	
	/*************** PaneController required methods *******************/
	
	public void initAsPaneController(PaneFrame paneFrame, JLayeredPane pane) {
		isPaneController = true;
		
		this.paneFrame = paneFrame;
		this.pane = pane;
		mouseAdapter = new MyMouseAdapter();
		// Added once per controller; card listeners are added and removed separately as cards
		// become legal.
		pane.addMouseListener(mouseAdapter);
		
		try {
			// set up the marker images
			initMarkersIcons();
			// create the current deckManager
			deckMgr = new BwDealer();
		} catch (IOException e) {
			e.printStackTrace();
		}

		initToolbar();
		setGameEnabled(false);
	}
	protected void setGameEnabled(boolean b) {
		newDealButton.setEnabled(b);
		redealButton.setEnabled(b);
	}
	public boolean releaseAsPaneController() {
		if (pane!=null) {
			pane.removeAll(); // let go everything when done
		}
		return true;
	}

	public void initAsPaneChild(PaneParent paneParent, JLayeredPane pane) {
		isPaneController = false;
		paneFrame = paneParent.getPaneController().getPaneFrame(); 
		this.pane = pane;
	}
	
	public Dimension getMinimumSize() {
		Dimension returnSize = new Dimension(0,0);
		
		if (bwBoard == null) {
			returnSize = new Dimension(preferredPaneSize);
		} else {
			returnSize = getGameSize(bwBoard.getMinimumSize(), cpanel.getSize());
		}
		
		BwServices.trace("BwGame.getMinimumSize() returning: " + returnSize.width + ", " + returnSize.height);
		return returnSize;
	}
	
	public Dimension getPreferredSize() {
		Dimension returnSize = new Dimension(0,0);
		
		if (bwBoard == null) {
			returnSize = new Dimension(preferredPaneSize);
		} else {
			returnSize = getGameSize(bwBoard.getPreferredSize(), cpanel.getSize());
		}
		
		BwServices.trace("BwGame.getPreferredSize() returning: " + returnSize.width + ", " + returnSize.height);
		return returnSize;
	}
	
	public void moveTo(Point origin, Dimension newSize) {
		Dimension gameSize;
		
		paneOrigin = new Point(origin);
		paneSize = new Dimension(newSize);
		// Kept so a later size request before the next game still returns the current pane size.
		preferredPaneSize.setSize(newSize); // so a re-layout will still place all things...
		BwServices.trace("BwGame.moveTo() left,top: " + origin.x + ", " + origin.y + " width, height: " + newSize.width + ", " + newSize.height + " prefPaneSize: " + preferredPaneSize.width + ", " + preferredPaneSize.height);
		
		if (cpanel != null) {
			// size the board in the space left by the cpanel, then place the board
			// and the cpanel right next to it
			Dimension maxBoardSize = new Dimension(paneSize.width - cpanel.getWidth(), paneSize.height);
			Dimension boardSize = bwBoard.getPreferredBoardSize(maxBoardSize);
			gameSize = getGameSize(boardSize, cpanel.getSize());
			
			Point boardOrigin = getBoardOrigin(gameSize, boardSize);
			Point cpOrigin = getCpOrigin(gameSize, boardSize);
			BwServices.trace("BwGame.moveTo() gameSize: " + gameSize + 
					" setting board to origin: " + boardOrigin + " size: " + boardSize);
			cpanel.moveTo(cpOrigin.x, cpOrigin.y);
			bwBoard.moveTo(boardOrigin, boardSize);
			moveGuiObjects();
		}
		
		// The flag is cleared before createGame2() runs, so any further moveTo() during the deal
		// animation only relocates things and never deals a second time.
		if (isCreatingGame) {
			isCreatingGame = false;
			createGame2();
		}
	}
	
	protected void moveGuiObjects() {
		if (playBuffer != null) {
			for (int i=0; i < playBuffer.markerCount(); i++) {
				setMarkerLocation(i);
			}
		}
		// The win label is removed on relayout since its position was taken from the old board
		// coordinates.
		if (winLabel != null) {
			pane.remove(winLabel);
		}
	}
	
	public void setEnabled(boolean setEnabled) {
	}
	public boolean isEnabled() {return false;}
	
	public PaneFrame getPaneFrame() {return paneFrame;}
	
	public void childSizesUpdated(PaneChild paneChild) {
	}
	
	public Dimension getChildMaximumSize(PaneChild paneChild) {
		return null;
	}
	
	public boolean isPreferredSize(){
		return paneFrame.isPreferredSize();
	}

	public void releaseAsPaneChild() {
	}

	public void setChildTitle(PaneChild paneChild, String childTitle) {
	}
	
	public String getUniquePaneParentId() {
		return paneFrame.getUniquePaneParentId() + BwFrame.PaneParentIds.SINGLE_PLAYER_GAME;
	}
	
	public PaneController getPaneController(){return paneFrame.getPaneController();}
}
