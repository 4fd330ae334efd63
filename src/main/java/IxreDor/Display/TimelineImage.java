/*
 * Paints a schedule timeline on a Swing canvas, with time running horizontally and a logarithmic
 * kHz frequency axis vertically. On each paint it works on a copy of the Graphics, rebuilds the
 * frame and both axes from the current size and the stored time window, and asks the ProgSched for
 * the SSTs in that window. If there are none it shows a centred message; otherwise it draws one
 * coloured box per SST, with a shrinking label, optional per-program detail through
 * OneScheduleImage, and a footer of duration, volumes and energy. The axes built in
 * prepareThePainter, the time window fields and the accumulated totals are shared state between
 * these steps. A listener registered in the constructor triggers repaints until cleanup removes
 * it.
 */
package IxreDor.Display;

import General.AbstractCanvas;
import General.FC;
import General.GraphConstants;
import General.Quantities.U_kHz;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LogarithmicAxis;
import Graph.TimeAxis;

import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JFrame;
import javax.swing.JLabel;

/** Draws the schedule timeline */
public class TimelineImage extends AbstractCanvas {
    /**
     * Passed to the FrameGraph constructor as its upper, left, bottom and right margins, in that
     * order.
     */
    private static final int GRAPHIC_REGION_UPPER_MARGIN              = 12;
    private static final int GRAPHIC_REGION_LEFT_MARGIN               = 6;
    private static final int GRAPHIC_REGION_BOTTOM_MARGIN             = 6;
    private static final int GRAPHIC_REGION_RIGHT_MARGIN              = 18;

    private static final String FREQ_LABEL = "Frequency, kHz";
    /**
     * Registered as hot values on the frequency axis and drawn in fgColor through
     * setHotValueColor.
     */
    private static final double[] HOT_VALUES_FOR_LOGARITHMIC_STEP = {1.0, 3.0, 5.0, 10.0, 30.0, 50.0, 100.0, 300.0, 500.0, 750.0};

    // These schedule boxes of Timeline are colored with Const.getScheduleBackgroundColorCodes()
    private static final Color[] SCH_COLORS = Const.getScheduleBackgroundColorCodes();
    /**
     * Fill for idle boxes; their labels are drawn in white over it, in a bold 16-point font.
     */
    private static final Color IDLE_COLOR = new Color(0x93, 0x80, 0x2e);

    //--------------------------------------------------------------------------
    private IxreDor_ControlPar<?> cp;
    private ProgSched progsched;
    private AllSSTs allSSTs;

    private DataProductionChangedListener dataProductionChangedListener;
    /**
     * paintComponent and drawContent both read this and stopTime, so setTimePeriod has to be
     * called before a paint that finds SSTs.
     */
    private TimeScale startTime; // exact display start time
    private TimeScale stopTime; // exact display stop time

    private Color bgColor = null, fgColor = null;

    private GraphBase gb;
    private Dimension graphSize;
    private FrameGraph frameGraph;
    private LogarithmicAxis frequencyAxis;
    private TimeAxis timeAxis;

    private FontMetrics basicFontMetrics = null;
    private FontMetrics titleFontMetrics = null;

    private OneScheduleImage oneScheduleImage;

    private JLabel lblNotExactTiming; // The component to which the "Not exact timing" message has to be set

    /**
     * Changes only the text set on the not-exact-timing label, not the drawing.
     */
    private boolean realtime;
    /**
     * Reset to zero at the start of every paint; setNotExactTimingMsg shows the label only while
     * it is above zero.
     */
    private transient int asapSchedNumber;

    /**
     * These three totals are reset and recomputed by each drawContent call, so they describe the
     * last painted window only.
     */
    transient long packetsVolume; // [bytes]
    transient long onDiskVolume; // [bytes]
    transient double energy_J; // [J]

    /**
     * Set by setRequestForPaint and cleared only at the end of paintComponent, so isRequestPainted
     * turns true once a full paint has finished.
     */
    private transient boolean requestForPaint;

