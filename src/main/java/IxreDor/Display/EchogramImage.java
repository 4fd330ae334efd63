/*
 * Draws an ionogram-style echogram on a Swing canvas in one of two modes: a detailed
 * frequency-by-range map of echo magnitudes, or an aggregative plot with one magnitude per
 * frequency. setupEchoMeas binds a measurement, attaches a listener that counts saturated
 * frequencies, and derives the frequency and range viewport. paintComponent rebuilds fonts, axes
 * and legend in preparedForPaint and redraws every filled frequency through drawOneFreq. It then
 * overlays the title, the version string and the saturation notice. While data arrive,
 * drawOneFrequency appends single columns using the cursor fields that drawEchogram resets, so a
 * full paint has to come before incremental drawing.
 */
package IxreDor.Display;

import General.AbstractCanvas;
import General.AbstractStation;
import General.DisplayQualityControllable;
import General.Distribution;
import General.ExtMath;
import General.FixedFormat;
import General.GraphConstants;
import General.Interactable;
import General.Optifont;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.R2;
import General.Search;
import General.Statistic;
import General.TimeScale;
import General.Util;

import Graph.ColorScaleBar;
import Graph.ColorValueLegend;
import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.MonotonicAxis;
import Graph.NumericAxis;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.CalcPol;
import IxreDor.Data.OrbitalIx;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DataGroupMeasEvent;
import IxreDor.Data.ScData.DataGroupMeasListener;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.constants.EchogramAggregativeType;
import IxreDor.constants.EchogramPresentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * The canvas keeps the last computed layout (axes, lengths, origins) in fields between paints, and
 * the incremental drawing path reads that layout. Most public setters only store values; they take
 * effect at the next full paint.
 */
public class EchogramImage extends AbstractCanvas implements DisplayQualityControllable, Interactable {

    protected static final boolean POLARIZATION_ENABLED;
    /**
     * Tolerance used in drawOneFrequencyNoCalc to decide whether a frequency equals maxFreq, which
     * makes the aggregative line segment flat.
     */
    private static final double SMALL;
    /**
     * Cell colours for detailed mode when cells are coloured by polarization instead of by
     * magnitude: COLOR_O_POL when the O value wins (or the range is tagged O), COLOR_X_POL
     * otherwise.
     */
    private static final Color COLOR_O_POL;
    private static final Color COLOR_X_POL;
    protected static final boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE;
    protected static final boolean ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS;
    /**
     * True only when angle-of-arrival processing is possible without phase analysis; it selects
     * the antenna-pair polarization branches in getSimpleAmplitude, getPolarization and
     * isAntennaData.
     */
    protected static final boolean ALA_TIS_PROJECT;
    /**
     * Results of calcFreqOffset. DRAW means freqOffset and freqWidth hold a usable column. SKIP
     * means the frequency lies left of the viewport. STOP means it lies right of the viewport or
     * no width is left on the axis. EMPTY means its data group is not filled yet.
     */
    private static final int FREQ_ACTION_DRAW = 0;
    private static final int FREQ_ACTION_SKIP = 1;
    private static final int FREQ_ACTION_STOP = 2;
    private static final int FREQ_ACTION_EMPTY = 3;
    
    /**
     * Line colours for individual antennas in aggregative mode, indexed by antenna identifier.
     * With all antennas drawn, identifiers 0..antennasQty-2 are used, so only four colours are
     * available for that path.
     */
    protected  static final Color[] ANT_COLORS;
    protected  static final String[] ANT_COLORS_NAMES = {"red", "green", "blue", "magenta"};
    
    protected static final Color AVG_COLOR;
    protected static final String ANT_AVG_COLOR_NAME;

    /**
     * Pixel margins around the plot region. preparedForPaint resets the left margin to 2 on every
     * paint, and the right margin is added to the legend width in createFrameGraph.
     */
    protected int graphicRegionUpperMargin = 1;
    protected int graphicRegionLeftMargin = 2;
    protected int graphicRegionBottomMargin = 1;
    protected int graphicRegionRightMargin = 6;
    /**
     * Space reserved above the plot for the title line (big font height plus 6) and below it for
     * the version line (basic font height). Both are recomputed in preparedForPaint before the
     * frame graph is built.
     */
    protected int topOffset;
    protected int bottomOffset;
     
    protected ImageIcon iconLogo;

    /**
     * Measurement being shown. It is null until setupEchoMeas, and the drawing methods return
     * early while it is null.
     */
    protected IonoMeasurement echoMeas;
    protected UniPreface preface;

    protected AbstractStation station;
    /**
     * Start time of the bound measurement. Deferred saturation notices and arriving frequency
     * groups with a different start time are ignored, so leftovers from a previous measurement are
     * not drawn.
     */
    protected long startTime_ms;
    
    protected OpSpec_AbstractGeneralReception operation;
    private OrbitalIx orbital;

    /**
     * These availability flags come only from the public setters at the end of the class and are
     * not derived from echoMeas, so the caller has to keep them consistent with the bound
     * measurement.
     */
    private boolean individualAntennasAvailable;
    private boolean directionsAvailable;
    private boolean bothPolarizationsAvailable;
    private boolean taggedWithPolarization;
    
    /**
     * Taken from the operation in setupEchoMeas. Together with a frequency's restricted flag they
     * decide whether a marker line is drawn under that column.
     */
    private boolean isMeasurement;
    private boolean transmitterEnabled;
    
    /**
     * Selects how getValue reduces all ranges of one frequency to a single value (maximum,
     * minimum, median or most probable amplitude).
     */
    private EchogramAggregativeType echogramAggregativeType = EchogramAggregativeType.ATI_MAX;
    private boolean useRect;
    protected EchogramPresentation presentation = EchogramPresentation.EP_DETAILED;
    protected boolean showAmplitudeAsSNR;
    protected boolean use_dB;
    protected boolean showAntennaData;
    protected boolean useGivenPolarizationData;
    /**
     * In detailed mode a cell is drawn only when its dB value reaches the frequency's most
     * probable amplitude plus this many dB.
     */
    protected int threshold = 1;

    protected ColorValueLegend colorValueLegend;
    protected NumericAxis colorLegendAxis;
    /**
     * Span of the colour legend axis; setNaturalColorLegend copies startAmp and endAmp here before
     * the legend is built.
     */
    protected double minColorValue, maxColorValue;
    private int colorLegendHeight;
    private int colorLegendOffsetX;
    private int colorLegendOffsetY;
    
    /**
     * Draws the detailed-mode cells and supplies the colour scale for the legend. It is rebound to
     * the frame graph before every drawing pass.
     */
    private Optifont optifont = new Optifont(Float.MIN_VALUE);

    /**
     * Frequency values in the viewport, the axes and minFreq/maxFreq are all expressed in these
     * units.
     */
    protected Units freqUnits = U_kHz.get(); 
    protected String freqLabel = "Frequency, ";
    protected FixedFormat freqFormat;
    
    protected Units distUnits = U_km.get();
    protected String yLabel;
    protected FixedFormat distFormat;
 
    protected Units ampUnits = U_number.get();
    protected FixedFormat ampFormat;

    protected Dimension graphSize; 
    protected Dimension printSize; 

    protected int xAxisXOrigin;
    protected int xAxisYOrigin; 
    /**
     * Pixel lengths of the frequency and vertical axes, copied after frameGraph.setAllStuff.
     * Column clipping in calcFreqOffset and value clamping in aggregative mode rely on them.
     */
    protected int xLength; // длина оси X
    protected int yLength; // длина оси Y
    protected int prevDragX;
    protected int prevDragY;

    /**
     * When true, preparedForPaint renders into a freshly created offscreen image of the canvas
     * size, and paintComponent copies that image to the screen after the signals are drawn.
     */
    public boolean playMode;
    
    // +++ начало параметров вьюпорта
    public double startFreq, endFreq;
    /**
     * Viewport in distUnits: in detailed mode the vertical axis runs from startRange to endRange.
     */
    public double startRange, endRange;
    public double startAmp;        // минимальное значение амплитуды
    /**
     * Amplitude bounds used by the aggregative vertical axis, for clamping aggregated values, and
     * as the colour range in detailed mode.
     */
    public double endAmp = 2896.0;
    // --- конец параметров вьюпорта
    
    private boolean interactable;
    private boolean editable;
    
    private boolean displayQuality = true;
    
    protected Font headFont = new Font("Courier", Font.BOLD, 14);
    protected Font charsFont = new Font("Courier", Font.PLAIN, 12);
    protected Font smallFont = new Font("Courier", Font.PLAIN, 10);
    protected FontMetrics headFontMetrics;
    protected FontMetrics charsFontMetrics;
    protected FontMetrics smallFontMetrics;
    protected int charBoxWidth;
   
    protected int logoWidth = 100;
    protected int logoHeight = 100;
    
    protected Font bigFont;
    protected FontMetrics bigFontMetrics;
    protected Font basicFont;
    protected FontMetrics basicFontMetrics;
    protected int line_height;
    protected int line_ascent;
    protected int graphicWidth = 100;
    protected int graphicHeight = 100;
    
    protected int startFreqInPixel, endFreqInPixel; // координаты концов оси X в пикселах (левая и правая)
    protected int legendWidth;
    
    protected Color bgColor;         // цвет фона
    protected Color axisColor;       // цвет осей
    protected Color legendTextColor; // цвет текста
    protected Color traceColor;
    protected Color colorSpectr;     // цвет спектра
    protected Color colorGrid;       // цвет грид сетки
    
    /**
     * Recreated on every paint in play mode, at the current canvas size.
     */
    private Image offscreenImage;
    
    private String mainProgramNameVersion;
    
    protected GraphBase gb;
    protected FrameGraph frameGraph;
    protected NumericAxis frequencyAxis;
    protected NumericAxis yAxis;
    
    protected int antennasQty = 1;
    protected int antennaIdent;
    
