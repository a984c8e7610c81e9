import java.awt.Component;

import javax.swing.JLayeredPane;

/**
 * A layered pane whose children can be registered as listenable objects.
 */
public interface MyLayeredPane {
	/**
	 * @return the JLayeredPane associated with this object
	 */
	JLayeredPane getJLayeredPane();

    /**
     * Adds a listenable component.
     */
    void addListenableObject(Component component);

    /**
     * Removes a listenable component.
     */
    void removeListenableObject(Component component);
}
