package BRIRIRIX.Data.Program;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.FD_AbstractDPIndex;

/**
 * Program Data Packet Index FieldDescription for BRIRIRIX.MCL_SOUNDING
 */
public final class FD_SoundingDPIndex extends FD_AbstractDPIndex {
    
    /**
     * The upper bound is read from AllProcSteps when this class loads, so it must be set up first.
     */
    private FD_SoundingDPIndex() {
        // 1 is the sounding operation mode
        super(AllProcSteps.getOperationDPs(1).getNumberOfDPs());
    }
    
    /** Program Data Packet Index descriptor for BRIRIRIX.MCL_SOUNDING */
    public static final FD_SoundingDPIndex desc = new FD_SoundingDPIndex();
}
