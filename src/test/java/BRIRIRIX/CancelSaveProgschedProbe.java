package BRIRIRIX;

import General.CommonConst;
import General.ThreeBtnMsgWin;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.IxreDor_ControlPar;

import java.awt.Window;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Runs the control program (mainClass and its arguments) in this JVM; once its main window is up,
 * puts the default sounding program into program 1 of the edited PROGSCHD, so that it is modified,
 * and asks to save the modified PROGSCHD as the remote control does, answering Cancel. Reports
 * "PROBE CANCELLED" with what the request returned and whether the PROGSCHD still counts as modified.
 * Usage: CancelSaveProgschedProbe timeout_s mainClass [args...].
 */
public class CancelSaveProgschedProbe {

  public static void main(String[] args) throws Exception {
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[0]);
    final PrintStream out = System.out; // the start sends System.out to its log
    StartProbe.start(args[1], Arrays.copyOfRange(args, 2, args.length));
    while (System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      if (!(CommonConst.getCP() instanceof IxreDor_ControlPar)) continue;
      final ClnIxreDor_ControlPar<?> clnCP = ((IxreDor_ControlPar<?>) CommonConst.getCP()).getClnCP();
      if (clnCP == null || !clnCP.getFrameInstalled()) continue;
      SwingUtilities.invokeAndWait(() -> {
        clnCP.getEditedProgsched().getPrograms().setProgram(clnCP.getDefaultProgram(1), 0);
        clnCP.getEditedProgramsPanel().getListPanel().checkForDiffWithPrevious(0);
      });
      final AtomicReference<Boolean> result = new AtomicReference<>();
      // the dialog is modal
      SwingUtilities.invokeLater(() -> result.set(clnCP.saveEditedProgSched("Probe", null)));
      while (result.get() == null && System.currentTimeMillis() < deadline) {
        Thread.sleep(500);
        for (Window w : Window.getWindows()) {
          final JButton cancel = w instanceof ThreeBtnMsgWin && w.isVisible() ? StartProbe.button(w, "Cancel") : null;
          if (cancel != null) SwingUtilities.invokeAndWait(cancel::doClick);
        }
      }
      out.println("PROBE CANCELLED result=" + result.get() + " modified=" + clnCP.isProgschedModified());
      out.flush();
      Runtime.getRuntime().halt(0);
    }
    out.println("PROBE TIMEOUT");
    out.flush();
    Runtime.getRuntime().halt(2);
  }
}
