/*
 * Tests TimeScale in four ways: its string forms read back to the same instant, bad strings are
 * refused or give null, a clone moved to another zone keeps its instant while its fields and day
 * start shift, and differences and period bounds match worked values. The expected values are
 * built with the six-field constructor and compared either as TimeScale objects or as
 * milliseconds.
 */
package General;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeScaleTest {

    @Test
    public void stringFormsReadBack() throws Exception {
        TimeScale t = new TimeScale(2023, Calendar.MARCH, 5, 7, 8, 9);
        t.set(Calendar.MILLISECOND, 123);
        // The full form is year.month.day hour:minute:second.millis, with the month counted from
        // 1, while Calendar.MARCH is 2.
        assertEquals("2023.03.05 07:08:09.123", t.toString());
        assertEquals(t, new TimeScale(t.toString()));
        assertEquals(t, TimeScale.parse(t.toString()));
        TimeScale shortForm = new TimeScale(t.toShortUT());
        // The short UT form drops the milliseconds, so the instant read back is 123 ms earlier.
        assertEquals(t.getTimeInMillis() - 123, shortForm.getTimeInMillis());
        assertEquals(t.startOfDay(), new TimeScale(t.toShortDateUT()));
        // A year alone reads as 1 January of that year at 00:00:00.
        assertEquals(new TimeScale(2023, 0, 1, 0, 0, 0), new TimeScale("2023"));
        // The filename form is read with an explicit pattern and also loses the 123 ms.
        assertEquals(t.getTimeInMillis() - 123,
                new TimeScale(t.toFilename(), "yyyyMMdd_HHmmss").getTimeInMillis());
    }

    @Test
    public void badStringsAreRefused() {
        try {
            // Month 13 is out of range, so the constructor throws.
            new TimeScale("2023.13.05");
            fail("month 13 accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Unlike the constructor, which reads the short date form above, parse wants the full
            // form and throws its own exception type.
            TimeScale.parse("2023.03.05");
            fail("short form accepted by parse");
        } catch (IllegalDateTimeStringException expected) {
        }
        // parseNoException gives null instead of throwing, and a stamp followed by other text
        // still parses.
        assertNull(TimeScale.parseNoException("no time stamp here at all", true));
        assertNotNull(TimeScale.parseNoException("2023.03.05 07:08:09.123  message", true));
        assertNull(TimeScale.createFromFields(2023, 2, 29, -1, -1, -1, -1));
    }

    @Test
    public void utAndLocalTimeStayApart() {
        TimeZone zone = TimeZone.getTimeZone("GMT+03:00");
        // In the GMT+03:00 zone, 22:30 on 1 June is 01:30 on 2 June, the same instant.
        TimeScale ut = new TimeScale(2023, Calendar.JUNE, 1, 22, 30, 0);
        TimeScale local = (TimeScale) ut.clone();
        local.setTimeZone(zone);
        assertEquals(22, ut.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, local.get(Calendar.HOUR_OF_DAY));
        assertEquals(2, local.get(Calendar.DATE));
        // local midnight is three hours before UT midnight of the local day
        assertEquals(new TimeScale(2023, Calendar.JUNE, 1, 21, 0, 0).getTimeInMillis(),
                local.startOfDay().getTimeInMillis());
        // Without a zone change, the day starts at 00:00 on 1 June.
        assertEquals(new TimeScale(2023, Calendar.JUNE, 1, 0, 0, 0).getTimeInMillis(),
                ut.startOfDay().getTimeInMillis());
        // local mean time 90 degrees east is six hours ahead, and back again
        TimeScale lmt = TimeScale.convertUT2Local(90.0, ut, TimeType.LMT);
        // 22:30 plus six hours is 04:30 on the next day, so the hour field reads 4.
        assertEquals(4, lmt.get(Calendar.HOUR_OF_DAY));
        // Converting back with the same longitude and time type gives the original instant.
        assertEquals(ut, TimeScale.convertLocal2UT(90.0, lmt, TimeType.LMT));
    }

    @Test
    public void differencesAndPeriods() {
        TimeScale a = new TimeScale(2024, Calendar.FEBRUARY, 28, 12, 0, 0);
        TimeScale b = new TimeScale(2024, Calendar.MARCH, 1, 0, 0, 0);
        // In the leap year 2024, 28 February 12:00 to 1 March 00:00 is 36 hours, or 1.5 days.
        assertEquals(1.5, b.diffIn(Calendar.DATE, a), 1e-9);
        // 36 hours times 3600 gives 129600 whole seconds.
        assertEquals(129600L, b.diffWholeIn(Calendar.SECOND, a));
        // Because 2024 is a leap year, February ends at 29 February 23:59:59.999.
        assertEquals(new TimeScale(2024, Calendar.FEBRUARY, 29, 23, 59, 59).getTimeInMillis() + 999,
                a.endOfMonth().getTimeInMillis());
        assertEquals(2024, a.getWholeTimeIn(Calendar.YEAR));
        assertEquals(2025, a.getNextWholeTimeIn(Calendar.YEAR));
        // At exactly 1 January 2024, the next whole year is 2024 itself, so a boundary counts as
        // its own next.
        assertEquals(2024, a.startOfYear().getNextWholeTimeIn(Calendar.YEAR));
    }
}
