/*
 * Integer field whose layout comes from the shared FD_NumberOfParams.desc descriptor.
 */
package IxreDor.Data;

public class F_NumberOfParams extends IntegerField {
  public F_NumberOfParams() {
    super(FD_NumberOfParams.desc);
  }
}
