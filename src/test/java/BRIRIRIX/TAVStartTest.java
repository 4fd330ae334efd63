package BRIRIRIX;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TAV, the exporter of *.tav measurement files: with no arguments it prints its usage and ends
 * with code 1; on a folder without *.tav files it exports nothing.
 */
public class TAVStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsUsageWithoutArguments() throws Exception {
    try (StartRun tav = new StartRun(tmp.getRoot(), "\n", "BRIRIRIX.TAV")) {
      assertEquals(1, tav.waitFor(60));
      String out = tav.output();
      assertTrue(out, out.startsWith("illegal number of parameters, must be 3, 4, or 5"));
      assertTrue(out, out.contains("TAV [-sd:<share resources dir>] <directory> sd {byfreq | onefile}"));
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
    assertArrayEquals(new String[] {"notes.txt"}, dir.list());
    for (String name : tmp.getRoot().list()) {
      assertTrue(name, !name.startsWith("Tav"));
    }
  }
}
