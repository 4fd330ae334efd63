/*
 * Shows an ionogram and lets the user read values under the cursor and edit the traces with the
 * mouse. mousePressed sorts each press into one of three cases: a double-click on the colour
 * legend opens a colour chooser, a press above or below the plot picks the nearest trace bound
 * through nearestTrace, and a press inside the plot stores the drag anchor. mouseDragged always
 * refreshes the readout panel through positionDisplay. When editing is allowed, it then either
 * moves the chosen bound or redraws trace heights between the previous and current drag points.
 * mouseReleased clears the bound mode, so changeTraceBound, prevDragX/prevDragY and previousPoint
 * carry state from one mouse event to the next.
 */
package PeltaTo;

import BRIRIRIX.Data.Program.FD_ConstantGain;

import CyvaVo.CH;
import CyvaVo.Optifont;

import General.ESCConfigConst;
import General.FC;
import General.PlasmaMath;

import IxreDor.Const;
import IxreDor.Control.GainHelper;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

public
class	IonogramImageEditable extends IonogramImage {
    /**
     * Codes for which trace bound a drag moves; CHTRACK_NO means the drag reshapes trace heights
     * instead. nearestTrace picks the code and changeTraceBound(Graphics, MouseEvent) dispatches
     * on it.
     */
    public static final int CHTRACK_NO      = 0;
    public static final int CHTRACK_F1_START= 1;
    public static final int CHTRACK_F1_END  = 2;
    public static final int CHTRACK_F2_START= 3;
    public static final int CHTRACK_F2_END  = 4;
    public static final int CHTRACK_E_START = 5;
    public static final int CHTRACK_E_END   = 6;
    /**
     * Colours for the amplitude, gain and mpo/mpx readout rows. Only DPS4D data uses them, and
     * which of the two applies depends on showTrueGain.
     */
    private Color trueGainColor = GainHelper.TRUE_GAIN_COLOR_ON_BLACK_BG;
    private Color relGainColor = GainHelper.REL_GAIN_COLOR_ON_BLACK_BG;
    /**
     * Bound-drag mode, set on mouse press and reset to CHTRACK_NO on release; while it is not
     * CHTRACK_NO, drags move a bound rather than trace heights.
     */
    private int changeTraceBound;
    IonogramFrame	frame;
    public IonogramImageEditable(IonogramFrame vsf) {
        changeTraceBound = CHTRACK_NO;
        frame = vsf;
    }
    protected void setLegendWidth()	{
        // Sizes the legend and readout column by the width of a fixed sample string in the basic
        // font.
        legendWidth = basicFontMetrics.stringWidth("WWW+++++");
    }
    public void	setupAll() {
        // Sources are set up from frame.MF.SL, and only when a frame was supplied.
        if(frame != null)
            setupSourcesList(frame.MF.SL);
    }
    public void setDefaultColorScheme() {
        // The gain colours are reset before the superclass applies the rest of the scheme, so both
        // parts switch together.
        trueGainColor = GainHelper.TRUE_GAIN_COLOR_ON_BLACK_BG;
        relGainColor = GainHelper.REL_GAIN_COLOR_ON_BLACK_BG;
        super.setDefaultColorScheme();
    }

    public void setPrinterColorScheme() {
        trueGainColor = GainHelper.TRUE_GAIN_COLOR_ON_WHITE_BG;
        relGainColor = GainHelper.REL_GAIN_COLOR_ON_WHITE_BG;
        super.setPrinterColorScheme();
    }

    /**
     * Holds two things: how many rows the last readout drew, which sizes the next off-screen
     * buffer, and the current row counter while drawing. The start value of 20 only sizes the
     * first buffer.
     */
    private transient int lineNumber = 20;
    /**
     * Last cursor point given to the readout, kept so positionDisplay() can redraw it without a
     * mouse event.
     */
    private transient Point previousPoint;
    public	void	positionDisplay(Point p) {
        positionDisplay(p, false);
    }

    public	void	positionDisplay() {
        // Redraws the readout for the stored point; it does nothing if no point was ever shown.
        positionDisplay(null, true);
    }

