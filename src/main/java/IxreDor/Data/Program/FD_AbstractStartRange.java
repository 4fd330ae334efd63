/*
 * Descriptor of a two-byte unsigned start-range field; the subclass chooses the distance units and
 * the allowed bounds, and the description text is built from the name of those units.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Abstract descriptor of start range value.
 * 
 */
public abstract class FD_AbstractStartRange
    extends ByteFieldDesc
{
    public static final String NAME = 
        "Start Range"
        ;
    public static final String MNEMONIC = 
        "START_RANGE"
        ;
    public static final int LENGTH = 2;
    
    protected FD_AbstractStartRange (Units distanceUnits, int minRangeStep,
        int maxRangeStep)
    {
        super (NAME, distanceUnits, 
            InternalType.I_TYPE_UINT, 
            LENGTH, MNEMONIC, 
            createDescription (distanceUnits));
        // The bounds must be in place before checkInit runs.
        setMinMaxVal (minRangeStep, maxRangeStep);
        checkInit();
    }
    
    /**
     * Static so it can be called while the super arguments are being built.
     */
    private static String createDescription (Units distanceUnits)
    {
        return
            NAME + ", in " + distanceUnits.getNameSq() + " units";
    }
}
