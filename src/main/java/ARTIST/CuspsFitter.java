package ARTIST;

import General.R2;
import General.SetR2StraightSegment;
import General.SetR2ZigzagLine;
import General.Util;

import Recognizer.Tracel;

/**
 * Fits cusps to the tails of the O and X F2 traces and extends the traces with them.
 */
public class CuspsFitter {
    /**
     * Result codes returned by extrapolateCusp; showMessage reports only
     * CUSP_BUILT_USING_OPPOSITE.
     */
    private static final int CUSP_NOT_BUILT             = 0;
    private static final int CUSP_BUILT                 = 1;
    private static final int CUSP_BUILT_USING_OPPOSITE  = 2;
    
    private static final boolean USE_OPPOSITE_FOR_BUILDING = false;
    
    /**
     * Source of the O and X trace sets, their F2 layer indexes (-1 when absent) and the sl object
     * that every fitter is initialised with.
     */
    private TraceClassificator tc;
    private CuspFitter oCuspFitter  = new CuspFitter();
    private CuspFitter xCuspFitter  = new CuspFitter();
    /**
     * x2o holds the X cusp moved left and o2x the O cusp moved right, each by half the
     * gyrofrequency in indexes.
     */
    private CuspFitter x2oCuspFitter = new CuspFitter();
    private CuspFitter o2xCuspFitter = new CuspFitter();
    
    /**
     * Filled by run(): a quality of 0 means no cusp was fitted, and a peak of -1 means the cusp
     * yielded no height.
     */
    private double oQuality      = 0.0D;
    private double oMaxPeak      = 0.0D;
    private double xQuality      = 0.0D;
    private double xMaxPeak      = 0.0D;
    private double gyro          = 0.0D;
    private double gyroInIndexes = 0.0D;
    private boolean isFlicked    = false;
    
    private int thisPolarity     = 0;

    /** Constructor */
    public CuspsFitter() {
    }

    public CuspsFitter(TraceClassificator tc) {
        setTraceClassificator(tc);
    }
    
    public void setTraceClassificator(TraceClassificator tc) {
        this.tc = tc;
    }
    
    public void run() {
        oCuspFitter.init(tc.sl);
        xCuspFitter.init(tc.sl);
        x2oCuspFitter.init(tc.sl);
        o2xCuspFitter.init(tc.sl);
        
        // -1 marks a trace with no usable tail; a tail start of 0 is treated the same as no tail.
        int oInd=-1;
        int xInd=-1;
	if (tc.oF2LayerIndex != -1) {
            Trace t = tc.oTraces.getTrace(tc.oF2LayerIndex);
            int ind = t.getTailStart();
            if (ind > 0) {
                oInd = ind;
            }
        }
 	if (tc.xF2LayerIndex != -1) {
            Trace t = tc.xTraces.getTrace(tc.xF2LayerIndex);
            int ind = t.getTailStart();
            if (ind > 0) {
                xInd = ind;
            }
        }

        // Reset so that a trace that is skipped below reports quality 0, which extrapolateCusp
        // reads as "no cusp".
        oCuspFitter.bestFit = 0.0D;
        xCuspFitter.bestFit = 0.0D;
        if (oInd != -1) {
            Trace t = tc.oTraces.getTrace(tc.oF2LayerIndex);
            // Fitting needs at least three tracels from the tail start to the end: with length 10,
            // tail starts up to 7 are fitted over 7..9.
            if (oInd < (t.tracels.length-2)) {
                oCuspFitter.fit(t, oInd, t.tracels.length-1, 0);
            }
        }
	if (xInd != -1) {
            Trace t = tc.xTraces.getTrace(tc.xF2LayerIndex);
            if (xInd < (t.tracels.length-2)) {
                xCuspFitter.fit(t, xInd, t.tracels.length-1, 1);
            }
        }
        
        oQuality = oCuspFitter.bestFit;
        // Polarization 0 is used for O and 1 for X throughout.
        oMaxPeak = getCuspPeak(oCuspFitter, 0);
        xQuality = xCuspFitter.bestFit;
        xMaxPeak = getCuspPeak(xCuspFitter, 1);

        gyro = tc.sl.SC.DP.iriModel.fce;
        // Gyrofrequency expressed in frequency steps, e.g. 1.4 divided by a step of 0.05 gives 28
        // indexes.
        gyroInIndexes = gyro / tc.sl.SC.DP.dim.iFreq;
        isFlicked = isFlickedTail(tc, oInd, xInd);
        
        x2oCuspFitter.copy(xCuspFitter);
        x2oCuspFitter.shiftLeft(gyroInIndexes/2.0D);
        o2xCuspFitter.copy(oCuspFitter);
        o2xCuspFitter.shiftRight(gyroInIndexes/2.0D);
        
        // Each call handles the trace selected by thisPolarity, so the assignment has to come
        // first.
        if (tc.oF2LayerIndex != -1) {
            thisPolarity = 0;
            extrapolateCusp();
        }
        
  	if (tc.xF2LayerIndex != -1) {
            thisPolarity = 1;
            extrapolateCusp();
        }
    }
    
