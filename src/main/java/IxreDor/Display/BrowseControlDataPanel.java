/*
 * Browse panel for one operation: a combo box lists the current station's records, with navigator
 * buttons, presentation choosers and export buttons above the active data panel. Record changes
 * from the combo box, the navigator buttons or a presentation change are wrapped in short-lived
 * threads and posted to navRequests. NavigationProcessor runs them one at a time, so record
 * reading stays off the Swing event thread. Each run ends in cbEntriesActionPerformed, which reads
 * the chosen entry, then on the event thread closes the previous one and hands the new data to the
 * active panel. setUMSData must be called once before data arrives; UMSData events then call
 * updateState, which refreshes the list, the counts and the selection.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.Entry;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.NavigatorPanel;
import General.Search;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.UMSCluster;
import IxreDor.Data.UMSClusterDesc;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataChangedEvent;
import IxreDor.Data.UMSDataChangedListener;
import IxreDor.Data.UMSDataStationChangedEvent;
import IxreDor.Data.UMSDataStationChangedListener;
import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSEntryData;
import IxreDor.Data.UMSRecordList;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.common.NavigationOwner;
import edu.zenvero.ssl.common.NavigationStateChangeEvent;
import edu.zenvero.ssl.common.NavigationStateChangeListener;
import edu.zenvero.ssl.common.constants.NavigationStateChange;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Also acts as NavigationOwner: the NavigatorPanel calls next, prev, first and last here, and
 * registered navigation listeners are told when queued navigation work starts and stops.
 */
public class BrowseControlDataPanel<S extends AbstractStation> extends GeneralControlDataPanel<S> implements NavigationOwner {
  //----------------------------------------
  class EntriesComboBoxDataModel extends AbstractListModel<String> implements ComboBoxModel<String> {

    /**
     * Holds the generated HTML label of the chosen record, not its index.
     */
    private String selectedItem;
    //---------------------------
    public Object getSelectedItem() { return selectedItem; }
   
    //---------------------------------------------------------------
    // getEntryString
    //---------------------------------------------------------------
    private String getEntryString (int index) {
      // Out-of-range indices such as -1 give null, which setSelectedIndex and dataChanged treat as
      // no selection.
      if (index < 0 || index >= getSize())
        return null;
      // The label comes from the cluster's rawest entry: for schedule 3 and program 7 it is the
      // time in ENTRY_TIME_FORMAT followed by " sch3 pr7". The cluster's sign string is appended
      // in blue only when raw-only saving is off and the operation has more than one entry type.
      UMSCluster umsCluster = umsRecordList.getRecord(index);
      UMSEntry umsEntry = umsCluster.getRawestEntry();
      return "<HTML>" +
             umsEntry.getTime().toFormatUT(ENTRY_TIME_FORMAT) +
             " sch"  + umsEntry.getSchedNumber() +     
             " pr"   + umsEntry.getProgNumber() +
             (SAVE_ONLY_RAW_DATA || (new UMSClusterDesc(getOperationCode())).getQtyOfEntryTypes() <= 1
               ? ""
               : " <FONT COLOR=\"#0000FF\">" + umsCluster.getSignStr() + "</FONT>") +
             "</HTML>";
    }

   
    //---------------------------
    public void setSelectedItem (Object anItem) {
      // Items are the HTML labels, so a selection coming from the combo box is always a String.
      selectedItem = (String) anItem;
    }    
    //---------------------------
    public int getSize() {
      // Size follows the enclosing panel's umsRecordList as it is now, so once updateState
      // replaces the list the model reports the new count; a null list counts as empty.
      return (umsRecordList != null) ? umsRecordList.totalRecords() : 0;
    }    
    //---------------------------
    public String getElementAt (int index) { return getEntryString(index); }

    //---------------------------
    public void setSelectedIndex (int index) {
      // An index outside the list clears the selection instead of keeping the old label.
      String element = getElementAt(index);
      if (element != null)
        selectedItem = element;
      else
        selectedItem = null;
    }
    //---------------------
    public void dataChanged() {
      // The record index kept for the current station is selected; if it is out of range, the
      // selection falls back to the first entry. An empty list clears the selection.
      if (getSize() > 0) {
        String element = getElementAt(umsData.getCurrentRecordIndex(getOperationCode()));
        if (element == null)
          setSelectedIndex(0);
        else
          setSelectedItem(element);
      }
      else
        setSelectedItem(null);

      // Indices -1, -1 signal a change of the whole contents, so the combo box rereads size and
      // labels instead of a single range.
      fireContentsChanged(this, -1, -1);
    }
  } // class EntriesComboBoxDataModel

  
  
  
  /**
   * Used for combo labels, for the width prototype and, through exportTimeFormat, for times
   * written by the exports.
   */
  private static final String ENTRY_TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
  /**
   * Read once when the class loads; when true, labels and the prototype never carry the entry-type
   * signs.
   */
  private static final boolean SAVE_ONLY_RAW_DATA = Const.getSaveOnlyRawData();  
  
  /**
   * Upper bound in milliseconds that postNavExecutionThread waits while posting a request.
   */
  private static final int WAIT_POST_TO_NAV_QUEUE_MS = 10;
  private static final String MSG_SURRENDER_WAIT_POST_TO_NAV_QUEUE = "Navigator execution threads is full";  
  
