import java.awt.Dimension;

/**
 * Holds PaneChild objects and sizes them.
 */
public interface PaneParent {

	void setChildTitle(PaneChild paneChild, String childTitle);

	/**
	 * Called by a child when its minimum or preferred size changed.
	 */
	void childSizesUpdated(PaneChild paneChild);

	/**
	 * @return true if the parent can follow minimum and preferred size changes
	 */
	boolean isPreferredSize();

	Dimension getChildMaximumSize(PaneChild paneChild);

	String getUniquePaneParentId();

	PaneController getPaneController();
}
