/*
 * Collects shared helpers for a desktop application. Instance logging (print, logIt) sends
 * timestamped lines to standard output, to the log stream in controlPar and, outside console mode,
 * to a text area. The static showMsg/showError/writeMsg family writes timestamped, indented blocks
 * to System.out, System.err or a FileRW, all under the printSync lock. terminate runs a crash
 * report on its own thread and then exits the process. The remaining static helpers cover Swing
 * key, menu, combo box and table handling, file rename, delete and copy, ISO-8859-1 byte
 * conversion, stream copying through a pooled buffer, and log rotation.
 */
package General;

import General.Quantities.Qy;
import General.Quantities.Units;
import General.constants.FileDeleteResult;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Abstract only so that subclasses can supply crashErrorReport and hold a controlPar; every helper
 * except the logging, print and crash methods is static and needs no instance.
 */
public abstract class Util {
    /*
     * definitions
     */
    public static final String TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";

    /*
     * internal classes
     */
    private static class ByteBuffersPool extends PoolOfObjects<byte[]> {
        /**
         * Size in bytes of every array this pool creates; it is fixed at construction, so all
         * pooled buffers have the same length.
         */
        private int bufferSize;
        public ByteBuffersPool(int numberOfBuffers, int bufferSize) {
            super(numberOfBuffers);
            this.bufferSize = bufferSize;
        }
        /**
         * Called by PoolOfObjects when it needs a fresh buffer; returns a new zero-filled array of
         * bufferSize bytes.
         */
        protected @Override byte[] createInstanceOfObject() {
            return new byte[bufferSize];
        }
    }

    /*
     * definitions
     */
    public static final int TIME_STR_LEN = TIME_FORMAT.length();

    /**
     * The two halves are kept separate so that showError(String, String) can insert a location
     * between them, giving "*** where ERROR: text" instead of the plain "*** ERROR: " prefix.
     */
    public static final String MSGERR_PREFIX_START = "*** ";
    public static final String MSGERR_PREFIX_END = "ERROR: ";
    public static final String MSGERR_PREFIX = MSGERR_PREFIX_START + MSGERR_PREFIX_END;
    public static final String MSGWARN_PREFIX = "+++ WARNING: ";

    /**
     * Return codes of askOpenFile; FILE_EXISTS means the file is there and no dialog was shown.
     */
    public static final int FILE_EXISTS = 0;
    public static final int FILE_DOES_NOT_EXIST_TRY_ANOTHER = 1;
    public static final int FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY = 2;
    public static final int FILE_DOES_NOT_EXIST_CANCEL = 3;

    /**
     * Return codes of askFileOverwrite; they reuse the values 0 to 2, so compare them only with
     * results of that method and not with the askOpenFile codes.
     */
    public static final int FILE_EXISTS_OVERWRITE = 0;
    public static final int FILE_EXISTS_TRY_ANOTHER = 1;
    public static final int FILE_EXISTS_CANCEL = 2;

    /**
     * print resets the partial line to this exact instance, and addToLine relies on that by
     * comparing with == rather than equals.
     */
    private static final String EMPTY_STRING = "";
    private static final String PREV_LOG_SUFFIX = "_prev";
    /**
     * Bytes in one megabyte, 1048576; prepareLogFile multiplies the size limit in megabytes by it.
     */
    private static final int MB = 1024*1024;

    private static final ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();
    private static final String INTERBASE_DRIVER_STR = "jdbc:interbase://";
    private static final String FIREBIRD_DRIVER_STR = "jdbc:firebirdsql://";

    /*
     * internal variables
     */
    private static final int MAX_NUMBER_OF_BUFFERS = 20;
    /**
     * Each pooled buffer holds 200000 bytes; streamToString also uses this as the initial
     * StringBuilder capacity.
     */
    private static final int DEFAULT_BUFFER_SIZE = 200*1000;
    /**
     * Shared by iStream2oStream and streamToString, which borrow a buffer with get() and give it
     * back with free() in a finally block, so a failing read never keeps a buffer.
     */
    private static final ByteBuffersPool byteBuffersPool = new ByteBuffersPool(MAX_NUMBER_OF_BUFFERS, DEFAULT_BUFFER_SIZE);

    /*
     * to assist OutOfMemoryError handling
     */
    protected static byte[] RESERVED_SPACE;
    /**
     * Drops the reference to the reserved block and asks for finalization and a collection, so
     * that memory becomes available to code that must still run after an OutOfMemoryError. A
     * second call does nothing because the field is already null.
     */
    public static void releaseReservedSpace() {
        if (RESERVED_SPACE != null) {
            RESERVED_SPACE = null;
            System.runFinalization();
            System.gc();
        }
    }

    /*
     * the code, common to all uncaught errors handlers
     */
    public final void terminate(Throwable error, final TimeScale time) {
        // The failing thread is captured here because inside the report thread
        // Thread.currentThread() would return the report thread itself.
        final Thread threadInError = Thread.currentThread();
        // The report runs on a new thread with maximum priority so that a clean stack can do the
        // work even when the failing thread is low on stack or memory. It frees the reserve first,
        // then calls the subclass report, then ends the process with status 1.
        Thread thread = new Thread(new Runnable() {public void run() {
            releaseReservedSpace();
            Util.this.crashErrorReport(threadInError, error, time);
            System.exit(1);
        }}, "CrashReport");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        // The caller waits for the report thread; because that thread ends with System.exit(1),
        // the join normally never returns. An interrupt only stops the waiting, not the report.
        try {
            thread.join();
        } catch (InterruptedException e) {

        }
    }

    /*
     * the module-specific code, called only from terminate()
     */
    protected void crashErrorReport(Thread crashedThread, Throwable error, TimeScale time) {
        // Does nothing here; subclasses override it to write their report. It is reached only
        // through terminate, after the reserved memory has been released.
        return;
    }

    /*
     * to form crash report filename from application name, time and thread name
     */
    public String getCrashReportFilename(String threadName, TimeScale time) {
        // The name is "fe_", the application name, "_", then month, date and hour each passed to
        // FC.padLeft with width 2 and '0', then "_" and the thread name. Calendar.MONTH counts
        // from zero, so 1 is added before formatting.
        return "fe_" + CommonConst.getApplicationName()
            + "_" + FC.padLeft(time.get(Calendar.MONTH)+1 + "", 2, '0')
            + FC.padLeft(time.get(Calendar.DATE)+ "", 2, '0')
            + FC.padLeft(time.get(Calendar.HOUR_OF_DAY) + "", 2, '0') + "_" + threadName;
    }

    /*
     * to set/get up quality rendering mode
     */
    protected static boolean qualityRendering = true;
    public static boolean getQualityRendering() {return qualityRendering;}
    /**
     * Listeners are notified only when the value really changes; setting the current value again
     * fires no event.
     */
    public static void setQualityRendering(boolean value) {
        if (value != qualityRendering) {
            qualityRendering = value;
            // inform listeners
            fireQualityRenderingEvent(new QualityRenderingEvent(Util.class, qualityRendering));
        }
    }

    /*
     * to print particular output to file & to screen (if not console mode)
     */
    protected ControlPar<?> controlPar = null;
    /**
     * StrUtil.cutLine splits the text into the part before the first line break (result[0]), the
     * remainder (result[1]) and the break itself (result[2]). Text up to a break is added to the
     * pending line, and each break flushes that line with a time prefix to the log and screen but
     * not to standard output. Text after the last break stays pending for the next call, so a line
     * may be built across several calls.
     */
    public void print(String str) {
        String[] result;
        while (!str.isEmpty()) {
            result = StrUtil.cutLine(str);
            if (!result[0].isEmpty()) {
                // line part is present
                addToLine(result[0]);
            }
            if (!result[2].isEmpty()) {
                // newline is present
                logIt_impl(line, true, false);
                line = EMPTY_STRING;
            }
            str = result[1];
        }
    }

    private String line = EMPTY_STRING;
    private void addToLine(String str) {
        if (line == EMPTY_STRING) {
            line = str;
        } else {
            line = line + str;
        }
    }

    /**
     * Writes without a time prefix, still to standard output, the log stream and the screen.
     */
    public void logAsIs(String message) {
        logIt(message, false);
    }

    /**
     * The trace always goes to the standard error stream, and a second copy goes to the log stream
     * only when controlPar has one.
     */
    public void printStackTrace(Throwable e) {
        e.printStackTrace();
        if (controlPar.logOutput != null) e.printStackTrace(controlPar.logOutput);
    }

    public void logIt(String message) {
        logIt(message, true, true);
    }

    public void logIt(String message, boolean embedTime) {
        logIt(message, embedTime, true);
    }

    public void logIt(String message, boolean embedTime, boolean writeToStandardOutput) {
        logIt_impl(message, embedTime, writeToStandardOutput);
    }

    /**
     * controlPar must be assigned before any logging call, because it is dereferenced without a
     * null check. The time prefix is added first, so standard output, the log stream and the text
     * area all get the same text.
     */
    private void logIt_impl(String message, boolean embedTime, boolean writeToStandardOutput) {
        if (embedTime) {
            message = TimeScale.prefixWithLocalTime(message,"  ");
        }

        if (writeToStandardOutput) System.out.println(message);
        if (controlPar.logOutput != null) controlPar.logOutput.println(message);
        if (!controlPar.isConsoleMode()) {
            printToScreen(message);
        }
    }

    /**
     * Appends under controlPar.taLogOutputLock, so that writers sharing that lock cannot mix their
     * text into the text area; nothing happens when no text area is set.
     */
    public void printToScreen(String message) {
        if (controlPar.taLogOutput != null) {
            synchronized (controlPar.taLogOutputLock) {
                controlPar.taLogOutput.append(message+"\n");
            }
        }
    }

    public static String[] getNamePassword(String databaseURL, boolean consoleMode) {
        return getNamePassword(databaseURL, null, consoleMode);
    }

