/*
 * Wraps an ActionListener in a named Swing AbstractAction; actionPerformed passes each event
 * straight to the listener given to the constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Named action that forwards actionPerformed to the given ActionListener.
 */
public class MyAction extends AbstractAction {

    protected ActionListener actionListener = null;

    public MyAction(String name, ActionListener listener) {
        super(name);
        actionListener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        actionListener.actionPerformed(e);
    }
}
