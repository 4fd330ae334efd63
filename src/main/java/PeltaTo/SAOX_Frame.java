/*
 * Builds and drives the main window: a combo box over the records of a SourcesList, a read-only
 * table of the current record's characteristic values, and menus and toolbar for file, database,
 * view and option actions. Files and database queries fill the list through openFiles and query,
 * which both end in listChanged; showRecord reads one record, then recordChanged refreshes the
 * combo box, table, ionogram and info windows. Pending edits flagged by setEditFlag are written to
 * a temporary SAO file by storeEditedRecord, which many actions call before they read, save or
 * close. Options come from an ini file at construction and go back on save or exit.
 */
package PeltaTo;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.CH;
import CyvaVo.DIDBConnectDialog;
import CyvaVo.IONO_DB;
import CyvaVo.QueryDialog;
import CyvaVo.SPIDRConnect;
import CyvaVo.SPIDRConnectDialog;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;
import CyvaVo.didb.DIDBConnect;

import General.AboutBox;
import General.ApplicationProperties;
import General.CommonConst;
import General.ConnectDialog;
import General.FileRW;
import General.FirebirdUtil;
import General.JavaConsole;
import General.MessageWindow;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import Graph.Draw;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import java.io.File;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Main window of PeltaTo (SAO-X): the list of records (ionograms and scalings) read from files or
 * from a database, the characteristics of the current record, and the menus and toolbar that open
 * the ionogram, info, characteristics, series, dynagram, contour, directogram and options windows.
 */
public class SAOX_Frame extends JFrame {

  /**
   * File name only; loadOptions resolves it inside the user directory, so each user keeps a
   * separate copy of the options.
   */
  public static final String INI_FILE = "PeltaTo.ini";

  /** Columns of the characteristics table */
  static final int COL_SHOW = 0;
  static final int COL_NAME = 1;
  static final int COL_VALUE = 2;
  static final int COL_QD = 3;
  static final int COL_DESCRIPTION = 4;
  /**
   * Header texts in the order of the COL_ constants; those constants are also the positions inside
   * each row Vector of vCharacteristics, so names, constants and row layout must change together.
   */
  static final String[] COLUMN_NAMES = {"Show", "Name", "Value", "QD", "Description"};

  /** Line colours of the characteristics, one per table row in turn */
  static final Color[] CHARACTERISTIC_COLORS = {
      Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA, new Color(200, 120, 0),
      new Color(0, 160, 160), Color.DARK_GRAY, new Color(128, 0, 128), new Color(128, 128, 0),
      new Color(0, 0, 128), new Color(160, 40, 40), new Color(70, 130, 180)};

  /**
   * Kept only to be handed to the about box in helpAbout_actionPerformed.
   */
  BRIRIRIX_ControlPar cp;

  /**
   * The record list this window shows; its currentRecord is the index of the shown record and is
   * assigned directly by showRecord, showTxtFrame and menuDDG_actionPerformed.
   */
  public SourcesList SL;
  /**
   * Ionogram window, created on first use by openIonogramFrame and then reused; while its
   * playThread is non-null showRecord ignores every request, and record reads lock on its image
   * object.
   */
  public IonogramFrame IF;
  /**
   * DIDB connection, null when there is none; getScalerIdent takes its scalerIdent, and
   * db.isScaler() gates logout and submission.
   */
  public DIDBConnect db;
  /** IONO_DB.DIDB or IONO_DB.SPIDR */
  int databaseType = IONO_DB.DIDB;
  /**
   * Built on demand by getConnectDialog for the current databaseType and set back to null when the
   * type changes, so the next connect builds a dialog of the matching kind.
   */
  ConnectDialog connectDialog;
  /**
   * Rebuilt by each successful connect; while null, query reports that there is no connection.
   */
  QueryDialog queryDialog;

  /**
   * Backing store of all options: loaded once by loadOptions, written by saveOptions, and also
   * handed to the connect and query dialogs for their own settings.
   */
  ApplicationProperties properties;
  PersistentStateOptions persistentState = new PersistentStateOptions();

  /** Flags of the characteristics output, read and written by TXToutFrame and its subclasses */
  public boolean charsFromListOnly = true;
  public boolean charsShowEmpty = false;
  public boolean charsShowCScore = false;
  public boolean charsShowQDletters = false;
  public boolean charsShowStatistics = false;
  public boolean charsShowHeader = true;
  /**
   * Passed to the reads of saveAll and to the characteristics and series windows.
   */
  public boolean useSelectedScalerForAllExport = false;
  public boolean calcStatisticsInCharExport = true;
  /** Last directory of the save dialogs of the exports */
  public String txtoutPath;
  /**
   * Only IONO_DB.SAO_FORMAT_50 switches the extension to .XML in outputExtension; any other value
   * gives .SAO.
   */
  public int saoOutputFormat = IONO_DB.SAO_FORMAT_43;
  /** Last directory of the open dialogs */
  String dataPath;

  /** 1 when the scaling of the current record was edited and not yet stored */
  int editFlag = 0;

  /**
   * Replaced by a new window on each openInfoFrame; recordChanged refills it only while it is
   * visible.
   */
  InfoFrameEditable infoFrame;
  /**
   * The frame's normal cursor, saved once after the UI is built and restored after each wait
   * cursor.
   */
  Cursor cursor;
  /**
   * True while recordChanged moves the combo box selection, so cbMeasurementsList_actionPerformed
   * ignores the action events that move fires instead of reading the record again.
   */
  private boolean updatingList = false;
  /**
   * Value a mouse drag writes into the Show column; null when no press in that column is in
   * progress, which makes drags elsewhere do nothing.
   */
  private Boolean dragShowValue;

  // Characteristics table
  public Vector<Vector<Object>> vCharacteristics = new Vector<>();
  DefaultTableModel tmCharacteristics;
  JTable tblCharacteristics;

  // Record list
  ComboBoxDataModel cbModel;
  public JComboBox cbMeasurementsList;
  /**
   * Shows the 1-based position of the current record and the list size, set by showStatus.
   */
  JLabel lblRecords = new JLabel(" ");
  JLabel statusBar = new JLabel(" ");

  JMenuBar menuBar = new JMenuBar();
  JMenu menuFile = new JMenu("File");
  JMenuItem menuOpenFile = new JMenuItem("Open file...");
  JMenuItem menuOpenFiles = new JMenuItem("Open files...");
  JMenuItem menuAddFile = new JMenuItem("Add file...");
  JMenuItem menuAddAllFiles = new JMenuItem("Add files...");
  JMenuItem menuSaveCurrentIonogram = new JMenuItem("Save current scaling...");
  JMenuItem menuSaveAllIonogram = new JMenuItem("Save all scalings...");
  JMenuItem menuCloseCurrent = new JMenuItem("Close current record");
  JMenuItem menuCloseSubset = new JMenuItem("Leave subset...");
  JMenuItem menuCloseAll = new JMenuItem("Close all");
  JMenuItem miExit = new JMenuItem("Exit");
  JMenu menuDatabase = new JMenu("Database");
  JMenuItem menuDatabaseType = new JMenuItem("Database type...");
  JMenuItem menuConnect = new JMenuItem("Connect...");
  JMenuItem menuLogin = new JMenuItem("Login as scaler...");
  JMenuItem menuLogout = new JMenuItem("Logout");
  JMenuItem menuNewQuery = new JMenuItem("New query...");
  JMenuItem menuAddQuery = new JMenuItem("Add query...");
  JMenuItem menuSubmitCurrent = new JMenuItem("Submit current scaling");
  JMenu menuView = new JMenu("View");
  JMenuItem menuIonogram = new JMenuItem("Ionogram");
  JMenuItem menuInfo = new JMenuItem("Info");
  JMenuItem menuCharacteristics = new JMenuItem("Characteristics");
  JMenuItem menuSeries = new JMenuItem("Series");
  JMenuItem menuDynagram = new JMenuItem("Dynagram");
  JMenuItem menuAuroralDynagram = new JMenuItem("Auroral dynagram");
  JMenuItem menuContour = new JMenuItem("Contour");
  JMenuItem menuDDG = new JMenuItem("Directogram (DDG)");
  JMenu menuOptions = new JMenu("Options");
  JMenuItem miOptions = new JMenuItem("Options...");
  JMenuItem menuSaveOptions = new JMenuItem("Save options");
  JMenu menuHelp = new JMenu("Help");
  JMenuItem menuHelpAbout = new JMenuItem("About");

