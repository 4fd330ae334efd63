/*
 * Builds the program's main Swing window and connects every menu item, checkbox and button,
 * through adapter objects, to a handler method here that forwards work to the shared Processor and
 * records settings in the Artist_ControlPar. The state these handlers share lives mostly in proc:
 * the loaded record list (proc.sl), the index of the current record (proc.currentSession) and the
 * zoom window of proc.ionogramImage. This class adds the oneMoreStep flag for manual stepping. The
 * constructor must hand this frame to proc before jbInit, because jbInit places
 * proc.ionogramImage. After any load, navigation or mode change, setButtonsEnablings recomputes
 * which controls are usable from the record count, the current index and step mode. Key releases
 * pan or zoom the ionogram's visible frequency and height window.
 */
package ARTIST;

import CyvaVo.SourcesList;

import General.AboutBox;
import General.KeyboardEventDispatcher;
import General.Stuff;

import Graph.Draw;

import Recognizer.AlgorithmForRS_dialog;

import PeltaTo.InfoFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * The main GUI for ARTIST
 * <p>Also it contains procedures of control the ionogram processing
 */
public class MainFrame extends JFrame implements ArtistConstants {
  /**
   * Loaded once, when the class is initialized, from the root of the classpath; used as the
   * icon-only faces of the four navigation buttons.
   */
  public static final ImageIcon iconPrev = new ImageIcon(MainFrame.class.getResource("/Images/prev.gif"));
  public static final ImageIcon iconNext = new ImageIcon(MainFrame.class.getResource("/Images/next.gif"));
  public static final ImageIcon iconFirst = new ImageIcon(MainFrame.class.getResource("/Images/first.gif"));
  public static final ImageIcon iconLast = new ImageIcon(MainFrame.class.getResource("/Images/last.gif"));

  /**
   * Settings holder: read to set the checkboxes at start-up, and written, then usually persisted
   * with saveProperties, by the option handlers.
   */
  private Artist_ControlPar cp;
  private Processor proc;
  /**
   * Read only in doOneStep; the other methods reach the record list through proc.sl.
   */
  private SourcesList sl;
  /**
   * At most one dataset information window is kept; btnInfo_actionPerformed disposes the previous
   * one before opening another.
   */
  InfoFrame infoFrame;
  /**
   * Captured at the end of the constructor and put back after each stretch that shows the wait
   * cursor.
   */
  Cursor cursor; //Simple pointer
  /**
   * Set when proc.nextStep() reports no further step, so that the next Step or Step Into press
   * finishes the record instead of stepping; startOver clears it.
   */
  boolean oneMoreStep = false;
  /**
   * Kept in a field so miExit_actionPerformed can remove the same dispatcher it added in jbInit.
   */
  private KeyEventDispatcher keyEventDispatcher;

  JToolBar ToolBar = new JToolBar();
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar menuBar = new JMenuBar();
  JMenu mControl = new JMenu();
  JMenu mHelp = new JMenu();
  JMenuItem miHelpAbout = new JMenuItem();
  JLabel statusBar = new JLabel();
  JPanel ionogramPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel controlPanel = new JPanel();
  JPanel pnlControlButtons = new JPanel();
  JButton btnProcess = new JButton();
  JButton btnCancel = new JButton();
  JButton btnProcessCurrent = new JButton();
  JButton btnNext = new JButton();
  JButton btnPrev = new JButton();
  JButton btnFirst = new JButton();
  JButton btnLast = new JButton();
  GridLayout gridLayout2 = new GridLayout();
  JMenu mOptions = new JMenu();
  JButton btnStartOver = new JButton();
  JButton btnStepInto = new JButton();
  /**
   * Mirrors cp.stepMode, which decides whether setButtonsEnablings offers the stepping buttons or
   * the plain processing buttons.
   */
  JCheckBoxMenuItem ckbmiStepping = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiVerbose = new JCheckBoxMenuItem();
  JMenuItem miDatabaseOptions = new JMenuItem();
  JCheckBoxMenuItem ckbmiFixThresholder = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiFixRecognizer = new JCheckBoxMenuItem();
  JMenuItem miRecognizerOptions = new JMenuItem();
  JPanel pnlControl = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel pnlListOperations = new JPanel();
  GridLayout gridLayout3 = new GridLayout();
  JPanel pnlModeling = new JPanel();
  GridLayout gridLayout4 = new GridLayout();
  JButton btnClear = new JButton();
  BorderLayout borderLayout5 = new BorderLayout();
  JButton btnRerun = new JButton();
  JButton btnOpenFile = new JButton();
  JButton btnNewQuery = new JButton();
  JButton btnInfo = new JButton();
  JPanel pnlGlobalParams = new JPanel();
  JPanel pnlNavigation = new JPanel();
  JButton btnStep = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JMenu menuFile = new JMenu();
  JMenuItem miOpenFile = new JMenuItem();
  JMenuItem miNewQuery = new JMenuItem();
  JMenuItem miExit = new JMenuItem();
  JMenuItem miConnect = new JMenuItem();
  JCheckBoxMenuItem ckbmiSpreadFdetector = new JCheckBoxMenuItem();
  JLabel logoLabel = new JLabel();
  /**
   * The archive checkboxes below each mirror one cp output flag; they are synced from cp in the
   * constructor and write back to cp when toggled.
   */
  JCheckBoxMenuItem ckbmiStoreSingleSaoFiles = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiStoreDailySaoFiles = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiStoreDailyGrmFiles = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiStoreSingleXmlFiles = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiStoreSingleEdp2Files = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiStoreSingleMufFiles = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiAdjustWithPGH = new JCheckBoxMenuItem();
  JCheckBoxMenuItem ckbmiAddPolanUncertainties = new JCheckBoxMenuItem();

