/*
 * Single shared description of the F-layer height field: a two-byte unsigned integer in Const's
 * distance units, with the range 0 to 2000 km converted into those units. The private constructor
 * leaves desc as the only instance that the F-layer height fields use.
 */
package BRIRIRIX.Data;

import General.Quantities.U_km;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * field description for Approximate Height of F-Layer.
 * 
 * 
 */

public final class FD_ApproxHeightFLayer extends ByteFieldDesc{
        public static final Units distanceUnits = Const.getDistanceUnits();
    /**
     * The 0 and 2000 km bounds are converted once at class load; the int cast drops any fractional
     * part of the converted limits.
     */
    public static final int MIN_DIST = (int)U_km.get().qy(0).get(distanceUnits);
    public static final int MAX_DIST = (int)U_km.get().qy(2000).get(distanceUnits);
    public static final String NAME = "Approximate Height of F-Layer";
    public static final String MNEMONIC = "H_F-LAYER";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Approximate Height of F-Layer for Auto-drift mode, in "+distanceUnits.getNameSq()+" units";
    /**
     * Kept after the static fields it reads, because static initialisers run in source order and
     * distanceUnits, the limits and DESCRIPTION would otherwise still be unset.
     */
    public static final FD_ApproxHeightFLayer desc = new FD_ApproxHeightFLayer();
    private FD_ApproxHeightFLayer(){
        super(NAME, distanceUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_DIST, MAX_DIST);
        super.checkInit();
    }
}
