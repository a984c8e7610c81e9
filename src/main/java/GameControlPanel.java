/*
 * Lays out Swing components in a vertical column on a layered pane, placing each at the running
 * nextTop and centering it in the panel's width. A component wider or taller than the panel
 * enlarges width or height rather than being refused. moveTo shifts every added component by the
 * same offset.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class GameControlPanel implements MoveToInterface {

	private JLayeredPane pane;
	public float alignment = 0.0f;

	private int top;
	private int left;
	private int width;
	private int height;
	/**
	 * Y coordinate where the next component goes; nextTop minus top is the height used so far,
	 * which getHeight reports instead of the height field.
	 */
	private int nextTop;
	private int spacer = 5;

	ArrayList<JComponent> elements = new ArrayList<JComponent>();

	private Color foreColor = Color.green.brighter();

	public GameControlPanel(JLayeredPane pane, int top, int left, int width, int height) {
		this.pane = pane;

		nextTop = top;

		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
	}

	public Color getForeground() { return foreColor; }
	public void setForeground(Color color) { foreColor = color; }

	public int getWidth() { return width; }
	public int getHeight() { return nextTop - top; }
	public Dimension getSize() { return new Dimension(width, nextTop-top); }
	public int getSpacer() { return spacer; }
	public void setSpacer(int spacer) { this.spacer = spacer; }

	public void addSpace(int space) {
		// An overflow is only logged; the space is still added.
		if (nextTop - top + space > height) {
			System.out.println("cpanel addSpace: height over: " +
					"height=" + height + ", nextTop=" + nextTop +
					", space="+space);
		}
		nextTop += space;
	}

	public void addComponent(JComponent component) {
		addComponent(component, alignment);
	}
	public void addComponent(JComponent component, float alignment) {

		if (height < nextTop - top + component.getHeight()) {
			BwServices.trace("addComponent - cpanel height exceeded, component height: "
					+ component.getHeight());
			height = nextTop - top + component.getHeight();
		}
		if (width < component.getWidth()) {
			BwServices.trace("addComponent - cpanel width exceeded, component width: "
					+ component.getWidth());
			width = component.getWidth();
		}

		Point p = new Point();
		p.y = nextTop;
		component.setAlignmentX(alignment);
		// Centering ignores the alignment value: width 200 and a 120-wide component give x = left
		// + 40.
		p.x = left + ((width - component.getWidth())/2);
		component.setLocation(p);

		elements.add(component);

		// re-apply the component's current size
		component.setSize(component.getWidth(), component.getHeight());

		pane.add(component);

		nextTop += component.getHeight() + spacer;
	}

	public void setEnabled(boolean enable) {
		for(Iterator<JComponent> it = elements.iterator(); it.hasNext();) {
			it.next().setEnabled(enable);
		}
	}

	@Override
	public void moveTo(int newx, int newy) {
		// Rebases nextTop on the new top before top is overwritten, so the used height stays the
		// same.
		nextTop = nextTop-top+newy;

		BwServices.trace("GameCP.moveTo("+newx+", "+newy+")");
		// Offsets are taken against the old corner, so left and top must be updated only after the
		// loop.
		int addx = newx - left;
		int addy = newy - top;

		Point p = new Point();
		for(Iterator<JComponent> it = elements.iterator(); it.hasNext();) {
			JComponent element = it.next();
			p.x = element.getX() + addx;
			p.y = element.getY() + addy;
			element.setLocation(p);
		}

		left = newx;
		top = newy;
	}
}
