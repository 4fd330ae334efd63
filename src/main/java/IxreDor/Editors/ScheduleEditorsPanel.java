/*
 * Combines a schedule content editor with an optional second tab for bound extension sets, chosen
 * once by a class-level flag. Setters and accept go to the content editor and also to the
 * extension panel when it exists. Checking, character recalculation and program-definition refresh
 * reach only the content editor. The change test is true if either panel has changes, and key
 * events go to the selected tab.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;

// The ScheduleEditorsPanel holds the main ScheduleEditorPanel. When the SST extension exists ('SST_EXTENSION_EXISTS' is true)
// there are two panels to edit, one for the schedule content and another for the bound SST extension set, shown in a tabbedPane.

public class ScheduleEditorsPanel extends FineControls.Panel implements KeyPressedAware {
  /**
   * Read once at class load, so every instance gets the same layout: tabbed when true, a single
   * editor when false.
   */
  static private final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();
  private ScheduleEditorPanel editorPanel;
  /**
   * Stays null when the extension is absent, and every forwarding method tests it for null instead
   * of re-reading the flag.
   */
  private SSTExtSetPanel sstExtSetPanel;
  private JTabbedPane tabbedPane;

  public ScheduleEditorsPanel (IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {
    setLayout(new BorderLayout(0, 0));
    editorPanel = new ScheduleEditorPanel(cp, progsched, schedulesPanel);
    // Only the content editor is given the hot schedule here; the extension panel gets a schedule
    // once setSchedule is called.
    editorPanel.setSchedule(progsched.getSchedules().getHotSchedule());
    if(SST_EXTENSION_EXISTS) {
      sstExtSetPanel = new SSTExtSetPanel(cp, progsched, schedulesPanel);
      tabbedPane = new JTabbedPane();
      tabbedPane.addTab("schedule content", editorPanel);
      tabbedPane.addTab("bound " + Const.getSSTExtensionDisplayName() + "s", sstExtSetPanel);
      add(tabbedPane,BorderLayout.CENTER);
    } else {
      add(editorPanel,BorderLayout.CENTER);
    }
  }

  public void setProgsched(ProgSched progsched) {
    editorPanel.setProgsched(progsched);
    if(sstExtSetPanel != null) sstExtSetPanel.setProgsched(progsched);
  }

  public void recalculateChars() {
    editorPanel.recalculateChars();
  }

  public void setSchedule(Schedule schedule) {
    editorPanel.setSchedule(schedule);
    if(sstExtSetPanel != null) sstExtSetPanel.setSchedule(schedule);
  }

  public void setScheduleNumber(int schedNumber) {
    editorPanel.setScheduleNumber(schedNumber);
    if(sstExtSetPanel != null) sstExtSetPanel.setScheduleNumber(schedNumber);
  }

  public void refreshProgramDefinitions() {
    editorPanel.refreshProgramDefinitions();
  }

  /**
   * Validation covers the schedule content only; the extension panel is never checked.
   */
  public String check(AllPrograms all_prog) {
    return editorPanel.check(all_prog);
  }

  public boolean isObjectInEditorChanged() {
    // Pending edits in either panel count as a change, so callers can prompt before discarding.
    if(editorPanel.isObjectInEditorChanged()) return true;
    if(sstExtSetPanel != null && sstExtSetPanel.isObjectInEditorChanged()) return true;
    return false;
  }

  public void accept() {
    editorPanel.accept();
    if(sstExtSetPanel != null) sstExtSetPanel.accept();
  }

  public void keyTyped(KeyEvent ke) {
    // Keys go to whichever tab is showing; when the extension is absent, key events go to
    // the single editor panel.
    if(sstExtSetPanel != null) ((KeyPressedAware) tabbedPane.getSelectedComponent()).keyTyped(ke);
    else editorPanel.keyTyped(ke);
  }

  public void keyPressed(KeyEvent ke) {
    // Both tabs must implement KeyPressedAware, or the cast throws ClassCastException.
    if(sstExtSetPanel != null) ((KeyPressedAware) tabbedPane.getSelectedComponent()).keyPressed(ke);
    else editorPanel.keyPressed(ke);
  }

  public void keyReleased(KeyEvent ke) {
    if(sstExtSetPanel != null) ((KeyPressedAware) tabbedPane.getSelectedComponent()).keyReleased(ke);
    else editorPanel.keyReleased(ke);
  }
}
