/*
 * Checks that scalings written by SaoXmlFile come back unchanged through SourcesList. The helper
 * fill builds one scaling in a list's Scalings. Each test writes that scaling into a temporary
 * file through FileRW, then opens the file with a fresh SourcesList, calling readFile before
 * readRecord. The tests cover values, letters and traces, two records in one file with their
 * offsets, a writer set to leave traces out, and the decoding of escaped text.
 */
package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import General.FileRW;
import General.ShareDir;
import General.TimeScale;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A scaling written by SaoXmlFile (as ARTIST saves it) is listed and read back by SourcesList
 * with the same characteristics, letters and traces.
 */
public class SaoXmlFileTest {

  @ClassRule
  public static final ShareDir SHARE_DIR = new ShareDir();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A scaling at 10:minute UT: foF2, foE, hmF2 and an F2 and an E trace. */
  private static void fill(Scalings SC, int minute) {
    // The month is given as the Calendar constant, so it is zero-based; the minute becomes the
    // record time checked later, such as 10:15:00 for 15.
    SC.DP.ts = new TimeScale(2026, Calendar.DECEMBER, 12, 10, minute, 0);
    // The '&' in the name has to be escaped on writing and decoded on reading for the name check
    // below to pass.
    SC.DP.station.setLocation(new StationLocation("TS001", "Test & Station", 50.0, 10.0));
    SC.DP.dim.set(1.0, 20.0, 0.1, 80.0, 1000.0, 5.0);
    SC.set(CH.FOF2, 6.5, 0);
    SC.set(CH.FOE, 3.1, 0);
    SC.set(CH.HMF2, 285.5, 0);
    SC.qual_letter.setCharAt(CH.FOF2, 'A');
    SC.desc_letter.setCharAt(CH.FOE, 'S');
    // The F2 trace covers indexes 40..65, with height rising 2.5 per index, so index 40 gives 250
    // and index 65 gives 312.5; amplitude cycles through 30..36 and the other array through 0..7.
    SC.start_F2(40);
    SC.end_F2(65);
    for (int i = 40; i <= 65; i++) {
      SC.oH[i] = 250 + (i - 40) * 2.5;
      SC.oA[i] = 30 + i % 7;
      SC.oD[i] = i % 8;
    }
    // The E trace covers 15..31, which stays clear of the F2 range, so both traces share the oH,
    // oA and oD arrays without overwriting each other.
    SC.start_E(15);
    SC.end_E(31);
    for (int i = 15; i <= 31; i++) {
      SC.oH[i] = 105 + (i - 15);
      SC.oA[i] = 40;
      SC.oD[i] = 4;
    }
  }

  @Test
  public void scalingReadsBackTheSame() throws Exception {
    File file = tmp.newFile("a_sao.xml");
    SourcesList out = new SourcesList("SaoXmlFileTest");
    fill(out.SC, 15);
    // The calls run as startFile, then saveOneRecord, then finishFile, and the try block closes
    // the file before it is read.
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      SaoXmlFile.startFile(fout);
      new SaoXmlFile().saveOneRecord(out, fout);
      SaoXmlFile.finishFile(fout);
    }

