/*
 * Extends a recognizer trace of tracels (points in frequency-index and height-index space) with a
 * source list and polarization, a parallel array of physical (MHz, km) values, and summary
 * statistics over frequency, height and amplitude. Setting tracels through setTraceTracels, or
 * trimming, rebuilds the physical list and then recomputes the statistics, so the statistic fields
 * reflect only the last such call. calcSlopeProperties stores a per-point slope in each tracel,
 * which getIndexOfLastMaxSlopeTracel later reads, while getTailStart measures windowed slopes on
 * its own. Overlap, search-area, quality and drawing helpers read the physical list and stored
 * statistics.
 */
package ARTIST;

import CyvaVo.SourcesList;

import General.Angle;
import General.Distribution;
import General.R2;
import General.Statistic;
import General.Util;

import Recognizer.RecognizerImage;
import Recognizer.Tracel;

import java.awt.Color;

/**
 * Class <b>Trace</b>: Combines Tracel Vector and the various features Ionosonde traces have the source list, polarization
 */


public class Trace extends Recognizer.Trace {

    /**
     * Consulted for amplitude values, restricted-frequency checks and index-to-MHz/km conversion
     * of tracel coordinates.
     */
    private SourcesList sl;
    private int polarization;
    /**
     * Kept index-parallel to tracels; calcAllProperties rebuilds it when its length no longer
     * matches size().
     */
    public R2 physValueList[];           // List of physical values (frequency in MHz, height in km)

    /**
     * The statistic fields below are filled only by the calc*Properties methods and go stale when
     * tracels change without a recalculation.
     */
    double freqMax;
    double freqMin;
    double freqMostProbable;
    double freqAverage;

    double heightMax;
    double heightMin;
    double heightMostProbable;
    double heightAverage;

    double amplitudeMax;
    double amplitudeMin;
    double amplitudeMostProbable;
    double amplitudeAverage;
    double amplitudeSum;
    /**
     * Percentage of non-restricted points whose amplitude is below 0.1.
     */
    int amplitudeEmptyPercent;

    RecognizerImage ionogramImage;

    /**
     * Leaves tracels, the physical list and all statistics unset until tracels are supplied.
     */
    public Trace (SourcesList sl, int polarization) {
        this.sl = sl;
        this.polarization = polarization;
    }

    public Trace (SourcesList sl, int polarization, Tracel tracels[]) {
        this.sl = sl;
        this.polarization = polarization;
        setTraceTracels(tracels);
    }

    /** Returns all complex points from point 'pointIndex' to the end
     * @param pointIndex index of the starting point
     * @return sub-trace */
    public Trace getTraceFromTail (int pointIndex) {
        // A start index past the last point gives null rather than an empty trace.
        if (pointIndex > size()-1)
            return null;
        // The sub-trace shares the source list and polarization but gets cloned tracels, e.g. size
        // 10 and pointIndex 7 copy points 7, 8 and 9; its physical list is not built here and is
        // only created lazily by calcAllProperties.
        Trace trace = new Trace(sl, polarization);
        Tracel newlist[] = new Tracel[size() - pointIndex];
        int count = 0;
        for (int i = pointIndex; i < size(); i++) {
            Tracel r = tracels[i];
            newlist[count++] = (Tracel) r.clone();
        }
        trace.setTracels(newlist);
        return trace;
    }

    /** Returns polarization of the trace
     * @return trace polarization */
    public int getPolarization() {
        return polarization;
    }

    public SourcesList getSourcesList() {
    	return sl;
    }

    /** Changes startIndex and endIndex to the first and the last non-zero elements, respectively */
    public void trim() {
        int newStartIndex;
        int newEndIndex;

        // When no point qualifies both ends fall back to 0, so the trace shrinks to its first
        // element instead of becoming empty.
        newStartIndex = getIndexOfTheFirstNonZero();
        if (newStartIndex < 0)
            newStartIndex = 0;
        newEndIndex = getIndexOfTheLastNonZero();
        if (newEndIndex < 0)
            newEndIndex = 0;

        changeStartEndIndex (newStartIndex, newEndIndex);
        // Properties are recalculated after every trim.
        calcAllProperties();
    }

