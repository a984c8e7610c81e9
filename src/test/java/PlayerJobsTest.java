/*
 * Drives the Boardwalk Player through its own Swing controls, one test per job: starting, dealing
 * from a code, marking plays, navigating, finishing a game, redealing, managing game types in the
 * create-game dialog, help files, kept settings, resizing and the applet start. Each test reads
 * state from the frame, the game manager gmc and helpers inherited from BwTestSupport. Reads and
 * writes of Swing state go through edt so they run on the event thread. Where a press opens
 * another window, pressLater is used and the test then waits for that window with waitForWindow or
 * waitForOptionPane.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

/**
 * One test for each job the player offers (../shared/PROJECT.md), run as its user runs it.
 */
class PlayerJobsTest extends BwTestSupport {

	@Test
	void startShowsToolbarWithDealButtonsDisabledUntilAGameExists() throws Exception {
		assertTrue(edt(frame::isShowing));
		assertEquals("Boardwalk Player", frame.getTitle());
		List<String> toolbar = new ArrayList<>();
		// Button texts are listed in the order find returns them, so the list equality also checks
		// their order.
		for (JButton b : find(frame.getContentPane(), JButton.class)) toolbar.add(b.getText());
		assertEquals(List.of("New Game... (F4)", "New Deal (F3)", "Redeal (F2)", "Help"), toolbar);
		// With no game dealt yet both deal buttons are off; dealing the fixed CODE turns them on.
		assertFalse(gmc.newDealButton.isEnabled());
		assertFalse(gmc.redealButton.isEnabled());

		newGame(CODE);
		assertTrue(gmc.newDealButton.isEnabled());
		assertTrue(gmc.redealButton.isEnabled());
	}

	@Test
	void createGameDealsTheBuiltInTypeTheSameForTheSameCode() throws Exception {
		// The first newGame returns the intro text; the second returns null, which shows the intro
		// is not repeated.
		String intro = newGame(CODE);
		assertTrue(intro.startsWith("Marker-Style Interface:"), intro);
		assertEquals("Std Scotsi 57 (52-card)", frame.getTitle());
		// Rows 2 and 4 start empty, each stack of rows 1 and 3 holds four cards, row 1 and row 5
		// tops are face up and row 3 tops face down, and all stacks together hold the whole
		// 52-card deck.
		int cards = 0;
		for (GuiCardStack s : gmc.stacks) {
			cards += s.size();
			if (s.row() == 2 || s.row() == 4) assertEquals(0, s.size());
			if (s.row() == 1 || s.row() == 3) assertEquals(4, s.size());
			if (s.row() == 1 || s.row() == 5) assertTrue(s.getTopCard().isFaceUp());
			if (s.row() == 3) assertFalse(s.getTopCard().isFaceUp());
		}
		assertEquals(52, cards);
		// The layout text is kept so later deals from the same CODE can be compared card for card.
		String first = layout();

		assertNull(newGame(CODE), "the marker help shows once");
		assertEquals(first, layout());

		// Opening the create dialog and cancelling it must leave the dealt game exactly as it was.
		pressLater(gmc.createButton);
		pressLater(button(waitForWindow(CreateGameDialog.class), "Cancel"));
		closeIntro();
		assertEquals(first, layout());
	}

	@Test
	void aDealCodeWithABadFirstCharacterDealsFromARandomCode() throws Exception {
		// A code whose first character is '-' is not used; the deal gets a fresh 58-character code
		// of lowercase letters and digits and still lays out all 52 cards.
		newGame("-abc");
		assertTrue(gmc.dealCode.getDealCode().matches("[0-9a-z]{58}"), gmc.dealCode.getDealCode());
		assertEquals(52, gmc.stacks.stream().mapToInt(GuiCardStack::size).sum());
	}

