/*
 * Serves as a Swing applet entry point that, on init, queues creation of a BwFrame on the
 * event-dispatch thread, and as a minimal PaneFrame whose callbacks mostly do nothing or return
 * fixed values.
 */
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * BwApplet - opens a BwFrame and provides a minimal PaneFrame
 * 
 */
public class BwApplet extends JApplet implements PaneFrame {
	PaneController paneController = null;
	
	@Override
	public void init() {
		//  Schedule a job on the event-dispatching thread:
		//  creating the game frame.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs inside invokeLater so the frame is built on the event-dispatch thread, as
				// Swing requires; no reference to it is kept here.
				new BwFrame(BwFrame.DEFAULT_FRAME_TITLE, true);
			}
		});
	}


	public BwApplet() {	}

	@Override
	public void setChildTitle(PaneChild paneChild, String childTitle) { }

	@Override
	public void childSizesUpdated(PaneChild paneChild) { }

	@Override
	public boolean isPreferredSize() {
		return true;
	}

	@Override
	public Dimension getChildMaximumSize(PaneChild paneChild) {
		return null;
	}

	@Override
	public String getUniquePaneParentId() {
		return null;
	}

	@Override
	public PaneController getPaneController() {
		return paneController;
	}

	@Override
	public boolean controlThePane(PaneController paneController) {
		// Every request is accepted and replaces any earlier controller; releaseThePane leaves
		// this field unchanged.
		this.paneController = paneController;
		return true;
	}

	@Override
	public void releaseThePane(PaneController paneController) { }

	@Override
	public boolean isApplet() {
		return true;
	}

	@Override
	public JFrame getJFrame() {
		return null;
	}

}