    /** Trims from the left border up to first non-zero element */
    public void leftTrim() {
        leftTrim(getIndexOfTheFirstNonZero());
    }

    /** Trims from the left border up to the given index and recalculates the trace properties. */
    @Override
    public void leftTrim (int i) {
        super.leftTrim(i);
        calcAllProperties();
    }

    /** Trims from the right border up to last non-zero element */
    public void rightTrim() {
        rightTrim(getIndexOfTheLastNonZero());
    }

    /** Returns index of the first point that is nonzero or lies at a restricted frequency, -1 if not present. */
    public int getIndexOfTheFirstNonZero() {
        int theFirst = -1;
        for (int i = 0; i < size(); i++) {
            // A point at a restricted frequency counts as non-zero even with zero amplitude, so
            // trimming never cuts it off; X is rounded to the nearest frequency index.
            if ((getAmplitudeValue(i) > 0)
                    || sl.II.isRestricted((int)Math.round(tracels[i].getX()))
            ) {
                theFirst = i;
                break;
            }
        }
        return theFirst;
    }

    /** Returns index of the last point that is nonzero or lies at a restricted frequency, -1 if not present. */
    public int getIndexOfTheLastNonZero() {
        int theLast = -1;
        for (int i = size()-1; i >= 0; i--) {
            if ((getAmplitudeValue(i) > 0)
                    || sl.II.isRestricted((int)Math.round(tracels[i].getX()))
            ) {
                theLast = i;
                break;
            }
        }
        return theLast;
    }

    @Override
    public double lastX() {
        // Unlike firstX, this guards against a null or empty tracel array and returns 0.0.
        int iLastX = size() - 1;
        if ((null != tracels) && (iLastX >= 0)) {
            return tracels[iLastX].getX();
        } else {
            return 0.0;
        }
    }

    @Override
    public double firstX() {
        return (tracels [0].getX());
    }
    public double lastY() {
        return (tracels [size()-1].getY());
    }
    public double firstY() {
        return (tracels [0].getY());
    }
    
    /**
     * Traces with equal start X overlap; otherwise the earlier-starting one is 'first', and
     * overlap means the second lies inside the first or starts strictly inside its span, e.g.
     * 10..20 and 15..30 overlap but 10..20 and 20..30 do not.
     */
    public static boolean isOverlaping (Trace t1, Trace t2) {
        if ((t1.size() == 0) || (t2.size() == 0))
            return false;
        if (t1.firstX() == t2.firstX())
            return true;

        Trace first, second;
        if (t1.firstX() < t2.firstX()) {
            first=t1; second=t2;
        } else {
            first=t2; second=t1;
        }
        if ((second.lastX() <= first.lastX()) && (second.firstX() >= first.firstX()))
            return true;
        else if ((second.firstX() < first.lastX()) && (second.firstX() > first.firstX()))
            return true;
        else
            return false;
    }

    /**
     * With recalculateProperties false, the physical values are rebuilt but the statistics keep
     * their previous values.
     */
    public void setTracels(Tracel tracels[], boolean recalculateProperties) {
    if (recalculateProperties) {
        setTracels(tracels);
    } else {
        this.tracels = tracels;
        buildPhysicalValueList();
    }
    }

    public void setTraceTracels(Tracel tracels[]) {
        this.tracels = tracels;
        // The physical list must be rebuilt first because all three property calculations read it.
        buildPhysicalValueList();
        calcAllProperties();
    }

    public void calcAllProperties() {
        // Rebuilds lazily when the list is missing or stale, e.g. for a trace made by
        // getTraceFromTail.
        if ((null == physValueList) || (physValueList.length != size()))
            buildPhysicalValueList();
        
        calcFrequenciesProperties();
        calcHeightsProperties();
        calcAmplitudesProperties();
    }

