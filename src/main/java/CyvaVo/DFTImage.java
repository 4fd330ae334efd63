/*
 * Draws one DFT entry's Doppler spectra with axes, header lines, info boxes and mouse-driven
 * readouts, in one of two layouts. The single range layout shows an amplitude plot and a phase
 * plot for each antenna; the waterfall layout stacks overlapping amplitude curves for successive
 * subcases of one CIT for one antenna. setEntryToDraw loads the entry, header, station system and
 * direction calculator, then setSubcase picks the CIT, subcase and polarization; until both have
 * run, isNullData reports no data. paintComponent rebuilds metrics and sizes, optionally targets
 * an offscreen buffer, then drawIt paints. mouseMoved overlays an instant values box and an XOR
 * crosshair on the painted picture, using state that paintComponent resets.
 */
package CyvaVo;

import CyvaVo.constants.DopplerPresentation;

import General.AngleOfArrivalCalc;
import General.AoACalcResultIx;
import General.ExtMath;
import General.GraphConstants;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.TimeScale;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Display.AbstractDopplerImage;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;

//! Pixel visualization of data from DFTRecord
/*! This class provides a graphic visualization of the DFT (spectra) data
  in pixel format with all axes.
  The data can be displayed in different representations specified in
  DopplerPresentation.java
*/

public class DFTImage
    extends AbstractDopplerImage
{
    // indexes of the info lines
    private static final int INFO_MIN_FREQ = 0 ;
    /**
     * Each constant is a row index into both infoLines and infoValues, so the six values must stay
     * 0 to 5 to match the six-row arrays built in initControl.
     */
    private static final int INFO_MAX_FREQ = 1;
    private static final int INFO_MIN_HEIGHT = 2;
    private static final int INFO_MAX_HEIGHT = 3;
    private static final int INFO_DOPPLER_RES = 4;
    private static final int INFO_CIT = 5;

    /**
     * entry is the object last given to setEntryToDraw; entryData and header are taken from it and
     * stay null when it is null or carries no data, which isNullData and drawIt check first.
     */
    private DFTEntry entry;
    private DFTEntryData entryData;
    private DFTEntryHeader header;


    /**
     * qtyOfCITs and sizeOfCIT are the CIT count and subcases per CIT read from entryData; every
     * loop over subcases here stops at sizeOfCIT - 1.
     */
    private int qtyOfCITs;
    private int sizeOfCIT;
    /**
     * cit, subcaseInCIT and polarization address the displayed subcase in every
     * entryData.getSubcase call; in the waterfall layout subcaseInCIT is the first of the stacked
     * ranges.
     */
    private int cit;
    private int subcaseInCIT;
    private int polarization = 0;
    /**
     * Set by setSubcase and cleared by setEntryToDraw, so a newly loaded entry draws as null data
     * until a subcase has been chosen for it.
     */
    private boolean subcaseSet;

    // data and class aggregates
    private transient double   minFreq, maxFreq;
    /**
     * These extremes and the pair above are recomputed by calcAggregateValues on every
     * drawDopplers and span all CITs and subcases of the current polarization, not just the
     * displayed one.
     */
    private transient double minHeight, maxHeight;


    /**
     * Waterfall buffer indexed [range row][Doppler bin]; row 0 belongs to subcaseInCIT, values are
     * already passed through getAmp, and rows past the end of the CIT stay zero.
     */
    private transient double ampForHeights[][];

//
// methods driving and overriding the behavior of parent abstract classes
//


    //! Constructor.
    /*!
      @param options - DFTOptions object
     */
    public DFTImage(DFTOptions options)
    {
        super() ;
        this.options = options;




        // initControl runs first so the info line table and unit settings exist before the font
        // metrics and box sizes below are computed.
        initControl();

        basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
        courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
        courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);

        showBoxWidth = calcShowBoxWidth();
        showBoxHeight = calcShowBoxHeight(4);

        widthOfInfoLinesBox = calcWidthOfInfoLinesBox() ;
        heightOfInfoLinesBox = calcHeightOfInfoLinesBox() ;

        setFont(GraphConstants.BASIC_FONT);
        // Starts from the screen scheme, then switches to printer colors only when the options
        // disable screen colors.
        ensureDefaultColorScheme();
        setPrinterColors(!options.getScreenColorsEnable());
        // If paintMode already equals 0 this call changes nothing; otherwise it sets graphSize
        // from the component size.
        setPaintMode(0);

        // drawIt casts slot 2 to UpperBox for its time-only repaint and reads slot 1's width for
        // the divider line, so these slots must keep these types.
        boxes[2] = new UpperBox();
        boxes[1] = new RightBox();
    }



    //! Initialize DFT specific parameters.
    //! Defined specifically for the DFTImage class.
    /*! Overrides initControl() in AbstractControlledImage class
     */
    protected void initControl()
    {
        // Amplitudes are treated as dB data with a 96 dB ceiling, and amplitude and phase are not
        // stored as pairs.
        dataInLinearScale = false ;
        ampPhStoredAsPairs = false ;
        maxValue_dB = 96;
        useMilliseconds = false;
        twoDigForN = false ;

        // Frequencies are shown in kHz and ranges in km with whole-kilometre steps, matching the
        // info line formats below.
        freqHumanUnits= U_kHz.get();
        maxStrFreqWidth = 5;
        setDistHumanUnits(U_km.get());
        minimalRangeStepInHumanUnits = 1.0 ;
        minimalRangeStepInHumanUnitsStr = "1" ;
        setNumberOfDecimalsForRangeStep(0) ;
        setMaxStrWidthForRange(4) ;

        polarizationEnabled = true;

        autogainTechniqueEnabled = true;

        directionCalculatorEnabled = true;

        // Each row holds a label and a format code; row order follows the INFO_ constants and
        // infoValues gets the same length.
        infoLines = new String[6][2];
        infoLines[INFO_MIN_FREQ] = new String[]{"Min Freq, kHz",
                                                      "F7.1"};
        infoLines[INFO_MAX_FREQ] = new String[]{"Max Freq, kHz",
                                                      "F7.1"};
        infoLines[INFO_MIN_HEIGHT] = new String[]{"Min Height,km",
                                                             "I4"};
        infoLines[INFO_MAX_HEIGHT] = new String[]{"Max Height,km",
                                                             "I4"};
        infoLines[INFO_DOPPLER_RES] = new String[]{"Doppler Res, Hz",
                                                              "F5.3"};
        infoLines[INFO_CIT] = new String[]{"CIT, sec",
                                                     "F5.2"};


        infoValues = new double[infoLines.length];

        // The parent setup is called last so it sees the DFT-specific fields set above.
        super.initControl();
    }

    protected boolean isNullData()
    {
        // Either condition alone means nothing can be drawn: no data loaded, or a new entry loaded
        // but no subcase chosen yet.
        if( (entryData == null)
            || (subcaseSet == false))
        {
            return true;
        }
        return false;
    }

    protected TimeScale getStartTime()
    {
        // Requires loaded data; entryData is dereferenced without a null check.
        return entryData.getHeader().getTime();
    }

    protected TimeScale getTimeForHeaderLines()
    {
        return getStartTime();
    }

    protected String getDigisondeParamsForHeaderLines()
    {
      // startGainItem selects one hex digit: 8 is added when auto gain is on and the start gain is
      // counted in 6 dB steps. For example, auto gain on with start gain 18 gives 8 + 3 = 11,
      // shown as B; the index must stay within 0 to 15 for the substring.
      int startGainItem = ((header.getAutoGainEnable()) ? 8 : 0) +
          (int) (header.getStartGain() / 6.0);


      // Concatenates sequencing, phase code, log2 of the Doppler count (64 Doppler lines give 6),
      // pulses per second padded to three characters, a plus or minus for frequency search, and
      // the gain digit.
      return "" + header.getMultiAntennaSequencing() + header.getPhaseCode()
          + ((int) ExtMath.log(header.getNumberOfDopplers(), 2)) + " "
          + Formatter.padLeft("" + header.getPulsesPerSecond(), 3) + " "
          + (header.getFreqSearchEnable() ? '+' : '-')
          + "0123456789ABCDEF".substring(startGainItem, startGainItem + 1);
    }


    protected double[][] getAmplitudes()
    {
        // A missing subcase and one flagged empty both yield null.
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        if( subcase!=null) {
            if( !subcase.getEmptyFlag())
                return subcase.getAmplitudes();
        }
        return null; // null invokes special display of single subcase "NULL"
    }



    protected void setRangeIndexes()
    {
        // The waterfall window starts at rangeInd and spans desiredNumberOfRangesForWaterfall
        // ranges; with rangeInd 0 and 8 desired, indexes run 0 to 7 and the count is 8.
        firstRangeIndForWaterfall = rangeInd;
        lastRangeIndForWaterfall = rangeInd + desiredNumberOfRangesForWaterfall - 1;
        numberOfRangesForWaterfall = lastRangeIndForWaterfall - firstRangeIndForWaterfall + 1;

    }


    protected void setDopplerIndexes()
    {
        // DFT images always show the whole spectrum, so the visible Doppler span equals the full
        // range.
        firstDopplerIndex = 0;
        lastDopplerIndex = numberOfDopplers - 1;
        numberOfDopplersToShow = numberOfDopplers;
        dopplerRangeToShow_Hz = dopplerRange_Hz;
    }

    protected boolean getPresentationQualityEnable()
    {
        return ((DFTOptions) options).getPresentationQualityEnable();
    }

    public void setParentFrame(Frame frame)
    {
        this.frame = frame;
    }

//
//  interface methods


    public double getFreqMin()
    {
        // Both getters return values written by fillInfoValues during drawing; before the first
        // draw they are 0, the default of the array made in initControl.
        return infoValues[INFO_MIN_FREQ];
    }

    public double getFreqMax()
    {
        return infoValues[INFO_MAX_FREQ];
    }




