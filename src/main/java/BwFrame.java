import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * BwFrame - frame which is the parent of all the Boardwalk update windows.
 * Only one should be needed for each java Component (frame or applet)
 * Implements PaneFrame so the game can control its size and location.
 */
public class BwFrame extends JFrame implements PaneFrame, ActionListener, WindowStateListener, WindowListener, ComponentListener { //NOPMD
    private static final long serialVersionUID = -6270836840293210751L;
	/**
	 * Ids for the PaneChild/Parent hierarchy.
	 */
	public static enum PaneParentIds {
		/**
		 * BwFrame single instance Id
		 */
		BW_FRAME,
		/**
		 * Id for single player games
		 */
		SINGLE_PLAYER_GAME
	}
	static String DEFAULT_FRAME_TITLE = "Boardwalk Player";
	static String DEFAULT_FRAME_ICON = "bw.png";
	static final Dimension DEFAULT_FRAME_SIZE = new Dimension(800, 600);
	protected static JLayeredPane pane;
	protected PaneController paneController = null;
	boolean isApplet = false; 				// some adjustments needs if applet
	protected Dimension minimumPaneSize = new Dimension(DEFAULT_FRAME_SIZE);
	protected Dimension preferredPaneSize = new Dimension(minimumPaneSize);
	protected Dimension normalFrameSize = new Dimension(DEFAULT_FRAME_SIZE);
	protected Dimension frameAddSize = null;
	protected Point normalFrameLocation = new Point();
	protected Rectangle previousFrameRect = new Rectangle();
	protected Timer frameResizeTimer;
    //resizeTimer pause may be increased if problems with letting the GUI settle in occur.
	protected int RESIZE_TIMER_TIME = 30;
	protected boolean frameIsMaxed = false;
	protected boolean frameResizeEventFlag = false; 	// suppresses resize events while a resize is pending
	protected boolean controllerIsRunning = false; 		// prevents circling msgs
	public static GameMarkerController gameMgr;
	private final static Color BACKGROUND = Color.green.darker().darker();