    /**
     * In console mode the name is read only when none was passed; otherwise a PasswordDB dialog is
     * shown, disposed, and its user and password are read back. Null is returned when the name is
     * missing or blank or the password is null, for example after a cancelled dialog. Otherwise
     * both values are returned trimmed as {name, password}.
     */
    public static String[] getNamePassword(String databaseURL, String username, boolean consoleMode) {
        String password = null;
        if (consoleMode) {
            try (Scanner in = new Scanner(System.in)) {
                System.out.println("Database: " + databaseURL);
                System.out.println("Login dialog:");
                if (username == null) {
                    System.out.print("User name: ");
                    username = in.nextLine();
                } else {
                    System.out.println("User name: " + username);
                }
                System.out.print("Password: ");
                password = in.nextLine();
            }
        } else {
            PasswordDB passwordDB = new PasswordDB(databaseURL, username);
            passwordDB.setVisible(true);
            passwordDB.dispose();
            username = passwordDB.getUser();
            password = passwordDB.getPassword();
        }
        if (username == null || username.trim().length() == 0 || password == null) {
            return null;
        }
        return new String[] {username.trim(), password.trim()};
    }

    /**
     * ThreadMXBean.getThreadInfo returns null for threads that ended between listing the IDs and
     * querying them, so the non-null entries are moved to the front in their original order. The
     * array is copied only when some entry was null.
     */
    public static ThreadInfo[] getThreadInfo(int stackDepth) {
        ThreadInfo[] threadInfo;
        {
            threadInfo = THREAD_MX.getThreadInfo(THREAD_MX.getAllThreadIds(),stackDepth);
        }
        int numberOfThreads = 0;
        for (int i = 0; i < threadInfo.length; i++) {
            if (threadInfo[i] != null) {
                // Moving an entry is needed only once a null has been skipped; until then index i
                // equals numberOfThreads and the entry is already in place.
                if (i > numberOfThreads) {
                    threadInfo[numberOfThreads] = threadInfo[i];
                }
                numberOfThreads++;
            }

        }
        if (numberOfThreads == threadInfo.length) {
            return threadInfo;
        }
        return java.util.Arrays.copyOf(threadInfo, numberOfThreads);
    }

    // to check whether the input time for the Geopack module was from smallest acceptable time range
    public static boolean checkDateForGeopack(TimeScale time) {
        return checkDateForGeopack(time, false);
    }

    /**
     * Only a lower limit is checked, against Geopack.MIN_DATE; no upper date is rejected. With
     * dontIssueMessage true the check is silent and only the result tells the caller.
     */
    public static boolean checkDateForGeopack(TimeScale time, boolean dontIssueMessage) {
        boolean ok = true;
        if (time.before(Geopack.MIN_DATE)) {
            if (!dontIssueMessage) System.out.println("Date " + time.toHumanUT() + " is less than minimum date in Geopack module/data");
            ok = false;
        }
        return ok;
    }

    // to check whether the input time for the Geopack module was from smallest acceptable time range
    public static boolean checkDateForGeopack(double timeInMinutes) {
        return checkDateForGeopack(timeInMinutes, false);
    }

    /**
     * Same lower-limit check for a time given in minutes, compared with
     * Geopack.MIN_DATE_IN_MINUTES. The value is turned into a TimeScale only to print the message.
     */
    public static boolean checkDateForGeopack(double timeInMinutes, boolean dontIssueMessage) {
        boolean ok = true;
        if (timeInMinutes < Geopack.MIN_DATE_IN_MINUTES) {
            if (!dontIssueMessage) System.out.println("Date " + (new TimeScale(timeInMinutes)).toHumanUT() + " is less than minimum date in Geopack module/data");
            ok = false;
        }
        return ok;
    }

    // to check whether the input time for the IGRF module was from smallest acceptable time range
    public static boolean checkDateForIGRF(TimeScale time) {
        return checkDateForIGRF(time, false);
    }

    /**
     * Same rule as the Geopack check but against IGRF.MIN_DATE: false only for dates before the
     * minimum, with a message unless suppressed.
     */
    public static boolean checkDateForIGRF(TimeScale time, boolean dontIssuMessage) {
        boolean ok = true;
        if (time.before(IGRF.MIN_DATE)) {
            if (!dontIssuMessage) System.out.println("Date " + time.toHumanUT() + " is less than minimum date in IGRF module/data");
            ok = false;
        }
        return ok;
    }

    public static boolean checkDateForIGRF(double timeInMinutes) {
        return checkDateForIGRF(timeInMinutes, false);
    }

    /**
     * Minutes form of the IGRF check; the comparison uses IGRF.MIN_DATE_IN_MINUTES directly, and a
     * TimeScale is built only for the message.
     */
    public static boolean checkDateForIGRF(double timeInMinutes, boolean dontIssuMessage) {
        boolean ok = true;
        if (timeInMinutes < IGRF.MIN_DATE_IN_MINUTES) {
            if (!dontIssuMessage) System.out.println("Date " + (new TimeScale(timeInMinutes)).toHumanUT() + " is less than minimum date in IGRF module/data");
            ok = false;
        }
        return ok;
    }

    /*
     * reporting errors/messages
     */
    public static void printThreadStackTrace(Throwable e) {
        // The exception text becomes the first line and each stack frame a further line, so
        // showError prints them as one block with a single timestamp. Causes are then printed by
        // recursion, each one after a "Caused by:" line.
        StackTraceElement[] ste = e.getStackTrace();

        String[] lines = new String[ste.length + 1];
        lines[0] = e.toString();
        for (int i = 0; i < ste.length; i++) {
            lines[i+1] = ste[i].toString();
        }
        showError(lines);
        if (e.getCause() != null) {
            showError("Caused by:");
            printThreadStackTrace(e.getCause());
        }
    }

    public static void showMsg(String s) {
        showMsg(s, false);
    }

    public static void showMsg(String[] lines) {
        showMsg(lines, false);
    }

    /**
     * Produces "*** " + where + " ERROR: " + s; the plain overload below puts nothing between the
     * two prefix halves.
     */
    public static void showError(String s, String where) {
        showMsg(MSGERR_PREFIX_START + where + " " + MSGERR_PREFIX_END + s, true);
    }

    public static void showError(String s) {
        showMsg(MSGERR_PREFIX + s, true);
    }

    /**
     * The prefix is written into the caller's array, so the first element passed in is changed
     * after the call.
     */
    public static void showError(String[] lines) {
        if (lines.length > 0) {
            lines[0] = MSGERR_PREFIX + lines[0];
        }
        showMsg(lines, true);
    }

    public static void showWarn(String s) {
        showMsg(MSGWARN_PREFIX + s);
    }

    public static void showWarn(String[] lines) {
        if (lines.length > 0) {
            lines[0] = MSGWARN_PREFIX + lines[0];
        }
        showMsg(lines, false);
    }

    public static void showMsg(String s, boolean err) {
        showMsg(StrUtil.textToLines(s), err);
    }

    /**
     * Only the first line gets the timestamp and ": "; each later line is indented by two spaces
     * taken from the start of the blank literal. The whole block is printed under printSync, so
     * blocks from different threads do not interleave. An empty array still prints the timestamp
     * followed by ": ".
     */
    public static void showMsg(String[] lines, boolean err) {
        synchronized (printSync) {
            PrintStream ps = (err ? System.err : System.out);
            String timeStr = (new TimeScale(TimeZone.getDefault())).toFormatUT(TIME_FORMAT);
            if (lines.length > 0) {
                String tmp = timeStr + ": " + lines[0];
                ps.println(tmp);
                for (int i = 1; i < lines.length; i++) {
                    tmp = "                                                                                                                            ".substring(0,2) + lines[i];
                    ps.println(tmp);
                }
            } else {
                String tmp = timeStr + ": ";
                ps.println(tmp);
            }
        }
    }

    /**
     * Prints with no timestamp and no added line break, under the same lock as the other console
     * output.
     */
    public static void showMsgAsIs(String s, boolean err) {
        synchronized (printSync) {
            PrintStream ps = (err ? System.err : System.out);
            ps.print(s);
        }
    }

    /**
     * Same layout as the console form of printThreadStackTrace, but the lines go to fileRW and any
     * write failure is passed on to the caller as an IOException.
     */
    public static void printThreadStackTrace(Throwable e, FileRW fileRW) throws IOException {
        StackTraceElement[] ste = e.getStackTrace();

        String[] lines = new String[ste.length + 1];
        lines[0] = e.toString();
        for (int i = 0; i < ste.length; i++) {
            lines[i+1] = ste[i].toString();
        }
        showError(lines, fileRW);
        if (e.getCause() != null) {
            showError("Caused by:", fileRW);
            printThreadStackTrace(e.getCause(), fileRW);
        }
    }

    /**
     * Gives the same start as an error block from showError, timestamp followed by ": *** ERROR:
     * ", so a caller can build its own error line.
     */
    public static String getErrMsgPrefix() {
        return (new TimeScale(TimeZone.getDefault())).toFormatUT(TIME_FORMAT) + ": " + MSGERR_PREFIX;
    }

    public static void showError(String[] lines, FileRW fileRW) throws IOException {
        if (lines.length > 0) {
            lines[0] = MSGERR_PREFIX + lines[0];
        }
        showMsg(lines, fileRW);
    }

    public static void showMsg(String s, FileRW fileRW) throws IOException {
        showMsg(StrUtil.textToLines(s), fileRW);
    }

    public static void showError(String s, FileRW fileRW) throws IOException {
        showError(StrUtil.textToLines(s), fileRW);
    }

    public static void showMsg(String[] lines, FileRW fileRW) throws IOException {
        writeMsg(new TimeScale(TimeZone.getDefault()), lines, fileRW);
    }

    public static void writeMsg(TimeScale time, String s, FileRW fileRW) throws IOException {
        writeMsg(time, StrUtil.textToLines(s), fileRW);
    }

    /**
     * Writes the block in the same layout as showMsg but uses the given time instead of the
     * current time. Each line ends with "\n", and an empty array writes only the timestamp and a
     * colon.
     */
    public static void writeMsg(TimeScale time, String[] lines, FileRW fileRW) throws IOException {
        synchronized (printSync) {
            String timeStr = time.toFormatUT(TIME_FORMAT);
            if (lines.length > 0) {
                fileRW.write(timeStr + ": " + lines[0] + "\n");
                for (int i = 1; i < lines.length; i++) {
                    fileRW.write("                                                                                                                            ".substring(0,2) + lines[i] + "\n");
                }
            } else {
                fileRW.write(timeStr + ":\n");
            }
        }
    }

