/*
 * Modal dialog that wraps a GlobalProcessingParametersPanel with OK, Cancel and Apply buttons and,
 * in instrument online mode, an "Only DESC" checkbox. Edits in the panel fire action events, and
 * the dialog compares the panel's changed flags with its own copies to enable the buttons and
 * choose tooltips. Apply commits the panel and, if the panel reports changes, stores the
 * parameters in the control parameters and saves properties; when ESC parameters changed, it also
 * sends them through the processor. Callers call setFields, then setVisible(true), which blocks
 * until OK or Cancel hides the dialog, then read isAccepted and getParameters.
 */
package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_Processor;

import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyPressedAware;
import General.KeyboardEventDispatcher;
import General.SunBug4783068Fixer;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Dialog for editing global processing parameters.
 *
 * @see GlobalProcessingParametersPanel
 */
public class GlobalProcessingParametersDialog extends JDialog implements KeyPressedAware {
    //
    boolean ok = false;
    /**
     * The dispatcher is registered with the global KeyboardFocusManager while this dialog is shown
     * and removed when it is hidden.
     */
    private KeyEventDispatcher keyEventDispatcher;
    /**
     * Built at the end of jbInit from the Apply (Ctrl-P) and "Only DESC" (Ctrl-D) bindings;
     * keyPressed and keyReleased pass each event to it before any other handling.
     */
    private HotKeyButtons hotKeyButtons;
    //
    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private BorderLayout pnlMainBorderLayout = new BorderLayout();
    //
    private GlobalProcessingParametersPanel pnlParameters;
    private JPanel pnlControl = new JPanel();
    private JPanel pnlOK_Cancel = new JPanel();
    private JPanel pnlMain = new JPanel();
    private JButton btnOK = new JButton();
    private JButton btnCancel = new JButton();
    private JButton btnApply = new JButton();
    private JCheckBox ckbShowOnlyDESCParams = new JCheckBox();
    //
    private transient boolean fieldsChanged;
    /**
     * Same as fieldsChanged but for ESC parameters only; it chooses which Apply tooltip is shown.
     */
    private transient boolean escFieldsChanged;
    /**
     * Dialog size saved when "Only DESC" is checked and restored when it is unchecked.
     */
    private transient int width;
    private transient int height;

    /**
     * Constructor
     *
     * @param frame parent frame
     * @param pnlParameters panel for editing parameters
     */
    public GlobalProcessingParametersDialog(Frame frame, GlobalProcessingParametersPanel pnlParameters) {
        this(frame, pnlParameters, "Online Global Parameters");
    }

    /**
     * Constructor
     *
     * @param frame parent frame
     * @param pnlParameters panel for editing parameters
     * @param title title
     */
    public GlobalProcessingParametersDialog(Frame frame, GlobalProcessingParametersPanel pnlParameters, String title) {
        // Modal, so setVisible(true) blocks the caller until exit hides the dialog.
        super(frame, title, true);
        //
        if (pnlParameters == null) {
            throw new IllegalArgumentException("pnlParameters is null");
        }
        // view panel
        this.pnlParameters = pnlParameters;
        //
        // set global listener of all keys
        // Registered while shown so that key strokes reach keyPressed even when focus is inside
        // a child field of the parameters panel.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        //
        jbInit();
        pack();
        // center
        Draw.centerPosition(this, frame);
        // OK gets initial focus, so Enter typed on it accepts through btnOK_keyTyped.
        btnOK.requestFocusInWindow();
    }

    private void jbInit() {
        //
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
        //
        addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                GlobalProcessingParametersDialog.this.keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                GlobalProcessingParametersDialog.this.keyReleased(e);
            }

