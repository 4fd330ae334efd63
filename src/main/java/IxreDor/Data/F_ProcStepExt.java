/*
 * Integer field whose layout comes from the shared FD_ProcStepExt.desc descriptor.
 */
package IxreDor.Data;

public class F_ProcStepExt extends IntegerField {
  public F_ProcStepExt() {
    super(FD_ProcStepExt.desc);
  }
}
