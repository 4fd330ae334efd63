/*
 * Lets the user edit one meta-schedule on a clone and copy the changes back into the original only
 * on accept. setMetaSchedule keeps the caller's object as the original and gives the same clone to
 * an entry table (top) and a display (bottom), which sit in a vertical split pane. Duration is
 * shown as minute, second and millisecond fields. Each field edit is checked, summed into
 * milliseconds and passed to updateMetaScheduleDuration, which stores it on the clone, repaints
 * the display and reruns check. check shows either an error button or a warning button. Persistent
 * state options hold the auto-adjust flag, the default iteration count and the split divider
 * position. setMetaSchedule must run before any method that reads metaSchedule, since that field
 * is null until then.
 */
package IxreDor.Editors;

import General.C;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyPressedAware;
import General.MessageWindow;
import General.PosIntegerField;
import General.SunBug4783068Fixer;
import General.Util;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Data.Schedule.FD_SchedDuration;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Implements KeyPressedAware so a container can forward key events here; keyPressed offers each
 * event to the hot key buttons before the entry table sees it.
 */
public class MetaScheduleEditorPanel extends FineControls.Panel implements KeyPressedAware {

    // default values
    private static final int SHORTEST_INTER_PULSE_PERIOD_MS= Const.getShortestInterpulsePeriod_us() / 1000;

    // static members
    // hot keys
    private static final KeyStroke CTRL_A= KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
    private static final KeyStroke CTRL_I= KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
    private static final KeyStroke CTRL_D= KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
    /**
     * The plain navigation keys use a modifier mask of 0, so they match the bare keys with no
     * Ctrl, Shift or Alt held.
     */
    private static final KeyStroke UP= KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    private static final KeyStroke DOWN= KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    private static final KeyStroke PAGE_UP= KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
    private static final KeyStroke PAGE_DOWN= KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
    // key strokes excluded from duration JTextField in GUI
    private static final KeyStroke[] excludedKeystrokes = new KeyStroke[] {
            CTRL_A, CTRL_I, CTRL_D,
            UP, DOWN, PAGE_UP, PAGE_DOWN
    };

    // texts of ckbAdjustDurationAutomatically, when selected and when not selected
    private static final String ADJUST_DURATION_TRUE = "Adjusted automatically";
    /**
     * Checkbox text while the checkbox is unchecked. The text is chosen at startup from the saved
     * option and again on every toggle in ckbAdjustDurationAutomatically_actionPerformed.
     */
    private static final String ADJUST_DURATION_FALSE= "automatically";

    // attributes
    private IxreDor_ControlPar cp;
    private ProgSched progsched;
    /**
     * Taken from progsched.getSchedules() in the constructor and again in setProgsched, so it
     * follows whichever ProgSched is current; recalculateChars and the warning check read it.
     */
    private AllSchedules schedules;
    /**
     * Used only to reach its command panel, whose rename action refreshDurationField enables when
     * the meta-schedule has entries and disables when it is empty.
     */
    private MetaSchedulesPanel metaSchedulesPanel;
    /**
     * Built at the end of jbInit from the six button bindings; keyPressed and keyReleased forward
     * events to it.
     */
    private HotKeyButtons hotKeyButtons;
    /**
     * Starts as !progsched.isReadonly() and is kept as a field, because setMetaSchedule and
     * setDurationButtonsEnablings apply it again after components are shown or rebuilt.
     */
    private boolean editEnabled;

    // object in editor
    private MetaSchedule originalMetaSchedule;
    /**
     * Clone of originalMetaSchedule that every edit, check and duration change goes to.
     * isObjectInEditorChanged compares it with the original, and accept copies it back.
     */
    private MetaSchedule metaSchedule;

    // GUI
    // persistent state options
    private GenPersistentStateOptions persistentOptions;

    // GUI top level frames/panels
    private JPanel          pnlMetaScheduleEditorControls= new JPanel();
    /**
     * Its divider position is saved to persistent options on every move, separately for read-only
     * and editable mode, and restored in jbInit.
     */
    private JSplitPane      sppMetaScheduleEntries= new JSplitPane();
    private JPanel          pnlMetaScheduleEditorButtons= new JPanel();  // buttons for schedule entries
    private MetaScheduleEditorMainDisplay metaScheduleEntriesMainDisplay;
    private MetaScheduleEditorMainTable   metaScheduleEditorMainTable;

    // sup-panels
    private JPanel pnlUpperWest= new JPanel();
    private JPanel  pnlUpperControls= new JPanel(new BorderLayout());
    /**
     * Alignment 0 is FlowLayout.LEFT, so the duration and iteration controls pack from the left
     * edge.
     */
    private JPanel  pnlBottomControls= new JPanel(new FlowLayout(0));

