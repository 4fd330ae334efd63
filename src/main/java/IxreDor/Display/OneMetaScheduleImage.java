/*
 * A Swing canvas that paints a meta-schedule as consecutive colored bands over a logarithmic
 * frequency axis in kHz, with a time axis in minutes from the meta-schedule start. Each paint
 * rebuilds the graph base, the frame and both axes from the current component size through
 * prepareThePainter. It then draws either a centered empty message or the background, the frame,
 * the schedule bands with their programs, and a footer of totals. Entries are resolved against the
 * schedules and programs of the ProgSched, and a listener registered in the constructor repaints
 * on data production changes until cleanup removes it.
 */
package IxreDor.Display;

import General.AbstractCanvas;
import General.FC;
import General.GraphConstants;
import General.Quantities.U_kHz;
import General.Quantities.U_min;
import General.Quantities.U_ms;
import General.StrUtil;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LogarithmicAxis;
import Graph.TimeAxis;

import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Data.SST.MetaScheduleEntry;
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
 * Draws an image of a meta-schedule (frequency versus schedule offset time) on a canvas.
 */
public class OneMetaScheduleImage extends AbstractCanvas {

    /**
     * Pixel margins around the plotting region, handed to FrameGraph; the right margin is 12
     * pixels wider than the left.
     */
    private static final int GRAPHIC_REGION_UPPER_MARGIN = 12;
    private static final int GRAPHIC_REGION_LEFT_MARGIN = 6;
    private static final int GRAPHIC_REGION_BOTTOM_MARGIN = 6;
    private static final int GRAPHIC_REGION_RIGHT_MARGIN = 6+12;

    private static final int MINIMUM_FREQUENCIES_FOR_SWEEP_MODE = 10;
    private static final String TIME_LABEL = "S c h e d u l e   O f f s e t   T i m e";
    private static final String FREQ_LABEL = "F r e q u e n c y,  kHz";
    /**
     * Preferred annotation values offered to the logarithmic frequency axis.
     */
    private static final double HOT_VALUES_FOR_LOGARITHMIC_STEP[] = {1, 3, 5, 10, 30, 50, 100, 300, 500, 750, 1000, 3000};
    private static final Color PROGRAM_COLORS[] = Const.getOperationColorCodes();
    /**
     * Fill for the strip at the right edge of an entry whose last schedule run ends after the
     * entry does.
     */
    private static final Color ATTENTION_RED_COLOR = new Color(243, 187, 211);
    private static final Color SCH_COLORS[] = Const.getScheduleBackgroundColorCodes();
    /**
     * Band color used for idle schedules in place of the per-schedule background color.
     */
    private static final Color IDLE_COLOR = new Color(0x93, 0x80, 0x2e);

    /**
     * Start values for minProgramWidth and minProgramHeight, which setMinimumRectangleSize can
     * change per instance.
     */
    private static final int MINIMAL_PROGRAM_WIDTH_IN_PIXELS = 10;
    private static final int MINIMAL_PROGRAM_HEIGHT_IN_PIXELS = 10;

    private IxreDor_ControlPar cp;

    private ProgSched progsched;
    private DataProductionChangedListener dataProductionChangedListener;

    private MetaSchedule metaSchedule;
    /**
     * Static, so it is shared by all instances: a color-scheme call on one canvas changes the
     * background every other canvas uses on its next paint.
     */
    private static Color bgColor = null;
    private Color fgColor = null;
    private JFrame callerFrame;
    private GraphBase gb;
    private Dimension graphSize;
    private FrameGraph frameGraph;
    private LogarithmicAxis frequencyAxis;
    private TimeAxis timeAxis;

    private int minProgramHeight;
    private int minProgramWidth;

    /**
     * Static and overwritten by every constructor call through setPainterConstants; drawSchedules,
     * drawEmptySchedule and the footer read them.
     */
    private static FontMetrics basicFontMetrics = null;
    private static FontMetrics titleFontMetrics = null;