//
//  interface between the DFTImage and it's data represented by DFTRecord
//       setSubcase(...),  setData()
//


    public synchronized void setSubcase(int cit, int subcaseInCIT, int polarization)
    {

        // With no data the selection is not recorded and subcaseSet stays false, so the image
        // keeps showing null data.
        if( entryData == null)
            return;

        this.cit = cit;
        this.subcaseInCIT = subcaseInCIT;
        this.polarization = polarization;

        // The angle-of-arrival calculator needs the subcase frequency; a missing or empty subcase
        // leaves the previous frequency in place.
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);

        // set frequency for direction calculator
        if( subcase!=null)
            if( !subcase.getEmptyFlag())
                dirCalc.setFreq_kHz( subcase.getFrequency_kHz());

        // Set even for a missing or empty subcase, so drawing goes on to show the NULL or EMPTY
        // placeholder instead of the null entry display.
        subcaseSet = true;
    }

    public synchronized void setData( Object objectRecord, boolean awakeRepaintBottomBox)     {
        // The record must be a DFTEntry, and setEntryToDraw further needs it to be a DFTRecord;
        // awakeRepaintBottomBox is not used.
        setEntryToDraw((DFTEntry)objectRecord);
    }

    public synchronized void setEntryToDraw(DFTEntry entry)
    {

        // clear previous entry data
        station = null;
        // Everything derived from the previous entry is cleared first, so a null entry or an entry
        // without data leaves no stale header or counts behind.
        entryData = null;
        header = null;
        numberOfAntennas = -1;
        subcaseSet = false;

        this.entry = entry;
        if (entry == null)
        {
          return;
        }

        entryData = (DFTEntryData) entry.getData();
        // Cast to DFTRecord to reach the station, so the entry must be both a DFTEntry and a
        // DFTRecord.
        station = ( (DFTRecord) entry).getStation();



        // initialize new data
        SystemSpecs sys = null;

        if (entryData != null)
        {
            header = entryData.getHeader();
            // The station's system description is looked up for the data time, and a fresh
            // direction calculator is built from its antenna coordinates with the vertical
            // sounding zenith limit.
            sys = ( (Station) station).getSys(entryData.getHeader().getTime());

            dirCalc = new AngleOfArrivalCalc(sys.getAntGeographicCoords());
            dirCalc.setMaxZenith_deg(options.getMaxZenithAngleForVsAoAcalc_deg());

            numberOfAntennas = entryData.getNumberOfAntennas();
            numberOfPolarizations = header.getNumberOfPolarizations();
            qtyOfCITs = entryData.getQtyOfCITs();
            sizeOfCIT = entryData.getQtyOfSubcasesInCIT();
            numberOfDopplers = header.getNumberOfDopplers();
            numberOfRanges = header.getNumberOfHeightsToOutput();

            lengthOfCIT_s = header.getCalculatedLengthOfCIT();
            dopplerResolution_Hz = header.getDopplerResolution();
            // Axes span plus and minus half the Doppler band; for example a 0.1 Hz resolution with
            // 64 Doppler lines gives 3.2 Hz.
            dopplerRange_Hz = dopplerResolution_Hz * numberOfDopplers / 2;

            // The waterfall asks for every output height, then the range window is recomputed from
            // rangeInd.
            desiredNumberOfRangesForWaterfall = numberOfRanges;
            setRangeIndexes();


        }

    }


    public void setPlayMode(boolean yes)
    {
        playMode = yes;
        // Leaving play mode drops the buffer and marks it for rebuild, so re-entering play mode
        // creates a new offscreen image sized to the current graph.
        if (!playMode)
        {
          redrawPlayPicture = true;
          offscreenImage=null;
        }
    }

    public boolean setPaintMode(int newPaintMode)
    {
        boolean result = true;
        // Switching is refused only between two non-screen modes, such as 1 to 2; a move to screen
        // mode 0, or out of mode 0 or -1, is allowed.
        if (newPaintMode != paintMode)
        {
            // can't switch from ScreenImage to PrintImage and vice versa
            if (paintMode != -1 && newPaintMode != 0 &&
                paintMode != 0)
            {
                System.out.println("can't switch from Image to Print mode " +
                                   "and vice versa!");
                result = false;
            }
            else
            {
                // Only modes 0, 1 and 2 are known; each recomputes graphSize, and any other value
                // is reported and rejected.
                if (newPaintMode == 1 ||
                    newPaintMode == 2 ||
                    newPaintMode == 0)
                {
                    setSizeAndPrincipalLayout(newPaintMode);
                }
                else
                {
                    System.out.println("Unknown paint mode: " + newPaintMode);
                    result = false;
                }

                if (result)
                {
                    // Layout is prepared only when the component can give a graphics context and
                    // has a non-zero size.
                    Graphics g = getGraphics();
                    if (g != null && graphSize.width > 0 && graphSize.height > 0)
                    {
                        prepareForPaint();
                    }

                    // paintMode is updated after prepareForPaint, so that call still sees the
                    // previous mode while graphSize already holds the new size.
                    paintMode = newPaintMode;
                }
            }
        }
        return result;
    }

    public void setPrintPaint() {
        // The parent switch runs before the mode change so its settings are in place when the
        // printer layout is computed.
        super.setPrintPaint();
        setPaintMode(1);
    }

    public void setScreenPaint() {
        super.setScreenPaint();
        setPaintMode(0);
    }

    protected FrameGraph createFrameGraph(GraphBase gb, int xdir, int ydir, int iTop, int iLeft, int iBot, int iRight) {
        // Protected factories through which every amplitude and phase frame graph and axis here is
        // built, so an override changes them all in one place.
        return new FrameGraph(gb, xdir, ydir, iTop, iLeft, iBot, iRight);
    }

    protected LinearAxis createLinearAxis(FrameGraph frameGraph, int orientation, double startValue, double endValue) {
        return new LinearAxis(frameGraph, orientation, startValue, endValue);
    }

//
// The following methods cope with dual-mode screen/printer painting
//
    //! Layout plots size.
    private void setSizeAndPrincipalLayout()
    {
        // Uses the current paintMode; called by paintComponent before each redraw.
        setSizeAndPrincipalLayout(paintMode);
    }

    //! Layout plots size.
    /*!
     @param paintMode - 0 (screen), 1 (printer) or 2 (screen printer)
     */
    private void setSizeAndPrincipalLayout(int paintMode)
    {
        // A changed size invalidates the play-mode buffer, because the offscreen image must match
        // graphSize exactly.
        Dimension newSize = getGraphSize(paintMode);

        if (graphSize == null ||
            newSize.width != graphSize.width ||
            newSize.height != graphSize.height)
        {
            redrawPlayPicture = true;
            offscreenImage = null;
        }

        graphSize = newSize;
    }

    //! Initialize plots dimensions
    /*!
     @param paintMode - 0 (screen), 1 (printer) or 2 (screen printer)
     @return size of frame/graphics
     */
    private Dimension getGraphSize(int paintMode)
    {
        Dimension dim = new Dimension(0, 0);
        // Modes 0 and 2 use the component size; mode 1 uses the print size, or the component size
        // while it is not set.
        if (paintMode == 0)
        {
            dim = getSize();
        }
        else if (paintMode == 1)
        {
            // The printer size wins when it has been set; either way the size is cut to 95
            // percent, so 800 by 600 becomes 760 by 570 after the int truncation. An unknown mode
            // gives 0 by 0.
            dim = (printSize != null) ? new Dimension(printSize) : getSize();
            dim.width *= 0.95;
            dim.height *= 0.95;
        }
        else if (paintMode == 2)
        {
            dim = getSize();
        }
        return dim;
    }

    //! Whether the mode is a printer or screen printer mode
    public boolean isForeignMode()
    {
        // Printer and screen-printer modes are foreign: mouseMoved ignores input in them and
        // drawIt skips the crosshair.
        if (paintMode == 1 || paintMode == 2)
        {
            return true;
        }
        return false;
    }

  //! Set print dimensions
  /*!
   @param dimension - printer dimension
   */
  public void setPrintDimension(Dimension dimension)
  {
      // Read by getGraphSize only in mode 1.
      printSize = dimension;
  }


//
// The following methods define and set the color scheme
//

    public void setPrinterColorScheme()
    {
        // Printer colors set background, foreground, the highlight used for the selected curve and
        // row, the info box fill and the XOR partner color of the crosshair.
        bgColor = GraphConstants.BG_PRN_COLOR;
        fgColor = GraphConstants.FG_PRN_COLOR;
        altfgColor = new Color(150, 0, 150);
        Color altfgColor3 = new Color(150, 150, 0);
        instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
        interiorAnnotColor = new Color(200, 200, 0);
    }

    private void ensureDefaultColorScheme()
    {
        // Selects scheme 0 through the parent first, then writes the screen colors directly.
        setPrinterColors(false);
        setDefaultColorScheme();
    }

    public void setPrinterColors(boolean yes)
    {
        // Maps the flag to parent color scheme 1 for printer or 0 for screen.
        if (yes)
        {
            changeColorScheme(1);
        }
        else
        {
            changeColorScheme(0);
        }
    }

    public void setDefaultColorScheme()
    {
        // Screen colors; altfgColor highlights the curve and instant value row under the mouse.
        bgColor = GraphConstants.BG_SCR_COLOR;
        fgColor = GraphConstants.FG_SCR_COLOR;
        altfgColor = new Color(200, 200, 0);

        instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
        interiorAnnotColor = new Color(200, 200, 0);

    }
