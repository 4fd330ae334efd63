package BRIRIRIX;

import BRIRIRIX.Data.SST.SST;

import General.CommonConst;
import General.TimeScale;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.IxreDor_ControlPar;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the control program (mainClass and its arguments) in this JVM; once it has linked up with
 * DESC, uploads the built-in default programs of the given operation codes as programs 1, 2, ...
 * and starts program 1 (one code) as the program editor does, or (several codes) uploads a
 * schedule 1 of them all and adds an SST that starts it 3 s later, as the automatic mode does;
 * with opCodes "first/others", starts program 1 and, 2 s later, a schedule 1 of the others (Run
 * program, then Run schedule). Reports "PROBE FILES" once the working folder or ../dpsmain/dps2aux
 * (the measurement files) holds a file for each ending.
 * Usage: RunProgramProbe timeout_s opCodes endings mainClass [args...], lists comma-separated.
 */
public class RunProgramProbe {

  public static void main(String[] args) throws Exception {
    // One deadline covers both the wait for the link and the wait for files.
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[0]);
    // Both separators split, so "1/1,2" gives codes 1, 1 and 2.
    final String[] opCodes = args[1].split("[,/]");
    final String[] endings = args[2].split(",");
    final PrintStream out = System.out; // the start sends System.out to its log
    StartProbe.start(args[3], Arrays.copyOfRange(args, 4, args.length));

    IxreDor_ControlPar<?> cp = null;
    // Polls every 500 ms until a control program with a connected link is set.
    while (System.currentTimeMillis() < deadline && cp == null) {
      Thread.sleep(500);
      if (CommonConst.getCP() instanceof IxreDor_ControlPar
          && ((IxreDor_ControlPar<?>) CommonConst.getCP()).getCommControl() != null
          && ((IxreDor_ControlPar<?>) CommonConst.getCP()).getCommControl().isConnected())
        cp = (IxreDor_ControlPar<?>) CommonConst.getCP();
    }
    if (cp != null) {
      Thread.sleep(2000); // the link's own start-up commands go first
      ScheduleEntry[] entries = new ScheduleEntry[opCodes.length];
      for (int i = 0; i < opCodes.length; i++) {
        // Index i is program i + 1; each schedule entry starts 5000 later than the one before.
        cp.getUtil().uploadProgram(i, AppSpecificForge.getBuiltInDefaultProgram(Integer.parseInt(opCodes[i])));
        entries[i] = new ScheduleEntry(i + 1, 5000 * i);
      }
      // Program 1 is started for a single code and for the "first/others" form.
      if (opCodes.length == 1 || args[1].contains("/")) {
        cp.getCommControl().post(AppSpecificForge.getPayloadStartProg(0));
      }
      if (args[1].contains("/")) {
        Thread.sleep(2000);
        // The schedule leaves out program 1. "1/1,2" uploads programs 1 to 3, starts 1, and
        // schedules 2 and 3.
        cp.getUtil().uploadSchedule(0, AppSpecificForge.getSchedule(0, Arrays.copyOfRange(entries, 1, entries.length)));
        cp.getCommControl().post(AppSpecificForge.getPayloadStartSchedule(0));
      } else if (opCodes.length > 1) {
        cp.getUtil().uploadSchedule(0, AppSpecificForge.getSchedule(0, entries));
        // The SST starts schedule 1, 3000 ms from now.
        cp.getCommControl().post(AppSpecificForge.getPayloadAddSST(
            new SST(1, new TimeScale().getTimeInMilliSeconds() + 3000)));
      }
    }
    String found = "";
    // Without a link this is skipped, and the run ends as a timeout with link=false.
    while (cp != null && System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      found = "";
      int matched = 0;
      List<String> names = new ArrayList<String>(Arrays.asList(new File(".").list()));
      String[] measurements = new File("../dpsmain/dps2aux").list(); // where measurement files go
      if (measurements != null) names.addAll(Arrays.asList(measurements));
      // One file is enough for each ending; the first match is reported.
      for (String ending : endings)
        for (String name : names)
          if (name.endsWith(ending)) {
            found += " " + name;
            matched++;
            break;
          }
      if (matched == endings.length) {
        out.println("PROBE FILES" + found);
        out.flush();
        // Halt ends the JVM even while the control program's threads and windows run.
        Runtime.getRuntime().halt(0);
      }
    }
    out.println("PROBE TIMEOUT link=" + (cp != null) + " files:" + found);
    out.flush();
    // Exit code 2 for a missing link or missing files.
    Runtime.getRuntime().halt(2);
  }
}
