package IxreDor.Control;

import General.DebugParam;
import General.KeyboardEventDispatcher;
import General.Util;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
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

/**
 * 'General Options' dialog window.
 */
public class GeneralOptionsDialog extends JDialog
{
	/** Flag of exit by OK. */
	boolean ok = false;

	/** Catcher of local mode hot keys. */
	private KeyEventDispatcher keyEventDispatcher;
	/** Border of the panel 'OK - Cancel'. */
	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	/** Layout of the window. */
	private BorderLayout borderLayout = new BorderLayout();
	/** Panel of dialog controls. */
	private GeneralOptionsPanel pnlOptions;
	/** Panel 'OK - Cancel'. */
	private JPanel pnlOK_Cancel = new JPanel();
	/** Button 'OK'. */
	private JButton btnOK = new JButton("OK");
	/** Button 'Cancel'. */
	private JButton btnCancel = new JButton("Cancel");

	//-----------------------------------------------------------------------------------------

	/** Constructs a new instance. */
	public GeneralOptionsDialog(final Frame frame, final GeneralOptionsPanel pnlOptions) {
		this(frame, pnlOptions, "General Options");
	}

	/**
	 * Constructs a new instance.
	 *
	 * @param frame parent object frame
	 * @param pnlOptions the panel of 'General Options' dialog window
	 * @param title the title of dialog window
	 */
	public GeneralOptionsDialog(final Frame frame, final GeneralOptionsPanel pnlOptions, final String title) {
		// The dialog is modal: showing it blocks the caller until it is hidden.
		super(frame, title, true);
		if (pnlOptions == null)
			throw new IllegalArgumentException("pnlOptions is null");
		this.pnlOptions = pnlOptions;
		// The panel is linked to this dialog before the layout is built.
		pnlOptions.setParentWindow(this);

		jbInit();
		// pack follows jbInit so the size reflects all added components. Centering needs that
		// final size.
		pack();

		Draw.centerPosition(this, frame);

		final KeyboardFocusManager m = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// This dispatcher stays registered with the global focus manager until the dialog is
		// disposed, and is registered again if the dialog is made displayable again.
		keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		m.addKeyEventDispatcher(keyEventDispatcher);

		// The focus goes to the OK button, through the override below.
		requestFocus();
	}

