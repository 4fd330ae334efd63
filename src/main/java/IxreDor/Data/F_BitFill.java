/*
 * A numeric field on FD_BitFill that reports itself as filler.
 */
package IxreDor.Data;

public class F_BitFill extends IntegerField
{
  public F_BitFill()
  {
    super(FD_BitFill.desc);
  }

  @Override
  public boolean isFiller()
  {
    return true;
  }
}