  //Constructor
  public MainFrame(Artist_ControlPar cp, Processor proc, SourcesList sl) {
    // Stored first, because jbInit and setButtonsEnablings both read proc and cp.
    this.cp = cp;
    this.proc = proc;
    this.sl = sl;

//Enable window events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Order matters: proc gets this frame before any widget exists, jbInit builds the widgets and
    // places proc.ionogramImage, and only then can setButtonsEnablings enable them and set the
    // title through showStatus.
    try {
      proc.setFrame(this);
      jbInit();
      setButtonsEnablings();
      ckbmiFixThresholder.setSelected(cp.fixThresholder);
      ckbmiFixRecognizer.setSelected(cp.fixRecognizer);
      ckbmiStepping.setSelected(cp.stepMode);
      ckbmiVerbose.setSelected(cp.verboseOption);
      // The frame is shown at this point; the screening and archiving checkboxes below are synced
      // from cp while it is already visible.
      setVisible(true);

      //Screening options:
      ckbmiSpreadFdetector.setSelected(cp.spreadFdetector);
      
      //Archiving options
      ckbmiStoreSingleSaoFiles.setSelected(cp.writeSingleSaoFiles); 
      ckbmiStoreDailySaoFiles.setSelected(cp.writeDailySaoFiles);    
      ckbmiStoreDailyGrmFiles.setSelected(cp.writeDailyGrmFiles);        
      
      ckbmiStoreSingleXmlFiles.setSelected(cp.writeSingleXmlFiles);
      ckbmiStoreSingleEdp2Files.setSelected(cp.writeSingleEdp2Files);      
      ckbmiStoreSingleMufFiles.setSelected(cp.writeSingleMufFile);
      ckbmiAdjustWithPGH.setSelected(cp.isAdjustWithPGH());
      ckbmiAddPolanUncertainties.setSelected(cp.isAddPolanUncertainties());
      
      
      
      // Taken after setVisible, so it holds the frame's normal pointer, which later calls to
      // setCursor(cursor) restore.
      cursor = getCursor();
    }
    catch (Exception e) {
      // Any failure during setup is only printed, so the frame can be left partly built and partly
      // synced with cp.
      e.printStackTrace();
    }
  }

  //GUI initializer
  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    // Fixed starting size of 982 by 454 pixels, set before centering so the positioning call below
    // runs with this size in place.
    setSize(new Dimension(982, 454));
    
    //Add the program keyboard Dispatcher
    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    
    // Registered with the current focus manager, so it receives key events before the focused
    // component does, not only while this frame itself has focus.
    keyEventDispatcher = new KeyboardEventDispatcher(this);
    keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    
    this.addKeyListener(new MainFrame_this_keyAdapter(this));
    Draw.centerPosition(this);
    statusBar.setText(" ");
    // Three rows by two columns for the "Current record" panel, which receives six children in
    // this order: Process current, the navigation row, Step Into, Step, Start over and Rerun.
    gridLayout2.setRows(3);
    gridLayout2.setColumns(2);
    // The field named mOptions is captioned "Debug" and holds the verbose, stepping and built-in
    // component toggles, while mControl is captioned "Options".
    mOptions.setText("Debug");