  private String exportTimeFormat = ENTRY_TIME_FORMAT;
  
  /**
   * Source of records and of the record index kept per station; assigned only once, by setUMSData.
   */
  private UMSData<S> umsData;

  private S currentStation;

  /**
   * Records of the current station for this operation; replaced by updateState and read by the
   * combo model, the navigation threads and the exports.
   */
  private UMSRecordList umsRecordList;

  /**
   * Entry last chosen for display; kept so that the next selection can close its data or, if the
   * same entry comes again, reread it.
   */
  private UMSEntry currentUMSEntry; 
  /**
   * Index into umsRecordList of the displayed record; -1 means none yet, so the next combo
   * selection always counts as a change. Written both by navigation threads and by updateState's
   * event-thread task.
   */
  private int currentRecordIndex;
  /**
   * Reader of the last successfully read entry; record export uses it for operations without
   * housekeeping data.
   */
  private UMSReader umsReader;
  /**
   * Housekeeping data of the last successfully read entry, shown by the panel and used by record
   * export.
   */
  private AbstractHKData hkData;
  
  /**
   * Registered on umsData in setUMSData; a plain data change refreshes the view while keeping the
   * stored index.
   */
  private UMSDataChangedListener<S> umsDataChangedListener;
  
  /**
   * Also registered in setUMSData; a station change saves the current index for the station being
   * left before refreshing.
   */
  private UMSDataStationChangedListener<S> umsDataStationChangedListener;
  
  //---------------  Controls  -------------------
  private BorderLayout borderLayout = new BorderLayout();
  private Border borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  
  private FlowLayout flowLayout = new FlowLayout();
  private JPanel pnlUpper = new JPanel();
  
  private JButton btnChooseViewer = new JButton();
  
  /**
   * One presentation combo per entry of allDataPanels, in the same order; only the active panel's
   * chooser is placed in the layout.
   */
  private List<JComboBox<String>> cbChoosePresentation;
  /**
   * Labeled wrappers for the combos above, at the same indices; hidden until updateState finds
   * records.
   */
  private JPanel[] pnlChoosePresentation;
  
  private JButton btnViewPreface = new JButton();
  
  private JButton btnListExport = new JButton();
  private JButton btnRecordExport = new JButton();
  
  private JComboBox<String> cbEntries;  
  private EntriesComboBoxDataModel cbModel;
  private JLabel lblNumberOfRecords = new JLabel();
  
  private NavigatorPanel pnlNavigator = new NavigatorPanel();  
  private JButton btnNavigatorStatus = new JButton();

  private JPanel pnlEntries = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private transient List<NavigationStateChangeListener> navigationListeners = new ArrayList<>();
  /**
   * Guards navigationListeners; firing holds the same lock, so listeners cannot be added or
   * removed while an event is being delivered.
   */
  private final transient Object syncNavigationStateChangeListener = new Object(); 
  //---------------------------------------------------------
  @Override  public void addNavigationStateChangeListener (NavigationStateChangeListener listener) {
    synchronized (syncNavigationStateChangeListener) {    
      navigationListeners.add(listener);
    }
  }
  //---------------------------------------------------------
  @Override  public void removeNavigationStateChangeListener (NavigationStateChangeListener listener) {
    synchronized (syncNavigationStateChangeListener) {    
      navigationListeners.remove(listener);
    }
  }
  //---------------------------------------------------------
  private void fireNavigationStateChangeListener (NavigationStateChange navigationStateChange) {
    // A single event object is built and given to each registered listener in the order they were
    // added.
    synchronized (syncNavigationStateChangeListener) {
      NavigationStateChangeEvent event = new NavigationStateChangeEvent(this, navigationStateChange);
      for (NavigationStateChangeListener navigationListener : navigationListeners)
        navigationListener.stateChanged(event);
    }
  }  
  
  //---------------  Navigator  -------------------
  private final transient MSQueue navRequests = new MSQueue(200, 100);
  
  /**
   * Single consumer of navRequests, started by the constructor. Each request thread is started and
   * joined before the next is taken, so record reads never overlap; START_GENERAL and STOP_GENERAL
   * bracket each request.
   */
  private class NavigationProcessor extends Thread {

    //---------------------
    @Override  public void run() {
      while (true) {
        try {
          do {
            // A drain asked for by btnNavigatorStatus takes effect here, only after the request
            // that was running when the button was pressed has finished.
            if (drainRequest)
              drain();
            drainRequest = false;

            navigatorRunning = false;
            setNavigatorStatusWrapper();
            // The status shows waiting before the next request is taken and running once one is
            // returned.
            Thread thread = (Thread) navRequests.pend(0);
            navigatorRunning = true;
            setNavigatorStatusWrapper();

            fireNavigationStateChangeListener(NavigationStateChange.START_GENERAL);            
            thread.start();
            // Joining makes the processor wait for the whole navigation step, including its
            // invokeAndWait calls on the event thread, before it fetches another.
            thread.join();
            fireNavigationStateChangeListener(NavigationStateChange.STOP_GENERAL);
            navigatorRunning = false;
            setNavigatorStatusWrapper();
          } while (true);
        }
        catch (InterruptedException ex) {
          // An interruption ends only the inner loop: a pending drain is dropped, listeners get
          // STOP_GENERAL, and the outer loop resumes taking requests.
          ex.printStackTrace();
          drainRequest = false;
          fireNavigationStateChangeListener(NavigationStateChange.STOP_GENERAL);
        }
      } // while (true)
    }

