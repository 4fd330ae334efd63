/*
 * Integer field whose layout comes from the shared FD_OpState.desc descriptor.
 */
package IxreDor.Data;

public class F_OpState extends IntegerField {
  public F_OpState() {
    super(FD_OpState.desc);
  }
}