    /**
     * Effective polarization: 0 and 1 select a single channel, and 2 takes the stronger of the two
     * per cell. paintComponent recomputes it from desiredPolarizationIndex on every paint and caps
     * it at 2.
     */
    private int polarizationIndex;
    
    /**
     * Requested values stored by the setters. paintComponent clamps them into antennaIdent and
     * polarizationIndex, so a request becomes visible only after the next full paint.
     */
    private int desiredAntennaIdent;
    private int desiredPolarizationIndex;
    
    /**
     * In aggregative mode, draws a separate coloured line for each individual antenna instead of
     * only the selected one.
     */
    protected boolean drawAllAntennas;

    protected transient boolean positionDisplayCleared = true;
    /**
     * Index of the last column drawn, or -1 after a reset. drawOneFrequencyNoCalc accepts only the
     * next consecutive index, and drawOneFrequency ignores indices at or below it.
     */
    private transient int prevFreqIndexWasDrawn;
    /**
     * Set once an aggregative column has been drawn. Until drawEchogram resets it, it keeps a
     * drawing pass from mixing detailed and aggregative columns.
     */
    private transient boolean aggregativePresentationInPocess;
    /**
     * True after a new measurement or an antenna change. Incremental drawing is refused until
     * drawEchogram, run by a full paint, clears it, because the cursor fields would not match the
     * new state.
     */
    private transient boolean pendingChange;
    /**
     * Geometry of the last DRAW frequency whose column is held back. A column is emitted only when
     * the following frequency is handled, and a width of -1 means nothing is held.
     */
    private transient int prevFreqOffset;
    private transient int prevFreqWidth;
    private transient int freqOffset;
    private transient int freqWidth;
    /**
     * skipped: the last frequency lay left of the viewport. wasDraw: at least one frequency fell
     * inside it. wasStopped: a frequency beyond the right edge was reached, after which
     * incremental drawing ends.
     */
    private transient boolean skipped;
    private transient boolean wasDraw;
    private transient boolean wasStopped;
    /**
     * Distinct sweep frequencies from the preface. calcFreqOffset uses the entry after the closest
     * match to size a column.
     */
    private transient double[] uniqueFreqList_Hz;
    /**
     * Converted into freqUnits when setupEchoMeas runs. A later change of frequency units does not
     * recompute them, so units should be set before binding a measurement.
     */
    private transient double minFreq;
    private transient double maxFreq;
    private transient boolean oneFreq;
    private transient double beforeMaxFreq;
    private transient DataGroupMeasListener dataGroupMeasListener;
    /**
     * Count of saturated frequency groups reported by the listener for the current measurement;
     * setupEchoMeas resets it to 0.
     */
    private transient int numberOfSaturatedFreqs;
 
    static {
        POLARIZATION_ENABLED = Const.getPolarizationEnabled();
        SMALL = 1.0E-10;
        COLOR_O_POL = new Color(255, 0, 49);
        COLOR_X_POL = new Color(0, 128, 0);
        ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE = Const.getAngleOfArrivalProcessingPossible();
        ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS = Const.getAngleOfArrivalUsePhaseAnalysis();
        ALA_TIS_PROJECT = EchogramImage.ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE && !EchogramImage.ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS;
        
        ANT_COLORS = new Color[] {Color.RED, new Color(0, 152, 0), Color.BLUE, Color.MAGENTA};
        AVG_COLOR = Color.BLACK;
        
        ANT_AVG_COLOR_NAME = "black";
    }  
    
    /**
     * Returns the index of the aggregative type with this name, or -1 when
     * EchogramAggregativeType.get finds none.
     */
    static public final int getAmpTypeIndexByName(String name) {
        final EchogramAggregativeType aggregativeType = EchogramAggregativeType.get(name);
        if (aggregativeType != null) {
            return aggregativeType.getIndex();
        }
        else 
            return -1;
    } 
    
    /**
     * Same lookup, but the caller chooses the value returned when the name is not found.
     */
    static public final int getAmpTypeIndexByName(String name, int defaultIndex) {
        final EchogramAggregativeType aggregativeType = EchogramAggregativeType.get(name);
        if (aggregativeType != null) {
            return aggregativeType.getIndex();
        }
        else 
            return defaultIndex;
    }

    public EchogramImage() {
        super();

        // In a unique-station project the orbital data are fixed; otherwise they stay null until
        // setupEchoMeas picks them for the measurement's station.
        this.orbital = (Const.getUniqueStationProject()) ? AppSpecificForge.getOrbital() : null;

        this.setDefaultColorScheme();
        this.basicFont = new Font("Dialog", Font.BOLD, 13);
        this.bigFont = new Font("Dialog", Font.BOLD, 17);
        
        this.setDisplayQuality(true);

        // Created once, before any measurement exists, so setupEchoMeas can detach it from the old
        // measurement and attach it to each new one.
        this.dataGroupMeasListener = new DataGroupMeasListener() {
            
            @Override
            public void dataGroupAdded(DataGroupMeasEvent e) {
                freqAdded(e); 
            }
        };
        
        this.setPreferredSize(new Dimension(100, 500));
    }    
    
    /**
     * Runs on every added data group and casts it to IonogramFreqData. It counts saturated groups
     * and schedules the on-screen notice on the Swing event thread.
     */
    private void freqAdded(DataGroupMeasEvent ev) {
        IonogramFreqData freqData = (IonogramFreqData)ev.getDataGroup();
        boolean show = false;
        if (freqData.isSaturated()) {
            this.numberOfSaturatedFreqs++;
            show = true;
        }
        // The notice is scheduled for each saturated group, and also when the last group arrives
        // with at least one saturation counted. For example, with 40 frequencies and 3 saturated
        // earlier, an unsaturated group 39 still shows "3 out of 40".
        if (show || (freqData.getGroupHeader().getGroupNumber() == this.echoMeas.getNumberOfFreqs() - 1) && (this.numberOfSaturatedFreqs > 0)) {
            // The count and start time are captured by value, so the deferred task shows the count
            // as of this event and can tell whether the measurement has changed meanwhile.
            final int qty = this.numberOfSaturatedFreqs;
            final long start = this.startTime_ms;
            SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                showNumberOfSaturated(qty, start);
            }
        });
        }
    }  
   
    /**
     * Deferred path. It returns without drawing when another measurement is bound, when no paint
     * has built the axes yet, when no graphics context is available, or when the canvas is not
     * showing.
     */
    private synchronized void showNumberOfSaturated(int qty, long start) {
        if (start != this.startTime_ms) {
            return;
        }
        if (this.yAxis == null) {
            return;
        }
    
        Graphics g = this.getGraphics();
        if (g == null) {
            return;
        }
        if (!this.isShowing()) {
            return;
        }
        
        this.showNumberOfSaturated(g, qty);
    }

    /**
     * Draws the notice at the bottom left, inside the margins. The background box is sized for the
     * widest expected text ("9999 out of 9999"), so each update fully covers the previous text
     * while counts stay within four digits.
     */
    private synchronized void showNumberOfSaturated(Graphics g, int qty) { 
        String startPattern = "Saturated freqs: "; 
        String pattern = startPattern + "9999 out of 9999" ;
        int maxStrWidth = this.basicFontMetrics.stringWidth(pattern);
        int strHeight = this.basicFontMetrics.getAscent() + this.basicFontMetrics.getDescent();
        
        int x = this.graphicRegionLeftMargin + 2;
        // Top of the box: one text height plus 2 pixels above the bottom margin.
        int y = this.graphicHeight - this.graphicRegionBottomMargin - 2 - strHeight;
        g.setColor(Const.ALERT_OP_BGCOLOR);
        g.fillRect(x, y, maxStrWidth, strHeight);
        
        String text = startPattern + qty + " out of " + this.echoMeas.getNumberOfFreqs();
        
        g.setColor(Const.ALERT_OP_FGCOLOR);
        
        g.setFont(this.basicFont);
        
        // drawString takes the baseline, so the box top is shifted down by the ascent.
        g.drawString(text, x, y + this.basicFontMetrics.getAscent());
    }    

    @Override
    public boolean getDisplayQuality() {
        return this.displayQuality;
    }

    @Override
    public void setDisplayQuality(boolean value) {
        // Forwards the setting only when a frame graph already exists; before the first paint only
        // the flag is stored.
        this.displayQuality = value;
        if (this.frameGraph != null) {
            this.frameGraph.setQuality(value);
        }
    }
    
