/*
 * Lays out a grid of card stacks on a Swing layered pane and picks a card scale that fits the
 * pane. Rows 1 to 4 hold stacks fanned one spacer step per suit, and an optional row 5 holds
 * single-card hand slots; narrower rows are centred on the widest one. The expected call order is
 * newGame (via the constructor), then initAsPaneChild, then moveTo to size and place the board,
 * then deal to build the stacks, fill them from the deck and return the opening flip animations.
 * Sizing methods share currentCardSizer, currentCardSize, paneOrigin and paneOffset, while board
 * and stacks hold the same GuiCardStack objects in two shapes.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JLayeredPane;

public class BwBoard implements PaneChild {

  /**
   * paneOrigin is the spot given to moveTo; paneOffset centres the board inside the pane and goes
   * negative when the board is larger than the pane.
   */
  protected Point paneOrigin = new Point(0,0), paneOffset = new Point(0,0); 
  protected Dimension paneSize = new Dimension(800,600); 
	/**
	 * Unscaled card size in pixels; every other card size is this times a sizer fraction.
	 */
	protected Dimension originalCardSize = new Dimension(75,107);

	/**
	 * Offset between the cards fanned inside one stack, applied once per suit after the first.
	 */
	protected Dimension cardSpacer = new Dimension(2,3);
	protected Dimension stackSpacer = new Dimension(5,5);
	protected Dimension handStackSpacer = new Dimension(10,0);
	protected Dimension boardSpacer = new Dimension(10,10); // pane edge spacer
	protected int handSpacer = 20;
	
	/**
	 * Floor for the sizer: it sets getMinimumSize and is the base that maximumCardSizer grows
	 * from.
	 */
	protected double minimumCardSizer = .50;
	/**
	 * Read from settings at construction, and written back by setCurrentSizes and
	 * releaseAsPaneChild.
	 */
	protected double preferredCardSizer = BwServices.settings.preferredCardSizer.getDouble();
	protected double currentCardSizer = preferredCardSizer;
	protected Dimension currentCardSize = new Dimension(cardSize(currentCardSizer));

	/**
	 * Indexed [row][col] from 1, so row 0 and column 0 stay empty.
	 */
	protected GuiCardStack[][] board;
	protected ArrayList<GuiCardStack> stacks;
	protected boolean isDealt = false;
	protected boolean isVisible = true;

	protected JLayeredPane pane = null;
	protected GameType gameType = null;
	protected BwDeck deck = null;
	protected PaneParent paneParent = null;
	
	// CONSTRUCTOR

	public BwBoard(GameType gameType, BwDeck deck) {
		newGame(gameType, deck);
	}
	/**
	 * Casting truncates: a sizer of 0.5 gives 37 x 53 from 75 x 107.
	 */
	public Dimension cardSize(double percent) {
		Dimension d = new Dimension(originalCardSize);
		d.width = (int) (d.width * percent);
		d.height = (int) (d.height * percent);
		return d;
	}
	/**
	 * Height sums rowHeight over rows 1..rows(), so a hand row adds only when rows() reaches 5 and
	 * the game has a hand.
	 */
	public Dimension getBoardSize(Dimension cardSize) {
		Dimension size = new Dimension(0,0);
		size.width = widestRowWidth(cardSize) + boardSpacer.width * 2;
		for (int i=1; i <= gameType.rows(); i++) size.height += rowHeight(cardSize,i);
		size.height += boardSpacer.height * 2;
		return size;
	}
	public Dimension getCurrentCardSize() { return currentCardSize; }
	
	/**
	 * With 4 suits and 107-pixel cards: 107 + 3 * 3 = 116.
	 */
	protected int stackHeight(Dimension cardSize) { 
		return cardSize.height + cardSpacer.height * (gameType.suits() - 1);
	}
	/**
	 * Any row outside 1 to 4 is taken as the hand row when the game has a hand, otherwise it adds
	 * no height.
	 */
	public int rowHeight(Dimension cardSize, int row){
		if (row >= 1 && row <= 4) return stackHeight(cardSize) + stackSpacer.height;
		else if (gameType.hand()) return handRowHeight(cardSize);
		else return 0;
	}
	protected int handRowHeight(Dimension cardSize) {
		if (gameType.hand())
			return cardSize.height + handStackSpacer.height + handSpacer;
		return 0;
	}
	protected int stackWidth(Dimension cardSize, int row) {
		if (row >= 1 && row <= 4)
			return cardSize.width + cardSpacer.width * (gameType.suits() - 1);
		return cardSize.width;
	}
	public int currentStackWidth() { return stackWidth(currentCardSize, 1); }
	public int currentHandStackWidth() { return currentCardSize.width; }
	/**
	 * With 75-pixel cards and 4 suits a stack is 81 wide, so 8 columns give 8 * 81 + 7 * 5 = 683;
	 * row 5 uses the hand spacer, and any other row gives 0.
	 */
	public int rowWidth(Dimension cardSize, int row){
		int cols = gameType.rowColumns(row);
		int width = 0;
		if (row >= 1 && row <= 4)
			width = stackWidth(cardSize, 1) * cols + ((cols - 1) * stackSpacer.width);
		else if (row == 5 && gameType.hand())
			width = stackWidth(cardSize, 5) * cols + ((cols - 1) * handStackSpacer.width);
		return width;
	}
	/**
	 * Only rows 1, 3 and 5 are compared.
	 */
	public int widestRowWidth(Dimension cardSize){
		int width1 = rowWidth(cardSize,1), width3 = rowWidth(cardSize,3), width5 = rowWidth(cardSize,5);
		return ( width1 > width3 ? width1 > width5 ? width1 : width5 : width3 > width5 ? width3 : width5);
	}
	/**
	 * Half the spare width goes on each side: widest 683 and row 400 give an offset of 141.
	 */
	public int rowOffset(Dimension cardSize, int row) {
		return (widestRowWidth(cardSize) - rowWidth(cardSize, row)) / 2;
	}
	public int currentRowOffset(int row) { return rowOffset(currentCardSize, row); }
	public int currentBoardOriginX() { return paneOrigin.x + paneOffset.x; }
	public int currentBoardOriginY() { return paneOrigin.y + paneOffset.y; }
	/**
	 * Hand slots are card-wide with a 10-pixel gap; other rows use the fanned stack width with a
	 * 5-pixel gap.
	 */
	public int currentStackX(int row, int col) {
		int sWidth = (row == 5? currentHandStackWidth() : currentStackWidth());
		int sSpacer = (row == 5 ? handStackSpacer.width : stackSpacer.width);
		return currentBoardOriginX() + boardSpacer.width + currentRowOffset(row) + ((sWidth + sSpacer) * (col - 1));
	}
	/**
	 * Adds the height of every row above; row 5 also gets an extra handSpacer gap above it.
	 */
	public int currentStackY(int row) {
		int y = currentBoardOriginY() + boardSpacer.height;
		for (int r = 1; r < row; r++) y += rowHeight(currentCardSize,r);
		if (gameType.hand() && row == 5) y += handSpacer;
		return y;
	}
	public Dimension getCurrentBoardSize() { return new Dimension(getBoardSize(currentCardSize)); }
	
	/**
	 * Empties each stack but keeps board and stacks until createCurrentCardStacks replaces them.
	 */
	protected void removeExistingDeal() { // ready a new deal or cleanup on exit
		if (isDealt) {
			for (GuiCardStack stack : stacks) stack.removeAll();
			isDealt = false;
		}
	}
	
	/**
	 * Flips the top card of each row-1 stack (only columns with a favor when the game has favors)
	 * and of each hand slot; row 3 stays face down.
	 */
	protected ArrayList<GuiCardAnimation> dealAnimation() {
		ArrayList<GuiCardAnimation> list = new ArrayList<GuiCardAnimation>();
		for (int i = 1; i <= gameType.upperCols(); i++) {
			if (!gameType.hasFavors() || gameType.favorByCol(i))
				list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, board[1][i].getTopCard()));
		}
		if (gameType.hand()) {
			for (int i = 1; i <= gameType.handSlots(); i++) 
				list.add(new GuiCardFlip(pane, GuiAnimation.DEFAULT_END_ID, board[5][i].getTopCard()));
			return list;
		}
		return list;
	}
	
	/**
	 * Takes cards from the deck front to back. Each of suits() passes gives one card to every
	 * row-1 and row-3 stack. When the pass number i meets the hand stack in column i, slots i,
	 * i+suits, i+2*suits... are filled. With 4 suits and 10 slots, pass 1 fills 1, 5 and 9 and
	 * pass 2 fills 2, 6 and 10. The deck must hold enough cards or get() throws.
	 */
	protected void dealCards() { // does not show cards face up
		int x=0;
		for (int i=1; i <= gameType.suits(); i++) {
			for (GuiCardStack stack: stacks) { // LATER - make sure this is correct order	
				if (stack.row() == 1 || stack.row() == 3) stack.addCard(deck.get(x++));
				else if (stack.row() == 5 && i == stack.col()) {
					for (int j = i; j <= gameType.handSlots(); j+= gameType.suits())
						board[5][j].addCard(deck.get(x++));
				}
			}
		}
	}
	/**
	 * Stacks are appended upper columns first (rows 1 and 2 per column), then lower (rows 3 and
	 * 4), then the hand, and dealCards walks them in that order.
	 */
	protected void createCurrentCardStacks() {
		// LATER - factor out some of the animations if no favors or dotzens etc.
		board = new GuiCardStack[gameType.rows() + 1][gameType.highestColumnCount() + 1];
		stacks = new ArrayList<GuiCardStack>();
		for (int col=1; col <= gameType.upperCols(); col++) {
			createCurrentCardStack(1, col); // upper
			createCurrentCardStack(2, col);
		}
		for (int col=1; col <= gameType.lowerCols(); col++) { // lower
			createCurrentCardStack(3, col);
			createCurrentCardStack(4, col); // foundations
		}
		if (gameType.hand()) {
			for (int col=1; col <= gameType.handSlots(); col++) {
				createCurrentCardStack(5, col);
			}
		}
	}
	/**
	 * Places the stack at its position for the current card size; row 2 stacks are drawn without
	 * the outline image.
	 */
	protected void createCurrentCardStack(int row, int col) {
		stacks.add(
		board[row][col] = new GuiCardStack(
			pane, currentStackX(row, col), currentStackY(row), row, col, 
			cardSpacer.width, cardSpacer.height, deck));
		if (row == 2) board[row][col].setUseOutlineImage(false); // dotzen
	}
	public Dimension getPreferredBoardSize(Dimension paneSize) {
		return getBoardSize(cardSize(maximumCardSizer(paneSize)));
	}
	/**
	 * Replaces currentCardSize with a new object so the old one can be compared; images are
	 * rescaled only when the pixel size really changed.
	 */
	protected void setCurrentSizes() {
		Dimension oldCardSize = currentCardSize;
		currentCardSizer = getPreferredCardSizer(paneSize);
		currentCardSize = new Dimension(cardSize(currentCardSizer));
		if (paneParent.isPreferredSize()) {
			preferredCardSizer = currentCardSizer; // Go ahead and enforce this
			BwServices.settings.preferredCardSizer.setDouble(preferredCardSizer);
		}
		Dimension boardSize = getBoardSize(currentCardSize);
		// Centres the board: a pane 800 wide and a board 700 wide give an offset of 50.
		paneOffset.x = (paneSize.width - boardSize.width) / 2;
		paneOffset.y = (paneSize.height - boardSize.height) / 2;
		BwServices.trace("BwBoard.setCurrentSizes() currentCardSizer=" 
			+ currentCardSizer + ", preferredCardSizer=" + preferredCardSizer 
			+ ", paneOffset=" + paneOffset.x + ", " + paneOffset.y
		);
		if (!oldCardSize.equals(currentCardSize)) resizeCards(); // else no need to rescale images
	}
	/**
	 * Returns the maximumCardSizer result unchanged.
	 */
	protected double getPreferredCardSizer(Dimension paneSize) {
		return maximumCardSizer(paneSize);
	}
	/**
	 * Rescales the deck images; stacks are moved and resized only after a deal, so deal can call
	 * this before any stacks exist.
	 */
	protected void resizeCards() {
		BwServices.trace("BwBoard.rescaleDeck()");
		deck.resizeDeck(currentCardSizer);
		if (isDealt) {
			for (GuiCardStack stack : stacks) {
				stack.resizeImages(currentStackX(stack.row(), stack.col()), currentStackY(stack.row()));
			}
			pane.repaint();
		}
	}
	// Largest card sizer that fits the pane, limited by the tighter of width and height
	protected double maximumCardSizer(Dimension paneSize) {
		Dimension minimumCardSize = cardSize(minimumCardSizer);
		Dimension minimumBoardSize = getBoardSize(minimumCardSize);

		// Space left over by a minimum-size board is shared out per column and per row; integer
		// division truncates, and a pane smaller than the minimum board gives a sizer below
		// minimumCardSizer.
		int widthSpace = paneSize.width - minimumBoardSize.width;
		int heightSpace = paneSize.height - minimumBoardSize.height;
		int addedCardWidth = (widthSpace / gameType.highestColumnCount());
		int addedCardHeight = (heightSpace / gameType.rows());

		// Example: 8 columns, 4 suits and an 800-wide pane give a minimum board 399 wide, 401
		// spare pixels, 50 added per card, 87 pixels wide and a width sizer of 1.16; the smaller
		// of the width and height sizers wins.
		int maxCardWidth = minimumCardSize.width + addedCardWidth;
		int maxCardHeight = minimumCardSize.height + addedCardHeight;
				
		double maxWidthSizer = maxCardWidth / originalCardSize.getWidth();
		double maxHeightSizer = maxCardHeight / originalCardSize.getHeight();
		double maxCardSizer = maxWidthSizer < maxHeightSizer? maxWidthSizer : maxHeightSizer;
		return maxCardSizer;
	}
	// GETTERS & SETTERS
	public GuiCardStack[][] getBoard() {
		return board;
	}
	public ArrayList<GuiCardStack> getStacks() {
		return stacks;
	}
	public boolean isVisible() { return isVisible; }
	public void setVisible(boolean setToVisible) {
		if (setToVisible == isVisible) return;
	}
	// METHODS

	public void newGame(GameType gameType, BwDeck deck) {
		if (isDealt) removeExistingDeal();
		this.gameType = gameType;
		this.deck = deck;
	}

	/**
	 * Resizing before creating the stacks gives the deck images the current scale; isDealt is set
	 * before the animations are built. A null pane is only traced.
	 */
	public ArrayList<GuiCardAnimation> deal() {
		if (isDealt) {
			BwServices.trace("BwBoard.deal() - cards already dealt! (redealing)");
			removeExistingDeal();
		}
		if (pane == null) BwServices.trace("BwBoard.deal() - null pane!");
		resizeCards();
		createCurrentCardStacks();
		dealCards();
		isDealt = true;
		return dealAnimation();
	}
	/**
	 * A second call throws away the deal. Otherwise the sizer is reloaded from settings and reset
	 * to full size if it is under the minimum. setSize changes the existing currentCardSize object
	 * in place.
	 */
	public void initAsPaneChild(PaneParent paneParent, JLayeredPane pane) {
		this.pane = pane;
		this.paneParent = paneParent;
		if (isDealt) { // Cards dealt at a prior size, should change this to trying to recalc
			BwServices.trace("BwBoard.initAsPaneCtrlr() - init called twice");
			removeExistingDeal();
		} else { // just going to use default size until moveTo() refreshes ..
			currentCardSizer = preferredCardSizer = BwServices.settings.preferredCardSizer.getDouble();
			currentCardSize.setSize(cardSize(currentCardSizer));
			if (preferredCardSizer < minimumCardSizer) { // Go full-size if too small
				currentCardSizer = preferredCardSizer = 1.0;
				currentCardSize.setSize(cardSize(currentCardSizer));
			}
		}
	}
	// Methods from the PaneChild interface
	public Dimension getMinimumSize() { return getBoardSize(cardSize(minimumCardSizer));	}
	public Dimension getPreferredSize() { return getBoardSize(cardSize(preferredCardSizer)); }
	/**
	 * Copies of origin and size are stored. A new size can rescale images through setCurrentSizes,
	 * while a new origin only moves the stacks; the pane is repainted once per stack.
	 */
	public void moveTo(Point origin, Dimension size) {
		boolean isNewOrigin = !origin.equals(paneOrigin);
		boolean isNewSize = !size.equals(paneSize);
		if (!isNewOrigin && !isNewSize) return; // register the new size & location
		paneOrigin = new Point(origin);
		paneSize = new Dimension(size);
		BwServices.trace("BwBoard.moveTo() pane set to origin: "
			+ paneOrigin.x + ", " + paneOrigin.y + " size: " + paneSize.width + ", " 
			+ paneSize.height + (isNewOrigin? " new origin" : " same origin") 
			+ (isNewSize? " new size" : " same size")
		);
		if (isNewSize) setCurrentSizes(); 
		if (isDealt) // Move the existing stacks to the new origin and offset, but don't re-create images
			for (GuiCardStack stack : stacks) {
				int x = currentStackX(stack.row(), stack.col());
				int y = currentStackY(stack.row());
				stack.moveTo(x, y);
				pane.repaint();
			}
		BwServices.trace("BwBoard.moveTo() end: currentCardSize= " 
			+ currentCardSize.width + ", " + currentCardSize.height
			+ " currentBoardSize= " + getCurrentBoardSize().width + ", " + getCurrentBoardSize().height
			);
	}
	/**
	 * Enabling is not tracked: the setter does nothing and the getter always reports false.
	 */
	public void setEnabled(boolean setEnabled) { ; }
	public boolean isEnabled() { return false; }
	/**
	 * Saves the preferred sizer to settings before the deal is cleared.
	 */
	public void releaseAsPaneChild() {
		BwServices.settings.preferredCardSizer.setDouble(this.preferredCardSizer);
		removeExistingDeal();
	}
}
