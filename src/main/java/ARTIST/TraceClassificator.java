package ARTIST;

import CyvaVo.CH;
import CyvaVo.DPSFileNames;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.Exec;
import General.FileRW;
import General.Statistic;
import General.StrUtil;
import General.StrictProperties;
import General.Util;

import Recognizer.Content;
import Recognizer.Dots;
import Recognizer.Tracel;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * This is the abstract building block for E and F layer traces classificator.
 */
public abstract class TraceClassificator {

    final static int MAX_BINS_IN_HISTOGRAM = 16;
    final static int MIN_BIN_SIZE = 8;
    protected static int MODE_ORDINARY_DATA_ANALYSIS     = 0;
    protected static int MODE_EXTRAORDINARY_DATA_ANALYSIS = 1;
    protected static int MODE_CROSSED_DATA_ANALYSIS      = 2;
    protected static int MODE_FINAL_DECISION             = 3;
    protected static double E_F_HEIGHT_BOUND = 200;           // in km
    protected static double F_UPPER_HEIGHT_BOUND = 800 ;      // in km
    protected static double ES_HEIGHT_BOUND = 140;            // in km
    static final int E_TYPE = 0;
    static final int F_TYPE = 1;
    public static final String TAG_CLASSIFICATOR_PROPERTIES = "Classificator";

    /**
     * These are fixed names in the user directory, so every classificator instance uses the same
     * NHPC input and output files.
     */
    public static final String NHPC_INPUT_FILE = new File(CommonConst.getUserDir(), "A5INSAO.SAO").getPath();
    public static final String NHPC_OUTPUT_FILE = new File(CommonConst.getUserDir(), "A5OUTSAO.SAO").getPath();

    SourcesList   sl;       // source data root object
    Dots          dots;     // pixels
    IonogramImageArtist ionogramImage;  // restored ionogram image

    Traces oTraces;       // original o-mode traces
    Traces xTraces;       // original x-mode traces
    Traces traces;        // traces of the active polarization

    Trace eLayer;         // resulting E-layer  in o
    Trace esLayer;        // resulting Es layer in o
    Trace eaLayer;
    Trace f2Layer;        // resulting F2 layer in o
    Trace f1Layer;        // resulting F1 layer in o

    Trace eLayer_x;         // resulting E-layer  in x
    Trace esLayer_x;        // resulting Es layer in x
    Trace eaLayer_x;        // resulting Ea layer in x
    Trace f2Layer_x;        // resulting F2 layer in x
    Trace f1Layer_x;        // resulting F1 layer in x

    protected int polarization;
    protected double foEp_MHz, foF1p_MHz, foF2p_MHz;

    protected ElayerFitter eFitter;
    protected CuspsFitter cuspsFitter;

    /**
     * Only the results are made accessible after the
     * classification in an object of a class TraceClassificatorContent.
     * This object won't be tied to the object specific for the classificator.
     * Each implementation of the TraceClassificator class has to provide
     * an access to its own results.
     */
    protected TraceClassificatorContent results;

    // coarse o polarization candidates
    protected int[] oCoarseELayerCandidates;
    protected int[] oCoarseEsLayerCandidates;
    protected int[] oCoarseEaLayerCandidates;
    protected int[] oCoarseFLayerCandidates;
    protected int[] oCoarseF1LayerCandidates;
    // coarse x polarization candidates
    protected int[] xCoarseELayerCandidates;
    protected int[] xCoarseEsLayerCandidates;
    protected int[] xCoarseEaLayerCandidates;
    protected int[] xCoarseFLayerCandidates;
    protected int[] xCoarseF1LayerCandidates;

    // final o polarization candidates
    int oELayerIndex    = -1;
    int oEsLayerIndex   = -1;
    int oF2LayerIndex   = -1;
    int oF1LayerIndex   = -1;
    int oEaLayerIndex   = -1;
    // final x polarization candidates
    int xELayerIndex    = -1;
    int xEsLayerIndex   = -1;
    int xF2LayerIndex   = -1;
    int xF1LayerIndex   = -1;
    int xEaLayerIndex   = -1;

    // final active polarization
    protected int[] coarseELayerCandidates;
    protected int[] coarseEsLayerCandidates;
    protected int[] coarseEaLayerCandidates;
    protected int[] coarseFLayerCandidates;
    protected int[] coarseF1LayerCandidates;
    // final active  polarization
    protected int eLayerIndex      = -1;
    protected int esLayerIndex     = -1;
    protected int f2LayerIndex     = -1;
    protected int f1LayerIndex     = -1;
    protected int eaLayerIndex     = -1;

    protected int totalSteps;
    protected int stepNumber;
    protected boolean stepMode = false;


    protected Vector candidateTraceIndices = new Vector(5, 5);

    // parent frame for some modal dialogs
    Frame hostFrame = null;

    public ObliqueTraceBuilder obliqueTraceBuilder;

    /**
     * Constructor
     */
    public TraceClassificator() {

        // traces starts as an alias of oTraces, matching the initial polarization 0.
        oTraces = new Traces();
        xTraces = new Traces();
        traces  = oTraces;

        eLayer = null;
        esLayer = null;
        eaLayer = null;
        f2Layer = null;
        f1Layer = null;

        eLayer_x = null;
        esLayer_x = null;
        eaLayer_x = null;
        f2Layer_x = null;
        f1Layer_x = null;

        // set initial active polarization
        polarization = 0;
        eFitter = new ElayerFitter();
        cuspsFitter = new CuspsFitter();
        results = null;
        obliqueTraceBuilder = new ObliqueTraceBuilder();
        cuspsFitter.setTraceClassificator(this);
    }

