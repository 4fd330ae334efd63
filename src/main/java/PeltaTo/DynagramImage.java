/*
 * Draws the dynagram: a time–height map where each record's profile becomes a column of filled
 * rectangles colored by plasma frequency, or by electron density on a log scale when the frame's N
 * mode is on. Each column runs from the record's time to the next record's time, capped at
 * fillInterval, and each rectangle runs from one profile height to the next. paintComponent draws
 * the frame, the color legend, the columns and the optional peak-height line in that order.
 * getFrequency inverts the same layout so that a pointer position maps back to the stored value.
 * calcStartAndEndHeights sets the shared startH and endH, which drawCurves and getFrequency read
 * right after each call.
 */
package PeltaTo;

import ColorScale.ColorScale_2;
import ColorScale.NASA;

import CyvaVo.FullProfile;
import CyvaVo.SourcesList;

import General.GraphConstants;
import General.PlasmaMath;
import General.TimeScale;

import Graph.ColorScaleBar;
import Graph.ColorValueLegend;
import Graph.LinearAxis;
import Graph.LogarithmicAxis;
import Graph.NumericAxis;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class DynagramImage extends GraphCanvas {
    // Color Scales
    private static final ColorScale_2 COLOR_SCALE = new NASA();
    /**
     * Rebuilt on every drawLegend call so its scale type follows the frame's current N mode.
     */
    protected NumericAxis colorLegendAxis;

    // y indices
    private int startH, endH;

    public DynagramImage(TXToutFrame frame, SourcesList SL) {
        super(frame, SL);
        useFreqAxis = false;
    }

    protected void paintComponent(Graphics gMaster) {
        // Works on a copy so the quality rendering hints set here do not stay on the caller's
        // Graphics.
        Graphics g = gMaster.create();
        if (getDisplayQuality()) {
            setQualityRendering(g);
        }
        setAllStuffBeforePaint(g);
        frameGraph.draw();
        drawLegend(g);
        drawCurves(g);
        drawVersions(g);
        g.dispose();
    }

    protected void drawLegend(Graphics g) {
        //
        // Color Legend
        //
        int colorLegendHeight = heightAxis.getLength();
        int colorLegendOffsetX = legendOffsetX;
        int colorLegendOffsetY = legendOffsetY + colorLegendHeight;

        String label = !frame.getUseN() ? "Frequency [MHz]" : "Ne [cm**3]";
        ColorValueLegend colorValueLegend = new ColorValueLegend(gb,
                1,
                0,
                colorLegendHeight,
                colorLegendOffsetX + 15,
                colorLegendOffsetY);
        new ColorScaleBar(colorValueLegend, COLOR_SCALE);
        // The linear or log axis matches the linear or log color mapping in drawCurves, so legend
        // positions and rectangle colors agree.
        if (!frame.getUseN()) {
            // Linear axis
            colorLegendAxis = new LinearAxis(colorValueLegend, frame.minFreq,
                    frame.maxFreq, label);
            colorLegendAxis.setMinDecimalsToDisplay(1);
        } else {
            // Logarithmic axis
            colorLegendAxis = new LogarithmicAxis(colorValueLegend, frame.minFreq,
                    frame.maxFreq, label);
            colorLegendAxis.setScientificValuesFlag();
            colorLegendAxis.setMinDecimalsToDisplay(3);
            colorLegendAxis.setExponentSize(1);
        }
        colorLegendAxis.setLabelFont(GraphConstants.BASIC_FONT);
        colorValueLegend.setAllStuff();
        colorValueLegend.draw();
    }

    protected double pickFrequencyAtPoint(Point p) {
        return getFrequency(pickTimeAtPoint(p), pickHeightAtPoint(p));
    }

    protected void drawCurves(Graphics g) {
        if (startJ == -1 || endJ == -1)
            return;
        Color prevColor = frameGraph.getForeground();

        // Computed once per paint for the density mapping, not once per rectangle.
        double minFreqLog10 = Math.log10(frame.minFreq);
        double maxFreqLog10 = Math.log10(frame.maxFreq);
        double[] heights;
        //
        // cycle over records
        //
        for (int i = startJ; i <= endJ; i++) {
            FullProfile fullProfile = ((DynagramFrame) frame).fullProfileData[i].fullProfile;
            if (fullProfile == null || fullProfile.isEmpty())
                continue;
            // determine the x-coordinate interval for the record
            double time1 = sl.getTimeInMinutesForRecord(i);
            x1 = timeAxis.timeToUnrestrictedOffset(time1);
            double time2;
            // The last record has no successor, so its column is fillInterval wide.
            if (i == sl.totalRecords() - 1) {
                time2 = (time1 + frame.fillInterval);
            } else {
                time2 = sl.getTimeInMinutesForRecord(i + 1);
            }
            // Caps gaps: with fillInterval 15 and records at 0 and 60 minutes, the first column
            // covers 0–15 and the rest stays blank.
            if ((time2 - time1) > frame.fillInterval)
                time2 = (time1 + frame.fillInterval);
            x2 = timeAxis.timeToUnrestrictedOffset(time2);
            heights = fullProfile.height;
            // calculate start and end heights
            calcStartAndEndHeights(heights);
            // fill the profile only if the height indices are valid
            if (startH >= 0 && endH >= 0 && startH <= endH) {
                double sY, eY, freq;
                for (int j = startH; j <= endH; j++) {
                    // determine end coordinates
                    sY = heights[j];
                    y1 = heightAxis.valueToUnrestrictedOffset(sY);
                    // The top sample has no next height, so it extends by one height step.
                    if (j == endH)
                        eY = sY + sl.SC.DP.dim.iHeight;
                    else
                        eY = heights[j + 1];
                    y2 = heightAxis.valueToUnrestrictedOffset(eY);
                    freq = ((DynagramFrame) frame).fullProfileData[i].fullProfile.frequency[j];
                    if (frame.getUseN())
                        freq = PlasmaMath.freq2Concentration(freq);
                    // Values below the range draw nothing and leave the background showing.
                    if (freq < frame.minFreq)
                        continue;
                    // Linear example: min 1, max 11, freq 6 gives (6-1)/10 = 0.5; in density mode
                    // min 1e4, max 1e6, value 1e5 gives (5-4)/(6-4) = 0.5.
                    if (!frame.getUseN())
                        frameGraph.setForeground(COLOR_SCALE.getColor((freq - frame.minFreq)
                                / (frame.maxFreq - frame.minFreq)));
                    else
                        frameGraph.setForeground(COLOR_SCALE.getColor((Math.log10(freq) - minFreqLog10)
                                / (maxFreqLog10 - minFreqLog10)));
                    frameGraph.fillRect(x1, y1, x2 - x1, y2 - y1);
                }
            }
            // draw peak frequency line
            if (((DynagramFrame) frame).tbShowPeak.isSelected()) {
                frameGraph.setForeground(Color.black);
                double sY1, sY2;
                sY1 = ((DynagramFrame) frame).peakHeights[i];
                // The segment joins this record's peak to the next one across the column; the last
                // visible record draws a flat segment.
                if (i < endJ)
                    sY2 = ((DynagramFrame) frame).peakHeights[i + 1];
                else
                    sY2 = sY1;
                if (sY1 != 9999 && sY2 != 9999) {
                    // determine end coordinates
                    y1 = heightAxis.valueToUnrestrictedOffset(sY1);
                    y2 = heightAxis.valueToUnrestrictedOffset(sY2);
                    frameGraph.drawLine(x1, y1, x2, y2);
                }
            }
        }
        // Restores the color that was set before drawing started.
        frameGraph.setForeground(prevColor);
    }

    /**
     * Returns -999999999 when the point lies on no drawn rectangle. The search finds the first
     * record later than the pointer and steps back one; with records at 0, 10, 20 minutes,
     * fillInterval 15 and pointer 12, it stops at i = 2 and picks record 1, because 12 − 10 = 2 is
     * under 15.
     */
    private double getFrequency(TimeScale time, double height) {
        double freq = -999999999;
        if (startJ == -1 || endJ == -1 || startJ > endJ)
            return freq;
        double startTime = frame.dateRangePanel.getStart().getTimeInMinutes();
        double endTime = frame.dateRangePanel.getEnd().getTimeInMinutes();
        // check dates
        startTime = Math.max(sl.getTimeInMinutesForRecord(startJ), startTime);
        int end;
        // The last record counts only when it starts inside the window; then the window ends
        // fillInterval after it, the same width drawCurves gives it.
        if (sl.getTimeInMinutesForRecord(endJ) < endTime) {
            endTime = Math.min(sl.getTimeInMinutesForRecord(endJ) + frame.fillInterval, endTime);
            end = endJ;
        } else {
            end = endJ - 1;
        }
        // find indices for raw data
        int timeInd = -1, heightInd = -1;
        double timeInMinutes = time.getTimeInMinutes();
        FullProfile fullProfile = null;
        if (timeInMinutes >= startTime && timeInMinutes < endTime) {
            for (int i = startJ; i <= end; i++) {
                timeInd = i;
                fullProfile = ((DynagramFrame) frame).fullProfileData[timeInd].fullProfile;
                if (timeInMinutes < sl.getTimeInMinutesForRecord(i)) {
                    timeInd--;
                    // if element before exists
                    if (timeInd >= 0) {
                        fullProfile = ((DynagramFrame) frame).fullProfileData[timeInd].fullProfile;
                        // if it is empty or outside of interval
                        if (fullProfile == null || fullProfile.isEmpty() ||
                                (timeInMinutes - sl.getTimeInMinutesForRecord(timeInd)) >= frame.fillInterval)
                            timeInd = -1;
                    }
                    break;
                }
            }
            // special check for the last element
            if (timeInd == end) {
                if (fullProfile == null || fullProfile.isEmpty())
                    timeInd = -1;
            }
            // if found and not empty
            if (timeInd >= 0) {
                double[] heights = fullProfile.height;
                //
                // calc start and end heights
                //
                calcStartAndEndHeights(heights);
                //
                // quick return if everything is wrong
                //
                if (startH < 0 || endH < 0 || startH > endH ||
                        height < Math.max(heights[startH], frame.minHeight) ||
                        height >= heights[endH] + sl.SC.DP.dim.iHeight)
                    return freq;
                for (int i = startH; i <= endH; i++) {
                    heightInd = i;
                    // Same step-back rule for height: heights 100, 105, 110, step 5 and height 107
                    // stop at i = 2 and pick index 1, since 107 − 105 = 2 is under 5.
                    if (height < heights[i]) {
                        heightInd--;
                        // if element before exists
                        if (heightInd >= 0) {
                            // if is not inside of interval
                            if ((height - heights[heightInd]) >= sl.SC.DP.dim.iHeight)
                                heightInd = -1;
                        }
                        break;
                    }
                }
            }
        }
        //
        // If we have indices then return data
        //
        if (timeInd >= 0 && heightInd >= 0) {
            freq = fullProfile.frequency[heightInd];
            if (frame.getUseN())
                freq = PlasmaMath.freq2Concentration(freq);
        }
        return freq;
    }

    /**
     * startH is the first sample at or above minHeight, moved back one unless it matches exactly,
     * so the band holding minHeight is included: heights 90, 100, 110 with min 95 give startH 0.
     * endH is the last sample below maxHeight: max 105 gives 1.
     */
    protected void calcStartAndEndHeights(double[] heights) {
        double startHeight = frame.minHeight;
        double endHeight = frame.maxHeight;
        startH = -1;
        endH = -1;
        for (int i = 0; i < heights.length; i++) {
            if (heights[i] >= startHeight) {
                if (heights[i] == startHeight) {
                    startH = i;
                } else {
                    startH = Math.max(i - 1, 0);
                }
                break;
            }
        }
        // The top is looked for only when a bottom was found, so both stay -1 for a profile
        // entirely below minHeight.
        if (startH >= 0) {
            for (int i = heights.length - 1; i >= 0; i--)
                if (heights[i] < endHeight) {
                    endH = i;
                    break;
                }
        }
        // if startH or endH == -1 then no profile could be drawn
    }
}