  JToolBar toolBar = new JToolBar();
  JButton btnOpen = new JButton("Open");
  JButton btnOpenAll = new JButton("Open all");
  JButton btnAddFile = new JButton("Add");
  JButton btnAddAllFiles = new JButton("Add all");
  JButton btnNewQuery = new JButton("Query");
  JButton btnAddQuery = new JButton("Add query");
  JButton btnSubmitCurrent = new JButton("Submit");
  JButton btnInfo = new JButton("Info");
  JButton btnIonogram = new JButton("Ionogram");

  /**
   * Order matters: the temporary directory exists before storeEditedRecord writes there, options
   * load before jbInit so dataPath and the flags are set, and window events are enabled so
   * processWindowEvent sees the close request. An exception while building the UI is printed and
   * the frame is then not made visible.
   */
  public SAOX_Frame(BRIRIRIX_ControlPar cp, Artist_ControlPar artistCp, JavaConsole console, String[] args) {
    this.cp = cp;
    SL = new SourcesList(SAOXConstants.APPLICATION_SHORT_NAME);
    // storeEditedRecord writes its temporary SAO files into this directory.
    new File(CommonConst.getTempDir()).mkdirs();
    loadOptions();
    // Without this mask processWindowEvent would not receive WINDOW_CLOSING, and closing the
    // window would bypass the edited-scalings question in miExit_actionPerformed.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
      cursor = getCursor();
      setButtonsEnablings();
      setVisible(true);
    } catch (Exception e) {
      Util.printThreadStackTrace(e);
    }
  }

  /**
   * Wires each menu item and button to an adapter built with this frame, lays out toolbar, record
   * selector and characteristics table, then centres the window.
   */
  private void jbInit() throws Exception {
    setTitle(SAOXConstants.APPLICATION_NAME + " " + SAOXConstants.APPLICATION_VERSION);
    setSize(new Dimension(820, 640));
    getContentPane().setLayout(new BorderLayout());

    menuOpenFile.addActionListener(new MainFrame_menuOpenFile_actionAdapter(this));
    menuOpenFiles.addActionListener(new MainFrame_menuOpenFiles_actionAdapter(this));
    menuAddFile.addActionListener(new MainFrame_menuAddFile_actionAdapter(this));
    menuAddAllFiles.addActionListener(new MainFrame_menuAddAllFiles_actionAdapter(this));
    menuSaveCurrentIonogram.addActionListener(new MainFrame_menuSaveCurrentIonogram_actionAdapter(this));
    menuSaveAllIonogram.addActionListener(new MainFrame_menuSaveAllIonogram_actionAdapter(this));
    menuCloseCurrent.addActionListener(new MainFrame_menuCloseCurrent_actionAdapter(this));
    menuCloseSubset.addActionListener(new MainFrame_menuCloseSubset_actionAdapter(this));
    menuCloseAll.addActionListener(new MainFrame_menuCloseAll_actionAdapter(this));
    miExit.addActionListener(new MainFrame_miExit_ActionAdapter(this));
    menuDatabaseType.addActionListener(new MainFrame_menuDatabaseType_actionAdapter(this));
    menuConnect.addActionListener(new MainFrame_menuConnect_actionAdapter(this));
    menuLogin.addActionListener(new MainFrame_menuLogin_actionAdapter(this));
    menuLogout.addActionListener(new MainFrame_menuLogout_actionAdapter(this));
    menuNewQuery.addActionListener(new MainFrame_menuNewQuery_actionAdapter(this));
    menuAddQuery.addActionListener(new MainFrame_menuAddQuery_actionAdapter(this));
    menuSubmitCurrent.addActionListener(new MainFrame_menuSubmitCurrent_actionAdapter(this));
    menuIonogram.addActionListener(new MainFrame_menuIonogram_actionAdapter(this));
    menuInfo.addActionListener(new MainFrame_menuInfo_actionAdapter(this));
    menuCharacteristics.addActionListener(new MainFrame_menuCharacteristics_actionAdapter(this));
    menuSeries.addActionListener(new MainFrame_menuSeries_actionAdapter(this));
    menuDynagram.addActionListener(new MainFrame_menuDynagram_actionAdapter(this));
    menuAuroralDynagram.addActionListener(new MainFrame_menuAuroralDynagram_actionAdapter(this));
    menuContour.addActionListener(new MainFrame_menuContour_actionAdapter(this));
    menuDDG.addActionListener(new MainFrame_menuDDG_actionAdapter(this));
    miOptions.addActionListener(new MainFrame_miOptions_actionAdapter(this));
    menuSaveOptions.addActionListener(new MainFrame_menuSaveOptions_actionAdapter(this));
    menuHelpAbout.addActionListener(new MainFrame_menuHelpAbout_ActionAdapter(this));

    menuFile.add(menuOpenFile);
    menuFile.add(menuOpenFiles);
    menuFile.add(menuAddFile);
    menuFile.add(menuAddAllFiles);
    menuFile.addSeparator();
    menuFile.add(menuSaveCurrentIonogram);
    menuFile.add(menuSaveAllIonogram);
    menuFile.addSeparator();
    menuFile.add(menuCloseCurrent);
    menuFile.add(menuCloseSubset);
    menuFile.add(menuCloseAll);
    menuFile.addSeparator();
    menuFile.add(miExit);
    menuDatabase.add(menuDatabaseType);
    menuDatabase.add(menuConnect);
    menuDatabase.add(menuLogin);
    menuDatabase.add(menuLogout);
    menuDatabase.addSeparator();
    menuDatabase.add(menuNewQuery);
    menuDatabase.add(menuAddQuery);
    menuDatabase.addSeparator();
    menuDatabase.add(menuSubmitCurrent);
    menuView.add(menuIonogram);
    menuView.add(menuInfo);
    menuView.addSeparator();
    menuView.add(menuCharacteristics);
    menuView.add(menuSeries);
    menuView.add(menuDynagram);
    menuView.add(menuAuroralDynagram);
    menuView.add(menuContour);
    menuView.add(menuDDG);
    menuOptions.add(miOptions);
    menuOptions.add(menuSaveOptions);
    menuHelp.add(menuHelpAbout);
    menuBar.add(menuFile);
    menuBar.add(menuDatabase);
    menuBar.add(menuView);
    menuBar.add(menuOptions);
    menuBar.add(menuHelp);
    setJMenuBar(menuBar);

    btnOpen.setToolTipText("Open file");
    btnOpenAll.setToolTipText("Open all files of a directory");
    btnAddFile.setToolTipText("Add file to the list");
    btnAddAllFiles.setToolTipText("Add all files of a directory to the list");
    btnNewQuery.setToolTipText("New database query");
    btnAddQuery.setToolTipText("Add database query to the list");
    btnSubmitCurrent.setToolTipText("Submit scaling of the current record to the database");
    btnInfo.setToolTipText("Dataset information");
    btnIonogram.setToolTipText("Ionogram window");
    btnOpen.addActionListener(new MainFrame_btnOpen_actionAdapter(this));
    btnOpenAll.addActionListener(new MainFrame_btnOpenAll_actionAdapter(this));
    btnAddFile.addActionListener(new MainFrame_btnAddFile_actionAdapter(this));
    btnAddAllFiles.addActionListener(new MainFrame_btnAddAllFiles_actionAdapter(this));
    btnNewQuery.addActionListener(new MainFrame_btnNewQuery_actionAdapter(this));
    btnAddQuery.addActionListener(new MainFrame_btnAddQuery_actionAdapter(this));
    btnSubmitCurrent.addActionListener(new MainFrame_btnSubmitCurrent_actionAdapter(this));
    btnInfo.addActionListener(new MainFrame_btnInfo_actionAdapter(this));
    btnIonogram.addActionListener(new MainFrame_btnIonogram_actionAdapter(this));
    toolBar.add(btnOpen);
    toolBar.add(btnOpenAll);
    toolBar.add(btnAddFile);
    toolBar.add(btnAddAllFiles);
    toolBar.addSeparator();
    toolBar.add(btnNewQuery);
    toolBar.add(btnAddQuery);
    toolBar.add(btnSubmitCurrent);
    toolBar.addSeparator();
    toolBar.add(btnInfo);
    toolBar.add(btnIonogram);

    // The model wraps SL, so the combo box lists the records SL holds; dataChanged must be called
    // on it after the list or the selection changes, as recordChanged and listChanged do.
    cbModel = new ComboBoxDataModel(SL);
    cbMeasurementsList = new JComboBox(cbModel);
    cbMeasurementsList.setMaximumRowCount(20);
    cbMeasurementsList.setFont(new Font("Monospaced", Font.PLAIN, 12));
    cbMeasurementsList.addActionListener(e -> cbMeasurementsList_actionPerformed(e));
    JPanel pnlRecords = new JPanel(new BorderLayout(5, 0));
    pnlRecords.add(new JLabel(" Record "), BorderLayout.WEST);
    pnlRecords.add(cbMeasurementsList, BorderLayout.CENTER);
    pnlRecords.add(lblRecords, BorderLayout.EAST);

    // One row per characteristic index from 0 to CH.MAX_TOTAL - 1, each laid out in the COL_
    // order; Value and QD start empty and fillCharacteristics fills them per record.
    for (int i = 0; i < CH.MAX_TOTAL; i++) {
      Vector<Object> row = new Vector<>();
      row.add(Boolean.FALSE);
      row.add(CH.NAME[i]);
      row.add("");
      row.add("");
      row.add(CH.DESCRIPTION[i]);
      vCharacteristics.add(row);
    }
    // Rows are built in index order, so row and characteristic index coincide here; only this one
    // row starts checked.
    vCharacteristics.get(CH.FOF2).set(COL_SHOW, Boolean.TRUE);
    Vector<String> columns = new Vector<>();
    for (String s : COLUMN_NAMES)
      columns.add(s);
    // The table is not editable: the "Show" check boxes are set with the mouse handlers below,
    // which also let a drag set several rows at once.
    tmCharacteristics = new DefaultTableModel(vCharacteristics, columns) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }

      // Reporting Boolean for the Show column makes JTable draw it as check boxes, while the rest
      // render as text.
      public Class<?> getColumnClass(int column) {
        return column == COL_SHOW ? Boolean.class : String.class;
      }
    };
    tblCharacteristics = new JTable(tmCharacteristics);
    // Single selection only; the Show column is switched by the mouse handlers, not by selecting
    // rows.
    tblCharacteristics.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblCharacteristics.getColumnModel().getColumn(COL_SHOW).setMaxWidth(45);
    tblCharacteristics.getColumnModel().getColumn(COL_NAME).setPreferredWidth(70);
    tblCharacteristics.getColumnModel().getColumn(COL_VALUE).setPreferredWidth(70);
    tblCharacteristics.getColumnModel().getColumn(COL_QD).setMaxWidth(40);
    tblCharacteristics.getColumnModel().getColumn(COL_DESCRIPTION).setPreferredWidth(380);
    // Draws each name in the colour of its row, the same mapping getCharacteristicColor gives to
    // other callers.
    tblCharacteristics.getColumnModel().getColumn(COL_NAME).setCellRenderer(new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                     boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        c.setForeground(getCharacteristicColor(row));
        return c;
      }
    });
    // Values are right-aligned so numbers of different lengths line up.
    DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
    rightRenderer.setHorizontalAlignment(JLabel.RIGHT);
    tblCharacteristics.getColumnModel().getColumn(COL_VALUE).setCellRenderer(rightRenderer);
    // Both listeners are needed: the press switches a row and fixes the value, the motion listener
    // applies it to rows passed while dragging.
    tblCharacteristics.addMouseListener(new MainFrame_tblCharacteristics_mouseAdapter(this));
    tblCharacteristics.addMouseMotionListener(new MainFrame_tblCharacteristics_mouseMotionAdapter(this));

    JPanel pnlCenter = new JPanel(new BorderLayout(0, 5));
    pnlCenter.add(pnlRecords, BorderLayout.NORTH);
    pnlCenter.add(new JScrollPane(tblCharacteristics), BorderLayout.CENTER);

    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(pnlCenter, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);

    // The key listener lets Page Up, Page Down, Home and End step through records in
    // this_keyReleased.
    addKeyListener(new MainFrame_this_keyAdapter(this));
    addWindowListener(new MainFrame_this_windowAdapter(this));
    Draw.centerPosition(this);
  }

  //------------------------------------------------------------------------------------------------
  // options

  private void loadOptions() {
    // Each get takes the current field value as its default, so a missing key keeps the initial
    // value; DataPath falls back to the user directory, while TxtOutPath may stay null until
    // chooseOutputFile fills it.
    properties = new ApplicationProperties(new File(CommonConst.getUserDir(), INI_FILE).getPath(),
        SAOXConstants.APPLICATION_NAME + " " + SAOXConstants.APPLICATION_VERSION);
    properties.load();
    dataPath = properties.get("DataPath", CommonConst.getUserDir());
    txtoutPath = properties.getProperty("TxtOutPath");
    saoOutputFormat = properties.get("SaoOutputFormat", saoOutputFormat);
    databaseType = properties.get("DatabaseType", databaseType);
    useSelectedScalerForAllExport = properties.get("UseSelectedScalerForAllExport", useSelectedScalerForAllExport);
    calcStatisticsInCharExport = properties.get("CalcStatisticsInCharExport", calcStatisticsInCharExport);
    charsFromListOnly = properties.get("CharsFromListOnly", charsFromListOnly);
    charsShowEmpty = properties.get("CharsShowEmpty", charsShowEmpty);
    charsShowCScore = properties.get("CharsShowCScore", charsShowCScore);
    charsShowQDletters = properties.get("CharsShowQDletters", charsShowQDletters);
    charsShowStatistics = properties.get("CharsShowStatistics", charsShowStatistics);
    charsShowHeader = properties.get("CharsShowHeader", charsShowHeader);
    // These OptionFrame fields are static, so the formats read here apply to every OptionFrame and
    // to the file names built in this window.
    OptionFrame.timeFormat = properties.get("TimeFormat", OptionFrame.timeFormat);
    OptionFrame.timeFormatOneRecord = properties.get("TimeFormatOneRecord", OptionFrame.timeFormatOneRecord);
    OptionFrame.timeFormatOneDay = properties.get("TimeFormatOneDay", OptionFrame.timeFormatOneDay);
    OptionFrame.savePictureOptions.get(properties);
    persistentState.get(properties);
  }

  /**
   * Writes the same keys loadOptions reads; the connect and query dialogs exist only after use, so
   * their settings are written only when they were built in this session.
   */
  void saveOptions() {
    // A null path is written as an empty string.
    properties.put("DataPath", dataPath == null ? "" : dataPath);
    // When still null the TxtOutPath entry is left as it is in properties.
    if (txtoutPath != null)
      properties.put("TxtOutPath", txtoutPath);
    properties.put("SaoOutputFormat", saoOutputFormat);
    properties.put("DatabaseType", databaseType);
    properties.put("UseSelectedScalerForAllExport", useSelectedScalerForAllExport);
    properties.put("CalcStatisticsInCharExport", calcStatisticsInCharExport);
    properties.put("CharsFromListOnly", charsFromListOnly);
    properties.put("CharsShowEmpty", charsShowEmpty);
    properties.put("CharsShowCScore", charsShowCScore);
    properties.put("CharsShowQDletters", charsShowQDletters);
    properties.put("CharsShowStatistics", charsShowStatistics);
    properties.put("CharsShowHeader", charsShowHeader);
    properties.put("TimeFormat", OptionFrame.timeFormat);
    properties.put("TimeFormatOneRecord", OptionFrame.timeFormatOneRecord);
    properties.put("TimeFormatOneDay", OptionFrame.timeFormatOneDay);
    OptionFrame.savePictureOptions.put(properties);
    persistentState.put(properties);
    if (connectDialog != null)
      connectDialog.saveToProperties(properties);
    if (queryDialog != null)
      queryDialog.saveToProperties(properties);
    properties.save();
  }

  public void setSaoOutputFormat(int format) {
    saoOutputFormat = format;
  }

  //------------------------------------------------------------------------------------------------
  // state

  /** Marks the scaling of the current record as edited */
  public void setEditFlag() {
    setEditFlag(1);
  }

  /**
   * Any non-zero flag also marks SL.SC as changed; a zero flag clears only editFlag and leaves
   * isChanged as it was. showStatus then adds or drops the edited mark in the title.
   */
  public void setEditFlag(int flag) {
    editFlag = flag;
    if (flag != 0)
      SL.SC.isChanged = true;
    showStatus();
  }

  /**
   * Keeps an edited scaling of the current record in a temporary SAO file, which SL reads instead
   * of the original scaling from then on.
   */
  void storeEditedRecord() {
    // Nothing to store when no edit is pending or the list is empty.
    if (editFlag == 0 || SL.totalRecords() == 0)
      return;
    try {
      // The name joins the application name, the identity hash of SL and the record index, e.g.
      // index 4 gives a name ending in _<hash>_4.SAO; each record of this list thus has one file,
      // and a later store of the same record overwrites it.
      String name = new File(CommonConst.getTempDir(),
          SAOXConstants.APPLICATION_NAME + "_" + System.identityHashCode(SL) + "_" + SL.currentRecord + ".SAO").getPath();
      SL.writeTemporarySAORecord(name);
      SL.setScalingTempFileName(name);
      SL.setEditedInfo(true);
      SL.setScalingInfo(true);
      // Cleared only after the write succeeded; on failure the flag stays 1, so the next call
      // tries to store again.
      editFlag = 0;
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      new MessageWindow(this, "Can not store the edited scaling: " + ex.getMessage()).setVisible(true);
    }
  }

  /**
   * Returns -1 without a DIDB connection; the value goes to every record read and to the
   * characteristics and series windows.
   */
  int getScalerIdent() {
    if (db != null)
      return db.scalerIdent;
    return -1;
  }

  void showStatus() {
    String title = SAOXConstants.APPLICATION_NAME + " " + SAOXConstants.APPLICATION_VERSION;
    // The DIDB title shows the user, plus the scaler's name when logged in as scaler; the SPIDR
    // title shows only its user.
    if (databaseType == IONO_DB.DIDB && db != null) {
      title += " (DIDB " + db.getUser() + (db.isScaler() ? " - scaler " + db.getScalerFirstName() + " " + db.getScalerLastName() : "") + ")";
    } else if (databaseType == IONO_DB.SPIDR && SPIDRConnect.isSPIDRConnected()) {
      title += " (SPIDR " + SPIDRConnect.getUser() + ")";
    }
    // Marked edited when an edit is still pending or SL reports the current record as edited.
    if (editFlag != 0 || (SL.totalRecords() > 0 && SL.isEdited()))
      title += " *edited*";
    setTitle(title);
    // Positions are shown 1-based: currentRecord 0 in a list of 12 reads " #1 of 12 ".
    if (SL.totalRecords() > 0)
      lblRecords.setText(" #" + (SL.currentRecord + 1) + " of " + SL.totalRecords() + " ");
    else
      lblRecords.setText(" No records ");
  }

  /**
   * Record actions need a non-empty list, queries need a connection, login is offered for DIDB
   * only, and logout and submission need a DIDB scaler; submission also needs a record.
   */
  void setButtonsEnablings() {
    boolean any = SL.totalRecords() > 0;
    boolean connected = isConnected();
    boolean scaler = databaseType == IONO_DB.DIDB && db != null && db.isScaler();
    for (Component c : new Component[]{menuSaveCurrentIonogram, menuSaveAllIonogram, menuCloseCurrent,
        menuCloseSubset, menuCloseAll, menuIonogram, btnIonogram, menuInfo, btnInfo, menuCharacteristics,
        menuSeries, menuDynagram, menuAuroralDynagram, menuContour, menuDDG, cbMeasurementsList})
      c.setEnabled(any);
    menuNewQuery.setEnabled(connected);
    btnNewQuery.setEnabled(connected);
    menuAddQuery.setEnabled(connected);
    btnAddQuery.setEnabled(connected);
    menuLogin.setEnabled(databaseType == IONO_DB.DIDB);
    menuLogout.setEnabled(scaler);
    menuSubmitCurrent.setEnabled(any && scaler);
    btnSubmitCurrent.setEnabled(any && scaler);
    showStatus();
  }

  /**
   * DIDB counts as connected when db is set; any other type asks the static SPIDR connection
   * state.
   */
  boolean isConnected() {
    if (databaseType == IONO_DB.DIDB)
      return db != null;
    return SPIDRConnect.isSPIDRConnected();
  }

  //------------------------------------------------------------------------------------------------
  // record list

  /**
   * Reads record index and shows it in this window and in the ionogram window.
   */
  public void showRecord(int index) {
    // Out-of-range indexes are ignored, so Page Up on the first record or End on an empty list
    // (index -1) change nothing.
    if (index < 0 || index >= SL.totalRecords())
      return;
    // Records are not switched while the ionogram window has a play thread.
    if (IF != null && IF.playThread != null)
      return;
    // The pending edit of the shown record is stored before its data are replaced by another
    // record.
    storeEditedRecord();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      if (IF != null) {
        // The read holds the lock of the ionogram window's image object, so code synchronizing on
        // that object cannot run during the read.
        synchronized (IF.image) {
          SL.readRecord(index, SourcesList.READ_ALL, getScalerIdent(), false);
        }
      } else
        SL.readRecord(index, SourcesList.READ_ALL, getScalerIdent(), false);
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      statusBar.setText("Record reading error: " + ex.getMessage());
    } finally {
      // Set in finally, so even a failed read moves the current index to the requested record.
      SL.currentRecord = index;
      setCursor(cursor);
    }
    recordChanged();
  }

  /** Brings the record list, the table and the open windows to the current record */
  void recordChanged() {
    // Guards the combo box event raised by setSelectedItem; the finally makes sure the guard is
    // dropped even if the model throws.
    updatingList = true;
    try {
      // Selects the time entry of the current record; null clears the selection for an empty list.
      if (SL.totalRecords() > 0)
        cbModel.setSelectedItem(SL.getTimeElement(SL.currentRecord));
      else
        cbModel.setSelectedItem(null);
      cbModel.dataChanged();
      cbMeasurementsList.repaint();
    } finally {
      updatingList = false;
    }
    fillCharacteristics();
    if (IF != null)
      IF.update();
    if (infoFrame != null && infoFrame.isVisible())
      infoFrame.fill(SL);
    showStatus();
  }

  /** Called after the list was read, added to or shortened: shows the first or current record */
  void listChanged(int recordToShow) {
    // Any pending edit flag is dropped; callers store or give up edits before changing the list.
    editFlag = 0;
    // Clearing the cached selection makes the combo box take the selection recordChanged sets
    // next.
    cbModel.currentSelection = null;
    cbModel.dataChanged();
    setButtonsEnablings();
    if (SL.totalRecords() > 0) {
      // The wanted index is clamped to the list: after closing record 4 of 5, recordToShow 4
      // becomes 3, the new last record; a negative index becomes 0 below.
      if (recordToShow >= SL.totalRecords())
        recordToShow = SL.totalRecords() - 1;
      showRecord(Math.max(recordToShow, 0));
      // The ionogram window is told about the new list after the record is read.
      if (IF != null)
        IF.newList();
      statusBar.setText("A list of " + SL.totalRecords() + " records is ready");
    } else {
      // With no records the table values are cleared and the title and count label reset through
      // recordChanged.
      recordChanged();
      statusBar.setText("No records");
    }
  }

  void cbMeasurementsList_actionPerformed(ActionEvent e) {
    // Ignores the events recordChanged causes itself.
    if (updatingList)
      return;
    int index = cbMeasurementsList.getSelectedIndex();
    // Choosing the record already shown does not read it again.
    if (index >= 0 && index != SL.currentRecord)
      showRecord(index);
  }

  /**
   * Reads a file (or, with add, adds it) to the list and shows its first record.
   * @return true if the list got the records of the file
   */
  public boolean openFile(String fileName, boolean add) {
    // With a null directory openFiles reads names[0] as one file.
    return openFiles(null, new String[]{fileName}, add);
  }

  /**
   * Reads the files (all files of dir when names is null) into the list.
   */
  boolean openFiles(String dir, String[] names, boolean add) {
    // Only replacing the list asks about unsaved edits; adding keeps the existing records.
    if (!add && !askCloseEdited())
      return false;
    storeEditedRecord();
    // Adding shows the first new record: a list of 10 records plus a file shows index 10.
    int firstNew = add ? SL.totalRecords() : 0;
    boolean result = false;
    WaitWindow ww = new WaitWindow(this, "Loading ionogram files ...");
    ww.setProgressBarValue(0);
    ww.setVisible(true);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      // The list is emptied only when replacing.
      if (!add)
        SL.close();
      // Three cases: one file, a whole directory when names is null, or the named files of a
      // directory.
      if (dir == null)
        SL.readFile(names[0], ww, true);
      else if (names == null)
        SL.readDir(dir, ww, true);
      else
        SL.readDir(dir, names, ww, true);
      // true only when the read threw nothing.
      result = true;
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      statusBar.setText("Open file error: " + ex.getMessage());
      new MessageWindow(this, "Open file error: " + ex.getMessage()).setVisible(true);
    } finally {
      ww.dispose();
      // closeFiles runs in finally, after errors too.
      SL.closeFiles();
      setCursor(cursor);
    }
    // Runs on failure too, so the window reflects whatever the list holds after the attempt.
    listChanged(firstNew);
    // Ionograms are shown at once in the ionogram window.
    if (result && SL.totalRecords() > 0 && SL.isIonogram())
      openIonogramFrame();
    return result;
  }

  /**
   * Returns the chosen full path, or null when the dialog is cancelled; dataPath is updated only
   * when a file was chosen.
   */
  String chooseFile(String title) {
    FileDialog fd = new FileDialog(this, title, FileDialog.LOAD);
    fd.setDirectory(dataPath);
    fd.setFile("*.*");
    fd.setVisible(true);
    String fileName = null;
    if (fd.getDirectory() != null && fd.getFile() != null) {
      dataPath = fd.getDirectory();
      fileName = new File(fd.getDirectory(), fd.getFile()).getPath();
    }
    fd.dispose();
    return fileName;
  }

  void openFileDialog(boolean add) {
    String fileName = chooseFile(add ? "Add ionogram file to the list" : "Open ionogram file");
    if (fileName != null)
      openFile(fileName, add);
  }

  /** Chooses several files or one directory; a directory stands for all its files */
  void openFilesDialog(boolean add) {
    JFileChooser fc = new JFileChooser(dataPath);
    fc.setDialogTitle(add ? "Add files or a directory to the list" : "Open files or a directory");
    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fc.setMultiSelectionEnabled(true);
    if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    File[] files = fc.getSelectedFiles();
    if (files == null || files.length == 0)
      return;
    // A single directory is read whole; otherwise each name is joined to the parent directory of
    // the first selected file.
    if (files.length == 1 && files[0].isDirectory()) {
      dataPath = files[0].getPath();
      openFiles(files[0].getPath(), null, add);
    } else {
      String dir = files[0].getParent();
      String[] names = new String[files.length];
      for (int i = 0; i < files.length; i++)
        names[i] = files[i].getName();
      dataPath = dir;
      openFiles(dir, names, add);
    }
  }

  /** Asks whether edited scalings that were not saved may be dropped; true when they may */
  boolean askCloseEdited() {
    // The pending edit is stored first so it counts among the edited scalings SL checks.
    storeEditedRecord();
    if (SL.totalRecords() == 0 || !SL.isEditedScalingInList())
      return true;
    MessageWindow mesW = new MessageWindow(this, "Edited scalings", true,
        "There are edited scalings which were not saved.\r\nWould you still like to close them?");
    mesW.setOKButtonText("Yes");
    mesW.addCancelButton();
    mesW.setVisible(true);
    // Closing is refused only when the message window's exit code is 1.
    return mesW.getExitCode() != 1;
  }

  /**
   * Each menu item and its toolbar button call the same dialog method; false replaces the list,
   * true adds to it.
   */
  void menuOpenFile_actionPerformed(ActionEvent e) {
    openFileDialog(false);
  }

  void btnOpen_actionPerformed(ActionEvent e) {
    openFileDialog(false);
  }

  void menuOpenFiles_actionPerformed(ActionEvent e) {
    openFilesDialog(false);
  }

  void btnOpenAll_actionPerformed(ActionEvent e) {
    openFilesDialog(false);
  }

  void menuAddFile_actionPerformed(ActionEvent e) {
    openFileDialog(true);
  }

  void btnAddFile_actionPerformed(ActionEvent e) {
    openFileDialog(true);
  }

  void menuAddAllFiles_actionPerformed(ActionEvent e) {
    openFilesDialog(true);
  }

  void btnAddAllFiles_actionPerformed(ActionEvent e) {
    openFilesDialog(true);
  }

  //------------------------------------------------------------------------------------------------
  // close

  void menuCloseCurrent_actionPerformed(ActionEvent e) {
    if (SL.totalRecords() == 0)
      return;
    int current = SL.currentRecord;
    // The pending edit belongs to the record being removed, so it is dropped rather than stored.
    editFlag = 0;
    SL.removeCurrentRecordFromList();
    // Passing the old index shows the record that moved into its place, or the new last record
    // when the removed one was last.
    listChanged(current);
  }

  /**
   * Leaves in the list only the records inside a time range, one per step (seconds) within the
   * window around offset + n * step.
   */
  void menuCloseSubset_actionPerformed(ActionEvent e) {
    if (SL.totalRecords() == 0)
      return;
    // The fields start at the times of the first and last record, with offset 0, step 3600 and
    // window 300 seconds.
    JTextField tfStart = new JTextField(SL.getRecordTime(0).toShortUT());
    JTextField tfEnd = new JTextField(SL.getRecordTime(SL.totalRecords() - 1).toShortUT());
    JTextField tfOffset = new JTextField("0");
    JTextField tfStep = new JTextField("3600");
    JTextField tfWindow = new JTextField("300");
    JPanel pnl = new JPanel(new GridLayout(5, 2, 5, 5));
    pnl.add(new JLabel("Start (UT)"));
    pnl.add(tfStart);
    pnl.add(new JLabel("End (UT)"));
    pnl.add(tfEnd);
    pnl.add(new JLabel("Offset, s"));
    pnl.add(tfOffset);
    pnl.add(new JLabel("Step, s"));
    pnl.add(tfStep);
    pnl.add(new JLabel("Window, s"));
    pnl.add(tfWindow);
    if (JOptionPane.showConfirmDialog(this, pnl, "Leave subset", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    // A time or number that fails to parse is reported in a message and leaveSubset is not called.
    try {
      TimeScale start = new TimeScale(tfStart.getText().trim());
      TimeScale end = new TimeScale(tfEnd.getText().trim());
      int offset = Integer.parseInt(tfOffset.getText().trim());
      int step = Integer.parseInt(tfStep.getText().trim());
      int window = Integer.parseInt(tfWindow.getText().trim());
      // Edits are stored before the list shrinks, so an edit of a kept record survives.
      storeEditedRecord();
      SL.leaveSubset(start, end, offset, step, window);
      listChanged(0);
    } catch (Exception ex) {
      new MessageWindow(this, "Illegal subset parameters: " + ex.getMessage()).setVisible(true);
    }
  }

  void menuCloseAll_actionPerformed(ActionEvent e) {
    // Emptying the list follows the same unsaved-edits question as replacing it.
    if (!askCloseEdited())
      return;
    SL.close();
    listChanged(0);
  }

  //------------------------------------------------------------------------------------------------
  // save

  String outputExtension() {
    return saoOutputFormat == IONO_DB.SAO_FORMAT_50 ? ".XML" : ".SAO";
  }

  String chooseOutputFile(String title, String defaultName) {
    FileDialog fd = new FileDialog(this, title, FileDialog.SAVE);
    // Without a saved output directory the user directory, with a trailing separator, is offered.
    if (txtoutPath == null)
      txtoutPath = CommonConst.getUserDir() + File.separator;
    fd.setDirectory(txtoutPath);
    fd.setFile(defaultName);
    fd.setVisible(true);
    String fileName = null;
    if (fd.getDirectory() != null && fd.getFile() != null) {
      txtoutPath = fd.getDirectory();
      fileName = new File(fd.getDirectory(), fd.getFile()).getPath();
    }
    fd.dispose();
    return fileName;
  }

  void menuSaveCurrentIonogram_actionPerformed(ActionEvent e) {
    if (SL.totalRecords() == 0)
      return;
    // Default name: URSI code, underscore, time of the current record in timeFormatOneRecord, then
    // the extension of the output format.
    String name = chooseOutputFile("Save scaling of the current record",
        SL.getUrsiCode() + "_" + SL.getRecordTime().toFormatUT(OptionFrame.timeFormatOneRecord) + outputExtension());
    if (name == null)
      return;
    // Stored after the file is chosen and before writing, so the pending edit is part of what is
    // written.
    storeEditedRecord();
    try {
      SL.writeSAORecord(name, saoOutputFormat);
      statusBar.setText("Saved " + name);
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      new MessageWindow(this, "Save error: " + ex.getMessage()).setVisible(true);
    }
  }

  void menuSaveAllIonogram_actionPerformed(ActionEvent e) {
    if (SL.totalRecords() == 0)
      return;
    String name = chooseOutputFile("Save scalings of all records", createFileNameOfAll() + outputExtension());
    if (name == null)
      return;
    storeEditedRecord();
    saveAll(name);
  }

  /** Writes the scalings of all records into one file in saoOutputFormat */
  boolean saveAll(String name) {
    // Each loop step reads a record with characteristics only, replacing the loaded data, so the
    // current record is remembered and read in full again by showRecord at the end.
    int current = SL.currentRecord;
    WaitWindow ww = new WaitWindow(this, "Saving all scalings ...");
    ww.setVisible(true);
    FileRW fout = null;
    boolean result = false;
    try {
      fout = SL.createOutFile(name, saoOutputFormat);
      for (int i = 0; i < SL.totalRecords(); i++) {
        // Progress is the share of records done: 25 of 50 gives 0.5.
        ww.setProgressBarValue((double) i / SL.totalRecords());
        SL.readRecord(i, SourcesList.READ_CHARACTERISTICS_ONLY, getScalerIdent(), useSelectedScalerForAllExport);
        SL.addToOutputFile(i);
      }
      SL.finishOutFile();
      result = true;
      statusBar.setText("Saved " + name);
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      new MessageWindow(this, "Save error: " + ex.getMessage()).setVisible(true);
    } finally {
      // The output file is closed in finally after errors too, then the wait window and SL's
      // files.
      if (fout != null)
        try {
          fout.close();
        } catch (Exception ex) {
          Util.printThreadStackTrace(ex);
        }
      ww.dispose();
      SL.closeFiles();
    }
    showRecord(current);
    return result;
  }

  /**
   * Base name of the files written for the whole list: URSI code and the times of the first and
   * the last record.
   */
  public String createFileNameOfAll() {
    // An empty list gives the application name alone.
    if (SL.totalRecords() == 0)
      return SAOXConstants.APPLICATION_NAME;
    String ursi = SL.getUrsiCode();
    // A missing URSI code becomes empty, so the name then starts with the underscore.
    if (ursi == null)
      ursi = "";
    return ursi + "_" + SL.getRecordTime(0).toFormatUT(OptionFrame.timeFormatOneRecord) + "_"
        + SL.getRecordTime(SL.totalRecords() - 1).toFormatUT(OptionFrame.timeFormatOneRecord);
  }

  //------------------------------------------------------------------------------------------------
  // database

  void menuDatabaseType_actionPerformed(ActionEvent e) {
    // IONO_DB.TYPES is indexed by the type constants, so the current type is preselected.
    Object choice = JOptionPane.showInputDialog(this, "Database type", "Database type",
        JOptionPane.PLAIN_MESSAGE, null, IONO_DB.TYPES, IONO_DB.TYPES[databaseType]);
    if (choice == null)
      return;
    // Any choice other than the SPIDR entry means DIDB.
    int type = choice.equals(IONO_DB.TYPES[IONO_DB.SPIDR]) ? IONO_DB.SPIDR : IONO_DB.DIDB;
    if (type == databaseType)
      return;
    // Changing type closes the old connection and drops both dialogs, so the next connect builds
    // dialogs of the new type.
    disconnect();
    databaseType = type;
    connectDialog = null;
    queryDialog = null;
    setButtonsEnablings();
  }

  ConnectDialog getConnectDialog() {
    if (connectDialog == null) {
      Font font = new Font("Monospaced", Font.PLAIN, 12);
      if (databaseType == IONO_DB.SPIDR)
        connectDialog = new SPIDRConnectDialog(this, font);
      else
        connectDialog = new DIDBConnectDialog(this, font);
      connectDialog.loadFromProperties(properties);
    }
    return connectDialog;
  }

  /**
   * Closes both kinds of connection; errors are only printed, and db is null afterwards in every
   * case.
   */
  void disconnect() {
    try {
      if (db != null)
        db.disconnect();
      if (SPIDRConnect.isSPIDRConnected())
        SPIDRConnect.disconnect();
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
    }
    db = null;
  }

  /**
   * Connects to the chosen database with the given role (DIDB: COMMON to read, EXPERT to scale).
   */
  boolean connect(String role, boolean showDialog) {
    // With showDialog false, as for logout, the last choices of the dialog are used without
    // showing it.
    ConnectDialog cd = getConnectDialog();
    if (showDialog) {
      cd.setVisible(true);
      if (cd.isActionCancel())
        return false;
      // Disconnect in the dialog closes the connection and ends without a new one.
      if (cd.isActionDisconnect()) {
        disconnect();
        cd.disconnect();
        setButtonsEnablings();
        return false;
      }
    }
    if (!cd.isConnectionChosen())
      return false;
    // Any existing connection is closed before the new one is opened.
    disconnect();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      if (databaseType == IONO_DB.DIDB) {
        // A URL that fails the check is reported and no connection is made; the finally still
        // restores cursor and enablings.
        String url = FirebirdUtil.removeBackSlashesAndCheck(cd.getURL());
        if (url == null) {
          new MessageWindow(this, "Illegal protocol scheme in database url " + cd.getURL()).setVisible(true);
          return false;
        }
        // The role is passed both to the connection and appended to the URL.
        DIDBConnect newDb = new DIDBConnect(cd.getUser(), cd.getPassword(), role,
            DIDBConnect.JAYBIRD_DRIVER, DIDBConnect.addSQLRole(url, role));
        newDb.appName = SAOXConstants.APPLICATION_NAME;
        newDb.appVersion = SAOXConstants.APPLICATION_VERSION;
        // db is assigned only after the connection object was built without an exception.
        db = newDb;
        SL.setDIDBConnect(db);
        queryDialog = new QueryDialog(db, this, "Query dialog", new Font("Monospaced", Font.PLAIN, 12), databaseType);
      } else {
        // SPIDR is driven through static fields, set before the connection object is created; that
        // object itself is not kept.
        SPIDRConnect.appName = SAOXConstants.APPLICATION_NAME;
        SPIDRConnect.appVersion = SAOXConstants.APPLICATION_VERSION;
        SPIDRConnect.databaseURL = cd.getURL();
        new SPIDRConnect(cd.getUser(), cd.getPassword());
        queryDialog = new QueryDialog(null, this, "Query dialog", new Font("Monospaced", Font.PLAIN, 12), databaseType);
      }
      queryDialog.loadFromProperties(properties);
      statusBar.setText("Connected to " + cd.getAlias());
      return true;
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      // After a failure there is no DIDB connection left, since the old one was closed above.
      db = null;
      new MessageWindow(this, "Connection error: " + ex.getMessage()).setVisible(true);
      return false;
    } finally {
      setCursor(cursor);
      setButtonsEnablings();
    }
  }

  void menuConnect_actionPerformed(ActionEvent e) {
    connect(DIDBConnect.ROLE_COMMON, true);
  }

  void menuLogin_actionPerformed(ActionEvent e) {
    // A successful login can still be an account without scaler rights, which is reported.
    if (connect(DIDBConnect.ROLE_SCALER, true) && db != null && !db.isScaler())
      new MessageWindow(this, "User " + db.getUser() + " is not a scaler").setVisible(true);
  }

  void menuLogout_actionPerformed(ActionEvent e) {
    // Logout reconnects with the common role using the stored dialog choices.
    connect(DIDBConnect.ROLE_COMMON, false);
  }

  void query(boolean add) {
    if (queryDialog == null || !isConnected()) {
      new MessageWindow(this, "Connect to the database first").setVisible(true);
      return;
    }
    queryDialog.setVisible(true);
    if (!queryDialog.isRunQuery())
      return;
    // The question about unsaved edits comes after the query dialog, so cancelling the query never
    // prompts.
    if (!add && !askCloseEdited())
      return;
    storeEditedRecord();
    int firstNew = add ? SL.totalRecords() : 0;
    WaitWindow ww = new WaitWindow(this, "Loading record list from the database ...");
    ww.setAutomode(60);
    ww.setVisible(true);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      if (!add)
        SL.close();
      // DIDB reads use SL's statement; SPIDR reads report progress to the wait window.
      if (databaseType == IONO_DB.DIDB)
        SL.readFromDIDB(SL.statement, queryDialog.getQueryStr(), queryDialog.getUrsiCode());
      else
        SL.readFromSPIDR(queryDialog.getQueryStr(), ww, queryDialog.getUrsiCode());
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      new MessageWindow(this, "Record list loading error: " + ex.getMessage()).setVisible(true);
    } finally {
      ww.dispose();
      setCursor(cursor);
    }
    // Runs after errors too, so the window shows what the list now holds.
    listChanged(firstNew);
  }

  void menuNewQuery_actionPerformed(ActionEvent e) {
    query(false);
  }

  void btnNewQuery_actionPerformed(ActionEvent e) {
    query(false);
  }

  void menuAddQuery_actionPerformed(ActionEvent e) {
    query(true);
  }

  void btnAddQuery_actionPerformed(ActionEvent e) {
    query(true);
  }

  void submitCurrent() {
    // Submission needs a record and a DIDB login with scaler rights.
    if (SL.totalRecords() == 0 || db == null || !db.isScaler()) {
      new MessageWindow(this, "Login as scaler to submit scalings").setVisible(true);
      return;
    }
    // A submission is the scaler's own scaling: an unedited one is stored as edited, so that it is
    // written anew from the record and not copied from the database blob file it was read into.
    if (!SL.isEdited())
      editFlag = 1;
    storeEditedRecord();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      // A negative ID means the measurement is not yet in the database: it is inserted first and
      // its new ID looked up.
      long measurementID = SL.getMeasurementID();
      if (measurementID < 0) {
        db.insertMeasurement(SL.statement, SL.SC.DP);
        measurementID = db.getMeasurementIdent(SL.statement, SL.SC.DP);
      }
      // The transaction is committed only when the scaling was saved; otherwise it is rolled back,
      // and the edited mark stays.
      if (SL.saveScalingIntoDIDB(SL.statement, measurementID)) {
        db.commit();
        SL.setEditedInfo(false);
        statusBar.setText("Scaling of " + SL.getTimeString(SL.currentRecord) + " submitted");
      } else {
        db.rollback();
        statusBar.setText("Scaling was not submitted");
      }
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      // A failure anywhere rolls back the insert and the scaling together.
      try {
        db.rollback();
      } catch (Exception ex1) {
        Util.printThreadStackTrace(ex1);
      }
      new MessageWindow(this, "Submit error: " + ex.getMessage()).setVisible(true);
    } finally {
      setCursor(cursor);
      showStatus();
    }
  }

  void menuSubmitCurrent_actionPerformed(ActionEvent e) {
    submitCurrent();
  }

  void btnSubmitCurrent_actionPerformed(ActionEvent e) {
    submitCurrent();
  }

  //------------------------------------------------------------------------------------------------
  // windows

  void openIonogramFrame() {
    // Built once and told about the current list; later calls only show it and bring it to front.
    if (IF == null) {
      IF = new IonogramFrame(this);
      IF.newList();
    }
    IF.setVisible(true);
    IF.toFront();
  }

  void menuIonogram_actionPerformed(ActionEvent e) {
    openIonogramFrame();
  }

  void btnIonogram_actionPerformed(ActionEvent e) {
    openIonogramFrame();
  }

  void openInfoFrame() {
    // Any earlier info window is disposed and a new one is built for the current list.
    if (infoFrame != null) {
      infoFrame.dispose();
      infoFrame = null;
    }
    infoFrame = new InfoFrameEditable(this, SL);
    infoFrame.setVisible(true);
    infoFrame.toFront();
  }

  void menuInfo_actionPerformed(ActionEvent e) {
    openInfoFrame();
  }

  void btnInfo_actionPerformed(ActionEvent e) {
    openInfoFrame();
  }

  /** Reads the data of a characteristics window and shows it */
  void showTxtFrame(TXToutFrame frame) {
    storeEditedRecord();
    // Whatever the frame does to SL.currentRecord while loading, this index is restored afterwards
    // and the window refreshed.
    int current = SL.currentRecord;
    try {
      frame.setFlagUseSelectedScaler(useSelectedScalerForAllExport);
      frame.setScaler(getScalerIdent());
      frame.getData();
      // The time zoom is set up only when the frame got times whose first and last entries are
      // non-null.
      if (frame.canvas.times != null && frame.canvas.times.length > 0 && frame.canvas.times[0] != null
          && frame.canvas.times[frame.canvas.times.length - 1] != null)
        frame.initTimeZoom();
      // The characteristics windows leave their size to the one who opens them.
      if (frame.getWidth() == 0 || frame.getHeight() == 0) {
        frame.setSize(new Dimension(900, 700));
        frame.initFrameSizePosition();
      }
      frame.setVisible(true);
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      new MessageWindow(this, "Error: " + ex.getMessage()).setVisible(true);
    }
    SL.currentRecord = current;
    recordChanged();
  }

  boolean isAnyCharacteristicSelected() {
    for (int row = 0; row < vCharacteristics.size(); row++)
      if (isCharacteristicSelected(row))
        return true;
    return false;
  }

  void menuCharacteristics_actionPerformed(ActionEvent e) {
    if (!isAnyCharacteristicSelected()) {
      new MessageWindow(this, "Warning", true, "No characteristics were selected from the table.\n"
          + "Use check boxes in the column 'Show'").setVisible(true);
      return;
    }
    String title = "Characteristics " + createFileNameOfAll();
    // Lists read from DIDB take the characteristics straight from its tables.
    if (databaseType == IONO_DB.DIDB && db != null && SL.totalRecords() > 0 && SL.getMeasurementID(0) >= 0) {
      // With charsFromListOnly the values come for the listed records; otherwise the fast frame is
      // bound to the time range from the first to the last record.
      if (charsFromListOnly) {
        showTxtFrame(new DIDBIonoCharFrame(this, title));
      } else {
        DIDBFastIonoCharFrame frame = new DIDBFastIonoCharFrame(this, title);
        frame.setTimeRange(SL.getRecordTime(0), SL.getRecordTime(SL.totalRecords() - 1));
        showTxtFrame(frame);
      }
    } else
      showTxtFrame(new TXToutFrame(this, title));
  }

  void menuSeries_actionPerformed(ActionEvent e) {
    // Unlike showTxtFrame, the window is shown before its data are loaded, and the current record
    // is not restored.
    storeEditedRecord();
    SeriesFrame frame = new SeriesFrame(this, "Series " + createFileNameOfAll());
    frame.setFlagUseSelectedScaler(useSelectedScalerForAllExport);
    frame.setScaler(getScalerIdent());
    frame.setVisible(true);
    frame.reload();
  }

  void menuDynagram_actionPerformed(ActionEvent e) {
    showTxtFrame(new DynagramFrame(this, "Dynagram " + createFileNameOfAll()));
  }

  void menuAuroralDynagram_actionPerformed(ActionEvent e) {
    showTxtFrame(new AuroralDynagramFrame(this, "Auroral dynagram " + createFileNameOfAll()));
  }

  void menuContour_actionPerformed(ActionEvent e) {
    showTxtFrame(new ContourFrame(this, "Contour " + createFileNameOfAll()));
  }

  void menuDDG_actionPerformed(ActionEvent e) {
    // Same steps as showTxtFrame, but the time zoom is set up without checking the times and no
    // default size is given.
    storeEditedRecord();
    int current = SL.currentRecord;
    try {
      DDGFrame frame = new DDGFrame(this, "Directogram " + createFileNameOfAll());
      frame.getData();
      frame.initTimeZoom();
      frame.setVisible(true);
    } catch (Exception ex) {
      Util.printThreadStackTrace(ex);
      new MessageWindow(this, "Error: " + ex.getMessage()).setVisible(true);
    }
    SL.currentRecord = current;
    recordChanged();
  }

  void miOptions_actionPerformed(ActionEvent e) {
    OptionFrame frame = new OptionFrame(this);
    frame.setVisible(true);
  }

  void menuSaveOptions_actionPerformed(ActionEvent e) {
    saveOptions();
    statusBar.setText("Options saved");
  }

  void helpAbout_actionPerformed(ActionEvent e) {
    // The dialog is modal, so setVisible blocks until it is closed and dispose then runs.
    AboutBox dlg = new AboutBox(this, cp);
    dlg.addKeyListener(new MainFrame_AboutBox_btnOK_keyAdapter(dlg));
    Draw.centerPosition(dlg, this);
    dlg.setModal(true);
    dlg.setVisible(true);
    dlg.dispose();
  }

  void miExit_actionPerformed(ActionEvent e) {
    // Declining leaves the application running; otherwise the ionogram window, connections and
    // options are handled before the process ends.
    if (!askCloseEdited())
      return;
    if (IF != null)
      IF.dispose();
    disconnect();
    saveOptions();
    System.exit(0);
  }

  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Returning without super keeps the window open when closing is declined.
      miExit_actionPerformed(null);
      return;
    }
    super.processWindowEvent(e);
  }

  /** The window gets active again: the current record may have been edited elsewhere */
  void this_windowActivated(WindowEvent e) {
    // Refreshes table and title, since other windows may have changed the current record's data.
    fillCharacteristics();
    showStatus();
  }

  /** Page Up / Page Down / Home / End step through the records */
  void this_keyReleased(KeyEvent e) {
    // Steps past either end fall outside the list and are ignored by showRecord.
    switch (e.getKeyCode()) {
      case KeyEvent.VK_PAGE_UP:
        showRecord(SL.currentRecord - 1);
        break;
      case KeyEvent.VK_PAGE_DOWN:
        showRecord(SL.currentRecord + 1);
        break;
      case KeyEvent.VK_HOME:
        showRecord(0);
        break;
      case KeyEvent.VK_END:
        showRecord(SL.totalRecords() - 1);
        break;
      default:
    }
  }

  //------------------------------------------------------------------------------------------------
  // characteristics table

  /** Puts the characteristics of the current record into the table */
  void fillCharacteristics() {
    // With an empty list every Value and QD cell is cleared.
    boolean any = SL.totalRecords() > 0;
    Scalings sc = SL.SC;
    for (int row = 0; row < vCharacteristics.size(); row++) {
      // The index comes from the row's name, so the mapping holds even if rows were not in index
      // order.
      int i = getCharacteristicIndex(row);
      String value = "";
      String qd = "";
      if (any) {
        double v = sc.get(i);
        // A value is shown only when below Scalings.no_value for that characteristic, formatted
        // with the two CH.FORMAT numbers of its index.
        if (v < Scalings.no_value(i))
          value = General.FC.DoubleToString(v, CH.FORMAT[i][0], CH.FORMAT[i][1]).trim();
        // QD joins the quality and description letters at position i, and only when the value is
        // shown and both strings are long enough; trimming turns two blanks into an empty cell.
        if (value.length() > 0 && sc.qual_letter != null && sc.desc_letter != null && i < sc.qual_letter.length() && i < sc.desc_letter.length())
          qd = ("" + sc.qual_letter.charAt(i) + sc.desc_letter.charAt(i)).trim();
      }
      vCharacteristics.get(row).set(COL_VALUE, value);
      vCharacteristics.get(row).set(COL_QD, qd);
    }
    // One update event for all rows lets the table repaint the new values.
    tmCharacteristics.fireTableRowsUpdated(0, vCharacteristics.size() - 1);
  }

  public boolean isCharacteristicSelected(int row) {
    // Comparing against TRUE also gives false for a null cell.
    return Boolean.TRUE.equals(vCharacteristics.get(row).get(COL_SHOW));
  }

  /** Index into CH.NAME / CH.FORMAT of the characteristic in table row */
  public int getCharacteristicIndex(int row) {
    return CH.umlNameToIndex((String) vCharacteristics.get(row).get(COL_NAME));
  }

  /** Table row of the characteristic with index characteristicIndex, -1 when it has none */
  public int getRowIndex(Integer characteristicIndex) {
    // characteristicIndex must be non-null, as it is unboxed for each comparison; -1 when no row
    // has that index.
    for (int row = 0; row < vCharacteristics.size(); row++)
      if (getCharacteristicIndex(row) == characteristicIndex.intValue())
        return row;
    return -1;
  }

  public Color getCharacteristicColor(int row) {
    // The -1 of getRowIndex gives black; rows past the 12 colours wrap, so row 13 gets colour 1,
    // blue.
    if (row < 0)
      return Color.BLACK;
    return CHARACTERISTIC_COLORS[row % CHARACTERISTIC_COLORS.length];
  }

  void setCharacteristicSelected(int row, boolean selected) {
    vCharacteristics.get(row).set(COL_SHOW, selected);
    // The model is not editable, so the change must be announced for the check box to repaint.
    tmCharacteristics.fireTableCellUpdated(row, COL_SHOW);
  }

  /** A press in the "Show" column switches the row; a drag then sets the rows it passes the same */
  void tblCharacteristics_mousePressed(MouseEvent e) {
    int row = tblCharacteristics.rowAtPoint(e.getPoint());
    int col = tblCharacteristics.columnAtPoint(e.getPoint());
    // Column indexes are converted to the model, so the press works even after columns were moved.
    if (row < 0 || tblCharacteristics.convertColumnIndexToModel(col) != COL_SHOW)
      return;
    // The press flips the row and fixes that value for the rest of the drag.
    dragShowValue = !isCharacteristicSelected(row);
    setCharacteristicSelected(row, dragShowValue);
  }

  void tblCharacteristics_mouseReleased(MouseEvent e) {
    // Ending the press stops further drags from changing rows.
    dragShowValue = null;
  }

  void tblCharacteristics_mouseDragged(MouseEvent e) {
    if (dragShowValue == null)
      return;
    int row = tblCharacteristics.rowAtPoint(e.getPoint());
    // Only rows that differ are set, so dragging over a row again fires no further updates.
    if (row >= 0 && isCharacteristicSelected(row) != dragShowValue)
      setCharacteristicSelected(row, dragShowValue);
  }
}
