/*
 * Shows a progsched's SSTs on a timeline image, with controls that choose the time window, an
 * optional plain-text SST table, and a button that moves the panel between its bordered place in
 * the SSTs panel and a frame of its own. The window is either a fixed start/end range or, in
 * real-time mode, a span starting now that a background thread keeps refreshing. Each edit is
 * stored in the persistent state options under the progsched's read-only flag and the properties
 * are saved. refreshPeriod then computes start and end and hands them to the image and to the text
 * table.
 */
package IxreDor.Display;

import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FC;
import General.PosIntegerField;
import General.TimeScale;

import Graph.ComponentBorder;

import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Control.SSTBuildEvent;
import IxreDor.Control.SSTBuildListener;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.ConditionTimeRange;
import IxreDor.Data.SST.RuleCategory;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel for timeline display.
 */
public class TimelinePanel extends JPanel {
    /**
     * Shown on btnUndock while the panel is floating; clicking it docks the panel again.
     */
    private static final String DOCK_SIGN = "H";
    /**
     * Shown on btnUndock while the panel is docked; clicking it floats the panel in its own frame.
     */
    private static final String UNDOCK_SIGN = "\u21a5";
    private IxreDor_ControlPar<?> cp;
    private ProgschedPanels progschedPanels;
    /**
     * Current progsched. Its read-only flag selects which set of persistent timeline options is
     * read and written, and it also chooses the title.
     */
    private ProgSched progsched;
    private TimelineImage timelineImage;
    private GenPersistentStateOptions persistentStates;
    /**
     * Frame that holds the panel while it is undocked; created on the first undock and reused
     * afterwards.
     */
    private JFrame frame;
    /**
     * True while the panel sits inside componentBorder; only _switchDocking changes it.
     */
    private boolean docked = true;

