/*
 * Every constructor passes InternalType.I_TYPE_UINT and the fixed values 0 and 1 to FieldDesc,
 * varying only units, mnemonic, alignment and description.
 */
package IxreDor.Data;

import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.constants.InternalType;

/**
 * Bit fields descriptions
 */
public abstract class BitFieldDesc extends FieldDesc {
    /**
     * Without units, the instance returned by U_number.get() is used.
     */
    protected BitFieldDesc(String name) {
        this(name, U_number.get());
    }

    protected BitFieldDesc(String name, Units units) {
        super(name, units, InternalType.I_TYPE_UINT, 0, 1);
    }

    protected BitFieldDesc(String name, Units units, String mnemonic) {
        super(name, units, InternalType.I_TYPE_UINT, 0, 1, mnemonic);
    }

    protected BitFieldDesc(String name, Units units, String mnemonic, boolean aligned) {
        super(name, units, InternalType.I_TYPE_UINT, 0, 1, mnemonic, aligned);
    }

    protected BitFieldDesc(String name, Units units, String mnemonic, boolean aligned, String description) {
        super(name, units, InternalType.I_TYPE_UINT, 0, 1, mnemonic, aligned, description);
    }
}