    //--------------------------------------------------------------------------
    public TimelineImage(IxreDor_ControlPar<?> cp, ProgSched progsched, JFrame frame) {
        super();

        this.cp = cp;
        this.progsched = progsched;

        // inits
        oneScheduleImage = new OneScheduleImage(cp, progsched, frame);
        oneScheduleImage.setMinimumRectangleSize(3, 5);

        setDefaultColorScheme();
        setPainterConstants();

        // Repaint on data production changes
        dataProductionChangedListener = new DataProductionChangedListener() {
            @Override
            public void stateChanged(DataProductionChangedEvent e) {
                repaint();
            }
        };
        // The anonymous listener refers to this canvas, so cp keeps it reachable until cleanup
        // unregisters it.
        cp.addDataProductionChangedListener(dataProductionChangedListener);
    }

    //--------------------------------------------------------------------------
    public void cleanup() {
        if (dataProductionChangedListener != null) {
            // The listener is registered with cp in the constructor and removed here.
            cp.removeDataProductionChangedListener(dataProductionChangedListener);
        }
    }

    //--------------------------------------------------------------------------
    public void setPainterConstants() {
        // Cached metrics are used by drawEmptyTimeline to centre the title text and by
        // drawStatusFooter to place the footer baseline.
        basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
        getFontMetrics(GraphConstants.LABEL_FONT);
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
        getFontMetrics(GraphConstants.SMALL_FONT);
    }

    //--------------------------------------------------------------------------
    public void setTimePeriod(TimeScale startTime, TimeScale stopTime) {
        // Both bounds are stored as given, with no check that start precedes stop.
        this.startTime = startTime;
        this.stopTime = stopTime;
        repaint();
    }

    //--------------------------------------------------------------------------
    public void setProgsched(ProgSched progsched) {
        this.progsched = progsched;
        // Keeps the detail painter on the same ProgSched; no repaint is requested here.
        oneScheduleImage.setProgsched(progsched);
    }

    //--------------------------------------------------------------------------
    /** Set the component to which the "Not exact timing" message has to be set */
    public void setNotExactTimingLabel(JLabel label) {
        lblNotExactTiming = label;
    }

    //--------------------------------------------------------------------------
    public void setRealtimeMode(boolean realtime) {
        this.realtime = realtime;
    }

