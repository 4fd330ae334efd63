/*
 * Shows a modal dialog that wraps a parameters panel with OK, Cancel and Apply buttons and tracks
 * whether the user accepted it. The panel's action events drive the button states: Cancel and
 * Apply are enabled only while the panel reports changed fields. Apply commits the panel and saves
 * the control properties when the panel reports a change. OK applies and then closes, while
 * Cancel, Esc, Alt-F4 or closing the window resets the panel and closes. A keyboard dispatcher is
 * registered while the dialog is visible so that hot keys such as Ctrl-P and Ctrl-Enter reach the
 * dialog.
 */
package BRIRIRIX.Control;

import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyPressedAware;
import General.KeyboardEventDispatcher;
import General.SunBug4783068Fixer;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public
class OfflineGlobalProcessingParametersDialog extends JDialog implements KeyPressedAware {
	/**
	 * Result read through isAccepted(); it is cleared each time the dialog is shown and set by
	 * exit() just before hiding.
	 */
	boolean	ok = false;
	
	private KeyEventDispatcher keyEventDispatcher;
	private HotKeyButtons hotKeyButtons;
	
	// OK/Cancel panel

	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private BorderLayout pnlMainBorderLayout = new BorderLayout();
	
	private OfflineGlobalProcessingParametersPanel pnlParameters;
	private JPanel pnlControl = new JPanel();

	private JPanel pnlOK_Cancel = new JPanel();
	private JPanel pnlMain = new JPanel();
	
	// Controls on OK/Cancel Panel

	private JButton btnOK = new JButton();
	private JButton btnCancel = new JButton();
	
	private JButton btnApply = new JButton();
	/**
	 * Last value seen from pnlParameters.isFieldsChanged(), so the buttons are only updated when
	 * that value flips.
	 */
	private transient boolean fieldsChanged;


	public
	OfflineGlobalProcessingParametersDialog(
			Frame frame, 
			OfflineGlobalProcessingParametersPanel parameters
		) {
		this(frame, parameters, "Offline Default Global Parameters");
	}

	public
	OfflineGlobalProcessingParametersDialog(
			Frame frame, 
			OfflineGlobalProcessingParametersPanel parameters, 
			String title
		) {
		super(frame, title, true);
		// The panel is used right away by jbInit(), so a null panel is rejected here rather than
		// failing later during layout.
		if (parameters == null)
			throw new IllegalArgumentException("pnlParameters is null");
		pnlParameters = parameters;
		
		// The dispatcher is registered with the global focus manager while the dialog is shown.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);

        // Components must be built before pack() so that the dialog is sized to them, and it must
        // be sized before it is centered over the frame.
        jbInit();
		pack();
		Draw.centerPosition(this,frame);
		btnOK.requestFocusInWindow();
	}

