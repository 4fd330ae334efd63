/*
 * Builds the Swing panel that edits the SST build options of a ProgSched: snapping start times to
 * a time grid, a separate switch for campaigns, the grid's offset from the hour, and an optional
 * default altitude. Values flow from the ProgSched's options object into the widgets through
 * setFields and setEditorFields, and back through accept, which writes into that same options
 * object. A cloned snapshot taken at load time, the boolean changed, and four per-field edit flags
 * decide whether Save, Cancel and Revert are enabled. Two listener lists are notified: SSTBuild
 * listeners when accepted options need a rebuild, and SSTBuildChanged listeners when the panel
 * flips between matching and differing from the snapshot.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.FC;
import General.PosIntegerField;

import Graph.Draw;

import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing SST Build Options.
 */
public class SSTBuildOptionsPanel extends EventEnabledPanel
{
  /**
   * Read once when the class loads; it decides whether the altitude spinner is ever shown, filled
   * or read.
   */
  private static final boolean DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE = IxreDor.Const.getDefaultAltitudeForDayNightModelIsPossible();

  private static final Font FONT_TITLE_PANEL_SNAP_OFFSET = new Font("Courier", Font.PLAIN, 12);
  private static final Color NORMAL_COLOR_TITLE_PANEL_SNAP_OFFSET = Color.DARK_GRAY;
  private static final Color DISABLED_COLOR_TITLE_PANEL_SNAP_OFFSET = Color.LIGHT_GRAY;
  /**
   * Grid step in milliseconds, from a microsecond constant; integer division drops any fraction of
   * a millisecond.
   */
  private static final int SHORTEST_INTER_PULSE_PERIOD_MS = IxreDor.Const.getShortestInterpulsePeriod_us() / 1000;

  /**
   * Live options being edited; accept writes into this object with set rather than replacing the
   * reference.
   */
  private SSTBuildOptions options;
  /**
   * Clone taken by setFields at load; accept compares against it to compute changed, and revert
   * rebuilds the ProgSched from it.
   */
  private SSTBuildOptions prevOptions;
  /**
   * True while options differ from prevOptions; only setChangedValue writes it, so the Revert
   * button and the changed event stay in step.
   */
  private boolean changed;

  private IxreDor_ControlPar cp;

  private ProgSched progsched;
  private ProgschedPanels progschedPanels;

  private ProgSchedStorageListener progschedStorageListener;

// GUI variables
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private Border border = BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "SSTs Build Options", TitledBorder.LEFT, TitledBorder.TOP,
                 new Font("Courier", Font.BOLD, 18));
  private JPanel pnlMain = new JPanel();
  private JPanel pnlFields = new JPanel();
  private JCheckBox ckbSnapToTimeGrid = new JCheckBox();
  private JCheckBox ckbSnapCampaignsToTimeGrid = new JCheckBox();
  private JPanel pnlSnapOffset = new JPanel();
  private PosIntegerField tfSnapOffsetMin = new PosIntegerField();
  private JLabel lblSnapOffsetMin = new JLabel();
  private PosIntegerField tfSnapOffsetSec = new PosIntegerField();
  private JLabel lblSnapOffsetSec = new JLabel();
  private PosIntegerField tfSnapOffsetMillisec = new PosIntegerField();
  private JLabel lblSnapOffsetMillisec = new JLabel();
  private JLabel lblDefaultAltitude = new JLabel();
  private JSpinner spinDefaultAltitude = new JSpinner();
  private JPanel pnlDefaultAltitude = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private JButton btnSave = new JButton("Save");
  private JButton btnCancel = new JButton("Cancel");
  private JButton btnRevert = new JButton("Revert");
  private JPanel pnlControl = new JPanel();
// End GUI variables

  transient private boolean snapToTimeGridChanged;
  /**
   * This flag and the three below record, per control, whether the widget differs from options;
   * any one being true enables Save and Cancel.
   */
  transient private boolean snapCampaignsToTimeGridChanged;
  /**
   * Set from isOffsetChanged, which compares the combined min/sec/ms fields with the stored
   * offset.
   */
  transient private boolean offsetChanged;
  transient private boolean defaultAltitudeChanged;

  /**
   * Text of each offset field when it gained focus or last passed a check; restored when an entry
   * is over the allowed range.
   */
  transient private String prevSnapOffsetMin;
  transient private String prevSnapOffsetSec;
  transient private String prevSnapOffsetMillisec;

  /**
   * Last spinner value seen, so spinDefaultAltitude_stateChanged reacts only when the value really
   * moves.
   */
  transient private int prevDefaultAltitude;

// Events
  private final transient Object sstBuildEventSync = new Object();
  /**
   * Guarded by sstBuildEventSync both for changes and while firing, so listeners run with that
   * lock held.
   */
  private final transient List<SSTBuildListener> sstBuildListeners =
  new ArrayList<SSTBuildListener>();

  private final transient Object sstBuildChangedEventSync = new Object();
  /**
   * Guarded by sstBuildChangedEventSync in the same way as the SSTBuild list.
   */
  private final transient List<SSTBuildChangedListener> sstBuildChangedListeners =
  new ArrayList<SSTBuildChangedListener>();