// =============================================================================
// блок сеттеров
// =============================================================================
    
    public synchronized void setFrequencyUnits(Units units, FixedFormat format) {
        // Takes effect at the next paint. Values derived in setupEchoMeas keep the units that were
        // current then.
        this.freqUnits = units;
        this.freqFormat = format;
    }
 
    /**
     * distFormat is read directly in preparedForPaint, so it must be set before the first paint.
     * freqFormat, set through setFrequencyUnits, is read the same way.
     */
    public synchronized void setDistUnits(Units units, FixedFormat format) {
        this.distUnits = units;
        this.distFormat = format;
    }
   
    public synchronized void setAmpUnits(Units units, FixedFormat format) {
        this.ampUnits = units;
        this.ampFormat = format;
    }
    
    public synchronized void setupEchoMeas(IonoMeasurement echoMeas) {
        // Detaches from the previous measurement first, so its later groups no longer update the
        // saturation count.
        if ((this.echoMeas != null) && (this.dataGroupMeasListener != null)) {
            this.echoMeas.removeDataGroupMeasListener(this.dataGroupMeasListener);
        }
        // The argument must not be null, because it is dereferenced immediately below.
        this.echoMeas = echoMeas;
        this.numberOfSaturatedFreqs = 0;
        if (this.dataGroupMeasListener != null) {
            this.echoMeas.addDataGroupMeasListener(this.dataGroupMeasListener);
        }
        
        this.preface = this.echoMeas.getUniPreface();
        this.station = this.preface.getStation();
        // In a unique-station project the single orbital instance is used; otherwise the instance
        // chosen for the measurement's station.
        this.orbital = (Const.getUniqueStationProject()) ? AppSpecificForge.getOrbital() : AppSpecificForge.getOrbital(this.station);
        this.startTime_ms = this.preface.getStartTime().getTimeInMilliSeconds();
        // The operation must be a general-reception specification; any other type makes this cast
        // throw.
        this.operation = (OpSpec_AbstractGeneralReception)this.preface.getOperation();
        this.isMeasurement = this.operation.isMeasurement();
        this.transmitterEnabled = !this.operation.isRadioSilent();
        
        // Resets the drawing cursor and sets pendingChange, so incremental frequency drawing waits
        // until a full paint has laid out the new measurement.
        this.prevFreqWidth = -1;
        this.prevFreqIndexWasDrawn = -1;
        this.aggregativePresentationInPocess = false;
        this.pendingChange = true;
        this.skipped = false;
        this.wasDraw = false;
        this.wasStopped = false;
        
        // With a single frequency there is no previous entry, so beforeMaxFreq is computed only
        // when the list has at least two entries. It is the second-to-last list entry, used as the
        // step width at the top end.
        this.uniqueFreqList_Hz = this.preface.getFrequencyList_Hz();
        this.oneFreq = this.uniqueFreqList_Hz.length == 1;
        this.minFreq = U_Hz.get().qy(this.preface.getMinFreq_Hz()).get(this.freqUnits);
        this.maxFreq = U_Hz.get().qy(this.preface.getMaxFreq_Hz()).get(this.freqUnits);
        if (!this.oneFreq) {
            this.beforeMaxFreq = U_Hz.get().qy(this.uniqueFreqList_Hz[this.uniqueFreqList_Hz.length - 2]).get(this.freqUnits);
        }
        
        // Resets the frequency and range viewport to the full measurement but keeps the current
        // amplitude bounds.
        this.setupOriginalSize(startAmp, endAmp);
    }
    
    /**
     * Threshold in dB above the most probable amplitude; it is read only in detailed mode.
     */
    public synchronized void setNoiseThreshold(int threshold) {
        this.threshold = threshold;
    }
    
    public synchronized void setPresentation(EchogramPresentation presentation) {
        this.presentation = presentation;
    }
    
    /**
     * Stored as a request only; paintComponent caps it at 2 and forces 0 when only one
     * polarization is available.
     */
    public synchronized void setPolarizationIndex(int polarizationIndex) {
        this.desiredPolarizationIndex = polarizationIndex;
    }
    
    /**
     * antennasQty counts the individual antennas plus one combined channel. getSimpleAmplitude
     * treats the last identifier, antennasQty - 1, as the combined signal.
     */
    public synchronized void setAntennas(int antennasQty, int antennaIdent) {
        this.antennasQty = antennasQty;
        this.desiredAntennaIdent = antennaIdent;
        this.pendingChange = true;
    }
    
    public synchronized void setUseRect(boolean useRect) {
        this.useRect = useRect;
    }
    
    /**
     * Marks the state as changed so incremental drawing pauses until the next full paint.
     */
    public synchronized void setDrawAllAntennasEnabled(boolean drawAllAntennas) {
        this.drawAllAntennas = drawAllAntennas;
        this.pendingChange = true;
    }
    
    /**
     * зададим параметры вьюпорта
     */
    public synchronized void setupOriginalSize(double startAmp, double endAmp) {
        // Without a bound measurement there is no preface to read, so the viewport is left
        // unchanged.
        if (this.echoMeas == null) {
            return;
        }
        
        double startFreq = this.minFreq;
        double endFreq = this.maxFreq;
        // The end is extended by one frequency step so the last frequency gets a column. For
        // example, with a list ending 9800, 10000 kHz, endFreq becomes 10200. The range end is
        // extended by one range step for the same reason.
        if (!this.oneFreq) {
            endFreq += this.maxFreq - this.beforeMaxFreq;
        }
        
        this.setZoom(startFreq, endFreq, 
                     this.preface.getStartRange(this.distUnits), this.preface.getEndRange(this.distUnits) + this.preface.getRangeStep(this.distUnits), 
                     startAmp, endAmp
                    );
    } // END OF setupOriginalSize
    
    
    /**
     * зададим параметры вьюпорта (от юзера)
     */
    public synchronized void setZoom(double startFreq, double endFreq, double startRange, double endRange, double startAmp, double endAmp) {
        // Values are in freqUnits, distUnits and amplitude units. They are not checked here, are
        // not ordered, and are used at the next paint.
        this.startFreq = startFreq;
        this.endFreq = endFreq;
        this.startRange = startRange;
        this.endRange = endRange;
        this.startAmp = startAmp;
        this.endAmp = endAmp;
    } 
    
    public synchronized void setStartAmp(double startAmp) {
        this.startAmp = startAmp;
    }
    
    public synchronized void setEndAmp(double endAmp) {
        this.endAmp = endAmp;
    }
    
    public void setShowAmplitudeAsSNR(boolean showAmplitudeAsSNR) {
        this.showAmplitudeAsSNR = showAmplitudeAsSNR;
    }
    
    public synchronized void setUse_dB(boolean use_dB) {
        this.use_dB = use_dB;
    }

    public void setShowAntennaData(boolean showAntennaData) {
        this.showAntennaData = showAntennaData;
    }

    public void setUseGivenPolarizationData(boolean useGivenPolarizationData) {
        this.useGivenPolarizationData = useGivenPolarizationData;
    }
    
    public void setupMainProgramNameVersion(String mainProgramNameVersion) {
        this.mainProgramNameVersion = mainProgramNameVersion;
    }
    
    public void setupIconLogo(ImageIcon icon) {
        this.iconLogo = icon;
    }    
    
    /**
     * это для переопределения
     */
    protected void setLegendWidth() {
        
    }
    
    @Override
    public boolean getInteractable() {
        return this.interactable;
    }

    @Override
    public void setInteractable(boolean value) {
        this.interactable = value;
    }
    
    /**
     * True only when interaction is enabled and the canvas is painting to the screen, as reported
     * by the inherited screenPaint flag.
     */
    public boolean getTrueInteractable() {
        if (this.interactable && this.screenPaint) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public boolean getEditable() {
        return this.editable;
    }
    
    /**
     * Enabling editing also enables interaction; disabling editing leaves interaction as it was.
     */
    public void setEditable(boolean value) {
        this.editable = value;
        if (value) {
            this.interactable = true;
        }
    }
    
    public boolean getTrueEditable() {
        // Editing counts only when interaction is effective too, so printing never counts as
        // editable.
        if (this.getTrueInteractable() && this.editable) {
            return true;
        }
        else {
            return false;
        }  
    }

    public synchronized void setEchogramAggregativeType(EchogramAggregativeType echogramAggregativeType) {
        this.echogramAggregativeType = echogramAggregativeType;
    }

    /**
     * вычисляет размеры канвы - оно может поменятся в ходе работы!!!
     */
    protected void calcSize() {
        
        // Read on every paint because the component can be resized between paints.
        this.graphSize = this.getSize();
        this.graphicWidth = this.graphSize.width;
        this.graphicHeight = this.graphSize.height;
    } // END OF calcSize
    
    /**
     * Сеттит характеристики графикса, пересоздаёт все нужные графические объекты,
     * но не рисует сигналы
     * @param g контекст Graphics
     * @return исправленный контекст Graphic
     */
    public Graphics preparedForPaint(Graphics g) {
      
        // Order matters here. Font metrics come first, because sizes and legend use them. The
        // graph base comes before the legend, and the legend before the frame graph, whose right
        // margin includes legendWidth. Axes are created afterwards, and setAllStuff must run
        // before axis origins and lengths are read.
        g.setFont(this.basicFont);
        this.basicFontMetrics = g.getFontMetrics(); 
        this.line_height = this.basicFontMetrics.getHeight();

        g.setFont(this.bigFont);
        this.bigFontMetrics = g.getFontMetrics();

        g.setFont(this.basicFont);

        this.calcSize();

        Graphics graphics;
        if (this.playMode) {
            // In play mode all further drawing goes to this offscreen image until paintComponent
            // copies it to the screen.
            this.offscreenImage = this.createImage(this.graphicWidth, this.graphicHeight);
            graphics = this.offscreenImage.getGraphics();
        }    
        else {
            graphics = g;
        }

        Util.setQualityRendering(graphics, this.displayQuality);

        this.createGraphBase(graphics);
        
        // Only detailed mode builds the colour legend; in aggregative mode legendWidth stays 0
        // unless a subclass sets it in setLegendWidth.
        this.legendWidth = 0;
        if (this.presentation == EchogramPresentation.EP_DETAILED) {
            this.setNaturalColorLegend();
            this.setupLegend(graphics);
            this.colorLegendOffsetX = this.graphSize.width - this.legendWidth - this.graphicRegionRightMargin;
            this.colorLegendOffsetY = 120;
            // The legend takes half of the height left below a 120-pixel offset, minus one text
            // line. For example, a height of 500 with a 16-pixel line gives (500 - 120 - 16) / 2 =
            // 182 pixels.
            this.colorLegendHeight = (this.graphSize.height - this.colorLegendOffsetY - this.basicFontMetrics.getHeight()) / 2;
        }
        this.setLegendWidth(); // сеттим ширину легенды (если она не 0)
        
        this.topOffset = this.bigFontMetrics.getHeight() + 6;
        this.bottomOffset = this.basicFontMetrics.getHeight();
        
        this.graphicRegionLeftMargin = 2;
        
        this.createFrameGraph();
        
        // далее - инициализация осей
        
        if (this.presentation == EchogramPresentation.EP_AGGREGATIVE) {
            // Builds the aggregative axis label from the settings, for example "Magnitude (<type
            // name>) as SNR, dB".
            this.yLabel = "Magnitude (";
            this.yLabel += this.echogramAggregativeType.getName();
            this.yLabel += ")";
            if (this.showAmplitudeAsSNR) {
                this.yLabel += " as SNR";
            }
            this.yLabel += ", ";
            if (this.use_dB) {
                this.yLabel += "dB";
            }
            else {
                this.yLabel += "linear";
            }
            // In aggregative mode the vertical axis spans amplitude (startAmp to endAmp); in
            // detailed mode it spans range.
            this.yAxis = new LinearAxis(this.frameGraph, 1, this.startAmp, this.endAmp, this.yLabel);
        }
        else { // EP_DETAILED
            this.yLabel = "Range, ";
            this.yLabel += distUnits.getName();
            this.yAxis = new LinearAxis(this.frameGraph, 1, this.startRange, this.endRange, this.yLabel);
        }
        
        this.yAxis.setAnnotFont(this.basicFont);
        // Annotations become integers when the distance format has no decimals and forces no
        // decimal point. This format is also applied to the amplitude axis in aggregative mode.
        if ((this.distFormat.getDecimals() == 0) && (! this.distFormat.getPointIsAlwaysNeededEnabled())) {
            this.yAxis.setIntegerValuesFlag();
        }
        
        this.frequencyAxis = new LinearAxis(this.frameGraph, 
                                            0, 
                                            this.startFreq, 
                                            this.endFreq, 
                                            this.freqLabel + this.freqUnits.getName()
                                           );
        // Clears the axis draw margins and then pins the start and end values to the viewport
        // frequencies.
        this.frequencyAxis.clearDrawMarginValues();
        ((MonotonicAxis)this.frequencyAxis).setStartValue(this.startFreq);
        ((MonotonicAxis)this.frequencyAxis).setEndValue(this.endFreq);
        this.frequencyAxis.setAnnotFont(this.basicFont);
        
        // Integer annotations when the frequency format has no decimals; otherwise trailing zeros
        // are dropped if the format asks for that.
        if ((this.freqFormat.getDecimals() <= 0) && (! this.freqFormat.getPointIsAlwaysNeededEnabled())) {
            this.frequencyAxis.setIntegerValuesFlag();
        }
        else if (this.freqFormat.getDiscardTrailingZerosEnabled()) {
            this.frequencyAxis.setDiscardTrailingZeroes();
        }
        
        // Lays out the frame graph. Origins and lengths read after this call are the ones used by
        // all column and cell drawing.
        this.frameGraph.setAllStuff();
        this.xAxisXOrigin = this.frequencyAxis.getXOrigin();
        this.xAxisYOrigin = this.frequencyAxis.getYOrigin();
        this.xLength = this.frequencyAxis.getLength();
        this.yLength = this.yAxis.getLength();
        
        if (this.presentation == EchogramPresentation.EP_DETAILED) {
            this.setColorLegendPosition();
        }
        return graphics;
    }

    protected void createGraphBase(Graphics graphics) {
        this.gb = new GraphBase(graphics, this.graphSize, this.bgColor, this.axisColor);
    } 
    
    protected void createFrameGraph() {
        // Margins for the frame graph: the top adds room for the title line, the bottom for the
        // version line, and the right for 6 pixels plus the legend width plus the right margin.
        this.frameGraph = new FrameGraph(this.gb, 
                                         0, 
                                         0, 
                                         this.graphicRegionUpperMargin + this.topOffset, 
                                         this.graphicRegionLeftMargin,
                                         this.graphicRegionBottomMargin + this.bottomOffset, 
                                         6 + this.legendWidth + this.graphicRegionRightMargin 
                                        );
        
        // Quality comes from Util.getQualityRendering rather than from displayQuality.
        this.frameGraph.setQuality(Util.getQualityRendering());
    }
    
    public void setNaturalColorLegend() {
        this.minColorValue = this.startAmp;
        this.maxColorValue = this.endAmp;
    }
    
    private void setColorLegendPosition() {
        // The legend origin sits 10 pixels right of the legend offset and two maximum ascents
        // above the bottom margin. Its length is half of the free height computed in
        // preparedForPaint.
        this.colorValueLegend.setOrigin(new Point(this.colorLegendOffsetX + 10, this.graphicHeight - this.graphicRegionBottomMargin - this.basicFontMetrics.getMaxAscent() * 2));
        this.colorValueLegend.setLength(this.colorLegendHeight);
        this.colorValueLegend.setAllStuff();
    }
    
    public void setupLegend(Graphics g) {
        // Built against the full graph height at first; setColorLegendPosition sets the final
        // origin and length after the frame layout is known.
        this.colorValueLegend = new ColorValueLegend(this.gb, 
                                                    1,
                                                    0,
                                                    this.graphSize.height,
                                                    0,
                                                    0
                                                   );

        new ColorScaleBar(this.colorValueLegend, this.optifont.getColorScale());

        String label = "Magnitude, ";
        // Detailed mode always labels the legend in dB because its cells are converted to dB; only
        // aggregative mode follows use_dB.
        if ((!this.use_dB) && !((this.presentation == EchogramPresentation.EP_DETAILED))) {
            label += "linear";
        }
        else {
            label += "dB";
        }

        this.colorLegendAxis = new LinearAxis(this.colorValueLegend, this.minColorValue, this.maxColorValue, label);
        this.colorLegendAxis.setIntegerValuesFlag();
        this.colorLegendAxis.setLabelFont(GraphConstants.LEGEND_LABEL_FONT);
        this.colorLegendAxis.setAnnotFont(GraphConstants.LEGEND_DIGIT_FONT);
        this.colorValueLegend.setAllStuff();
        // The width is available only after setAllStuff. It reserves space on the right of the
        // frame graph.
        this.legendWidth = this.colorValueLegend.getSize().width;
    }    
 
    @Override
    public void setPrinterColorScheme() {
        // White-background scheme; setDefaultColorScheme, applied in the constructor, uses a black
        // background.
        this.bgColor = Color.WHITE;
        this.axisColor = Color.BLACK;
        this.legendTextColor = Color.WHITE;
        this.traceColor = new Color(20, 20, 20);
        this.colorSpectr = Color.BLUE;
        this.colorGrid = new Color(90, 100, 120);
    } // END OF setPrinterColorScheme
  
    @Override
    public void setDefaultColorScheme() {
        this.bgColor = Color.BLACK;
        this.axisColor = Color.WHITE;
        this.legendTextColor = Color.BLACK;
        this.traceColor = Color.YELLOW;
        this.colorSpectr = Color.BLUE;
        this.colorGrid = new Color(90, 100, 120);
    }    
    
    public void setPrintDimension(Dimension dimension) {
        this.printSize = dimension;
    }
    
    @Override
    public Graphics getGraphics() {
        // Each context handed out gets the same rendering quality as painted frames, so
        // incremental drawing matches a full paint.
        Graphics g = super.getGraphics();
        Util.setQualityRendering(g, this.displayQuality);
        return g;
    }
    
    /**
     * даны ли антенные данные? (если не ALA_TIS-проект - то TRUE!)
     * @return true, если данные по антеннам доступны и показываются
     */
    protected boolean isAntennaData() {
        // Outside the combination of polarization support and the antenna-pair project,
        // per-antenna data always count as present. Within that combination they count only when
        // individual antennas are available and showing them is enabled.
        if (!POLARIZATION_ENABLED || !ALA_TIS_PROJECT) {
            return true;
        }
        else if (!this.individualAntennasAvailable || !this.showAntennaData) {
            return false;
        }
        else {
            return true;
        }
    }
        
    /**
     * возвращает амплитуду в одной точке (в линейном масштабе), 
     * с учётом антенны и поляризации
     * @param freqIndex
     * @param rangeIndex
     * @return 
     */
    protected double getSimpleAmplitude(int freqIndex, int rangeIndex) {
        // Returns a linear amplitude for one cell. The antenna check (antIndex >= antennasQty - 1)
        // && (antennasQty != 1 || !individualAntennasAvailable) selects the combined channel. For
        // example, with antennasQty 5, antIndex 4 reads getAmplitude and antIndex 2 reads antenna
        // 2. A single-channel setup that has individual data reads antenna 0.
        final int antIndex = this.antennaIdent;

        if (!POLARIZATION_ENABLED) {
            if ((antIndex >= this.antennasQty - 1) && ((this.antennasQty != 1) || !this.individualAntennasAvailable)) {
                return this.echoMeas.getAmplitude(freqIndex, 0, rangeIndex);
            }
            else {
                return this.echoMeas.getAntAmplitude(freqIndex, 0, rangeIndex, antIndex);
            }
        }
        
        // Polarization channels: index 0 or 1 reads that channel; index 2 reads both and returns
        // the larger, with ties going to O.
        if (!ALA_TIS_PROJECT) {
            // поляризационные каналы
            if (this.polarizationIndex < 2) {
                if ((antIndex >= this.antennasQty - 1) && ((this.antennasQty != 1) || !this.individualAntennasAvailable)) {
                    return this.echoMeas.getAmplitude(freqIndex, this.polarizationIndex, rangeIndex);
                }
                else {
                    return this.echoMeas.getAntAmplitude(freqIndex, this.polarizationIndex, rangeIndex, antIndex);
                }
            }
            else { // берётся лучшая из двух поляризаций
                double oValue, xValue;
                if ((antIndex >= this.antennasQty - 1) && ((this.antennasQty != 1) || !this.individualAntennasAvailable)) {
                    oValue = this.echoMeas.getAmplitude(freqIndex, 0, rangeIndex);
                    xValue = this.echoMeas.getAmplitude(freqIndex, 1, rangeIndex);
                }
                else {
                    oValue = this.echoMeas.getAntAmplitude(freqIndex, 0, rangeIndex, antIndex);
                    xValue = this.echoMeas.getAntAmplitude(freqIndex, 1, rangeIndex, antIndex);
                }
                return (oValue >= xValue) ? oValue : xValue;
            }
        }
        // ДАЛЕЕ идут расчёты для ALA_TIS-проекта
        else if (!this.individualAntennasAvailable) {
            if (!this.bothPolarizationsAvailable) {
                if (!this.taggedWithPolarization) { // 1 поляризация, которая не отмечена явно
                    return this.echoMeas.getAmplitude(freqIndex, 0, rangeIndex);
                }
                else { // отмечена, но неизвестно - какая
                    return this.echoMeas.getAmplitude(freqIndex, rangeIndex);
                }

            }
            else { // две поляризации
                if (this.polarizationIndex == 2) {
                    double oValue = this.echoMeas.getFreqData(freqIndex).getAmplitude_lin(0, rangeIndex);
                    double xValue = this.echoMeas.getFreqData(freqIndex).getAmplitude_lin(1, rangeIndex);
                    return (oValue >= xValue) ? oValue : xValue;
                } else if (this.polarizationIndex == 0) {
                    return this.echoMeas.getFreqData(freqIndex).getAmplitude_lin(0, rangeIndex);
                } else { // (polarizationIndex == 1)
                    return this.echoMeas.getFreqData(freqIndex).getAmplitude_lin(1, rangeIndex);
                }
            }
        }
        else { // индивидуальные данные по антеннам, все варианты поляризации
            // When per-antenna data are shown, polarization channel 0 is always read, whatever
            // polarizationIndex says.
            if (this.showAntennaData) {
                if ((antIndex >= this.antennasQty - 1) && (this.antennasQty != 1)) {
                    return this.echoMeas.getAmplitude(freqIndex, 0, rangeIndex);
                }
                else {
                    return this.echoMeas.getAntAmplitude(freqIndex, 0, rangeIndex, antIndex);
                }
            }
            else {
                // Uses O and X values supplied with the data: column 0 of each per-range row.
                if (this.bothPolarizationsAvailable && this.useGivenPolarizationData) {
                    double oValue = this.echoMeas.getFreqData(freqIndex).getOAmpPhase()[rangeIndex][0];
                    double xValue = this.echoMeas.getFreqData(freqIndex).getXAmpPhase()[rangeIndex][0];
                    if (this.polarizationIndex == 0) {
                        return oValue;
                    } else if (this.polarizationIndex == 1) {
                        return xValue;
                    } else {
                        return (oValue >= xValue) ? oValue : xValue;
                    }

                }
                else {
                    // тут будет или лучшая, или выбранная поляризация
                    double result[] = this.calcOXPol(freqIndex, rangeIndex);
                    // Otherwise the O and X amplitudes come from calcOXPol, which combines two
                    // antennas for this frequency's time.
                    if (this.polarizationIndex == 0) {
                        return result[0];
                    }
                    else if (this.polarizationIndex == 1) {
                        return result[1];
                    }
                    else {
                        return (result[0] >= result[1]) ? result[0] : result[1];
                    }
                }
            }
        }
    } // END OF getSimpleAmplitude
    
    /**
     * The time of this frequency is the measurement start plus the group's start offset. The
     * orbital data pick two antennas for that time, numbered from 1 and converted to indices. The
     * orbital instance must be set, which setupEchoMeas or the constructor does.
     */
    private double[] calcOXPol(int freqIndex, int rangeIndex) {
        final TimeScale time = new TimeScale(this.preface.getStartTime().getTimeInMilliSeconds() + this.echoMeas.getFreqData(freqIndex).getGroupHeader().getStartOffset_ms());
        final int[] ants = this.orbital.getTwoAntennasForPolCalc(time);
        final int ant1Index = ants[0] - 1;
        final int ant2Index = ants[1] - 1;
            
        double amp = this.echoMeas.getFreqData(freqIndex).getAntAmplitude(0, rangeIndex, ant1Index);
        double phase = Math.toRadians(this.echoMeas.getFreqData(freqIndex).getAntPhase(0, rangeIndex, ant1Index));
        // Amplitude and phase (degrees, converted to radians) become a complex sample
        // (amplitude·cos, amplitude·sin), which CalcPol.calc turns into O and X amplitude/phase
        // pairs.
        final R2 ant1Sample = new R2(amp * Math.cos(phase), amp * Math.sin(phase));
            
        amp = this.echoMeas.getFreqData(freqIndex).getAntAmplitude(0, rangeIndex, ant2Index);
        phase = Math.toRadians(this.echoMeas.getFreqData(freqIndex).getAntPhase(0, rangeIndex, ant2Index));
        final R2 ant2Sample = new R2(amp * Math.cos(phase), amp * Math.sin(phase));
            
        final double[] oResultAmpPhase = new double[2];
        final double[] xResultAmpPhase = new double[2];
            
        CalcPol.calc(ant1Sample, ant2Sample, oResultAmpPhase, xResultAmpPhase);

        // Only the amplitudes, element 0 of each pair, are returned, in O, X order.
        return new double[] {oResultAmpPhase[0], xResultAmpPhase[0]};
    } // END OF calcOXPol   
    
    /**
     * Valid only in mode 2 (stronger polarization) and throws otherwise. Returns true when the O
     * value is at least the X value, so ties count as O.
     */
    private boolean getPolarization(int freqIndex, int rangeIndex) { // это возвращает true, если поляризация лучшая "o", иначе она - "x"
        
        if (this.polarizationIndex != 2) {
            throw new RuntimeException("illegal call");
        }
        
        final int antIndex = this.antennaIdent;
        // Outside the antenna-pair project, the per-frequency individual-antenna flag decides the
        // channel; inside it, the class-level flag does.
        final boolean individaulAntennasAvailable = this.echoMeas.getFreqData(freqIndex).isIndividualAntennasAvailable();
        double oValue, xValue;
 
        if (!ALA_TIS_PROJECT) {
            // поляризационные каналы
            if ((antIndex >= this.antennasQty - 1) && ((this.antennasQty != 1) || !individaulAntennasAvailable)) {
                oValue = this.echoMeas.getAmplitude(freqIndex, 0, rangeIndex);
                xValue = this.echoMeas.getAmplitude(freqIndex, 1, rangeIndex);
            }
            else {
                oValue = this.echoMeas.getAntAmplitude(freqIndex, 0, rangeIndex, antIndex);
                xValue = this.echoMeas.getAntAmplitude(freqIndex, 1, rangeIndex, antIndex);
            }
        }
        else { // ALA_TIS-проект
            
            if (this.isIndividualAntennasAvailable()) { // данные по антеннам доступны
                if (this.bothPolarizationsAvailable && this.useGivenPolarizationData) {
                    oValue = this.echoMeas.getFreqData(freqIndex).getOAmpPhase()[rangeIndex][0];
                    xValue = this.echoMeas.getFreqData(freqIndex).getXAmpPhase()[rangeIndex][0];
                }
                else {
                    // поляризации рассчитываются по двум антеннам
                    double result[] = this.calcOXPol(freqIndex, rangeIndex); 
                    oValue = result[0];
                    xValue = result[1];        
                }
            }
            else { // данных по антеннам нет
                oValue = this.echoMeas.getFreqData(freqIndex).getAmplitude_lin(0, rangeIndex);
                xValue = this.echoMeas.getFreqData(freqIndex).getAmplitude_lin(1, rangeIndex);
            }            
        }
        return (oValue >= xValue) ? true : false;
    } // END OF getPolarization
   
    /**
     * возвращает фазу в одной точке, 
     * с учётом антенны и поляризации
     * @param freqIndex
     * @param rangeIndex
     * @return 
     */
    protected double getSimplePhase(int freqIndex, int rangeIndex) {
        // The combined slot returns the coherent integration phase: with the polarization index,
        // or without it for tagged data. Any other slot returns that antenna's phase for the
        // current polarization.
        final int antIndex = this.antennaIdent;

        final boolean individaulAntennasExist = this.echoMeas.getFreqData(freqIndex).isIndividualAntennasAvailable();
        if ((antIndex >= this.antennasQty - 1) && ((this.antennasQty != 1) || !individaulAntennasExist)) {
            if (!this.taggedWithPolarization) {
                return this.echoMeas.getCoherentIntegrationPhase(freqIndex, this.polarizationIndex, rangeIndex);
            }
            else {
                return this.echoMeas.getCoherentIntegrationPhase(freqIndex, rangeIndex);
            }
        }
        else {
            return this.echoMeas.getAntPhase(freqIndex, this.polarizationIndex, rangeIndex, antIndex);
        }
    } // END OF getSimplePhase
    
    /**
     * это для режима EP_AGGREGATIVE: агрегированное по всем дальностям значение
     * @param freqInd  Индекс частоты в ионограмме.
     * @return Значение согласно echogramAggregativeType.
     */
    protected double getValue(int freqInd) {
        
        // Reads every range of the frequency and converts to dB when dB display, MPA or SNR is
        // requested. For MPA or SNR it subtracts the most probable amplitude. For example, dB
        // values [20, 35, 28] with MPA 20 become [0, 15, 8], and ATI_MAX then returns 15.
        final int numberOfRanges = this.echoMeas.getNumberOfRanges();       
        final double[] amps = new double[numberOfRanges];
        
        final boolean convert2dB = this.use_dB || (this.echogramAggregativeType == EchogramAggregativeType.ATI_MPA) || this.showAmplitudeAsSNR;
        
        for (int i = 0; i < numberOfRanges; i++) {
            amps[i] = this.getSimpleAmplitude(freqInd, i);
            if (convert2dB) {
                amps[i] = ExtMath.linToDb(amps[i]);
            }
        }
        double mpa = 0;
        if ((this.echogramAggregativeType == EchogramAggregativeType.ATI_MPA) || this.showAmplitudeAsSNR) {
            mpa = this.calcMPA(freqInd);
            for (int i = 0; i < numberOfRanges; i++) {
                amps[i] -= mpa;
            }
        }
        double value = 0;
        switch (this.echogramAggregativeType) {
            case ATI_MAX:
                value = Statistic.max(amps, amps.length);
                break;
            case ATI_MIN:
                value = Statistic.min(amps, amps.length);
                break;
            case ATI_MEDIAN:
                value = Statistic.median(amps);
                break;
            // ATI_MPA without SNR returns the absolute MPA. With SNR the value stays 0, since the
            // MPA relative to itself is zero.
            case ATI_MPA:
                if (!this.showAmplitudeAsSNR) {
                    value = mpa;
                }
                break;
        }
        
        // Converts back to linear only when a dB conversion took place and dB display is off, for
        // example ATI_MPA shown on a linear axis.
        if (!this.use_dB && convert2dB) {
            value = ExtMath.dbToLin(value);
        }
        
        return value;
    } // END OF getValue
    
    /**
     * Works on a copy of the graphics context and disposes of it at the end. The effective
     * polarization is chosen before drawBase because legend visibility depends on it. The antenna
     * identifier is clamped after the base is drawn and before the signals.
     */
    @Override
    protected synchronized void paintComponent(Graphics gMaster) {
       
        final Graphics g = gMaster.create();

        // Polarization is forced to 0 when only one polarization exists, unless the antenna-pair
        // project has individual antennas from which both can be computed.
        if (!this.bothPolarizationsAvailable && (!ALA_TIS_PROJECT || !this.individualAntennasAvailable)) {
            this.polarizationIndex = 0; // только, когда есть одна штатная поляризация!!!
        }
        else {
            this.polarizationIndex = Math.min(2, this.desiredPolarizationIndex);
        }
        
        final Graphics graphics = this.drawBase(g);
        if (this.echoMeas == null) {
            return;
        }
        
  
        // One identifier is added for the combined channel when there are several antennas. For
        // example, 4 antennas give identifiers 0..4, with 4 as the combined channel; 1 antenna
        // gives only identifier 0.
        int qty = this.preface.getNumberOfAntennas();
        if (qty > 1) {
            qty += 1;
        } 
        
        this.antennaIdent = Math.min(qty - 1, this.desiredAntennaIdent);
        
        this.drawSignals(graphics);

        // In play mode everything so far was drawn offscreen; this copies it to the component.
        if (this.playMode) {
            g.drawImage(this.offscreenImage, 0, 0, this);
        }
        
        this.drawVersions(graphics);
        
        // Redraws the saturation notice, because filling the background erased the one drawn by
        // the deferred task.
        if (this.numberOfSaturatedFreqs > 0) {
            this.showNumberOfSaturated(graphics, this.numberOfSaturatedFreqs);
        }
        
        this.positionDisplayCleared = true;
        g.dispose();
    } // paintComponent

    private Graphics drawBase(Graphics g) {

        // Builds the layout, clears the canvas to the background colour and draws the frame with
        // its axes.
        final Graphics graphics = this.preparedForPaint(g);
        graphics.setFont(this.basicFont);
        this.fillWithBackground(graphics);

        this.frameGraph.draw();
        
        if (this.presentation == EchogramPresentation.EP_DETAILED) {
            // The magnitude legend appears only when cells are coloured by magnitude. That is the
            // same condition as isFixedOptifontSize in drawOneFrequencyNoCalc; otherwise cells are
            // coloured by polarization.
            if ((this.bothPolarizationsAvailable || !this.taggedWithPolarization) && (this.polarizationIndex != 2)) {
                this.colorValueLegend.draw();
            }
        }
        
        return graphics;
    } // END OF drawBase

    protected void fillWithBackground(Graphics graphics) {
        graphics.setColor(this.bgColor);
        graphics.fillRect(0, 0, this.graphicWidth, this.graphicHeight);
    } // END OF fillWithBackground
    
    private void drawSignals(Graphics graphics) {
        this.showTitle(graphics);
        this.drawEchogram(graphics);
        this.drawTraces(graphics);
    } // END OF drawSignals
    
    /**
     * Вызывается, когда пришли данные для одной частоты: дорисовывает её.
     * @param dataGroup 
     */
    public synchronized void drawOneFrequency(GeneralDataGroup dataGroup) {
        // Incremental path for one newly arrived frequency. It returns without drawing when no
        // measurement is bound, no paint has built the axes, no graphics context is available, the
        // canvas is hidden, the data belong to another measurement, a change is pending, or a STOP
        // was reached. It draws directly on the component, not on the offscreen image.
        if (this.echoMeas == null) {
            return;
        } 
        if (this.yAxis == null) {
            return;
        }
        
        Graphics g = this.getGraphics();
        final IonogramFreqData freqData = (IonogramFreqData)dataGroup;
        if (g == null) {
            return;
        }
        if (!this.isShowing()) {
            return;
        }
        if (freqData.getStartTime().getTimeInMilliSeconds() != this.startTime_ms) {
            return;
        }
        if (this.pendingChange) {
            return;
        }
        if (this.wasStopped) {
            return;
        }
        
        // The frame graph and optifont must target the same fresh context before any cell is
        // drawn.
        this.frameGraph.setGraphics(g);
        this.optifont.setFrameGraphParam(this.frameGraph);
        
        final int freqInd = (int)freqData.getGroupHeader().getGroupNumber();
        
        // Frequencies already drawn, for example by a full paint that raced ahead of the listener,
        // are ignored.
        if (freqInd <= this.prevFreqIndexWasDrawn) {
            return;
        }
        
        this.drawOneFreq(g, freqInd);
    } // END OF drawOneFrequency

    private void drawEchogram(Graphics g) {

        if (this.echoMeas == null) {
            return;
        }

        if (this.frameGraph == null) {
            return;
        }
        this.frameGraph.setGraphics(g);
        this.optifont.setFrameGraphParam(this.frameGraph);
        
        // Resets the whole drawing cursor and clears pendingChange, so incremental drawing may
        // continue from where this pass ends.
        this.prevFreqOffset = 0;
        this.prevFreqWidth = -1;
        this.prevFreqIndexWasDrawn = -1;
        this.aggregativePresentationInPocess = false;
        this.skipped = false;
        this.wasDraw = false;
        this.wasStopped = false;
        this.pendingChange = false;
       
        // Stops at the first unfilled frequency, because columns must be drawn in consecutive
        // order.
        for (int fr = 0; (fr < this.echoMeas.getNumberOfFreqs()) && this.echoMeas.isFreqFilled(fr); fr ++) {
            this.drawOneFreq(g, fr);
        }
    } // END OF drawEchogram
    
    private void drawOneFreq(Graphics g, int freqInd) {
        // Columns are emitted one frequency late: a DRAW stores the geometry, and the held column
        // is drawn when the next frequency is handled. As a result, the next group is already
        // filled when a column is drawn, which the aggregative line to the next value relies on.
        // For example, with three frequencies in view, frequency 0 is stored, then drawn while
        // handling 1, and frequency 2 (the last index) draws 1 and then itself.
        final int action = this.calcFreqOffset(freqInd, this.xLength);
        if (action == FREQ_ACTION_DRAW) {
            final double freq = this.preface.getFrequencyByGroupNo(freqInd, this.freqUnits);
            // After skipped frequencies, the frequency just before this one covers the left edge:
            // it is drawn at offset 1 with a width equal to this frequency's offset. This is left
            // out when this frequency sits exactly at startFreq. For example, an offset of 37
            // gives the previous column offset 1 and width 37.
            if (this.skipped && !ExtMath.areClose(freq, this.startFreq)) {
                final int offset = this.freqOffset;
                final int width = this.freqWidth;
                this.freqWidth = this.freqOffset;
                this.freqOffset = 1;
                this.drawOneFrequencyNoCalc(g, freqInd - 1);
                this.prevFreqOffset = offset;
                this.prevFreqWidth = width;
                this.skipped = false;
            }
            else if (this.prevFreqWidth >= 0) {
                final int offset = this.freqOffset;
                final int width = this.freqWidth;
                this.freqOffset = this.prevFreqOffset;
                this.freqWidth = this.prevFreqWidth;
                this.drawOneFrequencyNoCalc(g, freqInd - 1);
                // Before the last index the current geometry is held; at the last index nothing
                // follows, so this frequency's own column is drawn at once.
                if (freqInd < this.echoMeas.getNumberOfFreqs() - 1) {
                    this.prevFreqOffset = offset;
                    this.prevFreqWidth = width;
                }
                else { // последняя частота
                    this.freqOffset = offset;
                    this.freqWidth = width;
                    this.drawOneFrequencyNoCalc(g, freqInd);
                }
            }
            else {
                // The first DRAW of a pass normally only stores its geometry; when it is also the
                // last index it is drawn immediately.
                if (freqInd < this.echoMeas.getNumberOfFreqs() - 1) {
                    this.prevFreqOffset = this.freqOffset;
                    this.prevFreqWidth = this.freqWidth;
                }
                else {
                    this.drawOneFrequencyNoCalc(g, freqInd);
                }
            }
            this.wasDraw = true;
        }
        else if (action == FREQ_ACTION_STOP) {
            // At the right edge, the held column is emitted. If everything before was skipped, the
            // previous frequency spans the visible part of the axis, from offset 1 with width
            // xLength - 2.
            if (this.wasDraw) {
                this.freqOffset = this.prevFreqOffset;
                this.freqWidth = this.prevFreqWidth;
                this.drawOneFrequencyNoCalc(g, freqInd - 1);
            }
            else if (this.skipped) {
                this.freqOffset = 1;
                this.freqWidth = this.xLength - 2;
                this.drawOneFrequencyNoCalc(g, freqInd - 1);
            }
            this.wasStopped = true;
        }
        else {
            // An empty group clears skipped, so a later DRAW does not back-fill across an unfilled
            // frequency.
            if (action == FREQ_ACTION_SKIP) {
                this.skipped = true;
            }
            else {
                this.skipped = false;
            }
        }
    } // drawOneFreq  
    
    /**
     * Computes the pixel column for one frequency into freqOffset and freqWidth. For example, on a
     * linear 600-pixel axis from 1000 to 11000 kHz, 3000 kHz maps to offset 120. If the next
     * listed frequency is 3200 kHz (offset 132), the width is 12.
     */
    private int calcFreqOffset(int freqInd, int freqAxisLength) {
        if (!this.echoMeas.isFreqFilled(freqInd)) {
            return FREQ_ACTION_EMPTY;
        }
        
        final double freq = this.preface.getFrequencyByGroupNo(freqInd, this.freqUnits);
        if (freq > this.endFreq) {
            return FREQ_ACTION_STOP;
        }
        else if (freq < this.startFreq) {
            return FREQ_ACTION_SKIP;
        }

        this.freqOffset = this.frequencyAxis.valueToUnrestrictedOffset(freq);
        // The offset is clamped to at least 1 pixel from the axis origin.
        if (this.freqOffset < 1) {
            this.freqOffset = 1;
        }
        if (this.freqOffset > freqAxisLength - 1) {
            this.freqWidth = freqAxisLength - 1;
        }  
        
        final double freq_Hz = this.freqUnits.convert(freq, U_Hz.get());

        // The closest entry in the distinct frequency list is found in Hz. The next entry bounds
        // the column. If that next entry also lies at or left of the axis start and nothing has
        // been drawn yet, this frequency is skipped as well.
        final int indexInUniqueFreqList = Search.closest(this.uniqueFreqList_Hz, freq_Hz);
        if (indexInUniqueFreqList < this.uniqueFreqList_Hz.length - 1) {
            final double freq1 = U_Hz.get().convert(this.uniqueFreqList_Hz[indexInUniqueFreqList + 1], this.freqUnits);
            final int freqOffset1 = this.frequencyAxis.valueToUnrestrictedOffset(freq1);
            if ((freqOffset1 <= 0) && !this.wasDraw) { // следующая частота ещё левее оси
                return FREQ_ACTION_SKIP;
            }
            else { // ширина - до следующей частоты из списка
                this.freqWidth = freqOffset1 - this.freqOffset;
            }
        }
        else { // последняя частота в списке уникальных частот
            // The last listed frequency gets one more step, matching setupOriginalSize; a
            // single-frequency list stretches to the end of the axis.
            if (!this.oneFreq) {
                this.freqWidth = this.frequencyAxis.valueToUnrestrictedOffset(2 * this.maxFreq - this.beforeMaxFreq) - this.freqOffset;
            }
            else {
                this.freqWidth = freqAxisLength - 1 - this.freqOffset;
            }
        } // end else

        // A zero width becomes 1, so every visible frequency gets at least one pixel. A negative
        // width, when the next listed frequency maps left of this one, extends the column to the
        // axis end.
        if (this.freqWidth == 0) {
            this.freqWidth = 1;
        }
        else if (this.freqWidth < 0) {
            this.freqWidth = freqAxisLength - 1 - this.freqOffset;
        }

        // Clips the column to the axis. If the offset is already past the end, the width turns
        // negative and the frequency reports STOP.
        if (this.freqOffset + this.freqWidth >= freqAxisLength) {
            this.freqWidth = freqAxisLength - 1 - this.freqOffset;
        }

        if (this.freqWidth < 0) {
            return FREQ_ACTION_STOP;
        }

        return FREQ_ACTION_DRAW;
    } // end of calcFreqOffset
    
    /**
     * нарисовать одну частоту в визуальном пространстве ионограммы
     * используются данные this.freqOffset и this.freqWidth
     * @see drawOneFreq
     * @param g
     * @param freqInd 
     */
    private void drawOneFrequencyNoCalc(Graphics g, int freqInd) {
        
        // Draws one frequency with the geometry in freqOffset and freqWidth. It refuses an index
        // that is not the next consecutive one, and refuses to mix presentations within a pass.
        if (this.yAxis == null) {
            return;
        }
        if (g == null) {
            return;
        }
        if (!this.isShowing()) {
            return;
        }
        
        if (this.prevFreqIndexWasDrawn >= 0) {
            if (freqInd != this.prevFreqIndexWasDrawn + 1) {
                return;
            }
            if ((this.presentation == EchogramPresentation.EP_DETAILED) && this.aggregativePresentationInPocess) {
                return;
            }
            if ((this.presentation == EchogramPresentation.EP_AGGREGATIVE) && !this.aggregativePresentationInPocess) {
                return;
            }
        }
        final FreqGroupHeader freqHeader = (FreqGroupHeader)this.echoMeas.getFreqData(freqInd).getGroupHeader();

        int x1 = 0;
        int x2 = -1;
        int y1 = 0;
        int y2 = 0;
        
        // Aggregative mode. The selected antenna identifier is changed temporarily so getValue
        // reads each antenna, and it is restored afterwards.
        if (this.presentation == EchogramPresentation.EP_AGGREGATIVE) {
            final int saveAntennaIdent = this.antennaIdent;
            final boolean isAntData = this.isAntennaData();
            final int antFirst;
            final int antLast;
            final Color[] colors;
            // With one antenna, or with all antennas requested and per-antenna data present,
            // individual identifiers 0..antennasQty-2 are drawn (the combined channel is skipped).
            // Otherwise only the current identifier is drawn, in the axis colour when it is the
            // combined channel.
            if ((this.antennasQty == 1) || (this.drawAllAntennas && isAntData)) {
                antFirst = 0;
                antLast = (this.antennasQty > 1) ? this.antennasQty - 2 : 0;
                colors = new Color[antLast - antFirst + 1];
                if (this.antennasQty > 1) {
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = ANT_COLORS[antFirst + i];
                    }
                }
                else {
                    colors[0] = this.axisColor;
                }
            }
            else {
                antFirst = this.antennaIdent;
                antLast = this.antennaIdent;
                colors = new Color[1];
                if (isAntData && (this.antennaIdent != this.antennasQty - 1)) {
                    colors[0] = ANT_COLORS[this.antennaIdent];
                }
                else {
                    colors[0] = this.axisColor;
                }
            }
            // At the maximum frequency, within SMALL, the segment is drawn flat because no higher
            // frequency follows.
            final boolean isLastFreq = ExtMath.areClose(this.preface.getFrequencyByGroupNo(freqInd, this.freqUnits), this.maxFreq, SMALL);
            final boolean isLastIndex = (freqInd == this.echoMeas.getNumberOfFreqs() - 1);
            for (int i = antFirst; i <= antLast; i++) {
                this.antennaIdent = i;
                double val = this.getValue(freqInd);
                int rangeOffset;
                // Values at or above endAmp go to the top pixel, values below startAmp to the
                // baseline, and values between are mapped by the axis.
                if (val >= this.endAmp) {
                    rangeOffset = this.yLength - 1;
                }
                else if (val < this.startAmp) {
                    rangeOffset = 0;
                }
                else {
                    rangeOffset = this.yAxis.valueToOffset(val);
                }
                y1 = this.yAxis.getYOrigin() - rangeOffset;
                g.setColor(colors[i - antFirst]);
                // Bar mode draws a rectangle from the baseline up to the value for the first
                // antenna only, then leaves the loop.
                if (this.useRect) {
                    if (this.freqOffset < this.xLength) {
                        x1 = this.xAxisXOrigin + this.freqOffset;
                        x2 = x1 + this.freqWidth;
                        g.drawRect(this.xAxisXOrigin + this.freqOffset, this.yAxis.getYOrigin() - rangeOffset, this.freqWidth, rangeOffset);
                        break; // Дальше антенны не обрабатываем!!!
                    }
                }
                else {
                    // Line mode joins this frequency's value to the next frequency's value across
                    // the column width. At the last index with no higher frequency nothing is
                    // drawn.
                    if (!isLastFreq) {
                        if (isLastIndex) {
                            break;
                        }
                        val = this.getValue(freqInd + 1);
                        if (val >= this.endAmp) {
                            rangeOffset = this.yLength - 1;
                        }
                        else if (val < this.startAmp) {
                            rangeOffset = 0;
                        }
                        else {
                            rangeOffset = this.yAxis.valueToOffset(val);
                        }
                        y2 = this.yAxis.getYOrigin() - rangeOffset;
                    }
                    else {
                        y2 = y1;
                    }
                    // The horizontal extent is taken once from the first antenna; the other
                    // antennas reuse it.
                    if (i == antFirst) {
                        x1 = this.xAxisXOrigin + this.freqOffset;
                        x2 = x1 + this.freqWidth;                    
                    }    
                    if (x1 <= x2) {
                        g.drawLine(x1, y1, x2, y2);
                    }
                }     
            } // for
            
            this.aggregativePresentationInPocess = true;
            this.antennaIdent = saveAntennaIdent;
        }
        else {
            if ((this.freqOffset < this.xLength) && (this.freqWidth > 0)) {
                // Fixed-size cells are coloured by magnitude; otherwise the cell size carries the
                // magnitude and the colour carries the polarization. Colour spans startAmp to
                // endAmp in dB.
                final boolean isFixedOptifontSize = (this.bothPolarizationsAvailable || !this.taggedWithPolarization) && (this.polarizationIndex != 2);
                final double colorMin = this.startAmp;
                final double colorDiapason = this.endAmp - colorMin;
                final double sizeMin = 0;
                final double sizeDiapason = (isFixedOptifontSize) ? 100 : this.endAmp - sizeMin;
                
                final int numberOfRanges = this.echoMeas.getNumberOfRanges();
                // Range bins are mapped to pixel rows. Bins that fall on the same row accumulate:
                // amplitudes are summed and counted until a row with non-zero height is reached,
                // then averaged. For example, bins at offsets 10, 10 and 11 average the first two
                // into one cell one pixel high.
                int nextRangeOffset = this.yAxis.valueToUnrestrictedOffset(freqHeader.getRangeByIndex(0, this.distUnits));
                final double mpa_dB = this.calcMPA(freqInd);

                double color = 0;
                double size = 100;
                int qty = 0;
                for (int rInd = 0; rInd < numberOfRanges; rInd++) {
                    int rangeOffset = nextRangeOffset;
                    nextRangeOffset = this.yAxis.valueToUnrestrictedOffset(freqHeader.getRangeByIndex(rInd + 1, this.distUnits));
                    // Bins entirely below the axis are skipped. Others are clamped between row 1
                    // and the top row.
                    if (nextRangeOffset > 0) {
                        if (nextRangeOffset >= this.yLength) {
                            nextRangeOffset = this.yLength - 1;
                        }
                        if (rangeOffset <= 0) {
                            rangeOffset = 1;
                        }
                        final int rangeWidth = nextRangeOffset - rangeOffset;
                        if (rangeWidth == 0) {
                            if (nextRangeOffset == this.yLength - 1) {
                                break;
                            }
                            nextRangeOffset = rangeOffset;
                            color += this.getSimpleAmplitude(freqInd, rInd);
                            qty++;
                            continue;
                        }
                        else {
                            color = (color + this.getSimpleAmplitude(freqInd, rInd)) / (qty + 1);
                            // The linear average is converted to dB, and values of 1 or below
                            // become 0 dB.
                            if (color <= 1.0) {
                               color = 0.0;
                            }
                            if (color > 1.0) {
                                color = ExtMath.linToDb(color);
                            }
                            if (!isFixedOptifontSize) {
                                size = color;
                            }
                            if (color < colorMin) {
                                color = colorMin;
                            }
                            // Only cells at least threshold dB above the most probable amplitude
                            // are drawn. For example, with an MPA of 20 dB and a threshold of 1, a
                            // cell at 20.5 dB is left out and one at 21 dB is drawn.
                            if (color >= mpa_dB + threshold) { 
                                if (isFixedOptifontSize) {
                                    if (this.showAmplitudeAsSNR) {
                                        // In SNR mode the colour is the height above the most
                                        // probable amplitude.
                                        color -= mpa_dB;
                                    }
                                    this.optifont.drawRectFont(this.freqOffset, rangeOffset, (float)size, 0, (float)sizeDiapason, (float)color, (float)colorMin, (float)colorDiapason, this.freqWidth, rangeWidth);
                                }
                                else {
                                    if (this.showAmplitudeAsSNR) {
                                        size -= mpa_dB;
                                    }
                                    final Color polColor;
                                    // Without two polarizations or per-antenna data, each range
                                    // carries its own tag; otherwise the stronger polarization is
                                    // computed per cell.
                                    if (!this.bothPolarizationsAvailable && !this.individualAntennasAvailable) {
                                        polColor = (this.echoMeas.getFreqData(freqInd).getPolarizationTag(rInd)) ? COLOR_O_POL : COLOR_X_POL;
                                    }
                                    else {
                                        polColor = (this.getPolarization(freqInd, rInd)) ? COLOR_O_POL : COLOR_X_POL;    
                                    }
                        
                                    this.optifont.drawRectFont(this.freqOffset, rangeOffset, (float)size, 0, (float)sizeDiapason, polColor, this.freqWidth, rangeWidth);
                                }
                            }
                            // Reaching the top row ends the column; otherwise the accumulators are
                            // reset for the next cell.
                            if (nextRangeOffset == this.yLength - 1) {
                                break;
                            }
                            color = 0;
                            qty = 0;
                        }
                    }
                }
                x1 = this.xAxisXOrigin + this.freqOffset;
                // The detailed column's x2 is its last pixel, inclusive.
                x2 = x1 + this.freqWidth - 1;
            }
        }

        if (x1 <= x2) {
            final int y = this.yAxis.getYOrigin();
            if (this.isMeasurement && this.transmitterEnabled && freqHeader.getRestrictedFreqFlag()) {
                g.setColor(this.axisColor);
                g.drawLine(x1, y + 3, x2, y + 3);
            }
            if (freqHeader.isSaturated()) {
                g.setColor(Const.ALERT_OP_BGCOLOR);
                g.drawLine(x1, y + 7, x2, y + 7);
                g.drawLine(x1, y + 8, x2, y + 8);
            }
        }
            
        // The index is recorded even when the aggregative loop drew nothing, so the next
        // consecutive frequency is still accepted.
        this.prevFreqIndexWasDrawn = freqInd;
    } // end of drawOneFrequencyNoCalc
  
    /**
     * MPA - most probable amplitude
     * рассчитывается в дБ, значения ограничены диапазоном (0,126)
     * @param freqInd
     * @return 
     */
    protected double calcMPA(int freqInd) {
        
        // Most probable amplitude: a histogram of 127 one-dB bins covering 0..126 dB, whose mode
        // is returned. Linear values of 1 or below count as 0 dB, and values above 126 dB land in
        // the top bin. For example, ranges that are mostly noise near 18 dB give an MPA near 18.
        final int numberOfBins = 127;
        final int numberOfRanges = this.echoMeas.getNumberOfRanges();       
        final Distribution dist = new Distribution(numberOfBins);
        dist.setFixedRangeCalc(0, numberOfBins - 1);
        
        final double[] amps = new double[numberOfRanges];
        for (int i = 0; i < numberOfRanges; i++) {
            double value = this.getSimpleAmplitude(freqInd, i);
            
            if (value > 1.00) {
                value = ExtMath.linToDb(value);
            }
            else {
                value = 0;
            }
            
            if (value >= numberOfBins - 1) {
                value = numberOfBins - 1;
            }
            
            amps[i] = value;
        }
 
        dist.calculate(amps);

        return dist.mode;
    } // END OF calcMPA
    
    /**
     * Empty hook called after the echogram is drawn; subclasses can draw traces on top of it.
     */
    protected void drawTraces(Graphics g) {

    }
    
    /**
     * The version string is right-aligned on the bottom line. It must be set through
     * setupMainProgramNameVersion before a measurement is painted, because it is measured and
     * drawn directly.
     */
    private void drawVersions(Graphics g) {
        g.setFont(this.basicFont);
        g.setColor(this.axisColor);

        int strWidth = this.basicFontMetrics.stringWidth(this.mainProgramNameVersion);
        g.drawString(this.mainProgramNameVersion, 
                     this.graphicWidth - this.graphicRegionRightMargin - strWidth, 
                     this.graphicHeight - this.graphicRegionBottomMargin - this.basicFontMetrics.getDescent()
                    );
    }    

    private void showTitle(final Graphics g) {

        g.setFont(this.bigFont);
        g.setColor(this.axisColor);

        String text;
        
        // The station's unique name is appended only when it differs from its display name,
        // ignoring case.
        if (!this.station.getName().equalsIgnoreCase(this.station.getUniqueName())) {
            text = this.station.getName() + ",  " + this.station.getUniqueName();
        }
        else {
            text = this.station.getName();
        }
        
        g.drawString(text, this.graphicRegionLeftMargin, this.graphicRegionUpperMargin + this.bigFontMetrics.getAscent());
        
        // The start time is drawn in UT, including day-of-year, right-aligned on the title line.
        text = this.preface.getStartTime().toFormatUT("yyyy.MM.dd (DDD) HH:mm:ss.SSS");
        
        final int strWidth = this.bigFontMetrics.stringWidth(text);
        g.drawString(text, 
                     this.graphicWidth - this.graphicRegionRightMargin - strWidth, 
                     this.graphicRegionUpperMargin + this.bigFontMetrics.getAscent()
                    );
    } // END OF showTitle

    /**
     * Доступны ли данные по индивидуальным антенам?
     * @return 
     */
    public boolean isIndividualAntennasAvailable() {
        // This flag is set from outside and steers amplitude selection in getSimpleAmplitude and
        // the default polarization choice in paintComponent.
        return this.individualAntennasAvailable;
    }

    /**
     * @param individualAntennasAvailable the individualAntennasAvailable to set
     */
    public void setIndividualAntennasAvailable(boolean individualAntennasAvailable) {
        // Changing it does not repaint; the new value applies at the next paint.
        this.individualAntennasAvailable = individualAntennasAvailable;
    }

    /**
     * Доступны ли данные по углам подхода?
     * @return 
     */
    public boolean isDirectionsAvailable() {
        // Kept only for callers; none of the drawing code in this class reads it.
        return this.directionsAvailable;
    }

    /**
     * @param directionsAvailable the directionsAvailable to set
     */
    public void setDirectionsAvailable(boolean directionsAvailable) {
        this.directionsAvailable = directionsAvailable;
    }

    /**
     * Оба канала поляризации даны?
     * @return true, если даны оба канала поляризации.
     */
    public boolean isBothPolarizationsAvailable() {
        // Read by paintComponent, drawBase and the cell-colouring logic to decide between
        // magnitude and polarization colours.
        return this.bothPolarizationsAvailable;
    }

    /**
     * @param bothPolarizationsAvailable the bothPolarizationsAvailable to set
     */
    public void setBothPolarizationsAvailable(boolean bothPolarizationsAvailable) {
        // Changing it does not repaint; the new value applies at the next paint.
        this.bothPolarizationsAvailable = bothPolarizationsAvailable;
    }

    /**
     * Помечены ли данные поляризацией ("o"/"x")?
     * @return 
     */
    public boolean isTaggedWithPolarization() {
        // When true, each range carries its own polarization tag, and the amplitude and phase
        // overloads without a polarization index are used.
        return this.taggedWithPolarization;
    }

    /**
     * @param taggedWithPolarization the taggedWithPolarization to set
     */
    public void setTaggedWithPolarization(boolean taggedWithPolarization) {
        // Changing it does not repaint; the new value applies at the next paint.
        this.taggedWithPolarization = taggedWithPolarization;
    }
    
}
