/*
 * Descriptor of a two-byte unsigned field in caller-supplied distance units, limited to the bounds
 * a subclass passes in; its description text names those units.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

abstract public class FD_AbstractEndRange 
    extends ByteFieldDesc
{
    public static final String NAME = 
        "End Range"
        ;
    public static final String MNEMONIC = 
        "END_RANGE"
        ;
    public static final int LENGTH = 2;
    
    protected FD_AbstractEndRange (Units distanceUnits, int minRangeStep,
        int maxRangeStep)
    {
        super (NAME, distanceUnits, 
            InternalType.I_TYPE_UINT, 
            LENGTH, MNEMONIC, 
            createDescription (distanceUnits));
        setMinMaxVal (minRangeStep, maxRangeStep);
        checkInit();
    }
    
    /**
     * Static because it is evaluated inside the super call, before the instance exists.
     */
    private static String createDescription (Units distanceUnits)
    {
        return
            NAME + ", in " + distanceUnits.getNameSq() + " units";
    }
}