// End Events


/**
 * Creates SSTBuildOptionsPanel
 * @param cp            reference to IxreDor_ControlPar
 * @param progschedPanels panels container for all ProgSched
 */
  public SSTBuildOptionsPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels)
  {
    this.cp = cp;
    // progsched must be assigned before guiInit, which reads its readonly state for the buttons
    // and setEnablings.
    progsched = progschedPanels.getProgsched();
    this.progschedPanels = progschedPanels;
    // Widgets are built first because setFields fills them and calls setEnablings on them.
    guiInit();
    setFields(progsched.getSSTBuildOptions());
    if (progsched.isReadonly())
      Draw.setEnabled(this, false);
    // Storage events are routed to reset(ProgSchedStorageEvent), which either loads a retrieved
    // ProgSched or re-snapshots the current options.
    progschedStorageListener = new ProgSchedStorageListener()
    {
      public void actionPerformed(ProgSchedStorageEvent e)
      {
        reset(e);
      }
    };
    // Registration happens only for editable ProgScheds; setProgsched adds or removes it later
    // when readonly status flips.
    if (!progsched.isReadonly())
      cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
  }

/**
 * Loads global container progsched with input data.
 * @param progsched reference to ProgSched
 */
  public void setProgsched(ProgSched progsched)
  {
    // Old readonly state is kept so the enabling, button visibility and listener registration
    // below run only on a transition, not on every reload.
    boolean prevReadonly = this.progsched.isReadonly();
    this.progsched = progsched;
    // Reloads the widgets and takes a fresh snapshot, which clears changed and may fire a changed
    // event.
    setFields(progsched.getSSTBuildOptions());
    if (progsched.isReadonly() != prevReadonly)
    {
      Draw.setEnabled(this, !progsched.isReadonly());
      btnSave.setVisible(!progsched.isReadonly());
      btnCancel.setVisible(!progsched.isReadonly());
      btnRevert.setVisible(!progsched.isReadonly());
      // Clears the per-field flags, so Save and Cancel start disabled after the switch.
      initFieldChangeControls();
      // setFields may not have fired setChangedValue's toggle, so Revert is synced to changed
      // explicitly here.
      btnRevert.setEnabled(changed);
      setEnablings();
      if (!progsched.isReadonly())
        cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
      else
        cp.getClnCP().clnProgSchedManager.removeProgSchedStorageListener(progschedStorageListener);
    }
  }


