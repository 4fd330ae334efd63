/*
 * Builds and runs the application's main window. The constructor reads the operating mode through
 * calls such as cp.isInstrumentOnlineMode() and prepares the per-operation data panels. It places
 * them in a CentralPanel, and guiInit then builds menus, toolbar and listeners whose contents
 * depend on that same mode. Data panels, the HK header pane and the development panel can leave
 * the central tabbed pane for frames of their own and return to it when those frames close. Menu
 * handlers mostly delegate to clnCP, proc or umsFilesDataManager, or they create a dialog or frame
 * once and reuse it. Every exit path runs cleanup before System.exit, and cleanup can refuse the
 * exit.
 */
package BRIRIRIX;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.GlobalProcessingParametersDialog;
import BRIRIRIX.Control.GlobalProcessingParametersPanel;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.Data.StationSpecifics;
import BRIRIRIX.Data.StationSpecificsDialog;
import BRIRIRIX.Data.StationSpecificsPanel;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.Display.BITDataFrame;
import BRIRIRIX.Display.TrkCalDataFrame;
import BRIRIRIX.database.DUMSBaseQuery;

import CyvaVo.RemoteControlDialog;
import CyvaVo.Station;

import General.AboutBox;
import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.Search;
import General.SingleFrame;
import General.SystemInfoFrame;
import General.ThreadInfoFrame;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.CacheOptionsDialog;
import IxreDor.Control.CommOptionsDialog;
import IxreDor.Control.CommOptionsPanel;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.ConnectionOptionsDialog;
import IxreDor.Control.ConnectionOptionsPanel;
import IxreDor.Control.DevelopmentFrame;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.GeneralOptions;
import IxreDor.Control.GeneralOptionsDialog;
import IxreDor.Control.GeneralOptionsPanel;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.TabRemovedEvent;
import IxreDor.Control.TabRemovedListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataChangedEvent;
import IxreDor.Data.UMSDataChangedListener;
import IxreDor.Data.UmsFilesDataManager;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.DopplerOptionsDialog;
import IxreDor.Display.EchogramFrame;
import IxreDor.Display.FreqReportFrame;
import IxreDor.Display.GroupDataFrame;
import IxreDor.Display.HKHeaderFrame;
import IxreDor.Display.HotControlDataFrame;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.InfoFrame;
import IxreDor.Display.IonogramFrame;
import IxreDor.Display.Terminal;
import IxreDor.Editors.ProgramEditorDialog;
import IxreDor.IxreDor_Util;
import IxreDor.constants.ConnectStatus;
import IxreDor.database.UMSQueryDialog;

import edu.zenvero.ssl.common.NavigatableStateChangeEvent;
import edu.zenvero.ssl.common.NavigatableStateChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Main window. Keys it does not handle itself are forwarded to centralPanel, and its cleanup calls
 * super.cleanup() only after the progsched save prompt has allowed the exit.
 */
public class BRIRIRIX_Frame extends SingleFrame {

    /**
     * Start width and height given to setSizeAndPos at the end of the constructor, right after
     * setRectangle has received the stored main-frame rectangle from the layout options.
     */
    public static final int MAIN_FRAME_WIDTH_START = 1024;
    public static final int MAIN_FRAME_HEIGHT_START = 734;

    /**
     * Toolbar icons, loaded from the classpath when the class is initialised. The height of
     * ICON_OPEN_FILES also sets the station label font size and the combo box height in guiInit.
     */
    private static final ImageIcon ICON_OPEN_FILES =
        new ImageIcon(BRIRIRIX_Frame.class.getResource("/Images/openFile.gif"));
    private static final ImageIcon ICON_ADD_FILES =
        new ImageIcon(BRIRIRIX_Frame.class.getResource("/Images/addFile.gif"));
    private static final ImageIcon ICON_OPEN_DIRECTORY =
        new ImageIcon(BRIRIRIX_Frame.class.getResource("/Images/openAllFiles.gif"));
    private static final ImageIcon ICON_ADD_DIRECTORY =
        new ImageIcon(BRIRIRIX_Frame.class.getResource("/Images/addAllFiles.gif"));
    private static final ImageIcon ICON_OPEN_QUERY =
        new ImageIcon(BRIRIRIX_Frame.class.getResource("/Images/newQuery.gif"));
    private static final ImageIcon ICON_ADD_QUERY =
        new ImageIcon(BRIRIRIX_Frame.class.getResource("/Images/addQuery.gif"));

    private final BRIRIRIX_ControlPar cp;
    private final ClnBRIRIRIX_ControlPar clnCP;
    private final BRIRIRIX_Processor proc;
    /**
     * Obtained from clnCP. Its UMSData feeds the station combo, the navigation listener and the
     * query helper, so files and queries all work on one data set.
     */
    private final UmsFilesDataManager<Station> umsFilesDataManager;
    private final UMSData<Station> umsData;
    private final DUMSBaseQuery umsBaseQuery;
    /**
     * Copied from cp once in the constructor and used by most later mode checks. guiInit and
     * cleanup still call cp.isInstrumentOnlineMode() directly in some places.
     */
    private boolean instrumentOnlineMode;
    /**
     * Operation identifiers obtained from cp. The data ones index the parallel hot and browse
     * panel arrays, and the normal ones index miDefaultPrograms. Each count is the length of its
     * array.
     */
    private int numberOfDataOperations;
    private int[] dataOperationIdents;
    private int numberOfNormalOperations;
    private int[] normalOperationIdents;
    /**
     * Null until the Terminal menu item first opens one. It is reset to null when the terminal
     * window starts closing, so the next request builds a new Terminal.
     */
    public Terminal<Station> terminal;
    private JFrame frame;
    private KeyEventDispatcher keyEventDispatcher;
    private HotKeyButtons menuBarButtons;
    private GeneralOptionsPanel pnlGeneralOptions;
    private ConnectionOptionsPanel pnlConnectionOptions;
    private CommOptionsPanel pnlCommOptions;
    private RemoteControlDialog remoteControlDialog;
    /**
     * Parallel to dataOperationIdents: index i of both arrays belongs to operation
     * dataOperationIdents[i]. They are filled only in on-line mode and stay null otherwise.
     */
    private HotControlDataFrame[] hotControlDataFrames;
    private HotControlDataPanel[] hotControlDataPanels;
    /**
     * Filled only when the frame is not on-line and advanced browsing is in use. In every other
     * case the constructor gives CentralPanel a zero-length array instead.
     */
    private BrowseControlDataPanel<Station>[] browseControlDataPanels;
    private HKHeaderFrame hkHeaderFrame;
    /**
     * The single HK header component. It lives either in a central tab or in hkHeaderFrame's
     * content pane, and its current parent tells which.
     */
    private Component hkHeadersPane;
    private DevelopmentFrame developmentFrame;
    private DevelopmentPanel developmentPanel;
    private GroupDataFrame groupDataFrame;
    private IonogramFrame ionogramFrame;
    private EchogramFrame echogramFrame;
    private BITDataFrame bitDataFrame;
    private TrkCalDataFrame trkCalDataFrame;
    private StationSpecificsPanel pnlStationSpecifics;
    private GlobalProcessingParametersDialog parametersDialog;
    private GlobalProcessingParametersPanel pnlGlobalProcessingParameters;
    /**
     * Each options dialog and its panel is created on first use by its menu handler and reused
     * afterwards. Fresh values from cp or clnCP are loaded into it every time it opens.
     */
    private GeneralOptionsDialog generalOptionsDialog;
    private ConnectionOptionsDialog connectionOptionsDialog;
    private CommOptionsDialog commOptionsDialog;
    private StationSpecificsDialog stationSpecificsDialog;
    private ProgramEditorDialog<Station> programEditorDialog;
    private TxStations ts = TxStations.getTransmitterStations();
    private TxStationsListener txStationsListener;

