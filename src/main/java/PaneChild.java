import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLayeredPane;

/**
 * A part of the pane whose size and place its PaneParent controls.
 */
public interface PaneChild {

	/**
	 * Called when the child is put into the pane of its parent.
	 */
	void initAsPaneChild(PaneParent paneParent, JLayeredPane pane);

	/**
	 * Called when the child leaves the pane.
	 */
	void releaseAsPaneChild();

	Dimension getMinimumSize();

	Dimension getPreferredSize();

	/**
	 * Places the child at origin and gives it newSize.
	 */
	void moveTo(Point origin, Dimension newSize);

	void setEnabled(boolean setEnabled);

	boolean isEnabled();
}
