/*
 * Builds the window's central area as a vertical split, with the data tabs on top (or the
 * progsched panels when no data panels are given) and, below, a strip holding a logo, live
 * housekeeping and packet counters, and a log pane. Each of the three constructors checks mode
 * flags on cp, picks which tabbed pane to build, then runs guiInit and one enabling pass. Tab
 * operations are forwarded to the tabbed pane and do nothing when only progsched panels are shown.
 * Key events pass through a fixed chain of command panels before reaching the data area.
 * Connection and unattended-mode listeners keep the upper command panel enabled only while
 * connected and not unattended.
 */
package BRIRIRIX;

import BRIRIRIX.Control.UpperToolPanel;

import General.EventEnabledPanel;

import Graph.Draw;

import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.FineControls;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.HotPacketCountersPanel;
import IxreDor.Display.LogPane;
import IxreDor.Display.ManageableImagePanel;
import IxreDor.GeneralDataTabbedPane;
import IxreDor.HotDataTabbedPane;
import IxreDor.ProgschedAwareDataTabbedPane;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class CentralPanel extends EventEnabledPanel {

    private static final boolean USE_GRAPHICAL_CONSOLE = true;

    private BRIRIRIX_ControlPar cp;
    private LogPane logPane;
    /**
     * Built by every constructor, but guiInit places it in the bottom strip only in instrument
     * online mode; dockHotHkDataPanel puts it back there.
     */
    public HotHousekeepingDataPanel hotHkDataPanel;
    public HotPacketCountersPanel hotPacketCountersPanel;
    /**
     * Always built, even though it is only added to the layout in online mode, because the key
     * handlers and setPanelEnablings use its command panels in every mode.
     */
    public UpperToolPanel upperToolPanel;
    /**
     * Stores the split divider position, so the layout chosen by the user is restored the next
     * time the panel is built.
     */
    private GenPersistentStateOptions persistentOptions;

    private BorderLayout borderLayout = new BorderLayout();
    /**
     * Stays null when onlyProgSched is true, so every method that uses it checks that flag first.
     */
    private GeneralDataTabbedPane dataTabbedPane;
    private FineControls.SplitPane sppCentral = new FineControls.SplitPane();
    private FineControls.Panel pnlBottomInfo = new FineControls.Panel();
    private BorderLayout borderLayoutBottomInfo = new BorderLayout();
    private FineControls.Panel pnlVersionsCounters = new FineControls.Panel();
    private BorderLayout borderLayoutVersionsCounters = new BorderLayout();
    /**
     * The logo image is loaded as a resource located next to this class when the field is
     * initialised, before any constructor body runs.
     */
    private ManageableImagePanel pnlVcLogo = new ManageableImagePanel(new ImageIcon(CentralPanel.class.getResource("BRIRIRIX.png")).getImage());
    private Border borderVcLogo = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));

    /**
     * Left null by the browse-only constructor; it is used only when onlyProgSched is true, and
     * that constructor never sets the flag.
     */
    private ProgschedPanels progschedPanels;
    /**
     * True when the caller supplied no data panels, so the progsched panels alone fill the top of
     * the split and no tabbed pane exists.
     */
    private boolean onlyProgSched;

