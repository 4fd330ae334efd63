/*
 * Builds the single start range descriptor in its own DISTANCE_UNITS of U_m.get(2500), with bounds
 * of 0 and 10000 km converted to those units.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.Program.FD_AbstractStartRange;

/**
 * Start Range FieldDesc 
 */
public final class FD_StartRangeV2 extends FD_AbstractStartRange { 
    
    /** Distance units */
    private static final Units DISTANCE_UNITS = U_m.get(2500);

    private FD_StartRangeV2() {
        // For a 2500 m unit, 10000 km is 10000000 / 2500 = 4000, giving bounds 0 and 4000. The int
        // casts would drop any fraction.
        super(DISTANCE_UNITS, 
              (int) U_km.get().qy(0.).get(DISTANCE_UNITS), 
              (int) U_km.get().qy(10000.).get(DISTANCE_UNITS));
    }
    /** StartRangeV2 FieldDesc object */
    public static final FD_StartRangeV2 desc = new FD_StartRangeV2();
}
