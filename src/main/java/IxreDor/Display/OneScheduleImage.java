/*
 * Draws one schedule as boxes on a frequency-versus-time grid and refreshes itself whenever the
 * control parameters report a data production change. The schedule is null until setSchedule or
 * setProgsched runs, and paintComponent reads it, so one must be set before the first paint. Each
 * paint either writes a centred message for an empty or idle schedule, or rebuilds the graph base,
 * frame and both axes from the current size and then draws the frame, the programs and a status
 * footer. The static drawPrograms takes its frame graph, programs and minimum sizes as arguments,
 * so it can draw on any frame graph whose X axis is a TimeAxis.
 */
package IxreDor.Display;

import General.AbstractCanvas;
import General.FC;
import General.GraphConstants;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_min;
import General.Quantities.U_ms;
import General.StrUtil;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LogarithmicAxis;
import Graph.NumericAxis;
import Graph.TimeAxis;

import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JFrame;

/**
 * Draws an image of a schedule (frequency versus schedule offset time) on a canvas: every program of the
 * schedule is a box over its time span and its frequency band, colored by the program's operation.
 * The program drawing is also used by the timeline and the meta-schedule images on their own frame graphs.
 */
public class OneScheduleImage extends AbstractCanvas {

    /**
     * Pixel margins around the graphic region, passed to FrameGraph in the order upper, left,
     * bottom, right.
     */
    private static final int GRAPHIC_REGION_UPPER_MARGIN = 12;
    private static final int GRAPHIC_REGION_LEFT_MARGIN = 6;
    private static final int GRAPHIC_REGION_BOTTOM_MARGIN = 6;
    private static final int GRAPHIC_REGION_RIGHT_MARGIN = 6+12;

    /**
     * A program with at least this many unique frequencies is drawn as one box over its whole
     * band; one with fewer gets a thin bar at each frequency.
     */
    private static final int MINIMUM_FREQUENCIES_FOR_SWEEP_MODE = 10;
    private static final String TIME_LABEL = "S c h e d u l e   O f f s e t   T i m e";
    private static final String FREQ_LABEL = "F r e q u e n c y,  kHz";
    /**
     * Values in kHz that get marked on the logarithmic frequency axis.
     */
    private static final double HOT_VALUES_FOR_LOGARITHMIC_STEP[] = {1, 3, 5, 10, 30, 50, 100, 300, 500, 750, 1000, 3000};
    /**
     * Indexed by operation code in getColor; a code outside this array's range is drawn black.
     */
    private static final Color PROGRAM_COLORS[] = Const.getOperationColorCodes();
    /**
     * Fill for the time span that programs occupy after the schedule duration has ended.
     */
    private static final Color ATTENTION_RED_COLOR = new Color(243, 187, 211);

    /**
     * Defaults copied into minProgramWidth and minProgramHeight by the constructor, until
     * setMinimumRectangleSize replaces them.
     */
    private static final int MINIMAL_PROGRAM_WIDTH_IN_PIXELS = 10;
    private static final int MINIMAL_PROGRAM_HEIGHT_IN_PIXELS = 10;

    private IxreDor_ControlPar cp;

    private ProgSched progsched;
    private DataProductionChangedListener dataProductionChangedListener;

    private Schedule schedule;
    /**
     * Static, so every instance shares it and a color-scheme call on any instance changes the
     * background all of them paint with; fgColor is per instance.
     */
    private static Color bgColor = null;
    private Color fgColor = null;
    private JFrame callerFrame;
    private GraphBase gb;
    private Dimension graphSize;
    private FrameGraph frameGraph;
    private LogarithmicAxis frequencyAxis;
    private TimeAxis timeAxis;

    /**
     * Minimum box sizes that the instance drawPrograms passes on, so a short program or a narrow
     * band still stays visible.
     */
    private int minProgramHeight;
    private int minProgramWidth;

    /**
     * Shared by all instances and set again by each constructor; drawEmptySchedule and
     * drawStatusFooter use them to place their text.
     */
    private static FontMetrics basicFontMetrics = null;
    private static FontMetrics titleFontMetrics = null;

    /**
     * Registers a repaint listener with cp, so the image follows data production changes without
     * any call from its owner.
     */
    public OneScheduleImage(IxreDor_ControlPar cp, ProgSched progsched, JFrame frame) {
        this.cp = cp;
        this.progsched = progsched;
        this.callerFrame = frame;
        setDefaultColorScheme();
        setPainterConstants();
        minProgramWidth = MINIMAL_PROGRAM_WIDTH_IN_PIXELS;
        minProgramHeight = MINIMAL_PROGRAM_HEIGHT_IN_PIXELS;

        // Only schedules a repaint; all drawing happens later in paintComponent.
        dataProductionChangedListener = new DataProductionChangedListener() {            // inner class for auto-repaint
            @Override
            public void stateChanged(DataProductionChangedEvent e) {
                repaint();
            }
        };
        cp.addDataProductionChangedListener(dataProductionChangedListener);
    }

