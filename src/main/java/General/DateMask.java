package General;

/**
 * Class encapsulating date informatin in a mask.
 * The date part of the mask must be matched all at once.
 * The matching procdure is as follows:
 * 1. match the next mask element in the list.
 * 2. test if this completes a date pattern and order (month/day and hh:mm for instance)
 * 3. call the extract functions if the test is passed
 */

abstract public class DateMask extends Mask {

    /*
     * Mask to handle date range records
     */
    protected TimeScale date = null;
    private int year;
    private int month;
    private int dayOfMonth;
    private int dayOfYear;
    private int hr;
    private int min;
    private int sec;
    private long definedStartTime;
    private long definedEndTime;
    /**
     * in the first match the whole string is searched. This member trasfers the length found to the nahe next match.
     */
    private int lastMatchedLength=-1;

    /**
     * No MaskInterface is set here, so matching uses the Mask defaults.
     */
    public DateMask() {
        // default interface translates to the mask function
    }
    public DateMask(MaskInterface mi) {
        this.mi = mi;
    }
    /**
     * Wraps another mask so this one matches where it matches while adding date extraction.
     */
    public DateMask(final Mask mask) {
        mi = new MaskInterface() {
            public int firstMatch(String str) {
                return mask.firstMatch(str);
            }
            public int nextMatch(String str) {
                return mask.nextMatch(str);
            }
        };
    }
    /**
     * Returns the position where the mask matched the string.
     * @param str String where the fist mask match should be found
     * @return int  start position of the match, -1 if not match is found
     */
    public int firstMatch(String str) {
        // Holds the match result; -1 also makes later nextMatch calls return -1 at once.
        lastMatchedLength = super.firstMatch(str);
        // A text match whose fields give no valid date is skipped, and the search goes on to the
        // next match.
        if (lastMatchedLength >= 0 && !extractDate())
            lastMatchedLength = nextMatch(str);
        return lastMatchedLength;
    }

    /**
     * Returns the position where the mask matched the string.
     * @param str String where the fist match should be found
     * @return int  start position of the match, -1 if not match is found
     */
    public int nextMatch(String str) {
        // Stops once a search has failed, so a finished scan is not restarted.
        if (lastMatchedLength == -1)
            return lastMatchedLength;
        lastMatchedLength = super.nextMatch(str);
        // Tries further matches until one gives a valid date or none are left.
        while (lastMatchedLength >= 0 && !extractDate())
            lastMatchedLength = super.nextMatch(str);
        return lastMatchedLength;
    }
    /**
     * Get last mathced date.
     * @return TimeScale last mathced date, null if no date has been matched.
     */
    final public TimeScale getDate() {
        return date;
    }
    /**
     * Get last RANGE mathced date.
     * The range is determined based on missing year, month, day, hour, minute values.
     * The range is from the minimum value of all value to the max value.
     * @return TimeScale [] last mathced RANGE date.
     * The first element in the array contins the start time.
     * The second elemnt in the array starts the end time.
     */
     final public TimeScale[] getDateRange() {
        return new TimeScale[] {
            new TimeScale(definedStartTime),
            new TimeScale(definedEndTime)
          };
    }
    /**
     * Get range in seconds of last mathced date.
     * @return int
     */
     final public int getRangeInSec() {
        // Cast to int, so a span over about 68 years overflows; a fully given date gives 0.
        return (int)((definedEndTime-definedStartTime)/1000);
     }

     protected abstract int extractYear();
     protected abstract int extractMonth();
     protected abstract int extractDayOfMonth();
     protected abstract int extractDayOfYear();
     protected abstract int extractHour();
     protected abstract int extractMinute();
     protected abstract int extractSecond();

    /**
     * Missing fields come back as -1; the first missing field sets how wide the range is.
     */
    protected boolean extractDate() {
        year = extractYear();
        month = extractMonth();
        dayOfMonth = extractDayOfMonth();
        dayOfYear = extractDayOfYear();
        hr = extractHour();
        min = extractMinute();
        sec = extractSecond();
        date = TimeScale.createFromFields(year, month, dayOfMonth,
                                       dayOfYear, hr, min, sec);
        // No valid date: the last range is left as it was and the match is rejected.
        if(date==null) return false;
        /**
         * Define the values of the mask based on the determination above
         */
        definedStartTime = date.getTimeInMilliSeconds();
        // With no month and no day of year the range runs to the end of the year.
        if(month==-1 &&  dayOfYear==-1)
            definedEndTime = date.endOfYear().getTimeInMilliSeconds();
        else if(dayOfYear==-1 &&  (month==-1 || dayOfMonth==-1))
            definedEndTime = date.endOfMonth().getTimeInMilliSeconds();
        else if (hr==-1)
            definedEndTime = date.endOfDay().getTimeInMilliSeconds();
        else if (min==-1)
            definedEndTime = date.endOfHour().getTimeInMilliSeconds();
        else if (sec==-1)
            definedEndTime = date.endOfMinute().getTimeInMilliSeconds();
        else definedEndTime = definedStartTime;

        if(date != null)
          return true;
        else return false;
    }

    /**
     * Is the date mask inside a given interval. the range of the mask must be
     * withing the interval given. <code>null</code> value makes no range check at that end.
     * In other word
     * <code>isInInterval(null,null)</code> allways return true.
     * @param startTime TimeScale start value of the date interval
     * @param endTime TimeScale start value of the date interval
     * @return boolean true if the range (associated with the mask) is within the interval given
     */
    public boolean isInInterval(TimeScale startTime, TimeScale endTime) {
        // The two ends are checked on their own, so any overlap with the interval passes, not just
        // full containment.
        if(startTime != null && definedEndTime < startTime.getTimeInMilliSeconds())
            return false;
        if(endTime != null && definedStartTime > endTime.getTimeInMilliSeconds())
            return false;
        return true;
    }
    /**
     * The whole array must match in order, but date fields come only from masks[dateMaskInd],
     * which must be a DateMask or the cast fails.
     */
    static public DateMask createDateMask(final Mask[] masks, final int dateMaskInd) {
        // date fields are taken from the mask at dateMaskInd
        return new DateMask(MaskBuilder.exactArrayOfMasksMask(masks)) {
            protected int extractYear() {return ((DateMask)masks[dateMaskInd]).extractYear();}
            protected int extractMonth() {return ((DateMask)masks[dateMaskInd]).extractMonth();}
            protected int extractDayOfMonth() {return((DateMask)masks[dateMaskInd]).extractDayOfMonth();}
            protected int extractDayOfYear() {return((DateMask)masks[dateMaskInd]).extractDayOfYear();}
            protected int extractHour() {return ((DateMask)masks[dateMaskInd]).extractHour();}
            protected int extractMinute() {return ((DateMask)masks[dateMaskInd]).extractMinute();}
            protected int extractSecond() {return ((DateMask)masks[dateMaskInd]).extractSecond();}
        };
    }
}