    //---------------------
    private void drain() throws InterruptedException {
      fireNavigationStateChangeListener(NavigationStateChange.START_GENERAL);
      Thread thread;
      // Posted threads are removed without being started, so the skipped navigation steps never
      // run; the loop stops when pend returns null.
      while ((thread = (Thread) navRequests.pend(1)) != null) {}
      fireNavigationStateChangeListener(NavigationStateChange.STOP_GENERAL);
    }

    //---------------------
    private void setNavigatorStatusWrapper() {
      // The processor runs off the event thread, so the button update is handed to the event
      // thread instead of touching Swing directly.
      SwingUtilities.invokeLater(new Runnable() {
        @Override  public void run() { setNavigatorStatus(); }
      });
    }
  }  
  
  /**
   * Written by the processor thread and read by setNavigatorStatus on the event thread.
   */
  private transient boolean navigatorRunning;
  /**
   * Set by the status button and cleared by the processor, either after draining or on
   * interruption.
   */
  private transient boolean drainRequest;
  // Counters to assign numbers to threads of navigation requests to ease check threads execution trace 
  private transient long navNextQty, navPrevQty, navFirstQty, navLastQty, navGotoRecQty;
  /**
   * Result of the last readCurrentUMSRecord; cbEntriesActionPerformed copies it before its
   * event-thread step.
   */
  private transient boolean readOK;
  private transient long navChoosePresentQty;
  
  
  //---------------------------------------------------------------
  // BrowseControlDataPanel
  //---------------------------------------------------------------
  public BrowseControlDataPanel (int operationCode, IxreDor_ControlPar<S> cp) {
    super(operationCode, cp);
    
    // allDataPanels must be filled before setDataPanel and guiInit, which size the presentation
    // arrays by it and place the active panel.
    allDataPanels = cp.getClnCP().getBrwoseDataPanels(operationCode);
    setDataPanel();
    
    //-- create relative listeners
    
    umsDataChangedListener = new UMSDataChangedListener<>() {
      // Data changes keep the index stored for the station; updateState(false) only refreshes from
      // umsData.
      @Override public void stateChanged (@SuppressWarnings ("unused") UMSDataChangedEvent<S> e) { updateState(false); }
    };
    umsDataStationChangedListener = new UMSDataStationChangedListener<>() {
      // Station changes pass true so updateState saves the old station's index before reading the
      // new one.
      @Override public void stateChanged (@SuppressWarnings ("unused") UMSDataStationChangedEvent<S> e) { updateState(true); }
    };    
    
    // Set before guiInit, so the Display Options button gets no text or listeners and is left out
    // of the layout.
    emptyDataProcessing = true;
    // guiInit runs before the processor thread starts, so cbModel and cbEntries exist before any
    // request can run.
    guiInit();
    //-- start Navigator processing thread
    (new NavigationProcessor()).start();
  }

