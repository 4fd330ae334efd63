/*
 * A numeric field bound to the shared FD_NextSchedule descriptor.
 */
package IxreDor.Data;

public class F_NextSchedule extends IntegerField
{
  public F_NextSchedule()
  {
    super(FD_NextSchedule.desc);
  }
}
