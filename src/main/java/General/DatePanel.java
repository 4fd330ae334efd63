package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DatePanel extends EventEnabledPanel implements FocusMonitoredObject {

    /**
     * Delay in milliseconds before the second step while an arrow is held; after each step it is
     * divided by waitDivider until it is no longer above minWaitInMilliseconds.
     */
    final static int maxWaitInMilliseconds = 400;
    /**
     * Value of badEntry when no brick currently holds a rejected value.
     */
    final static int NONE = -1;
    /**
     * Brick indices YEAR..SECOND (0..5), used by whatIsCurrent, badEntry, the focus-routing
     * switches and the "who" argument of ButtonPressedMonitor.
     */
    final static int YEAR = 0;
    final static int MONTH = 1;
    final static int DAY = 2;
    final static int HOUR = 3;
    final static int MINUTE = 4;
    final static int SECOND = 5;
    /**
     * Direction codes given to startIncDec and ButtonPressedMonitor.getMode; their values lie
     * outside the 0..5 brick range.
     */
    final static int UP = 6;
    final static int DOWN = 7;
    /**
     * Stepping modes that combine a brick with a direction; only ButtonPressedMonitor uses them,
     * to choose which increase/decrease method to call on each pass.
     */
    final static int YEAR_UP = 0;
    final static int YEAR_DOWN = 1;
    final static int MONTH_UP = 2;
    final static int MONTH_DOWN = 3;
    final static int DAY_UP = 4;
    final static int DAY_DOWN = 5;
    final static int HOUR_UP = 6;
    final static int HOUR_DOWN = 7;
    final static int MINUTE_UP = 8;
    final static int MINUTE_DOWN = 9;
    final static int SECOND_UP = 10;
    final static int SECOND_DOWN = 11;
    /**
     * The delay shrinks by integer division: 400 becomes 307, 236, 181, 139, 106, 81, 62, 47, 36,
     * 27, 20, 15, 11 and then 8.
     */
    final static double waitDivider = 1.3;
    /**
     * The shrinking stops once the delay is no longer above this value, so in the trace above it
     * settles at 8 ms rather than 10.
     */
    final static int minWaitInMilliseconds = 10;
    final static int nSecToShowError = 1;

    private static Border lineBorder = BorderFactory.createLineBorder(Color.gray, 1);
    private static Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();
    private static Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
    /**
     * Days per month, indexed by month - 1; getMaxDaysPerMonth handles February itself, so the 29
     * stored here is never read.
     */
    private static final int maxDaysPerMonth[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Modes for the get*WithCorrection methods: step the parsed value by +1 or -1 with
     * wrap-around; any other mode returns the parsed value unchanged.
     */
    private static final int CONVERT_MODE_WITH_INC = 1;
    private static final int CONVERT_MODE_WITH_DEC = 2;
    /**
     * Sentinel passed for hour, minute or second to mark that part unused; setDate turns the
     * matching isXUsed flag off when it sees it.
     */
    private static final int NOT_USED = -999999;
    /**
     * Shared instance used only for its isLeapYear check in getMaxDaysPerMonth.
     */
    private static final TimeScale tm = new TimeScale();
    /**
     * Fallback values: setDate uses the date ones when the year/month/day check fails, and the
     * getters and setDate(TimeScale) use the time ones for parts that are not in use.
     */
    private static final int defYear = 2000;
    private static final int defMonth = 1;
    private static final int defDay = 1;
    private static final int defHour = 0;
    private static final int defMinute = 0;
    private static final int defSecond = 0;
    /**
     * Icons are loaded from the classpath when the class is initialised, so the image resources
     * must be present before any DatePanel is created.
     */
    private static final ImageIcon arrowUp = new ImageIcon(DatePanel.class.getResource("/Images/Plus5x5.gif"));
    private static final ImageIcon arrowDown = new ImageIcon(DatePanel.class.getResource("/Images/Minus5x5.gif"));
    /**
     * Colours for the highlighted brick (white on dark blue) and for a plain brick; paintDateBrick
     * switches between the two pairs.
     */
    private static Color activeDateBrickForegroundColor = Color.white;
    private static Color activeDateBrickBackgroundColor = new Color(0, 0, 200);
    private static Color inactiveDateBrickForegroundColor = Color.black;
    private static Color inactiveDateBrickBackgroundColor = Color.white;

    /**
     * Cascade flags set by setDate: hours off forces minutes off, and minutes off forces seconds
     * off. They decide which bricks initFields keeps, which fields checkOK range-checks and which
     * values the getters return.
     */
    private boolean isHoursUsed = false;
    private boolean isMinutesUsed = false;
    private boolean isSecondsUsed = false;
    /**
     * The monitor of the stepping thread currently running, if any; startIncDec replaces it and
     * tells the previous one to stop, and stopIncDec sets its stop flag.
     */
    private ButtonPressedMonitor buttonPressedMonitor = null;
    private int yearOK,   // year value that is checked and OK
            monthOK,      // month value that is checked and OK
            dayOK,        // day value that is checked and OK
            hourOK,       // hour value that is checked and OK
            minuteOK,     // minute value that is checked and OK
            secondOK;     // second value that is checked and OK
    private int yearCurr, // latest year value that is checked
            monthCurr,    // latest month value that is checked
            dayCurr,      // latest day value that is checked
            hourCurr,     // latest hour value that is checked
            minuteCurr,   // latest minute value that is checked
            secondCurr;   // latest second value that is checked
    /**
     * When false, every key and mouse handler returns at once and paintDateBrick does nothing; set
     * through setEditable.
     */
    private boolean editable = true;
    private int whatIsCurrent = YEAR; // date brick that currently has focus
    private boolean painted = false;         // is date brick already painted
    private boolean paintedByFocusGain = false; // date brick is painted by focusGained
    private boolean justGained = false;         // true if focus moved to newest brick

    /**
     * Set by a focusLost handler whose brick fails validation; the other bricks' focusGained
     * handlers read it to send focus back, and the bad brick's own focusGained resets it to NONE.
     */
    private int badEntry = NONE; // what field had bad entry
    /**
     * Set to true by any key typed or pressed while editable and by releasing an arrow button;
     * only clearNewTimeEnteredFlag clears it, so callers can detect edits made since they last
     * cleared it.
     */
    private boolean newTimeEntered = true; // value in the panel is newly entered
    /**
     * The six bricks are created in createIt rather than here, because setDate, which runs before
     * jbInit, already writes to them.
     */
    private PosIntegerField tfYear;
    private PosIntegerField tfMonth;
    private PosIntegerField tfDay;
    private JButton btnUp = new JButton();
    private JButton btnDown = new JButton();
    private PosIntegerField tfHour;
    private PosIntegerField tfMinute;
    private PosIntegerField tfSecond;
    /**
     * Two-row column holding btnUp above btnDown, placed at the right end of the panel.
     */
    private JPanel pnlControl = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    /**
     * lblSpace is an empty leading label; lblDash separates the date from the time and is removed
     * together with the hour brick.
     */
    private JLabel lblSpace = new JLabel();
    private JLabel lblDash = new JLabel();
    private FlowLayout flowLayout1 = new FlowLayout(FlowLayout.CENTER, 0, 0);

    // Various constructors
    public DatePanel() {
        // Uses the current time, passed as System.currentTimeMillis() divided by 60000 (minutes
        // since the epoch, as a double).
        this(new TimeScale(System.currentTimeMillis() / 60000.0));
    }
    public DatePanel(TimeScale time) {
        this(time, true);
    }
    /**
     * Later arguments default as follows: hours on, minutes on, seconds off.
     */
    public DatePanel(TimeScale time, boolean useHours) {
        this(time, useHours, true);
    }
    public DatePanel(TimeScale time, boolean useHours, boolean useMinutes) {
        this(time, useHours, useMinutes, false);
    }
    public DatePanel(TimeScale time, boolean useHours, boolean useMinutes, boolean useSeconds) {
        // A null time falls back to a TimeScale built with no arguments.
        if(time == null){
            time = new TimeScale();
        }
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH) + 1;   // calendar class assumes that january is 0
        int day = time.get(Calendar.DAY_OF_MONTH);
        // Enforces the cascade before reading the fields: with useHours false, minutes and seconds
        // are dropped as well, whatever was asked for.
        if (!useHours) {
            useMinutes = false;
        }
        if (!useMinutes) {
            useSeconds = false;
        }
        // Each unused part is passed as NOT_USED, which is how setDate learns which bricks exist.
        int hour = useHours ? time.get(Calendar.HOUR_OF_DAY) : NOT_USED;
        int minute = useMinutes ? time.get(Calendar.MINUTE) : NOT_USED;
        int second = useSeconds ? time.get(Calendar.SECOND) : NOT_USED;
        createIt(year, month, day, hour, minute, second);
    }
    /**
     * Date-only panel: the hour is NOT_USED, and by the cascade in setDate minutes and seconds
     * become unused too.
     */
    public DatePanel(int year, int month, int day) {
        this(year, month, day, NOT_USED, NOT_USED);
    }
    public DatePanel(int year, int month, int day, int hour, int minute) {
        this(year, month, day, hour, minute, NOT_USED);
    }
    /**
     * Raw values are not range-checked here; setDate replaces a bad date with 2000-01-01 and a bad
     * time part with 0, printing a message to the console.
     */
    public DatePanel(int year, int month, int day, int hour, int minute, int second) {
        createIt(year, month, day, hour, minute, second);
    }

    /**
     * The order matters: setDate fixes the cascade flags and the *OK values, jbInit adds every
     * brick and writes placeholder text, and initFields then writes the real values and removes
     * the unused bricks.
     */
    private void createIt(int year, int month, int day, int hour, int minute, int second) {
        tfYear = new PosIntegerField();
        tfMonth = new PosIntegerField();
        tfDay = new PosIntegerField();
        tfHour = new PosIntegerField();
        tfMinute = new PosIntegerField();
        tfSecond = new PosIntegerField();

        setDate(year, month, day, hour, minute, second);
        jbInit();
        initFields();
    }

    /**
     * Current implementation of TextField don't check certain codes because of
     * they are not assigned to a character, so if the user enters one of these
     * characters (for example Del button) then our implementation would take these
     * input stream. So we need excludeKeystroke in such circumstances
     * @param excludedKeystrokes KeyStroke[]
     */
    public void excludeKeystrokes(KeyStroke[] excludedKeystrokes) {
        // Forwarded to all six bricks, including the ones initFields removed from the layout.
        tfYear.excludeKeystrokes(excludedKeystrokes);
        tfMonth.excludeKeystrokes(excludedKeystrokes);
        tfDay.excludeKeystrokes(excludedKeystrokes);
        tfHour.excludeKeystrokes(excludedKeystrokes);
        tfMinute.excludeKeystrokes(excludedKeystrokes);
        tfSecond.excludeKeystrokes(excludedKeystrokes);
    }

    /**
     * Wires each brick's Enter key to generateExternal_actionPerformed, its key events to the
     * tf*_key* handlers and its focus events to the tf*_focus* handlers, then lays everything out.
     * The texts set here are placeholders that initFields overwrites.
     */
    void jbInit() {
        tfYear.setText("2000");
        tfYear.setHorizontalAlignment(SwingConstants.CENTER);
        // Enter in any brick goes through generateExternal_actionPerformed; no validation happens
        // on this path.
        tfYear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                generateExternal_actionPerformed(e);
            }
        });

        // keyTyped filters and auto-advances, keyPressed starts stepping on '+'/'-' and handles
        // navigation keys, keyReleased stops stepping.
        tfYear.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                tfYear_keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                tfYear_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                tfYear_keyReleased(e);
            }
        });

        // focusGained highlights the brick or sends focus back to a bad brick; focusLost validates
        // the text and may set badEntry.
        tfYear.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                tfYear_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                tfYear_focusLost(e);
            }
        });

        tfMonth.setText("09");
        tfMonth.setHorizontalAlignment(SwingConstants.CENTER);
        tfMonth.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                generateExternal_actionPerformed(e);
            }
        });

        tfMonth.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                tfMonth_keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                tfMonth_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                tfMonth_keyReleased(e);
            }
        });

        tfMonth.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                tfMonth_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                tfMonth_focusLost(e);
            }
        });

        tfDay.setText("28");
        tfDay.setHorizontalAlignment(SwingConstants.CENTER);
        tfDay.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                generateExternal_actionPerformed(e);
            }
        });

        tfDay.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                tfDay_keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                tfDay_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                tfDay_keyReleased(e);
            }
        });

        tfDay.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                tfDay_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                tfDay_focusLost(e);
            }
        });

        tfHour.setText("00");
        tfHour.setHorizontalAlignment(SwingConstants.CENTER);
        tfHour.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                generateExternal_actionPerformed(e);
            }
        });

        tfHour.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                tfHour_keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                tfHour_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                tfHour_keyReleased(e);
            }
        });

        tfHour.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                tfHour_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                tfHour_focusLost(e);
            }
        });

        tfMinute.setText("00");
        tfMinute.setHorizontalAlignment(SwingConstants.CENTER);
        tfMinute.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                generateExternal_actionPerformed(e);
            }
        });

        tfMinute.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                tfMinute_keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                tfMinute_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                tfMinute_keyReleased(e);
            }
        });

        tfMinute.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                tfMinute_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                tfMinute_focusLost(e);
            }
        });

        tfSecond.setText("00");
        tfSecond.setHorizontalAlignment(SwingConstants.CENTER);
        tfSecond.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                generateExternal_actionPerformed(e);
            }
        });

        tfSecond.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                tfSecond_keyTyped(e);
            }

            public void keyPressed(KeyEvent e) {
                tfSecond_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                tfSecond_keyReleased(e);
            }
        });

        tfSecond.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                tfSecond_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                tfSecond_focusLost(e);
            }
        });

        // 12x9 arrow buttons: pressing starts continuous stepping of the current brick, releasing
        // stops it, and the border is lowered while pressed.
        btnUp.setBorder(raisedBevelBorder);
        btnUp.setIcon(arrowUp);
        btnUp.setPreferredSize(new Dimension(12, 9));
        // Focusing a button only updates isFocused and runs runFocusMonitor; it does not change
        // whatIsCurrent, so stepping still targets the last brick.
        btnUp.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                btnUp_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                btnUp_focusLost(e);
            }
        });

        // Hovering over a button highlights the brick it will step; leaving removes the highlight
        // unless the brick is highlighted because it has focus.
        btnUp.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                btnUp_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                btnUp_mouseReleased(e);
            }

            public void mouseEntered(MouseEvent e) {
                btnUp_mouseEntered(e);
            }

            public void mouseExited(MouseEvent e) {
                btnUp_mouseExited(e);
            }
        });

        btnDown.setBorder(raisedBevelBorder);
        btnDown.setIcon(arrowDown);
        btnDown.setPreferredSize(new Dimension(12, 9));
        btnDown.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                btnDown_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                btnDown_focusLost(e);
            }
        });

        btnDown.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                btnDown_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                btnDown_mouseReleased(e);
            }

            public void mouseEntered(MouseEvent e) {
                btnDown_mouseEntered(e);
            }

            public void mouseExited(MouseEvent e) {
                btnDown_mouseExited(e);
            }
        });

        lblDash.setText(" - ");
        flowLayout1.setVgap(1);
        pnlControl.setLayout(borderLayout6);
        pnlControl.add(btnUp, BorderLayout.NORTH);
        pnlControl.add(btnDown, BorderLayout.CENTER);

        // Horizontal layout in this order: space, year, month, day, dash, hour, minute, second,
        // buttons; initFields later removes the unused time bricks.
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.X_AXIS);
        this.setLayout(boxLayout);
        this.setBorder(lineBorder);
        this.add(lblSpace);
        this.add(tfYear);
        this.add(tfMonth);
        this.add(tfDay);
        this.add(lblDash);
        this.add(tfHour);
        this.add(tfMinute);
        this.add(tfSecond);
        this.add(pnlControl);
    }

    /**
     * checkOK() method do all check for correctness of a date and assigns
     * ok values for all subsequent methods (getDate) or internal procedure call
     * (setDate)
     * @return boolean - true if value is ok
     */
    public boolean checkOK() {
        // Public entry point; callers must call it after user edits, because getYear and the other
        // getters return only values it has accepted.
        return checkOK(false);
    }

    /**
     * see the previous method
     * @param internalCall boolean - currently not used
     * @return boolean
     */
    private boolean checkOK(boolean internalCall) {
        // Parses all six brick texts, including hour, minute and second when they are unused; any
        // parse or range failure leaves every *OK and *Curr value unchanged and returns false.
        boolean result = true;
        try {
            // The converters reject non-digits and out-of-range values; the hour, minute and
            // second converters already range-check, so the checks below only repeat them for
            // parts in use.
            int year = year2Number(tfYear.getText());
            int month = month2Number(tfMonth.getText());
            int day = day2Number(tfDay.getText());
            int hour = hour2Number(tfHour.getText());
            int minute = minute2Number(tfMinute.getText());
            int second = second2Number(tfSecond.getText());
            // Rejects combinations such as day 31 in month 4 (maxDaysPerMonth[3] is 30).
            checkYearMonthDay(year, month, day);
            if (this.isHoursUsed) {
                checkHour(hour);
            }
            if (this.isMinutesUsed) {
                checkMinute(minute);
            }
            if (this.isSecondsUsed) {
                checkSecond(second);
            }
            // Reached only when every check passed; the accepted values become the OK set and the
            // Curr set, so a later Esc restores these values.
            this.yearOK = year;
            this.monthOK = month;
            this.dayOK = day;
            this.hourOK = hour;
            this.minuteOK = minute;
            this.secondOK = second;
            this.yearCurr = this.yearOK;
            this.monthCurr = this.monthOK;
            this.dayCurr = this.dayOK;
            this.hourCurr = this.hourOK;
            this.minuteCurr = this.minuteOK;
            this.secondCurr = this.secondOK;
        } catch (ParseException ex) {
            result = false;
        } catch (IllegalDateException ex) {
            result = false;
        }
        return result;
    }

    /**
     * Builds a TimeScale from the accepted (*OK) values; unused time parts come back from the
     * getters as 0.
     */
    public TimeScale getDate() {
        int year = getYear();
        // Shifted back by one to undo the +1 applied when Calendar.MONTH is read in the
        // constructor and in setDate(TimeScale).
        int month = getMonth() - 1;
        int day = getDay();
        int hour = getHour();
        int minute = getMinute();
        int second = getSecond();
        return new TimeScale(year, month, day, hour, minute, second);
    }

    /**
     * Returns the last value accepted by setDate or checkOK, not the brick's current text.
     */
    public int getYear() {
        return this.yearOK;
    }

    public int getMonth() {
        return this.monthOK;
    }

    public int getDay() {
        return this.dayOK;
    }

    /**
     * An unused hour reports defHour (0) even though hourOK then holds NOT_USED.
     */
    public int getHour() {
        return this.isHoursUsed ? this.hourOK : defHour;
    }

    public int getMinute() {
        return this.isMinutesUsed ? this.minuteOK : defMinute;
    }

    public int getSecond() {
        return this.isSecondsUsed ? this.secondOK : defSecond;
    }

    /**
     * NOT_USED as constant can be used in order to ignore hours, minutes or
     * seconds. For example, when we need only year, month and day
     * @param year int
     * @param month int
     * @param day int
     * @param hour int
     * @param minute int
     */
    public void setDate(int year, int month, int day, int hour, int minute) {
        // Seconds are passed as NOT_USED.
        setDate(year, month, day, hour, minute, NOT_USED);
    }

    /**
     * Validates the date as a whole and each time part separately, sets the cascade flags from the
     * NOT_USED markers, stores the results in both the *OK and *Curr fields and redraws the
     * bricks.
     */
    public void setDate(int year, int month, int day, int hour, int minute, int second) {
        try {
            // All of range and combination are checked together, so for example 2009-02-30 fails
            // and falls back to the defaults.
            checkYearMonthDay(year, month, day);
            yearCurr = year;
            monthCurr = month;
            dayCurr = day;
            this.yearOK = year;
            this.monthOK = month;
            this.dayOK = day;
        } catch (IllegalDateException ex) {
            System.out.println(ex.getMessage());
            System.out.println("  Default values will be used");
            this.yearOK = defYear;
            this.monthOK = defMonth;
            this.dayOK = defDay;
        }
        // An hour of NOT_USED turns hours off and forces minutes to NOT_USED, which in turn forces
        // seconds off below.
        if (hour != NOT_USED) { // NOT_USED is not checked!!!
            this.isHoursUsed = true;
            // An out-of-range hour such as 24 is replaced by defHour (0) while hours stay in use.
            if (hour < 0 || hour > 23) {
                System.out.println("Error: illegal hours");
                System.out.println("  Default values will be used");
                hour = defHour;
            }
        } else {
            this.isHoursUsed = false;
            minute = NOT_USED;
        }
        // hourOK may hold NOT_USED here; getHour hides that by checking isHoursUsed.
        this.hourCurr = hour;
        this.hourOK = hour;
        // Same pattern as the hour: NOT_USED switches minutes off and forces seconds to NOT_USED,
        // and out-of-range values become 0.
        if (minute != NOT_USED) { // NOT_USED is not checked!!!
            this.isMinutesUsed = true;
            if (minute < 0 || minute > 59) {
                System.out.println("Error: illegal minutes");
                System.out.println("  Default values will be used");
                minute = defMinute;
            }
        } else {
            this.isMinutesUsed = false;
            second = NOT_USED;
        }
        this.minuteCurr = minute;
        this.minuteOK = minute;

        // Seconds use the same rules as minutes, with no further part to cascade to.
        if (second != NOT_USED) { // NOT_USED is not checked!!!
            this.isSecondsUsed = true;
            if (second < 0 || second > 59) {
                System.out.println("Error: illegal seconds");
                System.out.println("  Default values will be used");
                second = defSecond;
            }
        } else {
            this.isSecondsUsed = false;
        }
        this.secondCurr = second;
        this.secondOK = second;
        // Redraws from the OK values; during construction this runs before jbInit, whose
        // placeholders then overwrite the text until initFields runs.
        draw();
    }

    /**
     * Reads the year, the 1-based month and the day from the TimeScale; a time part is read only
     * when its brick is in use and is otherwise passed as its default of 0.
     */
    public void setDate(TimeScale date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;   // calendar class assumes that january is 0
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = this.isHoursUsed ? date.get(Calendar.HOUR_OF_DAY) : defHour;
        int minute = this.isMinutesUsed ? date.get(Calendar.MINUTE) : defMinute;
        int second = this.isSecondsUsed ? date.get(Calendar.SECOND) : defSecond;
        setDate(year, month, day, hour, minute, second);
    }

    /**
     * Replaces the panel's grey line border with an empty one.
     */
    public void clearBorder() { // alias for removeBorder
        removeBorder();
    }
    public void removeBorder() {
        this.setBorder(new EmptyBorder(0, 0, 0, 0));
    }
    /**
     * Enables or disables through Draw.setEnabled, unlike setEditable, which only toggles
     * editability.
     */
    public void setEnable(boolean flag) {
        Draw.setEnabled(this, flag);
    }
    /**
     * Toggles editing of every brick and the button column; while false the handlers ignore input
     * and the brick highlight is not painted.
     */
    public void setEditable(boolean flag) {
        editable = flag;
        tfYear.setEditable(flag);
        tfMonth.setEditable(flag);
        tfDay.setEditable(flag);
        tfHour.setEditable(flag);
        tfMinute.setEditable(flag);
        tfSecond.setEditable(flag);
        Draw.setEnabled(pnlControl, flag);
    }

    /**
     * Focus always enters at the year brick, and its focusGained then highlights it and arms the
     * replace-on-first-digit behaviour.
     */
    public void requestFocus() {
        tfYear.requestFocus();
    }

    /**
     * This method draws new year with understanding that new month /= old month.
     * As far as we don't allow the entering day to be greater than day of month
     * during input procedure (for example, entering Feb 30 is illegal - see
     * canMoveToNext() and getMinValWeCanMoveToNextField() methods),
     * we can only encounter possible problem if we deal with year, i.e.
     * leap year problem. That's why if we can set year at first without
     * taking into account we should correct day value. For example,
     * if year was 2008 and becomes 2009 we should change day to Feb 28, 2009.
     * (Current implementation is somewhat more "intelligent": it leaves
     * day value unchanged if it still lies between 1 and max possible days).
     * Hence we need additional actions for year change
     */
    void increaseYear() {
        increaseYear(NOT_USED);
    }

    /**
     * Steps the year up by one. Without an argument the value comes from the brick through
     * getYearWithCorrection, and a non-digit brick leaves the text unchanged. The full check
     * compares the new year with the current month and day, so 2008-02-29 stepped up gives a year
     * of 2009 with the day clipped to that February's maximum.
     */
    void increaseYear(int year) {
        boolean illegalYMDCombination = false;
        if (year == NOT_USED) {
            try {
                year = getYearWithCorrection(CONVERT_MODE_WITH_INC);
            } catch (ParseException ex) {
                return;
            }
        } else {
            // An explicit year is stepped without range correction; year2Str below still rejects a
            // result outside 1..2999.
            ++year;
        }
        // A range failure leaves the text as it was; only a day/month mismatch leads on to the
        // correction below.
        try {
            tfYear.setText(year2Str(year, true));
        } catch (IllegalYearException ex) {
            ; // it can occur only if we overstep 3000 by inputting
        } catch (IllegalYearMonthDayCombinationException ex) {
            illegalYMDCombination = true;
        }
        if (illegalYMDCombination) {
            // Writes the new year without the combination check, then sets the day to the month's
            // maximum computed from the brick texts that are now shown.
            try {tfYear.setText(year2Str(year));} catch(IllegalDateException ex){}
            drawDay(getMaxDaysPerMonth(
                    Integer.parseInt(tfYear.getText()),
                    Integer.parseInt(tfMonth.getText())));
        }
    }

    void decreaseYear() {
        decreaseYear(NOT_USED);
    }

    /**
     * Mirror of increaseYear(int) stepping by -1; stepping below year 1 fails the range check in
     * year2Str and leaves the text unchanged.
     */
    void decreaseYear(int year) {
        boolean illegalYMDCombination = false;
        if (year == NOT_USED) {
            try {
                year = getYearWithCorrection(CONVERT_MODE_WITH_DEC);
            } catch (ParseException ex) {
                return;
            }
        } else {
            --year;
        }
        try {
            tfYear.setText(year2Str(year, true));
        } catch (IllegalYearException ex) {
            ; // can occur only if we overstep 1 by inputting
        } catch (IllegalYearMonthDayCombinationException ex) {
            illegalYMDCombination = true;
        }
        if (illegalYMDCombination) {
            try{tfYear.setText(year2Str(year));}catch(IllegalDateException ex){}
            drawDay(getMaxDaysPerMonth(
                    Integer.parseInt(tfYear.getText()),
                    Integer.parseInt(tfMonth.getText())));
        }
    }

    /**
     * Same logic as in increase/decreaseYear()
     */
    void increaseMonth() {
        increaseMonth(NOT_USED);
    }

    /**
     *
     * @param month int
     * @see increaseYear for details
     */
    void increaseMonth(int month) {
        // Same flow as increaseYear(int), but getMonthWithCorrection wraps, so 12 goes to 1 and 1
        // to 12; a combination failure such as moving from 01-31 to 02 clips the day to February's
        // maximum.
        boolean illegalYMDCombination = false;
        if (month == NOT_USED) {
            try {
                month = getMonthWithCorrection(CONVERT_MODE_WITH_INC);
            } catch (ParseException ex) {
                return;
            }
        } else {
            // An explicit month is stepped without wrapping; a result of 13 fails month2Str and
            // leaves the text unchanged.
            ++month;
        }
        try {
            tfMonth.setText(month2Str(month, true));
        } catch (IllegalMonthException ex) {
        } catch (IllegalYearMonthDayCombinationException ex) {
            illegalYMDCombination = true;
        }
        if (illegalYMDCombination) {
            try{tfMonth.setText(month2Str(month));}catch(IllegalDateException ex){}
            drawDay(getMaxDaysPerMonth(
                    Integer.parseInt(tfYear.getText()),
                    Integer.parseInt(tfMonth.getText())));
        }
    }

    void decreaseMonth() {
        decreaseMonth(NOT_USED);
    }

    /**
     * Same logic as in increase/decreaseYear()
     */
    void decreaseMonth(int month) {
        // Mirror of increaseMonth(int) with wrap from 1 back to 12.
        boolean illegalYMDCombination = false;
        if (month == NOT_USED) {
            try {
                month = getMonthWithCorrection(CONVERT_MODE_WITH_DEC);
            } catch (ParseException ex) {
                return;
            }
        } else {
            --month;
        }
        try {
            tfMonth.setText(month2Str(month, true));
        } catch (IllegalMonthException ex) {
        } catch (IllegalYearMonthDayCombinationException ex) {
            illegalYMDCombination = true;
        }
        if (illegalYMDCombination) {
            try{tfMonth.setText(month2Str(month));}catch(IllegalDateException ex){}
            drawDay(getMaxDaysPerMonth(
                    Integer.parseInt(tfYear.getText()),
                    Integer.parseInt(tfMonth.getText())));
        }
    }

    /**
     * Same logic as in increase/decreaseYear() is used without help method to
     * improve readability
     */
    void increaseDay() {
        // Steps the day with wrap-around at the month's length, which getDayWithCorrection reads
        // from the year and month bricks, so 28 in February of a non-leap year steps to 1.
        boolean illegalYMDCombination = false;
        int day;
        try {
            day = getDayWithCorrection(CONVERT_MODE_WITH_INC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfDay.setText(day2Str(day, true));
        } catch (IllegalDayException ex) {
        } catch (IllegalYearMonthDayCombinationException ex) {
            illegalYMDCombination = true;
        }
        if (illegalYMDCombination) {
            // On a combination failure the day is written without the check and the step is
            // repeated from the new text, by a recursive call.
            try{tfDay.setText(day2Str(day));}catch(IllegalDateException ex){}
            increaseDay();
        }
    }

    /**
     * Mirror of increaseDay: 1 steps down to the month's maximum, for example 31 in month 1.
     */
    void decreaseDay() {
        boolean illegalYMDCombination = false;
        int day;
        try {
            day = getDayWithCorrection(CONVERT_MODE_WITH_DEC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfDay.setText(day2Str(day, true));
        } catch (IllegalDayException ex) {
        } catch (IllegalYearMonthDayCombinationException ex) {
            illegalYMDCombination = true;
        }
        if (illegalYMDCombination) {
            try{tfDay.setText(day2Str(day));}catch(IllegalDateException ex){}
            decreaseDay();
        }
    }

    /**
     * Steps the hour with wrap (23 goes to 0); non-digit text leaves the brick as it is.
     */
    void increaseHour() {
        int hour;
        try {
            hour = getHourWithCorrection(CONVERT_MODE_WITH_INC);
        } catch (ParseException ex) {
            return;
        }
        // hour2Str range-checks the hour; getHourWithCorrection already keeps it within 0..23.
        try {
            tfHour.setText(hour2Str(hour));
        } catch (IllegalHourException ex) {
        }
    }

    void decreaseHour() {
        int hour;
        try {
            hour = getHourWithCorrection(CONVERT_MODE_WITH_DEC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfHour.setText(hour2Str(hour));
        } catch (IllegalHourException ex) {
        }
    }

    /**
     * Minutes step and wrap within 0..59 (59 goes to 0, 0 goes to 59), the same way as hours.
     */
    void increaseMinute() {
        int minute;
        try {
            minute = getMinuteWithCorrection(CONVERT_MODE_WITH_INC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfMinute.setText(minute2Str(minute));
        } catch (IllegalMinuteException ex) {
        }
    }

    void decreaseMinute() {
        int minute;
        try {
            minute = getMinuteWithCorrection(CONVERT_MODE_WITH_DEC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfMinute.setText(minute2Str(minute));
        } catch (IllegalMinuteException ex) {
        }
    }



    /**
     * Seconds step and wrap within 0..59, the same way as minutes.
     */
    void increaseSecond() {
        int second;
        try {
            second = getSecondWithCorrection(CONVERT_MODE_WITH_INC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfSecond.setText(second2Str(second));
        } catch (IllegalSecondException ex) {
        }
    }

    void decreaseSecond() {
        int second;
        try {
            second = getSecondWithCorrection(CONVERT_MODE_WITH_DEC);
        } catch (ParseException ex) {
            return;
        }
        try {
            tfSecond.setText(second2Str(second));
        } catch (IllegalSecondException ex) {
        }
    }

    /**
     * Writes the OK values into the bricks and removes the bricks the cascade flags mark unused.
     * It must run after jbInit, because jbInit adds every brick and writes placeholder text.
     */
    private void initFields() {
        try {
            tfYear.setText(year2Str(this.yearOK));
            tfMonth.setText(month2Str(this.monthOK));
            tfDay.setText(day2Str(this.dayOK));
            // Removed bricks stay as objects and keep their placeholder text, so checkOK and
            // excludeKeystrokes can still reach them.
            if (!this.isSecondsUsed) {
                remove(tfSecond);
            } else {
                tfSecond.setText(second2Str(this.secondOK));
            }
            if (!this.isMinutesUsed) {
                remove(tfMinute);
            } else {
                tfMinute.setText(minute2Str(this.minuteOK));
            }
            // Without hours the dash goes too, leaving only year, month and day before the
            // buttons.
            if (!this.isHoursUsed) {
                remove(tfHour);
                remove(lblDash);
            } else {
                tfHour.setText(hour2Str(this.hourOK));
            }
            // Aligns the Curr set with what is shown, so an Esc right after construction restores
            // these values.
            this.yearCurr = this.yearOK;
            this.monthCurr = this.monthOK;
            this.dayCurr = this.dayOK;
            this.hourCurr = this.hourOK;
            this.minuteCurr = this.minuteOK;
            this.secondCurr = this.secondOK;
        } catch (IllegalYearException ex) {
        } catch (IllegalMonthException ex) {
        } catch (IllegalDayException ex) {
        } catch (IllegalHourException ex) {
        } catch (IllegalMinuteException ex) {
        } catch (IllegalSecondException ex) {
        } catch (IllegalYearMonthDayCombinationException ex) {
        }
    }

    /**
     * Returns the year a step should produce. If the brick fails the range or combination check,
     * its raw number is clamped to 1..3000 and returned without stepping; otherwise it is moved by
     * one in the requested direction. Non-digit text throws ParseException, which the callers
     * treat as "do nothing".
     */
    private int getYearWithCorrection(int convertMode) throws ParseException {
        boolean exception = false;
        int year;
        try {
            year = year2Number(tfYear.getText(), true);
        } catch (IllegalDateException ex) { // don't care what exactly exception is thrown
            // Example: a typed 0 is clamped to 1 and returned without a step, so the first press
            // only corrects the value.
            year = FC.StringToInteger(tfYear.getText().trim());
            exception = true;
            if (year < 1) {
                year = 1;
            } else if (year > 3000) {
                year = 3000;
            }
        }
        if (!exception) {
            if (convertMode == CONVERT_MODE_WITH_DEC) {
                --year;
            } else if (convertMode == CONVERT_MODE_WITH_INC) {
                ++year;
            }
        }
        return year;
    }

    /**
     * Variant used by focusLost: it reads the brick's own text and redraws it in padded form on
     * success.
     */
    private boolean checkYearField() {
        return checkYearField(null);
    }

    /**
     * Validates the year text (range 1..2999, no combination check). On success it records the
     * year in yearCurr for Esc; with a null argument it also redraws the brick. Any failure only
     * makes it return false.
     */
    private boolean checkYearField(String cVal) {
        boolean result = true;
        int year = -1;
        String errorMsg = null;
        boolean noDraw = true;
        // The null case reads the brick, treats an empty brick as "2000" and enables redrawing; a
        // caller passing text (keyTyped) writes that text itself.
        if (cVal == null) {
            cVal = tfYear.getText();
            if (cVal.trim().length() == 0) {
                cVal = "2000";
            }
            noDraw = false;
        }
        try {
            year = year2Number(cVal);
        } catch (ParseException ex) {
            errorMsg = ex.getMessage();
        } catch (IllegalDateException ex) {
            errorMsg = ex.getMessage();
            errorMsg += "\nType Esc to return the old value";
        }
        if (errorMsg != null) {
            result = false;
        } else {
            // Updating yearCurr here is what lets Esc later bring this value back.
            this.yearCurr = year;
            if (!noDraw) {
                drawYear(year);
            }
        }
        return result;
    }

    /**
     * Same logic as in the year counterpart
     */
    private int getMonthWithCorrection(int convertMode) throws ParseException {
        // Same scheme as getYearWithCorrection, clamped to 1..12 and wrapping, so 12 stepped up
        // gives 13 and then wraps to 1.
        boolean exception = false;
        int month;
        try {
            month = month2Number(tfMonth.getText(), true);
        } catch (IllegalDateException ex) { // don't care what exactly exception is thrown
            month = FC.StringToInteger(tfMonth.getText().trim());
            exception = true;
            // Note that the clamp runs only when the full check fails, for example for a month of
            // 0 or one that conflicts with the current day.
            if (month < 1) {
                month = 1;
            } else if (month > 12) {
                month = 12;
            }
        }
        if (!exception) {
            if (convertMode == CONVERT_MODE_WITH_DEC) {
                if (--month < 1) {
                    month = 12;
                }
            } else if (convertMode == CONVERT_MODE_WITH_INC) {
                if (++month > 12) {
                    month = 1;
                }
            }
        }
        return month;
    }

    private boolean checkMonthField() {
        return checkMonthField(null);
    }

    /**
     * Month counterpart of checkYearField; empty text counts as "01", and there is no combination
     * check with the day.
     */
    private boolean checkMonthField(String cVal) {
        boolean result = true;
        int month = -1;
        String errorMsg = null;
        boolean noDraw = true;
        if (cVal == null) {
            cVal = tfMonth.getText();
            if (cVal.trim().length() == 0) {
                cVal = "01";
            }
            noDraw = false;
        }
        try {
            month = month2Number(cVal);
        } catch (ParseException ex) {
            errorMsg = ex.getMessage();
        } catch (IllegalDateException ex) {
            errorMsg = ex.getMessage();
            errorMsg += "\nType Esc to return the old value";
        }
        if (errorMsg != null) {
            result = false;
        } else {
            this.monthCurr = month;
            if (!noDraw) {
                drawMonth(month);
            }
        }
        return result;
    }

    /**
     * Like the month version, but the upper limit is the current month's length read from the
     * brick texts, both for clamping and for wrapping.
     */
    private int getDayWithCorrection(int convertMode) throws ParseException {
        boolean exception = false;
        int day;
        try {
            // The full check also fails when the day exceeds that month's length, and that path
            // clamps instead of stepping: 31 in month 4 becomes 30.
            day = day2Number(tfDay.getText(), true);
        } catch (IllegalDateException ex) {
            day = FC.StringToInteger(tfDay.getText().trim());
            exception = true;
            if (day < 1) {
                day = 1;
            } else if (day > getMaxDaysPerMonth()) {
                day = getMaxDaysPerMonth();
            }
        }
        if (!exception) {
            if (convertMode == CONVERT_MODE_WITH_DEC) {
                // Example: day 1 stepped down in month 1 gives 0, which wraps to 31.
                if (--day < 1) {
                    day = getMaxDaysPerMonth();
                }
            } else if (convertMode == CONVERT_MODE_WITH_INC) {
                if (++day > getMaxDaysPerMonth()) {
                    day = 1;
                }
            }
        }
        return day;
    }

    private boolean checkDayField() {
        return checkDayField(null);
    }

    /**
     * Unlike the other field checks, the day uses the full check, so it compares the candidate
     * with the year and month brick texts; empty text counts as "01".
     */
    private boolean checkDayField(String cVal) {
        boolean result = true;
        int day = -1;
        String errorMsg = null;
        boolean noDraw = true;
        if (cVal == null) {
            cVal = tfDay.getText();
            if (cVal.trim().length() == 0) {
                cVal = "01";
            }
            noDraw = false;
        }
        try {
            day = day2Number(cVal, true);
        } catch (ParseException ex) {
            errorMsg = ex.getMessage();
        } catch (IllegalDateException ex) {
            errorMsg = ex.getMessage();
            errorMsg += "\nType Esc to return the old value";
        }
        if (errorMsg != null) {
            result = false;
        } else {
            this.dayCurr = day;
            if (!noDraw) {
                drawDay(day);
            }
        }
        return result;
    }

    /**
     * Hour version of the same scheme: an out-of-range value is clamped to 0..23 without stepping,
     * a valid one steps with wrap at 23/0.
     */
    private int getHourWithCorrection(int convertMode) throws ParseException {
        boolean exception = false;
        int hour;
        try {
            hour = hour2Number(tfHour.getText());
        } catch (IllegalHourException ex) { // don't care what exactly exception is thrown
            hour = FC.StringToInteger(tfHour.getText().trim());
            exception = true;
            if (hour < 0) {
                hour = 0;
            } else if (hour > 23) {
                hour = 23;
            }
        }
        if (!exception) {
            if (convertMode == CONVERT_MODE_WITH_DEC) {
                if (--hour < 0) {
                    hour = 23;
                }
            } else if (convertMode == CONVERT_MODE_WITH_INC) {
                if (++hour > 23) {
                    hour = 0;
                }
            }
        }
        return hour;
    }

    private boolean checkHourField() {
        return checkHourField(null);
    }

    /**
     * Hour counterpart of checkYearField; empty text counts as "00" and the value must lie in
     * 0..23.
     */
    private boolean checkHourField(String cVal) {
        boolean result = true;
        int hour = -1;
        String errorMsg = null;
        boolean noDraw = true;
        if (cVal == null) {
            cVal = tfHour.getText();
            if (cVal.trim().length() == 0) {
                cVal = "00";
            }
            noDraw = false;
        }
        try {
            hour = hour2Number(cVal);
        } catch (ParseException ex) {
            errorMsg = ex.getMessage();
        } catch (IllegalHourException ex) {
            errorMsg = ex.getMessage();
            errorMsg += "\nType Esc to return the old value";
        }
        if (errorMsg != null) {
            result = false;
        } else {
            this.hourCurr = hour;
            if (!noDraw) {
                drawHour(hour);
            }
        }
        return result;
    }

    /**
     * Minute version, clamped to 0..59 on a range failure and otherwise stepped with wrap at 59/0.
     */
    private int getMinuteWithCorrection(int convertMode) throws ParseException {
        boolean exception = false;
        int minute;
        try {
            minute = minute2Number(tfMinute.getText());
        } catch (IllegalMinuteException ex) { // don't care what exactly exception is thrown
            minute = FC.StringToInteger(tfMinute.getText().trim());
            exception = true;
            if (minute < 0) {
                minute = 0;
            } else if (minute > 59) {
                minute = 59;
            }
        }
        if (!exception) {
            if (convertMode == CONVERT_MODE_WITH_DEC) {
                if (--minute < 0) {
                    minute = 59;
                }
            } else if (convertMode == CONVERT_MODE_WITH_INC) {
                if (++minute > 59) {
                    minute = 0;
                }
            }
        }
        return minute;
    }

    private boolean checkMinuteField() {
        return checkMinuteField(null);
    }

    /**
     * Minute counterpart of checkHourField with range 0..59.
     */
    private boolean checkMinuteField(String cVal) {
        boolean result = true;
        int minute = -1;
        String errorMsg = null;
        boolean noDraw = true;
        if (cVal == null) {
            cVal = tfMinute.getText();
            if (cVal.trim().length() == 0) {
                cVal = "00";
            }
            noDraw = false;
        }
        try {
            minute = minute2Number(cVal);
        } catch (ParseException ex) {
            errorMsg = ex.getMessage();
        } catch (IllegalMinuteException ex) {
            errorMsg = ex.getMessage();
            errorMsg += "\nType Esc to return the old value";
        }
        if (errorMsg != null) {
            result = false;
        } else {
            this.minuteCurr = minute;
            if (!noDraw) {
                drawMinute(minute);
            }
        }
        return result;
    }



    /**
     * Second version, identical to the minute logic.
     */
    private int getSecondWithCorrection(int convertMode) throws ParseException {
        boolean exception = false;
        int second;
        try {
            second = second2Number(tfSecond.getText());
        } catch (IllegalSecondException ex) { // don't care what exactly exception is thrown
            second = FC.StringToInteger(tfSecond.getText().trim());
            exception = true;
            if (second < 0) {
                second = 0;
            } else if (second > 59) {
                second = 59;
            }
        }
        if (!exception) {
            if (convertMode == CONVERT_MODE_WITH_DEC) {
                if (--second < 0) {
                    second = 59;
                }
            } else if (convertMode == CONVERT_MODE_WITH_INC) {
                if (++second > 59) {
                    second = 0;
                }
            }
        }
        return second;
    }

    private boolean checkSecondField() {
        return checkSecondField(null);
    }

    /**
     * Second counterpart of checkMinuteField with range 0..59.
     */
    private boolean checkSecondField(String cVal) {
        boolean result = true;
        int second = -1;
        String errorMsg = null;
        boolean noDraw = true;
        if (cVal == null) {
            cVal = tfSecond.getText();
            if (cVal.trim().length() == 0) {
                cVal = "00";
            }
            noDraw = false;
        }
        try {
            second = second2Number(cVal);
        } catch (ParseException ex) {
            errorMsg = ex.getMessage();
        } catch (IllegalSecondException ex) {
            errorMsg = ex.getMessage();
            errorMsg += "\nType Esc to return the old value";
        }
        if (errorMsg != null) {
            result = false;
        } else {
            this.secondCurr = second;
            if (!noDraw) {
                drawSecond(second);
            }
        }
        return result;
    }

    /**
     * Redraws every brick from the OK values.
     */
    private void draw() {
        draw(this.yearOK, this.monthOK, this.dayOK,
                this.hourOK, this.minuteOK, this.secondOK);
    }

    /**
     * The time bricks are written only when in use; the date bricks are always written.
     */
    private void draw(int year, int month, int day,
            int hour, int minute, int second) {
        draw(year, month, day);
        if (this.isHoursUsed) {
            drawHour(hour);
        }
        if (this.isMinutesUsed) {
            drawMinute(minute);
        }
        if (this.isSecondsUsed) {
            drawSecond(second);
        }
    }

    private void draw(int year, int month, int day) {
        drawYear(year);
        drawMonth(month);
        drawDay(day);
    }

    /**
     * Each draw* writes the brick's padded text; a value that fails its range check is silently
     * skipped, so the brick keeps its old text.
     */
    private void drawYear(int year) {
        try {tfYear.setText(year2Str(year));} catch(IllegalDateException ex){}
    }

    private void drawMonth(int month) {
        try {tfMonth.setText(month2Str(month));} catch(IllegalDateException ex){}
    }

    private void drawDay(int day) {
        try {tfDay.setText(day2Str(day));} catch(IllegalDateException ex){}
    }

    private void drawHour(int hour) {
        try {tfHour.setText(hour2Str(hour));} catch(IllegalHourException ex){}
    }

    private void drawMinute(int minute) {
        try {tfMinute.setText(minute2Str(minute));} catch(IllegalMinuteException ex){}
    }

    private void drawSecond(int second) {
        try {tfSecond.setText(second2Str(second));} catch(IllegalSecondException ex){}
    }

    /**
     * @return - year value of the year field or -1 if it is not valid
     */
    private int year2Number() {
        // Returns -1 instead of throwing, for checkYMD; the range is checked without the month/day
        // combination.
        int year = -1;
        try {year = year2Number(tfYear.getText());}
        catch(ParseException ex){}
        catch(IllegalYearException ex){}
        catch(IllegalYearMonthDayCombinationException ex){}
        return year;
    }

    private int year2Number(String yearStr) throws ParseException,
            IllegalYearException, IllegalYearMonthDayCombinationException{
        return year2Number(yearStr, false);
    }

    /**
     * Trims the text, rejects any non-digit through checkForIllegalSymbols, passes the digits to
     * FC.StringToInteger and range-checks the result; with fullCheck it also checks the
     * combination with the month and day brick texts.
     */
    private int year2Number(String yearStr, boolean fullCheck) throws ParseException,
            IllegalYearException, IllegalYearMonthDayCombinationException{
        int year = -9999;
        yearStr = yearStr.trim();
        checkForIllegalSymbols(yearStr);
        year = FC.StringToInteger(yearStr);
        checkYear(year, fullCheck);
        return year;
    }

    private String year2Str(int year) throws IllegalYearException, IllegalYearMonthDayCombinationException {
        return year2Str(year, false);
    }
    /**
     * checkYear runs first, so an invalid year throws instead of producing text; the
     * FC.IntegerToString result at width 4 has its spaces replaced by '0'.
     */
    private String year2Str(int year, boolean fullCheck) throws
            IllegalYearException, IllegalYearMonthDayCombinationException {
        String yearStr = null;
        checkYear(year, fullCheck);
        yearStr = FC.IntegerToString(year, 4);
        return yearStr.replace(' ', '0');
    }

    /**
     * Like year2Number(): -1 on any failure of the month brick text.
     */
    private int month2Number() {
        int month = -1;
        try {month = month2Number(tfMonth.getText());} catch(ParseException ex){}
        catch(IllegalMonthException ex){}
        catch(IllegalYearMonthDayCombinationException ex){}
        return month;
    }

    private int month2Number(String monthStr) throws ParseException,
            IllegalMonthException, IllegalYearMonthDayCombinationException{
        return month2Number(monthStr, false);
    }

    /**
     * Same pipeline as year2Number(String, boolean), checking the range 1..12.
     */
    private int month2Number(String monthStr, boolean fullCheck) throws ParseException,
            IllegalMonthException, IllegalYearMonthDayCombinationException{
        int month = -99;
        monthStr = monthStr.trim();
        checkForIllegalSymbols(monthStr);
        month = FC.StringToInteger(monthStr);
        checkMonth(month, fullCheck);
        return month;
    }

    private String month2Str(int month) throws IllegalMonthException, IllegalYearMonthDayCombinationException {
        return month2Str(month, false);
    }
    /**
     * Width-2 padding with spaces replaced by '0', done only after the month passes checkMonth.
     */
    private String month2Str(int month, boolean fullCheck) throws IllegalMonthException,
                                                                  IllegalYearMonthDayCombinationException {
        String monthStr = null;
        checkMonth(month, fullCheck);
        monthStr = FC.IntegerToString(month, 2);
        return monthStr.replace(' ', '0');
    }

    /**
     * Like year2Number(): -1 on any failure; there is no combination check, so a day of 31 is
     * accepted here in any month.
     */
    private int day2Number() {
        int day = -1;
        try {day = day2Number(tfDay.getText());}
        catch(ParseException ex){}
        catch(IllegalDayException ex){}
        catch(IllegalYearMonthDayCombinationException ex){}
        return day;
    }

    private int day2Number(String dayStr) throws ParseException, IllegalDayException, IllegalYearMonthDayCombinationException{
        return day2Number(dayStr, false);
    }

    /**
     * Same pipeline as the year and month versions, checking the range 1..31 and, with fullCheck,
     * the combination with the year and month texts.
     */
    private int day2Number(String dayStr, boolean fullCheck) throws ParseException, IllegalDayException, IllegalYearMonthDayCombinationException{
        int day = -99;
        dayStr = dayStr.trim();
        checkForIllegalSymbols(dayStr);
        day = FC.StringToInteger(dayStr);
        checkDay(day, fullCheck);
        return day;
    }

    private String day2Str(int day) throws IllegalDayException, IllegalYearMonthDayCombinationException {
        return day2Str(day, false);
    }

    private String day2Str(int day, boolean fullCheck) throws IllegalDayException, IllegalYearMonthDayCombinationException {
        String dayStr = null;
        checkDay(day, fullCheck);
        dayStr = FC.IntegerToString(day, 2);
        return dayStr.replace(' ', '0');
    }

    /**
     *
     * @param hourStr - may have any length, we eliminate extra symbols
     * @return - allowable hour values (from 0 to 23)
     * @throws ParseException
     */
    private int hour2Number(String hourStr) throws ParseException, IllegalHourException{
        // Trims, rejects non-digits and range-checks 0..23; there is no fullCheck variant because
        // a time part does not depend on the other bricks.
        int hour = -99;
        hourStr = hourStr.trim();
        checkForIllegalSymbols(hourStr);
        hour = FC.StringToInteger(hourStr);
        checkHour(hour);
        return hour;
    }

    /**
     * Range-checked before formatting at width 2 with '0' padding.
     */
    private String hour2Str(int hour) throws IllegalHourException {
        String hourStr = null;
        checkHour(hour);
        hourStr = FC.IntegerToString(hour, 2);
        return hourStr.replace(' ', '0');
    }

    /**
     *
     * @param minuteStr - may have any length, we eliminate extra symbols
     * @return - allowable minute values (from 0 to 59)
     * @throws ParseException
     */
    private int minute2Number(String minuteStr) throws ParseException,
            IllegalMinuteException {
        // Minute parser with the range 0..59; otherwise identical to hour2Number.
        int minute = -99;
        minuteStr = minuteStr.trim();
        checkForIllegalSymbols(minuteStr);
        minute = FC.StringToInteger(minuteStr);
        checkMinute(minute);
        return minute;
    }

    private String minute2Str(int minute) throws IllegalMinuteException {
        String minuteStr = null;
        checkMinute(minute);
        minuteStr = FC.IntegerToString(minute, 2);
        return minuteStr.replace(' ', '0');
    }

    /**
     *
     * @param secondStr - may have any length, we eliminate extra symbols
     * @return - allowable second values (from 0 to 59)
     * @throws ParseException
     */
    private int second2Number(String secondStr) throws ParseException,
            IllegalSecondException {
        // Second parser with the range 0..59; otherwise identical to minute2Number.
        int second = -99;
        secondStr = secondStr.trim();
        checkForIllegalSymbols(secondStr);
        second = FC.StringToInteger(secondStr);
        checkSecond(second);
        return second;
    }

    private String second2Str(int second) throws IllegalSecondException {
        String secondStr = null;
        checkSecond(second);
        secondStr = FC.IntegerToString(second, 2);
        return secondStr.replace(' ', '0');
    }

    /**
     * Accepts only '0'..'9'; the exception reports the first offending character and its index. An
     * empty string passes, since the loop never runs.
     */
    private void checkForIllegalSymbols(String digitStr) throws ParseException {
        for (int i = 0; i < digitStr.length(); i++) {
            char ch = digitStr.charAt(i);
            if (ch < '0' || ch > '9') {
                throw new ParseException("Illegal symbol - " + ch, i);
            }
        }
    }

    /**
     * Accepts 1..2999. With fullCheck, the month and day are taken from the other bricks' current
     * text, so the result depends on what is displayed, not on the OK values.
     */
    private void checkYear(int year, boolean fullCheck) throws IllegalYearException,
            IllegalYearMonthDayCombinationException {
        if (year <= 0 || year >= 3000) {
            throw new IllegalYearException();
        } else if (fullCheck) {
            int month = FC.StringToInteger(tfMonth.getText());
            int day = FC.StringToInteger(tfDay.getText());
            checkYMDCombination(day, month, year);
        }
    }

    /**
     * Accepts 1..12; with fullCheck the year and day are read from the bricks.
     */
    private void checkMonth(int month, boolean fullCheck) throws IllegalMonthException,
            IllegalYearMonthDayCombinationException {
        if (month < 1 || month > 12) {
            throw new IllegalMonthException();
        } else if (fullCheck) {
            int year = FC.StringToInteger(tfYear.getText());
            int day = FC.StringToInteger(tfDay.getText());
            checkYMDCombination(day, month, year);
        }
    }

    /**
     * Accepts 1..31 first; the month-specific limit is enforced only through the combination
     * check.
     */
    private void checkDay(int day, boolean fullCheck) throws IllegalDayException,
            IllegalYearMonthDayCombinationException {
        if (day < 1 || day > 31) {
            throw new IllegalDayException();
        } else if (fullCheck) {
            int year = FC.StringToInteger(tfYear.getText());
            int month = FC.StringToInteger(tfMonth.getText());
            checkYMDCombination(day, month, year);
        }
    }

    /**
     * Note the argument order: day, month, year. The upper bound comes from getMaxDaysPerMonth, so
     * month 4 allows up to 30.
     */
    private void checkYMDCombination(int day, int month, int year) throws
            IllegalYearMonthDayCombinationException {
        if (day < 1 || day > getMaxDaysPerMonth(year, month)) {
            throw new IllegalYearMonthDayCombinationException();
        }
    }

    /**
     * Combines the three no-argument converters, each returning -1 on failure, with the day/month
     * combination check; the focusLost handlers of year and month use it to decide whether the day
     * needs clipping.
     */
    private boolean checkYMD() {
        boolean result = false;
        int year = year2Number();
        int month = month2Number();
        int day = day2Number();
        if (year != 1 && month != -1 && day != -1) {
            result = true;
            try {
                checkYMDCombination(day, month, year);
            } catch (IllegalYearMonthDayCombinationException ex) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Full date check on the given values, without reading any brick: three separate range checks,
     * then the combination.
     */
    private void checkYearMonthDay(int year, int month, int day) throws
            IllegalYearException, IllegalMonthException, IllegalDayException,
            IllegalYearMonthDayCombinationException {
        checkYear(year, false);
        checkMonth(month, false);
        checkDay(day, false);
        checkYMDCombination(day, month, year);
    }

    private void checkHour(int hour) throws IllegalHourException {
        if (hour < 0 || hour > 23) {
            throw new IllegalHourException();
        }
    }

    private void checkMinute(int minute) throws IllegalMinuteException {
        if (minute < 0 || minute > 59) {
            throw new IllegalMinuteException();
        }
    }

    private void checkSecond(int second) throws IllegalSecondException {
        if (second < 0 || second > 59) {
            throw new IllegalSecondException();
        }
    }

    /**
     * Reads the year and month from the brick texts, so it reflects what is shown rather than the
     * OK values.
     */
    private int getMaxDaysPerMonth() {
        int year = FC.StringToInteger(tfYear.getText().trim());
        int month = FC.StringToInteger(tfMonth.getText().trim());
        return getMaxDaysPerMonth(year, month);
    }

    /**
     * Months other than February come from the table; February is 28, or 29 when
     * tm.isLeapYear(year) is true.
     */
    private int getMaxDaysPerMonth(int year, int month) {
        int qty = 28;
        if (month != 2) {
            qty = maxDaysPerMonth[month - 1];
        } else if (DatePanel.tm.isLeapYear(year)) {
            qty = 29;
        }
        return qty;
    }

    /**
     * Requests focus for the brick named by whatIsCurrent; used after stepping stops and when
     * focus is redirected to a bad brick.
     */
    private void returnFocusToField() {
        switch (whatIsCurrent) {
            case YEAR:
                tfYear.requestFocus();
                break;
            case MONTH:
                tfMonth.requestFocus();
                break;
            case DAY:
                tfDay.requestFocus();
                break;
            case HOUR:
                tfHour.requestFocus();
                break;
            case MINUTE:
                tfMinute.requestFocus();
                break;
            case SECOND:
                tfSecond.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * The painted flag makes painting idempotent, so a mouse-enter on a button after focus has
     * already highlighted the brick does not repaint it.
     */
    private void paintDateBrick() {
        if (!this.painted) {
            paintDateBrick(activeDateBrickForegroundColor,
                    activeDateBrickBackgroundColor);
            this.painted = true;
        }
    }

    /**
     * Undoes paintDateBrick only if it was applied; the painted flag is cleared so that the next
     * paint takes effect.
     */
    private void unpaintDateBrick() {
        if (this.painted) {
            paintDateBrick(inactiveDateBrickForegroundColor,
                    inactiveDateBrickBackgroundColor);
            this.painted = false;
        }
    }

    /**
     * Colours the brick named by whatIsCurrent, including its caret; with editing off nothing is
     * coloured, although the callers still update the painted flag.
     */
    private void paintDateBrick(Color foreground, Color background) {
        if (!editable) {
            return;
        }
        JTextField dateBrick = null;
        switch (whatIsCurrent) {
            case YEAR:
                dateBrick = tfYear;
                break;
            case MONTH:
                dateBrick = tfMonth;
                break;
            case DAY:
                dateBrick = tfDay;
                break;
            case HOUR:
                dateBrick = tfHour;
                break;
            case MINUTE:
                dateBrick = tfMinute;
                break;
            case SECOND:
                dateBrick = tfSecond;
                break;
            default:
                break;
        }
        if (dateBrick != null) {
            dateBrick.setCaretColor(foreground);
            dateBrick.setForeground(foreground);
            dateBrick.setBackground(background);
        }
    }

    /**
     * Public so that keyPressed and the button handlers share it; ignored while the panel is not
     * editable.
     */
    public void startIncrease() {
        if (editable) {
            startIncDec(UP);
        }
    }

    public void stopIncrease() {
        if (editable) {
            stopIncDec();
        }
    }

    public void startDecrease() {
        if (editable) {
            startIncDec(DOWN);
        }
    }

    public void stopDecrease() {
        if (editable) {
            stopIncDec();
        }
    }

    /**
     * Stops any monitor still running and starts a new thread bound to the current brick and
     * direction; the brick is captured now, so later focus moves do not change which brick steps.
     */
    private void startIncDec(int direction) {
        if (this.buttonPressedMonitor != null) {
            this.buttonPressedMonitor.stop = true;
        }
        this.buttonPressedMonitor =
                new ButtonPressedMonitor(this, this.whatIsCurrent, direction);
        new Thread(this.buttonPressedMonitor).start();
    }

    /**
     * Sets the stop flag of the running monitor and puts focus back on the stepped brick, since
     * pressing an arrow button can take focus away from it.
     */
    private void stopIncDec() {
        if (this.buttonPressedMonitor != null) {
            this.buttonPressedMonitor.stop = true;
        }
        returnFocusToField();
    }

    /**
     * Esc handler: writes the brick's *Curr value back, that is, the last value that passed a
     * field check, checkOK or setDate; an invalid Curr value is silently skipped.
     */
    private void restorePreviousValue(JTextField tf) {
        try {
            if (tf == tfYear) {
                tf.setText(year2Str(yearCurr));
            } else if (tf == tfMonth) {
                tf.setText(month2Str(monthCurr));
            } else if (tf == tfDay) {
                tf.setText(day2Str(dayCurr));
            } else if (tf == tfHour) {
                tf.setText(hour2Str(hourCurr));
            } else if (tf == tfMinute) {
                tf.setText(minute2Str(minuteCurr));
            } else if (tf == tfSecond) {
                tf.setText(second2Str(secondCurr));
            }

        } catch (IllegalYearException ex) {
        } catch (IllegalMonthException ex) {
        } catch (IllegalDayException ex) {
        } catch (IllegalHourException ex) {
        } catch (IllegalMinuteException ex) {
        } catch (IllegalSecondException ex) {
        } catch (IllegalYearMonthDayCombinationException ex) {
        }
    }

    /**
     * Moves on to the next brick in use; after the last brick in use, focus wraps to the year.
     */
    private void requestFocusForNextBrick() {
        switch (whatIsCurrent) {
            case YEAR:
                tfMonth.requestFocus();
                break;
            case MONTH:
                tfDay.requestFocus();
                break;
            case DAY:
                // Without hours, the day is the last brick, so focus wraps to the year.
                if (this.isHoursUsed) {
                    tfHour.requestFocus();
                } else {
                    tfYear.requestFocus();
                }
                break;
            case HOUR:
                if (this.isMinutesUsed) {
                    tfMinute.requestFocus();
                } else {
                    tfYear.requestFocus();
                }
                break;
            case MINUTE:
                if (this.isSecondsUsed) {
                    tfSecond.requestFocus();
                } else {
                    tfYear.requestFocus();
                }
                break;
            case SECOND:
                tfYear.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Moves back one brick; from the year it wraps to the last brick in use, chosen by following
     * the cascade flags.
     */
    private void requestFocusForPreviousBrick() {
        switch (whatIsCurrent) {
            case YEAR:
                if (!this.isHoursUsed) {
                    tfDay.requestFocus();
                } else if (!this.isMinutesUsed) {
                    tfHour.requestFocus();
                } else if (!this.isSecondsUsed) {
                    tfMinute.requestFocus();
                } else {
                    tfSecond.requestFocus();
                }
                break;
            case MONTH:
                tfYear.requestFocus();
                break;
            case DAY:
                tfMonth.requestFocus();
                break;
            case HOUR:
                tfDay.requestFocus();
                break;
            case MINUTE:
                tfHour.requestFocus();
                break;
            case SECOND:
                tfMinute.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * The year takes four digits and every other brick takes two; keyTyped and canMoveToNext use
     * this as the point where a brick is full.
     */
    private int getFieldLength(JTextField tf) {
        return tf == tfYear ? 4 : 2;
    }

    /**
     * Filters a typed character for brick tf. Esc restores the previous value, '+'/'-' are
     * swallowed (keyPressed handles them), and input is refused with a beep once the brick is full
     * or the character is neither a digit nor a control character. A digit that completes or
     * decides the brick writes the text itself and moves focus on.
     */
    private void keyTyped(JTextField tf, KeyEvent e) {
        newTimeEntered = true;
        char c = e.getKeyChar();
        int key = e.getKeyChar();
        // The key char is compared with VK_ESCAPE, whose value equals the Escape character.
        if (key == KeyEvent.VK_ESCAPE) {
            restorePreviousValue(tf);
        } else if (c == '+' || c == '-') {
            // Consumed so that the sign never enters the text; stepping was already started in
            // keyPressed.
            e.consume();
        } else if ((!this.justGained && tf.getText().length() >= getFieldLength(tf)) ||
                   (!Character.isISOControl(c) && !Character.isDigit(c))) {
            // The full-length test is skipped right after focus is gained, because the first digit
            // replaces the whole text.
            e.consume();
            getToolkit().beep();
        } else {
            // First digit after focus is gained: the old text is cleared so that this digit starts
            // a fresh value.
            if (this.justGained && Character.isDigit(c)) {
                tf.setText("");
            }
            this.justGained = false;
            boolean canMove = false;
            String cVal = null;
            // The candidate assumes the digit is appended at the end of the current text.
            if (Character.isDigit(c)) {
                cVal = tf.getText() + c;
                // A full candidate must pass the field check (the day is also checked against the
                // year and month) before focus may move on; otherwise the key is consumed with a
                // beep and the text stays unchanged.
                if (cVal.length() == getFieldLength(tf)) {
                    if (checkField(cVal)) {
                        canMove = true;
                    } else {
                        e.consume();
                        getToolkit().beep();
                    }
                } else { // we can move to the next field only if current forms
                    // the possible beginning of the next one - for example 22,
                    // 55, etc. for hour, min., etc.
                    int val = FC.StringToInteger(cVal);
                    // A shorter candidate moves on early when no further digit could keep it
                    // valid: month 2 moves at once, month 1 waits because 10..12 are possible, and
                    // year 300 moves after three digits.
                    int minVal = getMinValWeCanMoveToNextField();
                    if (val >= minVal) {
                        canMove = true;
                    }
                }
            }
            // Without a move, the highlight is dropped and the unconsumed character is inserted by
            // the text field as usual.
            if (!canMove) {
                unpaintDateBrick();
            } else {
                // The brick text is set explicitly and the event consumed, so the digit is not
                // inserted twice before focus moves.
                tf.setText(cVal);
                e.consume();
                requestFocusForNextBrick();
            }
        }
    }

    /**
     * Handles keys by code: '+' or '-' starts continuous stepping; arrow, Home, End and Delete
     * keys end replace-on-type mode, drop the highlight and may move to the neighbouring brick.
     */
    private void keyPressed(JTextField tf, KeyEvent e) {
        newTimeEntered = true;
        char c = e.getKeyChar();
        int key = e.getKeyCode();
        if (c == '+') {
            startIncrease();
        } else if (c == '-') {
            startDecrease();
        } else if (key == KeyEvent.VK_LEFT ||
                   key == KeyEvent.VK_RIGHT ||
                   key == KeyEvent.VK_HOME ||
                   key == KeyEvent.VK_END ||
                   key == KeyEvent.VK_UP ||
                   key == KeyEvent.VK_DOWN ||
                   key == KeyEvent.VK_DELETE) {
            this.justGained = false;
            unpaintDateBrick();
            // Right moves on only when canMoveToNext agrees; Left moves back only with the caret
            // at the start of the text.
            if (key == KeyEvent.VK_RIGHT && canMoveToNext(tf)) {
                requestFocusForNextBrick();
            } else if (key == KeyEvent.VK_LEFT && tf.getCaretPosition() == 0) {
                requestFocusForPreviousBrick();
            }
        }
    }

    /**
     * Mirrors the auto-advance rule of keyTyped for the Right arrow: the caret must be at the end,
     * and the text must be full or one digit short with a value at or above
     * getMinValWeCanMoveToNextField. For example, a month "3" moves on, while "1" stays.
     */
    private boolean canMoveToNext(JTextField tf) {
        boolean canMove = false;
        int maxLen = getFieldLength(tf);
        int len = tf.getText().length();
        int caretPos = tf.getCaretPosition();

        if (caretPos == len) {
            if (len == maxLen) {
                canMove = true;
            } else if (len == maxLen - 1) {
                int val = FC.StringToInteger(tf.getText());
                int minVal = getMinValWeCanMoveToNextField();
                if (val >= minVal) {
                    canMove = true;
                }
            }
        }
        return canMove;
    }

    /**
     * Dispatches a candidate text to the check method of the current brick; with an unknown brick
     * it returns false.
     */
    private boolean checkField(String cVal) {
        boolean result = false;
        switch (this.whatIsCurrent) {
            case YEAR:
                result = checkYearField(cVal);
                break;
            case MONTH:
                result = checkMonthField(cVal);
                break;
            case DAY:
                result = checkDayField(cVal);
                break;
            case HOUR:
                result = checkHourField(cVal);
                break;
            case MINUTE:
                result = checkMinuteField(cVal);
                break;
            case SECOND:
                result = checkSecondField(cVal);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Based on current check methods (i.e. for year it is int value
     * which is greater than 300 and so on) method returns the minimum value
     * that we can move to the next field
     * @return int minVal
     */
    private int getMinValWeCanMoveToNextField() {
        // Values follow from the ranges: a month of 2..9 cannot take a second digit, a day of 4 or
        // more cannot be 40-something, an hour of 3 or more cannot be 30-something, and a minute
        // or second of 6 or more cannot reach 60.
        int minVal = -1;
        switch (this.whatIsCurrent) {
            case YEAR:
                // Only a three-digit year can reach 300, so the year advances after three digits
                // only when they give 300..999.
                minVal = 300;
                break;
            case MONTH:
                minVal = 2;
                break;
            case DAY:
                minVal = 4;
                break;
            case HOUR:
                minVal = 3;
                break;
            case MINUTE:
                minVal = 6;
                break;
            case SECOND:
                minVal = 6;
                break;
            default:
                break;
        }
        return minVal;
    }

    // not right solution - currently I don't raise what particular fields is raised
    @Override
    public void keyReleased(KeyEvent e) {
        // Releasing '+' or '-' in any brick stops stepping, whichever brick started it.
        char c = e.getKeyChar();
        if (c == '+') {
            stopIncrease();
        } else if (c == '-') {
            stopDecrease();
        }
    }

    /**
     * Press starts stepping the current brick upward and lowers the button's border; the matching
     * release handler stops it.
     */
    private void btnUp_mousePressed(MouseEvent e) {
        if (!editable) {
            return;
        }
        if (btnUp.isEnabled()) {
            startIncrease();
            btnUp.setBorder(loweredBevelBorder);
        }
    }

    /**
     * Release stops stepping, restores the raised border and marks the value as newly entered.
     */
    private void btnUp_mouseReleased(MouseEvent e) {
        if (!editable) {
            return;
        }
        if (btnUp.isEnabled()) {
            stopIncrease();
            btnUp.setBorder(raisedBevelBorder);
        }

        newTimeEntered = true;
    }

    /**
     * Same as btnUp_mousePressed, stepping downward.
     */
    private void btnDown_mousePressed(MouseEvent e) {
        if (!editable) {
            return;
        }
        if (btnDown.isEnabled()) {
            startDecrease();
            btnDown.setBorder(loweredBevelBorder);
        }
    }

    private void btnDown_mouseReleased(MouseEvent e) {
        if (!editable) {
            return;
        }
        if (btnDown.isEnabled()) {
            stopDecrease();
            btnDown.setBorder(raisedBevelBorder);
        }

        newTimeEntered = true;
    }

    /**
     * The per-brick key handlers only add the editable guard and pass the brick to the shared
     * keyPressed, keyReleased or keyTyped.
     */
    private void tfYear_keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyPressed(tfYear, e);
    }

    private void tfYear_keyReleased(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyReleased(e);
    }

    private void tfMonth_keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyPressed(tfMonth, e);
    }

    private void tfMonth_keyReleased(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyReleased(e);
    }

    private void tfDay_keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyPressed(tfDay, e);
    }

    private void tfDay_keyReleased(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyReleased(e);
    }

    private void tfHour_keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyPressed(tfHour, e);
    }

    private void tfHour_keyReleased(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyReleased(e);
    }

    private void tfMinute_keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyPressed(tfMinute, e);
    }

    private void tfMinute_keyReleased(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyReleased(e);
    }

    private void tfSecond_keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyPressed(tfSecond, e);
    }

    private void tfSecond_keyReleased(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyReleased(e);
    }

// Focus monitoring
// When badEntry is set (i.e. incorrect value in a brick - and badEntry takes
// the value of this brick) and we try to move to some other brick, focus checks
// badEntry value and shifts back to the brick which contains incorrect value,
// so we cannot move to some other brick - we should correct badEntry at first
// (we don't allow to check a year value that is not entirely entered - in other
// words the last symbol in year brick should be digit)
    private void tfYear_focusGained(FocusEvent e) {
        // Focus rules shared by every brick: if another brick holds a bad value, focus is sent
        // back to it; otherwise this brick becomes current, is armed for replace-on-type and is
        // highlighted, and badEntry is reset.
        isFocused = true;
        // whatIsCurrent is switched to the bad brick before returnFocusToField, because that
        // method goes to the brick named there.
        if (badEntry != NONE && badEntry != YEAR) { // we should correct bad value at first
            whatIsCurrent = badEntry;
            returnFocusToField();
        } else {
            whatIsCurrent = YEAR;
            justGained = true;
            // A brick regaining focus because its value was bad is not highlighted, so the user
            // sees the rejected text plainly.
            if (badEntry != YEAR) {
                paintedByFocusGain = true;
                paintDateBrick();
            }
            runFocusMonitor();
            // Cleared only after any redirect has been decided; the next focusLost validates the
            // brick again.
            badEntry = NONE;
        }
    }

    /**
     * Validates on leaving: a failed check sets badEntry and beeps, while a valid year redraws its
     * padded text and updates yearCurr.
     */
    private void tfYear_focusLost(FocusEvent e) {
        unpaintDateBrick();
        paintedByFocusGain = false;
        // With a bad entry already pending, this brick skips validation, so the pending error is
        // not overwritten.
        if (badEntry == NONE) {
            if (!checkYearField()) {
                this.badEntry = YEAR;
                getToolkit().beep();
            } else if (!checkYMD()) {
                // A year change can invalidate the day, for example 29 February when moving to a
                // non-leap year, so the day is clipped to the month's maximum.
                drawDay(getMaxDaysPerMonth(
                        Integer.parseInt(tfYear.getText()),
                        Integer.parseInt(tfMonth.getText())));
            }
        }
        isFocused = false;
    }

    private void tfMonth_focusGained(FocusEvent e) {
        isFocused = true;
        if (badEntry != NONE && badEntry != MONTH) {
            whatIsCurrent = badEntry;
            returnFocusToField();
        } else {
            whatIsCurrent = MONTH;
            justGained = true;
            if (badEntry != MONTH) {
                paintedByFocusGain = true;
                paintDateBrick();
            }
            runFocusMonitor();
            badEntry = NONE;
        }
    }

    /**
     * Same as the year handler, including clipping the day when the new month is shorter, for
     * example 31 in month 4 becomes 30.
     */
    private void tfMonth_focusLost(FocusEvent e) {
        unpaintDateBrick();
        paintedByFocusGain = false;
        if (badEntry == NONE) {
            if (!checkMonthField()) {
                getToolkit().beep();
                this.badEntry = MONTH;
            } else if (!checkYMD()) {
                drawDay(getMaxDaysPerMonth(
                        Integer.parseInt(tfYear.getText()),
                        Integer.parseInt(tfMonth.getText())));
            }
        }
        isFocused = false;
    }

    private void tfDay_focusGained(FocusEvent e) {
        isFocused = true;
        if (badEntry != NONE && badEntry != DAY) {
            whatIsCurrent = badEntry;
            returnFocusToField();
        } else {
            whatIsCurrent = DAY;
            justGained = true;
            if (badEntry != DAY) {
                paintedByFocusGain = true;
                paintDateBrick();
            }
            runFocusMonitor();
            badEntry = NONE;
        }
    }

    /**
     * No separate combination check is needed here, because checkDayField already validates the
     * day against the year and month.
     */
    private void tfDay_focusLost(FocusEvent e) {
        unpaintDateBrick();
        paintedByFocusGain = false;
        if (badEntry == NONE) {
            if (!checkDayField()) {
                this.badEntry = DAY;
                getToolkit().beep();
            }
        }
        isFocused = false;
    }

    private void tfHour_focusGained(FocusEvent e) {
        isFocused = true;
        if (badEntry != NONE && badEntry != HOUR) {
            whatIsCurrent = badEntry;
            returnFocusToField();
        } else {
            whatIsCurrent = HOUR;
            justGained = true;
            if (badEntry != HOUR) {
                paintedByFocusGain = true;
                paintDateBrick();
            }
            runFocusMonitor();
            badEntry = NONE;
        }
    }

    /**
     * The hour, minute and second bricks only range-check their own text on leaving.
     */
    private void tfHour_focusLost(FocusEvent e) {
        unpaintDateBrick();
        paintedByFocusGain = false;
        if (badEntry == NONE) {
            if (!checkHourField()) {
                this.badEntry = HOUR;
                getToolkit().beep();
            }
        }
        isFocused = false;
    }

    private void tfMinute_focusGained(FocusEvent e) {
        isFocused = true;
        if (badEntry != NONE && badEntry != MINUTE) {
            whatIsCurrent = badEntry;
            returnFocusToField();
        } else {
            whatIsCurrent = MINUTE;
            justGained = true;
            if (badEntry != MINUTE) {
                paintedByFocusGain = true;
                paintDateBrick();
            }
            runFocusMonitor();
            badEntry = NONE;
        }
    }

    private void tfMinute_focusLost(FocusEvent e) {
        unpaintDateBrick();
        paintedByFocusGain = false;
        if (badEntry == NONE) {
            if (!checkMinuteField()) {
                this.badEntry = MINUTE;
                getToolkit().beep();
            }
        }
        isFocused = false;
    }

    private void tfSecond_focusGained(FocusEvent e) {
        isFocused = true;
        if (badEntry != NONE && badEntry != SECOND) {
            whatIsCurrent = badEntry; // returns current value
            returnFocusToField();
        } else {
            whatIsCurrent = SECOND;
            justGained = true;
            if (badEntry != SECOND) {
                paintedByFocusGain = true;
                paintDateBrick();
            }
            runFocusMonitor();
            badEntry = NONE;
        }
    }

    private void tfSecond_focusLost(FocusEvent e) {
        unpaintDateBrick();
        paintedByFocusGain = false;
        if (badEntry == NONE) {
            if (!checkSecondField()) {
                this.badEntry = SECOND;
                getToolkit().beep();
            }
        }
        isFocused = false;
    }

    private void tfYear_keyTyped(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyTyped(tfYear, e);
    }

    private void tfMonth_keyTyped(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyTyped(tfMonth, e);
    }

    private void tfDay_keyTyped(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyTyped(tfDay, e);
    }

    private void tfHour_keyTyped(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyTyped(tfHour, e);
    }

    private void tfMinute_keyTyped(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyTyped(tfMinute, e);
    }

    private void tfSecond_keyTyped(KeyEvent e) {
        if (!editable) {
            return;
        }
        keyTyped(tfSecond, e);
    }

    /**
     * Hovering over an enabled button highlights the brick that the button would step.
     */
    private void btnUp_mouseEntered(MouseEvent e) {
        if (btnUp.isEnabled()) {
            paintDateBrick();
        }
    }

    /**
     * The highlight stays when the brick was painted because it has focus, so moving the mouse
     * away does not hide the current brick.
     */
    private void btnUp_mouseExited(MouseEvent e) {
        if (btnUp.isEnabled() && !paintedByFocusGain) {
            unpaintDateBrick();
        }
    }

    private void btnDown_mouseEntered(MouseEvent e) {
        if (btnDown.isEnabled()) {
            paintDateBrick();
        }
    }

    private void btnDown_mouseExited(MouseEvent e) {
        if (btnDown.isEnabled() && !paintedByFocusGain) {
            unpaintDateBrick();
        }
    }

    /**
     * The buttons take part in focus tracking but do not change whatIsCurrent or badEntry.
     */
    private void btnUp_focusGained(FocusEvent e) {
        if (btnUp.isEnabled()) {
            isFocused = true;
            runFocusMonitor();
        }
    }

    private void btnUp_focusLost(FocusEvent e) {
        if (btnUp.isEnabled()) {
            isFocused = false;
        }
    }

    private void btnDown_focusGained(FocusEvent e) {
        if (btnDown.isEnabled()) {
            isFocused = true;
            runFocusMonitor();
        }
    }

    private void btnDown_focusLost(FocusEvent e) {
        if (btnDown.isEnabled()) {
            isFocused = false;
        }
    }

    /**
     * Polled by callers together with clearNewTimeEnteredFlag to notice edits since they last
     * cleared it.
     */
    public boolean isNewTimeEntered() {
        return newTimeEntered;
    }

    public void clearNewTimeEnteredFlag() {
        newTimeEntered = false;
    }

// End of "Focus monitoring"
// static inner classes
    /**
     * Monitors the pressed button and if necessary - increase speed of
     * increasing (or decreasing) procedure
     */
    private static class ButtonPressedMonitor implements Runnable {

        /**
         * The panel whose increase/decrease methods are called on this thread.
         */
        private DatePanel datePanel;
        /**
         * One of YEAR_UP..SECOND_DOWN, or -1 when the brick or direction was not recognised; -1
         * makes the loop sleep without stepping until it is stopped.
         */
        private int mode;
        /**
         * Set from the panel's stop methods to end the loop; it is checked once per pass, so one
         * more step may happen after it is set.
         */
        boolean stop = false;

        /**
         * Constructor
         * @param who int - when extra button (and what particular part of date)
         * was pressed
         * @param direction int - the value will be UP or DOWN according to
         * the same logic
         */
        ButtonPressedMonitor(DatePanel datePanel, int who, int direction) {
            this.datePanel = datePanel;
            // The mode is fixed at construction, so a monitor always steps the same brick in the
            // same direction.
            this.mode = getMode(who, direction);
        }

        public void run() {
            startMonitorProcess();
        }

        /**
         * Steps first and sleeps afterwards, so a single press gives one immediate step; while
         * held, the pauses shrink from 400 ms toward 8 ms, speeding the stepping up.
         */
        private void startMonitorProcess() {
            int waitInMilliseconds = maxWaitInMilliseconds;
            while (!stop) {
                switch (mode) {
                    case YEAR_UP:
                        datePanel.increaseYear();
                        break;
                    case YEAR_DOWN:
                        datePanel.decreaseYear();
                        break;
                    case MONTH_UP:
                        datePanel.increaseMonth();
                        break;
                    case MONTH_DOWN:
                        datePanel.decreaseMonth();
                        break;
                    case DAY_UP:
                        datePanel.increaseDay();
                        break;
                    case DAY_DOWN:
                        datePanel.decreaseDay();
                        break;
                    case HOUR_UP:
                        datePanel.increaseHour();
                        break;
                    case HOUR_DOWN:
                        datePanel.decreaseHour();
                        break;
                    case MINUTE_UP:
                        datePanel.increaseMinute();
                        break;
                    case MINUTE_DOWN:
                        datePanel.decreaseMinute();
                        break;
                    case SECOND_UP:
                        datePanel.increaseSecond();
                        break;
                    case SECOND_DOWN:
                        datePanel.decreaseSecond();
                        break;
                    default:
                }
                try {
                    // Interruption or any other exception during the pause is ignored, and the
                    // loop continues until stop is set.
                    Thread.sleep(waitInMilliseconds); // monitor pause
                } catch (Exception ex) {
                }
                // Divides only while the delay is above the minimum, so the final delay can end up
                // below it (8 ms).
                if (waitInMilliseconds > minWaitInMilliseconds) {
                    waitInMilliseconds = (int) (waitInMilliseconds / waitDivider);
                }
            }
        }

        /**
         * Maps a brick index (0..5) and UP/DOWN to one of the twelve mode codes; any other
         * combination yields -1.
         */
        private int getMode(int who, int direction) {
            int mode = -1;
            if (direction == UP) {
                switch (who) {
                    case YEAR:
                        mode = YEAR_UP;
                        break;
                    case MONTH:
                        mode = MONTH_UP;
                        break;
                    case DAY:
                        mode = DAY_UP;
                        break;
                    case HOUR:
                        mode = HOUR_UP;
                        break;
                    case MINUTE:
                        mode = MINUTE_UP;
                        break;
                    case SECOND:
                        mode = SECOND_UP;
                        break;
                    default:
                }
            } else if (direction == DOWN) {
                switch (who) {
                    case YEAR:
                        mode = YEAR_DOWN;
                        break;
                    case MONTH:
                        mode = MONTH_DOWN;
                        break;
                    case DAY:
                        mode = DAY_DOWN;
                        break;
                    case HOUR:
                        mode = HOUR_DOWN;
                        break;
                    case MINUTE:
                        mode = MINUTE_DOWN;
                        break;
                    case SECOND:
                        mode = SECOND_DOWN;
                        break;
                    default:
                }
            }
            return mode;
        }
    }

    /**
     * Common base of all the date-part exceptions, so a single catch of IllegalDateException
     * covers any range or combination failure.
     */
    private static class IllegalDateException extends Exception {

        public IllegalDateException(String msg) {
            super(msg);
        }
    }

    private static class IllegalYearException extends IllegalDateException {

        public IllegalYearException() {
            super("Illegal year");
        }
    }

    private static class IllegalMonthException extends IllegalDateException {

        public IllegalMonthException() {
            super("Illegal month");
        }
    }

    private static class IllegalDayException extends IllegalDateException {

        public IllegalDayException() {
            super("Illegal day");
        }
    }

    /**
     * Thrown when each part is in range on its own but the day exceeds the month's length for that
     * year.
     */
    private static class IllegalYearMonthDayCombinationException extends
            IllegalDateException {

        public IllegalYearMonthDayCombinationException() {
            super("Illegal year/month/day combination");
        }
    }

    /**
     * Time-part exceptions: the hour is out of 0..23, or the minute or second is out of 0..59.
     */
    private static class IllegalHourException extends IllegalDateException {

        public IllegalHourException() {
            super("Illegal hour");
        }
    }

    private static class IllegalMinuteException extends IllegalDateException {

        public IllegalMinuteException() {
            super("Illegal minute");
        }
    }

    private static class IllegalSecondException extends IllegalDateException {

        public IllegalSecondException() {
            super("Illegal second");
        }
    }
// End of "static inner classes"
}
