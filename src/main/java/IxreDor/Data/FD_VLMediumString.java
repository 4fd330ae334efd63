/*
 * Describes a string field capped at 0x8000, that is 32768 characters. It has public constructors,
 * so each use gets its own instance and names.
 */
package IxreDor.Data;

import IxreDor.constants.InternalType;

public class FD_VLMediumString extends ByteFieldDesc
{
  public static final int MAX_LENGTH = 0x00008000;
  private static final int    LENGTH = -1;

  public FD_VLMediumString(String name, String mnemonic)
  {
    this(name, mnemonic, "");
  }

  public FD_VLMediumString(String name, String mnemonic, String description)
  {
    super(name, null, InternalType.I_TYPE_STRING, LENGTH,
          mnemonic, description);
    setMaxStrLength(MAX_LENGTH);
    checkInit();
  }
}
