/*
 * Describes a parameter value as a string field with no unit. It uses LENGTH -1 instead of a byte
 * count, and its string size is limited separately to MAX_LENGTH, 255, via setMaxStrLength.
 */
package IxreDor.Data;

import IxreDor.constants.InternalType;

public class FD_ParamValue extends ByteFieldDesc
{
  public static final int MAX_LENGTH = 255;
  public static final String NAME = "Parameter Value";
  public static final String MNEMONIC = "PAR_VALUE";
  public static final int    LENGTH = -1;
  public static final String DESCRIPTION =
  "String that describes Parameter Value";
  public static final FD_ParamValue desc = new FD_ParamValue();

  private FD_ParamValue()
  {
    super(NAME, null, InternalType.I_TYPE_STRING, LENGTH,
          MNEMONIC, DESCRIPTION);
    setMaxStrLength(MAX_LENGTH);
    checkInit();
  }
}