    //--------------------------------------------------------------------------
    private void prepareThePainter(Graphics g) {
        // The graph objects are rebuilt on every paint from the current component size, so zoom
        // and resize changes show up; drawContent relies on these axes for all coordinates.
        setGraphSize();

        gb = new GraphBase(g, graphSize, bgColor, fgColor);
        frameGraph = new FrameGraph(gb, 0, 0, GRAPHIC_REGION_UPPER_MARGIN,
                GRAPHIC_REGION_LEFT_MARGIN, GRAPHIC_REGION_BOTTOM_MARGIN, GRAPHIC_REGION_RIGHT_MARGIN);

        // The frequency range comes from Const in kHz; drawContent uses this axis's getLength as
        // the full height of each schedule box.
        frequencyAxis = new LogarithmicAxis(frameGraph, 1,
                Const.getMinFreq(U_kHz.get()), Const.getMaxFreq(U_kHz.get()), FREQ_LABEL);
        frequencyAxis.addHots(HOT_VALUES_FOR_LOGARITHMIC_STEP);
        frequencyAxis.setHotValueColor(fgColor);
        frequencyAxis.setIntegerValuesFlag();

        timeAxis = new TimeAxis(frameGraph, 0,
                startTime,
                stopTime, "");     // Axis label
        timeAxis.setHighlightAnnot(new Color(152, 6, 116));

        frameGraph.setAllStuff();
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    @Override
    public void setDefaultColorScheme() {
        bgColor = new Color(0xceDFf7);
        fgColor = Color.black;
    }

    @Override
    public void setPrinterColorScheme() {
        bgColor = GraphConstants.BG_PRN_COLOR;
        fgColor = GraphConstants.FG_PRN_COLOR;
    }

    //--------------------------------------------------------------------------
    public boolean isRequestPainted() {
        return !requestForPaint;
    }

    public void setRequestForPaint() {
        requestForPaint = true;
    }

    //--------------------------------------------------------------------------
    @Override
    protected void paintComponent(Graphics gMaster) {
        // Drawing on a copy keeps the rendering hints, fonts and colours set below from leaking
        // into the caller's Graphics; the copy is disposed at the end.
        Graphics g = gMaster.create();

        setQualityRendering(g);

        prepareThePainter((Graphics2D)g);

        asapSchedNumber = 0;

        // Without a station, allSSTs is null.
        if (cp.getStation() != null) {
            allSSTs = progsched.getActualSSTs(startTime, stopTime);
        } else {
            allSSTs = null;
        }
        // The station-not-set message is shown only when there is no station; a set station with
        // no SSTs in the window gets an empty message string instead.
        if (allSSTs == null || allSSTs.getNumberOfSST() == 0) {
            if (cp.getStation() == null) {
                drawEmptyTimeline((Graphics2D)g, Const.getStationIsNotSetMsg());
            } else {
                drawEmptyTimeline((Graphics2D)g, "");
            }
        } else {
            drawBase((Graphics2D)g);
            drawContent((Graphics2D)g);
        }
        setNotExactTimingMsg();

        g.dispose();
        requestForPaint = false;
    } // paintComponent

    //--------------------------------------------------------------------------
    private void setQualityRendering(Graphics g) {
        if (g != null) {
            Graphics2D g2D = (Graphics2D)g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    //--------------------------------------------------------------------------
    protected void setGraphSize() {
        graphSize = getSize();
    }

    //--------------------------------------------------------------------------
    public void zoomIn() {
        Dimension size = getSize();
        // Only the width changes: 600 px becomes 798 px on zoom in, and 600 px becomes 396 px on
        // zoom out.
        size.setSize(size.getWidth() * 133.0 / 100.0, size.getHeight());
        setSize(size);
        setGraphSize();
    }

    public void zoomOut() {
        Dimension size = getSize();
        size.setSize(size.getWidth() * 66.0 / 100.0, size.getHeight());
        setSize(size);
        setGraphSize();
    }

    //--------------------------------------------------------------------------
    protected void fillBackground(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(0, 0, graphSize.width, graphSize.height);
    }

    //--------------------------------------------------------------------------
    protected void drawEmptyTimeline(Graphics2D g, String msg) {
        fillBackground(g);
        String text;
        if (msg != null) {
            text = msg;
        } else {
            text = "THIS TIMELINE IS EMPTY";
        }
        g.setFont(GraphConstants.TITLE_FONT);
        g.setColor(fgColor);
        int lenStr = titleFontMetrics.stringWidth(text);
        int height = titleFontMetrics.getHeight();
        // Centres the text, e.g. a 120 px wide string in a 400 px wide canvas starts at x = 140;
        // the y value is used directly as the baseline.
        g.drawString(text, (graphSize.width - lenStr) / 2, (graphSize.height - height) / 2);
    }

    //--------------------------------------------------------------------------
    private void drawBase(Graphics g) {
        fillBackground(g);
        frameGraph.draw();
    }

    //--------------------------------------------------------------------------
    private synchronized void drawContent(Graphics2D g) {
        // Draws one box per SST overlapping the window while summing packet volume, on-disk volume
        // and energy across them, then writes the footer.
        int numberOfSST = allSSTs.getNumberOfSST();
        if (allSSTs == null || numberOfSST == 0) {
            return;
        }
        // Will be repeatedly used in the loop
        AllPrograms programs = progsched.getPrograms();

        Font font = g.getFont();
        Font usualFont = g.getFont();
        Font idleFont = new Font("New Courier", Font.BOLD, 16);
        Color fgUsualColor = Color.BLUE;
        Color fgIdleColor = Color.WHITE;
        Color bgIdleColor = IDLE_COLOR;

        int y = 0;

        boolean skipped = false;

        packetsVolume = 0;
        onDiskVolume = 0;
        energy_J = (double)0;

        // Idle intervals add only the power above the base idle power, because drawStatusFooter
        // adds the base idle power over the whole window and would otherwise count it twice.
        double deltaIdle_W = Const.getOverEstimatedIdlePower_W() - Const.getIdlePower_W(); // Will be used in the schedules loop

        // Go through the SSTs
        for (int i = 0; i < allSSTs.getNumberOfSST(); i++) {
            // Skip SSTs that are superseded before the display start time
            if (!skipped && (i < allSSTs.getNumberOfSST() - 1)) {
                // Until the first box is drawn, an SST is skipped while the next SST starts at or
                // before the display start, so drawing begins with the SST that is active at
                // startTime.
                if (!startTime.before(allSSTs.getSST(i + 1).getStartTime())) {
                    continue;
                }
            }

            // SSTs are taken in order, so the first one starting at or after stopTime ends the
            // loop.
            if (!allSSTs.getSST(i).getStartTime().before(stopTime)) {
                break;
            }

            int schNumber = allSSTs.getSST(i).getScheduleNumber();
            // The index, not the schedule number, selects both the Schedule and its colour, with
            // colours reused modulo SCH_COLORS.length.
            int iSch = AllSchedules.numberToIndex(schNumber);
            Schedule schedule = progsched.getSchedules().getSchedule(iSch);

            // Set the fonts and colors
            boolean idle = schedule.isIdle();
            // These locals shadow the colour fields, so fillBackground and the footer keep using
            // the field colours.
            Color bgColor, fgColor;
            if (!idle) {
                font = usualFont;
                bgColor = SCH_COLORS[iSch % SCH_COLORS.length];
                fgColor = fgUsualColor;
                y = 3;
            } else {
                font = idleFont;
                bgColor = bgIdleColor;
                fgColor = fgIdleColor;
            }
            g.setFont(font);
            FontMetrics metrics = g.getFontMetrics();

            // If this is Idle setup...
            if (idle) {
                // Idle labels are vertically centred, e.g. an axis length of 200 and an ascent of
                // 12 give y = 94.
                y = (frequencyAxis.getLength() - metrics.getAscent()) / 2;
            }

            // For the 1st schedule, adjust the "start"
            // time according to the "overall" start time
            TimeScale startDrawing = new TimeScale(allSSTs.getSST(i).getStartTime().getTimeInMinutes());
            if (!skipped) {
                if (startDrawing.before(startTime)) {
                    long duration = (long) schedule.getDuration_ms(progsched.getPrograms());
                    // Moves the first box's start forward by whole schedule durations, truncated,
                    // so it stays at or before startTime; a gap of 2.5 durations gives n = 2.
                    long n = (int) (startTime.diffWholeIn(14, startDrawing) / duration);
                    startDrawing.setTimeInMilliSeconds(startDrawing.getTimeInMilliSeconds() + n * duration);
                }
                skipped = true;
            }

            TimeScale stopDrawing;
            // A box runs until the next SST starts, clipped to stopTime; the last SST always runs
            // to stopTime.
            if (i < allSSTs.getNumberOfSST() - 1) {
                stopDrawing = allSSTs.getSST(i + 1).getStartTime();
                if (stopDrawing.after(stopTime)) {
                    stopDrawing = stopTime;
                }
            } else {
                stopDrawing = stopTime;
            }

            // Graphical coordinates for the box to be drawn
            int x1, x2;

            // A schedule started before the display start
            // is clipped to the start of the time scale
            if (!startDrawing.before(startTime)) {
                // A start before the window is pinned to the left edge of the time axis.
                x1 = timeAxis.timeToUnrestrictedOffset(startDrawing.getTimeInMinutes());
            } else {
                x1 = timeAxis.timeToUnrestrictedOffset(startTime.getTimeInMinutes());
            }

            // The "end" coordinate of the box
            x2 = timeAxis.timeToUnrestrictedOffset(stopDrawing.getTimeInMinutes());

            frameGraph.fillRect(x1, 0, x2 - x1, frequencyAxis.getLength(), bgColor);
            // A separator is drawn at the left edge of every box except the first, and only when
            // the box is wider than 5 px.
            if (i > 0 && x2 - x1 > 5) {
                // Blue vertical line
                frameGraph.drawSparseLine(x1, 0, x1, frequencyAxis.getLength(), Color.BLUE);
            }

            // Length of the drawn interval
            double length_ms;
            // The length counts only the visible part, e.g. a 30 min visible interval of a 10 min
            // schedule gives scheduleRepeats = 3.0, which scales the volumes and energy below;
            // idle intervals keep 0 repeats.
            if (!startDrawing.before(startTime)) {
                length_ms = (double)(stopDrawing.getTimeInMilliSeconds() - startDrawing.getTimeInMilliSeconds());
            } else {
                length_ms = (double)(stopDrawing.getTimeInMilliSeconds() - startTime.getTimeInMilliSeconds());
            }
            double scheduleRepeats = 0;
            if (!idle) {
                scheduleRepeats = length_ms / schedule.getDuration_ms(programs);
            }

            // Accumulate this schedule's telemetry volume
            if (!idle) {
                long oneSchedulePacketsVolume = schedule.getTelemetryVolume(progsched.getPrograms())[1];
                // Element 1 of the telemetry volume array is the one summed; the scaled product is
                // truncated to a long.
                packetsVolume += (long)(oneSchedulePacketsVolume * scheduleRepeats);

                long oneScheduleOnDiskVolume = schedule.getOnDiskVolume(progsched.getPrograms());
                onDiskVolume += (long)(oneScheduleOnDiskVolume * scheduleRepeats);
            }

            // Accumulate this schedule's consumed energy
            if (Const.getEnergyAwarenessSupported()) {
                if (!idle) {
                    energy_J += schedule.getConsumedEnergy_J(progsched.getPrograms()) * scheduleRepeats;
                } else {
                    // length_ms / 1000 turns milliseconds into seconds, so 60000 ms at a 2 W
                    // excess adds 120 J.
                    energy_J += deltaIdle_W * (length_ms / 1000);
                }
            }

            // Schedule or Idle label...
            if (x2 - x1 >= 10) {
                String label;

                if (!idle) {
                    label = "Schedule " + FC.padLeft(schNumber + "", 3, '0');
                } else {
                    label = "Idle Schedule";
                }

                // The label shrinks in up to two steps, to the short form and then to the bare
                // number (or Idl), each time the text is at least the box width minus 10 px wide.
                int labelLength = metrics.stringWidth(label);
                if (labelLength >= x2 - x1 - 10) {
                    if (!idle) {
                        label = "Sch " + FC.padLeft(schNumber + "", 3, '0');
                    } else {
                        label = "Idle";
                    }

                    labelLength = metrics.stringWidth(label);

                    if (labelLength >= x2 - x1 - 10) {
                        if (!idle) {
                            label = schNumber + "";
                        } else {
                            label = "Idl";
                        }

                        labelLength = metrics.stringWidth(label);
                    }
                }

                // Per-program detail is drawn only when each entry of each repeat gets over 20 px,
                // e.g. 600 px for 5 entries repeated 3 times gives 40 px; drawScheduleImage
                // advances startDrawing, which is why length_ms is computed before this call.
                if (!idle && (x2 - x1) / (schedule.getNumberOfEntries() * scheduleRepeats) > 20) {
                    drawScheduleImage(schedule, startDrawing, stopDrawing);
                }

                if (labelLength < (x2 - x1) - 10) {
                    if (!idle) {
                        // Schedule labels are drawn in XOR mode, and setPaintMode restores normal
                        // drawing before the next box and the footer.
                        g.setXORMode(Const.ATTENTION_OP_BGCOLOR);
                        frameGraph.setForeground(fgColor);
                        frameGraph.drawString(label, (x2 + x1 - labelLength) / 2, y);
                        g.setPaintMode();
                    } else {
                        frameGraph.setForeground(fgColor);
                        frameGraph.drawString(label, (x2 + x1 - labelLength) / 2, y);
                    }
                }
            }
        }

        // The footer duration is the whole window, not the sum of the drawn boxes.
        drawStatusFooter(g, stopTime.getTimeInMilliSeconds() - startTime.getTimeInMilliSeconds(),
            packetsVolume, onDiskVolume, energy_J);
    } //drawContent

    //--------------------------------------------------------------------------
    private void drawScheduleImage(Schedule schedule, TimeScale start, TimeScale stop) {
        long duration_ms = (long)schedule.getDuration_ms(progsched.getPrograms());
        // Draws one program image per repeat starting at each multiple of the schedule duration
        // while the repeat start is before stop; the last repeat may extend past stop.
        while (start.before(stop)) {
            long schedStart_ms = start.getTimeInMilliSeconds();
            long schedEnd_ms = schedStart_ms + duration_ms;
            oneScheduleImage.drawPrograms(frameGraph, schedule, schedStart_ms, false);
            start.setTimeInMilliSeconds(schedEnd_ms);
        }
    }

    //--------------------------------------------------------------------------
    private void drawStatusFooter(Graphics2D g, long duration_ms, long packetsVolume, long onDiskVolume, double energy_J) {
        String status = "Duration: " + FC.timeIntervalToString(duration_ms * 1000);

        status += " / Packet's volume: " + Util.getInfoVolSizeAsStr(packetsVolume);
        status += " / On-disk volume: " + Util.getInfoVolSizeAsStr(onDiskVolume);

        if (Const.getEnergyAwarenessSupported()) {
            double length_s = stopTime.diffIn(13, startTime);
            // The base idle power over the whole window is added here, e.g. 100 W over 3600 s adds
            // 360000 J; with 36000 J from schedules the footer shows 110 W average and 396 kJ.
            energy_J += Const.getIdlePower_W() * length_s;
            status += " / Avg power: " + StrUtil.toTriplets((int) Math.round(energy_J / length_s)) + "W / Energy: " +
                    StrUtil.toTriplets((int) Math.round(energy_J / 1000)) + "kJ";
        }

        g.setColor(fgColor);
        g.setFont(GraphConstants.BASIC_FONT);
        // The baseline sits one pixel plus the font descent above the bottom edge, so descenders
        // stay inside the canvas.
        g.drawString(status, 1, graphSize.height - basicFontMetrics.getDescent() - 1);
    }

    //--------------------------------------------------------------------------
    // Add/remove notification on "not exact timing" as appropriate
    //--------------------------------------------------------------------------
    private void setNotExactTimingMsg() {
        JLabel label = lblNotExactTiming;
        if (label == null) {
            return;
        }

        // Shows the label only when asapSchedNumber is above zero; the tooltip always names the
        // ASAP schedule, while the label text names it only in realtime mode.
        if (asapSchedNumber > 0)  {
            String text = "Timing may not be exact";
            if (!realtime) {
                label.setText(text);
            } else {
                label.setText(text + " for ASAP Sch #" + asapSchedNumber);
            }
            label.setToolTipText(text + " for ASAP Sch #" + asapSchedNumber);
            label.setVisible(true);
        } else {
            label.setVisible(false);
        }
    }

} // TimelineImage