/**
 * Initialising of GUI objects
 */
  private void guiInit()
  {
    // Hidden in browser-only mode; setEnablings later recomputes this visibility with more
    // conditions.
    ckbSnapToTimeGrid.setVisible(!cp.isBrowserOnlyMode());
    ckbSnapToTimeGrid.setText("Snap times to grid");
    ckbSnapToTimeGrid.setSelected(false);
    ckbSnapToTimeGrid.setToolTipText("<HTML>If checked then, during building <B>SST</B>s from <B>Rules</B>, <B>Start Times</B><BR>" +
                                     "will be snapped to human-memorable time grid, consistent with schedule's lengths.<BR>" +
                                     "If not checked then it will be snapped to the <B>Shortest Interpulse Period</B> grid</HTML>");
    ckbSnapToTimeGrid.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ckbSnapToTimeGrid_actionPerformed(e);
      }
    });
    // Focus on each control is reported to common_focusGained and common_focusLost, which keep the
    // isFocused state.
    ckbSnapToTimeGrid.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });

    ckbSnapCampaignsToTimeGrid.setVisible(!cp.isBrowserOnlyMode());
    ckbSnapCampaignsToTimeGrid.setText("Snap Campaigns times to grid");
    ckbSnapCampaignsToTimeGrid.setSelected(false);
    ckbSnapCampaignsToTimeGrid.setToolTipText("<HTML>If checked then, during building <B>SST</B>s from <B>Campaign</B>, <B>Start Times</B><BR>" +
                                     "will be snapped to human-memorable time grid, consistent with schedule's lengths.<BR>" +
                                     "If not checked then it will be snapped to the <B>Shortest Interpulse Period</B> grid.<BR><BR>" +
                                     "Note, if <B>Snap Times Grid</B> is not checked, then this checkbox is not used,<BR>" +
                                     "and campaign's <B>Start Times</B> will be snapped to the <B>Shortest Interpulse Period</B> grid.</HTML>");
    ckbSnapCampaignsToTimeGrid.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ckbSnapCampaignsToTimeGrid_actionPerformed(e);
      }
    });
    ckbSnapCampaignsToTimeGrid.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });

    // Each offset field records its text on focus gain and, on focus loss or Enter, runs the same
    // range check and flag update.
    tfSnapOffsetMin.setColumns(2);
    tfSnapOffsetMin.setHorizontalAlignment(SwingConstants.RIGHT);
    tfSnapOffsetMin.setToolTipText("<HTML>Minute's part of Offset for Snapped Time Grid, &ge; <b>0</b> and &le;<b>59</b></HTML>");
    tfSnapOffsetMin.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        tfSnapOffsetMin_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        tfSnapOffsetMin_focusLost(e);
      }
    });
    tfSnapOffsetMin.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        tfSnapOffsetMin_actionPerformed(ev);
      }
    });

    lblSnapOffsetMin.setText("min");

    tfSnapOffsetSec.setColumns(2);
    tfSnapOffsetSec.setHorizontalAlignment(SwingConstants.RIGHT);
    tfSnapOffsetSec.setToolTipText("<HTML>Second's part of Offset for Snapped Time Grid, &ge; <b>0</b> and &le;<b>59</b></HTML>");
    tfSnapOffsetSec.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        tfSnapOffsetSec_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        tfSnapOffsetSec_focusLost(e);
      }
    });
    tfSnapOffsetSec.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        tfSnapOffsetSec_actionPerformed(ev);
      }
    });

    lblSnapOffsetSec.setText("sec");

    tfSnapOffsetMillisec.setColumns(3);
    tfSnapOffsetMillisec.setHorizontalAlignment(SwingConstants.RIGHT);
    // The tooltip embeds SHORTEST_INTER_PULSE_PERIOD_MS at build time; checkMilliseconds applies
    // the rounding it describes.
    tfSnapOffsetMillisec.setToolTipText("<HTML>Millisecond's part of Offset for Snapped Time Grid, &ge; <b>0</b> and &le;<b>999</b><BR>" +
                                        "This value has to be multiple to <B>Shortest Interpulse Period</B>,<BR>" +
                                        "which is equaled to <b>" + SHORTEST_INTER_PULSE_PERIOD_MS + "</b>ms<BR>" +
                                        "So, if user enters not multiple value, it will be automatically<BR>" +
                                        "corrected to the closest multiple that less than this value</HTML>");
    tfSnapOffsetMillisec.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        tfSnapOffsetMillisec_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        tfSnapOffsetMillisec_focusLost(e);
      }
    });
    tfSnapOffsetMillisec.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        tfSnapOffsetMillisec_actionPerformed(ev);
      }
    });

    lblSnapOffsetMillisec.setText("millisec");

    // The offset group follows the snap checkbox's visibility; setEnablings reapplies this
    // pairing.
    pnlSnapOffset.setVisible(!cp.isBrowserOnlyMode());
    pnlSnapOffset.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlSnapOffset.setBorder(new TitledBorder(
                            new LineBorder(Color.LIGHT_GRAY), "Offset for Snapped Time Grid",
                            TitledBorder.LEFT, TitledBorder.TOP,
                            FONT_TITLE_PANEL_SNAP_OFFSET, NORMAL_COLOR_TITLE_PANEL_SNAP_OFFSET));
    pnlSnapOffset.setToolTipText("<HTML>Offset from hour for snapped time grid. By default it is <B>0</B>, which roughly<BR>" +
                                 "means that, for example, schedule with length <B>15</B> minutes will start at<BR>" +
                                 "<B>0</B>, <B>15</B>, <B>30</B>, <B>45</B> minutes (i.e., for example, <B>15:00:00</B>, <B>15:15:00</B>, <B>15:30:00</B>,<BR>" +
                                 "<B>15:45:00</B>, <B>16:00:00</B>, and so on).<BR>" +
                                 "If we set this parameter to <B>1</B> minute, then previous schedule will start at<BR>" +
                                 "<B>1</B>, <B>16</B>, <B>31</B>, <B>46</B> minutes (i.e., for example, <B>15:01:00</B>, <B>15:16:00</B>, <B>15:31:00</B>,<BR>" +
                                 "<B>15:46:00</B>, <B>16:01:00</B>, and so on).</HTML>");
    pnlSnapOffset.add(tfSnapOffsetMin);
    pnlSnapOffset.add(lblSnapOffsetMin);
    pnlSnapOffset.add(tfSnapOffsetSec);
    pnlSnapOffset.add(lblSnapOffsetSec);
    pnlSnapOffset.add(tfSnapOffsetMillisec);
    pnlSnapOffset.add(lblSnapOffsetMillisec);

    String tmpStr = "Default altitude is used when no altitude is specified in Day-Night Model Rule";
    lblDefaultAltitude.setText("Default altitude, in km: ");
    lblDefaultAltitude.setToolTipText(tmpStr);
    spinDefaultAltitude.setToolTipText(tmpStr);
    // Starts at 300 km, limited to 0 through 9999 in steps of 1; setEditorFields overwrites the
    // start value when altitude support is on.
    spinDefaultAltitude.setModel(new SpinnerNumberModel(300, 0, 9999, 1));
    ((JSpinner.DefaultEditor)spinDefaultAltitude.getEditor()).getTextField().setColumns(4);
    ((JSpinner.DefaultEditor)spinDefaultAltitude.getEditor()).getTextField().addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        spinDefaultAltitude_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        spinDefaultAltitude_focusLost(e);
      }
    });
    // Fires for arrow clicks and committed edits; the focus listener on the editor's text field
    // adds a check when the field loses focus.
    spinDefaultAltitude.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        spinDefaultAltitude_stateChanged(e);
      }
    });

    pnlDefaultAltitude.add(lblDefaultAltitude);
    pnlDefaultAltitude.add(spinDefaultAltitude);

    // Shown only when the altitude constant allows it and the planning tools mode is on; the value
    // is still loaded and saved whenever the constant is true.
    pnlDefaultAltitude.setVisible(DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE &&
                                  cp.isPlanningToolsMode());

    btnSave.setEnabled(false);
    btnSave.setVisible(!progsched.isReadonly());
    // The word Edited is added only when instrument online mode and unattended mode support are
    // both on; the Revert tooltip uses the same test.
    btnSave.setToolTipText("<HTML>Save changed fields in <b>" +
                           (cp.isInstrumentOnlineMode() && IxreDor.Const.getUnattendedModePossible() ? "Edited " : "") +
                           "ProgSched</b></HTML>");
    btnSave.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    btnSave.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Save commits the widget values into options; see accept for the rebuild event.
        accept();
      }
    });

    btnCancel.setEnabled(false);
    btnCancel.setVisible(!progsched.isReadonly());
    btnCancel.setToolTipText("Cancel field's changes in current edit session");
    btnCancel.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel restores the widgets from options, the last accepted values, not from the load
        // snapshot.
        cancel();
      }
    });

    btnRevert.setEnabled(false);
    btnRevert.setVisible(!progsched.isReadonly());
    btnRevert.setToolTipText("<HTML>Revert content to originally loaded <b>" +
                             (cp.isInstrumentOnlineMode() && IxreDor.Const.getUnattendedModePossible() ? "Edited " : "") +
                             "ProgSched</b></HTML>");
    btnRevert.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }
      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    btnRevert.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Revert discards accepted edits by handing a rebuilt ProgSched to the container.
        revert();
      }
    });

    pnlControl.add(btnSave);
    pnlControl.add(btnCancel);
    pnlControl.add(btnRevert);

    pnlFields.setBorder(border);
    pnlFields.setLayout(gridBagLayout);
    pnlFields.add(ckbSnapToTimeGrid,
                   new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 20, 0, 0), 0, 0));
    pnlFields.add(ckbSnapCampaignsToTimeGrid,
                   new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 20, 0, 0), 0, 0));
    pnlFields.add(pnlSnapOffset,
                   new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 20, 0, 0), 0, 0));
    pnlFields.add(pnlDefaultAltitude,
                   new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(4, 20, 0, 0), 0, 0));
    pnlMain.setLayout(new BorderLayout());
    pnlMain.add(pnlFields, BorderLayout.CENTER);
    pnlMain.add(pnlControl, BorderLayout.SOUTH);
    setLayout(new FlowLayout(FlowLayout.LEFT, 50, 50));
    add(pnlMain);

    // A change of unattended mode recomputes visibility and enabling of the snap controls.
    cp.getProc().addUnattendedModeListener(new UnattendedModeListener()
    {
      public void stateChanged(UnattendedModeEvent e)
      {
        unattendedModeStateChanged(e);
      }
    });

    setEnablings();

    // Leaving the panel commits pending edits automatically, but only for an editable ProgSched.
    addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        if (!progsched.isReadonly())
          accept();
      }
    });
  }