// -------------------------------------------------------------------------
//     Constructors.
// -------------------------------------------------------------------------

    public CentralPanel(JFrame callerFrame,
                        BRIRIRIX_ControlPar cp,
                        ProgschedPanels progschedPanels,
                        HotControlDataPanel[] hotControlDataPanels,
                        Component hkHeadersPanel,
                        DevelopmentPanel developmentPanel)
    {
        super();

        // This constructor rejects only the combination of offline data analysis without online
        // mode; any other mode is accepted here.
        if ((!cp.isInstrumentOnlineMode()) && cp.isOfflineDataAnalysisMode()) {
            throw new RuntimeException("illegal call");
        }

        this.cp = cp;
        this.progschedPanels = progschedPanels;
        persistentOptions = cp.getClnCP().getPersistentStateOptions();

        // A zero-length array together with two null components means there is nothing to put in
        // tabs. A null array would throw here instead.
        onlyProgSched = ((hotControlDataPanels.length == 0) && (hkHeadersPanel == null) && (developmentPanel == null));

        hotHkDataPanel = new HotHousekeepingDataPanel(cp.getCommControl());
        hotPacketCountersPanel = new HotPacketCountersPanel();

        if (!onlyProgSched) {
            dataTabbedPane = new HotDataTabbedPane(progschedPanels, hotControlDataPanels, hkHeadersPanel, developmentPanel);
        }

        // Built before guiInit because guiInit may add it to the layout, and connectStatusChanged
        // reaches its command panel.
        upperToolPanel = new UpperToolPanel(callerFrame, cp);

        guiInit();
        // A null event makes connectStatusChanged read the last known connect status, so the
        // command panel starts with the right enabling before any connection event arrives.
        connectStatusChanged(null);

        if (!onlyProgSched) {
            // Runs after guiInit so that the pane is already inside the split when the tab is
            // selected.
            dataTabbedPane.selectControlDataTab(1);
        }
    }

    public CentralPanel(JFrame callerFrame,
                        BRIRIRIX_ControlPar cp,
                        ProgschedPanels progschedPanels,
                        BrowseControlDataPanel[] coldControlDataPanels,
                        Component hkHeadersPanel)
    {
        super();

        // Accepted only when online mode is off and planning tools mode is on, the case this
        // cold-data variant serves.
        if ((cp.isInstrumentOnlineMode()) || !cp.isPlanningToolsMode()) {
            throw new RuntimeException("illegal call");
        }
        this.cp = cp;
        this.progschedPanels = progschedPanels;
        persistentOptions = cp.getClnCP().getPersistentStateOptions();

        // The same rule as in the hot constructor, but without a development panel: no cold panels
        // and no headers panel means the progsched panels alone fill the top.
        onlyProgSched = ((coldControlDataPanels.length == 0) && (hkHeadersPanel == null));

        hotHkDataPanel = new HotHousekeepingDataPanel(cp.getCommControl());
        hotPacketCountersPanel = new HotPacketCountersPanel();

        if (!onlyProgSched) {
            dataTabbedPane = new ProgschedAwareDataTabbedPane(progschedPanels, coldControlDataPanels, hkHeadersPanel, false);
        }

        upperToolPanel = new UpperToolPanel(callerFrame, cp);

        guiInit();
        connectStatusChanged(null);

        if (!onlyProgSched) {
            dataTabbedPane.selectControlDataTab(1);
        }
    }

    public CentralPanel(JFrame callerFrame,
                        BRIRIRIX_ControlPar cp,
                        BrowseControlDataPanel[] coldControlDataPanels,
                        Component hkHeadersPanel)
    {
        super();

        // This constructor is for plain browsing without planning tools. It has no progsched
        // panels, so the tabbed pane is always built and always fills the top of the split.
        if ((cp.isInstrumentOnlineMode()) || cp.isPlanningToolsMode()) {
            throw new RuntimeException("illegal call");
        }
        this.cp = cp;
        persistentOptions = cp.getClnCP().getPersistentStateOptions();

        // Fixed to false because the tabbed pane is always built here, so the null progschedPanels
        // field is never placed in the split or sent key events.
        onlyProgSched = false;

        hotHkDataPanel = new HotHousekeepingDataPanel(cp.getCommControl());
        hotPacketCountersPanel = new HotPacketCountersPanel();

        dataTabbedPane = new ProgschedAwareDataTabbedPane((ProgschedPanels)null, coldControlDataPanels, hkHeadersPanel, false);

        upperToolPanel = new UpperToolPanel(callerFrame, cp);

        guiInit();
        connectStatusChanged(null);

        dataTabbedPane.selectControlDataTab(1);
    }

