/*
 * A single shared one-byte signed description of a data group's attenuation selection, with its
 * units in dB.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_dB;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * 
 * Attenuation Selection indicator of the data group, in dB.
 * 
 */
public final class FD_DataGroupAbsProgAttenuation_dB extends ByteFieldDesc {

    /**
     * UNITS must be declared first, because NAME, MNEMONIC and DESCRIPTION call its methods during
     * static initialization and these are not compile-time constants.
     */
    public final static Units UNITS = U_dB.get();

    public static final String NAME = "Attenuation Selection, " + UNITS.getName();

    /**
     * The mnemonic is "AS_" followed by the units name in upper case.
     */
    public static final String MNEMONIC = "AS_" + UNITS.getName().toUpperCase();
    
    public final static int LENGTH = 1;
    /**
     * MIN_VAL and MAX_VAL appear only in the DESCRIPTION text; no setMinMaxVal call uses them
     * here.
     */
    public final static int MAX_VAL = 127;
    public final static int MIN_VAL = -128;
    public static final String DESCRIPTION = "Attenuation Selection, in "+UNITS.getNameSq()+" units, from "+MIN_VAL+" "+UNITS.getName()+" to "+ MAX_VAL+" "+UNITS.getName();

    /**
     * Created after UNITS and the strings so the constructor sees them initialized.
     */
    public static final FD_DataGroupAbsProgAttenuation_dB desc = new FD_DataGroupAbsProgAttenuation_dB();

    private FD_DataGroupAbsProgAttenuation_dB() {
        super(
                NAME, UNITS, InternalType.I_TYPE_INT, LENGTH, MNEMONIC
        );
        checkInit();
    }

}
