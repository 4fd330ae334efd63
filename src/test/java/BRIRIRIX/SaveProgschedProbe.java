package BRIRIRIX;

import General.CommonConst;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Runs the control program (mainClass and its arguments) in this JVM; once its main window is up,
 * puts the default sounding program into program 1 of the edited PROGSCHD, verifies it and writes
 * it to the named file, as File > Save PROGSCHD does. Reports "PROBE SAVED" with the number of
 * errors found, or "PROBE FAILED" with what the save threw.
 * Usage: SaveProgschedProbe timeout_s file mainClass [args...].
 */
public class SaveProgschedProbe {

  public static void main(String[] args) throws Exception {
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[0]);
    final PrintStream out = System.out; // the start sends System.out to its log
    StartProbe.start(args[2], Arrays.copyOfRange(args, 3, args.length));
    while (System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      if (!(CommonConst.getCP() instanceof IxreDor_ControlPar)) continue;
      final ClnIxreDor_ControlPar<?> clnCP = ((IxreDor_ControlPar<?>) CommonConst.getCP()).getClnCP();
      if (clnCP == null || !clnCP.getFrameInstalled()) continue;
      final String[] result = new String[1];
      SwingUtilities.invokeAndWait(() -> {
        try {
          ProgSched progsched = clnCP.getEditedProgsched();
          progsched.getPrograms().setProgram(clnCP.getDefaultProgram(1), 0);
          int errors = progsched.verify().getNumberOfErrors();
          result[0] = "PROBE SAVED errors=" + errors + " written=" + ProgSchedManager.write(progsched, args[1]);
        } catch (RuntimeException e) {
          result[0] = "PROBE FAILED " + e;
        }
      });
      out.println(result[0]);
      out.flush();
      Runtime.getRuntime().halt(0);
    }
    out.println("PROBE TIMEOUT");
    out.flush();
    Runtime.getRuntime().halt(2);
  }
}
