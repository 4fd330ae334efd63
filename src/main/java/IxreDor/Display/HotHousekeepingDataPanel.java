/*
 * Builds a bordered status panel that shows the current time, antenna damage and
 * card-configuration warnings, embedded software versions, operating state, battery status, and a
 * countdown line that can switch to a progress bar. Initial values are read from the shared
 * control parameters cp. Later changes arrive through public setters, a connection listener on
 * CommControl and an antenna status listener on cp. Most setters pass their work to the Swing
 * event thread with invokeLater, and their private counterparts update the components there. The
 * panel can float in its own always-on-top frame and be docked back, with docked and sizeWasSet
 * tracking which layout applies.
 */
package IxreDor.Display;

import General.ESCConfig_Ix;
import General.FC;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.BatteryStatus;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The panel, containing hot general housekeeping data
 * (ESC version, state, battery status, etc).
 *
 * Time and the undock button are displayed also here.
 */
public class HotHousekeepingDataPanel extends JPanel
{
    /**
     * Shared control parameters, used both by instance methods and by the static helpers that
     * colour components belonging to other callers.
     */
    private static final IxreDor_ControlPar cp = Const.getCP();
    /**
     * These feature flags are read once, at class load. They decide which rows exist in the labels
     * and values grids, so they cannot change for the life of the panels.
     */
    private static final boolean UNATTENDED_MODE_POSSIBLE = Const.getUnattendedModePossible();
    private static final boolean PROGSCHED_VER_MAINTAINED = Const.getProgschedVersionMaintained();
    private static final boolean RFIL_VER_MAINTAINED = Const.getRFILVersionMaintained();
    private static final boolean BATTERY_STATUS_MAINTANED = Const.getBatteryStatusMaintained();

    /**
     * Placeholders shown until a real value is known, and again whenever a setter receives a value
     * it treats as invalid.
     */
    private static final String UNKNOWN_ESC_VERSION = "---";
    private static final String UNKNOWN_PS_VERSION = "---";
    private static final String UNKNOWN_RFIL_VERSION = "---";
    private static final String UNKNOWN_BATTERY_STATUS = "UNKNOWN";

    /**
     * Button glyphs. The undock glyph is shown while docked, and the dock glyph while floating.
     */
    private static final String DOCK_SIGN = "H";
    private static final String UNDOCK_SIGN = "\u21A5";

    private CommControl commControl;

    /**
     * Floating window that hosts this panel while it is undocked. It is created once and reused
     * for every undock.
     */
    private JFrame frame = new JFrame("Status");

    /**
     * True while the panel sits in the main window. Each call to _switchDocking flips it.
     */
    private boolean docked = true;

    // time, undock button, and antennas damage status
    private JLabel lblTime = new JLabel();
    private JPanel pnlTime = new JPanel();
    private JButton btnUndock = new JButton();
    private JLabel lblAntDamage = new JLabel();
    private JPanel pnlAntDamage = new JPanel();
    private JLabel lblMissingCards = new JLabel();
    private JPanel pnlMissingCards = new JPanel();
    private JPanel pnlTimeAndAntDamage = new JPanel();

