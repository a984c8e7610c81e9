import java.awt.event.ActionEvent;

/**
 * Receives the actions a Notifier hands on.
 */
public interface NotifyInterface {

	void notifyActionPerformed(ActionEvent e);
}