	private
	void jbInit() {
		List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

		// Sends raw key events on the dialog to its KeyPressedAware methods, where the hot keys
		// and Esc, Alt-F4 and Ctrl-Enter are handled.
		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				OfflineGlobalProcessingParametersDialog.this.keyTyped(e);
			}
			public void keyPressed(KeyEvent e) {
				OfflineGlobalProcessingParametersDialog.this.keyPressed(e);
			}
			public void keyReleased(KeyEvent e) {
				OfflineGlobalProcessingParametersDialog.this.keyReleased(e);
			}
		});
		pnlMain.setLayout(pnlMainBorderLayout);

		// Every panel action re-checks whether any field differs, which enables or disables Cancel
		// and Apply.
		pnlParameters.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnlParameters_actionPerformed(e);
			}
		});
		
		btnOK.setText("OK");
		btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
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

		// Starts disabled because there is nothing to revert until the panel reports a change.
		btnCancel.setEnabled(false);
		btnCancel.setText("Cancel");
		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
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

		SunBug4783068Fixer.attach(btnApply);
		// Run when the Ctrl-P hot key fires; the enabled and visible check stops the hot key from
		// applying when no field has changed.
		KeyListener keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (btnApply.isEnabled() && btnApply.isVisible())
					apply();
			}
		};
		lstHotKeyButtons.add(new HotKeyButton(btnApply, "Apply", 'p', KeyEvent.CTRL_DOWN_MASK, keyListener));
		btnApply.setText("Apply");
		btnApply.setMnemonic(KeyEvent.VK_P);
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnApply_actionPerformed(e);
			}
		});
		btnApply.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnApply_keyTyped(e);
			}
		});
		btnApply.setEnabled(false);

		pnlOK_Cancel.add(btnOK);
		pnlOK_Cancel.add(btnCancel);
		pnlOK_Cancel.add(btnApply);

		pnlControl.setBorder(borderPnlOK_Cancel);
		pnlControl.setLayout(new BorderLayout());
		pnlControl.add(pnlOK_Cancel, BorderLayout.CENTER);

		pnlMain.add(pnlParameters, BorderLayout.CENTER);
		pnlMain.add(pnlControl, BorderLayout.SOUTH);

		getContentPane().add(pnlMain);
		hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
		hotKeyButtons.setColor(C.COLOR_HOT_KEY);
		hotKeyButtons.removeKeys();
	}



    public void setVisible(boolean flag) {
        if(flag) {
            // reset the accepted state each time the dialog is shown
            ok = false;
        }
        // Always removing first keeps a repeated setVisible(true) from registering the dispatcher
        // twice, and hiding leaves it unregistered.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        if(flag) KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
        // For this modal dialog, showing blocks the caller until it is hidden, so ok and the
        // dispatcher have to be set up before this call.
        super.setVisible(flag);
    }

	/**
	 * Only WINDOW_CLOSING is handled, and it goes through cancel(), so closing from the title bar
	 * discards edits and reports ok = false.
	 */
	protected void processWindowEvent(WindowEvent e) {
		switch (e.getID()) {
			case WindowEvent.WINDOW_CLOSING:
				cancel();
				break;
		}
	}
	
	public
	void setFields(OfflineGlobalProcessingParameters parameters) {
		pnlParameters.setFields(parameters);
	}

	public
	OfflineGlobalProcessingParameters getParameters() {
		return pnlParameters.getParameters();
	}

	public
	boolean isAccepted() {
		return ok;
	}

	private
	void apply() {
		// The panel commits its fields first, then the buttons and fieldsChanged go back to the
		// unchanged state that pnlParameters_actionPerformed compares against.
		pnlParameters.accept();
		
		btnCancel.setEnabled(false);
		btnApply.setEnabled(false);
		btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
		fieldsChanged = false;
		
		// Properties are saved only when the panel reports that the committed values changed, so
		// applying with nothing changed writes nothing.
		if (pnlParameters.isChanged()) {
			IxreDor_ControlPar cp = Const.getCP(); 
			cp.saveProperties();
		}
	}

	private
	void accept() {
		apply();
		exit(true);
	}

	private
	void cancel() {
		// The panel reverts its fields, then the buttons go back to their idle state so that the
		// next showing starts clean.
		pnlParameters.reset();
		
		btnCancel.setEnabled(false);
		btnApply.setEnabled(false);
		btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
		fieldsChanged = false;
		
		exit(false);
	}

	private
	void exit(boolean ok) {
		// ok is set before hiding because hiding releases the modal caller, which then reads
		// isAccepted().
		this.ok = ok;
		setVisible(false);
	}

	private
	void btnOK_actionPerformed(ActionEvent e) {
		accept();
	}

	private
	void btnCancel_actionPerformed(ActionEvent e) {
		cancel();
	}

	private
	void btnApply_actionPerformed(ActionEvent e) {
		apply();
	}

	private
	void pnlParameters_actionPerformed(ActionEvent e) {
		boolean newFieldsChanged = pnlParameters.isFieldsChanged();
		// Example: the first edit makes isFieldsChanged() true while fieldsChanged is false, which
		// enables Cancel and Apply and switches the OK tooltip; later edits that keep it true skip
		// this block.
		if (newFieldsChanged != fieldsChanged) {
			btnApply.setToolTipText("<HTML>Apply changed global parameters, <b>Ctrl-P</b></HTML>");
			fieldsChanged = newFieldsChanged;
			btnCancel.setEnabled(fieldsChanged);
	
			btnApply.setEnabled(fieldsChanged);
			if (!fieldsChanged)
				btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
			else
				btnOK.setToolTipText("<HTML>equals to APPLY-button + Close window, <b>Ctrl-Enter</b></HTML>");
		}
	}

	private
	void btnOK_keyTyped(KeyEvent e) {
		// Enter typed on a focused button triggers that button's action, here accept().
		if (e.getKeyChar() == '\n') {
			accept();
		}
	}

	private
	void btnCancel_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			cancel();
		}
	}

	private
	void btnApply_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			apply();
		}
	}

	public
	void keyTyped(KeyEvent e) {
	}

	public
	void keyPressed(KeyEvent e) {
		// Hot-key buttons get the first chance; if one consumes the event, the shortcuts below are
		// skipped.
		hotKeyButtons.keyPressed(e);
		if (e.isConsumed())
			return;
		
		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();
		// The modifiers must match exactly, so Shift-Esc or Ctrl-Alt-Enter are ignored.
		if ((keyCode == KeyEvent.VK_ESCAPE) && (modifiers == 0) || 
			(keyCode == KeyEvent.VK_F4) && (modifiers == KeyEvent.ALT_DOWN_MASK)
			) {
	        cancel();
	        e.consume();
	    } else if ((modifiers == KeyEvent.CTRL_DOWN_MASK) && (keyCode == KeyEvent.VK_ENTER)) {
	    	accept();
	    	e.consume();
 		}
	}

	public
	void keyReleased(KeyEvent e) {
		hotKeyButtons.keyReleased(e);
	}

	// This method is called when gc destroy this instance.
	protected
	void finalize() {
		// Unregisters the dispatcher in case the dialog was never hidden through
		// setVisible(false).
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
	}
}
