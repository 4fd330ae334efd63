/*
 * One-byte coded descriptor for whether a card replies, built per card from a caller-given name
 * and mnemonic; code 0 means the card does not reply and code 1 means it replies.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public class FD_CardPresence extends ByteFieldDesc {
    public static final int LENGTH = 1;
    public static final int DOES_NOT_REPLY = 0;
    public static final int REPLIES = 1;
    
    /**
     * Parallel arrays: codes[i] is displayed as names[i], so both must keep the same length and
     * order.
     */
    private static final long[] codes = {DOES_NOT_REPLY, REPLIES};
    private static final String[] names = {"doesn't reply", "reply"};
    
    public FD_CardPresence(String name, String mnemonic) {
        super(name, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, mnemonic, getDesciption(name));
        setCodesNames(codes, names);
        checkInit();
    }
    
    private static String getDesciption(String name) {
        return name + ":" + "\n" +
                "  " + DOES_NOT_REPLY + " = card doesn't reply" + "\n" +
                "  " + REPLIES + " = card replies";
    }
}
