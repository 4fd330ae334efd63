/*
 * Slot info frame for schedules, passing the fixed "Schedule" label to SlotInfoFrame.
 */
package IxreDor.Editors;

public class ScheduleInfoFrame extends SlotInfoFrame {
  public ScheduleInfoFrame(SlotListPanel slotListPanel, CommandPanel commandPanel, boolean readOnly) {
    super(readOnly, "Schedule", slotListPanel, commandPanel);
  }
}
