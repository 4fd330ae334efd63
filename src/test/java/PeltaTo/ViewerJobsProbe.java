package PeltaTo;

import BRIRIRIX.StartProbe;

import CyvaVo.CH;
import CyvaVo.FullProfile;
import CyvaVo.IONO_DB;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Runs PeltaTo_2.main in this JVM with the RSF file of RsfFixture opened, does one job of the
 * viewer as a user would and prints "PROBE" and what it saw on stdout:
 * edit (an edited trace of a scaling read from SAO-XML, after moving away and back, Save current
 * and Save all, which also writes an unedited SAO-XML scaling; every record drawn after it), zoom
 * (keys +, Esc and - pressed while a toolbar button has the focus), ddg (the directogram of
 * records with an oblique echo, before and after Reload with the directions deselected), series (coloured pixels of
 * the Series window as it opens) and graphs (coloured pixels of the dynagram and the auroral
 * dynagram of profiles written as SAO 4.3).
 * Usage: ViewerJobsProbe job dir -- startArgs...
 */
public class ViewerJobsProbe {

  private static final PrintStream OUT = System.out;
  private static SAOX_Frame mf;

  public static void main(String[] args) throws Exception {
    String job = args[0];
    File dir = new File(args[1]);
    String[] startArgs = java.util.Arrays.copyOfRange(args, 3, args.length);
    Thread start = new Thread(() -> PeltaTo_2.main(startArgs), "start");
    start.setDaemon(true);
    start.start();
    long deadline = System.currentTimeMillis() + 60000;
    while (mf == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(300);
      for (Frame f : Frame.getFrames())
        if (f instanceof SAOX_Frame && f.isVisible())
          mf = (SAOX_Frame) f;
    }
    start.join(Math.max(1, deadline - System.currentTimeMillis()));
    String rsf = new File(dir, "TST01_2020045.RSF").getPath();
    RsfFixture.write(new File(rsf), 4, job.equals("ddg"));
    onEdt(() -> mf.openFile(rsf, false));
    String report;
    if (job.equals("edit"))
      report = edit(dir, rsf);
    else if (job.equals("zoom"))
      report = zoom();
    else if (job.equals("ddg"))
      report = ddg();
    else if (job.equals("series")) {
      onEdt(() -> mf.menuSeries_actionPerformed(null));
      report = "series=" + colouredPixels(find(SeriesImage.class), 1.0);
    } else
      report = graphs(dir, rsf);
    OUT.println("PROBE " + job + " " + report);
    OUT.flush();
    Runtime.getRuntime().halt(0);
  }

  /** F2, F1 and E traces as an SAO-XML scaling holds them: the bounds without fmin, fminF and fminE */
  private static void traces(Scalings SC) {
    double[][] layers = {{3.5, 5.0, 250, CH.FOF2}, {2.5, 3.4, 200, CH.FOF1}, {1.5, 2.0, 110, CH.FOE}};
    for (int l = 0; l < layers.length; l++) {
      int s = SC.DP.freq_to_pixels(layers[l][0]), e = SC.DP.freq_to_pixels(layers[l][1]);
      SC.set((int) layers[l][3], layers[l][1], 1);
      if (l == 0) { SC.start_F2(s); SC.end_F2(e); }
      if (l == 1) { SC.start_F1(s); SC.end_F1(e); }
      if (l == 2) { SC.start_E(s); SC.end_E(e); }
      for (int p = s; p <= e; p++)
        SC.oH[p] = layers[l][2] + (p - s);
    }
  }

  private static String edit(File dir, String rsf) throws Exception {
    String xml = new File(dir, "TST01_2020045_SAO.XML").getPath();
    String cur = new File(dir, "current.sao").getPath(), all = new File(dir, "all.sao").getPath();
    StringBuilder r = new StringBuilder();
    onEdt(() -> {
      for (int i = 1; i >= 0; i--) {           // SAO-XML scalings of records 0 and 1
        mf.showRecord(i);
        traces(mf.SL.SC);
        mf.setEditFlag();
      }
      mf.storeEditedRecord();
      mf.setSaoOutputFormat(IONO_DB.SAO_FORMAT_50);
      mf.saveAll(xml);
      mf.setSaoOutputFormat(IONO_DB.SAO_FORMAT_43);
      mf.openFile(rsf, false);
      mf.openFile(xml, true);
      mf.showRecord(0);
      Scalings SC = mf.SL.SC;
      SC.oH[SC.end_F2()] += 20;            // the edit: the last point of the F2 trace 20 km up, a comment
      SC.comments = "Edited by hand";
      mf.setEditFlag();
      mf.showRecord(1);
      mf.showRecord(0);
      SC = mf.SL.SC;
      r.append("back: ").append(mf.statusBar.getText()).append(" F2=").append(SC.start_F2()).append("-")
       .append(SC.end_F2()).append(" F1=").append(SC.start_F1()).append(" E=").append(SC.start_E())
       .append(" h=").append(SC.oH[SC.end_F2()]).append(" comments=").append(SC.comments);
      mf.storeEditedRecord();                  // Save current, then Save all
      mf.SL.writeSAORecord(cur, mf.saoOutputFormat);
      r.append(" saveAll=").append(mf.saveAll(all));
      for (int i = 0; i < mf.SL.totalRecords(); i++) {   // each record, now from all.sao, drawn
        mf.showRecord(i);
        mf.IF.image.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
      }
      for (String name : new String[] {cur, all}) {    // all.sao: the edited record and the other
        SourcesList in = new SourcesList("ViewerJobsProbe");
        in.readFile(name, null, false);
        for (int i = 0; i < in.totalRecords(); i++) {
          in.readRecord(i, SourcesList.READ_ALL);
          r.append(" ").append(new File(name).getName()).append(": F2=").append(in.SC.start_F2()).append("-")
           .append(in.SC.end_F2()).append(" F1=").append(in.SC.start_F1()).append(" E=").append(in.SC.start_E())
           .append(" h=").append(in.SC.oH[in.SC.end_F2()]);
        }
      }
    });
    return r.toString();
  }

