package DalveMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import General.CommonConst;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start with a window: without -c and -m the main window opens with its menus and no run starts.
 */
public class DalveMexWindowStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void windowOpensWithProcessAndOptionsMenus() throws Exception {
    // Skipped, not failed, on a machine without a display.
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());

    File ini = tmp.newFile("DalveMex.ini");
    Files.write(ini.toPath(), ("DatabaseURL=jdbc\\:firebirdsql\\://127.0.0.1/didb\n"
                               + "AutoResponseSMTP=127.0.0.1\n").getBytes("ISO-8859-1"));

    // Saved here and restored in finally, because the program may redirect the standard streams to
    // its console log.
    PrintStream out = System.out, err = System.err;
    String userDir = CommonConst.getUserDir();
    CommonConst.setUserDir(tmp.getRoot().getPath()); // the window's console log goes there
    MainFrame frame = null;
    try {
      DalveMex_ControlPar cp = new DalveMex_ControlPar(new String[] {"-i:" + ini.getPath()});
      new DalveMex_2(cp);
      // Frames are checked without waiting, so the window must be visible once the constructor
      // returns.
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isVisible())
          frame = (MainFrame) f;
      assertNotNull("main window", frame);
      assertEquals("DalveMex v1.2.15", frame.getTitle());
      assertFalse(cp.isBatchMode());

      JMenuBar bar = null;
      for (java.awt.Component c : frame.getContentPane().getComponents())
        if (c instanceof JMenuBar) bar = (JMenuBar) c;
      assertNotNull(bar);
      JMenu process = bar.getMenu(0);
      assertEquals("Process", process.getText());
      // Eight items in all. "Load requests" is at index 1, so index 0 holds another item.
      assertEquals(8, process.getItemCount());
      assertEquals("Load requests", process.getItem(1).getText());
      assertEquals("Options", bar.getMenu(1).getText());
    } finally {
      final MainFrame f = frame;
      // dispose runs on the event thread. The user folder and the streams are put back even when
      // an assertion failed, so later tests see the old state.
      if (f != null) SwingUtilities.invokeAndWait(f::dispose);
      CommonConst.setUserDir(userDir);
      System.setOut(out);
      System.setErr(err);
    }
  }
}
