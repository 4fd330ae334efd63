/*
 * Appends a statistics block to an existing packet log and can also copy its message and error
 * lines into separate log files. addStatistics first calls gatherStatistic, which rewinds the log
 * and classifies each non-asterisk line by the fixed-width mask between START_COL and END_COL,
 * using padded name tables. That pass refills the per-name and per-category counters.
 * addStatistics then seeks to the end and appends asterisk-prefixed summary lines. The read, seek
 * and write helpers share one lazily opened FileRW, which close releases. The bad-packet totals
 * come from cp plus a snapshot taken by saveCounters.
 */
package IxreDor.Data;

import General.FC;
import General.FileRW;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.util.Arrays;

/**
 * This class adds packet statistics lines into packet log: total packets,
 * error, message and measurement (science, housekeeping) packets with counts
 * per packet name, and counters of badly structured packets.
 * Additionally it can create message and error logs containing the
 * corresponding lines of the packet log.
 */

public class PacketLogStat {

  /**
   * Width of the packet kind mask in each log line; every match entry is padded to this same
   * width.
   */
  private static final int LENGTH = Const.getPktLogMaskLength();
  private static final int START_COL = 25; // column where packet kind mask begins
  /**
   * Exclusive end column, so substring(START_COL, END_COL) yields exactly LENGTH characters.
   */
  private static final int END_COL = START_COL + LENGTH;
  /**
   * Name tables per packet category; their order fixes the index used by the match arrays and the
   * count arrays below.
   */
  private static final String[] ERR = Const.getErrPacketNames();
  private static final String[] MSG = Const.getMsgPacketNames();
  private static final String[] SCIENCE = Const.getScPacketNames();
  private static final String[] HK = Const.getHkPacketNames();

