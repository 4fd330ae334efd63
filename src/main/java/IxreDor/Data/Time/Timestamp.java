/*
 * A timestamp struct of seven decimal-coded fields, from year down to millisecond, that converts
 * to and from a TimeScale calendar. The fields are always added before any values are decoded or
 * stored, and calcOffset runs last in each constructor. check adds calendar rules on top of each
 * field's own range: the day must exist in its month and also in that year.
 */
package IxreDor.Data.Time;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.FieldStruct;

import java.util.Calendar;

public class Timestamp extends FieldStruct {

    final public static String MNEMONIC = "TS";

    final public static String NAME = "TimeStamp";

    /**
     * This is the sum of the field lengths: 4 + 2 + 2 + 2 + 2 + 2 + 3 = 17 bytes.
     */
    final public static int LENGTH = 17;




    // List of the errors/inconsistencies that can be detected within this structure
    //
    final public static int ERR_ILLEGAL_DAY = 0;

    final public static int ERR_ILLEGAL_YEAR_MONTH_DAY = 1;


    final public static int NUMBER_OF_CONSISTENCY_ERRORS = 2;

    /**
     * The array is indexed by the ERR_ constants above, so their values must match the positions
     * here.
     */
    final public static String[] errConsistencies = {
        "Illegal day",
        "Illegal year/month/day combination"
    };

    /**
     * A static sample instance used only by the length queries.
     */
    private static Timestamp ts = new Timestamp();

    public Timestamp(byte[] data) throws IllegalDataFieldException {

        this(data, 0);
    }

    public Timestamp(byte[] data, int offset) throws IllegalDataFieldException {

        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }

    public Timestamp(TimeScale time) throws IllegalDataFieldException {

        super(MNEMONIC, NAME);
        setFields();
        putTimeScale(time);
        // Values taken from the calendar are checked before calcOffset, and a failure throws
        // IllegalArgumentException rather than IllegalDataFieldException.
        String errMsg = check();
        if (errMsg != null) {
            throw new IllegalArgumentException(errMsg);
        }
        calcOffset();

    }


    public Timestamp() {

        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }

    private void setFields() {

        add(new F_Year());
        add(new F_Month());
        add(new F_Day());
        add(new F_Hour());
        add(new F_Minute());
        add(new F_Second());
        add(new F_Millisec());
    }

    public static int getMinLength() {

        return ts.getMinWholeBytesLength();
    }

    public static int getMaxLength() {

        return ts.getMaxWholeBytesLength();
    }

    public TimeScale getTimeScale() {

        // Calendar months are 0-based, so a stored month of 3 (March) is passed as 2.
        TimeScale tm = new TimeScale(getYear(), getMonth() - 1, getDay(), getHour(),
                getMinute(), getSecond());

        // The milliseconds are set on their own, after the six-argument constructor that stops at
        // seconds.
        tm.set(Calendar.MILLISECOND, getMillisec());

        return tm;
    }

    public int getYear() {

        return (int) longValue(FD_Year.MNEMONIC);
    }

    public int getMonth() {

        return (int) longValue(FD_Month.MNEMONIC);
    }

    public int getDay() {

        return (int) longValue(FD_Day.MNEMONIC);
    }

    public int getHour() {

        return (int) longValue(FD_Hour.MNEMONIC);
    }

    public int getMinute() {

        return (int) longValue(FD_Minute.MNEMONIC);
    }

    public int getSecond() {

        return (int) longValue(FD_Second.MNEMONIC);
    }

    public int getMillisec() {

        return (int) longValue(FD_Millisec.MNEMONIC);
    }

    public void putTimeScale(TimeScale time) {

        put(FD_Year.MNEMONIC, time.get(Calendar.YEAR));
        // This reverses the shift in getTimeScale, so a Calendar.MONTH of 2 is stored as 3.
        put(FD_Month.MNEMONIC, time.get(Calendar.MONTH) + 1);
        put(FD_Day.MNEMONIC, time.get(Calendar.DAY_OF_MONTH));
        put(FD_Hour.MNEMONIC, time.get(Calendar.HOUR_OF_DAY));
        put(FD_Minute.MNEMONIC, time.get(Calendar.MINUTE));
        put(FD_Second.MNEMONIC, time.get(Calendar.SECOND));
        put(FD_Millisec.MNEMONIC, time.get(Calendar.MILLISECOND));
    }

    @Override
    public String check() {

        String errMsg = super.check();

        if (errMsg == null) {

            // The year-free test runs first, and the year-aware test runs only when it passes, so
            // at most one message is chosen.
            if (!TimeScale.checkDay(getMonth(), getDay())) {

                errMsg = errConsistencies[ERR_ILLEGAL_DAY];

            } else if (!TimeScale.checkDay(getYear(), getMonth(), getDay())) {

                errMsg = errConsistencies[ERR_ILLEGAL_YEAR_MONTH_DAY];

            }

            if (errMsg != null) {

                // The struct name is appended on a new line to show where the error arose.
                errMsg += "\n" + getName();

            }
        }
        return errMsg;
    }

}
