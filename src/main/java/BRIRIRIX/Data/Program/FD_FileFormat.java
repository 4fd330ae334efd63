package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.FieldDesc;
import IxreDor.constants.InternalType;

/*
 * Field: File Format.
 */
public final class FD_FileFormat extends FieldDesc {

    /**
     * The number of codes follows FILE_FORMAT_NAMES, so adding a name there adds a code here
     * automatically.
     */
    private static final int NUMBER_OF_FORMATS = BRIRIRIX_Constants.FILE_FORMAT_NAMES.length;
    private static long[] codes = new long[NUMBER_OF_FORMATS];
    /**
     * File Format Name.
     */
    public static final String NAME = "File Format";
    /**
     * File Format Mnemonic.
     */
    public static final String MNEMONIC = "FILE_FORMAT";
    /**
     * File Format Length.
     */
    public static final int LENGTH = 4;
    /**
     * Description being built from the format names.
     */
    private static String temp = "File format:";

    static {
        // Codes equal their indexes, 0..n-1, and the description gains one line per format; this
        // must run before DESCRIPTION and desc, which are declared below.
        for (int i = 0; i < NUMBER_OF_FORMATS; i++) {
            codes[i] = i;
            temp += "\n  " + i + " = " + BRIRIRIX_Constants.FILE_FORMAT_NAMES[i];
        }
    }
    /**
     * File Format Description.
     */
    public static final String DESCRIPTION = temp;
    /**
     * File Format descriptor.
     */
    public static final FD_FileFormat desc = new FD_FileFormat();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_FileFormat() {
        // A four-byte unsigned field with a minimum value of 0.
        super(NAME, U_code.get(), InternalType.I_TYPE_UINT,
                0, FD_FileFormat.LENGTH, MNEMONIC, false);
        setCodesNames(codes, BRIRIRIX_Constants.FILE_FORMAT_NAMES);
        checkInit();
    }
}