    public static void writeMsgNoEx(TimeScale time, String s, FileRW fileRW) {
        writeMsgNoEx(time, StrUtil.textToLines(s), fileRW);
    }

    /**
     * A null time is replaced by "UNKNOWN_TIME" sent through FC.padRight with the 23-character
     * length of TIME_FORMAT, the same width as a formatted timestamp. A write error is reported on
     * the console and not thrown, so the caller always returns normally.
     */
    public static void writeMsgNoEx(TimeScale time, String[] lines, FileRW fileRW) {
        synchronized (printSync) {
            String timeStr = (time != null)? time.toFormatUT(TIME_FORMAT): FC.padRight("UNKNOWN_TIME", TIME_FORMAT.length());
            try {
                if (lines.length > 0) {
                    fileRW.write(timeStr + ": " + lines[0] + "\n");
                    for (int i = 1; i < lines.length; i++) {
                        fileRW.write("                                                                                                                            ".substring(0,2) + lines[i] + "\n");
                    }
                } else {
                    fileRW.write(timeStr + ":\n");
                }
            } catch (IOException e) {
                printThreadStackTrace(e);
            }
        }
    }

    /**
     * Writes the text as it is, adding only a line break, with no timestamp; write errors are
     * reported on the console and not thrown.
     */
    public static void writeMsgNoEx(String s, FileRW fileRW) {
        synchronized (printSync) {
            try {
                fileRW.write(s + "\n");
            } catch (IOException e) {
                printThreadStackTrace(e);
            }
        }
    }

    /**
     * Returns the line as showMsg would print a single line, timestamp then ": " then the text,
     * ending in "\n". The 200-character capacity is only an initial size.
     */
    public static String getStampedMsgLine(String line) {
        StringBuilder strBuf = new StringBuilder(200);
        strBuf.append((new TimeScale(TimeZone.getDefault())).toFormatUT(TIME_FORMAT)).append(": ")
                .append(line).append("\n");
        return strBuf.toString();
    }

    public static String getStampedErrLine(String line) {
        StringBuilder strBuf = new StringBuilder(200);
        strBuf.append((new TimeScale(TimeZone.getDefault())).toFormatUT(TIME_FORMAT)).append(": ")
                .append(Util.MSGERR_PREFIX)
                .append(line).append("\n");
        return strBuf.toString();
    }

    /*
     * Print lock for system output
     */
    protected static Object printSync = new Object();

    /*
     * utility methods
     */
    public static void setQualityRendering(Graphics g) {
        setQualityRendering(g, qualityRendering);
    }

