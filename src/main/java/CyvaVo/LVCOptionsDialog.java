/*
 * Wraps an LVCOptionsPanel in a modal dialog with OK and Cancel buttons and records in ok how it
 * was closed. OK, Enter on OK, or an action event from the panel commits the panel's edits through
 * accept; Cancel, Enter on Cancel or Escape calls the panel's reset instead, and both paths hide
 * the dialog. A caller fills the panel with setFields, shows the dialog, which blocks because it
 * is modal, then checks ok and reads getOptions.
 */
package CyvaVo;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class LVCOptionsDialog extends JDialog {
	//==================== Fields ====================
	public boolean ok = false;
	//==================== Resources ====================
	private BorderLayout borderLayout = new BorderLayout();

	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);

	private LVCOptionsPanel pnlOptions = new LVCOptionsPanel();
	private JPanel pnlOK_Cancel = new JPanel();
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");
	//==================== Constructors ====================
	public LVCOptionsDialog(Frame frame) {
		this(frame, null);
	}

	public LVCOptionsDialog(Frame frame, LVCOptionsPanel pnlOptions) {
		this(frame, pnlOptions, "Velocity Calculator Options");
	}

	public LVCOptionsDialog(Frame frame, LVCOptionsPanel pnlOptions, String title) {
		super(frame, title, true);
		// The supplied panel replaces the default before jbInit wires its listener and adds it to
		// the layout, so the listener and layout use the panel actually shown.
		if (pnlOptions != null)	this.pnlOptions = pnlOptions;
		jbInit();
		// pack follows jbInit so the size accounts for the added components, and centering follows
		// pack because it needs that size.
		pack();
		Draw.centerPosition(this, frame);
		requestFocus();
	}
	//==================== Public Methods ====================
	//-------------------- Standards --------------------
  public void setVisible(boolean visible) {
  	// Clearing ok on each show keeps an earlier OK from counting for this session; hiding leaves
  	// ok as exit set it.
  	if (visible) ok = false;
		super.setVisible(visible);
  }

	public void requestFocus() {
		pnlOptions.requestFocus();
	}
	//-------------------- Others --------------------
  public void setFields(LVCOptions options) {
  	pnlOptions.setFields(options);
  }
	//==================== Private Stuff ====================
	//-------------------- Constructors --------------------
  private void jbInit() {
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				thisKeyTyped(e);
			}
		});

		pnlOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnlOptions_actionPerformed(e);
			}
		});

		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});
		btnOK.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnOK_keyTyped(e);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnCancel.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnCancel_keyTyped(e);
			}
		});

		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.add(btnOK);
		pnlOK_Cancel.add(btnCancel);

		getContentPane().setLayout(borderLayout);
		getContentPane().add(pnlOptions, BorderLayout.CENTER);
		getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
  }
   //-------------------- Event Handlers --------------------
	private void btnOK_actionPerformed(ActionEvent e) {
		accept();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		cancel();
	}

	private void pnlOptions_actionPerformed(ActionEvent e) {
		accept();
	}

	private void btnOK_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') accept();
	}

	private void btnCancel_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') cancel();
	}

  // Escape key closes the dialog without accepting
  private void thisKeyTyped(KeyEvent e) {
  	if (e.getKeyChar() == '\u001b') cancel();
  }

 //-------------------- Private --------------------
  private void accept() {
  	pnlOptions.accept();
		exit(true);
  }

  private void cancel() {
  	pnlOptions.reset();
		exit(false);
  }

  private void exit(boolean ok) {
		// ok is set before hiding so it is already in place when the caller's modal
		// setVisible(true) call returns.
		this.ok = ok;
		setVisible(false);
  }

   public LVCOptions getOptions() {
  	return pnlOptions.getOptions();
}}