    menuFile.setText("File");
    miOpenFile.setText("Open File");
    miOpenFile.addActionListener(new MainFrame_miOpenFile_actionAdapter(this));
    miNewQuery.setText("New Query");
    miNewQuery.addActionListener(new MainFrame_miNewQuery_actionAdapter(this));
    miExit.setText("Exit");
    miConnect.setText("Connect to DIDB");
    miConnect.addActionListener(new MainFrame_miConnect_actionAdapter(this));
    miExit.addActionListener(new MainFrame_miExit_actionAdapter(this));
    btnStartOver.setText("Start over");
    btnStartOver.addActionListener(new MainFrame_btnStartOver_actionAdapter(this));
    btnStepInto.setText("Step Into");
    btnProcess.setText("Process");
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new MainFrame_btnCancel_actionAdapter(this));
    ckbmiStepping.setText("Stepping Mode");
    ckbmiStepping.addActionListener(new MainFrame_ckbmiStepping_actionAdapter(this));
    ckbmiVerbose.setText("Verbose");
    miDatabaseOptions.setText("Database");
    ckbmiFixThresholder.setText("Use built-in thresholder");
    ckbmiFixThresholder.addActionListener(new MainFrame_ckbmiFixThresholder_actionAdapter(this));
    ckbmiFixRecognizer.setText("Use built-in recognizer");
    miRecognizerOptions.setText("Recognizer");
    miRecognizerOptions.addActionListener(new MainFrame_miRecognizerOptions_actionAdapter(this));
    // With two rows set, GridLayout works out the column count from the number of children, so the
    // two buttons added here (Process, Cancel) give (2 + 2 - 1) / 2 = 1 column, and they stack
    // vertically.
    gridLayout3.setRows(2);
    gridLayout3.setColumns(2);
    gridLayout4.setColumns(2);
    btnClear.setText("Clear");
    btnRerun.setText("Rerun");
    btnStep.setText("Step");
    // A vertical gap of zero keeps the row of four arrow buttons as compact as one grid cell.
    flowLayout1.setVgap(0);
    pnlNavigation.setLayout(flowLayout1);
    btnStep.addActionListener(new MainFrame_btnStep_actionAdapter(this));
    btnRerun.addActionListener(new MainFrame_btnRerun_actionAdapter(this));
    btnClear.addActionListener(new MainFrame_btnClear_actionAdapter(this));
    pnlModeling.setLayout(gridLayout4);
    pnlModeling.setBorder(BorderFactory.createTitledBorder("Modeling"));
    pnlListOperations.setLayout(gridLayout3);
    pnlListOperations.setBorder(BorderFactory.createTitledBorder("List operations"));
    pnlControl.setLayout(borderLayout4);
    ckbmiFixRecognizer.addActionListener(new MainFrame_ckbmiFixRecognizer_actionAdapter(this));
    miDatabaseOptions.addActionListener(new MainFrame_miDatabaseOptions_actionAdapter(this));
    ckbmiVerbose.addActionListener(new MainFrame_ckbmiVerbose_actionAdapter(this));
    btnProcess.addActionListener(new MainFrame_btnProcess_actionAdapter(this));
    btnStepInto.addActionListener(new MainFrame_btnStepInto_actionAdapter(this));
    pnlControlButtons.setLayout(gridLayout2);
    pnlControlButtons.setBorder(BorderFactory.createTitledBorder("Current record"));
    btnNewQuery.setMargin(Stuff.zeroInsets);
    btnInfo.setToolTipText("Dataset Information");
    btnOpenFile.addActionListener(new MainFrame_btnOpenFile_actionAdapter(this));
    btnOpenFile.setToolTipText("Open file");
    btnNewQuery.addActionListener(new MainFrame_btnNewQuery_actionAdapter(this));
    btnNewQuery.setIcon(new ImageIcon(MainFrame.class.getResource("/Images/newQuery.gif")));
    btnNewQuery.setToolTipText("Send query to the RPI Data Catalog");
    btnInfo.addActionListener(new MainFrame_btnInfo_actionAdapter(this));
    btnOpenFile.setIcon(new ImageIcon(MainFrame.class.getResource("/Images/openFile.gif")));
    btnOpenFile.setMargin(Stuff.zeroInsets);
    btnInfo.setMargin(Stuff.zeroInsets);
    btnInfo.setIcon(new ImageIcon(MainFrame.class.getResource("/Images/info.gif")));
    ckbmiSpreadFdetector.setText("Auto-configure by spread-F severity level");
    ckbmiSpreadFdetector.addActionListener(new MainFrame_ckbmiSpreadFdetector_actionAdapter(this));
    ckbmiStoreSingleSaoFiles.setText("Write single SAO files"); //Create an SAO file for every data point
    ckbmiStoreDailySaoFiles.setText("Write daily SAO files"); //Create an SAO file for the data set
    ckbmiStoreDailyGrmFiles.setText("Write daily GRM files");
    ckbmiStoreDailyGrmFiles.addActionListener(new MainFrame_ckbmiStoreDailyGrmFiles_actionAdapter(this));
    ckbmiStoreSingleSaoFiles.addActionListener(new MainFrame_ckbmiStoreSingleSao_actionAdapter(this));
    ckbmiStoreDailySaoFiles.addActionListener(new MainFrame_ckbmiStoreDailySao_actionAdapter(this));
    ckbmiStoreSingleXmlFiles.setMnemonic('0');
    ckbmiStoreSingleXmlFiles.setText("Write single XML files");
    ckbmiStoreSingleXmlFiles.addActionListener(new MainFrame_ckbmiStoreOneXmlFile_actionAdapter(this));
    ckbmiStoreSingleEdp2Files.setText("Write single EDP2 files");
    ckbmiStoreSingleEdp2Files.addActionListener(new MainFrame_ckbmiStoreOneEdp2File_actionAdapter(this));
    ckbmiStoreSingleMufFiles.setText("Write single MUF files");
    ckbmiStoreSingleMufFiles.addActionListener(new MainFrame_ckbmiStoreSingleMufFiles_actionAdapter(this));
    ckbmiAdjustWithPGH.setText("Adjust heights with PGH");
    ckbmiAdjustWithPGH.addActionListener(new MainFrame_ckbmiAdjustWithPGH_actionAdapter(this));
    ckbmiAddPolanUncertainties.setText("Add POLAN uncertainties");
    ckbmiAddPolanUncertainties.addActionListener(new MainFrame_ckbmiAddPolanUncertainties_actionAdapter(this));
    
    
    
    
    // Toolbar order is Open file, New query, Dataset information, with separators between them.
    ToolBar.add(btnOpenFile);
    ToolBar.addSeparator();
    ToolBar.add(btnNewQuery);
    ToolBar.addSeparator();
    ToolBar.add(btnInfo);
    getContentPane().add(ToolBar, BorderLayout.NORTH);
    btnProcessCurrent.setText("Process current");
    btnProcessCurrent.addActionListener(new MainFrame_btnProcessCurrent_actionAdapter(this));
    // The four navigation buttons are icon-only, with no border and zero margin, so they fit side
    // by side in one cell of the 3 by 2 grid.
    btnNext.setIcon(iconNext);
    btnNext.setBorderPainted(false);
    btnNext.setMargin(new Insets(0, 0, 0, 0));
    btnNext.setToolTipText("Go to next record");
    btnNext.addActionListener(new MainFrame_btnNext_actionAdapter(this));
    btnPrev.setIcon(iconPrev);
    btnPrev.setBorderPainted(false);
    btnPrev.setMargin(new Insets(0, 0, 0, 0));
    btnPrev.setToolTipText("Go to previous record");
    btnPrev.addActionListener(new MainFrame_btnPrev_actionAdapter(this));
    btnFirst.setIcon(iconFirst);
    btnFirst.setBorderPainted(false);
    btnFirst.setMargin(new Insets(0, 0, 0, 0));
    btnFirst.setToolTipText("Go to first record");
    btnFirst.addActionListener(new MainFrame_btnFirst_actionAdapter(this));
    btnLast.setIcon(iconLast);
    btnLast.setBorderPainted(false);
    btnLast.setMargin(new Insets(0, 0, 0, 0));
    btnLast.setToolTipText("Go to last record");
    btnLast.addActionListener(new MainFrame_btnLast_actionAdapter(this));
    controlPanel.setLayout(borderLayout5);
    ionogramPanel.setLayout(borderLayout2);
    mControl.setText("Options");
    mHelp.setText("Help");
    miHelpAbout.setText("About");
    miHelpAbout.addActionListener(new MainFrame_miHelpAbout_actionAdapter(this));
    // The Options menu collects the database and recognizer dialogs, the spread-F toggle and the
    // output and height options, in the order they appear.
    mControl.add(miDatabaseOptions);
    mControl.add(miRecognizerOptions);
    mControl.add(ckbmiSpreadFdetector);
    
    mControl.add(ckbmiStoreSingleSaoFiles);
    mControl.add(ckbmiStoreDailySaoFiles);
    mControl.add(ckbmiStoreDailyGrmFiles);
    
    mControl.add(ckbmiStoreSingleXmlFiles);
    mControl.add(ckbmiStoreSingleEdp2Files);
    mControl.add(ckbmiStoreSingleMufFiles);
    mControl.add(ckbmiAdjustWithPGH);
    mControl.add(ckbmiAddPolanUncertainties);
    
    

    mHelp.add(miHelpAbout);
    menuBar.add(menuFile);
    menuBar.add(mOptions);
    menuBar.add(mControl);
    menuBar.add(mHelp);
    // Content pane layout: toolbar north, status bar south, ionogram centre, control column west.
    setJMenuBar(menuBar);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    getContentPane().add(ionogramPanel, BorderLayout.CENTER);
    getContentPane().add(controlPanel, BorderLayout.WEST);
    controlPanel.add(pnlControl, BorderLayout.CENTER);
    pnlControl.add(pnlListOperations, BorderLayout.CENTER);
    pnlListOperations.add(btnProcess, null);
    pnlListOperations.add(btnCancel, null);
    pnlControl.add(pnlModeling, BorderLayout.SOUTH);
    pnlModeling.add(btnClear, null);
    controlPanel.add(pnlControlButtons, BorderLayout.SOUTH);
    pnlControlButtons.add(btnProcessCurrent, null);
    pnlControlButtons.add(pnlNavigation, null);
    pnlControlButtons.add(btnStepInto, null);
    pnlControlButtons.add(btnStep, null);
    // Added in the order First, Prev, Next, Last, which FlowLayout lays out left to right.
    pnlNavigation.add(btnFirst, flowLayout1);
    pnlNavigation.add(btnPrev, flowLayout1);
    pnlNavigation.add(btnNext, flowLayout1);
    pnlNavigation.add(btnLast, flowLayout1);
    pnlControlButtons.add(btnStartOver, null);
    pnlControlButtons.add(btnRerun, null);
    // No leading slash, so this image is looked up next to this class's package, unlike the
    // /Images/ icons, which come from the classpath root.
    logoLabel.setIcon(new ImageIcon(this.getClass().getResource("ARTIST5-logo.gif")));
    controlPanel.add(logoLabel, BorderLayout.NORTH);
    // Mouse presses and drags on the ionogram go to ionogramImage_mousePressed and
    // ionogramImage_mouseDragged below, which allow editing only while proc.editEnabled is set.
    proc.ionogramImage.addMouseListener(new MainFrame_ionogramImage_mouseAdapter(this));
    proc.ionogramImage.addMouseMotionListener(new MainFrame_ionogramImage_mouseMotionAdapter(this));
    ionogramPanel.add(proc.ionogramImage, BorderLayout.CENTER);

    mOptions.add(ckbmiVerbose);
    mOptions.add(ckbmiStepping);
    mOptions.add(ckbmiFixThresholder);
    mOptions.add(ckbmiFixRecognizer);
    menuFile.add(miOpenFile);
    menuFile.add(miNewQuery);
    menuFile.addSeparator();
    menuFile.add(miConnect);
    menuFile.addSeparator();
    menuFile.add(miExit);
  }

  //Help|Help|About menu selected
  public void miHelpAbout_actionPerformed(ActionEvent e) {
    // The literal 49 passed here is the same one appended to the version in showStatus.
    AboutBox dlg = new AboutBox(this, cp, 49);
    Draw.centerPosition(dlg, this);
    // Because the dialog is modal, setVisible blocks until the user closes it; dispose then frees
    // its resources.
    dlg.setModal(true);
    dlg.setVisible(true);
    dlg.dispose();
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass call runs first so registered window listeners still get the event; a close
    // request then takes the same save-and-exit path as File|Exit.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      miExit_actionPerformed(null);
    }
  }

  public void showStatus() {
    // For example, a name "App" and a version "1.0" give the title "App  1.0.49".
    String title = cp.getAppName() + "  " + cp.getAppVersion() + "." + 49;
    // The database part appears only after a connection has been chosen, e.g. " (alias is online -
    // scaler First Last)"; the scaler suffix needs both an online database and a scaler account.
    if (cp.getConnectDialog().isConnectionChosen()) {
      title += " (";
      title += cp.getConnectDialog().getAlias();
      title += " is " + (cp.dbOnLine ? "online" : "unavailable");
      title += cp.dbOnLine && cp.db.isScaler() ? " - scaler " + cp.db.getScalerFirstName() + " " + cp.db.getScalerLastName() : "";
      title += ")";
    }
    
    setTitle(title);
    // The record count appears only when the database is online and the list is not empty;
    // otherwise the bar reads "No records open".
    if (cp.dbOnLine && proc.sl.totalRecords() > 0) {
      statusBar.setText("Opened " + proc.sl.totalRecords() + " records");
    } else {
      statusBar.setText("No records open");
    }
  }

  private void setButtonsEnablings() {
    // Everything is switched off first and only the cases below switch controls back on, so Clear
    // and editing stay off after every call to this method.
    setAllButtonsDisabled();
    
    // In batch mode every control stays disabled; only the title and status are refreshed.
    if (! cp.isBatchMode()) {
      miNewQuery.setEnabled(cp.dbOnLine);
      btnNewQuery.setEnabled(cp.dbOnLine);
      
      // Controls for a record need a non-empty list, an in-range current index and a current
      // record marked good. Example with 5 records: at index 0 First and Prev are off and Last and
      // Next are on, while at index 4 it is the reverse; with a single record all four stay off.
      if (proc.sl.totalRecords() > 0 && proc.currentSession < proc.sl.totalRecords() && proc.sl.II.good) {
        btnInfo.setEnabled(true);
        // navigation
        if (proc.currentSession != 0) {
          btnFirst.setEnabled(true);
        }
        if (proc.currentSession != proc.sl.totalRecords() - 1) {
          btnLast.setEnabled(true);
        }
        if (proc.currentSession > 0) {
          btnPrev.setEnabled(true);
        }
        if (proc.currentSession < proc.sl.totalRecords() - 1) {
          btnNext.setEnabled(true);
        }
        // process
        if (!cp.stepMode) {
          btnProcessCurrent.setEnabled(true);
          btnProcess.setEnabled(true);
          btnCancel.setEnabled(true);
        } else {
          btnStartOver.setEnabled(true);
          setEnabledForStepButtons(true);
          btnRerun.setEnabled(true);
        }
      }
    }
    showStatus();
  }

  private void setAllButtonsDisabled() {
    //lower panel
    //List operations
    btnProcess.setEnabled(false);
    btnCancel.setEnabled(false);

    //menu
    miNewQuery.setEnabled(false);
    btnNewQuery.setEnabled(false);

    btnProcessCurrent.setEnabled(false);
    btnNext.setEnabled(false);
    btnPrev.setEnabled(false);
    btnFirst.setEnabled(false);
    btnLast.setEnabled(false);
    btnStartOver.setEnabled(false);
    setEnabledForStepButtons(false);
    btnRerun.setEnabled(false);
    
//menu results
    btnInfo.setEnabled(false);
    setEditEnabled(false);
  }

  /**
   * Keeps the Clear button and the processor's edit setting switched together.
   */
  void setEditEnabled(boolean flag) {
    btnClear.setEnabled(flag);
    proc.set_EditEnabled(flag);
  }

  /**
   * Loads the list from the database, resets the window to the current record through startOver,
   * then writes the status messages.
   */
  void newQuery() {
    boolean result = false;
    result = proc.loadFromDB();
    startOver();
    checkMakeListError(result);
    showStatus();
  }

  /**
   * The flag is what proc.loadFromDB returned: true with records gives "A list of N ionograms is
   * ready", true with none gives "No data found", false gives the loading error.
   */
  private void checkMakeListError(boolean makeListError) {
    if (makeListError) {
      if (proc.sl.totalRecords() > 0) {
        statusBar.setText("A list of " + proc.sl.totalRecords() + " ionograms is ready");
      } else {
        statusBar.setText("No data found to match the query");
      }
    } else {
      statusBar.setText("Ionogram list loading error");
    }
  }

  //Upper panel
