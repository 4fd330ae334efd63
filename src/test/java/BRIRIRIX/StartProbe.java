package BRIRIRIX;

import BRIRIRIX.Display.BITDataFrame;
import BRIRIRIX.Editors.PEP_Sounding;

import General.CommonConst;

import IxreDor.Control.DevelopmentFrame;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.ProgschedTabbedPane;
import IxreDor.Data.AbstractProgram;
import IxreDor.IxreDor_ControlPar;
import IxreDor.ProgschedAwareDataTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Runs one start (main class and its arguments) in this JVM and reports, on stdout, what the start
 * has built once the awaited state is reached: "window" (a visible, titled main frame), "link" (a
 * visible main frame whose title tells the instrument link is up) or "console" (the link up and no
 * frame at all); "editor" opens Options > Default Programs > Sounding Mode in the main window and
 * reports the editor dialog, the editor's check and the wave form of the program it gives back;
 * "report" opens Action > View BIT data, opens the *.btd2 file of the working folder in it, presses
 * Report and reports the report page written (tmpbit.html); "development" shows the development
 * window, chooses the development panel not shown (LPT or PCI) and reports the panel then shown and
 * its width; "tabs" selects the next tab of the PROGSCHD tabs and the PROGSCHD tab of the data tabs
 * and reports for each whether the selected tab's text colour equals its background.
 * Usage: StartProbe window|link|console|editor|report|development|tabs timeout_s mainClass [args...].
 * Exit code 0 when reached.
 */
public class StartProbe {

  /** Runs the main method of mainClass with args in a daemon thread named "start". */
  public static Thread start(String mainClass, String[] args) throws Exception {
    final Method main = Class.forName(mainClass).getMethod("main", String[].class);
    Thread start = new Thread(() -> {
      try {
        main.invoke(null, (Object) args);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }, "start");
    start.setDaemon(true);
    start.start();
    return start;
  }

  public static void main(String[] args) throws Exception {
    final String until = args[0];
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[1]);
    final PrintStream out = System.out; // the start sends System.out to its log
    Thread start = start(args[2], Arrays.copyOfRange(args, 3, args.length));

    String state = "";
    while (System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      Frame frame = null;
      int frames = 0;
      for (Frame f : Frame.getFrames()) {
        if (f.isDisplayable()) frames++;
        if (f instanceof BRIRIRIX_Frame && f.isVisible()) frame = f;
      }
      boolean link = CommonConst.getCP() instanceof IxreDor_ControlPar
          && ((IxreDor_ControlPar<?>) CommonConst.getCP()).getCommControl() != null
          && ((IxreDor_ControlPar<?>) CommonConst.getCP()).getCommControl().isConnected();
      state = "frames=" + frames + " link=" + link + " title=" + (frame == null ? null : frame.getTitle());
      boolean reached = "window".equals(until) || "editor".equals(until) || "report".equals(until)
          || "development".equals(until) || "tabs".equals(until)
          ? frame != null && frame.getTitle().trim().length() > 0
          : "link".equals(until) ? frame != null && link && frame.getTitle().contains(" connected since ")
          : frames == 0 && link && !start.isAlive();
      if (reached && "editor".equals(until)) {
        state = openSoundingEditor((JFrame) frame, deadline);
        reached = state.startsWith("dialog=");
      }
      if (reached && "report".equals(until)) {
        state = bitReport((JFrame) frame, deadline);
        reached = state.startsWith("page=");
      }
      if (reached && "development".equals(until)) {
        state = switchDevelopmentPanel();
        reached = state.startsWith("panel=");
      }
      if (reached && "tabs".equals(until)) {
        state = selectedTabColours(frame);
        reached = state.startsWith("progsched ");
      }
      if (reached) {
        out.println("PROBE REACHED " + until + ": " + state);
        out.flush();
        Runtime.getRuntime().halt(0);
      }
    }
    out.println("PROBE TIMEOUT " + until + ": " + state);
    out.flush();
    Runtime.getRuntime().halt(2);
  }

  private static String plain(String menuText) {
    return menuText == null ? "" : menuText.replaceAll("<[^>]*>", "");
  }

