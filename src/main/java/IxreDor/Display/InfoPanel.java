/*
 * Builds a tabbed Swing panel that shows read-only status, version, counter, log-tail,
 * restricted-frequency and, when enabled, amplifier-switching-frequency information, all taken
 * from the shared control-parameter object cp. Static flags read once from Const decide which tabs
 * exist and what their indexes are. init maps each index to its root panel, scroll pane and
 * optional list panel; fillInfoLines decides which caption/value lines each list tab holds;
 * guiInit lays them out and wires the listeners. The constructor must call these in order, then
 * tpStateChanged and refresh, because each step uses what the one before built. Afterwards refresh
 * rewrites every value from cp whenever it is triggered, by the Refresh button, Ctrl-R, selecting
 * the Counters tab or a connection change, while the RFIL, amplifier, connection and antenna
 * listeners post their updates to the Swing event thread.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.C;
import General.DebugParam;
import General.ESCConfigConst;
import General.ESCConfig_Ix;
import General.EventEnabledPanel;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.InfoLine;
import General.Quantities.Units;
import General.StrUtil;
import General.SunBug4783068Fixer;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.AmpSwFreqsChangedEvent;
import IxreDor.Control.AmpSwFreqsChangedListener;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.RFILChangedEvent;
import IxreDor.Control.RFILChangedListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.RestFreq.RestFreqList;
import IxreDor.IxreDor_ControlPar;
import IxreDor.UnitsConverter;
import IxreDor.constants.BatteryStatus;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p><b>InfoPanel</b> is a panel displaying status, version, counter, log and restricted frequencies information.
 */

public class InfoPanel extends EventEnabledPanel
{
    // N O N G U I  D A T A

    private final static        IxreDor_ControlPar<AbstractStation> cp = Const.getCP();

    /**
     * Fine frequency unit used by fillFreqListTextArea. Each restricted interval edge is truncated
     * to a whole number of these units before it is shown in the coarser display unit.
     */
    private final static        Units FREQ_FINE_UNITS = Const.getFreqFineUnits();

    private final static boolean DATA_VERSIONING_SUPPORT     = Const.getDataVersioningSupportEnabled();
    /**
     * When data versioning is off, both version arrays stay null. guiInit reads their last element
     * only under the same flag, so when versioning is on each array must hold at least one entry.
     */
    private final static int []  PREFACE_VERSIONS            = DATA_VERSIONING_SUPPORT ? Const.getPrefaceVersions(): null;
    private final static int []  PROGRAM_VERSIONS            = DATA_VERSIONING_SUPPORT ? Const.getProgramVersions(): null;
    /**
     * These flags are read once at class load. They gate which version and status lines
     * fillInfoLines adds, and which setters refresh calls to keep those lines current.
     */
    private final static boolean PROGSCHED_VER_MAINTAINED    = Const.getProgschedVersionMaintained();
    private final static boolean RFIL_VER_MAINTAINED         = Const.getRFILVersionMaintained();
    private final static boolean MAINTAIN_PROC_PARAMS_IN_PREFACE   = Const.getMaintainProcParamsInPreface();
    private final static boolean BATTERY_STATUS_MAINTANED    = Const.getBatteryStatusMaintained();


    /**
     * Placeholder text that setESCVersion, setPsVersion and setRfilVersion show when the reported
     * version counts as unknown.
     */
    private final static String UNKNOWN_ESC_VERSION                    = "---";
    private final static String UNKNOWN_PS_VERSION                     = "---";
    private final static String UNKNOWN_RFIL_VERSION                   = "---";

    /**
     * Initial battery text set in guiInit. It is shown, white on black, until a real battery state
     * is applied through HotHousekeepingDataPanel.
     */
    private         final static String UNKNOWN_BATTERY_STATUS         = "UNKNOWN";

    /**
     * A null card list from AppSpecificForge becomes an empty array. Every loop over CARDS then
     * runs zero times, and the per-card label arrays below have length zero instead of failing on
     * null.
     */
    private         final static ESCConfigConst.Card[] CARDS = AppSpecificForge.getESCConfigCards() != null? AppSpecificForge.getESCConfigCards(): new ESCConfigConst.Card[0];

    /**
     * Also quoted in the Errors tab tooltip, and used with OUTPUT_LOG_LINES to size the string
     * buffer in refresh.
     */
    private final static        int ERROR_LOG_LINES = 100;         // maximal number of lines tail in the error log file
    private final static        int OUTPUT_LOG_LINES = 300;       // maximal number of lines tail in the output log file

    /**
     * Chooses between one combined RFIL tab and separate iono and drift tabs. The choice shifts
     * the indexes of every later tab and picks which root-panel and scroll-pane arrays are used.
     */
    private final static        boolean TWO_RFIL_SUPPORT = Const.getTwoRFILSupportEnabled();

    private final static        boolean ANTENNA_DAMAGE_SUPPORT = Const.getAntennaDamageSupportEnabled();

    /**
     * True only when the feature is supported and cp runs in online instrument mode. Only then
     * does the extra amplifier tab exist and does the constructor register the amplifier-frequency
     * listener.
     */
    private final static        boolean AMPLIFIER_SWITCHING_FREQS_USED = (Const.getAmpSwFreqsSupported() && Const.getCP().isInstrumentOnlineMode()) ;
    private final static        Units AMPLIFIER_SWITCHING_FREQS_UNITS = Const.getAmpSwFreqsUnits();

    /**
     * Decides whether the successful and failed iono direction-calculation counters appear on the
     * Counters tab. refresh updates their labels in every case.
     */
    protected final static boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE  = Const.getAngleOfArrivalProcessingPossible();

    /**
     * Gaps applied to every InfoLine placed in the three list tabs by guiInit.
     */
    private final static int    H_GAP = 5;
    private final static int    V_GAP = 0;

    // G U I  D A T A

    private JTabbedPane  tpInfo = new JTabbedPane();

    /**
     * Built at the end of guiInit from the single Refresh hot-key button. keyPressed and
     * keyReleased forward key events to it.
     */
    private HotKeyButtons hotKeyButtons;

    private JPanel pnlRootStatus = new JPanel();                       // root panel for all generating state information
    private JScrollPane scrPaneStatus = new JScrollPane();             // scrollpane for the root panel
    private JPanel pnlAdjustedListStatus = new JPanel(new BorderLayout());
                                                                       // container of the information list
    private JPanel pnlListStatus = new JPanel();                       // container of familiar information
    private BoxLayout boxLayoutListStatus = new BoxLayout(pnlListStatus, BoxLayout.Y_AXIS);
                                                                       // layout of the contained information

    private JPanel pnlRootVersion = new JPanel();                      // root panel for all generating version information
    private JScrollPane scrPaneVersion = new JScrollPane();            // scrollpane for the root panel
    private JPanel pnlAdjustedListVersion = new JPanel(new BorderLayout());
                                                                       // container of the information list
    private JPanel pnlListVersion = new JPanel();                      // container of familiar information
    private BoxLayout boxLayoutListVersion = new BoxLayout(pnlListVersion, BoxLayout.Y_AXIS);
                                                                       // layout of the contained information

    private JPanel pnlRootCounter = new JPanel();                      // root panel for all generating counters information
    private JScrollPane scrPaneCounter = new JScrollPane();            // scrollpane for the root panel
    private JPanel pnlAdjustedListCounter = new JPanel(new BorderLayout());
                                                                       // container of the information list
    private JPanel pnlListCounter = new JPanel();                      // container of familiar information
    private BoxLayout boxLayoutListCounter = new BoxLayout(pnlListCounter, BoxLayout.Y_AXIS);
                                                                       // layout of the contained information

    private JPanel pnlRootErrorLog = new JPanel();                     // root panel for error log processing
    private JScrollPane scrPaneErrorLog = new JScrollPane();           // scrollpane for error log text area
    private JTextArea taErrorLog = new JTextArea();                    // text area for error log data

    private JPanel pnlRootOutputLog = new JPanel();                    // root panel for output log processing
    private JScrollPane scrPaneOutputLog = new JScrollPane();          // scrollpane for output log text area
    private JTextArea taOutputLog = new JTextArea();                   // text area for output log data

    private JPanel pnlRootRFIL = new JPanel();                         // root panel for restricted frequencies representation
    private JScrollPane scrPaneRFIL = new JScrollPane();               // scrollpane for restricted frequencies representation

    private JPanel pnlRootIonoRFIL = new JPanel();                     // root panel for weak restricted frequencies representation
    private JScrollPane scrPaneIonoRFIL = new JScrollPane();           // scrollpane for weak restricted frequencies representation
    private JTextArea taIonoRFIL = new JTextArea();                    // textarea for weak restricted frequencies representation

    private JPanel pnlRootDriftRFIL = new JPanel();                    // root panel for strong restricted frequencies representation
    private JScrollPane scrPaneDriftRFIL = new JScrollPane();          // scrollpane for strong restricted frequencies representation
    private JTextArea taDriftRFIL = new JTextArea();                   // textarea for strong restricted frequencies representation

    private JPanel pnlRootAmpSwFreqs = new JPanel();                   // root panel for amplifier switching frequencies
    private JScrollPane scrPaneAmpSwFreqs = new JScrollPane();         // scrollpane for amplifier switching frequencies
    private JTextArea taAmpSwFreqs = new JTextArea();                  // textarea for amplifier switching frequencies