// -------------------------------------------------------------------------
//     GUI Stuff.
// -------------------------------------------------------------------------

    private void guiInit() {

        // The logo and its layout are set up unless the mode is browser-only. In that mode the
        // versions/counters panel gets no layout from here and may hold no children at all.
        if (!cp.isBrowserOnlyMode()) {
            pnlVcLogo.setBorder(borderVcLogo);
            pnlVersionsCounters.setLayout(borderLayoutVersionsCounters);
            pnlVersionsCounters.add(pnlVcLogo, BorderLayout.WEST);
        }

        // Live housekeeping and packet counters are shown only in instrument online mode; other
        // modes show the logo alone, or nothing.
        if (cp.isInstrumentOnlineMode()) {
            pnlVersionsCounters.add(hotHkDataPanel, BorderLayout.CENTER);
            pnlVersionsCounters.add(hotPacketCountersPanel, BorderLayout.EAST);
        }

        logPane = new LogPane();
        // Registers the new log pane with the log keeper, so log messages are displayed in this
        // panel.
        cp.getLogKeeper().setLogViewer(logPane);

        pnlBottomInfo.setLayout(borderLayoutBottomInfo);
        // The bottom strip keeps at least 112 pixels of height, so dragging the divider cannot
        // squeeze the log and counters away completely.
        pnlBottomInfo.setMinimumSize(new Dimension(0, 112));
        pnlBottomInfo.add(pnlVersionsCounters, BorderLayout.WEST);
        pnlBottomInfo.add(logPane, BorderLayout.CENTER);

        sppCentral.setOrientation(JSplitPane.VERTICAL_SPLIT);
        if (!onlyProgSched) {
            sppCentral.setTopComponent(dataTabbedPane);
        }
        else {
            sppCentral.setTopComponent(progschedPanels);
        }
        sppCentral.setBottomComponent(pnlBottomInfo);
        sppCentral.setContinuousLayout(true);
        // A resize weight of 1.0 gives all extra or lost height to the top component, so the
        // bottom strip keeps its size when the window is resized.
        sppCentral.setResizeWeight(1.0D);
        sppCentral.setDividerSize(8);
        sppCentral.setOneTouchExpandable(true);

        int dividerLocation = persistentOptions.getCentralPanelsDividerLocation();
        // A negative stored value means no position was saved, and the split keeps its default.
        // The restore runs before the listener below is added, so it is not written back as a
        // change.
        if (dividerLocation >= 0) sppCentral.setDividerLocation(dividerLocation);

        // Each divider move, by dragging or by the one-touch arrows, is saved at once, so
        // persistentOptions always holds the latest position.
        sppCentral.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                    persistentOptions.setCentralPanelsDividerLocation(((Integer)e.getNewValue()).intValue());
                }
            }
        });

        setLayout(borderLayout);
        // The upper tool panel is visible only online, yet it is still built and used for key
        // handling in the other modes.
        if (cp.isInstrumentOnlineMode()) {
            add(upperToolPanel, BorderLayout.NORTH);
        }
        add(sppCentral, BorderLayout.CENTER);

        // Both this listener and the one below call setPanelEnablings. Each passes the value its
        // own event carries and reads the other state from cp.
        cp.getCommControl().addConnectionListener(new ConnectionListener() {
            @Override
            public void stateChanged(ConnectionEvent e) {
                connectStatusChanged(e);
            }
        });

        cp.getProc().addUnattendedModeListener(new UnattendedModeListener() {
            @Override
            public void stateChanged(UnattendedModeEvent e) {
                unattendedModeStateChanged(e);
            }
        });
    }

