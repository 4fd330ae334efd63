/*
 * Packs six save-related flags and codes into an aligned FieldStruct under the mnemonic
 * SAVE_DATA_F. An instance can be built empty, decoded from a byte array, or set from argument
 * values and then checked. Every constructor calls setFields first and calcOffset last. Each
 * get/put pair addresses one field by its string key, and the boolean overloads map true to 1 and
 * false to 0.
 */
package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

public class SaveDataFlags
extends FieldStruct {
  public static final String MNEMONIC = "SAVE_DATA_F";
  public static final String NAME = "Save Data Flags";

  public static final int ERROR_START_IS_GREATER_THAN_END = 0;
  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 1;

  public static final String errConsistencies[] = {
      "Start Frequency greater than End Frequency!"};

  /**
   * Control rejecting. Returns "null" if passed,
   * otherwise returns an error message.
   *
   * @return null - correct, errMsg - an error message
   */
  @Override
  public String check() {
    String errMsg = null;

    // Only the parent's checks apply; this class adds none, so any message comes from
    // super.check().
    errMsg = super.check();
    if (errMsg != null)
      return errMsg;

    return null;
  }

  /**
   * Built once at class load and used only by getMinLength and getMaxLength, so those static
   * lengths need no caller-supplied instance.
   */
  private static SaveDataFlags stub
      = new SaveDataFlags();

  public SaveDataFlags(byte data[])
      throws IllegalDataFieldException {
    this(data, 0);
  }

  public SaveDataFlags(byte data[], int offset)
      throws IllegalDataFieldException {
    super(MNEMONIC, NAME);

    // The fields must exist before extract reads the bytes starting at offset into them.
    setFields();

    extract(data, offset);
    calcOffset();
  }

  public SaveDataFlags(boolean saveRawData,
      boolean dontSaveProduct,
      boolean ionoReduction,
      boolean ionoPGHMode,
      int freqsSelectedCode,
      boolean useChipCompression) {
    super(MNEMONIC, NAME);

    setFields();

    putSaveRawData(saveRawData);
    putDontSaveProduct(dontSaveProduct);
    putIonoReduction(ionoReduction);
    putIonoPGHMode(ionoPGHMode);
    // The code is stored as given, with no mapping to 0 or 1, unlike the boolean flags around it.
    putFreqsSelectedCode(freqsSelectedCode);
    putUseChipCompressionEnabled(useChipCompression);

    // The values are validated before calcOffset; a failing check aborts construction with an
    // IllegalArgumentException carrying the message.
    String errMsg = check();
    if (errMsg != null)
      throw new IllegalArgumentException(errMsg);

    calcOffset();
  }

  public SaveDataFlags() {
    super(MNEMONIC, NAME);

    setFields();

    calcOffset();
  }

  private void setFields() {
    add(new F_SaveRawData());
    add(new F_DontSaveProductData());
    add(new F_IonoReduction());
    add(new F_IonoPGHMode());
    add(new F_UseChipCompression());
    add(new F_FreqSelected());

    setAligned(true);
  }

  public static int getMinLength() {
    return stub.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return stub.getMaxWholeBytesLength();
  }

  public int getSaveRawData() {
    // longValue yields a long, which the cast narrows to int; the other getters do the same.
    return (int)longValue("SAVE_RAW_DATA");
  }

  public boolean getSaveRawDataEnabled() {
    return getSaveRawData() != 0;
  }

  public int getDontSaveProduct() {
    return (int)longValue("DONT_SAVE_PRODUCT");
  }

  public boolean getDontSaveProductEnabled() {
    return getDontSaveProduct() != 0;
  }

  public int getIonoReduction() {
    return (int)longValue("IONO_REDUC");
  }

  public boolean getIonoReductionEnabled()  {
    return getIonoReduction() != 0;
  }

  public int getIonoPGHMode() {
    return (int)longValue("IONO_PGH");
  }

  public boolean getIonoPGHModeEnabled() {
    return getIonoPGHMode() != 0;
  }

  public int getFreqsSelectedCode() {
    return (int)longValue("SEL_FREQS");
  }

  public boolean getUseChipCompressionEnabled() {
    // Stricter than the other flags, which treat any nonzero value as enabled; this one accepts
    // only 1. A stored 2 therefore reads as true from getSaveRawDataEnabled but false here.
    return getUseChipCompression() == 1;
  }

  private int getUseChipCompression() {
    return (int)longValue("CHIP_COMPR");
  }

  public void putSaveRawData(int value) {
    put("SAVE_RAW_DATA", value);
  }

  public void putSaveRawData(boolean v) {
    putSaveRawData(v ? 1 : 0);
  }

  public void putDontSaveProduct(int value) {
    put("DONT_SAVE_PRODUCT", value);
  }

  public void putDontSaveProduct(boolean v) {
    putDontSaveProduct(v ? 1 : 0);
  }

  public void putIonoReduction(int value) {
    put("IONO_REDUC", value);
  }

  public void putIonoReduction(boolean v) {
    putIonoReduction(v ? 1 : 0);
  }

  public void putIonoPGHMode(int value) {
    put("IONO_PGH", value);
  }

  public void putIonoPGHMode(boolean v) {
    putIonoPGHMode(v ? 1 : 0);
  }

  public void putFreqsSelectedCode(int freqsSelectedCode) {
    put("SEL_FREQS", freqsSelectedCode);
  }

  public void putUseChipCompressionEnabled(boolean enabled) {
    putUseChipCompression(enabled ? 1 : 0);
  }

  private void putUseChipCompression(int value) {
    put("CHIP_COMPR", value);
  }
}
