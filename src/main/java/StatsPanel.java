/*
 * Shows a titled, bordered column of four name/value lines: legal cards and plays, face-up and
 * face-down deck counts, the spread of face-up ranks, and the score. updateValues recomputes these
 * from the board, game type and deck. The data comes from setGame or, when no board has been
 * given, from the GameMarkerController, which also supplies the legal counts. updateLegals runs
 * before updateScore because the score adds the hand value only when the stored legal play count
 * is zero. Each line is a LinePanel made of two labels whose fonts are described by FontParams.
 */
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class StatsPanel extends JPanel {

    boolean hasLegals = true;
    GameMarkerController gameController;
    protected GuiCardStack[][] board;
    protected GameType gameType;
    protected BwDeck deck;
    protected int legalCards;
    protected int legalPlays;
    protected static final Color FORE_COLOR = Color.green.brighter();
    /**
     * NAMES and NUMBERS are parallel arrays: each line takes its label from NAMES and its starting
     * text from NUMBERS, and createLines maps indexes 0 to 3 onto the legals, up/down, spread and
     * score lines in that order.
     */
    protected static final String[] NAMES = { "S/SDR: ", "Up/Down: ", "Spread: ", "Score: " };
    protected static final String[] NUMBERS = { "00/000", "00/000", "00/00", "000" };
    protected LinePanel[] numberLines;
    protected LinePanel legalsLine;
    protected LinePanel upDownLine;
    protected LinePanel spreadLine;
    protected LinePanel scoreLine;
    
    // Constructors
    public StatsPanel(GameMarkerController gc) {
        this.gameController = gc;
        initPanel();
    }
    public StatsPanel(GameMarkerController gc, GuiCardStack[][] board, GameType gameType, BwDeck deck) {
        this.gameController = gc;
        // The lines must exist before setGame, because setGame calls updateValues, which writes
        // into the lines that initPanel creates.
        initPanel();
        setGame(board, gameType, deck);
    }
    
    // Get the values
    public LinePanel getScoreLine() {
        return scoreLine;
    }
    public LinePanel getUpDownLine() {
        return upDownLine;
    }
    public LinePanel getLegalsLine() {
        return legalsLine;
    }
    public LinePanel getSpreadLine() {
        return spreadLine;
    }
    
    // Setup the stats panel
    public void setGame(GuiCardStack[][] board, GameType gameType, BwDeck deck) {
        this.board = board;
        this.gameType = gameType;
        this.deck = deck;
        updateValues();
    }
    
    // Setup the panel
    protected void initPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setAlignmentX(0.5f);
        this.setAlignmentY(0.0f);
        this.setOpaque(false);
        createLines();
        // Added after the lines, so the 8-pixel strut sits below the last line inside the border.
        this.add(Box.createVerticalStrut(8));
        Border colorBorder = BorderFactory.createLineBorder(FORE_COLOR);
        TitledBorder titledBorder = BorderFactory.createTitledBorder(colorBorder, "Stats");
        titledBorder.setTitleColor(FORE_COLOR);
        this.setBorder(titledBorder);
        this.setSize(getPreferredSize());
    }

    
    // Create the stat lines
    protected void createLines() {
        numberLines = new LinePanel[NAMES.length];
        // removeAll clears any earlier lines, so a second call replaces the lines rather than
        // stacking duplicates onto the panel.
        this.removeAll();
        for (int i = 0; i < NAMES.length; ++i) {
            numberLines[i] = new LinePanel(FORE_COLOR, NAMES[i], NUMBERS[i]);
            numberLines[i].setAlignmentX(0.5f);
            numberLines[i].setAlignmentY(0.0f);
            add(numberLines[i]);
        }
        legalsLine = numberLines[0];
        upDownLine = numberLines[1];
        spreadLine = numberLines[2];
        scoreLine = numberLines[3];
    }
    
    
    // Update all values in the panel
    public void updateValues() {
        // When no board has been set, the controller is asked for one; if it has none either,
        // nothing is updated and the lines keep their current text. Game type and deck are
        // replaced only when the board is fetched here.
        if (board == null) {
            board = gameController.getGameBoard();
            if (board == null) {
                return;
            } else {
                this.gameType = gameController.getGameType();
                this.deck = gameController.getDeck();
            }
        }
        
        updateLegals();
        updateUpDown();
        updateSpread();
        updateScore();
    }

    
    // Update legal card and play counts
    protected void updateLegals() {
        legalCards = gameController.getLegalCardCount();
        legalPlays = gameController.getLegalPlayCount();
        // Example: 3 legal cards and 5 legal plays show as "3/5"; legalPlays is kept for
        // updateScore.
        String s = Integer.toString(legalCards) + "/" + Integer.toString(legalPlays);
        legalsLine.setValue(s);
    }

    
    // Update score value
    protected void updateScore() {
        int score = getBoardScore();
        // The hand score is added only once no legal plays remain, using the legalPlays value
        // stored by updateLegals.
        if (legalPlays == 0) {
            score += getHandScore();
        }
        String s = Integer.toString(score);
        // Single-digit scores get a leading zero, so 7 shows as "07".
        if (score < 10) {
            s = "0" + s;
        }
        scoreLine.setValue(s);
    }

    
    // Update Up/Down values
    protected void updateUpDown() {
        int up = 0;
        int down = 0;
        
        // With no deck, both counts stay zero and the line reads "0/0".
        if (deck != null) {
            for (GuiCard card : deck) {
                if (card.isFaceUp()) {
                    ++up;
                } else {
                    ++down;
                }
            }
        }
        String s = Integer.toString(up) + "/" + Integer.toString(down);
        upDownLine.setValue(s);
    }
    

    // Update Spread value
    protected void updateSpread() {
        
        // The table is indexed by rank, so card ranks must lie in 0 to 31. Each face-up rank is
        // marked once, so the spread counts distinct face-up ranks. Example: face-up ranks 5, 5
        // and 9 give a spread of 2, shown as "2/" followed by gameType.ranks().
        boolean[] ranks = new boolean[32];
        for (int i = 0; i < ranks.length; ++i) {
            ranks[i] = false;
        }
        if (deck != null) {
            for (GuiCard card : deck) {
                if (card.isFaceUp()) {
                    ranks[card.getRank()] = true;
                }
            }
        }
        int spread = 0;
        for (int i = 0; i < ranks.length; ++i) {
            if (ranks[i]) {
                ++spread;
            }
        }
        String s = Integer.toString(spread) + "/" + Integer.toString(gameType.ranks());
        spreadLine.setValue(s);
    }
    

    // Get board points value
    protected int getBoardScore() {
        int score = 0;
        if (board != null) {
            // The board score is the number of cards on the row-2 upper piles plus the row-4 lower
            // piles, with columns counted from 1. Example: upper piles of 3 and 2 cards and one
            // lower pile of 4 give 9.
            for (int col = 1; col <= gameType.upperCols(); ++col) {
                score += board[2][col].size();
            }
            for (int col = 1; col <= gameType.lowerCols(); ++col) {
                score += board[4][col].size();
            }
            return score;
        } else {
            return score;
        }
    }

    
    // Get hand points value
    protected int getHandScore() {
        
        int highCount = 0;
        
        // The result is zero when there is no board or game type, or when the game has no hand.
        if (board == null || gameType == null || !gameType.hand()) {
            return highCount;
        }
        int baseRank;
        // Slots are numbered from 1, so the array has one extra entry and index 0 stays unused.
        // For each slot, the code counts how many slots, itself included, show the same top rank.
        // Example: top ranks 4, 4 and 7 give counts 2, 2 and 1, so the hand score is 2.
        int[] rankCount = new int[gameType.handSlots() + 1];
        for (int baseIndex = 1; baseIndex <= gameType.handSlots(); ++baseIndex) {
            baseRank = board[5][baseIndex].getTopCard().getRank();
            for (int searchIndex = 1; searchIndex <= gameType.handSlots(); ++searchIndex) {
                if (baseRank == board[5][searchIndex].getTopCard().getRank()) {
                    ++rankCount[baseIndex];
                }
            }
        }
        
        // Get the size of the largest grouping
        for (int i = 1; i <= gameType.handSlots(); ++i) {
            if (rankCount[i] > highCount) {
                highCount = rankCount[i];
            }
        }
        return highCount;
    }

    

    
    /**
     * One horizontal, transparent line holding a name label followed by a value label.
     */
    public class LinePanel extends JPanel {
        
        protected float horzAlignment = 0.0f;
        protected float vertAlignment = 0.5f;
        protected FontParams nameFont = new FontParams("Dialog", Font.PLAIN, 16);
        protected FontParams valueFont = new FontParams("Dialog", Font.PLAIN, 18);
        protected Color foreColor = Color.green.brighter();
        protected JLabel name;
        protected JLabel value;
        
        public LinePanel(Color color, String newName, String newValue) {
            // This initPanel is LinePanel's own. foreColor is assigned before either label is
            // made, so both labels take the passed color instead of the field's default.
            initPanel();
            foreColor = color;
            name = new JLabel(newName);
            initLabel(name, nameFont);
            add(name);
            setValue(newValue);
        }
        
        @Override
        public String getName() {
            return name.getText();
        }
        public String getValue() {
            return value.getText();
        }
        
        public FontParams getNameFontParams() {
            return nameFont;
        }
        public FontParams getValueFontParams() {
            return valueFont;
        }
        
        public void setNameFontParams(FontParams fp) {
            // Stores a copy of the passed parameters, so later changes to the caller's object have
            // no effect, and applies the font at once when the label already exists.
            nameFont = new FontParams(fp);
            if (name != null) {
                name.setFont(new Font(nameFont.name, nameFont.style, nameFont.size));
            }
        }
        
        public void setValueFontParams(FontParams fp) {
            valueFont = new FontParams(fp);
            if (value != null) {
                value.setFont(new Font(valueFont.name, valueFont.style, valueFont.size));
            }
        }
        
        public void setValue(String newValue) {
            // The first call creates the value label and adds it after the name label; later calls
            // only change its text.
            if (value == null) {
                value = new JLabel(newValue);
                initLabel(value, valueFont);
                add(value);
            } else {
                value.setText(newValue);
            }
        }
        
        protected void initPanel() {
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            this.setOpaque(false);
        }

        protected void initLabel(JLabel label, FontParams fp) {
            label.setAlignmentX(horzAlignment);
            label.setAlignmentY(vertAlignment);
            label.setForeground(foreColor);
            label.setFont(new Font(fp.name, fp.style, fp.size));
            // The label is sized after its font is set, so the size matches the chosen font.
            label.setSize(label.getPreferredSize());
        }

        
        /**
         * Holds a font's family name, style constant and point size; the copy constructor is what
         * the font setters use to store their own copy.
         */
        public class FontParams {
            public String name;
            public int style;
            public int size;
            
            public FontParams(String n, int s, int z) {
                name = n;
                style = s;
                size = z;
            }
            
            public FontParams(FontParams fp) {
                this.name = fp.name;
                this.style = fp.style;
                this.size = fp.size;
            }
            
        }
    }
}