// -------------------------------------------------------------------------
//     Methods.
// -------------------------------------------------------------------------

    public GeneralDataTabbedPane getTabbedPane() {
        // Returns null when the panel was built with progsched panels only.
        return(dataTabbedPane);
    }

    public void selectProgschedTab() {
        // Planning tools mode is checked before the onlyProgSched check, so a call in the wrong
        // mode throws even when there is no tabbed pane.
        if (!cp.isPlanningToolsMode()) {
            throw new RuntimeException("illegal call");
        }

        if (!onlyProgSched) {
            ((HotDataTabbedPane)dataTabbedPane).selectProgschedTab();
        }
    }

    public void addControlDataTab(int operationCode) {
        if (!onlyProgSched) {
            dataTabbedPane.addControlDataTab(operationCode);
        }
    }

    public void removeControlDataTab(int operationCode) {
        if (!onlyProgSched) {
            dataTabbedPane.removeControlDataTab(operationCode);
        }
    }

    public void selectControlDataTab(int operationCode) {
        if (!onlyProgSched) {
            dataTabbedPane.selectControlDataTab(operationCode);
        }
    }

    public void addHKHeaderTab() {
        if (!onlyProgSched) {
            dataTabbedPane.addHKHeaderTab();
        }
    }

    public void removeHKHeaderTab() {
        if (!onlyProgSched) {
            dataTabbedPane.removeHKHeaderTab();
        }
    }

    public void selectHKHeaderTab() {
        if (!onlyProgSched) {
            dataTabbedPane.selectHKHeaderTab();
        }
    }

    public void addDevelopmentTab() {
        // The other two constructors reject online mode, so an instance that passes this check was
        // built by the first constructor, which stores a HotDataTabbedPane and makes the cast
        // below match.
        if (!cp.isInstrumentOnlineMode()) {
            throw new RuntimeException("illegal call");
        }

        if (!onlyProgSched) {
            ((HotDataTabbedPane)dataTabbedPane).addDevelopmentTab();
        }
    }

    public void removeDevelopmentTab() {
        if (!cp.isInstrumentOnlineMode()) {
            throw new RuntimeException("illegal call");
        }

        if (!onlyProgSched) {
            ((HotDataTabbedPane)dataTabbedPane).removeDevelopmentTab();
        }
    }

    public void selectDevelopmentTab() {
        if (!cp.isInstrumentOnlineMode()) {
            throw new RuntimeException("illegal call");
        }

        if (!onlyProgSched) {
            ((HotDataTabbedPane)dataTabbedPane).selectDevelopmentTab();
        }
    }

    public void moveToNextTab() {
        if (!onlyProgSched) {
            dataTabbedPane.moveToNextTab();
        }
    }

    public void moveToPrevTab() {
        if (!onlyProgSched) {
            dataTabbedPane.moveToPrevTab();
        }
    }

    public void setActiveOperation(int operationCode) {
        if (!cp.isInstrumentOnlineMode()) {
            throw new RuntimeException("illegal call");
        }

        if (!onlyProgSched) {
            ((HotDataTabbedPane)dataTabbedPane).setActiveOperation(operationCode);
        }
    }

    /**
     * Unlike the development-tab methods, this one makes no mode check before casting to
     * HotDataTabbedPane.
     */
    public void repclaceProgschedTab(ProgschedPanels progschedPanels) {
        if (!onlyProgSched) {
            ((HotDataTabbedPane)dataTabbedPane).replaceProgschedTab(progschedPanels);
        }
    }