    private void buildPhysicalValueList() {
        physValueList = null;
        physValueList = new R2[size()];
        double freq, height;
        for (int i = 0; i < size(); i++){
            freq = sl.SC.DP.index_to_freq(tracels[i].getX());
            height = sl.SC.DP.index_to_height(tracels[i].getY());
            physValueList[i] = new R2 (freq, height);
        }
    }

    public void calcSlopeProperties() {
        // Fewer than three points give every point a slope of zero.
        if (size() < 3) {
            for (int i=0; i < size(); i++)
			    tracels[i].setSlope(0.0);
            return;
        }
        double slope;

        int i, howManyPoints, startIndex;
        for (i=0; i < size(); i++) {
            // Interior points use a three-point window centred on them; the first point uses
            // points 0 and 1 and the last uses itself and its predecessor.
            if ((i > 0) && (i < size()-1)) {
                howManyPoints = 3;
                startIndex = i-1;
            } else {
                howManyPoints = 2;
                if (i == 0)
                    startIndex = 0;
                else
                    startIndex = i-1;
            }
            slope = Math.toDegrees(R2.getSeriesSlope (tracels, startIndex, howManyPoints));
            // Folds very large angles to negative ones, e.g. 300 degrees becomes -60.
            if (slope > 270)
                slope -= 360;
            tracels[i].setSlope(slope);
        }
    }

    /**
     * Relies on slopes set by calcSlopeProperties. Scans from the last point down to just above
     * index size/2, e.g. size 10 checks 9, then 8 to 6; the strict comparison keeps the later
     * index on ties.
     */
    public int getIndexOfLastMaxSlopeTracel() {
        int bestIndex = size()-1;
        double bestSlopeValue = tracels[bestIndex].getSlope();

        for (int i = size()-2; i > (int) (0.5 * size()); i--) {
            if (tracels[i].getSlope() > bestSlopeValue) {
                bestIndex = i;
                bestSlopeValue = tracels[bestIndex].getSlope();
            }
        }
        return bestIndex;
    }

    /**
     * Walks a sliding slope window from the trace end toward the start and stops at the first of:
     * the slope rising above 101% of the previous one after it has once failed to do so, the last
     * three slopes agreeing within the small-angle deviation, or a slope at or below zero. Without
     * a stop the start defaults to 75% of the length, and the result is capped at 85%.
     */
    public int getTailStart() {

        double minSlope = Math.toRadians(0.0);
        double slopeJitterCoeff = 1.01;         // 101%
        int i, ind, wLen, wLen2, next, minIndex, qtyForStartEndSlopeCalc;
        double curSlope, prevSlope, average, deviation, smallAngle, startSlope;
        boolean startSlopeComputed, angleDerivativeAlreadyLessened, slopesBufferWasFull;
        double slopes[];

        // Only warns; for such short traces the loop runs no iterations, e.g. size 2 returns 1.
        if (size() < 3)
            Util.showWarn ("Trace.getTailStart(): Length of trace is less than 3");

        ind = (int)(0.75 * size());         // !!! Requires const

        // Window is a tenth of the length clamped to 3..21 and made odd, e.g. size 100 gives 10,
        // then 11, with half-width 5.
        wLen = size()/10;
        wLen = Math.min (Math.max(3, wLen), 21);
        if (wLen%2 != 1)
            wLen++;
        wLen2 = wLen/2;

        prevSlope = Double.NaN;
        qtyForStartEndSlopeCalc = 3;
        slopes = new double [qtyForStartEndSlopeCalc];
        next = 0;
        slopesBufferWasFull = false;
        smallAngle = calcSmallAngleDeviation (tracels, wLen, qtyForStartEndSlopeCalc);
        startSlope = Double.NaN;
        startSlopeComputed = false;
        angleDerivativeAlreadyLessened = false;
        // Keeps the window from reaching below index 0 and the scan from going below the default
        // start.
        minIndex = Math.max (ind, wLen2 + 1);

        for(i = size()-1-wLen2; i >= minIndex; i --) {
            curSlope = R2.getSeriesSlope (tracels, i-wLen2, wLen);
            // Three-slot ring buffer; the deviation test below applies only once it has filled.
            slopes[next++] = curSlope;
            if (next == qtyForStartEndSlopeCalc) {
                next = 0;
                slopesBufferWasFull = true;
            }
            if (!startSlopeComputed && slopesBufferWasFull) {
                startSlope = Statistic.mean(slopes) ;
                startSlopeComputed = true;
            }
            if (!Double.isNaN (prevSlope)) {
                if (curSlope > prevSlope * slopeJitterCoeff) {
                    if (angleDerivativeAlreadyLessened) {
                        ind = i;
                        break;
                    }
                } else
                    angleDerivativeAlreadyLessened = true;
            }

            if (slopesBufferWasFull) {
                average = Angle.meanValue(slopes);
                deviation = Angle.deviation (slopes, average);
                // smallAngle is in degrees, so it is converted to radians before comparing with
                // the angular deviation.
                if (deviation < Math.toRadians(smallAngle)) {
                    ind = i;
                    break;
                }
            }

            if (curSlope <= minSlope) {
                ind = i;
                break;
            }
            prevSlope = curSlope;
        }
        // Tail start is limited to 85% of the trace length       //!!! Require const
        ind = Math.min (ind, (int) (0.85*size()));
        return ind;
    }