    /**
     * The metrics are taken from this component for the fonts that the text drawing later sets on
     * the graphics.
     */
    public void setPainterConstants() {
        basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
        repaint();
    }

    public void setProgsched(ProgSched progsched) {
        this.progsched = progsched;
        // Shows a clone of the hot schedule of the new program schedule.
        setSchedule(progsched.getSchedules().getHotSchedule().clone());
    }

    /**
     * Called on every non-empty paint, so a resized component gets new axes sized to it;
     * setGraphSize must come first because GraphBase is built from graphSize.
     */
    private void prepareThePainter(Graphics g) {
        setGraphSize();
        gb = new GraphBase(g, graphSize, bgColor, fgColor);
        frameGraph = new FrameGraph(gb, 0, 0, GRAPHIC_REGION_UPPER_MARGIN, GRAPHIC_REGION_LEFT_MARGIN,
                GRAPHIC_REGION_BOTTOM_MARGIN, GRAPHIC_REGION_RIGHT_MARGIN);
        frequencyAxis = new LogarithmicAxis(frameGraph, 1, Const.getMinFreq(U_kHz.get()),
                Const.getMaxFreq(U_kHz.get()), FREQ_LABEL);
        frequencyAxis.addHots(HOT_VALUES_FOR_LOGARITHMIC_STEP);
        frequencyAxis.setHotValueColor(fgColor);
        frequencyAxis.setIntegerValuesFlag();

        // The axis covers the schedule duration, or the actual end of the entries when they run past it,
        // so that the overrun can be shown.
        AllPrograms programs = progsched.getPrograms();
        // Example: duration 60000 ms while the last entry ends at 75000 ms gives an axis from 0 to
        // 1.25 minutes, leaving room for the red overrun band.
        double shown_ms = Math.max(schedule.getDuration_ms(programs), schedule.getActualDuration_ms(programs));
        // The time axis works in minutes, so the shown length is converted from milliseconds
        // through the unit quantities.
        double shownDuration = U_ms.get().qy(shown_ms).get(U_min.get());
        timeAxis = new TimeAxis(frameGraph, 0, 0.0, shownDuration);
        frameGraph.setAllStuff();
        timeAxis.setLabel (TIME_LABEL + ",  " + timeAxis.getAnnotTimeMeasure());
    }

    @Override
    public void setDefaultColorScheme() {
        bgColor = new Color(0xCEDFF7);
        fgColor = Color.black;
    }

    @Override
    public void setPrinterColorScheme() {
        bgColor = GraphConstants.BG_PRN_COLOR;
        fgColor = GraphConstants.FG_PRN_COLOR;
    }

    @Override
    protected void paintComponent(Graphics gMaster) {
        Graphics g = gMaster.create();              // draw on a copy of the received graphics and dispose() it before exit
        setQualityRendering(g);

        // Empty is tested before idle; neither case builds the axes, and only the size is
        // refreshed so that the message can be centred.
        if (schedule.isEmpty()) {
            setGraphSize();
            drawEmptySchedule((Graphics2D) g, "THIS SCHEDULE IS EMPTY");
        } else if (schedule.isIdle()) {
            setGraphSize();
            drawEmptySchedule((Graphics2D) g, "IDLE SCHEDULE");
        } else {
            prepareThePainter((Graphics2D) g);
            drawBase((Graphics2D) g);                                       // frames
            // A start time of 0 makes the X axis schedule offset time, and overrun marking is
            // always on in this view.
            drawPrograms(frameGraph, schedule, 0, true);
            drawStatusFooter((Graphics2D) g, schedule);
        }

        g.dispose();
    }