//
//   Overriding parent class methods deguarding instant values
//        and doppler line displays
//



    private transient boolean prevMousePositionInsideGraph = false;
    /**
     * Set on the first crosshair draw and never cleared, so the quality-rendering switch and
     * repaint in mouseMoved happen once per image.
     */
    private transient boolean crossHairDopplerLineWasDrawn;
    /**
     * prevInstantValuesPosition and prevWhatFrame record the last box drawn, so an unchanged mouse
     * column and frame skips the redraw; null forces a redraw.
     */
    private Point prevInstantValuesPosition; // for draw instant values box
    private int prevWhatFrame[]; // for draw instant values box
    /**
     * Sentinel for prevDopplerHz meaning no crosshair line is on screen.
     */
    private static final double NO_POSITION = -999999.0; // for draw doppler vertical line
    public synchronized void mouseMoved(MouseEvent e)
    {

        // With no subcase, or an empty one, there are no values to read out, so mouse motion is
        // ignored.
        if( isEmptySubcase())
            return;

        Point mousePosition = e.getPoint();
        Graphics g = getGraphics();

        if (isForeignMode())
        {
            return;
        }

        // After a presentation change the frame graphs may not match the new layout until
        // paintComponent has run and cleared this flag.
        if( presentationChanged)
            return;


        // whatFrame is {kind, index}: kind 0 is an amplitude frame and kind 1 a phase frame, or
        // null outside all frames.
        int whatFrame[] = insideFrameGraph(mousePosition);

        if (whatFrame != null)
        { // mouse position is inside one of the graphs

            // Only before the first crosshair, quality rendering is turned off on this context;
            // after the line is drawn it is turned back on and a full repaint is requested.
            if( crossHairDopplerLineWasDrawn == false
                    && options.getShowCrossHairDopplerLineEnable()
                    && ((DFTOptions) options).getPresentationQualityEnable())
            {
                Util.setQualityRendering(g, false);
            }

            FrameGraph frameGraph;
            if( whatFrame[0] == 0)
                frameGraph = ampFrameGraph[whatFrame[1]];
            else
                frameGraph = phaseFrameGraph[whatFrame[1]];

            // Converts the mouse column to a Doppler value with the frame's own x axis, which was
            // built from +dopplerRange_Hz to -dopplerRange_Hz.
            double dopplerHz = frameGraph.getXAxis().offsetToValue(frameGraph.toInternal(mousePosition).x);
            if(options.getShowInstantValuesEnable())
                showInstantValues(g, mousePosition, dopplerHz, whatFrame);
            if(options.getShowCrossHairDopplerLineEnable())
                showCrossHairDopplerLine(g, dopplerHz);
            prevMousePositionInsideGraph = true;

            if( crossHairDopplerLineWasDrawn == false
                  && options.getShowCrossHairDopplerLineEnable())
            {
                crossHairDopplerLineWasDrawn = true;
                if(((DFTOptions) options).getPresentationQualityEnable())
                {
                    Util.setQualityRendering(g, true);
                    repaint();
                }
            }
        }
        else
        {
            if( prevMousePositionInsideGraph)
            {
                if(options.getShowInstantValuesEnable())
                {
                    // erase prev showbox
                    // box cleaned more then its height if getShowInstantValuesEnable() will be called many times
                    int boxHeight = Math.min(showBoxHeight, graphSize.height - showBoxOffsetY - 3 - 6);
                    // The erase height is clamped to what fits above the bottom margin; with graph
                    // height 500 and box offset 480 only 11 pixels are cleared.
                    if( boxHeight > 0) {
                        g.setColor(bgColor) ;
                        g.fillRect(showBoxOffsetX, showBoxOffsetY,
                               showBoxWidth + 1, boxHeight + 1) ;
                    }
                    if( prevWhatFrame != null
                      && options.getPresentation() == DopplerPresentation.WATERFALL)
                    {
                        // Frame index f maps to height index N - f - 1; with 8 frames, frame 7 is
                        // height 0, the first subcase. The highlighted curve and label are redrawn
                        // in the normal color.
                        drawAntennaAmpDopplers( antIndForWaterfall, numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
                        drawOneRangeLabelForWaterFall( numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
                    }
                }

                if(options.getShowCrossHairDopplerLineEnable())
                    eraseCrossHairDopplerLine(g);

                prevMousePositionInsideGraph = false;
            }

            // Clearing both makes the box and highlight redraw on the next entry into a graph.
            prevInstantValuesPosition = null; // force redraw when get inside
            prevWhatFrame = null;
        }
        g.dispose() ;
    }

    private int[] insideFrameGraph(Point p){

        // In single range layout amplitude frames are tested before phase frames, and the first
        // hit wins.
        if( options.getPresentation() == DopplerPresentation.SINGLE_RANGE) {
          for (int i = 0; i < numberOfAmpFrameGraph; i++) {
            if(ampFrameGraph[i].contains(p))
              return new int[]{0,i};
          }

          for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
            if(phaseFrameGraph[i].contains(p))
              return new int[]{1,i};
          }
        }
        else // WATERFALL: several graphs on top of each other - find top one or null
        {
          // Stacked waterfall frames overlap, so the frame chosen is the one whose predecessor
          // does not also contain the point. For example, a point inside frames 3 and 4 skips 4
          // because 3 contains it, then returns 3.
          for (int i = numberOfAmpFrameGraph-1; i >= 0; i--)
          {
            if(ampFrameGraph[i].contains(p)
               && (i == 0 || ! ampFrameGraph[i-1].contains(p)))
            {
              return new int[]{0, i};
            }
          }

          return null;
        }
        return null;
    }


    private void showInstantValues(Graphics g, Point p, double dopplerHz, int whatFrame[]) {


      if( entryData == null)
        return;

      // Same column and same frame means the box already shows these values.
      if(
          (prevInstantValuesPosition != null)
          && (prevInstantValuesPosition.x == p.x)
        && (prevWhatFrame != null) && (prevWhatFrame[0] == whatFrame[0])
        && (prevWhatFrame[1] == whatFrame[1])
        )
        return;

      int ascent, height;
      Color prevColor;

      // erase crosshair line and highlight the curve under the mouse
      if( options.getPresentation() == DopplerPresentation.WATERFALL)
      {
        // In the waterfall, changing frames erases the crosshair, restores the old curve and label
        // to normal color, and redraws the new ones in the highlight color.
        if( prevWhatFrame == null || (prevWhatFrame[1] != whatFrame[1]))
        {
          eraseCrossHairDopplerLine(g);

          // undraw show range label of previous
          if( prevWhatFrame != null)
          {
            drawAntennaAmpDopplers( antIndForWaterfall, numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
            drawOneRangeLabelForWaterFall( numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
          }

          // draw showbox rangeindex curve
          drawAntennaAmpDopplers( antIndForWaterfall, numberOfAmpFrameGraph - whatFrame[1] - 1, g, altfgColor);
          drawOneRangeLabelForWaterFall( numberOfAmpFrameGraph - whatFrame[1] - 1, g, altfgColor);
        }
      }

      prevInstantValuesPosition = p;
      prevWhatFrame = whatFrame;


      // box cleaned more then its height if getShowInstantValuesEnable() will be called many times
      int boxHeight = Math.min( showBoxHeight, graphSize.height - showBoxOffsetY - 3 - 6);

      // The box needs at least one text line plus margins; with a font height of 15 anything under
      // 23 pixels is skipped.
      if( boxHeight < 4 + basicFontMetrics.getHeight() + 3 + 1) // no room for the box
        return;

      int boxOffsetY = showBoxOffsetY;
      ascent = basicFontMetrics.getAscent();
      height = basicFontMetrics.getHeight();

      Font prevFont = g.getFont();
      prevColor = g.getColor();
      g.setFont(prevFont);
      Shape prevClip;

      int dopplerNo;
      int dopplerSeq;
      // Doppler numbers skip zero: negative values truncate toward zero then subtract 1, positive
      // ones add 1, clamped to plus or minus N/2. With 0.5 Hz resolution and 64 lines, -1.2 Hz
      // gives -3 and bin 29, and +1.2 Hz gives 3 and bin 34.
      if( dopplerHz < 0.0) {
        dopplerNo = (int) (dopplerHz / dopplerResolution_Hz) - 1;
        if( dopplerNo < -(numberOfDopplers/2))
          dopplerNo = -(numberOfDopplers/2);
        dopplerSeq = (numberOfDopplers/2) + dopplerNo;
      }
      else {
        dopplerNo = (int) (dopplerHz / dopplerResolution_Hz) + 1;
        if( dopplerNo > (numberOfDopplers/2))
          dopplerNo = (numberOfDopplers/2);
        dopplerSeq = (numberOfDopplers/2) + (dopplerNo - 1);
      }
      // keep the doppler sequence index non-negative
      dopplerSeq = Math.max( dopplerSeq, 0);



      // erase previous info
      g.setColor(instantParamColor);
      g.fillRect(showBoxOffsetX + 1, boxOffsetY + 1,
                 showBoxWidth - 1, boxHeight -1);

      // draw box with frame
      g.setColor(fgColor);
      g.drawRect(showBoxOffsetX, boxOffsetY,
                 showBoxWidth, boxHeight);

      // set clip inside box
      prevClip = g.getClip();
      g.clipRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);


      // start drawing inside clip

      g.setFont(GraphConstants.BASIC_FONT);

      // The subcase is dereferenced directly; mouseMoved has already returned when it is missing
      // or empty.
      DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
      double amplitudes[][] = subcase.getAmplitudes();
      double phases[][] = subcase.getPhases();

      // Waterfall rows come from ampForHeights, already converted by getAmp, so the waterfall rows
      // below print them unconverted.
      if( options.getPresentation() == DopplerPresentation.WATERFALL) {
        amplitudes = ampForHeights;
      }



      int x = showBoxOffsetX + 3;
      int y = boxOffsetY + 3 + ascent;
      int xE = showBoxOffsetX + showBoxWidth - 3;
      String str;
      FontMetrics fm = g.getFontMetrics();

      // Doppler#
      g.drawString("Doppler#", x, y);
      str = "" + dopplerNo;
      g.drawString(str, xE - fm.stringWidth(str), y);
      y += height;

      if( options.getPresentation() == DopplerPresentation.SINGLE_RANGE)
      {
        //AmpPower
        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
            //paint current ampl/phase as mouse moves
          if( whatFrame[1] == i)
              g.setColor( altfgColor);
          // Values go through getAmp, the same conversion the plots use, so the readout matches
          // the bar heights.
          str = Formatter.format("%8.2f", getAmp( amplitudes[i][dopplerSeq])).trim();
          g.drawString("Amp" + (i+1), x, y);
          g.drawString(str, xE -fm.stringWidth(str), y);
          y += height;
          if( whatFrame[1] == i)
              g.setColor( fgColor);
        }

        //Phase
        double phase;
        for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
          //paint current ampl/phase as mouse moves
          if( whatFrame[1] == i)
              g.setColor( altfgColor);

          phase = phases[i][dopplerSeq];
          // Phases above 180 degrees are shown as negative, so 270 reads as -90, matching the gray
          // wrapped bars in the phase plot.
          if (phase > 180) { // make possible to read phase from the window
              phase -= 360.0;
          }
          str = Formatter.format("%6.1f",phase,6).trim();
          g.drawString("Phase" + (i+1), x, y);
          g.drawString(str, xE - fm.stringWidth(str), y);
          y += height;
          if( whatFrame[1] == i)
              g.setColor( fgColor);
        }

        // Direction Estimation Information
        g.drawString("Direction, deg:", x, y);
        y += height;
        String zenithStr = "N/A";
        String azimuthStr = "N/A";
        String phaseErrStr = "N/A";

        // Direction is computed only for Doppler bins that isDopplerStrong accepts; otherwise all
        // three fields show N/A.
        if( isDopplerStrong(dopplerSeq, amplitudes)) {
          // The zenith limit depends on whether the listened transmitter is of the same type; the
          // chosen limit remains set on dirCalc afterwards.
          if( isListeningTxOfTheSameType())
          {
            dirCalc.setMaxZenith_deg( options.getMaxZenithAngleForOlAoAcalc_deg());
          }
          else
          {
            dirCalc.setMaxZenith_deg( options.getMaxZenithAngleForVsAoAcalc_deg());
          }

          // One phase per antenna at the selected bin forms the input to the angle-of-arrival fit.
          double[] antPhases = new double[ phases.length];
          for( int i=0; i<antPhases.length; i++)
            antPhases[i] = phases[i][ dopplerSeq];

          AoACalcResultIx result = dirCalc.calc( antPhases);

          // N/C marks a strong bin for which the calculator found no solution.
          if( result.isCalculable())
          {
            zenithStr = Formatter.format("%5.1f", result.getZenithDeg());
            azimuthStr = Formatter.format("%5.1f", result.getAzimuthDeg());
            phaseErrStr = Formatter.format("%5.1f", result.getFitErrorDeg());
          }
          else {
            zenithStr = "N/C";
            azimuthStr = "N/C";
            phaseErrStr = "N/C";
          }
        }

        g.drawString("Zen", x, y);
        g.drawString(zenithStr, xE - fm.stringWidth(zenithStr), y);
        y += height;

        g.drawString("Azim \u21B6", x, y);
        g.drawString(azimuthStr, xE - fm.stringWidth(azimuthStr), y);
        y += height;

        g.drawString("PhErr", x, y);
        g.drawString(phaseErrStr, xE - fm.stringWidth(phaseErrStr), y);
        y += height;

      }
      else // WATERFALL
      {
        // Only ranges that exist before the CIT ends have values; with 8 ranges, 10 subcases per
        // CIT and subcaseInCIT 5, only 5 rows show numbers and the rest show N/A.
        int noOfGraphs = Math.min( numberOfRanges, sizeOfCIT - subcaseInCIT);

        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
          //paint current ampl/phase as mouse moves
          if( whatFrame[1] == i)
              g.setColor( altfgColor);
          if( numberOfAmpFrameGraph - i - 1 < noOfGraphs)
            str = Formatter.format("%8.2f", amplitudes[numberOfAmpFrameGraph - i - 1][dopplerSeq]).trim();
          else
            str = "N/A";
          // Frame i holds height N - i - 1, so its label number is N - i.
          g.drawString("Amp" + ( numberOfAmpFrameGraph - i), x, y);
          g.drawString(str, xE -fm.stringWidth(str), y);
          y += height;
          if( whatFrame[1] == i)
              g.setColor( fgColor);
        }
      } // WATERFALL


      // The caller's clip, font and color are restored so later drawing with this context is
      // unaffected.
      g.setClip(prevClip);
      g.setFont(prevFont);
      g.setColor(prevColor);
    }



    /**
     * Doppler value of the XOR line now on screen, or NO_POSITION; it is what lets a second draw
     * erase the first.
     */
    private double prevDopplerHz = NO_POSITION;
    private void eraseCrossHairDopplerLine(Graphics g){
      // Drawing the same XOR line again removes it; the position is then forgotten.
      redrawCrossHairDopplerLine(g);
      prevDopplerHz = NO_POSITION;
    }

    private void redrawCrossHairDopplerLine(Graphics g){
      // Re-applies the XOR line at the stored position; drawIt calls this after repainting so the
      // line the mouse left reappears.
      if(prevDopplerHz != NO_POSITION)
      {
        g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
        // In XOR mode pixels of the current color and interiorAnnotColor swap, so each redraw at
        // the same place undoes the previous one.
        g.setXORMode(interiorAnnotColor);
        drawCrossHairDopplerLine( g, prevDopplerHz);
        g.setPaintMode();
        g.setColor( fgColor);
      }
    }

    private void showCrossHairDopplerLine(Graphics g, double dopplerHz){
        // No work when the mouse stays on the same Doppler value.
        if(prevDopplerHz != NO_POSITION && prevDopplerHz == dopplerHz)
            return;
        g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
        g.setXORMode(interiorAnnotColor);
        // The old line is XOR-erased before the new one is drawn, then the position is recorded.
        if(prevDopplerHz != NO_POSITION)
            drawCrossHairDopplerLine( g, prevDopplerHz);
        drawCrossHairDopplerLine( g, dopplerHz);
        prevDopplerHz  = dopplerHz;
        g.setPaintMode();
        g.setColor( fgColor);
    }

    private void drawCrossHairDopplerLine(Graphics g, double dopplerHz) {
      int offset;

      // Single range layout draws a short line in every amplitude and phase frame.
      if( options.getPresentation() != DopplerPresentation.WATERFALL)
      {
        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
          FrameGraph frameGraph = ampFrameGraph[i];
          offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
          drawCrossHairDopplerLine( g, offset, frameGraph);
        }

        for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
          FrameGraph frameGraph = phaseFrameGraph[i];
          offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
          drawCrossHairDopplerLine( g, offset, frameGraph);
        }
        return;
      }
      // WATERFALL draw one line for all subplots
      FrameGraph frameGraph = ampFrameGraph[numberOfAmpFrameGraph - 1];
      offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
      int x = frameGraph.getScrPoint( offset, 0).x;
      int y1 = frameGraph.getScrPoint( offset, 0).y;
      frameGraph = ampFrameGraph[0];
      int y2 = frameGraph.getScrPoint( offset, frameGraph.getYAxis().getLength () - 1).y;
      g.drawLine( x, y1, x, y2);
    }


    private void drawCrossHairDopplerLine(Graphics g, int offset, FrameGraph frameGraph) {

      Point startP, endP;
      if( options.getPresentation() == DopplerPresentation.SINGLE_RANGE) {
        startP = frameGraph.getScrPoint( 0, 0);
        endP = frameGraph.getScrPoint( 0, frameGraph.getYAxis().getLength () - 1);
      }
      else { // WATERFALL
        startP = frameGraph.getScrPoint( 0, 0);
        endP = ampFrameGraph[0].getScrPoint( 0, ampFrameGraph[0].getYAxis().getLength () - 1);
      }

      // correct offset is obtained from doppler value in any frame graph in array
      int x = frameGraph.getScrPoint( offset, 0).x;
      g.drawLine( x, startP.y, x, endP.y);
    }



