package IxreDor.Editors;

import java.awt.Component;
import java.awt.Frame;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import BRIRIRIX.StartProbe;

import IxreDor.Const;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.SchedulingRule;

/**
 * Starts a program (main class and arguments) in this JVM, waits for the editable start-time lists
 * (SSTsPanel) and runs one step on them: "campaigns" and "rules" show a progsched with two
 * campaigns or rules in the list, then a progsched without any, and print the first three rows as
 * "ROWS step|cell,cell,...|..."; "editor" builds an SSTEditorPanel on the lists and prints "EDITOR
 * built" or the exception. Then it exits.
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
    stdout.print(out);
    stdout.println("PROBE DONE");
    stdout.flush();
    Runtime.getRuntime().halt(0);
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
