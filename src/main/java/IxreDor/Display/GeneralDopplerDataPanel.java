/*
 * Swing panel that shows Doppler reception data for one station type and lets the user pick which
 * range, or which path for data synced to a remote transmitter, is drawn by a DopplerDataImage.
 * The toolbar checkboxes, text fields and buttons write into shared DopplerOptions or persistent
 * options and then ask the image to invalidate and repaint. Navigation and play all converge on
 * tfRange_focusLost: each move writes a new value into tfRange and then runs that handler, which
 * validates, rounds and applies it to the image. Range state lives in prevRange, and most updates
 * that touch data or the range run under the image's sync lock. Presentation and data changes are
 * announced to registered listeners after the image is updated.
 */
package IxreDor.Display;

import CyvaVo.constants.DopplerPresentation;

import Framework.PresentationChangedEvent;
import Framework.PresentationChangedListener;

import General.AbstractStation;
import General.C;
import General.DataChangedEvent;
import General.DataChangedListener;
import General.DebugParam;
import General.EventEnabledPanel;
import General.NavigatorPanel;
import General.PlayExecutor;
import General.PlayThread;
import General.PosIntegerField;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.RealField;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AbstractData;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.common.NavigationExecutor;
import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Generic over the station type only so the control parameters passed in keep their type; the
 * panel is both the navigation target of its NavigatorPanel and the executor driven by PlayThread.
 */
