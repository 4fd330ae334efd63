/*
 * A numeric field bound to the shared FD_AppliedProcStepsStatus descriptor.
 */
package IxreDor.Data;

public class F_AppliedProcStepsStatus extends IntegerField
{
  public F_AppliedProcStepsStatus()
  {
    super(FD_AppliedProcStepsStatus.desc);
  }
}