	@Test
	void markersMakePlaysAndTheScoreFollows() throws Exception {
		newGame(CODE);
		assertEquals("00", score());

		// Back, Clear and a right click take markers off
		mark(1, 4);
		press(button(BwFrame.pane, "Back (L)"));
		assertEquals(0, markers());
		mark(1, 4, 4, 3);
		press(button(BwFrame.pane, "Clear (K)"));
		assertEquals(0, markers());
		mark(1, 4);
		// A synthetic right-button press at (5, 5) with the popup-trigger flag set, sent straight
		// to the pane on the event thread.
		edt(() -> { BwFrame.pane.dispatchEvent(new MouseEvent(BwFrame.pane, MouseEvent.MOUSE_PRESSED,
				0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)); return null; });
		assertEquals(0, markers());

		// live from upper: the five of row 1 onto the lower spindle 3
		play(1, 4, 4, 3);
		assertEquals("[5/2+]", cards(4, 3));
		assertTrue(stack(3, 3).getTopCard().isFaceUp());
		assertTrue(stack(1, 4).getTopCard().isFaceUp());
		assertEquals(1, gmc.gameBuffer.size());
		assertEquals("01", score());

		// live from hand: the four onto spindle 2, the face-up six of row 3 returned
		play(5, 2, 4, 2, 3, 3);
		assertEquals("[4/1+]", cards(4, 2));
		assertTrue(layout().endsWith("5: [1/0+, 22/1+, 6/2+, 9/2+]"), layout());
		assertTrue(stack(3, 2).getTopCard().isFaceUp());
		assertEquals(2, gmc.gameBuffer.size());
		assertEquals("02", score());
	}

	@Test
	void navigateReplaysThePlaysBackwardAndForward() throws Exception {
		newGame(CODE);
		String start = layout();
		play(1, 4, 4, 3);
		String afterFirst = layout();
		play(5, 2, 4, 2, 3, 3);
		String afterSecond = layout();

		// In navigate mode the second scroller steps forward; it starts disabled because the game
		// is at its last play.
		press(navNavigate());
		JButton previous = navScrollers().get(0), next = navScrollers().get(1);
		assertFalse(next.isEnabled());
		press(previous);
		// waitIdle lets the replay finish before the layout is read.
		waitIdle();
		assertEquals(afterFirst, layout());
		press(previous);
		waitIdle();
		assertEquals(start, layout());
		// At the starting position there is nothing earlier, so previous is disabled.
		assertFalse(previous.isEnabled());
		press(next);
		waitIdle();
		assertEquals(afterFirst, layout());

		// Returning to play from the first play cuts gameBuffer back to that one play, so a new
		// play branches off instead of restoring the second one.
		press(navPlay());
		waitIdle();
		assertEquals(1, gmc.gameBuffer.size());
		play(1, 1, 4, 7);
		assertNotEquals(afterSecond, layout());
	}

	@Test
	void theEndPlaysOutTheSpikesAndShowsTheWin() throws Exception {
		newGame(CODE);
		// one play left: the nine of row 1 onto its spindle, turning up the queen above
		lay(with(END_OF_GAME, "1,1: 9+", "3,5: 22"));
		play(1, 1, 4, 5);
		// The sleep and waitIdle give the plays that follow the last one by themselves time to
		// finish before anything is checked.
		Thread.sleep(500);
		waitIdle();
		assertEquals(4, gmc.gameBuffer.size(), "the last play and three spikes");
		for (int col = 1; col <= 7; col++)
			for (GuiCard c : stack(3, col).getCards()) assertTrue(c.isFaceUp(), "spikes left on row 3");
		assertEquals(3, stack(4, 3).size());
		assertEquals(2, stack(4, 4).size());
		assertEquals(List.of("A Win!!!"), labels());
		assertEquals("19", score(), "rows 2 and 4, and the four aces of the hand");
	}