	public static void main(String[] args) { //NOPMD main in program
		//Schedule a job for the event-dispatching thread:
		//creating and showing this application's GUI.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				createAndShowUI();
			}
		});
	}
	private static void createAndShowUI() {
		new BwFrame(DEFAULT_FRAME_TITLE,false);
	}

	private void endInit() {
		Image image = BwServices.getImage(BwServices.Dir.GRAPHICS,
				DEFAULT_FRAME_ICON);
		setIconImage(image);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Make window fit contents' preferred size.
		pack();
		// Display the window.
		setVisible(true);
	}

	/**
	 * Create BwFrame and its game controller.
	 * @param title the frame title
	 * @param applet true if an applet, otherwise an application
	 */
	public BwFrame(String title, boolean applet) {
		super(title);
		isApplet = applet;
		// init services and properties
		BwServices.init(this);
		// pane is static, so every BwFrame built replaces the pane seen through this field.
		pane = new JLayeredPane();
		Container contc = this.getContentPane();
		contc.add(pane);
		pane.setOpaque(true);
		pane.setBackground(BACKGROUND);
		this.addWindowListener(this);
		this.addWindowStateListener(this);
		this.addComponentListener(this);
		loadDefaultFrameRect();
		setPreferredSize(normalFrameSize);
		if (frameIsMaxed) {
			this.setExtendedState(Frame.MAXIMIZED_BOTH);
		} else {
		    // This ignores the resize events caused by this setSize until sendFrameResize2 clears
		    // the flag.
		    frameResizeEventFlag = true;
			setSize(normalFrameSize);
			// Negative saved coordinates are clamped so the frame opens on screen.
			if (normalFrameLocation.x < 0) {
				normalFrameLocation.x = 0;
			}
			if (normalFrameLocation.y < 0) {
				normalFrameLocation.y = 0;
			}
			this.setLocation(normalFrameLocation);
		}
		gameMgr = new GameMarkerController();
		// gameMgr takes control here, so controlThePane rejects other requests until it releases
		// the pane.
		paneController = gameMgr;
		gameMgr.initAsPaneController(this, pane);
		endInit();
	}
	protected void loadDefaultFrameRect() {
		Rectangle rect = (Rectangle)BwServices.settings.frameRectangle.getObject();
		frameIsMaxed = BwServices.settings.frameIsMaxed.getBoolean();
		// A width of 0 or less means no rectangle was saved, so the defaults stay.
		if (rect.width > 0) {
			normalFrameSize.width = rect.width;
			normalFrameSize.height = rect.height;
			normalFrameLocation.x = rect.x;
			normalFrameLocation.y = rect.y;
		}
		checkForLostFrameSize();
	}
	/**
	 * A saved size is treated as lost if it is under 300x200 or within 50 of the screen edge. For
	 * example, on a 1920x1080 screen a width over 1870 or a height over 1030 is lost. Only the
	 * size is reset; the location is kept.
	 */
	protected void checkForLostFrameSize() {
		Dimension ss = screenSize();
		if (normalFrameSize.width < 300 || normalFrameSize.height < 200
				|| normalFrameSize.width > ss.width - 50
				|| normalFrameSize.height > ss.height - 50) {
			BwServices.trace("BwFrame.checkForLostFrameSize() taken as lost: "
					+ normalFrameSize + normalFrameLocation);
			normalFrameSize = new Dimension(DEFAULT_FRAME_SIZE);
		}
	}
	public Dimension screenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
	public boolean secondIsLarger(Dimension d0, Dimension d1) {
		boolean ret = false;
		if (d1.height > d0.height || d1.width > d0.width) {
			ret = true;
		}
		return ret;
	}
	public Dimension frameAddSize() {
		if (frameAddSize == null) {
			setFrameAddSize();
		}
		return frameAddSize;
	}
	/**
	 * frameAddSize is the frame size minus the pane size, the space taken by borders, title bar
	 * and menus. For example, a frame of 800x600 with a pane of 784x561 gives 16x39. It is updated
	 * only once the frame is taller than the pane; before that it stays 0x0.
	 */
	protected void setFrameAddSize() {
		if (frameAddSize == null) {
			frameAddSize = new Dimension();
		}
		Dimension fs = getSize();
		Dimension ps = pane.getSize();
		// check if frame size already set (pane comp less then frame comp)
		if (fs.height - ps.height > 0) {
			// compute delta between pane and frame
			frameAddSize.width = fs.width - pane.getWidth();
			frameAddSize.height = fs.height - pane.getHeight();
		}
		BwServices.trace("BwFrame.setFrameAddSize() set to: "
				+ frameAddSize.width + ", " + frameAddSize.height
				+ " frameSize:" + fs.width + ", " + fs.height
				+ " paneSize:" + ps.width + ", " + ps.height);
	}
	public Dimension addFrameAddSize(Dimension d) {
		if (frameAddSize == null) {
			setFrameAddSize();
		}
		return new Dimension(d.width + frameAddSize.width, d.height
				+ frameAddSize.height);
	}
	public Dimension subtractFrameAddSize(Dimension d) {
		if (frameAddSize == null) {
			setFrameAddSize();
		}
		return new Dimension(d.width - frameAddSize.width, d.height
				- frameAddSize.height);
	}
	protected void frameMoved() {
		if (controllerIsRunning) {
			return;
		}
		Point  loc;
		loc = getLocation();
		// Locations with x of 0 or less are not stored, so they are never restored on the next
		// run.
		if (loc.x > 0) {
			normalFrameLocation.setLocation(loc);
		}
	}
	protected void frameResized() {
		Dimension size;
		if (frameResizeEventFlag || controllerIsRunning) {
			return;
		}
		size = getSize();
		BwServices.trace("BwFrame.frameResized() size=" +
		        size.width + ", " + size.height + " isMaxed=" + frameIsMaxed);
		// While maximized, normalFrameSize is left alone, so it still holds the size to return to
		// when the frame is restored.
		if (!frameIsMaxed) {
			normalFrameSize = size;
			frameResizeEventFlag = true;
			sendFrameResize();
		} else {
	        if (frameIsMaxed && (paneController != null)) {
	            frameResizeEventFlag = true;
	            childSizesUpdated(paneController);
	        }
		}
	}
	protected void saveCurrentSettings() {
		BwServices.settings.frameRectangle.setObject(new Rectangle(
				normalFrameLocation.x, normalFrameLocation.y,
				normalFrameSize.width, normalFrameSize.height));
		BwServices.settings.frameIsMaxed.setBoolean(frameIsMaxed);
	}
	protected void sendFrameResize() {
		// The pane is resized at once, but the controller hears of it only after RESIZE_TIMER_TIME
		// ms, once the GUI has settled. Each call makes a new single-shot timer, and
		// actionPerformed accepts only the newest one, so a burst of resizes ends in a single
		// sendFrameResize2.
		pane.setSize(subtractFrameAddSize(getSize()));
		if (paneController == null) {
			return;
		}
		frameResizeTimer = new Timer(RESIZE_TIMER_TIME, this);
		frameResizeTimer.setRepeats(false);
		frameResizeTimer.start();
	}
	protected void sendFrameResize2() {
		setFrameAddSize();
		BwServices.trace("BwFrame.sendResize2() pane min:"
				+ minimumPaneSize.width + ", " + minimumPaneSize.height
				+ " pane pref:" + preferredPaneSize.width + ", "
				+ preferredPaneSize.height + " pane size:" + pane.getSize().width
				+ ", " + pane.getSize().height + " frame size: "
				+ getSize().width + ", " + getSize().height);
		if (paneController != null) {
			// This blocks frameMoved and frameResized while the controller moves and sizes things,
			// so they don't call back into the controller.
			controllerIsRunning = true;
			Point p = new Point(0, 0);
			Dimension psize = subtractFrameAddSize(getSize());
			paneController.moveTo(p, psize);
			controllerIsRunning = false;
		}
		// This is the only place frameResizeEventFlag is cleared, so resize events are ignored
		// from the time a resize is requested until this runs.
		frameResizeEventFlag = false;
	}
	@Override
	public JFrame getJFrame() {
		return this;
	}
	@Override
	public boolean isApplet() {
		return isApplet;
	}
	@Override
	public boolean controlThePane(PaneController ctrlr) {
		if (paneController == null) {
			paneController = ctrlr;
			// msg to grab pane by controller here if JLayerPane not shared
			return true;
		}
		BwServices.trace("BwFrame.controlPane() request rejected");
		return false;
	}
	@Override
	public void releaseThePane(PaneController ctrlr) {
		if (paneController != null && paneController == ctrlr) {
			// msg to grab pane by controller here if JLayerPane not shared
			pane.removeAll();
			paneController = null;
		} else {
			BwServices.trace("BwFrame.releasePane() wrong ctrlr to release!");
		}
	}
	@Override
	public void setChildTitle(PaneChild paneChild, String childTitle) {
		if (paneController != null && paneController == paneChild) {
			setTitle(childTitle);
		}
	}
	@Override
	public void childSizesUpdated(PaneChild paneChild) {
		if (paneController != null && paneChild == paneController) {
			controllerIsRunning = true; // prevents circling msgs in setPaneSize
			Dimension newMinimumSize = paneChild.getMinimumSize();
			Dimension newPreferredSize = paneChild.getPreferredSize();
			Dimension maxPaneSize = getChildMaximumSize(paneController);
			Boolean expandedByMin;
			expandedByMin = updatePaneByMinimumSize(newMinimumSize);
			preferredPaneSize.setSize(newPreferredSize);
			// secondIsLarger is true if either dimension is larger. The preferred size is used
			// when it exceeds the minimum somewhere and fits the maximum in both dimensions.
			// Otherwise the minimum is used, unless the minimum has already enlarged the pane, in
			// which case the pane keeps its size.
			if (secondIsLarger(newMinimumSize, newPreferredSize) &&
					!secondIsLarger(maxPaneSize, newPreferredSize)) {
				// use preferred size if larger than minimum and within maximum
				setPaneSize(newPreferredSize);
			} else if (!expandedByMin){
				setPaneSize(newMinimumSize);
			} else {
				setPaneSize(pane.getSize());
			}
			sendFrameResize();
			controllerIsRunning = false;
		} else {
			BwServices.trace("frame.ChildSizeUpdated: bad PaneChild");
		}
	}
	/**
	 * Update a pane's resize|location given the pane's new minimum size.
	 * Expands frame size if minimum size exceeds current pane|frame size.
	 * @param newMinSize  Dimension - new minimum size to expand pane/frame
	 * @return - true if pane is expanded by pane minimum size.
	 */
	protected boolean updatePaneByMinimumSize(Dimension newMinSize) {
		Dimension oldMinSize = new Dimension(minimumPaneSize);
		Dimension oldPaneSize = new Dimension(pane.getSize());
		minimumPaneSize.setSize(newMinSize);
		// The frame minimum is set even when the pane minimum is unchanged, so it tracks any
		// change in frameAddSize.
		setMinimumSize(addFrameAddSize(newMinSize));
		if (oldMinSize.equals(newMinSize)) {
			return false;
		}
		setPaneSize(newMinSize);
		return secondIsLarger(oldPaneSize, newMinSize);
	}
	protected void setPaneSize(Dimension newSize) {
		BwServices.trace("BwFrame.setPaneSize(" + newSize.width + ", "+ newSize.height + ")");
		pane.setSize(newSize);
		if (!frameIsMaxed) {
			// The old frame size is recorded here; setCenteredFrameRelocation then adds the old
			// location.
			this.previousFrameRect.setSize(getSize());
			normalFrameSize = addFrameAddSize(newSize);
			setCenteredFrameRelocation();
		}
		setPreferredSize(normalFrameSize);
	}
	protected void setCenteredFrameRelocation() {
		if (frameIsMaxed) {
			return;
		}
		Point prevLoc = previousFrameRect.getLocation();
		Point curLoc = this.getLocation();
		Dimension ss = screenSize();
		previousFrameRect.x = curLoc.x;
		previousFrameRect.y = curLoc.y;
		// For example, on a 1920-wide screen a 1000-wide frame at x=1000 overflows and moves to
		// x=460. Vertically, on a 1080-high screen, a 700-high frame at y=500 passes 1030 and
		// moves to y=180.
		if (curLoc.x + normalFrameSize.width > ss.width) {
			curLoc.x = (ss.width - normalFrameSize.width) / 2;
		}
		if (curLoc.y + normalFrameSize.height > (ss.height - 50)) {
            //putting too close to bottom; for some reason 50 not enough
            //put up a bit above the center
			curLoc.y = ((ss.height - normalFrameSize.height) / 2) - 10;
		}
		if (!curLoc.equals(prevLoc)) {
			normalFrameLocation.setLocation(curLoc);
			setLocation(curLoc);
		}
		BwServices.trace("BwFrame.setCenteredFrameRelocation() frameSize:" +
		        normalFrameSize.width + ", " + normalFrameSize.height);
		setSize(normalFrameSize);
	}
	/**
	 * Return true if capable of minimum and preferred size changes.
	 * @return - true if the frame is not maximized
	 */
	@Override
	public boolean isPreferredSize() {
		return !frameIsMaxed;
	}
	@Override
	public Dimension getChildMaximumSize(PaneChild paneChild) {
		// The maximum pane size is the screen size minus the frame's decorations.
		Dimension ss = screenSize();
		Dimension fas = frameAddSize();
		return new Dimension(ss.width - fas.width, ss.height - fas.height);
	}
	@Override
	public PaneController getPaneController() {
		return paneController;
	}
    @Override
    public String getUniquePaneParentId() {
        return PaneParentIds.BW_FRAME.toString();
    }
	@Override
	public void windowOpened(WindowEvent e) {
		//WindowListener
	}
	@Override
	public void windowClosing(WindowEvent e) {
		//WindowListener
		saveCurrentSettings();
	}
	@Override
	public void windowClosed(WindowEvent e) {
		//WindowListener
	}
	@Override
	public void windowIconified(WindowEvent e) {
		//WindowListener
	}
	@Override
	public void windowDeiconified(WindowEvent e) {
		//WindowListener
	}
	@Override
	public void windowActivated(WindowEvent e) {
		//WindowListener
	}
	@Override
	public void windowDeactivated(WindowEvent e) {
		//WindowListener
	}
	@Override
	public void componentResized(ComponentEvent e) {
		//ComponentListener
		frameResized();
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		//ComponentListener
		frameMoved();
	}
	@Override
	public void componentShown(ComponentEvent e) {
		// ComponentListener
	}
	@Override
	public void componentHidden(ComponentEvent e) {
		// ComponentListener
	}
	@Override
	public void windowStateChanged(WindowEvent e) {
		//WindowStateListener
		int oldstate = e.getOldState();
		int state = e.getNewState();
		// Only a change of the MAXIMIZED_BOTH bits counts; iconifying and similar changes are
		// ignored.
		if (((oldstate & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH) &&
				((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)) {
			BwServices.trace("Frame.windowsStateChange TO MAX"); 
			frameIsMaxed = true;
			childSizesUpdated(paneController);
		} else if (((oldstate & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) &&
				((state & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH)) {
			BwServices.trace("Frame.windowsStateChange FROM MAX"); 
			frameIsMaxed = false;
	        // With no controller, childSizesUpdated only traces, so a lost restored size has to be
	        // reset here.
	        if (paneController == null) {
	            checkForLostFrameSize();
	        }
			childSizesUpdated(paneController);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
        //frameResizeTimer ActionListener
		if (e.getSource() == frameResizeTimer) {
			sendFrameResize2();
			return;
		}
	}

}
