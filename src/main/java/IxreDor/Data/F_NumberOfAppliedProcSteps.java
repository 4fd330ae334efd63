/*
 * Integer field whose layout comes from the shared FD_NumberOfAppliedProcSteps.desc descriptor.
 */
package IxreDor.Data;

public class F_NumberOfAppliedProcSteps extends IntegerField {
  public F_NumberOfAppliedProcSteps() {
    super(FD_NumberOfAppliedProcSteps.desc);
  }
}