/**
 * Reverts content to originally loaded progsched.
 */
  private void revert()
  {
    // The copy reuses the current programs, schedules, meta-schedules, SSTs, rules and campaigns,
    // and only the SST build options go back to the snapshot.
    ProgSched newProgsched = new ProgSched(false, progsched.getPrograms(),
                                               progsched.getSchedules(),
                                               progsched.getMetaSchedules(),
                                               progsched.getSSTs(),
                                               progsched.getSchedulingRules(),
                                               progsched.getCampaigns(),
                                               prevOptions);
    // The container is expected to push the new ProgSched back into this panel, which reloads the
    // fields and snapshot.
    progschedPanels.setProgsched(newProgsched);
  }

/**
 * Sets fields in edit container and in GUI components from given instance of SSTBuildOptions.
 * @param options SST Build Options
 */
  private void setFields(SSTBuildOptions options)
  {
    // The given object is kept by reference, so later accepts modify it in place.
    this.options = options;
    // Snapshot used to decide changed and to revert; being a clone, later edits to options do not
    // reach it.
    prevOptions = (SSTBuildOptions) options.clone();
    // Loading always counts as unchanged; the changed event fires only if the panel was marked
    // changed before.
    setChangedValue(false);
    setEditorFields(options);
  }

/**
 * Sets fields in GUI components from given instance of SSTBuildOptions.
 * @param options SST Build Options
 */
  private void setEditorFields(SSTBuildOptions options)
  {
    ckbSnapToTimeGrid.setSelected(options.getSnapToTimeGridEnabled());
    ckbSnapCampaignsToTimeGrid.setSelected(options.getSnapCampaignsToTimeGridEnabled());

    // The offset is split into three fields, for example 125100 ms gives 100 in millisec, 125 s
    // overall, so 5 in sec and 2 in min; minutes are not capped at 59 here.
    int snapOffsetFromHour_ms = options.getSnapOffsetFromHour_ms();
    tfSnapOffsetMillisec.setText("" + (snapOffsetFromHour_ms % 1000));
    int snapOffsetFromHour_sec = snapOffsetFromHour_ms / 1000;
    tfSnapOffsetSec.setText("" + (snapOffsetFromHour_sec % 60));
    tfSnapOffsetMin.setText("" + (snapOffsetFromHour_sec / 60));

    if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
      spinDefaultAltitude.setValue(Math.max(0, (int)options.getDefaultAltitude_km()));

    // Dependent controls follow the snap checkbox that was just loaded.
    setEnablings();
  }