    //mainframe
    private BorderLayout borderLayout = new BorderLayout();
    /**
     * Built in the constructor in one of three layouts chosen by mode. This happens before
     * guiInit, which adds it to the content pane and relies on it being non-null.
     */
    private CentralPanel centralPanel = null;
    //Menu File
    private JMenuBar menuBar = new JMenuBar();
    /**
     * Filled and placed in the window only in off-line analysis mode when the frame is not
     * on-line.
     */
    private JToolBar toolBar = new JToolBar();
    private JButton btnOpenFiles = new JButton(ICON_OPEN_FILES);
    private JButton btnAddFiles = new JButton(ICON_ADD_FILES);
    private JButton btnOpenDirectory = new JButton(ICON_OPEN_DIRECTORY);
    private JButton btnAddDirectory = new JButton(ICON_ADD_DIRECTORY);
    private JButton btnOpenQuery = new JButton(ICON_OPEN_QUERY);
    private JButton btnAddQuery = new JButton(ICON_ADD_QUERY);
    private JLabel lblStations = new JLabel("     Station ");
    /**
     * Created in guiInit only when the frame is not on-line and is in off-line analysis mode, and
     * null in all other modes. The handlers that touch it are wired only under conditions that
     * include these.
     */
    private JComboBox<Station> cbStations;
    private JMenu mFile = new JMenu();
    private JMenu mDataManager = new JMenu();
    private JMenuItem miOpenFiles = new JMenuItem();
    private JMenuItem miAddFiles = new JMenuItem();
    private JMenuItem miOpenDirectory = new JMenuItem();
    private JMenuItem miAddDirectory = new JMenuItem();
    private JMenuItem miOpenDirRecursively = new JMenuItem();
    private JMenuItem miAddDirRecursively = new JMenuItem();
    private JMenuItem miOpenQuery = new JMenuItem();
    private JMenuItem miAddQuery = new JMenuItem();
    private JMenuItem miDatabaseConnection = new JMenuItem();
    private JMenuItem miNewProgsched = new JMenuItem();
    private JMenuItem miOpenProgsched = new JMenuItem();
    private JMenuItem miOpenActiveProgsched = new JMenuItem();
    private JMenuItem miSaveProgsched = new JMenuItem();
    private JMenuItem miExit = new JMenuItem();
    private JMenuItem miSetAutoModeAndExit = new JMenuItem();
    //Menu Action
    private JMenu mAction = new JMenu();
    private JMenuItem miConnect = new JMenuItem();
    private JMenuItem miDisconnect = new JMenuItem();
    private JMenuItem miCheckProgSched = new JMenuItem();
    private JMenuItem miViewGroupDataFile = new JMenuItem();
    private JMenuItem miViewIonogramFile = new JMenuItem();
    private JMenuItem miViewEchogramFile = new JMenuItem();
    private JMenuItem miViewBITDataFile = new JMenuItem();
    private JMenuItem miViewTrkCalDataFile = new JMenuItem();
    //Menu Tools
    private JMenu mTools = new JMenu();
    private JMenuItem miRemoteControl = new JMenuItem();
    private JMenuItem miApplicationInfo = new JMenuItem();
    private JMenuItem miSystemInfo = new JMenuItem();
    private JMenuItem miThreadInfo = new JMenuItem();
    private JMenuItem miMonitorProcessingQueues = new JMenuItem();
    private JMenuItem miTerminal = new JMenuItem();
    private JMenuItem miFreqReport = new JMenuItem();
    //Menu Options
    private JMenu mOption = new JMenu();
    private JMenuItem miGeneralOptions = new JMenuItem();
    private JMenuItem miConnectionOptions = new JMenuItem();
    private JMenuItem miCommOptions = new JMenuItem();
    private JMenuItem miStationSpecifics = new JMenuItem();
    private JMenu mGlobalProcessingParameters = new JMenu();
    private JMenuItem miOnlineGlobalProcessingParameters = new JMenuItem();
    private JMenuItem miOfflineGlobalProcessingParameters = new JMenuItem();
    private JMenu mDefaultProgramOptions = new JMenu();
    /**
     * Holds one item per normal operation, in the order of normalOperationIdents. The click
     * handler finds its operation from the item's position in this array.
     */
    private JMenuItem[] miDefaultPrograms;
    private JMenuItem miCache = new JMenuItem();
    private JMenuItem miDopImageOptions = new JMenuItem();
    //Menu Help
    private JMenu mHelp = new JMenu();
    private JMenuItem miHelpAbout = new JMenuItem();
    /**
     * True only while fillStationsComboBox rebuilds the combo box. The combo's own action events
     * from that rebuild are therefore not taken as a user choice.
     */
    private transient boolean internalStationsChange;

    //Construct the frame
    public BRIRIRIX_Frame(BRIRIRIX_ControlPar cp, BRIRIRIX_Processor proc) {
        this.cp = cp;
        this.proc = proc;
        frame = this;
        // clnCP is created with an empty argument array. The data manager, the UMS data and the
        // query helper below all come from it, or wrap what it returns.
        clnCP = new ClnBRIRIRIX_ControlPar(cp, new String[] {});
        umsFilesDataManager = clnCP.getUmsFilesDataManager();
        umsData = umsFilesDataManager.getUMSData();
        umsBaseQuery = new DUMSBaseQuery(umsData);
        instrumentOnlineMode = cp.isInstrumentOnlineMode();
        dataOperationIdents = cp.getDataOperations();
        numberOfDataOperations = dataOperationIdents.length;
        normalOperationIdents = cp.getNormalOperations();
        numberOfNormalOperations = normalOperationIdents.length;
        // Only one kind of data panel is prepared: hot panels when on-line, or browse panels
        // off-line when advanced browsing is in use. With neither, both arrays stay null.
        if (instrumentOnlineMode) {
            finishUpHotControlDataPanels();
        } else {
            if (clnCP.isAdvancedBrowsingInUse()) {
                finishUpBrowseControlDataPanels();
            }
        }
        // The HK header frame is built in every mode, but its window and key listeners are
        // attached only on-line. Only the on-line layout hands its pane to CentralPanel as a tab.
        hkHeaderFrame = new HKHeaderFrame(cp, clnCP.getHKHeaderPanels());
        hkHeadersPane = hkHeaderFrame.getHKHeadersPane();
        developmentFrame = new DevelopmentFrame(cp);
        developmentPanel = developmentFrame.getDevelopmentPanel();
        // The development panel starts with its own frame as parent. Docking it back from a
        // floating frame later switches the parent to this main frame.
        developmentPanel.setParentFrame(developmentFrame);
        clnCP.setDevelopmentPanel(developmentPanel);
        clnCP.clnProgSchedManager.setNameAndExt("SoftDPS", "DCD");
        // When advanced browsing is off, CentralPanel gets a zero-length array rather than the
        // null browseControlDataPanels field.
        BrowseControlDataPanel<Station>[] browsingPanels = clnCP.isAdvancedBrowsingInUse() ? browseControlDataPanels :
            new BrowseControlDataPanel[0];
        // There are three layouts. On-line gets progsched panels, hot panels, HK headers and the
        // development panel. Off-line analysis without planning tools gets browse panels only, and
        // every other off-line case gets progsched panels plus browse panels.
        if (instrumentOnlineMode) {
            centralPanel = new CentralPanel(this, cp, clnCP.getVisibleProgschedPanels(),
                                            hotControlDataPanels, hkHeadersPane, developmentPanel);
        } else {
            if (cp.isOfflineDataAnalysisMode()) {
                if (cp.isPlanningToolsMode()) {
                    centralPanel = new CentralPanel(this, cp, clnCP.getVisibleProgschedPanels(), browsingPanels, null);
                } else {
                    centralPanel = new CentralPanel(this, cp, browsingPanels, null);
                }
            } else {
                centralPanel = new CentralPanel(this, cp, clnCP.getVisibleProgschedPanels(), browsingPanels, null);
            }
        }
        // centralPanel is registered with clnCP and set as this frame's panel before guiInit,
        // which then places it in the content pane.
        clnCP.setCentralPanel(centralPanel);
        setPanel(centralPanel);
        guiInit();
        // cp.mainFrame is assigned only after guiInit, so anything that reads it finds menus and
        // listeners already built.
        cp.mainFrame = this;
        // The database connection is made on the first componentShown event rather than here, so
        // it runs after the setVisible(true) near the end of the constructor. firstTime stops
        // later show events from connecting again.
        if (clnCP.getConnectDialog() != null) {
            addComponentListener(new ComponentAdapter() {
                private boolean firstTime = true;

                public void componentShown(ComponentEvent e) {
                    if (firstTime) {
                        clnCP.connectToDatabase(BRIRIRIX_Frame.this);
                        setEnabledUMSFeatures();
                        firstTime = false;
                    }

                }
            });
        }
        setTitle();
        subscribeForUMSDataStateEvent();
        // The visibility of the Terminal item follows the connection options.
        // miConnectionOptions_actionPerformed applies it again whenever those options are
        // accepted.
        miTerminal.setVisible(cp.getConnectionOptions().getTerminalEnabled());
        // The dispatcher is installed on the current keyboard focus manager, so it receives key
        // events before they reach the focused component.
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        keyEventDispatcher = new KeyboardEventDispatcher(frame);
        keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
        if (instrumentOnlineMode) {
            // Passing null makes both handlers read the stored state instead of an event. Both set
            // miDisconnect, so the second call decides that item's starting state.
            connectStatusChanged(null);
            unattendedModeStateChanged(null);
            // Any InterruptedException from cp.eventProgramFinished is swallowed and construction
            // continues.
            try {
                cp.eventProgramFinished(1, 0);
            } catch (InterruptedException exception) {}
        }
        // Applies the development-interface setting once here. Afterwards the
        // InterfaceChangedListener registered in guiInit applies it again on every change.
        setInterface();
        clnCP.setFrameInstalled();
        clnCP.tuneToolTipManager();
        if (Const.getSplashThread() != null) {
            Const.getSplashThread().interrupt();
        }
        // Any change reported by the transmitter stations runs refreshStation, which rebuilds or
        // refreshes the station and then updates the title.
        txStationsListener = new TxStationsListener() {
                public void stateChanged(TxStationsEvent e) {
                    refreshStation();
                }
            };
        ts.addTxStationsListener(txStationsListener);
        // Only in on-line or off-line analysis mode does removing a central tab float it.
        // tabRemoved works out whether the component is a hot panel, the HK header pane or the
        // development panel.
        if (instrumentOnlineMode || cp.isOfflineDataAnalysisMode()) {
            centralPanel.getTabbedPane().addTabRemovedListener(new TabRemovedListener() {
                    public void stateChanged(TabRemovedEvent e) {
                        tabRemoved(e.getComponent());
                    }
                });
        }
        setRectangle(((LayoutOptions)clnCP.getClnGeneralOptions().getLayout()).getMainFrame());
        setSizeAndPos(new Dimension(MAIN_FRAME_WIDTH_START, MAIN_FRAME_HEIGHT_START));
        setVisible(true);
        // The remote control dialog is created only after the frame is visible, and it loads its
        // state from cp's properties. cleanup writes that state back.
        remoteControlDialog = new RemoteControlDialog(this, true);
        remoteControlDialog.loadFromProperties(cp.getProperties());
    }

    /**
     * Subscribes only in off-line analysis mode with advanced browsing, and only when not on-line.
     * These conditions imply those under which guiInit creates cbStations, so
     * navigatableStateChanged always finds it non-null.
     */
    private void subscribeForUMSDataStateEvent() {
        if (!instrumentOnlineMode && cp.isOfflineDataAnalysisMode() && clnCP.isAdvancedBrowsingInUse()) {
            umsData.addNavigatableStateChangeListener(new NavigatableStateChangeListener() {
                    public void stateChanged(NavigatableStateChangeEvent ev) {
                        navigatableStateChanged(ev);
                    }
                });
        }
    }

