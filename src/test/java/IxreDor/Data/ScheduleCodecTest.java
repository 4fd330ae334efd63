/*
 * Builds schedules from a SchedulePar through a helper and checks three paths. First, bytes from
 * getBytes are read back through the Schedule_DPS constructor. Second, an AllSchedules is written
 * and read with Java serialization. Third, the entry array stays the same size as the entry count
 * after an entry is deleted or TE is set to 0.
 */
package IxreDor.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import BRIRIRIX.Data.Schedule.Schedule_DPS;

import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntryPar;
import IxreDor.Data.Schedule.SchedulePar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A schedule is built from its saved form (SchedulePar), sent as bytes and extracted again, and
 * saved to and read from a progsched stream; its entry array follows the entry count field.
 */
public class ScheduleCodecTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  /**
   * Program numbers and offsets are paired by index, so offsets_ms needs at least as many items as
   * progs.
   */
  private static Schedule schedule(int duration_ms, int[] progs, int[] offsets_ms) {
    SchedulePar par = new SchedulePar();
    par.duration_ms = duration_ms;
    par.entries = new ScheduleEntryPar[progs.length];
    for (int i = 0; i < progs.length; i++) {
      par.entries[i] = new ScheduleEntryPar();
      par.entries[i].progNumber = progs[i];
      par.entries[i].offset_ms = offsets_ms[i];
    }
    Schedule schedule = Schedule.getEmptySchedule();
    // put fills the empty schedule from the saved form.
    schedule.put(par);
    return schedule;
  }

  @Test
  public void schedulePackedAndExtractedKeepsItsEntries() throws Exception {
    Schedule schedule = schedule(60000, new int[] {1, 2, 3}, new int[] {0, 20000, 40000});
    // Here check gives null: three programs start 20 s apart within a 60 s duration.
    assertNull(schedule.check());

    // Schedule_DPS extracts the schedule from the bytes, starting at offset 0.
    Schedule read = new Schedule_DPS(schedule.getBytes(), 0);

    assertEquals(schedule, read);
    assertEquals(3, read.getNumberOfEntries());
    assertEquals(60000.0, read.getDuration_ms(), 0);
    assertEquals(3, read.getEntry(2).getProgNumber());
    // The third entry's offset, read in milliseconds, is 40000.
    assertEquals(40000.0, read.getEntry(2).getOffset(General.Quantities.U_ms.get()), 0);
    assertEquals(schedule.getPar().getNumberOfEntries(), read.getPar().getNumberOfEntries());
  }

  @Test
  public void schedulesSurviveTheProgschedFile() throws Exception {
    AllSchedules schedules = new AllSchedules();
    // The schedule and its author tag are both stored at index 0 and written as one object.
    schedules.setSchedule(schedule(60000, new int[] {1, 2}, new int[] {0, 20000}), 0);
    AuthorTag tag = new AuthorTag();
    tag.setTitle("day");
    schedules.setAuthorTag(tag, 0);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(schedules);
    }
    AllSchedules read;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      read = (AllSchedules) in.readObject();
    }

    assertEquals(schedules.getSchedule(0), read.getSchedule(0));
    assertEquals("day", read.getAuthorTag(0).getTitle());
  }

  @Test
  public void entryCountSizesTheEntryArray() throws Exception {
    Schedule schedule = schedule(60000, new int[] {1, 2}, new int[] {0, 20000});
    // Deleting an entry reduces both the count and the array from 2 to 1.
    schedule.deleteEntry(0);
    assertEquals(1, schedule.getNumberOfEntries());
    assertEquals(1, schedule.getEntries().length);

    // Setting TE to 0 leaves the entry array empty.
    schedule.put("TE", 0L);
    assertEquals(0, schedule.getEntries().length);
    // Data with no entries give an empty schedule, whatever duration was packed.
    Schedule read = new Schedule_DPS(schedule.getBytes(), 0);
    assertEquals(0, read.getNumberOfEntries());
    assertEquals(0.0, read.getDuration_ms(), 0);
  }
}
