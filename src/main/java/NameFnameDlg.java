/*
 * Collects a name and a filename in a modal dialog. runDialog copies the caller's DlgVars into a
 * fresh outVars, fills the fields, and blocks in setVisible until OK or Cancel hides the dialog.
 * OK goes through okButtonHit, which checks the input against BwServices using the input's dir and
 * ext. Only when those checks pass does it store the trimmed text in outVars. Afterwards the
 * caller reads userOk, changesMade and dlgVars.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//####
//# Modal dialog asking for a name and the filename it is saved under.
//# OK is refused, with a message, for an empty name, a filename that cannot be
//# used, or a filename already taken (unless replacing the same file).
//####
public class NameFnameDlg extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	//****
	// The values the dialog runs with and returns.
	//****
	public class DlgVars {
		/**
		 * dir and ext are only read by the OK checks; ext is appended to the filename text, so the
		 * user never types it.
		 */
		BwServices.Dir	dir;
		String			ext = "";
		String			title = "";
		String			name = "";
		String			fname = "";
	}

	private DlgVars		inVars = new DlgVars();
	private DlgVars		outVars = new DlgVars();
	private boolean		replace = false;
	private boolean		userOk = false;

	private JTextField	nameText = new JTextField(30);
	private JTextField	fnameText = new JTextField(30);
	private JLabel		messageLabel = new JLabel(" ");
	private JButton		okButton = new JButton("OK");
	private JButton		cancelButton = new JButton("Cancel");

	public NameFnameDlg( JFrame parentFrame ) {
		// Modal, so setVisible(true) in runDialog does not return until the dialog is hidden.
		super(parentFrame, true);

		Container cp = this.getContentPane();
		cp.setLayout( new BoxLayout( cp, BoxLayout.Y_AXIS ) );
		cp.add( linePanel( new JLabel("Name:"), nameText ) );
		cp.add( linePanel( new JLabel("Filename:"), fnameText ) );
		// The glue on the right keeps the message label at the left edge of its row.
		cp.add( linePanel( messageLabel, Box.createHorizontalGlue() ) );
		cp.add( linePanel( okButton, cancelButton ) );

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Pressing Enter in a text field acts as hitting OK.
		getRootPane().setDefaultButton(okButton);
		this.setResizable(false);
		}

	private JPanel linePanel( Component left, Component right ) {
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.setBorder( BorderFactory.createEmptyBorder(5, 10, 5, 10) );
		panel.add(left);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(right);
		return panel;
		}

	public DlgVars createDlgVars() { return new DlgVars(); }

	//****
	// Show the dialog filled from 'vars'; returns when it closes.
	//****
	public void runDialog( DlgVars vars, boolean replace ) {
		inVars = vars;
		this.replace = replace;
		// Reset so that an OK from an earlier run is not reported for this one.
		userOk = false;
		// A new object, so a Cancel leaves outVars equal to the input and the caller's own vars
		// are never written.
		outVars = createDlgVars();
		outVars.dir = vars.dir;
		outVars.ext = vars.ext;
		outVars.title = vars.title;
		outVars.name = vars.name;
		outVars.fname = vars.fname;

		this.setTitle(vars.title);
		nameText.setText(vars.name);
		fnameText.setText(vars.fname);
		messageLabel.setText(" ");
		this.pack();
		this.setLocationRelativeTo(getParent());
		this.setVisible(true);
		}

	public boolean userOk() { return userOk; }

	public boolean changesMade() {
		// After a Cancel this is false; after an OK, trimming alone counts as a change, e.g. "
		// Bob" becomes "Bob".
		return !outVars.name.equals(inVars.name) || !outVars.fname.equals(inVars.fname);
		}

	public DlgVars dlgVars() { return outVars; }

	//****
	// A filename made of the letters and digits of the name.
	//****
	public static String stripName( String name ) {
		// For example, "My Game 2!" gives "MyGame2"; a name with no letters or digits gives "".
		return name.replaceAll("[^A-Za-z0-9]", "");
		}

	private void okButtonHit() {
		String name = nameText.getText().trim();
		String fname = fnameText.getText().trim();
		// With fname "game" and ext ".txt", file is "game.txt".
		String file = fname + inVars.ext;

		if( name.isEmpty() ) {
			messageLabel.setText("Please enter a name.");
			return;
			}
		if( !BwServices.isValidFileName(inVars.dir, file) ) {
			messageLabel.setText("'" + file + "' cannot be used as a filename.");
			return;
			}
		// A clash is allowed only when replacing and the filename is unchanged. The checks run in
		// order and the first failure is shown.
		if( !(replace && fname.equals(inVars.fname)) && BwServices.fileExists(inVars.dir, file) ) {
			messageLabel.setText("'" + file + "' exists already.");
			return;
			}

		outVars.name = name;
		outVars.fname = fname;
		userOk = true;
		this.setVisible(false);
		}

	@Override
	public void actionPerformed( ActionEvent e ) {
		if( e.getSource()==okButton ) {
			okButtonHit();
			return;
			}
		if( e.getSource()==cancelButton ) {
			// outVars keeps the input values.
			userOk = false;
			this.setVisible(false);
			}
		}
}
