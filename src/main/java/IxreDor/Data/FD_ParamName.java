/*
 * Describes a parameter name as a string field with no unit. It has LENGTH -1 rather than a byte
 * count, and its size is capped separately at MAX_LENGTH, 255 characters, through setMaxStrLength.
 */
package IxreDor.Data;

import IxreDor.constants.InternalType;

public class FD_ParamName extends ByteFieldDesc
{
  public static final int MAX_LENGTH = 255;
  public static final String NAME = "Parameter Name";
  public static final String MNEMONIC = "PAR_NAME";
  public static final int    LENGTH = -1;
  public static final String DESCRIPTION =
  "String that describes Parameter Name";
  public static final FD_ParamName desc = new FD_ParamName();

  private FD_ParamName()
  {
    super(NAME, null, InternalType.I_TYPE_STRING, LENGTH,
          MNEMONIC, DESCRIPTION);
    setMaxStrLength(MAX_LENGTH);
    checkInit();
  }
}