    // version, state, battery status, etc
    private JLabel lblESCVersion = new JLabel();
    private JLabel lblPsVersion = new JLabel();
    private JLabel lblRfilVersion = new JLabel();
    private JLabel lblState = new JLabel();
    private JLabel lblBattery = new JLabel();
    private GridLayout gridLayoutLabels = new GridLayout(0, 1, 1, 1);
    private JPanel pnlLabels = new JPanel();
    private JLabel lblStateValue = new JLabel();
    private JLabel lblBatteryValue = new JLabel();
    private BorderLayout borderLayoutStateValue = new BorderLayout();
    private BorderLayout borderLayoutBatteryValue = new BorderLayout();
    private JLabel lblESCVersionValue = new JLabel();
    private JLabel lblPsVersionValue = new JLabel();
    private JLabel lblRfilVersionValue = new JLabel();
    private JPanel pnlStateValue = new JPanel();
    private JPanel pnlBatteryValue = new JPanel();
    private GridLayout gridLayoutValues = new GridLayout(0, 1, 1, 1);
    private JPanel pnlValues = new JPanel();
    private Border panelBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3); // empty border with specified insets

    // general panel info: version, state, battery status, etc
    private GridBagLayout gridBagLayoutInfo = new GridBagLayout();
    private JPanel pnlGeneralInfo = new JPanel();

    // countdown (+ progress bar)
    private JLabel lblCountdown = new JLabel();
    private ProgressBar pnlProgressBar = new ProgressBar();
    private JPanel pnlCountdown = new JPanel();

    /**
     * Shared between the event-thread update methods and ProgressBar.paintComponent, which reads
     * progressPercent to draw the bar.
     */
    private int progressPercent = 0;
    private boolean progressBarActive = false;

    private BorderLayout borderLayout = new BorderLayout();

    /**
     * Starts at -1 so that it differs from any real percentage. _displayProgress compares against
     * it to skip repaints when the value has not changed.
     */
    private transient int prevProgressPercent = -1;

    /**
     * Set once the preferred size has been pinned while docked. Undocking clears it, so the size
     * is pinned again after the next activation in the main window.
     */
    private transient boolean sizeWasSet = false;


    public HotHousekeepingDataPanel(CommControl commControl)
    {
        // Must be assigned before guiInit, because guiInit registers a connection listener on it.
        this.commControl = commControl;

        // Component construction must come first. setValues and connectionStateChanged write into
        // the labels and panels created here.
        guiInit();

        // set initial values (version, state, battery status, etc.)
        setValues();

        // set initial connect status
        connectionStateChanged(null);
    }

    private void guiInit()
    {
        // floating frame setup
        frame.getContentPane().setLayout(new BorderLayout());
        // The frame has no native title bar. The root pane decoration style is still set to the
        // information-dialog style for look-and-feels that paint their own decorations.
        frame.setUndecorated(true);
        frame.getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
        frame.setAlwaysOnTop(true);

        // Initial clock text. After this, setTime and setTimeNoMsec keep it current.
        lblTime.setText(new TimeScale().toTimestamp());

        setBtnUndockAppearance();
        // A fixed 14x14 size with zero margins keeps the single-glyph button from widening the
        // time row.
        btnUndock.setPreferredSize(new Dimension(14, 14));
        btnUndock.setMargin(new Insets(0, 0, 0, 0));
        btnUndock.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                switchDocking();
            }
        });

        // time, undock button, and antennas damage status
        pnlTime.setLayout(new BorderLayout(4, 0));
        pnlTime.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        pnlTime.add(lblTime, BorderLayout.WEST);
        pnlTime.add(btnUndock, BorderLayout.EAST);

        pnlAntDamage.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlAntDamage.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 2));
        pnlAntDamage.add(lblAntDamage);
        // The label colours are filled in now, even though the panel below is only added to the
        // layout when antenna damage support is enabled.
        setAntDamageStatus();

        pnlMissingCards.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlMissingCards.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 2));
        pnlMissingCards.add(lblMissingCards);

        // One column with as many rows as children. The row count is 2 or 3, depending on antenna
        // damage support.
        pnlTimeAndAntDamage.setLayout(new GridLayout(0, 1));
        pnlTimeAndAntDamage.add(pnlTime);
        if(Const.getAntennaDamageSupportEnabled())
            pnlTimeAndAntDamage.add(pnlAntDamage);
        pnlTimeAndAntDamage.add(pnlMissingCards);

        // version, state, battery status, etc
        lblESCVersion.setText(" " + Const.getEmbeddedApplicationName() + " Ver:");
        lblESCVersion.setFont(new Font("Dialog", Font.PLAIN, 11));

        lblPsVersion.setText(" PS Ver:");
        lblPsVersion.setFont(new Font("Dialog", Font.PLAIN, 11));

        lblRfilVersion.setText(" RFIL Ver:");
        lblRfilVersion.setFont(new Font("Dialog", Font.PLAIN, 11));

        lblState.setText(" STATE:");
        lblState.setFont(new Font("Dialog", Font.PLAIN, 11));

        lblBattery.setText(" Battery:");
        lblBattery.setFont(new Font("Dialog", Font.PLAIN, 11));

        // The placeholder is set first. setESCVersion only queues its update, so the real version
        // replaces this text later, on the event thread.
        lblESCVersionValue.setText(UNKNOWN_ESC_VERSION);
        if(!UNATTENDED_MODE_POSSIBLE)
            setESCVersion(cp.getESCVer());
        lblESCVersionValue.setFont(new Font("Dialog", Font.PLAIN, 11));
        setESCVersion(cp.getESCVer());

        lblPsVersionValue.setText(UNKNOWN_PS_VERSION);
        if(PROGSCHED_VER_MAINTAINED)
            setPsVersion(cp.getProgschedVer());
        lblPsVersionValue.setFont(new Font("Dialog", Font.PLAIN, 11));

        lblRfilVersionValue.setText(UNKNOWN_RFIL_VERSION);
        if(RFIL_VER_MAINTAINED)
            setRfilVersion(cp.getRFILVer());
        lblRfilVersionValue.setFont(new Font("Dialog", Font.PLAIN, 11));

        // Starts as "Safe" on the safe-state colour. The constructor then queues setOpState calls
        // that overwrite it.
        lblStateValue.setText("Safe");
        lblStateValue.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblStateValue.setForeground(Color.black);
        lblStateValue.setHorizontalAlignment(SwingConstants.CENTER);
        pnlStateValue.setLayout(borderLayoutStateValue);
        pnlStateValue.setBackground(ClnIxreDor_ControlPar.SAFE_STATE_COLOR);
        pnlStateValue.add(lblStateValue, BorderLayout.CENTER);

        // While battery status is maintained, the queued setBatteryState recolours this black
        // placeholder.
        lblBatteryValue.setText(UNKNOWN_BATTERY_STATUS);
        if(BATTERY_STATUS_MAINTANED)
            setBatteryState(cp.getBatteryStatus());
        lblBatteryValue.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblBatteryValue.setForeground(Color.WHITE);
        lblBatteryValue.setHorizontalAlignment(SwingConstants.CENTER);
        pnlBatteryValue.setLayout(borderLayoutBatteryValue);
        pnlBatteryValue.setBackground(Color.BLACK);
        pnlBatteryValue.add(lblBatteryValue, BorderLayout.CENTER);

        pnlLabels.setLayout(gridLayoutLabels);
        pnlLabels.setBorder(panelBorder);
        // Rows are added under the same conditions and in the same order as in pnlValues below.
        // This keeps each caption on the same grid row as its value, so a change to one list must
        // be mirrored in the other.
        if(!UNATTENDED_MODE_POSSIBLE)
            pnlLabels.add(lblESCVersion);
        if(PROGSCHED_VER_MAINTAINED)
            pnlLabels.add(lblPsVersion);
        if(RFIL_VER_MAINTAINED)
            pnlLabels.add(lblRfilVersion);
        pnlLabels.add(lblState);
        if(BATTERY_STATUS_MAINTANED)
            pnlLabels.add(lblBattery);

        pnlValues.setLayout(gridLayoutValues);
        pnlValues.setBorder(panelBorder); // empty border with specified insets
        if(!UNATTENDED_MODE_POSSIBLE)
            pnlValues.add(lblESCVersionValue);
        if(PROGSCHED_VER_MAINTAINED)
            pnlValues.add(lblPsVersionValue);
        if(RFIL_VER_MAINTAINED)
            pnlValues.add(lblRfilVersionValue);
        pnlValues.add(pnlStateValue);
        if(BATTERY_STATUS_MAINTANED)
            pnlValues.add(pnlBatteryValue);

        pnlGeneralInfo.setLayout(gridBagLayoutInfo);
        // Both columns get full vertical weight. Horizontal space is split about 30/70 between
        // captions and values.
        pnlGeneralInfo.add(pnlLabels, new GridBagConstraints(0, 0, 1, 1, 0.3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlGeneralInfo.add(pnlValues, new GridBagConstraints(1, 0, 1, 1, 0.7, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // countdown (+ progress bar)
        pnlCountdown.setFont(new Font("Dialog", Font.PLAIN, 11));
        pnlCountdown.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        pnlCountdown.setLayout(new BorderLayout(5, 0));
        // The countdown label stays at WEST. activateProgressBar adds the progress bar at CENTER
        // and inactivateProgressBar removes it.
        pnlCountdown.add(lblCountdown, BorderLayout.WEST);

        JPanel pnlSouth = new JPanel(new BorderLayout());
        pnlSouth.add(pnlGeneralInfo, BorderLayout.CENTER);
        pnlSouth.add(pnlCountdown, BorderLayout.SOUTH);

        // finally...
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setLayout(borderLayout);
        this.add(pnlTimeAndAntDamage, BorderLayout.NORTH);
        this.add(pnlSouth, BorderLayout.SOUTH);

        // Each connection change re-derives the card warning, the operating state and, on
        // disconnect, the battery display.
        commControl.addConnectionListener(new ConnectionListener()
        {
            public void stateChanged(ConnectionEvent e)
            {
                connectionStateChanged(e);
            }
        });

        // An antenna status change refreshes the damage line. Because setAntDamageStatus hides the
        // panel when there is no damage, this row only appears while antennas are reported
        // damaged.
        cp.addAntennasStatusListener(new AntennasStatusListener()
        {
            public void stateChanged(AntennasStatusEvent e)
            {
                setAntDamageStatus();
            }
        });

        // Closing the floating window does not discard the panel. It goes through the same toggle
        // as the button, which docks it back.
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                frameClosing(e);
            }
        });
    }

    private void frameClosing(WindowEvent e)
    {
        switchDocking();
    }

    /** called from EDT */
    private void switchDocking()
    {
        // The toggle is deferred to a later event-thread turn, so it runs after the current button
        // or window event has been handled.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _switchDocking();
            }
        });
    }

    /** called from EDT */
    private void _switchDocking()
    {
        // Adding this panel to the frame's content pane detaches it from its current parent,
        // because an AWT component has one parent. The main frame is then validated and repainted
        // to close the gap it leaves.
        if(this.docked)
        {
            frame.getContentPane().add(this, BorderLayout.CENTER);

            cp.mainFrame.validate();
            cp.mainFrame.repaint();

            // Clearing a size pinned by activateProgressBar lets pack size the frame from the
            // panel's natural preferred size.
            this.setPreferredSize(null);
            sizeWasSet = false;
            frame.pack();

            frame.setVisible(true);

            frame.getContentPane().validate();
            frame.getContentPane().repaint();

            this.docked = false;
            setBtnUndockAppearance();
        }
        else
        {
            frame.setVisible(false);
            // Re-inserting the panel into the main window is left to the client control
            // parameters. Here the frame is only hidden and the flag and button updated.
            cp.getClnCP().dockHotHkDataPanel();
            this.docked = true;
            setBtnUndockAppearance();
        }
    }

    private void setBtnUndockAppearance()
    {
        // The glyph and tooltip describe the action the button will perform next, not the current
        // state.
        if(this.docked)
        {
            btnUndock.setText(UNDOCK_SIGN);
            btnUndock.setToolTipText("Push to float");
        }
        else
        {
            btnUndock.setText(DOCK_SIGN);
            btnUndock.setToolTipText("Push to harbour");
        }
    }

    /**
     * Reads the current values from cp under the same feature flags used to build the rows. Every
     * update is queued on the event thread by the setters.
     */
    private void setValues()
    {
        if(!UNATTENDED_MODE_POSSIBLE)
            setESCVersion(cp.getESCVer());
        setOpState(cp.getESCState());
        if(PROGSCHED_VER_MAINTAINED)
            setPsVersion(cp.getProgschedVer());
        if(RFIL_VER_MAINTAINED)
            setRfilVersion(cp.getRFILVer());
        if(BATTERY_STATUS_MAINTANED)
            setBatteryState(cp.getBatteryStatus());
    }

    /**
     * Unlike the other setters, these two write the label directly instead of going through
     * invokeLater. They differ only in which TimeScale formatting they use.
     */
    public void setTime(TimeScale time)
    {
        lblTime.setText(time.toTimestamp());
    }

    public void setTimeNoMsec(TimeScale time)
    {
        lblTime.setText(time.toHumanUT());
    }

    public void setESCVersion(final String version)
    {
        // Can be called from any thread. The label update is queued on the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setESCVersion0(version);
            }
        });
    }

    /** called from EDT */
    private void setESCVersion0(String version)
    {
        // The strings "-1" and "0" are both shown as the "---" placeholder. version must be
        // non-null, because equals is called on it.
        if(version.equals("-1")||version.equals("0"))
            lblESCVersionValue.setText(UNKNOWN_ESC_VERSION);
        else
            lblESCVersionValue.setText(version);
    }

    public void setPsVersion(final int version)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setPsVersion0(version);
            }
        });
    }

    /** called from EDT */
    private void setPsVersion0(int version)
    {
        // Any value below 1 counts as unknown. For example, 0 shows "---" and 7 is formatted with
        // FC.IntegerToString.
        if(version<1)
            lblPsVersionValue.setText(UNKNOWN_PS_VERSION);
        else
            lblPsVersionValue.setText(FC.IntegerToString(version));
    }

    public void setRfilVersion(final int version)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setRfilVersion0(version);
            }
        });
    }

    /** called from EDT */
    private void setRfilVersion0(int version)
    {
        // Same rule as the PS version: values below 1 show the "---" placeholder.
        if(version<1)
            lblRfilVersionValue.setText(UNKNOWN_RFIL_VERSION);
        else
            lblRfilVersionValue.setText(FC.IntegerToString(version));
    }

    public void setOpState(int state)
    {
        // Connection handling passes 0 when disconnected, -1 while connecting and 1 when
        // connected. The text and colours are applied by the client control parameters.
        setOpState(state, this.pnlStateValue, this.lblStateValue);
    }

    /**
     * The static form lets any state panel and label pair be coloured the same way, with the
     * update queued on the event thread.
     */
    public static void setOpState(final int state, final JPanel pnlStateValue, final JLabel lblStateValue)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setOpState0(state, pnlStateValue, lblStateValue);
            }
        });
    }

    /** called from EDT */
    private static void setOpState0(int state, JPanel pnlStateValue, JLabel lblStateValue)
    {
        // All state-to-colour mapping is done by the client control parameters. This class holds
        // no mapping of its own.
        cp.getClnCP().setOpState(state, pnlStateValue, lblStateValue);
    }

    public void setBatteryState(BatteryStatus state)
    {
        // Passing null shows the grey UNKNOWN state. connectionStateChanged does this on
        // disconnect.
        setBatteryState(state, pnlBatteryValue, lblBatteryValue);
    }

    public static void setBatteryState(final BatteryStatus state, final JPanel pnlBatteryValue, final JLabel lblBatteryValue)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setBatteryState0(state, pnlBatteryValue, lblBatteryValue);
            }
        });
    }

    /** called from EDT */
    private static void setBatteryState0(BatteryStatus state, JPanel pnlBatteryValue, JLabel lblBatteryValue)
    {
        // A null status is handled first: grey background, white text, "UNKNOWN". It returns
        // before the switch, which would otherwise throw on a null enum.
        if(state==null)
        {
            pnlBatteryValue.setBackground(Color.GRAY);
            lblBatteryValue.setForeground(Color.WHITE);
            lblBatteryValue.setText(UNKNOWN_BATTERY_STATUS);
            return;
        }

        // Only GREEN and YELLOW set colours here. Any other constant keeps the colours the label
        // already has, and only its text changes to the enum name.
        switch(state)
        {
            case GREEN:
                pnlBatteryValue.setBackground(Const.UNATTENDED_OP_BGCOLOR);
                lblBatteryValue.setForeground(Const.UNATTENDED_OP_FGCOLOR);
                break;
            case YELLOW:
                pnlBatteryValue.setBackground(Const.ATTENTION_OP_BGCOLOR);
                lblBatteryValue.setForeground(Const.ATTENTION_OP_FGCOLOR);
                break;
        }
        lblBatteryValue.setText(state.toString());
    }

    public void setCountdown(String text)
    {
        // Plain countdown text defaults to black.
        setCountdown(text, Color.BLACK);
    }

    public void setCountdown(final String text, final Color fg)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _setCountdown(text, fg);
            }
        });
    }

    /** called from EDT */
    private void _setCountdown(String text, Color fg)
    {
        lblCountdown.setForeground(fg);
        // Setting plain countdown text always ends progress mode. The bar is removed and the
        // stored percentage reset.
        lblCountdown.setText(text);

        if(progressBarActive)
            inactivateProgressBar();
    }

    /**
     * Schedule and program numbers are shown as text, and percent drives the bar drawn in
     * ProgressBar.
     */
    public void displayProgress(final int schedNumber, final int progNumber, final int percent)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _displayProgress(schedNumber, progNumber, percent);
            }
        });
    }

    /** called from EDT */
    private void _displayProgress(int schedNumber, int progNumber, int percent)
    {
        progressPercent = percent;
        lblCountdown.setForeground(Color.BLACK);
        // For example, schedule 3 and program 12 show "S3 P12".
        lblCountdown.setText("S"+schedNumber+" P"+progNumber);

        // The first call after any countdown text adds the bar, and activateProgressBar repaints
        // it. Later calls repaint only when the percentage actually changed. For example, 40 then
        // 40 again causes no repaint, while 40 then 41 causes one.
        if(!progressBarActive)
            activateProgressBar();
        else
        {
            if(progressPercent!=prevProgressPercent)
            {
                pnlCountdown.repaint();
                prevProgressPercent = progressPercent;
            }
        }
    }

    /** called from EDT */
    private void inactivateProgressBar()
    {
        progressBarActive = false;
        // Resetting to 0 means a later activation never starts by drawing a stale fill.
        progressPercent = 0;

        pnlCountdown.remove(pnlProgressBar);
        pnlCountdown.revalidate();
        pnlCountdown.repaint();
    }

    /** called from EDT */
    private void activateProgressBar()
    {
        // While docked, the panel's current on-screen size is pinned as its preferred size before
        // the bar is added, so adding the bar does not make the panel ask the main window for a
        // new size. This happens only once per docking, and floating frames are not pinned.
        if(!sizeWasSet && docked)
        {
            this.setPreferredSize(new Dimension(this.getSize().width, this.getSize().height));
            sizeWasSet = true;
        }

        progressBarActive = true;

        // Records the starting value so the next _displayProgress with the same percentage skips
        // its repaint.
        prevProgressPercent = progressPercent;

        pnlCountdown.add(pnlProgressBar, BorderLayout.CENTER);
        pnlCountdown.revalidate();
        pnlCountdown.repaint();
    }

    private void setAntDamageStatus()
    {
        // This panel hides the row when there is no damage. Other callers of the static form can
        // choose to show the good status instead.
        setAntDamageStatus(pnlAntDamage, lblAntDamage, true);
    }

    public static void setAntDamageStatus(final JPanel pnlAntDamage, final JLabel lblAntDamage, final boolean hideGoodStatus)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setAntDamageStatus0(pnlAntDamage, lblAntDamage, hideGoodStatus);
            }
        });
    }

    /** called from EDT */
    private static void setAntDamageStatus0(JPanel pnlAntDamage, JLabel lblAntDamage, boolean hideGoodStatus)
    {
        GenGlobalProcessingParameters param = cp.getGlobalProcessingParameters();

        // With no damage, the good colours are applied, and the row is hidden if hideGoodStatus is
        // set. With damage, the list of bad antennas is shown on alert colours, and the row is
        // always made visible, undoing any earlier hide.
        if(!param.isAntennasDamaged())
        {
            lblAntDamage.setText("No antenna's damage");
            lblAntDamage.setForeground(Const.UNATTENDED_OP_FGCOLOR);
            pnlAntDamage.setBackground(Const.UNATTENDED_OP_BGCOLOR);
            if(hideGoodStatus)
                pnlAntDamage.setVisible(false);
        }
        else
        {
            lblAntDamage.setText("Bad antenna(s): "+param.getAntennasDamagedStrList());
            lblAntDamage.setForeground(Const.ALERT_OP_FGCOLOR);
            pnlAntDamage.setBackground(Const.ALERT_OP_BGCOLOR);
            pnlAntDamage.setVisible(true);
        }
    }

    /**
     * Only CONNECTED and DISCONNECTED change the row. Any other status, such as CONNECTING, leaves
     * it as it was.
     */
    private void setMissingCards(ConnectStatus state)
    {
        ESCConfig_Ix conf = cp.getESCConfiguration();

        if(state==ConnectStatus.CONNECTED)
        {
            // The checks run in a fixed order and the first match wins: configuration not
            // requested, then no configuration, then incompatible with the application, then
            // incompatible with hardware. After those come missing cards, illegal card versions,
            // and finally all present.
            if(!Const.getAskForConfigurationAtConnect())
            {
                lblMissingCards.setText("");
                lblMissingCards.setForeground(Const.UNATTENDED_OP_FGCOLOR);
                pnlMissingCards.setBackground(Const.UNATTENDED_OP_BGCOLOR);
                pnlMissingCards.setVisible(false);
            }
            else if(conf == null)
            {
                lblMissingCards.setText("No " + Const.getEmbeddedApplicationName() + " config info");
                lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
                pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
                pnlMissingCards.setVisible(true);
            }
            else
            {
                if(!conf.isCompatibleWithCART())
                {
                    lblMissingCards.setText("incompatible with " + Const.getApplicationName());
                    lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
                    pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
                    pnlMissingCards.setVisible(true);
                }
                else if(!conf.isCompatibleWithHW())
                {
                    lblMissingCards.setText("incompatible with HW");
                    lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
                    pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
                    pnlMissingCards.setVisible(true);
                }
                else
                {
                    String[] missing = conf.getMissingCards();
                    String[] withIllegalVersion = conf.getIllegalVersionCards();

                    String message = "Missing: ";
                    // Missing cards take priority over illegal versions. When both lists are
                    // non-empty, only the missing ones are shown. For example, missing {"A","B"}
                    // gives "Missing: A, B".
                    if(missing.length>0)
                    {
                        message = "Missing: ";
                        for(int i=0; i<missing.length; ++i)
                        {
                            if(i>0) message += ", ";
                            message += missing[i];
                        }
                        lblMissingCards.setText(message);
                        lblMissingCards.setForeground(Const.ALERT_OP_FGCOLOR);
                        pnlMissingCards.setBackground(Const.ALERT_OP_BGCOLOR);
                        pnlMissingCards.setVisible(true);
                    }
                    else if(withIllegalVersion.length>0)
                    {
                        // Illegal versions use the hazardous colours rather than the alert
                        // colours. For example, {"C"} gives "Illegal ver: C".
                        message = "Illegal ver: ";
                        for(int i=0; i<withIllegalVersion.length; ++i)
                        {
                            if(i>0) message += ", ";
                            message += withIllegalVersion[i];
                        }
                        lblMissingCards.setText(message);
                        lblMissingCards.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
                        pnlMissingCards.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
                        pnlMissingCards.setVisible(true);
                    }
                    else
                    {
                        // The text is set even though the row is then hidden, so nothing is
                        // displayed when every card is present.
                        lblMissingCards.setText("All cards present");
                        lblMissingCards.setForeground(Const.UNATTENDED_OP_FGCOLOR);
                        pnlMissingCards.setBackground(Const.UNATTENDED_OP_BGCOLOR);
                        pnlMissingCards.setVisible(false);
                    }
                }
            }
        }
        else if(state == ConnectStatus.DISCONNECTED)
        {
            pnlMissingCards.setVisible(false);
        }
    }

    private void connectionStateChanged(ConnectionEvent e)
    {
        // The event's status, when given, overrides the stored last status. The constructor passes
        // null, so it uses the stored value.
        ConnectStatus status = cp.getClnCP().getLastConnectStatus();
        if(e!=null)
            status = e.getConnectStatus();

        // The card warning is refreshed for every status before the state-specific updates below.
        setMissingCards(status);
        switch(status)
        {
            case DISCONNECTED:
                setOpState(0);
                // On disconnect the battery reading is cleared to UNKNOWN. Other statuses leave
                // the battery display unchanged.
                setBatteryState(null);
                break;
            case CONNECTING:
                setOpState(-1);
                break;
            case CONNECTED:
                setOpState(1);
                break;
        }
    }

    /**
     * Draws a blue outline, a blue fill proportional to progressPercent, and a centred percentage
     * label that is black over the empty part and white over the filled part.
     */
    private class ProgressBar extends javax.swing.JPanel
    {
        public void paintComponent(Graphics gMaster)
        {
            if(gMaster==null) return;
            // Drawing happens on a copy, so clip and colour changes do not leak into the caller's
            // Graphics.
            Graphics g = gMaster.create();

            Util.setQualityRendering(g);

            int width = getSize().width;
            int height = getSize().height;

            int startXPos;
            int endXPos;
            int yPos;

            // Fill width in pixels. For example, width 101 at 40% gives 100*40/100 = 40.
            int length = (width-1)*progressPercent/100;

            Shape prevClip = g.getClip();

            g.setColor(Color.BLUE);
            g.drawRect(0, 0, width-1, height-1);
            g.fillRect(0, 0, length, height-1);

            String strPercent = progressPercent + "%";
            int strWidth = g.getFontMetrics().stringWidth(strPercent);
            // The text is centred horizontally. Its baseline sits at the font ascent, so the text
            // starts at the top edge.
            startXPos = (width - strWidth) / 2;
            endXPos = startXPos + strWidth - 1;
            yPos = g.getFontMetrics().getAscent();

            // The black pass is clipped to the unfilled region right of the fill, and it only runs
            // if the text reaches past the fill. For example, width 101, 40% and text width 20
            // give startXPos 40 and endXPos 59, so only the black pass runs.
            if(endXPos>=length)
            {
                g.setColor(Color.BLACK);
                g.clipRect(length, 0, width-length, height);
                g.drawString(strPercent, startXPos, yPos);
                g.setClip(prevClip);
            }

            // The white pass is clipped to the filled region. At 50% with the same sizes the fill
            // ends at 50, so both passes run and the label is split across the fill edge.
            if(startXPos<length)
            {
                g.setColor(Color.WHITE);
                g.clipRect(0, 0, length-1, height);
                g.drawString(strPercent, startXPos, yPos);
                g.setClip(prevClip);
            }
        }
    }
}
