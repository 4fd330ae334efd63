package IxreDor.Editors;

import java.awt.Component;
import java.awt.Frame;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import BRIRIRIX.StartProbe;

import General.MSQueue;

import IxreDor.Const;
import IxreDor.Processor;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.SchedulingRule;

/**
 * Starts a program (main class and arguments) in this JVM, waits for the editable start-time lists
 * (SSTsPanel) and runs one step on them: "campaigns" and "rules" show a progsched with two
 * campaigns or rules in the list, then a progsched without any, and print the first three rows as
 * "ROWS step|cell,cell,...|..."; "editor" builds an SSTEditorPanel on the lists and prints "EDITOR
 * built" or the exception; "refresh" builds read-only campaign and SST lists of the running
 * progsched, has the processor request a redraw of the campaigns and hand over rebuilt SSTs, and
 * prints the threads that changed each table as "REFRESHED campaigns|ssts by [threads]". Then it exits.
 * Usage: SSTListsProbe step timeout_s mainClass [args...].
 */
public class SSTListsProbe {

  public static void main(String[] args) throws Exception {
    final String step = args[0];
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[1]);
    // the program sends System.out to its log
    final PrintStream stdout = System.out;
    StartProbe.start(args[2], Arrays.copyOfRange(args, 3, args.length));

    ProgschedPanels found = null;
    while (found == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      found = find();
    }
    if (found == null) {
      stdout.println("PROBE TIMEOUT");
      stdout.flush();
      Runtime.getRuntime().halt(2);
    }
    Thread.sleep(1000);
    final SSTsPanel sstsPanel = found.getSSTsPanel();
    final ProgSched progsched = found.getProgsched();
    final StringBuilder out = new StringBuilder();
    final Set<String> campaignThreads = Collections.synchronizedSet(new TreeSet<String>());
    final Set<String> sstThreads = Collections.synchronizedSet(new TreeSet<String>());
    SwingUtilities.invokeAndWait(() -> {
      try {
        if ("editor".equals(step)) {
          new SSTEditorPanel(Const.getCP(), progsched, sstsPanel);
          out.append("EDITOR built\n");
        } else if ("campaigns".equals(step)) {
          CampaignListPanel list = sstsPanel.getCampaignListPanel();
          ProgSched two = new ProgSched(false);
          long day = 24 * 3600000L;
          long t0 = (System.currentTimeMillis() / day + 10) * day;
          for (int i = 0; i < 2; i++) {
            AbstractCampaign campaign = AppSpecificForge.getEmptyCampaign();
            campaign.putFields(1, t0 + i * day, t0 + i * day + 3600000L);
            two.getCampaigns().addCampaign(campaign);
          }
          list.setProgsched(two);
          out.append("ROWS two").append(rows(list.getTable())).append('\n');
          list.setProgsched(new ProgSched(false));
          out.append("ROWS none").append(rows(list.getTable())).append('\n');
        } else if ("refresh".equals(step)) {
          // read-only lists of the running progsched, as the control program shows in unattended mode
          ProgSched active = Const.getCP().getProc().getActiveProgsched();
          new CampaignListPanel(Const.getCP().getClnCP(), active, sstsPanel).getTable().getModel()
              .addTableModelListener(e -> campaignThreads.add(Thread.currentThread().getName()));
          new SSTListPanel(Const.getCP().getClnCP(), active, sstsPanel).getTable().getModel()
              .addTableModelListener(e -> sstThreads.add(Thread.currentThread().getName()));
        } else if ("rules".equals(step)) {
          SSTRuleListPanel list = sstsPanel.getRuleListPanel();
          ProgSched two = new ProgSched(false);
          for (int i = 0; i < 2; i++) {
            SchedulingRule rule = new SchedulingRule(1, AppSpecificForge.getEmptySSTCondition());
            rule.putSSTCondition("StartUT 0" + (i + 1) + ":00");
            two.getSchedulingRules().addRule(rule);
          }
          list.setProgsched(two);
          out.append("ROWS two").append(rows(list.getTable())).append('\n');
          list.setProgsched(new ProgSched(false));
          out.append("ROWS none").append(rows(list.getTable())).append('\n');
        }
      } catch (Throwable e) {
        out.append("FAILED ").append(e).append('\n');
        for (StackTraceElement line : e.getStackTrace()) out.append("  at ").append(line).append('\n');
      }
    });
    if ("refresh".equals(step)) {
      // the processor's requests to redraw the campaigns and its rebuilt SSTs
      post("refreshCampaignsRequest", null);
      post("resultingSSTQueue", new AllSSTs());
      Thread.sleep(2000);
      out.append("REFRESHED campaigns by ").append(campaignThreads).append('\n');
      out.append("REFRESHED ssts by ").append(sstThreads).append('\n');
    }
    stdout.print(out);
    stdout.println("PROBE DONE");
    stdout.flush();
    Runtime.getRuntime().halt(0);
  }

  /** Posts info to a queue of the Processor, as its own tasks do. */
  private static void post(String queue, Object info) throws Exception {
    Field field = Processor.class.getDeclaredField(queue);
    field.setAccessible(true);
    ((MSQueue) field.get(Const.getCP().getProc())).post(info, 1);
  }

  /** The first three rows, without the row number column. */
  private static String rows(JTable table) {
    StringBuilder s = new StringBuilder();
    for (int row = 0; row < 3; row++) {
      s.append('|');
      for (int col = 1; col < table.getColumnCount(); col++) {
        s.append(col > 1 ? "," : "").append(table.getValueAt(row, col) == null ? "" : table.getValueAt(row, col).toString().trim());
      }
    }
    return s.toString();
  }

  /** The lists of the progsched that is edited (the other one shows the running progsched). */
  private static ProgschedPanels find() {
    List<Component> found = new ArrayList<>();
    for (Frame f : Frame.getFrames()) ScheduleTableProbe.collect(f, ProgschedPanels.class, found);
    for (Component c : found) {
      ProgschedPanels panels = (ProgschedPanels) c;
      if (!panels.getProgsched().isReadonly() && panels.getSSTsPanel() != null
          && panels.getSSTsPanel().getEditorPanel() != null) return panels;
    }
    return null;
  }
}