//**********************************************
//
// perform all painting or print
//
//***********************************************

    public Graphics getGraphics()
    {
        Graphics g = super.getGraphics();
        // Each new context gets the quality setting from the options, so mouse drawing and
        // painting render alike.
        Util.setQualityRendering( g, ((DFTOptions) options).getPresentationQualityEnable());
        return g;
    }

    protected synchronized void paintComponent(Graphics gMaster)
    {

        if (gMaster == null)
        {
            return;
        }

        // Works on a copy of the supplied context and disposes it at the end, leaving the caller's
        // context untouched.
        Graphics g = gMaster.create();

        // Screen display and print mean different quality rendering
        Util.setQualityRendering( g, getPresentationQualityEnable());

        // Metrics are taken from the actual target context, so printer and screen text sizes are
        // measured where they are drawn.
        basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
        titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
        courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
        courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);
        setPrinterColors(!options.getScreenColorsEnable());
        if (options.getShowLocalTimeEnable())
        {
            localtimeName = options.getLocalTimeType().getName();
        }
        else
        {
            localtimeName = "";
        }

        //Recalculate boxes sizes for each redraw to fit the screen
        headerLines[0] = Formatter.padRight("STATION NAME",
                                            Math.max(14,localtimeName.length())) +
            " " + headerAnnot;
        widthOfHeaderBox = calcWidthOfHeaderBox();
        heightOfHeaderBox = calcHeightOfHeaderBox();
        widthOfInfoLinesBox = calcWidthOfInfoLinesBox() ;
        heightOfInfoLinesBox = calcHeightOfInfoLinesBox() ;
        showBoxWidth = calcShowBoxWidth();
        showBoxHeight = calcShowBoxHeight(4);
        setRangeIndexes();


        Shape clip = null;
        // With the clip removed, drawIt treats the paint as incremental unless redrawPlayPicture
        // is set: it clears only the content area and repaints only the time.
        if (repaintAll)
        {
          clip = g.getClip();
          if (clip != null)
          {
              g.setClip(null);
          }
        }
        // The field g is the context used by layout and all drawing helpers; in play mode it is
        // pointed at the offscreen image.
        this.g = g;
        Graphics targetGraphics = g;
        setSizeAndPrincipalLayout();

        if (playMode)
        {
            if (redrawPlayPicture)   // recreate buffer image if new one has come
            {
              // The buffer is recreated only when marked stale, for example after a size change or
              // leaving play mode.
              offscreenImage = createImage(graphSize.width, graphSize.height);
            }
            this.g = offscreenImage.getGraphics();
            // Screen display and print mean different quality rendering
            Util.setQualityRendering( this.g, getPresentationQualityEnable());
        }

        if( ! isNullData())
          prepareForPaint();