    /**
     * One border instance shared by every InfoLine in the list tabs: a light grey outline with
     * 5-pixel padding on both sides and 1 pixel on top.
     */
    private Border borderInfoLine = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(1, 5, 0, 5));


    /**
     * The first five indexes are fixed; the rest shift with the flags. With TWO_RFIL_SUPPORT and
     * AMPLIFIER_SWITCHING_FREQS_USED both true, the iono, drift and amplifier indexes are 5, 6 and
     * 7, and NUMBER_OF_TABS is 8. With both false, all three collapse to 5 and NUMBER_OF_TABS is
     * 6.
     */
    private final static int       TAB_INDEX_STATUS            = 0;
    private final static int       TAB_INDEX_VERSION           = 1;
    private final static int       TAB_INDEX_COUNTER           = 2;
    private final static int       TAB_INDEX_ERROR_LOG         = 3;
    private final static int       TAB_INDEX_OUTPUT_LOG        = 4;
    private final static int       TAB_INDEX_IONO_RFIL         = TAB_INDEX_OUTPUT_LOG + 1;
    private final static int       TAB_INDEX_DRIFT_RFIL        = TAB_INDEX_IONO_RFIL + (TWO_RFIL_SUPPORT? 1: 0); // matters only when TWO_RFIL_SUPPORT
    /**
     * When amplifier frequencies are not used, this equals TAB_INDEX_DRIFT_RFIL and so names an
     * existing tab, not a new one. NUMBER_OF_TABS then counts only the tabs that really exist.
     */
    private final static int       TAB_INDEX_AMPLFIER_FREQS    = TAB_INDEX_DRIFT_RFIL + (AMPLIFIER_SWITCHING_FREQS_USED? 1: 0);
    private final static int       NUMBER_OF_TABS              = TAB_INDEX_AMPLFIER_FREQS + 1;

    /**
     * Per-tab metadata indexed by the TAB_INDEX constants and filled in the static block below.
     * The boolean arrays keep Java's default false in any slot the block leaves unset.
     */
    private final static String    TAB_TITLES[]           = new String[NUMBER_OF_TABS];
    private final static String    TAB_DESCS[]            = new String[NUMBER_OF_TABS];
    private final static boolean   TAB_MANUAL_REFRESH[]   = new boolean[NUMBER_OF_TABS];
    private final static boolean   TAB_REFRESH_ON_TAB_CHANGE[]   = new boolean[NUMBER_OF_TABS];

    static
    {
        // i walks the tabs in the same order as the TAB_INDEX constants. Each entry lands at its
        // constant's index only as long as the conditions here match the ones used to compute
        // those constants.
        int i = 0;

        // u n c o n d i t i o n a l   s t a t u s   t a b

        TAB_TITLES[i] = "Status";
        TAB_DESCS[i] = "Current statuses";
        TAB_MANUAL_REFRESH[i] = false;
        TAB_REFRESH_ON_TAB_CHANGE[i] = false;
        i++;

        // u n c o n d i t i o n a l   v e r s i o n s  t a b

        TAB_TITLES[i] = "Versions";
        TAB_DESCS[i] = "Versions of various parts of the system";
        TAB_MANUAL_REFRESH[i] = false;
        TAB_REFRESH_ON_TAB_CHANGE[i] = false;
        i++;

        // c o u n t e r s  t a b

        TAB_TITLES[i] = "Counters";
        TAB_DESCS[i] = "Counters, time stamps and similar";
        // Counters is the only tab that both shows the Refresh panel and refreshes whenever it
        // becomes selected. Its values change only when refresh runs, so selecting the tab pulls
        // current numbers.
        TAB_MANUAL_REFRESH[i] = true;
        TAB_REFRESH_ON_TAB_CHANGE[i] = true;
        i++;

        // e r r o r s  t a b

        TAB_TITLES[i] = "Errors";
        TAB_DESCS[i] = "Tail of Error Logs (no more than " + ERROR_LOG_LINES + ")";
        // The log tabs show the Refresh button but do not refresh on selection. Their text changes
        // only when refresh runs by some other trigger.
        TAB_MANUAL_REFRESH[i] = true;
        TAB_REFRESH_ON_TAB_CHANGE[i] = false;
        i++;

        // o u t p u t  t a b

        TAB_TITLES[i] = "Output";
        TAB_DESCS[i] = "Tail of Output Logs (no more than " + OUTPUT_LOG_LINES + ")";
        TAB_MANUAL_REFRESH[i] = true;
        TAB_REFRESH_ON_TAB_CHANGE[i] = false;
        i++;

        // i o n o  r f i l  t a b

        if(TWO_RFIL_SUPPORT)
        {
            TAB_TITLES[i] = "Iono RFIL";
            TAB_DESCS[i] = "Weak Restricted Frequencies Intervals List (for ionogram mode)";
            TAB_MANUAL_REFRESH[i] = false;
            TAB_REFRESH_ON_TAB_CHANGE[i] = false;
            i++;
        }

        // d r i f t  r f i l  t a b

        if(TWO_RFIL_SUPPORT)
        {
            TAB_TITLES[i] = "Drift RFIL";
            TAB_DESCS[i] = "Strong Restricted Frequencies Intervals List (for drift mode)";
            TAB_MANUAL_REFRESH[i] = false;
            TAB_REFRESH_ON_TAB_CHANGE[i] = false;
            i++;
        } else
        {
            // Single-list case. This entry takes the slot at TAB_INDEX_IONO_RFIL, which here
            // equals TAB_INDEX_DRIFT_RFIL.
            TAB_TITLES[i] = "RFIL";
            TAB_DESCS[i] = "Restricted Frequencies Intervals List";
            TAB_MANUAL_REFRESH[i] = false;
            TAB_REFRESH_ON_TAB_CHANGE[i] = false;
            i++;
        }

        // a m p l i f i e r  s w i t c h i n g  f r e q s

        if(AMPLIFIER_SWITCHING_FREQS_USED)
        {
            // Both refresh flags keep their default false for this tab, so it never shows the
            // Refresh panel. Its text is written by fillInfoLines and afterwards by the
            // amplifier-frequency listener.
            TAB_TITLES[i] = "Ampl Freqs";
            TAB_DESCS[i] = "Amplifier Switching Frequencies";
            i++;
        }
    } // static


    /**
     * init replaces this array, and the scroll-pane and list arrays below, with arrays of length
     * NUMBER_OF_TABS. The layout that takes effect is the one init builds, which also covers the
     * amplifier tab.
     */
    private JPanel rootPanels[] = TWO_RFIL_SUPPORT?
                new JPanel[]{                           // R F I L  s u p p o r t
                    pnlRootStatus,
                    pnlRootVersion,
                    pnlRootCounter,
                    pnlRootErrorLog,
                    pnlRootOutputLog,
                    pnlRootIonoRFIL,
                    pnlRootDriftRFIL,
                }:
                new JPanel[]{                           // n o   R F I L  s u p p o r t
                    pnlRootStatus,
                    pnlRootVersion,
                    pnlRootCounter,
                    pnlRootErrorLog,
                    pnlRootOutputLog,
                    pnlRootRFIL,
                };

    private JScrollPane scrPanes[] = TWO_RFIL_SUPPORT?
                new JScrollPane[]{                        // R F I L  s u p p o r t
                    scrPaneStatus,
                    scrPaneVersion,
                    scrPaneCounter,
                    scrPaneErrorLog,
                    scrPaneOutputLog,
                    scrPaneIonoRFIL,
                    scrPaneDriftRFIL
                }:
                new JScrollPane[]{                        // n o   R F I L  s u p p o r t
                    scrPaneStatus,
                    scrPaneVersion,
                    scrPaneCounter,
                    scrPaneErrorLog,
                    scrPaneOutputLog,
                    scrPaneRFIL
                };

    /**
     * In init these become full-length arrays. Only the three list tabs get real entries; the log
     * and frequency slots are null.
     */
    private JPanel adjustedListPanels[] = TWO_RFIL_SUPPORT?
                new JPanel[]{
                    pnlAdjustedListStatus,
                    pnlAdjustedListVersion,
                    pnlAdjustedListCounter
                }:
                new JPanel[]{
                    pnlAdjustedListStatus,
                    pnlAdjustedListVersion,
                    pnlAdjustedListCounter
                };

    private JPanel listPanels[] = TWO_RFIL_SUPPORT?
                new JPanel[]{
                    pnlListStatus,
                    pnlListVersion,
                    pnlListCounter
                }:
                new JPanel[]{
                    pnlListStatus,
                    pnlListVersion,
                    pnlListCounter
                };

    private BoxLayout listPanelBoxLayouts[] = TWO_RFIL_SUPPORT?
                new BoxLayout[]{
                    boxLayoutListStatus,
                    boxLayoutListVersion,
                    boxLayoutListCounter
                }:
                new BoxLayout[]{
                    boxLayoutListStatus,
                    boxLayoutListVersion,
                    boxLayoutListCounter
                };


    /**
     * Holds the single Refresh button. tpStateChanged adds this one panel to the bottom of
     * whichever selected tab asks for manual refresh. A Swing component has only one parent, so
     * adding it to a new tab takes it off the previous one.
     */
    private JPanel  pnlRefresh = new JPanel();
    private JButton btnRefresh = new JButton();


    /**
     * Each InfoLine pairs a caption label with a value component. The value components are the
     * ones that refresh and the setter methods rewrite.
     */
    private final JLabel       lblWorkingDir                     = new JLabel("Working dir:");
    private final JLabel       lblWorkingDirVal                     = new JLabel();
    private final InfoLine        lineWorkingDir      = new InfoLine(lblWorkingDir, lblWorkingDirVal);    // read-only

    private final JLabel       lblUserDir                     = new JLabel("User dir:");
    private final JLabel       lblUserDirVal                     = new JLabel();
    private final InfoLine        lineUserDir      = new InfoLine(lblUserDir, lblUserDirVal);            // read-only

    private final JLabel       lblSharedResourcesDir       = new JLabel("Shared resources dir:");
    private final JLabel       lblSharedResourcesDirVal      = new JLabel();
    private final InfoLine        lineSharedResourcesDir = new InfoLine(lblSharedResourcesDir, lblSharedResourcesDirVal);    // read-only

    private final JLabel       lblTempDir                     = new JLabel("Temp dir:");
    private final JLabel       lblTempDirVal                     = new JLabel();
    private final InfoLine        lineTempDir      = new InfoLine(lblTempDir, lblTempDirVal);            // read-only

    private final JLabel       lblSensorFile                     = new JLabel("Sensor's descriptions are located in file:");
    private final JLabel       lblSensorFileVal                  = new JLabel();
    private final InfoLine     lineSensorFile                    = new InfoLine(lblSensorFile, lblSensorFileVal);

    private final JLabel       lblStartedTime                    = new JLabel("Started time:");
    private final JLabel       lblStartedTimeVal                 = new JLabel();
    private final InfoLine        lineStartedTime  = new InfoLine(lblStartedTime, lblStartedTimeVal); // read-only

    private final JLabel       lblIsConnected                    = new JLabel(Const.getEmbeddedApplicationName() + " connection status:");
    private final JLabel       lblIsConnectedVal                 = new JLabel();
    private final InfoLine        lineIsConnected  = new InfoLine(lblIsConnected, lblIsConnectedVal); // read-only

    private final JLabel       lblXESCState                      = new JLabel(Const.getEmbeddedApplicationName() +" state:");
    /**
     * The state value sits in its own panel so setOpState can color the panel background while the
     * centered label carries the text.
     */
    private final JPanel       pnlXESCStateVal                   = new JPanel();
    private final JLabel       lblXESCStateVal                   = new JLabel();
    private       BorderLayout borderLayoutStateValue            = new BorderLayout();
    private final InfoLine        lineXESCState    = new InfoLine(lblXESCState, pnlXESCStateVal);

    private final JLabel       lblBatteryStatus                    = new JLabel("Battery status:");
    private final JLabel       lblBatteryStatusVal                 = new JLabel();
    /**
     * Same pattern as the state value: the panel carries the battery color, the centered label the
     * battery text.
     */
    private final JPanel       pnlBatteryStatusVal                 = new JPanel();
    private       BorderLayout borderLayoutBatteryStatusVal        = new BorderLayout();
    private final InfoLine        lineBatteryStatus    = new InfoLine(lblBatteryStatus, pnlBatteryStatusVal);

    private final JLabel       lblAntennaDamageStatus        = new JLabel("Antenna's damage status:");
    private final JLabel       lblAntennaDamageStatusVal     = new JLabel();
    /**
     * Filled by HotHousekeepingDataPanel.setAntDamageStatus, which setAntennaDamageStatus posts to
     * the event thread.
     */
    private final JPanel       pnlAntennaDamageStatusVal     = new JPanel();
    private final InfoLine     lineAntennaDamageStatus   = new InfoLine(lblAntennaDamageStatus, pnlAntennaDamageStatusVal);

    private final JLabel       lblXCARTVersion           = new JLabel(Const.getApplicationName() + " version:");
    private final JLabel       lblXCARTVersionVal        = new JLabel();
    private final InfoLine        lineXCARTVersion = new InfoLine(lblXCARTVersion, lblXCARTVersionVal); // read-only

    private final JLabel       lblXESCVersion                    = new JLabel(Const.getEmbeddedApplicationName() + " version:");
    private final JLabel       lblXESCVersionVal                 = new JLabel();
    private final InfoLine        lineXESCVersion  = new InfoLine(lblXESCVersion, lblXESCVersionVal); // read-only

    private final JLabel       lblPSVersion                      = new JLabel("PROGSCHED version:");
    private final JLabel       lblPSVersionVal                   = new JLabel();
    private final InfoLine        linePSVersion    = new InfoLine(lblPSVersion, lblPSVersionVal);      // read-only

    private final JLabel       lblRFILVersion                    = new JLabel("RFIL version:");
    private final JLabel       lblRFILVersionVal                 = new JLabel();
    private final InfoLine        lineRFILVersion  = new InfoLine(lblRFILVersion, lblRFILVersionVal);      // read-only

    private final JLabel       lblDataVersioningSupportVersion   = new JLabel("Data versioning support:");
    private final JLabel       lblDataVersioningSupportVersionVal = new JLabel();
    private final InfoLine        lineDataVersioningSupportVersion  = new InfoLine(lblDataVersioningSupportVersion, lblDataVersioningSupportVersionVal); // read-only

    private final JLabel       lblMeasurementVersion             = new JLabel("Measurement data version:");
    private final JLabel       lblMeasurementVersionVal          = new JLabel();
    private final InfoLine        lineMeasurementVersion  = new InfoLine(lblMeasurementVersion, lblMeasurementVersionVal); // read-only

    private final JLabel       lblPrefaceVersion                 = new JLabel("Measurement preface version:");
    private final JLabel       lblPrefaceVersionVal              = new JLabel();
    private final InfoLine        linePrefaceVersion  = new InfoLine(lblPrefaceVersion, lblPrefaceVersionVal);      // read-only

    private final JLabel       lblProgramVersion                 = new JLabel("Measurement program version:");
    private final JLabel       lblProgramVersionVal              = new JLabel();
    private final InfoLine        lineProgramVersion  = new InfoLine(lblProgramVersion, lblProgramVersionVal);      // read-only


    private final JLabel       lblSupportGlobalParInData           = new JLabel("Support Global Params in Data:");
    private final JLabel       lblSupportGlobalParInDataVal        = new JLabel();
    private final InfoLine     lineSupportGlobalParInData        = new InfoLine(lblSupportGlobalParInData, lblSupportGlobalParInDataVal);

    /**
     * One caption/value pair per entry of CARDS, created in fillInfoLines. lblCardVals is
     * rewritten by refresh and setESCConfiguration.
     */
    private final JLabel       lblCards[] = new JLabel[CARDS.length];
    private final JLabel       lblCardVals[] = new JLabel[CARDS.length];
    private final InfoLine        lineCards[] = new InfoLine[CARDS.length];

    private final JLabel       lblLastConnectedTime              = new JLabel("Last connected time:");
    private final JLabel       lblLastConnectedTimeVal           = new JLabel();
    private final InfoLine     lineLastConnectedTime             = new InfoLine(lblLastConnectedTime, lblLastConnectedTimeVal);

    private final JLabel       lblLastDisconnectedTime           = new JLabel("Last disconnected time:");
    private final JLabel       lblLastDisconnectedTimeVal        = new JLabel();
    private final InfoLine     lineLastDisconnectedTime          = new InfoLine(lblLastDisconnectedTime, lblLastDisconnectedTimeVal);

    private final JLabel       lblNumberOfDisconnections         = new JLabel("Number of disconnections:");
    private final JLabel       lblNumberOfDisconnectionsVal      = new JLabel();
    private final InfoLine     lineNumberOfDisconnections        = new InfoLine(lblNumberOfDisconnections, lblNumberOfDisconnectionsVal);

    private final JLabel       lblElapsedTime                    = new JLabel("Elapsed time:");
    private final JLabel       lblElapsedTimeVal                 = new JLabel();
    private final InfoLine     lineElapsedTime                   = new InfoLine(lblElapsedTime, lblElapsedTimeVal);

    private final JLabel       lblConnectionTime                 = new JLabel("Connected time:");
    private final JLabel       lblConnectionTimeVal              = new JLabel();
    private final InfoLine     lineConnectionTime                = new InfoLine(lblConnectionTime, lblConnectionTimeVal);

    private final JLabel       lblCmdPktCounter                  = new JLabel("Cmd pkts since last connection:");
    private final JLabel       lblCmdPktCounterVal               = new JLabel();
    private final InfoLine     lineCmdPktCounter                 = new InfoLine(lblCmdPktCounter, lblCmdPktCounterVal);

    private final JLabel       lblPmPktCounter                   = new JLabel("Pm pkts since last connection:");
    private final JLabel       lblPmPktCounterVal                = new JLabel();
    private final InfoLine     linePmPktCounter                  = new InfoLine(lblPmPktCounter, lblPmPktCounterVal);

    private final JLabel       lblSciPktCounter                  = new JLabel("Sci pkts since last connection:");
    private final JLabel       lblSciPktCounterVal               = new JLabel();
    private final InfoLine     lineSciPktCounter                 = new InfoLine(lblSciPktCounter, lblSciPktCounterVal);

    private final JLabel       lblHkPktCounter                   = new JLabel("Hk pkts since last connection:");
    private final JLabel       lblHkPktCounterVal                = new JLabel();
    private final InfoLine     lineHkPktCounter                  = new InfoLine(lblHkPktCounter, lblHkPktCounterVal);

    private final JLabel       lblErrPktCounter                  = new JLabel("Err pkts since last connection:");
    private final JLabel       lblErrPktCounterVal               = new JLabel();
    private final InfoLine     lineErrPktCounter                 = new InfoLine(lblErrPktCounter, lblErrPktCounterVal);

    private final JLabel       lblBadPktCounter                  = new JLabel("Bad pkts since last connection:");
    private final JLabel       lblBadPktCounterVal               = new JLabel();
    private final InfoLine     lineBadPktCounter                 = new InfoLine(lblBadPktCounter, lblBadPktCounterVal);

    private final JLabel       lblBadPreambleCounter             = new JLabel("Bad preamble bytes since last connection:");
    private final JLabel       lblBadPreambleCounterVal          = new JLabel();
    private final InfoLine     lineBadPreambleCounter            = new InfoLine(lblBadPreambleCounter, lblBadPreambleCounterVal);

    private final JLabel       lblUnknownPktCounter              = new JLabel("Unknown pkts since last connection:");
    private final JLabel       lblUnknownPktCounterVal           = new JLabel();
    private final InfoLine     lineUnknownPktCounter             = new InfoLine(lblUnknownPktCounter, lblUnknownPktCounterVal);

    private final JLabel       lblBadPktLengthCounter            = new JLabel("Bad pkts length since last connection:");
    private final JLabel       lblBadPktLengthCounterVal         = new JLabel();
    private final InfoLine     lineBadPktLengthCounter           = new InfoLine(lblBadPktLengthCounter, lblBadPktLengthCounterVal);

    private final JLabel       lblCmdTotPktCounter               = new JLabel("Cmd pkts since started:");
    private final JLabel       lblCmdTotPktCounterVal            = new JLabel();
    private final InfoLine     lineCmdTotPktCounter              = new InfoLine(lblCmdTotPktCounter, lblCmdTotPktCounterVal);

    private final JLabel       lblPmTotPktCounter                = new JLabel("Pm pkts since started:");
    private final JLabel       lblPmTotPktCounterVal             = new JLabel();
    private final InfoLine     linePmTotPktCounter               = new InfoLine(lblPmTotPktCounter, lblPmTotPktCounterVal);

    private final JLabel       lblSciTotPktCounter               = new JLabel("Sci pkts since started:");
    private final JLabel       lblSciTotPktCounterVal            = new JLabel();
    private final InfoLine     lineSciTotPktCounter              = new InfoLine(lblSciTotPktCounter, lblSciTotPktCounterVal);

    private final JLabel       lblHkTotPktCounter                = new JLabel("Hk pkts since started:");
    private final JLabel       lblHkTotPktCounterVal             = new JLabel();
    private final InfoLine     lineHkTotPktCounter               = new InfoLine(lblHkTotPktCounter, lblHkTotPktCounterVal);

    private final JLabel       lblErrTotPktCounter               = new JLabel("Err pkts since started:");
    private final JLabel       lblErrTotPktCounterVal            = new JLabel();
    private final InfoLine     lineErrTotPktCounter              = new InfoLine(lblErrTotPktCounter, lblErrTotPktCounterVal);

    private final JLabel       lblBadTotPktCounter               = new JLabel("Bad pkts since started:");
    private final JLabel       lblBadTotPktCounterVal            = new JLabel();
    private final InfoLine     lineBadTotPktCounter              = new InfoLine(lblBadTotPktCounter, lblBadTotPktCounterVal);

    private final JLabel       lblBadTotPreambleCounter          = new JLabel("Bad preamble bytes since started:");
    private final JLabel       lblBadTotPreambleCounterVal       = new JLabel();
    private final InfoLine     lineBadTotPreambleCounter         = new InfoLine(lblBadTotPreambleCounter, lblBadTotPreambleCounterVal);

    private final JLabel       lblUnknownTotPktCounter           = new JLabel("Unknown pkts since started:");
    private final JLabel       lblUnknownTotPktCounterVal        = new JLabel();
    private final InfoLine     lineUnknownTotPktCounter          = new InfoLine(lblUnknownTotPktCounter, lblUnknownTotPktCounterVal);

    private final JLabel       lblBadTotPktLengthCounter         = new JLabel("Bad pkts length since started:");
    private final JLabel       lblBadTotPktLengthCounterVal      = new JLabel();
    private final InfoLine     lineBadTotPktLengthCounter        = new InfoLine(lblBadTotPktLengthCounter, lblBadTotPktLengthCounterVal);

    private final JLabel       lblFilesCounter                   = new JLabel("Files created:");
    private final JLabel       lblFilesCounterVal                = new JLabel();
    private final InfoLine     lineFilesCounter                  = new InfoLine(lblFilesCounter, lblFilesCounterVal);

    private final JLabel       lblFilesVolume                    = new JLabel("Files volume:");
    private final JLabel       lblFilesVolumeVal                 = new JLabel();
    private final InfoLine     lineFilesVolume                   = new InfoLine(lblFilesVolume, lblFilesVolumeVal);

    private final JLabel       lblNumberOfIonoSuccessfulDirCalc  = new JLabel("Successful iono dir calc:");
    private final JLabel       lblNumberOfIonoSuccessfulDirCalcVal = new JLabel();
    private final InfoLine     lineNumberOfIonoSuccessfulDirCalc = new InfoLine(lblNumberOfIonoSuccessfulDirCalc, lblNumberOfIonoSuccessfulDirCalcVal);

    private final JLabel       lblNumberOfIonoFailedDirCalc   = new JLabel("Failed iono dir calc:");
    private final JLabel       lblNumberOfIonoFailedDirCalcVal = new JLabel();
    private final InfoLine     lineNumberOfIonoFailedDirCalc   = new InfoLine(lblNumberOfIonoFailedDirCalc, lblNumberOfIonoFailedDirCalcVal);

    private final JLabel       lblNumberOfUniqueProgs            = new JLabel("Number of unique programs in cache:");
    private final JLabel       lblNumberOfUniqueProgsVal         = new JLabel();
    private final InfoLine     lineNumberOfUniqueProgs           = new InfoLine(lblNumberOfUniqueProgs, lblNumberOfUniqueProgsVal);

    /**
     * One list of InfoLines per tab, indexed by the TAB_INDEX constants. The log and frequency
     * tabs keep empty lists. The order of the adds in fillInfoLines is the top-to-bottom display
     * order.
     */
    private List<List<InfoLine>> lines = new ArrayList<List<InfoLine>>(NUMBER_OF_TABS);

    public InfoPanel()
    {
        // Order matters here. init creates the per-tab arrays and line lists, and guiInit lays
        // them out; tpStateChanged needs the tabs that guiInit adds; refresh then fills every
        // value label.
        init();
        guiInit();

        setPreferredSize(new Dimension(580, 450));
        // Applies the Refresh-panel and refresh-on-select rules to the first selected tab. That is
        // Status, which uses neither rule.
        tpStateChanged();
        refresh();

        // A connection already open at construction produces no CONNECTED event for this panel, so
        // the Versions tab alert color is set here from the current configuration.
        if(cp.getCommControl().isConnected())
            setVersionTabAlertColor( cp.getESCConfiguration() );

        // refreshRFIL posts the rewrite of the RFIL text areas to the event dispatch thread,
        // whichever thread reports the change.
        cp.addRFILChangedListener(new RFILChangedListener()
            {
                public void stateChanged(RFILChangedEvent e)
                {
                    refreshRFIL();
                }
            });

        // Registered only when the amplifier tab exists, because taAmpSwFreqs is shown only then.
        if(AMPLIFIER_SWITCHING_FREQS_USED)
            cp.addAmpSwFreqsChangedListener(new AmpSwFreqsChangedListener()
            {
                public void stateChanged(AmpSwFreqsChangedEvent e)
                {
                    refreshAmpSwFreqs();
                    InfoPanel.this.repaint();
                }
            });
    } // InfoPanel

    // i n i t

    private void init()
    {
        // The log areas are read-only, wrap at word boundaries and use a fixed-width Courier font.
        taErrorLog.setLineWrap(true);
        taErrorLog.setWrapStyleWord(true);
        taErrorLog.setEditable(false);
        taErrorLog.setFont(new Font("Courier", Font.PLAIN, 12));

        taOutputLog.setLineWrap(true);
        taOutputLog.setWrapStyleWord(true);
        taOutputLog.setEditable(false);
        taOutputLog.setFont(new Font("Courier", Font.PLAIN, 12));

        // One bold 18-point font shared by the two RFIL areas and the amplifier-frequency area.
        Font font = new Font("Courier", Font.BOLD, 18);

        taIonoRFIL.setLineWrap(true);
        taIonoRFIL.setWrapStyleWord(true);
        taIonoRFIL.setEditable(false);
        taIonoRFIL.setFont(font);

        taDriftRFIL.setLineWrap(true);
        taDriftRFIL.setWrapStyleWord(true);
        taDriftRFIL.setEditable(false);
        taDriftRFIL.setFont(font);

        taAmpSwFreqs.setLineWrap(true);
        taAmpSwFreqs.setWrapStyleWord(true);
        taAmpSwFreqs.setEditable(false);
        taAmpSwFreqs.setFont(font);

        // Rebuilds the per-tab arrays at the full NUMBER_OF_TABS length. The counter i below must
        // advance in the same order as the TAB_INDEX constants, so that slot i describes tab i.
        rootPanels = new JPanel[NUMBER_OF_TABS];
        scrPanes = new JScrollPane[NUMBER_OF_TABS];

        adjustedListPanels = new JPanel[NUMBER_OF_TABS];
        listPanels = new JPanel[NUMBER_OF_TABS];
        listPanelBoxLayouts = new BoxLayout[NUMBER_OF_TABS];

        int i = 0;

        // s t a t u s

        rootPanels[i] = pnlRootStatus;
        scrPanes[i] = scrPaneStatus;
        adjustedListPanels[i] = pnlAdjustedListStatus;
        listPanels[i] = pnlListStatus;
        listPanelBoxLayouts[i] = boxLayoutListStatus;
        i++;

        // v e r s i o n s

        rootPanels[i] = pnlRootVersion;
        scrPanes[i] = scrPaneVersion;
        adjustedListPanels[i] = pnlAdjustedListVersion;
        listPanels[i] = pnlListVersion;
        listPanelBoxLayouts[i] = boxLayoutListVersion;
        i++;

        // c o u n t e r s

        rootPanels[i] = pnlRootCounter;
        scrPanes[i] = scrPaneCounter;
        adjustedListPanels[i] = pnlAdjustedListCounter;
        listPanels[i] = pnlListCounter;
        listPanelBoxLayouts[i] = boxLayoutListCounter;
        i++;

        // e r r o r s  l o g

        rootPanels[i] = pnlRootErrorLog;
        scrPanes[i] = scrPaneErrorLog;

        // Text-area tabs have no list panels. guiInit sends these indexes into its text-area
        // branch, so these null slots are never read as panels.
        adjustedListPanels[i] = null;
        listPanels[i] = null;
        listPanelBoxLayouts[i] = null;
        i++;

        // o u t p u t  l o g

        rootPanels[i] = pnlRootOutputLog;
        scrPanes[i] = scrPaneOutputLog;

        adjustedListPanels[i] = null;
        listPanels[i] = null;
        listPanelBoxLayouts[i] = null;
        i++;

        // t w o  r f i l  p a n e l s / r f i l  p a n e l

        if(TWO_RFIL_SUPPORT)
        {                                                             // w e a k  R F I L

            rootPanels[i] = pnlRootIonoRFIL;
            scrPanes[i] = scrPaneIonoRFIL;

            adjustedListPanels[i] = null;
            listPanels[i] = null;
            listPanelBoxLayouts[i] = null;
            i++;
                                                                      // s t r o n g  R F I L

            rootPanels[i] = pnlRootDriftRFIL;
            scrPanes[i] = scrPaneDriftRFIL;

            adjustedListPanels[i] = null;
            listPanels[i] = null;
            listPanelBoxLayouts[i] = null;
            i++;
        } else                                                        // n o t  T W O _ R F I L  -  s i n g l e  r f i l
        {
            // Single-list case: slot TAB_INDEX_IONO_RFIL gets the plain RFIL root panel and scroll
            // pane. guiInit puts taIonoRFIL into that scroll pane.
            rootPanels[i] = pnlRootRFIL;
            scrPanes[i] = scrPaneRFIL;

            adjustedListPanels[i] = null;
            listPanels[i] = null;
            listPanelBoxLayouts[i] = null;

            // Repeats the title, description and refresh flags that the static block already gives
            // this slot.
            TAB_TITLES[i] = "RFIL";
            TAB_DESCS[i] = "Restricted Frequencies Intervals List";
            TAB_MANUAL_REFRESH[i] = false;
            TAB_REFRESH_ON_TAB_CHANGE[i] = false;

            i++;
        }

        // a m p l i f i e r  s w i t c h i n g  f r e q u e n c i e s

        if(AMPLIFIER_SWITCHING_FREQS_USED)
        {
            rootPanels[i] = pnlRootAmpSwFreqs;
            scrPanes[i] = scrPaneAmpSwFreqs;

            adjustedListPanels[i] = null;
            listPanels[i] = null;
            listPanelBoxLayouts[i] = null;
            i++;
        }

        // Must run after the arrays above are filled. It builds the per-tab line lists and writes
        // the frequency text areas for the first time.
        fillInfoLines();

        lblXESCVersionVal.setOpaque(true);  // for changeable color
    } // init

    // f i l l l I n f o L i n e s

    private void fillInfoLines()
    {
        // Adds one empty list per tab first, so lines.get(index) works for every tab, including
        // tabs that never receive lines.
        for(int i = 0; i < NUMBER_OF_TABS; i++)
            lines.add(new ArrayList<InfoLine>());

        // L I S T  O F  G E N E R A L  S T A T U S   I N F O R M  A T I O N

        lines.get(TAB_INDEX_STATUS).add(lineWorkingDir);
        lines.get(TAB_INDEX_STATUS).add(lineUserDir);
        lines.get(TAB_INDEX_STATUS).add(lineSharedResourcesDir);
        lines.get(TAB_INDEX_STATUS).add(lineTempDir);
        lines.get(TAB_INDEX_STATUS).add(lineSensorFile);
        lines.get(TAB_INDEX_STATUS).add(lineStartedTime);

        // Connection, state, battery and antenna lines appear only in online instrument mode.
        // refresh still updates their labels in every mode.
        if(cp.isInstrumentOnlineMode())                               // online instrument mode
        {
            lines.get(TAB_INDEX_STATUS).add(lineLastConnectedTime);
            lines.get(TAB_INDEX_STATUS).add(lineIsConnected);
            lines.get(TAB_INDEX_STATUS).add(lineXESCState);

            if(BATTERY_STATUS_MAINTANED)
                lines.get(TAB_INDEX_STATUS).add(lineBatteryStatus);

            if(ANTENNA_DAMAGE_SUPPORT)
                lines.get(TAB_INDEX_STATUS).add(lineAntennaDamageStatus);
        }

        // V E R S I O N S

        lines.get(TAB_INDEX_VERSION).add(lineXCARTVersion);

        if(cp.isInstrumentOnlineMode())
        {
            lines.get(TAB_INDEX_VERSION).add(lineXESCVersion);

            if(PROGSCHED_VER_MAINTAINED)
                lines.get(TAB_INDEX_VERSION).add(linePSVersion);

            if(RFIL_VER_MAINTAINED)
                lines.get(TAB_INDEX_VERSION).add(lineRFILVersion);
        }

        // Always listed and shows YES or NO. The measurement, preface and program versions follow
        // only when versioning is on.
        lines.get(TAB_INDEX_VERSION).add(lineDataVersioningSupportVersion);

        if(DATA_VERSIONING_SUPPORT)
        {
            lines.get(TAB_INDEX_VERSION).add(lineMeasurementVersion);
            lines.get(TAB_INDEX_VERSION).add(linePrefaceVersion);
            lines.get(TAB_INDEX_VERSION).add(lineProgramVersion);
        }

        lines.get(TAB_INDEX_VERSION).add(lineSupportGlobalParInData);

        // Labels are created for every card in all modes, so refresh and setESCConfiguration can
        // always write to them. The lines are added to the Versions tab only in online mode.
        for(int i = 0; i < CARDS.length; i++)
        {
            lblCards[i]    = new JLabel(CARDS[i].name);
            lblCardVals[i] = new JLabel();
            lblCardVals[i].setOpaque(true);  // for changeable color
            lineCards[i]   = new InfoLine(lblCards[i], lblCardVals[i]);

            if(cp.isInstrumentOnlineMode())
                lines.get(TAB_INDEX_VERSION).add(lineCards[i]);
        }

        // C O U N T E R S

       if(cp.isInstrumentOnlineMode())
       {
           // Disconnection time and count are shown only in online mode, and they precede the
           // elapsed time.
           lines.get(TAB_INDEX_COUNTER).add(lineLastDisconnectedTime);
           lines.get(TAB_INDEX_COUNTER).add(lineNumberOfDisconnections);
       }

       lines.get(TAB_INDEX_COUNTER).add(lineElapsedTime);

       // The per-connection counters, and the connected-time line that heads them, are shown only
       // in online mode.
       if(cp.isInstrumentOnlineMode())
       {
           lines.get(TAB_INDEX_COUNTER).add(lineConnectionTime);
           lines.get(TAB_INDEX_COUNTER).add(lineCmdPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(linePmPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineSciPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineHkPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineErrPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineBadPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineBadPreambleCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineUnknownPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineBadPktLengthCounter);
       }

       // Totals since start are hidden only in browser-only mode, independently of online mode.
       if(!cp.isBrowserOnlyMode())
       {
           lines.get(TAB_INDEX_COUNTER).add(lineCmdTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(linePmTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineSciTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineHkTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineErrTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineBadTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineBadTotPreambleCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineUnknownTotPktCounter);
           lines.get(TAB_INDEX_COUNTER).add(lineBadTotPktLengthCounter);
       }

       // File count and volume are listed in every mode.
       lines.get(TAB_INDEX_COUNTER).add(lineFilesCounter);
       lines.get(TAB_INDEX_COUNTER).add(lineFilesVolume);

       if(ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE)
       {
           lines.get(TAB_INDEX_COUNTER).add(lineNumberOfIonoSuccessfulDirCalc);
           lines.get(TAB_INDEX_COUNTER).add(lineNumberOfIonoFailedDirCalc);
       }

       // The count of unique cached programs appears only in offline data-analysis mode.
       if(cp.isOfflineDataAnalysisMode())
           lines.get(TAB_INDEX_COUNTER).add(lineNumberOfUniqueProgs);

       // First fill of the frequency text areas. It calls the worker methods directly rather than
       // posting them with invokeLater.
       _refreshRFIL();
       _refreshAmpSwFreqs();
    } // fillInfoLines

    // r e f r e s h R F I L

    private void refreshRFIL()
    {
        // Posts _refreshRFIL to the Swing event dispatch thread, so a change reported from any
        // thread updates the text areas there.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _refreshRFIL();
            }
        });
    } // refreshRFIL

    // _r e f r e s h R F I L

    private void _refreshRFIL()
    {
        // Uses the first entry of the coarse human frequency units for display. In single-list
        // mode the one RFIL is written into taIonoRFIL, which guiInit shows in the single RFIL
        // tab.
        GenImposedRestrictions imposedRestrictions = cp.getImposedRestrictions();
        Units units = Const.getFreqHumanCoarseUnits()[0];

        if(TWO_RFIL_SUPPORT)
        {
            fillFreqListTextArea(imposedRestrictions.getIonoRFIL(),  taIonoRFIL,  units);
            fillFreqListTextArea(imposedRestrictions.getDriftRFIL(), taDriftRFIL,  units);
        } else
        {
            fillFreqListTextArea(imposedRestrictions.getRFIL(),  taIonoRFIL, units);
        }
    } // _refreshRFIL

    // r e f r e s h A m p S w F r e q s

    private void refreshAmpSwFreqs()
    {
        // Same posting pattern as refreshRFIL, for the amplifier-frequency area.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _refreshAmpSwFreqs();
            }
        });
    } // refreshAmpSwFreqs

    // _r e f r e s h A m p S w F r e q s

    private void _refreshAmpSwFreqs()
    {
        // Without the flag the amplifier tab does not exist, and cp.getAmpSwFreqs is never read.
        if(!AMPLIFIER_SWITCHING_FREQS_USED)
            return;

        fillAmpSwFreqsTextArea(cp.getAmpSwFreqs(), taAmpSwFreqs, AMPLIFIER_SWITCHING_FREQS_UNITS);
    } // _refreshAmpSwFreqs


    // g u i I n i t

    private void guiInit()
    {
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

        // Concatenating with an empty string turns each returned value into text; a null result
        // appears as "null".
        lblWorkingDirVal.setText("" + Const.getWorkingDir());
        lblUserDirVal.setText("" + Const.getUserDir());
        lblSharedResourcesDirVal.setText("" + Const.getShareResourcesDir());
        lblTempDirVal.setText("" + Const.getTempDir());

        lblSensorFileVal.setText(cp.getSensorsDescFile());

        lblStartedTimeVal.setText(cp.getStartedTime() + "");
        lblXCARTVersionVal.setText(Const.getApplicationVersion());

        // Placeholder shown in the safe-state color until refresh calls setOpState with the real
        // state code.
        lblXESCStateVal.setText("Safe");
        lblXESCStateVal.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblXESCStateVal.setForeground(Color.black);
        lblXESCStateVal.setHorizontalAlignment(SwingConstants.CENTER);

        pnlXESCStateVal.setLayout(borderLayoutStateValue);
        pnlXESCStateVal.setBackground(ClnIxreDor_ControlPar.SAFE_STATE_COLOR);
        pnlXESCStateVal.add(lblXESCStateVal, BorderLayout.CENTER);

        lblBatteryStatusVal.setText(UNKNOWN_BATTERY_STATUS);
        lblBatteryStatusVal.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblBatteryStatusVal.setForeground(Color.white);
        lblBatteryStatusVal.setHorizontalAlignment(SwingConstants.CENTER);

        pnlBatteryStatusVal.setLayout(borderLayoutBatteryStatusVal);
        pnlBatteryStatusVal.setBackground(Color.black);
        pnlBatteryStatusVal.add(lblBatteryStatusVal, BorderLayout.CENTER);

        // Left-aligned flow layout with no gaps and a small padding, filled by the antenna-damage
        // helper.
        pnlAntennaDamageStatusVal.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlAntennaDamageStatusVal.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 2));
        pnlAntennaDamageStatusVal.add(lblAntennaDamageStatusVal);

        if(ANTENNA_DAMAGE_SUPPORT)
            setAntennaDamageStatus();

        // Applies the current battery state at once. refresh applies it again each time it runs.
        if(BATTERY_STATUS_MAINTANED)
            HotHousekeepingDataPanel.setBatteryState(cp.getBatteryStatus(), pnlBatteryStatusVal, this.lblBatteryStatusVal);

        lblDataVersioningSupportVersionVal.setText(DATA_VERSIONING_SUPPORT? "YES": "NO");

        if(DATA_VERSIONING_SUPPORT)
        {
            // Each versioning line shows the last element of its version array, or the maximum
            // UMSS version for measurement data.
            lblMeasurementVersionVal.setText("" + Const.getMaxUMSSVersion());
            lblPrefaceVersionVal.setText(""    + PREFACE_VERSIONS[PREFACE_VERSIONS.length -1]);
            lblProgramVersionVal.setText("" + PROGRAM_VERSIONS[PROGRAM_VERSIONS.length -1]);
        }

        lblSupportGlobalParInDataVal.setText(MAINTAIN_PROC_PARAMS_IN_PREFACE? "YES": "NO");

        // The tab pane and the text areas never take keyboard focus. Tab switching is offered
        // through moveToNextTab and moveToPrevTab.
        tpInfo.setFocusable(false);

        taErrorLog.setFocusable(false);
        taOutputLog.setFocusable(false);
        taIonoRFIL.setFocusable(false);
        taDriftRFIL.setFocusable(false);
        taAmpSwFreqs.setFocusable(false);

        // Splits the tabs into text-area tabs and list tabs. Where indexes coincide, the first
        // matching branch below wins. In single-list mode, index 5 is iono, drift and possibly
        // amplifier at once, and it gets taIonoRFIL. With two lists and no amplifier tab, index 6
        // is both drift and amplifier, and it gets taDriftRFIL.
        for(int i = 0; i < NUMBER_OF_TABS; i++)
            if((TWO_RFIL_SUPPORT) && (i == TAB_INDEX_ERROR_LOG || i == TAB_INDEX_OUTPUT_LOG || i == TAB_INDEX_IONO_RFIL || i == TAB_INDEX_DRIFT_RFIL || i == TAB_INDEX_AMPLFIER_FREQS) ||
               (!TWO_RFIL_SUPPORT) && (i == TAB_INDEX_ERROR_LOG || i == TAB_INDEX_OUTPUT_LOG || i == TAB_INDEX_IONO_RFIL || i == TAB_INDEX_AMPLFIER_FREQS))
            {
                if(i == TAB_INDEX_ERROR_LOG) scrPanes[i].setViewportView(taErrorLog);
                else
                if(i == TAB_INDEX_OUTPUT_LOG) scrPanes[i].setViewportView(taOutputLog);

                else
                if(i == TAB_INDEX_IONO_RFIL) scrPanes[i].setViewportView(taIonoRFIL);
                else
                if(i == TAB_INDEX_DRIFT_RFIL) scrPanes[i].setViewportView(taDriftRFIL);
                else
                if(i == TAB_INDEX_AMPLFIER_FREQS) scrPanes[i].setViewportView(taAmpSwFreqs);

                continue;
            } else
            {
                // List tabs: a vertical BoxLayout stacks the InfoLines inside a 10-pixel margin.
                listPanels[i].setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                listPanels[i].setLayout(listPanelBoxLayouts[i]);

                for(InfoLine line: lines.get(i))
                {
                    line.setBorder(borderInfoLine);
                    line.setGaps(H_GAP, V_GAP);
                    listPanels[i].add(line);
                } // for

                // Putting the list at NORTH of a BorderLayout panel keeps the lines at their
                // preferred height at the top of the viewport instead of stretching them to fill
                // it.
                adjustedListPanels[i].add(listPanels[i], BorderLayout.NORTH);
                scrPanes[i].setViewportView(adjustedListPanels[i]);

                // One scroll step equals the height of the first line. Each list tab always has at
                // least one line (working dir, application version, elapsed time), so get(0) never
                // meets an empty list.
                scrPanes[i].getVerticalScrollBar().setUnitIncrement(lines.get(i).get(0).getPreferredSize().height);
            }

        for(int i = 0; i < NUMBER_OF_TABS; i++)
        {
            // Each root panel keeps its scroll pane in the center. tpStateChanged may later add
            // the Refresh panel at the bottom.
            rootPanels[i].setLayout(new BorderLayout(10, 0));
            rootPanels[i].add(scrPanes[i], BorderLayout.CENTER);

            // In single-list mode both indexes name the one RFIL tab, so it is hidden too. Tabs
            // are added in array order; once one is skipped, tab-pane positions after it no longer
            // equal array indexes, and tpStateChanged indexes the arrays by tab-pane position.
            if(((i != TAB_INDEX_IONO_RFIL) && (i != TAB_INDEX_DRIFT_RFIL)) || !cp.isBrowserOnlyMode()) // RFIL tabs are hidden in browser-only mode
                tpInfo.addTab(TAB_TITLES[i], null, rootPanels[i], TAB_DESCS[i]);
        }

        setLayout(new BorderLayout());
        add(tpInfo , BorderLayout.CENTER);

        SunBug4783068Fixer.attach(btnRefresh);

        // Ctrl-R refreshes only while the Refresh button is enabled and on screen, which is when
        // the selected tab carries the Refresh panel.
        KeyListener keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(!btnRefresh.isEnabled() || !btnRefresh.isShowing())
                    return;

                refresh();
            } // keyPressed
        };

        // Registers Ctrl-R as the hot key for the Refresh button, with keyListener as its handler.
        lstHotKeyButtons.add(new HotKeyButton(btnRefresh,"Refresh", 'R', KeyEvent.CTRL_DOWN_MASK, keyListener));

        // The HTML tooltip names the same Ctrl-R key that was registered just above.
        btnRefresh.setToolTipText("<HTML>Push to refresh content, hot key: <b>Ctrl-R</b></HTML");
        btnRefresh.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    refresh();
                } // actionPerformed
            });

        pnlRefresh.setBorder(BorderFactory.createRaisedBevelBorder());
        pnlRefresh.add(btnRefresh);

        // Each tab switch runs tpStateChanged again, which moves the Refresh panel and, for
        // Counters, refreshes.
        tpInfo.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    tpStateChanged();
                } // stateChanged
            });

        // Connection changes go to connectStatusChanged, which posts its work to the event thread.
        cp.getCommControl().addConnectionListener(new ConnectionListener()
            {
                public void stateChanged(ConnectionEvent e)
                {
                    connectStatusChanged(e);
                } // stateChanged
            });

        // The antenna listener exists only when antenna damage support is on, which matches the
        // condition for the antenna line.
        if(ANTENNA_DAMAGE_SUPPORT)
            cp.addAntennasStatusListener(new AntennasStatusListener()
                {
                    public void stateChanged(AntennasStatusEvent e)
                    {
                        setAntennaDamageStatus();
                    } // stateChanged
                });
        // Built once all hot-key buttons are collected; keyPressed and keyReleased use it.
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);

        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    } // guiInit


    // r e f r e s h

    public void refresh()
    {
        // Reads everything from cp and rewrites every value label, whether or not its line is on a
        // tab. When disconnected, the ESC version and every card show N/A in the panel's own
        // colors; when connected, setESCVersion and setESCConfiguration choose the text and alert
        // colors.
        boolean isConnected = cp.getCommControl().isConnected();

        lblIsConnectedVal.setText(isConnected? "Connected": "Disconnected");

        if(!isConnected)
        {
            lblXESCVersionVal.setText("N/A");
            lblXESCVersionVal.setForeground(getForeground());
            lblXESCVersionVal.setBackground(getBackground());

            for(int i = 0; i < CARDS.length; i++)
            {
                lblCardVals[i].setText("N/A");
                lblCardVals[i].setBackground(getBackground());
                lblCardVals[i].setForeground(getForeground());
                lblCardVals[i].setToolTipText(null);
            } // for(...)
        } // if
        else
        {
            setESCVersion(cp.getESCVer());
            setESCConfiguration(cp.getESCConfiguration());
        }

        if(PROGSCHED_VER_MAINTAINED)
            setPsVersion(cp.getProgschedVer());

        if(RFIL_VER_MAINTAINED)
            setRfilVersion(cp.getRFILVer());

        // The operating state is applied in every mode. The battery state is applied only when it
        // is maintained.
        setOpState(cp.getESCState());

        if(BATTERY_STATUS_MAINTANED)
            setBatteryState(cp.getBatteryStatus());

        // Last connected time, last disconnected time and the disconnection count each show N/A
        // until the matching time exists. The count is keyed on the connected time.
        TimeScale time = cp.getLastConnectedTime();
        lblLastConnectedTimeVal.setText(time == null? "N/A": time + "");
        lblLastDisconnectedTimeVal.setText(cp.getLastDisconnectedTime() == null? "N/A": cp.getLastDisconnectedTime() + "");
        lblNumberOfDisconnectionsVal.setText(cp.getLastConnectedTime() == null? "N/A": cp.getNumberOfDisconnections() + "");

        // The difference from the start time is passed to secondsToHumanStr, which treats its
        // argument as seconds.
        lblElapsedTimeVal.setText(secondsToHumanStr( new TimeScale().diffWholeIn(13, cp.getStartedTime()) ));
        lblConnectionTimeVal.setText(secondsToHumanStr(cp.getConnectionTime_sec()));

        // The connected time is read again before the per-connection counters. They show N/A until
        // some connection has happened, while the totals below are always shown.
        time = cp.getLastConnectedTime();

        lblCmdPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getCmdPktCounter()): "N/A");
        lblPmPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getPmPktCounter()): "N/A");
        lblSciPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getSciPktCounter()): "N/A");
        lblHkPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getHkPktCounter()): "N/A");
        lblErrPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getErrPktCounter()): "N/A");
        lblBadPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getBadPktCounter()): "N/A");
        lblBadPreambleCounterVal.setText(time != null? StrUtil.toTriplets(cp.getBadPreambleBytesCounter()): "N/A");
        lblUnknownPktCounterVal.setText(time != null? StrUtil.toTriplets(cp.getUnknownPktCounter()): "N/A");
        lblBadPktLengthCounterVal.setText(time != null? StrUtil.toTriplets(cp.getBadPktLengthCounter()): "N/A");

        lblCmdTotPktCounterVal.setText(StrUtil.toTriplets(cp.getCmdTotPktCounter()));
        lblPmTotPktCounterVal.setText(StrUtil.toTriplets(cp.getPmTotPktCounter()));
        lblSciTotPktCounterVal.setText(StrUtil.toTriplets(cp.getSciTotPktCounter()));
        lblHkTotPktCounterVal.setText(StrUtil.toTriplets(cp.getHkTotPktCounter()));
        lblErrTotPktCounterVal.setText(StrUtil.toTriplets(cp.getErrTotPktCounter()));
        lblBadTotPktCounterVal.setText(StrUtil.toTriplets(cp.getBadTotPktCounter()));
        lblBadTotPreambleCounterVal.setText(StrUtil.toTriplets(cp.getBadTotPreambleBytesCounter()));
        lblUnknownTotPktCounterVal.setText(StrUtil.toTriplets(cp.getUnknownTotPktCounter()));
        lblBadTotPktLengthCounterVal.setText(StrUtil.toTriplets(cp.getBadTotPktLengthCounter()));

        lblFilesCounterVal.setText(StrUtil.toTriplets(cp.getFilesCounter()));
        lblFilesVolumeVal.setText(Util.getInfoVolSizeAsStr(cp.getFilesVolume()));

        lblNumberOfIonoSuccessfulDirCalcVal.setText(StrUtil.toTriplets(cp.getNumberOfIonoSuccessfulDirCalc()));
        lblNumberOfIonoFailedDirCalcVal.setText(StrUtil.toTriplets(cp.getNumberOfIonoFailedDirCalc()));
        lblNumberOfUniqueProgsVal.setText(StrUtil.toTriplets(cp.getNumberOfUniqueProgs()));

        // The capacity is 80 characters times the longer tail, 80 * 300 = 24000. The same builder
        // serves both logs after setLength(0). Tail lines are joined exactly as returned; no
        // separator is added here.
        StringBuilder strBuf = new StringBuilder(80 * Math.max(ERROR_LOG_LINES, OUTPUT_LOG_LINES));
        List<String> logTail = cp.getLogKeeper().getErrorLogTail(ERROR_LOG_LINES);

        for(String line: logTail)
            strBuf.append(line);

        taErrorLog.setText(strBuf.toString());

        logTail = cp.getLogKeeper().getOutputLogTail(OUTPUT_LOG_LINES);

        strBuf.setLength(0);

        for(String line: logTail)
            strBuf.append(line);

        taOutputLog.setText(strBuf.toString());
    } // refresh

    // s e t  E S C   V e r s i o n

    public void setESCVersion(String version)
    {
        // The strings "-1" and "0" mean unknown and show "---" without touching the colors.
        // Otherwise an incompatibility with the application is reported before one with the
        // hardware, both in alert colors. A compatible or null configuration shows the version
        // plus its suffix in normal colors.
        if(version.equals("-1") || version.equals("0"))
        {
            lblXESCVersionVal.setText(UNKNOWN_ESC_VERSION);
        } // if {...}
        else
        {
            ESCConfig_Ix escConfig = cp.getESCConfiguration();

            if(escConfig != null && (!escConfig.isCompatibleWithCART() || !escConfig.isCompatibleWithHW()))
            {
                if(!escConfig.isCompatibleWithCART())
                {
                    lblXESCVersionVal.setText(version + cp.getESCVerSuffix() + "    Incompatible with " + Const.getApplicationName() + " version");
                } else
                {
                    lblXESCVersionVal.setText(version + cp.getESCVerSuffix() + "    Incompatible with hardware");
                }
                lblXESCVersionVal.setForeground(Const.ALERT_OP_FGCOLOR);
                lblXESCVersionVal.setBackground(Const.ALERT_OP_BGCOLOR);
            } else
            {
                lblXESCVersionVal.setText(version + cp.getESCVerSuffix());
                lblXESCVersionVal.setForeground(getForeground());
                lblXESCVersionVal.setBackground(getBackground());
            }
        } // else
    } // setESCVersion

    // s e t  E S C   C o n f i g u r a t i o n

    private void setESCConfiguration(ESCConfig_Ix escConfig)
    {
        // Repeats the disconnected handling of refresh, so the method leaves every card at N/A
        // when called without a connection.
        if(!cp.getCommControl().isConnected())
        {
            for(int i = 0; i < CARDS.length; i++)
            {
               lblCardVals[i].setText("N/A");
               lblCardVals[i].setBackground(getBackground());
               lblCardVals[i].setForeground(getForeground());
               lblCardVals[i].setToolTipText(null);
            } // for i

            return;
        }

        // For each card the text and colors are chosen in this order: no configuration, card
        // missing, version 0, illegal version code, and otherwise the named version with its
        // description and a spec tooltip.
        for(int i = 0; i < CARDS.length; i++)
        {
            if(escConfig != null)                                    // something is set
                if(escConfig.isCardPresent(CARDS[i].mnem))
                {
                    int ver = escConfig.getCardVersion(CARDS[i].mnem);

                    // Version 0 is shown as a legacy card without version support, in attention
                    // colors.
                    if(ver == 0)
                    {
                        lblCardVals[i].setText("  Legacy model, does not support version");
                        lblCardVals[i].setBackground(Const.ATTENTION_OP_BGCOLOR);
                        lblCardVals[i].setForeground(Const.ATTENTION_OP_FGCOLOR);
                        lblCardVals[i].setToolTipText(null);
                    } else
                    if(!CARDS[i].isLegalVerCode(ver))
                    {
                        lblCardVals[i].setText("  " + ver + "     " + " illegal version code");
                        lblCardVals[i].setBackground(Const.HAZARDOUS_OP_BGCOLOR);
                        lblCardVals[i].setForeground(Const.HAZARDOUS_OP_FGCOLOR);
                        lblCardVals[i].setToolTipText(null);
                    } else
                    {
                        String desc = CARDS[i].getVerDescs(ver);
                        String name = CARDS[i].getHTMLVerName(ver);

                        // A non-empty description is spliced inside the closing HTML tags when the
                        // name ends with them. For example, "<HTML><FONT>X</FONT></HTML>" with
                        // description "D" becomes "<HTML><FONT>X, D</FONT></HTML>". A plain name
                        // just gets ", D" appended.
                        if(desc.length() > 0)
                        {
                            String htmlEnd = "</FONT></HTML>";

                            if(name.endsWith(htmlEnd))
                                name = name.substring(0, name.length() - htmlEnd.length()) + ", " + desc + htmlEnd;
                            else
                                name = name + ", " + desc;
                        }

                        lblCardVals[i].setText(name);
                        lblCardVals[i].setBackground(getBackground());
                        lblCardVals[i].setForeground(getForeground());
                        // Only a card with a legal version gets a tooltip, holding its version
                        // specs. Every other branch clears the tooltip with null.
                        lblCardVals[i].setToolTipText(CARDS[i].getVerSpecs(ver));
                    }
                } // if(escConfig.isCardPresent(CARDS[i].mnem))
                else
                {
                    // A configuration that does not list the card is reported in alert colors.
                    lblCardVals[i].setText(" missing or not responding to revision inquiry");
                    lblCardVals[i].setBackground(Const.ALERT_OP_BGCOLOR);
                    lblCardVals[i].setForeground(Const.ALERT_OP_FGCOLOR);
                    lblCardVals[i].setToolTipText(null);
                }  // else
            else                                                      // n o t  s e t
            {
                if(!Const.getAskForConfigurationAtConnect())          // no configuration inquiry
                {
                    lblCardVals[i].setText("N/A");
                    lblCardVals[i].setBackground(getBackground());
                    lblCardVals[i].setForeground(getForeground());
                    lblCardVals[i].setToolTipText(null);
                } else                                                // configuration inquiry supported, but didn't succeed
                {
                    lblCardVals[i].setText("  no " + Const.getEmbeddedApplicationName() + " configuration information");
                    lblCardVals[i].setBackground(Const.ALERT_OP_BGCOLOR);
                    lblCardVals[i].setForeground(Const.ALERT_OP_FGCOLOR);
                    lblCardVals[i].setToolTipText(null);
                }
            }
        }
    } // setESCConfiguration

    // s e t  P S   V e r s i o n

    public void setPsVersion(int version)
    {
        // Any version below 1, such as 0 or -1, shows "---". Version 1 and above is formatted by
        // FC.IntegerToString.
        if ( (version < 1) )
            lblPSVersionVal.setText(UNKNOWN_PS_VERSION);

        else
            lblPSVersionVal.setText(FC.IntegerToString(version));
    } // setPsVersion

    // s e t  R F I L   V e r s i o n

    public void setRfilVersion(int version)
    {
        // Same rule as setPsVersion, applied to the RFIL version label.
        if ( (version < 1) )
            lblRFILVersionVal.setText(UNKNOWN_RFIL_VERSION);

        else
            lblRFILVersionVal.setText(FC.IntegerToString(version));
    } // setRfilVersion

    // s e t  O p   s t a t e

    public void setOpState( int state )
    {
        // Delegates to the static helper in HotHousekeepingDataPanel, which receives both the
        // state panel and its label.
        HotHousekeepingDataPanel.setOpState(state, pnlXESCStateVal, lblXESCStateVal);
    } // setOpState

    // s e t  B a t t e r y   s t a t e

    public void setBatteryState(BatteryStatus state)
    {
        // Same delegation for the battery state. connectStatusChanged passes null here on
        // disconnect.
        HotHousekeepingDataPanel.setBatteryState(state, pnlBatteryStatusVal, lblBatteryStatusVal);
    } // setBatteryState


    // m o v e  t o  n e x t  t a b

    public void moveToNextTab()
    {
        // Delegated to Util on this panel's tab pane; the selection change then triggers
        // tpStateChanged.
        Util.moveToNextTab(tpInfo);
    }

    // m o v e  t o  p r e v  t a b

    public void moveToPrevTab()
    {
        Util.moveToPrevTab(tpInfo);
    }

   // k e y  p r e s s e d

    public void keyPressed(KeyEvent e)
    {
        // Forwarded to hotKeyButtons, which was built in guiInit around the Ctrl-R Refresh
        // binding.
        hotKeyButtons.keyPressed(e);

        if(e.isConsumed())
            return;
    }

    // k e y  r e l e a s e d

    public void keyReleased(KeyEvent e)
    {
        hotKeyButtons.keyReleased(e);
    }


    // t p S t a t e C h a n g e d

    private void tpStateChanged()
    {
        // -1 means no tab is selected. Otherwise the tab-pane position indexes the TAB_ and
        // rootPanels arrays directly.
        int tabIndex = tpInfo.getSelectedIndex();

        if(tabIndex < 0)
            return;

        // Adding pnlRefresh here takes it away from the tab that held it before, so at most one
        // tab shows the button. A tab without manual refresh leaves the panel where it was.
        if(TAB_MANUAL_REFRESH[tabIndex])
            rootPanels[tabIndex].add(pnlRefresh, BorderLayout.SOUTH);

        // Only the Counters tab refreshes on selection; the other tabs keep their last values.
        if(TAB_REFRESH_ON_TAB_CHANGE[tabIndex])
            refresh();
    } // tpStateChanged


    private void setVersionTabAlertColor(ESCConfig_Ix escConfig)
    {
        // Acts only when configuration is requested at connect. A null, incompatible or
        // missing-card configuration gives alert colors. Failing that, illegal card versions give
        // hazardous colors. With neither, the tab colors stay as they are; they return to normal
        // only on DISCONNECTED in connectStatusChanged.
        if(Const.getAskForConfigurationAtConnect())
            if(escConfig == null || !escConfig.isCompatibleWithCART() || !escConfig.isCompatibleWithHW() || escConfig.getMissingCards().length > 0)
            {
                tpInfo.setBackgroundAt(TAB_INDEX_VERSION, Const.ALERT_OP_BGCOLOR);
                tpInfo.setForegroundAt(TAB_INDEX_VERSION, Const.ALERT_OP_FGCOLOR);
            } else if(escConfig.getIllegalVersionCards().length > 0)
            {
                tpInfo.setBackgroundAt(TAB_INDEX_VERSION, Const.HAZARDOUS_OP_BGCOLOR);
                tpInfo.setForegroundAt(TAB_INDEX_VERSION, Const.HAZARDOUS_OP_FGCOLOR);
            }
    }

    // c o n n e c t S t a t u s C h a n g e d

    private void connectStatusChanged(final ConnectionEvent e)
    {
        // Runs on the event dispatch thread. A null event falls back to the last connect status
        // held by the client control parameters. refresh runs first for every status, then the
        // state label and the Versions tab colors are set per status; any other status changes
        // nothing more.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ConnectStatus connectStatus;

                if(e == null)
                    connectStatus = cp.getClnCP().getLastConnectStatus();
                else
                    connectStatus = e.getConnectStatus();

                refresh();

                ESCConfig_Ix escConfig = cp.getESCConfiguration();

                switch( connectStatus )
                {
                    case DISCONNECTED:
                        // On disconnect the state shows safe, the battery state is cleared with
                        // null, and the Versions tab goes back to the panel's own colors.
                        setOpState( Const.OP_STATE_CODE_SAFE );
                        setBatteryState(null);

                        tpInfo.setBackgroundAt(TAB_INDEX_VERSION, getBackground());
                        tpInfo.setForegroundAt(TAB_INDEX_VERSION, getForeground());

                        break;

                    case CONNECTING:

                        // While connecting, only the state label changes; the tab colors keep
                        // their previous values.
                        setOpState( Const.OP_STATE_CODE_CONNECTING );

                        break;

                    case CONNECTED:
                        // On connect the state shows standby, and the Versions tab is checked
                        // against the configuration read after refresh.
                        setOpState( Const.OP_STATE_CODE_STANDBY );

                        setVersionTabAlertColor(escConfig);
                        break;

                    default:
                        break;
                } // switch
            } // run
        });
    } // connectStatusChanged

    // s e t  A n t e n n a   D a m a g e  S t a t u s

    private void setAntennaDamageStatus()
    {
        // Posted to the event thread. Both guiInit and the antenna listener go through here to
        // rewrite the antenna-damage label and panel.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                HotHousekeepingDataPanel.setAntDamageStatus(pnlAntennaDamageStatusVal, lblAntennaDamageStatusVal, false);
            }
        });
    } // setAntennaDamageStatus

    // f i l l F r e q L i s t T e x t A r e a

    private void fillFreqListTextArea(RestFreqList restFreqList, JTextArea ta, Units units)
    {
        // Writes a header naming the restrictions file and the units, then appends every interval
        // on one line as start-end pairs separated by ", ". An empty list leaves only the header.
        String unitsStr = units.getName();
        String str = "";

        int numberOfIntervals = restFreqList.getNumberOfIntervals();
        double intervals[][] = restFreqList.getFreqs(units);

        ta.setText("Restricted frequencies' descriptions are located in " + "file " + cp.getImposedRestrictionsFile() + "\n" +
                   "Frequencies are given in " + unitsStr + "\n" + "\n");

        str   = "";

        // oneUnit is one fine unit expressed in display units. Each edge is converted to fine
        // units, truncated by the int cast and scaled back. For example, if a fine unit is 0.001
        // display units, an edge of 5.1239 becomes 5123.9, then 5123, then 5.123.
        double oneUnit = FREQ_FINE_UNITS.qy(1.0).get(units);

        for(int i = 0; i < numberOfIntervals; i++)
        {
            // rounded down to whole fine units
            double start = oneUnit * (int)UnitsConverter.convert(intervals[i][0], units, FREQ_FINE_UNITS);
            double end   = oneUnit * (int)UnitsConverter.convert(intervals[i][1], units, FREQ_FINE_UNITS);

            // Each edge is formatted by FC.doubleToString with the arguments 10 and true before
            // being joined.
            String strStart = FC.doubleToString(start, 10, true);
            String strEnd   = FC.doubleToString(end, 10, true);

            String s;

            // Only the first pair has no leading separator, so three intervals print as "a-b, c-d,
            // e-f".
            if(i == 0)
                s =    strStart + "-" + strEnd;
            else
                s = ", " + strStart + "-" + strEnd;

            str += s;
        }

        ta.append(str);
    } // fillFreqListTextArea

    // f i l l A m p S w  F r e q s  T e x t  A r e a

    private void fillAmpSwFreqsTextArea(int[] freqs, JTextArea ta, Units units)
    {
        // Writes a header naming the amplifier-frequency file and the units, then the integer
        // frequencies as stored, joined by ", ". For example, {3, 7, 12} gives "3, 7, 12". An
        // empty array leaves only the header, and the units only label the numbers.
        String unitsStr = units.getName();

         ta.setText("Amplifier switch frequencies are located in " + "file " + cp.getAmplSwitchFreqsDescFile() + "\n" +
                    "Frequencies are given in " + unitsStr + "\n" + "\n");

        String str   = "";

        for(int i = 0; i < freqs.length; i++)
        {
            if(i == 0)
                str =      freqs[i] + "";
            else
                str += ", " + freqs[i];
        }

        ta.append(str);
    } // fillAmpSwFreqsTextArea


    // s e c o n d s  T o  H u m a n  S t r

    private String secondsToHumanStr(long seconds)
    {
        // Splits a second count into days, hours, minutes and seconds, building the string from
        // the smallest part outward and leaving out zero parts. 3725 gives "1 hr 2 min 5 sec",
        // 3600 gives "1 hr", 90061 gives "1 days 1 hr 1 min 1 sec".
        String str = "";
        long rest = seconds;
        int tmp;

        tmp = (int)(rest % 60);

        if(tmp != 0)
            str = tmp + " sec";

        // rest now holds whole minutes. Each nested block handles the next larger unit only while
        // something remains to split.
        rest = rest / 60;

        if(rest != 0)
        {
            tmp = (int)(rest % 60);

            if(tmp != 0)
                if(str.length() > 0)
                    str = tmp + " min" + " " + str;
                else
                    str = tmp + " min";

            rest = rest / 60;

            if(rest != 0)
            {
                tmp = (int)(rest % 24);

                if(tmp != 0)
                   if(str.length() > 0)
                      str = tmp + " hr" + " " + str;
                   else
                      str = tmp + " hr";

                // Days are not wrapped any further, so any number of days is printed in full.
                rest = rest / 24;

                if(rest != 0)
                    if(str.length() > 0)
                        str = rest + " days" + " " + str;
                    else
                        str = rest + " days";
            }
        }

        // Every part was zero, as for an input of 0 or anything under one second, so the result
        // would otherwise be empty.
        if(str.length() == 0)
            str = "0 sec";

        return str;
    } // secondsToHumanStr


    protected void finalize() throws Throwable
    {
        // In debug mode, reports the garbage collection of exact InfoPanel instances only; the
        // class-name comparison leaves out subclasses.
        if(DebugParam.debug && getClass().getName().equals(InfoPanel.class.getName()))
            Util.showMsg(getClass().getName() + " --> GC");

        super.finalize();
    } // finalize
}