    /**
     * Chooses a height limit from the two cusp peaks: if both fits have positive quality it takes
     * the larger peak, if only one does it takes that one, otherwise it stays -1 and no limit is
     * set. For example, O quality 0.8 with peak 300 and X quality 0.5 with peak 320 gives O a
     * limit of 320. The cusp is then glued to the trace and one more point at that height is
     * appended.
     */
    private int extrapolateCusp() {
        int result = CUSP_NOT_BUILT;
        boolean isOtherBetterFlag = false;
        
        double maxPeak = -1.0D;
        if (thisCuspQuality() > 0.0D) {
            if (otherCuspQuality() == 0.0D) {
                maxPeak = thisCuspMaxPeak();
            } else {
                //try to extend the trace to the upper limit of both cusps
                maxPeak = Math.max(thisCuspMaxPeak(), otherCuspMaxPeak());
            }
        } else {
            if (otherCuspQuality() > 0.0D) {
                maxPeak = otherCuspMaxPeak();
            }
        }
        if (maxPeak >= 0.0D) {
            thisCuspFitter().setHeightRestriction(maxPeak);
        }

        // The && short-circuits, so glueCuspToTrace runs only when this fitter has a positive fit.
        if ((thisCuspFitter().bestFit > 0.0D) && thisCuspFitter().glueCuspToTrace(thisTrace())) {
            addOneMorePointToF2(thisTrace(), maxPeak);
            result = CUSP_BUILT;
            if (isOtherBetterFlag) {
                result = CUSP_BUILT_USING_OPPOSITE;
            }
        }
        
        showMessage(result);

        return result;
    }

    /** Get the measure of the cusp peak after a fitting run is finished. */
    private double getCuspPeak(CuspFitter cusp, int polarization) {
        // Takes the Y of the last non-zero tracel of the cusp over its fitting range; it returns
        // -1 when no trace is built or every tracel is zero.
        double peak = -1.0D;
        Trace traceCusp = cusp.getCuspAsTrace(cusp.startXForFitting, cusp.endXForFitting, polarization);
        if (traceCusp != null) {
            int lastTracel = traceCusp.getIndexOfTheLastNonZero();
            if (lastTracel >= 0) {
                peak = traceCusp.tracels[lastTracel].getY();
            }
        }
        return peak;
    }