// <editor-fold defaultstate="collapsed">
// UI control group

  //Process current
  void btnProcessCurrent_actionPerformed(ActionEvent e) {
    // Runs on the event thread, so the window does not respond until the current record has been
    // processed; the wait cursor marks that time.
    setCursor(new Cursor(Cursor.WAIT_CURSOR)); //Hour glasses
    proc.recognizer.setStepMode(false);
    proc.processOnlyCurrentSession();
    setCursor(cursor); //Restore pointer
  }

  /**
   * Bounds are checked before moving; btnStartOver then rereads and resets the new record.
   * Example: index 2 of 10 becomes 3, and the bar shows the 1-based "Ionogram #4 of 10 ionograms".
   */
  void btnNext_actionPerformed(ActionEvent e) {
    if (proc.currentSession < proc.sl.totalRecords() - 1) {
      proc.currentSession++;
      btnStartOver_actionPerformed(null);
      statusBar.setText("Ionogram #" + (proc.currentSession + 1) + " of " + proc.sl.totalRecords() + " ionograms");
    }
  }

  void btnPrev_actionPerformed(ActionEvent e) {
    if (proc.currentSession > 0) {
      proc.currentSession--;
      btnStartOver_actionPerformed(null);
      statusBar.setText("Ionogram #" + (proc.currentSession + 1) + " of " + proc.sl.totalRecords() + " ionograms");
    }
  }

  void btnFirst_actionPerformed(ActionEvent e) {
    if (proc.currentSession != 0) {
      proc.currentSession = 0;
      btnStartOver_actionPerformed(null);
      statusBar.setText("Ionogram #" + (proc.currentSession + 1) + " of " + proc.sl.totalRecords() + " ionograms");
    }
  }

  void btnLast_actionPerformed(ActionEvent e) {
    // Jumps to the highest index, e.g. 9 when 10 records are loaded.
    if (proc.currentSession != proc.sl.totalRecords() - 1) {
      proc.currentSession = proc.sl.totalRecords() - 1;
      btnStartOver_actionPerformed(null);
      statusBar.setText("Ionogram #" + (proc.currentSession + 1) + " of " + proc.sl.totalRecords() + " ionograms");
    }
  }

  //Start over
  void btnStartOver_actionPerformed(ActionEvent e) {
    // With an empty list it returns before proc.readSession is called and without touching the
    // cursor.
    if (proc.sl.totalRecords() <= 0) {
      return;
    }
    setCursor(new Cursor(Cursor.WAIT_CURSOR)); //Hour glasses
    proc.readSession(proc.currentSession);
    startOver();
    setCursor(cursor); //Restore pointer
  }

  //Rerun
  void btnRerun_actionPerformed(ActionEvent e) {
    // Unlike Start over, it skips proc.readSession and resets processing on the record already
    // held by the processor.
    startOver();
  }

  /**
   * Clears the pending finish step, recomputes the controls, resets the processor and redraws the
   * unprocessed ionogram with its caption.
   */
  void startOver() {
    oneMoreStep = false;
    setButtonsEnablings();
    proc.startOver();
    proc.drawIonogram("Original ionogram");
  }

  void setEnabledForStepButtons(boolean flag) {
    btnStepInto.setEnabled(flag);
    btnStep.setEnabled(flag);
  }

  /**
   * Stepping has two phases. While proc.nextStep() returns true, each press does one step; the
   * press on which it returns false sets oneMoreStep, and the press after that validates the
   * results, passing whether sl.SC.th has entries, then draws and saves them and disables the step
   * buttons until startOver enables them again. Example: if nextStep returns true, true, false,
   * presses 1 to 3 step and press 4 finishes.
   */
  void doOneStep() {
    setCursor(new Cursor(Cursor.WAIT_CURSOR)); //Hour glasses
    if (oneMoreStep) {
      oneMoreStep = false;
      setEnabledForStepButtons(false);

      proc.validateScalingResults(!sl.SC.th.isEmpty());
      proc.drawAndSaveResults();
    } else if (!proc.nextStep()) {
      oneMoreStep = true;
    }
    setCursor(cursor); //Restore pointer
  }

  void btnStepInto_actionPerformed(ActionEvent e) {
    // Step Into and Step differ only in the step mode handed to the recognizer before the shared
    // doOneStep.
    proc.recognizer.setStepMode(true);
    doOneStep();
  }

  void btnStep_actionPerformed(ActionEvent e) {
    proc.recognizer.setStepMode(false);
    doOneStep();
  }

  void btnProcess_actionPerformed(ActionEvent e) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR)); //Hour glasses
    proc.recognizer.setStepMode(false);
    // The processing thread is started and control returns at once, so the buttons are recomputed
    // and the pointer restored while processing is still running; Cancel stays usable because the
    // event thread is free.
    btnCancel.setEnabled(true);
    new Thread(new Runnable() {//Start processing thread: necessary for cancelation capability
      public void run() {
        proc.process();
      }
    }).start();
    setButtonsEnablings();
    setCursor(cursor); //Restore pointer
  }

