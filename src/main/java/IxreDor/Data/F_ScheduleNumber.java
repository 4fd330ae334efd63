/*
 * Integer field whose layout comes from the shared FD_ScheduleNumber.desc descriptor.
 */
package IxreDor.Data;

public class F_ScheduleNumber extends IntegerField {
  public F_ScheduleNumber() {
    super(FD_ScheduleNumber.desc);
  }
}
