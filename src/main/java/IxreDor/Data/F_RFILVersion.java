/*
 * Integer field whose layout comes from the shared FD_RFILVersion.desc descriptor.
 */
package IxreDor.Data;

public class F_RFILVersion extends IntegerField {
  public F_RFILVersion() {
    super(FD_RFILVersion.desc);
  }
}
