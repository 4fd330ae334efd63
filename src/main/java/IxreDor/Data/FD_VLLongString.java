/*
 * Describes an unbounded string field, capped only at Integer.MAX_VALUE. Unlike the fixed
 * descriptors, it has public constructors, so each caller supplies its own name and mnemonic.
 */
package IxreDor.Data;

import IxreDor.constants.InternalType;

public class FD_VLLongString extends ByteFieldDesc
{
  public static final int MAX_LENGTH = Integer.MAX_VALUE;
  private static final int    LENGTH = -1;

  public FD_VLLongString(String name, String mnemonic)
  {
    this(name, mnemonic, "");
  }

  public FD_VLLongString(String name, String mnemonic, String description)
  {
    super(name, null, InternalType.I_TYPE_STRING, LENGTH,
          mnemonic, description);
    setMaxStrLength(MAX_LENGTH);
    checkInit();
  }
}
