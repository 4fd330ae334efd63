/*
 * A numeric field bound to the shared FD_BatteryStatus descriptor.
 */
package IxreDor.Data;

public class F_BatteryStatus extends IntegerField
{
  public F_BatteryStatus()
  {
    super(FD_BatteryStatus.desc);
  }
}
