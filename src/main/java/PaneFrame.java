import javax.swing.JFrame;

/**
 * The frame (or applet) whose pane one PaneController controls.
 */
public interface PaneFrame extends PaneParent {

	/**
	 * @return true if ctrlr now controls the pane
	 */
	boolean controlThePane(PaneController ctrlr);

	void releaseThePane(PaneController ctrlr);

	boolean isApplet();

	JFrame getJFrame();
}