/**
 * Sets edited fields to given instance of SSTBuildOptions.
 */
  public void accept()
  {
// A fresh options object is filled from the widgets, so any field not set here takes
// SSTBuildOptions' default.
SSTBuildOptions newOptions = new SSTBuildOptions();
    newOptions.setSnapsToTimeGridEnabled(ckbSnapToTimeGrid.isSelected());
    newOptions.setSnapsCampaignsToTimeGridEnabled(ckbSnapCampaignsToTimeGrid.isSelected());

    // Minutes and seconds are folded into milliseconds, for example 2 min, 5 s and 100 ms give
    // 1000*(60*2+5)+100 = 125100.
    newOptions.setSnapOffsetFromHour_ms(1000 *
    (60 * FC.StringToInteger(tfSnapOffsetMin.getText()) + FC.StringToInteger(tfSnapOffsetSec.getText()))
                                           + FC.StringToInteger(tfSnapOffsetMillisec.getText()));

    if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
      newOptions.setDefaultAltitude_km(((Integer)spinDefaultAltitude.getValue()).intValue());

    // Only a change that needs a rebuild fires SSTBuildEvent; in both branches the values are
    // copied into options.
    if (options.needToRebuild(newOptions))
    {
      // The clone is taken before set so listeners receive the values that were in force before
      // this accept.
      SSTBuildOptions oldOptions = (SSTBuildOptions) options.clone();
      options.set(newOptions);
      fireSSTBuildEvent(new SSTBuildEvent(this, newOptions, oldOptions));
    }
    else
      options.set(newOptions);

    // Changed is measured against the load snapshot, so editing a value and then editing it back
    // clears it again.
    setChangedValue(!options.equals(prevOptions));
    // After a commit the widgets match options, so all per-field flags reset and Save and Cancel
    // turn off.
    initFieldChangeControls();
  }


/**
 * Initialises visual fields' changes flags.
 */
  private void initFieldChangeControls()
  {
    // Flags reset without looking at the widgets; callers use this only when the widgets have just
    // been synced with options.
    snapToTimeGridChanged = false;
    snapCampaignsToTimeGridChanged = false;
    offsetChanged = false;
    defaultAltitudeChanged = false;

    btnSave.setEnabled(false);
    btnCancel.setEnabled(false);
  }

/**
 * Cancels last changes in edit session.
 */
  private void cancel()
  {
    // Widgets return to the last accepted options; changed and the snapshot stay as they are.
    setEditorFields(options);
    initFieldChangeControls();
  }

/**
 * Sets logical variable meaning changed fields in edit mode and fires SSTBuildChanged event.
 */
  private void setChangedValue(boolean newValue)
  {
    // XOR marks a real flip, for example false to true or true to false fires the event, while
    // false to false does nothing.
    boolean modified = changed ^ newValue;
    changed = newValue;
    if (modified)
    {
      fireSSTBuildChangedEvent(new SSTBuildChangedEvent(this));
      // Revert is available exactly while the accepted options differ from the snapshot.
      btnRevert.setEnabled(changed);
    }
  }

/**
 * Sets all edited fields to its initial loaded values in options.
 */
  public void reset()
  {
    // Makes the current options the new snapshot, clearing changed and redrawing the widgets from
    // them.
    setFields(options);
  }

/**
 * Checks if at least one field was changed in edit session.
 */
  public boolean isChanged()
  {
    return changed;
  }

/**
 * Gets current content of options as a reference to SSTBuildOptions.
 */
  public SSTBuildOptions getOptions()
  {
    // Returns the live object that accept modifies, not a copy.
    return options;
  }


