/*
 * Integer field whose layout comes from the shared FD_ProcStep.desc descriptor.
 */
package IxreDor.Data;

public class F_ProcStep extends IntegerField {
  public F_ProcStep() {
    super(FD_ProcStep.desc);
  }
}
