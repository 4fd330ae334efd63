/*
 * Integer field whose layout comes from the shared FD_ProgSchedVersion.desc descriptor.
 */
package IxreDor.Data;

public class F_ProgSchedVersion extends IntegerField {
  public F_ProgSchedVersion() {
    super(FD_ProgSchedVersion.desc);
  }
}
