/*
 * Modal dialog that collects a time range plus optional station, operation mode, program number
 * and schedule number criteria, and turns them into a UMSQueryFilter. State fields hold the
 * choices between showings; setVisible(true) reloads the station list through the connection and
 * pushes the fields back into the widgets before the dialog blocks. Each "any" checkbox handler
 * swaps an "Any" label for its input control and re-packs. Run query copies the date range and
 * number fields into state, builds the filter, and only on success sets the prepared flag and
 * hides. Choices persist through loadFromProperties and saveToProperties, and a key dispatcher
 * lives from construction until finalize.
 */
package IxreDor.database;

import General.ApplicationProperties;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.KeyboardEventDispatcher;
import General.PosIntegerField;
import General.TimeScale;
import General.Util;
import General.WarningMsg;

import Graph.Draw;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * The widgets are rebuilt from the state fields on every showing, so the fields, not the widgets,
 * are the lasting record of the user's last choices.
 */
public class UMSQueryDialog extends JDialog {

/**
 * Only used to initialise the public timeFormat field.
 */
private static final String  UMS_TIME_FORMAT = "yyyy-MM-dd HH:mm";

/**
 * When true, the station panel is hidden and left out of the layout, the station list is not
 * loaded, no station criterion is set, and the station keys are neither read from nor written to
 * properties.
 */
private static final boolean UNIQUE_STATION_PROJECT = Const.getUniqueStationProject();
/**
 * Indexes into this array are the opMode values; index 0 is never offered in the combo box, so
 * opMode 0 stands for no chosen mode.
 */
private static final String[] OP_MODE_NAMES         = Const.getOperationNames();

/**
 * Background and border shared by the four criterion panels.
 */
protected static final Color RBG_BG_COLOR  = new Color(224, 224, 224);
protected static final Color RBG_BRD_COLOR = new Color(160, 160, 160);

/**
 * Kept so that finalize can remove the same instance that the constructor registered.
 */
private KeyEventDispatcher keyEventDispatcher;

public  String                  timeFormat = UMS_TIME_FORMAT;
/**
 * Refilled on each showing; combo index equals list index, which is how stationUrsiCode is mapped
 * back to a selection.
 */
protected List<String>          stationUniqueCodes;      // Unique station codes
/**
 * Both bounds start at the same fixed instant until loadFromProperties or a Run query replaces
 * them.
 */
private TimeScale               minTime       = new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0);
private TimeScale               maxTime       = new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0);
/**
 * Each any* flag mirrors its checkbox; when set, buildQueryFilter puts null for that criterion
 * instead of a value.
 */
private boolean                 anyStation;
private String                  stationUrsiCode = "";
private boolean                 anyOpMode     = true;
/**
 * Index into OP_MODE_NAMES; combo index i is stored as opMode i+1.
 */
private int                     opMode;
private String                  opModeName    = "";
private boolean                 anyProgNumber = true;
private int                     progNumber;
private boolean                 anySchedNumber = true;
private int                     schedNumber;
protected UMSConnect            connect;
private Frame                   frame;

/**
 * Cleared on every showing and set only after buildQueryFilter returns true, so Cancel, Esc or a
 * failed build leave it false.
 */
private boolean                 queryFilterPrepared;
/**
 * Replaced by a fresh instance on each build through createEmptyUMSQueryFilter, which subclasses
 * can override.
 */
protected UMSQueryFilter        umsQueryFilter;

private DateRangePanelDBtn dateRangePanelDBtn;

// Station
private JPanel                  pnlStation;
private JCheckBox               ckbAnyStation;
private JLabel                  lblAnyStation;
private JLabel                  lblStation;
private JComboBox<String>       cbStation;
// Operation mode
private JPanel                  pnlOpMode;
private JCheckBox               ckbAnyOpMode;
private JLabel                  lblAnyOpMode;
private JLabel                  lblOpMode;
private JComboBox<String>       cbOpMode;
// Program number
private JPanel                  pnlProgNumber;
private JCheckBox               ckbAnyProgNumber;
private JLabel                  lblAnyProgNumber;
private JLabel                  lblProgNumber;
/**
 * This initial instance is replaced in guiInit.
 */
protected PosIntegerField       tfProgNumber = new PosIntegerField();
// Schedule number
private JPanel                  pnlSchedNumber;
private JCheckBox               ckbAnySchedNumber;
private JLabel                  lblAnySchedNumber;
private JLabel                  lblSchedNumber;
protected PosIntegerField       tfSchedNumber = new PosIntegerField();