            public void keyTyped(KeyEvent e) {
                GlobalProcessingParametersDialog.this.keyTyped(e);
            }
        });
        //
        //////////////////////// parameters panel
        pnlMain.setLayout(pnlMainBorderLayout);
        // The panel fires an action event on edits; the handler reads its changed flags and
        // updates button states.
        pnlParameters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlParameters_actionPerformed(e);
            }
        });
        //
        //////////////////////// control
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
        //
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
        //
        SunBug4783068Fixer.attach(btnApply);
        {
            KeyListener keyListener = new java.awt.event.KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // The Ctrl-P hot key applies only if Apply is enabled and visible, so it does
                    // nothing with no pending changes or when setInterface hides the button.
                    if (btnApply.isEnabled() && btnApply.isVisible())
                        apply();
                }
            };
            lstHotKeyButtons.add(new HotKeyButton(btnApply, "Apply", 'p', InputEvent.CTRL_DOWN_MASK, keyListener));
        }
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
        //
        {
            KeyListener keyListener = new java.awt.event.KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Ctrl-D toggles the checkbox by code and runs its handler directly, which
                    // ignores the event, so null is passed; consuming the event makes keyPressed
                    // return before the Esc and Ctrl-Enter checks.
                    ckbShowOnlyDESCParams.setSelected(!ckbShowOnlyDESCParams.isSelected());
                    ckbShowOnlyDESCParams_actionPerformed(null);
                    e.consume();
                }
            };
            lstHotKeyButtons.add(new HotKeyButton(ckbShowOnlyDESCParams, "Only DESC", 'D', InputEvent.CTRL_DOWN_MASK, keyListener));
        }
        ckbShowOnlyDESCParams.setToolTipText("<HTML>Check to show only DESC parameters, <b>Ctrl-D</b></HTML>");
        ckbShowOnlyDESCParams.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowOnlyDESCParams_actionPerformed(e);
            }
        });
        //
        pnlOK_Cancel.add(btnOK);
        pnlOK_Cancel.add(btnCancel);
        pnlOK_Cancel.add(btnApply);
        //
        pnlControl.setBorder(borderPnlOK_Cancel);
        pnlControl.setLayout(new BorderLayout());
        // The checkbox is placed in the control panel only in instrument online mode.
        if (Const.getCP().isInstrumentOnlineMode())
            pnlControl.add(ckbShowOnlyDESCParams, BorderLayout.WEST);
        pnlControl.add(pnlOK_Cancel, BorderLayout.CENTER);
        //
        pnlMain.add(pnlParameters, BorderLayout.CENTER);
        pnlMain.add(pnlControl, BorderLayout.SOUTH);
        this.getContentPane().add(pnlMain);
        // listener of interface changes
        Const.getCP().getClnCP().getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
            public void interfaceChanged(InterfaceChangedEvent e) {
                setInterface();
            }
        });
        setInterface();
        // set hot keys
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

    public void setVisible(boolean isVisible) {
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Removed first on every call so that showing twice does not register the dispatcher
        // twice; it is re-added only when showing.
        keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
        if (isVisible) {
            // Cleared on each show so an earlier acceptance is not reported after a later close
            // without OK.
            ok = false;
            keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
        }
        // Called last: for this modal dialog showing blocks here, so the dispatcher must already
        // be registered.
        super.setVisible(isVisible);
    }

    /**
     * Closing from the window frame goes through cancel, so edits are reset and isAccepted returns
     * false.
     */
    protected void processWindowEvent(WindowEvent e) {
        // Close window
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            cancel();
    }

    /**
     * Sets the values of the parameters
     *
     * @param parameters parameters
     */
    public void setFields(GlobalProcessingParameters parameters) {
        pnlParameters.setFields(parameters);
    }

    /**
     * Returns the parameters.
     *
     * @return parameters
     */
    public GlobalProcessingParameters getParameters() {
        return pnlParameters.getParameters();
    }

    /**
     * Checks whether this dialog is in a state of "accepted" or "not accepted"
     *
     * @return true, if in a state of "accepted" and false otherwise
     */
    public boolean isAccepted() {
        return ok;
    }

    private void apply() {
        // The panel commits its fields first; isChanged is read afterwards to decide whether
        // anything is stored, saved and, for ESC parameters, sent through the processor, which
        // must be a BRIRIRIX_Processor for the cast to succeed.
        pnlParameters.accept();
        btnCancel.setEnabled(false);
        btnApply.setEnabled(false);
        btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
        fieldsChanged = false;
        escFieldsChanged = false;
        if (pnlParameters.isChanged()) {
            // Modifications were
            //store
            IxreDor_ControlPar cp = Const.getCP();
            cp.setGlobalProcessingParameters(pnlParameters.getParameters());
            cp.saveProperties();
            // parameters ESC-processing have changed?
            if (pnlParameters.isChangedESCParam())
                ((BRIRIRIX_Processor) cp.getProc()).sendGlobalParam();
        }
    }

    private void accept() {
        // Apply runs before the dialog hides, so OK with pending edits both stores them and
        // reports acceptance.
        apply();
        exit(true);
    }

    private void cancel() {
        // Panel fields return to their last committed values, then the buttons and flags are reset
        // as in apply before hiding with ok false.
        pnlParameters.reset();
        btnCancel.setEnabled(false);
        btnApply.setEnabled(false);
        btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
        fieldsChanged = false;
        escFieldsChanged = false;
        exit(false);
    }

    private void exit(boolean ok) {
        // ok is set before hiding; setVisible(false) does not clear it, so isAccepted reports this
        // choice until the next show.
        this.ok = ok;
        setVisible(false);
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        accept();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        cancel();
    }

    private void btnApply_actionPerformed(ActionEvent e) {
        apply();
    }

    private void ckbShowOnlyDESCParams_actionPerformed(ActionEvent e) {
        if (ckbShowOnlyDESCParams.isSelected()) {
            // Checking saves the current size, switches the panel to the DESC-only layout and
            // packs to fit it; unchecking first restores the saved size, switches back to the full
            // layout and repaints.
            width = getSize().width;
            height = getSize().height;
        } else
            setSize(width, height);
        pnlParameters.setLayout(ckbShowOnlyDESCParams.isSelected());
        if (ckbShowOnlyDESCParams.isSelected())
            pack();
        else
            repaint();
    }

    private void pnlParameters_actionPerformed(ActionEvent e) {
        // handle button states
        boolean newFieldsChanged = pnlParameters.isFieldsChanged();
        boolean newESCFieldsChanged = pnlParameters.isESCFieldsChanged();
        // ESC status takes precedence: becoming ESC-changed shows the send-to-DESC tooltip, losing
        // it falls back to the plain Apply tooltip if other fields still changed or to no tooltip
        // otherwise; when only the general flag flips, the plain tooltip is set.
        if (newESCFieldsChanged != escFieldsChanged) {
            escFieldsChanged = newESCFieldsChanged;
            if (escFieldsChanged)
                btnApply.setToolTipText("<HTML>Apply changed global parameters and send GlobarPar packet to DESC, <b>Ctrl-P</b></HTML>");
            else if (fieldsChanged)
                btnApply.setToolTipText("<HTML>Apply changed global parameters (DESC parameters are untouched), <b>Ctrl-P</b></HTML>");
            else
                btnApply.setToolTipText(null);
        } else if (newFieldsChanged != fieldsChanged)
            btnApply.setToolTipText("<HTML>Apply changed global parameters (DESC parameters are untouched), <b>Ctrl-P</b></HTML>");
        //
        if (newFieldsChanged != fieldsChanged) {
            // Buttons change only on a transition; for example, a second edit while fields are
            // already changed leaves them as they are.
            fieldsChanged = newFieldsChanged;
            btnCancel.setEnabled(fieldsChanged);
            btnApply.setEnabled(fieldsChanged);
            if (!fieldsChanged)
                btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
            else
                btnOK.setToolTipText("<HTML>equals to APPLY-button + Close window, <b>Ctrl-Enter</b></HTML>");
        }
    }

    private void btnOK_keyTyped(KeyEvent e) {
        // Enter typed while OK has focus accepts, as Enter on Cancel and Apply below cancels and
        // applies.
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
            accept();
    }

    private void btnCancel_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
            cancel();
    }

    private void btnApply_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
            apply();
    }


    /////////////////////// processing key pressed interface

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Hot keys get the first chance; a consumed event skips the Esc and Ctrl-Enter handling.
     */
    public void keyPressed(KeyEvent e) {
        // hot key buttons
        hotKeyButtons.keyPressed(e);
        if (e.isConsumed())
            return;
        //
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // Esc OR Alt-F4
        if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0)
                || (keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK)) {
            cancel();
            e.consume();
        }
        // Ctrl-Enter
        else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_ENTER) {
            accept();
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e) {
        // hot key buttons
        hotKeyButtons.keyReleased(e);
    }

    // setup interface
    private void setInterface() {
        // In online mode without the development interface, Cancel and Apply are hidden and OK
        // gets a plain close tooltip; in every other case both buttons show.
        boolean advancedInterface = Const.getCP().getClnCP().getDevelopmentInterfaceEnabled();
        btnCancel.setVisible(advancedInterface || !Const.getCP().isInstrumentOnlineMode());
        btnApply.setVisible(advancedInterface || !Const.getCP().isInstrumentOnlineMode());
        if (!advancedInterface && Const.getCP().isInstrumentOnlineMode())
            btnOK.setToolTipText("<HTML>Close window, <b>Ctrl-Enter</b></HTML>");
        else
            btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
    }

    /**
     * Removes the global dispatcher added when shown, which would otherwise keep receiving
     * key events.
     */
    @Override
    protected void finalize() {
        // Unsubscribe from global listener of all keys
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
    }
}
