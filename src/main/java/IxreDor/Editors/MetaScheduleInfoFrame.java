package IxreDor.Editors;

/**
 * Implementation of the Info dialog for the MetaSchedule.
 */
public class MetaScheduleInfoFrame extends SlotInfoFrame {

    /**
     * Passes the "MetaSchedule" label to SlotInfoFrame, along with the read-only flag.
     */
    public MetaScheduleInfoFrame(SlotListPanel slotListPanel, CommandPanel commandPanel, boolean readOnly) {
        super(
                readOnly,
                "MetaSchedule",
                slotListPanel,
                commandPanel
        );
    }
}
