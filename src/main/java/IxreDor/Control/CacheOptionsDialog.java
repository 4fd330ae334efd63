/*
 * Modal dialog wrapping a CacheOptionsPanel with OK and Cancel buttons. OK, Enter on OK,
 * Ctrl-Enter or an action event from the panel calls the panel's accept and closes with the
 * accepted flag set. Cancel, Enter on Cancel, Esc or Alt-F4 calls the panel's reset and closes
 * with the flag cleared. A caller fills it with setFields, shows it (setVisible(true) blocks
 * because the dialog is modal), then reads isAccepted and getOptions. The KeyboardEventDispatcher
 * is added to the focus manager only while the dialog is visible.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class CacheOptionsDialog extends JDialog {

    /**
     * Result of the last showing: cleared each time the dialog is shown and set only by exit.
     */
    boolean ok = false;

    private KeyEventDispatcher keyEventDispatcher;

    private BorderLayout borderLayout = new BorderLayout();
    private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    /**
     * Default panel, built by the field initializer and replaced in the constructor when a caller
     * passes its own panel.
     */
    private CacheOptionsPanel pnlOptions = new CacheOptionsPanel();
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    public CacheOptionsDialog() {
        this(null);
    }
    public CacheOptionsDialog(Frame frame) {
        this(frame, null);
    }
    public CacheOptionsDialog(Frame frame, CacheOptionsPanel pnlOptions) {
        this(frame, pnlOptions, "Cache Options");
    }
    /**
     * The panel is swapped in before guiInit, so the listeners and layout attach to the panel
     * actually shown. The dispatcher is created here but only added to the focus manager by
     * setVisible(true).
     */
    public CacheOptionsDialog(Frame frame, CacheOptionsPanel pnlOptions, String title) {
        super(frame, title, true);
        if(pnlOptions != null) this.pnlOptions = pnlOptions;
        guiInit();
        pack();
        Draw.centerPosition(this, frame);
        // Registered with the global focus manager while the dialog is shown.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        requestFocus();
    }

    private void guiInit() {
        // Any action event the panel fires is handled exactly like OK.
        pnlOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlOptions_actionPerformed(e);
            }
        });
        btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        // Enter typed while OK has focus accepts, the same as a click.
        btnOK.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                btnOK_keyTyped(e);
            }
        });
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
        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);
        getContentPane().setLayout(borderLayout);
        getContentPane().add(pnlOptions, BorderLayout.CENTER);
        getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
        // Dialog-level keys: only keyPressed does anything; typed and released keys are ignored.
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                CacheOptionsDialog.this.keyTyped(e);
            }
            public void keyPressed(KeyEvent e) { CacheOptionsDialog.this.keyPressed(e); }
            public void keyReleased(KeyEvent e) { CacheOptionsDialog.this.keyReleased(e); }
        });
    }

    /**
     * The dispatcher is removed in both cases, so repeated show calls never register it twice, and
     * it is re-added only when showing. ok is cleared before super.setVisible because, for this
     * modal dialog, that call does not return until the dialog is hidden.
     */
    public void setVisible(boolean isVisible) {
        if(isVisible) ok = false;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        if(isVisible) KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
        super.setVisible(isVisible);
    }

    public void requestFocus() {
        pnlOptions.requestFocus();
    }

    /**
     * The panel's accept and reset both work on the object passed here, so it must be set before
     * the dialog is shown.
     */
    public void setFields(CacheOptions option) {
        pnlOptions.setFields(option);
    }

    public CacheOptionsPanel getPanel() {
        return pnlOptions;
    }

    /**
     * Returns the object given to setFields, which accept has already updated in place, not a
     * copy.
     */
    public CacheOptions getOptions() {
        return pnlOptions.getOptions();
    }

    public boolean isAccepted() {
        return ok;
    }

    /**
     * The panel writes the field value into the options first; hiding the dialog afterwards lets
     * the blocked setVisible(true) caller continue.
     */
    private void accept() {
        pnlOptions.accept();
        exit(true);
    }

    /**
     * Refills the field from the options object, discarding any text typed since the last
     * setFields or accept.
     */
    private void cancel() {
        pnlOptions.reset();
        exit(false);
    }

    /**
     * ok is set before hiding because the caller blocked in setVisible(true) resumes on the hide
     * and then reads isAccepted.
     */
    private void exit(boolean isAccepted) {
        ok = isAccepted;
        setVisible(false);
    }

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
        if(e.getKeyChar() == '\n') accept();
    }

    private void btnCancel_keyTyped(KeyEvent e) {
        if(e.getKeyChar() == '\n') cancel();
    }

    private void keyTyped(KeyEvent e) {
    }

    private void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // getModifiersEx must match exactly, so Esc cancels only with no modifiers held (Shift-Esc
        // is ignored), and F4 cancels only with Alt alone.
        if(keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 || keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
            cancel();
            e.consume();
        } else if(keyCode == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {
            if(btnOK.isVisible() && btnOK.isEnabled()) accept();
            e.consume();
        }
    }

    private void keyReleased(KeyEvent e) {
    }

    /**
     * Also removes the dispatcher when the dialog is garbage-collected.
     */
    protected void finalize() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }

}
