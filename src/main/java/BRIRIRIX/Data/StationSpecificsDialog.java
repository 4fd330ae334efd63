/*
 * Wraps a StationSpecificsPanel in a modal dialog with OK and Cancel buttons and turns the user's
 * choice into an accepted flag. The caller loads values with setFields and shows the dialog.
 * Because the dialog is modal, the caller reads isAccepted and getOptions once setVisible(true)
 * returns. OK, Ctrl+Enter, Enter typed on OK, or any action fired by the panel calls accept, which
 * commits the panel before hiding. Cancel, Esc, Alt+F4 or Enter typed on Cancel calls cancel,
 * which resets the panel. setInterface hides OK and relabels Cancel as Close whenever the global
 * development-interface flag is off, and it runs again on each interface change event.
 */
package BRIRIRIX.Data;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;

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

public class StationSpecificsDialog extends JDialog {
    /**
     * Result of the last showing: exit() sets it and each showing clears it, so closing the dialog
     * any other way leaves it false.
     */
    boolean ok = false;

    /**
     * Created in the constructor and added to the focus manager only while the dialog is visible;
     * see setVisible.
     */
    private KeyEventDispatcher keyEventDispatcher;

    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private BorderLayout pnlMainBorderLayout = new BorderLayout();
    private StationSpecificsPanel pnlOptions;

    private JPanel pnlOK_Cancel = new JPanel();
    private JPanel pnlMain = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    /**
     * @param frame Frame
     * @param pnlOptions StationSpecificsPanel
     */
    public StationSpecificsDialog(Frame frame, StationSpecificsPanel pnlOptions) {
        this(frame, pnlOptions, "Station");
    }