	@Test
	void newDealDealsANewCodeAndRedealTheSameLayout() throws Exception {
		newGame(CODE);
		String code = gmc.dealCode.getDealCode(), deal = layout();
		play(1, 4, 4, 3);
		// Redeal restores the dealt layout and empties gameBuffer, dropping the play just made.
		press(gmc.redealButton);
		waitIdle();
		assertEquals(deal, layout());
		assertEquals(0, gmc.gameBuffer.size());

		// New Deal changes both the code and the layout; a redeal after it returns to the new
		// deal, not the first one.
		press(gmc.newDealButton);
		waitIdle();
		assertNotEquals(code, gmc.dealCode.getDealCode());
		assertNotEquals(deal, layout());
		String newDeal = layout();
		press(gmc.redealButton);
		waitIdle();
		assertEquals(newDeal, layout());
	}

	@Test
	void gameTypesAreCreatedEditedRenamedAndDeleted() throws Exception {
		pressLater(gmc.createButton);
		CreateGameDialog dlg = waitForWindow(CreateGameDialog.class);

		// New saves the built-in type under the name and filename of the dialog
		pressLater(button(dlg, "New"));
		NameFnameDlg nameDlg = waitForWindow(NameFnameDlg.class);
		assertEquals(List.of("Std Scotsi 57 (52-card)", "StdScotsi5752card"), fields(nameDlg));
		press(button(nameDlg, "OK"));
		// The saved type is a file named by the dialog's filename plus ".bgt" in the user
		// directory.
		File file = new File(userDir(), "StdScotsi5752card.bgt");
		assertTrue(file.exists());

		// an edit then Save rewrites it
		press(button(dlg, JCheckBox.class, "High trump"));
		press(button(dlg, "Save"));
		assertFalse(GameType.createFromFile(file).highTrump());

		// Change Name... renames the file
		pressLater(button(dlg, "Change Name..."));
		NameFnameDlg renameDlg = waitForWindow(NameFnameDlg.class);
		// Field 0 is the name and field 1 the filename, set on the event thread.
		edt(() -> { setFields(renameDlg, "My Scotsi", "myscotsi"); return null; });
		press(button(renameDlg, "OK"));
		assertFalse(file.exists());
		File renamed = new File(userDir(), "myscotsi.bgt");
		assertTrue(renamed.exists());
		// After renaming, the dialog keeps the type selected, so every button that acts on a
		// selected type stays enabled.
		for (String b : List.of("Select", "Edit", "Change Name...", "Del"))
			assertTrue(button(dlg, AbstractButton.class, b).isEnabled(), b + " enabled for the renamed type");

		pressLater(button(dlg, "Play"));
		closeIntro();
		assertEquals("My Scotsi", frame.getTitle());
		// The played game type equals a fresh read of the renamed file.
		assertEquals(GameType.createFromFile(renamed), gmc.gameType);

		// loaded again next run, then deleted
		restart();
		newGame(CODE);
		assertEquals("My Scotsi", frame.getTitle());
		assertFalse(gmc.gameType.highTrump());
		pressLater(gmc.createButton);
		dlg = waitForWindow(CreateGameDialog.class);
		press(button(dlg, "Del"));
		assertFalse(renamed.exists());
		pressLater(button(dlg, "Cancel"));
		closeIntro();
	}

	@Test
	void favorsByPlayerStopAtTheColumnsLeftWithoutAFavor() throws Exception {
		CreateGameDialog dlg = dialogWithTheBuiltInTypeSaved();
		// The FavorPanels are checked only after Coaxing upper is pressed; panels 0 and 2 are then
		// turned on.
		press(button(dlg, JCheckBox.class, "Coaxing upper"));
		press(find(dlg, FavorPanel.class).get(0).checkBox());
		press(find(dlg, FavorPanel.class).get(2).checkBox());
		JLabel label = find(dlg, JLabel.class).stream().filter(l -> " by player".equals(l.getText())).findFirst().get();
		JSpinner byPlayer = find(label.getParent(), JSpinner.class).get(0);
		// getNextValue then setValue stands in for a click on the up arrow; five clicks still save
		// a count of 3, the limit the test name describes.
		for (int i = 0; i < 5; i++)
			edt(() -> { byPlayer.setValue(byPlayer.getNextValue()); return null; }); // the up arrow
		press(button(dlg, "Save"));
		GameType saved = GameType.createFromFile(new File(userDir(), "StdScotsi5752card.bgt"));
		assertEquals(3, saved.requiredOpeningFavors());
		pressLater(button(dlg, "Cancel"));
		closeIntro();
	}