public class GeneralDopplerDataPanel<S extends AbstractStation>
        extends EventEnabledPanel implements NavigationExecutor, PlayExecutor {

    /**
     * Read once at class load; decides in guiInit whether the true-Rx-gain checkbox is added to
     * the toolbar at all.
     */
    private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();

    /**
     * First entry of the configured human distance units; every range or path shown, typed or
     * compared in this panel is expressed in these units.
     */
    private static final Units DIST_HUMAN_UNITS = Const.getDistanceHumanUnits()[0];

    private static final KeyStroke CTRL_N = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_D = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_U = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_V = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_X = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
    /**
     * Passed to both text fields so these Ctrl shortcuts are not swallowed while a field has focus
     * and can reach this panel's own key handling.
     */
    private static final KeyStroke[] excludedKeystrokes = {CTRL_N, CTRL_A, CTRL_D, CTRL_U, CTRL_V, CTRL_X};

    private static String AUTO_RANGE_TOOLTIP
            = "<html>Check to choose the <i>best range</i> automatically"
                    + "<br>Note for waterfall presentation: best range will be usually located in the middle of showed ranges"
                    + "<br><b>Ctrl</b>+<b>A</b></html>";
    private static String AUTO_PATH_TOOLTIP
            = "<html>Check to choose the <i>best path</i> automatically"
                    + "<br>Note for waterfall presentation: best path will be usually located in the middle of showed pathss"
                    + "<br><b>Ctrl</b>+<b>A</b></html>";
    private static String RANGE_LABEL = "Range ";
    private static String PATH_LABEL = "Path ";
    private static String RANGE_TOOLTIP
            = "<html>Type range in " + DIST_HUMAN_UNITS
                    + ", <b>Ctrl</b>+<b>R</b> or <b>Ctrl</b>+<b>H</b></html>";
    private static String PATH_TOOLTIP
            = "<html>Type path in " + DIST_HUMAN_UNITS
                    + ", <b>Ctrl</b>+<b>H</b> or <b>Ctrl</b>+<b>R</b></html>";

    /**
     * Owner frame handed to the image; set to null by cleanup so the panel no longer refers to it.
     */
    protected Frame frame;
    protected IxreDor_ControlPar<S> cp;
    private ClnIxreDor_ControlPar<S> clnCP;

    protected final GenPersistentStateOptions persistentOptions;
    protected final DopplerOptions dopplerOptions;

    /**
     * if <code>true</code>, range navigator not added to GUI
     */
    private boolean doNotAddRangeNavigator = false;

    /**
     * Current data group, or null before any data is set; every navigation method returns early or
     * does nothing while it is null.
     */
    protected GeneralReceptionDataGroup data;

    /**
     * name of object addressed by the range navigator, showed in tooltips
     */
    protected String alternateNavigationName = "range";

    private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlUpper = BorderFactory.createBevelBorder(0);

    //visual components
    protected DopplerDataImage image;

    //upper toolbar
    protected JPanel pnlUpper = new JPanel();
    protected JCheckBox ckb_dBScale = new JCheckBox();
    protected JCheckBox ckbAjustToMaxAmplitude = new JCheckBox();
    protected JButton btnViewOptions = new JButton();
    protected JButton btnPol = new JButton();
    protected JCheckBox ckbShowTrueRxGain = new JCheckBox();
    protected JCheckBox ckbAutoRange = new JCheckBox();
    protected JLabel lblRange = new JLabel();
    protected RealField tfRange = new RealField();
    protected JLabel lblWaterfallRanges = new JLabel();
    protected PosIntegerField tfWaterfallRanges = new PosIntegerField();

    private JSpinner spnRangePlayTimeInterval = new JSpinner();

    private JLabel lblRangePlayTimeIntervalUnits = new JLabel("ms");

    //navigation
    protected NavigatorPanel pnlNavigator;

    private final transient MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            image.mouseMoved(e);
        }
    }; //mouseMoved

    private final transient QualityRenderingListener qualityRenderingListener = new QualityRenderingListener() {
        @Override
        public void stateChanged(QualityRenderingEvent e) {
            image.setDisplayQuality(e.getState());
            image.repaint();
        }
    };

    /**
     * Switches labels and tooltips between range and path wording; driven from setData and from
     * the image's data-changed events.
     */
    private final transient RangeAppearance rangeApperance = new RangeAppearance();

    /**
     * Current range in human units and the single source of truth for navigation; starts at the
     * representative range, converted from km, before any data arrives.
     */
    private transient double prevRange = U_km.get().qy(Const.getRepresentativeRange_km()).get(DIST_HUMAN_UNITS);
    /**
     * Last accepted waterfall range count, restored into tfWaterfallRanges when the typed text is
     * rejected.
     */
    private transient int prevNumberOfRanges;

    /**
     * True between play() and the matching stop; while true setRecordChangedEnablings leaves the
     * navigator buttons alone.
     */
    private transient boolean playMode = false;
    private transient PlayThread playThread = null;
    /**
     * Guards reads of playMode when forwarding the spinner interval or stopping, so a null
     * playThread is not touched mid-change.
     */
    private transient Object playModeSync = new Object();

    private final transient List<PresentationChangedListener> presentationListeners = new ArrayList<PresentationChangedListener>();
    private final transient Object syncPresentationListeners = new Object();

    private final transient List<DataChangedListener> dataChangedListeners = new ArrayList<DataChangedListener>();
    private final transient Object syncDataChangedListeners = new Object();

    /**
     * Construct component for <code>dopl_dat</code>
     *
     * @param frame frame for the component
     * @param cp control parameters
     */
    public GeneralDopplerDataPanel(Frame frame, IxreDor_ControlPar<S> cp) {
        // Keeps the range navigator, play spinner and its units label in the toolbar.
        this(frame, cp, false);
    }

    /**
     * Order matters: the image must exist before guiInit, which queries it for field widths and
     * sets its preferred polarization.
     */
    public GeneralDopplerDataPanel(Frame frame, IxreDor_ControlPar<S> cp, boolean doNotAddRangeNavigator) {
        this.frame = frame;
        this.cp = cp;
        this.doNotAddRangeNavigator = doNotAddRangeNavigator;
        clnCP = cp.getClnCP();
        persistentOptions = clnCP.getPersistentStateOptions();
        dopplerOptions = clnCP.getDOPOptions();
        image = new DopplerDataImage(dopplerOptions, DIST_HUMAN_UNITS);
        image.setParentFrame(frame);
        // The image gets the waterfall count and the starting range before the toolbar fields are
        // built from the same values.
        image.setDesiredNumberOfRangesForWaterfall(dopplerOptions.getNumberOfRangesForWaterfall());
        image.setRange(prevRange);
        pnlNavigator = new NavigatorPanel(this);
        pnlNavigator.setBorder(null);
        guiInit();
        // Applied after guiInit so the enabling follows the current scale and presentation options
        // rather than the checkbox default.
        setAjustToMaxAmplitudeEnable();
        // Pushes the checkbox's initial selected state into the image, since guiInit only set the
        // checkbox itself.
        ckbAjustToMaxAmplitude_actionPerformed(null);
        lblWaterfallRanges.setVisible(dopplerOptions.getPresentation() == DopplerPresentation.WATERFALL);
        tfWaterfallRanges.setVisible(dopplerOptions.getPresentation() == DopplerPresentation.WATERFALL);
        image.showTrueRxGain(ckbShowTrueRxGain.isSelected());

        // Refreshes range-versus-path wording whenever the image reports new data, in addition to
        // the refresh done in setData.
        image.addDataChangedListener(new DataChangedListener() {
            @Override
            public void dataChanged(DataChangedEvent event) {
                rangeApperance.reflect(image.getData());
            }
        }); //dataChanged
    } //constructor

    /**
     * Detaches the panel from the global quality-rendering notifier and from its image so they
     * stop calling into it; the panel is not meant to be reused afterwards.
     */
    public void cleanup() {
        removeAll();
        frame = null;
        image.setParentFrame(frame);
        image.removeMouseMotionListener(mouseMotionListener);
        Util.removeQualityRenderingListener(qualityRenderingListener);
    } //cleanup

    public void addPresentationChangedListener(PresentationChangedListener listener) {
        synchronized (syncPresentationListeners) {
            presentationListeners.add(listener);
        } //sync
    } //addPresentationChangedListener

    public void removePresentationChangedListener(PresentationChangedListener listener) {
        synchronized (syncPresentationListeners) {
            presentationListeners.remove(listener);
        } //sync
    } //removePresentationChangedListener

    /**
     * Listeners are called while the lock is held and the list is iterated directly, so a listener
     * must not add or remove listeners from within its callback on the same thread.
     */
    private void firePresentationChanged() {
        synchronized (syncPresentationListeners) {
            PresentationChangedEvent event = new PresentationChangedEvent(this);
            for (PresentationChangedListener listener : presentationListeners)
                listener.presentationChanged(event);
        } //sync
    } //firePresentationChanged

    public void addDataChangedListener(DataChangedListener listener) {
        synchronized (syncDataChangedListeners) {
            dataChangedListeners.add(listener);
        } //sync
    } //addDataChangedListener

    public void removeDataChangedListener(DataChangedListener listener) {
        synchronized (syncDataChangedListeners) {
            dataChangedListeners.remove(listener);
        } //sync
    } //removeDataChangedListener

    /**
     * Same locking and iteration rule as firePresentationChanged; this one is fired only when
     * setData reports a processing change.
     */
    private void fireDataChanged() {
        synchronized (syncDataChangedListeners) {
            DataChangedEvent event = new DataChangedEvent(this);
            for (DataChangedListener listener : dataChangedListeners)
                listener.dataChanged(event);
        } //sync
    } //fireDataChanged

    /**
     * Present GUI
     */
    private void guiInit() {
        //ckb_dBScale
        ckb_dBScale.setEnabled(false);
        // The checkbox shows dB scale, so it is the inverse of the linear-scale option.
        ckb_dBScale.setSelected(!dopplerOptions.getShowAmpInLinearScaleEnable());
        ckb_dBScale.setText(C.emphasizeChar_cu("dB scale", 'B'));
        ckb_dBScale.setToolTipText("<html>Check to switch to dB scale, <b>Ctrl</b>+<b>B</b></html>");
        ckb_dBScale.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ckb_dBScale_actionPerformed(e);
            }
        }); //actionPerformed

        //ckbAjustToMaxAmplitude
        ckbAjustToMaxAmplitude.setSelected(true);
        ckbAjustToMaxAmplitude.setText(C.emphasizeChar_cu("Adjust to Max amp", 'M'));
        ckbAjustToMaxAmplitude.setToolTipText("<html>Check for adjusting axis to maximum amplitude, in linear scale, <b>Ctrl</b>+<b>M</b></html>");
        ckbAjustToMaxAmplitude.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ckbAjustToMaxAmplitude_actionPerformed(e);
            }
        }); //actionPerformed

        //btnViewOptions
        btnViewOptions.setEnabled(false);
        btnViewOptions.setText(C.emphasizeChar_cu("Viewer Options", 'O'));
        btnViewOptions.setToolTipText("<html>Set preferred options for doppler viewer, <b>Ctrl</b>+<b>O</b></html>");
        btnViewOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnViewerOptions_actionPerformed(e);
            }
        }); //actionPerformed
        btnViewOptions.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                btnViewerOptions_keyTyped(e);
            }
        }); //keyTyped

        //btnPol
        btnPol.setEnabled(false);
        btnPol.setToolTipText("Set polarization for doppler viewer");
        // Starts with ordinary polarization so the button text offers the switch to extraordinary.
        image.setPrefPolarization(Const.POL_ORDINARY);
        setButtonPolAppearance();
        btnPol.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnPol_actionPerformed(e);
            }
        });
        btnPol.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                btnPol_keyTyped(e);
            }
        }); //keyTyped

        //ckbShowTrueRxGain
        ckbShowTrueRxGain.setSelected(persistentOptions.getDopplerImageShowTrueRxGainEnabled());
        ckbShowTrueRxGain.setText("True Rx Gain");
        ckbShowTrueRxGain.setHorizontalTextPosition(SwingConstants.LEFT);
        setTooltipForCkbShowTrueGain();
        ckbShowTrueRxGain.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ckbShowTrueRxGain_actionPerformed(e);
            }
        });

        //ckbAutoRange
        ckbAutoRange.setEnabled(false);
        // Auto range starts selected, which is why tfRange starts non-editable just below.
        ckbAutoRange.setSelected(true);
        ckbAutoRange.setHorizontalTextPosition(SwingConstants.LEFT);
        ckbAutoRange.setText(C.emphasizeChar_cu("Auto", 'A'));
        ckbAutoRange.setToolTipText(AUTO_RANGE_TOOLTIP);
        ckbAutoRange.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ckbAutoRange_actionPerformed(e);
            }
        }); //actionPerformed

        //lblRange
        lblRange.setText(C.emphasizeChar_cu(RANGE_LABEL, 0));
        lblRange.setToolTipText(RANGE_TOOLTIP);

        //tfRange
        tfRange.setEditable(false);
        // Formatted with the image's width and decimals so the initial text matches what
        // navigation later writes.
        tfRange.setText(convertRangeToStr(prevRange));
        tfRange.setColumns(image.getMaxStrWidthForRange());
        tfRange.setToolTipText(RANGE_TOOLTIP);
        tfRange.excludeKeystrokes(excludedKeystrokes); //exclude some shortcuts to enable corresponding actions of this panel
        tfRange.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfRange_actionPerformed(e);
            }
        }); //actionPerformed
        // Leaving the field commits the typed value just like pressing Enter.
        tfRange.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                tfRange_focusLost(e);
            }
        }); //focusLost

        //lblWaterfallRanges
        String tip = "<html>Number of ranges for waterfall representation, <b>Ctrl</b>+<b>W</b></html>";
        lblWaterfallRanges.setText(C.emphasizeChar_cu("Waterfall ranges ", 'W'));
        lblWaterfallRanges.setToolTipText(tip);
        lblWaterfallRanges.setEnabled(false);

        //tfWaterfallRanges
        tfWaterfallRanges.setEnabled(false);
        tfWaterfallRanges.setText("" + dopplerOptions.getNumberOfRangesForWaterfall());
        tfWaterfallRanges.setColumns(2);
        tfWaterfallRanges.setToolTipText(tip);
        tfWaterfallRanges.excludeKeystrokes(excludedKeystrokes); //exclude some shortcuts to enable corresponding actions of this panel
        tfWaterfallRanges.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfWaterfallRanges_actionPerformed(e);
            }
        });
        // Focus gain records the current count so an invalid entry on focus loss can be reverted
        // to it.
        tfWaterfallRanges.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                tfWaterfallRanges_focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                tfWaterfallRanges_focusLost(e);
            }
        });

        //spnRangePlayTimeInterval
        spnRangePlayTimeInterval.setModel(new SpinnerNumberModel(200, 1, 5000, 10));
        spnRangePlayTimeInterval.setToolTipText("Set number of millsec per range for play frame");
        spnRangePlayTimeInterval.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                spnRangePlayTimeInterval_stateChanged(e);
            }
        }); //ChangeListener

        //pnlUpper
        pnlUpper.setBorder(borderPnlUpper);
        pnlUpper.add(ckb_dBScale);
        pnlUpper.add(ckbAjustToMaxAmplitude);
        pnlUpper.add(btnViewOptions);
        // The polarization button and the true-gain checkbox are added only when their features
        // are enabled; otherwise they exist but are never shown.
        if (Const.getPolarizationEnabled()) pnlUpper.add(btnPol);
        if (AUTOGAIN_TECHNIQUE_ENABLED) pnlUpper.add(ckbShowTrueRxGain);
        pnlUpper.add(ckbAutoRange);
        pnlUpper.add(lblRange);
        pnlUpper.add(tfRange);
        pnlUpper.add(lblWaterfallRanges);
        pnlUpper.add(tfWaterfallRanges);
        // Play spinner, its units label and the navigator appear together or not at all.
        if (!doNotAddRangeNavigator) {
            pnlUpper.add(spnRangePlayTimeInterval);
            pnlUpper.add(lblRangePlayTimeIntervalUnits);
            pnlUpper.add(pnlNavigator);
        } //if

        image.addMouseMotionListener(mouseMotionListener);

        setLayout(borderLayout);
        add(pnlUpper, BorderLayout.NORTH);
        add(image, BorderLayout.CENTER);

        // Takes the current global rendering quality now and follows later changes through the
        // registered listener.
        image.setDisplayQuality(Util.getQualityRendering());
        Util.addQualityRenderingListener(qualityRenderingListener);
    } //guiInit

    /**
     * Set data
     *
     * @param data data or <code>null</code> if no data
     * @param processingChanged if <code>true</code> mean that reason of calling
     * is processing changing, else it is only other data
     */
    @SuppressWarnings("unchecked")
    protected void setData(Object data, boolean processingChanged) {
        // The whole update runs under the image lock so the data, the chosen range and the repaint
        // stay consistent with other navigation handlers.
        synchronized (image.getSync()) {
            // The argument is cast both to the group type kept here and to AbstractData for the
            // image; null is accepted and chooseTheBestRange then returns immediately.
            this.data = (GeneralReceptionDataGroup) data;
            image.setData((AbstractData) data, processingChanged);
            // With auto range on this picks the strongest echo; with it off and processing changed
            // it only pulls an out-of-bounds range back to the start.
            chooseTheBestRange(this.data, processingChanged);
            image.repaint();
            // Refreshed on every call because the tooltip text depends on the gain of the new
            // data's preface.
            setTooltipForCkbShowTrueGain();
            setAjustToMaxAmplitudeEnable();
            // Wording refresh and data-changed notification happen only for processing changes,
            // not for simply moving to other data.
            if (processingChanged) {
                rangeApperance.reflect(this.data);
                fireDataChanged();
            } //if
        } //sync
    } //setData

    /**
     * With no decimals the value is rounded and left-padded, e.g. 152.6 becomes "153" padded to
     * the image's maximum range width; otherwise a fixed-point format of that width and decimal
     * count is used.
     */
    private String convertRangeToStr(double dist_hu) {
        if (image.getNumberOfDecimalsForRangeStep() == 0)
            return Formatter.padLeft("" + (int) Math.rint(dist_hu), image.getMaxStrWidthForRange());
        else
            return Formatter.format(Formatter.getFFormat(image.getMaxStrWidthForRange(), image.getNumberOfDecimalsForRangeStep()), dist_hu);
    } //convertRangeToStr

    /**
     * Same scheme as convertRangeToStr but with the image's path width and path decimals.
     */
    private String convertPathToStr(double dist_hu) {
        if (image.getNumberOfDecimalsForPathStep() == 0)
            return Formatter.padLeft("" + (int) Math.rint(dist_hu), image.getMaxStrWidthForPath());
        else
            return Formatter.format(Formatter.getFFormat(image.getMaxStrWidthForPath(), image.getNumberOfDecimalsForPathStep()), dist_hu);
    } //convertPathToStr

    /**
     * Note, that notifcation of external listners about changes are done in
     * <code>optionsChanged()</code>. Thus this methdo can be called only when
     * user change options to provide corresponsive visual effect.
     */
    public void optionsChanged() {
        // Re-applies every option that the dialog may have changed, then notifies presentation
        // listeners once at the end.
        synchronized (image.getSync()) {
            if (ckbAutoRange.isSelected()) {
                // A local reference is used so the search works on the data group seen at this
                // moment.
                GeneralReceptionDataGroup dataCopy = data;
                chooseTheBestRange(dataCopy, false);
            } //if
            // Presentation caches must be dropped before the amplitude scale is recomputed and the
            // image repainted.
            image.presentationChanged(); //invalidate some caches, e.g. tlist
            image.amplitudeScaleChanged(); //invalidate some caches and repaint image
            ckb_dBScale.setSelected(!dopplerOptions.getShowAmpInLinearScaleEnable());
            setAjustToMaxAmplitudeEnable();
            // The text field and prevNumberOfRanges are reset together, so a later invalid edit
            // reverts to the option value.
            tfWaterfallRanges.setText("" + dopplerOptions.getNumberOfRangesForWaterfall());
            prevNumberOfRanges = dopplerOptions.getNumberOfRangesForWaterfall();
            lblWaterfallRanges.setVisible(dopplerOptions.getPresentation() == DopplerPresentation.WATERFALL);
            tfWaterfallRanges.setVisible(dopplerOptions.getPresentation() == DopplerPresentation.WATERFALL);
            image.setDesiredNumberOfRangesForWaterfall(dopplerOptions.getNumberOfRangesForWaterfall());

            firePresentationChanged();
            image.repaint();
        } //sync
    } //optionsChanged

    protected void setAjustToMaxAmplitudeEnable() {
        // Adjusting to max amplitude only makes sense in linear scale with a single range shown;
        // in dB scale or waterfall the checkbox is disabled but keeps its selection.
        boolean enable = dopplerOptions.getShowAmpInLinearScaleEnable()
                && (dopplerOptions.getPresentation() == DopplerPresentation.SINGLE_RANGE);
        ckbAjustToMaxAmplitude.setEnabled(enable);
    } //setAjustToMaxAmplitudeEnable

    public int getFirstRangeIndForWaterfall() {
        return image.getFirstRangeIndForWaterfall();
    } //getFirstRangeIndForWaterfall

    public int getLastRangeIndForWaterfall() {
        return image.getLastRangeIndForWaterfall();
    } //getLastRangeIndForWaterfall

    public DopplerPresentation getPresentation() {
        return dopplerOptions.getPresentation();
    } //getPresentation

    /////////////////
    //GUI LISTENERS//
    /////////////////
    /**
     * Call dialog <code>DopplerOptionsDialog</code>
     */
    private void btnViewerOptions_actionPerformed(ActionEvent e) {
        // The dialog is modal as used here: the acceptance check right after setVisible relies on
        // the user having closed it.
        final DopplerOptionsDialog dialog = clnCP.getDopImageOptionsDialog();
        dialog.setVisible(true);
        // Properties are saved and the panel refreshed only if the user accepted and actually
        // changed something.
        if (dialog.isAccepted() && dialog.getPanel().isChanged()) {
            cp.saveProperties();
            optionsChanged();
        } //if
    } //btnViewerOptions_actionPerformed

    private void btnViewerOptions_keyTyped(KeyEvent e) {
        // Enter typed while the button has focus acts like a click.
        if (e.getKeyChar() == '\n') btnViewerOptions_actionPerformed(null);
    } //btnViewerOptions_keyTyped

    /**
     * Switch polarization preferred for viewer for viewing, Ordinary->Extraordinary
     * or Extraordinary->Ordinary
     *
     * @param e ActionEvent
     */
    private void btnPol_actionPerformed(ActionEvent e) {
        synchronized (image.getSync()) {
            // Toggles between the two preferred polarizations; any value other than ordinary is
            // treated as extraordinary and switches back to ordinary.
            if (image.getPrefPolarization() == Const.POL_ORDINARY)
                image.setPrefPolarization(Const.POL_EXTRAORDINARY);
            else
                image.setPrefPolarization(Const.POL_ORDINARY);
            setButtonPolAppearance();
            // The best echo depends on the polarization, so auto range is re-run before
            // repainting.
            if (ckbAutoRange.isSelected()) {
                GeneralReceptionDataGroup dataCopy = data;
                chooseTheBestRange(dataCopy, false);
            } //if
            image.repaint();
        } //sync
    } //btnPol_actionPerformed

    /**
     * The button is labeled with the polarization it will switch to, not the current one.
     */
    private void setButtonPolAppearance() {
        if (image.getPrefPolarization() == Const.POL_ORDINARY) {
            btnPol.setText("X-pol");
            btnPol.setToolTipText("Push to switch to EXTRAORDINARY as preferred polarization for viewer");
        } else {
            btnPol.setText("O-pol");
            btnPol.setToolTipText("Push to switch to ORDINARY as preferred polarization for viewer");
        } //if
    } //setButtonPolAppearance

    private void btnPol_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnPol_actionPerformed(null);
    } //btnPol_keyTyped

    private void ckb_dBScale_actionPerformed(ActionEvent e) {
        // The dB checkbox drives the linear-scale option inversely; the max-amplitude checkbox
        // enabling is recomputed because it depends on that option.
        dopplerOptions.setShowAmpInLinearScaleEnable(!ckb_dBScale.isSelected());
        image.presentationChanged();
        setAjustToMaxAmplitudeEnable();
        image.repaint();
    } //ckb_dBScale_actionPerformed

    private void ckbAjustToMaxAmplitude_actionPerformed(ActionEvent e) {
        // Only stores the flag on the image and forces an amplitude-scale recompute before
        // repainting.
        image.setAdjustToMaxAmplitudeEnabled(ckbAjustToMaxAmplitude.isSelected());
        image.amplitudeScaleChanged();
        image.repaint();
    } //ckbAjustToMaxAmplitude_actionPerformed

    private void ckbShowTrueRxGain_actionPerformed(ActionEvent e) {
        // Stored in persistent options first, then applied to the image, and the tooltip is
        // rewritten to describe the opposite choice.
        persistentOptions.setDopplerImageShowTrueRxGainEnabled(ckbShowTrueRxGain.isSelected());
        image.showTrueRxGain(ckbShowTrueRxGain.isSelected());
        image.repaint();
        setTooltipForCkbShowTrueGain();
    }

    private void setTooltipForCkbShowTrueGain() {
        // Defaults to zero with no data, which selects the short tooltip and avoids touching the
        // data preface.
        int nonProgrammableGain_dB = 0;
        if (data != null)
            nonProgrammableGain_dB = cp.getNonProgrammablePartRxGain_dB(data.getPreface().getUniPreface());
        // The long tooltips explain the non-programmable part only when it is nonzero, and each
        // describes what a click would switch to.
        if (nonProgrammableGain_dB != 0) {
            if (ckbShowTrueRxGain.isSelected()) {
                ckbShowTrueRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
                        + "<BR><BR>You see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB"
                        + "<BR><BR><B>Click left mouse button to see attenuation relative to<BR>maximum possible receiver gain</B></HTML>"));
            } else {
                ckbShowTrueRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
                        + "<BR><BR>You see attenuation relative to maximum possible receiver gain"
                        + "<BR><BR><B>Click left mouse button to see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
            } //if
        } else
            ckbShowTrueRxGain.setToolTipText("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
    } //setTooltipForCkbShowTrueGain

    /**
     * Fills the $(NPRG) placeholder with the gain for the current data; only reached when data is
     * not null.
     */
    private String setNPRG(String template) {
        String strGain = "" + cp.getNonProgrammablePartRxGain_dB(data.getPreface().getUniPreface());
        return template.replace("$(NPRG)", strGain);
    } //setNPRG

    private void ckbAutoRange_actionPerformed(ActionEvent e) {
        synchronized (image.getSync()) {
            // Manual editing of the range is allowed exactly when auto range is off.
            tfRange.setEditable(!ckbAutoRange.isSelected());
            // Turning auto on immediately jumps to the best echo; turning it off keeps the current
            // range and only unlocks the field.
            if (ckbAutoRange.isSelected()) {
                GeneralReceptionDataGroup dataCopy = data;
                chooseTheBestRange(dataCopy, false);
                firePresentationChanged();
                image.repaint();
            } //if
        } //sync
    } //ckbAutoRange_actionPerformed

    private void tfRange_actionPerformed(ActionEvent e) {
        // Enter in the field follows the same validation path as leaving it.
        tfRange_focusLost(null);
    } //tfRange_actionPerformed

    /**
     * Central commit path: the typed text becomes prevRange, is rounded, written back to the field
     * and applied to the image. Navigation methods write text into tfRange and call this to reuse
     * the same steps.
     */
    private void tfRange_focusLost(FocusEvent e) {
        synchronized (image.getSync()) {
            if (data == null) return;

            OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) data.getOperation();
            FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();
            double path_hu = 0;

            // Not synced: the text is checked against the group's start and end range, with
            // prevRange and the range width and decimals given to the check, and the result
            // becomes the new range.
            if (!operation.isSyncedToRemoteTransmitter())
                prevRange = Formatter.checkNumericFieldValue(tfRange,
                                          groupHeader.getStartRange(DIST_HUMAN_UNITS), groupHeader.getEndRange(DIST_HUMAN_UNITS),
                                          prevRange, image.getMaxStrWidthForRange(), image.getNumberOfDecimalsForRangeStep());
            else {
                // Synced: the current range is mapped to its index and that index to a path, the
                // text is checked as a path with zero decimals, and the range at the chosen path's
                // index becomes prevRange.
                int index = groupHeader.getIndexByRange(prevRange, DIST_HUMAN_UNITS);
                path_hu = groupHeader.getPathByIndex(index, DIST_HUMAN_UNITS);
                path_hu = Formatter.checkNumericFieldValue(tfRange,
                                        groupHeader.getStartPath(DIST_HUMAN_UNITS), groupHeader.getEndPath(DIST_HUMAN_UNITS),
                                        path_hu, image.getMaxStrWidthForRange(), 0);
                prevRange = groupHeader.getRangeByIndex(groupHeader.getIndexByPath(path_hu, DIST_HUMAN_UNITS), DIST_HUMAN_UNITS);
            } //if

            //round range to minimal distance units and refresh text field
            final Units minimalDistUnits = Const.getMinimalDistanceUnits();
            final double minimalDistUnits_hu = minimalDistUnits.qy(1.0).get(DIST_HUMAN_UNITS);
            if (!operation.isSyncedToRemoteTransmitter()) {
                // Snaps the range to a whole number of minimal distance units; e.g. if one minimal
                // unit equals 5 human units, 102.4 gives rint(20.48) = 20, so 100.
                prevRange = (int) Math.rint(prevRange / minimalDistUnits_hu) * minimalDistUnits_hu;
                tfRange.setText(Formatter.format(Formatter.getFFormat(image.getMaxStrWidthForRange(), image.getNumberOfDecimalsForRangeStep()), prevRange));
            } else
                tfRange.setText(Formatter.format(Formatter.getFFormat(image.getMaxStrWidthForRange(), image.getNumberOfDecimalsForPathStep()), path_hu));

            // The image always receives a range, never a path, whichever kind the field shows.
            image.setRange(prevRange);
            firePresentationChanged();
            image.repaint();
        } //sync
    } //tfRange_focusLost

    private void tfWaterfallRanges_actionPerformed(ActionEvent e) {
        tfWaterfallRanges_focusLost(null);
    }

    private void tfWaterfallRanges_focusGained(FocusEvent e) {
        // Records the count at focus gain as the fallback for a rejected edit.
        prevNumberOfRanges = Integer.parseInt(tfWaterfallRanges.getText());
    }

    private void tfWaterfallRanges_focusLost(FocusEvent e) {
        try {
            int numberOfRanges = Integer.parseInt(tfWaterfallRanges.getText());
            // Only 1 to 255 is accepted; e.g. "0" or "300" restores the previous count, and text
            // that is not an integer, such as "abc", does the same through the catch below.
            if (1 <= numberOfRanges && numberOfRanges <= 255) { //allowed number of waterfall ranges
                prevNumberOfRanges = numberOfRanges;
                // An accepted count goes to both the options and the image before presentation
                // listeners are told.
                dopplerOptions.setNumberOfRangesForWaterfall(numberOfRanges);
                image.setDesiredNumberOfRangesForWaterfall(numberOfRanges);
                firePresentationChanged();
                image.repaint();
            } else
                tfWaterfallRanges.setText("" + prevNumberOfRanges);
        } catch (NumberFormatException ex) {
            tfWaterfallRanges.setText("" + prevNumberOfRanges);
        } //try-catch
    } //tfWaterfallRanges_focusLost

    ////////////////////////////
    //RECORD CHANGED ACTIONS //
    ///////////////////////////
    /**
     * Move to last range
     */
    @Override
    public void last() {
        // Each navigation entry point ignores the request without data and refreshes the navigator
        // buttons after moving.
        if (data != null) {
            lastRange();
            setRecordChangedEnablings();
        } //if
    } //last

    /**
     * Move to first range
     */
    @Override
    public void first() {
        if (data != null) {
            firstRange();
            setRecordChangedEnablings();
        } //if
    } //first

    /**
     * Move to prev range
     */
    @Override
    public void prev() {
        if (data != null) {
            prevRange();
            setRecordChangedEnablings();
        } //if
    } //prev

    /**
     * Move to next range
     */
    @Override
    public void next() {
        if (data != null) {
            nextRange();
            setRecordChangedEnablings();
        } //if
    } //next

    /**
     * Exact double comparison with the group's start range; true only when prevRange holds that
     * same value, as firstRange and the not-auto bounds reset produce.
     */
    private boolean isFirst() {
        if (data != null) {
            if (prevRange == ((FreqGroupHeader) data.getGroupHeader()).getStartRange(DIST_HUMAN_UNITS))
                return true;
            else
                return false;
        } else
            return false;
    } //isFirst

    /**
     * Mirror of isFirst against the group's end range; lastRange sets prevRange to exactly that
     * value.
     */
    private boolean isLast() {
        if (data != null) {
            if (prevRange == ((FreqGroupHeader) data.getGroupHeader()).getEndRange(DIST_HUMAN_UNITS))
                return true;
            else
                return false;
        } else
            return false;
    } //isLast

    /**
     * Move to next range and draw it
     *
     * @return <code>true</code> if moved, <code>false</code> if was last range
     * and so cannot move to next
     */
    @Override
    public boolean moveToNextAndDraw() {
        // Used by the play loop: it reports false once the end is reached so playing can stop
        // advancing.
        boolean moved = false;
        // Play stops advancing when the current range, or the waterfall window, reaches the end.
        if (data != null && !isLastRange()) {
            moved = true;
            next();
        } //if
        return moved;
    } //moveToNextAndDraw

    /**
     * Stop play
     */
    @Override
    public void stop() {
        // Only stops if a play is running; the internal path also tells the play thread to stop
        // and waits for it.
        synchronized (playModeSync) {
            if (playMode) stopPlayInternally();
        } //sync
    } //stop

    /**
     * Internal stop: this panel asks the play thread to stop and then joins it in a helper thread.
     */
    private void stopPlayInternally() {
        stopPlay(true);
    } //stopPlayInternally

    /**
     * Stop play externally, i.e. if this method is called, it is excepted that
     * play thread call next method of on <code>this</code>;<br>
     * <code>PlayThread.next()</code>call <code>stopPlayInternally()</code>
     */
    @Override
    public void stopPlay() {
        // External stop: no call back into the play thread and no join, as described in the method
        // note.
        stopPlay(false);
    } //stopPlay

    /**
     * Clears playMode first, so that when the follow-up GUI update runs setRecordChangedEnablings
     * is no longer suppressed.
     */
    private synchronized void stopPlay(boolean internalCall) {
        if (playMode) {
            if (internalCall && playThread != null)
                playThread.stopPlay();
            playMode = false;
            waitUntilPlayThreadFinished(internalCall);
        } //if
    } //stopPlay

    /**
     * Waits in a separate thread so the caller, which may be the Swing event thread, is not
     * blocked by the join.
     */
    private void waitUntilPlayThreadFinished(boolean internalCall) {
        final boolean intCall = internalCall;
        new Thread() {
            @Override
            public void run() {
                if (intCall && playThread != null) {
                    try {
                        // An interruption while joining is ignored and cleanup continues.
                        playThread.join();
                    } catch (InterruptedException e) {
                    } //try-catch
                } //if

                playThread = null;

                // Button enabling and repaint are Swing work, so they are handed back to the event
                // thread once the play thread has ended.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setRecordChangedEnablings();
                        image.repaint();
                    } //run
                });
            } //run
        }.start();
    } //waitUntilPlayThreadFinished

    /**
     * Play ranges
     */
    @Override
    public void play() {
        // Acts as a toggle: a second call while playing stops the play instead of starting
        // another.
        if (!playMode) {
            if (data != null) {
                playMode = true;
                // The play thread gets this panel as executor, the image, and the current spinner
                // interval in milliseconds.
                playThread = new PlayThread(this, image, (Integer) spnRangePlayTimeInterval.getValue());
            } //if
        } else
            stop();
    } //play

    /**
     * Choose enablings for various buttons for first, next, prev, last
     */
    protected void setRecordChangedEnablings() {
        // While playing the navigator controls are left as the play machinery set them.
        if (playMode) return;
        // First and previous, and last, next and play, are each enabled together, based on
        // prevRange versus the group's start and end range; stop is always disabled here.
        pnlNavigator.setFirstEnabled(!isFirst());
        pnlNavigator.setPrevEnabled(!isFirst());
        pnlNavigator.setLastEnabled(!isLast());
        pnlNavigator.setNextEnabled(!isLast());
        pnlNavigator.setStopEnabled(false);
        pnlNavigator.setPlayEnabled(!isLast());
    } //setRecordChangedEnablings

    private void spnRangePlayTimeInterval_stateChanged(ChangeEvent e) {
        synchronized (playModeSync) {
            // Changes during play go straight to the running thread; when not playing the value is
            // read at the next play().
            if (playMode) playThread.setMillisecPerFrame((Integer) spnRangePlayTimeInterval.getValue());
        } //sync
    } //spnRangePlayTimeInterval_stateChanged

    /**
     * Just like first()
     */
    protected void firstRange() {
        // Writes the start range, or start path when synced, into the field and commits it through
        // tfRange_actionPerformed.
        synchronized (image.getSync()) {
            if (data == null) return;

            // In waterfall mode "first" means the window already starts at index 0, so nothing
            // happens then.
            if (!isFirsRange()) {
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) data.getOperation();
                FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();

                if (!operation.isSyncedToRemoteTransmitter())
                    tfRange.setText(convertRangeToStr(groupHeader.getStartRange(DIST_HUMAN_UNITS)));
                else
                    tfRange.setText(convertPathToStr(groupHeader.getStartPath(DIST_HUMAN_UNITS)));
                tfRange_actionPerformed(null);
            } //if
        } //sync
    } //firstRange

    /**
     * Just like prev()
     */
    protected void prevRange() {
        synchronized (image.getSync()) {
            if (data == null) return;

            if (!isFirsRange()) {
                DopplerPresentation dopplerPresentation = getPresentation();
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) data.getOperation();
                FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();

                // Single range steps back by one range step. In waterfall, when the window already
                // ends at the last range, it instead jumps to index first + N/2 - 1; e.g. first 40
                // and N 9 gives 43.
                double range_hu;
                switch (dopplerPresentation) {
                    case SINGLE_RANGE:
                        range_hu = prevRange - data.getPreface().getUniPreface().getRangeStep(DIST_HUMAN_UNITS);
                        break;
                    case WATERFALL:
                        // Reads the count from the text field, which holds an accepted value after
                        // each focus loss.
                        int numberOfRangesInWaterfaull = Integer.parseInt(tfWaterfallRanges.getText());
                        if (getLastRangeIndForWaterfall() != data.getNumberOfRanges() - 1)
                            range_hu = prevRange - data.getPreface().getUniPreface().getRangeStep(DIST_HUMAN_UNITS);
                        else {
                            int index = getFirstRangeIndForWaterfall() + numberOfRangesInWaterfaull / 2 - 1;
                            range_hu = groupHeader.getRangeByIndex(index, DIST_HUMAN_UNITS);
                        } //if
                        break;
                    default:
                        throw new RuntimeException("design error: Doppler presentation " + dopplerPresentation + " missed in switch statement");
                } //switch

                // When synced, the computed range is mapped to its index and the path at that
                // index is written, because the field is interpreted as a path.
                if (!operation.isSyncedToRemoteTransmitter())
                    tfRange.setText(convertRangeToStr(range_hu));
                else {
                    int index = groupHeader.getIndexByRange(range_hu, DIST_HUMAN_UNITS);
                    tfRange.setText(convertPathToStr(groupHeader.getPathByIndex(index, DIST_HUMAN_UNITS)));
                } //if

                tfRange_actionPerformed(null);
            } //if
        } //sync
    } //prevRange

    /**
     * Just like next()
     */
    protected void nextRange() {
        synchronized (image.getSync()) {
            if (data == null) return;

            // Nothing happens once the last range, or the end of the waterfall window, is reached.
            if (!isLastRange()) {
                DopplerPresentation dopplerPresentation = getPresentation();
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) data.getOperation();
                FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();

                // Single range steps forward one range step. In waterfall, while the window still
                // starts at index 0 it jumps to index N/2 + 1, e.g. N 9 gives index 5; otherwise
                // it steps one range.
                double range_hu;
                switch (dopplerPresentation) {
                    case SINGLE_RANGE:
                        range_hu = prevRange + data.getPreface().getUniPreface().getRangeStep(DIST_HUMAN_UNITS);
                        break;
                    case WATERFALL:
                        if (getFirstRangeIndForWaterfall() > 0)
                            range_hu = prevRange + data.getPreface().getUniPreface().getRangeStep(DIST_HUMAN_UNITS);
                        else {
                            int index = Integer.parseInt(tfWaterfallRanges.getText()) / 2 + 1;
                            range_hu = groupHeader.getRangeByIndex(index, DIST_HUMAN_UNITS);
                        } //if
                        break;
                    default:
                        throw new RuntimeException("design error: Doppler presentation " + dopplerPresentation + " missed in switch statement");
                } //switch

                if (!operation.isSyncedToRemoteTransmitter())
                    tfRange.setText(convertRangeToStr(range_hu));
                else {
                    int index = groupHeader.getIndexByRange(range_hu, DIST_HUMAN_UNITS);
                    tfRange.setText(convertPathToStr(groupHeader.getPathByIndex(index, DIST_HUMAN_UNITS)));
                } //if

                tfRange_actionPerformed(null);
            } //if
        } //sync
    } //nextRange

    /**
     * Just like last()
     */
    protected void lastRange() {
        synchronized (image.getSync()) {
            if (data == null) return;

            if (!isLastRange()) {
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) data.getOperation();
                FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();
                // prevRange is set here because, in the synced case, tfRange_focusLost derives the
                // starting path index from prevRange before parsing the text.
                prevRange = groupHeader.getEndRange(DIST_HUMAN_UNITS);

                if (!operation.isSyncedToRemoteTransmitter())
                    tfRange.setText(convertRangeToStr(prevRange));
                else {
                    double endPath = groupHeader.getEndPath(DIST_HUMAN_UNITS);
                    tfRange.setText(convertPathToStr(endPath));
                } //if
                tfRange_actionPerformed(null);
            } //if
        } //sync
    } //lastRange

    /**
     * Check for first range
     *
     * @return <code>true</code> if current range is first
     */
    protected boolean isFirsRange() {
        // Both checks read the group header or range count from data, so callers must ensure data
        // is not null first.
        DopplerPresentation dopplerPresentation = getPresentation();
        switch (dopplerPresentation) {
            // Single range compares prevRange exactly with the group's start range; waterfall
            // checks whether the window's first index is 0.
            case SINGLE_RANGE: {
                double current = prevRange;
                FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();
                double first = groupHeader.getStartRange(DIST_HUMAN_UNITS);
                if (current == first)
                    return true;
                else
                    return false;
            } //case
            case WATERFALL:
                if (getFirstRangeIndForWaterfall() == 0)
                    return true;
                else
                    return false;
            default:
                throw new RuntimeException("design error: Doppler presentation " + dopplerPresentation + " missed in switch statement");
        } //switch
    } //isFirsRange

    /**
     * Check for last range
     *
     * @return <code>true</code> if current range is last
     */
    public boolean isLastRange() {
        DopplerPresentation dopplerPresentation = getPresentation();
        switch (dopplerPresentation) {
            // Single range compares prevRange exactly with the group's end range; waterfall checks
            // whether the window's last index is the final range index.
            case SINGLE_RANGE: {
                double current = prevRange;
                FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();
                double last = groupHeader.getEndRange(DIST_HUMAN_UNITS);
                if (current == last)
                    return true;
                else
                    return false;
            } //case
            case WATERFALL:
                if (getLastRangeIndForWaterfall() == data.getNumberOfRanges() - 1)
                    return true;
                else
                    return false;
            default:
                throw new RuntimeException("design error: Doppler presentation " + dopplerPresentation + " missed in switch statement");
        } //switch
    } //isLastRange

    /**
     * If autodetecting enabled, find best range
     *
     * @param dataCopy copy of data
     * @param processingChanged if <code>true</code> mean that reason of calling
     * is processing changing, else it is only other data
     */
    @SuppressWarnings("unchecked")
    protected void chooseTheBestRange(GeneralReceptionDataGroup dataCopy, boolean processingChanged) {
        // No data means nothing to choose; prevRange and the field stay as they are.
        if (dataCopy == null) return;

        // The group is cast to DopplerFreqData because the best-echo search used below is taken
        // from that class.
        DopplerFreqData dopplerData = (DopplerFreqData) dataCopy;
        OpSpec_AbstractGeneralReception operation
                = (OpSpec_AbstractGeneralReception) dopplerData.getOperation();
        FreqGroupHeader groupHeader = (FreqGroupHeader) dopplerData.getGroupHeader();

        // With auto off the user's range is kept, except after a processing change that leaves it
        // outside the new start-to-end range, where it is reset to the start.
        if (!ckbAutoRange.isSelected()) { //we show dat only for range that belong to plot
            if (processingChanged) {
                if (prevRange < groupHeader.getStartRange(DIST_HUMAN_UNITS)
                        || prevRange > groupHeader.getEndRange(DIST_HUMAN_UNITS)) {
                    //prevRange out of dat bounds for new adroffset, set prevRange to new minimal
                    prevRange = groupHeader.getStartRange(DIST_HUMAN_UNITS);
                    if (!operation.isSyncedToRemoteTransmitter())
                        tfRange.setText(convertRangeToStr(prevRange));
                    else
                        tfRange.setText(convertPathToStr(groupHeader.getPathByIndex(0, DIST_HUMAN_UNITS)));
                    image.setRange(prevRange);
                } //if
            } //if
            return;
        } //if

        //find index of range "belonging" to echo with maximal amplitude
        int numberOfAntennas = dataCopy.getNumberOfAntennas();
        // The waterfall antenna option is 1-based; values beyond the last antenna are clamped,
        // e.g. 4 antennas and option 7 gives index 6, clamped to 3.
        int antNo = dopplerOptions.getWaterFallAntenna() - 1;
        if (antNo >= numberOfAntennas - 1) antNo = numberOfAntennas - 1; //if user type antenna number greater than maximum
        int polInd;
        // Index 0 is used for ordinary preference or when the data has only one polarization;
        // index 1 only for extraordinary preference with two polarizations.
        if ((image.getPrefPolarization() == Const.POL_ORDINARY)
                || (dopplerData.getNumberOfPolarizations() == 1))
            polInd = 0;
        else
            polInd = 1;
        // Searches the whole range span, first to last index, for the strongest echo at the chosen
        // polarization and antenna.
        int rangeIndex = dopplerData.findRangeIndexOfBestEcho(0, dopplerData.getNumberOfRanges() - 1,
                                                              polInd, antNo);
        // The found index becomes the range in human units; the field shows the range, or the path
        // at that index when synced.
        prevRange = groupHeader.getRangeByIndex(rangeIndex, DIST_HUMAN_UNITS);
        if (!operation.isSyncedToRemoteTransmitter())
            tfRange.setText(convertRangeToStr(prevRange));
        else
            tfRange.setText(convertPathToStr(groupHeader.getPathByIndex(rangeIndex, DIST_HUMAN_UNITS)));
        image.setRange(prevRange);
    } //chooseTheBestRange

    ////////////////
    //KeyListener//
    ////////////////
    @Override
    public void keyTyped(KeyEvent e) {
    } //keyTyped

    @Override
    public void keyPressed(KeyEvent e) {
        // Shortcuts match only when Ctrl is the sole modifier; e.g. Ctrl+Shift+A is not handled.
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiers();

        switch (keyCode) {
            case KeyEvent.VK_A:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Ctrl+A     ->toogle automatic adrange
                    ckbAutoRange.setSelected(!ckbAutoRange.isSelected());
                    ckbAutoRange_actionPerformed(null);
                    e.consume();
                } //if
                break;
            case KeyEvent.VK_B:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Ctrl+B     -> toggle Y-axis scale
                    ckb_dBScale.setSelected(!ckb_dBScale.isSelected());
                    ckb_dBScale_actionPerformed(null);
                    e.consume();
                } //if
                break;
            case KeyEvent.VK_H :
            case KeyEvent.VK_R :
                // The event is consumed even when the field is not editable, so Ctrl+R or Ctrl+H
                // does nothing else while auto range is on.
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Ctrl+R or Ctrl+H     -> focus tfRange
                    if (tfRange.isEditable()) {
                        tfRange.selectAll();
                        tfRange.requestFocus();
                    } //if
                    e.consume();
                } //if
                break;
            case KeyEvent.VK_M:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Ctrl+M     -> toggle adjusting to max amplitude
                    if (ckbAjustToMaxAmplitude.isEnabled()) {
                        ckbAjustToMaxAmplitude.setSelected(!ckbAjustToMaxAmplitude.isSelected());
                        ckbAjustToMaxAmplitude_actionPerformed(null);
                    } //if
                    e.consume();
                } //if
                break;
            case KeyEvent.VK_O:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Ctrl+O     -> edit options
                    btnViewerOptions_actionPerformed(null);
                    e.consume();
                } //if
                break;
            case KeyEvent.VK_W:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Ctrl+W     -> focus tfWaterfallRanges
                    if (tfWaterfallRanges.isVisible() && tfWaterfallRanges.isEditable()) {
                        tfWaterfallRanges.selectAll();
                        tfWaterfallRanges.requestFocus();
                    } //if
                    e.consume();
                } //if
                break;
        } //switch
    } //keyPressed

    @Override
    public void keyReleased(KeyEvent e) {
    } //keyReleased

    @SuppressWarnings("CallToThreadDumpStack")
    @Override
    protected void finalize() throws Throwable {
        // The debug message is shown only for this exact class, not for subclasses.
        if (DebugParam.debug && (getClass().getName().equals(GeneralDopplerDataPanel.class.getName())))
            Util.showMsg(getClass().getName() + " --> GC");
        super.finalize();
    }
    //=======CONCRETE APPEARANCES OF DATA ===================================================
    //***********************************************************************************
    //*                                                                                 *
    //*                            RANGE APPEARANCE                                     *
    //*                                                                                 *
    //***********************************************************************************
    private class RangeAppearance {

        /**
         * Uses range wording and tooltips for ordinary data and path wording when the operation is
         * synced to a remote transmitter; null data leaves everything unchanged.
         */
        void reflect(GeneralReceptionDataGroup data) {
            GeneralReceptionDataGroup dataCopy = data;
            if (dataCopy != null) {
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) dataCopy.getOperation();
                boolean oblique = operation.isSyncedToRemoteTransmitter();

                if (!oblique) {
                    ckbAutoRange.setToolTipText(AUTO_RANGE_TOOLTIP);
                    lblRange.setText(C.emphasizeChar_cu(RANGE_LABEL, 0));
                    lblRange.setToolTipText(RANGE_TOOLTIP);
                    tfRange.setToolTipText(RANGE_TOOLTIP);
                    // Recorded for tooltips that name what the navigator moves through.
                    alternateNavigationName = "range";
                } else {
                    ckbAutoRange.setToolTipText(AUTO_PATH_TOOLTIP);
                    // The path label emphasizes 'h', matching the Ctrl+H shortcut, while the range
                    // label emphasizes its first character.
                    lblRange.setText(C.emphasizeChar_cu(PATH_LABEL, 'h'));
                    lblRange.setToolTipText(PATH_TOOLTIP);
                    tfRange.setToolTipText(PATH_TOOLTIP);
                    alternateNavigationName = "path";
                } //if

            } //if
        } //reflect
    } //of inner class RangeAppearance
}