    /**
     * Set the stepping mode of running the classificator
     * @param mode boolean
     */
    public void setSteppingMode(boolean mode) {
        stepMode = mode;
    }

    /**
     * Classification starting point: performs the next step.
     */
    public void run() {

        nextStep();
  }


  public boolean moreStepsAvailable(){
     if (stepNumber < totalSteps) return true;
       else return false;
  }


  public void setSourcesList(SourcesList sl) {
    this.sl = sl;
  }

  public void setDots(Dots dots) {
    this.dots = dots;
  }

  public void setIonogramImage(IonogramImageArtist ionogramImage) {
    this.ionogramImage = ionogramImage;
    // The argument must not be null, since the E fitter is given its recognizer image.
    eFitter.setIonogramImage(ionogramImage.recognizerImage);
  }

    /**
     * Perform next classification step
     * @return true if step was performed successfully
     */
    public abstract boolean nextStep();

    public abstract void startOver();

    /**
     * Return the results accumulated by the classificator
     * @return Content
     */
    public abstract Content getOutputContent();

    /**
     * Return the full name of a step
     */
    public abstract String getStepFullName(int stepIndex);

    /** Tune layers classification */
    public abstract void tuneParameters();

    /**
     * Blanks the ionogram amplitudes above the trace heights multiplied by coeff;
     * optionally the area beyond the last trace frequency is blanked too.
     *
     * @param trace
     * @param coeff
     */
    protected void cleanIonogramAboveTrace(Trace trace, double coeff, boolean cleanTail) {
        // The trace needs at least one tracel. Snapping yields one tracel per frequency column, so
        // the column offset from the start indexes the array directly.
        Tracel[] snappedTracels = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);

        int startTraceFreq_ImageCoord = (int) snappedTracels[0].getX();
        int endTraceFreq_ImageCoord = (int) snappedTracels[snappedTracels.length - 1].getX();
        // Columns past the trace end use the last tracel's height as their threshold.
        int tailHeightThresholdIndex = multiplyToHeightIndex(snappedTracels[snappedTracels.length - 1].getY(), coeff);

