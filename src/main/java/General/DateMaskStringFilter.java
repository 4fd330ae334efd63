package General;

/**
 * String filter to filter using masks where one of the masks
 * needs to match a range of dates.
 */

public class DateMaskStringFilter extends MaskStringFilter {
    /**
     * A date must be after startTime to be legal. null means no effect
     */
    private TimeScale startTime = null;
    /**
     * A date must be before endTime to be legal. null means no effect
     */
    private TimeScale endTime = null;

    public DateMaskStringFilter(Mask[] masks, int dateMaskInd) {
        this(DateMask.createDateMask(masks,dateMaskInd));
    }
    public DateMaskStringFilter(Mask[] masks, int dateMaskInd, TimeScale startTime) {
        this(DateMask.createDateMask(masks,dateMaskInd), startTime);
    }
    public DateMaskStringFilter(Mask[] masks, int dateMaskInd, TimeScale startTime, TimeScale endTime) {
        this(DateMask.createDateMask(masks,dateMaskInd), startTime, endTime);
    }
    public DateMaskStringFilter(DateMask mask) {
        this(mask,null);
    }
    public DateMaskStringFilter(DateMask mask, TimeScale startTime) {
        this(mask,startTime,null);
    }
    /**
     * A null startTime or endTime means that side is unbounded.
     */
    public DateMaskStringFilter(DateMask mask, TimeScale startTime, TimeScale endTime) {
        super(mask);
        this.startTime = startTime;
        this.endTime = endTime;
    }
    /**
     * Does this string withstand the filter
     * @param str String nformation to be examined
     * @return boolean true if the information in the subblock pass the filter
     */
    final public boolean accept(String str) {
        // The pattern must match first, because the interval test uses the range that match set.
        if(!super.accept(str)) return false;
        if(((DateMask)mask).isInInterval(startTime,endTime))
            return true;
        else return false;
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
        return ((DateMask)mask).getDateRange();
     }
    /**
     * Get range in seconds of last mathced date.
     * @return int
     */
     final public int getRangeInSec() {
        return ((DateMask)mask).getRangeInSec();
     }
    final public TimeScale getDate() {
        return((DateMask)mask).getDate();
    }
}