// Events methods

/**
 * Adds specified SST Build Listener <code>listener</code> to receive
 * SST Build events from this SST Build options panel in case if
 * new options for SSTs build were applied.
 * Messages will be forwarded whenever there are changes.
 * @param listener the SST Build listener
 */
  public void addSSTBuildListener(SSTBuildListener listener)
  {
    // Adding the same listener twice puts it in the list twice, so it is notified twice.
    synchronized (sstBuildEventSync)
    {
      sstBuildListeners.add(listener);
    }
  }

/**
 * Removes specified SST Build Listener <code>listener</code> so that
 * it no longer receives SST Build events from this SST Build options panel
 * in case if new options for SSTs build were applied.
 * @param listener the SST Build listener
 */
  public void removeSSTBuildListener(SSTBuildListener listener)
  {
    synchronized (sstBuildEventSync)
    {
      sstBuildListeners.remove(listener);
    }
  }

/**
 * Fires SST Build event. Notifies all interested listeners that
 * new options for SSTs build were applied.
 * @param e the SSTBuildEvent to send
 */
  private void fireSSTBuildEvent(SSTBuildEvent e)
  {
    // Listeners are called in order of registration while the lock is held.
    synchronized (sstBuildEventSync)
    {
      for (SSTBuildListener listener : sstBuildListeners)
      {
        listener.stateChanged(e);
      }
    }
  }

/**
 * Adds specified SST Build Changed Listener <code>listener</code> to receive
 * SST Build Changed events from this SST Build options panel in case if
 * some field changed in options for SSTs build.
 * Messages will be forwarded whenever there are changes.
 * @param listener the SST Build Changed listener
 */
  public void addSSTBuildChangedListener(SSTBuildChangedListener listener)
  {
    synchronized (sstBuildChangedEventSync)
    {
      sstBuildChangedListeners.add(listener);
    }
  }

/**
 * Removes specified SST Build Changed Listener <code>listener</code> so that
 * it no longer receives SST Build Changed events from this SST Build options panel
 * in case if some field changed in options for SSTs build.
 * @param listener the SST Build Changed listener
 */
  public void removeSSTBuildChangedListener(SSTBuildChangedListener listener)
  {
    synchronized (sstBuildChangedEventSync)
    {
      sstBuildChangedListeners.remove(listener);
    }
  }

/**
 * Fires SST Build Changed event. Notifies all interested listeners that
 * some field changed in options for SSTs build.
 * @param e the SSTBuildChangedEvent to send
 */
  private void fireSSTBuildChangedEvent(SSTBuildChangedEvent e)
  {
    // Called from setChangedValue only when changed flips.
    synchronized (sstBuildChangedEventSync)
    {
      for (SSTBuildChangedListener listener : sstBuildChangedListeners)
      {
        listener.stateChanged(e);
      }
    }
  }

// End Events methods


/**
 * Control for field acquiring focus.
 */
  private void common_focusGained(FocusEvent e)
  {
    // Runs runFocusMonitor before marking the panel as focused.
    runFocusMonitor();
    isFocused = true;
  }

/**
 * Control for field loosing focus.
 */
  private void common_focusLost(FocusEvent e)
  {
    // Clears the focus mark on every focus loss of a tracked control.
    isFocused = false;
  }



// Handlers of events
private void unattendedModeStateChanged(UnattendedModeEvent e)
{
  // Visibility depends on mode settings, so it is recomputed whenever unattended mode changes.
  setEnablings();
}


/**
 * Sets visibility and enabling of snap-to-grid controls.
 */
private void setEnablings()
{
  // Editing is allowed only for non-readonly ProgScheds; the dependent controls also require the
  // snap checkbox to be ticked.
  boolean enabled = !progsched.isReadonly();
  // The branches differ only in the snap checkbox's visibility: the first shows it whenever
  // browser-only mode is off, the second also needs snap support and user control.
  if (IxreDor.Const.getAutoSSTAdditionIsPossible() && cp.isSnapToTimeGridUserControllable())
  {
    ckbSnapToTimeGrid.setVisible(!cp.isBrowserOnlyMode());
    ckbSnapCampaignsToTimeGrid.setEnabled(enabled && ckbSnapToTimeGrid.isSelected());
    // The campaign checkbox and offset panel always share the snap checkbox's visibility.
    ckbSnapCampaignsToTimeGrid.setVisible(ckbSnapToTimeGrid.isVisible());
    setPnlSnapOffsetEnabled(enabled && ckbSnapToTimeGrid.isSelected());
    pnlSnapOffset.setVisible(ckbSnapToTimeGrid.isVisible());
  }
  else
  {
    ckbSnapToTimeGrid.setVisible(!cp.isBrowserOnlyMode() &&
                                 IxreDor.Const.getSnapToTimeGridIsPossible() && cp.isSnapToTimeGridUserControllable());
    ckbSnapCampaignsToTimeGrid.setEnabled(enabled && ckbSnapToTimeGrid.isSelected());
    ckbSnapCampaignsToTimeGrid.setVisible(ckbSnapToTimeGrid.isVisible());
    setPnlSnapOffsetEnabled(enabled && ckbSnapToTimeGrid.isSelected());
    pnlSnapOffset.setVisible(ckbSnapToTimeGrid.isVisible());
  }
}