    /**
     * The hints are set on the copy made in paintComponent, so the graphics passed in by Swing is
     * left unchanged.
     */
    private static void setQualityRendering(Graphics g) {
        if (g != null) {
            Graphics2D g2D = (Graphics2D) g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    protected void setGraphSize() {
        graphSize = getSize();
    }

    protected void fillBackground(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(0, 0, graphSize.width, graphSize.height);
    }

    protected void drawEmptySchedule(Graphics2D g, String text) {
        fillBackground(g);
        g.setFont(GraphConstants.TITLE_FONT);
        g.setColor(fgColor);
        int lenStr = titleFontMetrics.stringWidth(text);
        int height = titleFontMetrics.getHeight();
        // The X centres the text; the Y is the baseline, e.g. height 300 and a 20-pixel line give
        // a baseline at 140.
        g.drawString(text, (graphSize.width - lenStr) / 2, (graphSize.height - height) / 2);
    }

    private void drawBase(Graphics g) {
        fillBackground(g);
        frameGraph.draw();
    }

    /**
     * Draws the programs of one run of the schedule on a frame graph whose X axis is time in minutes and
     * whose Y axis is frequency in kHz.
     * @param frameGraph frame graph to draw on
     * @param schedule schedule to draw
     * @param firstUT_ms time of the schedule start on the X axis, ms (0 for offset time)
     * @param warnOutsideSchedule mark in red the time where programs run past the schedule duration
     */
    public void drawPrograms(FrameGraph frameGraph, Schedule schedule, long firstUT_ms, boolean warnOutsideSchedule) {
        // Uses this instance's programs and minimum sizes; callers drawing on another frame graph
        // get the same look as this image.
        drawPrograms(frameGraph, schedule, progsched.getPrograms(), firstUT_ms, warnOutsideSchedule,
                     minProgramWidth, minProgramHeight);
    }

    /**
     * Draws the programs of one run of a schedule, see {@link #drawPrograms(FrameGraph, Schedule, long, boolean)}.
     */
    static void drawPrograms(FrameGraph frameGraph, Schedule schedule, AllPrograms programs, long firstUT_ms,
                             boolean warnOutsideSchedule, int minWidth, int minHeight) {
        // Empty and idle schedules draw nothing, even when this is called directly from another
        // image.
        if (schedule.isEmpty() || schedule.isIdle()) return;
        // The cast requires that the caller's frame graph has a TimeAxis for X; time is mapped to
        // pixels through it in minutes.
        TimeAxis xAxis = (TimeAxis) frameGraph.getXAxis();
        NumericAxis yAxis = frameGraph.getYAxis();
        int height = yAxis.getLength();
        // Each row holds {offset, duration} in ms for one entry; row i is paired with
        // getProgNumber(i) below, so rows follow entry order.
        int[][] off_dur = schedule.getActualOffsetsDurations_ms(programs);
        long duration_ms = (long) schedule.getDuration_ms(programs);

        // the time after the schedule end, that is occupied by programs
        if (warnOutsideSchedule) {
            // Ends are summed in long so a large offset plus duration cannot overflow int; e.g.
            // entries {0, 20000} and {30000, 40000} end at 70000, and a 60000 ms schedule gets red
            // from 1.0 to about 1.17 minutes.
            long lastEnd_ms = 0;
            for (int i = 0; i < off_dur.length; i++) {
                lastEnd_ms = Math.max(lastEnd_ms, (long) off_dur[i][0] + off_dur[i][1]);
            }
            if (lastEnd_ms > duration_ms) {
                int x1 = timeToOffset(xAxis, firstUT_ms + duration_ms);
                int x2 = timeToOffset(xAxis, firstUT_ms + lastEnd_ms);
                // Drawn before the programs so the boxes lie on top of the red band, and at least
                // one pixel wide so a tiny overrun still shows.
                frameGraph.fillRect(x1, 0, Math.max(x2 - x1, 1), height, ATTENTION_RED_COLOR);
            }
        }

        // drawBox changes the foreground to each box's outline color, so the caller's foreground
        // is saved here and restored after the loop.
        Color prevForeground = frameGraph.getForeground();
        for (int i = 0; i < off_dur.length; i++) {
            int progNumber = schedule.getProgNumber(i);
            // Entries with program number 0 are skipped and draw no box.
            if (progNumber == 0) continue;
            // Program numbers are converted to list indexes through numberToIndex before the
            // lookup.
            AbstractProgram program = programs.getProgram(AllPrograms.numberToIndex(progNumber));
            int x1 = timeToOffset(xAxis, firstUT_ms + off_dur[i][0]);
            int x2 = timeToOffset(xAxis, firstUT_ms + off_dur[i][0] + off_dur[i][1]);
            // Example: a program spanning 2 pixels with a minimum width of 10 is drawn 10 pixels
            // wide, starting at its real start.
            int width = Math.max(x2 - x1, minWidth);
            // Non-measurement programs take the optional color whatever their operation code is.
            Color color = getColor(program.getOperationCode(), !program.isMeasurement());

            double lower_kHz = program.getLowerFreqLimit(U_kHz.get());
            double upper_kHz = program.getUpperFreqLimit(U_kHz.get());
            double[] freqs_Hz = program.getUniqueFrequencyList_Hz();
            // A non-positive lower limit or an upper below the lower is treated as having no band,
            // and the box then fills the whole axis height.
            if (lower_kHz <= 0 || upper_kHz < lower_kHz) {
                // no frequency band: the whole height
                drawBox(frameGraph, x1, 0, width, height, color);
            } else if (program.getTotalUniqueFrequencies() >= MINIMUM_FREQUENCIES_FOR_SWEEP_MODE || freqs_Hz == null) {
                // sweep: the whole band
                int y1 = yAxis.valueToOffset(lower_kHz);
                // Pixel offsets may come out in either order, so the box starts at the smaller one
                // and its height is their distance.
                int y2 = yAxis.valueToOffset(upper_kHz);
                int y = Math.min(y1, y2);
                int h = Math.abs(y2 - y1);
                // A band thinner than the minimum is widened evenly around its centre, e.g. h 4
                // with minimum 10 moves y up by 3 and sets h to 10.
                if (h < minHeight) {
                    y -= (minHeight - h) / 2;
                    h = minHeight;
                }
                drawBox(frameGraph, x1, y, width, h, color);
            } else {
                // a few frequencies: a bar at each one
                for (double freq_Hz : freqs_Hz) {
                    // Frequencies come in Hz while the axis is in kHz; each bar is minHeight tall
                    // and centred on its frequency.
                    int y = yAxis.valueToOffset(U_Hz.get().qy(freq_Hz).get(U_kHz.get()));
                    drawBox(frameGraph, x1, y - minHeight / 2, width, minHeight, color);
                }
            }
        }
        frameGraph.setForeground(prevForeground);
    }

    /**
     * Fills the box, then outlines it in a darker shade of the same color, leaving the new
     * foreground set for the caller to restore.
     */
    private static void drawBox(FrameGraph frameGraph, int x, int y, int width, int height, Color color) {
        frameGraph.fillRect(x, y, width, height, color);
        frameGraph.setForeground(color.darker());
        // The sizes are reduced by one so the outline lies on the last filled pixel row and column
        // rather than outside the box.
        frameGraph.drawRect(x, y, width - 1, height - 1);
    }

    private static int timeToOffset(TimeAxis xAxis, long time_ms) {
        return xAxis.timeToUnrestrictedOffset(mSecToMinutes(time_ms));
    }

    /**
     * Example: 90000 ms gives 1.5 minutes, the unit of the time axis.
     */
    private static double mSecToMinutes(long offset_ms) {
        return offset_ms / 60000.0;
    }

    /**
     * The option flag wins over the operation code; an unknown code falls back to black instead of
     * indexing outside the color array.
     */
    private static Color getColor(int programOpCode, boolean option) {
        if (option) return Const.getOptionalColorCode();
        if (programOpCode >= 0 && programOpCode < PROGRAM_COLORS.length) {
            return PROGRAM_COLORS[programOpCode];
        } else {
            return Color.BLACK;
        }
    }

    private void drawStatusFooter(Graphics2D g, Schedule sch) {
        AllPrograms programs = progsched.getPrograms();
        long duration_ms = (long) sch.getDuration_ms(programs);
        String status = "Duration: " + FC.timeIntervalToString(duration_ms * 1000);
        status += " / Packet's volume: " + Util.getInfoVolSizeAsStr(sch.getTelemetryVolume(programs)[1]);
        status += " / On-disk volume: " + Util.getInfoVolSizeAsStr(sch.getOnDiskVolume(programs));
        if (Const.getEnergyAwarenessSupported() && duration_ms > 0) {
            double length_s = duration_ms / 1000.0;
            // Total energy is the schedule's own consumption plus idle power over the whole
            // duration; e.g. 30000 J consumed, 10 W idle and 600 s give 36000 J.
            double energy_J = sch.getConsumedEnergy_J(programs) + Const.getIdlePower_W() * length_s;
            // Continuing that example: 36000 J over 600 s gives an average of 60 W, and 36000 J is
            // shown as 36 kJ; the duration_ms > 0 test above prevents a division by zero.
            status += " / Avg power: " + StrUtil.toTriplets((int) Math.round(energy_J / length_s)) + "W / Energy: " +
                    StrUtil.toTriplets((int) Math.round(energy_J / 1000)) + "kJ";
        }
        g.setColor(fgColor);
        g.setFont(GraphConstants.BASIC_FONT);
        // The footer baseline is placed just above the descent, so the text sits on the bottom
        // edge of the component.
        g.drawString(status, 1, graphSize.height - basicFontMetrics.getDescent() - 1);
    }

    /**
     * Set a minimum width and height for drawing a single program rectangle on the screen.
     */
    public void setMinimumRectangleSize(int width, int height) {
        // Used only by later drawing through the instance drawPrograms; nothing repaints here, so
        // a change shows on the next paint.
        minProgramWidth = width;
        minProgramHeight = height;
    }
}
