/*
 * Integer field whose layout comes from the shared FD_TopSchedule.desc descriptor.
 */
package IxreDor.Data;

public class F_TopSchedule extends IntegerField {
  public F_TopSchedule() {
    super(FD_TopSchedule.desc);
  }
}
