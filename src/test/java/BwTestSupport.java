import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the player as BwFrame.main does and drives it as a user would:
 * toolbar, dialog and marker buttons pressed, clicks delivered to the cards
 * through the mouse listener the controller registers.
 */
abstract class BwTestSupport {
	static final String CODE = "boardwalk";

	BwFrame frame;
	GameMarkerController gmc;
	final List<Throwable> edtErrors = Collections.synchronizedList(new ArrayList<>());

	@BeforeEach
	void startPlayer() throws Exception {
		// Exceptions thrown on the event thread never reach the test thread. They are collected
		// here so closePlayer can fail the test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> edtErrors.add(e));
		clearUserDir();
		start(false);
	}

	void start(boolean applet) throws Exception {
		// The frame is built on the event thread, and gameMgr is read only once the constructor
		// has returned.
		frame = edt(() -> new BwFrame(BwFrame.DEFAULT_FRAME_TITLE, applet));
		gmc = BwFrame.gameMgr;
	}

	/** Closes the player and starts it again, keeping user/. */
	void restart() throws Exception {
		closeWindows();
		start(false);
	}

	@AfterEach
	void closePlayer() throws Exception {
		closeWindows();
		assertEquals(List.of(), edtErrors, "exceptions on the event thread");
	}

	static void closeWindows() throws Exception {
		edt(() -> {
			// Disposes every window, including dialogs a failed test left open, so the next test
			// starts with none.
			for (Window w : Window.getWindows()) w.dispose();
			return null;
		});
	}

	static File userDir() {
		// user/ lies beside the classes, under the code source of BwServices.
		return new File(BwServices.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "user");
	}

	/** Removes user/, as on a first run. */
	static void clearUserDir() {
		// Only files one level deep are removed, since File.delete fails on a directory that is
		// not empty. listFiles gives null when user/ does not exist.
		File[] files = userDir().listFiles();
		if (files != null) for (File f : files) f.delete();
		userDir().delete();
	}