    /**
     * The Graphics is assumed to be a Graphics2D, and the cast fails otherwise; null is ignored.
     * Both shape and text antialiasing are switched together.
     */
    public static void setQualityRendering(Graphics g, boolean quality) {
        if (g == null) {
            return;
        }
        Graphics2D g2D = (Graphics2D)g;
        if (quality) {
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        } else {
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
    }

    /*
     * to process hot key events
     */
    public static boolean dispatchHotKeyEvent(KeyEvent e,KeyboardFocusManager keyboardFocusManager,Window window) {
        return dispatchHotKeyEvent(e, keyboardFocusManager, window, false);
    }

    private final static int[] TAB_KEY_ONLY = {KeyEvent.VK_TAB};
    /**
     * By default only the Tab key is left to the focused component; other keys may be redispatched
     * to the window.
     */
    public static boolean dispatchHotKeyEvent(KeyEvent e,KeyboardFocusManager keyboardFocusManager,Window window,boolean redispatchEscape) {
        return dispatchHotKeyEvent(e, keyboardFocusManager, window, redispatchEscape, TAB_KEY_ONLY);
    }

    /**
     * Returns false when the window is inactive, when the key is in doNotRedispatchKeyCodes, or
     * when the focused component keeps the key. Returns true when the event was already consumed,
     * and also when it is redispatched to the window. Typed characters arrive with code
     * VK_UNDEFINED, which is why several checks test for it. The labelled do-while(false) works as
     * a block that break done can leave early.
     */
    public static boolean dispatchHotKeyEvent(KeyEvent e,KeyboardFocusManager keyboardFocusManager,Window window,boolean redispatchEscape, int[] doNotRedispatchKeyCodes) {
        if (window.isActive()) {
            if (!e.isConsumed()) {
                if (doNotRedispatchKeyCodes != null) {
                    // quick check for exclusive keys
                    if (Search.scan(doNotRedispatchKeyCodes, e.getKeyCode()) >= 0) {
                        // do not redispatch, let the current focus get it
                        return false;
                    }
                }
                boolean reDispatch = true;
                Component focusOwner = window.getFocusOwner();
                char c = e.getKeyChar();
                int code = e.getKeyCode();
                done:do {
                    // process escape
                    if (focusOwner != null && !(code == KeyEvent.VK_ESCAPE && redispatchEscape)) {
                        // An InputAware owner keeps a typed character only when it is one of its
                        // legal characters. For a pressed key without Alt or Control, the first
                        // character of the key's text name is tested against the same legal set.
                        if (focusOwner instanceof InputAware) {
                            if (code == KeyEvent.VK_UNDEFINED) {
                                if (((InputAware)focusOwner).getLegalChars().indexOf(c) >= 0) {
                                    reDispatch = false;
                                }
                                break done;
                            }
                            else if(!(e.isAltDown() || e.isControlDown())){
                                char c1 = KeyEvent.getKeyText(code).charAt(0);
                                if(((InputAware)focusOwner).getLegalChars().indexOf(c1) >= 0){
                                    reDispatch = false;
                                    break done;
                                }
                            }
                        } else if ((focusOwner instanceof JTextComponent || focusOwner instanceof TextComponent) && code == KeyEvent.VK_UNDEFINED) {
                            reDispatch = false;
                            break done;
                        }
                        // check for the object local hot key
                        if (focusOwner instanceof JComponent) {
                            KeyStroke keyStroke;
                            if (code == KeyEvent.VK_UNDEFINED) {
                                keyStroke = KeyStroke.getKeyStroke(new Character(c), e.getModifiers());
                            }
                            else{
                                keyStroke = KeyStroke.getKeyStroke(code, e.getModifiers());
                            }
                            KeyStroke[] allKeys = ((JComponent)focusOwner).getRegisteredKeyStrokes();
                            if (allKeys != null && Search.scan(allKeys, keyStroke) >= 0) {
                                reDispatch = false;
                            } else if (code == KeyEvent.VK_UNDEFINED && focusOwner instanceof JComboBox) {
                                if ( (((JComboBox<?>)focusOwner).getItemCount() > 0) && (((JComboBox<?>)focusOwner).selectWithKeyChar(c)) ) {
                                    reDispatch = false;
                                }
                            }
                            // Enter/Return typed on a button
                            else if (code == KeyEvent.VK_UNDEFINED && focusOwner instanceof JButton && (c == '\n' || c == '\r')) {
                                reDispatch = false;
                            }
                        }
                    }
                } while (false);

                // The event is checked again because a component may have consumed it while it was
                // being looked at above.
                if (reDispatch && !e.isConsumed()) {
                    keyboardFocusManager.redispatchEvent(window, e);
                }
                return reDispatch;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /*
     * to fill the combo box with items, starting from startIndex
     */
    public static <E> void initComboBox(JComboBox<E> comboBox, java.util.List<E> objects) {
        initComboBox(comboBox, objects, 0);
    }

    /**
     * startIndex must lie in [0, size), so an empty list always throws. The selection is cleared
     * before the items are removed and the list from startIndex onward is added in order.
     */
    public static <E> void initComboBox(JComboBox<E> comboBox, java.util.List<E> objects, int startIndex) {
        if (startIndex < 0 || startIndex >= objects.size()) {
            throw new RuntimeException("Illegal argument startIndex, " + startIndex);
        }
        comboBox.setSelectedIndex(-1);
        comboBox.removeAllItems();
        for (int i = startIndex; i < objects.size(); i++) {
            comboBox.addItem(objects.get(i));
        }
    }

    public static <E> void initComboBox(JComboBox<E> comboBox, E[] objects) {
        initComboBox(comboBox, objects, 0);
    }

    /**
     * Array form with the same rule: startIndex outside [0, length) throws RuntimeException, and
     * the items from startIndex onward are added in order.
     */
    public static <E> void initComboBox(JComboBox<E> comboBox, E[] objects, int startIndex) {
        if (startIndex < 0 || startIndex >= objects.length) {
            throw new RuntimeException("Illegal argument startIndex, " + startIndex);
        }
        comboBox.setSelectedIndex(-1);
        comboBox.removeAllItems();
        for (int i = startIndex; i < objects.length; i++) {
            comboBox.addItem(objects[i]);
        }
    }

    public static void initComboBox(JComboBox<String> comboBox, double[] values) {
        initComboBox(comboBox, values, 0);
    }

    public static void initComboBox(JComboBox<String> comboBox, double[] values, int startIndex) {
        initComboBox(comboBox, values, null, startIndex);
    }

    public static void initComboBox(JComboBox<String> comboBox, double[] values, String suffix) {
        initComboBox(comboBox, values, suffix, 0);
    }

    /**
     * An empty suffix counts as no suffix. Each value is turned into text by FC.doubleToString
     * with 10 and true before the suffix is appended.
     */
    public static void initComboBox(JComboBox<String> comboBox, double[] values, String suffix, int startIndex) {
        if (startIndex < 0 || startIndex >= values.length) {
            throw new RuntimeException("Illegal argument value startIndex, " + startIndex);
        }
        comboBox.setSelectedIndex(-1);
        comboBox.removeAllItems();
        if (suffix != null && suffix.length() == 0) suffix = null;
        for (int i = startIndex; i < values.length; i++) {
            String item = FC.doubleToString(values[i],10,true);
            if (suffix != null) item = item + suffix;
            comboBox.addItem(item);
        }
    }

    /*
     * to check, whether the input fields have correct data.
     * previous is value to restore in case of error
     * return normal value
     */
    public static int checkNumericFieldValue(JTextField tf, int minValue, int maxValue, int previous) {
        // Text that is not all digits, or a value below minValue, falls back to previous, while a
        // value above maxValue is clamped to maxValue. The field is rewritten only when a
        // correction was made. For min 1, max 10, previous 5: "12" gives 10, "0" gives 5 and "x"
        // gives 5.
        int val = previous;
        boolean reset = false;
        if (StrUtil.isOnlyDigits(tf.getText())) {
            val = FC.StringToInteger(tf.getText());
            if (val < minValue) {
                val = previous;
                reset = true;
            } else if (val > maxValue) {
                val = maxValue;
                reset = true;
            }
        } else {
            reset = true;
        }
        if (reset) {
            tf.setText(val + "");
        }
        return val;
    }

    /*
     * to check, whether the input fields have correct data.
     * previous is value to restore in case of error
     * return normal value
     */
    public static double checkNumericFieldValue(JTextField tf, double minValue, double maxValue, double previous, int length, int decimals) {
        boolean reset = false;
        // -9.99999999E08 is the value given on a parse failure, so a typed number exactly equal to
        // it is also handled as invalid and replaced by previous.
        double val = FC.StringToDouble(tf.getText(),10,-9.99999999E08);
        if (val != -9.99999999E08) {
            if (val < minValue) {
                val = previous;
                reset = true;
            } else if (val > maxValue) {
                val = maxValue;
                reset = true;
            }
        } else {
            val = previous;
            reset = true;
        }
        if (reset) {
            // A corrected value is written back with the given length and decimals; a valid value
            // leaves the user's text as typed.
            tf.setText(FC.DoubleToString(val,length, decimals));
        }
        return val;
    }

    /*
     * to get exact log of 2 - return -1 if it is never possible
     */
    public static int getExactLogOf2(int value) {
        // Looks at bits 0 to 30 from the lowest up. The first one bit found sets the result, a
        // second one bit returns -1, and the loop stops once no higher bits remain. For 8 the
        // result is 3, for 6 it is -1, and for 0 it is -1.
        int log2 = -1;
        for (int i = 0; i < 31; i++) {
            if ((value&0x1) == 1) {
                if (log2 != -1) return -1;
                log2 = i;
            }
            value >>= 1;
            if (value == 0) break;
        }
        return log2;
    }

    /*
     * to get zero-based number of most significant nonzero bit of the value.
     * Example: value = 4 == 100b, the method returns 2 (the bit #2 is nonzero)
     * value = 5 == 101b, the method returns also 2
     * value = 6 == 110b, the method returns also 2
     * value = 1 == 001b, the method returns 0
     * value = 8 == 1000b, the method returns 3
     * Negative argument throws IllegalArgumentException
     * If argument is 0 then the method returns 0, although there are no nonzero bits
     */
    public static int getMaxBitNumber(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("value should not be negative");
        }

        // Starting at bit 62 is enough because a non-negative long has bit 63 clear; if no bit
        // from 62 down to 1 is set, the count ends at 0, which covers both 0 and 1.
        int maxBitNumber = 62;

        long mask = 0x4000_0000_0000_0000L;
        for (int i = 0; i < 62; i++) {
            if ((value & mask) != 0) {
                break;
            }
            mask >>= 1;
            maxBitNumber--;
        }

        return maxBitNumber;
    }

    /*
     * to let the user choose a file in the file dialog
     * owner should be of type Frame or Dialog, otherwise exception is thrown
     */
    public static String browseFile(Window owner, String filename, int mode) {
        return browseFile(owner, filename, mode, null);
    }

    /**
     * With no filename the dialog opens with directory "" and name "*.*". Otherwise its path, name
     * and extension come from the filename, and the extension also forms the default title.
     * Returns the chosen directory and file joined into a path, or null when the dialog was
     * cancelled.
     */
    public static String browseFile(Window owner, String filename, int mode, String title) {
        if (!(owner instanceof Frame) && !(owner instanceof Dialog)) {
            throw new IllegalArgumentException("owner should be Frame or Dialog type");
        }
        String directory = "";
        String name = "*.*";
        String ext = "*";
        FileDialog fd;
        if (filename != null) {
            directory = FileRW.getPath(filename);
            name = new File(filename).getName();
            ext = FileRW.getExt(filename);
        }
        if (title == null) {
            if (!ext.equals("*")) {
                title = "Choose " + ext + "-file";
            }
            else {
                title = "Choose file";
            }
        }
        if (owner instanceof Frame) {
            fd = new FileDialog((Frame)owner, title, mode);
        }
        else {
            fd = new FileDialog((Dialog)owner, title, mode);
        }

        fd.setDirectory(directory);
        fd.setFile(name);
        fd.setVisible(true);
        if (fd.getDirectory() != null && fd.getFile() != null) {
            return new File(fd.getDirectory(), fd.getFile()).getPath();
        } else {
            return null;
        }
    }

    /*
     * to find the index of the frame or -1, if the component is not part of any frame
     */
    public static int getFrameIndex(JFrame[] frames, Component component) {
        // Returns the first frame that is the component or one of its ancestors; a frame that
        // appears earlier in the array wins.
        int index = -1;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == component || frames[i].isAncestorOf(component)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /*
     * to invoke simple operation in a given instance specified by string
     */
    public static int invokeIntegerStaticMethod(Object instance, String methodName) {
        // getMethod finds only public methods with no parameters, and invoke with a null target
        // works only if the method is static. The result is cast to Integer, so any other return
        // type throws ClassCastException. Reflection failures are wrapped in RuntimeException.
        Method method = null;
        try {
            method = instance.getClass().getMethod(methodName);
        } catch (NoSuchMethodException ex) {
            throw new RuntimeException(ex);
        }
        int value = 0;
        try {
            value = ((Integer)method.invoke(null, (Object[])null)).intValue();
        } catch (InvocationTargetException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return value;
    }

    /*
     * to receive the difference of arrays
     */
    public static Object[] arrayDiff(Object[] a1, Object[] a2) {
        // Returns the elements of a1 not found in a2, in a1's order, counted in a first pass and
        // copied in a second. If either array is null, a1 itself is returned. If nothing is left,
        // the result is null. For a1 {A, B, C} and a2 {B} the result is {A, C}.
        Object[] diff = a1;
        if (a1 != null && a2 != null) {
            // compute size of diff-array
            int legalCount = 0;
            for (int i = 0; i < a1.length; i++) {
                if (Search.scan(a2, a1[i]) < 0) {
                    legalCount++;
                }
            }
            if (legalCount > 0) {
                diff = new Object[legalCount];
                int next = 0;
                for (int i = 0; i < a1.length; i++) {
                    if (Search.scan(a2,a1[i]) < 0) {
                        diff[next++] = a1[i];
                    }
                }
            } else {
                diff = null;
            }
        }
        return diff;
    }

    /*
     * to make alpha composite
     */
    public static AlphaComposite makeComposite(float alpha) {
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    }

    /*
     * to fill in whole memory with a given byte value
     */
    public static void setMem(byte value, byte[] buffer) {
        setMem(value,buffer, 0, buffer.length);
    }

    /**
     * The range check comes before any write, so a bad offset or length changes nothing in the
     * buffer.
     */
    public static void setMem(byte value, byte[] buffer, int offset, int length) {
        if (offset < 0 || length < 0 || offset+length > buffer.length)
            throw new IllegalArgumentException("offset/length is illegal or out of buffer");
        for (int i = offset; i < offset+length; i++) {
            buffer[i] = value;
        }
    }

    /*
     * to rename the file. Return true if it was succesfull
     */
    public static boolean fileRename(String source, String destination, String msgPrefix) {
        // Refuses to overwrite: an existing destination is reported and false is returned. The
        // message starts with "During" when there is no prefix, and with the prefix followed by "
        // during" otherwise.
        File f1 = new File(source);

        if (msgPrefix == null) msgPrefix = "";
        String during;
        if (msgPrefix.length() == 0 ) {
            during = "During";
        } else {
            during = " during";
        }
        if (!f1.exists()) {
            showError(msgPrefix + during + " renaming from " + source + ", - file does not exist");
            return false;
        }

        File f2 = new File(destination);
        if (f2.exists()) {
            showError(msgPrefix + during + " renaming to " + destination + ", - already exists");
            return false;
        }

        if (!f1.renameTo(f2)) {
            showError(msgPrefix + during + " renaming from " + source + " to " + destination);
            return false;
        }

        return true;
    }

    /*
     * to move file from directory to directory or rename directory
     * returns true, if it is successful
     */
    public static boolean fileRename(String source, String destination, boolean deleteTarget) {
        return fileRename(new File(source), new File(destination), deleteTarget);
    }

    /**
     * When renameTo fails, the method copies the file and deletes the source. If the copy works
     * but the source cannot be deleted, the destination copy stays in place and false is returned.
     * With deleteTarget false, an existing destination is left for renameTo and the copy to
     * handle.
     */
    public static boolean fileRename(File source, File destination, boolean deleteTarget) {

        if (!source.exists()) {
            showError("Renaming from " + source + ", - source file does not exist");
            return false;
        }

        if (deleteTarget && destination.exists()) {
            if (!destination.delete()) {
                showError("Renaming to file \"" + destination + "\", - can't delete existing destination file");
                return false;
            }
        }

        if (!source.renameTo(destination)) {
            // maybe try to copy->delete
            try {
                FileRW.safeFileCopy(source.getPath(), destination.getPath());
                if (source.delete()) {
                    return true;
                } else {
                    showError("Moving to file \"" + destination + "\", - can't delete source file \"" + source + "\"");
                    return false;
                }
            } catch (IOException ex) {
                showError("Moving from \"" + source + "\" to \"" + destination + "\", - , see below");
                printThreadStackTrace(ex);
                return false;
            }
        }

        return true;
    }

    /*
     * to delete the file. Return true if it was successful
     */
    public static boolean fileDelete(String filename) {
        return fileDelete(new File(filename));
    }

    public static boolean fileDelete(File file) {
        return fileDelete(file, false);
    }

    /**
     * With returnTrueIfNotExists, a file that is already gone counts as success, and fileDel is
     * told not to report it.
     */
    public static boolean fileDelete(File file, boolean returnTrueIfNotExists) {
        FileDeleteResult result = fileDel(file, returnTrueIfNotExists);
        if (result == FileDeleteResult.DELETED) {
            return true;
        }
        if (result == FileDeleteResult.NOT_EXISTS && returnTrueIfNotExists) {
            return true;
        }
        return false;
    }

    /**
     * The delete is tried first, and exists or isFile is looked at only after it fails. A missing
     * file is reported and marked NOT_EXISTS unless noMsgIfNotExists is set, in which case it is
     * marked NOT_EXISTS silently.
     */
    public static FileDeleteResult fileDel(File file, boolean noMsgIfNotExists) {
        FileDeleteResult result;

        if (file.delete()) {
            return FileDeleteResult.DELETED;
        }

        if (file.exists() || !noMsgIfNotExists) {
            if (file.isFile()) {
                showError("Can't delete existing file \"" + file + "\", possibly access violation");
                result = FileDeleteResult.NOT_DELETED_FILE;
            } else if (file.isDirectory()) {
                showError("Can't delete existing directory \"" + file + "\", possibly access violation or non-empty directory");
                result = FileDeleteResult.NOT_DELETED_DIR;
            } else {
                showError("Can't delete file that does not exist \"" + file + "\"");
                result = FileDeleteResult.NOT_EXISTS;
            }
        } else {
            result = FileDeleteResult.NOT_EXISTS;
        }
        return result;
    }

    /*
     * to support listeners of changes of state of the graphic rendering
     */
    public static void addQualityRenderingListener(QualityRenderingListener listener) {
        qualityRenderingListeners.add(listener);
    }

    public static void removeQualityRenderingListener(QualityRenderingListener listener) {
        qualityRenderingListeners.remove(listener);
    }
    /*---- internal data   ----*/
    private static Vector<QualityRenderingListener> qualityRenderingListeners = new Vector<QualityRenderingListener>();

    /*
     * to define the way to open file for reading
     */
    public static int askOpenFile(String filename) {
        // Dialog exit code 0 (the "Try another" button) and code 1 ("Accept anyway") map to their
        // constants, and any other code counts as cancel.
        File file = new File(filename);
        if (file.exists()) {
            return FILE_EXISTS;
        }
        else {
            int answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true, "File " + filename + " does not exist");
            mesW.setYesButtonText("Try another");
            mesW.setNoButtonText("Accept anyway");
            mesW.setCancelButtonText("Cancel");
            mesW.setVisible(true);
            if (mesW.getExitCode() == 0) {
                answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
            }
            else if (mesW.getExitCode() == 1) {
                answer = FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY;
            }
            else {
                answer = FILE_DOES_NOT_EXIST_CANCEL;
            }
            return answer;
        }
    }

    /*
     * to define the way to open file for writing (creating the new one)
     */
    public static int askFileOverwrite(String filename, boolean deleteIfOverwrite) {
        // FILE_EXISTS_OVERWRITE is also returned when the file does not exist, meaning the caller
        // may go ahead and write. Exit code 1 ("Try another") keeps the initial TRY_ANOTHER value.
        // If deleteIfOverwrite is set and the delete fails, a warning is shown and TRY_ANOTHER is
        // returned.
        File file = new File(filename);
        if (!file.exists()) {
            return FILE_EXISTS_OVERWRITE;
        }
        else {
            int answer = FILE_EXISTS_TRY_ANOTHER;
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true, "File " + filename + " already exists");
            mesW.setYesButtonText("Overwrite");
            mesW.setNoButtonText("Try another");
            mesW.setVisible(true);
            if (mesW.getExitCode() == 0) {
                answer = FILE_EXISTS_OVERWRITE;
            }
            else if (mesW.getExitCode() == 2) {
                answer = FILE_EXISTS_CANCEL;
            }
            if (answer == FILE_EXISTS_OVERWRITE && deleteIfOverwrite) {
                // try to delete file
                if (!file.delete()) {
                    new WarningMsg("Can not delete file " + filename, 4);
                    answer = FILE_EXISTS_TRY_ANOTHER;
                }
            }
            return answer;
        }
    }

    /*
     * to fire the quality rendering event to all listeners
     */
    private static void fireQualityRenderingEvent(QualityRenderingEvent event) {
        // Listeners are called in the order they were added, on the thread that changed the
        // setting.
        for (QualityRenderingListener listener: qualityRenderingListeners) {
            listener.stateChanged(event);
        }
    }

    /*
     * this routine prepares the table tooltips
     */
    public static void mouseMovedOverTable(MouseEvent e) {
        // Meant as a mouse-moved handler whose source is a JTable. A tooltip with the full text is
        // set only when a JLabel renderer's text is wider than the cell minus 2 pixels. Otherwise
        // the tooltip is cleared so that an old one does not stay.
        int col;
        int row;
        JTable table = (JTable)e.getSource();
        col = table.columnAtPoint(e.getPoint());
        row = table.rowAtPoint(e.getPoint());
        if(col == -1 || row == -1) return;
        // find the cell
        Rectangle rect = table.getCellRect(row, col, false);
        // get prepared renderer
        TableCellRenderer renderer = table.getCellRenderer(row, col);
        Component component = table.prepareRenderer(renderer, row, col);
        // verify that Component is JLabel
        if(component != null && component instanceof JLabel){
            // verify, that we need tooltips
            JLabel label = (JLabel)component;
            String val = label.getText();
            if(val != null && label.getFontMetrics(label.getFont()).stringWidth(val) > rect.getWidth() - 2){
                label.setToolTipText(val);
            }
            else{
                label.setToolTipText(null);
            }
        }
    }

    /*
     * when the table is in viewport, and the row is selected, the method
     * scrolls the viewport to show it.
     */
    public static void keepRowVisible(int index, JViewport viewport, JTable table) {
        // Assumes every row has the same height. The y passed to scrollRectToVisible is relative
        // to the current view top, the distance the view must move. For row height 20, a view at y
        // 400 and height 200, row 5 gives an offset of 100 - 400 = -300, scrolling up.
        int yPosOffset = 0;

        Rectangle rectangle = viewport.getViewRect();

        int viewY = rectangle.y;
        int viewHeight = rectangle.height;

        int rowY = index*table.getRowHeight();

        if (rowY < viewY) {
            // scroll up
            yPosOffset = rowY - viewY;
        } else if (rowY + table.getRowHeight() >= viewY + viewHeight) {
            // scroll down
            yPosOffset = rowY - (viewY + viewHeight - table.getRowHeight());
        }

        if (yPosOffset != 0) {
            viewport.scrollRectToVisible(new Rectangle(0, yPosOffset, 0, viewHeight));
        }
    }

    /*
     * to make the page UP scroll of the visible table
     */
    public static void movePageUp(JViewport viewport, JTable table) {
        Rectangle rectangle = viewport.getViewRect();

        int viewY = rectangle.y;
        int viewHeight = rectangle.height;

        int rowToSelect;

        // Adding rowHeight - 1 makes the division round up for positive values. For row height 20,
        // view y 400 and height 200, t is 219 and the row is 10. Negative t truncates toward zero
        // or below, and the clamp then selects row 0.
        int t = viewY - viewHeight + table.getRowHeight()-1;
        rowToSelect = t / table.getRowHeight();

        if (rowToSelect < 0) {
            rowToSelect = 0;
        }

        int rowY = rowToSelect*table.getRowHeight();

        viewport.scrollRectToVisible(new Rectangle(0, rowY - viewY, 0, viewHeight));
        table.setRowSelectionInterval(rowToSelect, rowToSelect);
    }

    /*
     * to make the page DOWN scroll of the visible table
     */
    public static void movePageDown(JViewport viewport, JTable table) {
        Rectangle rectangle = viewport.getViewRect();

        int viewY = rectangle.y;
        int viewHeight = rectangle.height;

        // Picks the row at the bottom edge of the view, for example (400 + 200) / 20 = 30. It is
        // clamped to the last row, scrolled to relative to the view top, and selected.
        int rowToSelect = (viewY + viewHeight) / table.getRowHeight();
        if (rowToSelect > table.getRowCount()-1) {
            rowToSelect = table.getRowCount()-1;
        }

        int rowY = rowToSelect*table.getRowHeight();

        viewport.scrollRectToVisible(new Rectangle(0, rowY - viewY, 0, viewHeight));
        table.setRowSelectionInterval(rowToSelect, rowToSelect);
    }

    /**
     * findMonitorDeadlockedThreads returns null when no thread is deadlocked. Otherwise the text
     * lists each thread with its state, the lock it waits on and that lock's owner, followed by
     * each thread's full stack, all after a UTC timestamp.
     */
    public static String checkDeadlock() {
        String text = (new TimeScale()).toUT();
        ThreadInfo[] threadinfo;
        {
            long[] deadlockedThreads =  ManagementFactory.getThreadMXBean().findMonitorDeadlockedThreads();
            if (deadlockedThreads != null) {
                text += "\n" + deadlockedThreads.length + " monitor deadlocked threads were found:";
                threadinfo = new ThreadInfo[deadlockedThreads.length];
                for (int i = 0; i < deadlockedThreads.length; i++) {
                    threadinfo[i] = ManagementFactory.getThreadMXBean().getThreadInfo(deadlockedThreads[i], Integer.MAX_VALUE);
                    text += "\n\t" + threadinfo[i].getThreadName() + " (Id=" +  threadinfo[i].getThreadId() + ", state=" + threadinfo[i].getThreadState();
                    if (threadinfo[i].getLockName() != null) {
                        text += " on " + threadinfo[i].getLockName();
                        if (threadinfo[i].getLockOwnerName() != null) {
                            text += " owned by " + threadinfo[i].getLockOwnerName();
                        }
                    }
                    text += ")";
                }

                for (int i = 0; i < deadlockedThreads.length; i++) {
                    text += "\n\nStack of thread " + threadinfo[i].getThreadName();
                    for (StackTraceElement element : threadinfo[i].getStackTrace()) {
                        text += "\n" + element;
                    }
                }
            } else {
                text += "\nNo monitor deadlocked threads were detected";
            }
        }
        return text;
    }

    /**
     * Adds up offsets while climbing parents until parent is reached. If parent is not an
     * ancestor, the climb goes to the top, so the result is relative to the outermost container.
     * The component's own offset is always included.
     */
    public static Point getLocRelTo(Component comp, Component parent) {
        Point p = new Point();

        do  {
            p.x += comp.getX();
            p.y += comp.getY();
            comp = comp.getParent();
        }
        while (comp != null && comp != parent);
        return p;
    }

    /*
     *  to generate string of the information volume in suitable units, like 999 kB
     */
    public static String getInfoVolSizeAsStr(long numberOfBytes) {
        // Divides by 1024 while the next unit would still show more than 999, then uses the unit
        // name at that step. For 5000000 bytes, one step gives 4882 (next would be 4) and the name
        // index is 1.
        long volume = numberOfBytes;
        int i = 0;
        for (i = 0; i < C.INFO_VOLUME_UNITS_NAMES.length; i++) {
            long volumeInNextUnits = volume/1024;
            if (volumeInNextUnits > 999) {
                volume = volumeInNextUnits;
            }
            else {
                break;
            }
        }
        if (volume == 0L) volume = 0L;
        return StrUtil.toTriplets(volume) + " " + C.INFO_VOLUME_UNITS_NAMES[i];
    }

    /*
     * to return the string of value in specified units in other specified units
     * with determined number of decimals, based on number of decimals in given units
     */
    public static String getValInOtherUnitsAsStr(Units units, int decimals, Units otherUnits, double valInOtherUnits) {
        // The smallest step shown with the given decimals is converted into otherUnits, and its
        // inverse is cut down by tens to count decimals. A step of 0.00001 gives 100000, divided
        // five times, so 5 decimals. A non-power like 60 becomes 6 then 0, giving 2 decimals.
        Qy<?> smallest_qy_in_units = units.qy(1.0/Math.pow(10.0, decimals));
        int times_in_one_otherUnit = (int) Math.round(1.0/smallest_qy_in_units.get(otherUnits));
        int decimalsForOtherUnits = 0;

        while (times_in_one_otherUnit > 1) {
            times_in_one_otherUnit /= 10;
            decimalsForOtherUnits++;
        }

        if (decimalsForOtherUnits == 0) {
            // just round
            return ((int) Math.round(valInOtherUnits)) + "";
        }

        return FC.doubleToString(valInOtherUnits, decimalsForOtherUnits);
    }

    /*
     * this routine processes hot key in menu/submenu
     */
    public static boolean respondToMenuHotKey(KeyEvent e, JMenuBar menuBar) {
        boolean responded = false;

        int c = e.getKeyCode();
        // one of the menus should be opened to process the key
        // or Alt key should be pressed at the moment

        MenuElement[] elements;
        // With no menu open, only Alt alone lets mnemonics of the top-level menus match. With a
        // menu open, the items of the deepest open popup are searched, and the extended modifiers
        // are OR-ed into the key code. Then a key held with any modifier cannot match a plain
        // mnemonic value.
        JPopupMenu popupMenu = getLowestVisibleMenu(menuBar);
        if (popupMenu == null) {
            if (e.getModifiersEx() == KeyEvent.ALT_DOWN_MASK) {
                elements = menuBar.getSubElements();
            } else {
                return false;
            }
        } else {
            elements = popupMenu.getSubElements();
            c |= e.getModifiersEx();
        }
        for (int j = 0; j < elements.length; j++) {
            if (elements[j] instanceof AbstractButton) {
                AbstractButton button =  (AbstractButton)elements[j];
                if (button.getMnemonic() == c) {
                    // mnemonic matches
                    if (button.isEnabled() && button.isVisible()) {
                        button.doClick(68); // interval
                    }
                    e.consume();
                    responded = true;
                    break;
                }
            }
        }

        return responded;
    }

    public static boolean isMenuOpened(JMenuBar menuBar) {
        boolean isOpened = false;

        int qtyOfMenus = menuBar.getMenuCount();

        for (int i = 0; i < qtyOfMenus; i++) {
            if (menuBar.getMenu(i).getPopupMenu().isVisible()) {
                isOpened = true;
                break;
            }
        }

        return isOpened;
    }

    /**
     * Follows the first visible popup at each level down the open chain and returns the deepest
     * one, or null when no top-level menu is open.
     */
    public static JPopupMenu getLowestVisibleMenu(JMenuBar menuBar) {
        JPopupMenu popupMenu = null;

        int qtyOfMenus = menuBar.getMenuCount();

        for (int i = 0; i < qtyOfMenus; i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu.getPopupMenu().isVisible()) {
                popupMenu = getLowestVisibleMenu(menu.getPopupMenu());
                if (popupMenu == null) { // we are in the lowest
                    popupMenu  = menu.getPopupMenu();
                }
                break;
            }
        }

        return popupMenu;
    }

    private static JPopupMenu getLowestVisibleMenu(JPopupMenu menu) {
        JPopupMenu popupMenu = null;

        MenuElement[] elements = menu.getSubElements();

        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JMenu) {
                if (((JMenu)elements[i]).getPopupMenu().isVisible()) {
                    popupMenu = getLowestVisibleMenu(((JMenu)elements[i]).getPopupMenu());
                    if (popupMenu == null) { // we are in the lowest
                        popupMenu  = ((JMenu)elements[i]).getPopupMenu();
                    }
                    break;
                }
            }
        }

        return popupMenu;
    }