protected JPanel                pnlOptions;
protected JPanel                pnlOptionsNorth;
protected JPanel                pnlOptionsCenter;
protected JPanel                pnlOptionsSouth;

private JButton                 btnRunQuery;
private JButton                 btnCancel;
private JPanel                  pnlButtons;

private BorderLayout            mainBorderLayout      = new BorderLayout();

// =============================================================================================

private transient boolean       cbStationsSetup;
/**
 * Raised while the matching combo box is refilled, because removeAllItems and addItem fire action
 * events that would otherwise overwrite stationUrsiCode or opMode.
 */
private transient boolean       cbOpModeSetup;

// Constructor

public UMSQueryDialog(UMSConnect connect, Frame frame, String title) {
  // Modal, so super.setVisible(true) blocks the caller until the dialog is hidden.
  super(frame, title, true);
  
  this.connect = connect;
  this.frame   = frame;
  
  // Must run before the date panel calls below, because guiInit creates dateRangePanelDBtn.
  guiInit();

  dateRangePanelDBtn.setStart(minTime);
  dateRangePanelDBtn.setEnd(maxTime);

  KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
  keyEventDispatcher = new KeyboardEventDispatcher(this, true);
  // Registered with the global focus manager, so it stays active beyond this dialog until finalize
  // removes it.
  kfm.addKeyEventDispatcher(keyEventDispatcher);
  
  dateRangePanelDBtn.requestFocus();
}

/**
 * Builds four criterion panels of checkbox, "Any" label, title and input, then lays them on a
 * grid: the date range spans both columns of rows 0 and 1, station and operation mode share row 2,
 * program and schedule numbers share row 3. Without a station panel, operation mode moves to
 * column 0.
 */
