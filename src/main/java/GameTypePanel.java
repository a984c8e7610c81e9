import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.PlainDocument;

/**
 * A JPanel used as a dialog child panel to develop custom rules for card games.
 * GameTypePanel.loadGameGuiFromGameType(GameType gt); displays the GameType
 * object in the GUI. GameTypePanel.loadGameTypeFromGameGui(GameType gt); sets
 * the GameType object with data from the input components.
 * 
 * The updateGameGui() routine, triggered by user interactions with the GUI
 * components, adjusts values in the GameType object as required to keep the
 * rules in a legal configuration.
 */
public class GameTypePanel extends JPanel
		implements ActionListener, ChangeListener, DialogChildPanel, ListSelectionListener, DocumentListener {

	// ******************************************************************************
	// private fields.
	// ******************************************************************************
	private static float gameTypeAlignmentY = 0.0f;

	private static Color sectionTitleColor = Color.GRAY;
	private static Color titleLabelColor = Color.GRAY;

	// the game types in the user directory, or null if none.
	private List<GameType> gameTypes = null;

	private Window parentFrame = null;

	// built-in game type, taken from the initial GUI values.
	private GameType builtinGt = null;

	// game type at the start of the dialog
	private GameType startGt = null;
	// starting list mode
	private ListMode startListMode = ListMode.NULL;
	// game type at the start of the current edit
	private GameType startEditGt = null;
	// the list mode at the start of the current edit
	private ListMode startEditListMode = ListMode.NULL;
	// indicate if gameType has un-saved edited changes
	private boolean isEdited = false;

	// displayed game type data model.
	private GameType dgt = null;
	// data model state from one update cycle ago.
	private GameType lastDgt = null;

	// used to prevent recursive updates of fields
	private boolean updatesUnderway = false;
	private boolean documentEventUnderway = false;

	// list modes; NULL when no game types exist in the list.
	private ListMode listMode = ListMode.NULL;
	private ListMode lastListMode = ListMode.NULL;

	// ListBox with all gameTypes
	public JList gameTypesListBox = null;
	// scroller.
	private JScrollPane gameTypesScroll = null;
	// model defines data backing up JList
	private DefaultListModel gameTypesListModel = null;

	/** button to save changes made to a GameType */
	private JButton saveButton = null;
	/** button to start a new game type under a new name */
	private JButton newButton = null;
	/** button to delete the selected game type. */
	private JButton deleteButton = null;
	/** button to show the help page. */
	private JButton helpButton = null;

	/**
	 * in mode SELECT or EDIT, decide if we're picking from a list or editing from a
	 * list.
	 */
	private JRadioButton listSelect = null;
	private JRadioButton listEdit = null;
	private ButtonGroup listGroup = null;

	// Name components
	private JLabel nameLabel = null;
	private JLabel filenameLabel = null;
	private JLabel descriptionLabel = null;
	private JTextField name = null;
	private JTextField filename = null;
	private JButton nameButton = null;
	private JTextArea description = null;
	private PlainDocument descriptionDocument = null;
	private JScrollPane descriptionPane = null;

	// rule components
	private GuiRadioButtonLineItem slidesLowerToLower, slidesUpperToLower, slidesBothToLower;
	private GuiCheckBoxLineItem liveFromRow1, liveFromRow3, fileFromRow1, fileFromRow3, lowerAscend,
			upperAscend, slides, handToLower, trump, highTrump, coaxingLower, coaxingUpper;
	private GuiNumberSpinnerLineItem ranks, upperCols, handRanks;
	private GuiNumberSpinnerLineItem requiredOpeningFavors;

	private GuiNumberSpinnerLineItem suits;
	private GuiReadBoxLineItem lowerCols, cards, handSlots;

	private JPanel gameTypesPanel = new JPanel();
	private JPanel ranksPanel = new JPanel();
	private JPanel ranksTopPanel = new JPanel();
	private JPanel ranksBottomPanel = new JPanel();
	private JPanel namePanel = new JPanel();
	private JPanel rulesPanel = new JPanel(), rulesRanksColsPanel = new JPanel(), favorsTitlePanel = new JPanel(),
			customPanel = new JPanel();
	private GuiLineItemsPanel rules1Panel = new GuiLineItemsPanel(this),
			rules2Panel = new GuiLineItemsPanel(this), ranksCardsPanel = new GuiLineItemsPanel(this),
			columnsPanel = new GuiLineItemsPanel(this), favorsPanel = new GuiLineItemsPanel(this),
			dummyPanel = new GuiLineItemsPanel(this);
	private FavorPanel[] favorPanels;
	private WildRankPanel wildsPanel = null, freesPanel = null, jokersPanel = null;

	/***
	 * a list-of-1 of lower-to-lower, upper-to-lower, or both-to-lower
	 */
	private GuiLineItemsList slidesList = new GuiLineItemsList();
	private GuiLineItemsList customList = new GuiLineItemsList();
	private GuiLineItemsList rulesList = new GuiLineItemsList();
	private GuiLineItemsList rulesHandList = new GuiLineItemsList();
	private GuiLineItemsList nochangeList = new GuiLineItemsList();
	private GuiLineItemsList columnsList = new GuiLineItemsList();
	private GuiLineItemsList favorsList = new GuiLineItemsList();

	private ArrayList<JSpinner> spinnersList = new ArrayList<JSpinner>();

	private Vector<JPanel> titledSectionPanels = new Vector<JPanel>();

	// ******************************************************************************
	// public methods.
	// ******************************************************************************

	/**
	 * Constructor for GameTypePanel
	 */
	public GameTypePanel(Window f) {
		parentFrame = f;
		init();
	}

	// ******************************************************************************
	// private methods.
	// ******************************************************************************

	/**
	 * builds the panel and loads the initial game type; called once at
	 * construction time.
	 */
	private void init() {
		// dgt must exist before the wild rank and favor panels are built, because they are created
		// from its values.
		dgt = new GameType();
		dgt.clearAllValues();
		dgt.setSuits(5);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentY(gameTypeAlignmentY);
		initGameTypesPanel();

		rulesPanel.setLayout(new BoxLayout(rulesPanel, BoxLayout.X_AXIS));
		rulesPanel.setAlignmentY(gameTypeAlignmentY);
		rulesPanel.setBorder(BorderFactory.createTitledBorder("Rules"));
		titledSectionPanels.add(rulesPanel);
		liveFromRow1 = rules1Panel.addCheckBox("Live from upper", 0, true, true, nochangeList, customList, rulesList);
		liveFromRow3 = rules1Panel.addCheckBox("Live from lower", 0, true, true, nochangeList, customList, rulesList);
		fileFromRow1 = rules1Panel.addCheckBox("File from upper", 0, true, true, nochangeList, customList, rulesList);
		fileFromRow3 = rules1Panel.addCheckBox("File from lower", 0, true, true, nochangeList, customList, rulesList);

		slides = rules1Panel.addCheckBox("Slides to lower", 0, true, true, nochangeList, customList, rulesList);
		slidesLowerToLower = rules1Panel.addRadioButton("From lower", 1, true, false, nochangeList, customList,
				rulesList, slidesList);
		slidesUpperToLower = rules1Panel.addRadioButton("From upper", 1, true, false, nochangeList, customList,
				rulesList, slidesList);
		slidesBothToLower = rules1Panel.addRadioButton("From both", 1, true, true, nochangeList, customList, rulesList,
				slidesList);

		lowerAscend = rules2Panel.addCheckBox("Lower ascending", 0, true, true, nochangeList, customList, rulesList);
		upperAscend = rules2Panel.addCheckBox("Upper ascending", 0, true, true, nochangeList, customList, rulesList);
		handToLower = rules2Panel.addCheckBox("Hand to lower", 0, true, true, customList, rulesList, rulesHandList);
		trump = rules2Panel.addCheckBox("Hand to upper", 0, true, true, customList, rulesList, rulesHandList);
		highTrump = rules2Panel.addCheckBox("High trump", 0, true, true, customList, rulesList, rulesHandList);
		coaxingUpper = rules2Panel.addCheckBox("Coaxing upper", 0, true, false, customList, rulesList, rulesHandList);

		// add help button to rules panel
		helpButton = new JButton("Help");
		helpButton.addActionListener(this);
		helpButton.setAlignmentX(coaxingUpper.getAlignmentX());

		rules1Panel.add(Box.createVerticalGlue());
		rules1Panel.add(helpButton);
		rules1Panel.add(Box.createVerticalStrut(10));

		// add save button to rules panel
		saveButton = new JButton("Save");
		saveButton.setEnabled(false);
		saveButton.addActionListener(this);
		saveButton.setAlignmentX(coaxingUpper.getAlignmentX());

		rules2Panel.add(Box.createVerticalGlue());
		rules2Panel.add(saveButton);
		rules2Panel.add(Box.createVerticalStrut(10));

		// add rules1,2 to rulesPanel
		rulesPanel.add(Box.createHorizontalGlue());
		rulesPanel.add(rules1Panel);
		rulesPanel.add(Box.createHorizontalStrut(10));
		rulesPanel.add(rules2Panel);
		rulesPanel.add(Box.createHorizontalGlue());

		ranksPanel.setLayout(new BoxLayout(ranksPanel, BoxLayout.Y_AXIS));
		ranksPanel.setAlignmentY(gameTypeAlignmentY);
		ranksPanel.setBorder(BorderFactory.createTitledBorder("Ranks"));
		titledSectionPanels.add(ranksPanel);

		ranksTopPanel.setLayout(new BoxLayout(ranksTopPanel, BoxLayout.X_AXIS));
		ranksTopPanel.setAlignmentY(gameTypeAlignmentY);

		ranksBottomPanel.setLayout(new BoxLayout(ranksBottomPanel, BoxLayout.X_AXIS));
		ranksBottomPanel.setAlignmentY(gameTypeAlignmentY);

		// The jokers spinner starts disabled; spinnersList collects every spinner so its text can
		// be made read-only and centred after each load.
		wildsPanel = new WildRankPanel(this, dgt.wilds, dgt.suits(), " Wild Cards ", "", false, WildRank.Dest.ANY);
		freesPanel = new WildRankPanel(this, dgt.frees, dgt.suits(), " Free Cards ", "", false, WildRank.Dest.ANY);
		jokersPanel = new WildRankPanel(this, dgt.jokers, new NumberSpinnerArgs(dgt.suits(), 0, 99, 1), " Jokers ", "",
				false, WildRank.Dest.ANY);
		jokersPanel.numberSpinner().setEnabled(false);
		spinnersList.add(jokersPanel.numberSpinner);

		// add the wild rank panel items to the custom list
		customList.addAll(wildsPanel.allList());
		customList.addAll(freesPanel.allList());
		customList.addAll(jokersPanel.allList());

		ranksCardsPanel.add(Box.createVerticalGlue());
		ranksCardsPanel.add(Box.createVerticalGlue());

		suits = ranksCardsPanel.addNumberSpinner(" Suits", 2, true, new NumberSpinnerArgs(4, 1, BwDealer.SUITS, 1), customList);
		spinnersList.add(suits.numberSpinner);

		ranksCardsPanel.add(Box.createVerticalGlue());
		ranks = ranksCardsPanel.addNumberSpinner(" Ranks", 2, true, new NumberSpinnerArgs(13, 0, 99, 1), customList);
		spinnersList.add(ranks.numberSpinner);

		ranksCardsPanel.add(Box.createVerticalGlue());
		cards = ranksCardsPanel.addReadBox("52", " Cards", 3, true, customList);

		ranksCardsPanel.add(Box.createVerticalGlue());

		ranksTopPanel.add(wildsPanel);
		ranksTopPanel.add(Box.createHorizontalStrut(10));
		ranksTopPanel.add(ranksCardsPanel);

		ranksBottomPanel.add(freesPanel);
		ranksBottomPanel.add(Box.createHorizontalStrut(10));
		ranksBottomPanel.add(jokersPanel);

		ranksPanel.add(Box.createVerticalGlue()); // top
		ranksPanel.add(ranksTopPanel);
		ranksPanel.add(Box.createVerticalGlue()); // middle
		ranksPanel.add(ranksBottomPanel);
		ranksPanel.add(Box.createVerticalGlue()); // bottom

		// columns panel.
		columnsPanel.add(Box.createVerticalGlue());
		upperCols = columnsPanel.addNumberSpinner(" Upper ", 1, true, new NumberSpinnerArgs(5, 0, 99, 1), columnsList,
				customList);
		spinnersList.add(upperCols.numberSpinner);

		columnsPanel.add(Box.createVerticalGlue());
		lowerCols = columnsPanel.addReadBox(" 7", " Lower", 1, true, columnsList, customList);

		columnsPanel.add(Box.createVerticalGlue());
		handSlots = columnsPanel.addReadBox("4", " Hand Slots", 0, true, customList);

		columnsPanel.add(Box.createVerticalGlue());
		handRanks = columnsPanel.addNumberSpinner(" Hand Ranks", 1, false, new NumberSpinnerArgs(1, 0, GameType.MAX_HAND_RANKS, 1),
				columnsList, customList);
		spinnersList.add(handRanks.numberSpinner);

		// Add favorsPanel inside a titled border
		TitledBorder border = BorderFactory.createTitledBorder("Favors Taken");
		border.setTitleColor(Color.GRAY);
		favorsTitlePanel.setBorder(border);

		favorsTitlePanel.setLayout(new BoxLayout(favorsTitlePanel, BoxLayout.Y_AXIS));
		favorsTitlePanel.setAlignmentX(0.5f);
		favorsPanel.setLayout(new BoxLayout(favorsPanel, BoxLayout.X_AXIS));
		favorsPanel.setAlignmentX(0.5f);

		// this adds favorpanels to favorsPanel
		dgt.setFavors(new boolean[5]);
		createFavorPanelsFromGameType(dgt);

		favorsTitlePanel.add(favorsPanel);
		requiredOpeningFavors = favorsPanel.addNumberSpinner(" by player", 0, false, new NumberSpinnerArgs(0, 0, 11, 1),
				favorsList, customList);
		spinnersList.add(requiredOpeningFavors.numberSpinner);
		requiredOpeningFavors.setAlignmentX(0.5f);
		favorsTitlePanel.add(requiredOpeningFavors.numberSpinnerPanel);

		columnsPanel.add(favorsTitlePanel);

		columnsPanel.add(Box.createVerticalGlue());

		columnsPanel.setBorder(BorderFactory.createTitledBorder("Columns/Slots"));
		titledSectionPanels.add(columnsPanel);
		columnsPanel.setAlignmentX(0.5f);
		columnsPanel.setAlignmentY(gameTypeAlignmentY);

		// namePanel
		nameLabel = new JLabel("Name:");
		nameLabel.setForeground(titleLabelColor);
		filenameLabel = new JLabel("Filename:");
		filenameLabel.setForeground(titleLabelColor);
		descriptionLabel = new JLabel("Description:");
		descriptionLabel.setForeground(titleLabelColor);
		name = new JTextField("Std Scotsi 57 (52-card)");
		filename = new JTextField("");
		description = new JTextArea();
		description.setColumns(40);
		description.setRows(5);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		descriptionDocument = new PlainDocument();
		description.setDocument(descriptionDocument);
		description.setText(
				"Scotsi with 5 upper columns, 7 lower columns and a 4-card hand.\n\n52 cards/points total");
		descriptionDocument.addDocumentListener(this);
		descriptionPane = new JScrollPane(description);

		nameButton = new JButton("Change Name...");
		nameButton.addActionListener(this);

		name.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
		name.setEditable(false);
		filename.setEditable(false);

		// GroupLayout for exact placement of items
		GroupLayout g = new GroupLayout(namePanel);
		namePanel.setLayout(g);
		namePanel.setBorder(BorderFactory.createTitledBorder("Details"));

		g.setAutoCreateGaps(true);
		g.setAutoCreateContainerGaps(true);

		g.setHorizontalGroup(
				g.createParallelGroup()
						.addGroup(g.createSequentialGroup().addComponent(nameLabel).addComponent(name))
						.addGroup(g.createSequentialGroup().addComponent(descriptionLabel).addGap(100)
								.addComponent(filenameLabel).addComponent(filename).addComponent(nameButton))
						.addComponent(descriptionPane));
		g.setVerticalGroup(g.createSequentialGroup()
				.addGroup(g.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(nameLabel)
						.addComponent(name))
				.addGroup(
						g.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(descriptionLabel)
								.addComponent(filenameLabel).addComponent(filename).addComponent(nameButton))
				.addComponent(descriptionPane));

		rulesRanksColsPanel.setLayout(new BoxLayout(rulesRanksColsPanel, BoxLayout.X_AXIS));
		customPanel.setLayout(new BoxLayout(customPanel, BoxLayout.Y_AXIS));

		rulesRanksColsPanel.setAlignmentX(0.5f);
		customPanel.setAlignmentX(0.5f);

		int strut = 10;

		// rules, ranks and columns side by side
		rulesRanksColsPanel.add(Box.createHorizontalGlue());
		rulesRanksColsPanel.add(rulesPanel);

		rulesRanksColsPanel.add(Box.createHorizontalStrut(strut));
		rulesRanksColsPanel.add(Box.createHorizontalGlue());
		rulesRanksColsPanel.add(ranksPanel);

		rulesRanksColsPanel.add(Box.createHorizontalStrut(strut));
		rulesRanksColsPanel.add(Box.createHorizontalGlue());
		rulesRanksColsPanel.add(columnsPanel);

		rulesRanksColsPanel.add(Box.createHorizontalGlue());

		customPanel.add(namePanel);
		customPanel.add(rulesRanksColsPanel);

		// game types and custom panel added to 'this'.
		this.add(Box.createHorizontalStrut(strut));
		this.add(gameTypesPanel);
		this.add(Box.createHorizontalStrut(strut));

		this.add(customPanel);
		this.add(Box.createHorizontalStrut(strut));

		// group the slide radio buttons
		slidesList.createSetButtonGroup();

		// set all titled border titles to grey
		for (JPanel panel : titledSectionPanels) {
			TitledBorder tb = (TitledBorder) panel.getBorder();
			tb.setTitleColor(sectionTitleColor);
		}

		// the built-in game type comes from the initial GUI values.
		builtinGt = new GameType();
		// The built-in game type is whatever the controls show at this point, so the defaults
		// given to the fields and spinners above define it.
		loadGameTypeFromGameGui(builtinGt);

		// deep clone to dgt.
		dgt = (GameType) builtinGt.clone();
		// The notifier is held so that selecting a list entry here does not run an update cycle
		// before the panel is finished.
		if (gameTypes != null) {
			boolean hold = beginStopNotifier();
			int index = getGameTypeIndexForFile(dgt.filename());
			// A stored selection is used only when it is between 1 and size−1; 0 or an index out
			// of range falls back to the filename lookup.
			if (BwServices.settings.createGameListSelection.getInt() > 0
					&& BwServices.settings.createGameListSelection.getInt() < gameTypes.size()) {
				index = BwServices.settings.createGameListSelection.getInt();
			}
			// With no match the first entry is used.
			if (index < 0) {
				gameTypesListBox.setSelectedIndex(0);
				dgt = (GameType) gameTypes.get(0).clone();
			} else {
				gameTypesListBox.setSelectedIndex(index);
				dgt = (GameType) gameTypes.get(index).clone();
			}
			endStopNotifier(hold);
		}

		startGt = (GameType) dgt.clone();

		startEdit();

		// Loading the GUI here must not run update cycles.
		updatesUnderway = true;
		loadGameGuiFromGameType(startGt);
		updatesUnderway = false;
	}

	/***
	 * rebuild favorPanels[] and favorsPanel from the favors of 'gameType'.
	 */
	private void createFavorPanelsFromGameType(GameType gameType) {
		favorsPanel.removeAll();
		favorsList.remove(requiredOpeningFavors); // the "by player" spinner stays in customList
		// The old favor items are dropped from customList so the rebuilt panels are the only ones
		// enabled and tracked.
		customList.removeAll(favorsList);
		favorsList.clear();

		favorPanels = new FavorPanel[gameType.favors().length];
		for (int i = 0; i < favorPanels.length; i++) {
			favorPanels[i] = new FavorPanel(this, i, gameType.favor(i), customList, favorsList);
			favorsPanel.add(favorPanels[i]);
		}
		// With no favors a strut keeps the favors area at its usual height.
		if (favorPanels.length == 0)
			favorsPanel.add(Box.createVerticalStrut(FavorPanel.stdPanelHeight()));
	}

	protected void copyStdToUser() {
		ArrayList<String> list = BwServices.getDataJarFileList(BwServices.Dir.STD, BwServices.gameTypeFilter);

		BwServices.trace("copyStdToUser() Now importing " + list.size() + " game types");
	}

	// load the game types found in the user directory.
	private void initGameTypesArray() {
		// No files leave gameTypes null rather than empty; callers test for null.
		File[] files = BwServices.getUserFileList(BwServices.Dir.USER, BwServices.gameTypeFilter);
		if (files.length > 0) {
			gameTypes = new ArrayList<>();
			for (File file : files) {
				gameTypes.add(GameType.createFromFile(file));
			}

		} else
			gameTypes = null;
	}

	/**
	 * initialize the game types list panel, called from init().
	 */
	private void initGameTypesPanel() {
		initGameTypesArray();
		boolean islist = gameTypes != null;
		JPanel comPanel = new JPanel();
		comPanel.setLayout(new BoxLayout(comPanel, BoxLayout.X_AXIS));
		comPanel.setAlignmentX(0.5f);
		comPanel.setAlignmentY(0.5f);

		// radio buttons at top
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.X_AXIS));
		radioPanel.setAlignmentX(0.5f);
		radioPanel.setAlignmentY(0.5f);

		listSelect = new JRadioButton("Select");
		listSelect.addActionListener(this);
		listEdit = new JRadioButton("Edit");
		listEdit.addActionListener(this);
		listGroup = new ButtonGroup();
		listGroup.add(listSelect);
		listGroup.add(listEdit);

		// Without any game types the mode radio buttons stay disabled and the mode is NULL.
		if (!islist) {
			listEdit.setEnabled(false);
			listSelect.setEnabled(false);
			listMode = ListMode.NULL;
		} else {
			listSelect.setSelected(true);
			listMode = ListMode.SELECT;
		}
		lastListMode = listMode;
		// The dialog and edit baselines start in the same mode.
		startEditListMode = startListMode = listMode;
		radioPanel.add(listSelect);
		radioPanel.add(listEdit);

		newButton = new JButton("New");
		newButton.addActionListener(this);
		deleteButton = new JButton("Del");
		deleteButton.addActionListener(this);

		// fill comPanel left to right, horizontally
		comPanel.add(Box.createHorizontalGlue());
		comPanel.add(radioPanel);
		comPanel.add(Box.createHorizontalGlue());
		comPanel.add(newButton);
		comPanel.add(Box.createHorizontalGlue());
		comPanel.add(deleteButton);
		comPanel.add(Box.createHorizontalGlue());

		gameTypesListModel = new DefaultListModel(); // clear list

		// load list from array of user gametypes
		if (gameTypes != null) {
			for (GameType gt : gameTypes) {
				gameTypesListModel.add(gameTypesListModel.size(), gt.name());
			}
		}

		gameTypesListBox = new JList(gameTypesListModel);
		gameTypesListBox.setLayoutOrientation(JList.VERTICAL);
		gameTypesListBox.setVisibleRowCount(24);
		gameTypesListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gameTypesListBox.addListSelectionListener(this);

		gameTypesScroll = new JScrollPane();
		gameTypesScroll.getViewport().add(gameTypesListBox);
		gameTypesScroll.revalidate();

		gameTypesPanel.setLayout(new BoxLayout(gameTypesPanel, BoxLayout.Y_AXIS));
		gameTypesPanel.setAlignmentX(0.5f);
		gameTypesPanel.add(Box.createVerticalGlue());
		gameTypesPanel.add(comPanel);
		gameTypesPanel.add(Box.createVerticalStrut(10));
		gameTypesPanel.add(gameTypesScroll);
		gameTypesPanel.add(Box.createVerticalGlue());
		gameTypesPanel.setBorder(BorderFactory.createTitledBorder("Game Type"));
	}

	// ******************************************************************************
	// GameType Control code
	// ******************************************************************************

	/**
	 * starts a new edit cycle, taking the current game type and list mode as the
	 * edit baseline.
	 */
	private void startEdit() {
		if (isEdited)
			BwServices.trace("GTPanel.startEditState() start when isEdited == true?");
		isEdited = false;

		startEditListMode = listMode;

		// startGt follows the current game type only while no edit has replaced the baseline since
		// the last startEdit().
		if (startGt.equals(startEditGt))
			startGt = (GameType) dgt.clone();

		startEditGt = (GameType) dgt.clone();
		saveButton.setEnabled(false);
	}

	/**
	 * ends the current edit: if the game type changed, optionally asks the user,
	 * then saves or discards the changes.
	 * 
	 * @return false if the user cancelled, true otherwise
	 */
	protected boolean endEdit(boolean ask) {
		if (!dgt.equals(startEditGt)) { // only query when changed
			int option;
			if (ask)
				option = runSaveDlg();
			else
				option = JOptionPane.OK_OPTION;

			switch (option) {
			case JOptionPane.OK_OPTION: // save it again
				dgt.saveAs(BwServices.Dir.USER, dgt.filename());

				int i = getGameTypeIndexForFile(dgt.filename());
				BwServices.trace("Gtp.endEdit() saving '" + dgt.filename() + "' at index " + i);
				// The list keeps its own clone, so further edits to dgt do not change the saved
				// entry.
				gameTypes.set(i, (GameType) dgt.clone());
				break;

			case JOptionPane.CLOSED_OPTION: // the prompt closed without an answer
			case JOptionPane.CANCEL_OPTION:
				return false;

			case JOptionPane.NO_OPTION:
				dgt = (GameType) startEditGt.clone();
				break;
			}

			isEdited = false;
		}
		// The list mode returns to the one at the start of the edit; if that was NULL but the list
		// now holds entries, SELECT is used.
		listMode = startEditListMode;
		if (listMode.isNull() && gameTypes != null && gameTypes.size() > 0)
			listMode = ListMode.SELECT;

		startEdit();
		return true;
	}

	private void newButtonHit() {
		if (isEdited && !endEdit(true)) // ask save
			return;

		// With no list, the filename offered in the dialog is derived from the name.
		if (listMode.isNull())
			dgt.setFilename(NameFnameDlg.stripName(dgt.name()));

		NameFnameDlg dlg = runNameFnameDlg(dgt, false);
		if (dlg.changesMade())
			BwServices.trace("Gtp.NewButonHit() changes made");

		if (!dlg.userOk()) {
			dgt.setFilename(startEditGt.filename()); // cancelled: leave the game type as it was
			return;
		}

		dgt.setName(dlg.dlgVars().name);
		dgt.setFilename(dlg.dlgVars().fname);

		// add to save list
		addToList(dgt, true);
		startEdit();
		// listMode is set after startEdit(), so startEditListMode keeps the previous mode and
		// endEdit() returns to it.
		listMode = ListMode.EDIT;

	}

	// rename the current game type via the name dialog.
	private void nameButtonHit() {
		NameFnameDlg dlg = runNameFnameDlg(dgt, true);

		if (dlg.userOk()) {
			if (dlg.changesMade()) {
				// removeFromList() also deletes the old file and addToList() saves under the new
				// name, so a rename moves the file on disk.
				removeFromList(dgt);
				dgt.setName(dlg.dlgVars().name);
				dgt.setFilename(dlg.dlgVars().fname);
				addToList(dgt, true);
				setListModeFromGui(); // the list is not empty again
			}
			startEdit();
		}

	}

	private void deleteButtonHit() {
		int index = gameTypesListBox.getSelectedIndex();

		// delete from memory and disk
		removeFromList(dgt);

		if (gameTypes.size() > 0) {
			// Deleting the last entry moves the selection up, e.g. with 3 entries deleting index 2
			// leaves 2 and selects index 1; an empty list falls back to the built-in type.
			if (index + 1 > gameTypes.size())
				index--;

			gameTypesListBox.setSelectedIndex(index);
			dgt = (GameType) gameTypes.get(index).clone();
		} else
			dgt = (GameType) builtinGt.clone();

		startEdit();
	}

	/***
	 * runs the name/filename dialog for the USER dir and game type extension,
	 * pre-filled with the name and filename of 'gameType'.
	 */
	private NameFnameDlg runNameFnameDlg(GameType gameType, boolean replace) {
		NameFnameDlg dlg = new NameFnameDlg(BwServices.getParentFrame());
		NameFnameDlg.DlgVars vars = dlg.createDlgVars();

		// define NameFnameDlg resource and caption info
		vars.dir = BwServices.Dir.USER;
		vars.ext = BwServices.GAMETYPE_EXT;
		vars.title = "Start New Game Type (Boardwalk Variation)";

		// populate NameFnameDlg slots from the game type
		vars.name = gameType.name();
		vars.fname = gameType.filename();

		dlg.runDialog(vars, replace);

		return dlg;
	}

	private int runSaveDlg() {
		Object options[] = { "Yes (save)", "No (discard)", "Cancel" };

		int n = JOptionPane.showOptionDialog(this, "Save changes to '" + dgt.name() + "'?",
				"Save Changes to Game Type", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[2]);

		return n;
	}

	private void removeFromList(GameType gameType) {
		int index = getGameTypeIndexForFile(gameType.filename());
		if (index >= 0) {
			gameTypes.remove(index);
			gameTypesListModel.remove(index);
			BwServices.deleteFile(BwServices.Dir.USER, gameType.filename(), BwServices.GAMETYPE_EXT);

			setListModeFromGui(); // check for no entries
		}
	}

	/***
	 * saves 'gameType', adds it to the sorted list, optionally selects it, and
	 * returns its index.
	 */
	private int addToList(GameType gameType, boolean select) {

		// addToList() writes the file before inserting it.
		gameType.saveAs(BwServices.Dir.USER, gameType.filename());

		if (gameTypes == null)
			gameTypes = new ArrayList<>();
		gameTypes.add(gameType);

		// The list is kept sorted, so the new entry's index comes from a filename lookup, and the
		// model entry is inserted at that same index to keep the names aligned with gameTypes.
		Collections.sort(gameTypes);

		int index = getGameTypeIndexForFile(gameType.filename());
		gameTypesListModel.add(index, gameType.name());

		if (select && index >= 0) {
			gameTypesListBox.setSelectedIndex(index);
			gameTypesListBox.ensureIndexIsVisible(index);
		}

		return index;
	}

	private void setListSelectionForFile(String fname) {
		int index = getGameTypeIndexForFile(fname);
		if (index >= 0)
			gameTypesListBox.setSelectedIndex(index);
	}

	/***
	 * find the game type with filename 'fname' in the list.
	 * 
	 * @param fname
	 * @return index, or -1 if not present.
	 */
	private int getGameTypeIndexForFile(String fname) {
		int i = 0;

		if (gameTypes == null)
			return -1;

		for (GameType gt : gameTypes) {
			// Filenames match case-insensitively; fname must be non-null.
			if (fname.equalsIgnoreCase(gt.filename()))
				return i;
			i++;
		}

		return -1;
	}

	// ******************************************************************************
	// GUI Control code
	// ******************************************************************************

	private void setGuiFromListMode(ListMode lm) {
		switch (lm) {
		case NULL:
			listSelect.setEnabled(false);
			listEdit.setEnabled(false);
			// NULL returns early so the radio buttons stay disabled.
			return;

		case SELECT:
			listSelect.setSelected(true);
			break;

		case EDIT:
			listEdit.setSelected(true);
			break;

		}

		listSelect.setEnabled(true);
		listEdit.setEnabled(true);
	}

	/**
	 * set listMode according to radio button sense
	 */
	private ListMode setListModeFromGui() {
		// An empty or missing list always gives NULL, whatever the buttons show; with neither
		// button selected SELECT is chosen and shown.
		if (gameTypes == null || gameTypes.size() == 0) {
			listMode = ListMode.NULL;
		} else if (listEdit.isSelected())
			listMode = ListMode.EDIT;
		else if (listSelect.isSelected())
			listMode = ListMode.SELECT;
		else {
			listMode = ListMode.SELECT;
			listSelect.setSelected(true);
		}

		return listMode;
	}

	/**
	 * load GameTypePanel fields from 'gameType' object and enable controls
	 * accordingly.
	 */

	public void loadGameGuiFromGameType(GameType gameType) {

		isEdited = false;
		loadCustomGameGuiFromGameType(gameType);
		enableCustomGameGuiFromGameType(gameType);
		customPanel.revalidate();
	}

	public void loadCustomGameGuiFromGameType(GameType gameType) {

		name.setText(gameType.name());

		filename.setText(gameType.filename());

		// don't reset the description while the user is typing in it
		if (!documentEventUnderway) {
			// Setting the text fires document events, which the held notifier turns away.
			boolean hold = beginStopNotifier();
			description.setText(gameType.description());
			endStopNotifier(hold);
		}

		// option group 1
		liveFromRow1.checkBox.setSelected(gameType.liveFromUpper());
		liveFromRow3.checkBox.setSelected(gameType.liveFromLower());

		fileFromRow1.checkBox.setSelected(gameType.fileFromUpper());
		fileFromRow3.checkBox.setSelected(gameType.fileFromLower());

		lowerAscend.checkBox.setSelected(gameType.lowerAscending());
		upperAscend.checkBox.setSelected(gameType.upperAscending());

		slides.checkBox.setSelected(gameType.slidesToLower());

		// The slide radio buttons are only set when slides are on; otherwise their previous
		// selection stays.
		if (gameType.slidesToLower()) {
			slidesLowerToLower.radioButton.setSelected(gameType.slidesLowerToLower());
			slidesUpperToLower.radioButton.setSelected(gameType.slidesUpperToLower());
			slidesBothToLower.radioButton.setSelected(gameType.slidesBothToLower());
		}

		// option group 2: hand options
		handToLower.checkBox.setSelected(gameType.handToLower());
		trump.checkBox.setSelected(gameType.trump());
		highTrump.checkBox.setSelected(gameType.highTrump());
		coaxingUpper.checkBox.setSelected(gameType.coaxingUpper());

		// cards
		cards.readBox.setText(" " + gameType.cards() + " ");

		wildsPanel.setGuiFromWildRank(gameType, gameType.wilds);

		freesPanel.setGuiFromWildRank(gameType, gameType.frees);

		jokersPanel.setGuiFromWildRank(gameType, gameType.jokers);

		// lower, hand SLOTS
		lowerCols.readBox.setText(" " + gameType.lowerCols() + " ");
		createFavorPanelsFromGameType(gameType); // favor panel
		handSlots.readBox.setText(" " + gameType.handSlots());

		// Setting spinner values fires change events; callers hold updatesUnderway around this
		// load.
		suits.numberSpinner.setValue(gameType.suits());
		ranks.numberSpinner.setValue(gameType.ranks());
		jokersPanel.numberSpinner().setValue(gameType.jokers.getCountWhenEnabled());
		upperCols.numberSpinner.setValue(gameType.upperCols());

		requiredOpeningFavors.numberSpinner.setValue(gameType.requiredOpeningFavors());

		handRanks.numberSpinner.setValue(gameType.handRanks());

		for (JSpinner spinner : spinnersList) {
			formatSpinnerText(spinner);
		}

		// select file if in list
		setListSelectionForFile(gameType.filename());

	}

	private void formatSpinnerText(JSpinner numberSpinner) {
		JSpinner.DefaultEditor def = (JSpinner.DefaultEditor) numberSpinner.getEditor();
		JFormattedTextField textField = def.getTextField();

		// Spinner text is read-only, so values change only through the arrows and go through
		// updateGameGui().
		textField.setEditable(false);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * enable the custom controls according to the list mode and the rules of
	 * 'gameType'; controls are only editable in EDIT mode.
	 */
	private void enableCustomGameGuiFromGameType(GameType gameType) {
		// Rule controls are editable only in EDIT mode.
		boolean editMode = listMode.isEdit();

		for (GuiLineItem lineItem : customList) {
			lineItem.setEnabled(editMode);
		}

		nameButton.setEnabled(!listMode.isNull());
		deleteButton.setEnabled(!listMode.isNull());
		description.setEditable(editMode);

		if (editMode) {
			for (GuiLineItem item : slidesList)
				item.setEnabled(gameType.slidesToLower());

			wildsPanel.enableAccordingly(gameType);

			freesPanel.enableAccordingly(gameType);

			jokersPanel.enableAccordingly(gameType);
		}

		// hand stuff
		handRanks.setEnabled(gameType.hand() && editMode);

		boolean fe = editMode && gameType.hasFavors();
		for (FavorPanel fp : favorPanels)
			fp.setEnabled(fe);
		requiredOpeningFavors.setEnabled(fe);
	}

	public void loadGameTypeFromGameGui(GameType gameType) {
		// All values are cleared first, so a rule not read below, such as favors without coaxing
		// upper, does not carry over.
		gameType.clearAllValues();

		gameType.setName(name.getText());
		gameType.setFilename(filename.getText());
		gameType.setDescription(description.getText());

		// option group 1
		gameType.setLiveFromUpper(liveFromRow1.checkBox.isSelected());
		gameType.setLiveFromLower(liveFromRow3.checkBox.isSelected());

		gameType.setFileFromUpper(fileFromRow1.checkBox.isSelected());
		gameType.setFileFromLower(fileFromRow3.checkBox.isSelected());

		gameType.setLowerAscending(lowerAscend.checkBox.isSelected());
		gameType.setUpperAscending(upperAscend.checkBox.isSelected());
		gameType.setHandToLower(handToLower.checkBox.isSelected());

		// option group 2: hand options
		gameType.setTrump(trump.checkBox.isSelected());
		gameType.setHighTrump(highTrump.checkBox.isSelected());
		gameType.setCoaxingUpper(coaxingUpper.checkBox.isSelected());

		// slide sources only apply when slides are checked
		if (slides.checkBox.isSelected()) {
			if (slidesLowerToLower.radioButton.isSelected())
				gameType.setSlidesLowerToLower(true);
			else if (slidesUpperToLower.radioButton.isSelected())
				gameType.setSlidesUpperToLower(true);
			else {
				gameType.setSlidesLowerToLower(true);
				gameType.setSlidesUpperToLower(true);
			}
		}

		gameType.setSuits((Integer) suits.numberSpinner.getValue());
		gameType.setRanks((Integer) ranks.numberSpinner.getValue());
		// Spaces are stripped from the read box text before parsing, as it is stored padded.
		gameType.setCards(Integer.parseInt(cards.readBox.getText().replaceAll(" ", "")));

		gameType.wilds = wildsPanel.getWildRankFromGui();
		gameType.frees = freesPanel.getWildRankFromGui();
		gameType.jokers = jokersPanel.getWildRankFromGui();

		// upper, lower, hand SLOTS
		gameType.setUpperCols((Integer) upperCols.numberSpinner.getValue());
		gameType.setLowerCols(Integer.parseInt(lowerCols.readBox.getText().replaceAll(" ", "")));
		gameType.setHandRanks((Integer) handRanks.numberSpinner.getValue());
		gameType.setHandSlots(Integer.parseInt(handSlots.readBox.getText().replaceAll(" ", "")));

		// now set favors
		if (coaxingUpper.checkBox.isSelected()) {
			boolean[] fs = new boolean[favorPanels.length];
			for (int i = 0; i < fs.length; i++)
				fs[i] = favorPanels[i].checkBox().isSelected();

			gameType.setFavors(fs);
			gameType.setRequiredOpeningFavors((Integer) requiredOpeningFavors.numberSpinner.getValue());
		}
	}

	/**
	 * suppress panel updates.
	 *
	 * @return boolean 'hold', the previous state of the updates underway flag
	 */
	public boolean beginStopNotifier() {
		// Calls nest: each caller restores the value it got, so only the outermost call clears the
		// flag.
		boolean hold = updatesUnderway;
		updatesUnderway = true;
		return hold; // call endStopNotifier with this arg when done
	}

	/**
	 * restore the updates underway flag saved by beginStopNotifier().
	 */
	public void endStopNotifier(boolean hold) {
		updatesUnderway = hold;
	}

	/**
	 * suppress panel updates and, if not already underway, reload dgt and the list
	 * mode from the GUI.
	 *
	 * @return boolean 'hold', the previous state of the updates underway flag
	 */
	public boolean beginUpdate() {
		boolean hold = updatesUnderway;
		updatesUnderway = true;
		// Only the outermost update reads the GUI into dgt and the list mode.
		if (!hold) {
			updateDgtFromGui();
			updateListModeFromGui();
		}

		return hold; // call endUpdate with this arg when done
	}

	/***
	 * keep the current dgt as lastDgt and load a new dgt from the GUI.
	 */
	private void updateDgtFromGui() {
		lastDgt = dgt;
		dgt = new GameType();
		loadGameTypeFromGameGui(dgt);
	}

	/***
	 * keep the current list mode as lastListMode and read the list mode from the
	 * GUI.
	 */
	private void updateListModeFromGui() {
		lastListMode = listMode;
		setListModeFromGui();
	}

	/**
	 * reload the GUI from dgt if this is the outermost update, and restore the
	 * updates underway flag.
	 */
	public void endUpdate(boolean hold) {
		// Only the outermost update writes dgt back into the controls.
		if (!hold) {
			loadGameGuiFromGameType(dgt);
			setGuiFromListMode(listMode);
		}
		updatesUnderway = hold;
	}

	// entry point for all GUI user action updates; prevents recursive updates.
	public void updateGameGui(Object guiObject) {
		GuiLineItem lineItem = customList.getGuiLineItemForObject(guiObject);

		// Loading the GUI from dgt sets check boxes, spinners and text, which fires the same
		// listeners again; while an update is underway those echoes are dropped here, so one user
		// action runs exactly one adjustment cycle.
		if (updatesUnderway)
			return;

		// After this call lastDgt holds the state before the action and dgt holds the state read
		// back from the controls, so every handler below works from the difference between the
		// two.
		boolean hold = beginUpdate(); // lastDgt=dgt, set dgt from gui

		// isEdited is set before the handlers because endEdit(), newButtonHit() and the list
		// selection code decide from it whether to ask about saving.
		isEdited = !dgt.equals(startEditGt);

		updateGameGui2(guiObject, lineItem);

		// Recomputed because the handler may have changed dgt or replaced the edit baseline
		// through startEdit() or endEdit().
		isEdited = !dgt.equals(startEditGt);
		saveButton.setEnabled(isEdited);

		endUpdate(hold);
	}

	// adjust dgt for the change made by 'guiObject'
	private void updateGameGui2(Object guiObject, GuiLineItem lineItem) {

		// Items in nochangeList need no dependent adjustment; dgt already holds their new value
		// from beginUpdate().
		if (nochangeList.contains(lineItem))
			return; // nothing to adjust.

		// The description needs no adjustment; the new text is already in dgt.
		if (guiObject == description)
			return;

		// change of list mode
		if (guiObject == listSelect || guiObject == listEdit) {

			// A click on the radio button that is already selected changes nothing.
			if (listMode != lastListMode) {

				// Entering EDIT mode takes the current game type as the new baseline.
				if (listMode.isEdit()) {
					startEdit();
				} else if (isEdited) {
					// leaving edit mode: revert the mode if the user cancels
					if (endEdit(true))
						setListModeFromGui(); // keep the mode chosen, not the one at the edit start
					else {
						// On cancel the mode, the radio buttons and the list selection all go back
						// to their state before the click.
						listMode = lastListMode;
						setGuiFromListMode(listMode);
						setListSelectionForFile(lastDgt.filename());
					}
				}
			}
			return;
		} else if (guiObject == gameTypesListBox) {
			int index = gameTypesListBox.getSelectedIndex();

			// lastDgt is a fresh object read from the GUI, so this identity test does not match a
			// list entry.
			if (index >= 0 && gameTypes.get(index) != lastDgt) { // none selected after a ctrl-click
				// If the user cancels the save prompt, the selection goes back to the file being
				// edited; otherwise a clone is loaded, so edits never touch the list entry until
				// saved.
				if (isEdited && !endEdit(true))
					setListSelectionForFile(lastDgt.filename());
				else {
					dgt = (GameType) gameTypes.get(index).clone();
					startEdit();
				}
			}
			return;
		} else if ((guiObject == helpButton)) {
			launchHelp();
			return;
		} else if (guiObject == saveButton) {
			endEdit(false);
			return;
		} else if (guiObject == newButton) {
			newButtonHit();
			return;
		} else if (guiObject == nameButton) {
			nameButtonHit();
			return;
		} else if (guiObject == deleteButton) {
			deleteButtonHit();
			return;

		} else if (lineItem == slides) {
			return;

		} else if (lineItem == coaxingUpper && dgt.coaxingUpper() != lastDgt.coaxingUpper()) {
			// Turning on coaxing upper gives one favor per upper column, unselected; turning it
			// off leaves none. In both cases the required count goes back to 0.
			if (dgt.coaxingUpper())
				dgt.setFavors(new boolean[dgt.upperCols()]);
			else
				dgt.setFavors(new boolean[0]);

			dgt.setRequiredOpeningFavors(0);
			if (dgt.hand() == lastDgt.hand())
				return; // hand rule unchanged
		}

		// hand() is derived from the hand rules, so the hand is only added or removed when
		// toggling one of them flips it on or off.
		if (rulesHandList.contains(lineItem)) {
			if (dgt.hand() != lastDgt.hand())
				addHand(dgt.hand());

			return;

		} else if (lineItem == ranks) {
			int addRanks = dgt.ranks() - lastDgt.ranks();
			if (addRanks != 0) {
				// The spinner value is put back first and the new rank count is applied only when
				// both the rank and walk column queries on the unchanged state accept it, so a
				// refused change snaps the spinner back.
				dgt.setRanks(lastDgt.ranks()); // restore the previous ranks value

				if (lastDgt.queryAddRanks(addRanks) && lastDgt.queryAddWalkCols(addRanks)) {
					dgt.setRanks(dgt.ranks() + addRanks);
					dgt.addWalkCols(addRanks);
					dgt.setCardCountUsingColumns();
				} else
					BwServices.trace("update() - ranks change refused");
			}
			return;

		} else if (lineItem == suits) {
			// add/sub suit
			int addSuits = dgt.suits() - lastDgt.suits();
			if (addSuits != 0)
				addSuit(addSuits);
			return;

		} else if (lineItem == wildsPanel.titleLineItem()) {
			// enable/disable the wild rank
			if (dgt.wilds.getEnabled() != lastDgt.wilds.getEnabled())
				addWildRank(dgt.wilds, lastDgt.wilds);
			return;

		} else if (lineItem == freesPanel.titleLineItem())
		{
			if (dgt.frees.getEnabled() != lastDgt.frees.getEnabled())
				addWildRank(dgt.frees, lastDgt.frees);
			return;
		} else if (guiObject == jokersPanel.checkBox()) {
			if (dgt.jokers.getEnabled() != lastDgt.jokers.getEnabled())
				addWildRank(dgt.jokers, lastDgt.jokers);
			return;
		}

		// WildRank destination change:
		else if (wildsPanel.destsList().contains(lineItem)) {
			changeWildDest(dgt.wilds, lastDgt.wilds);
			return;
		} else if (freesPanel.destsList().contains(lineItem)) {
			changeWildDest(dgt.frees, lastDgt.frees);
			return;
		} else if (jokersPanel.destsList().contains(lineItem)) {
			changeWildDest(dgt.jokers, lastDgt.jokers);
			return;
		} else if (guiObject == jokersPanel.numberSpinner()) // add/sub joker(s)
		{
			if (dgt.jokers.getCount() != lastDgt.jokers.getCount()) {
				int addsub = dgt.jokers.getCount() - lastDgt.jokers.getCount();

				// The count is restored first, so any case that does not pass below leaves the
				// joker count as it was.
				dgt.jokers.setCount(lastDgt.jokers.getCount()); // for the fail cases
				if (dgt.jokers.getDest() == WildRank.Dest.HAND)
					if (dgt.queryAddHandRanksSlots(true, 0, addsub)) {
						dgt.addHandRanksSlots(true, 0, addsub);
						dgt.jokers.setCount(dgt.jokers.getCount() + addsub);
						dgt.setCardCountUsingColumns();
					}
			}
			return;

		} else if (lineItem == handRanks) // add/sub hand rank
		{
			int addRanks = dgt.handRanks() - lastDgt.handRanks();
			if (addRanks != 0) {
				dgt.setHandRanks(lastDgt.handRanks()); // restore the previous value
				// Each hand rank holds one card per suit, so with 4 suits one more hand rank means
				// 4 more slots and one less means −4.
				int addSlots = addRanks < 0 ? -dgt.suits() : dgt.suits();

				if (lastDgt.queryColsAddHandRanksSlots(false, addRanks, addSlots)) {
					dgt.addColsHandRanksSlots(false, addRanks, addSlots);
				}
			}
			return;

		} else if (lineItem == upperCols) // spin upper <--> lower
		{
			int addCols = dgt.upperCols() - lastDgt.upperCols();
			if (addCols != 0) {
				dgt.setUpperCols(lastDgt.upperCols());
				// Only the upper count is a spinner; the lower count is a read-only box, so a
				// change in upper columns goes through spinUpperLower() instead of being set
				// directly.
				dgt.spinUpperLower(addCols);
			}

			return;

		} else if (lineItem == requiredOpeningFavors) {
			if (dgt.requiredOpeningFavors() != lastDgt.requiredOpeningFavors()) {
				// A required count above the number of selected favors is refused by restoring the
				// previous value.
				if (dgt.requiredOpeningFavors() > dgt.favorsSelected(false)) {
					// more required favors than selected: revert
					dgt.setRequiredOpeningFavors(lastDgt.requiredOpeningFavors());
				}
			}
			return;
		}

		else if (favorsList.contains(lineItem)) // favor(s) selection, de-select
		{
			if (dgt.favorsSelected(true) != lastDgt.favorsSelected(true)) {
				// The required count is clamped down to the number of favors still selected.
				if (dgt.requiredOpeningFavors() > dgt.favorsSelected(false))
					dgt.setRequiredOpeningFavors(dgt.favorsSelected(false));
			}
			return;
		}

		// trace any update that no case handled
		BwServices.trace("updateGameGui2() somebody missed the return... " + guiObject.toString());

		return;
	}

	private void launchHelp() {
		URI help = null;

		try {
			File file = BwServices.getFile(BwServices.Dir.DOC, "creategame.html");
			help = file.toURI();
			Desktop.getDesktop().browse(help);
		} catch (IOException e) {
			BwServices.serviceBox(null, "Help", "Cannot find " + help + " or default browser");
			e.printStackTrace();
		}

	}

	/**
	 * add or remove the hand; removing it moves hand-destined wild ranks to ANY.
	 */

	private void addHand(boolean addHand) {
		if (addHand)
			dgt.addColsHandRanksSlots(false, 1, dgt.suits());
		else {
			if (dgt.wilds.getDest() == WildRank.Dest.HAND) {
				// Removing the hand also takes out the hand rank and slots of every wild rank
				// aimed at the hand and moves that rank to ANY.
				dgt.addColsHandRanksSlots(true, -1, -dgt.wilds.getCount());
				dgt.wilds.setDest(WildRank.Dest.ANY);
			}
			if (dgt.frees.getDest() == WildRank.Dest.HAND) {
				dgt.addColsHandRanksSlots(true, -1, -dgt.frees.getCount());
				dgt.frees.setDest(WildRank.Dest.ANY);
			}
			if (dgt.jokers.getDest() == WildRank.Dest.HAND) {
				dgt.addColsHandRanksSlots(true, -1, -dgt.jokers.getCount());
				dgt.jokers.setDest(WildRank.Dest.ANY);
				dgt.jokers.setCount(dgt.suits());
			}

			// Any remaining hand ranks are removed together with all hand slots.
			if (dgt.handRanks() > 0) {
				int ranks = dgt.handRanks();
				dgt.addColsHandRanksSlots(false, -ranks, -dgt.handSlots());
			}
		}
		checkRanks();
		dgt.setCardCountUsingColumns();
	}

	/**
	 * apply a change in the number of suits to the wild ranks, cards and hand
	 * slots.
	 */
	private void addSuit(int addAmount) {
		// The wild, free and joker counts follow the number of suits, one card of each per suit.
		int newSuits = dgt.suits();
		dgt.wilds.setCount(newSuits);
		dgt.frees.setCount(newSuits);
		dgt.jokers.setCount(newSuits);

		// The card count follows suits times ranks, e.g. 4 suits × 13 ranks = 52.
		dgt.setCards(newSuits * dgt.ranks());

		int addSlots = dgt.stdHandCardCount() - lastDgt.stdHandCardCount();
		if (addSlots != 0) {
			// A slot change beyond one (for example +3) first calls removeHandRanksSlots for one
			// rank at the old suit count, then moves the remainder one step toward zero (+3
			// becomes +2) before adding it.
			if (addSlots > 1 || addSlots < -1) {
				dgt.removeHandRanksSlots(false, 1, lastDgt.suits());
				addSlots -= (addSlots > 0) ? 1 : -1;
			}
			dgt.addHandRanksSlots(false, 0, addSlots);
		}

		// hand slots for wild cards in the hand
		if (dgt.wildHandCardCount() != lastDgt.wildHandCardCount()) {
			// lastDgt is given the new suit count so that the query and addCards below use the
			// same suit count as dgt; lastDgt no longer holds the exact pre-action state after
			// this.
			lastDgt.setSuits(newSuits);

			int addCards = dgt.wildHandCardCount() - lastDgt.wildHandCardCount();
			if (lastDgt.queryAddHandRanksSlots(true, 0, addCards))
				dgt.addHandRanksSlots(true, 0, addCards);
			else {
				// not possible: move hand-destined wild ranks out of the hand
				if (dgt.jokers.getDest() == WildRank.Dest.HAND)
					unhandWildDest(dgt.jokers, lastDgt.jokers);
				if (dgt.frees.getDest() == WildRank.Dest.HAND)
					unhandWildDest(dgt.frees, lastDgt.frees);
				if (dgt.wilds.getDest() == WildRank.Dest.HAND)
					unhandWildDest(dgt.wilds, lastDgt.wilds);

			}
		}
	}

	// move a hand-destined wild rank to ANY, keeping its count.
	private void unhandWildDest(WildRank wild, WildRank lastWild) {
		if (wild.getDest() == WildRank.Dest.HAND) {
			// The count is set to the previous count for the call to changeWildDest(), so the hand
			// gives back the slots it really held, and then restored; a successful call sets the
			// count to suits, which this restore overrides.
			int count = wild.getCountWhenEnabled();
			wild.setCount(lastWild.getCountWhenEnabled());

			wild.setDest(WildRank.Dest.ANY);

			changeWildDest(wild, lastWild);

			wild.setCount(count);
		}
	}

	/**
	 * apply a change of destination of 'wild', adding or removing hand slots when
	 * the hand is involved.
	 */
	private void changeWildDest(WildRank wild, WildRank lastWild) {
		int count = wild.getCount();
		WildRank.Dest dest = wild.getDest();
		WildRank.Dest lastDest = lastWild.getDest();

		if (dest != lastDest) {
			// The old destination is put back first and the new one is applied only if the hand
			// can take or give up the slots, so a refused change leaves the radio buttons where
			// they were after the GUI reload.
			wild.setDest(lastDest); // keep the previous dest unless the change is possible
			if (dest == WildRank.Dest.HAND) {
				if (dgt.queryAddHandRanksSlots(true, 1, count)) {
					dgt.addColsHandRanksSlots(true, 1, count);
					wild.setDest(dest);
					checkRanks();
					dgt.setCardCountUsingColumns();
				}
			} else if (lastDest == WildRank.Dest.HAND) {
				if (dgt.queryAddHandRanksSlots(true, -1, -count)) {
					dgt.addColsHandRanksSlots(true, -1, -count);
					// Leaving the hand resets the count to one card per suit.
					wild.setCount(dgt.suits());
					wild.setDest(dest);
					checkRanks();
					dgt.setCardCountUsingColumns();
				}
			} else
			{
				wild.setDest(dest);
			}
			dgt.setCardCountUsingColumns();
		}
	}

	/**
	 * apply enabling or disabling of the wild rank 'wild'.
	 */
	private void addWildRank(WildRank wild, WildRank lastWild) {
		// The difference is taken before the count can be reset below, so it reflects the count
		// the user saw.
		int addCount = wild.getCount() - lastWild.getCount();

		boolean enabled = wild.getEnabled();
		boolean lastEnabled = lastWild.getEnabled();
		WildRank.Dest dest = wild.getDest();
		WildRank.Dest lastDest = lastWild.getDest();

		if (enabled != lastEnabled)
		{
			int addsub = enabled ? 1 : -1;
			// Enabling a wild rank with a zero count starts it at one card per suit.
			if (enabled && wild.getCount() == 0)
				wild.setCount(dgt.suits());

			if ((dest == WildRank.Dest.HAND || lastDest == WildRank.Dest.HAND)
					&& lastDgt.queryAddHandRanksSlots(true, addsub, addCount))
				dgt.addColsHandRanksSlots(true, addsub, addCount);

			// A disabled wild rank leaves the hand: its destination becomes ANY and its count goes
			// back to the suit count.
			if (!enabled && dest == WildRank.Dest.HAND) {
				wild.setDest(WildRank.Dest.ANY);
				wild.setCount(dgt.suits());
			}

			checkRanks();
			dgt.setCardCountUsingColumns();
		}
	}

	/**
	 * called by addHand(), changeWildDest() and addWildRank() to keep the rank
	 * count consistent with the wild ranks, walk columns and hand ranks.
	 */
	private void checkRanks() {
		// A zero rank count is replaced by the standard ranks plus one rank per wild rank in use.
		if (dgt.ranks() == 0) {
			dgt.setRanks(GameType.MAX_STD_RANKS + dgt.wildRankCount());
		}

		// Ranks above that total are trimmed, removing the same number of walk columns.
		int addsub = GameType.MAX_STD_RANKS + dgt.wildRankCount() - dgt.ranks();
		if (addsub < 0) {
			dgt.addWalkCols(addsub);
			dgt.setRanks(dgt.ranks() + addsub);
		}

		// Ranks are raised to cover the hand ranks plus the walk columns, but only if
		// queryAddRanks() allows it.
		addsub = dgt.handRanks() + dgt.walkCols() - dgt.ranks();
		if (addsub > 0)
			if (dgt.queryAddRanks(addsub)) {
				dgt.setRanks(dgt.ranks() + addsub);
			}
	}

	/**
	 * match GuiRadioButtonLineItem, within 'destList', to selected WildRank
	 * destination
	 */
	public GuiRadioButtonLineItem getWildDestFromWildRank(WildRank wildRank, GuiLineItemsList destList) {
		// The destList entries must be in the order ANY, UPPER, LOWER, HAND.
		switch (wildRank.getDest()) {
		case ANY:
			return (GuiRadioButtonLineItem) destList.get(0);

		case UPPER:
			return (GuiRadioButtonLineItem) destList.get(1);

		case LOWER:
			return (GuiRadioButtonLineItem) destList.get(2);

		case HAND:
			return (GuiRadioButtonLineItem) destList.get(3);
		}

		return null; // abnormal path
	}

	/**
	 * match selected GuiRadioButtonLineItem, within 'list', to the corresponding
	 * WildRank.Dest
	 */
	public WildRank.Dest getWildDestSelectedInList(GuiLineItemsList list) {
		WildRank.Dest dest = null;
		// The destination is matched from the button text against the enum names; any other text
		// means HAND.
		String selected = ((GuiRadioButtonLineItem) list.firstSelectedInGroup()).radioButton.getText();

		if (WildRank.Dest.ANY.toString().equals(selected))
			dest = WildRank.Dest.ANY;
		else if (WildRank.Dest.UPPER.toString().equals(selected))
			dest = WildRank.Dest.UPPER;
		else if (WildRank.Dest.LOWER.toString().equals(selected))
			dest = WildRank.Dest.LOWER;
		else
			dest = WildRank.Dest.HAND;

		return dest;
	}

	public boolean isButtonSelectedAndEnabled(Object o) {
		AbstractButton button = (AbstractButton) o;
		return button.isEnabled() & button.isSelected() ? true : false;
	}

	// ******************************************************************************
	// ChangeListener, ActionListener Methods...
	// ******************************************************************************
	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();

		// Only changes from rule items in customList start an update.
		if (customList.isGuiObjectInList(o)) {
			updateGameGui(o);
		}
	}

	/** Called when any radio-button or button is clicked. */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		if (customList.isGuiObjectInList(o)) {
			updateGameGui(o);
			return;
		}

		// panel control buttons
		if (o == this.saveButton || o == this.newButton || o == this.deleteButton || o == this.nameButton
				|| o == this.listSelect || o == this.listEdit || o == this.helpButton) {
			updateGameGui(o);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		Object o = e.getSource();

		if (o == gameTypesListBox) {
			updateGameGui(o);
			return;
		}
	}

	// ******************************************************************************
	// dialog life-cycle Methods...
	// ******************************************************************************
	/** start the dialog with 'o' as game type, or the current one if null */
	public void beginDialog(Object o) {
		GameType gameType = (GameType) o;
		if (gameType != null) {
			startGt = (GameType) gameType.clone();
		} else
			startGt = (GameType) dgt.clone();
		boolean hold = beginStopNotifier();
		loadGameGuiFromGameType(startGt);
		endStopNotifier(hold);
		dgt = (GameType) startGt.clone();
		startEdit();
	}

	/** end the dialog, returning a copy of the resulting game type or CANCEL */
	public Object endDialog(boolean useChanges) {
		// Cancelling the save prompt cancels the dialog.
		if (!endEdit(true))
			return DialogChildPanel.END_CODE.CANCEL;

		// Without useChanges the game type from the dialog start is returned, although changes
		// saved by endEdit() stay on disk.
		if (useChanges)
			startGt = (GameType) dgt.clone();

		// A clone is returned so the caller cannot alter startGt.
		return startGt.clone();
	}

	// ******************* DocumentListener methods ***************
	public void changedUpdate(DocumentEvent e) {
		// A PlainDocument reports text edits through insertUpdate() and removeUpdate(); this only
		// receives attribute changes.
		BwServices.trace("GameTypePanel changeUpdate: " + e.toString());
	}

	/** description text inserted; updates isEdited */
	public void insertUpdate(DocumentEvent e) {
		AbstractDocument document = (AbstractDocument) e.getDocument();

		if (document == descriptionDocument) {
			documentUpdate(description);
			return;
		}

	}

	/** description text removed; updates isEdited */
	public void removeUpdate(DocumentEvent e) {
		AbstractDocument document = (AbstractDocument) e.getDocument();

		if (document == descriptionDocument) {
			documentUpdate(description);
			return;
		}

	}

	private void documentUpdate(Object guiObject) {
		// While a document event is being handled the description must not be reset, since Swing
		// rejects changes to a document from inside its own notification;
		// loadCustomGameGuiFromGameType() checks this flag.
		documentEventUnderway = true;
		updateGameGui(guiObject);
		documentEventUnderway = false;
	}

	// ------------- internal data type
	private enum ListMode {
		NULL, SELECT, EDIT;

		boolean isNull() {
			if (this == NULL)
				return true;
			return false;
		}

		boolean isSelect() {
			if (this == SELECT)
				return true;
			return false;
		}

		boolean isEdit() {
			if (this == EDIT)
				return true;
			return false;
		}
	}

}