    /**
     * While umsData reports it is navigating, every file, directory, query and database entry and
     * the station combo are disabled. All of them are re-enabled together when navigation stops.
     */
    private void navigatableStateChanged(NavigatableStateChangeEvent ev) {
        boolean enabled = !ev.isNavigating();
        cbStations.setEnabled(enabled);
        miOpenFiles.setEnabled(enabled);
        btnOpenFiles.setEnabled(enabled);
        miAddFiles.setEnabled(enabled);
        btnAddFiles.setEnabled(enabled);
        miOpenDirectory.setEnabled(enabled);
        btnOpenDirectory.setEnabled(enabled);
        miAddDirectory.setEnabled(enabled);
        btnAddDirectory.setEnabled(enabled);
        miOpenDirRecursively.setEnabled(enabled);
        miAddDirRecursively.setEnabled(enabled);
        miOpenQuery.setEnabled(enabled);
        btnOpenQuery.setEnabled(enabled);
        miAddQuery.setEnabled(enabled);
        btnAddQuery.setEnabled(enabled);
        miDatabaseConnection.setEnabled(enabled);
    }

    /**
     * Passes null to cp.setDbConnect and refreshes the title, which includes clnCP's connection
     * info.
     */
    private void setDisconnectDB() {
        cp.setDbConnect(null);
        setTitle();
    }

    /**
     * The query items and buttons are enabled only while cp.isConnected() is true. This runs after
     * the first database connect and after each non-cancelled use of the connection dialog.
     */
    private void setEnabledUMSFeatures() {
        setEnabledUMSFeatures(cp.isConnected());
    }

    private void setEnabledUMSFeatures(boolean flag) {
        miOpenQuery.setEnabled(flag);
        miAddQuery.setEnabled(flag);
        btnOpenQuery.setEnabled(flag);
        btnAddQuery.setEnabled(flag);
        setTitle();
    }

    /**
     * Runs when a central tab is removed and floats the removed component into its own frame. A
     * non-negative index from Search.strictScan means a hot panel. Otherwise identity comparisons
     * pick the HK header pane or the development panel, and any other component is ignored.
     */
    private void tabRemoved(Component component) {
        int index = Search.strictScan(hotControlDataPanels, component);
        if (index >= 0) {
            moveHotDataPanelIntoSeparateFrame(index);
        } else {
            if (component == hkHeadersPane) {
                moveHKHeaderPanelIntoSeparateFrame(null);
            } else {
                if (component == developmentPanel) {
                    moveDevelopmentToolsPanelIntoSeparateFrame(null);
                }
            }
        }
    }

    /**
     * Each data operation gets a new HotControlDataFrame and the panel clnCP holds for that
     * operation. The panel's parent starts as this main frame because it first appears as a
     * central tab. createDataShow runs on every panel before CentralPanel is built.
     */
    private void finishUpHotControlDataPanels() {
        hotControlDataFrames = new HotControlDataFrame[numberOfDataOperations];
        hotControlDataPanels = new HotControlDataPanel[numberOfDataOperations];
        for (int i = 0;i < dataOperationIdents.length;i++) {
            hotControlDataFrames[i] = new HotControlDataFrame(dataOperationIdents[i], cp);
            hotControlDataPanels[i] = clnCP.getHotControlDataPanel(dataOperationIdents[i]);
            hotControlDataPanels[i].setParentFrame(this);
            hotControlDataPanels[i].createDataShow();
        }
    }

    /**
     * Browse panels come from clnCP, one per data operation, and get this frame as parent. No
     * separate frames are created for them.
     */
    private void finishUpBrowseControlDataPanels() {
        browseControlDataPanels = new BrowseControlDataPanel[numberOfDataOperations];
        for (int i = 0;i < dataOperationIdents.length;i++) {
            browseControlDataPanels[i] = clnCP.getBrowseControlDataPanel(dataOperationIdents[i]);
            browseControlDataPanels[i].setParentFrame(this);
        }
    }