    SourcesList in = new SourcesList("SaoXmlFileTest");
    in.readFile(file.getPath(), null, false);
    assertEquals(1, in.totalRecords());
    assertTrue(in.isScaling(0));
    assertEquals("SAOXML", in.getScalingFileType(0));
    assertEquals("2026.12.12 10:15:00", in.getRecordTime(0).toShortUT());
    in.readRecord(0, SourcesList.READ_ALL);
    Scalings SC = in.SC;
    // A scaling read from this XML form reports 50 as its format number.
    assertEquals(50, SC.getFormatNumberFromFile());
    assertEquals("TS001", SC.DP.station.getLoc().getUrsi());
    assertEquals("Test & Station", SC.DP.station.getLoc().getName());
    assertEquals(6.5, SC.get(CH.FOF2), 1e-9);
    assertEquals(3.1, SC.get(CH.FOE), 1e-9);
    assertEquals(285.5, SC.get(CH.HMF2), 1e-9);
    assertEquals('A', SC.qual_letter.charAt(CH.FOF2));
    assertEquals('S', SC.desc_letter.charAt(CH.FOE));
    // fill never sets foF1, so the round trip must not make it appear.
    assertTrue(!SC.valueExist(CH.FOF1));
    assertEquals(40, SC.start_F2());
    assertEquals(65, SC.end_F2());
    assertEquals(15, SC.start_E());
    assertEquals(31, SC.end_E());
    for (int i = 40; i <= 65; i++) {
      assertEquals(250 + (i - 40) * 2.5, SC.oH[i], 1e-9);
      assertEquals(30 + i % 7, SC.oA[i]);
      assertEquals(i % 8, SC.oD[i]);
    }
    for (int i = 15; i <= 31; i++)
      assertEquals(105 + (i - 15), SC.oH[i], 1e-9);
    // A start of -1 means no F1 trace.
    assertEquals(-1, SC.start_F1());
  }

  /** Two records in one list are listed one after the other, each with its own time. */
  @Test
  public void recordsOfOneFileAreListedInTurn() throws Exception {
    File file = tmp.newFile("b_sao.xml");
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      SaoXmlFile.startFile(fout);
      // Each record gets its own SourcesList and fill call, so the two records differ only in
      // time, 10:15 and 10:30.
      for (int minute : new int[] {15, 30}) {
        SourcesList out = new SourcesList("SaoXmlFileTest");
        fill(out.SC, minute);
        new SaoXmlFile().saveOneRecord(out, fout);
      }
      SaoXmlFile.finishFile(fout);
    }
    SourcesList in = new SourcesList("SaoXmlFileTest");
    in.readFile(file.getPath(), null, false);
    assertEquals(2, in.totalRecords());
    assertEquals("2026.12.12 10:30:00", in.getRecordTime(1).toShortUT());
    String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    // The first record's offset must equal the position of its opening SAORecord tag in the file
    // text.
    assertEquals(text.indexOf("<SAORecord "), in.getScalingOffset(0));
    in.readRecord(1, SourcesList.READ_ALL);
    assertEquals(6.5, in.SC.get(CH.FOF2), 1e-9);
  }

  /** With the traces left out of the selection, the record has characteristics only. */
  @Test
  public void tracesAreLeftOutWhenNotSelected() throws Exception {
    File file = tmp.newFile("c_sao.xml");
    SourcesList out = new SourcesList("SaoXmlFileTest");
    fill(out.SC, 15);
    SaoXmlFile writer = new SaoXmlFile();
    // The traces bit is cleared from the default selection, so the other outputs stay on.
    writer.setOptionalOutput(SaoXmlFile.DEFAULT_OUTPUT & ~SaoXmlFile.OUTPUT_TRACES);
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      // Only saveOneRecord is called here, with no startFile or finishFile, and the reader still
      // finds the record.
      writer.saveOneRecord(out, fout);
    }
    SourcesList in = new SourcesList("SaoXmlFileTest");
    in.readFile(file.getPath(), null, false);
    in.readRecord(0, SourcesList.READ_ALL);
    assertEquals(6.5, in.SC.get(CH.FOF2), 1e-9);
    // With no trace written, the F2 trace reads back as absent (-1), while foF2 is still there.
    assertEquals(-1, in.SC.start_F2());
  }

  @Test
  public void escapedDataIsCleared() {
    // The input holds named entities and a numeric reference (&#65;), which decode to A.
    char[] ch = "a &amp; b &lt;c&gt; &#65;&quot;".toCharArray();
    assertEquals("a & b <c> A\"", SaoXmlFile.clearEscapeData(ch, 0, ch.length));
  }
}