  public static Component find(Container c, Predicate<Component> match) {
    for (Component child : c.getComponents()) {
      if (match.test(child)) return child;
      if (child instanceof Container) {
        Component found = find((Container) child, match);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static JMenuItem menuItem(JFrame frame, String text) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
      for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
        if (c instanceof JMenuItem && plain(((JMenuItem) c).getText()).equals(text)) return (JMenuItem) c;
    return null;
  }

  static JButton button(Container c, String text) {
    return (JButton) find(c, child -> child instanceof JButton && text.equals(((JButton) child).getText()));
  }

  private static String bitReport(JFrame frame, long deadline) throws Exception {
    SwingUtilities.invokeAndWait(menuItem(frame, "View BIT data")::doClick);
    Frame bit = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof BITDataFrame) bit = f;
    File[] files = new File(".").listFiles((d, n) -> n.endsWith(".btd2"));
    ((IxreDor_ControlPar<?>) CommonConst.getCP()).getClnCP().setDataInputPath(files[0].getAbsolutePath());
    SwingUtilities.invokeLater(button(bit, "Open File")::doClick); // the file chooser is modal
    while (!bit.getTitle().endsWith(".btd2") && System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      for (Window w : Window.getWindows()) {
        final Component chooser = w instanceof Dialog && w.isVisible() ? find((Container) w, JFileChooser.class::isInstance) : null;
        if (chooser != null) SwingUtilities.invokeAndWait(((JFileChooser) chooser)::approveSelection);
      }
    }
    SwingUtilities.invokeAndWait(button(bit, "Report")::doClick);
    File html = new File("tmpbit.html");
    return html.exists() ? "page=" + new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8) : "no tmpbit.html";
  }

  private static String selectedTabColours(Frame frame) throws Exception {
    final ProgschedTabbedPane progsched = (ProgschedTabbedPane) find(frame, ProgschedTabbedPane.class::isInstance);
    final ProgschedAwareDataTabbedPane data =
        (ProgschedAwareDataTabbedPane) find(frame, ProgschedAwareDataTabbedPane.class::isInstance);
    if (progsched == null || data == null) return "no PROGSCHD tabs";
    final String[] result = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      progsched.moveToNextTab();
      data.selectProgschedTab();
      int i = progsched.getSelectedIndex();
      result[0] = "progsched same=" + progsched.getForegroundAt(i).equals(progsched.getBackgroundAt(i))
          + " data same=" + data.getForegroundAt(0).equals(data.getBackgroundAt(0))
          + " (" + progsched.getForegroundAt(i) + " on " + progsched.getBackgroundAt(i) + ")";
    });
    return result[0];
  }

  private static String switchDevelopmentPanel() throws Exception {
    DevelopmentFrame frame = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof DevelopmentFrame) frame = (DevelopmentFrame) f;
    if (frame == null) return "no development window";
    final DevelopmentFrame window = frame;
    SwingUtilities.invokeAndWait(() -> window.setVisible(true));
    final DevelopmentPanel panel = frame.getDevelopmentPanel();
    final Component shown = panel.getComponent(1);
    final JRadioButton other = (JRadioButton) find(panel, c -> c instanceof JRadioButton && !((JRadioButton) c).isSelected());
    if (other == null) return "no radio button to switch with";
    SwingUtilities.invokeAndWait(other::doClick);
    Thread.sleep(1000);
    final String[] result = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      Component now = panel.getComponent(1);
      result[0] = now == shown ? "not switched" : "panel=" + now.getClass().getSimpleName() + " width=" + now.getWidth();
    });
    return result[0];
  }

  private static String openSoundingEditor(JFrame frame, long deadline) throws Exception {
    JMenuItem item = null;
    JMenuBar bar = frame.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++)
      for (Component c : bar.getMenu(i).getMenuComponents())
        if (c instanceof JMenu && plain(((JMenu) c).getText()).equals("Default Programs"))
          for (Component sub : ((JMenu) c).getMenuComponents())
            if (sub instanceof JMenuItem && plain(((JMenuItem) sub).getText()).endsWith("Sounding Mode"))
              item = (JMenuItem) sub;
    if (item == null) return "no menu item Default Programs > Sounding Mode";
    SwingUtilities.invokeLater(item::doClick); // the dialog is modal
    while (System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      for (Window w : Window.getWindows()) {
        final Component editor =
            w instanceof Dialog && w.isVisible() ? find((Container) w, PEP_Sounding.class::isInstance) : null;
        if (editor != null) {
          final String[] result = new String[1];
          SwingUtilities.invokeAndWait(() -> {
            PEP_Sounding pep = (PEP_Sounding) editor;
            AbstractProgram program = (AbstractProgram) pep.getProgram().clone();
            pep.setProgramFromEditorFields(program);
            result[0] = "check=" + pep.check() + " waveform=" + program.getWaveform().getName();
          });
          return "dialog=" + ((Dialog) w).getTitle() + " " + result[0];
        }
      }
    }
    return "no editor dialog";
  }
}