  private static String zoom() throws Exception {
    Thread.sleep(1000);
    IonogramFrame frame = mf.IF;
    Robot robot = new Robot();
    Point p = frame.btnOriginalSize.getLocationOnScreen();
    robot.mouseMove(p.x + 5, p.y + 5);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    StringBuilder r = new StringBuilder();
    for (int key : new int[] {0, KeyEvent.VK_ADD, KeyEvent.VK_ESCAPE, KeyEvent.VK_MINUS}) {
      if (key != 0) {
        robot.keyPress(key);
        robot.keyRelease(key);
      }
      robot.waitForIdle();
      Thread.sleep(500);
      IonogramImage i = frame.image;
      r.append(KeyEvent.getKeyText(key)).append(String.format("=%.2f-%.2f/%.1f-%.1f ", i.startFreq, i.endFreq, i.startHeight, i.endHeight));
    }
    return r.toString();
  }

  /** The directogram's amplitude sum of the first record, as it opens and after Reload with no direction selected */
  private static String ddg() throws Exception {
    onEdt(() -> mf.menuDDG_actionPerformed(null));
    DDGFrame frame = find(DDGFrame.class);
    StringBuilder r = new StringBuilder("opened=").append(frame.directogram.getSumAmplitudeArray(0));
    onEdt(() -> {
      for (String dir : "N NNW WNW W WSW SSW S SSE ESE E ENE NNE".split(" "))
        ((JToggleButton) StartProbe.find(frame.getContentPane(),
            c -> c instanceof JToggleButton && dir.equals(((JToggleButton) c).getText()))).setSelected(false);
      ((JButton) StartProbe.find(frame.getContentPane(),
          c -> c instanceof JButton && "Reload".equals(((JButton) c).getText()))).doClick();
    });
    return r.append(" none=").append(frame.directogram.getSumAmplitudeArray(0)).toString();
  }

  private static String graphs(File dir, String rsf) throws Exception {
    String sao = new File(dir, "TST01_2020045.SAO").getPath();
    onEdt(() -> {
      for (int i = 0; i < mf.SL.totalRecords(); i++) {
        mf.showRecord(i);
        Scalings SC = mf.SL.SC;
        double fc = 5 + 0.3 * i, hm = 300 + 5 * i;
        // an F2 trace and its profile coefficients, no E layer; an auroral E profile
        SC.set(CH.FOF2, fc, 1);
        SC.set(CH.HMF2, hm, 1);
        SC.start_F2(SC.DP.freq_to_pixels(2.0));
        SC.end_F2(SC.DP.freq_to_pixels(fc));
        for (int p = SC.start_F2(); p <= SC.end_F2(); p++)
          SC.oH[p] = 220 + 8 * (p - SC.start_F2());
        SC.th.cf.start_freq = 2.0;
        SC.th.cf.end_freq = fc;
        SC.th.cf.peak_height = hm;
        SC.th.cf.n = 5;
        SC.th.cf.c[0] = -100;
        SC.aTh.fullProfile = new FullProfile();
        SC.aTh.fullProfile.allocateMemory(13);
        for (int k = 0; k < 13; k++) {
          double f = 1.0 + 0.15 * k + 0.1 * i;
          SC.aTh.fullProfile.height[k] = 95 + 5 * k;
          SC.aTh.fullProfile.frequency[k] = f;
          SC.aTh.fullProfile.density[k] = 1.24e10 * f * f;
        }
        mf.setEditFlag();
      }
      mf.storeEditedRecord();
      mf.saveAll(sao);
      mf.openFile(rsf, false);
      mf.openFile(sao, true);
      mf.menuDynagram_actionPerformed(null);
    });
    String r = "dynagram=" + colouredPixels(find(DynagramFrame.class).canvas, 0.8);
    onEdt(() -> mf.menuAuroralDynagram_actionPerformed(null));
    return r + " auroral=" + colouredPixels(find(AuroralDynagramFrame.class).canvas, 0.8);
  }

  /** The visible window or component of the given class */
  private static <T> T find(Class<T> type) throws Exception {
    Thread.sleep(1500);
    for (Frame f : Frame.getFrames())
      if (f.isVisible()) {
        T found = find(f, type);
        if (found != null)
          return found;
      }
    throw new IllegalStateException("no " + type.getSimpleName());
  }

  private static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c) && c.isShowing())
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null)
          return found;
      }
    return null;
  }

  /** Pixels of saturated colour on the screen in the left part (widthPart) of c */
  private static int colouredPixels(Component c, double widthPart) throws Exception {
    ((Frame) SwingUtilities.getWindowAncestor(c)).toFront();
    Thread.sleep(1000);
    Point p = c.getLocationOnScreen();
    BufferedImage shot = new Robot().createScreenCapture(
        new Rectangle(p.x, p.y, (int) (c.getWidth() * widthPart), c.getHeight()));
    int n = 0;
    for (int x = 0; x < shot.getWidth(); x++)
      for (int y = 0; y < shot.getHeight(); y++) {
        int rgb = shot.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 80)
          n++;
      }
    return n;
  }

  private interface Job {
    void run() throws Exception;
  }

  private static void onEdt(Job job) throws Exception {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        job.run();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }
}