protected void guiInit() {
  pnlOptionsNorth  = new JPanel();
  pnlOptionsCenter = new JPanel();
  pnlOptionsSouth  = new JPanel();
  
  lblAnyStation = new JLabel("Any");
  ckbAnyStation = new JCheckBox();
  ckbAnyStation.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      ckbAnyStation_actionPerformed(ev);
    }
  });
  lblStation = new JLabel("Station ");
  lblStation.setAlignmentY(0.5f); // center
  cbStation  = new JComboBox<String>();
  // Placeholder only; the first showing clears it with removeAllItems.
  cbStation.addItem("any station");
  cbStation.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      cbStation_actionPerformed(ev);
    }
  });
  pnlStation = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
  pnlStation.setBackground(RBG_BG_COLOR);
  pnlStation.setBorder( new LineBorder(RBG_BRD_COLOR, 1) );
  pnlStation.add(ckbAnyStation);
  pnlStation.add(lblAnyStation);
  pnlStation.add(lblStation);
  pnlStation.add(cbStation);

  // Hidden as well as left out of the grid below.
  if (UNIQUE_STATION_PROJECT) {
    pnlStation.setVisible(false);
  }

  // ------------------------------------------------------------
  
  lblAnyOpMode = new JLabel("Any");
  ckbAnyOpMode = new JCheckBox();
  ckbAnyOpMode.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      ckbAnyOpMode_actionPerformed(ev);
    }
  });
  lblOpMode = new JLabel("Operation Mode ");
  lblOpMode.setAlignmentY(0.5f); // center
  cbOpMode  = new JComboBox<String>();
  cbOpMode.addItem("any Operation Mode");
  cbOpMode.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      cbOpMode_actionPerformed(ev);
    }
  });
  pnlOpMode = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
  pnlOpMode.setBackground(RBG_BG_COLOR);
  pnlOpMode.setBorder( new LineBorder(RBG_BRD_COLOR, 1) );
  pnlOpMode.add(ckbAnyOpMode);
  pnlOpMode.add(lblAnyOpMode);
  pnlOpMode.add(lblOpMode);
  pnlOpMode.add(cbOpMode);
  
  // ------------------------------------------------------------
  ckbAnyProgNumber = new JCheckBox();
  ckbAnyProgNumber.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      ckbAnyProgNumber_actionPerformed(ev);
    }
  });
  lblAnyProgNumber = new JLabel("Any");
  lblProgNumber    = new JLabel("Progran number ");
  lblProgNumber.setAlignmentY(0.5f); // center
  tfProgNumber     = new PosIntegerField();
  tfProgNumber.setColumns(3);
  
  pnlProgNumber = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
  pnlProgNumber.setBackground(RBG_BG_COLOR);
  pnlProgNumber.setBorder( new LineBorder(RBG_BRD_COLOR, 1) );
  pnlProgNumber.add(ckbAnyProgNumber);
  pnlProgNumber.add(lblAnyProgNumber);
  pnlProgNumber.add(lblProgNumber);
  pnlProgNumber.add(tfProgNumber);

  // ------------------------------------------------------------
  ckbAnySchedNumber = new JCheckBox();
  ckbAnySchedNumber.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      ckbAnySchedNumber_actionPerformed(ev);
    }
  });
  lblAnySchedNumber = new JLabel("Any");
  lblSchedNumber    = new JLabel("Schedule number ");
  lblSchedNumber.setAlignmentY(0.5f); // center
  tfSchedNumber     = new PosIntegerField();
  tfSchedNumber.setColumns(3);
  
  pnlSchedNumber= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
  pnlSchedNumber.setBackground(RBG_BG_COLOR);
  pnlSchedNumber.setBorder( new LineBorder(RBG_BRD_COLOR, 1) );
  pnlSchedNumber.add(ckbAnySchedNumber);
  pnlSchedNumber.add(lblAnySchedNumber);
  pnlSchedNumber.add(lblSchedNumber);
  pnlSchedNumber.add(tfSchedNumber);
  
  
  // ---------------------------------------------------------

  dateRangePanelDBtn = new DateRangePanelDBtn( new DateRangePanel(null, null, true, true) );

  pnlOptionsCenter.setLayout(new GridBagLayout());
  // A grid width and height of 2 make the date range span both criterion columns.
  pnlOptionsCenter.add(dateRangePanelDBtn,
                       new GridBagConstraints(0, 0, 2, 2, 0, 0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 0, 0));
  // Station
  if (! UNIQUE_STATION_PROJECT) {
    pnlOptionsCenter.add(pnlStation,
                         new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 5, 5, 10), 0, 0));
    // Operation mode
    pnlOptionsCenter.add(pnlOpMode,
                         new GridBagConstraints(1, 2, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 10, 5, 10), 0, 0));
  }
  else {
    // Operation mode
    pnlOptionsCenter.add(pnlOpMode,
                         new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 5, 5, 10), 0, 0));
  }
  // Program number
  pnlOptionsCenter.add(pnlProgNumber,
                       new GridBagConstraints(0, 3, 1, 1, 0, 0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 5, 5, 10), 0, 0));
  // Schedule number
  pnlOptionsCenter.add(pnlSchedNumber,
                       new GridBagConstraints(1, 3, 1, 1, 0, 0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 10, 5, 10), 0, 0));


  // ---------------------------------------------------------
  pnlOptions = new JPanel(new BorderLayout());
  pnlOptions.add(pnlOptionsNorth, BorderLayout.NORTH);
  pnlOptions.add(pnlOptionsCenter, BorderLayout.CENTER);
  pnlOptions.add(pnlOptionsSouth, BorderLayout.SOUTH);
  
  // ---------------------------------------------------------
  btnRunQuery = new JButton("Run query");
  // The shortcuts named in these tooltips are the ones handled in keyPressed.
  btnRunQuery.setToolTipText("<HTML>Accept changes, close window, and run query, " +
                             "<b>Ctrl-Enter</b></HTML>");
  btnRunQuery.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      btnRunQuery_actionPerformed(e);
    }
  });
  btnCancel = new JButton("Cancel");
  btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
  btnCancel.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      btnCancel_actionPerformed(e);
    }
  });
  
  pnlButtons = new JPanel();
  pnlButtons.add(btnRunQuery);
  pnlButtons.add(btnCancel);

  // ---------------------------------------------------------
  this.getContentPane().setLayout(mainBorderLayout);
  this.getContentPane().add(pnlOptions, BorderLayout.CENTER);
  this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);

  // Listens on the dialog itself for the Esc, Alt-F4 and Ctrl-Enter shortcuts.
  addKeyListener( new KeyAdapter() {
    public void keyPressed(KeyEvent e) {
      UMSQueryDialog.this.keyPressed(e);
    }
  } );
}

// =============================================================================================
public UMSConnect getConnect() {
  return connect;
}

