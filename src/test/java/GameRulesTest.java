/*
 * Checks the rules of GameType, DealCode, BwDealer and GameBuffer by calling them directly,
 * without the player frame. One set-up step before all tests prepares the services and the user
 * directory. Each test starts from its own builtIn() game type, so no test's changes carry into
 * another. The file test writes into the user directory and deletes its file at the end.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: game types, deal codes and the game buffer.
 */
class GameRulesTest {

	@BeforeAll
	static void initServices() {
		// Clears user/ first, so the round-trip save does not meet files left by an earlier run.
		BwTestSupport.clearUserDir();
		BwServices.init(new JFrame());
		BwServices.getDirectory(BwServices.Dir.USER);
	}

	/** The built-in game type, as the Create Game dialog gives it. */
	static GameType builtIn() {
		GameType gt = new GameType();
		// The panel fills gt with the built-in settings, as the Create Game dialog would; the
		// panel is given no parent.
		new GameTypePanel(null).loadGameTypeFromGameGui(gt);
		return gt;
	}

	@Test
	void walkColumnsGrowAndShrinkWithinTheirLimits() {
		GameType gt = builtIn();
		assertEquals(5, gt.upperCols());
		assertEquals(7, gt.lowerCols());
		// Adding a walk column goes to the lower row: 7 becomes 8, while the upper row stays at 5.
		gt.addWalkCols(1);
		assertEquals(5, gt.upperCols(), "the upper columns stay under their share");
		assertEquals(8, gt.lowerCols());
		gt.removeWalkCols(2);
		assertEquals(5, gt.upperCols());
		assertEquals(6, gt.lowerCols());
		assertFalse(gt.queryAddWalkCols(30));
		// A spin of 1 moves one column from lower to upper: 5/6 becomes 6/5, so the total of 11 is
		// kept.
		assertTrue(gt.spinUpperLower(1));
		assertEquals(6, gt.upperCols());
		assertEquals(5, gt.lowerCols());
		gt.setUpperCols(GameType.MAX_HOP_UPPER_COLS);
		// At the upper maximum the spin is refused.
		assertFalse(gt.spinUpperLower(1));
	}

	@Test
	void handRanksAndSlotsStayLegal() {
		GameType gt = builtIn();
		assertEquals(1, gt.handRanks());
		assertEquals(4, gt.handSlots());
		assertTrue(gt.queryAddHandRanksSlots(false, 1, 4));
		assertFalse(gt.queryAddHandRanksSlots(false, 2, 8), "two standard hand ranks at most");
		assertTrue(gt.queryColsAddHandRanksSlots(false, 1, 4));
		// Adding one standard rank with 4 slots takes one walk column, 12 down to 11, and leaves
		// 52 cards in use.
		gt.addColsHandRanksSlots(false, 1, 4);
		assertEquals(2, gt.handRanks());
		assertEquals(8, gt.handSlots());
		assertEquals(11, gt.walkCols(), "a hand rank takes a walk column");
		assertEquals(52, gt.cardCountUsingColumns());
		assertFalse(gt.queryRemoveHandRanksSlots(true, 1, 4), "no wild hand rank to remove");
		// Asking to remove 2 ranks and 8 slots still leaves 1 rank and its 4 slots.
		gt.removeHandRanksSlots(false, 2, 8);
		assertEquals(1, gt.handRanks(), "the hand keeps one rank while in use");
		assertEquals(4, gt.handSlots());
	}

	@Test
	void favorsFollowTheUpperColumns() {
		GameType gt = builtIn();
		gt.setCoaxingUpper(true);
		gt.setFavors(new boolean[] { true, false, false, true, false });
		gt.setRequiredOpeningFavors(2);
		assertTrue(gt.hasFavors());
		// Only two favors are ticked, yet 3 is counted for favorsSelected(false).
		assertEquals(3, gt.favorsSelected(false));
		// favorByCol is 1-based: column 4 reads favors[3], which is true.
		assertTrue(gt.favorByCol(4));
		// Losing one upper column trims the favors to 4 entries and lowers the required opening
		// favors from 2 to 1.
		gt.spinUpperLower(-1);
		assertArrayEquals(new boolean[] { true, false, false, true }, gt.favors());
		assertEquals(1, gt.requiredOpeningFavors(), "one column less, one required favor less");
		gt.spinUpperLower(1);
		// Spinning back adds the fifth entry again, unticked.
		assertArrayEquals(new boolean[] { true, false, false, true, false }, gt.favors());
	}

	@Test
	void cloneIsIndependentAndEqual() {
		GameType gt = builtIn();
		GameType copy = (GameType) gt.clone();
		assertEquals(gt, copy);
		// Changing the copy's wild ranks must leave the original's alone, which shows the wild
		// rank object is copied and not shared.
		copy.wilds.setEnabled(true);
		assertFalse(gt.wilds.getEnabled(), "the wild ranks are copied");
		assertNotEquals(gt, copy);
		copy = (GameType) gt.clone();
		copy.setTrump(false);
		assertNotEquals(gt, copy);
		gt.addPlayType(null);
		// A clone takes no play types, even after one was added to the original.
		assertEquals(0, ((GameType) gt.clone()).getPlayTypes().size());

		gt.setFavors(new boolean[] { false });
		gt.setRedistStackSizes(new int[] { 4 });
		copy = (GameType) gt.clone();
		copy.setFavor(0, true);
		// Column 1 maps to redistStackSizes[0], the 4 set above.
		copy.setUpperColStackSize(1, 5);
		assertFalse(gt.favor(0), "the favors are copied");
		assertEquals(4, gt.upperColStackSize(1), "the stack sizes are copied");
	}

