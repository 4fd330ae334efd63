/*
 * A filler field made of length copies of the F_ByteFill template, named by FD_ByteFill's
 * MNEMONIC.
 */
package IxreDor.Data;

public class F_BytesFill extends ArrayOfProFields<F_ByteFill>
{
  public F_BytesFill(int length)
  {
    super(FD_ByteFill.MNEMONIC, FD_ByteFill.MNEMONIC,
          new F_ByteFill(), length);
  }

  @Override
  public boolean isFiller()
  {
    return true;
  }
}
