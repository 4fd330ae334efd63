/*
 * Program-specific info frame: passes readOnly and the "Program" label to SlotInfoFrame.
 */
package IxreDor.Editors;

public class ProgramInfoFrame
extends SlotInfoFrame
{
    public ProgramInfoFrame(
        SlotListPanel slotListPanel,
        CommandPanel commandPanel,
        boolean readOnly
    )
    {
        super(readOnly, "Program", slotListPanel, commandPanel);
    }
}
