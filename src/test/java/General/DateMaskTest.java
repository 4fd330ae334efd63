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
