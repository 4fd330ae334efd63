/*
 * Abstract Swing panel that gives a list editor a fixed 4x2 grid of edit commands and, in online
 * mode, RUN and UPLOAD buttons beneath them, while subclasses supply the actual actions. Each of
 * the eight grid commands can be triggered two ways: a button click or a Shift hot key held by a
 * HotKeyButtons set. Both paths call the same abstract action and then
 * setFocusAtCurrentListPosition, so focus goes back to the list. Key events that reach the panel
 * are passed to the hot-key set only while the panel is showing. Renames are confirmed through one
 * lazily created modal RenameDialog per panel, which edits an AuthorTag and writes it back only
 * when the user confirms.
 */
package IxreDor.Editors;

import General.C;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.SunBug4783068Fixer;
import General.TimeScale;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Data.AuthorTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public abstract class CommandPanel extends JPanel {
    static AuthorTag authorTag = new AuthorTag();
    /**
     * Set by subclasses; HideInfoFrame hides it only when it is non-null.
     */
    protected SlotInfoFrame infoFrame;
    /**
     * Last value given to setEditEnabled; defaults to false, so setRenameEnabled(true) has no
     * effect until editing is enabled.
     */
    private boolean editEnabled;
    /**
     * Created at the end of jbInit, so it is non-null once the constructor returns and
     * keyPressed/keyReleased can use it.
     */
    private HotKeyButtons hotKeyButtons;
    /**
     * Inserted into every tooltip, e.g. a value of "sequence" gives "Undo changes for current
     * sequence".
     */
    private String listElementName;
    private JPanel pnlButtons = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    /**
     * gridLayout1 lays out the eight command buttons in 4 columns by 2 rows; gridLayout2 lays out
     * the RUN/UPLOAD row in 2 columns.
     */
    private GridLayout gridLayout1 = new GridLayout();
    private GridLayout gridLayout2 = new GridLayout();
    private TitledBorder controlsTitle = new TitledBorder("");
    /**
     * Prepended to the title number; it only affects the border on the next setTitle call.
     */
    private String titlePrefix = "";
    protected JButton btnPaste = new JButton();
    protected JButton btnInfo = new JButton();
    protected JButton btnClear = new JButton();
    protected JButton btnCopy = new JButton();
    protected JButton btnValidate = new JButton();
    protected JButton btnUndo = new JButton();
    protected JButton btnRedo = new JButton();
    protected JButton btnRename = new JButton();
    /**
     * Holds only UPLOAD and RUN and stays empty outside instrument online mode.
     */
    protected JPanel pNewButtons = new JPanel();
    protected JButton btnRun = new JButton();
    protected JButton btnUpload = new JButton();
    /**
     * Created on the first confirmRename call and reused after that.
     */
    private transient RenameDialog renameDialog;

    public abstract void rename();

    public abstract void clear();

    public abstract void copy();

    public abstract void paste();

    public abstract void undo();

    public abstract void redo();

    public abstract boolean runDesignValidation();

    public abstract void displayInfo();

    public abstract void upload();

    /**
     * Passes loadAndRun false; the RUN button passes the negated development-interface flag
     * instead.
     */
    public void run() {
        run(false);
    }

    public abstract void run(boolean loadAndRun);

    /**
     * Called after every command action so keyboard focus returns to the edited list entry.
     */
    protected abstract void setFocusAtCurrentListPosition();

    /**
     * jbInit only wires listeners, so the abstract actions run later from events and never during
     * construction.
     */
    public CommandPanel(String listElementName) {
        this.listElementName = listElementName;
        jbInit();
    }

    private void jbInit() {
        // Collects one HotKeyButton per command; the list is passed to HotKeyButtons once all
        // eight are added.
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
        // One zero-margin Insets object is shared as the margin of every button so labels fill the
        // small grid cells.
        Insets bInsets = new Insets(0, 0, 0, 0);
        SunBug4783068Fixer.attach(btnUndo);
        // The hot-key path checks isEnabled itself because a key press bypasses the button; a
        // disabled JButton already ignores clicks, so the click listener has no check.
        KeyListener keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnUndo.isEnabled()) {
                    undo();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        // The tooltip advertises this entry as Shift-U; each later command is registered the same
        // way with its own key.
        lstHotKeyButtons.add(new HotKeyButton(btnUndo, "Undo", 'U', InputEvent.SHIFT_DOWN_MASK, keyListener));
        btnUndo.setToolTipText(new StringBuilder("<HTML>Undo changes for current ").append(listElementName).append(
                ", hot key: <b>Shift-U</b></HTML>").toString());
        btnUndo.setMargin(bInsets);
        btnUndo.setOpaque(true);
        btnUndo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                undo();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnRedo);
        // The keyListener variable is reused, but every HotKeyButton keeps the listener instance
        // it was given, so reassigning it does not affect earlier entries.
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnRedo.isEnabled()) {
                    redo();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnRedo, "Redo", 'e', InputEvent.SHIFT_DOWN_MASK, keyListener));
        btnRedo.setToolTipText(new StringBuilder("<HTML>Redo changes for current ").append(listElementName).append(
                ", hot key: <b>Shift-E</b></HTML>").toString());
        btnRedo.setMargin(bInsets);
        btnRedo.setOpaque(true);
        btnRedo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                redo();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnRename);
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnRename.isEnabled()) {
                    rename();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnRename, "Rename", 'R', InputEvent.SHIFT_DOWN_MASK, keyListener));
        btnRename.setToolTipText(new StringBuilder("<HTML>Rename current ").append(listElementName).append(
                ", hot key: <b>Shift-R</b></HTML>").toString());
        btnRename.setOpaque(true);
        btnRename.setMargin(bInsets);
        btnRename.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                rename();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnPaste);
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnPaste.isEnabled()) {
                    paste();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnPaste, "Paste", 'P', InputEvent.SHIFT_DOWN_MASK, keyListener));
        // The paste tooltip refers to the clipboard and the current list position rather than to
        // the current element.
        btnPaste.setToolTipText(new StringBuilder("<HTML>Paste ").append(listElementName).append(
                "(s) from the clipboard<br>").append("into current position in list , hot key: <b>Shift-P</b></HTML>")
                .toString());
        btnPaste.setMargin(bInsets);
        btnPaste.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                paste();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnInfo);
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnInfo.isEnabled()) {
                    displayInfo();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnInfo, "Info", 'I', InputEvent.SHIFT_DOWN_MASK, keyListener));
        btnInfo.setToolTipText(new StringBuilder("<HTML>Show comments for current ").append(listElementName).append(
                ", hot key: <b>Shift-I</b></HTML>").toString());
        btnInfo.setMargin(bInsets);
        btnInfo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                displayInfo();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnClear);
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnClear.isEnabled()) {
                    clear();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClear, "Clear", 'l', InputEvent.SHIFT_DOWN_MASK, keyListener));
        btnClear.setToolTipText(new StringBuilder("<HTML>Clear current ").append(listElementName).append(
                ", hot key: <b>Shift-L</b></HTML>").toString());
        btnClear.setMargin(bInsets);
        btnClear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clear();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnCopy);
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnCopy.isEnabled()) {
                    copy();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnCopy, "Copy", 'C', InputEvent.SHIFT_DOWN_MASK, keyListener));
        // The copy tooltip tells the user that holding Ctrl selects several elements for a
        // multi-element copy.
        btnCopy.setToolTipText(new StringBuilder("<HTML>Copy selected ").append(listElementName).append(
                "(s) into clipboard, hot key: <b>Shift-C</b><br>").append("To select several ").append(listElementName)
                .append("s, hold down Ctrl while selecting</HTML>").toString());
        btnCopy.setMargin(bInsets);
        btnCopy.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copy();
                setFocusAtCurrentListPosition();
            }
        });
        SunBug4783068Fixer.attach(btnValidate);
        keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (btnValidate.isEnabled()) {
                    // The boolean result of runDesignValidation is ignored on both the hot-key
                    // path and the click path.
                    runDesignValidation();
                    setFocusAtCurrentListPosition();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnValidate, "Verify", 'V', InputEvent.SHIFT_DOWN_MASK, keyListener));
        btnValidate.setToolTipText(new StringBuilder("<HTML>Validate current ").append(listElementName).append(
                ", hot key: <b>Shift-V</b></HTML>").toString());
        btnValidate.setMargin(bInsets);
        btnValidate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                runDesignValidation();
                setFocusAtCurrentListPosition();
            }
        });
        pnlButtons.setLayout(gridLayout1);
        pnlButtons.setBackground(Color.darkGray);
        // titlePrefix is still "" here because setTitlePrefix cannot run before the constructor,
        // so the title starts as "01" until setTitle replaces it.
        controlsTitle.setTitle(new StringBuilder(String.valueOf(titlePrefix)).append("01").toString());
        controlsTitle.setTitleColor(Color.white);
        setBorder(controlsTitle);
        setLayout(borderLayout);
        btnRun.setBackground(Const.UNATTENDED_OP_BGCOLOR);
        btnRun.setForeground(Const.UNATTENDED_OP_FGCOLOR);
        btnRun.setText("RUN");
        btnRun.setMargin(bInsets);
        btnRun.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // loadAndRun is true exactly when the development interface is disabled, so plain
                // users get a load-and-run while developers get a plain run.
                run(!Const.getCP().getClnCP().getDevelopmentInterfaceEnabled());
            }
        });
        btnUpload.setBackground(Const.INFO_BGCOLOR);
        btnUpload.setForeground(Const.INFO_FGCOLOR);
        btnUpload.setText("UPLOAD");
        btnUpload.setMargin(bInsets);
        btnUpload.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                upload();
            }
        });
        pNewButtons.setLayout(gridLayout2);
        // Because the grid is filled row by row, the adds below give a top row of Rename, Copy,
        // Undo, Clear and a bottom row of Info, Paste, Redo, Validate.
        gridLayout1.setColumns(4);
        gridLayout1.setHgap(3);
        gridLayout1.setRows(2);
        gridLayout1.setVgap(3);
        gridLayout2.setColumns(2);
        gridLayout2.setHgap(3);
        gridLayout2.setVgap(3);
        borderLayout.setVgap(2);
        pnlButtons.add(btnRename, null);
        pnlButtons.add(btnCopy, null);
        pnlButtons.add(btnUndo, null);
        pnlButtons.add(btnClear, null);
        pnlButtons.add(btnInfo, null);
        pnlButtons.add(btnPaste, null);
        pnlButtons.add(btnRedo, null);
        pnlButtons.add(btnValidate, null);
        setBackground(Color.darkGray);
        add(pNewButtons, BorderLayout.SOUTH);
        // In online mode RUN is always added and UPLOAD only when the development interface is on;
        // outside online mode the south row is empty. setInterface repeats this rule.
        if (Const.getCP().isInstrumentOnlineMode()) {
            if (Const.getCP().getClnCP().getDevelopmentInterfaceEnabled()) {
                pNewButtons.add(btnUpload);
            }
            pNewButtons.add(btnRun);
        }
        add(pnlButtons, BorderLayout.NORTH);
        pNewButtons.setBackground(Color.darkGray);
        setEnabled(true);
        // Key events that the panel itself receives are routed through the panel's public
        // keyPressed/keyReleased, which apply the isShowing guard.
        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                CommandPanel.this.keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                CommandPanel.this.keyReleased(e);
            }
        });
        // Built only after all eight HotKeyButton entries are in the list, so the set covers every
        // command.
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

    // **********************************************************************
    // PUBLIC METHODS
    // **********************************************************************
    public void setTitlePrefix(String prefix) {
        titlePrefix = prefix;
    }

    public void setTitle(int number) {
        // Any spaces in the width-3 formatted number are turned into '0', so a space-padded result
        // such as "  7" with prefix "S" gives the title "S007".
        controlsTitle.setTitle(new StringBuilder(String.valueOf(titlePrefix)).append(FC.IntegerToString(number, 3)
                .replace(' ', '0')).toString());
        // repaint is needed because changing a TitledBorder's text does not by itself redraw the
        // panel.
        repaint();
    }

    /**
     * Info and Validate are not affected by this flag, so they stay usable on read-only content.
     */
    public void setEditEnabled(boolean b) {
        editEnabled = b;
        btnPaste.setEnabled(editEnabled);
        btnClear.setEnabled(editEnabled);
        btnCopy.setEnabled(editEnabled);
        btnUndo.setEnabled(editEnabled);
        btnRedo.setEnabled(editEnabled);
        btnRename.setEnabled(editEnabled);
    }

    public void setRenameEnabled(boolean b) {
        // Rename is enabled only when both flags are true; for example, editEnabled false with b
        // true still disables it.
        btnRename.setEnabled(editEnabled && b);
    }

    public boolean confirmRename(AuthorTag a) {
        // Because the dialog is modal, this call blocks until the user confirms or cancels.
        if (renameDialog == null)
            renameDialog = new RenameDialog();
        return renameDialog.rename(a);
    }

    /**
     * btnInfo is re-enabled even when no info frame exists.
     */
    void HideInfoFrame() {
        if (infoFrame != null)
            infoFrame.setVisible(false);
        btnInfo.setEnabled(true);
    }

    protected void setInterface() {
        if (Const.getCP().isInstrumentOnlineMode()) {
            // removeAll comes first so repeated calls do not add RUN or UPLOAD twice; outside
            // online mode the current buttons are left as they are.
            pNewButtons.removeAll();
            if (Const.getCP().getClnCP().getDevelopmentInterfaceEnabled()) {
                pNewButtons.add(btnUpload);
            }
            pNewButtons.add(btnRun);
            // validate re-runs the layout after the child list changes; repaint then redraws the
            // row.
            validate();
            repaint();
        }
    }

    public void keyPressed(KeyEvent e) {
        // Hidden panels ignore keys so that several panels can share hot keys without all of them
        // reacting.
        if (!isShowing())
            return;
        hotKeyButtons.keyPressed(e);
        if (e.isConsumed())
            return;
    }

    public void keyReleased(KeyEvent e) {
        if (!isShowing())
            return;
        hotKeyButtons.keyReleased(e);
    }

    // *************************************************************************************************************************************************************
    // I N N E R C L A S S E S
    // *************************************************************************************************************************************************************
    private static class RenameDialog extends JDialog {
        /**
         * Result of the last showing; reset to false on each show and set only by exit, so closing
         * the window any other way counts as a cancel.
         */
        private boolean ok;
        /**
         * Registered with the global focus manager in the constructor and removed only in
         * finalize.
         */
        private KeyEventDispatcher keyEventDispatcher;

        // Main panel and its components/layouts
        private JPanel pnlTitle = new JPanel();
        private JTextField titleField = new JTextField();

        private JPanel pnlInitials = new JPanel();
        private JTextField nameField = new JTextField();

        private JPanel pnlFields = new JPanel();
        private JScrollPane scpComments = new JScrollPane();
        private JTextArea taComments = new JTextArea();

        private JButton btnOK = new JButton("OK");
        private JButton btnCancel = new JButton("Cancel");
        private JPanel pnlControl = new JPanel();
        /**
         * Ensures pack and centering happen only on the first show, so later shows keep the size
         * and position the user left.
         */
        private transient boolean firstTime = true;

        RenameDialog() {
            // A null owner with modal true makes setVisible(true) block the caller until the
            // dialog is hidden.
            super((Dialog) null, "Rename dialog", true);

            jbInit();

            // Added to the current KeyboardFocusManager, which offers it key events before they
            // reach the focused component.
            keyEventDispatcher = new KeyboardEventDispatcher(this, true);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
        }

        private void jbInit() {
            // Sub Panel: File/title
            titleField.setMinimumSize(new Dimension(50, 25));
            pnlTitle.setBorder(BorderFactory.createTitledBorder("Enter new title: "));
            pnlTitle.setLayout(new BorderLayout());
            pnlTitle.add(titleField, BorderLayout.CENTER);
            // esubpanel

            // Sub Panel: Initials
            nameField.setMinimumSize(new Dimension(50, 25));
            pnlInitials.setBorder(BorderFactory.createTitledBorder("Enter your initials:"));
            pnlInitials.setLayout(new BorderLayout());
            pnlInitials.add(nameField, BorderLayout.CENTER);
            // esubpanel

            // Sub Panel: Comments
            taComments.setEditable(true);
            taComments.setWrapStyleWord(true);
            taComments.setLineWrap(true);
            taComments.setText("Comments");
            taComments.setBorder(null);

            // The comments area gets a larger minimum size than the two one-line fields.
            scpComments.setMinimumSize(new Dimension(560, 172));
            scpComments.setBorder(BorderFactory.createTitledBorder("Comments"));
            scpComments.getViewport().add(taComments);
            // esubpanel

            pnlFields.setLayout(new GridLayout(3, 1));
            pnlFields.add(pnlTitle);
            pnlFields.add(pnlInitials);
            pnlFields.add(scpComments);

            btnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exit(true);
                }
            });
            // Typing Enter while OK has focus confirms, in addition to the normal button
            // activation.
            btnOK.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    btnOK_keyTyped(e);
                }
            });
            btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exit(false);
                }
            });
            // Typing Enter while Cancel has focus cancels instead of confirming.
            btnCancel.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    btnCancel_keyTyped(e);
                }
            });

            pnlControl.setBorder(BorderFactory.createRaisedBevelBorder());
            pnlControl.add(btnOK);
            pnlControl.add(btnCancel);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(pnlFields, BorderLayout.CENTER);
            getContentPane().add(pnlControl, BorderLayout.SOUTH);

            // Dialog-level keys: Escape or Alt+F4 cancel, and Ctrl+Enter confirms.
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    RenameDialog.this.keyPressed(e);
                }
            });
        }

        public boolean rename(AuthorTag authorTag) {
            // The fields are filled from the tag and their text is selected, so typing replaces
            // the old value.
            titleField.setText(authorTag.getTitle());
            titleField.selectAll();
            nameField.setText(authorTag.getAuthor());
            nameField.selectAll();
            taComments.setText(authorTag.getComment());

            // Blocks here until exit or a window close hides the modal dialog.
            setVisible(true);

            if (ok) {
                authorTag.setAuthor(nameField.getText());
                // Each confirmed rename stamps the tag with the host's local time.
                authorTag.setDate(TimeScale.getHostLocalTime());
                authorTag.setComment(taComments.getText());
                // For a reserved title, author, date and comment are still saved and true is
                // returned, but the title is left unchanged and a message is shown.
                if (!AuthorTag.isReservedTitle(titleField.getText()))
                    authorTag.setTitle(titleField.getText());
                else new MessageWindow("Name " + titleField.getText() + " is reserved",
                        3).setVisible(true);
            }

            return ok;
        }

        /**
         * ok is reset before super.setVisible, because for a modal dialog that call does not
         * return until the dialog is hidden.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                if (firstTime) {
                    pack();
                    Draw.centerPosition(this);
                    firstTime = false;
                }
                titleField.requestFocusInWindow();
                ok = false;
            }
            super.setVisible(visible);
        }

        /**
         * ok must be set before hiding, since hiding releases the blocked setVisible in rename,
         * which reads ok right away.
         */
        final void exit(boolean okState) {
            ok = okState;
            setVisible(false);
        }

        final void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            int modifiers = e.getModifiersEx();
            // Modifiers are compared with ==, so extra keys such as Shift+Escape or
            // Ctrl+Shift+Enter do not match; plain Enter is left to the comments area.
            if (((keyCode == KeyEvent.VK_ESCAPE) && (modifiers == 0))
                    || ((keyCode == KeyEvent.VK_F4) && (modifiers == InputEvent.ALT_DOWN_MASK))) {
                exit(false);
                e.consume();
            } else if ((keyCode == KeyEvent.VK_ENTER) && (modifiers == InputEvent.CTRL_DOWN_MASK)) {
                exit(true);
                e.consume();
            }
        }

        final void btnOK_keyTyped(KeyEvent e) {
            // '\n' is the key char for Enter; the event is consumed so it does not go on to other
            // listeners.
            if (e.getKeyChar() == '\n') {
                e.consume();
                exit(true);
            }
        }

        final void btnCancel_keyTyped(KeyEvent e) {
            if (e.getKeyChar() == '\n') {
                e.consume();
                exit(false);
            }
        }

        protected void finalize() {
            // The dispatcher stays registered until the dialog is garbage-collected, which for a
            // reused dialog means for the life of its panel.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        }

    }

}