    /**
     * Fixed-mode window picker; only the dateRangePanelDBtn wrapper is placed in the layout and
     * read for start and end.
     */
    private DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);
    private DateRangePanelDBtn dateRangePanelDBtn = new DateRangePanelDBtn(dateRangePanel);
    private ComponentBorder componentBorder;
    private JLabel lblTitle;
    private JPanel mainPanel;
    private JButton btnUndock = new JButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JCheckBox ckbRealTime = new JCheckBox();
    private JLabel lblDays = new JLabel();
    private PosIntegerField tfDays = new PosIntegerField();
    private JLabel lblHours = new JLabel();
    private PosIntegerField tfHours = new PosIntegerField();
    private JLabel lblMinutes = new JLabel();
    private PosIntegerField tfMinutes = new PosIntegerField();
    private JLabel lblRefreshInterval = new JLabel();
    private PosIntegerField tfRefreshInterval = new PosIntegerField();
    private JLabel lblRefreshIntervalUnits = new JLabel();
    private JButton btnRefresh = new JButton();
    private JScrollPane scrollSSTs = new JScrollPane();
    private JTextArea taSSTs = new JTextArea();
    private JCheckBox ckbShowTextSSTs = new JCheckBox();
    private JLabel lblNotExactTiming = new JLabel();
    private JPanel pnlTextSSTs = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel lblTextSST = new JLabel();
    private JPanel pnlControls = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Real-time span split into units, mirroring tfDays, tfHours and tfMinutes; getStartEndTime
     * adds them to the current time and getRealtimeFromDaysHoursMinutes recombines them.
     */
    private transient int days = 0;
    private transient int hours = 0;
    private transient int minutes = 0;
    /**
     * Real-time span in minutes as last stored; for example 1565 splits into 1 day, 2 hours and 5
     * minutes.
     */
    private transient int realtimePeriodLength_min;
    /**
     * Refresh interval in whole seconds, as shown in tfRefreshInterval; the persistent value is
     * kept in milliseconds.
     */
    private transient int refreshInterval_s;
    /**
     * Refresh thread running in real-time mode, null otherwise; a fresh thread is created each
     * time the real-time box is checked.
     */
    private transient RefreshRealtimeDisplay refreshRealtimeDisplay;
    /**
     * Repaints the panel on every SST build event; setProgsched registers and removes it with the
     * client control part.
     */
    private transient SSTBuildListener sstBuildListener = new SSTBuildListener() {
        @Override
        public void stateChanged(SSTBuildEvent e) {
            repaint();
        }
    };
    /**
     * Guards the one-time creation of frame, so repeated undocking reuses the same window and its
     * close listener.
     */
    private transient boolean frameCreated;   // -> _switchDocking()

    /**
     * Creates new TimelinePanel.
     * @param cp the main class, which controls the existence of this GUI element
     * @param progschedPanels the controler of this element
     */
    public TimelinePanel(IxreDor_ControlPar<?> cp, ProgschedPanels progschedPanels) {
        this.cp = cp;
        this.progschedPanels = progschedPanels;
        // The image is built before setProgsched, because setProgsched passes the progsched to it
        // and refreshes the period.
        timelineImage = new TimelineImage(cp, progsched, (JFrame)cp.mainFrame);
        setProgsched(progschedPanels.getProgsched());
        persistentStates = cp.getClnCP().getPersistentStateOptions();

        guiInit();
        // If real-time mode was left on for this kind of progsched, the box is checked and its
        // handler called with a null event, since setSelected fires no action event; this starts
        // the refresh thread and hides the date controls.
        if (persistentStates.getRealTimelineEnabled(progsched.isReadonly())) {
            ckbRealTime.setSelected(true);
            ckbRealTime_actionPerformed(null);
        }
        // set label for 'not exact SST timing'
        timelineImage.setNotExactTimingLabel(lblNotExactTiming);
    }

    /**
     * Builds and wires every control, lays them out and wraps mainPanel in componentBorder; it
     * reads persistentStates, so progsched must already be set.
     */
    private void guiInit() {
        // refresh realtime inputs
        realtimePeriodLength_min = persistentStates.getRealTimelineLength_min(progsched.isReadonly());
        setRealtimeDaysHoursMinutes(realtimePeriodLength_min);
        // The stored interval is in milliseconds; integer division shows whole seconds, so 2500 ms
        // appears as 2.
        refreshInterval_s = persistentStates.getRealTimelineRefreshInterval_ms(progsched.isReadonly()) / 1000;
        // refresh button
        btnRefresh.setText("Refresh");
        btnRefresh.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
        // date range
        TimeScale time = new TimeScale();
        time.set(Calendar.MILLISECOND, 0);
        time.set(Calendar.SECOND, 0);
        dateRangePanelDBtn.removeBorder();
        dateRangePanelDBtn.setMinimumSize(new Dimension(415, 23));
        dateRangePanelDBtn.setStart(time);
        time.add(Calendar.MINUTE, persistentStates.getTimelineLength_min(progsched.isReadonly()));
        dateRangePanelDBtn.setEnd(time);
        dateRangePanelDBtn.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                date_actionPerformed(e);
            }
        });
        // checkbox
        ckbRealTime.setText("Real-Time");
        ckbRealTime.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ckbRealTime_actionPerformed(e);
            }
        });
        // days ant its label
        lblDays.setText("days");
        tfDays.setText("" + days);
        tfDays.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDays.setColumns(2);
        tfDays.addFocusListener
        (new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfDays_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfDays_focusLost(e);
            }
        });
        tfDays.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfDays_actionPerformed(e);
            }
        });
        // hours ant its label
        lblHours.setText("hours");
        tfHours.setText("" + hours);
        tfHours.setHorizontalAlignment(SwingConstants.RIGHT);
        tfHours.setColumns(2);
        tfHours.addFocusListener
        (new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfHours_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfHours_focusLost(e);
            }
        });
        tfHours.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfHours_actionPerformed(e);
            }
        });
        // minutes ant its label
        lblMinutes.setText("minutes");
        tfMinutes.setText("" + minutes);
        tfMinutes.setHorizontalAlignment(SwingConstants.RIGHT);
        tfMinutes.setColumns(3);
        tfMinutes.addFocusListener
        (new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfMinutes_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfMinutes_focusLost(e);
            }
        });
        tfMinutes.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfMinutes_actionPerformed(e);
            }
        });
        // refresh interval ant its label
        lblRefreshInterval.setText("Refresh every");
        lblRefreshIntervalUnits.setText("sec");
        tfRefreshInterval.setText("" + refreshInterval_s);
        tfRefreshInterval.setHorizontalAlignment(SwingConstants.RIGHT);
        tfRefreshInterval.setColumns(3);
        tfRefreshInterval.addFocusListener
        (new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfRefreshInterval_focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                tfRefreshInterval_focusLost(e);
            }
        });
        tfRefreshInterval.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfRefreshInterval_actionPerformed(e);
            }
        });
        // show text SSTs checkbox
        ckbShowTextSSTs.setSelected(cp.getAutoSSTAdditionEnabled() && persistentStates.getTimelineShowTextSSTsEnabled(progsched.isReadonly()));
        ckbShowTextSSTs.setText("SST Text");
        ckbShowTextSSTs.setToolTipText("Check to show SST text window");
        ckbShowTextSSTs.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ckbShowTextSSTs_actionPerformed(e);
            }
        });
        // label with message that timing of visible SSTs is not the exact (user defined) timing
        lblNotExactTiming.setOpaque(true);
        lblNotExactTiming.setBackground(Const.ATTENTION_OP_BGCOLOR);
        lblNotExactTiming.setForeground(Const.ATTENTION_OP_FGCOLOR);
        // create panel of controls
        pnlControls.setLayout(gridBagLayout2);
        pnlControls.add(ckbRealTime,
                        new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlControls.add(btnRefresh,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
        pnlControls.add(dateRangePanelDBtn,
                new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlControls.add(tfDays,
                        new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlControls.add(lblDays,
                        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlControls.add(tfHours,
                        new GridBagConstraints(5, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlControls.add(lblHours,
                        new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlControls.add(tfMinutes,
                        new GridBagConstraints(7, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlControls.add(lblMinutes,
                        new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlControls.add(lblRefreshInterval,
                        new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlControls.add(tfRefreshInterval,
                        new GridBagConstraints(10, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlControls.add(lblRefreshIntervalUnits,
                        new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlControls.add(ckbShowTextSSTs,
                        new GridBagConstraints(12, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlControls.add(lblNotExactTiming,
                        new GridBagConstraints(13, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        // create panel of text SSTs
        lblTextSST.setText("SST Table");
        taSSTs.setEditable(false);
        // The monospaced font keeps the table's columns aligned; with horizontal scrolling off,
        // the area's width comes from its 33 columns.
        taSSTs.setFont(new Font("Monospaced", Font.PLAIN, 10));
        taSSTs.setColumns(33);
        scrollSSTs.setMinimumSize(new Dimension(200, 40));
        scrollSSTs.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollSSTs.getViewport().add(taSSTs);
        pnlTextSSTs.setLayout(borderLayout1);
        pnlTextSSTs.add(scrollSSTs, BorderLayout.CENTER);
        pnlTextSSTs.add(lblTextSST, BorderLayout.NORTH);
        // create main panel
        mainPanel = new JPanel();
        mainPanel.setLayout(gridBagLayout1);
        mainPanel.setBorder(null);
        mainPanel.add(timelineImage,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(pnlTextSSTs,
                      new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        mainPanel.add(pnlControls,
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // set panel
        componentBorder = new ComponentBorder(getBackground(), Color.DARK_GRAY);
        lblTitle = new JLabel(getTitle());
        lblTitle.setOpaque(true);
        setBtnUndockAppearance();
        btnUndock.setPreferredSize(new Dimension(14, 14));
        btnUndock.setMargin(new Insets(0, 0, 0, 0));
        btnUndock.addActionListener
        (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                switchDocking();
            }
        });
        componentBorder.getTop().setLayout(new BorderLayout(0, 0));
        componentBorder.getTop().add(lblTitle, BorderLayout.WEST);
        componentBorder.getTop().add(btnUndock, BorderLayout.EAST);
        componentBorder.setContainer(this);
        componentBorder.setContent(mainPanel);
        // refresh panel
        refreshPeriod();
        refreshEnabledControls();
    }

    /**
     * Closing the floating frame docks the panel again instead of only hiding the window.
     */
    private void frameClosing(WindowEvent e) {
        switchDocking();
    }

    // docking/undocking actions
    private void switchDocking() {
        // invoke later on the event dispatch thread
        SwingUtilities.invokeLater
        (new Runnable() {
            @Override
            public void run() {
                _switchDocking();
            }
        });
    }
    /**
     * Toggles between docked and floating. It is reached through switchDocking's invokeLater, so
     * it runs on the event dispatch thread even when triggered from the frame's close event.
     */
    private void _switchDocking() {
        if (docked) {
            // The SSTs panel is told first, then the border is released and this panel is added to
            // the frame's content pane; a Swing component has one parent, so adding it moves it
            // out of its previous container.
            progschedPanels.getSSTsPanel().undockTimelinePanel();
            // undock
            componentBorder.realeaseBorder();
            if (!frameCreated) {
                frame = new JFrame(getTitle());
                frame.addWindowListener
                (new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        frameClosing(e);
                    }
                });
                frame.setSize(new Dimension(800, 600));
                frameCreated = true;
            }
            frame.getContentPane().add(this, BorderLayout.CENTER);
            frame.setVisible(true);
            // Validating and repainting after showing lays the moved panel out in its new parent.
            frame.getContentPane().validate();
            frame.getContentPane().repaint();
            // change docking state
            docked = false;
            setBtnUndockAppearance();
        }
        else {
            // Docking hides the frame without disposing it, so the next undock shows the same
            // window again.
            frame.setVisible(false);
            progschedPanels.getSSTsPanel().dockTimelinePanel();
            // dock
            componentBorder.addBorder();
            // change docking state
            docked = true;
            setBtnUndockAppearance();
        }
    }
    private void setBtnUndockAppearance() {
        if (docked) {
            btnUndock.setText(UNDOCK_SIGN);
            btnUndock.setToolTipText("Push to float");
        }
        else {
            btnUndock.setText(DOCK_SIGN);
            btnUndock.setToolTipText("Push to harbour");
        }
    }

    private String getTitle() {
        // The leading space separates the title from the border edge. A read-only progsched gives
        // " Timeline of Active Progsched". An editable one gives " Timeline of Edited Progsched"
        // only in instrument online mode with unattended mode possible, otherwise plain "
        // Timeline".
        String title = " Timeline";
        if (!progsched.isReadonly()) {
            if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
                title += " of Edited Progsched";
            }
        }
        else {
            title += " of Active Progsched";
        }
        return title;
    }

    // split real-time period to days, hour and minutes
    private void setRealtimeDaysHoursMinutes(int period_min) {
        // For example, 1565 minutes gives minutes = 1565 % 60 = 5, then 26 whole hours, split into
        // 26 % 24 = 2 hours and 26 / 24 = 1 day. Days are unbounded, hours stay 0 to 23 and
        // minutes 0 to 59.
        minutes = period_min % 60;
        period_min /= 60;
        hours = period_min % 24;
        days = period_min / 24;
    }

    // build real-time period
    private int getRealtimeFromDaysHoursMinutes() {
        // Inverse of the split: 5 + 60 * (2 + 24 * 1) = 1565. Typed values need not stay in range;
        // 90 typed minutes simply add 90.
        return minutes + 60 * (hours + 24 * days);
    }

    /**
     * Set progsched for display.
     * @param progsched new progsched
     */
    public void setProgsched(ProgSched progsched) {
        // The SST build listener is added on the first call. Afterwards it is removed when
        // switching to a read-only progsched, added back when switching to an editable one, and
        // left alone when the flag does not change.
        if (this.progsched != null) {
            if (this.progsched.isReadonly() != progsched.isReadonly()) {
                if (progsched.isReadonly()) {
                    cp.getClnCP().removeSSTBuildListener(sstBuildListener);
                }
                else {
                    cp.getClnCP().addSSTBuildListener(sstBuildListener);
                }
            }
        }
        else {
            cp.getClnCP().addSSTBuildListener(sstBuildListener);
        }
        this.progsched = progsched;
        // The image and the text table are then refreshed for the new progsched.
        timelineImage.setProgsched(progsched);
        refreshPeriod();
    }

    /**
     * Refresh the timeline image according to current selections.
     */
    public void refresh() {
        // Visibility is updated before the period is recomputed, so the Refresh button also
        // reapplies the current mode to the controls.
        refreshEnabledControls();
        refreshPeriod();
    }

    // set real time period in minutes
    private void setRealtimePeriod() {
        // Recombines the three fields, persists the total for this kind of progsched, saves the
        // properties and redraws.
        realtimePeriodLength_min = getRealtimeFromDaysHoursMinutes();
        persistentStates.setRealTimelineLength_min(realtimePeriodLength_min, progsched.isReadonly());
        cp.saveProperties();
        refreshPeriod();
    }

    // set time period from GUI to persistent states, only from the dateRangePanelDBtn
    private void setPeriod() {
        // Only the length in whole minutes between start and end is persisted; on the next start,
        // guiInit rebuilds the range from the current time plus this length.
        persistentStates.setTimelineLength_min(
                (int)dateRangePanelDBtn.getEnd().diffWholeIn(Calendar.MINUTE, dateRangePanelDBtn.getStart()),
                progsched.isReadonly()
                );
        cp.saveProperties();
        refreshPeriod();
    }

    // refresh timeline period
    private synchronized void refreshPeriod() {
        // Synchronized because it runs both on the event dispatch thread and on the
        // RefreshRealtimeDisplay thread. The start/end pair goes first to the image and then to
        // the text table, which ignores it in real-time mode.
        TimeScale[] period = getStartEndTime();
        timelineImage.setTimePeriod(period[0], period[1]);
        refillTextSSTs(period);
    }

    /**
     * Called by the checkbox, and directly by the constructor with a null event. Checking starts a
     * new refresh thread; unchecking interrupts it, which ends its loop, and redraws once for the
     * fixed range. The choice is stored in persistentStates, but no properties save is requested
     * here.
     */
    private void ckbRealTime_actionPerformed(ActionEvent e) {
        refreshEnabledControls();
        timelineImage.setRealtimeMode(ckbRealTime.isSelected());
        if (ckbRealTime.isSelected()) {
            refreshRealtimeDisplay = new RefreshRealtimeDisplay();
            refreshRealtimeDisplay.start();
        }
        else {
            refreshRealtimeDisplay.interrupt();
            refreshRealtimeDisplay = null;
            refreshPeriod();
        }
        persistentStates.setRealTimelineEnabled(ckbRealTime.isSelected(), progsched.isReadonly());
    }

    private void date_actionPerformed(ActionEvent e) {
        // The picker is checked, an end before the start is corrected, and the result is persisted
        // and drawn.
        dateRangePanelDBtn.checkOK();
        correctTimeRangeIfNeeded();
        setPeriod();
    }

    private void correctTimeRangeIfNeeded() {
        // An end before the start is replaced by the start plus 300000 ms, a five-minute window;
        // an end equal to the start is kept.
        if (dateRangePanelDBtn.getEnd().before(dateRangePanelDBtn.getStart())) {
            dateRangePanelDBtn.setEnd(new TimeScale(dateRangePanelDBtn.getStart().getTimeInMilliSeconds() + 300000L));
        }
    }

    /**
     * Remembers the value on entry, so leaving the field saves and redraws only when the number
     * really changed.
     */
    private void tfDays_focusGained(FocusEvent e) {
        days = Integer.valueOf(tfDays.getText());
    }

    private void tfDays_focusLost(FocusEvent e) {
        String strVal = tfDays.getText().trim();
        // A cleared field is treated as 0 and shown as 0.
        if (strVal.length() == 0) {
            strVal = "0";
            tfDays.setText(strVal);
        }
        int newDays = Integer.valueOf(strVal);
        if (newDays != days) {
            days = newDays;
            setRealtimePeriod();
        }
    }

    /**
     * Pressing Enter applies the value the same way as leaving the field.
     */
    private void tfDays_actionPerformed(ActionEvent e) {
        tfDays_focusLost(null);
    }

    /**
     * Same as for days: remembers the entry value so a change can be detected.
     */
    private void tfHours_focusGained(FocusEvent e) {
        hours = Integer.valueOf(tfHours.getText());
    }

    /**
     * Same handling as tfDays_focusLost, for the hours part of the span.
     */
    private void tfHours_focusLost(FocusEvent e) {
        String strVal = tfHours.getText().trim();
        if (strVal.length() == 0) {
            strVal = "0";
            tfHours.setText(strVal);
        }
        int newHours = Integer.valueOf(strVal);
        if (newHours != hours) {
            hours = newHours;
            setRealtimePeriod();
        }
    }

    private void tfHours_actionPerformed(ActionEvent e) {
        tfHours_focusLost(null);
    }

    /**
     * Same as for days: remembers the entry value so a change can be detected.
     */
    private void tfMinutes_focusGained(FocusEvent e) {
        minutes = Integer.valueOf(tfMinutes.getText());
    }

    /**
     * Same handling as tfDays_focusLost, for the minutes part of the span.
     */
    private void tfMinutes_focusLost(FocusEvent e) {
        String strVal = tfMinutes.getText().trim();
        if (strVal.length() == 0) {
            strVal = "0";
            tfMinutes.setText(strVal);
        }
        int newMinutes = Integer.valueOf(strVal);
        if (newMinutes != minutes) {
            minutes = newMinutes;
            setRealtimePeriod();
        }
    }

    private void tfMinutes_actionPerformed(ActionEvent e) {
        tfMinutes_focusLost(null);
    }

    /**
     * Remembers the interval on entry; leaving the field compares against it.
     */
    private void tfRefreshInterval_focusGained(FocusEvent e) {
        refreshInterval_s = Integer.valueOf(tfRefreshInterval.getText());
    }

    private void tfRefreshInterval_focusLost(FocusEvent e) {
        String strVal = tfRefreshInterval.getText().trim();
        // An empty field or a literal "0" is rejected and the previous interval is shown again. A
        // changed value is stored in milliseconds (5 s becomes 5000 ms) and saved, and the running
        // thread reads it at its next sleep.
        if (strVal.length() == 0 || strVal.equals("0")) {
            tfRefreshInterval.setText("" + refreshInterval_s);
        }
        else {
            int newRefreshInterval_s = Integer.valueOf(strVal);
            if (newRefreshInterval_s != refreshInterval_s) {
                refreshInterval_s = newRefreshInterval_s;
                persistentStates.setRealTimelineRefreshInterval_ms(1000 * refreshInterval_s, progsched.isReadonly());
                cp.saveProperties();
            }
        }
    }

    private void tfRefreshInterval_actionPerformed(ActionEvent e) {
        tfRefreshInterval_focusLost(null);
    }

    /**
     * Shows or hides the table and stores the choice; the table text itself is refilled only on
     * the next period refresh.
     */
    private void ckbShowTextSSTs_actionPerformed(ActionEvent e) {
        pnlTextSSTs.setVisible(ckbShowTextSSTs.isSelected());
        persistentStates.setTimelineShowTextSSTsEnabled(ckbShowTextSSTs.isSelected(), progsched.isReadonly());
    }

    // refill text SSTs
    private void refillTextSSTs(TimeScale[] period) {
        // In real-time mode, or without a station, the table keeps its previous text.
        if (ckbRealTime.isSelected() || (cp.getStation() == null)) {
            return;   // real-time mode or no station
        }
        RuleCategory[] sstsTypes = null;
        // text SSTs
        StringBuilder str = new StringBuilder(500000);
        str.append("Sch ---- Start Time --- Condition\n");   // ends with '\n'
        AllSSTs allSSTs;
        // With automatic SST addition, SSTs are built for this period from the scheduling rules,
        // programs, schedules and campaign time ranges; the returned array carries the SSTs at
        // index 0 and their rule categories at index 1. Otherwise the progsched's stored SSTs are
        // listed and their category prints as unknown.
        if (cp.getAutoSSTAdditionEnabled()) {
            // list SSTs
            ConditionTimeRange[] campaignsTimeRanges = progsched.getCampaigns().getTimeRanges(period[0], period[1]);
            Object[] sstsWithInfo = progsched.getSchedulingRules().buildSSTs(
                                        period[0], period[1],
                                        progsched.getPrograms(), progsched.getSchedules(),
                                        campaignsTimeRanges,
                                        progsched.getSSTBuildOptions()
                                        );
            allSSTs = (AllSSTs)sstsWithInfo[0];
            sstsTypes = (RuleCategory[])sstsWithInfo[1];
        }
        else {
            allSSTs = progsched.getSSTs();
        }
        // iterate via SSTs
        boolean skipped = false;
        int numberOfSST = allSSTs.getNumberOfSST();
        for (int i = 0; i < numberOfSST; i++) {
            if (!skipped) {
                // The last SST has no successor, so this test never skips it.
                if ((i < (numberOfSST - 1)) && !period[0].before(allSSTs.getSST(i + 1).getStartTime())) {
                    // next SST starts not after period start -> skip this one
                    continue;
                }
                skipped = true;
            }
            TimeScale startTime = allSSTs.getSST(i).getStartTime();
            // The listing stops at the first SST starting at or after the period end.
            if (!startTime.before(period[1])) {
                break;   // already out of period
            }
            // print SST
            str.append(FC.padLeft("" + allSSTs.getSST(i).getScheduleNumber(), 3, '0'));
            str.append(" ");
            str.append(startTime.toHumanUT());
            str.append(" ");
            str.append(sstsTypes == null? "unknown": sstsTypes[i]);
            str.append("\n");
        }
        taSSTs.setText(str.toString());
    }

    private void refreshEnabledControls() {
        // Real-time mode shows the span and refresh-interval inputs. Fixed mode shows the date
        // range, the Refresh button and the text checkbox, and shows the text table only when that
        // box is checked.
        tfDays.setVisible(ckbRealTime.isSelected());
        lblDays.setVisible(ckbRealTime.isSelected());
        tfHours.setVisible(ckbRealTime.isSelected());
        lblHours.setVisible(ckbRealTime.isSelected());
        tfMinutes.setVisible(ckbRealTime.isSelected());
        lblMinutes.setVisible(ckbRealTime.isSelected());
        lblRefreshInterval.setVisible(ckbRealTime.isSelected());
        tfRefreshInterval.setVisible(ckbRealTime.isSelected());
        lblRefreshIntervalUnits.setVisible(ckbRealTime.isSelected());
        dateRangePanelDBtn.setVisible(!ckbRealTime.isSelected());
        btnRefresh.setVisible(!ckbRealTime.isSelected());
        ckbShowTextSSTs.setVisible(!ckbRealTime.isSelected());
        pnlTextSSTs.setVisible(!ckbRealTime.isSelected() && ckbShowTextSSTs.isSelected());
    }

    private TimeScale[] getStartEndTime() {
        TimeScale start, end;
        // The real-time window starts at the current time. The end is built from
        // start.getTimeInMinutes() and then advanced by days, hours and minutes in turn, e.g. 1
        // day, 2 hours and 5 minutes later.
        if (ckbRealTime.isSelected()) {
            start = new TimeScale();
            end =  new TimeScale(start.getTimeInMinutes());
            end.add(Calendar.DAY_OF_MONTH, days);
            end.add(Calendar.HOUR_OF_DAY, hours);
            end.add(Calendar.MINUTE, minutes);
            return (new TimeScale[] { start, end });
        }
        else {
            // Fixed mode checks the picker and forces an end before the start to five minutes
            // after it before returning the range.
            dateRangePanelDBtn.checkOK();
            correctTimeRangeIfNeeded();
            start = dateRangePanelDBtn.getStart();
            end = dateRangePanelDBtn.getEnd();
            return new TimeScale[] { start, end };
        }
    }


    /**
     * Background loop for real-time mode. It asks for a new frame only after the image reports the
     * previous request painted, so refreshes do not pile up when painting is slow. It then sleeps
     * for the stored interval, read again each round. An interrupt ends the loop through
     * InterruptedException, raised during the sleep or at the start of the next one.
     */
    private class RefreshRealtimeDisplay extends Thread {
        public RefreshRealtimeDisplay() {
            super("RealtimeSSTDisplay");
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (timelineImage.isRequestPainted()) {
                        // refresh
                        timelineImage.setRequestForPaint();
                        // refreshPeriod here runs on this thread, not on the event dispatch
                        // thread, which is why it is synchronized.
                        refreshPeriod();
                    }
                    Thread.sleep(persistentStates.getRealTimelineRefreshInterval_ms(progsched.isReadonly()));
                }
            }
            catch (InterruptedException e) {
                // thread stopped
            }
        }
    }


}
