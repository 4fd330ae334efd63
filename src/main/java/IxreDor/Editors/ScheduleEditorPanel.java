/*
 * Edits one schedule in a Swing panel: a clone of the schedule is shown in an entry table above a
 * graphical display in a vertical split, with controls for duration, ASAP, Idle and automatic
 * start-time gaps. setSchedule keeps the passed schedule as the original and hands the clone to
 * the table and display; accept copies the clone back, and isObjectInEditorChanged compares the
 * two. The duration fields, the ASAP and Idle checkboxes and the gap controls all write into the
 * clone and then run check, which shows or hides the error and warning buttons. Hot keys reach the
 * buttons through keyPressed, which passes keys that were not consumed on to the table. Gap
 * values, the Auto mode and the split divider position are read from and written back to the
 * persistent state options.
 */
package IxreDor.Editors;

import General.C;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyPressedAware;
import General.MessageWindow;
import General.PosIntegerField;
import General.Quantities.U_us;
import General.SunBug4783068Fixer;
import General.Util;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.FD_SchedDuration;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Implements KeyPressedAware so key events can be routed here; keyPressed offers each key to the
 * hot-key buttons first and only then to the entry table.
 */
public class ScheduleEditorPanel extends FineControls.Panel
                                         implements KeyPressedAware {

  /**
   * Integer division turns the microsecond period into whole milliseconds, dropping any remainder;
   * the ms duration field and the three gap fields are rounded up to a multiple of this value.
   */
  private static final int SHORTEST_INTER_PULSE_PERIOD_MS = Const.getShortestInterpulsePeriod_us()/1000;
  private static final Color IDLE_COLOR = new Color (0x93802E);

  /**
   * Handed to excludeKeystrokes of the three duration fields in the constructor; the list holds
   * the Ctrl-A, Ctrl-I, Ctrl-D and Ctrl-E hot keys and the Up, Down, Page Up and Page Down keys.
   */
  private static final KeyStroke
    CTRL_A     = KeyStroke.getKeyStroke (KeyEvent.VK_A, KeyEvent.CTRL_MASK),
    CTRL_I     = KeyStroke.getKeyStroke (KeyEvent.VK_I, KeyEvent.CTRL_MASK),
    CTRL_D     = KeyStroke.getKeyStroke (KeyEvent.VK_D, KeyEvent.CTRL_MASK),
    CTRL_E     = KeyStroke.getKeyStroke (KeyEvent.VK_E, KeyEvent.CTRL_MASK),
    UP         = KeyStroke.getKeyStroke (KeyEvent.VK_UP, 0),
    DOWN       = KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, 0),
    PAGE_UP    = KeyStroke.getKeyStroke (KeyEvent.VK_PAGE_UP, 0),
    PAGE_DOWN  = KeyStroke.getKeyStroke (KeyEvent.VK_PAGE_DOWN, 0),
    excludedKeystrokes[] = {
      CTRL_A, CTRL_I, CTRL_D, CTRL_E, UP, DOWN, PAGE_UP, PAGE_DOWN
    };

  /**
   * USE_AUTOGAP_MODE turns the Auto checkbox and gap controls on at all; when ONLY_AUTOGAP_MODE is
   * also true, jbInit hides the checkbox and forces it selected, so Auto mode cannot be switched
   * off.
   */
  private static boolean USE_AUTOGAP_MODE = true, ONLY_AUTOGAP_MODE = false;

  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private AllPrograms programs;
  private SchedulesPanel schedulesPanel;
  private HotKeyButtons hotKeyButtons;
  /**
   * False while the program set is read-only; setDurationButtonsEnablings ANDs it into every
   * enabling it computes, so later state changes cannot re-enable editing.
   */
  private boolean editEnabled;
  /**
   * originalSchedule is the object passed to setSchedule and is only written by accept; schedule
   * is its clone, and every control and handler here edits the clone.
   */
  private Schedule originalSchedule, schedule;
  private GenPersistentStateOptions persistentOptions;

  /**
   * Millisecond gaps used by adjustGaps: before the first entry, between entries, and after the
   * last one. The constructor replaces these defaults with the persisted values before jbInit
   * copies them into the gap fields.
   */
  private int
    initialGap_ms = 0,
    betweenGap_ms = 1000,
    lastGap_ms    = 0;

  private JPanel
    pnlScheduleEditorControls = new JPanel(), pnlScheduleEditorButtons = new JPanel(),
    pnlIdle = new JPanel(new BorderLayout (10, 10)), pnlUpperWest = new JPanel(),
    pnlUpperControls = new JPanel(new BorderLayout()), pnlBottomControls = new JPanel (new FlowLayout (FlowLayout.LEFT));

  private JSplitPane sppScheduleEntries = new JSplitPane();

  private Border
    brdIdle = BorderFactory.createEtchedBorder (EtchedBorder.LOWERED, IDLE_COLOR, Color.LIGHT_GRAY);

  private ScheduleEditorMainTable scheduleEditorMainTable;

  private ScheduleEditorMainDisplay scheduleEntriesMainDisplay;

  private JTextArea taIdleDescription = new JTextArea();

  private JScrollPane scpIdleDescription = new JScrollPane();

  private
    JCheckBox ckbIdle = new JCheckBox ("Idle"), ckbAuto = new JCheckBox();

  private JLabel lblScheduleNumber = new JLabel();

  private JLabel
    lblGapsTitle = new JLabel ("Gaps in ms: "), lblInitialGap = new JLabel ("initial");

  private PosIntegerField
    tfInitialGap = new PosIntegerField();

  private JButton
    btnBetweenGap = new JButton(), btnLastGap = new JButton();

  private PosIntegerField
    tfBetweenGap = new PosIntegerField(),
    tfLastGap    = new PosIntegerField();

  private JButton btnAdjustGaps = new JButton ("Adjust");

  private JLabel lblSchedDuration = new JLabel();

  private PosIntegerField
    tfScheduleDuration_min = new PosIntegerField(),
    tfScheduleDuration_s   = new PosIntegerField(),
    tfScheduleDuration_ms  = new PosIntegerField();

  private JLabel
    lblSchedDurationUnits_min = new JLabel ("min"),
    lblSchedDurationUnits_s   = new JLabel ("s"),
    lblSchedDurationUnits_ms  = new JLabel ("ms");

  /**
   * While selected, the stored duration ("DUR") is 0 and the duration fields show the duration
   * computed from the programs instead of a fixed value.
   */
  JCheckBox ckbASAP = new JCheckBox();

  private JButton
    btnAddEmptyRow = new JButton(), btnInsertEmptyRow = new JButton(),
    btnDelete = new JButton(), btnShift = new JButton(),
    btnChangeProgramNumber = new JButton(), btnClone = new JButton(),
    btnShowDesignError = new JButton(), btnShowWarning = new JButton();

  private JLabel lblIdle = new JLabel ("Idle schedule");

  private BorderLayout
    borderLayout1 = new BorderLayout(),
    borderLayout3 = new BorderLayout();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private Border border1 = BorderFactory.createEmptyBorder(0,6,0,0);

  ////////////////////////////////////////////////////////////////
  // Transient variables.                                       //
  ////////////////////////////////////////////////////////////////


  private transient int
    prevScheduleDuration_min = 0,
    prevScheduleDuration_s   = 0,
    prevScheduleDuration_ms  = 0;

  /**
   * Keeps the non-idle content of the schedule while Idle is checked, so unchecking Idle can
   * restore it; setSchedule resets it to an empty schedule each time.
   */
  private transient Schedule prevSchedule = Schedule.getEmptySchedule();

  /**
   * Last error found by check; showDesignError displays it and setErrorMsg ties the error button's
   * visibility to it being non-null.
   */
  private transient String
    errMsg;
  /**
   * Last warning found by check; it is only computed when there is no error.
   */
  private transient String
    warnMsg;

  ////////////////////////////////////////////////////////////////
  // Constructor.                                               //
  ////////////////////////////////////////////////////////////////


  public ScheduleEditorPanel (IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {

    // Stores the collaborators before anything else because the display, the table and jbInit read
    // progsched, programs and the persistent options.
    this.cp  = cp;
    this.progsched = progsched;
    this.programs = progsched.getPrograms();
    this.schedulesPanel = schedulesPanel;

    // Time estimation runs before the table and display are built.
    programs.estimateTimes();

    // The display is created first because the table's constructor receives it.
    scheduleEntriesMainDisplay = new ScheduleEditorMainDisplay (cp, progsched);
    scheduleEditorMainTable = new ScheduleEditorMainTable (this, scheduleEntriesMainDisplay);
    // Same excluded keystrokes for all three duration fields.
    tfScheduleDuration_min.excludeKeystrokes (excludedKeystrokes);
    tfScheduleDuration_s.excludeKeystrokes (excludedKeystrokes);
    tfScheduleDuration_ms.excludeKeystrokes (excludedKeystrokes);
    persistentOptions = cp.getClnCP().getPersistentStateOptions();
    // The Auto checkbox takes its persisted state only when the auto-gap mode exists at all.
    if (USE_AUTOGAP_MODE) ckbAuto.setSelected (persistentOptions.getSchedEntriesAutoMode());
    // Gap values must be loaded before jbInit, which writes them into the gap text fields.
    initialGap_ms = persistentOptions.getSchedEntriesInitalGap_ms();
    betweenGap_ms = persistentOptions.getSchedEntriesBetweenGap_ms();
    lastGap_ms = persistentOptions.getSchedEntriesLastGap_ms();
    jbInit();
    // Brings the gap controls' visibility and the duration enablings in line with the restored
    // checkbox state; it also writes the Auto state back to the persistent options.
    ckbAuto_actionPerformed (null);
    // A read-only program set disables all editing controls from the start.
    setEditEnabled (!progsched.isReadonly());
  }

  ////////////////////////////////////////////////////////////////
  // Other public interface methods.                            //
  ////////////////////////////////////////////////////////////////


  public ProgSched getProgsched()
  {
    return progsched;
  }

  public void setSchedule (Schedule schedule)
  {
    // The original is only overwritten by accept; until then all edits go to the clone.
    this.originalSchedule = schedule;
    this.schedule = schedule.clone();

    // Both checkboxes are cleared before the duration is applied, because updateScheduleDuration
    // returns early while ASAP is selected, and a duration of 0 then turns ASAP back on through
    // ckbASAP_actionPerformed.
    ckbASAP.setSelected(false);
    ckbIdle.setSelected(false);

    scheduleEditorMainTable.setSchedule (this.schedule);
    scheduleEntriesMainDisplay.setSchedule (this.schedule);
    setDurationButtonsEnablings();
    updateScheduleDuration (this.schedule.getDuration());

    // Clears content saved from a previously edited schedule so that unchecking Idle cannot bring
    // it back into this one.
    prevSchedule = Schedule.getEmptySchedule();

    // This tests the passed schedule; when it is idle, the Idle handler sees a schedule that is
    // already idle and so leaves prevSchedule empty, which means unchecking Idle later restores an
    // empty schedule.
    if (schedule.isIdle()) {
      ckbIdle.setSelected (true);
      ckbIdle_actionPerformed (null);
    }
    else {
      // Restores what an earlier idle schedule may have hidden, and layoutComponents swaps the
      // split pane back into the centre in place of the idle panel.
      ckbAuto.setVisible (USE_AUTOGAP_MODE && !ONLY_AUTOGAP_MODE);
      setAutoControlsVisible (USE_AUTOGAP_MODE && ckbAuto.isSelected());
      setDurationButtonsVisible (true);
      pnlScheduleEditorButtons.setVisible (true);
      layoutComponents();
    }

    // Reapplies the read-only disabling after the changes above.
    setEditEnabled (editEnabled);

    // Refreshes the error and warning buttons for the newly loaded schedule.
    check();
  }

  public void recalculateChars()
  {
    // Works on the clone, so the original is unaffected until accept.
    schedule.recalculateChars();
  }

  private void setEditEnabled (boolean value)
  {
    // Passing true re-enables the components and then reapplies the duration and button enablings.
    editEnabled = value;
    // Draw.setEnabled covers every component of both panels; when re-enabling, the call below
    // narrows the result again, and when disabling, the blanket disable is left as it is.
    Draw.setEnabled (pnlScheduleEditorControls, editEnabled);
    Draw.setEnabled (pnlIdle, editEnabled);
    if (editEnabled) setDurationButtonsEnablings();
  }

  /**
   * Builds and wires every control, then places them in nested panels. Each action button follows
   * one pattern: SunBug4783068Fixer is attached, a KeyAdapter runs the action, a HotKeyButton
   * pairs the button with its label, letter and Ctrl mask, and an ActionListener handles mouse
   * clicks.
   */
  private void jbInit() {

    // Reused for each hot key; every anonymous adapter assigned to it is captured by its
    // HotKeyButton before the next assignment.
    KeyListener keyListener;
    List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
    // Narrow horizontal margins shared by all the small buttons.
    Insets btnInsets = new Insets (0, 3, 0, 3);

    SunBug4783068Fixer.attach (btnBetweenGap);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        // The visibility and enabled guard keeps a hot key from doing what the hidden or disabled
        // button could not, for example in Idle mode or when the program set is read-only.
        if (btnBetweenGap.isVisible() && btnBetweenGap.isEnabled()) setBetweenGap();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnBetweenGap, "between", 'b',
                                            KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnBetweenGap.setToolTipText ("<HTML>Push to set time gap between current and previous programs, hot key: <b>Ctrl-B</b></HTML>");
    btnBetweenGap.setMargin (btnInsets);
    btnBetweenGap.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        setBetweenGap();
      }
    });

    SunBug4783068Fixer.attach (btnLastGap);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnLastGap.isVisible() && btnLastGap.isEnabled()) setLastGap();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnLastGap, "last", 'l', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnLastGap.setToolTipText ("<HTML>Push to set time gap after the last program, hot key: <b>Ctrl-L</b></HTML>");
    btnLastGap.setMargin (btnInsets);
    btnLastGap.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        setLastGap();
      }
    });

    SunBug4783068Fixer.attach (btnAddEmptyRow);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnAddEmptyRow.isVisible() && btnAddEmptyRow.isEnabled()) addEmptyRowAfter();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnAddEmptyRow, "Add", 'A', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnAddEmptyRow.setToolTipText ("<HTML>Insert empty schedule entry after current position, hot key <b>Ctrl-A</b></HTML>");
    btnAddEmptyRow.setMargin (btnInsets);
    btnAddEmptyRow.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        addEmptyRowAfter();
      }
    });

    SunBug4783068Fixer.attach (btnInsertEmptyRow);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnInsertEmptyRow.isVisible() && btnInsertEmptyRow.isEnabled()) addEmptyRowBefore();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnInsertEmptyRow, "Insert", 'I', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnInsertEmptyRow.setToolTipText ("<HTML>Insert empty schedule entry at current position, hot key <b>Ctrl-I</b></HTML>");
    btnInsertEmptyRow.setMargin (btnInsets);
    btnInsertEmptyRow.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        addEmptyRowBefore();
      }
    });

    SunBug4783068Fixer.attach (btnShowDesignError);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnShowDesignError.isVisible() && btnShowDesignError.isEnabled()) showDesignError();
      }
    };
    // Starts hidden; setErrorMsg shows it whenever check finds an error.
    lstHotKeyButtons.add (new HotKeyButton (btnShowDesignError, "Show design error", 'S', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnShowDesignError.setToolTipText ("<HTML>Push to show design error window, hot key <b>Ctrl-S</b></HTML>");
    btnShowDesignError.setMargin (btnInsets);
    btnShowDesignError.setVisible (false);
    // Colours marked as alert colours in Const, so the button stands out while it is visible.
    btnShowDesignError.setForeground (Const.ALERT_OP_FGCOLOR);
    btnShowDesignError.setBackground (Const.ALERT_OP_BGCOLOR);
    btnShowDesignError.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        showDesignError();
      }
    });

    SunBug4783068Fixer.attach (btnShowWarning);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnShowWarning.isVisible() && btnShowWarning.isEnabled()) showWarning();
      }
    };
    // Starts hidden; setWarningMsg shows it only when check found no error but a warning.
    lstHotKeyButtons.add (new HotKeyButton (btnShowWarning, "Show Warning", 'W', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnShowWarning.setToolTipText ("<HTML>Push to show warning window, hot key <b>Ctrl-S</b></HTML>");
    btnShowWarning.setMargin (btnInsets);
    btnShowWarning.setVisible (false);
    btnShowWarning.setForeground (Const.HAZARDOUS_OP_FGCOLOR);
    btnShowWarning.setBackground (Const.HAZARDOUS_OP_BGCOLOR);
    btnShowWarning.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        showWarning();
      }
    });

    SunBug4783068Fixer.attach (btnDelete);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        // Deleting acts on the table's current row; this panel only forwards the request.
        if (btnDelete.isVisible() && btnDelete.isEnabled()) delete();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnDelete, "Delete", 'D', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnDelete.setToolTipText ("<HTML>Delete schedule entry at current position, hot key <b>Ctrl-D</b></HTML>");
    btnDelete.setMargin (btnInsets);
    btnDelete.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        delete();
      }
    });

    SunBug4783068Fixer.attach (btnShift);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnShift.isVisible() && btnShift.isEnabled()) shift();
      }
    };
    // Opens a dialog that asks for a signed millisecond shift and applies it to the current row
    // and every row below it.
    lstHotKeyButtons.add (new HotKeyButton (btnShift, "Shift times", 'S', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnShift.setToolTipText ("<HTML>Shift absolute times of each entry below current position, hot key <b>Ctrl-S</b></HTML>");
    btnShift.setMargin (btnInsets);
    btnShift.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        shift();
      }
    });

    SunBug4783068Fixer.attach (btnChangeProgramNumber);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (btnChangeProgramNumber.isVisible() && btnChangeProgramNumber.isEnabled()) changeProgramNumber();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnChangeProgramNumber, "Change P#", 'n', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnChangeProgramNumber.setToolTipText ("<HTML>Scan schedule and change a program number to a different one, hot key <b>Ctrl-N</b></HTML>");
    btnChangeProgramNumber.setMargin (btnInsets);
    btnChangeProgramNumber.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        changeProgramNumber();
      }
    });

    SunBug4783068Fixer.attach (btnClone);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        // Asks for a copy count and appends that many copies of all entries.
        if (btnClone.isVisible() && btnClone.isEnabled()) cloneTable();
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (btnClone, "Clone", 'e', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnClone.setToolTipText ("<HTML>Clone all the entries several times and append them, hot key <b>Ctrl-E</b></HTML>");
    btnClone.setMargin (btnInsets);
    btnClone.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        cloneTable();
      }
    });

    // Places every button in one row, gridx 0 to 8, in the order they appear on screen.
    pnlScheduleEditorButtons.setLayout (gridBagLayout1);
    pnlScheduleEditorButtons.add (btnAddEmptyRow, new GridBagConstraints
                                  (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnInsertEmptyRow, new GridBagConstraints
                                  (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnDelete, new GridBagConstraints
                                  (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnShift, new GridBagConstraints
                                  (3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnChangeProgramNumber, new GridBagConstraints
                                  (4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnClone, new GridBagConstraints
                                  (5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnAdjustGaps, new GridBagConstraints
                                  (6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnShowDesignError, new GridBagConstraints
                                  (7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));
    pnlScheduleEditorButtons.add (btnShowWarning, new GridBagConstraints
                                  (8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets (2, 5, 2, 5), 0, 0));

    lblScheduleNumber.setFont (new Font ("Arial Black", Font.PLAIN, 22));
    lblScheduleNumber.setBorder (border1);
    // Placeholder text that setScheduleNumber replaces.
    lblScheduleNumber.setText ("SCHEDULE #001");

    lblSchedDuration.setText ("Duration:");
    // Each duration field starts at "0" so the focus handlers never parse an empty field.
    tfScheduleDuration_min.setText ("0");
    tfScheduleDuration_min.setColumns (4);
    tfScheduleDuration_min.setHorizontalAlignment (SwingConstants.RIGHT);
    // Focus gained records the current value as the fallback; focus lost validates the field and
    // commits the combined duration.
    tfScheduleDuration_min.addFocusListener (new FocusListener() {
      public void focusGained (FocusEvent e) {
        tfScheduleDuration_min_focusGained (e);
      }
      public void focusLost (FocusEvent e) {
        tfScheduleDuration_min_focusLost (e);
      }
    });
    tfScheduleDuration_min.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        tfScheduleDuration_min_actionPerformed (e);
      }
    });

    tfScheduleDuration_s.setText ("0");
    tfScheduleDuration_s.setColumns (2);
    tfScheduleDuration_s.setHorizontalAlignment (SwingConstants.RIGHT);
    tfScheduleDuration_s.addFocusListener (new FocusListener() {
      public void focusGained (FocusEvent e) {
        tfScheduleDuration_s_focusGained (e);
      }
      public void focusLost (FocusEvent e) {
        tfScheduleDuration_s_focusLost (e);
      }
    });
    tfScheduleDuration_s.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        tfScheduleDuration_s_actionPerformed (e);
      }
    });

    tfScheduleDuration_ms.setText ("0");
    tfScheduleDuration_ms.setColumns (3);
    tfScheduleDuration_ms.setHorizontalAlignment (SwingConstants.RIGHT);
    tfScheduleDuration_ms.addFocusListener (new FocusListener() {
      public void focusGained (FocusEvent e) {
        tfScheduleDuration_ms_focusGained (e);
      }
      public void focusLost (FocusEvent e) {
        tfScheduleDuration_ms_focusLost (e);
      }
    });
    tfScheduleDuration_ms.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        tfScheduleDuration_ms_actionPerformed (e);
      }
    });

    // A key press does not toggle the checkbox the way a click does, so the adapter flips the
    // selection itself before running the handler.
    SunBug4783068Fixer.attach (ckbASAP);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (ckbASAP.isVisible() && ckbASAP.isEnabled()) {
          ckbASAP.setSelected (!ckbASAP.isSelected());
          ckbASAP_actionPerformed (null);
        }
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (ckbASAP, "ASAP", 'P', KeyEvent.CTRL_DOWN_MASK, keyListener));
    ckbASAP.setToolTipText ("<HTML>Set duration As Short As Possible, hot key: <b>Ctrl-P</b></HTML>");
    ckbASAP.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        ckbASAP_actionPerformed (e);
      }
    });

    // The Idle checkbox has no hot key and is driven only by clicks.
    ckbIdle.setToolTipText ("Set Idle Schedule");
    ckbIdle.setHorizontalTextPosition (SwingConstants.LEFT);
    ckbIdle.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        ckbIdle_actionPerformed (e);
      }
    });

    SunBug4783068Fixer.attach (ckbAuto);
    keyListener = new KeyAdapter() {
      public void keyPressed (KeyEvent e) {
        if (ckbAuto.isVisible() && ckbAuto.isEnabled()) {
          ckbAuto.setSelected (!ckbAuto.isSelected());
          ckbAuto_actionPerformed (null);
        }
      }
    };
    lstHotKeyButtons.add (new HotKeyButton (ckbAuto, "Auto", 'u', KeyEvent.CTRL_DOWN_MASK, keyListener));
    ckbAuto.setText ("Auto");
    ckbAuto.setToolTipText ("<HTML>Set Auto adjusting of programs start time, hot key: <b>Ctrl-U</b></HTML>");
    ckbAuto.setHorizontalTextPosition (SwingConstants.LEFT);
    ckbAuto.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        ckbAuto_actionPerformed (e);
      }
    });
    // Hidden when auto-gap mode is off or forced on, since in both cases the user cannot change
    // it.
    ckbAuto.setVisible (USE_AUTOGAP_MODE && !ONLY_AUTOGAP_MODE);
    if (USE_AUTOGAP_MODE && ONLY_AUTOGAP_MODE) ckbAuto.setSelected (true);

    // Gap fields show the values loaded from the persistent options in the constructor.
    tfInitialGap.setText (initialGap_ms + "");
    tfInitialGap.setColumns (3);
    tfInitialGap.setHorizontalAlignment (SwingConstants.RIGHT);
    tfInitialGap.setToolTipText ("Time offset for first program, in ms");
    // Both focus loss and Enter commit the field, so a value is stored however the user leaves it.
    tfInitialGap.addFocusListener (new FocusAdapter() {
      public void focusLost (FocusEvent e) { checkInitialGapField (tfInitialGap); }
    });
    tfInitialGap.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) { checkInitialGapField (tfInitialGap); }
    });

    tfBetweenGap.setText (betweenGap_ms + "");
    tfBetweenGap.setColumns (3);
    tfBetweenGap.setHorizontalAlignment (SwingConstants.RIGHT);
    tfBetweenGap.setToolTipText ("Time gap between programs, in ms");
    tfBetweenGap.addFocusListener (new FocusAdapter() {
      public void focusLost (FocusEvent e) { checkBetweenGapField (tfBetweenGap); }
    });
    tfBetweenGap.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) { checkBetweenGapField (tfBetweenGap); }
    });

    tfLastGap.setText (lastGap_ms + "");
    tfLastGap.setColumns (3);
    tfLastGap.setHorizontalAlignment (SwingConstants.RIGHT);
    tfLastGap.setToolTipText ("Time gap after last program, in ms");
    tfLastGap.addFocusListener (new FocusAdapter() {
      public void focusLost (FocusEvent e) { checkLastGapField (tfLastGap); }
    });
    tfLastGap.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) { checkLastGapField (tfLastGap); }
    });

    btnAdjustGaps.setMargin (btnInsets);
    btnAdjustGaps.setToolTipText ("Resets start program's start times with accordance of time-gap values");
    // adjustGaps does nothing unless Auto is selected.
    btnAdjustGaps.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) { adjustGaps(); }
    });

    pnlUpperWest.add (lblScheduleNumber);
    pnlUpperWest.add (ckbIdle);

    pnlUpperControls.add (pnlUpperWest, BorderLayout.WEST);
    pnlUpperControls.add (pnlScheduleEditorButtons, BorderLayout.EAST);

    // Added to the layout only when the user may toggle it, matching the visibility set above.
    if (USE_AUTOGAP_MODE && !ONLY_AUTOGAP_MODE) pnlBottomControls.add (ckbAuto);
    pnlBottomControls.add (lblGapsTitle);
    pnlBottomControls.add (lblInitialGap);
    pnlBottomControls.add (tfInitialGap);
    pnlBottomControls.add (btnBetweenGap);
    pnlBottomControls.add (tfBetweenGap);
    pnlBottomControls.add (btnLastGap);
    pnlBottomControls.add (tfLastGap);
    pnlBottomControls.add (lblSchedDuration);
    pnlBottomControls.add (tfScheduleDuration_min);
    pnlBottomControls.add (lblSchedDurationUnits_min);
    pnlBottomControls.add (tfScheduleDuration_s);
    pnlBottomControls.add (lblSchedDurationUnits_s);
    pnlBottomControls.add (tfScheduleDuration_ms);
    pnlBottomControls.add (lblSchedDurationUnits_ms);
    pnlBottomControls.add (ckbASAP);

    pnlScheduleEditorControls.setLayout (borderLayout1);
    pnlScheduleEditorControls.add (pnlUpperControls, BorderLayout.NORTH);
    pnlScheduleEditorControls.add (pnlBottomControls, BorderLayout.SOUTH);

    // Table on top and graphical display below, both showing the same cloned schedule.
    sppScheduleEntries.setOrientation (JSplitPane.VERTICAL_SPLIT);
    sppScheduleEntries.add (scheduleEditorMainTable, JSplitPane.TOP);
    sppScheduleEntries.add (scheduleEntriesMainDisplay, JSplitPane.BOTTOM);
    sppScheduleEntries.setContinuousLayout (true);
    sppScheduleEntries.setOneTouchExpandable (true);

    // Divider positions are stored separately for read-only and editable program sets; a negative
    // value means none was saved, so resize weight 0.33 gives the table a third of any extra
    // height.
    int dividerLocation = persistentOptions.getSchedEditorPanelsDividerLocation (progsched.isReadonly());
    if (dividerLocation >= 0) sppScheduleEntries.setDividerLocation (dividerLocation);
    else sppScheduleEntries.setResizeWeight (0.33);

    // Each divider move is saved at once under the current read-only flag.
    sppScheduleEntries.addPropertyChangeListener (new PropertyChangeListener() {
      public void propertyChange (PropertyChangeEvent e) {
        if (e.getPropertyName().equals ("dividerLocation")) {
          persistentOptions.setSchedEditorPanelsDividerLocation
                                ((Integer)e.getNewValue(), progsched.isReadonly());
        }
      }
    });

    // Read-only, word-wrapped help text shown only while the Idle checkbox is selected.
    taIdleDescription.setEditable (false);
    taIdleDescription.setLineWrap (true);
    taIdleDescription.setWrapStyleWord (true);
    taIdleDescription.setForeground (Color.DARK_GRAY);
    taIdleDescription.setBackground (Color.LIGHT_GRAY);
    taIdleDescription.setFont(new Font("Courier", 0, 12));
    taIdleDescription.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    taIdleDescription.setText ("Idle Schedule is intended for planning idle periods of Operational state.\n" +
      "To schedule Idle period you need just set SST entry with Idle schedule and desired start time. " +
      "Idle period ends as soon as " +
      Const.getEmbeddedApplicationName() + " schedule manager " +
      "pick up next SST entry from the SST queue and start it at specified " +
      "time." + "\n" +
      "It is sufficient to create only one Idle schedule for using it in any " +
      "number of SST entries");

    scpIdleDescription.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scpIdleDescription.setViewportView (taIdleDescription);

    lblIdle.setHorizontalAlignment (SwingConstants.CENTER);
    lblIdle.setFont (new Font ("Courier", Font.BOLD, 48));
    lblIdle.setForeground (IDLE_COLOR);

    pnlIdle.setBorder (brdIdle);

    pnlIdle.add (scpIdleDescription, BorderLayout.NORTH);
    pnlIdle.add (lblIdle, BorderLayout.CENTER);

    setLayout (borderLayout3);

    // Picks the centre component from the Idle checkbox, which is unchecked at this point, so the
    // split pane is shown first.
    layoutComponents();

    // Built once from the list collected above; keyPressed and keyReleased forward every key event
    // to it.
    hotKeyButtons = new HotKeyButtons (lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor (C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();
  }

  public void setProgsched (ProgSched progsched) {
    // The programs field is reread as well, because check, adjustGaps and the duration code
    // compute with it.
    this.progsched = progsched;
    this.programs = progsched.getPrograms();
    scheduleEntriesMainDisplay.setProgsched (progsched);
    scheduleEditorMainTable.setProgsched (progsched);
    // Read-only status can differ between program sets, so editing is re-derived here.
    setEditEnabled (!progsched.isReadonly());
  }

  private void layoutComponents() {
    // Everything is removed and re-added in the same order, so the controls always stay on top and
    // only the centre changes.
    this.removeAll();
    // Idle shows the explanatory panel instead of the entry table and display.
    if (ckbIdle.isSelected()) {
      this.add (pnlScheduleEditorControls, BorderLayout.NORTH);
      this.add (pnlIdle, BorderLayout.CENTER);
    }
    else {
      this.add (pnlScheduleEditorControls, BorderLayout.NORTH);
      this.add (sppScheduleEntries, BorderLayout.CENTER);
    }
    // Needed because the component tree changes after the panel is already displayed.
    this.revalidate();
    this.repaint();
  }

  /**
   * Runs the same checks as check() but against the given program set, and only returns the
   * message without touching the buttons. Order: unset values first, then the schedule's own
   * check, then the check against programs; the first non-null message is returned, and null means
   * no error.
   */
  public String check (AllPrograms allPrograms) {
    String errMsg;
    if (!schedule.isValueSet()) errMsg = "Value is not set for " + schedule.getMnemonicOfUnset();
    else {
      errMsg = schedule.check();
      if (errMsg == null) errMsg = schedule.check (allPrograms);
    }
    return errMsg;
  }

  public void accept()
  {
    // The table is cleaned before the clone is copied into the original.
    scheduleEditorMainTable.clean();
    // Copies everything except the part that the WithoutSSTExt variants skip;
    // isObjectInEditorChanged compares using the same variant.
    originalSchedule.putWithoutSSTExt (schedule);
  }

  public boolean isObjectInEditorChanged()
  {
    // Compares the clone with the original while ignoring the same part that accept does not copy.
    return !schedule.equalsWithoutSSTExt (originalSchedule);
  }

  public void refreshProgramDefinitions()
  {
    // Duration comes first because new program definitions can change the ASAP duration computed
    // from them.
    refreshDurationField();
    scheduleEditorMainTable.refreshProgramComboBox();
  }

  public void refreshDurationField()
  {
    // Idle schedules show N/A and keep no duration, so there is nothing to refresh.
    if (ckbIdle.isSelected()) return;
    // With ASAP on, the fields show the duration computed from the programs, not the stored one.
    if (ckbASAP.isSelected()) {
      setDurationToFields ((int)schedule.getActualDuration_ms (programs));
    }
    // An empty schedule is forced to ASAP with a stored duration of 0; the checkbox is set
    // directly without running its handler, and renaming is disabled until there is at least one
    // entry.
    if (schedule.getNumberOfEntries()==0) {
      schedule.putDuration (0);
      setDurationToFields (0);
      ckbASAP.setSelected (true);
      schedulesPanel.getCommandPanel().setRenameEnabled (false);
    }
    else {
      // With entries and no ASAP, the fields show the stored fixed duration.
      if (!ckbASAP.isSelected())
        setDurationToFields (schedule.getDuration());
      schedulesPanel.getCommandPanel().setRenameEnabled (true);
    }
    // Enablings depend on the entry count and ASAP state, which may have just changed.
    setDurationButtonsEnablings();
  }

  public void setScheduleNumber (int schedNumber)
  {
    // The number is padded to three digits with zeros, so 7 is shown as SCHEDULE #007.
    lblScheduleNumber.setText ("SCHEDULE #" + FC.padLeft (FC.IntegerToString (schedNumber),3,'0'));
  }

  public boolean isAutoMode()
  {
    // Reports the checkbox's current state.
    return ckbAuto.isSelected();
  }

  public int getInitialGap_ms()
  {
    // Current gap values as last committed from the gap fields.
    return initialGap_ms;
  }

  public int getBetweenGap_ms()
  {
    return betweenGap_ms;
  }

  public int getLastGap_ms()
  {
    return lastGap_ms;
  }

  ////////////////////////////////////////////////////////////////
  // Private methods.                                           //
  ////////////////////////////////////////////////////////////////


  //--------------------------------------------------------------
  // UTILITIES.
  //

  private void setDurationToFields (long duration_ms) {

    // Idle schedules have no duration to display, so all three fields show N/A.
    if (schedule.isIdle()) {
      tfScheduleDuration_min.setText ("N/A");
      tfScheduleDuration_s.setText ("N/A");
      tfScheduleDuration_ms.setText ("N/A");
      return;
    }

    // Splits milliseconds into the three fields and stores them as the validation fallbacks:
    // 125250 ms gives 250 ms, 125 s, then 5 s and 2 min.
    prevScheduleDuration_ms = (int)(duration_ms % 1000);
    duration_ms /= 1000;
    prevScheduleDuration_s   = (int)(duration_ms % 60);
    prevScheduleDuration_min = (int)(duration_ms / 60);
    tfScheduleDuration_min.setText (prevScheduleDuration_min + "");
    tfScheduleDuration_s.setText   (prevScheduleDuration_s + "");
    tfScheduleDuration_ms.setText  (prevScheduleDuration_ms + "");
  }

  /**
   * Inverse of setDurationToFields, combining the three fields into milliseconds; idle schedules
   * return Schedule.IDLE.
   */
  private int getDurationFromFields() {

    int duration_ms;

    if (schedule.isIdle())
      return Schedule.IDLE;

    // Integer.parseInt throws NumberFormatException on text that is not a number, such as "N/A",
    // so the fields must be validated first. Example: 2 min, 5 s, 250 ms gives 250 + 5000 + 120000
    // = 125250.
    duration_ms  = Integer.parseInt (tfScheduleDuration_ms.getText());
    duration_ms += 1000 * Integer.parseInt (tfScheduleDuration_s.getText());
    duration_ms += 60000 * Integer.parseInt (tfScheduleDuration_min.getText());
    return duration_ms;
  }


  //--------------------------------------------------------------
  // EVENT PROCESSING METHODS.
  //

  private void tfScheduleDuration_min_focusGained (FocusEvent e) {

    // Remembered so that validation can fall back to it when focus leaves with an unacceptable
    // value.
    prevScheduleDuration_min = FC.StringToInteger (tfScheduleDuration_min.getText());
  }

  private void tfScheduleDuration_min_focusLost (FocusEvent e) {

    // An empty field is treated as 0 rather than passed to validation.
    if (tfScheduleDuration_min.getText().trim().length()==0)
      tfScheduleDuration_min.setText ("0");
    // Limits come from the duration descriptor's millisecond range divided by 60000 to get
    // minutes; the validated result becomes the new fallback.
    prevScheduleDuration_min = Util.checkNumericFieldValue
                               (tfScheduleDuration_min,
                                (int)(FD_SchedDuration.desc.getMinValue()/60000.0),
                                (int)(FD_SchedDuration.desc.getMaxValue()/60000.0),
                                prevScheduleDuration_min);
    // Recombines all three fields, so a value in one field can be normalised by the others: 90 in
    // the seconds field gives 90000 ms, which setDurationToFields shows as 1 min 30 s.
    updateScheduleDuration (getDurationFromFields());
  }

  private void tfScheduleDuration_min_actionPerformed (ActionEvent e) {

    if (tfScheduleDuration_min.getText().trim().length()==0)
      tfScheduleDuration_min.setText ("0");
    // Enter runs the same steps as losing focus.
    prevScheduleDuration_min = Util.checkNumericFieldValue
                               (tfScheduleDuration_min,
                                (int)(FD_SchedDuration.desc.getMinValue()/60000.0),
                                (int)(FD_SchedDuration.desc.getMaxValue()/60000.0),
                                prevScheduleDuration_min);
    updateScheduleDuration (getDurationFromFields());
  }

  private void tfScheduleDuration_s_focusGained (FocusEvent e) {

    // Fallback for the seconds field, as for minutes.
    prevScheduleDuration_s = FC.StringToInteger (tfScheduleDuration_s.getText());
  }

  private void tfScheduleDuration_s_focusLost (FocusEvent e) {

    if (tfScheduleDuration_s.getText().trim().length()==0)
      tfScheduleDuration_s.setText ("0");
    // Bounds are derived from the duration descriptor's range divided by 60; the validated result
    // becomes the new fallback.
    prevScheduleDuration_s = Util.checkNumericFieldValue
                                (tfScheduleDuration_s,
                                 (int)(FD_SchedDuration.desc.getMinValue()/60.0),
                                 (int)(FD_SchedDuration.desc.getMaxValue()/60.0),
                                 prevScheduleDuration_s);
    updateScheduleDuration (getDurationFromFields());
  }

  private void tfScheduleDuration_s_actionPerformed (ActionEvent e) {

    if (tfScheduleDuration_s.getText().trim().length()==0)
      tfScheduleDuration_s.setText ("0");
    prevScheduleDuration_s = Util.checkNumericFieldValue
                                (tfScheduleDuration_s,
                                 (int)(FD_SchedDuration.desc.getMinValue()/60.0),
                                 (int)(FD_SchedDuration.desc.getMaxValue()/60.0),
                                 prevScheduleDuration_s);
    updateScheduleDuration (getDurationFromFields());
  }

  private void tfScheduleDuration_ms_focusGained (FocusEvent e) {

    // Fallback for the milliseconds field.
    prevScheduleDuration_ms = FC.StringToInteger (tfScheduleDuration_ms.getText());
  }

  private void tfScheduleDuration_ms_focusLost (FocusEvent e) {

    if (tfScheduleDuration_ms.getText().trim().length()==0)
      tfScheduleDuration_ms.setText ("0");
    // Bounds here are the descriptor's range taken directly in milliseconds.
    prevScheduleDuration_ms = Util.checkNumericFieldValue
                              (tfScheduleDuration_ms,
                               (int)(FD_SchedDuration.desc.getMinValue()),
                               (int)(FD_SchedDuration.desc.getMaxValue()),
                               prevScheduleDuration_ms);
    // A value off the grid is rounded up to the next multiple of the shortest period; if that
    // period were 4 ms, 10 would become (10 + 3) / 4 * 4 = 12.
    if (prevScheduleDuration_ms % SHORTEST_INTER_PULSE_PERIOD_MS != 0) {
      prevScheduleDuration_ms = (prevScheduleDuration_ms + SHORTEST_INTER_PULSE_PERIOD_MS - 1) /
                                SHORTEST_INTER_PULSE_PERIOD_MS * SHORTEST_INTER_PULSE_PERIOD_MS;
      tfScheduleDuration_ms.setText (prevScheduleDuration_ms + "");
    }
    updateScheduleDuration (getDurationFromFields());
  }

  private void tfScheduleDuration_ms_actionPerformed (ActionEvent e) {

    // Enter runs the focus-lost logic, which ignores its event argument.
    tfScheduleDuration_ms_focusLost (null);
  }

  private void ckbASAP_actionPerformed (ActionEvent e) {

    // Runs first so the duration fields become read-only as soon as ASAP is on.
    setDurationButtonsEnablings();
    // Computed from the programs before either branch, because both branches display it.
    int actualDuration_ms = (int)schedule.getActualDuration_ms (programs);
    if (ckbASAP.isSelected()) {
      // A stored duration of 0 marks ASAP; updateScheduleDuration treats 0 the same way.
      schedule.put ("DUR", 0L);
      setDurationToFields (actualDuration_ms);
    }
    else {
      // Turning ASAP off fixes the duration at the current computed length, so the schedule keeps
      // the length it just had.
      schedule.put ("DUR", actualDuration_ms);
      setDurationToFields (actualDuration_ms);
    }
    check();
    // The display is repainted because it draws the schedule's duration.
    scheduleEntriesMainDisplay.repaint();
  }

  private void ckbIdle_actionPerformed (ActionEvent e) {

    // Swaps the centre between the idle panel and the split pane before the content changes.
    layoutComponents();

    if (ckbIdle.isSelected()) {
      // ASAP and Idle exclude each other.
      ckbASAP.setSelected (false);
      // Content is saved only when the schedule is not already idle, so selecting Idle again
      // cannot overwrite the saved entries with idle content.
      if (!schedule.isIdle()) {
        prevSchedule.put (schedule);
        schedule.put (Schedule.getIdleSchedule());
      }
      scheduleEditorMainTable.setSchedule (schedule);
      scheduleEntriesMainDisplay.setSchedule (schedule);
      // Buttons are disabled here, and setDurationButtonsEnablings keeps them disabled while Idle
      // stays selected.
      Draw.setEnabled (pnlScheduleEditorButtons, false);
      setDurationButtonsEnablings();
      ckbAuto.setVisible (false);
      setAutoControlsVisible (false);
      setDurationButtonsVisible (false);
      pnlScheduleEditorButtons.setVisible (false);
      setDurationToFields (Schedule.IDLE);
      // An idle schedule cannot be renamed.
      schedulesPanel.getCommandPanel().setRenameEnabled (false);
    }
    else {
      // Restores the entries saved when Idle was selected, or an empty schedule if the schedule
      // was idle when loaded.
      schedule.put (prevSchedule);
      scheduleEditorMainTable.setSchedule (schedule);
      scheduleEntriesMainDisplay.setSchedule (schedule);
      // Enables the buttons unconditionally; setDurationButtonsEnablings just below disables them
      // again if editing is off.
      Draw.setEnabled (pnlScheduleEditorButtons, true);
      // A stored duration of 0 switches ASAP on through updateScheduleDuration.
      updateScheduleDuration ((int)schedule.getDuration_ms());
      setDurationButtonsEnablings();
      ckbAuto.setVisible (USE_AUTOGAP_MODE && !ONLY_AUTOGAP_MODE);
      setAutoControlsVisible (USE_AUTOGAP_MODE && ckbAuto.isSelected());
      setDurationButtonsVisible (true);
      pnlScheduleEditorButtons.setVisible (true);
    }
    // Rechecks because the schedule content was replaced.
    check();
  }

  /**
   * Recomputes entry start offsets from the three gaps. A running time holds the end of the
   * previous entry: a non-ASAP entry starts at initialGap_ms if it is first, or at the previous
   * end plus betweenGap_ms otherwise, and every entry then adds its duration.
   */
  private void adjustGaps() {

    // Without Auto mode the offsets entered by hand are left untouched.
    if (!ckbAuto.isSelected()) return;

    ScheduleEntry entry;
    int i, totEntries = schedule.getNumberOfEntries(), prevOffset_ms = 0;

    for (i = 0; i < totEntries; i++) {
      entry = schedule.getEntry (i);
      // ASAP entries keep their own offset, but their duration still advances the running time
      // below.
      if (!entry.isASAP()) {
        if (i > 0) prevOffset_ms += betweenGap_ms;
        else prevOffset_ms = initialGap_ms;
        entry.putOffset (prevOffset_ms);
      }
      // Example with gaps 0, 1000 and 500 and entries lasting 3000 and 2000 ms: the first starts
      // at 0, so the running time is 3000; the second starts at 4000, making it 6000, and the
      // duration below becomes 6500.
      prevOffset_ms += schedule.getEntryDuration_ms (programs, i);
    }
    // The schedule's fixed duration is only set when it is not ASAP and has at least one entry.
    if (!schedule.isASAP() && totEntries > 0) schedule.putDuration_ms (prevOffset_ms + lastGap_ms);
    scheduleEditorMainTable.refresh();
  }

  private void ckbAuto_actionPerformed (ActionEvent e) {

    // Auto mode makes the duration fields read-only, so the enablings are recomputed in both
    // branches.
    if (ckbAuto.isSelected()) {
      setAutoControlsVisible (true);
      setDurationButtonsEnablings();
    }
    else {
      setAutoControlsVisible (false);
      setDurationButtonsEnablings();
    }
    // The chosen mode is persisted each time it changes.
    persistentOptions.setSchedEntriesAutoMode (ckbAuto.isSelected());
    scheduleEditorMainTable.repaint();
  }

  private void checkInitialGapField (JTextField field) {

    // The rounded value is kept both in the field and in the persistent options.
    initialGap_ms = checkGapField (field);
    persistentOptions.setSchedEntriesInitalGap_ms (initialGap_ms);
  }

  private void checkBetweenGapField (JTextField field) {

    betweenGap_ms = checkGapField (field);
    persistentOptions.setSchedEntriesBetweenGap_ms (betweenGap_ms);
  }

  private void checkLastGapField (JTextField field) {

    lastGap_ms = checkGapField (field);
    persistentOptions.setSchedEntriesLastGap_ms (lastGap_ms);
  }

  /**
   * Normalises a gap field: empty text becomes 0, and any other value is rounded up to a multiple
   * of SHORTEST_INTER_PULSE_PERIOD_MS, with the field updated to match.
   */
  private int checkGapField (JTextField field) {

    String str = field.getText().trim();
    if (str.length()==0) {
      field.setText ("0");
      return 0;
    }
    // Conversion is left to FC.StringToInteger; no range check is made here.
    int val = FC.StringToInteger (str);
    // Example: with a 4 ms period, 1001 becomes (1001 + 3) / 4 * 4 = 1004 and is written back to
    // the field.
    if (val % SHORTEST_INTER_PULSE_PERIOD_MS != 0) {
      val = (val + SHORTEST_INTER_PULSE_PERIOD_MS - 1) /
             SHORTEST_INTER_PULSE_PERIOD_MS * SHORTEST_INTER_PULSE_PERIOD_MS;
      field.setText (val + "");
    }
    return val;
  }


  //--------------------------------------------------------------
  // GUI UPDATE.
  //

  public void setDurationButtonsEnablings() {

    // Counts non-empty rows from the table rather than entries in the schedule.
    int numberOfEntries = scheduleEditorMainTable.getNumberOfNotEmptyEntries();
    // ASAP can be toggled only while editing, not in Idle mode, and with at least one non-empty
    // entry.
    ckbASAP.setEnabled (editEnabled && !ckbIdle.isSelected() && numberOfEntries > 0);
    // The duration fields are editable only when additionally neither Auto nor ASAP is selected,
    // because in those modes the duration is computed by adjustGaps or from the programs.
    boolean enable = editEnabled && !ckbAuto.isSelected() && !ckbASAP.isSelected() &&
                     !ckbIdle.isSelected() && numberOfEntries > 0;
    tfScheduleDuration_min.setEditable (enable);
    tfScheduleDuration_s.setEditable (enable);
    tfScheduleDuration_ms.setEditable (enable);
    // The button panel is enabled only while editing is enabled and Idle is off.
    Draw.setEnabled (pnlScheduleEditorButtons, editEnabled && !ckbIdle.isSelected());
  }

  public void setDurationButtonsVisible (boolean visible) {

    // Hidden in Idle mode and shown again when Idle is unchecked or a non-idle schedule is loaded.
    lblSchedDuration.setVisible (visible);
    lblSchedDurationUnits_min.setVisible (visible);
    lblSchedDurationUnits_s.setVisible (visible);
    lblSchedDurationUnits_ms.setVisible (visible);
    tfScheduleDuration_min.setVisible (visible);
    tfScheduleDuration_s.setVisible (visible);
    tfScheduleDuration_ms.setVisible (visible);
    ckbASAP.setVisible (visible);
  }

  private void setAutoControlsVisible (boolean visible) {

    // Hidden when Auto is off or Idle is on, since the gaps are only used by adjustGaps in Auto
    // mode.
    lblGapsTitle.setVisible (visible);
    lblInitialGap.setVisible (visible);
    tfInitialGap.setVisible (visible);
    btnBetweenGap.setVisible (visible);
    tfBetweenGap.setVisible (visible);
    btnLastGap.setVisible (visible);
    tfLastGap.setVisible (visible);
    btnAdjustGaps.setVisible (visible);
  }

  /**
   * Commits a duration to the fields and to the schedule.
   */
  private void updateScheduleDuration (int duration_ms) {

    // Under ASAP the stored duration stays 0, so typed values are not stored.
    if (ckbASAP.isSelected()) return;

    // A zero duration switches to ASAP; its handler stores 0 and shows the computed duration.
    if (duration_ms == 0) {
      ckbASAP.setSelected (true);
      ckbASAP_actionPerformed (null);
      return;
    }

    // Rewriting the fields normalises them, for example 90 s becomes 1 min 30 s.
    setDurationToFields (duration_ms);
    // The duration is stored under the "DUR" key, the same key the ASAP handler uses.
    schedule.put ("DUR", duration_ms);
    scheduleEntriesMainDisplay.repaint();
    check();
  }


  //--------------------------------------------------------------
  // METHODS CALLED BY ACTION BUTTONS.
  //

  private void setBetweenGap() {

    // The gap buttons only forward to the table, which acts on its current selection.
    scheduleEditorMainTable.setBetweenGap();
  }

  private void setLastGap() {

    scheduleEditorMainTable.setLastGap();
  }

  private void addEmptyRowBefore() {

    scheduleEditorMainTable.addEmptyRowBefore();
  }

  private void addEmptyRowAfter() {

    scheduleEditorMainTable.addEmptyRowAfter();
  }

  private void delete() {

    scheduleEditorMainTable.delete();
  }

  private void shift() {

    // Nothing to shift in an empty schedule, so no dialog is shown.
    int entries = schedule.getNumberOfEntries();
    if (entries == 0) return;

    // The dialog names 1-based rows from the selected row to the last one.
    String message = "Shift times of scheduled programs #" +
                     (scheduleEditorMainTable.getSelectedRow() + 1) + " to " +
                     entries + "\n" +
                     "Time shift (positive or negative) in ms:";
    String userInput = (String)JOptionPane.showInputDialog
                                   (this, message, "Shift program times", JOptionPane.QUESTION_MESSAGE,
                                    null, null, null);
    // Cancel returns null and an empty answer is ignored as well.
    if (userInput == null || userInput.length() == 0) return;
    int shift_ms = FC.StringToInteger (userInput, 5, 0);
    // The shift, positive or negative, is applied by the table.
    scheduleEditorMainTable.shiftEntries (shift_ms);
  }

  private void changeProgramNumber() {

    int entries = schedule.getNumberOfEntries();
    if (entries == 0) return;

    // Rows are shown 1-based, starting from the selected row.
    String message = "Scan rows " + (scheduleEditorMainTable.getSelectedRow() + 1) +
                     " to " + entries + " " +
                     "and replace programs #N with programs #M\n" +
                     "Enter program number N (from) and M (to), comma separated:";
    String userInput = (String)JOptionPane.showInputDialog
                                   (this, message, "Change program number", JOptionPane.QUESTION_MESSAGE,
                                    null, null, null);

    if (userInput == null || userInput.length() == 0) return;
    // Expects "N,M"; an answer with fewer than two comma-separated parts is ignored.
    String numbers[] = userInput.split (",");
    if (numbers.length < 2) return;
    int programFrom  = FC.StringToInteger (numbers[0], 5, 0);
    int programTo    = FC.StringToInteger (numbers[1], 5, 0);
    // A zero on either side, from either input, cancels the change.
    if (programFrom == 0 || programTo == 0) return;
    scheduleEditorMainTable.changeProgramNumber (programFrom, programTo);
  }

  private void cloneTable() {

    // An empty schedule has nothing to clone.
    int entries = schedule.getNumberOfEntries();
    if (entries == 0) return;

    // The prompt shows the entry count and the duration computed with the programs, formatted as a
    // time interval.
    String message = "Schedule table has " + entries + " entries and duration of " +
                     FC.timeIntervalToString ((long)schedule.getDuration (programs, U_us.get())) + " \n" +
                     "Enter number of times this shall be cloned";
    String number = (String)JOptionPane.showInputDialog
                                   (this, message, "Cloning parameter", JOptionPane.QUESTION_MESSAGE,
                                    null, null, null);
    if (number == null || number.length() == 0) return;
    int numCopies  = FC.StringToInteger (number, 4, 0);
    // Zero or negative copy counts are ignored.
    if (numCopies <= 0) return;
    scheduleEditorMainTable.cloneEntries (numCopies);
  }

  /**
   * Validates the clone and updates both alert buttons. Order: unset values, then the schedule's
   * own check, then the check against programs. An error hides the warning button, and warnings
   * are computed only when there is no error.
   */
  public void check()
  {
    String errMsg;
    if (!schedule.isValueSet()) errMsg = "Value is not set for " + schedule.getMnemonicOfUnset();
    else {
      errMsg = schedule.check();
      if (errMsg == null) errMsg = schedule.check (programs);
    }
    setErrorMsg (errMsg);

    if (errMsg != null) {
      setWarningMsg (null);
      setErrorMsg (errMsg);
    }
    else {
      setErrorMsg (null);
      // Warnings are looked for only once the schedule is free of errors.
      warnMsg = schedule.checkWarning (programs);
      setWarningMsg (warnMsg);
    }
  }

  private void setErrorMsg (String errMsg)
  {
    this.errMsg = errMsg;
    // The error button is visible exactly when there is a message to show.
    btnShowDesignError.setVisible (errMsg != null);
  }

  private void setWarningMsg (String warnMsg)
  {
    this.warnMsg = warnMsg;
    btnShowWarning.setVisible (warnMsg != null);
  }


  //--------------------------------------------------------------
  // OVERRIDDEN KEY CALLBACK METHODS, including hot key processing.
  //

  public void keyTyped (KeyEvent e) {}

  public void keyPressed (KeyEvent e) {

    // Hot keys get the first chance; a consumed key stops here, so the table never sees it.
    hotKeyButtons.keyPressed (e);
    if (e.isConsumed()) return;

    // Keys not used as hot keys go to the table.
    scheduleEditorMainTable.keyPressed (e);
  }

  public void keyReleased (KeyEvent e) {

    // Releases go only to the hot-key buttons, not to the table.
    hotKeyButtons.keyReleased (e);
  }


  //--------------------------------------------------------------
  // EXTERNAL ERROR ALERTS.
  //

  private void showDesignError() {

    // Does nothing when there is no current error, for example if check cleared it meanwhile.
    if (errMsg != null) showWinMsg ("Error", null, errMsg, -1);
  }

  private void showWarning() {

    if (warnMsg != null) showWinMsg ("Warning", null, warnMsg, -1);
  }

  private void showWinMsg (String title, Window window, String msg, int durationInSec) {

    // A null window means the main frame is used as the owner.
    if (window == null) window = cp.mainFrame;
    // MessageWindow has separate constructors for a Frame owner and a Dialog owner, so the owner's
    // type decides which one is called.
    if (window instanceof Frame) new MessageWindow ((Frame)window, title, true, msg, durationInSec).setVisible (true);
    else new MessageWindow ((Dialog)window, title, true, msg, durationInSec).setVisible (true);
  }
}