    // components
    private JLabel          lblMetaScheduleNumber= new JLabel();
    // duration and buttons
        // duration
        private JLabel          lblMetaSchedDuration= new JLabel();
        /**
         * The three duration fields hold the minute, second and millisecond parts of a single
         * duration. getDurationFromFields joins them into milliseconds, and setDurationToFields
         * splits a millisecond value back into them.
         */
        private PosIntegerField tfMetaScheduleDuration_min= new PosIntegerField();
        private JLabel          lblMetaSchedDurationUnits_min= new JLabel("min");
        private PosIntegerField tfMetaScheduleDuration_s= new PosIntegerField();
        private JLabel          lblMetaSchedDurationUnits_s= new JLabel("s");
        private PosIntegerField tfMetaScheduleDuration_ms= new PosIntegerField();
        private JLabel          lblMetaSchedDurationUnits_ms= new JLabel("ms");
        /**
         * Visible only while automatic adjusting is off. Pressing it sets the duration to the sum
         * of the entry durations.
         */
        private JButton         btnAdjustDuration= new JButton();
        private JCheckBox       ckbAdjustDurationAutomatically= new JCheckBox();
    // default number of schedule iterations
    private JLabel          lblDefaultScheduleIterations= new JLabel();
    /**
     * Its value is kept within 0..1000 when focus leaves the field or Enter is pressed, then saved
     * to persistent options, where the rebuild button reads it.
     */
    private PosIntegerField tfDefaultScheduleIterations = new PosIntegerField();
    private JButton         btnRebuildScheduleIterations= new JButton();
    private JButton         btnAddEmptyRow=         new JButton();    // insert row after
    private JButton         btnInsertEmptyRow=      new JButton();
    private JButton         btnDelete=              new JButton();
    private JButton         btnChangeScheduleNumber=new JButton();
    /**
     * Hidden until check reports an error; its hot key and click show errMsg.
     */
    private JButton         btnShowDesignError= new JButton();
    /**
     * Hidden until check passes and finds a warning; its hot key and click show warnMsg.
     */
    private JButton         btnShowWarning= new JButton();

    // layout managers and other components
    private BorderLayout borderLayout1= new BorderLayout();
    private BorderLayout borderLayout3= new BorderLayout();
    private GridBagLayout gridBagLayout1=new GridBagLayout();
    /**
     * Empty border with a six-pixel left inset, used by the meta-schedule number label.
     */
    private Border border1= BorderFactory.createEmptyBorder(0,6,0,0);

    // temporary attributes
    private transient int    prevMetaScheduleDuration_min;
    /**
     * The prev* values are passed to Util.checkNumericFieldValue as its fourth argument and
     * replaced by its result, so each holds the value its field last settled on. Focus-gained
     * handlers and setDurationToFields refresh them.
     */
    private transient int    prevMetaScheduleDuration_s;
    private transient int    prevMetaScheduleDuration_ms;
    private transient int    prevDefaultScheduleIterations;
    /**
     * Written by setErrorMsg and read by showDesignError. The local variable of the same name in
     * check() shadows it.
     */
    private transient String errMsg;  // error message
    private transient String warnMsg;  // warning message

    ///////////////////////////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////////////////////////

    public MetaScheduleEditorPanel(IxreDor_ControlPar cp, ProgSched progsched,
                                   MetaSchedulesPanel metaSchedulesPanel) {
        this.cp= cp;
        this.progsched= progsched;
        this.schedules= progsched.getSchedules();
        this.metaSchedulesPanel= metaSchedulesPanel;

            // estimate time
            progsched.getPrograms().estimateTimes();

        // bottom part of GUI (display of meta-schedule entries)
        metaScheduleEntriesMainDisplay= new MetaScheduleEditorMainDisplay(cp, progsched);
        // top part of GUI (table of meta-schedule entries)
        metaScheduleEditorMainTable= new MetaScheduleEditorMainTable(this, metaScheduleEntriesMainDisplay);

        // exclude my hot keys from JTextFields
        tfMetaScheduleDuration_min.excludeKeystrokes(excludedKeystrokes);
        tfMetaScheduleDuration_s.excludeKeystrokes(excludedKeystrokes);
        tfMetaScheduleDuration_ms.excludeKeystrokes(excludedKeystrokes);

        // Must be assigned before jbInit runs, because jbInit reads the auto-adjust flag, the
        // default iteration count and the divider location from persistentOptions.
        this.persistentOptions= cp.getClnCP().getPersistentStateOptions();

        // GUI grid
        jbInit();

        // set editing enable states
        setEditEnabled(!progsched.isReadonly());
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////

    public ProgSched getProgsched() {
        return progsched;
    }

    /**
     * Keeps the caller's object as the original and edits a clone, so no edit reaches the caller's
     * object until accept. Components are then wired to the clone, the duration is applied, the
     * layout is rebuilt and the design is checked.
     */
    public void setMetaSchedule(MetaSchedule metaSchedule) {
        this.originalMetaSchedule= metaSchedule;
        this.metaSchedule= (MetaSchedule) metaSchedule.clone();

        // set components
        metaScheduleEditorMainTable.setMetaSchedule(this.metaSchedule);
        // Table and display get the same clone, so an entry edited in the table is what the
        // display draws.
        metaScheduleEntriesMainDisplay.setMetaSchedule(this.metaSchedule);

        // enable duration fields and meta-schedule entry buttons
        setDurationButtonsEnablings();

        // set duration and show duration fields
        updateMetaScheduleDuration((int) this.metaSchedule.getDuration_ms());
        setDurationButtonsVisible(true);

        // show meta-schedule entries buttons
        pnlMetaScheduleEditorButtons.setVisible(true);

        // layout GUI
        layoutComponents();

        // set enable states on components
        setEditEnabled(editEnabled);

        // all set - check
        check();
    }

    // recalculate characteristics of meta-schedule, before check
    public void recalculateChars() {
        // Recomputes the clone's derived values against the schedules field. setProgsched keeps
        // that field current, so after a ProgSched switch the new schedules are used.
        metaSchedule.recalculateChars(schedules);
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    private void setEditEnabled(boolean value) {
        // The flag is stored before it is applied, so later calls to setMetaSchedule and
        // setDurationButtonsEnablings reuse the same state. Only the controls panel is switched
        // here, not the split pane with the table and display.
        editEnabled= value;
        // The flag is propagated to the controls, enabling or disabling them.
        Draw.setEnabled(pnlMetaScheduleEditorControls, editEnabled);
    }

    /**
     * Creates the child components, wires their listeners and hot keys, and assembles the panel.
     * The constructor calls it once, after persistentOptions is set.
     */
    private void jbInit() {
        // create list of hot key buttons
        List<HotKeyButton> lstHotKeyButtons= new ArrayList<HotKeyButton>();
        KeyListener keyListener;
        // Narrow three-pixel side margins, shared by the entry and message buttons.
        Insets btnInsets= new Insets(0, 3, 0, 3);

        // instantiate components
        // buttons

        SunBug4783068Fixer.attach(btnAddEmptyRow);
        // Each hot-key listener checks again that its button is visible and enabled. A key press
        // therefore does nothing while the panel is read-only or while the error and warning
        // buttons are hidden.
        keyListener= new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (btnAddEmptyRow.isVisible() && btnAddEmptyRow.isEnabled()) {
                    addEmptyRowAfter();
                }
            }
        };
        // Each binding pairs a button with a label, a letter, the Ctrl-down mask and its guarded
        // listener. The list becomes hotKeyButtons at the end of jbInit.
        lstHotKeyButtons.add(new HotKeyButton(btnAddEmptyRow, "Add", 'A', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnAddEmptyRow.setToolTipText("<HTML>Insert empty meta-schedule entry after current position, hot key " +
                "<b>Ctrl-A</b></HTML>");
        btnAddEmptyRow.setMargin(btnInsets);
        // A mouse click calls the same method without the guard, since Swing fires no action for a
        // disabled button and a hidden one cannot be clicked.
        btnAddEmptyRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEmptyRowAfter();
            }
        });

