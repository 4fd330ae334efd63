package IxreDor.Control;

import General.KeyboardEventDispatcher;
import General.MessageWindow;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.BevelBorder;

/**
 * Modal wrapper around a caller-supplied PacketStreamOptionsPanel. isAccepted() is true only after
 * OK or Ctrl-Enter passed the panel's check() and the panel wrote its fields into its options.
 */
public class PacketStreamOptionsDialog extends JDialog {

	/**
	 * Dialog window for displaying PacketStreamOptionsPanel
	 * 
	 * This class defines a general window that will provide a modal dialog of the
	 * PacketStreamOptionsPanel.
	 */
	
	// Attributes
	boolean ok = false;
	/**
	 * Registered with the current KeyboardFocusManager in the constructor and never removed here,
	 * so each dialog instance stays registered for the life of that manager.
	 */
	private KeyEventDispatcher keyEventDispatcher;
	
	// GUI components
	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private BorderLayout pnlMainBorderLayout = new BorderLayout();
	private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
	/**
	 * Replaced in the constructor by the caller's panel. This default instance is built first and
	 * then dropped.
	 */
	private PacketStreamOptionsPanel pnlOptions = new PacketStreamOptionsPanel();
	private JPanel pnlOK_Cancel = new JPanel();
	private JPanel pnlMain = new JPanel();
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");
	
	// ===========================================================================
	// Constructor
	// ===========================================================================
	public PacketStreamOptionsDialog(Frame frame, PacketStreamOptionsPanel pnlOptions) {
		this(frame, pnlOptions, "Packet Stream Options");
	}
	
	// ===========================================================================
	// Constructor
	// ===========================================================================
	
	/**
	 * PacketStreamOptionsDialog - Creates a modal window containing the given PacketStreamOptionsPanel
	 * @param frame The parent window of the dialog.
	 * @param pnlOptions A PacketStreamOptionsPanel instance.
	 * @param title Title for the window.
	 */
	public PacketStreamOptionsDialog(Frame frame, PacketStreamOptionsPanel pnlOptions, String title) {
		// Modal, so setVisible(true) blocks the caller until exit() or Esc/Alt-F4 hides the
		// dialog.
		super(frame, title, true);
		// Initialize variables
		if(pnlOptions == null)
			throw new RuntimeException("PacketStreamOptionsDialog.init(): *pnlOptions* is null");
		this.pnlOptions = pnlOptions;
		// The dialog supplies its own framing, so the panel's titled border is removed before
		// layout and pack().
		this.pnlOptions.setBorder(null);
		jbInit();
		pack();
		Draw.centerPosition(this, frame);
		// Focus goes to the panel's first checkbox through the overridden requestFocus(), not to
		// the dialog itself.
		this.requestFocus();
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);    
	}
	
	/**
	 * jbInit - Swing GUI method
	 */
	private void jbInit() {
		pnlMain.setLayout(pnlMainBorderLayout);
		
		// An action from the panel (Enter in a filename field) is treated like pressing OK.
		pnlOptions.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {pnlOptions_actionPerformed(e);}});
		
		btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
		btnOK.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {btnOK_actionPerformed(e);}});
		btnOK.addKeyListener(new KeyAdapter() {public void keyTyped(KeyEvent e){btnOK_keyTyped(e);}});
		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {btnCancel_actionPerformed(e);}});
		btnCancel.addKeyListener(new KeyAdapter() {public void keyTyped(KeyEvent e){btnCancel_keyTyped(e);}});		
		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
		pnlOK_Cancel.add(btnOK, null);
		pnlOK_Cancel.add(btnCancel, null);
		pnlMain.add(pnlOptions, BorderLayout.CENTER);
		pnlMain.add(pnlOK_Cancel, BorderLayout.SOUTH);
		this.getContentPane().add(pnlMain);
		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {PacketStreamOptionsDialog.this.keyTyped(e);}
			public void keyPressed(KeyEvent e) {PacketStreamOptionsDialog.this.keyPressed(e);}
			public void keyReleased(KeyEvent e) {PacketStreamOptionsDialog.this.keyReleased(e);}
		});
	}

	/**
	 * setVisible - Sets the visibility condition of the window.
	 * @param visible True sets the visibility to true. False sets the visibility to false.
	 */
	public void setVisible(boolean visible) {
		// Clearing ok on every show means a later Esc or Alt-F4 close, which bypasses exit(),
		// reads as not accepted.
		if(visible)
			ok = false;
		super.setVisible(visible);
	}

	/**
	 * requestFocus - Sets the focus for the window on the PacketStreamOptionsPanel.
	 */
	public void requestFocus() {
		pnlOptions.requestFocus();
	}

	/**
	 * setFields - Sets the fields on the panel to the given values.
	 * @param options Settings describing how packet streams are written to files.
	 */
	public void setFields(PacketStreamOptions options) {
		pnlOptions.setFields(options);
	}

	/**
	 * getOptions - Returns the PacketStreamOptions instance
	 * @return Settings describing how packet streams are written to files.
	 */
	public PacketStreamOptions getOptions() {
		return pnlOptions.getOptions();
	}

	/**
	 * isAccepted - Returns true if accepted, false if not.
	 * @return Returns true if the changes were accepted, false otherwise.
	 */
	public boolean isAccepted() {
		return ok;
	}
	
	// ===============================
	// Private Methods
	// ===============================
	private void accept() {
		// A null message means valid. Otherwise the dialog stays open and the panel's options are
		// left unchanged.
		String errMsg = pnlOptions.check();
		if(errMsg == null) {
			pnlOptions.accept();
			exit(true);
		} else {
			new MessageWindow(errMsg).setVisible(true);
		}
	}
	
	private void cancel() {
		// Restores the fields from the panel's current options, discarding edits, so a reopened
		// dialog shows the last accepted values.
		pnlOptions.reset();
		exit(false);
	}
	
	/**
	 * The flag is set before hiding because hiding returns control to the blocked caller, which
	 * then reads isAccepted().
	 */
	private void exit(boolean ok) {
		this.ok = ok;
		this.setVisible(false);
	}
	// ===============================
	// Event Processors
	// ===============================	
	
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
		// Compares the typed character with VK_ENTER. This works because Enter's key char and key
		// code are both '\n' (10).
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			accept();
	}

	private void btnCancel_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			cancel();
	}

	private void keyTyped(KeyEvent e) {
	}

	private void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();
		// Esc or Alt-F4 closes the window, Ctrl-Enter accepts
		if(keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 || keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK) {
			e.consume();
			setVisible(false);
		}
		else if(keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK) {
			// Ctrl-Enter accepts only if the OK button is visible and enabled, but the event is
			// consumed either way.
			if(btnOK.isVisible() && btnOK.isEnabled())
				accept();	
			e.consume();
		}
	}

	private void keyReleased(KeyEvent e) {
	}
}
