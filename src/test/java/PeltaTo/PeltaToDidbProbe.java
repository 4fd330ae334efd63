package PeltaTo;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Runs PeltaTo_2.main in this JVM and goes through its Database menu as a user does, answering
 * each dialog the menu opens: database type DIDB, Connect, Login as scaler, New query and Add query
 * of station URSI (the period comes from PeltaTo.ini), the ionogram window of the records found,
 * Submit of the current scaling, Logout. Reports each step on stdout and ends with a screenshot
 * of the screen. Usage: PeltaToDidbProbe URSI shot.png -- startArgs...
 */
public class PeltaToDidbProbe {

  private static PrintStream out;
  private static long deadline;

  public static void main(String[] args) throws Exception {
    final String ursi = args[0];
    // args[2] is the "--" separator, so start arguments begin at index 3.
    final String[] startArgs = java.util.Arrays.copyOfRange(args, 3, args.length);
    out = System.out; // the start sends stdout to its console window
    // One deadline of 150 s covers the whole run; pause ends the process past it.
    deadline = System.currentTimeMillis() + 150000L;
    // main runs on its own thread so the probe goes on while it starts up.
    new Thread(() -> PeltaTo_2.main(startArgs), "start").start();

    SAOX_Frame f = null;
    // The loop ends only when the frame is visible or pause halts at the deadline.
    while (f == null) {
      for (java.awt.Frame w : java.awt.Frame.getFrames())
        if (w instanceof SAOX_Frame && w.isVisible())
          f = (SAOX_Frame) w;
      pause();
    }
    final SAOX_Frame mf = f;

    menu(mf.menuDatabaseType);
    select(JDialog.class, "DIDB");
    press(JDialog.class, "OK");
    report(mf, "type");

    menu(mf.menuConnect);
    // The connect dialog answers both Connect and Login.
    press(General.ConnectDialog.class, "Connect");
    report(mf, "connect");

    menu(mf.menuLogin);
    press(General.ConnectDialog.class, "Connect");
    report(mf, "login");

    menu(mf.menuNewQuery);
    select(CyvaVo.QueryDialog.class, ursi);
    press(CyvaVo.QueryDialog.class, "Search");
    report(mf, "query");

    menu(mf.menuAddQuery);
    // Add query answers the same dialog as New query.
    select(CyvaVo.QueryDialog.class, ursi);
    press(CyvaVo.QueryDialog.class, "Search");
    report(mf, "add");

    SwingUtilities.invokeAndWait(() -> {
      // Selects the last record found; with none the index is -1, which clears the selection.
      mf.cbMeasurementsList.setSelectedIndex(mf.SL.totalRecords() - 1);
      mf.btnIonogram.doClick();
    });
    report(mf, "open");

    menu(mf.menuSubmitCurrent);
    report(mf, "submit");

    menu(mf.menuLogout);
    report(mf, "logout");

    Thread.sleep(1000);
    Rectangle screen = new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
    // The final screenshot goes to args[1].
    ImageIO.write(new Robot().createScreenCapture(screen), "png", new File(args[1]));
    out.println("PROBE DONE");
    out.flush();
    Runtime.getRuntime().halt(0);
  }

  private static void report(SAOX_Frame mf, String step) throws Exception {
    // Read on the event thread so the values match what the frame shows; db and IF may still be
    // null.
    SwingUtilities.invokeAndWait(() -> out.println("STEP " + step + ": records=" + mf.SL.totalRecords()
        + " connected=" + (mf.db != null && mf.db.isConnected()) + " common=" + (mf.db != null && mf.db.isCommonRole())
        + " scaler=" + (mf.db != null && mf.db.isScaler()) + " ionogram=" + (mf.IF != null && mf.IF.isVisible() && mf.SL.II.good)
        + " status=" + mf.statusBar.getText()));
    out.flush();
  }

  /** Chooses the menu item; a dialog that it opens is answered by the next calls. */
  private static void menu(AbstractButton item) throws Exception {
    // invokeLater, since a modal dialog opened by the click blocks the event thread until
    // answered; invokeAndWait would hang.
    SwingUtilities.invokeLater(item::doClick);
    Thread.sleep(500);
    idle();
  }

  /** Waits until the event thread is free or a modal dialog is up. */
  private static void idle() throws Exception {
    Thread.sleep(300);
    final Object done = new Object();
    final boolean[] free = {false};
    // The task runs once the event thread is free or a modal dialog pumps events; waits in 200 ms
    // steps up to the deadline.
    SwingUtilities.invokeLater(() -> { synchronized (done) { free[0] = true; done.notify(); } });
    synchronized (done) {
      while (!free[0] && System.currentTimeMillis() < deadline) done.wait(200);
    }
  }

  /** Selects the first item that contains text in a combo box of the showing dialog of type. */
  private static void select(Class<? extends Window> type, String text) throws Exception {
    // Retries until a showing dialog has a matching item; pause halts at the deadline.
    while (true) {
      Window w = showing(type);
      if (w != null) {
        AtomicReference<Boolean> found = new AtomicReference<>(false);
        SwingUtilities.invokeAndWait(() -> found.set(selectIn(w, text)));
        if (found.get()) return;
      }
      pause();
    }
  }

  private static boolean selectIn(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof JComboBox) {
        JComboBox<?> cb = (JComboBox<?>) child;
        for (int i = 0; i < cb.getItemCount(); i++)
          if (String.valueOf(cb.getItemAt(i)).contains(text)) {
            cb.setSelectedIndex(i);
            return true;
          }
      } else if (child instanceof Container && selectIn((Container) child, text))
        return true;
    }
    return false;
  }

  /** Presses the button with the text in the showing dialog of type and waits for the action. */
  private static void press(Class<? extends Window> type, String text) throws Exception {
    Window w;
    while ((w = showing(type)) == null) pause();
    final Window dialog = w;
    // invokeLater again, since the click may open another modal dialog.
    SwingUtilities.invokeLater(() -> {
      AbstractButton b = button(dialog, text);
      if (b != null) b.doClick();
    });
    while (dialog.isShowing()) pause();
    idle();
  }

  private static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      // The button text must match exactly.
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  private static Window showing(Class<? extends Window> type) {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal())
        return w;
    return null;
  }

  /** Waits a little; past the deadline reports the windows that are up and ends. */
  private static void pause() throws InterruptedException {
    if (System.currentTimeMillis() > deadline) {
      // Past the deadline the showing windows are listed, a screenshot is saved to stuck.png in
      // the working folder if possible, and exit code 2 is given.
      out.println("PROBE STUCK");
      for (Window w : Window.getWindows())
        if (w.isShowing()) out.println("  window " + w.getClass().getName() + " " + w.getName());
      out.flush();
      try {
        ImageIO.write(new Robot().createScreenCapture(new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize())),
            "png", new File("stuck.png"));
      } catch (AWTException | java.io.IOException e) {
        // no screenshot
      }
      Runtime.getRuntime().halt(2);
    }
    Thread.sleep(200);
  }
}