// these private methods care about screen/print modes
        drawIt();
        if (playMode)
        {
          targetGraphics.drawImage(offscreenImage, 0, 0, this);
          // After a buffered paint with data, the next paint reuses the buffer incrementally; with
          // no data a full redraw stays pending.
          redrawPlayPicture = isNullData();
        }

        // Flags are reset only after drawing, because needRecalculateFrameGraphs and mouseMoved
        // read them during and before this paint.
        amplitudeScaleChanged = false;
        presentationChanged = false;

        if (repaintAll)
        {
            g.setClip(clip);
            repaintAll = false;
        }

        // The paint overwrote the instant box and highlight, so the next mouse move must redraw
        // them.
        prevWhatFrame = null;

        g.dispose();
    }



    protected boolean isNullSubcase(){
      // True with no data or when the selected subcase does not exist.
      if( isNullData()
        || entryData.getSubcase( cit, subcaseInCIT, polarization) == null)
          return true;
      return false;
    }

    protected boolean isEmptySubcase(){
      // Adds the case of a subcase that exists but is flagged empty.
      if( isNullSubcase()
        || entryData.getSubcase( cit, subcaseInCIT, polarization).getEmptyFlag())
          return true;
      return false;
    }


    //! Calculate positions and sizes of graph's drawing areas.
    //! Regenerate FrameGraph objects for new image layout.
    protected void layoutPlots()
    {

      int x = 0;
      int y = headerHeight;
      // dy keeps the fractional shift so rounding does not build up: with a shift of 12.6 from y
      // 100, frames start at 100, 112, 125 and 137 instead of drifting to 136.
      double dy = y;  // process rounding for not exact divided plot's sizes

      if( options.getPresentation() == DopplerPresentation.WATERFALL) {

        upperInsetPlot = 0;
        leftInsetPlot = 0;
        rightInsetPlot = 12; // 10-12 fit to see bottom label
        bottomInsetPlot = 0;

        rangeLabelLength = calcRangeLabelLength();

        // Left margin: 3 pixels, the widest range label, then 3 pixels before the Doppler axis.
        x = 3 + rangeLabelLength + 3; // (3 pix) + labels + interval (3 pix) to vertical doppler line

        numberOfAmpFrameGraph = numberOfRanges;
        numberOfPhaseFrameGraph = 0;

        plotWidth = contentWidth - x;
        ampPlotX[0] = x;

        // set doppler axis for waterfall on contentlevel to define plotheight by data resource
        createVerticallyUnjustedAxisesSpecificForWaterFall();

        // Stack height is one plot plus N - 1 shifts; with 400 pixels free, 8 ranges and 50
        // percent overlap, the divisor is 4.5, plots are 88 high and shifted by 44, filling 396
        // pixels.
        plotHeight = (int)( (contentHeight - headerHeight - dopplerAxis.getLengthAcross() - 3) /
                            (1 + (numberOfAmpFrameGraph - 1)* (1 - overLappingPercent / 100.0)));
        plotShift = plotHeight * ( 1 - overLappingPercent / 100.0);

        // reset scrn coordinates of the subplots inside content
        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
          ampPlotX[i] = x;
          ampPlotY[i] = y;
          dy += plotShift;
          y = (int) dy;
        }


      }
      else {

        upperInsetPlot = 3;
        leftInsetPlot = 18;
        rightInsetPlot = 3;
        bottomInsetPlot = 3;


        // SINGLE_RANGE
        numberOfAmpFrameGraph = numberOfAntennas;
        numberOfPhaseFrameGraph = numberOfAntennas;

        plotWidth = contentWidth / 2;
        plotHeight = (contentHeight - headerHeight) / numberOfAntennas;
        plotShift = plotHeight;

        // reset scrn coordinates of the subplots inside content
        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
          ampPlotX[i] = x;
          ampPlotY[i] = y;
          phasePlotX[i] = x + plotWidth;
          phasePlotY[i] = y;
          y += plotShift;
        }


      }

// recalculate frameGraphs if needed ( screen size and other global parameters changed)
// see needRecalculateFrameGraphs() definition
      if (needRecalculateFrameGraphs()) {
        ampFrameGraph = new FrameGraph[numberOfAmpFrameGraph];
        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
          ampFrameGraph[i] = createAmpFrameGraph(i);
        }

        if( options.getPresentation() != DopplerPresentation.WATERFALL) {
          phaseFrameGraph = new FrameGraph[numberOfPhaseFrameGraph];
          for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
            phaseFrameGraph[i] = createPhaseFrameGraph(i);
          }
        }
        else { // WATERFALL -recalculate doppler axis for waterfall

          // Waterfall-specific axes are rebuilt on both branches because they are not held in the
          // frame graph arrays.
          createAxisesSpecificForWaterFall();

        }
      } else {
        //reset graphics context
        GraphBase gb = null;
        for (int i = 0; i < numberOfAmpFrameGraph; i++) {
          ampFrameGraph[i].setGraphicsContext(g);
          gb = ampFrameGraph[i].getGraphBase();
          gb.background = bgColor;
          gb.foreground = fgColor;
          ampFrameGraph[i].setGraphBase(gb);
        }

        for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
          phaseFrameGraph[i].setGraphicsContext(g);
          gb = phaseFrameGraph[i].getGraphBase();
          gb.background = bgColor;
          gb.foreground = fgColor;
          phaseFrameGraph[i].setGraphBase(gb);
        }

        if( options.getPresentation() == DopplerPresentation.WATERFALL) {
            createAxisesSpecificForWaterFall();
        }
      }

// save global parameters used to check if on next paint frameGraph needed to recalculate


      setFrameGraphsCalculated();

    }