// UI control group end
  // </editor-fold>
  //FULL MENU
  //Options menu
  // <editor-fold defaultstate="collapsed">
// UI option group
  //Menu: Options|Verbose
  void ckbmiVerbose_actionPerformed(ActionEvent e) {
    // Verbose and stepping changes are persisted and then applied from a fresh reset of the
    // current record.
    proc.setVerboseOption(ckbmiVerbose.isSelected());
    cp.saveProperties();
    startOver();
  }

  void ckbmiStepping_actionPerformed(ActionEvent e) {
    proc.setStepMode(ckbmiStepping.isSelected());
    cp.saveProperties();
    startOver();
  }

  /**
   * The result is read once setVisible returns. Only cp.saveInDatabase is updated, and only on OK;
   * the "only ARTIST rated" box always opens unticked and its value is not read back.
   */
  void miDatabaseOptions_actionPerformed(ActionEvent e) {
    DatabaseOptions options = new DatabaseOptions(this);
    options.ckbSaveInDB.setSelected(cp.saveInDatabase);
    options.ckbOnlyArtistRated.setSelected(false);
    options.setVisible(true);
    if (options.ok) {
      boolean saveInDB = options.ckbSaveInDB.isSelected();

      cp.saveInDatabase = saveInDB;
    }
  }

  void ckbmiFixThresholder_actionPerformed(ActionEvent e) {
    // Stored in cp and passed to the recognizer right away, without saving properties or
    // restarting the record.
    cp.fixThresholder = ckbmiFixThresholder.isSelected();
    proc.recognizer.setFixThresholder(ckbmiFixThresholder.isSelected());
  }

  void ckbmiFixRecognizer_actionPerformed(ActionEvent e) {
    cp.fixRecognizer = ckbmiFixRecognizer.isSelected();
    proc.recognizer.setFixRecognizer(ckbmiFixRecognizer.isSelected());
  }

  /**
   * On OK the chosen algorithms and their property strings replace the recognizer's, which are
   * saved and rebuilt. The rule-set path is copied back whether or not OK was pressed, and the
   * current record is then reread so the new setup applies.
   */
  void miRecognizerOptions_actionPerformed(ActionEvent e) {
    AlgorithmForRS_dialog dialogARS = new AlgorithmForRS_dialog(
        this, proc.recognizer.allRS, proc.recognizer.selectedRsNames, proc.recognizer.selectedRsPropertyStrings,
        proc.recognizer.traceClassificator);
    dialogARS.setInitialAtributes("Initial input", "ARTIST.IonogramContent");
    dialogARS.setRslPath(cp.rslDir);
    dialogARS.setVisible(true);
    if (dialogARS.ok()) {
      proc.recognizer.selectedRsNames = dialogARS.algorithmRS;
      proc.recognizer.selectedRsPropertyStrings = dialogARS.algorithmRsProperties;
      proc.recognizer.saveParameters();
      proc.recognizer.initRSObjects();
    }
    dialogARS.dispose();
    cp.rslDir = dialogARS.getRslPath();
    btnStartOver_actionPerformed(null);
  }

