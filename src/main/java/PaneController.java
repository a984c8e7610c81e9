import javax.swing.JLayeredPane;

/**
 * The PaneChild that controls the whole pane of a PaneFrame.
 */
public interface PaneController extends PaneChild {

	void initAsPaneController(PaneFrame paneFrame, JLayeredPane pane);

	boolean releaseAsPaneController();

	PaneFrame getPaneFrame();
}
