/*
 * Deals a fixed game before each test, then lays hand-made boards with lay() and checks, per play
 * type, the markers of each legal play. Plays are made by clicking markers and pressing Play, then
 * taken back with Navigate's previous scroller. The test then compares the whole layout with the
 * one from before the play. After each take-back the tests press Make Plays, because take-back
 * leaves the player in Navigate mode and no plays can be marked there. The last two tests build
 * SpikePlay and AbstractPlayType on the controller's own board.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The play types on boards laid out for them: their legal plays, and each play
 * made with the markers then taken back with Navigate, leaving the board as it was.
 */
class PlayTypesTest extends BwTestSupport {

	// upper columns 3 to 5 and lower columns 3, 5, 6 and 7 empty; three jacks and a queen in the hand
	static final String[] BOARD = { "1,1: 5 6+", "1,2: 7+", "3,1: 8 2+", "4,1: 9+", "3,2: 3+", "4,2: 3+",
			"3,4: 4", "4,5: 23+", "5,1: 21+", "5,2: 21+", "5,3: 21+", "5,4: 22+" };

	@BeforeEach
	void deal() throws Exception {
		// The fixed deal code makes every test start from the same deck, from which lay() draws
		// the suits in deck order.
		newGame(CODE);
	}

	/** Makes the play, checks the card that reached the destination, takes the play back. */
	private void playAndTakeBack(int rank, int... rc) throws Exception {
		String before = layout();
		play(rc);
		// rc[2] and rc[3] are the second marker, the destination, so its top card must be the rank
		// that was moved.
		assertEquals(rank, stack(rc[2], rc[3]).getTopCard().getRank());
		takeBack();
		assertEquals(before, layout());
		// Returns to Make Plays so that the next play can be marked.
		press(navPlay());
	}

	@Test
	void liveAndFilePlays() throws Exception {
		lay(BOARD);
		// The expected lists are in the order the play type produces them; a change of search
		// order fails these checks.
		assertEquals(List.of("1,1 4,3", "1,1 4,4", "1,2 4,3", "1,2 4,4"), legal(LiveFromUpper.class));
		assertEquals(List.of("3,2 4,2"), legal(LiveFromLower.class));
		assertEquals(List.of("1,1 2,3", "1,1 2,4", "1,1 2,5", "1,2 2,2", "1,2 2,3", "1,2 2,4", "1,2 2,5"),
				legal(FileFromUpper.class));
		// the three on row 4 binds the threes to row 4
		assertEquals(List.of("3,1 2,3", "3,1 2,4", "3,1 2,5"), legal(FileFromLower.class));

		playAndTakeBack(6, 1, 1, 4, 3);     // onto a column whose row 3 is empty
		playAndTakeBack(6, 1, 1, 4, 4);     // turns up the row-3 card above
		playAndTakeBack(3, 3, 2, 4, 2);     // the last card of its own column
		playAndTakeBack(6, 1, 1, 2, 3);
		playAndTakeBack(2, 3, 1, 2, 4);
	}

	@Test
	void slidesIntoTheFirstEmptyLowerColumn() throws Exception {
		// Row 3 columns 1 to 6 are filled and column 7 is empty, so every slide targets 3,7. The 7
		// on 1,2 is face down, so only 1,1 can slide from the upper row.
		lay("1,1: 5 6+", "1,2: 7", "3,1: 8 2+", "3,2: 3+", "3,3: 4", "3,4: 4", "3,5: 4", "3,6: 4",
			"4,1: 1+", "4,2: 3+", "5,1: 21+", "5,2: 21+", "5,3: 21+", "5,4: 22+");
		assertEquals(List.of("1,1 3,7"), legal(SlideUpperToLower.class), "face-up cards only, into the last column");
		assertEquals(List.of("3,1 3,7", "3,2 3,7"), legal(SlideLowerToLower.class));

		String before = layout();
		play(1, 1, 3, 7);
		// The game was dealt without favors, so the upper slide turns up the 5 it uncovers, and
		// taking it back turns it down again.
		assertTrue(stack(1, 1).getTopCard().isFaceUp(), "the uncovered upper card turns up");
		takeBack();
		assertEquals(before, layout());
		press(navPlay());

		play(3, 1, 3, 7);
		assertFalse(stack(3, 1).getTopCard().isFaceUp(), "a lower slide turns nothing up");
		takeBack();
		assertEquals(before, layout());
		press(navPlay());

		// All seven row-3 columns are filled, so there is no opening for either kind of slide.
		lay("1,1: 5 6+", "3,1: 8", "3,2: 8", "3,3: 8", "3,4: 8", "3,5: 4", "3,6: 4", "3,7: 4+",
			"5,1: 21+", "5,2: 21+", "5,3: 21+", "5,4: 22+");
		assertEquals(List.of(), legal(SlideUpperToLower.class), "no empty lower column");
		assertEquals(List.of(), legal(SlideLowerToLower.class));
	}