// UI option group end
  // </editor-fold>
  //BUTTONS
  // <editor-fold defaultstate="collapsed">
  void btnClear_actionPerformed(ActionEvent e) {
    proc.btnClear();

  }

  void ionogramImage_mouseDragged(MouseEvent e) {
    // Ignored unless editing is enabled; otherwise the data is marked edited before the drag is
    // passed on to the image.
    if (!proc.editEnabled) {
      return;
    }
    proc.editedData = true;
    proc.ionogramImage.mouseDragged(e);
  }

  void ionogramImage_mousePressed(MouseEvent e) {
    if (!proc.editEnabled) {
      return;
    }
    // A press is passed on as a drag too, so a single click edits the same way as a drag.
    proc.editedData = true;
    proc.ionogramImage.mouseDragged(e);
  }

  void btnOpenFile_actionPerformed(ActionEvent e) {
    openFile();
  }

  void openFile() {
    // Replaces the current list (addSessions is false); the success flag from loadFromFile is not
    // used here.
    loadFromFile(false);
  }

  boolean loadFromFile(boolean addSessions) {
    boolean result = false;
    // Whether or not loading succeeded, startOver runs so the controls and the drawn ionogram
    // match whatever list proc now holds.
    result = proc.loadFromFile(addSessions);
    startOver();
    return result;
  }

  void btnInfo_actionPerformed(ActionEvent e) {
    // The previous information window is closed first, so a new one always reflects the current
    // proc.sl.
    if (infoFrame != null) {
      infoFrame.dispose();
      infoFrame = null;
    }
    infoFrame = new InfoFrame(this, proc.sl);
    infoFrame.setVisible(true);
    infoFrame.toFront();
  }

