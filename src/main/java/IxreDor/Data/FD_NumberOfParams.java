/*
 * Describes a one-byte unsigned numeric field holding a parameter count, with no bounds set beyond
 * its length. It is built once as the shared static desc instance.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_NumberOfParams extends ByteFieldDesc
{
  public static final String NAME = "Number of Parameters";
  public static final String MNEMONIC = "N_PARAMS";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Number of Parameters";
  public static final FD_NumberOfParams desc = new FD_NumberOfParams();

  private FD_NumberOfParams()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
