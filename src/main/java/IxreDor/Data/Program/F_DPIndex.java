/*
 * Integer field for a data processing index. Its descriptor comes from AppSpecificForge for a
 * given operation code, or is a new FD_AbstractDPIndex.
 */
package IxreDor.Data.Program;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

public class F_DPIndex extends IntegerField
{
    public F_DPIndex(int opCode)
    {
        super(AppSpecificForge. getDPIndexFieldDesc(opCode));
    }
    public F_DPIndex()
    {
        super(new FD_AbstractDPIndex(255));
    }

    /**
     * Only the maximum changes, copied from the descriptor that AppSpecificForge gives for opCode.
     */
    public void setOpCode(int opCode)
    {
        getDesc ().setMaxVal(AppSpecificForge. getDPIndexFieldDesc(opCode). getMaxValue());
    }
}