/**
 * Checks if snap offset was changed in edit session.
 */
private boolean isOffsetChanged()
{
  int min = FC.StringToInteger(tfSnapOffsetMin.getText());
  int sec = FC.StringToInteger(tfSnapOffsetSec.getText());
  int msec = FC.StringToInteger(tfSnapOffsetMillisec.getText());
  // The same arithmetic as accept, so a field changed and then restored to the stored total counts
  // as unchanged.
  if (options.getSnapOffsetFromHour_ms() != 1000 * (sec + 60 * min) + msec)
      return true;

  return false;
}

/**
 * Controls enabling of push buttons.
 */
private void setBtnSaveEnabling()
{
  // Save and Cancel are enabled together whenever at least one field differs from options.
  boolean enabled = snapToTimeGridChanged || snapCampaignsToTimeGridChanged ||
                    offsetChanged || defaultAltitudeChanged;
  btnSave.setEnabled(enabled);
  btnCancel.setEnabled(enabled);
}


/**
 * Controls the ckbSnapToTimeGrid checkbox
 */
private void ckbSnapToTimeGrid_actionPerformed(ActionEvent e)
{
  // Dependent controls follow the checkbox at once, without the readonly test that setEnablings
  // applies.
  ckbSnapCampaignsToTimeGrid.setEnabled(ckbSnapToTimeGrid.isSelected());
  setPnlSnapOffsetEnabled(ckbSnapToTimeGrid.isSelected());

  // XOR against the stored value, so ticking and unticking again leaves the flag false.
  snapToTimeGridChanged = options.getSnapToTimeGridEnabled() ^ ckbSnapToTimeGrid.isSelected();
  setBtnSaveEnabling();
}

/**
 * Controls the ckbSnapCampaignsToTimeGrid checkbox
 */
private void ckbSnapCampaignsToTimeGrid_actionPerformed(ActionEvent e)
{
  // Compared with options, not the snapshot, so the flag means the widget differs from the last
  // accepted value.
  snapCampaignsToTimeGridChanged = options.getSnapCampaignsToTimeGridEnabled() ^ ckbSnapCampaignsToTimeGrid.isSelected();
  setBtnSaveEnabling();
}

/**
 * Control for tfSnapOffsetMin acquiring focus.
 */
private void tfSnapOffsetMin_focusGained(FocusEvent e)
{
  prevSnapOffsetMin = tfSnapOffsetMin.getText();
  common_focusGained(e);
}

/**
 * Control for tfSnapOffsetMin loosing focus.
 */
private void tfSnapOffsetMin_focusLost(FocusEvent e)
{
  // Leaving the field validates it like pressing Enter; the null event is not used by the handler.
  tfSnapOffsetMin_actionPerformed(null);
  common_focusLost(e);
}

/**
 * Controls entered Minutes.
 */
private void tfSnapOffsetMin_actionPerformed(ActionEvent e)
{
  // Validation runs before the flag update, so isOffsetChanged sees the corrected text.
  checkMinutes();
  if (!prevSnapOffsetMin.equals(tfSnapOffsetMin))
  {
    // The text that passed the check becomes the fallback for the next entry over 59.
    prevSnapOffsetMin = tfSnapOffsetMin.getText();
    offsetChanged = isOffsetChanged();
    setBtnSaveEnabling();
  }
}

private void checkMinutes()
{
  String str = tfSnapOffsetMin.getText().trim();
  // An empty field becomes 0, and a value over 59 reverts to the text saved at focus gain or after
  // the last check.
  if (str.length() == 0 )
    tfSnapOffsetMin.setText("0");
  else if (FC.StringToInteger(str) > 59)
    tfSnapOffsetMin.setText(prevSnapOffsetMin);
}


/**
 * Control for tfSnapOffsetSec acquiring focus.
 */
private void tfSnapOffsetSec_focusGained(FocusEvent e)
{
  prevSnapOffsetSec = tfSnapOffsetSec.getText();
  common_focusGained(e);
}

/**
 * Control for tfSnapOffsetSec loosing focus.
 */
private void tfSnapOffsetSec_focusLost(FocusEvent e)
{
  // Same flow as the minute field: validate, update the fallback text, recompute offsetChanged.
  tfSnapOffsetSec_actionPerformed(null);
  common_focusLost(e);
}

/**
 * Controls entered Seconds.
 */
private void tfSnapOffsetSec_actionPerformed(ActionEvent e)
{
  checkSeconds();
  if (!prevSnapOffsetSec.equals(tfSnapOffsetSec))
  {
    prevSnapOffsetSec = tfSnapOffsetSec.getText();
    offsetChanged = isOffsetChanged();
    setBtnSaveEnabling();
  }
}

