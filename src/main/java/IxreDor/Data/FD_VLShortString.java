/*
 * Describes a string field capped at 0x80, that is 128 characters. It has public constructors, so
 * each use gets its own instance and names.
 */
package IxreDor.Data;

import IxreDor.constants.InternalType;

public class FD_VLShortString extends ByteFieldDesc
{
  public static final int MAX_LENGTH = 0x00000080;
  private static final int    LENGTH = -1;

  public FD_VLShortString(String name, String mnemonic)
  {
    this(name, mnemonic, "");
  }

  public FD_VLShortString(String name, String mnemonic, String description)
  {
    super(name, null, InternalType.I_TYPE_STRING, LENGTH,
          mnemonic, description);
    setMaxStrLength(MAX_LENGTH);
    checkInit();
  }
}