    /** Get the measure of an max of two cusps peak after their fittings run is finished. */
    private double getCuspMaxPeak(CuspFitter cusp1, CuspFitter cusp2, int polarization) {
        // Larger of the two cusps' last non-zero heights; it stays -1 unless both cusps have a
        // non-zero tracel.
        double peak = -1.0D;
        
        Trace traceCusp1 = cusp1.getCuspAsTrace(cusp1.startXForFitting, cusp1.endXForFitting, polarization);
        Trace traceCusp2 = cusp2.getCuspAsTrace(cusp2.startXForFitting, cusp2.endXForFitting, polarization);
        int lastTracel1 = traceCusp1.getIndexOfTheLastNonZero();
        int lastTracel2 = traceCusp2.getIndexOfTheLastNonZero();
        if ((lastTracel1 >= 0) && (lastTracel2 >= 0)) {
            peak = Math.max(traceCusp1.tracels[lastTracel1].getY(), traceCusp2.tracels[lastTracel2].getY());
        }

        return peak;
    }

    /** Add new trace point into the trace with an ordinata equal to the constant calculated already. */
    private void addOneMorePointToF2(Trace trace, double yValue) {
        int length;
        Tracel[] tracels = trace.tracels;
        // Appends only if the trace ends below the last frequency index and the target height lies
        // above its last point.
        int xValue = (int)tracels[tracels.length-1].getX();
        
        if ((xValue < tc.sl.SC.DP.total_freqs()-1) &&
                (yValue > tracels[tracels.length-1].getY())) {
            // Works on a grid-snapped copy, so the trace is replaced by the snapped points only
            // when a point is actually added.
            tracels = Trace.snapTraceToXGridWithGapInterpolation(tracels);
            length = tracels.length;
            if (length > 1) {	
                double lastYValue = tracels[length-1].getY();
                double beforeLastYValue = tracels[length-2].getY();
                // The rise must exceed half of the last step: with heights 280 then 290, a target
                // of 300 (rise 10 > 5) is added at the next X, but 293 (rise 3) is not.
                if ((yValue-lastYValue) > (lastYValue-beforeLastYValue)/2.0D) {
                    Tracel[]  newTracels = new Tracel[length+1];
                    System.arraycopy(tracels, 0, newTracels, 0, length);
                    newTracels[length] = new Tracel(tracels[length-1].getX()+1, yValue, 0.0D, Double.MAX_VALUE);
                    trace.setTracels(newTracels);
                }
            }
        }
    }
    
    
    /**
     * Whether the x2oCuspFitter is a better fit for the o-trace than the oCuspFitter.
     * x2oCuspFitter is a copy of the xCuspFitter shifted to the left by a half-gyrofrequency.
     */
    private boolean isX2OCuspBetter(double gyroIndexes) {
        // Rebuilds and fine-tunes the shifted X cusp against the O trace, then returns true only
        // if it scores strictly higher than the O cusp's own fit.
        boolean isBetter = false;
        
        Trace oTrace = tc.oTraces.getTrace(tc.oF2LayerIndex);
        findBestX2OFitter(oTrace, gyroIndexes);
        isBetter = is1stFitterBetter(oTrace,x2oCuspFitter,oCuspFitter,0);
        
        return isBetter;
    }

    /**
     * Whether the o2xCuspFitter is a better fit for the x-trace than the xCuspFitter.
     * o2xCuspFitter is a copy of the oCuspFitter shifted to the right by a half-gyrofrequency.
     */
    private boolean isO2XCuspBetter(double gyroIndexes) {
        // Mirror of isX2OCuspBetter for the X trace, using the O cusp moved right.
        boolean isBetter = false;
        
        Trace xTrace = tc.xTraces.getTrace(tc.xF2LayerIndex);
        findBestO2XFitter(xTrace, gyroIndexes);
        isBetter = is1stFitterBetter(xTrace,o2xCuspFitter,xCuspFitter,1);
        
        return isBetter;
    }
    
    
    private void findBestX2OFitter(Trace trace, double gyroIndexes) {
        x2oCuspFitter.copy(xCuspFitter);
        x2oCuspFitter.shiftLeft(gyroIndexes/2.0D);
        
        // Searches within a tenth of the gyro distance on each side, in 10 steps per side.
        double vicinity = gyroIndexes / 10.0D;
        findBestShiftedFitter(trace, x2oCuspFitter, 0, vicinity, 10);
    }