	@Test
	void nameDialogRefusesAnEmptyNameAndATakenFilename() throws Exception {
		CreateGameDialog dlg = dialogWithTheBuiltInTypeSaved();

		pressLater(button(dlg, "New"));
		NameFnameDlg nameDlg = waitForWindow(NameFnameDlg.class);
		// An empty name is refused: the dialog stays open and shows its message.
		edt(() -> { setFields(nameDlg, "", "other"); return null; });
		press(button(nameDlg, "OK"));
		assertTrue(nameDlg.isShowing());
		assertEquals("Please enter a name.", message(nameDlg));

		// A filename already used by the saved type is refused the same way, the message naming
		// the file with ".bgt" added.
		edt(() -> { setFields(nameDlg, "Other", "StdScotsi5752card"); return null; });
		press(button(nameDlg, "OK"));
		assertTrue(nameDlg.isShowing());
		assertEquals("'StdScotsi5752card.bgt' exists already.", message(nameDlg));

		press(button(nameDlg, "Cancel"));
		assertFalse(nameDlg.userOk());
		// Only the file saved by dialogWithTheBuiltInTypeSaved exists, so neither refused attempt
		// wrote anything.
		assertEquals(1, userDir().list((d, n) -> n.endsWith(".bgt")).length);
		pressLater(button(dlg, "Cancel"));
		closeIntro();
	}

	@Test
	void cancellingNewLeavesTheBuiltInTypeWithNothingToSave() throws Exception {
		pressLater(gmc.createButton);
		CreateGameDialog dlg = waitForWindow(CreateGameDialog.class);
		pressLater(button(dlg, "New"));
		press(button(waitForWindow(NameFnameDlg.class), "Cancel"));
		// Cancelling New leaves the built-in type selected with no edits, so Save stays disabled.
		assertFalse(button(dlg, "Save").isEnabled());
		pressLater(button(dlg, "Cancel"));
		// closeIntro returning null shows no save prompt came up on Cancel.
		assertNull(closeIntro(), "no save prompt");
		assertEquals(0, userDir().list((d, n) -> n.endsWith(".bgt")).length);
	}

	@Test
	void theDialogOpensAfterTheSelectedTypeWasDeleted() throws Exception {
		CreateGameDialog dlg = dialogWithTheBuiltInTypeSaved();
		pressLater(button(dlg, "New"));
		NameFnameDlg nameDlg = waitForWindow(NameFnameDlg.class);
		edt(() -> { setFields(nameDlg, "Zed", "zed"); return null; });
		press(button(nameDlg, "OK"));
		pressLater(button(dlg, "Play"));
		closeIntro();
		// Zed is the second entry of the list, so its index 1 is stored as the selection.
		assertEquals(1, BwServices.settings.createGameListSelection.getInt());

		pressLater(gmc.createButton);
		CreateGameDialog delDlg = waitForWindow(CreateGameDialog.class);
		// Del removes the selected type, Zed, while the stored index still reads 1.
		press(button(delDlg, "Del"));
		pressLater(button(delDlg, "Cancel"));
		closeIntro();
		restart();
		pressLater(gmc.createButton);
		dlg = waitForWindow(CreateGameDialog.class);
		// After the restart the stored index points past the one remaining type, and the dialog
		// still opens, selecting index 0.
		assertEquals(0, find(dlg, GameTypePanel.class).get(0).gameTypesListBox.getSelectedIndex());
		pressLater(button(dlg, "Cancel"));
		closeIntro();
	}