    /**
     * @param frame Frame
     * @param pnlOptions StationSpecificsPanel
     * @param title String
     */
    public StationSpecificsDialog(Frame frame, StationSpecificsPanel pnlOptions, String title) {
        super(frame, title, true);
        if (pnlOptions == null)
            throw new IllegalArgumentException("pnlOptions is null");
        // jbInit attaches a listener to pnlOptions and places it in the layout, so the panel has
        // to be assigned before jbInit runs.
        this.pnlOptions = pnlOptions; // must be done before initialization!
        jbInit();
        // pack() sizes the dialog from the preferred sizes of the panel and the button bar before
        // the dialog is positioned.
        pack();

        Draw.centerPosition(this, frame);

        // The dispatcher is registered globally with the focus manager while the dialog is shown.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);

        // Keeps the buttons and the panel's enabling in step with later changes of the interface
        // mode; jbInit has already applied the current mode once.
        Const.getCP().getClnCP().getClnGeneralOptions().addInterfaceChangedListener(new
            InterfaceChangedListener() {
            public void interfaceChanged(InterfaceChangedEvent e) {
                setInterface();
            }
        });

        // Initial focus:
        btnOK.requestFocusInWindow();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////                            /////////////////////////////////////////
    ///////////////////////// ---==== CLASS INTERFACE ====--- /////////////////////////////////////////
    /////////////////////////                            /////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void jbInit() {
        // Event Listeners:
        pnlOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any action the panel fires counts as OK and closes the dialog with the panel's
                // values committed.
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
        // Enter typed while Cancel has focus cancels rather than accepts.
        btnCancel.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                btnCancel_keyTyped(e);
            }
        });

        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.add(btnOK, null);
        // Cancel is added in either mode; setInterface() relabels it as "Close" for the other mode.
        pnlOK_Cancel.add(btnCancel, null);

        pnlMain.setLayout(pnlMainBorderLayout);
        pnlMain.add(pnlOptions, BorderLayout.CENTER);
        pnlMain.add(pnlOK_Cancel, BorderLayout.SOUTH);

        getContentPane().add(pnlMain);

        // Adds interface-key handler:
        this.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                StationSpecificsDialog.this.keyTyped(e);
            }
            public void keyPressed(KeyEvent e) {
                StationSpecificsDialog.this.keyPressed(e);
            }
            public void keyReleased(KeyEvent e) {
                StationSpecificsDialog.this.keyReleased(e);
            }
        });

        // Applies the current interface mode once at construction; the listener registered in the
        // constructor handles later changes.
        setInterface();
    }

    public void setVisible(boolean b) {
        // Each new showing starts as not accepted.
        if (b)
            ok = false;
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Removing first means a repeated setVisible(true) never registers the dispatcher twice,
        // and hiding always unregisters it; removing a dispatcher that is not registered does
        // nothing.
        kfm.removeKeyEventDispatcher(keyEventDispatcher);
        if (b)
            kfm.addKeyEventDispatcher(keyEventDispatcher);
        // For this modal dialog, showing blocks here until exit() or another close hides it.
        super.setVisible(b);
    }
    /**
     * setFields
     * @param options StationSpecifics
     */
    public void setFields(StationSpecifics options) {
        pnlOptions.setFields(options);
    }

    /**
     * getOptions
     * @return StationSpecifics
     */
    public StationSpecifics getOptions() {
        // Returns the panel's own options object, which accept() has updated in place if the user
        // confirmed.
        return pnlOptions.getOptions();
    }

    /**
     * Is accepted
     * @return boolean
     */
    public boolean isAccepted() {
        return ok;
    }

    /**
     * To accept and close the window.
     */
    private void accept() {
        // The panel writes its choice into its options before the dialog hides, so the caller sees
        // the result as soon as setVisible(true) returns.
        pnlOptions.accept();
        exit(true);
    }
    /**
     * To cancel and close the window.
     */
    private void cancel() {
        // Reloads the panel from its stored options, which discards a station choice that was
        // never accepted.
        pnlOptions.reset();
        exit(false);
    }

    /**
     * To close the window.
     * @param ok boolean
     */
    private void exit(boolean ok) {
        // Stored before hiding, because hiding unblocks the caller's setVisible(true), which then
        // reads isAccepted().
        this.ok = ok;
        setVisible(false);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////   ---==== EVENT HANDLING ====---   ///////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////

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
        // The typed character is compared with VK_ENTER, whose value equals the newline character
        // that Enter produces.
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
            accept();
    }

    private void btnCancel_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
            cancel();
    }

    private void keyTyped(KeyEvent e) {
    }

    private void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();

        // The modifier masks must match exactly, so for example Shift+Esc or Ctrl+Alt+F4 fall
        // through. Consuming the event keeps later handlers from acting on it.
        if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
            keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
            cancel();
            e.consume();
        } else if (keyCode == KeyEvent.VK_ENTER &&
                   modifiers == KeyEvent.CTRL_DOWN_MASK) {
            // DO NOT ACCEPT changes on ENTER or ESCAPE!!!
            if (btnOK.isVisible())   // to avoid OK_ACTION in "nominal" mode
                accept();
            e.consume();
        }
    }

    private void keyReleased(KeyEvent e) {
    }

    private void setInterface() {
        // Buttons:
        boolean developmentInterface = Const.getCP().getClnCP().getDevelopmentInterfaceEnabled();
        // Development mode shows OK and a real Cancel. Otherwise only a Close button remains, and
        // since OK is hidden, Ctrl+Enter cannot accept.
        if (developmentInterface) {
            btnOK.setVisible(true);
            btnCancel.setToolTipText(
                "<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
            btnCancel.setText("Cancel");
        } else {
            btnOK.setVisible(false);
            btnCancel.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
            btnCancel.setText("Close");
        }
        // Panel content:
        pnlOptions.setEnablings(developmentInterface);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////                            /////////////////////////////////////////
    ///////////////////////// ---==== OBJECT INTERFACE ====--- /////////////////////////////////////////
    /////////////////////////                            /////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    protected void finalize() {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Removes the dispatcher if the dialog is finalized without having been hidden first.
        kfm.removeKeyEventDispatcher(keyEventDispatcher);
    } ;
}