	@Test
	void handPlays() throws Exception {
		lay(BOARD);
		List<String> live = legal(LiveFromHand.class);
		// Hand plays carry three markers: the hand card, the destination, and the card returned to
		// the hand.
		assertTrue(live.containsAll(List.of("5,1 4,3 3,2", "5,1 4,4 3,4", "5,1 4,4 3,2")), live.toString());
		assertFalse(live.contains("5,1 4,3 3,3"), "no card to return from an empty row 3");
		List<String> trump = legal(TrumpPlays.class);
		assertTrue(trump.containsAll(List.of("5,1 2,3 1,1", "5,1 1,3 1,2")), trump.toString());

		playAndTakeBack(21, 5, 1, 4, 3, 3, 2);   // a face-up card of another column returned
		playAndTakeBack(21, 5, 1, 4, 4, 3, 4);   // the face-down card above returned and turned up
		playAndTakeBack(21, 5, 1, 2, 3, 1, 1);   // trump
		playAndTakeBack(21, 5, 1, 1, 3, 1, 2);   // high trump
	}

	@Test
	void favorsComeFirstThenCoaxing() throws Exception {
		edt(() -> {
			gmc.gameType.setCoaxingUpper(true);
			// Columns 1 and 3 are dealt as favors and one favor is required. The redeal below is
			// needed for these settings to reach the board.
			gmc.gameType.setFavors(new boolean[] { true, false, true, false, false });
			gmc.gameType.setRequiredOpeningFavors(1);
			return null;
		});
		press(gmc.redealButton);
		waitIdle();
		assertEquals(List.of("1,2", "1,4", "1,5"), legal(TakingAFavor.class), "the columns not dealt as favors");
		// Three favor plays, for columns 2, 4 and 5, are the only legal plays until one favor is
		// taken.
		assertEquals(3, gmc.getLegalPlayCount(), "only favors until the required one is taken");

		String before = layout();
		play(1, 2);
		assertTrue(stack(1, 2).getTopCard().isFaceUp());
		assertTrue(gmc.getLegalPlayCount() > 2);
		takeBack();
		assertEquals(before, layout());
		press(navNavigate());
		// After the take-back, the next scroller replays the favor, so the coaxing play is tested
		// with the favor already taken.
		press(navScrollers().get(1));
		waitIdle();
		press(navPlay());
		waitIdle();

		assertTrue(legal(CoaxingUpper.class).contains("5,1 1,4 1,3"));
		playAndTakeBack(1, 5, 1, 1, 4, 1, 3);

		// with favors a trump turns up nothing, and its reverse turns down nothing
		lay("1,1: 5 6", "1,2: 7 8+", "5,1: 21+", "5,2: 21+", "5,3: 21+", "5,4: 22+");
		// Both cards on 1,1 stay face down through the play and its reverse, so the layout check
		// shows nothing was turned.
		playAndTakeBack(21, 5, 1, 2, 4, 1, 2);
	}