    /*
     * to move the tabbed pane to the next tab
     */
    public static void moveToNextTab(JTabbedPane tabbedPane) {
        // Wraps from the last tab to the first. With no selection (-1) the first tab is chosen,
        // because -1 is below nTabs - 1.
        int nTabs = tabbedPane.getTabCount();
        int currentTab = tabbedPane.getSelectedIndex();

        if (currentTab < nTabs- 1) {
            currentTab++;
        } else {
            currentTab = 0;
        }
        tabbedPane.setSelectedIndex(currentTab);
    }

    /*
     * to move the tabbed pane to the previous tab
     */
    public static void moveToPrevTab(JTabbedPane tabbedPane) {
        // Wraps from the first tab to the last. With no selection (-1) the last tab is chosen as
        // well.
        int nTabs = tabbedPane.getTabCount();
        int currentTab = tabbedPane.getSelectedIndex();

        if (currentTab > 0) {
            currentTab--;
        } else {
            currentTab = nTabs- 1;
        }
        tabbedPane.setSelectedIndex(currentTab);
    }

    /*
     * to mix two colors with weights
     */
    public static Color mixColors(Color color1, Color color2, double weight1, double weight2) {
        int red1 = color1.getRed();
        int green1 = color1.getGreen();
        int blue1 = color1.getBlue();

        int red2 = color2.getRed();
        int green2 = color2.getGreen();
        int blue2 = color2.getBlue();

        // Each channel is a weighted mean truncated to int. Mixing white and black with weights 1
        // and 3 gives 255 * 1 / 4 = 63.75, so 63 for each channel. Alpha is not carried over, so
        // the result is opaque.
        double sumWeight = weight1 + weight2;

        return new Color((int)((weight1*red1 + weight2*red2)/sumWeight), (int)((weight1*green1 + weight2*green2)/sumWeight), (int)((weight1*blue1 + weight2*blue2)/sumWeight));
    }