    private void findBestO2XFitter(Trace trace, double gyroIndexes) {
        o2xCuspFitter.copy(oCuspFitter);
        o2xCuspFitter.shiftRight(gyroIndexes/2.0D);
        
        double vicinity = gyroIndexes / 10.0D;
        findBestShiftedFitter(trace, o2xCuspFitter, 1, vicinity, 10);
    }
    
    
    /**
     * Scans 2*stepQty offsets from -vicinity to vicinity-step and leaves the fitter at the best
     * one. After the loop the fitter sits at +vicinity, so shifting left by
     * (stepQty-bestStep)*step lands on the best offset. With vicinity 2 and stepQty 10 the step is
     * 0.2; if bestStep is 12, the final left shift of 1.6 gives +0.4 = -2 + 12*0.2.
     */
    private void findBestShiftedFitter(Trace trace, CuspFitter shiftedFitter, int polarization, double vicinity, int stepQty) {
        double step = vicinity / stepQty;
        stepQty *= 2;

        shiftedFitter.shiftLeft(vicinity);
        // Double.MIN_VALUE is the smallest positive double, so a fit of 0 never counts as best.
        double bestFit = Double.MIN_VALUE;
        double bestStep = -1.0D;
        Tracel[] wholeXTrace = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        for (int i=0; i<stepQty; i++) {
            double fit = calcFitting(wholeXTrace, shiftedFitter, polarization);
            if (fit > bestFit) {
                bestFit = fit;
                bestStep = i;
            }
            shiftedFitter.shiftRight(step);
        }
        if (bestStep >= 0.0D) {
            shiftedFitter.shiftLeft((stepQty-bestStep)*step);
        } else {
            // No positive fit was found: the fitter returns to its starting offset.
            shiftedFitter.shiftLeft(vicinity);
        }
    }
    
    /**
     * Ties return false, so the second fitter wins when both fits are equal.
     */
    private boolean is1stFitterBetter(Trace trace, CuspFitter fitter1, CuspFitter fitter2, int polarization) {
        boolean result = false;
        
        Tracel[] wholeXTrace = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);
        double fit1 = calcFitting(wholeXTrace, fitter1, polarization);
        double fit2 = calcFitting(wholeXTrace, fitter2, polarization);
        if (fit1 > fit2) {
            result = true;
        }
        
