/*
 * A filler field whose descriptor is built anew for each given length.
 */
package IxreDor.Data;

public class F_BitsFill extends LongField
{
  public F_BitsFill(int length)
  {
    super(new FD_BitsFill(length));
  }

  @Override
  public boolean isFiller()
  {
    return true;
  }
}
