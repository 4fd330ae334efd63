/*
 * A numeric field bound to the shared FD_ByteField descriptor.
 */
package IxreDor.Data;

public class F_ByteField extends IntegerField
{
  public F_ByteField()
  {
    super(FD_ByteField.desc);
  }
}