  //---------------------------------------------------------------
  // guiInit
  //---------------------------------------------------------------
  @SuppressWarnings ("unchecked")
  protected void guiInit() {

    // Hidden until updateState finds at least one record; housekeeping operations label it as a
    // program view instead of a preface view.
    btnViewPreface.setVisible(false);
    if (!AllProcSteps.getOpHousekeepingData(operationCode)) {
      btnViewPreface.setText("View Preface");
      btnViewPreface.setToolTipText("View Preface (including Program) of current data");
    }
    else {
      btnViewPreface.setText("View Program");
      btnViewPreface.setToolTipText("View Program of current data");
    }    
    btnViewPreface.addActionListener(new ActionListener() {
      @Override public void actionPerformed (ActionEvent e) { btnViewPreface_actionPerformed(e); }
    });
    btnViewPreface.addKeyListener(new KeyAdapter() {
      @Override public void keyTyped (KeyEvent e) { btnViewPreface_keyTyped(e); }
    });    
    
    
    
    // ---   Export all Entries    -------
    btnListExport.setVisible(false);
    btnListExport.setText("Export all records");
    btnListExport.setToolTipText("Export all opened records to text file");
    btnListExport.addKeyListener(new KeyAdapter() {
      @Override public void keyTyped (KeyEvent e) { btnListExport_keyTyped(e); }
    });    
    btnListExport.addActionListener(new ActionListener() {
      @Override public void actionPerformed (ActionEvent e) { btnListExport_actionPerformed(e); }
    });
    
    // ---   Export current Entry    -------
    btnRecordExport.setVisible(false);
    btnRecordExport.setText("Export current record");
    btnRecordExport.setToolTipText("Export all data for current record to text file");
    btnRecordExport.addKeyListener(new KeyAdapter() {
      @Override public void keyTyped (KeyEvent e) { btnRecordExport_keyTyped(e); }
    });    
    btnRecordExport.addActionListener(new ActionListener() {
      @Override public void actionPerformed (ActionEvent e) { btnRecordExport_actionPerformed(e); }
    });   
    
    // --- Choose Viewer ----
    if (!emptyDataProcessing) {
      btnChooseViewer.setText("Display Options");
      btnChooseViewer.setToolTipText("Change the contents of data to display");
      btnChooseViewer.addActionListener(new ActionListener() {
        @Override public void actionPerformed (ActionEvent e) { btnChooseViewer_actionPerformed(e); }
      });
      btnChooseViewer.addKeyListener(new KeyAdapter() {
        @Override public void keyTyped (KeyEvent e) { btnChooseViewer_keyTyped(e); }
      });
    }   
   
    // ---------- CbViewItems  -----------
    cbChoosePresentation = new ArrayList<>(allDataPanels.length);
    pnlChoosePresentation = new JPanel[allDataPanels.length];

    for (int i = 0;  i < allDataPanels.length;  i++) {
      cbChoosePresentation.add(new JComboBox<>(((BrowseDataPanel)allDataPanels[i]).getAllPresentationNames()));
      cbChoosePresentation.get(i).setSelectedIndex(0);
      pnlChoosePresentation[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
      pnlChoosePresentation[i].add(new JLabel("Presentation "));
      pnlChoosePresentation[i].add(cbChoosePresentation.get(i));
      pnlChoosePresentation[i].setVisible(false);
      cbChoosePresentation.get(i).addActionListener(new ActionListener() {
        @Override public void actionPerformed (ActionEvent e) { cbChoosePresentation_actionPerformed(e); }
      });
    }
    
    //-- Entries Combobox area
    cbModel = new EntriesComboBoxDataModel();
    createComboBoxEntries();
    
    //-- Browse/Play/Stop panel
    setNavigatorStatus();
    // Disabled until setNavigatorStatus sees queued requests.
    btnNavigatorStatus.setEnabled(false);
    btnNavigatorStatus.setToolTipText("<html>Push to drain <b>Navigation Processing Requests</b> queue<br>"
                                        + "<br>All record navigation functionality, as <i>playback</i> or <i>record list combo box</i>,<br>"
                                        + "are posted to <b>Navigation Processing Requests</b> queue first,<br>"
                                        + "and then those requests are processed by <b>Navigation Processor</b>.<br>"
                                        + "These technique allows to keep screen and user interface alive in most cases.</html>");
    btnNavigatorStatus.addActionListener(new ActionListener() {
      // Only a flag is set here; the processor drains the queue when it next loops.
      @Override public void actionPerformed (ActionEvent ev) { drainRequest = true; }
    });
    
    
    //-------------  Overall object structure  ----------
    pnlNavigator.setExecutor(this);
    pnlNavigator.setLayout(SwingConstants.HORIZONTAL);
    pnlNavigator.setBorderEnabled(false);

    pnlEntries.setVisible(false);
    pnlEntries.setLayout(flowLayout);
    pnlEntries.add(cbEntries);
    pnlEntries.add(lblNumberOfRecords);
    pnlEntries.add(pnlNavigator);
    pnlEntries.add(btnNavigatorStatus);

    pnlUpper.setBorder(borderPnlUpper);
    pnlUpper.setLayout(gridBagLayout1);

    this.setLayout(borderLayout);

    //-------------------------  Upper panel  --------------------
    pnlUpper.removeAll();
    
    // The entries panel spans columns 0 to 5, then x moves by the width of each added control.
    // With both optional controls, viewer takes 6-7, presentation 8-9, record export 10, list
    // export 11 and preface 12; with neither, the three buttons land on 6, 7 and 8.
    pnlUpper.add(pnlEntries, new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    int x = 6;
    
    if ( !emptyDataProcessing && !AllProcSteps.getOpHousekeepingData(operationCode) ) {
      pnlUpper.add(btnChooseViewer, new GridBagConstraints(x, 0, 2, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0)); x += 2;    
    }
    // The presentation chooser is placed only when the active panel offers more than one
    // presentation.
    if (cbChoosePresentation.get(activeDataPanelIndex).getItemCount() > 1) {
      pnlUpper.add(pnlChoosePresentation[activeDataPanelIndex], new GridBagConstraints(x, 0, 2, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0)); x += 2;
    }
    pnlUpper.add(btnRecordExport, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0)); x++;
    pnlUpper.add(btnListExport, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0)); x++;
    pnlUpper.add(btnViewPreface, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    
    // Removing first means a repeated guiInit call replaces the contents instead of adding the
    // panels twice.
    this.removeAll();
    this.add(pnlUpper, BorderLayout.NORTH);
    this.add((JComponent) activeDataPanel, BorderLayout.CENTER);
    this.revalidate();
    this.repaint();
  } // guiInit

  
  //---------------------------------------------------------------
  // updateState
  //---------------------------------------------------------------
  public void updateState (boolean onlyStationChanged) {    
    // currentRecordIndex still holds the old station's index here, so it is saved under that
    // station before the new station's values are read.
    if (onlyStationChanged)
      umsData.setPrevStationCurrentRecordIndex (getOperationCode(), currentRecordIndex);
    
    currentRecordIndex = umsData.getCurrentRecordIndex(getOperationCode());
    currentStation = umsData.getCurrentStation();
    umsRecordList = umsData.getCurrentStationUMSRecordList(getOperationCode());

    for (int i = 0;  i < allDataPanels.length;  i++) {
      // Choosers and the preface button appear only when the station has records.
      pnlChoosePresentation[i].setVisible(umsRecordList.totalRecords() > 0);
    }
    
    btnViewPreface.setVisible(umsRecordList.totalRecords() > 0);
    
    // Combo and label updates are queued to the event thread; the runnable reads umsRecordList as
    // it stands when it runs.
    SwingUtilities.invokeLater (new Runnable() {
      @Override  public void run() {
        lblNumberOfRecords.setText("  Total: " + cbModel.getSize() + " records");
        pnlEntries.setVisible(umsRecordList.totalRecords() > 0);
        // The index is reset to -1 so that the navigator takes the entry that dataChanged selects,
        // the station's kept record or the first one, as a new choice and reads it.
        currentRecordIndex = -1;
        cbModel.dataChanged();
        // setSelectedItem on the combo makes it fire its action listener, so
        // cbEntries_actionPerformed posts the read of the chosen record.
        cbEntries.setSelectedItem(cbModel.getSelectedItem());
        repaint();
      }
    });
  }
  
  
  //---------------------------------------------------------------
  // setUMSData
  //---------------------------------------------------------------
  public void setUMSData (UMSData<S> umsData) {
    // A second call throws, so listeners and the navigation owner are registered on exactly one
    // UMSData.
    if (this.umsData != null)    throw new RuntimeException ("umsData has to be set only one time");
    
    this.umsData = umsData;
    currentStation = umsData.getCurrentStation();
    umsRecordList = umsData.getCurrentStationUMSRecordList(operationCode);
    
    umsData.addUMSDataChangedListener(umsDataChangedListener);    
    umsData.addUMSDataStationChangedListener(umsDataStationChangedListener);
    umsData.addNavigationOwner (this);
  }
  
  //---------------------------------------------------------------
  // setParentFrame
  //---------------------------------------------------------------
  public void setParentFrame (Frame frame) { this.frame = frame; }
  
  
  //---------------------------------------------------------------
  // next
  //---------------------------------------------------------------
  @Override public void next() {
    // Calls with no records are ignored before any thread is created, so counters and queue stay
    // untouched.
    if (umsRecordList == null || umsRecordList.totalRecords() == 0)  return;
    if (cbModel.getSize() <= 0)  return;
    Thread next = new Thread("NavNext" + (++navNextQty)) { @Override public void run() {
      // The bound is checked when the thread runs, not when posted: with 5 records at index 3, two
      // quick presses post two threads; the first moves to 4, the second finds 4 not below 4 and
      // does nothing.
      if (currentRecordIndex < cbModel.getSize()-1) {
        currentRecordIndex++;
        // Updating the model alone fires no action event, so the record is read here directly
        // rather than by the combo listener.
        cbModel.setSelectedIndex(currentRecordIndex);
        cbEntriesActionPerformed();
      }
    }};
    postNavExecutionThread(next);
  }
  
  //---------------------------------------------------------------
  // prev
  //---------------------------------------------------------------
  @Override public void prev() {
    if (umsRecordList == null || umsRecordList.totalRecords() == 0)  return;
    if (cbModel.getSize() <= 0)  return;
    Thread prev = new Thread("NavPrev" + (++navPrevQty)) { @Override public void run() {
      // At index 0 the request does nothing, mirroring next at the end of the list.
      if (currentRecordIndex > 0) {
        currentRecordIndex--;
        cbModel.setSelectedIndex(currentRecordIndex);
        cbEntriesActionPerformed();
      }
    }};
    postNavExecutionThread(prev);
  }


  //---------------------------------------------------------------
  // first
  //---------------------------------------------------------------
  @Override public void first() {
    if (umsRecordList == null || umsRecordList.totalRecords() == 0)  return;
    if (cbModel.getSize() <= 0)  return;
    Thread first = new Thread("NavFirst" + (++navFirstQty)) { @Override public void run() {
      // Jumps straight to index 0 and reads that record, even if it is already shown, which
      // rereads it through the same-entry path.
      currentRecordIndex = 0;
      cbModel.setSelectedIndex(currentRecordIndex);
      cbEntriesActionPerformed();
    }};
    postNavExecutionThread(first);
  }
  
  //---------------------------------------------------------------
  // last
  //---------------------------------------------------------------
  @Override public void last() {
    if (umsRecordList == null || umsRecordList.totalRecords() == 0)  return;
    if (cbModel.getSize() <= 0)  return;
    Thread last =  new Thread("NavLast" + (++navLastQty)) { @Override public void run() {
      // The last index is size minus one, for example 4 for 5 records.
      currentRecordIndex = cbModel.getSize() - 1;
      cbModel.setSelectedIndex(currentRecordIndex);
      cbEntriesActionPerformed();
    }};
    postNavExecutionThread(last);
  }
  
  //---------------------------------------------------------------
  // not used
  //---------------------------------------------------------------
  @Override public void play() { }
  
  //---------------------------------------------------------------
  // not used
  //---------------------------------------------------------------
  @Override public void stop() {} 
  

  //---------------------------------------------------------------
  // keyTyped
  //---------------------------------------------------------------
  @Override public void keyTyped (KeyEvent e) {
    // The navigator panel sees keys first; only keys it leaves unconsumed reach the parent
    // handler.
    pnlNavigator.keyTyped(e);
    if (!e.isConsumed())
      super.keyTyped(e);
  }
  
  
  //---------------------------------------------------------------
  // cbEntries_actionPerformed
  //---------------------------------------------------------------
  private void cbEntries_actionPerformed (final ActionEvent ev) {
    if (umsRecordList == null || umsRecordList.totalRecords() == 0)  return;

    // The selected index is read when the queued thread runs, so a burst of combo changes ends on
    // whatever is selected at that moment.
    Thread gotoRec = new Thread("NavGotoRec" + (++navGotoRecQty)) { @Override public void run() {
      int prevRecordIndex = currentRecordIndex;
      currentRecordIndex = cbEntries.getSelectedIndex();
      // Reselecting the shown record or having no selection skips the read; a -1 result stays
      // stored, so the next real selection counts as a change.
      if (prevRecordIndex == currentRecordIndex || currentRecordIndex == -1) {
        return;
      }

      cbEntriesActionPerformed();
    }};
    postNavExecutionThread(gotoRec);
  }
  
  //---------------------------------------------------------------
  // cbEntriesActionPerformed
  //---------------------------------------------------------------
  private void cbEntriesActionPerformed() {

    // Runs on a navigation thread; the previous entry is kept so it can be closed after the new
    // one has been read.
    final UMSEntry prevUMSEntry = currentUMSEntry;

    // currentRecordIndex must be a valid index into umsRecordList here; each caller sets it first.
    currentUMSEntry = umsRecordList.getRecord(currentRecordIndex).getRawestEntry();    
    
    readOK = false;
    // When the same entry comes again, as after a presentation change, panel and data are closed
    // and the entry reread in one event-thread step, so the panel never shows data being closed.
    // Housekeeping operations skip this closing.
    if ( (prevUMSEntry != null) && (prevUMSEntry == currentUMSEntry) && !AllProcSteps.getOpHousekeepingData(operationCode) ) {
      // Same Entry selected, better to make cleaning on EDT
      try { SwingUtilities.invokeAndWait(new Runnable() { @Override public void run() {
        ((BrowseDataPanel)activeDataPanel).close();        
        prevUMSEntry.closeData();
        readCurrentUMSRecord();
      }}); }
      catch (InvocationTargetException | InterruptedException ex) { Util.printThreadStackTrace(ex); }      
    }
    else {
      // A different entry is read on the navigation thread, keeping the event thread free during
      // file access.
      readCurrentUMSRecord();
    }
    
    // readOK is copied into a final local so the event-thread runnable can use it.
    final boolean measWasRead = readOK;

    try { SwingUtilities.invokeAndWait(new Runnable() { @Override public void run() {
      // A previous, different entry is closed only after the new one has been read, just before
      // the panel receives new data.
      if ( (prevUMSEntry != null) && (prevUMSEntry != currentUMSEntry) && !AllProcSteps.getOpHousekeepingData(operationCode)) {
        ((BrowseDataPanel)activeDataPanel).close();        
        prevUMSEntry.closeData();
      } 
      if (measWasRead) {
        if (AllProcSteps.getOpHousekeepingData(operationCode)) {
          // Housekeeping data goes straight to the panel and is kept in hkData for record export.
          hkData = ((UMSEntryData) currentUMSEntry.getData()).getHkData();
          processedData = hkData;
          ((BrowseDataPanel)activeDataPanel).setData(processedData);
        }
        else {
          if (activeDataPanel instanceof BrowseDataPanel) {
            umsReader = ((UMSEntryData) currentUMSEntry.getData()).getUMSReader();
            // readFirst supplies processedData from the first item, then the reader is rewound so
            // the panel starts from the beginning.
            processedData = umsReader.readFirst();
            umsReader.setPositionAtTheBeginning();
            ((BrowseDataPanel)activeDataPanel).setData(umsReader);
          }          
        }
        // File name and offset of the record are passed to the panel only after a successful read.
        String filename = currentUMSEntry.getFileName();
        long offset = currentUMSEntry.getOffset();
        ((BrowseDataPanel)activeDataPanel).setFilename(filename);
        ((BrowseDataPanel)activeDataPanel).setOffset(offset);
        ((BrowseDataPanel)activeDataPanel).repaint();
      }
      // Navigator buttons are updated even after a failed read, so they always follow
      // currentRecordIndex.
      setRecordChangedEnablings();
      cbEntries.hidePopup(); // no combobox popup screen after nav buttons
    }}); }
    catch (InvocationTargetException | InterruptedException ex) { Util.printThreadStackTrace(ex); }
    repaint();
  } // cbEntriesActionPerformed
  
  
  //---------------------------------------------------------------
  // readCurrentUMSRecord
  //---------------------------------------------------------------
  private void readCurrentUMSRecord() {    
    // A failed read leaves readOK false and closes the entry, so cbEntriesActionPerformed skips
    // handing data to the panel.
    readOK = false;
    try {
      currentUMSEntry.read();
      readOK = true;      
    }
    catch (IOException | IllegalDataFieldException ex) {
      Util.printThreadStackTrace(ex);
    }
    finally {
      if (!readOK)
        currentUMSEntry.close();
    }
  }

  
  //---------------------------------------------------------------
  // isFirst
  //---------------------------------------------------------------
  private boolean isFirst() {
    // An empty list counts as both first and last, disabling all four buttons; a single record at
    // index 0 does the same.
    if (cbModel.getSize() == 0 || currentRecordIndex == 0)
      return true;
    else  
      return false;
  }
  
  //---------------------------------------------------------------
  // isLast
  //---------------------------------------------------------------
  private boolean isLast() {
    if (cbModel.getSize() == 0 || currentRecordIndex == cbModel.getSize()-1)
      return true;
    else  
      return false;
  }

  //---------------------------------------------------------------
  // setRecordChangedEnablings
  //---------------------------------------------------------------
  private void setRecordChangedEnablings() {
    pnlNavigator.setFirstEnabled(!isFirst());
    pnlNavigator.setPrevEnabled(!isFirst());
    pnlNavigator.setLastEnabled(!isLast());
    pnlNavigator.setNextEnabled(!isLast());

    // Play and stop have no function in this panel, so they stay disabled.
    pnlNavigator.setStopEnabled(false);
    pnlNavigator.setPlayEnabled(false);
  }

  //---------------------------------------------------------------
  // setNavigatorStatus
  //---------------------------------------------------------------
  private void setNavigatorStatus() {
    // With navigatorRunning true and howMany returning 2, the button reads "running, in queue 2".
    int qty = navRequests.howMany();
    if (navigatorRunning)
      btnNavigatorStatus.setText("running, in queue " + qty);
    else
      btnNavigatorStatus.setText("waiting, in queue " + qty); 
    
    // The drain button is clickable only while requests are queued.
    btnNavigatorStatus.setEnabled(qty > 0);
  }  
  
  //---------------------------------------------------------------
  // createComboBoxEntries
  //---------------------------------------------------------------
  private void createComboBoxEntries() {
    // -1 makes the first combo selection count as a change in cbEntries_actionPerformed.
    currentRecordIndex = -1;

    cbEntries = new JComboBox<>(cbModel);
    
    //--- Important for width performance at startup
    cbEntries.setPrototypeDisplayValue(getPrototypeEntryString());

    cbEntries.setToolTipText("select data entry");
    cbEntries.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) { cbEntries_actionPerformed(e); }
    });
  } 
  
  //---------------------------------------------------------------
  // cbChoosePresentation_actionPerformed 
  //---------------------------------------------------------------
  private void cbChoosePresentation_actionPerformed (ActionEvent e)
  {
    // Finds the position of the firing combo in cbChoosePresentation; -1 means the event came from
    // elsewhere and throws.
    final int index = Search.scan(cbChoosePresentation, e.getSource());
    if (index < 0)
      throw new RuntimeException("Source of event not found");

    changePresentation(cbChoosePresentation.get(index).getSelectedIndex());
  }
  
  //---------------------------------------------------------------
  // changePresentation 
  //---------------------------------------------------------------
  private void changePresentation (final int presentationIndex) {

    // Presentation switches go through the navigation queue so they cannot interleave with record
    // reads; the presentation is set on the event thread, then the current record is reloaded
    // through the same-entry path.
    Thread choosePresentation = new Thread("NavPresentation" + (++navChoosePresentQty)) { @Override public void run() {
      try {
        SwingUtilities.invokeAndWait(new Runnable() { @Override public void run() {          
          ((BrowseDataPanel)activeDataPanel).setPresentation(presentationIndex);}});
        cbEntriesActionPerformed();
      }
      catch (InvocationTargetException | InterruptedException ex) { Util.printThreadStackTrace(ex); }
    }};
    postNavExecutionThread(choosePresentation);
  }

  //---------------------------------------------------------------
  // btnChooseViewer_actionPerformed
  //---------------------------------------------------------------  
  private void btnChooseViewer_actionPerformed (ActionEvent e) { chooseViewer(); }

  //---------------------------------------------------------------
  // btnChooseViewer_keyTyped
  //---------------------------------------------------------------  
  private void btnChooseViewer_keyTyped (KeyEvent e) {
    // Enter on a focused button acts like a click; the handlers ignore the event, so null is
    // passed.
    if (e.getKeyChar() == KeyEvent.VK_ENTER) btnChooseViewer_actionPerformed(null);
  }

  //---------------------------------------------------------------
  // btnViewPreface_actionPerformed
  //---------------------------------------------------------------  
  private void btnViewPreface_actionPerformed (ActionEvent e) { viewPreface(); }

  //---------------------------------------------------------------
  // btnViewPreface_keyTyped
  //---------------------------------------------------------------  
  private void btnViewPreface_keyTyped (KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER) btnViewPreface_actionPerformed(null);
  }
  
  //---------------------------------------------------------------
  // btnListExport_actionPerformed
  //---------------------------------------------------------------  
  private void btnListExport_actionPerformed (ActionEvent e) {
    // With a non-unique station project, station S1 and mnemonic M, the name is S1_M_, then the
    // first and last record times in yyyy-MM-dd_HHmmss joined by "-", then ".txt".
    String fileName = getExportFilePreface() + 
        umsRecordList.getFirstTime().toFormatUT("yyyy-MM-dd_HHmmss") + "-" + 
        umsRecordList.getLastTime().toFormatUT("yyyy-MM-dd_HHmmss") + ".txt";

    // The user may change the proposed name or cancel; null means cancel, and nothing is written.
    fileName = Util.browseFile(Const.getCP().mainFrame, fileName, 1);
    if (fileName == null)
      return;

    new File(fileName).delete();
    // ============================
    try (FileRW frw = new FileRW(fileName)) {
      {
        frw.write("Text export for operation " + getOperationName() + " for time interval: "
            + umsRecordList.getFirstTime().toHumanUT() + " - " + umsRecordList.getLastTime().toHumanUT());
        UMSEntry umsEntry = umsRecordList.getRecord(0).getRawestEntry();

        // Only housekeeping operations write rows; for other operations the file holds just the
        // header line.
        if ( AllProcSteps.getOpHousekeepingData(operationCode) ) {
          for (int i = 0;  i < umsRecordList.totalRecords();  i++) {  
            umsEntry = umsRecordList.getRecord(i).getRawestEntry();
            // Each record is read, its housekeeping fields taken and its data closed at once, so
            // only one record's data is held at a time.
            umsEntry.read();
            ProField hkData = (ProField) ((UMSEntryData) umsEntry.getData()).getHkData();
            umsEntry.closeData();
            //------
            if (i == 0) {
              frw.newLine();
              frw.write("                   Time" + hkData.textExport(2, ""));
            }
            frw.newLine();
            frw.write(umsEntry.getTime().toFormatUT(exportTimeFormat));
            frw.write(hkData.textExport(3, ""));
          }
        } // if HK View
        frw.close();
      }
    }
    catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
    catch (IllegalDataFieldException ex) {
      Util.printThreadStackTrace(ex);
    }
  } // btnListExport_actionPerformed  
    
  //---------------------------------------------------------------
  // btnListExport_keyTyped
  //---------------------------------------------------------------  
  private void btnListExport_keyTyped (KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER)
      btnListExport_actionPerformed(null);
  }
  
  //---------------------------------------------------------------
  // btnRecordExport_actionPerformed
  //---------------------------------------------------------------  
  private void btnRecordExport_actionPerformed (ActionEvent e) {
    // Exports the record at currentRecordIndex using hkData or umsReader from the last successful
    // read; the name is the export preface plus the record time down to milliseconds.
    Entry entry = umsRecordList.getRecord(currentRecordIndex).getRawestEntry();
    String exportFileName = getExportFilePreface() + entry.getTime().toFormatUT("yyyy-MM-dd_HHmmss_SSS") + ".txt";

    exportFileName = Util.browseFile(Const.getCP().mainFrame, exportFileName, 1);
    if (exportFileName == null)
      return;

    new File(exportFileName).delete();
    // ============================
    try (FileRW frw = new FileRW(exportFileName)) {
      {
        frw.write("Text export for operation " + getOperationName() + " for time: " +
          entry.getTime().toFormatUT(exportTimeFormat));
        frw.newLine();
        if ( AllProcSteps.getOpHousekeepingData(operationCode) ) {        
          // For housekeeping operations the file holds the record's fields as textExport with
          // argument 1 produces them.
          frw.write(((ProField) hkData).textExport (1, ""));
        }
        else {
          // For other operations the file holds the text of the current reader's preface, indented
          // by two spaces.
          frw.write(umsReader.getPreface().getUniPreface().textExport (1, "  "));
        }
      }
    }
    catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
  } // btnRecordExport_actionPerformed
  
  
  //---------------------------------------------------------------
  // btnRecordExport_keyTyped
  //---------------------------------------------------------------
  private void btnRecordExport_keyTyped (KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER)
      btnRecordExport_actionPerformed(null);
  }
  
  //---------------------------------------------------------------
  // getExportFilePreface
  //---------------------------------------------------------------
  private String getExportFilePreface() {
    // Projects with a unique station omit the station name, leaving only the mnemonic and an
    // underscore.
    return ( Const.getUniqueStationProject() ? "" : (umsData.getCurrentStation().getUniqueName() + "_")) +
           getOperationMnemonic() + "_";
  }
  

  //---------------------------------------------------------------
  // getPrototypeEntryString
  //---------------------------------------------------------------  
  private String getPrototypeEntryString() {
    // Builds a wide label: maximum schedule and program numbers, one underscore per entry type
    // where signs are shown, and four trailing underscores.
    UMSClusterDesc clusterDesc = new UMSClusterDesc(operationCode);
    return new StringBuilder("<HTML>")
                 .append(new TimeScale().toFormatUT(ENTRY_TIME_FORMAT))
                 .append(" sch").append(AllSchedules.MAX_ITEMS)
                 .append(" pr" ).append(AllPrograms.MAX_ITEMS)
                 .append(SAVE_ONLY_RAW_DATA || clusterDesc.getQtyOfEntryTypes() <= 1  
                          ? ""
                          : (" <FONT COLOR=\"#0000FF\">" + 
                                  StrUtil.repeat('_', clusterDesc.getQtyOfEntryTypes()) + "</FONT>"))
                 .append( "____</HTML>")
                 .toString();
  }

  //---------------------------------------------------------------
  // postNavExecutionThread
  //---------------------------------------------------------------
  private void postNavExecutionThread (Thread navExecutionThread) {
    try {
      // Waits at most WAIT_POST_TO_NAV_QUEUE_MS to post; an InterruptedException from post shows a
      // warning, and the request is dropped.
      navRequests.post(navExecutionThread, WAIT_POST_TO_NAV_QUEUE_MS);
      setNavigatorStatus();
    }
    catch (@SuppressWarnings ("unused") InterruptedException ex) { 
      Util.showWarn(MSG_SURRENDER_WAIT_POST_TO_NAV_QUEUE);
    }
  }
  
} // class BrowseControlDataPanel