	@Test
	void theSavePromptClosedKeepsTheEditsAndAClearedListSelectionKeepsTheType() throws Exception {
		CreateGameDialog dlg = dialogWithTheBuiltInTypeSaved();
		JList<?> list = find(dlg, GameTypePanel.class).get(0).gameTypesListBox;
		edt(() -> {
			Rectangle r = list.getCellBounds(0, 0);
			// A Ctrl-click inside the first cell, the gesture that normally toggles a JList row
			// off; the list must keep it selected.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(0, list.getSelectedIndex(), "the type stays selected");

		press(button(dlg, JCheckBox.class, "High trump"));
		// Select with an unsaved edit brings up a prompt instead of switching at once.
		pressLater(button(dlg, JRadioButton.class, "Select"));
		JOptionPane prompt = waitForOptionPane();
		// Closing the prompt's window, not picking an option, must keep the dialog in Edit with
		// the edit unsaved.
		edt(() -> { SwingUtilities.getWindowAncestor(prompt).dispatchEvent(
				new WindowEvent(SwingUtilities.getWindowAncestor(prompt), WindowEvent.WINDOW_CLOSING)); return null; });
		// An empty task on the event thread waits until the closing event has been handled.
		edt(() -> null);
		assertTrue(button(dlg, JRadioButton.class, "Edit").isSelected(), "still editing");
		assertTrue(button(dlg, "Save").isEnabled(), "the edit is kept");

		pressLater(button(dlg, "Cancel"));
		JOptionPane discard = waitForOptionPane();
		// setValue on the pane picks the option at index 1, which closes the prompt so the Cancel
		// goes through.
		edt(() -> { discard.setValue(discard.getOptions()[1]); return null; });
		closeIntro();
	}

	@Test
	void helpPagesAreBesideTheClasses() {
		// Both help pages resolve through BwServices in its DOC directory.
		assertTrue(BwServices.getFile(BwServices.Dir.DOC, "index.html").isFile());
		assertTrue(BwServices.getFile(BwServices.Dir.DOC, "creategame.html").isFile());
	}

	@Test
	void settingsAndTheWindowSizeAreKeptForTheNextRun() throws Exception {
		// The first run saves settings, so the false written here is read back after the restart.
		edt(() -> { BwServices.settings.frameIsMaxed.setBoolean(false); return null; });
		restart();
		assertFalse(BwServices.settings.frameIsMaxed.getBoolean(), "saved on the first run");

		newGame(CODE);
		// load reads the stored settings again, so introTextDone shows the intro state was
		// written, not only held in memory.
		assertTrue(BwSettings.load().introTextDone.getBoolean());
		edt(() -> { frame.setSize(900, 700); return null; });
		waitIdle();
		edt(() -> {
			// The close operation is set to dispose before the closing event, so the frame's
			// closing handling runs and the frame is only disposed.
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		restart();
		assertEquals(new Dimension(900, 700), edt(frame::getSize));
	}

	@Test
	void resizingTheWindowScalesTheBoard() throws Exception {
		newGame(CODE);
		// Maximized on the first run, every card bottom must still lie inside the pane's height.
		assertTrue(frame.frameIsMaxed, "the first run is maximized");
		int bottom = edt(() -> gmc.stacks.stream().flatMap(s -> s.getCards().stream())
				.mapToInt(c -> c.getY() + c.getHeight()).max().getAsInt());
		assertTrue(bottom <= BwFrame.pane.getHeight(), "the hand row ends at " + bottom + " in a pane "
				+ BwFrame.pane.getHeight() + " high");
		// A state change from maximized to normal is passed to the frame's handler, so the
		// following resize is taken as a normal window size.
		edt(() -> { frame.windowStateChanged(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED,
				Frame.MAXIMIZED_BOTH, Frame.NORMAL)); return null; });
		waitIdle();
		// Copied so before keeps the old numbers even if the board later changes the same
		// Dimension object.
		Dimension before = new Dimension(gmc.bwBoard.getCurrentCardSize());
		edt(() -> { frame.setSize(frame.getWidth() + 300, frame.getHeight() + 300); return null; });
		waitIdle();
		Dimension after = gmc.bwBoard.getCurrentCardSize();
		assertTrue(after.width > before.width && after.height > before.height, before + " -> " + after);
		// The cards on the board take the new card size too.
		assertEquals(after, stack(1, 1).getTopCard().getSize());

		// a pane 3 pixels higher keeps the card size but re-centres the board: the cards follow it
		for (int height : new int[] { 500, 503 })
			edt(() -> { gmc.moveTo(new Point(0, 0), new Dimension(700, height)); return null; });
		// The first card of (1,1) must sit at the position the board computes for that stack after
		// the second moveTo.
		assertEquals(new Point(gmc.bwBoard.currentStackX(1, 1), gmc.bwBoard.currentStackY(1)),
				stack(1, 1).getCards().get(0).getLocation());
	}

	@Test
	void theAppletOpensTheFrameWithoutNewGame() throws Exception {
		// Windows from the normal start are closed so waitForWindow finds only the applet's frame.
		closeWindows();
		edt(() -> { new BwApplet().init(); return null; });
		BwFrame appletFrame = waitForWindow(BwFrame.class);
		assertTrue(appletFrame.isApplet());
		// An applet frame has no New Game control, so createButton stays null and the toolbar
		// lacks that button.
		assertNull(BwFrame.gameMgr.createButton);
		List<String> toolbar = new ArrayList<>();
		for (JButton b : find(appletFrame.getContentPane(), JButton.class)) toolbar.add(b.getText());
		assertEquals(List.of("New Deal (F3)", "Redeal (F2)", "Help"), toolbar);
	}

	/**
	 * Returns the text of each card of one stack, bottom to top in getCards order, read on the
	 * event thread.
	 */
	private String cards(int row, int col) throws Exception {
		return edt(() -> {
			List<String> list = new ArrayList<>();
			for (GuiCard c : stack(row, col).getCards()) list.add(text(c));
			return list.toString();
		});
	}

	/**
	 * Collects the pane's non-card labels whose text starts with "A ", which is how end messages
	 * such as "A Win!!!" are found.
	 */
	private List<String> labels() throws Exception {
		return edt(() -> {
			List<String> list = new ArrayList<>();
			for (JLabel l : find(BwFrame.pane, JLabel.class))
				if (!(l instanceof GuiCard) && l.getText() != null && l.getText().startsWith("A ")) list.add(l.getText());
			return list;
		});
	}

	/** New Game..., then New and OK: the built-in type saved as the first game type of the list. */
	private CreateGameDialog dialogWithTheBuiltInTypeSaved() throws Exception {
		pressLater(gmc.createButton);
		CreateGameDialog dlg = waitForWindow(CreateGameDialog.class);
		pressLater(button(dlg, "New"));
		press(button(waitForWindow(NameFnameDlg.class), "OK"));
		return dlg;
	}

	/** Waits for a message or option dialog, up to 10 s. */
	private static JOptionPane waitForOptionPane() throws Exception {
		// Polls optionPane every 50 ms; if none appears, the AssertionError fails the test.
		for (int i = 0; i < 200; i++) {
			JOptionPane op = optionPane();
			if (op != null) return op;
			Thread.sleep(50);
		}
		throw new AssertionError("no prompt shown");
	}

	private static List<String> fields(NameFnameDlg dlg) {
		List<String> list = new ArrayList<>();
		for (JTextField f : find(dlg, JTextField.class)) list.add(f.getText());
		return list;
	}

	/**
	 * Expects at least two text fields, the name first; callers run it on the event thread.
	 */
	private static void setFields(NameFnameDlg dlg, String name, String fname) {
		find(dlg, JTextField.class).get(0).setText(name);
		find(dlg, JTextField.class).get(1).setText(fname);
	}

	/**
	 * The message is taken as the first label whose text ends with '.'; null if there is none.
	 */
	private static String message(NameFnameDlg dlg) {
		for (JLabel l : find(dlg, JLabel.class))
			if (l.getText().endsWith(".")) return l.getText();
		return null;
	}
}