        return result;
    }

    private double calcFitting(Trace trace, CuspFitter fitter, int polarization) {
        return calcFitting(Trace.snapTraceToXGridWithGapInterpolation(trace.tracels), fitter, polarization);
    }
    
    /**
     * Scores a fitter by summing amplitude along its best hyperbola from the grid index that
     * matches its fitting start; an unmatched start (-1) scores 0.
     */
    private double calcFitting(Tracel[] wholeXIndexes, CuspFitter fitter, int polarization) {
        int start = fitter.findGluePointIndex(wholeXIndexes, fitter.startXForFitting);
        return ((start == -1) ? 0.0D : fitter.sumAmplitude(fitter.bestHyperbola, start, polarization));
    }
    
    private void showMessage(int result) {
        String message = null;
        switch (result) {
            case CUSP_BUILT_USING_OPPOSITE:
                if (thisPolarity == 0) {
                    // Under polarity 0 the opposite cusp is the X one, hence this wording.
                    message = "Extraordinary is better";
                } else {
                    message = "Ordinary is better";
                }
                break;
        }
        
        if (message != null) {
            Util.showMsg(message);
        }
    }

    /**
     * Any polarity other than 0 is treated as X by these helpers.
     */
    private int otherPolarity() {
        if (thisPolarity == 0) {
            return 1;
        } else {
            return 0;
        }
    }
    
    private Trace thisTrace() {
        return thisTrace(thisPolarity);
    }
    
    private Trace thisTrace(int polarity) {
        if (polarity == 0) {
            return tc.oTraces.getTrace(tc.oF2LayerIndex);
        } else {
            return tc.xTraces.getTrace(tc.xF2LayerIndex);
        }
    }

    private Trace otherTrace() {
        return thisTrace(otherPolarity());
    }

    private CuspFitter thisCuspFitter() {
        return thisCuspFitter(thisPolarity);
    }

    private CuspFitter thisCuspFitter(int polarity) {
        if (polarity == 0) {
            return oCuspFitter;
        } else {
            return xCuspFitter;
        }
    }

    private CuspFitter otherCuspFitter() {
        return thisCuspFitter(otherPolarity());
    }
    
    /**
     * Returns the copy of the opposite cusp shifted onto the current trace.
     */
    private CuspFitter shiftedCuspFitter() {
        if (thisPolarity == 0) {
            return x2oCuspFitter;
        } else {
            return o2xCuspFitter;
        }
    }

    private double thisCuspQuality() {
        return thisCuspQuality(thisPolarity);
    }
        
    private double thisCuspQuality(int polarity) {
        if (polarity == 0) {
            return oQuality;
        } else {
            return xQuality;
        }
    }
    
    private double otherCuspQuality() {
        return thisCuspQuality(otherPolarity());
    }

    private double thisCuspMaxPeak() {
        return thisCuspMaxPeak(thisPolarity);
    }
        
    private double thisCuspMaxPeak(int polarity) {
        if (polarity == 0) {
            return oMaxPeak;
        } else {
            return xMaxPeak;
        }
    }
    
    private double otherCuspMaxPeak() {
        return thisCuspMaxPeak(otherPolarity());
    }

    private boolean isOtherBetter(double gyroInIndexes) {
        if (thisPolarity == 0) {
            return isX2OCuspBetter(gyroInIndexes);
        } else {
            return isO2XCuspBetter(gyroInIndexes);
        }
    }
    
    /**
     * Only when both tails exist does this report true, starting from that default. Zigzag lines
     * are built from each tail start. If they never intersect, the result stays true when the X
     * line ends before O begins. Otherwise the result is false when X starts after O ends. In the
     * remaining case a vertical segment is dropped from the first X vertex at or right of O's
     * start down to height 0, and the result becomes false unless that segment hits the O line.
     */
    private boolean isFlickedTail(TraceClassificator tc, int oInd, int xInd) {
        boolean isFlicked = false;
        
        if ((oInd >= 0) && (xInd >= 0)) {
            Trace oTrace = tc.oTraces.getTrace(tc.oF2LayerIndex);
            Trace xTrace = tc.xTraces.getTrace(tc.xF2LayerIndex);
            SetR2ZigzagLine oZL = new SetR2ZigzagLine(oTrace.tracels, oInd);
            SetR2ZigzagLine xZL = new SetR2ZigzagLine(xTrace.tracels, xInd);
            
            isFlicked = true;
            if (oZL.intersection(xZL) == null) {     //they never cross
                if (!(xZL.getVertex(xZL.qtyOfVertices()-1).getX() < oZL.getVertex(0).getX())) {
                    if (!(xZL.getVertex(0).getX() > oZL.getVertex(oZL.qtyOfVertices()-1).getX())) {
                        int i=0;
                        // Terminates because X's last vertex is already known to lie at or right
                        // of O's first vertex.
                        for (; xZL.getVertex(i).getX() < oZL.getVertex(0).getX(); i++);
                        SetR2StraightSegment sL = new SetR2StraightSegment(xZL.getVertex(i), new R2(xZL.getVertex(i).getX(), 0.0D));
                        if (oZL.intersection(sL) == null) {
                            isFlicked = false;
                        }
                    } else {
                        isFlicked = false;
                    }
                }
            }
        }
        
        return isFlicked;
    }
}
