/*
 * Like the start and end range descriptors but one byte wide: an unsigned value in distance units
 * chosen by the subclass, bounded by minRangeStep and maxRangeStep.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Abstract descriptor of range step value.
 * 
 */
public abstract class FD_AbstractRangeStep 
    extends ByteFieldDesc
{
    public static final String NAME = 
        "Range Step"
        ;
    public static final String MNEMONIC = 
        "RANGE_STEP"
        ;
    public static final int LENGTH = 1;
    
    protected FD_AbstractRangeStep (Units distanceUnits, int minRangeStep,
        int maxRangeStep)
    {
        super (NAME, distanceUnits, 
            InternalType.I_TYPE_UINT, 
            LENGTH, MNEMONIC, 
            createDescription (distanceUnits));
        // The bounds are applied before checkInit validates the descriptor.
        setMinMaxVal (minRangeStep, maxRangeStep);
        checkInit();
    }
    
    /**
     * Static because it runs as a super argument, before the object exists.
     */
    private static String createDescription (Units distanceUnits)
    {
        return
            NAME + ", in " + distanceUnits.getNameSq() + " units";
    }
}
