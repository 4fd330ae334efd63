/*
 * Integer field whose layout comes from the shared FD_ProgramNumber.desc descriptor.
 */
package IxreDor.Data;

public class F_ProgramNumber extends IntegerField {
  public F_ProgramNumber() {
    super(FD_ProgramNumber.desc);
  }
}
