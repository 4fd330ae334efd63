/*
 * Runs the TAV exporter in its own JVM through StartRun, with the temporary folder as working
 * folder and one newline on stdin, and checks its exit code, its console text and the files it
 * leaves. The last test first builds its own measurement file: a faked preface of the test
 * sounding program, then one look per group written by UMSWriter. It then exports the antenna 2
 * amplitudes into one file and checks every value. Each StartRun sits in try-with-resources, so a
 * start still running is killed when its test ends.
 */
package BRIRIRIX;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FileRW;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.UMSWriter;
import IxreDor.Data.TestPrograms;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TAV, the exporter of *.tav measurement files: with no arguments it prints its usage and ends
 * with code 1; on a folder without *.tav files it exports nothing; a measurement file becomes one
 * text line per look.
 */
public class TAVStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsUsageWithoutArguments() throws Exception {
    try (StartRun tav = new StartRun(tmp.getRoot(), "\n", "BRIRIRIX.TAV")) {
      // waitFor gives -1 when the JVM still runs after 60 s, so a hanging start fails here too.
      assertEquals(1, tav.waitFor(60));
      String out = tav.output();
      assertTrue(out, out.startsWith("illegal number of parameters, must be 3, 4, or 5"));
      assertTrue(out, out.contains("TAV [-sd:<share resources dir>] <directory> sd {byfreq | onefile}"));
    }
  }

  @Test
  public void printsUsageForPhasesWithoutFileType() throws Exception {
    tmp.newFolder("data");
    try (StartRun tav = new StartRun(tmp.getRoot(), "\n", "BRIRIRIX.TAV",
        "-sd:" + StartRun.SHARE_DIR, "data", "td", "ph")) {
      // The output is the failure message; it is read before waitFor runs, so it holds only the
      // text printed so far.
      assertEquals(tav.output(), 1, tav.waitFor(60));
      assertTrue(tav.output(), tav.output().contains("Sample calls:"));
    }
  }

  @Test
  public void exportsNothingFromAFolderWithoutTavFiles() throws Exception {
    File dir = tmp.newFolder("data");
    tmp.newFile("data/notes.txt");
    try (StartRun tav = new StartRun(tmp.getRoot(), "\n", "BRIRIRIX.TAV",
        "-sd:" + StartRun.SHARE_DIR, "data", "td", "amp", "avg", "onefile")) {
      assertEquals(tav.output(), 0, tav.waitFor(60));
      assertFalse(tav.output(), tav.output().contains("Exception"));
    }
    // The data folder must still hold only notes.txt, and the loop below finds no Tav file in the
    // working folder.
    assertArrayEquals(new String[] {"notes.txt"}, dir.list());
    for (String name : tmp.getRoot().list()) {
      assertTrue(name, !name.startsWith("Tav"));
    }
  }

  @Test
  public void exportsOneAntennaAmplitudesOfATavFile() throws Exception {
    TestPrograms.init();
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(TestPrograms.soundingProgram(), new int[0]);
    ((Preface) preface.getUniPreface()).put("SID", 1);
    int looks = (int) preface.getUniPreface().getNumberOfGroups();
    int ranges = preface.getUniPreface().getNumberOfRanges();
    int antennas = preface.getUniPreface().getNumberOfAntennas();
    tmp.newFolder("data");
    FileRW file = new FileRW(new File(tmp.getRoot(), "data/meas.tav").getPath());
    UMSWriter writer = new UMSWriter();
    for (int g = 0; g < looks; g++) {
      // antenna a has re = 3a, im = 4a, so amplitude 5a at every range
      double[][] reIm = new double[antennas][2 * ranges];
      // Even indices are real parts and odd ones imaginary, scaled by a + 1; for antenna index 1
      // (ant2) that is 6 and 8, so the amplitude is sqrt(36 + 64) = 10, the value checked below.
      for (int a = 0; a < antennas; a++)
        for (int i = 0; i < 2 * ranges; i++)
          reIm[a][i] = (i % 2 == 0 ? 3 : 4) * (a + 1);
      GeneralLook look = AppSpecificForge.createLook(new LookHeader(preface, g, 10L * g, 0, false, 0, 0), reIm);
      // The writer is initialized from the first look only; every look, that one included, is then
      // added, and finalizeData runs before the file is closed.
      if (g == 0) writer.initialize(look, file);
      writer.add(look);
    }
    writer.finalizeData();
    file.close();

    try (StartRun tav = new StartRun(tmp.getRoot(), "\n", "BRIRIRIX.TAV",
        "-sd:" + StartRun.SHARE_DIR, "data", "td", "amp", "ant2", "onefile")) {
      assertEquals(tav.output(), 0, tav.waitFor(60));
      assertTrue(tav.output(), tav.output().contains("Station: Test Station"));
    }
    String[] out = tmp.getRoot().list((dir, name) -> name.startsWith("TavTDAnt2AmpAll_"));
    assertEquals(1, out.length);
    List<String> lines = Files.readAllLines(new File(tmp.getRoot(), out[0]).toPath());
    assertTrue(lines.get(1), lines.get(1).startsWith("; Station: Test Station"));
    // The first four lines are header, so one data line must remain per look.
    List<String> data = lines.subList(4, lines.size());
    assertEquals(looks, data.size());
    for (String line : data) {
      String[] cols = line.trim().split("\\s+");
      assertEquals(line, "2000", cols[2]);
      // Each line has three leading columns and then one amplitude per range.
      assertEquals(line, 3 + ranges, cols.length);
      for (int i = 3; i < cols.length; i++) assertEquals(line, 10.0, Double.parseDouble(cols[i]), 1e-4);
    }
  }
}
