package General;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A moment of time as a Gregorian calendar which works in UT unless setTimeZone switches an
 * instance to another zone. Months are 0-based as in java.util.Calendar; all the *UT methods
 * work in the instance's own zone.
 * toString() writes "yyyy.MM.dd HH:mm:ss.SSS"; TimeScale(String) and parse read it back, and
 * TimeScale(String) reads its shorter prefix forms too ("yyyy", "yyyy.MM.dd", toShortUT() ...).
 */
public class TimeScale extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    /**
     * Default zone of the constructors and parsers, so texts written and read here agree without a
     * zone suffix.
     */
    private static final TimeZone UT = TimeZone.getTimeZone("UTC");

    /** The calendar JDBC reads database timestamps with, so that they are taken as UT. */
    public static final Calendar TM = new GregorianCalendar(UT);

    /** The full form written by toString(); its prefixes are the shorter forms. */
    public static final String FULL_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";

    /**
     * English names with index 0 for January; the name getters and monthToNumber use 1-based
     * months.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"};

    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final long MS_IN_DAY = 86400000L;

    /** Now, UT. */
    public TimeScale() {
        // Locale.US fixes the week rules (weeks start on Sunday) whatever the host locale is.
        super(UT, Locale.US);
    }

    /** Now, in the given zone. */
    public TimeScale(TimeZone zone) {
        super(zone, Locale.US);
    }

    /**
     * @param ms milliseconds since 1970.01.01 00:00 UT
     */
    public TimeScale(long ms) {
        this();
        setTimeInMillis(ms);
    }

    /**
     * @param minutes minutes since 1970.01.01 00:00 UT
     */
    public TimeScale(double minutes) {
        this();
        // Rounded to the nearest millisecond, e.g. 1.5 minutes gives 90000 ms.
        setTimeInMinutes(minutes);
    }

    /**
     * UT fields, the month 0-based, milliseconds 0.
     */
    public TimeScale(int year, int month, int day, int hour, int minute, int second) {
        this();
        // clear() zeroes the milliseconds, which would otherwise keep those of the current time.
        clear();
        set(year, month, day, hour, minute, second);
        // The calendar is lenient, so an out-of-range field rolls over, e.g. month 12 becomes
        // January of the next year.
        complete();
    }

    /**
     * Reads "yyyy.MM.dd HH:mm:ss.SSS" or any of its prefixes ending at a whole field, in UT.
     * @throws IllegalArgumentException when the text is not such a form
     */
    public TimeScale(String text) {
        this();
        // Only the millis are taken from the parsed instance; this one keeps its UT zone.
        TimeScale t = parsePrefix(text);
        if (t == null)
            throw new IllegalArgumentException("Illegal date/time string: " + text);
        setTimeInMillis(t.getTimeInMillis());
    }

    /**
     * Reads the text with a SimpleDateFormat pattern, in UT.
     */
    public TimeScale(String text, String pattern) throws ParseException {
        this();
        // Strict parsing: an impossible date such as February 30 throws rather than rolling over.
        // Text after the match is ignored.
        setTimeInMillis(format(pattern, UT).parse(text).getTime());
    }

    /**
     * A new formatter on each call because SimpleDateFormat is not thread-safe and must not be
     * shared.
     */
    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        f.setLenient(false);
        return f;
    }

    private static TimeScale parsePrefix(String text) {
        if (text == null)
            return null;
        text = text.trim();
        int len = text.length();
        // Lengths of the FULL_FORMAT prefixes that end at a whole field: yyyy is 4, yyyy.MM is 7,
        // yyyy.MM.dd is 10, and so on up to 23 with .SSS.
        if (len != 4 && len != 7 && len != 10 && len != 13 && len != 16 && len != 19 && len != 23)
            return null;
        ParsePosition pos = new ParsePosition(0);
        java.util.Date d = format(FULL_FORMAT.substring(0, len), UT).parse(text, pos);
        // The whole trimmed text must be consumed, not only a leading part.
        if (d == null || pos.getIndex() != len)
            return null;
        return new TimeScale(d.getTime());
    }

    // --- Calendar --------------------------------------------------------------------------

    /** Recomputes the fields after a set(...); public here, protected in Calendar. */
    @Override
    public void complete() {
        super.complete();
    }

    // --- numeric access --------------------------------------------------------------------

    public double getTimeInMinutes() {
        // e.g. 90000 ms gives 1.5.
        return getTimeInMillis() / 60000.0;
    }

    public void setTimeInMinutes(double minutes) {
        setTimeInMillis(Math.round(minutes * 60000.0));
    }

    public long getTimeInMilliSeconds() {
        return getTimeInMillis();
    }

    public void setTimeInMilliSeconds(long ms) {
        setTimeInMillis(ms);
    }

    public double getTimeInSeconds() {
        return getTimeInMillis() / 1000.0;
    }

    public long getWholeTimeInMinutes() {
        // floorDiv rounds times before 1970 down: -1 ms gives -1, not 0.
        return Math.floorDiv(getTimeInMillis(), 60000L);
    }

    public void addMillis(long ms) {
        setTimeInMillis(getTimeInMillis() + ms);
    }

    /** The length of one unit of a Calendar field in milliseconds (a month as 30 days). */
    private static long unitMillis(int field) {
        switch (field) {
            case MILLISECOND: return 1L;
            case SECOND: return 1000L;
            case MINUTE: return 60000L;
            case HOUR:
            case HOUR_OF_DAY: return 3600000L;
            case DATE:
            case DAY_OF_YEAR:
            case DAY_OF_WEEK: return MS_IN_DAY;
            case WEEK_OF_YEAR:
            case WEEK_OF_MONTH: return 7 * MS_IN_DAY;
            case MONTH: return 30 * MS_IN_DAY;
            // 365.25 days is 31,557,600,000 ms.
            case YEAR: return (long) (365.25 * MS_IN_DAY);
            default: throw new IllegalArgumentException("Unsupported calendar field: " + field);
        }
    }

    /**
     * (this - other) in units of the field: MINUTE, SECOND (13), DATE = days, YEAR = years of 365.25 days.
     */
    public double diffIn(int field, TimeScale other) {
        // A plain millisecond quotient with no calendar rules, e.g. 2001.02.01 to 2001.03.01 gives
        // 28/30 = 0.93 in MONTH.
        return (double) (getTimeInMillis() - other.getTimeInMillis()) / unitMillis(field);
    }

    /** diffIn truncated to whole units. */
    public long diffWholeIn(int field, TimeScale other) {
        // Long division truncates toward zero: -1.5 days gives -1, unlike the floor in
        // getWholeTimeIn.
        return (getTimeInMillis() - other.getTimeInMillis()) / unitMillis(field);
    }

    /**
     * The time as a count of whole units of the field (floor); for YEAR the year number.
     */
    public long getWholeTimeIn(int field) {
        if (field == YEAR)
            return get(YEAR);
        // The zone offset is added so the count follows the instance's own fields; in UT it is 0.
        // For DATE this is the number of days since 1970.01.01.
        return Math.floorDiv(getTimeInMillis() + getOffset(), unitMillis(field));
    }

    /** The ceiling of getWholeTimeIn. */
    public long getNextWholeTimeIn(int field) {
        if (field == YEAR)
            return startOfYear().getTimeInMillis() == getTimeInMillis() ? get(YEAR) : get(YEAR) + 1;
        // Ceiling as -floor(-x): 1 ms past a whole minute gives the next minute, an exact minute
        // gives itself.
        return -Math.floorDiv(-(getTimeInMillis() + getOffset()), unitMillis(field));
    }

    private long getOffset() {
        // The offset at this instant, including daylight saving.
        return getTimeZone().getOffset(getTimeInMillis());
    }

    // --- period bounds: new instances in the same zone --------------------------------------

    private TimeScale truncated(int... fields) {
        // The clone keeps the zone and time, and this instance stays unchanged.
        TimeScale t = (TimeScale) clone();
        for (int f : fields)
            t.set(f, t.getActualMinimum(f));
        t.complete();
        return t;
    }

    public TimeScale startOfYear() {
        return truncated(MONTH, DATE, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
    }

    public TimeScale endOfYear() {
        TimeScale t = startOfYear();
        t.add(YEAR, 1);
        // Ends one millisecond before the next period starts, so the end is inclusive.
        t.add(MILLISECOND, -1);
        return t;
    }

    public TimeScale startOfMonth() {
        return truncated(DATE, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
    }

    public TimeScale endOfMonth() {
        TimeScale t = startOfMonth();
        t.add(MONTH, 1);
        t.add(MILLISECOND, -1);
        return t;
    }

    public TimeScale startOfDay() {
        return truncated(HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
    }

    public TimeScale endOfDay() {
        TimeScale t = startOfDay();
        t.add(DATE, 1);
        t.add(MILLISECOND, -1);
        return t;
    }

    public TimeScale startOfHour() {
        return truncated(MINUTE, SECOND, MILLISECOND);
    }

    public TimeScale endOfHour() {
        TimeScale t = startOfHour();
        t.add(HOUR_OF_DAY, 1);
        t.add(MILLISECOND, -1);
        return t;
    }

    public TimeScale endOfMinute() {
        TimeScale t = truncated(SECOND, MILLISECOND);
        t.add(MINUTE, 1);
        t.add(MILLISECOND, -1);
        return t;
    }

    // --- formatting, in the instance's own zone ----------------------------------------------

    public String toFormatUT(String pattern) {
        // Uses this instance's zone, which is UT unless it was changed.
        return format(pattern, getTimeZone()).format(getTime());
    }

    /** "yyyy.MM.dd HH:mm:ss.SSS" */
    @Override
    public String toString() {
        return toFormatUT(FULL_FORMAT);
    }

    /** The SQL timestamp literal "yyyy-MM-dd HH:mm:ss.SSS". */
    public String toTimestamp() {
        return toFormatUT("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** "yyyy.MM.dd HH:mm:ss" */
    public String toHumanUT() {
        return toFormatUT("yyyy.MM.dd HH:mm:ss");
    }

    /** "yyyy.MM.dd HH:mm:ss", read back by TimeScale(String). */
    public String toShortUT() {
        return toFormatUT("yyyy.MM.dd HH:mm:ss");
    }

    /** "yyyy.MM.dd" */
    public String toShortDateUT() {
        return toFormatUT("yyyy.MM.dd");
    }

    /** "HH:mm:ss" */
    public String toTimeUT() {
        return toFormatUT("HH:mm:ss");
    }

    /** "yyyy.MM.dd HH:mm:ss.SSS" */
    public String toUT() {
        return toFormatUT(FULL_FORMAT);
    }

    /** "yyyyMMdd_HHmmss" */
    public String toFilename() {
        return toFormatUT("yyyyMMdd_HHmmss");
    }

    /** "yyyyMMddHHmmss" */
    public String getTimeString() {
        return toFormatUT("yyyyMMddHHmmss");
    }

    /** "yyyy.MM.dd HH:mm:ss" */
    public String getAsString() {
        return toHumanUT();
    }

    // --- static parsing and construction ------------------------------------------------------

    /**
     * Reads the form written by toString(), "yyyy.MM.dd HH:mm:ss.SSS", in UT.
     */
    public static TimeScale parse(String text) throws IllegalDateTimeStringException {
        // The length check refuses the shorter prefixes that parsePrefix would accept.
        if (text == null || text.trim().length() != FULL_FORMAT.length())
            throw new IllegalDateTimeStringException("Expected " + FULL_FORMAT + ": " + text);
        TimeScale t = parsePrefix(text);
        if (t == null)
            throw new IllegalDateTimeStringException("Expected " + FULL_FORMAT + ": " + text);
        return t;
    }

    /**
     * Reads a "yyyy.MM.dd HH:mm:ss.SSS" time stamp; null when there is none.
     * @param prefix true if the stamp only starts the line
     */
    public static TimeScale parseNoException(String line, boolean prefix) {
        if (line == null)
            return null;
        // Cuts the line to the 23 characters of the stamp. A shorter line is left whole and fails.
        if (prefix && line.length() >= FULL_FORMAT.length())
            line = line.substring(0, FULL_FORMAT.length());
        try {
            return parse(line);
        } catch (IllegalDateTimeStringException e) {
            return null;
        }
    }

    public static TimeScale getTimestampFromString(String text, String pattern) throws ParseException {
        return getTimestampFromString(text, pattern, false);
    }

    /**
     * Reads the text with a SimpleDateFormat pattern, in UT.
     * @param whole true if the whole text must be taken by the pattern
     */
    public static TimeScale getTimestampFromString(String text, String pattern, boolean whole) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        java.util.Date d = format(pattern, UT).parse(text, pos);
        // Without whole, trailing text after the match is allowed.
        if (d == null || (whole && pos.getIndex() != text.length()))
            throw new ParseException("Unparseable date: \"" + text + "\"", pos.getErrorIndex());
        return new TimeScale(d.getTime());
    }

    /**
     * Splits "yyyy.MM.dd HH:mm:ss" (or a shorter prefix) into {year, month (0-based), day, h, m, s}.
     */
    public static int[] decode(String text) throws IllegalDateTimeStringException {
        TimeScale t = parsePrefix(text);
        if (t == null)
            throw new IllegalDateTimeStringException("Illegal date/time string: " + text);
        // The month is 0-based here, unlike the 1-based month of createFromFields.
        return new int[] {t.get(YEAR), t.get(MONTH), t.get(DATE), t.get(HOUR_OF_DAY), t.get(MINUTE), t.get(SECOND)};
    }

    /**
     * Builds a UT time from fields, -1 meaning missing (the year defaults to 2000, a leap year that
     * fits every day, other date parts to 1, time parts to 0).
     * The day of year is used when the month or the day of month is missing.
     * @param month 1-based
     * @return null when the fields make no valid time
     */
    public static TimeScale createFromFields(int year, int month, int dayOfMonth, int dayOfYear,
                                             int hour, int minute, int second) {
        if (year < 0)
            year = 2000;
        // Negative time fields count as missing and become 0.
        hour = Math.max(hour, 0);
        minute = Math.max(minute, 0);
        second = Math.max(second, 0);
        if (!checkTime(hour, minute, second))
            return null;
        // The day of year is used only when it is above 0 and the month or the day of month is
        // missing.
        if ((month < 0 || dayOfMonth < 0) && dayOfYear > 0) {
            if (!checkDayOfYear(year, dayOfYear))
                return null;
            month = getMonth(year, dayOfYear);
            dayOfMonth = getDayInMonth(year, dayOfYear);
        }
        if (month < 0)
            month = 1;
        if (dayOfMonth < 0)
            dayOfMonth = 1;
        if (!checkDate(year, month, dayOfMonth))
            return null;
        // TimeScale takes a 0-based month.
        return new TimeScale(year, month - 1, dayOfMonth, hour, minute, second);
    }

    /** Now, in the host's zone. */
    public static TimeScale getHostLocalTime() {
        // The only factory here whose instance is not in UT.
        return new TimeScale(TimeZone.getDefault());
    }

    // --- static helpers ----------------------------------------------------------------------

    /** The host's local time "yyyy.MM.dd HH:mm:ss.SSS", the separator, then the message. */
    public static String prefixWithLocalTime(String msg, String separator) {
        return getHostLocalTime().toFormatUT(FULL_FORMAT) + separator + msg;
    }

    /** A duration as "HH:mm:ss" (hours may exceed 24). */
    public static String millisToHHMMSS(long ms) {
        long s = ms / 1000;
        // e.g. 90061000 ms gives "25:01:01".
        return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** A duration as "HH:mm:ss", "mm:ss" below an hour. */
    public static String millisToShortHHMMSS(long ms) {
        long s = ms / 1000;
        if (s < 3600)
            return String.format("%02d:%02d", s / 60, s % 60);
        return millisToHHMMSS(ms);
    }

    /**
     * @return 1..12 for an English month name or its first three letters (any case), 0 if unknown
     */
    public static int monthToNumber(String name) {
        // An abbreviation needs its 3 letters, so shorter names give 0.
        if (name == null || name.trim().length() < 3)
            return 0;
        String n = name.trim().toLowerCase(Locale.US);
        for (int i = 0; i < MONTHS.length; i++) {
            String m = MONTHS[i].toLowerCase(Locale.US);
            if (n.equals(m) || n.equals(m.substring(0, 3)))
                return i + 1;
        }
        return 0;
    }

    /** @param month 1..12 */
    public static String shortNameOfMonth(int month) {
        // A month outside 1..12 throws ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1].substring(0, 3);
    }

    /** @param month 1..12 */
    public static String fullNameOfMonth(int month) {
        return MONTHS[month - 1];
    }

    private static int daysInMonth(int year, int month) {
        if (month == 2)
            return new GregorianCalendar().isLeapYear(year) ? 29 : 28;
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    /** @param month 1..12 */
    public static boolean checkDate(int year, int month, int day) {
        // A year of 0 or below is refused.
        return year > 0 && checkDay(year, month, day);
    }

    /** The day within the month in any year (29 allowed in February). */
    public static boolean checkDay(int month, int day) {
        return checkDay(2000, month, day);
    }

    public static boolean checkDay(int year, int month, int day) {
        return month >= 1 && month <= 12 && day >= 1 && day <= daysInMonth(year, month);
    }

    public static boolean checkDayOfYear(int year, int dayOfYear) {
        return dayOfYear >= 1 && dayOfYear <= (new GregorianCalendar().isLeapYear(year) ? 366 : 365);
    }

    public static boolean checkTime(int hour, int minute, int second) {
        return hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60;
    }

    /** @return the month 1..12 of the day of year */
    public static int getMonth(int year, int dayOfYear) {
        TimeScale t = new TimeScale(year, JANUARY, 1, 0, 0, 0);
        // e.g. day 60 gives March 1 in 2001 but February 29 in 2000.
        t.set(DAY_OF_YEAR, dayOfYear);
        return t.get(MONTH) + 1;
    }

    /** @return the day of month of the day of year */
    public static int getDayInMonth(int year, int dayOfYear) {
        TimeScale t = new TimeScale(year, JANUARY, 1, 0, 0, 0);
        t.set(DAY_OF_YEAR, dayOfYear);
        return t.get(DATE);
    }

    // --- local time --------------------------------------------------------------------------

    /**
     * Minutes to add to UT to get the local time of the type at an east-positive longitude:
     * 4 minutes a degree for LMT, whole hours of 15 degree zones for AZT, 0 for UT.
     */
    public static double getLocalTimeShiftInMin(double longitude, TimeType timeType) {
        // Normalised to (-180, 180], e.g. 270 becomes -90, which gives -360 minutes for LMT.
        double lon = longitude % 360.0;
        if (lon > 180.0)
            lon -= 360.0;
        else if (lon <= -180.0)
            lon += 360.0;
        switch (timeType) {
            case LMT: return lon * 4.0;
            // Halves round up: 7.5 degrees gives +60 minutes but -7.5 gives 0.
            case AZT: return Math.round(lon / 15.0) * 60.0;
            default: return 0.0;
        }
    }

    /** The instant shifted so that its UT fields show the local time. */
    public static TimeScale convertUT2Local(double longitude, TimeScale ut, TimeType timeType) {
        // The result is in UT with a shifted instant, so its UT fields read as local time.
        return new TimeScale(ut.getTimeInMinutes() + getLocalTimeShiftInMin(longitude, timeType));
    }

    /** The inverse of convertUT2Local. */
    public static TimeScale convertLocal2UT(double longitude, TimeScale local, TimeType timeType) {
        return new TimeScale(local.getTimeInMinutes() - getLocalTimeShiftInMin(longitude, timeType));
    }

    /** A new calendar whose fields show the local mean time at the longitude. */
    public static TimeScale getLongitudeTime(double longitude, TimeScale ut) {
        return convertUT2Local(longitude, ut, TimeType.LMT);
    }

    /** The inverse of getLongitudeTime. */
    public static TimeScale getTimeUT(double longitude, TimeScale longitudeTime) {
        return convertLocal2UT(longitude, longitudeTime, TimeType.LMT);
    }

    public static RealHours getLongitudeHours(float longitude, double utHours) {
        return new RealHours(longitude, utHours);
    }
}
