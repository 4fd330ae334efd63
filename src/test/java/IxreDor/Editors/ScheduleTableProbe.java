package IxreDor.Editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import BRIRIRIX.StartProbe;

import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;

/**
 * Starts a program (main class and arguments) in this JVM, waits for the editable schedule editor table
 * and edits it as the operator does: a program is chosen in two empty rows, then the first row is
 * deleted. After each step it prints the program, offset, gap and length of the first rows as
 * "ROWS step|prog,offset_ms,gap_ms,length_ms|..." and exits. With "ctrlP" a program is chosen in one
 * empty row, Ctrl-P is pressed in the editor and "CTRLP asap before after dialog" is printed (the
 * ASAP check box before and after, and whether a dialog was opened).
 * Usage: ScheduleTableProbe [ctrlP] timeout_s mainClass [args...].
 */
public class ScheduleTableProbe {

  private static final int COL_PROG = 1;
  private static final int COL_GAP = 3;
  private static final int COL_OFFSET = 4;   // min, sec, ms
  private static final int COL_LENGTH = 7;   // min, sec, ms

  public static void main(String[] args) throws Exception {
    final boolean ctrlP = "ctrlP".equals(args[0]);
    if (ctrlP) args = Arrays.copyOfRange(args, 1, args.length);
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[0]);
    // the program sends System.out to its log
    final PrintStream stdout = System.out;
    StartProbe.start(args[1], Arrays.copyOfRange(args, 2, args.length));

    ScheduleEditorPanel editorPanel = null;
    while (editorPanel == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      editorPanel = find();
    }
    if (editorPanel == null) {
      stdout.println("PROBE TIMEOUT");
      stdout.flush();
      Runtime.getRuntime().halt(2);
    }
    Thread.sleep(1000);
    final ScheduleEditorPanel panel = editorPanel;
    final ScheduleEditorMainTable mainTable = table(panel);
    final JTable table = (JTable) mainTable.getViewport().getView();
    final StringBuilder out = new StringBuilder();
    SwingUtilities.invokeAndWait(() -> {
      // two programs to choose from: the built-in sounding and built-in test programs
      AllPrograms allPrograms = panel.getProgsched().getPrograms();
      allPrograms.setProgram(AppSpecificForge.getBuiltInDefaultProgram(1), 0);
      allPrograms.setProgram(AppSpecificForge.getBuiltInDefaultProgram(2), 1);
      allPrograms.estimateTimes();
      panel.refreshProgramDefinitions();
      JComboBox<?> programs = (JComboBox<?>) ((DefaultCellEditor) table.getColumnModel().getColumn(COL_PROG).getCellEditor()).getComponent();
      int n = mainTable.getNumberOfNotEmptyEntries();
      if (!ctrlP) out.append("ROWS start").append(rows(table, n + 3)).append('\n');
      // choose a program in the first empty row, as the cell editor does
      table.setRowSelectionInterval(n, n);
      table.setValueAt(programs.getItemAt(0), n, COL_PROG);
      if (ctrlP) {
        out.append("CTRLP ").append(panel.ckbASAP.isSelected());
        return;
      }
      // and in the second
      table.setRowSelectionInterval(n + 1, n + 1);
      table.setValueAt(programs.getItemAt(programs.getItemCount() - 1), n + 1, COL_PROG);
      out.append("ROWS added").append(rows(table, n + 3)).append('\n');
      out.append("ENTRIES added ").append(mainTable.getSchedule().getNumberOfEntries()).append('\n');
      // delete the first of them
      table.setRowSelectionInterval(n, n);
      mainTable.delete();
      out.append("ROWS deleted").append(rows(table, n + 3)).append('\n');
      out.append("ENTRIES deleted ").append(mainTable.getSchedule().getNumberOfEntries()).append('\n');
      out.append("FIRST ").append(n).append('\n');
    });
    if (ctrlP) {
      // a dialog is modal, so the key is pressed without waiting
      SwingUtilities.invokeLater(() -> panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED,
          System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_P, KeyEvent.CHAR_UNDEFINED)));
      Thread.sleep(2000);
      SwingUtilities.invokeAndWait(() -> {
        boolean dialog = false;
        for (Window w : Window.getWindows()) dialog |= w instanceof Dialog && w.isVisible();
        out.append(' ').append(panel.ckbASAP.isSelected()).append(" dialog=").append(dialog).append('\n');
      });
    }
    stdout.print(out);
    stdout.println("PROBE DONE");
    stdout.flush();
    Runtime.getRuntime().halt(0);
  }

  private static String rows(JTable table, int count) {
    StringBuilder s = new StringBuilder();
    for (int row = 0; row < count; row++) {
      s.append('|').append(table.getValueAt(row, COL_PROG)).append(',')
       .append(ms(table, row, COL_OFFSET)).append(',')
       .append(table.getValueAt(row, COL_GAP)).append(',')
       .append(ms(table, row, COL_LENGTH));
    }
    return s.toString();
  }

  private static int ms(JTable table, int row, int col) {
    return 60000 * Integer.parseInt(table.getValueAt(row, col).toString())
        + 1000 * Integer.parseInt(table.getValueAt(row, col + 1).toString())
        + Integer.parseInt(table.getValueAt(row, col + 2).toString());
  }

  /** The schedule editor that edits (the other one shows the running progsched). */
  private static ScheduleEditorPanel find() {
    List<Component> found = new ArrayList<>();
    for (Frame f : Frame.getFrames()) collect(f, ScheduleEditorPanel.class, found);
    for (Component c : found) {
      ScheduleEditorPanel panel = (ScheduleEditorPanel) c;
      if (!panel.getProgsched().isReadonly() && table(panel) != null && table(panel).getSchedule() != null) return panel;
    }
    return null;
  }

  private static ScheduleEditorMainTable table(ScheduleEditorPanel panel) {
    List<Component> found = new ArrayList<>();
    collect(panel, ScheduleEditorMainTable.class, found);
    return found.isEmpty() ? null : (ScheduleEditorMainTable) found.get(0);
  }

  static void collect(Component c, Class<?> type, List<Component> found) {
    if (type.isInstance(c)) found.add(c);
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) collect(child, type, found);
    }
  }
}
