package General;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class DateMaskTest {

    @Test
    public void fileNameDateIsExtractedAndCheckedAgainstRange() {
        TimeScale start = new TimeScale(2012, Calendar.JUNE, 1, 0, 0, 0);
        TimeScale end = new TimeScale(2012, Calendar.JUNE, 30, 0, 0, 0);
        DateMaskStringFilter filter = new DateMaskStringFilter(MaskBuilder.dateByMask("'SKY'yyyyMMdd'.DAT'"), start, end);

        assertTrue(filter.accept("SKY20120615.DAT"));
        assertEquals(new TimeScale(2012, Calendar.JUNE, 15, 0, 0, 0), filter.getDate());
        assertFalse(filter.accept("SKY20120715.DAT"));   // outside the range
        assertFalse(filter.accept("SKY20121315.DAT"));   // no such month
        assertFalse(filter.accept("DFT20120615.DAT"));   // other literal
    }

    @Test
    public void maskWithoutDateMatchesWithDefaultFields() {
        DateMask plain = MaskBuilder.dateByMask("'command.rem'");
        assertEquals(11, plain.firstMatch("command.rem"));
        assertEquals(new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0), plain.getDate());
        DateMask monthDay = MaskBuilder.dateByMask("MMdd'.dat'");
        assertEquals(8, monthDay.firstMatch("0229.dat"));   // any year: February 29 fits
        assertEquals(-1, monthDay.firstMatch("0230.dat"));
        InsensitiveFilenameFilter files = new InsensitiveFilenameFilter(new String[] {"'command.rem'", "*.rem"});
        assertTrue(files.accept(null, "COMMAND.REM"));
        assertTrue(files.accept(null, "dcd.rem"));
        assertFalse(files.accept(null, "dcd.rep"));
    }

    @Test
    public void clonedMaskKeepsItsOwnMatch() {
        Mask any = MaskBuilder.anyOfLegalMasksMask(new Mask[] {
                MaskBuilder.exactSymbolsMask("AB"), MaskBuilder.exactSymbolsMask("ABC")});
        assertEquals(2, any.firstMatch("ABCD"));
        Mask copy = (Mask) any.clone();
        assertEquals(3, any.nextMatch("ABCD"));
        assertEquals(-1, any.nextMatch("ABCD"));
        // the copy goes on from the state it was cloned in
        assertEquals(3, copy.nextMatch("ABCD"));
        assertEquals("ABC", copy.lastMatchedString());
    }
}