/**
 * Each checkbox setSelected below is followed by a direct handler call, because setSelected on a
 * JCheckBox fires no ActionEvent and the label and input visibility would otherwise not follow the
 * flag.
 */
public void setVisible(boolean flag) {
  if (flag) {
    if (! UNIQUE_STATION_PROJECT) {
      // The statement is closed by try-with-resources; on SQLException the stack trace is printed
      // and the station widgets are left as they were, while the rest of the showing continues.
      try (Statement statement = connect.createStatement()) { // get station unique codes
        stationUniqueCodes = connect.getStationUniqueCodeList(statement);
        cbStationsSetup = true;
        cbStation.removeAllItems();
        for (String code : stationUniqueCodes) {
          cbStation.addItem(code);
        }
        cbStationsSetup = false;
        // setSelectedIndex fires cbStation_actionPerformed with the guard off; a found code is
        // stored back, while -1 leaves stationUrsiCode unchanged. A saved code missing from the
        // list shows no selection, and buildQueryFilter then warns if "any" is unchecked.
        if (stationUrsiCode.length() > 0) {
          int index = stationUniqueCodes.indexOf(stationUrsiCode);
          if (index >= 0) {
            cbStation.setSelectedIndex(index);
          }
          else {
            cbStation.setSelectedIndex(-1);
          }
        }
        else {
          cbStation.setSelectedIndex(-1);
        }
        ckbAnyStation.setSelected(anyStation);
        ckbAnyStation_actionPerformed(null);
      }
      catch (SQLException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
    // fill cbOpMode 
    cbOpModeSetup = true;
    cbOpMode.removeAllItems();
    // Starting at 1 makes combo index 0 show mode 1, matching the index+1 mapping in
    // cbOpMode_actionPerformed.
    for (int i=1; i<OP_MODE_NAMES.length; ++i) {
      cbOpMode.addItem(OP_MODE_NAMES[i]);  // from 1
    }
    cbOpModeSetup = false;
    // An out-of-range value, for example 7 read from properties with a five-name array, is reset
    // to 0.
    if (opMode > 0 &&  opMode < OP_MODE_NAMES.length) {
      opModeName = OP_MODE_NAMES[opMode];
    }
    else {
      opMode = 0;
    }
    if (opMode > 0) {
      // This fires cbOpMode_actionPerformed, which recomputes opMode and opModeName from the
      // selected index; null selects nothing, giving opMode 0 and an empty name.
      cbOpMode.setSelectedItem(opModeName);
    }
    else {
      cbOpMode.setSelectedItem(null);
    }
    ckbAnyOpMode.setSelected(anyOpMode);
    ckbAnyOpMode_actionPerformed(null);
    
    // A stored 0 is shown as "0".
    tfProgNumber.setText("" + progNumber);
    ckbAnyProgNumber.setSelected(anyProgNumber);
    ckbAnyProgNumber_actionPerformed(null);

    tfSchedNumber.setText("" + schedNumber);
    ckbAnySchedNumber.setSelected(anySchedNumber);
    ckbAnySchedNumber_actionPerformed(null);
    
    // Positioned relative to the owner frame before packing.
    Draw.centerPosition(this, frame);
    
    queryFilterPrepared = false;

    // Re-packs because the combo contents and visible controls may have changed.
    pack();
  }
  
  super.setVisible(flag);
}

public void setConnect(UMSConnect connect) {
  this.connect = connect;
}

// ------------------------------------------------------------------------

public void loadFromProperties(ApplicationProperties prop) {
  minTime = prop.get("UMSQueryMinTime", minTime);
  maxTime = prop.get("UMSQueryMaxTime", maxTime);

  // Pushed into the date panel here because setVisible does not refresh the time range.
  dateRangePanelDBtn.setStart(minTime);
  dateRangePanelDBtn.setEnd(maxTime);
  
  if (! UNIQUE_STATION_PROJECT) {
    stationUrsiCode = prop.get("StationUrsiCode", stationUrsiCode).toUpperCase();
    anyStation = prop.get("AnyStation", anyStation);
  }
  
  opMode     = prop.get("OpMode", opMode);
  anyOpMode  = prop.get("AnyOpMode", anyOpMode);

  progNumber = prop.get("ProgNumber", progNumber);
  anyProgNumber  = prop.get("AnyProgNumber", anyProgNumber);
  
  
}

/**
 * Writes the same keys that loadFromProperties reads.
 */
public void saveToProperties(ApplicationProperties prop) {
  prop.put("UMSQueryMinTime", minTime);
  prop.put("UMSQueryMaxTime", maxTime);
  
  if (! UNIQUE_STATION_PROJECT) {
    prop.put("StationUrsiCode", stationUrsiCode);
    prop.put("AnyStation", anyStation);
  }
  
  prop.put("OpMode", opMode);
  prop.put("AnyOpMode", anyOpMode);

  prop.put("ProgNumber", progNumber);
  prop.put("AnyProgNumber", anyProgNumber);

}

// =========================================================================================
private void correctStartTime() {
  minTime = dateRangePanelDBtn.getStart();
  
}

/**
 * One millisecond is taken off the panel's end, so an end of 10:00 becomes 09:59:59.999. If that
 * falls before minTime, the end is set to minTime's value in minutes, and the corrected end is
 * written back to the panel.
 */
private void correctEndTime() {
  maxTime = dateRangePanelDBtn.getEnd();
  maxTime.add(Calendar.MILLISECOND, -1);
  if (maxTime.before(minTime)) {
    maxTime.setTimeInMinutes(minTime.getTimeInMinutes());
  }

  dateRangePanelDBtn.setEnd(maxTime);
}

// =========================================================================================

private void ckbAnyStation_actionPerformed(ActionEvent ev) {
  anyStation = ckbAnyStation.isSelected();
  if (anyStation) {
    ckbAnyStation.setToolTipText(null);
    lblAnyStation.setVisible(true);
    cbStation.setVisible(false);
  }
  else {
    ckbAnyStation.setToolTipText("Check to accept any station");
    lblAnyStation.setVisible(false);
    cbStation.setVisible(true);
  }
  
  pack();
}

/**
 * A cleared selection (index -1) keeps the previous code rather than emptying it.
 */
private void cbStation_actionPerformed(ActionEvent ev) {
  if (cbStationsSetup) {
    return;
  }
  
  int index = cbStation.getSelectedIndex();
  if (index >= 0) {
    stationUrsiCode = cbStation.getItemAt(index);
  }
}

private void ckbAnyOpMode_actionPerformed(ActionEvent ev) {
  anyOpMode = ckbAnyOpMode.isSelected();
  if (anyOpMode) {
    ckbAnyOpMode.setToolTipText(null);
    lblAnyOpMode.setVisible(true);
    cbOpMode.setVisible(false);
  }
  else {
    ckbAnyOpMode.setToolTipText("Check to accept any Operation Mode");
    lblAnyOpMode.setVisible(false);
    cbOpMode.setVisible(true);
  }
  
  pack();
}

/**
 * Combo index 0 maps to opMode 1, so opMode equals the OP_MODE_NAMES index of the chosen name.
 */
private void cbOpMode_actionPerformed(ActionEvent ev) {
  if (cbOpModeSetup) {
    return;
  }
  
  int index = cbOpMode.getSelectedIndex();
  if (index >= 0) {
    opModeName = cbOpMode.getItemAt(index);
    opMode = index+1; // opMode == 0 means any operation mode
  }
  else {
    opModeName = "";
    opMode = 0;
  }
}

private void ckbAnyProgNumber_actionPerformed(ActionEvent ev) {
  anyProgNumber = ckbAnyProgNumber.isSelected();
  if (anyProgNumber) {
    ckbAnyProgNumber.setToolTipText(null);
    lblAnyProgNumber.setVisible(true);
    tfProgNumber.setVisible(false);
  }
  else {
    ckbAnyProgNumber.setToolTipText("Check to accept any program number");
    lblAnyProgNumber.setVisible(false);
    tfProgNumber.setVisible(true);
  }
  
  pack();
}

private void ckbAnySchedNumber_actionPerformed(ActionEvent ev) {
  anySchedNumber = ckbAnySchedNumber.isSelected();
  if (anySchedNumber) {
    ckbAnySchedNumber.setToolTipText(null);
    lblAnySchedNumber.setVisible(true);
    tfSchedNumber.setVisible(false);
  }
  else {
    ckbAnySchedNumber.setToolTipText("Check to accept any schedule number");
    lblAnySchedNumber.setVisible(false);
    tfSchedNumber.setVisible(true);
  }
  
  pack();
}

// =========================================================================================

protected void btnRunQuery_actionPerformed(ActionEvent e) {
  // correctStartTime runs before correctEndTime because the end is clamped against the new
  // minTime.
  dateRangePanelDBtn.checkOK();
  correctStartTime();
  correctEndTime();

  // A blank field gives 0, which buildQueryFilter treats as no program filter through its <= 0
  // test.
  String s = tfProgNumber.getText().trim();
  if (! s.isEmpty()) {
    progNumber = Integer.parseInt(s);
  }
  else {
    progNumber = 0;
  }

  // A blank field gives 0; unlike the program number, this 0 is still applied when "any" is
  // unchecked.
  s = tfSchedNumber.getText().trim();
  if (! s.isEmpty()) {
    schedNumber = Integer.parseInt(s);
  }
  else {
    schedNumber = 0;
  }

  // On a false return the dialog stays open with the prepared flag still false.
  if (buildQueryFilter()) {
    queryFilterPrepared = true;
    setVisible(false);
  }
}

/**
 * Overridable hook so subclasses can supply their own filter instance.
 */
protected void createEmptyUMSQueryFilter() {
  umsQueryFilter = new UMSQueryFilter();
}

/**
 * Each criterion gets either a single value or a null list meaning no restriction. It returns
 * false only when a station is required but none is selected, after showing a warning.
 */
protected boolean buildQueryFilter() {
  
  createEmptyUMSQueryFilter();
  
  umsQueryFilter.setMinTime(minTime);
  umsQueryFilter.setMaxTime(maxTime);
  
  // Read from the combo box rather than stationUrsiCode, so what the user sees is what is queried.
  String ursiCode = (String)cbStation.getSelectedItem();
  if (! anyStation && ! UNIQUE_STATION_PROJECT) {
    if (ursiCode == null || ursiCode.isEmpty()) {
      new WarningMsg("Station does not specified");
      return false;
    }

    umsQueryFilter.setStationUniqueCode(ursiCode);
  }
  else {
    umsQueryFilter.setStationUniqueCodes(null);
  }
  
  // An unchecked "any" with opMode 0 still means no operation mode filter.
  if (anyOpMode || opMode <= 0) {
    umsQueryFilter.setOpModes(null);
  }
  else {
    umsQueryFilter.setOpMode(opMode);
  }
  
  if (anyProgNumber || progNumber <= 0) {
    umsQueryFilter.setProgNumbers(null);
  }
  else {
    umsQueryFilter.setProgNumber(progNumber);
  }
  
  // Only the checkbox decides here, so a schedule number of 0 is applied when "any" is unchecked.
  if (! anySchedNumber) {
    umsQueryFilter.setSchedNumber(schedNumber);
  }
  else {
    umsQueryFilter.setSchedNumbers(null);
  }
  
  return true;
}

/**
 * Returns the most recently built filter; it is null before the first build and is not cleared by
 * Cancel.
 */
public UMSQueryFilter getQueryFilter() {
  return umsQueryFilter;
}

private void btnCancel_actionPerformed(ActionEvent e) {
  setVisible(false);
}

/**
 * Modifiers must match exactly: plain Esc or Alt-F4 cancels, and Ctrl-Enter runs the query, while
 * Ctrl-Shift-Enter does nothing.
 */
private void keyPressed(KeyEvent e) {
  int keyCode   = e.getKeyCode();
  int modifiers = e.getModifiersEx();
  if ( ( keyCode == KeyEvent.VK_ESCAPE && modifiers == 0) ||
       ( keyCode == KeyEvent.VK_F4     && 
         modifiers == InputEvent.ALT_DOWN_MASK)
     ) {
    btnCancel_actionPerformed(null);
    e.consume();
  }
  else if ( keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK) {
    btnRunQuery_actionPerformed(null);
    e.consume();
  }
}

@Override
protected void finalize() { // for dereferencing keyEventDispatcher
  KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
}

// -----------------------------------------------------------------------------------------
public boolean isQueryFilterPrepared() {
  return queryFilterPrepared;
}

/**
 * @return the minTime
 */
public TimeScale getMinTime() {
  // The field object itself is returned, so changes by the caller affect this dialog's state.
  return minTime;
}

/**
 * @return the maxTime
 */
public TimeScale getMaxTime() {
  // After a Run query this is one millisecond before the panel's end, or minTime if that was
  // earlier.
  return maxTime;
}

}
