import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that hands each action on to a NotifyInterface.
 */
public class Notifier implements ActionListener {

	protected NotifyInterface notifyInterface;

	public Notifier(NotifyInterface notifyInterface) {
		this.notifyInterface = notifyInterface;
	}

	public void actionPerformed(ActionEvent e) {
		notifyInterface.notifyActionPerformed(e);
	}
}
