/*
 * Base for animations that act on one card; both constructors store the card and end id through
 * init, and the shorter one uses DEFAULT_END_ID.
 */
import javax.swing.JLayeredPane;

public abstract class GuiCardAnimation extends GuiAnimation {
	
	protected GuiCard card;
	
	protected GuiCardAnimation(JLayeredPane pane, GuiCard card) {
		super(pane);
		init(DEFAULT_END_ID, card);
	}
	
	protected GuiCardAnimation(JLayeredPane pane, int endEventId, GuiCard card) {
		super(pane, endEventId);
		init(endEventId, card);
	}
	
	private void init(int endEventId, GuiCard card) {
		this.card = card;
		this.endEventId = endEventId;
	}

}
