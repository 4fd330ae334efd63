/*
 * Wraps an SDOptionsPanel in a modal dialog with OK and Cancel buttons and keyboard shortcuts. OK,
 * Ctrl-Enter, Enter typed on OK, or an action event from the panel all lead to accept, which has
 * the panel accept its values and hides the dialog with ok set to true. Cancel, Esc, Alt-F4 or
 * Enter typed on Cancel lead to cancel, which resets the panel and hides the dialog with ok false.
 * Callers load values with setFields, call setVisible(true), which blocks while the modal dialog
 * is shown, then read ok and getOptions.
 */
package CyvaVo;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
* Modal dialog showing an SDOptionsPanel with OK and Cancel buttons
*/
public class SDOptionsDialog extends JDialog {
	/**
	 * Outcome of the latest showing: cleared each time the dialog is shown and set true only
	 * through accept.
	 */
	public boolean ok = false;

	private KeyEventDispatcher keyEventDispatcher;

	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private BorderLayout borderLayout = new BorderLayout();
	private SDOptionsPanel pnlOptions;
	private JPanel pnlOK_Cancel = new JPanel();
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");

	public SDOptionsDialog(Frame owner) {
		this(owner, null);
	}

	public SDOptionsDialog(Frame owner, SDOptionsPanel pnlOptions) {
		this(owner, pnlOptions, "SD Options");
	}

	public SDOptionsDialog(Frame owner, SDOptionsPanel pnlOptions, String title) {
		super(owner, title, true);
		// With no panel supplied, a default SDOptionsPanel is created, and the panel is told its
		// window before layout and packing.
		if (pnlOptions == null) {
			pnlOptions = new SDOptionsPanel();
		}
		pnlOptions.setWindow(this);
		this.pnlOptions = pnlOptions;
		jbInit();
		pack();

		Draw.centerPosition(this,owner);

		// The dispatcher is registered with the global focus manager only while the dialog is
		// shown; see setVisible.
		keyEventDispatcher = new KeyboardEventDispatcher(this, true);

		requestFocus();
	}

	private void jbInit() {
		// Any action event fired by the panel is handled exactly like pressing OK.
		pnlOptions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});

		btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});
		btnOK.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnOK_keyTyped(e);
			}
		});

		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnCancel.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnCancel_keyTyped(e);
			}
		});

		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.add(btnOK, null);
		pnlOK_Cancel.add(btnCancel, null);
		getContentPane().setLayout(borderLayout);
		getContentPane().add(pnlOptions, BorderLayout.CENTER);
		getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				SDOptionsDialog.this.keyPressed(e);
			}
		});
	}

	/**
	 * The dispatcher is removed first, so showing the dialog twice never registers it twice;
	 * hiding just unregisters it. Because the dialog is modal, ok is reset and the dispatcher
	 * added before super.setVisible(true) blocks.
	 */
	public void setVisible(boolean visible) {
		KeyboardFocusManager kfm =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.removeKeyEventDispatcher(keyEventDispatcher);
		if (visible) {
			ok = false;
			kfm.addKeyEventDispatcher(keyEventDispatcher);
		}
		super.setVisible(visible);
	}

	/**
	 * Focus requests on the dialog go to the options panel.
	 */
	public void requestFocus() {
		pnlOptions.requestFocus();
	}

	public void setFields(SDOptions options) {
		pnlOptions.setFields(options);
	}

	public SDOptions getOptions() {
		return pnlOptions.getOptions();
	}

	private void accept()
	{
		pnlOptions.accept();

		exit(true);
	}

	private void cancel()
	{
		pnlOptions.reset();

		exit(false);
	}

	/**
	 * ok is stored before hiding, so it is already set when the caller's blocking setVisible(true)
	 * returns.
	 */
	private void exit(boolean ok)
	{
		this.ok = ok;
		setVisible(false);
	}

	private void btnOK_actionPerformed(ActionEvent e) {
		accept();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		cancel();
	}

	/**
	 * Enter typed while this button has focus arrives here as the '\n' character.
	 */
	private void btnOK_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			accept();
		}
	}

	private void btnCancel_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			cancel();
		}
	}

	private void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		int modifiers = e.getModifiersEx();

		// Modifiers must match exactly; Ctrl+Shift+Enter, for example, carries an extra
		// SHIFT_DOWN_MASK bit and is ignored.
		if ((code == KeyEvent.VK_ESCAPE && modifiers == 0) ||
			(code == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK)) {// Esc, Alt-F4
			cancel();
			e.consume();
		}
		else if (code == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {// Ctrl-Enter
			//Do not allow to leave dialog when OK is invisible
			if (btnOK.isVisible() && btnOK.isEnabled()) {
				accept();
			}
			// The event is consumed even when OK is hidden or disabled and nothing is accepted.
			e.consume();
		}
	}

	protected void finalize()
	{
		KeyboardFocusManager kfm =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Removing a dispatcher that is not registered has no effect, so this is harmless after
		// setVisible(false).
		kfm.removeKeyEventDispatcher(keyEventDispatcher);
	}
}