// -------------------------------------------------------------------------
//     Implementation of interface methods.
// -------------------------------------------------------------------------

    @Override
    public void keyTyped(KeyEvent e) {

        // Each handler in turn gets the event, and the chain stops at the first handler that
        // consumes it: quick command, command, visible programs, visible schedules, and last the
        // data area.
        upperToolPanel.quickCommandPanel.keyTyped(e);
        if (e.isConsumed()) {
            return;
        }
        upperToolPanel.commandPanel.keyTyped(e);
        if (e.isConsumed()) {
            return;
        }
        cp.getClnCP().getVisibleProgramsPanel().getCommandPanel().keyTyped(e);
        if (e.isConsumed()) {
            return;
        }
        cp.getClnCP().getVisibleSchedulesPanel().getCommandPanel().keyTyped(e);
        if (e.isConsumed()) {
            return;
        }

        // The data area that receives the event matches whichever component guiInit placed at the
        // top of the split.
        if (!onlyProgSched) {
            dataTabbedPane.keyTyped(e);
        }
        else {
            progschedPanels.keyTyped(e);
        }
        if (e.isConsumed()) {
            return;
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // The same handler order as keyTyped, so a key is claimed by the same panel for its press,
        // typed and release events.
        upperToolPanel.quickCommandPanel.keyPressed(e);
        if (e.isConsumed()) {
            return;
        }
        upperToolPanel.commandPanel.keyPressed(e);
        if (e.isConsumed()) {
            return;
        }
        cp.getClnCP().getVisibleProgramsPanel().getCommandPanel().keyPressed(e);
        if (e.isConsumed()) {
            return;
        }
        cp.getClnCP().getVisibleSchedulesPanel().getCommandPanel().keyPressed(e);
        if (e.isConsumed()) {
            return;
        }

        if (!onlyProgSched) {
            dataTabbedPane.keyPressed(e);
        }
        else {
            progschedPanels.keyPressed(e);
        }
        if (e.isConsumed()) {
            return;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Keeping this order the same as in keyPressed keeps the release with the panel that
        // handled the press.
        upperToolPanel.quickCommandPanel.keyReleased(e);
        if (e.isConsumed()) {
            return;
        }
        upperToolPanel.commandPanel.keyReleased(e);
        if (e.isConsumed()) {
            return;
        }
        cp.getClnCP().getVisibleProgramsPanel().getCommandPanel().keyReleased(e);
        if (e.isConsumed()) {
            return;
        }
        cp.getClnCP().getVisibleSchedulesPanel().getCommandPanel().keyReleased(e);
        if (e.isConsumed()) {
            return;
        }

        if (!onlyProgSched) {
            dataTabbedPane.keyReleased(e);
        }
        else {
            progschedPanels.keyReleased(e);
        }
        if (e.isConsumed()) {
            return;
        }
    }

// -------------------------------------------------------------------------
//     Internal stuff.
// -------------------------------------------------------------------------

    private void connectStatusChanged(ConnectionEvent e) {
        ConnectStatus connectStatus = cp.getClnCP().getLastConnectStatus();
        // A null event, as sent by the constructors, falls back to the status stored on
        // getClnCP(); a real event overrides it with the status it carries.
        if (e != null) connectStatus = e.getConnectStatus();
        setPanelEnablings(connectStatus == ConnectStatus.CONNECTED, cp.getUnattendedModeEnabled());
    }

    private void unattendedModeStateChanged(UnattendedModeEvent e) {
        // This mirrors connectStatusChanged: the event's state overrides the stored unattended
        // flag, and the connection state is read live from the comm control.
        boolean state = cp.getUnattendedModeEnabled();
        if (e != null) state = e.getState();
        setPanelEnablings(cp.getCommControl().isConnected(), state);
    }

    private void setPanelEnablings(boolean connected, boolean unattended) {
        // Enabled only when connected and not unattended. For example, a CONNECTED event while
        // unattended mode is on still leaves the command panel disabled.
        Draw.setEnabled(upperToolPanel.commandPanel, connected && !unattended);
    }

    /**
     * Puts the housekeeping data panel back into the versions/counters panel,
     * right after the logo if the logo is present, otherwise first.
     */
    public void dockHotHkDataPanel() {
    // The layout gives the logo index 0 and the housekeeping panel index 1 when both are present.
    // Re-adding a component that is already in a container removes it first, so add only moves it.
    if (pnlVersionsCounters.getComponent(0)==pnlVcLogo) {
            if (pnlVersionsCounters.getComponent(1) != hotHkDataPanel) {
                // An add with only an index passes no constraint, which BorderLayout treats as
                // CENTER, the same slot guiInit used.
                pnlVersionsCounters.add(hotHkDataPanel, 1);
            }
    } else {
            if (pnlVersionsCounters.getComponent(0) !=hotHkDataPanel) {
                pnlVersionsCounters.add(hotHkDataPanel, 0);
            }
    }
    // The component tree has changed, so the panel must be laid out and repainted for the move to
    // show.
    pnlVersionsCounters.validate();
    pnlVersionsCounters.repaint();
    }

}