	static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		// Checked and runtime exceptions of the callable are rethrown as themselves on the test
		// thread, not wrapped by invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			try { result.set(c.call()); } catch (Exception e) { error.set(e); }
		});
		if (error.get() != null) throw error.get();
		return result.get();
	}

	/** Presses a button that may open a modal dialog: does not wait for it. */
	static void pressLater(AbstractButton b) {
		// doClick on a button that opens a modal dialog does not return until the dialog closes,
		// so invokeAndWait would hang here.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Presses a button; when it closes a modal dialog, also waits for the code that ran the dialog. */
	static void press(AbstractButton b) throws Exception {
		edt(() -> { b.doClick(); return null; });
		// A second round trip waits for the events queued while the click ran, such as the code
		// that follows a closed modal dialog.
		edt(() -> null);
	}

	/** Waits for a showing window of the given type, up to 10 s. */
	static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		// 200 tries of 50 ms each make the 10 s.
		for (int i = 0; i < 200; i++) {
			T found = edt(() -> {
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing()) return type.cast(w);
				return null;
			});
			if (found != null) return found;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The JOptionPane of a showing message dialog, or null. */
	static JOptionPane optionPane() throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !find(w, JOptionPane.class).isEmpty())
					return find(w, JOptionPane.class).get(0);
			return null;
		});
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) list.add(type.cast(child));
			if (child instanceof Container) list.addAll(find((Container) child, type));
		}
		return list;
	}

	static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
		for (T b : find(c, type))
			if (text.equals(b.getText())) return b;
		throw new AssertionError("no button " + text);
	}

	static JButton button(Container c, String text) {
		return button(c, JButton.class, text);
	}

	/**
	 * New Game..., with the deal code typed (Auto-Gen unticked), or auto-generated
	 * when code is null, then Play.
	 * @return the marker help text, or null if it was not shown
	 */
	String newGame(String code) throws Exception {
		pressLater(gmc.createButton);
		CreateGameDialog dlg = waitForWindow(CreateGameDialog.class);
		edt(() -> {
			JCheckBox autoGen = find(dlg, JCheckBox.class).get(0);
			// The box is toggled when its state equals "code given". Ticked with a code given, it
			// is unticked; unticked with no code, it is ticked.
			if (autoGen.isSelected() == (code != null)) autoGen.doClick();
			if (code != null) find(dlg, JTextField.class).get(0).setText(code);
			return null;
		});
		pressLater(button(dlg, "Play"));
		return closeIntro();
	}

	/** Waits for the create game dialog to close; closes the marker help if it shows. */
	String closeIntro() throws Exception {
		// Waits up to 10 s; a dialog that has already closed ends the loop at once.
		for (int i = 0; i < 200 && edt(() -> gmc.createGameDialog.isShowing()); i++) Thread.sleep(50);
		JOptionPane op = optionPane();
		String intro = null;
		if (op != null) {
			intro = String.valueOf(op.getMessage());
			// Setting a value on the option pane closes its dialog, as pressing OK does.
			edt(() -> { op.setValue(JOptionPane.OK_OPTION); return null; });
		}
		waitIdle();
		return intro;
	}

	/**
	 * Snapshot of the board: each stack's cards as rank/suit, '+' face up; the
	 * hand as one sorted line, as the hand sort may order equal ranks either way.
	 */
	String layout() throws Exception {
		return edt(this::snapshot);
	}

	private String snapshot() {
		StringBuilder sb = new StringBuilder();
		List<String> hand = new ArrayList<>();
		for (GuiCardStack stack : gmc.stacks) {
			// All row-5 stacks fill one shared hand list, so the hand prints as a single line.
			List<String> cards = stack.row() == 5 ? hand : new ArrayList<>();
			for (GuiCard c : stack.getCards()) cards.add(text(c));
			if (stack.row() < 5) sb.append(stack.row()).append(',').append(stack.col()).append(": ").append(cards).append('\n');
		}
		// The cards are sorted as strings, so equal ranks of different suits give the same line in
		// either order.
		Collections.sort(hand);
		return sb.append("5: ").append(hand).toString();
	}

	/** A card as rank/suit, '+' when face up. */
	static String text(GuiCard c) {
		return c.getRank() + "/" + c.getSuit() + (c.isFaceUp() ? "+" : "");
	}

	/** Waits until no play or animation runs: the board unchanged for 600 ms and the controls enabled. */
	void waitIdle() throws Exception {
		String last = null;
		int quiet = 0;
		// At most 300 polls of 100 ms, i.e. 30 s. Six equal idle polls in a row make the 600 ms of
		// quiet.
		for (int i = 0; i < 300 && quiet < 6; i++) {
			Thread.sleep(100);
			String now = edt(() -> {
				if (gmc.stacks == null) return "idle";
				StringBuilder sb = new StringBuilder(snapshot());
				// Card locations are included so that a card still moving by animation counts as a
				// change.
				for (GuiCardStack s : gmc.stacks)
					for (GuiCard c : s.getCards()) sb.append(c.getLocation());
				return sb.append(navPlay().isEnabled() ? "idle" : "busy").toString();
			});
			// Any change, or controls still disabled, starts the quiet count again from 0.
			quiet = now.equals(last) && now.endsWith("idle") ? quiet + 1 : 0;
			last = now;
		}
	}

	JRadioButton navPlay() {
		return button(BwFrame.pane, JRadioButton.class, "Make Plays");
	}

	JRadioButton navNavigate() {
		return button(BwFrame.pane, JRadioButton.class, "Navigate");
	}

	/** The navigation scrollers: previous, then next. */
	List<JButton> navScrollers() {
		List<JButton> list = new ArrayList<>();
		// The previous and next scrollers are told apart from the other buttons only by having an
		// icon; their order is the component order.
		for (JButton b : find(BwFrame.pane, JButton.class))
			if (b.getIcon() != null) list.add(b);
		return list;
	}

	String score() throws Exception {
		return edt(() -> find(BwFrame.pane, StatsPanel.class).get(0).getScoreLine().getValue());
	}

	GuiCardStack stack(int row, int col) {
		return gmc.board[row][col];
	}

	/** A left click on the top card (or outline) of a stack, delivered to its mouse listeners. */
	void click(int row, int col) throws Exception {
		edt(() -> {
			GuiCard card = stack(row, col).getTopCard();
			// A single left press at (5, 5) inside the card, not a popup trigger, as the
			// controller's listener gets it from a real click.
			card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					0, 5, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	int markers() throws Exception {
		return edt(() -> gmc.playBuffer.markerCount());
	}

	/**
	 * Sets the markers on the stacks given as row, col pairs by clicking them; a
	 * marker the player set by itself on another stack is taken off with Back first.
	 */
	void mark(int... rc) throws Exception {
		for (int i = 0; i < rc.length / 2; i++) {
			int n = i, row = rc[2 * i], col = rc[2 * i + 1];
			// A marker already on the wanted stack is kept. Otherwise Back is pressed until only
			// the first n markers remain, then the stack is clicked.
			if (edt(() -> gmc.playBuffer.markerCount() > n && gmc.playBuffer.getMarker(n).row() == row
					&& gmc.playBuffer.getMarker(n).col() == col)) continue;
			while (markers() > n) press(button(BwFrame.pane, "Back (L)"));
			click(row, col);
		}
		assertEquals(rc.length / 2, markers());
	}

	/** Sets the markers, presses Play and waits for the play to end. */
	void play(int... rc) throws Exception {
		mark(rc);
		JButton play = button(BwFrame.pane, "Play (P)");
		assertTrue(play.isEnabled(), "Play enabled");
		press(play);
		waitIdle();
	}

	/** Navigate, previous: the last play taken back. */
	void takeBack() throws Exception {
		press(navNavigate());
		press(navScrollers().get(0));
		waitIdle();
	}

	/** The legal plays of a play type, each as its markers "r,c r,c ...". */
	List<String> legal(Class<?> type) throws Exception {
		return edt(() -> {
			List<String> list = new ArrayList<>();
			for (PlayBuffer pb : gmc.legalPlays)
				if (type.isInstance(pb.getPT())) {
					String s = "";
					for (int i = 0; i < pb.markerCount(); i++)
						s += (i > 0 ? " " : "") + pb.getMarker(i).row() + "," + pb.getMarker(i).col();
					list.add(s);
				}
			return list;
		});
	}

	/**
	 * The end of a game: row 1 empty, three face-down spikes on row 3 whose ranks
	 * have their spindles on row 4, no other play; four aces in the hand.
	 */
	static final String[] END_OF_GAME = { "2,1: 3+", "2,2: 4+", "2,3: 5+", "2,4: 21+", "2,5: 10+",
			"3,1: 7 2+", "3,2: 2+", "3,3: 8 2+", "3,4: 7 2+", "3,5: 22+", "3,6: 23+", "3,7: 23+",
			"4,1: 6+", "4,3: 7+", "4,4: 8+", "4,5: 9+", "4,6: 10+", "4,7: 22+",
			"5,1: 1+", "5,2: 1+", "5,3: 1+", "5,4: 1+" };

	/** The board lines, each given line put in place of the one for its stack, or added. */
	static String[] with(String[] board, String... lines) {
		List<String> list = new ArrayList<>(List.of(board));
		for (String line : lines) {
			// The key keeps the colon, so "3,1:" does not also match a line for "3,10:".
			String stack = line.substring(0, line.indexOf(':') + 1);
			list.removeIf(l -> l.startsWith(stack));
			list.add(line);
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Lays the board out anew, then has the controller find the legal plays, as
	 * switching to Navigate and back to Make Plays does. Each line is
	 * "row,col: rank rank+ ...", bottom card first, '+' face up; the suits are
	 * taken in deck order and the stacks not named are left empty.
	 */
	void lay(String... lines) throws Exception {
		edt(() -> {
			// Cards are drawn from a copy of the deck. Each rank takes the first card of that rank
			// still left, so suits follow deck order; a rank asked for more often than the deck
			// holds it throws.
			List<GuiCard> pool = new ArrayList<>(gmc.deck);
			// The cards are copied before removal so the stack's own list is not changed while it
			// is being iterated.
			for (GuiCardStack s : gmc.stacks)
				for (GuiCard c : new ArrayList<>(s.getCards())) s.removeCard(c);
			for (String line : lines) {
				String[] parts = line.split(":");
				String[] rc = parts[0].trim().split(",");
				GuiCardStack s = stack(Integer.parseInt(rc[0]), Integer.parseInt(rc[1]));
				// Ranks may be separated by one or more spaces.
				for (String t : parts[1].trim().split(" +")) {
					boolean up = t.endsWith("+");
					int rank = Integer.parseInt(up ? t.substring(0, t.length() - 1) : t);
					GuiCard c = pool.stream().filter(x -> x.getRank() == rank).findFirst().get();
					pool.remove(c);
					if (c.isFaceUp() != up) c.flip();
					s.addCard(c);
				}
			}
			return null;
		});
		// Going to Navigate and back to Make Plays makes the controller find the legal plays for
		// the new layout.
		press(navNavigate());
		press(navPlay());
		waitIdle();
	}
}
