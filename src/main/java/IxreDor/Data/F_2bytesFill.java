/*
 * A numeric field bound to the shared FD_2bytesFill descriptor.
 */
package IxreDor.Data;

public class F_2bytesFill extends IntegerField
{
  public F_2bytesFill()
  {
    super(FD_2bytesFill.desc);
  }
}