    /*
     * to print message on the screen and to exit, immediately on <Enter>
     * or after 20 seconds
     */
    public static void printMessageAndExit(final String msg, final int exitCode) {
        // The two values must be kept in step: the message shows WAIT_SEC, while the wait uses
        // WAIT_MILLIS.
        int WAIT_MILLIS = 20000;
        int WAIT_SEC = 20;

        if (msg != null) System.out.println(msg);
        final Thread parent = Thread.currentThread();
        // The helper thread waits for a line on standard input and interrupts the sleeping caller,
        // which then exits at once. If input ends with no line, it prints a note and the caller
        // waits out the full 20 seconds. The finally clause interrupts the helper in either case
        // before System.exit.
        Thread thread = new Thread() {
            public void run() {
                try (Scanner scanner = new Scanner(System.in)) {
                    System.out.print("type <Enter> key to exit immediately, or exit in " + WAIT_SEC + " sec");
                    if (scanner.hasNextLine()) {
                        scanner.nextLine();
                        parent.interrupt();
                    } else {
                        System.out.println();
                        System.out.print("no input console specified, exit in " + WAIT_SEC + " sec");
                    }
                }
            }
        };
        thread.start();
        try {
            Thread.sleep(WAIT_MILLIS);
        } catch (InterruptedException e) {}
        finally {
            thread.interrupt();
        }
        System.exit(exitCode);
    }

    /*
     * to scan the stack for specific method
     */
    public static boolean checkMethodInStack(String methodName) {
        // Matches on the method name only, in any class, over the frames captured by a new
        // Throwable. That capture includes this method's own frame, so asking for
        // "checkMethodInStack" returns true.
        boolean methodDetected = false;

        Throwable throwable = new Throwable();

        StackTraceElement[] ste = throwable.getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            if (ste[i].getMethodName().equals(methodName)) {
                methodDetected = true;
                break;
            }
        }