// frameGraphs calculation relate routines


    private int prevPlotWidth = Integer.MIN_VALUE;
    private int prevPlotHeight = Integer.MIN_VALUE;
    private double prevDopplerRange = Double.MIN_VALUE;
    private int prevNumberOfAntennas = numberOfAntennas;

    private boolean needRecalculateFrameGraphs()
    {
        // amplitudeScaleChanged and presentationChanged force a rebuild even when every size
        // matches.
        if (plotWidth == prevPlotWidth && plotHeight == prevPlotHeight &&
            dopplerRange_Hz == prevDopplerRange &&
            numberOfAntennas == prevNumberOfAntennas &&
            amplitudeScaleChanged == false &&
            presentationChanged == false)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private void setFrameGraphsCalculated()
    {
        prevPlotWidth = plotWidth;
        prevPlotHeight = plotHeight;
        prevDopplerRange = dopplerRange_Hz;
        prevNumberOfAntennas = numberOfAntennas;
    }


    private FrameGraph createAmpFrameGraph(int antIndex)
    {
        FrameGraph frameGraph = null;

        // Insets are distances from each component edge; with height 700, contentY 20, plot y 100,
        // plot height 140 and bottom inset 3, the bottom inset is 443.
        int upper = contentY + ampPlotY[antIndex] + upperInsetPlot;
        int down = graphSize.height - (contentY + ampPlotY[antIndex] + plotHeight - bottomInsetPlot);
        int left = contentX + ampPlotX[antIndex] + leftInsetPlot;
        int right = graphSize.width - (contentX + ampPlotX[antIndex] + plotWidth - rightInsetPlot);

        int dir = 1;
        // The y axis runs 0 to 100 unless single range layout uses a linear scale, where it ends
        // at the subcase's largest amplitude.
        double maxValue = 100;

        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        double amplitudes[][] = subcase.getAmplitudes();
        if( options.getShowAmpInLinearScaleEnable()
            && options.getPresentation() != DopplerPresentation.WATERFALL)
        {
            maxValue = getMaxAmplitude( amplitudes)[0];
        }

        GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);

        frameGraph = createFrameGraph(gb, dir, dir, upper, left, down, right);

        // The x axis starts at +dopplerRange_Hz and ends at -dopplerRange_Hz; all Doppler offset
        // conversions here depend on this.
        LinearAxis xAxis = createLinearAxis(frameGraph, 0, dopplerRange_Hz,
                                            -dopplerRange_Hz);
        LinearAxis yAxis = createLinearAxis(frameGraph, 1, 0, maxValue);

        xAxis.setAnnotDensity(90);
        xAxis.setAnnotMinimalGap(1);
        xAxis.setMinDecimalsToDisplay(1);
        xAxis.setDiscardTrailingZeroes();
        // Zero and both band edges are always annotated, the edges with three decimals.
        xAxis.addOneHot(0,"0");
        xAxis.addOneHot(dopplerRange_Hz, Formatter.format("%.3f",dopplerRange_Hz));
        xAxis.addOneHot(-dopplerRange_Hz, Formatter.format("%.3f",-dopplerRange_Hz));

        xAxis.setHotValueColor(fgColor);


        yAxis.setAnnotDensity(90);
        yAxis.setAnnotMinimalGap(1);
        yAxis.setIntegerValuesFlag();


        // Waterfall frames hide their frames, ticks and labels; a shared Doppler axis and range
        // labels are drawn separately.
        if( options.getPresentation() == DopplerPresentation.WATERFALL) {
            xAxis.disableAnnot();
            xAxis.disableLabel();
            xAxis.disableTicks();
            yAxis.disableAnnot();
            yAxis.disableLabel();
            yAxis.disableTicks();
            frameGraph.setFrameVisible(false);
        }


        frameGraph.setGridsVisible(false);
        frameGraph.setAllStuff();

        return frameGraph;
    }


    /**
     * Finds the widest label "range(n)" assuming ranges step by the header height resolution from
     * the current subcase; from 90 km in 5 km steps labels read 90.0(1), 95.0(2), and so on, plus
     * 1 pixel.
     */
    private int calcRangeLabelLength() {
        int strLength, rangeLabelLength;

        rangeLabelLength = 0;
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        double range = subcase.getRange_km();
        double rangeStep = header.getHeightResolution();

        for (int i = 0; i < numberOfRanges; i++) {

          strLength = basicFontMetrics.stringWidth( Formatter.format("%.1f", range) + "(" + (i + 1) + ")" );
          if( strLength > rangeLabelLength)
            rangeLabelLength = strLength;
          range += rangeStep;
        }

        return rangeLabelLength + 1;
    }


    private FrameGraph createPhaseFrameGraph(int antIndex)
    {
        FrameGraph frameGraph = null;

        // Fixed insets equal the single range amplitude insets, so phase and amplitude plots line
        // up.
        int upper = contentY + phasePlotY[antIndex] + 3;
        int down = graphSize.height - (contentY + phasePlotY[antIndex] + plotHeight - 3);
        int left = contentX + phasePlotX[antIndex] + 18;
        int right = graphSize.width - (contentX + phasePlotX[antIndex] + plotWidth - 3);

        int dir = 1;

        GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);

        frameGraph = createFrameGraph(gb, dir, dir, upper, left, down, right);

        LinearAxis xAxis = createLinearAxis(frameGraph, 0, dopplerRange_Hz,
                                            -dopplerRange_Hz);
        // Phase axis covers -180 to 180 degrees, the range into which drawAntennaPhaseDopplers
        // folds phases above 180.
        LinearAxis yAxis = createLinearAxis(frameGraph, 1, -180, 180);




        xAxis.setAnnotDensity(90);
        xAxis.setAnnotMinimalGap(1);
        xAxis.setMinDecimalsToDisplay(1);
        xAxis.setDiscardTrailingZeroes();
        xAxis.addOneHot(0,"0");
        xAxis.addOneHot(dopplerRange_Hz, Formatter.format("%.3f",dopplerRange_Hz));
        xAxis.addOneHot(-dopplerRange_Hz, Formatter.format("%.3f",-dopplerRange_Hz));
        xAxis.setHotValueColor(fgColor);


        yAxis.setBase(90);
        yAxis.setAnnotDensity(90);
        yAxis.setAnnotMinimalGap(1);
        yAxis.setIntegerValuesFlag();


        frameGraph.setGridsVisible(false);
        frameGraph.setAllStuff();

        return frameGraph;
    }


    private void drawIt()
    {

        // A full redraw happens when the picture is stale or a clip is set; otherwise only the
        // content and the time in the upper box are refreshed.
        if (redrawPlayPicture || g.getClip() != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, 0, graphSize.width, graphSize.height);
            g.setColor(fgColor);
            // frame rectangle
            g.drawRect(6, 6, graphSize.width - 6 - 6, graphSize.height - 6 - 6);
            // line between right box and main part
            if( entry != null)
                g.drawLine(graphSize.width - 6 - boxes[1].width,
                       6, graphSize.width - 6 - boxes[1].width,
                       graphSize.height - 6);
        }
        else
        {
            if (entryData != null)
            {
                ( (UpperBox) boxes[2]).clearTime();
            }
        }
        if (options.getShowLogoEnable() &&
            (redrawPlayPicture || g.getClip() != null))
        {
            logoAdjuster.draw(g, 8, 8, null, options.getScreenColorsEnable());
        }
        if (entryData == null)
        {
            drawNullEntry();

            return;
        }

        drawContent();

        boolean drawAllBoxes = redrawPlayPicture || g.getClip() != null;

        // Full redraws paint all four box slots that are filled; incremental ones repaint only the
        // time of the upper box in slot 2.
        for (int i = 0; i < 4; i++)
        {
            if (boxes[i] != null && (drawAllBoxes || i == 2))
            {
                if (drawAllBoxes)
                {
                    boxes[i].paint();
                }
                else
                {
                    ( (UpperBox) boxes[i]).paintTime();
                }
            }
        }

        // Draw line that shows last drawn vertical doppler cursor line
        if( !isForeignMode()
            && options.getShowCrossHairDopplerLineEnable()
       )
        {
            redrawCrossHairDopplerLine(g);
        }
    }

    private void drawContent()
    {
        // In the incremental case only the content area is cleared, since the full-redraw branch
        // already cleared everything.
        if (!redrawPlayPicture && g.getClip() == null)
        {
            g.setColor(bgColor);
            g.fillRect(contentX + 1, contentY + 1, contentWidth - 1,
                       contentHeight - 1);
            g.setColor(fgColor);
        }

        drawDopplers();
    }

    private void drawDopplers()
    {
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);

        // A missing subcase still shows the header, then the NULL placeholder.
        if( subcase==null)
        {
            drawHeader();
            drawEmptySubcase("N U L L");
            return;
        }


        // fill array of values for waterfall presentation type
        if( options.getPresentation() == DopplerPresentation.WATERFALL){
          // The buffer is rebuilt every draw; the antenna option is one-based and capped at the
          // last antenna, so option 5 with 4 antennas gives index 3.
          ampForHeights = new double[numberOfRanges][numberOfDopplers];
          antIndForWaterfall = Math.min(options.getWaterFallAntenna() - 1, numberOfAntennas - 1);
          getAmplitudesForHeights( antIndForWaterfall);
          maxWaterfallValue = getMaxAmplitude( ampForHeights)[0];
        }


        // Aggregates and info values are refreshed even when the subcase is empty.
        calcAggregateValues();
        fillInfoValues();

        // Calculate MPA and Threshold
        threshold_dB = Math.max(0, calcMPA() + options.getThreshold());
        threshold_asDataScale = dB2DataScale(threshold_dB);
        threshold_asRepScale = dB2RepScale(threshold_dB);

        drawHeader();

        // subcase not empty - use real data
        if( subcase.getEmptyFlag()==false)
        {
            if( options.getPresentation() != DopplerPresentation.WATERFALL)
            {
                for (int i = 0; i < numberOfAntennas; i++) {
                  drawAntennaDopplers(i);
                }
            }
            else
            {

              // draw doppler axis and range labels
              dopplerAxis.draw();
              drawRangeLabelsForWaterFall();

              drawAntennaDopplers(antIndForWaterfall);

            }

        }
        else
        {
            drawEmptySubcase("E M P T Y");
        }
    }


    private void drawRangeLabelsForWaterFall() {

      DFTSubcase subcase = null;
      // Starts at the bottom edge of the lowest frame and moves up one shift per label, so label
      // 1, the first subcase, sits lowest.
      double y = contentY + ampPlotY[0] + plotHeight + (numberOfAmpFrameGraph - 1)* plotShift;
      int x = contentX + ampPlotX[0] - 3; // (3 pix) + labels + interval (3 pix) to vertical doppler line
      g.setFont(GraphConstants.BASIC_FONT);
      g.setColor(fgColor);

      int subInCIT = subcaseInCIT - 1; // start to show ranges from beginning of 1st one to be visible
      for (int i = 0; i < numberOfAmpFrameGraph; i++) {

        subInCIT++;
        // Labels stop at the end of the CIT, leaving upper frames unlabelled.
        if( subInCIT > sizeOfCIT - 1)
          break;

        subcase = entryData.getSubcase( cit, subInCIT, polarization);
        double range = subcase.getRange_km();
        String str = Formatter.format("%.1f", range) + "(" + (i + 1) + ")" ;
        g.drawString(str, x - rangeLabelLength, (int)y);
        y -= plotShift;
      }
    }

    private void drawOneRangeLabelForWaterFall(int seqRelSubcase, Graphics g, Color color) {
        // seqRelSubcase counts from subcaseInCIT; with 10 subcases per CIT and subcaseInCIT 5,
        // only 0 to 4 are valid.
        if( seqRelSubcase > sizeOfCIT - subcaseInCIT - 1)
          return;

        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT + seqRelSubcase, polarization);
        double range = subcase.getRange_km();
        double y = contentY + ampPlotY[0] + plotHeight + (numberOfAmpFrameGraph - 1)* plotShift;
        // offset to the level of right brdr of subplot #seqRelSubcase
        for( int i=0; i<seqRelSubcase; i++)
          y -= plotShift;
        int x = contentX + ampPlotX[0] - 3; // (3 pix) + labels + interval (3 pix) to vertical doppler line
        int fontAscent = basicFontMetrics.getAscent();
        int fontHeight = basicFontMetrics.getHeight();
        g.setFont(GraphConstants.BASIC_FONT);
        String str = Formatter.format("%.3f", range) + "(" + (seqRelSubcase + 1) + ")";

        // fill clearing rectangle with current background color
        g.setColor(bgColor);
        // The old label area is filled with the background before the label is drawn in the
        // requested color.
        g.fillRect( x - rangeLabelLength, (int)y - fontAscent, rangeLabelLength, fontHeight + 1);
        g.setColor(color);
        g.drawString(str, x - rangeLabelLength, (int)y);
    }

    private void drawHeader()
    {
        Font font = g.getFont();
        String str = null;
        FontMetrics  fm = null;
        int length = 0;

        int y = contentY + headerY + basicFontMetrics.getAscent();

        // Each of the two rows tries full text in the basic font, then the small font, then short
        // text in both, and is omitted if nothing fits; fitting text is centred.
        for (int i = 0; i<2; i++) {

          str = getFullLengthDopplersHeaderString( i);


          g.setFont(GraphConstants.BASIC_FONT);
          fm = g.getFontMetrics();
          length = fm.stringWidth(str);
          if (length > headerWidth) {
              g.setFont(GraphConstants.SMALL_FONT);
              fm = g.getFontMetrics();
              length = fm.stringWidth(str);

              if (length > headerWidth) {
              str = getShortLengthDopplersHeaderString(  i);
              g.setFont(GraphConstants.BASIC_FONT);
              fm = g.getFontMetrics();
              length = fm.stringWidth(str);

                   if (length > headerWidth) {
                      g.setFont(GraphConstants.SMALL_FONT);
                      fm = g.getFontMetrics();
                      length = fm.stringWidth(str);
                      if (length > headerWidth) {
                        str = null;
                      }
                   }
              }
          }

          if (str != null) {
              g.drawString(str, contentX + headerX + (headerWidth - length) / 2, y);
          }

          // Rows advance by the basic font height whichever font was used, so the layout stays
          // fixed.
          y +=  basicFontMetrics.getHeight();

        }




        g.setFont(font);
    }


    private String getFullLengthDopplersHeaderString(  int i) {
      // Row 0 and row 1 select the two header texts; any other row yields null.
      if( i == 0) // 1st row of header
        return getFullLength1stDopplersHeaderString();

      if( i == 1) // 2nd row of header
        return getFullLength2ndDopplersHeaderString();

      return null;
    }

    private String getShortLengthDopplersHeaderString(  int i) {

      if( i == 0) // 1st row of header
        return getShortLength1stDopplersHeaderString();

      if( i == 1) // 2nd row of header
        return getShortLength2ndDopplersHeaderString();

    return null;
}


    private void drawEmptySubcase(String infoStr)
    {
        Font font = g.getFont();
        int length = 0;
        int height = 0;
        FontMetrics fm = null;

        // The placeholder is centred using the title font, then the basic and small fonts, and is
        // skipped if none fits the content area.
        g.setFont(GraphConstants.TITLE_FONT);
        fm = g.getFontMetrics();
        length = fm.stringWidth(infoStr);
        height = fm.getHeight();
        if (length > contentWidth || height > contentHeight)
        {
            g.setFont(GraphConstants.BASIC_FONT);
            fm = g.getFontMetrics();
            length = fm.stringWidth(infoStr);
            height = fm.getHeight();
            if (length > contentWidth || height > contentHeight)
            {
                g.setFont(GraphConstants.SMALL_FONT);
                fm = g.getFontMetrics();
                length = fm.stringWidth(infoStr);
                height = fm.getHeight();
            }

            if (length > contentWidth || height > contentHeight)
            {
                infoStr = null;
            }
        }

        if (infoStr != null)
        {
            g.drawString(infoStr, contentX + (contentWidth - length) / 2,
                         contentY + (contentHeight - height) / 2 +
                         fm.getAscent());
        }

        g.setFont(font);
    }

    private String getFullLength1stDopplersHeaderString()
    {
        String str;
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);

        if( subcase!=null) {
            String time = getSubcaseUTTimeOnlyStr();
            String freq = Formatter.format("%.1f", subcase.getFrequency_kHz())+ "kHz";

            // multirange
            String rangeStr = null;
            // The last shown subcase is capped at the end of the CIT; with subcaseInCIT 5, 8
            // ranges and 10 subcases it is index 9 and 5 ranges are reported.
            int subInCIT = subcaseInCIT+numberOfRanges-1;
            if( subInCIT > sizeOfCIT-1)
              subInCIT = sizeOfCIT-1;

            int noOfHeights = Math.min( numberOfRanges, sizeOfCIT - subcaseInCIT);

            if( options.getPresentation() == DopplerPresentation.WATERFALL)
              rangeStr = noOfHeights + " Ranges from " + Formatter.format("%.3f", subcase.getRange_km())
                      + "km to " + Formatter.format("%.1f", entryData.getSubcase( cit, subInCIT, polarization).getRange_km())
                      + "km, " + " ";
            else
              rangeStr = "Range " + Formatter.format("%.1f", subcase.getRange_km(), 1 ) + "km, " + " ";

            // Gain is shown in whole 6 dB steps, so 20 dB shows 3; CIT and subcase numbers are
            // shown one-based.
            str = time + ", "
                    + "Freq " + freq + ",  "
                    + "gain " + (int)(subcase.getGain_dB() / 6.0) + ", "
                    + rangeStr
                    + "Polarization " + (subcase.isOrdinary() ? "O" : "X") + ", "
                    + "CIT# " + (cit+1) + " sub# " + (subcaseInCIT+1) + " of " + qtyOfCITs + "X" + sizeOfCIT;

        }
        else
        {
            str = "CIT# " + (cit+1) + " sub# " + (subcaseInCIT+1) + " of " + qtyOfCITs + "X" + sizeOfCIT;
        }
        return str;
    }



    private String getShortLength1stDopplersHeaderString()
    {
        String str;
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        if( subcase!=null) {
            // time, frequency, range, polarization
            String time = getSubcaseUTTimeOnlyStr();
            // The short form keeps time, frequency, range and polarization and drops gain and CIT
            // numbers.
            str = time + ", "
                    + "F " + Formatter.format("%.1f", subcase.getFrequency_kHz()) + "kHz,  "
                    + "R " + Formatter.format("%.1f", subcase.getRange_km()) + "km,  "
                    + (subcase.isOrdinary() ? "O" : "X");
        }
        else
        {
            str = "";
        }

        return str;
    }


    private String getFullLength2ndDopplersHeaderString()
    {
        String str;
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        if( subcase!=null) {

            str = "";

            if( options.getPresentation() != DopplerPresentation.WATERFALL)
              str = "one subcase/range";
            else
              str = "waterfall by ranges";

            // dB or linear scale
            if( ! options.getShowAmpInLinearScaleEnable())
              str += ", dB scale";
            else
              str += ", linear scale";

            // max amplitude
            double maxValue;
            // The waterfall maximum is already getAmp-converted, while the single range maximum is
            // converted here.
            if( options.getPresentation() == DopplerPresentation.WATERFALL)
              maxValue = maxWaterfallValue;
            else
              maxValue = getAmp( getMaxAmplitude( subcase.getAmplitudes())[0]); // 0 - amplitude, 1 - doppler#
            str += ", max = "  + Formatter.format("%.0f", maxValue);

            // N of antenna being shown in waterfall
            if( options.getPresentation() == DopplerPresentation.WATERFALL) {
              int ant = options.getWaterFallAntenna();
              // Shows the antenna number as capped for drawing, still one-based.
              if( ant > numberOfAntennas)
                ant = numberOfAntennas;
              str += ", antenna "  + ant;
            }
        }
        else
            str = "";

        return str;
    }



    private String getShortLength2ndDopplersHeaderString()
    {
        String str;
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        if( subcase!=null) {

            str = "";

            if( options.getPresentation() != DopplerPresentation.WATERFALL)
              str = "one range";
            else
              str = "waterfall";
            // dB or linear scale
            if( ! options.getShowAmpInLinearScaleEnable())
              str += ", dB scale";
            else
              str += ", linear scale";
        }
        else
            str = "";

        return str;
    }




    //! Return UT time of the current subcase
    private String getSubcaseUTTimeOnlyStr()
    {
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        // The subcase time is formatted as UT time of day only.
        TimeScale local = new TimeScale(subcase.getTime());
        return local.toTimeUT();
    }



    private void drawAntennaDopplers(int antIndex)
    {
        drawAntennaAmpDopplers(antIndex);
        // Phase plots exist only in single range layout.
        if( options.getPresentation() != DopplerPresentation.WATERFALL)
          drawAntennaPhaseDopplers(antIndex);
    }


    private void drawAntennaAmpDopplers(int antIndex)
    {
        // Height index -1 and a null context mean draw every waterfall curve with the frame
        // graphs' current contexts and colors.
        drawAntennaAmpDopplers(antIndex, -1, null, null);
    }

    private void drawAntennaAmpDopplers(int antenna,
                                        int heightIndex, Graphics g, Color color)
    {

        // In this method g is the parameter, which shadows the field and is null for full draws.
        DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
        double amplitudes[][] = subcase.getAmplitudes();

        double amp[] = amplitudes[antenna];

        int numberOfFramesToUse = ( options.getPresentation() == DopplerPresentation.WATERFALL) ?
            numberOfAmpFrameGraph : 1;

        FrameGraph frameGraph[] = null;
        LinearAxis xAxis[] =  new LinearAxis[numberOfFramesToUse];
        LinearAxis yAxis[] =  new LinearAxis[numberOfFramesToUse];

        if( options.getPresentation() == DopplerPresentation.WATERFALL)
          frameGraph = ampFrameGraph;
        else
          frameGraph = new FrameGraph[]{ampFrameGraph[antenna]};

        for (int i = 0; i < numberOfFramesToUse; i++) {
          xAxis[i] = (LinearAxis) frameGraph[i].getXAxis();
          yAxis[i] = (LinearAxis) frameGraph[i].getYAxis();
        }

        if( options.getPresentation() == DopplerPresentation.WATERFALL) {

          double maxValue = maxWaterfallValue;
          for (int i = 0; i < numberOfFramesToUse; i++) {
            yAxis[i].setEndValue(maxValue);
          }
        }
        else
        {
          // For linear scale the y axis is reset to the converted maximum so the tallest bar fills
          // its plot.
          if(options.getShowAmpInLinearScaleEnable()) {
            double maxValue = getAmp( getMaxAmplitude( amplitudes)[0]); // 0 - amplitude, 1 - doppler#
            for (int i = 0; i < numberOfFramesToUse; i++) {
              yAxis[i].setEndValue(maxValue);
            }
          }
        }


        // The threshold's y offset splits each bar into a gray part below and a main-color part
        // above.
        int yTreshold = yAxis[0].valueToOffset(getAmp(threshold_asRepScale));



        Color mainColor = frameGraph[0].getForeground();
        Color altColor = Color.gray;
        Color currentColor = mainColor;
        if( options.getPresentation() != DopplerPresentation.WATERFALL) {

          // Draw amplitude graph
          frameGraph[0].draw();

          if( options.getShowInteriorPlotAnnotEnable() && ! options.getForegroundInteriorPlotAnnotEnable())
            drawInteriorPlotAnnotation( frameGraph[0], "Amplitudes " + (antenna+1));


          for (int xOff = 0; xOff < xAxis[0].getLength(); xOff++) {

            double val = xAxis[0].offsetToValue(xOff);
            if (!Double.isNaN(val)) {
              // Maps a pixel column to a bin; with a 3.2 Hz half-band and 0.1 Hz resolution, -3.2
              // Hz gives bin 0 and 3.15 Hz gives bin 63; columns outside 0 to N - 1 are skipped.
              int dopIndex = (int)((val + dopplerRange_Hz) / dopplerResolution_Hz);

              if (dopIndex < numberOfDopplers && dopIndex >= 0) {
                int yOff = yAxis[0].valueToOffset( getAmp( amp[dopIndex]));
                // Only strong bins above the threshold get the main-color top part; all others are
                // drawn entirely in gray.
                if( isDopplerStrong(dopIndex, amplitudes) && yOff > yTreshold)
                {
                    if (currentColor != altColor)
                    {
                        frameGraph[0].setForeground(altColor);
                        currentColor = altColor;
                    }
                    frameGraph[0].drawLineUnbound(xOff, 0, xOff, yTreshold);

                    frameGraph[0].setForeground(mainColor);
                    currentColor = mainColor;
                    frameGraph[0].drawLineUnbound(xOff, yTreshold + 1, xOff, yOff);

                }
                else{
                    if (currentColor != altColor)
                    {
                        frameGraph[0].setForeground(altColor);
                        currentColor = altColor;
                    }
                    frameGraph[0].drawLineUnbound(xOff, 0, xOff,  yOff);
                }

              }
            }
          }
          if( options.getShowInteriorPlotAnnotEnable() && options.getForegroundInteriorPlotAnnotEnable())
            drawInteriorPlotAnnotation( frameGraph[0], "Amplitudes " + (antenna+1));

          frameGraph[0].setForeground(mainColor);
        }
        else // -- WATERFALL case
        {

          int prevXOff = -1;
          int prevYOff = -1;

          int subInCIT = subcaseInCIT-1; // start to show ranges from beginning of 1st one to be visible
          int ampBufInd = -1;

          // A single-curve request converts the height index back to its frame index and points
          // that frame at the supplied context, which it keeps until layoutPlots resets it.
          if( heightIndex >=0) {
            heightIndex = numberOfAmpFrameGraph - 1 - heightIndex; // to show only one curve
            frameGraph[heightIndex].setGraphicsContext( g);
          }


          // Frames are walked from the bottom, N - 1, upward while subInCIT and ampBufInd advance
          // together, so the bottom frame shows the first subcase.
          for (int i = numberOfAmpFrameGraph - 1; i >= 0; i--) {

            subInCIT++;
            if( subInCIT > sizeOfCIT - 1)
              break;
            ampBufInd++;
            if( heightIndex >= 0 && i != heightIndex) // to show only one curve
              continue;
            amp = ampForHeights[ ampBufInd];



            prevXOff = -1;
            prevYOff = -1;
            // Starts one step below the band so the first increment lands on -res times N/2; with
            // 64 lines at 0.1 Hz the bins run -3.2 to 3.1 Hz.
            double dopFreq = -(dopplerResolution_Hz* (numberOfDopplers/2)) - dopplerResolution_Hz; // from < 0  to > 0 across Nyquist
            int deltaX = 0;

            if( color != null) {
              mainColor = frameGraph[i].getForeground();
              frameGraph[i].setForeground( color);
            }

            for (int j = 0; j < numberOfDopplers; j++) {




              dopFreq += dopplerResolution_Hz;

              int xOff = xAxis[i].valueToOffset(dopFreq);


              if (xOff >= 0) {

                int yOff = yAxis[i].valueToOffset(amp[j]);

                if( prevXOff >= 0)
                { // draw line
                  // Each bin adds a horizontal segment at the previous level, then a vertical step
                  // to the new level, giving a staircase.
                  frameGraph[i].drawLineUnbound( prevXOff, prevYOff, xOff, prevYOff);
                  frameGraph[i].drawLineUnbound( xOff, prevYOff, xOff, yOff);
                  deltaX = xOff - prevXOff;
                }
                prevXOff = xOff;
                prevYOff = yOff;

              }
            }
            // draw latest strait line point
            frameGraph[i].drawLineUnbound( prevXOff, prevYOff, prevXOff + deltaX, prevYOff);

            if( color != null)
              frameGraph[i].setForeground( mainColor);




            // In single-curve mode nothing past the requested frame needs drawing.
            if( i == heightIndex) // if only one curve was requested to be draw all next post process
              break;

          }
        }
    }

    private void drawInteriorPlotAnnotation( FrameGraph frameGraph, String annot) {

      NumericAxis axisX = frameGraph.getXAxis();
      NumericAxis axisY = frameGraph.getYAxis();
      int frameHeight = axisY.getLength();
      int frameWidth = axisX.getLength();

      // The label may use at most 20 percent of the plot height and 80 percent of its width; a 300
      // by 150 plot allows 30 by 240 pixels.
      int maxHeight = (int) (0.2 * frameHeight);
      int maxWidth = (int) (0.8 * frameWidth);
      if( maxHeight < 8 || maxWidth < 3 * annot.length())
        return;



      Font prevFont =  g.getFont();
      Color prevColor = g.getColor();

      int style = Font.BOLD;
      String fontName = "Times New Roman";
      int height = -1;


      // Sizes from the height limit down to 8 points are tried in bold first, then plain, and the
      // largest that fits is kept.
      for( int i=0; i<2; i++)
      {
        if( i==1)
          style = Font.PLAIN;
        for( int j=maxHeight; j>=8; j--)
        {
          g.setFont( new Font( fontName, style, j));
          FontMetrics fm = g.getFontMetrics();
          if( fm.stringWidth(annot) <= maxWidth)
          {
            height = j;
            break;
          }
        }
        if( height > 0)
          break;
      }

      if( height > 0) {
        Color color =  new Color(  10, 200, 150) ;
        g.setColor( color);
        // Placed 3 pixels from the axis position at full length, with the baseline lowered by the
        // font size.
        int xPos = axisX.getX( frameWidth) + 3; // align + 3 pix
        int yPos = axisY.getY( frameHeight) + height + 3; // align + 3 pix
        g.drawString( annot, xPos, yPos);
      }

      g.setFont( prevFont);
      g.setColor( prevColor);
    }



        private void drawAntennaPhaseDopplers(int antIndex)
        {
            DFTSubcase subcase = entryData.getSubcase( cit, subcaseInCIT, polarization);
            double amplitudes[][] = subcase.getAmplitudes();
            double phase[] = subcase.getPhases( antIndex);

            FrameGraph frameGraph = phaseFrameGraph[antIndex];
            LinearAxis xAxis = (LinearAxis) frameGraph.getXAxis();
            LinearAxis yAxis = (LinearAxis) frameGraph.getYAxis();

            // Draw phase graph
            frameGraph.draw();
            Color mainColor = frameGraph.getForeground();
            Color altColor = Color.gray;
            Color currentColor = mainColor ;
            if( options.getShowInteriorPlotAnnotEnable() && ! options.getForegroundInteriorPlotAnnotEnable())
              drawInteriorPlotAnnotation( frameGraph, "Phases " + ( antIndex + 1));

            // Bars grow from the vertical middle of the axis, where the -180 to 180 scale is near
            // zero.
            int median = yAxis.getLength() / 2; // draw symmetrical style
            for (int xOff = 0; xOff < xAxis.getLength(); xOff++)
            {

                double val = xAxis.offsetToValue(xOff);
                if ( val != Double.MAX_VALUE)
                {
                    int dopIndex = (int)((val + dopplerRange_Hz)/dopplerResolution_Hz);
                    if (dopIndex < numberOfDopplers && dopIndex >= 0)
                    {
                        // Phase is drawn for every bin when the option asks, otherwise only for
                        // strong bins.
                        if(options.getShowAllPhasesEnable() ||
                           isDopplerStrong(dopIndex, amplitudes))
                        {
                            int yOff = yAxis.valueToOffset( phase[dopIndex]);

                            // set color according to phase to make possible read full phase
                            if( phase[dopIndex] <= 180)
                            {
                                if (currentColor != mainColor)
                                {
                                    frameGraph.setForeground(mainColor);
                                    currentColor = mainColor;
                                }
                                yOff = yAxis.valueToOffset( phase[dopIndex]);
                            }
                            else
                            {
                                if (currentColor != altColor)
                                {
                                    frameGraph.setForeground(altColor);
                                    currentColor = altColor;
                                }
                                yOff = yAxis.valueToOffset( phase[dopIndex] - 360);
                            }


                            frameGraph.drawLineUnbound(xOff, median, xOff, yOff);
                        }
                    }
                }
            }
            if( options.getShowInteriorPlotAnnotEnable() && options.getForegroundInteriorPlotAnnotEnable())
              drawInteriorPlotAnnotation( frameGraph, "Phases " + ( antIndex + 1));
            frameGraph.setForeground(mainColor);

            // draw zero-phase line
            frameGraph.drawSparseLineUnbound(0, median, xAxis.getLength(), median);
        }


    private void calcAggregateValues()
    {
        // Starts from extreme values so the first subcase sets them; with no subcases the minimums
        // stay Double.MAX_VALUE.
        minFreq = Double.MAX_VALUE;
        maxFreq = Double.MIN_VALUE;

        minHeight = Double.MAX_VALUE;
        maxHeight = Double.MIN_VALUE;


        DFTSubcase subcase = null;
        for (int i = 0; i < qtyOfCITs; i++)
        {
            for (int j = 0; j < sizeOfCIT; j++)
            {
                subcase = entryData.getSubcase( i, j, polarization);
                if( subcase!=null) {
                    if (minFreq > subcase.getFrequency_kHz())
                    {
                        minFreq = subcase.getFrequency_kHz();
                    }

                    if (maxFreq < subcase.getFrequency_kHz())
                    {
                        maxFreq = subcase.getFrequency_kHz();
                    }


                    if (minHeight > subcase.getRange_km())
                    {
                        minHeight = subcase.getRange_km();
                    }

                    if (maxHeight < subcase.getRange_km())
                    {
                        maxHeight = subcase.getRange_km();
                    }
                }

            }
        }

    }


    protected void fillInfoValues()
    {
        // Copies the aggregates and header values into the slots shown by the info box and
        // returned by getFreqMin and getFreqMax.
        infoValues[INFO_MIN_FREQ] = minFreq;
        infoValues[INFO_MAX_FREQ] = maxFreq;
        infoValues[INFO_MIN_HEIGHT] = minHeight;
        infoValues[INFO_MAX_HEIGHT] = maxHeight;
        infoValues[INFO_DOPPLER_RES] = header.getDopplerResolution();
        infoValues[INFO_CIT] = lengthOfCIT_s;

    }

    public void drawCircle(int x, int y, int r){
        // The oval's bounding box is the square of side 2r centred on (x, y).
        g.drawOval(x-r, y-r, 2*r, 2*r);
    }

    protected void drawSparsedOval(int xO, int yO, int radX, int radY, int step)
    {
     if (radX > 0 && radY != 0)
     {
       // One dot every step degrees, so a step of 10 gives 36 dots; step must be positive or the
       // loop never advances.
       for (int phi = 0; phi < 360; phi += step)
       {
         int x = xO + (int) (radX * Math.cos(Math.toRadians(phi)));
         int y = yO + (int) (radY * Math.sin(Math.toRadians(phi)));
         g.drawLine(x, y, x, y);
       }
     }
   }

   private void getAmplitudesForHeights( int ant) {

          // Rows are filled from subcaseInCIT forward and stop at the end of the CIT, so later
          // rows stay zero; values are stored after getAmp.
          int subInCIT = subcaseInCIT-1; // start to show ranges from beginning of 1st one to be visible

          for (int i = 0; i < numberOfRanges; i++)
          {
            subInCIT++;
            if( subInCIT > sizeOfCIT - 1)
              break;
            DFTSubcase subcase = entryData.getSubcase(cit, subInCIT, polarization);
            double[] amplitudes = subcase.getAmplitudes(ant);
            for( int j=0; j<amplitudes.length; j++)
                ampForHeights[i][j] = getAmp( amplitudes[j]);
          }
        }


 }
