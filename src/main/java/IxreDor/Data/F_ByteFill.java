/*
 * A numeric field on the shared FD_ByteFill descriptor, marked as filler.
 */
package IxreDor.Data;

public class F_ByteFill extends IntegerField
{
  public F_ByteFill()
  {
    super(FD_ByteFill.desc);
  }

  @Override
  public boolean isFiller()
  {
    return true;
  }
}