	@Test
	void spikesOnlyWhenEveryFaceDownCardHasItsSpindle() throws Exception {
		lay(END_OF_GAME);
		// Built directly on the controller's board, so getLegalPlays can be asked again after each
		// lay() without a play being made.
		SpikePlay spikes = new SpikePlay(gmc.board, gmc.gameType, BwFrame.pane);
		List<PlayBuffer> plays = spikes.getLegalPlays();
		assertEquals(3, plays.size());
		for (PlayBuffer pb : plays) assertEquals(Obviousness.AUTO, pb.obviousness());
		// Row 4 column 3 holds the seven, so the first spike's destination marker points to column
		// 3.
		assertEquals(3, plays.get(0).getMarker(1).col(), "the seven of column 1 goes to the spindle of sevens");

		lay(with(END_OF_GAME, "1,1: 9"));
		assertEquals(List.of(), spikes.getLegalPlays(), "a face-down upper card");

		lay(with(END_OF_GAME, "3,3: 5 2+"));
		assertEquals(List.of(), spikes.getLegalPlays(), "no spindle of fives");

		// the spikes empty a lower column: the slide into it can still be played
		lay(with(END_OF_GAME, "1,1: 9+", "3,1: 7 8 2+", "3,3: 8", "3,4: 7", "3,5: 22", "3,6: 2+"));
		// Moving the 9 leaves row 1 empty, which lets the four spikes follow as automatic plays.
		play(1, 1, 4, 5);
		// The pause gives the automatic spikes time to start before waitIdle looks for a quiet
		// board.
		Thread.sleep(500);
		waitIdle();
		assertEquals(5, gmc.gameBuffer.size(), "the last play and four spikes");
		// The spikes emptied column 3 of row 3, so the face-up 2 on 3,2 can slide into it.
		play(3, 2, 3, 3);
		assertEquals(6, gmc.gameBuffer.size());
	}

	@Test
	void ranksAscendOnTheirRowsAndWildsKeepTheirRow() throws Exception {
		lay("4,2: 3+", "4,5: 9+", "2,3: 5+", "5,1: 21+", "5,2: 21+", "5,3: 21+", "5,4: 22+");
		AbstractPlayType rules = new AbstractPlayType(gmc.board, gmc.gameType, BwFrame.pane);
		// On row 4 the 3 sits at column 2 and the 9 at column 5, so a 6 at column 3 lies between
		// them in ascending order.
		assertTrue(rules.ascendsOnRowAt(6, 4, 3));
		assertFalse(rules.ascendsOnRowAt(6, 4, 1), "a lower rank to the right");
		assertFalse(rules.ascendsOnRowAt(6, 4, 6), "a higher rank to the left");
		assertTrue(rules.ascendsOnRowAt(3, 4, 2), "its own rank");
		assertFalse(rules.ascendsOnRowAt(4, 4, 2), "a slot of another rank");
		assertFalse(rules.ascendsOnRowAt(5, 4, 3), "the fives are on row 2");

		edt(() -> {
			// Replaces the three wild ranks. The expected rows below follow from their Dest
			// values: LOWER gives row 4, HAND gives row 5, and ANY gives 0, meaning no fixed row.
			gmc.gameType.wilds = new WildRank(25, 4, true, WildRank.Dest.LOWER, WildRank.Name.WILDS);
			gmc.gameType.frees = new WildRank(26, 4, true, WildRank.Dest.HAND, WildRank.Name.FREES);
			gmc.gameType.jokers = new WildRank(31, 4, true, WildRank.Dest.ANY, WildRank.Name.JOKERS);
			return null;
		});
		assertEquals(4, rules.findRequiredRowForRank(25));
		assertEquals(5, rules.findRequiredRowForRank(26));
		assertEquals(0, rules.findRequiredRowForRank(31));
		assertFalse(rules.ascendsOnRowAt(25, 2, 1), "wilds go to the lower row");
		assertTrue(rules.ascendsOnRowAt(25, 4, 3));
		assertFalse(rules.ascendsOnRowAt(26, 4, 3), "frees stay in the hand");
		assertTrue(rules.ascendsOnRowAt(31, 2, 1), "jokers go anywhere");
		edt(() -> { gmc.gameType.setLowerAscending(false); return null; });
		// With lower ascending off, the 6 may go left of the 3.
		assertTrue(rules.ascendsOnRowAt(6, 4, 1), "lower row not ascending");
	}
}