    /** Returns small angle deviation (in degrees) between adjacent windows of tracels, computed as mean of windowed angle deviations minus their deviation */
    private static double calcSmallAngleDeviation (R2[] p, int wLen1, int wLen2) {
        double smallAngle = 0.0;
        if (p.length - wLen1 + 1 < wLen2)
            return smallAngle;
        double angles[] = new double [p.length - wLen1 + 1];
        int i;

        for (i=0; i < angles.length; i++) angles[i] = R2.getSeriesSlope (p, i, wLen1);
        double deviations[] = new double[angles.length - wLen2 + 1];
        for (i=0; i < deviations.length; i++) deviations[i] = Angle.deviation(angles, i, wLen2);
        smallAngle = Statistic.mean(deviations);
        smallAngle -= Statistic.deviation(deviations, smallAngle);
        return Math.toDegrees (Math.abs(smallAngle));
    }

    // Auxilary Numerical Descriptors
    public void calcFrequenciesProperties() {
        double freqs[] = getFreqs();
        // Each property method builds a fresh distribution, so results do not depend on earlier
        // calls.
        Distribution distribution = new Distribution (true, 8, 16);
        distribution.calculate(freqs);
        freqMax = distribution.max;
        freqMin = distribution.min;
        freqMostProbable = distribution.mode;
        freqAverage = distribution.mean;
    }
    public void calcHeightsProperties() {
        double heights[] = getHeights();
        Distribution distribution = new Distribution (true, 8, 16);
        distribution.calculate(heights);
        heightMax = distribution.max;
        heightMin = distribution.min;
        heightMostProbable = distribution.mode;
        heightAverage = distribution.mean;
    }

    public void calcAmplitudesProperties() {
        double amplitudes[] = getAmplitudes();
        Distribution distribution = new Distribution (true, 8, 16);
        distribution.calculate(amplitudes);
        amplitudeMax = distribution.max;
        amplitudeMin = distribution.min;
        amplitudeMostProbable = distribution.mode;
        amplitudeAverage = distribution.mean;
        amplitudeSum = distribution.sum;

	    int countEmpty = 0;
	    int totalCount = amplitudes.length;
        // Restricted points are dropped from the denominator, e.g. 10 points with 2 restricted and
        // 4 empty give 4*100/8 = 50.
        for (int i=0; i < amplitudes.length; i++)
            if (isRestrictedFrequency(i))
                totalCount--;
            else if (amplitudes[i] < 0.1)
                countEmpty++;
        amplitudeEmptyPercent = (int) (countEmpty * 100.0 / totalCount);
    }