	@Test
	void wildsCountWildFreeAndJokerCards() {
		GameType gt = builtIn();
		assertFalse(gt.hasWilds());
		gt.jokers.setEnabled(true);
		gt.jokers.setCount(2);
		assertTrue(gt.hasWilds());
	}

	@Test
	void gameTypeFilesRoundTripAndRefuseForeignClasses() throws Exception {
		GameType gt = builtIn();
		gt.setFilename("roundtrip");
		assertTrue(gt.saveAs(BwServices.Dir.USER, "roundtrip"));
		File file = BwServices.getFile(BwServices.Dir.USER, "roundtrip" + BwServices.GAMETYPE_EXT);
		GameType loaded = GameType.createFromFile(file);
		assertEquals(gt, loaded);
		assertEquals(gt.cards(), loaded.cards());
		loaded.addPlayType(null);
		assertEquals(1, loaded.getPlayTypes().size(), "a loaded type takes play types");

		// Overwrites the saved file with an int followed by a Rectangle, a class that is not a
		// game type; loading it must give null.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeInt(1);
			out.writeObject(new Rectangle());
		}
		assertNull(GameType.createFromFile(file));
		assertTrue(file.delete());
	}

	@Test
	void dealCodesRefuseBadCharactersAndShuffleTheSameWay() throws Exception {
		assertEquals(58, DealCode.getCodeDigitsNeeded(52));
		assertEquals(7, DealCode.getCodeDigitsNeeded(10));
		// A short code is repeated to fill the code: "abc" begins "abcabcabc".
		assertEquals("abcabcabc", new DealCode("abc", 52).getDealCode().substring(0, 9));
		for (String bad : new String[] { "a bc", " abc" }) {
			String code = new DealCode(bad, 52).getDealCode();
			// A code with a space, inside or in front, is not kept: the result is still 58
			// characters of digits and lower-case letters.
			assertTrue(code.matches("[0-9a-z]{58}"), bad + " gave " + code);
		}

		BwDealer dealer = new BwDealer();
		GameType gt = builtIn();
		List<String> first = shuffled(dealer, gt, "abc"), again = shuffled(dealer, gt, "abc");
		assertEquals(first, again);
		// The same code always deals the same order, and a code differing in one character deals a
		// different one.
		assertNotEquals(first, shuffled(dealer, gt, "abd"));
		assertEquals(52, first.size());
	}

	@Test
	void aMissingCardImageStillGivesAWholeDeck() throws Exception {
		File face = BwServices.getFile(BwServices.Dir.CARDS, "clubs-2-75.png");
		File hidden = new File(face.getPath() + ".hidden");
		// Hides one card image by renaming it. The finally block renames it back even when an
		// assertion fails, so later tests find the file.
		assertTrue(face.renameTo(hidden));
		try {
			BwDeck deck = new BwDealer().createDeckFromGameType(builtIn());
			assertEquals(52, deck.size());
			deck.resizeDeck(0.8);
			deck.flipAllCards(true);
		} finally {
			assertTrue(hidden.renameTo(face));
		}
	}

	private static List<String> shuffled(BwDealer dealer, GameType gt, String code) {
		// Each call builds a fresh deck, so shuffled decks are compared card by card as rank/suit
		// strings.
		BwDeck deck = dealer.createDeckFromGameType(gt);
		new DealCode(code, gt.cards()).shuffleDeck(deck);
		List<String> cards = new ArrayList<>();
		for (GuiCard c : deck) cards.add(c.getRank() + "/" + c.getSuit());
		return cards;
	}

	@Test
	void gameBufferIndexFollowsNavigation() {
		GameBuffer buffer = new GameBuffer();
		assertFalse(buffer.hasPreviousPlay());
		assertFalse(buffer.hasNextPlay());
		PlayBuffer a = new PlayBuffer(), b = new PlayBuffer(), c = new PlayBuffer();
		buffer.addPlay(a);
		buffer.addPlay(b);
		buffer.addPlay(c);
		// The index is 0-based and sits on the last play added.
		assertEquals(2, buffer.getIndex());
		// getPreviousPlay returns the play at the index and steps back to 1, so b is now current;
		// getNextPlay then steps forward and returns c.
		assertSame(c, buffer.getPreviousPlay());
		assertSame(b, buffer.getCurrentPlay());
		assertSame(c, buffer.getNextPlay());
		assertNull(buffer.getNextPlay());
		// At -1 there is no previous play, and the next play is the first.
		buffer.setIndex(-1);
		assertNull(buffer.getPreviousPlay());
		assertSame(a, buffer.getNextPlay());
		buffer.removePlay(1);
		// Removing b leaves a and c; the index moves to the last play, 1, which is c.
		assertEquals(1, buffer.getIndex(), "a removal moves to the last play");
		assertSame(c, buffer.getCurrentPlay());
	}
}