        SunBug4783068Fixer.attach(btnInsertEmptyRow);
        keyListener= new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (btnInsertEmptyRow.isVisible() && btnInsertEmptyRow.isEnabled()) {
                    addEmptyRowBefore();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnInsertEmptyRow, "Insert", 'I', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnInsertEmptyRow.setToolTipText("<HTML>Insert empty meta-schedule entry at current position, hot key " +
                "<b>Ctrl-I</b></HTML>");
        btnInsertEmptyRow.setMargin(btnInsets);
        btnInsertEmptyRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEmptyRowBefore();
            }
        });

        SunBug4783068Fixer.attach(btnShowDesignError);
        keyListener= new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (btnShowDesignError.isVisible() && btnShowDesignError.isEnabled()) {
                    showDesignError();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnShowDesignError, "Show design error", 'S', InputEvent.CTRL_DOWN_MASK,
                keyListener));
        btnShowDesignError.setToolTipText("<HTML>Push to show design error window, hot key " +
                "<b>Ctrl-S</b></HTML>");
        btnShowDesignError.setMargin(btnInsets);
        // Starts hidden; setErrorMsg shows it only while check has an error message.
        btnShowDesignError.setVisible(false);
        btnShowDesignError.setForeground(Const.ALERT_OP_FGCOLOR);
        btnShowDesignError.setBackground(Const.ALERT_OP_BGCOLOR);
        btnShowDesignError.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDesignError();
            }
        });

        SunBug4783068Fixer.attach(btnShowWarning);
        keyListener= new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (btnShowWarning.isVisible() && btnShowWarning.isEnabled()) {
                    showWarning();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnShowWarning, "Show Warning", 'W', InputEvent.CTRL_DOWN_MASK,
                keyListener));
        btnShowWarning.setToolTipText("<HTML>Push to show warning window, hot key " +
                "<b>Ctrl-S</b></HTML>");
        btnShowWarning.setMargin(btnInsets);
        // Starts hidden; setWarningMsg shows it only while check finds no error but does find a
        // warning.
        btnShowWarning.setVisible(false);
        btnShowWarning.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        btnShowWarning.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        btnShowWarning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showWarning();
            }
        });

        SunBug4783068Fixer.attach(btnDelete);
        keyListener= new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (btnDelete.isVisible() && btnDelete.isEnabled()) {
                    delete();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnDelete, "Delete", 'D', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnDelete.setToolTipText("<HTML>Delete meta-schedule entry at current position, hot key " +
                "<b>Ctrl-D</b></HTML>");
        btnDelete.setMargin(btnInsets);
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });

        SunBug4783068Fixer.attach(btnChangeScheduleNumber);
        keyListener= new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (btnChangeScheduleNumber.isVisible() && btnChangeScheduleNumber.isEnabled()) {
                    changeScheduleNumber();
                }
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnChangeScheduleNumber, "Change S#", 'S', InputEvent.CTRL_DOWN_MASK,
                keyListener));
        btnChangeScheduleNumber.setToolTipText("<HTML>Scan metaschedule and change a schedule number to a different one, hot key " +
                "<b>Ctrl-S</b></HTML>");
        btnChangeScheduleNumber.setMargin(btnInsets);
        btnChangeScheduleNumber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeScheduleNumber();
            }
        });

        // pnlMetaScheduleEditorButtons - meta-schedule entry buttons (Add, Insert, Delete, Change S#)
        pnlMetaScheduleEditorButtons.setLayout(gridBagLayout1);
        // The entry buttons take grid columns 0 to 3, and the error and warning buttons take
        // columns 7 and 8. GridBagLayout gives empty columns no width, so the message buttons sit
        // right after the Change button.
        pnlMetaScheduleEditorButtons.add(btnAddEmptyRow, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        pnlMetaScheduleEditorButtons.add(btnInsertEmptyRow, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        pnlMetaScheduleEditorButtons.add(btnDelete, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        pnlMetaScheduleEditorButtons.add(btnChangeScheduleNumber, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

        pnlMetaScheduleEditorButtons.add(btnShowDesignError, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        pnlMetaScheduleEditorButtons.add(btnShowWarning, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

        // meta-schedule number
        lblMetaScheduleNumber.setFont(new java.awt.Font("Arial Black", 0, 22));
        lblMetaScheduleNumber.setBorder(border1);
        // Placeholder text, replaced by setMetaScheduleNumber once a number is known.
        lblMetaScheduleNumber.setText("SCHEDULE #001");

        // meta-schedule duration
        lblMetaSchedDuration.setText("Duration:");

        // The fields start at "0" so getDurationFromFields can parse all three before any
        // meta-schedule value is written to them.
        tfMetaScheduleDuration_min.setText("0");
        tfMetaScheduleDuration_min.setColumns(4);
        tfMetaScheduleDuration_min.setHorizontalAlignment(SwingConstants.RIGHT);
        // Focus gained records the current value. Focus lost and Enter check that value, store it
        // and apply the new total duration.
        tfMetaScheduleDuration_min.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfScheduleDuration_min_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfScheduleDuration_min_focusLost(e);
            }
        });
        tfMetaScheduleDuration_min.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfScheduleDuration_min_actionPerformed(e);
            }
        });

        tfMetaScheduleDuration_s.setText("0");
        // Two columns fit seconds 0..59 and the millisecond field's three columns fit 0..999, the
        // ranges setDurationToFields produces.
        tfMetaScheduleDuration_s.setColumns(2);
        tfMetaScheduleDuration_s.setHorizontalAlignment(SwingConstants.RIGHT);
        tfMetaScheduleDuration_s.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfScheduleDuration_s_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfScheduleDuration_s_focusLost(e);
            }
        });
        tfMetaScheduleDuration_s.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfScheduleDuration_s_actionPerformed(e);
            }
        });

        tfMetaScheduleDuration_ms.setText("0");
        tfMetaScheduleDuration_ms.setColumns(3);
        tfMetaScheduleDuration_ms.setHorizontalAlignment(SwingConstants.RIGHT);
        tfMetaScheduleDuration_ms.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfScheduleDuration_ms_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfScheduleDuration_ms_focusLost(e);
            }
        });
        tfMetaScheduleDuration_ms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfScheduleDuration_ms_actionPerformed(e);
            }
        });

        // if btnAdjustDuration must be displayed
        boolean adjustAutomatically= persistentOptions.getMetaSchedEditorPanelAdjustDurationAutomaticallyEnabled();
        // The manual button and the auto-adjust checkbox exclude each other: the button is shown
        // only when the saved auto-adjust option is off.
        btnAdjustDuration.setText("Adjust duration");
        btnAdjustDuration.setToolTipText("<HTML>Set metaschedule duration as sum of its entries' lengths/durations</HTML>");
        btnAdjustDuration.setVisible(!adjustAutomatically);
        btnAdjustDuration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAdjustDuration_actionPerformed(e);
            }
        });

        // if adjust duration automatically
        ckbAdjustDurationAutomatically.setText(adjustAutomatically ? ADJUST_DURATION_TRUE : ADJUST_DURATION_FALSE);
        ckbAdjustDurationAutomatically.setToolTipText("<HTML>automatically set metaschedule duration as sum of its entries' lengths/durations<br>" +
                "each time after entry added/deleted or modified</HTML>");
        // Places the checkbox text to the left of the box.
        ckbAdjustDurationAutomatically.setHorizontalTextPosition(SwingConstants.LEFT);
        ckbAdjustDurationAutomatically.setSelected(adjustAutomatically);
        ckbAdjustDurationAutomatically.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbAdjustDurationAutomatically_actionPerformed(e);
            }
        });

        // number of schedule iterations, for new added entry
        String tip= "<HTML>number of schedule iterations applied to" +
                "meta-schedule entry<br>after entry added to meta-schedule</HTML>";
        lblDefaultScheduleIterations.setText("Default # of schedule iterations");
        tfDefaultScheduleIterations= new PosIntegerField();
        // The initial text comes from the saved default number of schedule iterations.
        tfDefaultScheduleIterations.setText(String.valueOf(
                persistentOptions.getMetaSchedEditorPanelDefaultNumberOfSheduleIterations()));
        tfDefaultScheduleIterations.setColumns(4);
        tfDefaultScheduleIterations.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDefaultScheduleIterations.setToolTipText(tip);
        tfDefaultScheduleIterations.setToolTipText(tip);
        tfDefaultScheduleIterations.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfDefaultScheduleIterations_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfDefaultScheduleIterations_focusLost(e);
            }
        });
        tfDefaultScheduleIterations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfDefaultScheduleIterations_actionPerformed(e);
            }
        });

        btnRebuildScheduleIterations.setText("Rebuild #s of iterations, onward");
        btnRebuildScheduleIterations.setToolTipText("<HTML>Set metaschedule duration as sum of its entries' lengths/durations</HTML>");
        btnRebuildScheduleIterations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRebuildScheduleIterations_actionPerformed(e);
            }
        });

        // assemble control panels
        pnlUpperControls.add(pnlUpperWest, BorderLayout.WEST);
        // The entry and message buttons go on the east side of the upper row.
        pnlUpperControls.add(pnlMetaScheduleEditorButtons, BorderLayout.EAST);

        // Order of adding sets the left-to-right order on screen: duration fields and units, then
        // the adjust controls, then the iteration controls.
        pnlBottomControls.add(lblMetaSchedDuration);
        pnlBottomControls.add(tfMetaScheduleDuration_min);
        pnlBottomControls.add(lblMetaSchedDurationUnits_min);
        pnlBottomControls.add(tfMetaScheduleDuration_s);
        pnlBottomControls.add(lblMetaSchedDurationUnits_s);
        pnlBottomControls.add(tfMetaScheduleDuration_ms);
        pnlBottomControls.add(lblMetaSchedDurationUnits_ms);
        pnlBottomControls.add(btnAdjustDuration);
        pnlBottomControls.add(ckbAdjustDurationAutomatically);
        pnlBottomControls.add(lblDefaultScheduleIterations);
        pnlBottomControls.add(tfDefaultScheduleIterations);
        pnlBottomControls.add(btnRebuildScheduleIterations);

        pnlMetaScheduleEditorControls.setLayout(borderLayout1);
        pnlMetaScheduleEditorControls.add(pnlUpperControls, java.awt.BorderLayout.NORTH);
        pnlMetaScheduleEditorControls.add(pnlBottomControls, BorderLayout.SOUTH);

        // assemble sppMetaScheduleEntries
        sppMetaScheduleEntries.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The string constraints "top" and "bottom" equal JSplitPane.TOP and JSplitPane.BOTTOM, so
        // the table goes above the display.
        sppMetaScheduleEntries.add(metaScheduleEditorMainTable, "top");
        sppMetaScheduleEntries.add(metaScheduleEntriesMainDisplay, "bottom");
        sppMetaScheduleEntries.setContinuousLayout(true);
        sppMetaScheduleEntries.setOneTouchExpandable(true);

        // restore divider location if it was stored
        int dividerLocation= persistentOptions.getSchedEditorPanelsDividerLocation(progsched.isReadonly());
        // A stored location of 0 or more is restored. A negative value means none was stored, and
        // a resize weight of 0.33 then gives the top table a third of any extra height.
        if (dividerLocation>=0) sppMetaScheduleEntries.setDividerLocation(dividerLocation);
        else sppMetaScheduleEntries.setResizeWeight(0.33d);
        // Every divider move writes the new pixel position back to the options, keyed by the
        // current read-only state, so read-only and editable views keep separate positions.
        sppMetaScheduleEntries.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                    persistentOptions.setSchedEditorPanelsDividerLocation((Integer) e.getNewValue(),
                            progsched.isReadonly());
                }
            }
        });

        // assemble this panel
        this.setLayout(borderLayout3);
        // Adds the two top-level parts now, so the panel has content before any meta-schedule is
        // loaded.
        layoutComponents();

        // create hot key buttons
        hotKeyButtons= new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        // don't show hot keys in labels
        hotKeyButtons.removeKeys();
    }

    /**
     * Switches to another ProgSched. It refreshes the cached schedules, passes the ProgSched to
     * both views and recomputes edit enabling from its read-only flag. The meta-schedule being
     * edited is kept.
     */
    public void setProgsched(ProgSched progsched) {
        this.progsched= progsched;
        this.schedules= progsched.getSchedules();
        metaScheduleEditorMainTable.setProgsched(progsched);
        metaScheduleEntriesMainDisplay.setProgsched(progsched);
        // set enable states
        setEditEnabled(!progsched.isReadonly());
    }

    /**
     * removeAll and re-adding make repeat calls, such as the one in setMetaSchedule, safe against
     * duplicate children. revalidate and repaint make Swing lay out and draw the panel again.
     */
    private void layoutComponents() {
        this.removeAll();
        this.add(pnlMetaScheduleEditorControls, BorderLayout.NORTH);
        this.add(sppMetaScheduleEntries, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Returns the error text, or null when the meta-schedule is valid, without changing any
     * button, unlike check(). An unset value is reported before metaSchedule.check() runs.
     */
    public String check(AllSchedules schedules) {
        if (!metaSchedule.isValueSet()) return "Value is not set for " +metaSchedule.getMnemonicOfUnset();
        return metaSchedule.check();
    }

    /**
     * The table's clean call finishes before the clone is copied into the original with put. Any
     * change clean makes to the shared clone therefore reaches the original.
     */
    public void accept() {
        metaScheduleEditorMainTable.clean();
        originalMetaSchedule.put(metaSchedule);
    }

    /**
     * True whenever MetaSchedule.equals finds the clone differs from the original, which is the
     * case after an edit until accept copies the clone back.
     */
    public boolean isObjectInEditorChanged() {
        return !metaSchedule.equals(originalMetaSchedule);
    }

    /**
     * Called when program definitions change. It resets the duration fields and reloads the
     * schedule choices in the table.
     */
    public void refreshProgramDefinitions() {
        // check meta-schedule length/duration
        refreshDurationField();

        // refresh schedule combo-box
        metaScheduleEditorMainTable.refreshScheduleComboBox();
    }

    public void refreshDurationField() {
        // With no entries, the duration is forced to 0 and renaming is disabled. Otherwise the
        // fields show the stored duration and renaming is enabled. The fields are set directly, so
        // check is not rerun here.
        if (metaSchedule.getNumberOfEntries()==0) {
            // empty meta-schedule, zero its duration
            metaSchedule.putDuration_ms(0);
            setDurationToFields(0);
            metaSchedulesPanel.getCommandPanel().setRenameEnabled(false);
        } else {
            setDurationToFields(metaSchedule.getDuration_ms());
            metaSchedulesPanel.getCommandPanel().setRenameEnabled(true);
        }

        // enable duration fields and meta-schedule entry buttons
        setDurationButtonsEnablings();
    }

    public void setMetaScheduleNumber(int metaSchedNumber) {
        lblMetaScheduleNumber.setText("META-SCHEDULE #" + FC.padLeft(FC.IntegerToString(metaSchedNumber), 3, '0'));
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    // set three-fields duration and its parts (ms, s, min)
    private void setDurationToFields(long duration_ms) {
        // Worked example: 125450 ms gives 450 ms, leaving 125 s, which gives 5 s and 2 min. The
        // prev* values are reset too, so later field checks use these parts as the previous
        // values.
        prevMetaScheduleDuration_ms= (int) (duration_ms % 1000);  // milliseconds
        duration_ms/= 1000;                                  // convert to seconds
        prevMetaScheduleDuration_s= (int) (duration_ms % 60);  // seconds
        prevMetaScheduleDuration_min= (int) (duration_ms / 60); // minutes

        tfMetaScheduleDuration_min.setText(prevMetaScheduleDuration_min+ "");
        tfMetaScheduleDuration_s.setText(prevMetaScheduleDuration_s+ "");
        tfMetaScheduleDuration_ms.setText(prevMetaScheduleDuration_ms+ "");
    }

    // collect multi-components duration
    private int getDurationFromFields() {
        // Reverses setDurationToFields: 2 min, 5 s and 450 ms give 450 + 5000 + 120000 = 125450.
        // Integer.parseInt throws NumberFormatException on non-numeric text, which is why the
        // handlers replace empty text with "0" first. The sum is an int, so totals above
        // Integer.MAX_VALUE ms wrap around.
        int duration_ms= Integer.parseInt(tfMetaScheduleDuration_ms.getText());
        duration_ms+= Integer.parseInt(tfMetaScheduleDuration_s.getText()) *1000;
        duration_ms+= Integer.parseInt(tfMetaScheduleDuration_min.getText()) *60000;
        return duration_ms;
    }

    // duration_min - focus gained
    private void tfScheduleDuration_min_focusGained(FocusEvent e) {
        // Records the value on entry; focus lost then passes it to Util.checkNumericFieldValue as
        // the previous value.
        prevMetaScheduleDuration_min= FC.StringToInteger(tfMetaScheduleDuration_min.getText());
    }

    // duration_min focus lost
    private void tfScheduleDuration_min_focusLost(FocusEvent e) {
        // Empty text becomes "0" so both the range check and getDurationFromFields get a number.
        // The FD_SchedDuration limits, taken as milliseconds, are divided by 60 and by 1000 to
        // give whole minutes; for example, 3600000 becomes 60.
        if (tfMetaScheduleDuration_min.getText().trim().length()==0) tfMetaScheduleDuration_min.setText("0");
        prevMetaScheduleDuration_min=
         Util.checkNumericFieldValue(tfMetaScheduleDuration_min,
          (int)(FD_SchedDuration.desc.getMinValue()/60. /1000.),
          (int)(FD_SchedDuration.desc.getMaxValue()/60. /1000.),
          prevMetaScheduleDuration_min);
        updateMetaScheduleDuration(getDurationFromFields());
    }

    // duration_min - action
    private void tfScheduleDuration_min_actionPerformed(ActionEvent e) {
        // Enter in the minutes field repeats the focus-lost steps, so the new duration applies
        // without leaving the field.
        if (tfMetaScheduleDuration_min.getText().trim().length()==0) tfMetaScheduleDuration_min.setText("0");
        prevMetaScheduleDuration_min=
         Util.checkNumericFieldValue(tfMetaScheduleDuration_min,
          (int)(FD_SchedDuration.desc.getMinValue()/60. /1000.),
          (int)(FD_SchedDuration.desc.getMaxValue()/60. /1000.),
          prevMetaScheduleDuration_min);
        updateMetaScheduleDuration(getDurationFromFields());
    }

    // duration_s - focus gained
    private void tfScheduleDuration_s_focusGained(FocusEvent e) {
        // Records the seconds value on entry, for use as the previous value when focus is lost.
        prevMetaScheduleDuration_s= FC.StringToInteger(tfMetaScheduleDuration_s.getText());
    }

    // duration_s - focus lost
    private void tfScheduleDuration_s_focusLost(FocusEvent e) {
        // Same steps as the minutes field, except the limits are divided by 60 only. The new total
        // then goes through updateMetaScheduleDuration, which reruns check.
        if (tfMetaScheduleDuration_s.getText().trim().length()==0) tfMetaScheduleDuration_s.setText("0");
        prevMetaScheduleDuration_s=
         Util.checkNumericFieldValue(tfMetaScheduleDuration_s,
          (int)(FD_SchedDuration.desc.getMinValue()/60.),
          (int)(FD_SchedDuration.desc.getMaxValue()/60.),
          prevMetaScheduleDuration_s);
        updateMetaScheduleDuration(getDurationFromFields());
    }

    // duration_s - action
    private void tfScheduleDuration_s_actionPerformed(ActionEvent e) {
        // Enter in the seconds field repeats the focus-lost steps.
        if (tfMetaScheduleDuration_s.getText().trim().length()==0) tfMetaScheduleDuration_s.setText("0");
        prevMetaScheduleDuration_s=
         Util.checkNumericFieldValue(tfMetaScheduleDuration_s,
          (int)(FD_SchedDuration.desc.getMinValue()/60.),
          (int)(FD_SchedDuration.desc.getMaxValue()/60.),
          prevMetaScheduleDuration_s);
        updateMetaScheduleDuration(getDurationFromFields());
    }

    // duration_ms - focus gained
    private void tfScheduleDuration_ms_focusGained(FocusEvent e) {
        // Records the milliseconds value on entry, for use as the previous value when focus is
        // lost.
        prevMetaScheduleDuration_ms= FC.StringToInteger(tfMetaScheduleDuration_ms.getText());
    }

    // duration_ms - focus lost
    private void tfScheduleDuration_ms_focusLost(FocusEvent e) {
        // Empty text becomes "0" before the range check, as in the minute and second handlers.
        if (tfMetaScheduleDuration_ms.getText().trim().length() == 0)
            tfMetaScheduleDuration_ms.setText("0");

        prevMetaScheduleDuration_ms = Util.checkNumericFieldValue(tfMetaScheduleDuration_ms,
                (int) (FD_SchedDuration.desc.getMinValue()), (int) (FD_SchedDuration.desc.getMaxValue()),
                prevMetaScheduleDuration_ms);

        // Worked example with a 10 ms period: 123 becomes (123 + 9) / 10 * 10 = 130, while 120 is
        // already a multiple and is kept. If rounding reaches 1000, getDurationFromFields simply
        // counts it as one more second.
        if (prevMetaScheduleDuration_ms % SHORTEST_INTER_PULSE_PERIOD_MS !=0) {
            // round ms part up to a multiple of the shortest inter-pulse period
            prevMetaScheduleDuration_ms = (prevMetaScheduleDuration_ms +
                    SHORTEST_INTER_PULSE_PERIOD_MS - 1) / SHORTEST_INTER_PULSE_PERIOD_MS * SHORTEST_INTER_PULSE_PERIOD_MS;
            // The field is rewritten only when rounding changed the value, so the text matches
            // what is stored.
            tfMetaScheduleDuration_ms.setText(prevMetaScheduleDuration_ms + "");
        }

        updateMetaScheduleDuration(getDurationFromFields());
    }

    // duration_ms - action
    private void tfScheduleDuration_ms_actionPerformed(ActionEvent e) {
        // Enter reuses the focus-lost logic; that method never reads the null event.
        tfScheduleDuration_ms_focusLost(null);
    }

    // btnAdjustDuration - action
    // set duration to sum of durations of all entries
    private void btnAdjustDuration_actionPerformed(ActionEvent e) {
        // The sum of entry durations replaces whatever was typed. updateMetaScheduleDuration then
        // refreshes the fields, the model, the display and the check.
        updateMetaScheduleDuration(metaSchedule.getEntriesDuration_ms());
    }

    // ckbAdjustDurationAutomatically - action
    private void ckbAdjustDurationAutomatically_actionPerformed(ActionEvent e) {
        // Unchecking shows the manual button. Checking hides it and adjusts at once, so the
        // duration matches the entries right away. Either way the choice is saved for later
        // panels.
        if (!ckbAdjustDurationAutomatically.isSelected()) {
            btnAdjustDuration.setVisible(true);
            ckbAdjustDurationAutomatically.setText(ADJUST_DURATION_FALSE);
        } else {
            btnAdjustDuration.setVisible(false);
            ckbAdjustDurationAutomatically.setText(ADJUST_DURATION_TRUE);
            btnAdjustDuration_actionPerformed(null);  // perform adjusting of duration as if button was pushed
        }

        // update value of ckbAdjustDurationAutomatically field in persistent state options
        persistentOptions.setMetaSchedEditorPanelAdjustDurationAutomaticallyEnabled(
                ckbAdjustDurationAutomatically.isSelected());
    }

    // btnRebuildScheduleIterations - action
    // rebuild numbers of schedule iterations onward, then adjust duration
    private void btnRebuildScheduleIterations_actionPerformed(ActionEvent e) {
        // Takes the count from persistent options, which tfDefaultScheduleIterations_focusLost
        // keeps up to date, rather than reading the field's text. Iterations are rebuilt first so
        // the duration adjustment afterwards sums the new entry lengths.
        metaScheduleEditorMainTable.rebuildAllScheduleIterationsOnward(
                persistentOptions.getMetaSchedEditorPanelDefaultNumberOfSheduleIterations());
        btnAdjustDuration_actionPerformed(null);  // adjust duration automatically
    }

    // tfDefaultScheduleIterations - focus gained
    private void tfDefaultScheduleIterations_focusGained(FocusEvent e) {
        prevDefaultScheduleIterations= FC.StringToInteger(tfDefaultScheduleIterations.getText());
    }

    // tfDefaultScheduleIterations - focus lost
    private void tfDefaultScheduleIterations_focusLost(FocusEvent e) {
        // Empty text becomes "0" and the value is kept within 0..1000. The field is rewritten with
        // the accepted number, which is saved for the rebuild button and for later panels.
        if (tfDefaultScheduleIterations.getText().trim().length()==0) tfDefaultScheduleIterations.setText("0");
        prevDefaultScheduleIterations=
                Util.checkNumericFieldValue(tfDefaultScheduleIterations, 0, 1000, prevDefaultScheduleIterations);
        tfDefaultScheduleIterations.setText(String.valueOf(prevDefaultScheduleIterations));

        // update default number of schedule iterations in persistent state options
        persistentOptions.setMetaSchedEditorPanelDefaultNumberOfSheduleIterations(
                prevDefaultScheduleIterations);
    }

    // tfDefaultScheduleIterations - action
    private void tfDefaultScheduleIterations_actionPerformed(ActionEvent e) {
        // Enter reuses the focus-lost logic; that method never reads the null event.
        tfDefaultScheduleIterations_focusLost(null);
    }

    // called when entry added, removed or modified.
    public void updateDurationIfNeeded() {
        // Does nothing unless the auto-adjust checkbox is ticked, so a duration typed by hand
        // survives entry edits.
        if (ckbAdjustDurationAutomatically.isSelected()) {
            updateMetaScheduleDuration(metaSchedule.getEntriesDuration_ms());
        }
    }

    // set enabled/disabled of duration fields and duration buttons
    public void setDurationButtonsEnablings() {
        // The fields become non-editable rather than disabled, so their text stays selectable. The
        // entry buttons are enabled or disabled together with the flag.
        tfMetaScheduleDuration_min.setEditable(editEnabled);
        tfMetaScheduleDuration_s.setEditable(editEnabled);
        tfMetaScheduleDuration_ms.setEditable(editEnabled);

        // enable meta-schedule entry buttons
        Draw.setEnabled(pnlMetaScheduleEditorButtons, editEnabled);
    }

    // sets visibility of duration fields and their labels
    public void setDurationButtonsVisible(boolean visible) {
        // Hides or shows only the duration labels and fields; the adjust button, the checkbox and
        // the iteration controls keep their own visibility.
        lblMetaSchedDuration.setVisible(visible);
        lblMetaSchedDurationUnits_min.setVisible(visible);
        lblMetaSchedDurationUnits_s.setVisible(visible);
        lblMetaSchedDurationUnits_ms.setVisible(visible);
        tfMetaScheduleDuration_min.setVisible(visible);
        tfMetaScheduleDuration_s.setVisible(visible);
        tfMetaScheduleDuration_ms.setVisible(visible);
    }

    // set duration to the schedule
    private void updateMetaScheduleDuration(long duration_ms) {
        // Fields, model, display and check change together here, and the field handlers, both
        // adjust paths and setMetaSchedule all route their duration changes through this method.
        setDurationToFields(duration_ms);
        // The duration is stored through the model's duration setter.
        metaSchedule.putDuration_ms(duration_ms);
        // The repaint shows the new length in the display, and check may then show or hide the
        // error and warning buttons.
        metaScheduleEntriesMainDisplay.repaint();
        check();
    }

    // add empty row before current
    private void addEmptyRowBefore() {
        // Row insertion and deletion are delegated to the table, which holds the current
        // selection.
        metaScheduleEditorMainTable.addEmptyRowBefore();
    }

    // add empty row after current
    private void addEmptyRowAfter() {
        metaScheduleEditorMainTable.addEmptyRowAfter();
    }

    // delete current row
    private void delete() {
        metaScheduleEditorMainTable.delete();
    }

    // change schedule number #N to another one, #M for all entries with N, in range [selectedRow, last]
    private void changeScheduleNumber() {
        // An empty meta-schedule returns before any dialog is shown.
        int entries= metaSchedule.getNumberOfEntries();
        if (entries== 0) return;  // nothing to do

        // Row numbers in the prompt are shown 1-based, as the selected row plus one.
        String userInput= (String) JOptionPane.showInputDialog(
                this,
                "Scan rows " + (metaScheduleEditorMainTable.getSelectedRow() + 1) + " to " +
                        entries + " and replace all schedules #N with schedules #M\n" +
                        "Enter schedule number N (from) and M (to), comma separated:",
                "Change schedule number",
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                null);
        if (userInput== null || userInput.length()==0) return;  // cancel the command
        // Input such as "3,7" splits into "3" and "7"; any parts after the second are ignored.
        String[] numbers= userInput.split(",");
        if (numbers.length < 2) return;  // both numbers required
        int scheduleFrom= FC.StringToInteger(numbers[0], 5, 0);
        int scheduleTo=   FC.StringToInteger(numbers[1], 5, 0);
        // A result of 0 for either number ends the command with no change to the table.
        if (scheduleFrom== 0 || scheduleTo== 0) return;  // nothing to do

        metaScheduleEditorMainTable.changeScheduleNumber(scheduleFrom, scheduleTo);
    }

    // check design, design warning message
    public void check() {
        // Error and warning exclude each other: an error hides the warning button, and warnings
        // are computed only when no error is found. errMsg here is a local variable that shadows
        // the field setErrorMsg sets.
        String errMsg;
        if (!metaSchedule.isValueSet())
            errMsg= "Value is not set for " +metaSchedule.getMnemonicOfUnset();
        else errMsg= metaSchedule.check();
        if (errMsg!= null) {
            // show error
            setWarningMsg(null);
            setErrorMsg(errMsg);
        }
        else {
            setErrorMsg(null);
            setWarningMsg(metaSchedule.checkWarning(schedules, progsched.getPrograms()));
        }
    }

    private void setErrorMsg(String errMsg) {
        // The assignment inside the call stores the message and shows the button exactly when the
        // message is non-null.
        btnShowDesignError.setVisible((this.errMsg=errMsg)!=null);
    }

    private void setWarningMsg(String warnMsg) {
        // Same pattern as setErrorMsg: stores warnMsg and shows the warning button only for a
        // non-null message.
        btnShowWarning.setVisible((this.warnMsg=warnMsg)!=null);
    }


    ///////////////////////////////////////////////////////////////////////////
    // KeyPressedAware interface
    ///////////////////////////////////////////////////////////////////////////
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Hot keys see the event first. If one of them consumes it, the table never receives it, so a
     * bound Ctrl key does not also act inside the table.
     */
    public void keyPressed(KeyEvent e) {
        // hot key buttons listener
        hotKeyButtons.keyPressed(e);

        if (e.isConsumed()) return;  // key consumed - done

        // key listener
        metaScheduleEditorMainTable.keyPressed(e);
    }

    /**
     * Release events go only to the hot key buttons; the table gets no release events.
     */
    public void keyReleased(KeyEvent e) {
        // hot key buttons listener
        hotKeyButtons.keyReleased(e);
    }

    /**
     * The errMsg check stops a stale button or hot key press from opening an empty window after
     * the error has cleared.
     */
    private void showDesignError() {
        // show design error message
        if (errMsg != null) {
            showWinMsg("Error", null, errMsg, -1);
        }
    }

    /**
     * The warnMsg check stops a stale press from opening an empty window after the warning has
     * cleared.
     */
    private void showWarning() {
        // show warning message
        if (warnMsg != null) {
            showWinMsg("Warning", null, warnMsg, -1);
        }
    }

    /**
     * Show text message.
     *
     * @param title      window title
     * @param window     parent window, main frame if null
     * @param msg        window's message
     * @param autoClose  display duration in seconds
     */
    private void showWinMsg(String title, Window window, String msg, int autoClose) {
        // A null parent falls back to the main frame. A parent that is not a Frame is cast to
        // Dialog, so callers must pass one of those two types.
        if (window== null) window= cp.mainFrame;
        if (window instanceof Frame) new MessageWindow((Frame) window, title, true, msg, autoClose).setVisible(true);
        else new MessageWindow((Dialog) window, title, true, msg, autoClose).setVisible(true);
    }
}
