package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

/*
Field Descriptor of Dont Save Product Data field.
*/
public final class FD_DontSaveProductData extends BitFieldDesc
{
  /**
   * Dont Save Product Data codes.
   */
  public static final int DISABLED = 0;
  /**
   * The codes are also indexes into NAMES, so DESCRIPTION uses CODES[i] and NAMES[i] as a pair.
   */
  public static final int ENABLED = 1;
  public static final int[] CODES = {DISABLED, ENABLED};
  /**
   * Dont Save Product Data names.
   */
  public static final String[] NAMES = {"disabled", "enabled"};
  /**
   * Dont Save Product Data Field Name.
   */
  public static final String NAME = "Dont Save Product Data";
  /**
   * Dont Save Product Data Field Mnemonic.
   */
  public static final String MNEMONIC = "DONT_SAVE_PRODUCT";

  /**
   * Dont Save Product Data Field Length.
   */
  public static final int LENGTH = 1;
  /**
   * Dont Save Product Data Field Description.
   */
  public static final String DESCRIPTION = NAME + ":\n" +
          "  " + CODES[0] + " = " + NAMES[0] + "\n" +
          "  " + CODES[1] + " = " + NAMES[1];

  /**
   * Dont Save Product Data field descriptor.
   */
  public static final FD_DontSaveProductData desc = new FD_DontSaveProductData();

  /**
   * Use the desc field rather than constructing a new object.
   */
  private FD_DontSaveProductData()
  {
    // A one-bit flag field whose default argument is false; the code/name table must be set before
    // checkInit validates the descriptor.
    super(NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
    setCodesNames(CODES, NAMES);
    checkInit();
  }
}
