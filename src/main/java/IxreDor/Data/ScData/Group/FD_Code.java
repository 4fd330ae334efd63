/*
 * A single shared one-byte description of a group's chip code. The codes and names arrays are
 * matched by index, so -1 reads as "undefined"; this matches the -1 that
 * DataPacketLookHeader.getCode returns by default.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * 
 * Chip code of the data group.
 * 
 */
public final class FD_Code extends ByteFieldDesc {

    public final static String NAME = "ChipCode";
    public final static String MNEMONIC = "CODE";
    public final static int LENGTH = 1;
    public final static String DESCRIPTION = "Chip Code";

    /**
     * The two arrays must keep the same length and order, because code i is shown as names[i].
     */
    private final static long codes[]
            = {-1L, 1L, 2L};
    private final static String names[]
            = {"undefined", "1", "2"};

    /**
     * Created after codes and names so setCodesNames receives the filled arrays.
     */
    public static final FD_Code desc = new FD_Code();

    private FD_Code() {
        super(NAME, U_code.get(), InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesNames(codes, names);
        checkInit();
    }

}
