/*
 * Shows a modal dialog with a CommOptionsPanel above a bevelled OK/Cancel row, centred on the
 * owner frame. OK, Ctrl-Enter, Enter typed on the OK button, or any action event from the panel
 * calls the panel's accept and closes with the accepted flag set. Cancel, Esc, Alt-F4 or Enter
 * typed on Cancel calls the panel's reset and closes with the flag cleared. Callers load values
 * with setFields, show the dialog, which blocks while it is open, then read isAccepted and
 * getOptions. The keyboard event dispatcher is registered with the global focus manager only while
 * the dialog is shown.
 */
package IxreDor.Control;

import General.KeyboardEventDispatcher;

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
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 *  Dialog to display CommOptions.
 *
 */
public class CommOptionsDialog extends JDialog {
    // variables
    boolean ok = false;
    /**
     * Registered with the global keyboard focus manager when the dialog is shown and removed when
     * it is hidden.
     */
    private KeyEventDispatcher keyEventDispatcher;
    private BorderLayout borderLayout = new BorderLayout();
    private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private CommOptionsPanel pnlOptions = new CommOptionsPanel();
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    public CommOptionsDialog() {
        this(null);
    }

    public CommOptionsDialog(Frame frame) {
		this(frame, null);
	}

    public CommOptionsDialog(Frame frame, CommOptionsPanel panel) {
        this(frame, panel, "Communication Options");
    }

    public CommOptionsDialog(Frame frame, CommOptionsPanel panel, String title) {
        super (frame, title, true);

        // A supplied panel must replace the default before guiInit runs, or the listeners and
        // layout would be attached to the discarded default panel.
        if (panel != null)
            pnlOptions = panel;

        guiInit();

        pack();
        Draw.centerPosition(this, frame);
        // Created here but only registered in setVisible, so an unshown dialog adds nothing to the
        // global focus manager.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        requestFocus();
    }

    private void guiInit() {
        // pnlOptions ============================================
        pnlOptions.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
            {pnlOptions_actionPerformed(e);}});

        // btnOK =============================================================
        btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
        // Clicking OK, typing Enter on OK, Ctrl-Enter on the dialog and a panel action all end in
        // accept.
        btnOK.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
            {btnOK_actionPerformed(e);}});
        btnOK.addKeyListener(new KeyAdapter() {public void keyTyped(KeyEvent e) {btnOK_keyTyped(e);}});

        // btnCancel =========================================================
        btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
        btnCancel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
            {btnCancel_actionPerformed(e);}});
        btnCancel.addKeyListener(new KeyAdapter() {public void keyTyped(KeyEvent e) {btnCancel_keyTyped(e);}});

        // pnlOK_Cancel ======================================================
        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);

        // content panel =====================================================
        getContentPane().setLayout(borderLayout);
        getContentPane().add(pnlOptions, BorderLayout.CENTER);
        getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);

        // dialog ===================================================
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {CommOptionsDialog.this.keyTyped(e);}
            public void keyPressed(KeyEvent e) {CommOptionsDialog.this.keyPressed(e);}
            public void keyReleased(KeyEvent e) {CommOptionsDialog.this.keyReleased(e);}
        });
    }

    // ACCESSORS ///////////////////////////////////////////////////////////////
    /** RequestFocus on a necessary component. */
    public void requestFocus() {
        pnlOptions.requestFocus();
    }

    /** Set all fields. */
    public void setFields(CommOptions options) {
        pnlOptions.setFields(options);
    }

    /** Get the CommOptions currently used. */
    public CommOptions getOptions() {
        return pnlOptions.getOptions();
    }

    /**
     *  Return true if the user elected to accept their changes; false
     *  if the user cancelled the selection.
     */
    public boolean isAccepted() {
        return ok;
    }

    // IMPLEMENTATION //////////////////////////////////////////////////////////
    // convenience
    private void accept() {
        // The panel commits its edits before the dialog hides, so getOptions read after a modal
        // show reflects the accepted values.
        pnlOptions.accept();
        exit(true);
    }

    private void cancel() {
        // Reset discards the panel's edits, so a cancelled dialog leaves the panel as it was last
        // accepted or set.
        pnlOptions.reset();
        exit(false);
    }

    /**
     * The result is stored before hiding, because a caller blocked in the modal setVisible(true)
     * resumes once the dialog is hidden and then reads isAccepted.
     */
    private void exit(boolean ok) {
        this.ok = ok;
        setVisible(false);
    }

    // EVENT HANDLERS //////////////////////////////////////////////////////////
	public void setVisible(boolean show) {
		// Removing first keeps at most one registration when setVisible(true) is called
		// repeatedly, and it also detaches the dispatcher on hide.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		if(show) {
			// Clearing the flag on each show means closing the window any other way, such as the
			// title-bar close button, reports not accepted even after an earlier accept.
			ok = false;
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
		}
		super.setVisible(show);
	}

    private void btnOK_actionPerformed(ActionEvent e) {
        accept();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        cancel();
    }

    /**
     * Any action event the panel fires is treated exactly like pressing OK.
     */
    private void pnlOptions_actionPerformed(ActionEvent e) {
        accept();
    }

    // key presses
    private void btnOK_keyTyped(KeyEvent e) {
        // A typed Enter carries the character '\n', which equals VK_ENTER, so this matches Enter
        // typed while OK has focus.
        boolean ok = e.getKeyChar() == KeyEvent.VK_ENTER;
        if (ok)
            accept();
    }

    private void btnCancel_keyTyped(KeyEvent e) {
        // Enter typed while Cancel has focus cancels rather than accepts.
        boolean cancel = e.getKeyChar() == KeyEvent.VK_ENTER;
        if (cancel)
            cancel();
    }

    private void keyTyped(KeyEvent e) {
    }

    private void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // Esc counts only with no modifiers, and F4 only with Alt alone, so a combination such as
        // Ctrl-Alt-F4 is ignored here.
        boolean esc = keyCode == KeyEvent.VK_ESCAPE && modifiers == 0;
        boolean f4 = keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK;

        if (esc || f4) {
            cancel();
            e.consume();

        }
        else {
            // Ctrl-Enter is consumed even when OK is hidden or disabled, but it accepts only when
            // OK could itself be clicked.
            boolean ok = keyCode == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK;
            if (ok) {
                if (btnOK.isVisible() && btnOK.isEnabled())
                    accept();
                e.consume();
            }
        }
    }

    private void keyReleased(KeyEvent e) {
    }

    protected void finalize() {
        // Repeats the removal done in setVisible, covering an instance that is collected while its
        // dispatcher is still registered.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
}
