/*
 * Builds an HTML page from the latest error and output log lines held by a LogKeeper and rewrites
 * one file with it each time run is called. The page reloads itself through a meta refresh every
 * autoReload_sec seconds and shows the UT time it was built. It then shows a red error section and
 * a green output section, and a section whose length is 0 is left out. The fixed HTML fragments
 * are built once in the constructor; setAutoReload rebuilds only the header that carries the
 * period.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.LogKeeper;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Writes the tails of the error and output logs into an auto-reloading HTML file
 */
public class LogTail2HTML<S extends AbstractStation> implements Runnable {

    /**
     * the number of lines to be included into the Error screen
     */
    private static final int DEFAULT_ERROR_LENGTH = 100;
    /**
     * the number of lines to be included into the Output screen
     */
    private static final int DEFAULT_OUTPUT_LENGTH = 300;
    /**
     * Probable maximum number of characters in one log line
     */
    private static final int APPROXIMATE_MAX_NUMBER_OF_CHARS_IN_LINE = 80;

    /**
     * source of the log tails
     */
    private final LogKeeper<S> logKeeper;
    /**
     * Name of log in common representation
     */
    private final String logName;
    /**
     * full name of the file to store log tail in
     */
    private final String filename;
    /**
     * Number of tail lines requested from each log; 0 leaves that section out of the page.
     */
    private final int errorBufLength;
    private final int outputBufLength;
    private int autoReload_sec;
    /**
     * Initial StringBuilder capacity; with the default lengths it is 80 * (100 + 300) + 2,000 =
     * 34,000.
     */
    private int bufLengthInBytes;

    private String htmlStart;
    private String startOfErrorScreen;
    private String endOfErrorScreen;
    private String startOfOutputScreen;
    private String endOfOutputScreen;
    private String htmlEnd;

    public LogTail2HTML(LogKeeper<S> logKeeper, String logName, String filename, int autoReload_sec) {
        this(logKeeper, logName, filename, DEFAULT_ERROR_LENGTH, DEFAULT_OUTPUT_LENGTH, autoReload_sec);
    }

    public LogTail2HTML(LogKeeper<S> logKeeper, String logName, String filename, int errorBufLength, int outputBufLength, int autoReload_sec) {
        this.logKeeper = Objects.requireNonNull(logKeeper);
        this.logName = Objects.requireNonNull(logName);
        this.filename = Objects.requireNonNull(filename);
        // At least one section must be requested. A negative length for the other is clamped to 0,
        // which disables that section.
        if (errorBufLength <= 0 && outputBufLength <= 0)
            throw new IllegalArgumentException("both errorBufLength and outputBufLength are not positive numbers");
        this.errorBufLength = Math.max(errorBufLength, 0);
        this.outputBufLength = Math.max(outputBufLength, 0);
        // The period is checked only when assertions are enabled.
        assert (autoReload_sec > 0);
        this.autoReload_sec = autoReload_sec;
        bufLengthInBytes = APPROXIMATE_MAX_NUMBER_OF_CHARS_IN_LINE * (errorBufLength + outputBufLength) + 2_000;
        setHTMLParts();
    }


    @Override
    @SneakyThrows
    public void run() {
        if (logKeeper == null) {
            return;
        }
        StringBuilder strBuf = new StringBuilder(bufLengthInBytes);
        strBuf.append(htmlStart);
        strBuf.append((new TimeScale()).toHumanUT() + " UT<br>&nbsp;");
        if (errorBufLength > 0) {
            List<String> tail = logKeeper.getErrorLogTail(errorBufLength);
            strBuf.append(startOfErrorScreen);
            // Lines are appended as returned, with no separator added.
            for (String line : tail) {
                strBuf.append(line);
            }
            strBuf.append(endOfErrorScreen);
        }
        if (outputBufLength > 0) {
            List<String> tail = logKeeper.getOutputLogTail(outputBufLength);
            strBuf.append(startOfOutputScreen);
            for (String line : tail) {
                strBuf.append(line);
            }
            strBuf.append(endOfOutputScreen);
        }
        strBuf.append(htmlEnd);
        File file = new File(filename);
        // The old file is removed before writing, so the page goes into a new file. If deletion
        // fails, the error is shown and nothing is written this time.
        if (file.exists() && !file.delete()) {
            Util.showError("Can't delete file " + filename);
            return;
        }
        try (FileRW f = new FileRW(filename, "rw")) {
            f.write(new String(strBuf));
        } catch (IOException e) {
            Util.showError(e.toString());
        }
    }

    /**
     * Only the header is rebuilt, so the new period appears in the file at the next run.
     */
    public void setAutoReload(int period_sec) {
        this.autoReload_sec = period_sec;
        setHTMLStart();
    }

    private void setHTMLParts() {
        setHTMLStart();
        startOfErrorScreen =
                "<hr><center>Error Log tail</center><hr>" +
                        "<center><table COLS=1 CELLPADDING=5 WIDTH=\"600\" BGCOLOR=\"white\" >" +
                        "<tr><td><PRE><TT><B><FONT SIZE=2 COLOR=\"red\">";
        endOfErrorScreen = "</FONT></B></TT></PRE></td></tr></table></center>";
        startOfOutputScreen =
                "<hr><center>Output Log tail</center><hr>" +
                        "<center><table COLS=1 CELLPADDING=5 WIDTH=\"600\" BGCOLOR=\"white\" >" +
                        "<tr><td><PRE><TT><B><FONT SIZE=2 COLOR=\"green\">";
        endOfOutputScreen = "</FONT></B></TT></PRE></td></tr></table></center>";
        htmlEnd = "</BODY></HTML>";
    }

    /**
     * The header ends with "last reloaded time: ", which run follows with the current UT
     * timestamp.
     */
    private void setHTMLStart() {
        htmlStart =
                "<html><head><meta http-equiv=\"Refresh\" content=\"" + autoReload_sec + "\">" +
                        "<title>" + logName + " Error and Output log tails</title></head>" +
                        "<body BGCOLOR=\"#FFFFFF\">" +
                        "<hr><center>This page auto reloaded every " + autoReload_sec + " seconds</center><hr>" +
                        "last reloaded time: ";
    }

}