	private void jbInit() {
		pnlOptions.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ev) {
				pnlOptions_actionPerformed(ev);
			}
		});

		btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ev) {
				btnOK_actionPerformed(ev);
			}
		});
		btnOK.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(final KeyEvent ev) {
				btnOK_keyTyped(ev);
			}
		});

		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ev) {
				btnCancel_actionPerformed(ev);
			}
		});
		btnCancel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(final KeyEvent ev) {
				btnCancel_keyTyped(ev);
			}
		});

		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.add(btnOK, null);
		pnlOK_Cancel.add(btnCancel, null);

		getContentPane().setLayout(borderLayout);
		getContentPane().add(pnlOptions, BorderLayout.CENTER);
		getContentPane().add(pnlOK_Cancel,  BorderLayout.SOUTH);

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(final KeyEvent ev) {
				GeneralOptionsDialog.this.keyTyped(ev);
			}
			@Override
			public void keyPressed(final KeyEvent ev) {
				GeneralOptionsDialog.this.keyPressed(ev);
			}
			@Override
			public void keyReleased(final KeyEvent ev) {
				GeneralOptionsDialog.this.keyReleased(ev);
			}
		});
	}

	/**
	 * Shows or hides this window.
	 *
	 * @param visible <code>true</code> if it should be shown. Otherwise, it is hidden.
	 */
	@Override
	public void setVisible(final boolean visible) {
		// ok is cleared on every show, so isAccepted reflects only the latest showing. Hiding
		// leaves ok unchanged, which keeps the result set by exit.
		if (visible)
			ok = false;
		super.setVisible(visible);
	}

	/** Requests focus to the button 'OK'. */
	@Override
	public void requestFocus() {
		btnOK.requestFocus();
	}

	//-----------------------------------------------------------------------------------------

	/** Sets options to fields of dialog. */
	public void setFields(final GeneralOptions go) {
		pnlOptions.setFields(go);
	}

	/** Returns options from fields of window. */
	public GeneralOptions getOptions() {
		return pnlOptions.getOptions();
	}

	/** Returns <code>true</code> if the options were accepted. */
	public boolean isAccepted() {
		return ok;
	}

	/**
	 * Removes keyEventDispatcher from the keyboard focus manager.
	 * <P>Invoked when the dialog is finalized.
	 */
	@Override
	protected void finalize() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
	}

	/** Registers keyEventDispatcher again when the dialog is made displayable after disposal. */
	@Override
	public void addNotify() {
		super.addNotify();
		if (keyEventDispatcher != null)
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
	}

	/** Removes keyEventDispatcher from the keyboard focus manager when the dialog is disposed. */
	@Override
	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		super.removeNotify();
	}

	//-----------------------------------------------------------------------------------------

	/** Accepts the data and sets <code>ok</code>. */
	private void accept() {
		// The panel must accept its edits before getOptions, so the returned options hold the
		// edited values.
		pnlOptions.accept();
		final GeneralOptions go = pnlOptions.getOptions();

		// The debug, verbose and rendering settings are applied globally right away, and only on
		// accept.
		DebugParam.debug = go.getSrvOptions().getDebugInfoEnable();
		DebugParam.verboseLevel = go.getSrvOptions().getVerboseLevel();
		Util.setQualityRendering(go.getClnOptions().getQualityRenderingEnable());

		exit(true); // ok exit
	}

	/** Cancels modification of options and resets <code>ok</code>. */
	private void cancel() {
		// The panel is reset so the next showing presents the unchanged options.
		pnlOptions.reset();
		exit(false); // cancel exit
	}

	private void exit(final boolean ok) {
		// ok is set before hiding. Hiding ends the modal wait, and the caller then reads
		// isAccepted.
		this.ok = ok;
		setVisible(false);
	}

	//-----------------------------------------------------------------------------------------

	/** Processes the button 'OK'. */
	private void btnOK_actionPerformed(final ActionEvent ev) {
		accept();
	}

	/** Processes the button 'Cancel'. */
	private void btnCancel_actionPerformed(final ActionEvent ev) {
		cancel();
	}

	/** Processes the action 'Accept Settings' on the panel. */
	private void pnlOptions_actionPerformed(final ActionEvent ev) {
		accept();
	}

	/** Processes the button 'OK' returning Enter. */
	private void btnOK_keyTyped(final KeyEvent ev) {
		// Enter typed while OK has the focus accepts the changes, as a click would.
		if (ev.getKeyChar() == '\n')
			accept();
	}

	/** Processes the button 'Cancel' returning Enter. */
	private void btnCancel_keyTyped(final KeyEvent ev) {
		// Enter typed while Cancel has the focus cancels the changes.
		if (ev.getKeyChar() == '\n')
			cancel();
	}

	/** Processes answers from the keyboard. */
	private void keyTyped(final KeyEvent ev) {
	}

	/** Processes answers from the keyboard. */
	private void keyPressed(final KeyEvent ev) {
		final int keyCode = ev.getKeyCode();
		final int modifiers = ev.getModifiersEx();
		// Esc with no modifiers, or Alt+F4, cancels. The event is consumed so no other handler
		// acts on it.
		if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
		    keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
			cancel();
			ev.consume();
		}
		else if (keyCode == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {
			// Ctrl+Enter accepts only while OK is visible and enabled. The key is consumed either
			// way.
			if (btnOK.isVisible() && btnOK.isEnabled())
				accept();
			ev.consume();
		}
	}

	/** Processes answers from the keyboard. */
	private void keyReleased(final KeyEvent ev) {
	}
}