private void checkSeconds()
{
  String str = tfSnapOffsetSec.getText().trim();
  // Seconds follow the minute rule: empty becomes 0, over 59 reverts to the saved text.
  if (str.length() == 0 )
    tfSnapOffsetSec.setText("0");
  else if (FC.StringToInteger(str) > 59)
    tfSnapOffsetSec.setText(prevSnapOffsetSec);
}


/**
 * Control for tfSnapOffsetMillisec acquiring focus.
 */
private void tfSnapOffsetMillisec_focusGained(FocusEvent e)
{
  prevSnapOffsetMillisec = tfSnapOffsetMillisec.getText();
  common_focusGained(e);
}

/**
 * Control for tfSnapOffsetMillisec loosing focus.
 */
private void tfSnapOffsetMillisec_focusLost(FocusEvent e)
{
  // Same flow as the other offset fields, with the millisecond rules of checkMilliseconds.
  tfSnapOffsetMillisec_actionPerformed(null);
  common_focusLost(e);
}

/**
 * Controls entered millisecond field.
 */
private void tfSnapOffsetMillisec_actionPerformed(ActionEvent e)
{
  checkMilliseconds();
  if (!prevSnapOffsetMillisec.equals(tfSnapOffsetMillisec))
  {
    prevSnapOffsetMillisec = tfSnapOffsetMillisec.getText();
    offsetChanged = isOffsetChanged();
    setBtnSaveEnabling();
  }
}

/**
 * Checks the entered millisecond field.
 */
private void checkMilliseconds()
{
  String str = tfSnapOffsetMillisec.getText().trim();
  // Empty becomes 0, a value of 1000 or more reverts to the saved text, and values below 1000 are
  // rounded down to the grid step.
  if (str.length() > 0 )
  {
    int ms = FC.StringToInteger(str);
    if (ms < 1000)
    {
      if (ms % SHORTEST_INTER_PULSE_PERIOD_MS != 0)
      {
        // Integer division rounds down to a multiple of the step, for example with a 10 ms step
        // 127 becomes 10*(127/10) = 120.
        ms = SHORTEST_INTER_PULSE_PERIOD_MS * (ms / SHORTEST_INTER_PULSE_PERIOD_MS);
        tfSnapOffsetMillisec.setText("" + ms);
      }
    }
    else
      tfSnapOffsetMillisec.setText(prevSnapOffsetMillisec);
  }
  else
    tfSnapOffsetMillisec.setText("0");
}


/**
 * Controls acquiring focus by spinDefaultAltitude.
 */
private void spinDefaultAltitude_focusGained(FocusEvent e)
{
  // The spinner value is an Integer and is unboxed here; this seeds the comparison in
  // spinDefaultAltitude_stateChanged.
  prevDefaultAltitude = (Integer)spinDefaultAltitude.getValue();
  common_focusGained(e);
}

/**
 * Controls loosing focus by spinDefaultAltitude.
 */
private void spinDefaultAltitude_focusLost(FocusEvent e)
{
  // Focus loss runs the same check as a spinner change; if the value did not move, nothing
  // happens.
  spinDefaultAltitude_stateChanged(null);
  common_focusLost(e);
}

/**
 * Controls changing in spinDefaultAltitude
 */
private void spinDefaultAltitude_stateChanged(ChangeEvent e)
{
  // The Integer is unboxed, so values are compared as numbers.
  if (prevDefaultAltitude !=  (Integer)spinDefaultAltitude.getValue())
  {
    prevDefaultAltitude =  (Integer)spinDefaultAltitude.getValue();
    // Compared with the accepted altitude, so returning to the stored value clears the flag.
    defaultAltitudeChanged = (options.getDefaultAltitude_km() != prevDefaultAltitude);
    setBtnSaveEnabling();
  }
}

/**
 * Enables/disables controls of pnlSnapOffset.
 */
private void setPnlSnapOffsetEnabled(boolean enabled)
{
  // Border titles are painted, not components, so their color is set here apart from enabling the
  // panel's fields.
  TitledBorder border = (TitledBorder)pnlSnapOffset.getBorder();
  Draw.setEnabled(pnlSnapOffset, enabled);
  if (enabled)
    border.setTitleColor(NORMAL_COLOR_TITLE_PANEL_SNAP_OFFSET);
  else
    border.setTitleColor(DISABLED_COLOR_TITLE_PANEL_SNAP_OFFSET);
}


/**
 * Receive the event of global progsched update, or reset.
 */
private void reset(ProgSchedStorageEvent e)
{
  // A retrieved event carries a ProgSched that replaces the current one; a null event or any other
  // kind only re-snapshots the present options.
  if (e != null && e.isRetrieved())
  {
    setProgsched(e.getProgsched());
  }
  else
    reset();
}

}
