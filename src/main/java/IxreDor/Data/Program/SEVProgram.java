/*
 * Extends the versioned program with its own leading version field. In the binary form, that
 * integer field takes up whole bytes, and the versioned program's layout starts right after it.
 * extract reads the version, applies it and then decodes the rest; pack writes the current version
 * and then the rest. Every length adds the version field's bits. Both methods require bitOffset 0.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.IntegerField;

public class SEVProgram extends VProgram {

  protected static final IntegerField VERSION_FIELD = new F_ProgramVersion();
  /**
   * The version field is counted in whole bytes, so the program that follows always starts on a
   * byte boundary.
   */
  private static int VER_FIELD_LENGTH = VERSION_FIELD.getRoundUpBytesLength();

  private IntegerField versionField;
  /**
   * This prototype answers the static length queries; it is declared after the two fields above,
   * so they are already set when its constructor runs.
   */
  private static SEVProgram prog = new SEVProgram();


  public SEVProgram() {
    // Each instance gets its own copy of the template field, and clone copies it again so that
    // copies never share decode state.
    versionField = (IntegerField)VERSION_FIELD.clone();
  }

  public SEVProgram clone() {
    SEVProgram sevProg = (SEVProgram)super.clone();
    sevProg.versionField = (IntegerField)versionField.clone();
    return sevProg;
  }

  public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is " + bitOffset + ", but should be 0 here");

    String errMsg = versionField.extract(data, byteOffset, bitOffset);
    if (errMsg != null) return errMsg;
    // The decoded version is applied before the remaining bytes are decoded.
    setVersion(versionField.intValue());

    return super.extract(data, byteOffset + VER_FIELD_LENGTH, bitOffset);
  }

  public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is " + bitOffset + ", but should be 0 here");

    // version
    versionField.put(getVersion());
    versionField.pack(data, byteOffset, bitOffset);

    // program
    super.pack(data, byteOffset + VER_FIELD_LENGTH, bitOffset);
  }

  public int getLengthInBits() {
    return VER_FIELD_LENGTH *8 + super.getLengthInBits();
  }

  public int getMinLengthInBits() {
    return VER_FIELD_LENGTH *8 + super.getMinLengthInBits();
  }

  public int getMaxLengthInBits() {
    return VER_FIELD_LENGTH *8 + super.getMaxLengthInBits();
  }

  public static int getMinLength() {
    return prog.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return prog.getMaxWholeBytesLength();
  }

  public int getLength() {
    return getRoundUpBytesLength();
  }
}