  /**
   * This local method is used to build matching array
   */
  private static String[] buildMatch(String[] names) {
    // Each name gets a trailing comma and is right-padded to LENGTH, so entries are as wide as the
    // mask slice they are compared with; for example, with a LENGTH of 8 the name ABC becomes ABC,
    // padded to 8 characters.
    String[] match = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      match[i] = FC.padRight(names[i] + ",", LENGTH);
    }
    return match;
  }

  /**
   * These are built during class initialization after LENGTH is set, since static initializers run
   * in textual order and buildMatch reads LENGTH.
   */
  private static final String[] ERR_MATCH = buildMatch(ERR);
  private static final String[] MSG_MATCH = buildMatch(MSG);
  private static final String[] SCIENCE_MATCH = buildMatch(SCIENCE);
  private static final String[] HK_MATCH = buildMatch(HK);

  private final IxreDor_ControlPar<?> cp;
  private final String packetLogFilename;
  /**
   * Shared handle to the packet log, opened on first use by the helpers below and reset to null by
   * close.
   */
  private FileRW fileRW;

  // arrays below count packets per packet name, index = index in the names array

  /**
   * Counts of error packets.
   */
  private long[] errCounts = new long[ERR.length];
  /**
   * Counts of message packets.
   */
  private long[] msgCounts = new long[MSG.length];
  /**
   * Counts of science measurements packets.
   */
  private long[] scCounts = new long[SCIENCE.length];
  /**
   * Counts of housekeeping measurements packets.
   */
  private long[] hkCounts = new long[HK.length];

  /**
   * Category totals, refilled by gatherStatistic on each addStatistics call.
   */
  private long qtyOfErrPackets;
  private long qtyOfMsgPackets;
  /**
   * Counts every line that is neither an error nor a message, including lines matching no science
   * or housekeeping name, so it can exceed the science plus housekeeping totals.
   */
  private long qtyOfMeasPackets;
  private long qtyOfScPackets;
  private long qtyOfHkPackets;

  /**
   * Sum of the error, message and measurement totals.
   */
  private long totalQtyOfPackets;

  /**
   * Snapshot of the cp bad-packet counters taken by saveCounters; zero until it is called, and
   * each call replaces it rather than adding to it.
   */
  private long prevBadPktCounter;
  private long prevBadPktLengthCounter;
  private long prevBadPreambleBytesCounter;
  private long prevUnknownPktCounter;

  /**
   * Constructs PacketLogStat
   *
   * @param cp                reference to control parameters object
   * @param packetLogFilename packet log filename.
   */
  public PacketLogStat(IxreDor_ControlPar<?> cp, String packetLogFilename) {
    // Both arguments are checked up front because every statistics call reads cp and every lazy
    // open uses the filename.
    if (cp == null) {
      throw new IllegalArgumentException("cp is null");
    }
    if (packetLogFilename == null) {
      throw new IllegalArgumentException("packetLogFilename is null");
    }
    this.cp = cp;
    this.packetLogFilename = packetLogFilename;
  }

  /**
   * Appends statistics without creating message or error logs.
   */
  public void addStatistics() {
    addStatistics(false, false);
  }

  /**
   * Adds statistics into packet log and generates an error log and/or message log if necessary.
   *
   * @param createMsg if true then create a message log.
   * @param createErr if true then create an error log
   * @return true if operation has been performed successfully
   */
  public boolean addStatistics(boolean createMsg, boolean createErr) {
    boolean result = false;
    try {
      result = gatherStatistic(createMsg, createErr);

      // Gathering must come first because it rewinds the log to read it; the summary lines are
      // then appended at the end, where seekEnd places the position.
      seekEnd();
      writeSepLine();
      writeLine("*             WELL STRUCTURED PACKETS");
      writeStatLine("Total packets " + totalQtyOfPackets);
      // A category with no names is left out entirely, and a per-name breakdown appears only when
      // the category has at least two names.
      if (ERR.length > 0) {
        writeStatLine("  Error packets " + qtyOfErrPackets);
        if (ERR.length > 1) {
          String start = "    from them:";
          writeStatLine(buildLine(start, ERR, errCounts));
        }
      }
      if (MSG.length > 0) {
        writeStatLine("  Message packets = " + qtyOfMsgPackets);
        if (MSG.length > 1) {
          String start = "    from them:";
          writeStatLine(buildLine(start, MSG, msgCounts));
        }
      }
      if (SCIENCE.length > 0 || HK.length > 0) {
        writeStatLine("  Measurements packets " + qtyOfMeasPackets);
        if (SCIENCE.length > 0) {
          // When both measurement kinds exist, a science/housekeeping split line is written and
          // each breakdown gets its own deeper prefix; with only one kind, its breakdown uses the
          // plain prefix.
          if (HK.length > 0) {
            writeStatLine("    from them: science " + qtyOfScPackets + ", housekeeping " + qtyOfHkPackets);
            if (SCIENCE.length > 1) {
              String start = "      science:";
              writeStatLine(buildLine(start, SCIENCE, scCounts));
            }
            if (HK.length > 1) {
              String start = "      housekeeping:";
              writeStatLine(buildLine(start, HK, hkCounts));
            }
          } else {
            if (SCIENCE.length > 1) {
              String start = "    from them:";
              writeStatLine(buildLine(start, SCIENCE, scCounts));
            }
          }
        } else {
          if (HK.length > 1) {
            String start = "    from them:";
            writeStatLine(buildLine(start, HK, hkCounts));
          }
        }
      }

      writeLine("*             BADLY STRUCTURED PACKETS AND RELATED THINGS");
      // These counters are not read from the log; they are sums of the saved snapshot and the live
      // cp values.
      writeStatLine("Bad packets " + getBadPktCounter());
      writeStatLine("Bad-length packets " + getBadPktLengthCounter());
      writeStatLine("Bad preamble bytes counter " + getBadPreambleBytesCounter());
      writeStatLine("Unknown packets " + getUnknownPktCounter());
      result = true;
    } catch (IOException ex) {
      // The exception is reported by stack trace rather than propagated, so callers only see the
      // boolean result.
      Util.printThreadStackTrace(ex);
    }
    return result;
  }

  /**
   * Appends each trimmed name and its count, with a space before the first and a comma between the
   * rest; for example, start "from them:" with names A, B and counts 3, 5 gives "from them: A 3, B
   * 5". With no names, start is returned unchanged.
   */
  private String buildLine(String start, String[] names, long[] counts) {
    for (int i = 0; i < names.length; i++) {
      if (i == 0) {
        start += " ";
      } else {
        start += ", ";
      }
      start += names[i].trim() + " " + counts[i];
    }
    return start;
  }

  public void saveCounters() {
    // Copies the current cp counters so the summed getters below add them to whatever cp reports
    // later.
    prevBadPktCounter = cp.getBadPktCounter();
    prevBadPktLengthCounter = cp.getBadPktLengthCounter();
    prevBadPreambleBytesCounter = cp.getBadPreambleBytesCounter();
    prevUnknownPktCounter = cp.getUnknownPktCounter();
  }

  private boolean gatherStatistic(boolean createMsg, boolean createErr) {
    boolean result = true;
    // Tallies are reset so repeated calls do not double count; the science and housekeeping totals
    // are recomputed in finally instead.
    qtyOfErrPackets = 0;
    qtyOfMsgPackets = 0;
    qtyOfMeasPackets = 0;
    Arrays.fill(errCounts, 0);
    Arrays.fill(msgCounts, 0);
    Arrays.fill(scCounts, 0);
    Arrays.fill(hkCounts, 0);
    // Names of the optional message and error logs are derived from the time of the first packet.
    TimeScale timeOfFirstPacket = cp.getTimeOfFirstPacket();
    String msgFilename = cp.getParserOutputFilename(timeOfFirstPacket, "_msg", "txt");
    String errFilename = cp.getParserOutputFilename(timeOfFirstPacket, "_err", "txt");
    FileRW msgRW = null, errRW = null;
    try {
      // The log is read from its start.
      seek(0);
      if (createMsg) {
        msgRW = new FileRW(msgFilename, "rw");
      }
      if (createErr) {
        errRW = new FileRW(errFilename, "rw");
      }
      String line, value;
      int index;
      while ((line = readLine()) != null) {
        // Asterisk lines are statistics, info and separator lines, such as those this class
        // writes, so skipping them keeps a rerun from counting its own output.
        if (line.startsWith("*")) {
          continue;
        }
        // Each packet line must reach END_COL; this slice holds the packet kind mask.
        value = line.substring(START_COL, END_COL);
        // Error names are tried first, then message names; a line matching neither is counted as a
        // measurement and then credited to a science or housekeeping name if one matches.
        if ((index = Search.scanStr(ERR_MATCH, value)) >= 0) {
          if (errRW != null) {
            errRW.write(line + "\n");
          }
          qtyOfErrPackets++;
          errCounts[index]++;
        } else if ((index = Search.scanStr(MSG_MATCH, value)) >= 0) {
          if (createMsg) {
            msgRW.write(line + "\n");
          }
          qtyOfMsgPackets++;
          msgCounts[index]++;
        } else {
          qtyOfMeasPackets++;
          if ((index = Search.scanStr(SCIENCE_MATCH, value)) >= 0) {
            scCounts[index]++;
          } else if ((index = Search.scanStr(HK_MATCH, value)) >= 0) {
            hkCounts[index]++;
          }
        }
      }
    } catch (IOException ex) {
      result = false;
      Util.printThreadStackTrace(ex);
    } finally {
      // The derived totals are computed in finally, so they reflect whatever was counted even if
      // reading stopped on an IOException.
      qtyOfScPackets = 0;
      for (int i = 0; i < scCounts.length; i++) {
        qtyOfScPackets += scCounts[i];
      }
      qtyOfHkPackets = 0;
      for (int i = 0; i < hkCounts.length; i++) {
        qtyOfHkPackets += hkCounts[i];
      }
      totalQtyOfPackets = qtyOfErrPackets + qtyOfMsgPackets + qtyOfMeasPackets;
      // Each output log is closed in its own try, so a failure closing one does not skip the
      // other.
      if (msgRW != null) {
        try {
          msgRW.close();
        } catch (IOException ex) {
          Util.showError(ex.toString());
        }
      }
      if (errRW != null) {
        try {
          errRW.close();
        } catch (IOException ex) {
          Util.showError(ex.toString());
        }
      }
    }
    return result;
  }

  /**
   * Writes one line as a statistics
   */
  public void writeStatLine(String line) throws IOException {
    writeLine("*STAT " + line);
  }

  /**
   * Writes one line as information
   */
  public void writeInfoLine(String line) throws IOException {
    writeLine("*INFO " + line);
  }

  /**
   * Writes one line of asterisks as separator
   */
  public void writeSepLine() throws IOException {
    writeLine("*****************************************************************************");
  }

  /**
   * Closes packet log
   */

  public void close() {
    // Resetting fileRW to null lets a later read or write reopen the log.
    if (fileRW != null) {
      try {
        fileRW.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
      fileRW = null;
    }
  }

  private void writeLine(String line) throws IOException {
    if (fileRW == null) {
      createFileRW();
    }
    // Every write seeks to the end first, so lines are appended even after reading has moved the
    // position.
    fileRW.seek(fileRW.length());
    fileRW.write(line + "\n");
  }

  private String readLine() throws IOException {
    if (fileRW == null) {
      createFileRW();
    }
    // Returns null at end of file, which ends the loop in gatherStatistic.
    return fileRW.readLine();
  }

  private void seek(long pos) throws IOException {
    if (fileRW == null) {
      createFileRW();
    }
    fileRW.seek(0);
  }

  private void seekEnd() throws IOException {
    if (fileRW == null) {
      createFileRW();
    }
    fileRW.seek(fileRW.length());
  }

  private void createFileRW() throws IOException {
    // Opened in rw mode so the same handle serves both reading and appending.
    fileRW = new FileRW(packetLogFilename, "rw");
  }


  private long getBadPktCounter() {
    // Sum of the saved snapshot and the present cp value; the three getters below follow the same
    // pattern.
    return prevBadPktCounter + cp.getBadPktCounter();
  }

  private long getBadPktLengthCounter() {
    return prevBadPktLengthCounter + cp.getBadPktLengthCounter();
  }

  private long getBadPreambleBytesCounter() {
    return prevBadPreambleBytesCounter + cp.getBadPreambleBytesCounter();
  }

  private long getUnknownPktCounter() {
    return prevUnknownPktCounter + cp.getUnknownPktCounter();
  }

  @Override
  protected void finalize() throws Throwable {
    // Releases the log handle if the object is collected without close having been called.
    close();
    super.finalize();
  }
}