    public OneMetaScheduleImage(IxreDor_ControlPar cp, ProgSched progsched, JFrame frame) {
        this.cp = cp;
        this.progsched = progsched;
        this.callerFrame = frame;
        setDefaultColorScheme();
        setPainterConstants();
        minProgramWidth = MINIMAL_PROGRAM_WIDTH_IN_PIXELS;
        minProgramHeight = MINIMAL_PROGRAM_HEIGHT_IN_PIXELS;

        // Kept in a field so that cleanup can remove this same listener instance.
        dataProductionChangedListener = new DataProductionChangedListener() {            // inner class for auto-repaint
            @Override
            public void stateChanged(DataProductionChangedEvent e) {
                repaint();
            }
        };
        cp.addDataProductionChangedListener(dataProductionChangedListener);
    }

    /**
     * the call of this method is REQUIRED, or else there will remain a GARBAGE listener in objects' structure
     */

    public void cleanup() {
        // Without this removal the control parameters keep a reference to the listener, and
        // through it to this canvas, which keeps getting repaint requests.
        if (dataProductionChangedListener != null) {
            Const.getCP().removeDataProductionChangedListener(dataProductionChangedListener);
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void setPainterConstants() {

        // Only the basic and title metrics are kept; label widths and the footer baseline are
        // measured with them.
        basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
        getFontMetrics(GraphConstants.LABEL_FONT);
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
        getFontMetrics(GraphConstants.SMALL_FONT);
        getFontMetrics(GraphConstants.DIGIT_FONT);
    }

    public void setMetaSchedule(MetaSchedule metaSchedule) {
        this.metaSchedule = metaSchedule;
        repaint();
    }

    public void setProgsched(ProgSched progsched) {
        this.progsched = progsched;
        // Shows a clone of the hot meta-schedule instead of the object held by progsched, and
        // repaints through setMetaSchedule.
        setMetaSchedule((MetaSchedule) progsched.getMetaSchedules().getHotMetaSchedule().clone());
    }

    private void prepareThePainter(Graphics g) {

        // Runs on every paint, so the frame and axes always match the size the component has at
        // that moment.
        setGraphSize();
        gb = new GraphBase(g, graphSize, bgColor, fgColor);
        final int dx = 0;
        final int dy = 0;
        frameGraph = new FrameGraph(gb, dx, dy, GRAPHIC_REGION_UPPER_MARGIN, GRAPHIC_REGION_LEFT_MARGIN,
                GRAPHIC_REGION_BOTTOM_MARGIN, GRAPHIC_REGION_RIGHT_MARGIN);
        frequencyAxis = new LogarithmicAxis(frameGraph, 1, Const.getMinFreq(U_kHz.get()),
                Const.getMaxFreq(U_kHz.get()), FREQ_LABEL);
        frequencyAxis.addHots(HOT_VALUES_FOR_LOGARITHMIC_STEP);
        frequencyAxis.setHotValueColor(fgColor);
        frequencyAxis.setIntegerValuesFlag();

        // Converts the meta-schedule duration to minutes; for example 5 400 000 ms gives 90, so
        // the time axis runs from 0 to 90.
        double shownDuration = U_ms.get().qy(metaSchedule.getDuration_ms()).get(U_min.get());
        timeAxis = new TimeAxis(frameGraph, 0, 0.0, shownDuration);
        frameGraph.setAllStuff();
        // Set after setAllStuff, with the time unit the axis reports for its annotations appended
        // to the label.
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
        prepareThePainter((Graphics2D) g);

        // setMetaSchedule or setProgsched must have been called before the first paint, because
        // the constructor leaves metaSchedule null and it is dereferenced here.
        if (metaSchedule.isEmpty()) {
            drawEmptySchedule((Graphics2D) g, "THIS META-SCHEDULE IS EMPTY");
        } else {
            drawBase((Graphics2D) g);                                       // frames
            // A start time of 0 puts the entries on offset time, and overruns of the last run are
            // marked in red.
            drawSchedules(frameGraph, metaSchedule, 0, true);
            drawStatusFooter((Graphics2D) g, metaSchedule);
        }

        g.dispose();
    }



    /**
     * A null Graphics is ignored; the hints apply only to the copy made in paintComponent.
     */
    private static void setQualityRendering(Graphics g) {
        if (g != null) {
            Graphics2D g2D = (Graphics2D) g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "UnusedParameters"})
    private static void setPoorRendering(Graphics g) {
        if (g != null) {
            Graphics2D g2D = (Graphics2D) g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
    }

    protected void setGraphSize() {
        graphSize = getSize();
    }

    public void zoomIn() {
        Dimension size = getSize();
        // Widens by a third and keeps the height; for example 600 px becomes 798 px, and zoomOut
        // then gives 526 px, not 600.
        size.setSize((size.getWidth() * 133) / 100, size.getHeight());
        setSize(size);
        setGraphSize();
    }

    public void zoomOut() {
        Dimension size = getSize();
        size.setSize((size.getWidth() * 66) / 100, size.getHeight());
        setSize(size);
        setGraphSize();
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
        // The y value is the baseline, at half of the height minus the font height; with 400 px
        // and a 20 px font it is 190, a little above center.
        g.drawString(text, (graphSize.width - lenStr) / 2, (graphSize.height - height) / 2);
    }

    private void drawBase(Graphics g) {
        fillBackground(g);
        frameGraph.draw();
    }

    /**
     * Draws the entries of the meta-schedule one after another on a frame graph whose X axis is time in
     * minutes and whose Y axis is frequency in kHz: each entry is a band in the color of its schedule,
     * with the programs of every run of the schedule inside the entry when there is room for them.
     * @param firstUT_ms time of the meta-schedule start on the X axis, ms (0 for offset time)
     * @param warnOutsideSchedule mark in red the time where the programs of a run go past the end of its entry
     */
    public void drawSchedules(FrameGraph frameGraph, MetaSchedule msch, long firstUT_ms, boolean warnOutsideSchedule) {
        AllSchedules schedules = progsched.getSchedules();
        AllPrograms programs = progsched.getPrograms();
        TimeAxis xAxis = (TimeAxis) frameGraph.getXAxis();
        int height = frameGraph.getYAxis().getLength();
        Color prevForeground = frameGraph.getForeground();
        frameGraph.setFont(GraphConstants.BASIC_FONT);

        // Sum of the lengths of the entries already drawn, so entries lie end to end from
        // firstUT_ms.
        long entryStart_ms = 0;
        int numberOfEntries = msch.getNumberOfEntries();
        for (int i = 0; i < numberOfEntries; i++) {
            MetaScheduleEntry entry = msch.getEntry(i);
            long length_ms = entry.getLength_ms();
            int schNumber = entry.getSchedNumber();
            // The index selects the schedule and, taken modulo the palette size, its band color.
            int iSch = AllSchedules.numberToIndex(schNumber);
            Schedule schedule = schedules.getSchedule(iSch);
            boolean idle = schedule.isIdle();

            int x1 = xAxis.timeToUnrestrictedOffset(mSecToMinutes(firstUT_ms + entryStart_ms));
            int x2 = xAxis.timeToUnrestrictedOffset(mSecToMinutes(firstUT_ms + entryStart_ms + length_ms));
            Color bg = idle ? IDLE_COLOR : SCH_COLORS[iSch % SCH_COLORS.length];
            // At least 1 px wide, so that very short entries still show.
            frameGraph.fillRect(x1, 0, Math.max(x2 - x1, 1), height, bg);
            // The blue separator marks the boundary between entries, so the first entry gets none.
            if (i > 0) {
                frameGraph.drawSparseLine(x1, 0, x1, height, Color.BLUE);
            }

            long schDuration_ms = (long) schedule.getDuration_ms(programs);
            if (!idle && !schedule.isEmpty() && schDuration_ms > 0 && schedule.getNumberOfEntries() > 0) {
                // Fractional number of schedule runs in the entry; a 25 min entry of a 10 min
                // schedule gives 2.5.
                double runs = (double) length_ms / schDuration_ms;
                // the programs are drawn only when every program of every run gets its minimal width
                if ((x2 - x1) / (runs * schedule.getNumberOfEntries()) >= minProgramWidth) {
                    // start of the last run, its programs are cut by the end of the entry when they run past it
                    long lastRunStart_ms = ((length_ms - 1) / schDuration_ms) * schDuration_ms;
                    // With a 1 500 000 ms entry and a 600 000 ms schedule, (1 499 999 / 600 000) *
                    // 600 000 = 1 200 000. The -1 makes an entry of exactly 1 200 000 ms give 600
                    // 000 instead of a run starting at the entry end. The run end uses the actual
                    // duration, not getDuration_ms.
                    long lastRunEnd_ms = lastRunStart_ms + (long) schedule.getActualDuration_ms(programs);
                    if (warnOutsideSchedule && lastRunEnd_ms > length_ms) {
                        int xRun = xAxis.timeToUnrestrictedOffset(mSecToMinutes(firstUT_ms + entryStart_ms + lastRunEnd_ms));
                        // The strip is as wide as the overrun in pixels, capped at minProgramWidth
                        // and at least 1 px, and it is drawn inside the entry's right edge.
                        int w = Math.max(Math.min(xRun - x2, minProgramWidth), 1);
                        frameGraph.fillRect(x2 - w, 0, w, height, ATTENTION_RED_COLOR);
                    }
                    // Runs start every schDuration_ms from the entry start, so a partial last run
                    // is included; the example above gives starts at 0, 600 000 and 1 200 000.
                    for (long runStart_ms = 0; runStart_ms < length_ms; runStart_ms += schDuration_ms) {
                        OneScheduleImage.drawPrograms(frameGraph, schedule, programs,
                                firstUT_ms + entryStart_ms + runStart_ms, false, minProgramWidth, minProgramHeight);
                    }
                }
            }

            // schedule label
            String label = idle ? "Idle" : "Sch " + FC.padLeft(schNumber + "", 3, '0');
            int labelLength = basicFontMetrics.stringWidth(label);
            // A label must be more than 10 px narrower than the band. When "Sch 007" does not fit,
            // the bare number or "Idl" is tried, and if that does not fit either, no label is
            // drawn.
            if (labelLength >= x2 - x1 - 10) {
                label = idle ? "Idl" : schNumber + "";
                labelLength = basicFontMetrics.stringWidth(label);
            }
            if (labelLength < x2 - x1 - 10) {
                frameGraph.setForeground(fgColor);
                // Centered horizontally in the band, 3 px below the top of the frame.
                frameGraph.drawString(label, (x2 + x1 - labelLength) / 2, 3);
            }

            entryStart_ms += length_ms;
        }
        // Only the foreground is restored; the frame graph font stays BASIC_FONT.
        frameGraph.setForeground(prevForeground);
    }

    private static double mSecToMinutes(long offset_ms) {
        // Floating-point division keeps fractions; 90 000 ms gives 1.5.
        return offset_ms / 60000.0;
    }

    private static Color getColor(int programOpCode, boolean option) {
        // The optional color wins over the op code; op codes outside the palette fall back to
        // black.
        if (option) return Const.getOptionalColorCode();
        if (programOpCode >= 0 && programOpCode < PROGRAM_COLORS.length) {
            return PROGRAM_COLORS[programOpCode];
        } else {
            return Color.BLACK;
        }
    }

    // average of two colors
    @SuppressWarnings("unused")
    private static Color mixColors(Color color1, Color color2) {
        // Integer average of each channel; the result is opaque.
        return new Color((color1.getRed() + color2.getRed()) / 2,
                (color1.getGreen() + color2.getGreen()) / 2, (color1.getBlue() + color2.getBlue()) / 2);
    }

    /**
     * Adds up per-run volumes and energy, scaled by the fractional number of runs in each entry,
     * and writes one line of totals at the bottom edge.
     */
    private void drawStatusFooter(Graphics2D g, MetaSchedule msch) {
        AllSchedules schedules = progsched.getSchedules();
        AllPrograms programs = progsched.getPrograms();
        long duration_ms = msch.getDuration_ms();
        long packetsVolume = 0;
        long onDiskVolume = 0;
        double energy_J = 0;
        // Idle entries add only this excess over the idle power, because the idle power for the
        // whole duration is added once when the footer is built.
        double deltaIdle_W = Const.getOverEstimatedIdlePower_W() - Const.getIdlePower_W();

        int numberOfEntries = msch.getNumberOfEntries();
        for (int i = 0; i < numberOfEntries; i++) {
            MetaScheduleEntry entry = msch.getEntry(i);
            long length_ms = entry.getLength_ms();
            Schedule schedule = schedules.getSchedule(AllSchedules.numberToIndex(entry.getSchedNumber()));
            if (schedule.isIdle()) {
                energy_J += deltaIdle_W * (length_ms / 1000.0);
            } else if (!schedule.isEmpty()) {
                double schDuration_ms = schedule.getDuration_ms(programs);
                if (schDuration_ms > 0) {
                    double runs = length_ms / schDuration_ms;
                    // Element 1 of the telemetry volume array is scaled by the runs, and each
                    // entry's share is truncated to a whole number before it is summed.
                    packetsVolume += (long) (schedule.getTelemetryVolume(programs)[1] * runs);
                    onDiskVolume += (long) (schedule.getOnDiskVolume(programs) * runs);
                    energy_J += schedule.getConsumedEnergy_J(programs) * runs;
                }
            }
        }

        String status = "Duration: " + FC.timeIntervalToString(duration_ms * 1000);
        status += " / Entries: " + FC.timeIntervalToString(msch.getEntriesDuration_ms() * 1000);
        status += " / Packet's volume: " + Util.getInfoVolSizeAsStr(packetsVolume);
        status += " / On-disk volume: " + Util.getInfoVolSizeAsStr(onDiskVolume);
        // The duration check avoids dividing by zero. Example: 3600 s at 10 W idle power adds 36
        // 000 J, and with 36 000 J from schedules the 72 000 J total gives 20 W and 72 kJ.
        if (Const.getEnergyAwarenessSupported() && duration_ms > 0) {
            double length_s = duration_ms / 1000.0;
            energy_J += Const.getIdlePower_W() * length_s;
            status += " / Avg power: " + StrUtil.toTriplets((int) Math.round(energy_J / length_s)) + "W / Energy: " +
                    StrUtil.toTriplets((int) Math.round(energy_J / 1000)) + "kJ";
        }

        g.setColor(fgColor);
        g.setFont(GraphConstants.BASIC_FONT);
        // The baseline is raised by the font descent plus 1 px so that descenders stay inside the
        // component.
        g.drawString(status, 1, graphSize.height - basicFontMetrics.getDescent() - 1);
    }

    /**
     * Set a minimum width and height for drawing a single program/schedule rectangle on the screen.
     */

    public void setMinimumRectangleSize(int width, int height) {
        // Not validated; the width is the threshold for drawing programs in drawSchedules, and
        // both values are passed on to OneScheduleImage.drawPrograms.
        minProgramWidth = width;
        minProgramHeight = height;
    }

    public int getMinimumWidth() {
        return minProgramWidth;
    }

    public int getMinimumHeight() {
        return minProgramHeight;
    }
}