// </editor-fold>
  //MENU FILE
  // <editor-fold defaultstate="collapsed">
  void miOpenFile_actionPerformed(ActionEvent e) {
    openFile();
  }

  void btnNewQuery_actionPerformed(ActionEvent e) {
    newQuery();
  }

  void miNewQuery_actionPerformed(ActionEvent e) {
    newQuery();
  }

  void miExit_actionPerformed(ActionEvent e) {
    // Settings are saved and the global key dispatcher removed before the JVM stops.
    cp.saveProperties();
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    System.exit(0);
  }

  // </editor-fold>
  //MENU FILE END
  // <editor-fold defaultstate="collapsed">
  void miConnect_actionPerformed(ActionEvent e) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR)); //Hour glasses
    // The controls are recomputed afterwards because New Query depends on cp.dbOnLine, and the
    // title shows the connection state.
    proc.connect();
    setButtonsEnablings();
    setCursor(cursor); //Restore pointer
  }

  public void ckbmiSpreadFdetector_actionPerformed(ActionEvent e) {
    // Persisted and also pushed to the processor, so it takes effect without a restart.
    this.cp.spreadFdetector = this.ckbmiSpreadFdetector.isSelected();
    this.cp.saveProperties();
    this.proc.setSpreadFdetectorEnabled(this.cp.spreadFdetector);
  }
  // </editor-fold>

// <editor-fold defaultstate="collapsed">
  
  public void ckbmiStoreDailySao_actionPerformed(ActionEvent e) {
    // The archive flags here are only stored in cp and persisted; the processor is not told
    // directly.
    this.cp.writeDailySaoFiles = this.ckbmiStoreDailySaoFiles.isSelected();
    this.cp.saveProperties();
  }  

  public void ckbmiStoreSingleSao_actionPerformed(ActionEvent e) {
    this.cp.writeSingleSaoFiles = this.ckbmiStoreSingleSaoFiles.isSelected();
    this.cp.saveProperties();
  }
  
  public void ckbmiStoreOneXmlFile_actionPerformed(ActionEvent e) {
    this.cp.writeSingleXmlFiles = this.ckbmiStoreSingleXmlFiles.isSelected();
    this.cp.saveProperties();
  }  
  
  public void ckbmiStoreOneEdp2File_actionPerformed(ActionEvent e) {
    this.cp.writeSingleEdp2Files = this.ckbmiStoreSingleEdp2Files.isSelected();
    this.cp.saveProperties();
  }  
  
  public void ckbmiStoreDailyGrmFiles_actionPerformed(ActionEvent e) {
    this.cp.writeDailyGrmFiles = this.ckbmiStoreDailyGrmFiles.isSelected();
    this.cp.saveProperties();
  }
  
  public void ckbmiAdjustWithPGH_actionPerformed(ActionEvent e) {
    // Like spread-F, this one is also passed on to the processor after saving.
    this.cp.setAdjustWithPGH(this.ckbmiAdjustWithPGH.isSelected());
    this.cp.saveProperties();
    this.proc.setAdjustWithPGHEnabled(this.cp.isAdjustWithPGH());
  }
  
  public void ckbmiAddPolanUncertainties_actionPerformed(ActionEvent e) {
    this.cp.setAddPolanUncertainties(this.ckbmiAddPolanUncertainties.isSelected());
    this.cp.saveProperties();
  }
  
  