        int tFreq = sl.SC.DP.total_freqs();
        int tHeight = sl.SC.DP.total_heights();
        int heightThresholdIndex;
        int polIndex;
        for (int freqIndex = startTraceFreq_ImageCoord; freqIndex < tFreq; freqIndex++) {
            if (freqIndex <= endTraceFreq_ImageCoord) {
                // Every pixel from coeff times the trace height up to the top of the image is
                // zeroed in the trace's polarization. For example, coeff 2 clears all echoes above
                // twice the trace height.
                heightThresholdIndex = multiplyToHeightIndex(snappedTracels[freqIndex - startTraceFreq_ImageCoord].getY(), coeff);
            } else {
                // Without cleanTail, only the columns the trace covers are cleared.
                if (!cleanTail) {
                    break;
                }
                heightThresholdIndex = tailHeightThresholdIndex;
            }

            polIndex = trace.getPolarization();
            for (int heightIndex = heightThresholdIndex; heightIndex < tHeight; heightIndex++) {
                sl.II.setAmplitude_dB(0, polIndex, freqIndex, heightIndex);
            }
        }
    }

    // Index of the height multiplied by coeff; total heights if out of range
    private int multiplyToHeightIndex(double index, double coeff) {
        // The height itself is scaled, not the index: 150 with coeff 1.5 gives 225. An
        // out-of-range result maps to total_heights, which leaves the caller's clearing loop
        // empty.
        double height = sl.SC.DP.index_to_height(index);
        height *= coeff;
        int resultIndex = sl.SC.DP.height_to_index(height);
        if (resultIndex == -1) {
            resultIndex = sl.SC.DP.total_heights();
        }
        return resultIndex;
    }

  /**
   * Store results of an analysis of a particular polarization
   */
  protected void storePolarizationResult(){
     // Copies the active results into the o or x slots. The arrays are shared, not copied, so
     // later changes to an active array's contents also show in the stored one.
     if (polarization == 0) {
       oCoarseELayerCandidates = coarseELayerCandidates; oCoarseEsLayerCandidates = coarseEsLayerCandidates;
       oCoarseEaLayerCandidates = coarseEaLayerCandidates;
       oCoarseFLayerCandidates = coarseFLayerCandidates;
       oELayerIndex  = eLayerIndex; oEsLayerIndex = esLayerIndex; oF2LayerIndex = f2LayerIndex;
       oF1LayerIndex = f1LayerIndex;
       oEaLayerIndex = eaLayerIndex;
     }
     else {
       xCoarseELayerCandidates  = coarseELayerCandidates; xCoarseEsLayerCandidates = coarseEsLayerCandidates;
       xCoarseEaLayerCandidates = coarseEaLayerCandidates;
       xCoarseFLayerCandidates = coarseFLayerCandidates;
       xELayerIndex  = eLayerIndex; xEsLayerIndex = esLayerIndex; xF2LayerIndex = f2LayerIndex;
       xF1LayerIndex = f1LayerIndex;
       xEaLayerIndex = eaLayerIndex;
     }
  }

  /**
   * Setup initial values before next initializing
   */
  protected void setInitValues() {
    // -1 and null mean that no layer or candidates are chosen yet.
    coarseELayerCandidates = null; coarseEsLayerCandidates = null; coarseEaLayerCandidates = null;
    coarseFLayerCandidates = null; coarseF1LayerCandidates = null;

    eLayerIndex = -1; esLayerIndex = -1; f2LayerIndex = -1;
    f1LayerIndex = -1;
    eaLayerIndex = -1;
  }

  /**
   * Setup the predicted critical frequencies of the current ionogram and start
   * the analysis from the o polarization (foF1p 999.9 means no F1 expected)
   */
  protected void initIonogram() {
    foEp_MHz  = sl.SC.DP.iriModel.getFoEP();
    foF1p_MHz = sl.SC.DP.iriModel.getFoF1P();
    foF2p_MHz = sl.SC.DP.iriModel.getFoF2P();
    setInitValues();
    setActivePolarization(0);
  }

    protected void pullTracesToLeadingEdges() {
        pullEtracesToLeadingEdges();
        pullFtracesToLeadingEdges();
    }

    protected void pullEtracesToLeadingEdges() {
        // The image is filled and cleared of multiples before any leading edge is searched. The E
        // and Es shifts are stored in the scaling; the Ea shift is not.
        sl.II.fillUsingMPA();
        sl.II.removeMultiples();
    if (eLayer != null) {
           sl.SC.set(CH.DOWNE, pullTraceToLeadingEdge(eLayer), 0);
    }
    if (esLayer != null) {
           sl.SC.set(CH.DOWNES, pullTraceToLeadingEdge(esLayer), 0);
    }
    if (eaLayer != null) {
      pullTraceToLeadingEdge(eaLayer);
    }
    }

    protected void pullFtracesToLeadingEdges() {
        sl.II.fillUsingMPA();
        sl.II.removeMultiples();
        if (f1Layer != null) {
            pullTraceToLeadingEdge(f1Layer);
        }
        if (f2Layer != null) {
            sl.SC.set(CH.DOWNF, pullTraceToLeadingEdge(f2Layer), 0);
        }
    }

  /**
   * Calculate median shift of the leading edge in image pixels
   * and pull down the whole trace if it is shifted up
   * @param trace Trace
   */
    private double pullTraceToLeadingEdge(Trace trace) {
        // Returns the applied shift in image pixels. It is 0 when the trace is null, nothing could
        // be measured, or the median is not positive.
        double dshift_imagecoord = 0;
        int ishift = 0, j;
        if (trace == null) return dshift_imagecoord;
        Tracel[] tracels = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        if (tracels == null) return dshift_imagecoord;
        final int total = tracels.length;
        int shifts[] = new int[total];
        int count = 0;
        int ifr, iht, i;

        for (i = 0; i < total; i++) {
            ifr = (int) Math.round(tracels[i].getX());
            iht = (int) Math.round(tracels[i].getY());
            // Tracels outside the image, in row 0 or on a blank pixel have no edge to measure.
            if (ifr < 0 || iht < 1 || ifr >= sl.SC.DP.total_freqs() || iht >= sl.SC.DP.total_heights() ||
                    sl.II.getAmplitude_dB(polarization, ifr, iht) == 0) {
                continue;
            }
            // Searches downward from the echo, over at most pulse_width / iHeight - 1 pixels, for
            // the leading edge. The edge is the first blank pixel, the image bottom, or a drop of
            // more than 15 dB from the pixel above. The recorded shift is the number of pixels
            // between the tracel and that edge: a tracel at 50 with the edge at 46 gives 3. If no
            // edge lies inside the window, that tracel gives no sample.
            for (j = iht - 1; j > iht - sl.SC.DP.sp.pulse_width / sl.SC.DP.dim.iHeight; j--) {
                if (j < 0 || sl.II.getAmplitude_dB(polarization, ifr, j) == 0 ||
                        sl.II.getAmplitude_dB(polarization, ifr, j + 1) - sl.II.getAmplitude_dB(polarization, ifr, j) > 15) {
                    shifts[count++] = iht - j - 1;
                    break;
                }
            }
        }

        if (count > 0) {
            // The median keeps single noisy columns from moving the trace. Only a positive shift
            // moves it, and the extra half pixel means a median of 3 lowers every tracel by 3.5.
            ishift = Statistic.median(shifts, count);
            if (ishift > 0) {
                dshift_imagecoord = ishift + 0.5;
                // The shift is applied to the unsnapped tracels, so the trace keeps its own points
                // and spacing.
                Tracel[] values = trace.tracels;
                for (i = 0; i < values.length; i++) {
                    values[i].setY(values[i].getY() - dshift_imagecoord);
                }
                trace.setTracels(values);
            }
        }
        shifts = null;
        return dshift_imagecoord;
    }

  /**
   * Save found E and F layers into sl.SC
   */
  protected void saveLayers(){
    saveElayers();
    saveFlayers();
  }

  /**
   * Save found E layers into sl.SC
   */
  protected void saveElayers(){
    saveELayerSelection();
    saveEsLayerSelection();
    saveEaLayerSelection();
  }

  /**
   * Save found F layers into sl.SC
   */
  protected void saveFlayers(){
    saveF2LayerSelection();
    saveF1LayerSelection();
  }

  protected void saveELayerSelection() {
    // A layer needs at least two tracels to be saved; otherwise it is removed from the scaling.
    if (eLayer != null && eLayer.size() > 1) {
        Trace trace = eLayer;
        Tracel[] layer = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        final int freqPixelMin = sl.SC.DP.freqIndex_to_pixels((int) layer[0].getX());
        final int freqPixelMax = sl.SC.DP.freqIndex_to_pixels((int) layer[layer.length - 1].getX());
       sl.SC.set(CH.FMINE, sl.SC.DP.pixels_to_freq(freqPixelMin), 0);
       sl.SC.start_E(freqPixelMin);
       sl.SC.set(CH.FOE, sl.SC.DP.pixels_to_freq(freqPixelMax), 0);
       sl.SC.end_E(freqPixelMax);
        // Snapped tracels run in ascending frequency, so the loop can stop at the first one past
        // the end pixel.
        for (int i = 0; i < layer.length; i++) {
            if (sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX())) > freqPixelMax) {
                break;
            }
           sl.SC.oH[sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX()))] = sl.SC.DP.index_to_height(layer[i].getY());
        }
    }
    else{
      sl.SC.removeE(0);
    }
  }

  protected void saveEsLayerSelection() {
      // fbEs is read before clearEsData and written back afterwards, so clearing the Es data does
      // not lose it. When no Es trace qualifies, it stays cleared along with the rest.
      double fbEs = sl.SC.get(CH.FBES);
      sl.SC.clearEsData();
    if (esLayer != null && esLayer.size() > 1) {
        Trace trace = esLayer;
        Tracel[] layer = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);

        final int freqPixelMin = sl.SC.DP.freqIndex_to_pixels((int) layer[0].getX());
        final int freqPixelMax = sl.SC.DP.freqIndex_to_pixels((int) layer[layer.length - 1].getX());
       sl.SC.set(CH.FOES, sl.SC.DP.pixels_to_freq(freqPixelMax), 0);
       sl.SC.start_Es(freqPixelMin);
       sl.SC.end_Es(freqPixelMax);
       sl.SC.set(CH.HMINES, trace.heightMostProbable, 0);
       sl.SC.set(CH.FMINES, sl.SC.DP.pixels_to_freq(freqPixelMin), 0);
       sl.SC.set(CH.FBES, fbEs, 0);
        for (int i = 0; i < layer.length; i++) {
            if (sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX())) > freqPixelMax) {
                break;
            }
           sl.SC.esH[sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX()))] = sl.SC.DP.index_to_height(layer[i].getY());
        }
    }
  }

  protected void saveEaLayerSelection() {
    if (eaLayer != null && eaLayer.size() > 1) {
        Trace trace = eaLayer;
        Tracel[] layer = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        final int freqPixelMin = sl.SC.DP.freqIndex_to_pixels((int) layer[0].getX());
        final int freqPixelMax = sl.SC.DP.freqIndex_to_pixels((int) layer[layer.length - 1].getX());
       sl.SC.start_Ea(freqPixelMin);
       sl.SC.set(CH.FOEA, sl.SC.DP.pixels_to_freq(freqPixelMax), 0);
       sl.SC.end_Ea(freqPixelMax);
        for (int i = 0; i < layer.length; i++) {
           sl.SC.eaH[sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX()))] = sl.SC.DP.index_to_height(layer[i].getY());
        }
    }
  }

  protected void saveF1LayerSelection() {
    if (f1Layer != null && f1Layer.size() > 1) {
        Trace trace = f1Layer;
        Tracel[] layer = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        int freqPixelMin = sl.SC.DP.freqIndex_to_pixels((int) layer[0].getX());
        final int freqPixelMax = sl.SC.DP.freqIndex_to_pixels((int) layer[layer.length - 1].getX());
      // get foE last value
        final int foePixel = sl.SC.get(CH.FOE, 32);
        // E and F1 heights share oH, so F1 must start above the last E frequency. Only pixels at
        // or above the adjusted start are written, which leaves the E heights intact.
        int pixel;
        // check for E layer presence
        if (sl.SC.E() && freqPixelMin <= foePixel) {
            freqPixelMin = foePixel + 1;
        }
            // If moving the start above foE leaves no span, F1 is removed.
            if (freqPixelMin < freqPixelMax) {
               sl.SC.set(CH.FMINF, sl.SC.DP.pixels_to_freq(freqPixelMin), 0);
               sl.SC.start_F1(freqPixelMin);
               sl.SC.set(CH.FOF1, sl.SC.DP.pixels_to_freq(freqPixelMax), 0);
               sl.SC.end_F1(freqPixelMax);
                for (int i = 0; i < layer.length; i++) {
                    pixel = sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX()));
                    if (pixel >= freqPixelMin) {
                       sl.SC.oH[pixel] = sl.SC.DP.index_to_height(layer[i].getY());
                    }
                }
            }
            else{
              sl.SC.removeF1(0);
            }
    }
    else{
      sl.SC.removeF1(0);
    }
  }


  protected void saveF2LayerSelection() {
      if (f2Layer != null && f2Layer.size() > 1) {
          Trace trace = f2Layer;
          Tracel[] layer = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
          if (layer==null){
              return;
          }
          int freqPixelMin = sl.SC.DP.freqIndex_to_pixels((int) layer[0].getX());
          final int freqPixelMax = sl.SC.DP.freqIndex_to_pixels((int) layer[layer.length - 1].getX());
      // check if F1 or E layer are in that height area
      int pixel;
      // get foF1 last value
      final int fof1Pixel = sl.SC.get(CH.FOF1, 32);
      final int foePixel = sl.SC.get(CH.FOE, 32);
      // check for F1 layer presence
      if (sl.SC.F1() && freqPixelMin <= fof1Pixel) {
          // F2 starts above F1 when F1 is present and overlaps, otherwise above E. This way the
          // lower layer's heights in oH are not overwritten.
          freqPixelMin = fof1Pixel + 1;
      // check for E layer presence - F2 should start above it
      } else if (sl.SC.E() && freqPixelMin <= foePixel) {
          freqPixelMin = foePixel + 1;
      }
      if (freqPixelMin < freqPixelMax) {
         sl.SC.set(CH.FMINF, sl.SC.DP.pixels_to_freq(freqPixelMin), 0);
         sl.SC.start_F2(freqPixelMin);
         sl.SC.set(CH.FOF2, sl.SC.DP.pixels_to_freq(freqPixelMax), 0);
         sl.SC.end_F2(freqPixelMax);
        // Heights are written before QF is measured because the spread is read back from oH.
        for (int i = 0; i < layer.length; i++) {
          pixel = sl.SC.DP.freqIndex_to_pixels(((int) layer[i].getX()));
          if (pixel >= freqPixelMin) {
             sl.SC.oH[pixel] = sl.SC.DP.index_to_height(layer[i].getY());
          }
        }
        // measuring QF parameter
       sl.SC.set(CH.QF, measureQF(), 0);
      }
      else{
        sl.SC.removeF2(0);
      }
    }
    else{
      sl.SC.removeF2(0);
    }

    // store the last frequency of the x-mode F2 trace
    if (xF2LayerIndex != -1) {
      // The x-mode end frequency is stored whenever an x F2 trace was chosen, whether or not an
      // o-mode F2 trace was saved.
      Trace trace = xTraces.getTrace(xF2LayerIndex);
        Tracel[] layer = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        int freqPixelMax = sl.SC.DP.freqIndex_to_pixels((int) layer[layer.length - 1].getX());
       sl.SC.set(CH.FXI, sl.SC.DP.pixels_to_freq(freqPixelMax), 0);
       sl.SC.setFF(0);
    }

  }

  /**
   * Estimates the qf parameter for the F-layer as the average of the range spread
   * (see getRangeSpreadForFreq) over the first part of the F2 trace.
   * @return double
   */
  private double measureQF() {
      // 9999 is returned when too few frequencies give a spread.
      double qf = 9999.0;
      double sum = 0;
      int count = 0;
      /**only this part of the trace is analysed*/
      final double partOfTraceForSpreadAnalysis = 0.5;
      /**we will calculate until this value*/
      final int spreadMaxCount = (int) Math.round((sl.SC.end_F2() - sl.SC.start_F2()) * partOfTraceForSpreadAnalysis);
      /**end of spread analysis*/
      final int checkSpreadMaxPixel = sl.SC.start_F2() + spreadMaxCount;
      /**qf is good only if count is more than (int) Math.round(spreadMaxCount * partOfCountForSpreadAnalysis)*/
      final double partOfCountForSpreadAnalysis = 0.25;
      /**defines minimal count of raw values for qf*/
      final int goodCount = (int) Math.round(spreadMaxCount * partOfCountForSpreadAnalysis);
      double tmpQf;
      // Only the first half of the F2 span is scanned. For example, with F2 from pixel 100 to 180,
      // spreadMaxCount is 40 and pixels 100 to 140 are checked. goodCount is then 10, so more than
      // 10 of them must give a positive spread.
      for (int freqInPix = sl.SC.start_F2(); freqInPix <= checkSpreadMaxPixel; freqInPix++) {
          tmpQf = getRangeSpreadForFreq(freqInPix);
          // Frequencies with no echo, or with a height out of range, give 0 and are left out of
          // the average.
          if (tmpQf > 0) {
              sum += tmpQf;
              count++;
          }
      }
      if (count > goodCount) {
          qf = sum / count;
      }
      return qf;
  }

  /**
   * Estimates the range spread of the o-mode echo at the given frequency.
   * @param freqInPix int
   * @return double
   */
  private double getRangeSpreadForFreq(final int freqInPix) {
      double result = 0;
      // Reads the o-mode height already written into oH.
      final double height = sl.SC.oH[freqInPix];
      final int startHeightIndex = sl.SC.DP.height_to_index(height);
      if (startHeightIndex == -1) {
          return result;
      }

      int heightIndexOffset, maxHeightIndexOffset = 0, heightIndex;
      final int startFreqInPixel = sl.SC.DP.freq_to_pixels(sl.SC.DP.dim.sFreq);
      // oH is indexed by frequency pixel, while the image is indexed by frequency counted from the
      // start frequency of the sounding.
      final int freqIndex = freqInPix - startFreqInPixel;

      /**if amplitude is equal to 0, the result is 0*/
      if (sl.II.getAmplitude_dB(0, freqIndex, startHeightIndex) == 0) {
          // No echo at the trace height means no spread.
          return result;
      }

      // Scans upward from one pulse width above the trace. It stops at the first height more than
      // 15 dB weaker than the echo at the trace; the last height before that marks the top of the
      // spread.
      for (heightIndexOffset = sl.SC.DP.sp.pulse_width + 1; heightIndexOffset < sl.SC.DP.dim.tHeight - startHeightIndex; heightIndexOffset++) {
          heightIndex = startHeightIndex + heightIndexOffset;
          if (sl.II.getAmplitude_dB(0, freqIndex, startHeightIndex) >
                  sl.II.getAmplitude_dB(0, freqIndex, heightIndex) + 15.0) {
              break;
          }
          maxHeightIndexOffset = heightIndexOffset;
      }

      if (maxHeightIndexOffset != 0) {
          // The pulse width is taken off so the echo's own length is not counted as spread: a last
          // offset of 12 with pulse_width 5 gives 7 pixels.
          maxHeightIndexOffset -= sl.SC.DP.sp.pulse_width;
      }

      result = sl.SC.DP.pixels_to_height(maxHeightIndexOffset);
      return result;
  }

  protected void setActivePolarization(int polarization) {
      // 0 selects the o traces; any other value selects the x traces.
      this.polarization = polarization;
    if (polarization == 0) {
      traces = oTraces;
    } else {
      traces = xTraces;
    }
  }

  /**
   * Return index of a trace with maximal length
   * @param traceIndeces int[]
   * @return int
   */
  private int getLongest(int[] traceIndeces) {
      // Returns a trace index taken from the array, not a position in it. The result is -1 if the
      // array is null or empty, or if it holds only -1 entries and zero-length traces. On ties the
      // first trace is kept.
      int theIndex = -1;
      double theLongest = -1.0;
      if (traceIndeces != null && traceIndeces.length > 0) {
          theLongest = 0;
          for (int i = 0; i < traceIndeces.length; i++) {
              final int ind = traceIndeces[i];
              if (ind != -1 && traces.getTrace(ind).getStepwiseLength() > theLongest) {
                  theIndex = i;
                  theLongest = traces.getTrace(ind).getStepwiseLength();
              }
          }
      }
      if (theIndex >= 0) {
          theIndex = traceIndeces[theIndex];
      }
      return theIndex;
  }

  /**
   * Return index of the heaviest trace
   * @param traceIndeces int[]
   * @return int
   */
  private int getHeaviest(int[] traceIndeces) {
      // Double.MIN_VALUE is the smallest positive double, so a trace with a zero amplitude sum
      // never wins. If no trace wins, the first entry is returned, even if it is -1.
      int theIndex = -1;
      if (traceIndeces != null && traceIndeces.length > 0) {
          theIndex = 0;
          double theHeaviest = Double.MIN_VALUE;
          for (int i = 0; i < traceIndeces.length; i++) {
              final int ind = traceIndeces[i];
              if (ind != -1 && traces.getTrace(ind).amplitudeSum > theHeaviest) {
                  theIndex = i;
                  theHeaviest = traces.getTrace(ind).amplitudeSum;
              }
          }
      }
      if (theIndex >= 0) {
          theIndex = traceIndeces[theIndex];
      }
      return theIndex;
  }

  /**
   * The density calculated by dividing amplitude sum to the stepwise length
   * @param traceIndeces int[]
   * @return int
   */
  protected int getDensAndHeavy(int[] traceIndeces) {
      int theIndex = -1;
      if (traceIndeces != null && traceIndeces.length > 0) {
          theIndex = 0;
          double oldDensity = Double.MIN_VALUE;
          double oldHeavy = Double.MIN_VALUE;
          for (int i = 0; i < traceIndeces.length; i++) {
              final int ind = traceIndeces[i];
              if (ind != -1) {
                  final Trace trace = traces.getTrace(ind);
                  final double density = trace.amplitudeSum / trace.getStepwiseLength();
                  final double heavy = trace.amplitudeSum;

                  // The score is amplitudeSum squared over stepwise length. A sum of 100 over
                  // length 20 scores 500, and a sum of 60 over length 5 scores 720 and wins. The
                  // starting product underflows to 0, so any positive score beats it.
                  if (heavy * density > oldHeavy * oldDensity) {
                      theIndex = i;
                      oldDensity = density;
                      oldHeavy = heavy;
                  }
              }
          }
      }
      if (theIndex >= 0) {
          theIndex = traceIndeces[theIndex];
      }
      return theIndex;
  }

  /**
   * It just sets the index of the trace to -1 in the array.
   * @param array int[]
   * @param layerIndex int
   */
  public static void removeTraceFromIndex (int[] array, int layerIndex) {
    // Every occurrence is marked -1 and the array keeps its length, so callers skip -1 entries.
    for (int ii=0; ii<array.length; ii++){
      if (array[ii] == layerIndex){
        array[ii] = -1;
      }
    }
  }


    /**
     * Returns the trace index with the largest freqMax, or -1. Only a positive freqMax can win.
     */
    private int getWithTheHeighestFrequency(int[] traceIndeces) {
        int theIndex = -1;
        double theHighest = -1.0;
        if (traceIndeces != null && traceIndeces.length > 0) {
            theHighest = 0;
            for (int i = 0; i < traceIndeces.length; i++) {
                final int ind = traceIndeces[i];
                if (ind != -1 && traces.getTrace(ind).freqMax > theHighest) {
                    theIndex = i;
                    theHighest = traces.getTrace(ind).freqMax;
                }
            }
        }
        if (theIndex >= 0) {
            theIndex = traceIndeces[theIndex];
        }
        return theIndex;
  }

   /**
    * create a std array from a vector of ints
    * @param intVector Vector
    * @return int[]
    */
   protected static int[] createIntArrayFromVector(Vector intVector) {
    // Every element must be an Integer, otherwise the cast throws.
    final int[] intArray = new int[intVector.size()];
    for (int i = 0; i < intArray.length; i++) {
      intArray[i] = ((Integer) intVector.elementAt(i)).intValue();
    }
    return intArray;
  }

  public void runPostAnalysisWithPGH() {
    // Runs only when the sounding supplies PGH data. Layers are saved again because the analysis
    // moves tracel heights.
    if (sl.SC.DP.sp.pgh_available) {
      ElayerPostAnalysisWithPGH();
      FlayerPostAnalysisWithPGH();

      saveElayers();
      saveFlayers();
    }
  }

  protected void ElayerPostAnalysisWithPGH() {
    sl.II.fillUsingMPA();
    sl.II.removeMultiples();

    // E
    if (eLayer != null) sl.SC.set(CH.DOWNE, analyseTraceWithPGH(eLayer, TraceClassificator.E_TYPE), 0);
    if (esLayer != null) sl.SC.set(CH.DOWNES, analyseTraceWithPGH(esLayer, TraceClassificator.E_TYPE), 0);
    // Ea
    if (eaLayer != null){
      analyseTraceWithPGH(eaLayer, TraceClassificator.E_TYPE);
    }
  }

  protected void FlayerPostAnalysisWithPGH(){
      sl.II.fillUsingMPA();
      sl.II.removeMultiples();
    // F
    if (f1Layer != null) {
      analyseTraceWithPGH(f1Layer, TraceClassificator.F_TYPE);
    }
    if (f2Layer != null) sl.SC.set(CH.DOWNF, analyseTraceWithPGH(f2Layer, TraceClassificator.F_TYPE), 0);
  }

  /**
   * Adapt raw pixels' values with pgh
   * @param input Trace
   * @param layerType int
   * @return double
   */
    private double analyseTraceWithPGH(Trace input, int layerType) {
        double avgShift = 0;
        if (input == null) {
            return avgShift;
        }
        int ifr, iht;
        Tracel[] tracels = input.tracels;
        // Validation must come before the isPghValid checks below.
        sl.II.pghValidate();
        // first calculate shift
        avgShift = 0;

        // The trace is rebuilt from the filtered tracels, so it may come back shorter.
        tracels = eliminateInterpolatedTracels(tracels, layerType);
        // calculating Median Shift
        avgShift = calculateMedianPghCorrection(tracels, layerType);
        // Real tracels with a valid PGH take the PGH height directly. Interpolated tracels, and
        // those without a valid PGH, are moved by the median shift so they stay in line with their
        // neighbours.
        for (int i = 0; i < tracels.length; i++) {
            ifr = (int) Math.round(tracels[i].getX());
            iht = (int) Math.round(tracels[i].getY());
            // check if it is interpolated or the pgh profile is not valid in this point
            if (isInterpolated(tracels[i], layerType) || !sl.II.isPghValid(polarization, ifr, iht)) {
                // apply general pgh correction
                tracels[i].setY(tracels[i].getY() - avgShift);
            } else {
                // take pgh profile value
                tracels[i].setY(sl.II.pgh_index(polarization, ifr, iht));
            }
        }
        input.setTracels(tracels);
        return avgShift;
    }

    /**
     * Drops tracels outside the image, and interpolated tracels lying between the first and last
     * real one. Interpolated tracels at either end are kept. The first count entries of the given
     * array are overwritten with clones.
     */
    private Tracel[] eliminateInterpolatedTracels(Tracel[] tracels, int layerType) {
        int ifr, iht;
        final int totalDots = tracels.length;
        int count = 0;
        int lowestNonInterpolatedDot = totalDots, highestNonInterpolatedDot = -1;
        int i;
        for (i = 0; i < totalDots; i++) {
            if (!isInterpolated(tracels[i], layerType)) {
                lowestNonInterpolatedDot = i;
                break;
            }
        }

        for (i = totalDots - 1; i > 0; i--) {
            if (!isInterpolated(tracels[i], layerType)) {
                highestNonInterpolatedDot = i;
                break;
            }
        }

        for (i = 0; i < totalDots; i++) {
            ifr = (int) Math.round(tracels[i].getX());
            iht = (int) Math.round(tracels[i].getY());
            if (ifr < 0 || iht < 1) {
                continue;
            }
            if (isInterpolated(tracels[i], layerType) && i >= lowestNonInterpolatedDot && i <= highestNonInterpolatedDot) {
                continue;
            }
            tracels[count++] = (Tracel) tracels[i].clone();
        }

        Tracel[] tempTracels = new Tracel[count];
        for (i = 0; i < count; i++) {
            tempTracels[i] = (Tracel) tracels[i].clone();
        }
        return tempTracels;
    }

    /**
     * Calculates the median shift between the tracel heights and the pgh heights
     * at points where the pgh is valid.
     * @param values Tracel[]
     * @param layerType int
     * @return double
     */
    private double calculateMedianPghCorrection(final Tracel[] values, final int layerType) {
        double[] shifts;
        int ifr, iht, dotsWithGoodPGH = 0;

        shifts = new double[values.length];

        for (int i = 0; i < values.length; i++) {
            // That check for null is for debugging
            if (values[i] == null) {
                Util.showMsg("Null Tracel " + i);
            } else {
                ifr = (int) Math.round(values[i].getX());
                iht = (int) Math.round(values[i].getY());
                // points below the 1st height are excluded
                if (ifr < 0 || iht < 1 || sl.II.getAmplitude_dB(polarization, ifr, iht) == 0 ||
                        isInterpolated(values[i], layerType) || !sl.II.isPghValid(polarization, ifr, iht)) {
                    continue;
                }
                shifts[dotsWithGoodPGH++] = values[i].getY() - sl.II.pgh_index(polarization, ifr, iht);
            }
        }

        // calculating median average
        if (dotsWithGoodPGH > 0) {
            // Returns 0 when no point qualifies, which leaves the heights unchanged.
            return Statistic.median(shifts, dotsWithGoodPGH);
        }
        return 0;
    }

    /**
     * A tracel counts as interpolated if it has zero weight (F traces)
     * or blank amplitude (E traces)
     * @param tracel Tracel
     * @param layerType int
     * @return boolean
     */
  protected boolean isInterpolated(Tracel tracel, int layerType) {
    // Null tracels and tracels outside the image never count as interpolated.
    if (tracel == null){
      return false;
    }
    int ifr = (int)Math.round(tracel.getX());
    int iht = (int)Math.round(tracel.getY());
    if (ifr < 0 || iht < 1) return false;
    
    if (layerType == F_TYPE) {
      if (tracel.getWeight() == 0){
        return true;
      }
      else {
        return false;
      }
    }else {
      if ( sl.II.getAmplitude_dB(polarization, ifr, iht) == 0 ){
        return true;
      }
      else {
        return false;
      }
    }
  }


  /**
   * Calculate Profile using external NHPC program
   * @return boolean
   */
  public boolean calculateProfileWithNHPC() {
    // Cleared first, so no profile calculation is requested again even when this attempt fails.
    sl.SC.needCalcProfile= false;
    String fullExeName = new File(CommonConst.getShareResourcesDir(), DPSFileNames.NHPC).getPath();

    String args;
    boolean success = false;

    final int timeout = 10000;
    final String[] paramTokens = new String[4];

    paramTokens[0] = NHPC_INPUT_FILE;
    paramTokens[1] = NHPC_OUTPUT_FILE;

    args = StrUtil.quote(NHPC_INPUT_FILE) + " " + StrUtil.quote(NHPC_OUTPUT_FILE);

    paramTokens[2] = "0";
    args += " " + paramTokens[2];

    paramTokens[3] = "0.01";
    args += " " + paramTokens[3];

    // The SAO record of the current ionogram is the NHPC input; if it cannot be written, nothing
    // is started.
    if (!Processor.saveSaoFile(NHPC_INPUT_FILE, 43, sl)) {
      String msg = "Can't write to a temporary file.";
      Util.showError(msg);
      return false;
    }

    // Output left by an earlier run is removed, so the existence and size checks below only see
    // this run's file.
    final File nhpcFile = new File(NHPC_OUTPUT_FILE);
    nhpcFile.delete();

    final Exec exec = new Exec(fullExeName, timeout, args);
    int exitValue = exec.run(paramTokens, new File(CommonConst.getShareResourcesDir()));

    String errMsg = null;

    // -999999 is handled as a timeout. The input is copied to the output directory under a
    // .POL.polanTimeout name, so the failing case can be run again.
    if (exitValue == -999999) {
      final File badFile = new File(Processor.OUTPUT_DIR, Processor.createFileNameOfCurrent(sl) + ".POL." + "polanTimeout");
      badFile.delete();
      try {
        FileRW.fileCopy(NHPC_INPUT_FILE, badFile.getPath());
      } catch (IOException ex) {
        Util.showError(ex.toString());
      }

      errMsg = "NHPC process timeout while processing " + Processor.createFileNameOfCurrent(sl);
    } else if (exitValue == -999998) {
      errMsg = "NHPC process I/O error while processing " + Processor.createFileNameOfCurrent(sl);
    } else if (exitValue == 0 && nhpcFile.exists() && nhpcFile.length() > 0) {
      FileRW.deleteFile(NHPC_INPUT_FILE);
      success = true;
    } else {
      errMsg = "NHPC (" + fullExeName + ") could not produce a good output file, " +
              "error code " + exitValue;
    }

    // On any failure the output file is removed, so a partial file is never read as scaling.
    if (errMsg != null) {
      nhpcFile.delete();
      Util.showError(errMsg);
    }

    if (success) {
      // The current record is repointed to the NHPC output file and read again from it.
      sl.setScalingFileName(NHPC_OUTPUT_FILE);
      sl.setScalingFromDbFlag(sl.currentRecord, false);
      sl.setScalingOffset(0L);
      sl.setScalingLength(nhpcFile.length());
      sl.setScalingFileType("SAO");
      sl.setScalingInfo(true);
      try {
        sl.readRecord(sl.currentRecord, 0);
      } catch (Exception e) {
        Util.printThreadStackTrace(e);
        sl.SC.setConfidenceLevel(55);
        sl.SC.comments += ": Problems reading NHPC output file";
        sl.SC.setPredictedValues();
        return false;
      }
      // Deleted only after it has been read back.
      FileRW.deleteFile(NHPC_OUTPUT_FILE);
    }

    return success;
  }


    public abstract void getAlgorithmParameters(StrictProperties props);

    public void resetProperties() {
        results.uncertainties.reset();
    }

    public void setPropertyString(String propertyString) {
        final StrictProperties props = new StrictProperties();
        props.load(propertyString);

        // Uncertainties are reset before the new values are applied. results must already be set
        // by the subclass, because the constructor leaves it null.
        resetProperties();
        setAlgorithmParameters(props);
    }

    public String getPropertyString() {
        final StrictProperties props = new StrictProperties();
        getAlgorithmParameters(props);
        return props.getPropertiesString();
    }

    public abstract void setAlgorithmParameters(StrictProperties props);

    public void setHostFrame(Frame frame) {
        hostFrame = frame;
    }
}// TraceClassificator