    /**
     * Renders the readout rows into an off-screen image, then copies it beside the plot below the
     * colour legend. All reads of sl.II happen under its monitor. The method returns at once when
     * any needed object is missing or playMode is on.
     */
    private	void	positionDisplay(Point p, boolean usePrevious)	{
        if(sl == null) return;
        if(frameGraph == null) return;
        if(sl.II == null) return;
        if(playMode) return;
        synchronized(sl.II)		{
            int frequency_index,height_index;
            double	frequency,height;

            // The stored point is replaced only by real cursor points, never by a repeat call.
            if(usePrevious) {
                if(previousPoint == null) {
                    return;
                }
                p = previousPoint;
            } else {
                previousPoint = p;
            }
            boolean showSignalValues = false;
            // The buffer height uses the row count left by the previous call, so a panel that had
            // more rows last time is still fully cleared by the fill below.
            final int displayWidth = graphicRegionRightMargin+legendWidth+6-5;
            final Image tmpImage =
                createImage(displayWidth+1, line_height * lineNumber + 1);
            final Graphics gImage = getGraphics();
            final Graphics g0 = tmpImage.getGraphics();
            frameGraph.setGraphics(gImage);
            // The cursor is turned into frequency and height values through the axes, then into
            // data indices. Signal rows are drawn only when both indices fall inside the data
            // dimensions and sl.II.good is set.
            Point intP = frameGraph.toInternalUnbound(p);
            frequency = frequencyAxis.offsetToValue(intP.x);
            frequency_index = sc.DP.freq_to_index(frequency);
            height = heightAxis.offsetToValue(intP.y);
            height_index = sc.DP.height_to_index(height);
            if(
                sl.II.good &&
                    height_index >= 0 &&
                    height_index < sc.DP.dim.tHeight &&
                    frequency_index >= 0 &&
                    frequency_index < sc.DP.dim.tFreq) {

                showSignalValues = true;
            }
            int x = 0;
            int y = 0;
            g0.setFont(basicFont);
            g0.setColor(bgColor);
            g0.fillRect(x,y,displayWidth+1,line_height * lineNumber + 1);
            g0.setColor(axisColor);
            // Rows are counted from 1; each row's baseline is line_height*row+1-3 pixels from the
            // top of the buffer.
            lineNumber = 1;
            g0.drawString("F #"+FC.IntegerToString(frequency_index, 3),
                x + 1,
                y - 3 + (line_height * lineNumber + 1));
            lineNumber++;
            g0.drawString(FC.DoubleToString(frequency,7,3),
                x+1,
                y-3+(line_height * lineNumber+1));
            lineNumber++;
            g0.drawString(FC.ScientificToString(
                PlasmaMath.freq2Concentration(frequency),7,2,2),
                x+1,
                y-3+(line_height * lineNumber+1));
            lineNumber++;
            g0.drawString(
                "H #" + FC.IntegerToString(height_index, 3),
                x+1,
                y-3+(line_height * lineNumber+1));
            lineNumber++;
            g0.drawString(FC.DoubleToString(height,6,1),x+1,y-3+(line_height * lineNumber+1));

            if(showSignalValues) {
                String lineStr,dopplerStr,azimuthStr,zenithStr;
                int gain,maxGain_dB = 0,mpa_o,mpa_x,oAmp,xAmp;
                Color gainColor = axisColor;
                // For DPS4D data with showTrueGain on, maxGain_dB is the receiver's fixed gain
                // plus its maximum programmable gain plus FD_ConstantGain.CONSTANT_MAX_GAIN_DB.
                // With no preface, receiver revision 2 is used.
                if(sl.SC.DP.isDPS4D()) {
                    if(showTrueGain) {
                        UniPreface preface = sl.getUniPreface();
                        ESCConfigConst.Card receiver = Const.getCP().getReceiverCard();
                        int rxVersion = preface != null? preface.getRxRevision() : 2;
                        maxGain_dB =
                            receiver.getNonProgrammablePartGain_dB(rxVersion)
                                + receiver.getMaxProgrammablePartGain_dB(rxVersion)
                                + FD_ConstantGain.CONSTANT_MAX_GAIN_DB;
                        gainColor = trueGainColor;
                    } else gainColor = relGainColor;
                }
                // A Doppler code of 9 leaves the Doppler text empty; any other code is shown
                // through dopplerToMeaning.
                if(sl.II.getDoppler(0,frequency_index,height_index) != 9)
                    dopplerStr = ""+sl.SC.DP.dopplerToMeaning(sl.II.getDoppler(0,frequency_index,height_index));
                else
                    dopplerStr = "";
                oAmp = sl.II.getRawAmplitude_dB(0,frequency_index,height_index);
                xAmp = sl.II.getRawAmplitude_dB(1,frequency_index,height_index);
                // In true-gain mode the raw dB amplitudes are shifted down by maxGain_dB; for
                // example, a raw 40 with maxGain_dB 60 shows as -20.
                if(sl.SC.DP.isDPS4D() && showTrueGain) {
                    oAmp -= maxGain_dB;
                    xAmp -= maxGain_dB;
                }
                lineStr = "o "+oAmp+" "+dopplerStr;
                lineNumber++;
                g0.setColor(gainColor);
                g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                g0.setColor(axisColor);
                // The angle row is added only if azimuth or zenith differs from 999.0; a part
                // equal to 999.0 is left blank, and the others are cut to whole degrees.
                if((sl.II.getAzimuth(0,frequency_index,height_index) != 999.0) || (sl.II.getZenith(0,frequency_index,height_index) != 999.0)) {
                    if(sl.II.getAzimuth(0,frequency_index,height_index) != 999.0)
                        azimuthStr = ""+(int)sl.II.getAzimuth(0,frequency_index,height_index);
                    else
                        azimuthStr = "";
                    if(sl.II.getZenith(0,frequency_index,height_index) != 999.0)
                        zenithStr = ""+(int)sl.II.getZenith(0,frequency_index,height_index);
                    else
                        zenithStr = "";
                    lineStr = "A "+azimuthStr+" Z "+zenithStr;
                    lineNumber++;
                    g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                }
                if(sl.II.getDoppler(1,frequency_index,height_index) != 9)
                    dopplerStr = ""+sl.SC.DP.dopplerToMeaning(sl.II.getDoppler(1,frequency_index,height_index));
                else
                    dopplerStr = "";
                lineStr = "x "+xAmp+" "+dopplerStr;
                lineNumber++;
                g0.setColor(gainColor);
                g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                g0.setColor(axisColor);
                if((sl.II.getAzimuth(1,frequency_index,height_index) != 999.0) || (sl.II.getZenith(1,frequency_index,height_index) != 999.0)) {
                    if(sl.II.getAzimuth(1,frequency_index,height_index) != 999.0)
                        azimuthStr = ""+(int)sl.II.getAzimuth(1,frequency_index,height_index);
                    else
                        azimuthStr = "";
                    if(sl.II.getZenith(1,frequency_index,height_index) != 999.0)
                        zenithStr = ""+(int)sl.II.getZenith(1,frequency_index,height_index);
                    else
                        zenithStr = "";
                    lineStr = "A "+azimuthStr+" Z "+zenithStr;
                    lineNumber++;
                    g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                }
                // The gain row is the negated auto gain for this frequency, or the negated base
                // gain, minus const_gain_db. For example, a base gain of 12 and const gain of 6
                // give -18; true-gain mode then adds maxGain_dB, giving 42 for 60.
                if(sl.SC.DP.sp.auto_gain)
                    gain = -sl.II.auto_gain_db[frequency_index];
                else
                    gain = -sl.SC.DP.sp.base_gain_db;
                gain -= sl.SC.DP.sp.const_gain_db;
                if(sl.SC.DP.isDPS4D() && showTrueGain)
                    gain += maxGain_dB;
                lineStr = "g "+gain;

                lineNumber++;
                g0.setColor(gainColor);
                g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));

                lineStr = "mpo ";
                // mpa values get the same true-gain shift as the amplitudes. A restricted
                // frequency shows "R" instead of a number on both rows.
                mpa_o = sl.II.mpa_dB[0][frequency_index];
                mpa_x = sl.II.mpa_dB[1][frequency_index];
                if(sl.SC.DP.isDPS4D() && showTrueGain) {
                    mpa_o -= maxGain_dB;
                    mpa_x -= maxGain_dB;
                }
                if(!sl.II.isRestricted(frequency_index))
                    lineStr += mpa_o;
                else
                    lineStr += "R";
                lineNumber++;
                g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                lineStr = "mpx ";
                if(!sl.II.isRestricted(frequency_index))
                    lineStr += mpa_x;
                else
                    lineStr += "R";
                lineNumber++;
                g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                g0.setColor(axisColor);
                // The four pgh rows appear only when pgh data exists and at least one amplitude,
                // after any true-gain shift, is above zero.
                if(sl.SC.DP.sp.pgh_available && (oAmp > 0 || xAmp > 0)) {
                    lineStr = "pho "+sl.II.pghAdjustment[0][frequency_index][height_index];
                    lineNumber++;
                    g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                    lineStr = "phx "+sl.II.pghAdjustment[1][frequency_index][height_index];
                    lineNumber++;
                    g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                    lineStr = "rho "+sl.II.pgh_km(0,frequency_index,height_index);
                    lineNumber++;
                    g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                    lineStr = "rhx "+sl.II.pgh_km(1,frequency_index,height_index);
                    lineNumber++;
                    g0.drawString(lineStr,x+1,y-3+(line_height * lineNumber+1));
                }
                // The buffer is drawn onto the component only in this branch, so a cursor outside
                // the data leaves the last panel on screen.
                x = graphicWidth-graphicRegionRightMargin-legendWidth-6+3;
                y = yOrigin-yLength+(line_height+1)*totalColorLegendIndex;
                gImage.drawImage(tmpImage,x,y,this);
            }
        }
    }

    /**
     * changes the trace according to cursor position
     */
    public	void changeTrace(Graphics g0, MouseEvent e) {
        // Both the current point and the previous drag point are converted through frequency into
        // trace pixel columns. These columns index the height arrays and are compared with the
        // start_/end_ bounds. A point at or above the top of the plot gets height 0.
        Point p = e.getPoint();
        Point intP = frameGraph.toInternalUnbound(p);
        int curX = intP.x;
        int curY =intP.y;
        double freq = frequencyAxis.offsetToValue(curX);
        curX = sc.DP.freq_to_pixels(freq);
        double curHeight;
        if (curY > 0) {
            curHeight = heightAxis.offsetToValue(curY);
        } else {
            curHeight = 0;
        }
        intP = frameGraph.toInternalUnbound(prevDragX, prevDragY);
        int prevX = intP.x;
        freq = frequencyAxis.offsetToValue(prevX);
        prevX = sc.DP.freq_to_pixels(freq);
        int prevY = intP.y;
        double prevHeight;
        if (prevY > 0) {
            prevHeight = heightAxis.offsetToValue(prevY);
        } else {
            prevHeight = 0;
        }

        // The two points are ordered by column, so fillHeightArray always walks from left to right
        // whichever way the mouse moved.
        int startX, endX;
        double startH, endH;
        if (prevX <= curX) {
            startX = prevX;
            startH = prevHeight;
            endX = curX;
            endH = curHeight;
        } else {
            startX = curX;
            startH = curHeight;
            endX = prevX;
            endH = prevHeight;
        }
        int start, end;
        if (showAuroral) {
            // The edit flag is set whenever the layer exists, even if the drag misses its span.
            // Heights change only when one end of the drag lies inside [start, end].
            if(sc.Ea()) {
                frame.MF.setEditFlag(1);
                start = sc.start_Ea();
                end = sc.end_Ea();
                if (
                    (startX >= start && startX <= end) ||
                        (endX >= start && endX <= end)) {

                    // The trace is drawn once with the old heights and once with the new ones, on
                    // either side of the update.
                    drawTrace(g0,sc.eaH,start,end,traceColor,1);
                    fillHeightArray(sc.eaH, startX, endX, startH, endH, start, end);
                    drawTrace(g0,sc.eaH,start,end,traceColor,1);
                }
            }
        } else {
            // E, F1 and F2 all write into sc.oH, each limited to its own bound range, so one drag
            // across a gap can change two layers.
            if(sc.E()) {
                frame.MF.setEditFlag(1);
                start = sc.start_E();
                end = sc.end_E();
                if (
                    (startX >= start && startX <= end) ||
                        (endX >= start && endX <= end)) {

                    drawTrace(g0, sc.oH, start, end, traceColor, 1);
                    fillHeightArray(sc.oH, startX, endX, startH, endH, start, end);
                    drawTrace(g0, sc.oH, start, end, traceColor, 1);
                }
            }

            if(sc.F1()) {
                frame.MF.setEditFlag(1);
                start = sc.start_F1();
                end = sc.end_F1();
                if (
                    (startX >= start && startX <= end) ||
                        (endX >= start && endX <= end)) {

                    drawTrace(g0, sc.oH, start, end, traceColor, 1);
                    fillHeightArray(sc.oH, startX, endX, startH, endH, start, end);
                    drawTrace(g0, sc.oH, start, end, traceColor, 1);
                }
            }

            if(sc.F2()) {
                frame.MF.setEditFlag(1);
                start = sc.start_F2();
                end = sc.end_F2();
                if (
                    (startX >= start && startX <= end) ||
                        (endX >= start && endX <= end)) {

                    drawTrace(g0,sc.oH,start,end,traceColor,1);
                    fillHeightArray(sc.oH, startX, endX, startH, endH, start, end);
                    drawTrace(g0,sc.oH,start,end,traceColor,1);
                }
            }
        }
        // The raw component point is stored, not the pixel column, because the next call converts
        // it again through toInternalUnbound.
        prevDragX = p.x;
        prevDragY = p.y;
    }

    /**
     * Writes heights on the straight line from (startX, startH) to (endX, endH) into h, but only
     * at columns inside [start, end]. For example, with startX 10, endX 20, startH 100 and endH
     * 150: a = 10/50 = 0.2, b = 10 - 0.2*100 = -10, so column 15 gets (15+10)/0.2 = 125.
     */
    private static void fillHeightArray
    (
        double[] h,
        int startX,
        int endX,
        double startH,
        double endH,
        int start,
        int end
    )

    {

        double a, b;
        // Equal columns, or heights equal at float precision, make a zero; every covered column
        // then takes endH, which also avoids dividing by zero.
        if (endX == startX || (float) endH == (float) startH) {
            a = 0;
        } else {
            a = (endX - startX) / (endH - startH);
        }
        b = startX - a * startH;
        for (int x = startX; x <= endX; x++) {
            if (  x >= start && x <= end) {
                if ((float) a == 0) {
                    h[x] = endH;
                } else {
                    h[x] = (x - b) / a;
                }
            }
        }
    }

    /**
     * change the bounds of the trace
     */
    private	void changeTraceBound(Graphics g0, MouseEvent e) {
        // The mouse x is mapped to a trace pixel column. The method moves only a bound of a layer
        // that matches the current mode: Ea in auroral mode, otherwise E, F1 or F2.
        Point intP = frameGraph.toInternalUnbound(e.getPoint());
        int x = sc.DP.freq_to_pixels(frequencyAxis.offsetToValue(intP.x));
        if (showAuroral) {
            if ((changeTraceBound == CHTRACK_E_START) || (changeTraceBound == CHTRACK_E_END)) {
                frame.MF.setEditFlag(1);
                changeEaTraceBound(g0, x, changeTraceBound);
            }
        } else {
            if ((changeTraceBound == CHTRACK_F1_START) || (changeTraceBound == CHTRACK_F1_END)) {
                frame.MF.setEditFlag(1);
                changeF1TraceBound(g0, x, changeTraceBound);
            } else if ((changeTraceBound == CHTRACK_F2_START) || (changeTraceBound == CHTRACK_F2_END)) {
                frame.MF.setEditFlag(1);
                changeF2TraceBound(g0, x, changeTraceBound);
            } else if ((changeTraceBound == CHTRACK_E_START) || (changeTraceBound == CHTRACK_E_END)) {
                frame.MF.setEditFlag(1);
                changeETraceBound(g0, x, changeTraceBound);
            }
        }
    }

    /**
     * changes the boundary of Ea trace
     */
    public	void changeEaTraceBound(Graphics g0, int x, int ch) {
        // A new start is refused if it is unchanged or at or left of startFreqInPixel. It is also
        // refused when an end exists and the start would not stay at least one column before it;
        // -1 means that bound is unset.
        if(ch == CHTRACK_E_START) {
            if(x == sc.start_Ea() ||
                x <= startFreqInPixel ||
                (sc.end_Ea() != -1 && (x+1) > sc.end_Ea()) )
                return;
            drawTrace(g0,sc.eaH,sc.start_Ea(),sc.end_Ea(),traceColor,1);
            drawTraceBounds(g0,sc.start_Ea(),sc.end_Ea(), "Ea", true);
            sc.start_Ea(x);
            drawTraceBounds(g0,sc.start_Ea(),sc.end_Ea(), "Ea", false);
            drawTrace(g0,sc.eaH,sc.start_Ea(),sc.end_Ea(),traceColor,1);
        } else if(ch == CHTRACK_E_END) {
            // The end may not pass endFreqInPixel or the column of dim.eFreq, whichever is
            // smaller, and must stay at least one column after the start.
            if(x == sc.end_Ea() ||
                x > Math.min(endFreqInPixel, sc.DP.freq_to_pixels(sc.DP.dim.eFreq)) ||
                (sc.start_Ea() != -1 && (x-1) < sc.start_Ea()) )
                return;
            drawTrace(g0,sc.eaH,sc.start_Ea(),sc.end_Ea(),traceColor,1);
            drawTraceBounds(g0,sc.start_Ea(),sc.end_Ea(), "Ea", true);
            sc.end_Ea(x);
            // The end column's frequency becomes FOEA.
            sc.set(CH.FOEA, sc.DP.pixels_to_freq(x), 5);
            drawTraceBounds(g0,sc.start_Ea(),sc.end_Ea(), "Ea", false);
            drawTrace(g0,sc.eaH,sc.start_Ea(),sc.end_Ea(),traceColor,1);
        }
    }

    /**
     * changes the boundary of E trace
     */
    public	void changeETraceBound(Graphics g0, int x, int ch) {
        if(ch == CHTRACK_E_START) {
            // Moving the E start sets both FMIN and FMINE to the new frequency.
            if (x == sc.start_E() ||
                x <= startFreqInPixel ||
                (sc.end_E() != -1 && (x + 1) > sc.end_E()))
                return;
            drawTrace(g0,sc.oH,sc.start_E(),sc.end_E(),traceColor,1);
            drawTraceBounds(g0, sc.start_E(),sc.end_E(), "E", true);
            sc.start_E(x);
            sc.set(CH.FMIN, sc.DP.pixels_to_freq(x), 5);
            sc.set(CH.FMINE, sc.DP.pixels_to_freq(x), 5);
            drawTraceBounds(g0,sc.start_E(),sc.end_E(), "E", false);
            drawTrace(g0,sc.oH,sc.start_E(),sc.end_E(),traceColor,1);
        } else if(ch == CHTRACK_E_END) {
            // Besides the plot limit and its own start, the E end must stay at least one column
            // left of any F1 and F2 starts.
            if (x == sc.end_E() ||
                x > Math.min(endFreqInPixel, sc.DP.freq_to_pixels(sc.DP.dim.eFreq)) ||
                (sc.start_F1() != -1 && (x + 1) > sc.start_F1()) ||
                (sc.start_F2() != -1 && (x + 1) > sc.start_F2()) ||
                (sc.start_E() != -1 && (x - 1) < sc.start_E()))
                return;
            drawTrace(g0,sc.oH,sc.start_E(),sc.end_E(),traceColor,1);
            drawTraceBounds(g0,sc.start_E(),sc.end_E(), "E", true);
            sc.end_E(x);
            sc.set(CH.FOE, sc.DP.pixels_to_freq(x), 5);
            drawTraceBounds(g0, sc.start_E(),sc.end_E(), "E", false);
            drawTrace(g0,sc.oH,sc.start_E(),sc.end_E(),traceColor,1);
        }
    }

    /**
     * changes the boundary of F1 trace
     */
    public	void changeF1TraceBound(Graphics g0,int x,int ch) {
        if(ch == CHTRACK_F1_START) {
            // The F1 start must stay before its end and at least one column after any E end. FMIN
            // follows it only when no E trace exists.
            if (x == sc.start_F1() ||
                x <= startFreqInPixel ||
                (sc.end_F1() != -1 && (x + 1) > sc.end_F1()) ||
                (sc.end_E() != -1 && (x - 1) < sc.end_E()))
                return;
            drawTrace(g0,sc.oH,sc.start_F1(),sc.end_F1(),traceColor,1);
            drawTraceBounds(g0,sc.start_F1(),sc.end_F1(), "F1", true);
            sc.start_F1(x);
            sc.set(CH.FMINF, sc.DP.pixels_to_freq(x), 5);
            if (sc.start_E() == -1) {
                sc.set(CH.FMIN, sc.DP.pixels_to_freq(x), 5);
            }
            drawTraceBounds(g0,sc.start_F1(),sc.end_F1(), "F1", false);
            drawTrace(g0,sc.oH,sc.start_F1(),sc.end_F1(),traceColor,1);
        } else if(ch == CHTRACK_F1_END) {
            // The F1 end must stay after its start and before any F2 start; it sets FOF1.
            if (x == sc.end_F1() ||
                x > Math.min(endFreqInPixel, sc.DP.freq_to_pixels(sc.DP.dim.eFreq)) ||
                (sc.start_F1() != -1 && (x - 1) < sc.start_F1()) ||
                (sc.start_F2() != -1 && (x + 1) > sc.start_F2()))
                return;
            drawTrace(g0,sc.oH,sc.start_F1(),sc.end_F1(),traceColor,1);
            drawTraceBounds(g0,sc.start_F1(),sc.end_F1(), "F1", true);
            sc.end_F1(x);
            sc.set(CH.FOF1, sc.DP.pixels_to_freq(x), 5);
            drawTraceBounds(g0,sc.start_F1(),sc.end_F1(), "F1", false);
            drawTrace(g0,sc.oH,sc.start_F1(),sc.end_F1(),traceColor,1);
        }
    }

    /**
     * changes the boundary of F2 trace
     */
    public	void changeF2TraceBound(Graphics g0, int x, int ch) {
        if(ch == CHTRACK_F2_START) {
            // The F2 start must stay after any F1 and E ends and before its own end; unlike the
            // other starts, it may sit on startFreqInPixel itself.
            if (x == sc.start_F2() ||
                x < startFreqInPixel ||
                (sc.end_F1() != -1 && (x - 1) < sc.end_F1()) ||
                (sc.end_F2() != -1 && (x + 1) > sc.end_F2()) ||
                (sc.end_E() != -1 && (x - 1) < sc.end_E()))
                return;
            drawTrace(g0,sc.oH,sc.start_F2(),sc.end_F2(),traceColor,1);
            drawTraceBounds(g0,sc.start_F2(),sc.end_F2(), "F2", true);
            sc.start_F2(x);
            // FMINF is set from F2 only when there is no F1 start, and FMIN only when E is absent
            // as well.
            if(sc.start_F1() == -1) {
                sc.set(CH.FMINF, sc.DP.pixels_to_freq(x), 5);
                if (sc.start_E() == -1) {
                    sc.set(CH.FMIN, sc.DP.pixels_to_freq(x), 5);
                }
            }
            drawTraceBounds(g0,sc.start_F2(),sc.end_F2(), "F2", false);
            drawTrace(g0,sc.oH,sc.start_F2(),sc.end_F2(),traceColor,1);
        } else if(ch == CHTRACK_F2_END) {
            // Moving the F2 end sets FOF2, calls sc.setFF(5) and sets DELTA_FOF2 to 0.0.
            if (x == sc.end_F2() ||
                x > Math.min(endFreqInPixel, sc.DP.freq_to_pixels(sc.DP.dim.eFreq)) ||
                (sc.start_F2() != -1 && x < sc.start_F2()))
                return;
            drawTrace(g0,sc.oH,sc.start_F2(),sc.end_F2(),traceColor,1);
            drawTraceBounds(g0,sc.start_F2(),sc.end_F2(), "F2", true);
            sc.end_F2(x);
            sc.set(CH.FOF2, sc.DP.pixels_to_freq(x), 5);
            sc.setFF(5);
            sc.set(CH.DELTA_FOF2, 0.0, 5);
            drawTraceBounds(g0, sc.start_F2(), sc.end_F2(), "F2", false);
            drawTrace(g0,sc.oH,sc.start_F2(),sc.end_F2(),traceColor,1);
        }
    }

    /**
     * Classifies a press by position; legend hits are handled even when editing is not allowed.
     * The drag anchor is reset to 0 first, so only a press inside the plot area starts a height
     * drag from a real point.
     */
    public	synchronized void	mousePressed(MouseEvent e) {
        if(!getTrueInteractable()) return;
        final Graphics g0 = getGraphics();
        frameGraph.setGraphics(g0);
        Point p = e.getPoint();
        Point intP = frameGraph.toInternalUnbound(p);
        int x = sc.DP.freq_to_pixels(frequencyAxis.offsetToValue(intP.x));

        prevDragX = prevDragY = 0;

        // The legend row is (p.y - y) divided by (line_height+1) with integer division. For
        // example, line_height 12 and an offset of 30 give 30/13 = row 2. A row whose
        // tmpColorLegendIndex entry is 0 opens no chooser, and cancelling the chooser changes
        // nothing.
        if(p.x > xOrigin+xLength) {
            x = xOrigin+xLength+6;
            final int y = yOrigin-yLength;
            if(e.getClickCount() == 2 && p.x >= x && p.y >= y && p.x <= x+legendWidth && p.y <= y+(line_height+1)*totalColorLegendIndex-1) {
                final int i =
                    (int)Math.round(FC.round((p.y-y)/(line_height+1),0));
                int i1 = tmpColorLegendIndex[i];
                if(i1 == 0)	return;

                final Color retColor = JColorChooser.showDialog(this,"Choose color for the legend",Optifont.getColor(i1));
                if(retColor != null) {
                    Optifont.setColor(i1,retColor);
                    repaint();
                }
            }
        } else if(p.x >= xOrigin) {
            // A press in the plot columns but above the top or below the bottom of the plot picks
            // a bound to move; a press inside the plot stores the drag anchor.
            if((p.y > yOrigin) || (p.y < yOrigin-yLength)){
                changeTraceBound = nearestTrace(x);
            } else {
                prevDragX = p.x;
                prevDragY = p.y;
            }
        }
    }

    public	synchronized void	mouseDragged(MouseEvent e) {
        if(!getTrueInteractable()) return;
        Point p = e.getPoint();

        // The readout follows the cursor even when editing is off.
        positionDisplay(p);

        if(!getTrueEditable()) return;

        Graphics g0 = getGraphics();
        frameGraph.setGraphics(g0);
        g0.setFont(basicFont);

        // Bound mode takes precedence; height dragging applies only inside the plot columns.
        if(changeTraceBound != CHTRACK_NO) {
            changeTraceBound(g0, e);
            return;
        }

        if((p.x <= xOrigin+xLength) && (p.x >= xOrigin)) {		// on graph region
            changeTrace(g0, e);
            return;
        }
    }

    public	synchronized void	mouseReleased(MouseEvent e) {
        if(!getTrueInteractable()) return;
        // Ends any bound drag so the next drag edits heights again.
        changeTraceBound = CHTRACK_NO;
    }
    /**
     * Picks the bound closest to column x among the layers that exist. Each span is split at its
     * midpoint, and the gap between layers is split at its midpoint too. For example, with E from
     * 10 to 30, x 15 ≤ 20 gives E_START, and x 25 ≥ 20 gives E_END.
     */
    private int nearestTrace(int x) {
        int start, end;
        if (showAuroral) {
            if (sc.Ea()) {
                start = sc.start_Ea();
                end = sc.end_Ea();
                // In auroral mode only Ea is considered; the left half of its span (strictly below
                // the midpoint) chooses the start.
                if ((x < end - ((end - start) / 2))) {
                    return CHTRACK_E_START;
                } else {
                    return CHTRACK_E_END;
                }
            }
            return CHTRACK_NO;
        } else {
            if (sc.E()) {
                start = sc.start_E();
                end = sc.end_E();
                if (x <= start + ((end - start) / 2)) {
                    return CHTRACK_E_START;
                }
                if (x <= end && x >= end - ((end - start) / 2)) {
                    return CHTRACK_E_END;
                } else if (!(sc.F1()) && !(sc.F2()) && (x > end)) {
                    return CHTRACK_E_END;
                } else {
                    // Only the next layer after E is checked: F1 if it exists, otherwise F2. A
                    // column in the right half of the gap picks that layer's start, and one in the
                    // left half picks the E end.
                    if (sc.F1()) {
                        start = sc.start_F1();
                        if (x < start && x >= start - ((start - end) / 2)) {
                            return CHTRACK_F1_START;
                        }
                    } else if (sc.F2()) {
                        start = sc.start_F2();
                        if (x < start && x >= start - ((start - end) / 2)) {
                            return CHTRACK_F2_START;
                        }
                    }
                    if (x > end && x <= end + ((start - end) / 2)) {
                        return CHTRACK_E_END;
                    }
                }

            }

            if (sc.F1()) {
                start = sc.start_F1();
                end = sc.end_F1();
                if (x <= start + ((end - start) / 2)) {
                    return CHTRACK_F1_START;
                } else if (x <= end && x >= end - ((end - start) / 2)) {
                    return CHTRACK_F1_END;
                } else if (!(sc.F2())) {
                    return CHTRACK_F1_END;
                } else {
                    start = sc.start_F2();
                    // Between F1 and F2, the right half of the gap picks the F2 start and the left
                    // half the F1 end; columns past the F2 start fall through to the F2 checks
                    // below.
                    if (x <= start) {
                        if (x >= start - ((start - end) / 2)) {
                            return CHTRACK_F2_START;
                        }
                        return CHTRACK_F1_END;
                    }
                }
            }

            if (sc.F2()) {
                start = sc.start_F2();
                end = sc.end_F2();
                if (x <= start + ((end - start) / 2)) {
                    return CHTRACK_F2_START;
                } else {
                    return CHTRACK_F2_END;
                }
            }
        }
        // Reached when no earlier test returned in non-auroral mode, including when no layer
        // exists.
        return CHTRACK_F2_END;
    }

}
