/*
 * A numeric field bound to the shared FD_CondSwitch descriptor.
 */
package IxreDor.Data;

public class F_CondSwitch extends IntegerField
{
  public F_CondSwitch()
  {
    super(FD_CondSwitch.desc);
  }
}