        return methodDetected;
    }

    /*
     * to copy the file from working directory to user directory,
     * if it is not there yet
     */
    public static void copyFileFromWorkingToUserDir(String filename) {
        // The filename is taken relative to the working directory and placed under the user
        // directory with the same relative path; an existing target is never overwritten.
        String userDir = CommonConst.getUserDir();

        if (new File(filename).exists() && !(new File(userDir + File.separator + filename).exists())) {
            // copy, then
            try {
                FileRW.fileCopy(filename, userDir + File.separator + filename);
            } catch (IOException e) {
                System.out.println(e.toString());
            }
        }
    }

    /*
     * to copy the files of the directory from working directory to user directory.
     * If the directory already exists in user directory, nothing happens
     */
    public static void copyDirFromWorkingToUserDir(String dirname) {
        // Copies only the immediate entries of the directory, and only when the target directory
        // did not exist and could be created. The first copy error stops the loop and is reported,
        // leaving a partly filled directory.
        File sourceDir = new File(dirname);
        File targetDir = new File(CommonConst.getUserDir(), dirname);
        if (sourceDir.exists() && !targetDir.exists()) {
            // copy, then
            if (targetDir.mkdir()) {
                String[] list = sourceDir.list();
                try {
                    for (String name : list) {
                        FileRW.fileCopy(new File(sourceDir, name).getPath(), new File(targetDir, name).getPath());
                    }
                } catch (IOException e) {
                    showError(e.toString());
                }
            } else {
                showError("cannot create directory " + targetDir.getPath());
            }
        }
    }

    /*
     * function to change Interbase driver string to Firebirdsql
     */
    public static String changeInterbaseToFirebirdsql(String url) {
        // After the Interbase prefix is removed, the text after the first '/' is tested. If it
        // starts with a digit, only that part is kept and its first ':' becomes '/'. For the rest
        // "a/1b:c" the result ends in "1b/c", while for "a/b:c" the prefix is simply replaced.
        String str = url;
        if (str.startsWith(INTERBASE_DRIVER_STR)) {
            // modification is requested
            str = str.substring(INTERBASE_DRIVER_STR.length());
            int pos = str.indexOf('/');
            // if next char after / is a digit then take the rest after / with first ':' changed to '/'
            if (Character.isDigit(str.charAt(pos+1))) {
                str = FIREBIRD_DRIVER_STR + str.substring(pos+1).replaceFirst(":", "/");
            } else {
                str = FIREBIRD_DRIVER_STR + str;
            }
        }
        return str;
    }

    /*
     * to set autodismiss and initial dely time in tool tip manager
     */
    public static void tuneToolTipManager() {
        // Tooltips stay up for 20 seconds and appear after 1 second. The colour and border are set
        // in UIManager defaults, so they apply across the whole application.
        ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setDismissDelay(20000);
        manager.setInitialDelay(1000);
        UIManager.put("ToolTip.background", new Color(211, 230, 248));
        UIManager.put("ToolTip.border", new CompoundBorder(new LineBorder(new Color(123, 177, 232), 1), new EmptyBorder(4, 4, 4, 4)));
    }

    /*
     * return executable extension of the operating system
     */
    public static String getSysExeExt() {
        // Checked on the lower-cased os.name: anything containing "win" gets ".exe", else anything
        // containing "mac" gets ".app", and all other systems get an empty extension.
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("win") >= 0) {
            return ".exe";
        } else if (osName.indexOf("mac") >= 0) {
            return ".app";
        } else {
            return EMPTY_STRING;
        }
    }

    /*
     * redirect the out/err to file
     */
    public static void redirectToFile(String filename, boolean append, boolean autoflush) {
        // Both System.out and System.err go to the same new stream, so later showError output
        // lands in the file too. If opening fails, the error is shown on the streams still in
        // place.
        OutputStream os = null;
        try {
            os = new FileOutputStream(filename, append);
            PrintStream ps = new PrintStream(os, autoflush);
            System.setOut(ps);
            System.setErr(ps);
        } catch (IOException e) {
            showError(e.toString());
        }
    }

    /*
     * close window
     */
    public static void closeWindow(Window window) {
        // Posts a WINDOW_CLOSING event to the event queue, so the window's listeners and default
        // close operation run as if the user had closed it. The call returns before that happens.
        WindowEvent ev = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ev);
    }

    /*
     * return string with HTML-code of the color
     */
    public static String getHTMLColor(Color color) {
        return "#" + FC.int2HexStr(color.getRed(), 2) + FC.int2HexStr(color.getGreen(), 2) + FC.int2HexStr(color.getBlue(), 2);
    }

    /*
     * change color least possible value, making it different from initial value but
     * similar to it
     */
    public static Color changeMin(Color color) {
        // Only the lowest byte of getRGB, the blue component in its ARGB packing, changes by one:
        // up, or down from 255. For 0x336699 the result is 0x33669A. The top byte is cleared, and
        // new Color(int) yields an opaque colour.
        int rgb = color.getRGB();
        int r = rgb & 0x000000FF;
        if (r != 255) r++;
        else r--;
        rgb = r | (rgb & 0x00FFFF00);
        return new Color(rgb);
    }

    /*
     * convert string to byte array in ISO-8859-1 format
     */
    public static byte[] fromISO_8859_1(String str) {
        if (str == null) {
            throw new IllegalArgumentException("str is null");
        }
        return fromISO_8859_1(str, false);
    }

    /**
     * Each char is cut down to its low byte. With check=true, chars above 0xFF are rejected.
     */
    public static byte[] fromISO_8859_1(String str, boolean check) {
        if (str == null) {
            throw new IllegalArgumentException("str is null");
        }
        int length = str.length();
        byte[] bytes = new byte[length];
        if (!check) {
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte)str.charAt(i);
            }
        } else {
            for (int i = 0; i < length; i++) {
                char c = str.charAt(i);
                if ((c & 0xFF00) != 0) {
                    throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");
                }
                bytes[i] = (byte)str.charAt(i);
            }
        }
        return bytes;
    }

    public static void fromISO_8859_1(String str, byte[] bytes, int offset) {
        fromISO_8859_1(str, bytes, offset, false);
    }

    /**
     * All arguments are checked before any write, so a too-short array leaves bytes unchanged. A
     * failed character check, however, stops in the middle with earlier bytes already written.
     */
    public static void fromISO_8859_1(String str, byte[] bytes, int offset, boolean check) {
        if (str == null) {
            throw new IllegalArgumentException("str is null");
        }
        int length = str.length();
        if (bytes == null) {
            throw new IllegalArgumentException("bytes is null");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if (offset + length > bytes.length) {
            throw new IllegalArgumentException("offset + str.length() > bytes.length");
        }
        if (!check) {
            for (int i = 0; i < length; i++) {
                bytes[offset + i] = (byte)str.charAt(i);
            }
        } else {
            for (int i = 0; i < length; i++) {
                char c = str.charAt(i);
                if ((c & 0xFF00) != 0) {
                    throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");
                }
                bytes[offset + i] = (byte)str.charAt(i);
            }
        }
    }

    public static String toISO_8859_1_Str(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("buffer is null");
        }
        return toISO_8859_1_Str(bytes, 0, bytes.length);
    }

    public static String toISO_8859_1_Str(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes is null");
        }
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if (offset + length > bytes.length) {
            throw new IllegalArgumentException("offset + length > bytes.length");
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Masking with 0x00FF undoes sign extension, so byte -1 becomes char 255 and not
            // 0xFFFF.
            chars[i] = (char)(bytes[offset + i] & 0x00FF);
        }
        return new String(chars);
    }

    /*
     * check whether the file is used exclusively
     */
    public static boolean isExclusivelyOwned(String filename) {
        // Trying to open the file for read and write is the test: any IOException, whatever its
        // cause, counts as exclusively owned, and a successful open is closed again at once.
        boolean owned = false;
        FileRW file = null;
        try {
            file = new FileRW(filename, "rw");
        } catch (IOException e) {
            return true;
        } finally {
            if (file == null) {
                owned = true;
            } else {
                try {
                    file.close();
                } catch (IOException ex) {
                    printThreadStackTrace(ex);
                }
                file = null;
            }
        }
        return owned;
    }

    /*
     * to convert the file to array of bytes
     */
    public static byte[] file2array(String filename) throws IOException {
        byte[] data;
        FileRW file = null;
        try {
            file = new FileRW(filename, "r");
            data = file2array(file);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {}
            }
        }
        return data;
    }

    /**
     * Reads from position 0 with a single read call into an array of the file's length. Files
     * longer than Integer.MAX_VALUE bytes are refused with an IOException.
     */
    public static byte[] file2array(FileRW file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("length of file " + file.getFullFileName() + " is greater than " + Integer.MAX_VALUE);
        }
        byte[] data = new byte[(int)length];
        file.seek(0);
        file.read(data);
        return data;
    }

    /*
     * to print the address/data pairs in string
     */
    public static String addrDataPairs2Str(byte[] data, int offset, int numberOfPairs, int bytesPerAddr, int bytesPerData, boolean inverted) {
        // Each pair is the address hex, a space and the data hex, with three spaces between pairs
        // and "\n" between lines but not at the end. With 2-byte addresses and data,
        // maxPairsInLine is 50 / 12 = 4, and the <= test allows 5 pairs per line. Zero pairs give
        // an empty string.
        int bytesPerPair = bytesPerAddr + bytesPerData;
        String s = EMPTY_STRING;
        int maxPairsInLine = 50/(2*bytesPerPair+1 + 3);

        while (numberOfPairs > 0) {
            int pairsInLine = 0;
            while (pairsInLine <= maxPairsInLine && numberOfPairs > 0) {
                if (pairsInLine > 0) s += "   ";
                s += FC.long2HexStr(FC.unsignedBytes2Long(data, offset, bytesPerAddr, inverted), 2*bytesPerAddr) + " " +
                    FC.long2HexStr(FC.unsignedBytes2Long(data, offset+bytesPerAddr, bytesPerData, inverted), 2*bytesPerData);
                pairsInLine++;
                offset += bytesPerPair;
                numberOfPairs--;
            }
            if (numberOfPairs > 0) s += "\n";
        }

        return s;
    }

    /*
     * to prepare log file
     */
    public static void prepareLogFile(String logFilename) {
        prepareLogFile(logFilename, 1);
    }

    /**
     * A missing file has length 0 and is left alone. Past the limit (default 1 MB), the file is
     * renamed to base + "_prev" + extension, zipped to that name plus ".zip", and the unzipped
     * copy is deleted. Older _prev files are deleted first, so only one generation is kept.
     */
    public static void prepareLogFile(String logFilename, long maxSize_MB) {
        String logExt = FileRW.getExt(logFilename);
        String logFileBasename = FileRW.getNameButExt(logFilename);

        if (logExt.length() > 0) logExt = "." + logExt;

        File logFile = new File(logFilename);

        if (logFile.length() > maxSize_MB * MB) {
            File prevLogFile = new File(logFileBasename + PREV_LOG_SUFFIX + logExt);
            File prevZippedLogFile = new File(prevLogFile + ".zip");
            prevLogFile.delete();
            logFile.renameTo(prevLogFile);
            try {
                prevZippedLogFile.delete();
                Zip.zip(prevLogFile, prevZippedLogFile);
                prevLogFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * check picture file extension
     * return the suitable message, if not suitable
     */
    public static String checkPicFileExt(String filename, boolean admitNoExt) {
        // Returns null when the name is acceptable or null, and a message otherwise. The extension
        // is whatever follows the last dot anywhere in the string, including a dot in a directory
        // name.
        if (filename != null) {
            int dotPos = filename.lastIndexOf('.');
            if (dotPos >= 0) {
                String ext = filename.substring(dotPos+1);
                if (!SaveImage.Format.isLegal(ext)) {
                    return "illegal file extension for graphic file " + filename + "\n" +
                        "the followinng extensions are legal: " +  SaveImage.Format.FORMAT_LIST;
                }
            } else if (!admitNoExt) {
                return "graphic file " + filename + " does not have extension";
            }
        }
        return null;
    }

    /*
     * to get the human name from email beginning. First, all possible "." and "_" are changed to " "
     * Then, first character of each word is upper-cased, the rest are left with no care about their register
     */
    public static String getFullnameFromEMail(String eMailAddr) {
        // The address must contain '@', as substring fails otherwise. Underscores and dots become
        // word breaks and each word's first letter is upper-cased, so "ab.cd_ef@..." gives "Ab Cd
        // Ef".
        String name = eMailAddr.substring(0, eMailAddr.indexOf('@')).replaceAll("[_.]", " ");
        String[] items = StrUtil.listToArray(name, ' ');
        name = null;
        // next, we create full name
        for (String s : items) {
            if (name == null) {
                name = "" + Character.toUpperCase(s.charAt(0)) + s.substring(1);
            } else {
                name += " " +  Character.toUpperCase(s.charAt(0)) + s.substring(1);
            }
        }
        return name;
    }

    /*
     * simply put all data from one stream to other
     */
    public static int iStream2oStream(InputStream input, OutputStream output) throws IOException {
        // Copies until read returns -1 using one buffer borrowed from the shared pool, and returns
        // the number of bytes copied as an int.
        int totBytes = 0;
        int nBytes;
        PoolObjectDesc<byte[]> poolObjectDesc = null;
        try {
            poolObjectDesc = byteBuffersPool.get();
            byte[] buffer = poolObjectDesc.object;
            while ( (nBytes = input.read(buffer)) >= 0) {
                output.write(buffer, 0, nBytes);
                totBytes+= nBytes;
            }
        } finally {
            if (poolObjectDesc != null) {
                byteBuffersPool.free(poolObjectDesc);
            }
        }
        return totBytes;
    }

    /*
     * simply put all data from one stream in the string
     */
    public static String streamToString(InputStream input, Charset charset) throws IOException {
        // Reads through a pooled buffer and decodes each chunk separately with StrDecoder in the
        // given charset before appending it.
        StringBuilder strBuf = new StringBuilder(DEFAULT_BUFFER_SIZE);
        int nBytes = 0;
        PoolObjectDesc<byte[]> poolObjectDesc = null;
        try {
            poolObjectDesc = byteBuffersPool.get();
            byte[] buffer = poolObjectDesc.object;
            while ((nBytes = input.read(buffer)) >= 0) {
                strBuf.append(StrDecoder.run(buffer, 0, nBytes, charset));
            }
        } finally {
            if (poolObjectDesc != null) {
                byteBuffersPool.free(poolObjectDesc);
            }
        }
        return strBuf.toString();
    }

    /*
     * to determine whether hard rename of the file to the file on another place is possible
     */
    public static boolean mightBeRenamed(File file1, File file2) {
        boolean mightBeRenamed = false;

        try {
            // Compares only the canonical path up to and including its first separator, such as
            // the drive part on systems that use drive letters. I/O errors are reported and give
            // false.
            String absPath1 = file1.getCanonicalPath();
            String absPath2 = file2.getCanonicalPath();
            absPath1 = absPath1.substring(0, absPath1.indexOf(File.separatorChar)+1);
            absPath2 = absPath2.substring(0, absPath2.indexOf(File.separatorChar)+1);

            mightBeRenamed = (new File(absPath1)).equals(new File(absPath2));
        } catch (IOException ex) {
            Util.printThreadStackTrace(ex);
        }

        return mightBeRenamed;
    }

    /*
     * to get the name without its suffix, cut from first list encountered
     */
    public static String getNameWithoutSuffix(String name, String[]... ends) {
        // Lists are searched in order and, within a list, suffixes in order; the first match is
        // cut off. For "data.tar.gz" with {{".gz"}, {".tar.gz"}} the result is "data.tar". Null
        // means no suffix matched.
        if (ends == null) {
            throw new IllegalArgumentException("ends is null");
        }

        if (ends.length == 0) {
            throw new IllegalArgumentException("ends.length == 0");
        }

        for (int i = 0; i < ends.length; i++) {
            for (int j = 0; j < ends[i].length; j++) {
                if (name.endsWith(ends[i][j])) {
                    return name.substring(0, name.length() - ends[i][j].length());
                }
            }
        }
        return null;
    }

    /*
     * to verify whether the file can be read and arise the warning if it cannot
     * return true, if everything OK. Otherwise, return false
     */
    public static boolean canRead(File file, Map<File, Long> map, Object sync) {
        // The map records files already warned about, with the time of the warning, so each
        // problem is reported once. A file is removed from the map when it becomes readable or is
        // no longer a regular file, so a later problem warns again.
        if (!file.isFile()) {
            remove(file, map, sync);
            return false;
        }
        if (!file.canRead()) {
            put(file, map, "don't have read permission for file " + file.getPath(), sync);
            return false;
        }
        if (isExclusivelyOwned(file.getPath())) {
            put(file, map, "file " + file.getPath() + " exclusively owned by another task", sync);
            return false;
        }
        remove(file, map, sync);
        return true;
    }

    /**
     * sync serves only as a flag: when it is non-null, the map itself is locked, not the sync
     * object.
     */
    private static void put(File file, Map<File, Long> map, String msg, Object sync) {
        if (!map.containsKey(file)) {
            if (sync == null) {
                showWarn(msg);
                map.put(file, System.currentTimeMillis());
            } else {
                synchronized (map) {
                    showWarn(msg);
                    map.put(file, System.currentTimeMillis());
                }
            }
        }
    }

    private static void remove(File file, Map<File, Long> map, Object sync) {
        if (map.containsKey(file)) {
            if (sync == null) {
                map.remove(file);
            } else {
                synchronized (map) {
                    map.remove(file);
                }
            }
        }
    }

    /*
     * to define whether one directory contains or equal to another directory
     * The algorithm does not rely on existence of directories ot files - it treats
     * them like a simple logical constructions
     */
    public static boolean containsOrEqual(File dir, File file) {
        // Works on absolute names without touching the disk. "." is resolved through new File("").
        // dir contains or equals file when file's leading components, as many as dir has, rebuild
        // the same File. For dir /a/b, /a/b/c matches but /a/bc does not.
        String dirPathAbsolute;
        if (!dir.getPath().equals(".")) {
            dirPathAbsolute = dir.getAbsolutePath();
        } else {
            dirPathAbsolute = (new File("")).getAbsolutePath();
        }
        String filePathAbsolute = file.getAbsolutePath();
        java.util.List<String> dirPathNames = convertToListOfNames(new File(dirPathAbsolute));
        java.util.List<String> filePathNames = convertToListOfNames(new File(filePathAbsolute));
        if (dirPathNames.size() > filePathNames.size()) {
            return false;
        }
        File d = null;
        File f = null;
        for (int i = 0; i < dirPathNames.size(); i++) {
            d = new File(d, dirPathNames.get(i));
            f = new File(f, filePathNames.get(i));
        }
        return d.equals(f);
    }

    /**
     * Climbs parents and reverses, so "/a/b/c" gives ["/", "a", "b", "c"]. The root has an empty
     * name, so its path is used in its place.
     */
    public static java.util.List<String> convertToListOfNames(File file) {
        java.util.List<String> reverseNames = new java.util.ArrayList<String>();
        do {
            String name = file.getName();
            if (name.length() == 0) {
                name = file.getPath();
            }
            reverseNames.add(name);
        } while ((file = file.getParentFile()) != null);

        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = reverseNames.size()-1; i >= 0; i--) {
            names.add(reverseNames.get(i));
        }
        return names;
    }


    /*
     * to dispatch the code for the look based on subpulse code and complementariness
     * in the event of No complementariness points either to code1 (primary code)
     */
    public static int[] chooseCode(int lookNumber, int numberOfPolarizations, boolean isComplementaryCoded, boolean interpulsePhaseSwitchingEnabled, int[] code1, int[] code2, int[] invert_code1, int[] invert_code2) {
        // Without complementary coding code1 is always used. Without phase switching even looks
        // get code2 and odd looks code1. With switching, looks cycle with period 8 for two
        // polarizations and 4 otherwise, the second half of each cycle using the inverted codes. A
        // negative lookNumber yields a negative remainder, which reaches default and throws.
        int[] code;

        do {
            if (!isComplementaryCoded) {
                code = code1;
                break;
            }
            if (!interpulsePhaseSwitchingEnabled) {
                if ((lookNumber % 2) == 0) {
                    code = code2;
                } else {
                    code = code1;
                }
                break;
            }
            else if (numberOfPolarizations == 2) {
                // For example, look 5 with two polarizations gives 5 % 8 = 5 and selects
                // invert_code1, while look 13 gives the same remainder and the same code.
                switch (lookNumber % 8) {
                    case 0:
                        code = code2;
                        break;
                    case 1:
                        code = code1;
                        break;
                    case 2:
                        code = code2;
                        break;
                    case 3:
                        code = code1;
                        break;
                    case 4:
                        code = invert_code2;
                        break;
                    case 5:
                        code = invert_code1;
                        break;
                    case 6:
                        code = invert_code2;
                        break;
                    case 7:
                        code = invert_code1;
                        break;
                    default:
                        throw new RuntimeException("design error or something going really bad");
                }
                break;
            }
            else {
                switch (lookNumber % 4) {
                    case 0:
                        code = code2;
                        break;
                    case 1:
                        code = code1;
                        break;
                    case 2:
                        code = invert_code2;
                        break;
                    case 3:
                        code = invert_code1;
                        break;
                    default:
                        throw new RuntimeException("design error or something going really bad");
                }
                break;
            }
        } while(false);

        return code;
    }
}