    /**
     * Builds the menus in two passes. First every item gets its label, hot key and listener
     * whatever the mode. Then only the items the current mode needs are added to the menus, so the
     * other items exist but never appear.
     */
    private void guiInit() {
        List<HotKeyButton> lstMenuBarButtons = new ArrayList<HotKeyButton>();
        // Init frame
        setTitle();
        setEnabled(true);

        //init menuBar buttons
        lstMenuBarButtons.add(new HotKeyButton(mFile, "File", 'F', KeyEvent.ALT_DOWN_MASK, null));
        lstMenuBarButtons.add(new HotKeyButton(mAction, "Action", 'A', KeyEvent.ALT_DOWN_MASK, null));
        lstMenuBarButtons.add(new HotKeyButton(mTools, "Tools", 'T', KeyEvent.ALT_DOWN_MASK, null));
        lstMenuBarButtons.add(new HotKeyButton(mOption, "Options", 'O', KeyEvent.ALT_DOWN_MASK, null));
        lstMenuBarButtons.add(new HotKeyButton(mHelp, "Help", 'H', KeyEvent.ALT_DOWN_MASK, null));
        // The five top-level menus get Alt hot keys. removeKeys puts them in the same state that
        // keyReleased restores when Alt is let go, and keyPressed calls setKeys when Alt alone is
        // pressed.
        menuBarButtons = new HotKeyButtons(lstMenuBarButtons, true, true, true);
        menuBarButtons.setColor(C.COLOR_HOT_KEY);
        menuBarButtons.removeKeys();

        //Menu File>>>>>>>>>>>>>>>>>
        C.setHotKey(mDataManager, "Data Manager", 'D');
        // Add Open files item
        C.setHotKey(miOpenFiles, "Open files", 'f');
        // Each file and query action can be reached from a menu item and, for the six with icons,
        // also from a toolbar button. Both call the same handler.
        miOpenFiles.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openFiles_actionPerformed(e);
                }
            });
        // Add btnOpenFiles
        btnOpenFiles.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openFiles_actionPerformed(e);
                }
            });
        // Add Add files item
        C.setHotKey(miAddFiles, "Add files", 'A');
        miAddFiles.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addFiles_actionPerformed(e);
                }
            });
        // Add  btnAddFiles
        btnAddFiles.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addFiles_actionPerformed(e);
                }
            });
        //Add Open files directory
        C.setHotKey(miOpenDirectory, "Open directory", 'd');
        miOpenDirectory.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openDirectory_actionPerformed(e);
                }
            });
        // Add  btnOpenDirectory
        btnOpenDirectory.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openDirectory_actionPerformed(e);
                }
            });
        //Add Add files directory
        C.setHotKey(miAddDirectory, "Add directory", 'y');
        miAddDirectory.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addDirectory_actionPerformed(e);
                }
            });
        // Add  btnAddDirectory
        btnAddDirectory.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addDirectory_actionPerformed(e);
                }
            });
        //Add open directory recursively
        C.setHotKey(miOpenDirRecursively, "Open directory recursively", 'r');
        miOpenDirRecursively.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openDirRecursively_actionPerformed(e);
                }
            });
        //Add Add directory recursively
        C.setHotKey(miAddDirRecursively, "Add directory recursively", 'c');
        miAddDirRecursively.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addDirRecursively_actionPerformed(e);
                }
            });
        //  Open Query
        C.setHotKey(miOpenQuery, "Open Query", 'Q');
        miOpenQuery.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openQuery_actionPerformed(e);
                }
            });
        // Add  btnOpenQuery
        btnOpenQuery.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openQuery_actionPerformed(e);
                }
            });
        //  Add Query
        C.setHotKey(miAddQuery, "Add Query", 'u');
        miAddQuery.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addQuery_actionPerformed(e);
                }
            });
        // Add  btnAddQuery
        btnAddQuery.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addQuery_actionPerformed(e);
                }
            });
        // Add Database connection
        C.setHotKey(miDatabaseConnection, "Database connection", 'o');
        miDatabaseConnection.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    databaseConnection_actionPerformed(e);
                }
            });
        //Add New Progsched
        C.setHotKey(miNewProgsched, "New PROGSCHD", 'N');
        miNewProgsched.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miNewProgsched_actionPerformed(e);
                }
            });
        //Add open Progsched
        C.setHotKey(miOpenProgsched, "Open PROGSCHD", 'O');
        miOpenProgsched.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miLoadProgsched_actionPerformed(e);
                }
            });
        // Add active Progsched
        C.setHotKey(miOpenActiveProgsched, "Open Active PROGSCHD", 'A');
        miOpenActiveProgsched.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miOpenActiveProgsched_actionPerformed(e);
                }
            });
        //Add save Progsched
        C.setHotKey(miSaveProgsched, "Save PROGSCHD", 'S');
        miSaveProgsched.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miSaveProgsched_actionPerformed(e);
                }
            });
        // Add Exit
        C.setHotKey(miExit, "Exit", 'x');
        miExit.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miExit_actionPerformed(e);
                }
            });
        C.setHotKey(miSetAutoModeAndExit, "Set Auto Mode and Exit", 'e');
        miSetAutoModeAndExit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miSetAutoModeAndExit_actionPerformed(e);
                }
            });
        //Menu Action >>>>>>>>>>>>>>>>>>>
        C.setHotKey(miConnect, "Connect", 'C');
        miConnect.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miConnect_actionPerformed(e);
                }
            });
        C.setHotKey(miDisconnect, "Disconnect", 'D');
        miDisconnect.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miDisconnect_actionPerformed(e);
                }
            });
        C.setHotKey(miCheckProgSched, "Check Prog/Sched/SST", 'k');
        miCheckProgSched.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miCheckProgSched_actionPerformed(e);
                }
            });
        //Menu View file>>>>>>>>>>>>>>>>
        C.setHotKey(miViewGroupDataFile, "View Group data", 'G');
        miViewGroupDataFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miViewGroupDataFile_actionPerformed(e);
                }
            });
        C.setHotKey(miViewIonogramFile, "View Ionogram", 'I');
        miViewIonogramFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miViewIonogramFile_actionPerformed(e);
                }
            });
        C.setHotKey(miViewEchogramFile, "View Echogram", 5);
        miViewEchogramFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miViewEchogramFile_actionPerformed(e);
                }
            });
        C.setHotKey(miViewBITDataFile, "View BIT data", 'B');
        miViewBITDataFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miViewBITDataFile_actionPerformed(e);
                }
            });
        C.setHotKey(miViewTrkCalDataFile, "View Tracker calibration data", 'T');
        miViewTrkCalDataFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miViewTrkCalDataFile_actionPerformed(e);
                }
            });
        //Menu Tools >>>>>>>>>>>>>>>>>>>
        miRemoteControl.setVisible(!instrumentOnlineMode);
        C.setHotKey(miRemoteControl, "DPS-4D Remote Control", 'R');
        miRemoteControl.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miRemoteControl_actionPerformed(e);
                }
            });
        C.setHotKey(miApplicationInfo, "Application information", 'A');
        miApplicationInfo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miApplicationInfo_actionPerformed(e);
                }
            });
        C.setHotKey(miSystemInfo, "System information", 'S');
        miSystemInfo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miSystemInfo_actionPerformed(e);
                }
            });
        C.setHotKey(miFreqReport, "Frequency Report", 'F');
        miFreqReport.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miFreqReport_actionPerformed(e);
                }
            });
        C.setHotKey(miThreadInfo, "Thread information", 'T');
        miThreadInfo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miThreadInfo_actionPerformed(e);
                }
            });
        // Shows the processing queues frame that clnCP returns and restores it if minimised. The
        // getter is called once for each of the two steps.
        C.setHotKey(miMonitorProcessingQueues, "Monitor Processing Queues", 'M');
        miMonitorProcessingQueues.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clnCP.getProcessingQueuesControlFrame().setVisible(true);
                    clnCP.getProcessingQueuesControlFrame().setState(JFrame.NORMAL);
                }
            });
        C.setHotKey(miTerminal, "Terminal", 'e');
        miTerminal.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miTerminal_actionPerformed(e);
                }
            });
        //Menu Options
        C.setHotKey(miGeneralOptions, "General", 'G');
        miGeneralOptions.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miGeneralOptions_actionPerformed(e);
                }
            });
        C.setHotKey(miConnectionOptions, "Connection", 'C');
        miConnectionOptions.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miConnectionOptions_actionPerformed(e);
                }
            });
        C.setHotKey(miCommOptions, "Communication", 'm');
        miCommOptions.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miCommOptions_actionPerformed(e);
                }
            });
        //Menu Station specific
        C.setHotKey(miStationSpecifics, "Station", 'S');
        miStationSpecifics.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miStationSpecifics_actionPerformed(e);
                }
            });
        //Menu Global processing parameters
        C.setHotKey(mGlobalProcessingParameters, "Global parameters", 'b');
        // The on-line and off-line global parameter items get the labels "On-line" and "Off-line"
        // only when both modes are active, because they then share a submenu. With one mode, its
        // item is labelled "Global parameters" and goes straight into Options. Each listener is
        // attached only in its matching mode.
        if (instrumentOnlineMode) {
            if (cp.isOfflineDataAnalysisMode()) {
                C.setHotKey(miOnlineGlobalProcessingParameters, "On-line", 'n');
            } else {
                C.setHotKey(miOnlineGlobalProcessingParameters, "Global parameters", 'G');
            }
            miOnlineGlobalProcessingParameters.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        miOnlineGlobalProcessingParameters_actionPerformed(e);
                    }
                });
        }
        if (cp.isOfflineDataAnalysisMode()) {
            if (instrumentOnlineMode) {
                C.setHotKey(miOfflineGlobalProcessingParameters, "Off-line", 'f');
            } else {
                C.setHotKey(miOfflineGlobalProcessingParameters, "Global parameters", 'b');
            }
            miOfflineGlobalProcessingParameters.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        miOfflineGlobalProcessingParameters_actionPerformed(e);
                    }
                });
        }
        //Menu Default programs
        C.setHotKey(mDefaultProgramOptions, "Default Programs", 'P');
        // Labels are numbered from 1, and the hot key is the first character of that number. For
        // example, i = 0 gives "1. " plus the operation name and key '1', while i = 11 gives "12.
        // ..." and key '1'.
        miDefaultPrograms = new JMenuItem[numberOfNormalOperations];
        for (int i = 0; i < numberOfNormalOperations; i++) {
            miDefaultPrograms[i] = new JMenuItem();
            C.setHotKey(miDefaultPrograms[i], (i + 1) + ". " + AllProcSteps.getOpName(normalOperationIdents[i]),
                        (new StringBuilder(String.valueOf(i + 1))).charAt(0));
            miDefaultPrograms[i].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        miDefaultPrograms_actionPerformed(e);
                    }
                });
        }
        C.setHotKey(miCache, "Cache", 'h');
        miCache.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miCache_actionPerformed(e);
                }
            });
        C.setHotKey(miDopImageOptions, "Doppler image", 'D');
        miDopImageOptions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miDopImageOptions_actionPerformed(e);
                }
            });
        //Menu Help>>>>>>>>>>>>>>>>>>>>>
        C.setHotKey(miHelpAbout, "About", 'A');
        miHelpAbout.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    miHelpAbout_actionPerformed(e);
                }
            });

        // The toolbar buttons, the station combo and the data-manager entries are set up only for
        // off-line analysis when the frame is not on-line.
        if (!instrumentOnlineMode && cp.isOfflineDataAnalysisMode()) {
            // Add button Open files
            btnOpenFiles.setToolTipText("Open file(s), press Ctrl for choosing more than one file");
            toolBar.add(btnOpenFiles);
            // Add button Add files
            btnAddFiles.setToolTipText("Add file(s) to the current record list, press Ctrl for choosing more than one file");
            toolBar.add(btnAddFiles);
            //Add button Open files directory
            btnOpenDirectory.setToolTipText("Open all files in chosen directory");
            toolBar.add(btnOpenDirectory);
            //Add button Add files directory
            btnAddDirectory.setToolTipText("Add all files in chosen directory to the current record list");
            toolBar.add(btnAddDirectory);
            //   Open Query
            btnOpenQuery.setToolTipText("Open query result");
            toolBar.add(btnOpenQuery);
            //  Add Query
            btnAddQuery.setToolTipText("Add query result to the current record list");
            toolBar.add(btnAddQuery);
            //stations label
            lblStations.setAlignmentY(0.4f);
            // The label's font size equals the open-files icon height, and the combo's maximum
            // height is 1.5 times that height, truncated to an int. A 16-pixel icon gives a
            // 16-point font and a combo at most 24 pixels high and 100 wide.
            lblStations.setFont(new Font("New Courier", Font.PLAIN, ICON_OPEN_FILES.getIconHeight()));
            toolBar.add(lblStations);
            cbStations = new JComboBox<>();
            cbStations.setMaximumSize(new Dimension(100, (int)(1.5 * ICON_OPEN_FILES.getIconHeight())));
            toolBar.add(cbStations);

            // Every change in umsData refills the combo from umsData.getAllStations(). A user's
            // selection in the combo goes back to umsData through cbStations_actionPerformed.
            umsData.addUMSDataChangedListener(new UMSDataChangedListener<Station>() {
                    public void stateChanged(UMSDataChangedEvent<Station> ev) {
                        fillStationsComboBox();
                    }
                });
            cbStations.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        cbStations_actionPerformed(ev);
                    }
                });

            // In planning tools mode the data entries are grouped in a Data Manager submenu of
            // File. Otherwise they are added directly to File in the same order.
            if (cp.isPlanningToolsMode()) {
                mDataManager.add(miOpenFiles);
                mDataManager.add(miAddFiles);
                mDataManager.add(miOpenDirectory);
                mDataManager.add(miAddDirectory);
                mDataManager.add(miOpenDirRecursively);
                mDataManager.add(miAddDirRecursively);
                mDataManager.add(miOpenQuery);
                mDataManager.add(miAddQuery);
                mDataManager.add(miDatabaseConnection);
                mFile.add(mDataManager);
            } else {
                // Add and connect the sub-menu item to the parent menu:
                mFile.add(miOpenFiles);
                mFile.add(miAddFiles);
                mFile.add(miOpenDirectory);
                mFile.add(miAddDirectory);
                mFile.add(miOpenDirRecursively);
                mFile.add(miAddDirRecursively);
                mFile.add(miOpenQuery);
                mFile.add(miAddQuery);
                mFile.add(miDatabaseConnection);
            }
        }
        // These checks fix the File menu order: data entries, then New and Open progsched
        // (planning), Open Active (on-line), Save (planning), Exit, and Set Auto Mode and Exit
        // (on-line).
        if (cp.isPlanningToolsMode()) {
            mFile.add(miNewProgsched);
            mFile.add(miOpenProgsched);
        }
        if (instrumentOnlineMode) {
            mFile.add(miOpenActiveProgsched);
        }
        if (cp.isPlanningToolsMode()) {
            mFile.add(miSaveProgsched);
        }
        mFile.add(miExit);
        if (instrumentOnlineMode) {
            mFile.add(miSetAutoModeAndExit);
        }
        // Connect and Disconnect are added only on-line. Their enabled state is then set by
        // connectStatusChanged and unattendedModeStateChanged.
        if (instrumentOnlineMode) {
            mAction.add(miConnect);
            mAction.add(miDisconnect);
        }
        if (cp.isPlanningToolsMode()) {
            mAction.add(miCheckProgSched);
        }
        if (cp.isOfflineDataAnalysisMode()) {
            mAction.add(miViewGroupDataFile);
            mAction.add(miViewIonogramFile);
            mAction.add(miViewEchogramFile);
            mAction.add(miViewBITDataFile);
            mAction.add(miViewTrkCalDataFile);
        }
        if (cp.isPlanningToolsMode()) {
            mTools.add(miRemoteControl);
        }
        mTools.add(miApplicationInfo);
        mTools.add(miSystemInfo);
        mTools.add(miThreadInfo);
        if (instrumentOnlineMode) {
            mTools.add(miMonitorProcessingQueues);
        }
        if (instrumentOnlineMode) {
            mTools.add(miTerminal);
        }
        if (cp.isPlanningToolsMode()) {
            mTools.add(miFreqReport);
        }
        // Every default-program item goes into its submenu, but the submenu itself is added to
        // Options only in planning tools mode.
        for (int i = 0; i < numberOfNormalOperations; i++) {
            mDefaultProgramOptions.add(miDefaultPrograms[i]);
        }
        mOption.add(miGeneralOptions);
        if (instrumentOnlineMode) {
            mOption.add(miConnectionOptions);
            mOption.add(miCommOptions);
        }
        if (instrumentOnlineMode || cp.isPlanningToolsMode()) {
            mOption.add(miStationSpecifics);
        }
        if (instrumentOnlineMode) {
            if (cp.isOfflineDataAnalysisMode()) {
                mGlobalProcessingParameters.add(miOnlineGlobalProcessingParameters);
                mGlobalProcessingParameters.add(miOfflineGlobalProcessingParameters);
                mOption.add(mGlobalProcessingParameters);
            } else {
                mOption.add(miOnlineGlobalProcessingParameters);
            }
        } else {
            if (cp.isOfflineDataAnalysisMode()) {
                mOption.add(miOfflineGlobalProcessingParameters);
            }
        }
        if (cp.isPlanningToolsMode()) {
            mOption.add(mDefaultProgramOptions);
        }
        if (!instrumentOnlineMode && cp.isOfflineDataAnalysisMode()) {
            mOption.add(miCache);
        }
        if (instrumentOnlineMode || cp.isOfflineDataAnalysisMode()) {
            mOption.add(miDopImageOptions);
        }
        mHelp.add(miHelpAbout);
        menuBar.add(mFile);
        menuBar.add(mAction);
        menuBar.add(mTools);
        menuBar.add(mOption);
        menuBar.add(mHelp);
        setJMenuBar(menuBar);

        // Frame and controller listeners are attached only on-line, the only mode in which
        // hotControlDataFrames is non-null. Closing a floating frame, or pressing Alt+F4 in it,
        // sends its panel back to the central tabs.
        if (cp.isInstrumentOnlineMode()) {
            // Link listeners to all main components
            for (HotControlDataFrame hotControlDataFrame : hotControlDataFrames) {
                hotControlDataFrame.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                            hotDataFrameClosing(e);
                        }
                    });
            }
            for (HotControlDataFrame hotControlDataFrame : hotControlDataFrames) {
                hotControlDataFrame.addKeyListener(new KeyAdapter() {
                        public void keyPressed(KeyEvent e) {
                            hotDataFrameKeyPressed(e);
                        }
                    });
            }
            hkHeaderFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        hkHeaderFrameClosing(e);
                    }
                });
            hkHeaderFrame.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        hkHeaderFrameKeyPressed(e);
                    }
                });
            developmentFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        developmentFrameClosing(e);
                    }
                });
            developmentFrame.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        developmentFrameKeyPressed(e);
                    }
                });
            // Connection changes update Connect and Disconnect. Unattended-mode changes update
            // Exit, Set Auto Mode and Exit, Disconnect and the title.
            cp.getCommControl().addConnectionListener(new ConnectionListener() {
                    public void stateChanged(ConnectionEvent e) {
                        connectStatusChanged(e);
                    }
                });
            proc.addUnattendedModeListener(new UnattendedModeListener() {
                    public void stateChanged(UnattendedModeEvent e) {
                        unattendedModeStateChanged(e);
                    }
                });
        }
        getContentPane().setLayout(borderLayout);
        // Add tool bar
        if (!cp.isInstrumentOnlineMode() && cp.isOfflineDataAnalysisMode()) {
            getContentPane().add(toolBar, BorderLayout.NORTH);
        }
        getContentPane().add(centralPanel, BorderLayout.CENTER);
        // Interface changes made through the general options run setInterface again, which adds or
        // removes the developer tabs and menu items.
        clnCP.getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
                public void interfaceChanged(InterfaceChangedEvent e) {
                    setInterface();
                }
            });
    }

    /**
     * Uses the event's status if there is an event, otherwise clnCP's last status. Connect is
     * enabled only when the status is DISCONNECTED. Disconnect is enabled for any other status,
     * but only while unattended mode is off.
     */
    private void connectStatusChanged(ConnectionEvent e) {
        ConnectStatus connectStatus = clnCP.getLastConnectStatus();
        if (e != null) {
            connectStatus = e.getConnectStatus();
        }
        miConnect.setEnabled(connectStatus == ConnectStatus.DISCONNECTED);
        miDisconnect.setEnabled((connectStatus != ConnectStatus.DISCONNECTED) && !cp.getUnattendedModeEnabled());
    }

    /**
     * The new state comes from the event if there is one, otherwise from cp. While unattended mode
     * is on, Exit, Set Auto Mode and Exit, and Disconnect are all disabled. Otherwise Disconnect
     * is enabled only when the comm control is connected or the connect status is CONNECTING.
     */
    private void unattendedModeStateChanged(UnattendedModeEvent e) {
        boolean state = cp.getUnattendedModeEnabled();
        if (e != null) {
            state = e.getState();
        }
        miExit.setEnabled(!state);
        miSetAutoModeAndExit.setEnabled(!state);
        miDisconnect.setEnabled(!state && (proc.getCommControl().isConnected() ||
                                           (cp.getConnectionOptions().getConnectStatus() ==
                                            ConnectStatus.CONNECTING)));
        setTitle();
    }

    /**
     * Turn on, off developer component of interface.
     */
    private void setInterface() {
        boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
        if (!developmentInterface) {
            // Handles operations that operators may not see. On-line, the operation's floating
            // frame is closed first, which puts its panel back into a tab; only then is the tab
            // removed, so the removal also takes the panel out of the tabs.
            for (int i = 0; i < numberOfDataOperations; i++) {
                if (!Const.getOperationVisibleToOperator()[dataOperationIdents[i]]) {
                    if (instrumentOnlineMode) {
                        hotDataFrameClosing(i);
                    }
                    centralPanel.removeControlDataTab(dataOperationIdents[i]);
                }
            }
            // The HK header frame is closed the same way before its tab is removed.
            // hkHeaderFrameClosing returns at once if the frame is hidden, so nothing happens when
            // the pane was never floated.
            hkHeaderFrameClosing(null);
            centralPanel.removeHKHeaderTab();
            if (instrumentOnlineMode) {
                developmentFrameClosing(null);
                centralPanel.removeDevelopmentTab();
            }
            // In the plain interface, Thread information stays visible only off-line. Queue
            // monitoring, connection options and communication options are hidden.
            miThreadInfo.setVisible(!instrumentOnlineMode);
            miMonitorProcessingQueues.setVisible(false);
            miConnectionOptions.setVisible(false);
            miCommOptions.setVisible(false);
        } else {
            // Turning the development interface on adds back the tabs of operator-hidden
            // operations. Operator-visible tabs are not touched in either branch.
            for (int i = 0; i < numberOfDataOperations; i++) {
                if (!Const.getOperationVisibleToOperator()[dataOperationIdents[i]]) {
                    centralPanel.addControlDataTab(dataOperationIdents[i]);
                }
            }
            centralPanel.addHKHeaderTab();
            if (instrumentOnlineMode) {
                centralPanel.addDevelopmentTab();
            }
            miThreadInfo.setVisible(true);
            miMonitorProcessingQueues.setVisible(true);
            miConnectionOptions.setVisible(true);
            miCommOptions.setVisible(true);
        }
        final JPopupMenu popupMenu;
        // The visibility changes above can change the size an open Options or Tools popup needs.
        // Only the popup that is currently showing gets repacked.
        if (mOption.getPopupMenu().isShowing()) {
            popupMenu = mOption.getPopupMenu();
        } else if (mTools.getPopupMenu().isShowing()) {
            popupMenu = mTools.getPopupMenu();
        } else {
            popupMenu = null;
        }
        // Repack the open popup menu later on the event dispatch thread
        if (popupMenu != null) {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        popupMenu.pack();
                    }
                });
        }
        setTitle();
    }

    /**
     * Set frame title with connection info.
     */
    public void setTitle() {
        // Appends the connection info in parentheses only when it is non-empty. Info "X" gives the
        // main title followed by " (X)", and an empty string gives the main title alone.
        String connectionInfo = clnCP.getConnectionInfo();
        setTitle(getMainTitle() +
                 ((connectionInfo.length() == 0) ? "" : " (" + connectionInfo + ")"));
    }

    /**
     * Starts with a space, the application name, "v" and the version. On-line it adds the station
     * name and model, or a warning when no station is set; off-line it adds the full application
     * name.
     */
    private String getMainTitle() {
        String title = " " + cp.getAppName() + " v" + cp.getAppVersion();
        if (instrumentOnlineMode) {
            Station station = cp.getStation();
            if (station != null) {
                title += "  " + station.getName() + ", model " + station.getSys( new TimeScale() ).getModelName();
            } else {
                // With no station, the stored SID decides the wording: 0 or below gives "NOT
                // SPECIFIED", and anything above 0 gives "NOT EXISTS". The hint to switch
                // interface is left out when the development interface is already on.
                int sid = ((StationSpecifics)cp.getStationSpecifics()).getSID();
                title += "  Attention: station NOT " + ((sid <= 0) ? "SPECIFIED" : "EXISTS") +
                    " (" + (clnCP.getDevelopmentInterfaceEnabled() ? "" : "switch to advance interface, ") +
                    "set station in Options->Station, relaunch BRIRIRIX)";
            }
            // The connection suffix is added only when a station exists. It shows the last
            // connected time from cp, or a not-connected note.
            if (station != null) {
                if (! cp.getCommControl().isConnected() ) {
                    title += " (" + Const.getEmbeddedApplicationName() + " is not connected)";
                } else {
                    title += " (" + Const.getEmbeddedApplicationName() + " connected since " + cp.getLastConnectedTime() + ")";
                }
            }

        } else {
            title += "    " + Const.getApplicationFullName();
        }
        return title;
    }

    /**
     * Returns false at once, changing nothing, when tryToSaveProgschedIfModified returns false,
     * and callers then abort the exit. Otherwise it releases windows and helpers, calls
     * cp.saveProperties(), and returns true.
     */
    public boolean cleanup() {
        if (!clnCP.tryToSaveProgschedIfModified("You are about to exit BRIRIRIX", this)) {
            return false;
        }
        // cp's properties are cleared here, before the components clean up. The remote control
        // dialog writes its state into them further down, just before cp.saveProperties().
        cp.getProperties().clear();
        super.cleanup();
        if (terminal != null) {
            terminal.cleanup();
            terminal.dispose();
        }
        clnCP.cleanup();
        // Hot frames exist only on-line, so the array is read only in that mode, and null entries
        // are skipped. Viewer frames exist only if their menu item was used, which is why each one
        // is checked for null.
        if (cp.isInstrumentOnlineMode()) {
            for (HotControlDataFrame hotControlDataFrame : hotControlDataFrames) {
                if (hotControlDataFrame != null) {
                    hotControlDataFrame.cleanup();
                }
            }
        }
        if (groupDataFrame != null) {
            groupDataFrame.cleanup();
        }
        if (ionogramFrame != null) {
            ionogramFrame.cleanup();
        }
        if (echogramFrame != null) {
            echogramFrame.cleanup();
        }
        if (bitDataFrame != null) {
            bitDataFrame.cleanup();
        }
        if (trkCalDataFrame != null) {
            trkCalDataFrame.cleanup();
        }
        if (cp.isInstrumentOnlineMode()) {
            if (hkHeaderFrame != null) {
                hkHeaderFrame.cleanup();
            }
            if (developmentFrame != null) {
                developmentFrame.cleanup();
            }
        }
        // The dialog saves its properties whether or not it was created visually. Its own cleanup
        // runs only when isVisual() is true.
        if (remoteControlDialog != null) {
            remoteControlDialog.saveToProperties(cp.getProperties());
            if (remoteControlDialog.isVisual()) {
                remoteControlDialog.cleanup();
            }
        }
        cp.saveProperties();
        return true;
    }

    /**
     * The flag is raised around removeAllItems and addItem because JComboBox fires action events
     * when these calls change its selection. Without the flag, those intermediate selections would
     * reach umsData.setCurrentStation.
     */
    private void fillStationsComboBox() {
        internalStationsChange = true;
        cbStations.removeAllItems();
        List<Station> allStations = umsData.getAllStations();
        for (Station station : allStations) {
            cbStations.addItem(station);
        }
        internalStationsChange = false;
    }

    /**
     * Passes the chosen station to umsData, and does nothing while fillStationsComboBox is
     * rebuilding. When the combo is empty the selection is null, and it is passed on unchanged.
     */
    private void cbStations_actionPerformed(ActionEvent ev) {
        if (internalStationsChange) {
            return;
        }
        umsData.setCurrentStation((Station)cbStations.getSelectedItem());
    }

    /**
     * A close request while unattended mode is on, or when cleanup refuses, returns without
     * calling super, so the default close handling does not run. An accepted close shows the
     * termination message and calls System.exit(0). All other window events go to super.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (cp.getUnattendedModeEnabled()) { //flag exit disabled
                return;
            }
            if (!cleanup()) {
                return;
            }
            issueTerminateMessage();
            System.exit(0);
        }
        super.processWindowEvent(e);
    }

    /**
     * Refuses to connect when cp has no station and shows the station-not-set message instead.
     * Otherwise proc.connect() is called.
     */
    private void miConnect_actionPerformed(ActionEvent e) {
        if (cp.getStation() == null) {
            IxreDor_Util.showWinStationIsNotSetMsg();
            return;
        }
        proc.connect();
    }

    private void miDisconnect_actionPerformed(ActionEvent e) {
        proc.disconnect();
    }

    /**
     * Verifies the progsched being edited and passes the result straight to clnCP's error display.
     */
    private void miCheckProgSched_actionPerformed(ActionEvent e) {
        clnCP.showProgSchedErrors(clnCP.verifyEditedProgsched());
    }

    /**
     * Each viewer frame is created on first use and kept. Later requests bring it to the front and
     * restore it from a minimised state before making it visible.
     */
    private void miViewGroupDataFile_actionPerformed(ActionEvent e) {
        if (groupDataFrame == null) {
            groupDataFrame = new GroupDataFrame(cp);
        } else {
            groupDataFrame.toFront();
            groupDataFrame.setState(JFrame.NORMAL);
        }
        groupDataFrame.setVisible(true);
    }

    /**
     * The ionogram frame comes from AppSpecificForge rather than a constructor. Like the other
     * viewers, it is fetched once and then reused.
     */
    private void miViewIonogramFile_actionPerformed(ActionEvent e) {
        if (ionogramFrame == null) {
            ionogramFrame = AppSpecificForge.getIonogramFrame();
        } else {
            ionogramFrame.toFront();
            ionogramFrame.setState(JFrame.NORMAL);
        }
        ionogramFrame.setVisible(true);
    }

    private void miViewEchogramFile_actionPerformed(ActionEvent e) {
        if (echogramFrame == null) {
            echogramFrame = new EchogramFrame(cp);
        } else {
            echogramFrame.toFront();
            echogramFrame.setState(JFrame.NORMAL);
        }
        echogramFrame.setVisible(true);
    }

    private void miViewBITDataFile_actionPerformed(ActionEvent e) {
        if (bitDataFrame == null) {
            bitDataFrame = new BITDataFrame(cp);
        } else {
            bitDataFrame.toFront();
            bitDataFrame.setState(JFrame.NORMAL);
        }
        bitDataFrame.setVisible(true);
    }

    private void miViewTrkCalDataFile_actionPerformed(ActionEvent e) {
        if (trkCalDataFrame == null) {
            trkCalDataFrame = new TrkCalDataFrame(cp);
        } else {
            trkCalDataFrame.toFront();
            trkCalDataFrame.setState(JFrame.NORMAL);
        }
        trkCalDataFrame.setVisible(true);
    }

    /**
     * Skips the move when the panel already sits in its frame's content pane, so a second call
     * only shows the frame. Otherwise the central tab is removed, the panel's parent frame is
     * switched, and the frame is told to take the panel.
     */
    private void moveHotDataPanelIntoSeparateFrame(int index) {
        if (hotControlDataPanels[index].getParent() != hotControlDataFrames[index].getContentPane()) {
            centralPanel.removeControlDataTab(dataOperationIdents[index]);
            hotControlDataPanels[index].setParentFrame(hotControlDataFrames[index]);
            hotControlDataFrames[index].addHotControlDataPanel();
        }
        hotControlDataFrames[index].setVisible(true);
        hotControlDataFrames[index].setState(JFrame.NORMAL);
    }

    /**
     * Uses the same parent check as the hot panels, and adds the pane directly to the frame's
     * content pane. The ActionEvent parameter is unused, and the caller passes null.
     */
    private void moveHKHeaderPanelIntoSeparateFrame(java.awt.event.ActionEvent e) {
        if (hkHeadersPane.getParent() != hkHeaderFrame.getContentPane()) {
            centralPanel.removeHKHeaderTab();
            hkHeaderFrame.getContentPane().add(hkHeadersPane);
        }
        hkHeaderFrame.setVisible(true);
        hkHeaderFrame.setState(JFrame.NORMAL);
    }

    private void moveDevelopmentToolsPanelIntoSeparateFrame(java.awt.event.ActionEvent e) {
        if (developmentPanel.getParent() != developmentFrame.getContentPane()) {
            centralPanel.removeDevelopmentTab();
            developmentPanel.setParentFrame(developmentFrame);
            developmentFrame.getContentPane().add(developmentPanel);
        }
        developmentFrame.setVisible(true);
        developmentFrame.setState(JFrame.NORMAL);
    }

    /**
     * Finds the index of the closing window in hotControlDataFrames and docks that panel.
     */
    private void hotDataFrameClosing(WindowEvent e) {
        hotDataFrameClosing(Search.strictScan(hotControlDataFrames, e.getSource()));
    }

    /**
     * Move the HCDP to Tabbed Pane.
     */
    private void hotDataFrameClosing(int index) {
        // A hidden frame returns at once, which lets setInterface call this for every
        // operator-hidden operation without checking whether it was floated. Otherwise the panel
        // goes back under this main frame, and its tab is added and selected.
        if (!hotControlDataFrames[index].isVisible()) {
            return;
        }
        hotControlDataFrames[index].setVisible(false);
        hotControlDataFrames[index].removeHotControlDataPanel();
        hotControlDataPanels[index].setParentFrame(this);
        centralPanel.addControlDataTab(dataOperationIdents[index]);
        centralPanel.selectControlDataTab(dataOperationIdents[index]);
    }

    /**
     * Alt+F4 in a floating hot frame docks that frame's panel back into the central tabs.
     * Util.getFrameIndex identifies which frame it was.
     */
    private void hotDataFrameKeyPressed(KeyEvent e) {
        //Alt+F4
        if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == KeyEvent.ALT_MASK) {
            hotDataFrameClosing(Util.getFrameIndex(hotControlDataFrames, (Component)e.getSource()));
        }
    }

    /**
     * Returns at once when the frame is hidden. Otherwise it hides the frame, takes the pane out
     * of its content pane and adds the central HK header tab again.
     */
    private void hkHeaderFrameClosing(WindowEvent e) {
        if (!hkHeaderFrame.isVisible()) {
            return;
        }
        hkHeaderFrame.setVisible(false);
        hkHeaderFrame.getContentPane().remove(hkHeadersPane);
        centralPanel.addHKHeaderTab();
    }

    private void hkHeaderFrameKeyPressed(KeyEvent e) {
        //Alt+F4
        if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == KeyEvent.ALT_MASK) {
            hkHeaderFrameClosing(null);
        }
    }

    /**
     * Reverses moveDevelopmentToolsPanelIntoSeparateFrame: it hides the frame, removes the panel,
     * makes this frame its parent again and restores its tab. A hidden frame returns at once.
     */
    private void developmentFrameClosing(WindowEvent e) {
        if (!developmentFrame.isVisible()) {
            return;
        }
        developmentFrame.setVisible(false);
        developmentFrame.getContentPane().remove(developmentPanel);
        developmentPanel.setParentFrame(this);
        centralPanel.addDevelopmentTab();
    }

    private void developmentFrameKeyPressed(KeyEvent e) {
        //Alt+F4
        if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == KeyEvent.ALT_MASK) {
            developmentFrameClosing(null);
        }
    }

    /**
     * The panel and dialog are built once and reused. Each opening loads a new GeneralOptions that
     * combines cp's server options with clnCP's client options, and the accepted flag is read
     * after setVisible(true) returns.
     */
    private void miGeneralOptions_actionPerformed(ActionEvent e) {
        if (pnlGeneralOptions == null) {
            pnlGeneralOptions = new GeneralOptionsPanel();
        }
        if (generalOptionsDialog == null) {
            generalOptionsDialog = new GeneralOptionsDialog(this, pnlGeneralOptions);
        }
        GeneralOptions generalOptions = new GeneralOptions();
        generalOptions.setSrvOptions(cp.getSrvGeneralOptions());
        generalOptions.setClnOptions(clnCP.getClnGeneralOptions());
        generalOptionsDialog.setFields(generalOptions);
        generalOptionsDialog.requestFocus();
        generalOptionsDialog.setVisible(true);
        // On acceptance the properties are saved. If the interface or auto-SST choice changed
        // while connected, the HK data panel is given cp's current ESC state, and a change in
        // rendering quality repaints the frame.
        if (generalOptionsDialog.isAccepted()) {
            cp.saveProperties();
            if ((pnlGeneralOptions.isChangedInterface() || pnlGeneralOptions.isChangedAutoSST()) &&
                cp.getCommControl().isConnected()) {
                clnCP.getHotHkDataPanel().setOpState(cp.getESCState());
            }
            if (pnlGeneralOptions.isChangedQualityRendering()) {
                repaint();
            }
        }
        // The dialog is hidden again whether or not it was accepted.
        generalOptionsDialog.setVisible(false);
    }

    /**
     * Uses the same create-once pattern. Accepting applies the Terminal item's visibility from the
     * new options again and then saves the properties.
     */
    private void miConnectionOptions_actionPerformed(ActionEvent e) {
        if (pnlConnectionOptions == null) {
            pnlConnectionOptions = new ConnectionOptionsPanel();
        }
        if (connectionOptionsDialog == null) {
            connectionOptionsDialog = new ConnectionOptionsDialog(this, pnlConnectionOptions);
        }
        connectionOptionsDialog.setFields(cp.getConnectionOptions());
        connectionOptionsDialog.requestFocus();
        connectionOptionsDialog.setVisible(true);
        if (connectionOptionsDialog.isAccepted()) {
            miTerminal.setVisible(cp.getConnectionOptions().getTerminalEnabled());
            cp.saveProperties();
        }
        connectionOptionsDialog.setVisible(false);
    }

    /**
     * On acceptance, proc.saveCommOptions receives whether the periodic-message flag changed and
     * whether its interval changed.
     */
    private void miCommOptions_actionPerformed(ActionEvent e) {
        if (pnlCommOptions == null) {
            pnlCommOptions = new CommOptionsPanel();
        }
        if (commOptionsDialog == null) {
            commOptionsDialog = new CommOptionsDialog(this, pnlCommOptions);
        }
        commOptionsDialog.setFields(cp.getCommOptions());
        commOptionsDialog.requestFocus();
        commOptionsDialog.setVisible(true);
        if (commOptionsDialog.isAccepted()) {
            proc.saveCommOptions(pnlCommOptions.isChangedSendPeriodicMessage(),
                                 pnlCommOptions.isChangedSendPeriodicMessageInterval());
        }
        commOptionsDialog.setVisible(false);
    }

    /**
     * Properties are saved only when the cache dialog was accepted and its panel reports a change.
     */
    private void miCache_actionPerformed(ActionEvent e) {
        CacheOptionsDialog dialog = clnCP.getCacheOptionsDialog();
        dialog.setVisible(true);
        if (dialog.isAccepted() && dialog.getPanel().isChanged()) {
            cp.saveProperties();
        }
    }

    /**
     * Saves only when the dialog was accepted and its panel reports a change. An open group data
     * frame is also told that the Doppler options changed.
     */
    private void miDopImageOptions_actionPerformed(ActionEvent e) {
        DopplerOptionsDialog dialog = clnCP.getDopImageOptionsDialog();
        dialog.setVisible(true);
        if (dialog.isAccepted() && dialog.getPanel().isChanged()) {
            cp.saveProperties();
            if (groupDataFrame != null) {
                groupDataFrame.getPanel().dopplerOptionsChanged();
            }
        }
    }


    /**
     * The dialog is created only if it is not yet visual. A status of 1 before showing requires
     * clnCP.saveEditedProgSched to succeed first, or nothing is shown. A status of 1 after it
     * closes opens the progsched file the dialog names.
     */
    private void miRemoteControl_actionPerformed(ActionEvent e) {
        if (!remoteControlDialog.isVisual()) {
            remoteControlDialog.create(cp);
        }
        if ((remoteControlDialog.getStatus() == 1) &&
            !clnCP.saveEditedProgSched("You are working with remote Progsched file", frame)) {
            return;
        }
        remoteControlDialog.setVisible(true);
        if (remoteControlDialog.getStatus() == 1) {
            clnCP.openProgsched(this, remoteControlDialog.getFileName());
        }
    }

    /**
     * Refreshes the info frame's content, then shows it, restores it if minimised and brings it to
     * the front.
     */
    private void miApplicationInfo_actionPerformed(ActionEvent e) {
        InfoFrame infoFrame = cp.getClnCP().getInfoFrame();
        infoFrame.refresh();
        infoFrame.setVisible(true);
        infoFrame.setState(JFrame.NORMAL);
        infoFrame.toFront();
    }

    /**
     * The system and thread info frames come from clnCP and are refreshed each time before being
     * shown and restored.
     */
    private void miSystemInfo_actionPerformed(ActionEvent e) {
        SystemInfoFrame systemInfoFrame = clnCP.getSystemInfoFrame();
        systemInfoFrame.refresh();
        systemInfoFrame.setVisible(true);
        systemInfoFrame.setState(JFrame.NORMAL);
    }

    private void miFreqReport_actionPerformed(ActionEvent e) {
        FreqReportFrame freqReportFrame = clnCP.getFreqReportFrame();
        freqReportFrame.setVisible(true);
        freqReportFrame.setState(JFrame.NORMAL);
    }

    private void miThreadInfo_actionPerformed(ActionEvent e) {
        ThreadInfoFrame threadInfoFrame = clnCP.getThreadInfoFrame();
        threadInfoFrame.refresh();
        threadInfoFrame.setVisible(true);
        threadInfoFrame.setState(JFrame.NORMAL);
    }

    /**
     * Ignored in unattended mode, and aborted if cleanup returns false. Otherwise the termination
     * message is shown and the JVM exits with status 0. keyPressed also routes Alt+F4 here.
     */
    private void miExit_actionPerformed(ActionEvent e) {
        if (cp.getUnattendedModeEnabled()) { //flag exit disabled
            return;
        }
        if (!cleanup()) {
            return;
        }
        issueTerminateMessage();
        System.exit(0);
    }

    /**
     * Shows the message, hides the frame and waits one second before the caller exits. An
     * interrupt only cuts the wait short.
     */
    private void issueTerminateMessage() {
        Util.showMsg(Const.getApplicationName() + " normally terminated");
        setVisible(false);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {}
    }

    /**
     * Uses the same guards as Exit. It then switches unattended mode on and saves the properties
     * again, because cleanup saved them before this flag was set.
     */
    private void miSetAutoModeAndExit_actionPerformed(ActionEvent e) {
        if (cp.getUnattendedModeEnabled()) { //flag exit disabled
            return;
        }
        if (!cleanup()) {
            return;
        }
        cp.setUnattendedModeEnabled(true);
        cp.saveProperties();
        issueTerminateMessage();
        System.exit(0);
    }

    /**
     * A new About box is created for each use, centred on this frame, shown modally and disposed
     * once it closes.
     */
    private void miHelpAbout_actionPerformed(ActionEvent e) {
        AboutBox dlg = new AboutBox(this, cp);
        Draw.centerPosition(dlg, this);
        dlg.setModal(true);
        dlg.setVisible(true);
        dlg.dispose();
    }

    /**
     * The window listener clears the field when the terminal starts closing, so a later request
     * creates a new Terminal. An existing terminal is shown only if hidden, and is then restored
     * and brought to the front.
     */
    private void miTerminal_actionPerformed(ActionEvent e) {
        if (terminal == null) {
            terminal = new Terminal<Station>(cp);
            terminal.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                            terminal = null;
                        }
                    }
                });
        }
        if (!terminal.isVisible()) {
            terminal.setVisible(true);
        }
        terminal.setState(NORMAL);
        terminal.toFront();
    }

    /**
     * Keys that the parent's handling leaves unconsumed are passed on to centralPanel.
     */
    public void keyTyped(KeyEvent e) {
        super.keyTyped(e);
        if (!e.isConsumed()) {
            centralPanel.keyTyped(e);
        }
    }

    /**
     * Shortcut checks compare getModifiersEx exactly, so an extra modifier makes a shortcut fall
     * through to the later branches. Alt alone shows the menu hot keys unless a menu is open, and
     * Alt+F4 exits. Ctrl+PageDown or Ctrl+Q moves to the next tab, and Ctrl+PageUp or Ctrl+Shift+Q
     * to the previous one. A key that opens a menu clears the hot-key marks, and anything else
     * goes to centralPanel.
     */
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        if (keyCode == KeyEvent.VK_ALT) { //Alt
            if (modifiers == KeyEvent.ALT_DOWN_MASK) {
                if (!Util.isMenuOpened(menuBar)) {
                    menuBarButtons.setKeys();
                }
                e.consume();
            }
        } else if (keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) { //Alt+F4
            miExit_actionPerformed(null);
        } else if (modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_PAGE_DOWN) {
            centralPanel.moveToNextTab();
            e.consume();
        } else if (modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_PAGE_UP) {
            centralPanel.moveToPrevTab();
            e.consume();
        } else if (modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_Q) {
            centralPanel.moveToNextTab();
            e.consume();
        } else if (modifiers == (KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK) && keyCode == KeyEvent.VK_Q) {
            centralPanel.moveToPrevTab();
            e.consume();
        } else if (Util.respondToMenuHotKey(e, menuBar)) {
            menuBarButtons.removeKeys();
        } else {
            centralPanel.keyPressed(e);
        }
    }

    /**
     * Releasing Alt removes the hot-key marks set when it was pressed. Every other key release
     * goes to centralPanel.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ALT) { //Alt
            menuBarButtons.removeKeys();
            e.consume();
        } else {
            centralPanel.keyReleased(e);
        }
    }

    /**
     * Each file and directory action is passed straight to umsFilesDataManager without any checks
     * here.
     */
    private void openFiles_actionPerformed(ActionEvent e) {
        umsFilesDataManager.openFiles();
    }

    private void addFiles_actionPerformed(ActionEvent e) {
        umsFilesDataManager.addFiles();
    }

    private void openDirectory_actionPerformed(ActionEvent e) {
        umsFilesDataManager.openDirectory();
    }

    private void addDirectory_actionPerformed(ActionEvent e) {
        umsFilesDataManager.addDirectory();
    }

    private void openDirRecursively_actionPerformed(ActionEvent e) {
        umsFilesDataManager.openDirRecursively();
    }

    private void addDirRecursively_actionPerformed(ActionEvent e) {
        umsFilesDataManager.addDirRecursively();
    }

    /**
     * The open and add query actions differ only in the add flag they pass to openQuery.
     */
    private void openQuery_actionPerformed(ActionEvent e) {
        openQuery(false);
    }

    private void addQuery_actionPerformed(ActionEvent e) {
        openQuery(true);
    }

    /**
     * Loops until the query dialog closes without a prepared filter, the query returns data, or
     * the user gives an exit code of 1 in the retry window. openFromDatabase is skipped when no
     * filter is prepared, because || stops at the first true operand. The retry window is built
     * once and reused across rounds, and finally disposes it even if a call throws.
     */
    private void openQuery(boolean add) {
        MessageWindow mw = null;
        try {
            while (true) {
                UMSQueryDialog queryDialog = clnCP.getQueryDialog();
                // The add flag picks the dialog title, extending the existing list or renewing it,
                // and the same flag is passed to openFromDatabase.
                if (add) {
                    queryDialog.setTitle("Query dialog to extend existing list of measurements");
                } else {
                    queryDialog.setTitle("Query dialog to renew list of measurements");
                }
                if (!isQueryFilterPrepared(queryDialog) ||
                    umsBaseQuery.openFromDatabase(queryDialog.getQueryFilter(), add, cp)) {
                    // normal open
                    break;
                } else {
                    // no selected data
                    if (mw == null) {
                        mw = new MessageWindow(this, "Open result", true,
                                               "No data exist for this query\nWill you try another one ?");
                        mw.addCancelButton("No");
                        mw.setOKButtonText("Yes");
                    }
                    mw.setVisible(true);
                    // Exit code 1 ends the loop. Any other code brings up the query dialog again
                    // for another filter.
                    if (mw.getExitCode() == 1) {
                        break;
                    }
                }
            }
        } finally {
            if (mw != null) {
                mw.dispose();
            }
        }
    }

    /**
     * Shows the query dialog and disposes it, then reads isQueryFilterPrepared from the disposed
     * dialog. The flag is read only after setVisible(true) has returned.
     */
    private boolean isQueryFilterPrepared(UMSQueryDialog queryDialog) {
        queryDialog.setVisible(true);
        queryDialog.dispose();
        return queryDialog.isQueryFilterPrepared();
    }

    /**
     * Unless the dialog was cancelled, the current database connection is dropped and cp's
     * reference cleared first. Then the dialog's own disconnect runs or a new connection is made,
     * depending on the chosen action, and the query items are enabled or disabled to match.
     */
    private void databaseConnection_actionPerformed(ActionEvent e) {
        // manage DB
        clnCP.getConnectDialog().setVisible(true);
        clnCP.getConnectDialog().dispose();
        if (!clnCP.getConnectDialog().isActionCancel()) {
            clnCP.disconnectDatabase();
            setDisconnectDB();
            if (clnCP.getConnectDialog().isActionDisconnect()) {
                clnCP.getConnectDialog().disconnect();
            }
            if (clnCP.getConnectDialog().isActionConnect()) {
                clnCP.connectToDatabase(this);
            }
            setEnabledUMSFeatures();
        }
    }

    /**
     * The progsched actions all go to clnCP with this frame as parent.
     */
    private void miNewProgsched_actionPerformed(ActionEvent e) {
        clnCP.editFromScratch(this);
    }

    private void miLoadProgsched_actionPerformed(ActionEvent e) {
        clnCP.openProgsched(this);
    }

    private void miOpenActiveProgsched_actionPerformed(ActionEvent e) {
        clnCP.loadActiveProgsched(this);
    }

    private void miSaveProgsched_actionPerformed(ActionEvent e) {
        clnCP.saveProgsched(this);
    }

    /**
     * The station dialog uses the create-once pattern. On acceptance the properties are saved, the
     * station is rebuilt through refreshStation, and an open group data frame is told to repaint
     * everything.
     */
    private void miStationSpecifics_actionPerformed(ActionEvent e) {
        if (pnlStationSpecifics == null) {
            pnlStationSpecifics = new StationSpecificsPanel();
        }
        if (stationSpecificsDialog == null) {
            stationSpecificsDialog = new StationSpecificsDialog(this, pnlStationSpecifics);
        }
        stationSpecificsDialog.setFields((StationSpecifics)cp.getStationSpecifics());
        stationSpecificsDialog.setVisible(true);
        if (stationSpecificsDialog.isAccepted()) {
            cp.saveProperties();
            refreshStation();
            if (groupDataFrame != null) {
                groupDataFrame.setRepaintAll();
            }
        }
        stationSpecificsDialog.setVisible(false);
    }

    /**
     * Without a station, cp creates an abstract one; with a station, its dependent components are
     * refreshed. Both the station dialog and the TxStations listener call this.
     */
    private void refreshStation() {
        if (cp.getStation() == null) {
            cp.createAbstractStation();
        } else {
            cp.refreshStationSpecificComponents();
        }
        setTitle();
    }

    /**
     * Builds the panel and dialog once, then loads cp's current global processing parameters into
     * the dialog each time it is opened.
     */
    private void miOnlineGlobalProcessingParameters_actionPerformed(ActionEvent e) {
        if (pnlGlobalProcessingParameters == null) {
            pnlGlobalProcessingParameters = new GlobalProcessingParametersPanel();
        }
        if (parametersDialog == null) {
            parametersDialog = new GlobalProcessingParametersDialog(this, pnlGlobalProcessingParameters);
        }
        parametersDialog.setFields((GlobalProcessingParameters)cp.getGlobalProcessingParameters());
        parametersDialog.setVisible(true);
    }

    private void miOfflineGlobalProcessingParameters_actionPerformed(ActionEvent e) {
        clnCP.editOfflineGlobalProcessingParams(this);
    }

    /**
     * The clicked item's position in miDefaultPrograms picks the operation, so the third item maps
     * to normalOperationIdents[2]. The editor dialog is created once and centred only on that
     * first use, so later openings keep its last position. It is packed after the program is
     * loaded so it fits, and the program is stored back only when getOK() is true.
     */
    private void miDefaultPrograms_actionPerformed(ActionEvent e) {
        int opCode = normalOperationIdents[Search.strictScan(miDefaultPrograms, e.getSource())];
        boolean firstTime = false;
        if (programEditorDialog == null) {
            programEditorDialog = new ProgramEditorDialog<Station>(cp, this);
            firstTime = true;
        }
        programEditorDialog.setTitle("Edit " + AllProcSteps.getOpName(opCode) +
                                     " Default Program");
        programEditorDialog.setProgram(clnCP.getDefaultProgram(opCode));
        programEditorDialog.setFixedOperationCodeEnabled(true);
        programEditorDialog.pack();
        if (firstTime) {
            Draw.centerPosition(programEditorDialog, this);
        }
        programEditorDialog.setVisible(true);
        if (programEditorDialog.getOK()) {
            clnCP.setDefaultProgram(opCode, programEditorDialog.getProgram());
        }
    }

}