// </editor-fold>
  
  //Cancel processing
  public void btnCancel_actionPerformed(ActionEvent e) {
    // Only raises the flag on proc; no control changes state here.
    proc.cancelProcessing = true;
  }
//  MAIN FRAME HOT-KEYS

  void this_keyReleased(KeyEvent e) {
    // While a text field has focus the keys are left to it, so arrows and plus or minus edit text
    // rather than moving the ionogram.
    Component focusOwner = getFocusOwner();
    if (focusOwner instanceof JTextField) {//it is important to define the target key when text editing
      return;
    }
    // Escape restores the full view and repaints, the arrows pan by a quarter of the current
    // window, and numeric keypad plus or minus zoom in or out.
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
        OriginalSize();
        proc.ionogramImage.repaint();
        break;
      case KeyEvent.VK_LEFT:
        MoveLeft();
        break;
      case KeyEvent.VK_UP:
        MoveUp();
        break;
      case KeyEvent.VK_ADD:
        ZoomIn();
        break;
      case KeyEvent.VK_SUBTRACT:
        ZoomOut();
        break;
      case KeyEvent.VK_DOWN:
        MoveDown();
        break;
      case KeyEvent.VK_RIGHT:
        MoveRight();
        break;           
      default:
    }
  }
// <editor-fold defaultstate="collapsed">
  //Auto size
  private void OriginalSize() {
    // Full view spans frequencies from 0 to eFreq and heights from sHeight to eHeight minus
    // emptyHeights. It does not repaint itself; the Escape case does that.
    proc.ionogramImage.endFreq = proc.sl.SC.DP.dim.eFreq;
    proc.ionogramImage.endHeight = proc.sl.SC.DP.dim.eHeight-proc.sl.SC.DP.dim.emptyHeights;

    proc.ionogramImage.startFreq = 0;
    proc.ionogramImage.startHeight = proc.sl.SC.DP.dim.sHeight;
  }
  //Zoom In
  private void ZoomIn() {
    // Each edge moves inward by 15% of the span, so the span shrinks by 30%. Example: 0 to 10
    // becomes 1.5 to 8.5.
    double freqZoomStep = (proc.ionogramImage.endFreq - proc.ionogramImage.startFreq) * 0.15;
    double heightZoomStep = (proc.ionogramImage.endHeight - proc.ionogramImage.startHeight) * 0.15;
    proc.ionogramImage.endFreq -= freqZoomStep;
    proc.ionogramImage.endHeight -= heightZoomStep;
    proc.ionogramImage.startFreq += freqZoomStep;
    proc.ionogramImage.startHeight += heightZoomStep;

    proc.ionogramImage.repaint();
  }

  //Zoom Out
  private void ZoomOut() {
    // Each edge moves outward by 30% of the span, so the span grows by 60%, and nothing stops it
    // going below zero. Example: 1.5 to 8.5 (span 7) becomes -0.6 to 10.6, so zooming in and then
    // out does not give back the original 0 to 10.
    double freqZoomStep = (proc.ionogramImage.endFreq - proc.ionogramImage.startFreq) * 0.3;
    double heightZoomStep = (proc.ionogramImage.endHeight - proc.ionogramImage.startHeight) * 0.3;
    proc.ionogramImage.endFreq += freqZoomStep;
    proc.ionogramImage.endHeight += heightZoomStep;
    proc.ionogramImage.startFreq -= freqZoomStep;
    proc.ionogramImage.startHeight -= heightZoomStep;

    proc.ionogramImage.repaint();
  }

  //Ionogram zoomed window move
  private void MoveLeft() {
    // Shifts both edges by a quarter of the span, keeping the zoom level. Example: 2 to 6 becomes
    // 1 to 5.
    double freqZoomStep = (proc.ionogramImage.endFreq - proc.ionogramImage.startFreq) * 0.25;
    proc.ionogramImage.startFreq -= freqZoomStep;
    proc.ionogramImage.endFreq -= freqZoomStep;
    proc.ionogramImage.repaint();
  }

  private void MoveRight() {
    double freqZoomStep = (proc.ionogramImage.endFreq - proc.ionogramImage.startFreq) * 0.25;
    proc.ionogramImage.startFreq += freqZoomStep;
    proc.ionogramImage.endFreq += freqZoomStep;
    proc.ionogramImage.repaint();
  }

  private void MoveUp() {
    // Up raises both height limits, and Down below lowers them, by a quarter of the height span.
    double heightZoomStep = (proc.ionogramImage.endHeight - proc.ionogramImage.startHeight) * 0.25;
    proc.ionogramImage.startHeight += heightZoomStep;
    proc.ionogramImage.endHeight += heightZoomStep;
    proc.ionogramImage.repaint();
  }

  private void MoveDown() {
    double heightZoomStep = (proc.ionogramImage.endHeight - proc.ionogramImage.startHeight) * 0.25;
    proc.ionogramImage.startHeight -= heightZoomStep;
    proc.ionogramImage.endHeight -= heightZoomStep;
    proc.ionogramImage.repaint();
  }
// </editor-fold>
  

    public void ckbmiStoreSingleMufFiles_actionPerformed(ActionEvent e) {
      // Only cp.writeSingleMufFile is updated; the value is persisted on a later saveProperties
      // call, such as the one on exit.
      cp.writeSingleMufFile = ckbmiStoreSingleMufFiles.isSelected();
    }

}