    /** Returns index (in the tracel vector) of the point with frequency closest to the given.
     *  That is, index is the maximum value for which the frequency of the point is not greater than the freq_MHz argument
     * @param freq_MHz input frequency
     * @return index of point
     */
    public int getIndexForFreq (double freq_MHz) {
        // Assumes frequencies ascend. An exact match returns its index, otherwise the index before
        // the first greater frequency, e.g. 2.0, 2.5, 3.0 MHz and 2.7 give 1; a target below the
        // first or above every frequency gives -1.
        int index = -1;
        double tmpFreq = 0.0;
        for (int i = 0; i < physValueList.length; i++) {
            tmpFreq = physValueList[i].getX();
            if (tmpFreq >= freq_MHz)
            {
                index = i;
                if (tmpFreq > freq_MHz)
                    index--;
                break;
            }
        }
        return index;
    }

    private double[] getFreqs() {
        double [] freqs = new double [physValueList.length];
        for (int i=0; i < physValueList.length; i++) {
            freqs [i] = physValueList[i].getX();
        }
        return freqs;
    }

    private double[] getHeights() {
        double [] heights = new double [physValueList.length];
        for (int i=0; i < physValueList.length; i++) {
            heights [i] = physValueList[i].getY();
        }
        return heights;
    }

    private double[] getAmplitudes() {
        double [] amplitudes = new double [size()];
        for (int i=0; i < size(); i++) {
            amplitudes [i] = getAmplitudeValue(i);
        }
        return amplitudes;
    }

	public double getFrequency_MHz (int i) {
		return physValueList[i].getX();
	}

	public double getHeight_km (int i) {
		return physValueList[i].getY();
	}

    public double getAmplitudeValue (int i) {
        return getAmplitudeValue(tracels[i]);
    }

    private double getAmplitudeValue (R2 p) {
        // Amplitude is read for this trace's polarization, so O and X traces over the same points
        // can differ.
        return sl.II.getAmplitudeValue(p, polarization);
    }
    
    public boolean isRestrictedFrequency (int i) {
    	int ifr = (int) Math.round(tracels[i].getX());

    	// Frequency indices outside the available range are treated as not restricted.
    	if (ifr < 0 || ifr >= sl.SC.DP.total_freqs())
   			return false;
   		return sl.II.isRestricted(ifr);
	}

    /** Associates the given image with this trace. */
    public void setIonogramImage (RecognizerImage ionogramImage) {
        this.ionogramImage = ionogramImage;
    }

    /** Draws the trace in black on the image associated with this trace. */
    public void show () {
        // Nothing is drawn until setIonogramImage has been called.
        if (ionogramImage == null)
            return;
        ionogramImage.setForeground(Color.black);
        int x1, x2, y1, y2;
        // Draws a segment between each pair of consecutive points, so a single-point trace draws
        // nothing.
        for (int i=0; i < physValueList.length - 1; i++) {
            x1 = ionogramImage.physicalToAxisXpos ((float)physValueList[i].getX());
            x2 = ionogramImage.physicalToAxisXpos ((float)physValueList[i+1].getX());
            y1 = ionogramImage.physicalToAxisYpos ((float)physValueList[i].getY());
            y2 = ionogramImage.physicalToAxisYpos ((float)physValueList[i+1].getY());
            ionogramImage.drawLine (x1, y1, x2, y2);
        }
   }

    /** Returns quality as squared amplitude sum divided by the number of points at non-restricted frequencies */
    public double getQuality() {
	    int length = 0;
	    for (int i=0; i < size(); i++)
	    {
            if (!isRestrictedFrequency(i))
                length++;
	    }
	    // Uses amplitudeSum from the last calcAmplitudesProperties, e.g. sum 20 over 8
	    // non-restricted points gives 400/8 = 50.
	    return (length > 0) ? amplitudeSum * amplitudeSum / length : 0.0;
    }
    
    public boolean isCompletelyOutside (SearchArea sa) {
    	// Relies on stored min/max values, so properties must be current; true when the frequency
    	// or the height range lies wholly beyond one side of the area.
    	if ((freqMin > sa.getMaxFreq_MHz()) || (freqMax < sa.getMinFreq_MHz()) || (heightMax < sa.getMinHeight_km()) || (heightMin > sa.getMaxHeight_km()))
    		return true;
    	return false;
	}
}
