/*
 * Parses a textual scheduling rule condition (a keyword, an optional .Start/.End extension,
 * parameters, offsets and an optional Repeat clause), validates it, and expands it into concrete
 * ConditionTimeRange lists between two times. setRule or put stores the trimmed text and init
 * clears all parsed state. check then runs checkRule, which resolves the keyword, sets the rule
 * type and dispatches through checkParams to a per-keyword check method; these fill the offset,
 * period and date fields and append canonical text to normalizedRule. On success the stored text
 * is replaced by that normalized form. getRanges calls checkError, which runs check if needed and
 * throws on a stored error, and then builds ranges per keyword, using makePeriodic for repeats and
 * stopping at MAX_NUMBER_OF_RANGES.
 */
package IxreDor.Data.SST;

import General.FC;
import General.GroundSolar;
import General.Quantities.U_d;
import General.Quantities.U_h;
import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.U_min;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.Search;
import General.StrUtil;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Control.SSTBuildOptions;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.StringField;
import IxreDor.IxreDor_ControlPar;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Vector;

public abstract class AbstractSSTCondition extends StringField
{
    /**
     * Control parameters are fetched once per class; getRanges reads the station latitude and
     * longitude from them for the day/night model.
     */
    private final static IxreDor_ControlPar cp = Const.getCP();

    /**
     * Passes the field descriptor to StringField, presets a 300 km altitude when the
     * default-altitude model is enabled, then installs the Default rule, which also runs init so
     * the object starts unchecked.
     */
    public AbstractSSTCondition()
    {
        super(FD_SSTCondition.desc);
        if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
        {
            // This altitude stays in effect until an "at" clause in a Day/Night rule replaces it,
            // or until getRanges takes the build option's default altitude.
            altitude_km = 300.;
        }
        setRule(RuleKeyword.Default.toString());
    }

    /**
     * After a successful check this returns the normalized rule text written back by checkRule,
     * not the text originally given.
     */
    public String getRuleAsStr()  { return (String)get(); }

    /**
     * init clears every parsed field and the checked flag, so the next getRanges or checkError
     * re-parses the new text.
     */
    public void setRule(String strRule)
    {
        setRuleInt(strRule);
        init();
    }

    /**
     * Writes the text without calling init, so checkRule can swap in the normalized rule while
     * keeping the offsets it just decoded.
     */
    private void setRuleInt(String strRule)
    {
        super.put(strRule.trim());
    }

    /**
     * Accepts a rule string or another condition, and copies only the other condition's rule text,
     * not its parsed fields. The checked flag is saved first because setRule clears it; when the
     * old rule had been checked, the new one is checked at once, so its error state is current
     * immediately.
     */
    public void put(Object obj)
    {
        boolean prevChecked = checked;
        if (obj instanceof String)
            setRule((String)obj);
        else
        if (obj instanceof AbstractSSTCondition)
            setRule(((AbstractSSTCondition)obj).getRuleAsStr());
        else
            throw new IllegalArgumentException("parameter obj should be either String or AbstractSSTCondition");
        if (prevChecked)
            check();
    }

    /**
     * Default is recognised from the stored text through RuleKeyword.isDefault, not from the
     * parsed keyword field.
     */
    public boolean isDefaultCondition()  { return RuleKeyword.isDefault(getRuleAsStr()); }

    public boolean isRelative()  { return relative; }

    /**
     * endUnrestricted is set only for start-type rules without a bounded "(a,b)" offset pair. A
     * start rule given such a pair therefore counts as a range condition here.
     */
    public boolean isStartCondition()  { return endUnrestricted; }

    /**
     * Every non-default condition that is not an open-ended start condition counts as a range
     * condition.
     */
    public boolean isRangeCondition()
    {
        if (!isDefaultCondition() && !isStartCondition())
            return true;
        return false;
    }

    /**
     * For relative rules whose offset used the "i" suffix, startOffset holds an iteration count
     * and is scaled by the schedule duration in milliseconds. For example, 3 iterations of a
     * 20,000 ms schedule give 60,000. Without a schedule the result is 0. In all other cases
     * startOffset is already in milliseconds.
     */
    public long getStartOffset_ms(Schedule schedule, AllPrograms programs)
    {
        if (relative && startOffsetIsGivenInIterations)
        {
            if (schedule != null)
                return startOffset*(long)schedule.getDuration(programs, U_ms.get());
            return 0;
        }
        return startOffset;
    }

    public long getEndOffset_ms()  { return endOffset_ms; }

    /**
     * length is filled only for Offset rules with a second token. When that token was in
     * iterations, it is multiplied by the schedule duration in the same way as the start offset.
     */
    public long getLength_ms(Schedule schedule, AllPrograms programs)
    {
        if (relative && lengthIsGivenInIterations)
            return length*(long)schedule.getDuration(programs, U_ms.get());
        return length;
    }

    public boolean isWithRepeat()  { return withRepeat; }

    /**
     * Expands the parsed rule into ranges covering startTime..endTime. checkError runs the parse
     * first and throws if the rule is invalid. Relative (Offset) rules produce no absolute ranges.
     * Every branch that collects ranges stops at MAX_NUMBER_OF_RANGES, and times outside
     * MIN_POSSIBLE_TIME..MAX_POSSIBLE_TIME are dropped.
     */
    public ConditionTimeRange[] getRanges(TimeScale startTime, TimeScale endTime, SSTBuildOptions sstBuildOptions)
    {
        checkError("getIntervals");
        if (isRelative())
            return new ConditionTimeRange[0];
        ConditionTimeRange[] ranges = new ConditionTimeRange[0];
        Vector<ConditionTimeRange> vRanges = new Vector<ConditionTimeRange>();
        TimeScale startTimeStartOfDay = startTime.startOfDay();
        // This is the time of day of startTime in milliseconds. It is always under 86,400,000, so
        // the int cast cannot overflow.
        int startTimeAsOffsetInMillisec = (int)(startTime.getTimeInMilliSeconds() - startTimeStartOfDay.getTimeInMilliSeconds());
        // When the rule gave no "at" altitude, the build options supply the altitude used by the
        // day/night model for this call.
        if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE && useDefaultAltitude)
           altitude_km = sstBuildOptions.getDefaultAltitude_km();
        // The solar model is built for every keyword, but only the Day and Night cases read it.
        GroundSolar gs = new GroundSolar(cp.getStation().getLatitude(), cp.getStation().getLongitude(), altitude_km, startTime);
        switch (ruleKeyword)
        {
            case Default:
                // Default yields one range spanning the whole requested interval, tagged with the
                // keyword ordinal.
                ConditionTimeRange range = new ConditionTimeRange(startTime, endTime);
                range.ident = ruleKeyword.ordinal();
                return new ConditionTimeRange[] { range };
            case Day:
            case Night:
                // coverage holds one pair per day or night interval, with the flag set for Night.
                // Index 0 is read as the interval start and index 1 as its end.
                TimeScale[][] coverage = gs.getCoverage(startTime, endTime, ruleKeyword == RuleKeyword.Night, MAX_NUMBER_OF_RANGES);
                int snapIndex = 0;
                int ident = ruleKeyword.ordinal();
                // For start-type rules, snapIndex picks which edge each start snaps to: 0 for the
                // .Start extension, 1 otherwise. ident is set so that Day.Start and Night.End
                // share 1001, and Day.End and Night.Start share 1002.
                if (type == RuleType.Start)
                {
                    if (keywordExt.equals(EXT_START))
                    {
                        snapIndex = 0;
                        if (ruleKeyword == RuleKeyword.Day)
                            ident = 1001;
                        else
                            ident = 1002;
                    }
                    else  // EXT_END
                    {
                        snapIndex = 1;
                        if (ruleKeyword == RuleKeyword.Day)
                            ident = 1002;
                        else
                            ident = 1001;
                    }
                }
                for (int i = 0; i < coverage.length; i++)
                {
                    range = null;
                    if (type == RuleType.Start)
                    {
                        // Pairs whose first entry is null produce no start time.
                        if (coverage[i][0] == null)
                            continue;
                        // The snapped edge shifted by the start offset must lie inside the global
                        // time bounds, or that interval is skipped.
                        TimeScale time = new TimeScale(coverage[i][snapIndex].getTimeInMillis() + startOffset);
                        if (time.before(MIN_POSSIBLE_TIME) || MAX_POSSIBLE_TIME.before(time))
                            continue;
                        // Open-ended starts carry only the offset. Bounded ones are kept only when
                        // the start offset does not exceed the end offset.
                        if (endUnrestricted)
                            range = new ConditionTimeRange(coverage[i][snapIndex], (int)startOffset);
                        else if (startOffset <= endOffset_ms)
                            range = new ConditionTimeRange(coverage[i][snapIndex], (int)startOffset, (int)endOffset_ms);
                    }
                    else
                    {
                        // For range rules, a null first entry yields a single range over the whole
                        // request with zero offsets, and setting i to coverage.length ends the
                        // loop after it.
                        if (coverage[i][0] == null)
                        {
                            range = new ConditionTimeRange(startTime, endTime, 0, 0);
                            i = coverage.length;
                        }
                        else if (coverage[i][0].getTimeInMilliSeconds() + startOffset <= coverage[i][1].getTimeInMilliSeconds() + endOffset_ms)
                        {
                            TimeScale st = new TimeScale(coverage[i][0].getTimeInMillis() + startOffset);
                            TimeScale et = new TimeScale(coverage[i][1].getTimeInMillis() + endOffset_ms);
                            // The shifted start and end are checked against the global bounds. The
                            // range itself stores the raw edges plus the offsets.
                            if (st.before(MIN_POSSIBLE_TIME) || MAX_POSSIBLE_TIME.before(et))
                                continue;
                            range = new ConditionTimeRange(coverage[i][0], coverage[i][1], (int)startOffset, (int)endOffset_ms);
                        }
                    }
                    if (range != null)
                    {
                        // A range rule with Repeat is cut into back-to-back pieces of the adjusted
                        // interval. Those pieces are retagged with the Day/Night ident, because
                        // makePeriodic tags with the keyword ordinal.
                        if (type != RuleType.Start && isWithRepeat())
                        {
                            Vector<ConditionTimeRange> vR = new Vector<ConditionTimeRange>();
                            makePeriodic(range.adjustedStartUT, range.adjustedEndUT, vR);
                            for (ConditionTimeRange r : vR)
                                r.ident = ident;
                            vRanges.addAll(vR);
                        }
                        else
                        {
                            range.ident = ident;
                            vRanges.add(range);
                        }
                    }
                }
                // The Vector is copied into a fresh array sized to the collected ranges; with no
                // matches the result is empty.
                ranges = new ConditionTimeRange[vRanges.size()];
                vRanges.copyInto(ranges);
                return ranges;
            case StartUT:
            case RangeUT:
                // This handles daily start times with no end. The first candidate is the latest
                // daily occurrence not after startTime. With startTime 10:00, an offset of 08:00
                // starts at today 08:00, while an offset of 12:00 starts at yesterday 12:00.
                // Candidates then advance one calendar day until they pass endTime.
                if (endUnrestricted)
                {
                    TimeScale time = new TimeScale(startTimeStartOfDay.getTimeInMinutes());
                    if (startOffset <= startTimeAsOffsetInMillisec)
                        time.addMillis(startOffset);
                    else
                        time.addMillis(startOffset - 86400000);  // one day in milliseconds
                    do
                    {
                        // Candidates before the global minimum are skipped but still advanced, so
                        // later days can still qualify.
                        if (!time.before(MIN_POSSIBLE_TIME))
                        {
                            range = new ConditionTimeRange(new TimeScale(time.getTimeInMinutes()), 0);
                            range.ident = ruleKeyword.ordinal();
                            vRanges.add(range);
                            if (vRanges.size() >= MAX_NUMBER_OF_RANGES)
                                break;
                        }
                        // Calendar.DATE advances by one calendar day rather than adding a fixed
                        // 86,400,000 ms.
                        time.add(Calendar.DATE, 1);
                    } while (!endTime.before(time));
                }
                else
                {
                    // The daily range start is chosen as above, and its end is start plus (end
                    // offset − start offset). When the end offset is smaller, the range wraps past
                    // midnight: start 22:00 and end 02:00 give 86,400,000 − 79,200,000 + 7,200,000
                    // = 14,400,000 ms, a 4 h range.
                    TimeScale st = new TimeScale(startTimeStartOfDay.getTimeInMinutes());
                    if (startOffset <= startTimeAsOffsetInMillisec)
                        st.addMillis(startOffset);
                    else
                        st.addMillis(startOffset - 86400000);  // one day in milliseconds
                    TimeScale et = new TimeScale(st.getTimeInMinutes());
                    if (endOffset_ms >= startOffset)
                        et.addMillis(endOffset_ms - startOffset);
                    else
                        et.addMillis(86400000 - startOffset + endOffset_ms);  // one day in milliseconds minus start offset plus end offset
                    do {
                        // Only whole daily ranges inside the global bounds are emitted. With
                        // Repeat, each day's range is split by makePeriodic instead of being added
                        // whole.
                        if (!st.before(MIN_POSSIBLE_TIME) && !MAX_POSSIBLE_TIME.before(et))
                        {
                            if (!isWithRepeat())
                            {
                                range = new ConditionTimeRange(new TimeScale(st.getTimeInMinutes()), new TimeScale(et.getTimeInMinutes()));
                                range.ident = ruleKeyword.ordinal();
                                vRanges.add(range);
                            }
                            else
                                makePeriodic(st, et, vRanges);
                            // The cap is tested after each day, and makePeriodic also returns when
                            // the cap is reached, so this break ends the day loop too.
                            if (vRanges.size() >= MAX_NUMBER_OF_RANGES)
                                break;
                        }
                        st.add(Calendar.DATE, 1);
                        et.add(Calendar.DATE, 1);
                    } while (!endTime.before(st));
                }
                ranges = new ConditionTimeRange[vRanges.size()];
                vRanges.copyInto(ranges);
                return ranges;
            case Offset:
                // Offset rules set relative while being checked and are answered by the empty
                // array above; arriving here throws.
                throw new RuntimeException("illegal keyword usage, " + ruleKeyword);
            case StartPeriodic:
            case RangePeriodic:
                // With an explicit start time, the first period start is aligned by getFirstTime,
                // and a null result means no period begins before endTime. With NOW or no start,
                // the default-constructed TimeScale is used.
                TimeScale st;
                if (periodicStartTime != null)
                {
                    st = getFirstTime(startTime, endTime, periodicStartTime, periodLength_ms);
                    if (st == null)
                        return new ConditionTimeRange[0];
                }
                else
                    st = new TimeScale();
                makePeriodic(st, endTime, vRanges);
                ranges = new ConditionTimeRange[vRanges.size()];
                vRanges.copyInto(ranges);

                return ranges;
            case RangeDate:
                // A date range is emitted once, or cut by its Repeat length, but only if it lies
                // fully inside the global bounds. It does not depend on startTime or endTime.
                if (!startDate.before(MIN_POSSIBLE_TIME) && !MAX_POSSIBLE_TIME.before(endDate))
                {
                    if (!isWithRepeat())
                    {
                        range = new ConditionTimeRange(startDate, endDate);
                        range.ident = ruleKeyword.ordinal();
                        vRanges.add(range);
                    }
                    else
                        makePeriodic(startDate, endDate, vRanges);
                }
                ranges = new ConditionTimeRange[vRanges.size()];
                vRanges.copyInto(ranges);
                return ranges;
            default:
                throw new RuntimeException("illegal key code, " + ruleKeyword);
        }
    }

    /**
     * Returns null when the periodic start is not before endTime, and a copy when it is already at
     * or after startTime. Otherwise it moves forward by whole periods to the last period start not
     * after startTime. For example, a start at 00:00 with a 6 h period and startTime 14:00 gives
     * 14/6 = 2 periods, so 12:00.
     */
    private TimeScale getFirstTime(TimeScale startTime, TimeScale endTime, TimeScale periodicStart, long periodLength_ms)
    {
        if (!periodicStart.before(endTime))
            return null;
        if (!periodicStart.before(startTime))
            return new TimeScale(periodicStart.getTimeInMinutes());
        long periodicStart_ms = periodicStart.getTimeInMillis();
        long startTime_ms = startTime.getTimeInMillis();
        periodicStart_ms += periodLength_ms*((startTime_ms - periodicStart_ms)/periodLength_ms);
        return new TimeScale(periodicStart_ms);
    }

    /**
     * Each keyword is sent to its own parameter parser; an unlisted keyword yields no error.
     */
    protected String checkParams()
    {
        String errMsg = null;
        switch (ruleKeyword)
        {
            case Default:
                errMsg = checkDefault();
                break;
            case Day:
            case Night:
                errMsg = checkDayNight();
                break;
            case StartUT:
                errMsg = checkStartUT();
                break;
            case RangeUT:
                errMsg = checkRangeUT();
                break;
            case Offset:
                errMsg = checkOffset();
                break;
            case StartPeriodic:
            case RangePeriodic:
                errMsg = checkPeriodic();
                break;
            case RangeDate:
                errMsg = checkRangeDate();
                break;
            default:
                break;
        }
        return errMsg;
    }

    /**
     * The base StringField check runs first, and the rule is parsed only if it passes. checked is
     * set even on failure, so checkError reports the stored message instead of re-parsing.
     */
    public String check()
    {
        String errMsg = super.check();
        if (errMsg == null)
            errMsg = checkRule();
        checked = true;
        errMessage = errMsg;
        return errMsg;
    }

    /**
     * normalizedRule starts from the canonical keyword spelling, and each parser appends to it. On
     * failure ruleKeyword is cleared. On success the stored text becomes the normalized rule, so
     * any later check parses that canonical form.
     */
    public String checkRule()
    {
        RuleKeyword keyword = getRuleKeyword();
        if (keyword == null)
            return "Syntax error in Rule Condition: " + getRuleAsStr() + " is unknown keyword";
        ruleKeyword = keyword;
        normalizedRule = keyword.toString();
        String errMsg = setConditionType();
        if (errMsg == null)
            errMsg = checkParams();

        if (errMsg != null)
            ruleKeyword = null;
        if (errMsg == null)
            setRuleInt(normalizedRule);

        return errMsg;
    }

    private RuleKeyword getRuleKeyword()
    {
        return RuleKeyword.get(getKeyword());
    }

    /**
     * Returns the leading run of letters and digits. For example, "Day.Start (10,20)" gives "Day",
     * and an empty rule gives an empty keyword.
     */
    private String getKeyword()
    {
        String rule = getRuleAsStr();
        for (int i = 0; i < rule.length(); i++)
        {
            if (!Character.isLetterOrDigit(rule.charAt(i)))
                return rule.substring(0, i);
        }
        return rule;
    }

    /**
     * Splits the keyword from an optional extension and decides the rule type. The character right
     * after the keyword is found using the canonical keyword's length.
     */
    private String setConditionType()
    {
        String rule = getRuleAsStr();
        //  extension is given in rule
        if (rule.length() != ruleKeyword.length() && rule.charAt(ruleKeyword.length()) == '.')
        {
            //  extension is only allowed for Range Conditions
            if (!ruleKeyword.isSnap() && !ruleKeyword.isDefault())
            {
                // An extension is accepted only for keywords that are neither snap nor Default.
                // Start or End is matched case-insensitively but written in canonical spelling,
                // and it makes the rule a start rule.
                int pos = -1;
                String theRest = rule.substring(ruleKeyword.length() + 1);
                for (int i = 0; i < theRest.length(); i++)
                {
                    if (!Character.isLetterOrDigit(theRest.charAt(i)))
                    {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0)
                    pos = theRest.length();
                String ext = theRest.substring(0, pos);
                if (ext.equalsIgnoreCase(EXT_START))
                    keywordExt = EXT_START;
                else
                if (ext.equalsIgnoreCase(EXT_END))
                    keywordExt = EXT_END;
                else
                    return "Extension " + ext + " for the rule " + ruleKeyword + " is illegal";
                // Parameter parsing later skips keyFullLength characters: the keyword, the dot and
                // the extension.
                keyFullLength = ruleKeyword.length() + 1 + keywordExt.length();
                type = RuleType.Start;
                this.normalizedRule = this.normalizedRule + "." + keywordExt;
            }
            else
                return "Rule Condition " + ruleKeyword + " is not margin-extensible";
        }
        else
        {
            // Without an extension, snap keywords are start rules and the rest are range rules,
            // except Offset.
            keywordExt = "";
            keyFullLength = ruleKeyword.length();
            if (ruleKeyword != RuleKeyword.Offset)
            {
                if (ruleKeyword.isSnap())
                    type = RuleType.Start;
                else
                    type = RuleType.Range;
            }
            else  //  Offset
            {
                // Offset's type depends on its parentheses: one token such as "(10m)" makes a
                // start rule, two such as "(10m, 5m)" make a range rule, and anything
                // unparenthesised is a start rule.
                String params = getRuleAsStr().substring(ruleKeyword.length()).trim();
                if (params.length() > 2 && params.charAt(0) == '(' && params.charAt(params.length() - 1) == ')')
                {
                    params = params.substring(1, params.length() - 1).trim();
                    String[] tokens = StrUtil.listToArray(params, ',');
                    if (tokens.length < 2)
                        type = RuleType.Start;
                    else
                        type = RuleType.Range;
                }
                else
                    type = RuleType.Start;
            }
        }
        return null;
    }

    /**
     * Checks Default rule condition
     *
     * @return error message (in case of illegal syntax) or null
     */
    protected String checkDefault()
    {
        // Only the length is compared, so any text after the keyword, even spaces, counts as a
        // parameter.
        String rule = getRuleAsStr();
        if (rule.length() == ruleKeyword.toString().length())
            return null;
        return ruleKeyword + " rule should not have any parameters";
    }

    /**
     * Checks StartUT rule condition (time should be given in universal time)
     *
     * @return error message (in case of illegal syntax) or null
     */
    protected String checkStartUT()
    {
        // The time is the leading run of digits, ':' and '.'. For "StartUT 8:5 + 10m", "8:5"
        // decodes to 29,100,000 ms, the end becomes unbounded, and the normalized text gets "
        // 08:05:00.000". The rest, "+ 10m", is handled as a snap offset in default minutes and
        // adds 600,000 ms.
        String strParam = getRuleAsStr().substring(keyFullLength).trim();
        String errMsg = "Bad time specification: " + strParam;
        if (strParam.length() == 0)
            return errMsg;
        int pos = -1;
        for (int i = 0; i < strParam.length(); i++)
        {
            char c = strParam.charAt(i);
            if (!Character.isDigit(c) && c != ':' && c != '.')
            {
                pos = i;
                break;
            }
        }
        if (pos == -1)
            pos = strParam.length();
        String strTime = strParam.substring(0, pos).trim();
        //   decode time (mill-seconds are allowed)
        int offset_ms = decodeTime(strTime, false);
        if (offset_ms < 0)
            return errMsg;
        startOffset = offset_ms;
        endOffset_ms = Long.MAX_VALUE;
        endUnrestricted = true;
        //  store UT for normalized rule
        int ms = offset_ms%1000;
        offset_ms /= 1000;
        int sec = offset_ms%60;
        offset_ms /= 60;
        int min = offset_ms%60;
        int hr = offset_ms/60;
        this.normalizedRule = this.normalizedRule + " " + FC.padLeft("" + hr, 2,'0') + ":" + FC.padLeft("" + min, 2, '0') + ":" +
                          FC.padLeft("" + sec, 2, '0') + "." + FC.padLeft("" + ms, 3, '0');

        //  processing of possible offsets
        if (pos == strParam.length())
            return null;
        return checkSnapOffsets(strParam.substring(pos).trim(), getUnitsIndex(U_min.get()));
    }

    /**
     * Expects "(start,end)" in UT. The end may have any hour count, reduced mod 24 (26:00 becomes
     * 02:00). An end earlier than the start gains one day, so (22:00,02:00) gives 79,200,000 to
     * 93,600,000 ms. Only the first ')' closes the group, and anything after it is treated as
     * offsets.
     */
    protected String checkRangeUT()
    {
        String strParam = getRuleAsStr().substring(keyFullLength).trim();
        String errMsg = "Bad time specification: " + strParam;
        if (strParam.length() == 0)
            return errMsg;
        if (strParam.charAt(0) != '(')
            return "Syntax error: missing opening parentheses in '" + strParam + "'" ;
        int pos = strParam.indexOf((int)')');
        if (pos < 0)
            return "Syntax error: missing closing parentheses in '" + strParam + "'" ;
        String parenthContent = strParam.substring(1, pos).trim();
        if (parenthContent.length() == 0)
            return "No data provided in parentheses: " + strParam;
        int offset_ms = 0;
        String[] tokens = StrUtil.listToArray(parenthContent, ',');
        if (tokens.length != 2)
            return "This rule condition should have comma-separated start and end times in parentheses: " + strParam;
        for (int i = 0; i < 2; i++)
        {
            tokens[i] = tokens[i].trim();
            offset_ms = decodeTime(tokens[i], i == 1);
            if (offset_ms < 0)
                return errMsg;
            if (i == 0)
                startOffset = offset_ms;
            else
                endOffset_ms = offset_ms;

            //  store UT for normalized rule
            int ms = offset_ms%1000;
            offset_ms /= 1000;
            int sec = offset_ms%60;
            offset_ms /= 60;
            int min = offset_ms%60;
            int hr = offset_ms/60;
            String str = FC.padLeft("" + hr, 2,'0') + ":" + FC.padLeft("" + min, 2, '0') + ":" +
                                      FC.padLeft("" + sec, 2, '0') + "." + FC.padLeft("" + ms, 3, '0');
            if (i == 0)
            {
                this.normalizedRule = this.normalizedRule + " (" + str;
            }
            else
            {
                this.normalizedRule = this.normalizedRule + "," + str + ")";
            }
        }
        endUnrestricted = false;

        if (endOffset_ms < startOffset)
            endOffset_ms += 86400000;

        //  processing of possible offsets
        if (pos == strParam.length() - 1)
            return null;
        // checkOffsets resets both offsets to zero before checkRangeOffsets adds its values, so
        // the decoded times are saved here and added back. For example, (08:00,10:00)(-30m,+15m)
        // ends as 27,000,000 to 36,900,000 ms.
        long saveStartOffset = startOffset;
        long saveEndOffset_ms = endOffset_ms;
        String str = checkOffsets(strParam.substring(pos + 1).trim(), U_min.get());
        if (str != null)
            return str;
        startOffset += saveStartOffset;
        endOffset_ms += saveEndOffset_ms;
        if (endOffset_ms < startOffset)
            return "Start time is greater than end time in '" + strParam + "'";
        return null;
    }

    /**
     * With the altitude model enabled, an optional "at <altitude>" clause is removed first and
     * only the remaining text is parsed as offsets. Otherwise the whole parameter text is parsed
     * as offsets in default minutes.
     */
    protected String checkDayNight()
    {
        if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
        {
            String[] checkResult = checkAltitude(U_km.get());
            String errMsg = checkResult[0];
            if (errMsg == null)
                errMsg = checkOffsets(checkResult[1], U_min.get());
            return errMsg;
        }
        return checkOffsets(U_min.get());
    }

    /**
     * relative must be set before decoding, because decodeOffset and getOffset_ms consult it to
     * allow the iteration suffix "i".
     */
    protected String checkOffset()
    {
        relative = true;
        return checkOffsets(U_min.get());
    }

    protected String checkPeriodic()  { return checkPeriodic(U_min.get()); }

    /**
     * Parses "(period[, start[, range]])". The text is lowercased and limited to three parameters,
     * and start-type rules allow at most two. withRepeat is set before validation, so it stays set
     * even when an error is returned. Unit objects with no decode slot are rejected with an
     * exception, not an error message.
     */
    protected String checkPeriodic(Units defUnits)
    {
        withRepeat = true;
        if (defUnits == null)
            throw new IllegalArgumentException("units == null");
        int defUnitsIndex = getUnitsIndex(defUnits);
        if (defUnitsIndex == -1)
            throw new IllegalArgumentException("illegal default units, " + defUnits);
        String strParams = getRuleAsStr().substring(keyFullLength).trim();
        // The shortest acceptable form is one character inside parentheses, which is three
        // characters.
        if (strParams.length() < 3)
            return "no parameters";
        if (strParams.charAt(0) == '(' && strParams.charAt(strParams.length() - 1) == ')')
            strParams = strParams.substring(1, strParams.length() - 1).trim().toLowerCase();
        else
            return "parameters should be in parentheses";
        if (strParams.length() == 0)
            return "no parameters";
        String[] params = StrUtil.listToArray(strParams, ',');
        if (params.length > 3)
            return "more than 3 parameters";
        startOffset = 0;
        if (type == RuleType.Range)
        {
            endOffset_ms = 0;
            endUnrestricted = false;
        }
        else
        {
            if (params.length >= 3)
                return "should be 2 or 1 parameters";
            endOffset_ms = Long.MAX_VALUE;
            endUnrestricted = true;
        }
        return checkPeriodic(params, defUnitsIndex);
    }

    protected String checkRangeDate()  { return checkRangeDate(U_min.get()); }

    /**
     * Parses "(start date, end date or length)" followed by an optional Repeat clause. The dates
     * are read with the pattern yyyy/MM/dd HH:mm:ss, and the normalized text stores both dates as
     * timestamps.
     */
    protected String checkRangeDate(Units defUnits)
    {
        if (defUnits == null)
            throw new IllegalArgumentException("units == null");
        int defUnitsIndex = getUnitsIndex(defUnits);
        if (defUnitsIndex == -1)
            throw new IllegalArgumentException("illegal default units, " + defUnits);
        String strParams = getRuleAsStr().substring(keyFullLength).trim();
        String errMsg = "Bad time specification: " + strParams;
        if (strParams.length() == 0)
            return errMsg;
        if (strParams.charAt(0) != '(')
            return "Syntax error: missing opening parentheses in '" + strParams + "'" ;
        int pos = strParams.indexOf((int)')');
        if (pos < 0)
            return "Syntax error: missing closing parentheses in '" + strParams + "'" ;
        String parenthContent = strParams.substring(1, pos).trim();
        if (parenthContent.length() == 0)
            return "No data provided in parentheses: " + strParams;
        String[] tokens = StrUtil.listToArray(parenthContent, ',');
        if (tokens.length != 2)
            return "This rule condition should have comma-separated start and end date-times in parentheses: " + strParams;
        errMsg = decodeRangeDate(tokens, defUnitsIndex);
        if (errMsg != null)
            return errMsg;
        endUnrestricted = false;
        //  store dates for normalized rule
        this.normalizedRule = this.normalizedRule + " (" + startDate.toTimestamp() + "," + endDate.toTimestamp() + ")";
        strParams = strParams.substring(pos + 1).trim();
        return checkForRepeat(strParams, defUnitsIndex);
    }
    
    /**
     * Parses an optional "at <number>[unit]" clause and returns {error or null, remaining text}.
     * The while loop serves as a block that break leaves. A number without a unit is taken in the
     * given units (km), so "at 400 (10,20)" sets 400 km and leaves "(10,20)" for offset parsing.
     */
    protected String[] checkAltitude(Units units)
    {
        String errMsg = null;
        String restOfString = "";
        useDefaultAltitude = true;
        while (getRuleAsStr().length() > keyFullLength)
        {
            restOfString = getRuleAsStr().substring(keyFullLength).trim();
            if (restOfString.equalsIgnoreCase("at"))
            {
                errMsg = "no altitude given after clause: at";
                break;
            }
            if (!restOfString.toUpperCase().startsWith("AT "))
                break;
            restOfString = restOfString.substring(3).trim();
            //  check altitude
            int pos = StrUtil.sniffOthers(restOfString, "0123456789.", 0);
            String strAltitude;
            if (pos < 0)
            {
                strAltitude = restOfString;
                restOfString = "";
            }
            else  // pos >= 0
            {
                if (pos == 0)
                {
                    errMsg = "illegal format of altitude: at " + restOfString;
                    break;
                }
                strAltitude = restOfString.substring(0, pos);
                restOfString = restOfString.substring(pos);
                // After the number the text may continue with a space, a height unit name directly
                // attached, or '('. Anything else is an error.
                if (restOfString.charAt(0) == ' ')
                    restOfString = restOfString.trim();
                else
                if (Character.isLetter(restOfString.charAt(0)))  // units are given
                {
                    int ind = -1;
                    for (int i = 0; i < HEIGHT_UNITS_NAMES.length; i++)
                    {
                        if (restOfString.startsWith(HEIGHT_UNITS_NAMES[i]))
                        {
                            ind = i;
                            break;
                        }
                    }
                    if (ind == -1)
                    {
                        errMsg = "illegal format of altitude: at " + restOfString;
                        break;
                    }
                    strAltitude += restOfString.substring(0, HEIGHT_UNITS_NAMES[ind].length());
                    restOfString = restOfString.substring(HEIGHT_UNITS_NAMES[ind].length());
                    // An attached unit must be followed by the end of text, a space or '(', so a
                    // unit name cannot run into other letters.
                    if (restOfString.length() > 0 && " (".indexOf(restOfString.charAt(0)) < 0)
                    {
                        errMsg = "illegal format of altitude: at " + strAltitude + restOfString;
                        break;
                    }
                    restOfString = restOfString.trim();
                }
                else
                if (restOfString.charAt(0) != '(')
                {
                    errMsg = "illegal altitude format: at " + restOfString;
                    break;
                }
            }
            if (strAltitude.length() <= 0)
                continue;
            // The unit letters inside strAltitude are looked up again, case-insensitively, to
            // choose the unit. Any characters after the unit make the altitude illegal.
            int[] groupInfo = getGroupOfLetters(strAltitude,0);
            String str = strAltitude;
            if (groupInfo != null)
            {
                str = strAltitude.substring(0, groupInfo[0]);
                int index = Search.scanStrIgnoreCase(HEIGHT_UNITS_NAMES, strAltitude.substring(groupInfo[0], groupInfo[0] + groupInfo[1]));
                if (index < 0 || groupInfo[0] + groupInfo[1] < strAltitude.length())
                {
                    errMsg = "illegal altitude: " + strAltitude;
                    break;
                }
                units = HEIGHT_UNITS[index];
            }
            if (!StrUtil.isFloating(str))
            {
                errMsg = "illegal altitude: " + strAltitude;
                break;
            }
            useDefaultAltitude = false;
            altitude_km = FC.StringToDouble(str);
            if (altitude_km < 0.)
            {
                errMsg = "negative altitude: " + strAltitude;
                break;
            }
            // Altitudes given in another height unit are converted to kilometres. The normalized
            // text keeps the number as written plus the unit name.
            if (units != U_km.get())
                altitude_km = units.qy(altitude_km).get(U_km.get());
            // normalizing
            this.normalizedRule = this.normalizedRule + " at " + str + units.getName();

            break;
        }
        return new String[] {errMsg, restOfString};
    }

    /**
     * Decodes "h[:m[:s]][.fraction]" into milliseconds since midnight, or returns -1 when
     * malformed. The fraction always means seconds, so "12:30:15.25" gives (12·60+30)·60+15 =
     * 45,015 s plus 250 ms, which is 45,015,250. anyHourNumber wraps hours mod 24; otherwise an
     * hour over 23 is rejected.
     */
    private static int decodeTime(String strTime, boolean anyHourNumber)
    {
        int offset = -1;
        int[] values = new int[4];  // hours, minutes, sec, ms
        int pos = strTime.lastIndexOf((int)'.');
        //  check if ms are given
        if (pos >= 0)
        {
            String str_ms = strTime.substring(pos + 1).trim();
            if (str_ms.length() > 0)
            {
                if (!StrUtil.isOnlyDigits(str_ms))
                    return -1;
                // The fraction is rounded to whole milliseconds: ".1234" becomes 123 ms.
                double val = FC.StringToDouble("0." + str_ms);
                values[3] = (int)Math.round(1000.*val);
            }
            strTime = strTime.substring(0, pos);
        }
        String[] tokens = StrUtil.listToArray(strTime, ':');
        if (tokens.length == 0)
            return -1;
        if (tokens.length > 3)
            return -1;
        for (int i = 0; i < tokens.length; i++)
        {
            tokens[i] = tokens[i].trim();
            if (!StrUtil.isOnlyDigits(tokens[i]))
                return -1;
            values[i] = FC.StringToInteger(tokens[i]);
        }
        if (anyHourNumber)
            values[0] %= 24;
        if (values[0] > 23)
            return -1;
        switch (tokens.length)
        {
            case 1:
                offset = values[0]*60*60;
                break;
            case 2:
                if (values[1] > 59)
                    return -1;
                offset = (values[0]*60 + values[1])*60;
                break;
            case 3:
                if (values[1] > 59 || values[2] > 59)
                    return -1;
                offset = (values[0]*60 + values[1])*60 + values[2];
                break;
        }
        offset = 1000*offset + values[3];  //  to get offset in milli-seconds
        return offset;
    }

    /**
     * The first item must be a timestamp. The second may be a timestamp or a positive length: "2h"
     * sets the end to start + 7,200,000 ms, and a bare number uses the default units. The end must
     * be strictly after the start.
     */
    private String decodeRangeDate(String[] items, int defUnitsIndex)
    {
        TimeScale date = null;
        try {
            date = TimeScale.getTimestampFromString(items[0], "yyyy/MM/dd HH:mm:ss", true);
        } catch (ParseException ex)
        {
            return "illegal first date, " + items[0];
        }
        startDate = date;
        date = null;
        try {
            date = TimeScale.getTimestampFromString(items[1], "yyyy/MM/dd HH:mm:ss", true);
        } catch (ParseException ex)
        {
        }

        if (date == null)
        {
            int[] offs = decodeOffset(items[1], true, defUnitsIndex);
            if (offs == null)
                return "illegal second date (or length)";
            long length_ms = getOffset_ms(offs, true);
            if (length_ms <= 0)
                return "length has to be greater than 0";
            endDate = new TimeScale(startDate.getTimeInMilliSeconds());
            endDate.addMillis(length_ms);
        }
        else  // date != null
            endDate = date;
        if (!startDate.before(endDate))
            return "end date has to be greater than start date";

        return null;
    }

    protected String checkOffsets(Units defUnits)
    {
        return checkOffsets(getRuleAsStr().substring(keyFullLength).trim(), defUnits);
    }

    /**
     * The offsets are reset according to the rule type: range rules start bounded with a zero end
     * offset, and start rules get an unbounded end of Long.MAX_VALUE. Empty parameters keep these
     * defaults. Start rules continue in checkSnapOffsets. Range rules accept an optional
     * "(start[,end])" group and then an optional Repeat clause.
     */
    protected String checkOffsets(String params, Units defUnits)
    {
        if (defUnits == null)
            throw new IllegalArgumentException("units == null");
        int defUnitsIndex = getUnitsIndex(defUnits);
        if (defUnitsIndex == -1)
            throw new IllegalArgumentException("illegal default units, " + defUnits);
        startOffset = 0;
        if (type == RuleType.Range)
        {
            endOffset_ms = 0;
            endUnrestricted = false;
        }
        else
        {
            endOffset_ms = Long.MAX_VALUE;
            endUnrestricted = true;
        }
        if (params.length() == 0)
            return null;
        if (type == RuleType.Start)
            return checkSnapOffsets(params, defUnitsIndex);
        //  Range Condition
        String errMsg = "illegal syntax, rule: " + getRuleAsStr();
        if (params.charAt(0) == '(')
        {
            int pos = params.indexOf((int)')');
            if (pos < 0)
                return errMsg;
            String strOffset = params.substring(1, pos).trim();
            if (strOffset.length() == 0)
                return errMsg;
            // Passes the parenthesised part; checkRangeOffsets strips the parentheses itself.
            String msg = checkRangeOffsets(params.substring(0, pos + 1), defUnitsIndex);
            if (msg != null)
                return msg;
            params = params.substring(pos + 1).trim();
        }
        
        return checkForRepeat(params, defUnitsIndex);
    }

    /**
     * "Repeat <length>" is matched case-insensitively and sets both the period and the range
     * length to that value, giving back-to-back pieces. Any other trailing text is an error.
     */
    private String checkForRepeat(String params, int defUnitsIndex)
    {
        if (params.length() != 0)
        {
            if (!params.toUpperCase().startsWith(PAR_REPEATE.toUpperCase()))
                return "illegal syntax at the end of rule";
            params = params.substring(PAR_REPEATE.length()).trim();
            int[] offs = decodeOffset(params, false, defUnitsIndex);
            if (offs == null)
                return "illegal length of repeat range";
            rangeLength_ms = getOffset_ms(offs, false);
            periodLength_ms = rangeLength_ms;
            this.normalizedRule = this.normalizedRule + " " + PAR_REPEATE + " " + getNormalizedOffStr(rangeLength_ms, false);
            withRepeat = true;
        }
        return null;
    }

    /**
     * With a bounded end, pieces of rangeLength_ms start every periodLength_ms, and the last one
     * is clipped to endTime. For example, Repeat 1h over 08:00–10:30 gives 08–09, 09–10 and
     * 10–10:30. With an unbounded end, it emits single start times every period up to and
     * including endTime.
     */
    protected void makePeriodic(TimeScale startTime, TimeScale endTime, Vector<ConditionTimeRange> vRanges)
    {
        TimeScale st = new TimeScale(startTime.getTimeInMilliSeconds());
        if (!endUnrestricted)
        {
            TimeScale et = new TimeScale(st.getTimeInMinutes());
            et.addMillis(rangeLength_ms);
            // A piece is emitted only while its start is before endTime, so a piece that would
            // begin exactly at endTime is not created.
            while (st.before(endTime))
            {
                if (endTime.before(et))
                    et = new TimeScale(endTime.getTimeInMilliSeconds());
                if (!st.before(MIN_POSSIBLE_TIME) && !MAX_POSSIBLE_TIME.before(et))
                {
                    ConditionTimeRange range = new ConditionTimeRange(new TimeScale(st.getTimeInMinutes()), new TimeScale(et.getTimeInMinutes()));
                    range.ident = ruleKeyword.ordinal();
                    vRanges.add(range);
                    if (vRanges.size() >= MAX_NUMBER_OF_RANGES)
                        return;
                }
                st.addMillis(periodLength_ms);
                et.addMillis(periodLength_ms);
            }
        }
        else  // end time is unrestricted
        {
            do {
                if (!st.before(MIN_POSSIBLE_TIME))
                {
                    ConditionTimeRange range = new ConditionTimeRange(new TimeScale(st.getTimeInMinutes()), 0);
                    range.ident = ruleKeyword.ordinal();
                    vRanges.add(range);
                    if (vRanges.size() >= MAX_NUMBER_OF_RANGES)
                        return;
                }
                st.addMillis(periodLength_ms);
            } while (!endTime.before(st));
        }
    }

    /**
     * The period must be positive. The start may be "now", which is compared after upper-casing,
     * or left out, and in either case periodicStartTime stays null. A range length, when given,
     * must satisfy 0 < range ≤ period, and it otherwise equals the period. For example, "(6h, now,
     * 30m)" gives a period of 21,600,000 ms and a range of 1,800,000 ms.
     */
    private String checkPeriodic(String[] params, int defUnitsIndex)
    {
        String errMsg = null;

        params[0] = params[0].trim();
        if (params[0].length() == 0)  //  period is omitted
            errMsg = "1st parameter is omitted";
        else
        {
            int[] offs = decodeOffset(params[0], false, defUnitsIndex);
            if (offs == null)
                errMsg = "illegal length of period (1st parameter)";
            else
            {
                periodLength_ms = getOffset_ms(offs, false);
                if (periodLength_ms <= 0)
                    errMsg = "Negative length of period";
                else
                {
                    rangeLength_ms = periodLength_ms;
                    this.normalizedRule = this.normalizedRule + " ( " + getNormalizedOffStr(periodLength_ms, false);
                    if (params.length == 1)
                    {
                        this.normalizedRule = this.normalizedRule + " ) ";
                    }
                    else
                    {
                        params[1] = params[1].trim();
                        if (params[1].length() == 0)  //  period start is omitted
                        {
                            // An empty second parameter is allowed only when no third parameter
                            // follows it.
                            if (params.length == 3)
                                errMsg = "2nd parameter is omitted";
                        }
                        else
                        {
                            if (!params[1].toUpperCase().equals("NOW"))
                                periodicStartTime = new TimeScale(params[1]);
                        }
                        if (errMsg == null)
                        {
                            if (periodicStartTime == null)
                            {
                                if (params.length == 3)
                                {
                                    this.normalizedRule = this.normalizedRule + ", NOW";
                                }
                            }
                            else
                            {
                                this.normalizedRule = this.normalizedRule + ", " + periodicStartTime.toHumanUT();
                            }
                            if (params.length == 2)
                            {
                                this.normalizedRule = this.normalizedRule + " )";
                            }
                            else
                            {
                                params[2] = params[2].trim();
                                if (params[2].length() == 0)    //  range is omitted
                                    errMsg = "3rd parameter is omitted";
                                else
                                {
                                    offs = decodeOffset(params[2], false, defUnitsIndex);
                                    if (offs == null)
                                        errMsg = "illegal length of range (3rd parameter)";
                                    else
                                    {
                                        rangeLength_ms = getOffset_ms(offs, false);
                                        if (rangeLength_ms <= 0)
                                            errMsg = "Negative length of range";
                                        else
                                        if (rangeLength_ms > periodLength_ms)
                                            errMsg = "Period (1st parameter) should not be less than range (3rd [arameter)";
                                        else
                                        {
                                            this.normalizedRule = this.normalizedRule + ", " + getNormalizedOffStr(rangeLength_ms, false) + " )";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return errMsg;
    }
    
    /**
     * Parses "(start[,end])". The first token is a start offset and the second an end offset or
     * length, and relative rules reject negative values. For RangeUT the values are added to the
     * offsets, which checkOffsets has just set to zero; for Offset the second value becomes
     * length; for other rules both offsets are assigned directly.
     */
    private String checkRangeOffsets(String strOffsets, int defUnitsIndex)
    {
        if (strOffsets.length() == 0)
            return null;
        if (strOffsets.length() < 2)
            return "Bad time offsets provided for the rule " + ruleKeyword + ": " + strOffsets;
        if (strOffsets.charAt(0) == '(' && strOffsets.charAt(strOffsets.length() - 1) == ')')
            strOffsets = strOffsets.substring(1, strOffsets.length() - 1).trim();
        else
            return "Missing parentheses in time offset for the rule " + ruleKeyword + ": " + strOffsets;
        if (strOffsets.length() == 0)
            return "Empty contents in parentheses for rule " + ruleKeyword;
        String[] tokens = StrUtil.listToArray(strOffsets, ',');
        if (tokens.length > 2)
            return "More than two offsets are given for the rule " + ruleKeyword + ", " + strOffsets;
        int[] offs = decodeOffset(tokens[0], false, defUnitsIndex);
        if (offs == null)
            return "Bad time offset given for the rule " + ruleKeyword + ": " + tokens[0];
        long startOff = getOffset_ms(offs, false);
        if (startOff < 0 && isRelative())
            return "Negative offset is not allowed for Relative Condition";
        if (ruleKeyword != RuleKeyword.RangeUT)
            startOffset = startOff;
        else
            startOffset += startOff;
        this.normalizedRule = this.normalizedRule + " (" + getNormalizedOffStr(startOff, false);
        if (tokens.length == 1)
        {
            this.normalizedRule = this.normalizedRule + ")";
            return null;
        }

        offs = decodeOffset(tokens[1], true, defUnitsIndex);
        if (offs == null)
            return "Bad time offset given for the rule " + ruleKeyword + ": " + tokens[1];
        long endOff = getOffset_ms(offs, true);
        if (endOff < 0 && isRelative())
            return "Negative length is not allowed for Relative Range Condition";
        if (ruleKeyword == RuleKeyword.RangeUT)
            endOffset_ms += endOff;
        else
        if (ruleKeyword == RuleKeyword.Offset)
            length = endOff;
        else
            endOffset_ms = endOff;
        this.normalizedRule = this.normalizedRule + "," + getNormalizedOffStr(endOff, true) + ")";
        return null;
    }

    /**
     * Accepts either one signed offset, or a "(a,b)" pair that bounds the start into a range
     * around the snap point. For StartUT the pair is relative to the decoded time: 08:00 (10m,
     * 40m) gives an end of 28,800,000 + 2,400,000 = 31,200,000 and a start of 29,400,000, and the
     * end is computed before the start is shifted.
     */
    private String checkSnapOffsets(String strOffsets, int defUnitsIndex)
    {
        if (strOffsets.length() == 0)
            return null;
        String errMsg = "Bad time offsets given for the rule keyword " + ruleKeyword + ": " + strOffsets;
        // A parenthesis at only one end is rejected as malformed.
        if (strOffsets.charAt(0) == '(' || strOffsets.charAt(strOffsets.length() - 1) == ')')
        {
            if (strOffsets.charAt(0) != '(' || strOffsets.charAt(strOffsets.length() - 1) != ')')
                return errMsg;
            strOffsets = strOffsets.substring(1, strOffsets.length() - 1).trim();
            if (strOffsets.length() == 0)
                return "Empty contents in parentheses for the rule keyword " + ruleKeyword;
            String[] tokens = StrUtil.listToArray(strOffsets, ',');
            if (tokens.length != 2)
                return "Syntax error: two comma-separated time offsets shall be given in parentheses for the rule " + ruleKeyword +
                       ": " + strOffsets;
            int[] offs = decodeOffset(tokens[0], false, defUnitsIndex);
            if (offs == null)
                return errMsg;
            long startOff = getOffset_ms(offs, false);
            if (startOff < 0 && isRelative())
                return "Negative offset is not allowed for Relative Start Condition";
            this.normalizedRule = this.normalizedRule + " (" + getNormalizedOffStr(startOff, false);
            offs = decodeOffset(tokens[1], true, defUnitsIndex);
            if (offs == null)
                return errMsg;
            long endOff_ms = getOffset_ms(offs, true);
            if (endOff_ms <= 0 && isRelative())
                return "Negative length is not allowed for Relative Start Condition";
            this.normalizedRule = this.normalizedRule + "," + getNormalizedOffStr(endOff_ms, true) + ")";
            if (!isRelative() && startOff >= endOff_ms)
                return "Start offset is greater or equal to the End offset for rule " + ruleKeyword;
            if (ruleKeyword == RuleKeyword.StartUT)
            {
                endOffset_ms = startOffset + endOff_ms;
                startOffset += startOff;
            }
            else
            {
                startOffset = startOff;
                endOffset_ms = endOff_ms;
            }
            endUnrestricted = false;
        }
        else  //  without parentheses
        {
            int[] offs = decodeOffset(strOffsets, false, defUnitsIndex);
            if (offs == null)
                return errMsg;
            long startOff = getOffset_ms(offs, false);
            if (startOff < 0 && isRelative())
                return "Negative offset is not allowed for Relative Start Condition";
            if (ruleKeyword != RuleKeyword.StartUT)
                startOffset = startOff;
            else
                startOffset += startOff;
            //  store result in 'normalizedRule'
            boolean negative = startOff < 0;
            if (!relative)
            {
                // Absolute rules always write an explicit sign, as in "+ 10m". Relative rules
                // write only a leading "- " for negative values.
                this.normalizedRule = this.normalizedRule + " " + (negative ? '-' : '+') + " " + getNormalizedOffStr(Math.abs(startOff), false);
            }
            else
            {
                this.normalizedRule = this.normalizedRule + " " + (negative ? "- " : "") + getNormalizedOffStr(Math.abs(startOff), false);
            }
        }
        return null;
    }

    /**
     * check runs lazily here; the error is thrown as a RuntimeException prefixed with the calling
     * method's name.
     */
    protected void checkError(String methodName)
    {
        if (!checked)
            check();
        if (errMessage != null)
            throw new RuntimeException("SSTCondition." + methodName + "(): " + errMessage);
    }

    /**
     * Clears the decoded offsets, flags and error state. type, the altitude fields, the dates and
     * the transient parse fields keep their values until the next parse overwrites them.
     */
    private void init()
    {
        startOffset = 0;
        startOffsetIsGivenInIterations = false;
        endOffset_ms = 0;
        length = 0;
        periodLength_ms = 0;
        periodicStartTime = null;
        rangeLength_ms = 0;
        lengthIsGivenInIterations = false;
        endUnrestricted = false;
        withRepeat = false;
        relative = false;
        checked = false;
        errMessage = null;
        ruleKeyword = null;
    }

    /**
     * Returns {sign, days, hours, minutes, seconds, ms, iterations}, or null when the text is
     * malformed. A bare integer uses the default units, so "15" with minutes means 15 min. A bare
     * decimal is spread into smaller units, and suffixed groups such as "1h 30m" must appear in
     * descending order. The iteration-flag slot for the first or second offset is cleared first.
     */
    private int[] decodeOffset(String strOffset, boolean secondOffset, int defUnitsIndex)
    {
        boolean[] existFlags = new boolean[ITEM_ILLEGAL_FOR_NON_RELATIVE.length];
        final int[] elements = new int[NUMBER_OF_DECODED_ITEMS];
        elements[ITEM_IND_SIGN] = 1;
        strOffset = strOffset.toLowerCase().trim();
        int prevItemPos = -1;
        if (strOffset.length() == 0)
            return null;
        if (!secondOffset)
            startOffsetIsGivenInIterations = false;
        else
            lengthIsGivenInIterations = false;
        char c = strOffset.charAt(0);
        // check sign
        if (c == '+')
        {
            elements[ITEM_IND_SIGN] = 1;
            strOffset = strOffset.substring(1).trim();
        }
        else
        if (c == '-')
        {
            elements[ITEM_IND_SIGN] = -1;
            strOffset = strOffset.substring(1).trim();
        }
        if (strOffset.length() == 0)
            return null;
        //  check whether the entire string consists of digits
        if (StrUtil.isOnlyDigits(strOffset))
        {
            elements[defUnitsIndex] = FC.StringToInteger(strOffset);
            return elements;
        }
        //  check whether the entire string is a floating point number
        if (StrUtil.isFloatingPointNumber(strOffset))
        {
            if (defUnitsIndex == ITEM_IND_ITER || defUnitsIndex == ITEM_IND_MS)
                return null;
            double val = FC.StringToDouble(strOffset);
            if (val < 0.)
                return null;
            // Suffix index k corresponds to element k+1. For "1.5" with hours as default: 1 goes
            // to hours, the remaining 0.5·60 gives 30 minutes, and the zero remainder then ends
            // the loop. Adding 1e-6 stops values such as 29.9999999 from truncating down.
            int itemPos = defUnitsIndex - 1;
            for (int i = itemPos; i < ITEM_IND_MS; i++)
            {
                int intVal = (int) (val + 1.e-6);
                elements[i + 1] += intVal;
                existFlags[i] = true;
                val -= intVal;
                if (val == 0.)
                    break;
                val *= ITEM_FACTORS[i];
            }
            return elements;
        }
        int pos = 0;
        while (pos < strOffset.length())
        {
            int[] groupInfo = getGroupOfLetters(strOffset, pos);
            if (groupInfo == null)
                return null;
            String groupOfLetters = strOffset.substring(groupInfo[0], groupInfo[0] + groupInfo[1]);
            int itemPos = Search.scanStr(ITEM_SUFFIXES, groupOfLetters);
            // Each suffix must be known and come after the previous one, so "30m 1h" and a
            // repeated "h" are rejected.
            if (itemPos < 0 || itemPos <= prevItemPos)
                return null;
            if (!relative && ITEM_ILLEGAL_FOR_NON_RELATIVE[itemPos])
                return null;
            // The number is the text between the previous letter group and this one. Trailing
            // digits with no suffix, as in "1h 30", find no letter group and fail.
            String strItem = StrUtil.trimLeft(strOffset.substring(pos, groupInfo[0]));
            if (strItem.length() == 0)
                return null;
            pos = groupInfo[0] + groupInfo[1];
            if (!StrUtil.isOnlyDigits(strItem))
            {
                // Decimal values cannot be used with the ms or iteration suffixes, because no
                // smaller unit exists to spread them into.
                if (itemPos + 1 == ITEM_IND_ITER || itemPos + 1 == ITEM_IND_MS ||!StrUtil.isFloatingPointNumber(strItem))
                    return null;
                double val = FC.StringToDouble(strItem);
                if (val < 0.)
                    return null;
                for (int i = itemPos; i < ITEM_IND_MS; i++)
                {
                    int intVal = (int) (val + 1.e-6);
                    elements[i + 1] += intVal;
                    existFlags[i] = true;
                    val -= intVal;
                    if (val == 0.)
                        break;
                    val *= ITEM_FACTORS[i];
                }
            }
            else
            {
                int intVal = FC.StringToInteger(strItem);
                if (intVal < 0)
                    return null;
                elements[itemPos + 1] += intVal;
                existFlags[itemPos] = true;
            }
            prevItemPos = itemPos;
        }
        //  check if both iterations and non-iterations are used
        if (relative)
        {
            boolean nonRelatiiveSuffixExists = false;
            boolean pureRelatiiveSuffixExists = false;
            for (int i = 0; i < existFlags.length; i++)
            {
                if (existFlags[i])
                {
                    if (ITEM_ILLEGAL_FOR_NON_RELATIVE[i])
                        pureRelatiiveSuffixExists = true;
                    else
                        nonRelatiiveSuffixExists = true;
                }
            }
            if (pureRelatiiveSuffixExists && nonRelatiiveSuffixExists)
                return null;
            if (pureRelatiiveSuffixExists)
            {
                if (!secondOffset)
                    startOffsetIsGivenInIterations = true;
                else
                    lengthIsGivenInIterations = true;
            }
        }
        return elements;
    }

    /**
     * Returns milliseconds, or the raw iteration count when this slot's offset was given in
     * iterations. The iteration count does not take the sign element into account.
     */
    private long getOffset_ms(int[] off, boolean secondOffset)
    {
        if (!relative)
            return extractOffset_ms(off);
        if (!secondOffset)  //  start of range
        {
            if (!startOffsetIsGivenInIterations)
                return extractOffset_ms(off);
            else
                return off[ITEM_IND_ITER];
        }
        //  end of range
        if (!lengthIsGivenInIterations)
            return extractOffset_ms(off);
        else
            return off[ITEM_IND_ITER];
    }

    /**
     * The fields are combined as days, hours, minutes, seconds and then ms, times the sign. A sign
     * of −1 with 1 d 2 h gives −93,600,000.
     */
    private long extractOffset_ms(int[] off)
    {
        return off[ITEM_IND_SIGN]*(1000*(60*(60*(24*off[ITEM_IND_DAY] + off[ITEM_IND_HOUR]) + off[ITEM_IND_MIN]) + off[ITEM_IND_SEC]) +
                                                                                        off[ITEM_IND_MS]);
    }

    /**
     * Iteration values are rendered as "<n>i" and everything else as a d/h/m/s/ms string.
     */
    private String getNormalizedOffStr(long value, boolean secondOffset)
    {
        if (!relative)
          return normalizedOffStr(value);
        if (!secondOffset)  //  start of range
        {
            if (!startOffsetIsGivenInIterations)
                return normalizedOffStr(value);
            else
                return value + "i";
        }
        //  end of range
        if (!lengthIsGivenInIterations)
            return normalizedOffStr(value);
        else
            return value + "i";
    }

    /**
     * Matches the unit singletons by identity. Any other unit returns -1, which the callers turn
     * into an IllegalArgumentException.
     */
    private int getUnitsIndex(Units units)
    {
        if (units == U_d.get())
            return ITEM_IND_DAY;
        if (units == U_h.get())
            return ITEM_IND_HOUR;
        if (units == U_min.get())
            return ITEM_IND_MIN;
        if (units == U_s.get())
            return ITEM_IND_SEC;
        if (units == U_ms.get())
            return ITEM_IND_MS;
        return -1;
    }

    /**
     * For example, 93,784,005 becomes "1d 2h 3m 4s 5ms" and zero becomes "0s". A negative value
     * gets a leading "-" with no space, and zero fields are omitted.
     */
    private String normalizedOffStr(long value)
    {
        String str = "";
        if (value == 0)
            return "0s";
        if (value < 0)
        {
            str = "-";
            value = -value;
        }
        long d = 0;
        int h = 0;
        int m = 0;
        int s = 0;
        int ms = 0;
        ms = (int)(value%1000);
        value /= 1000;
        s = (int)(value%60);
        value /= 60;
        m = (int)(value%60);
        value /= 60;
        h = (int)(value%24);
        d = value/24;
        if (d > 0)
            str += d + "d ";
        if (h > 0)
            str += h + "h ";
        if (m > 0)
            str += m + "m ";
        if (s > 0)
            str += s + "s ";
        if (ms > 0)
            str += ms + "ms";
        return StrUtil.trimRight(str);
    }

    /**
     * Returns {start, length} of the first run of letters at or after index, or null when there is
     * none. For example, ("12 km", 0) gives {3, 2}.
     */
    protected int[] getGroupOfLetters(String str, int index)
    {
        int startIndex = -1;
        int lengthOfGroupOfLetters = 0;
        int strLength = str.length();

        for (;index < strLength; index++)
        {
            char c = str.charAt(index);
            if (Character.isLetter(c))
            {
                if (startIndex < 0)
                    startIndex = index;
                lengthOfGroupOfLetters++;
            }
            else
            if (startIndex >= 0)
                break;
        }
        if (startIndex < 0)
            return null;
        return new int[] {startIndex, lengthOfGroupOfLetters};
    }

    /**
     * The extension and Repeat words are matched case-insensitively but written back in this
     * spelling.
     */
    protected static final String EXT_START = "Start";
    protected static final String EXT_END = "End";
    protected static final String PAR_REPEATE = "Repeat";

    /**
     * Read once at class load. It enables the "at" altitude clause for Day/Night and the 300 km
     * default altitude.
     */
    private transient static final boolean DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE = Const.getDefaultAltitudeForDayNightModelIsPossible();

    /**
     * Parallel arrays: the index found by name lookup selects the unit. checkAltitude takes the
     * first name that prefixes the text, so the order matters.
     */
    private static final Units[] HEIGHT_UNITS = {U_km.get(), U_m.get()};
    private static final String[] HEIGHT_UNITS_NAMES = { HEIGHT_UNITS[0].getName(), HEIGHT_UNITS[1].getName()};

    /**
     * Generated times and ranges that fall outside these bounds are dropped rather than clipped.
     */
    protected static final TimeScale MIN_POSSIBLE_TIME = Const.getMinPossibleTime();
    protected static final TimeScale MAX_POSSIBLE_TIME = Const.getMaxPossibleTime();

    /**
     * The result cap is 10 % above the maximum number of SSTs; every expansion loop stops once the
     * collection reaches it.
     */
    protected static final int MAX_NUMBER_OF_RANGES = (int)(1.1*Const.getMaxNumberOfSSTs());

    /**
     * These are slots of the array returned by decodeOffset; ITEM_SUFFIXES index k fills slot k+1.
     */
    private static final int ITEM_IND_SIGN = 0;
    private static final int ITEM_IND_DAY = 1;
    private static final int ITEM_IND_HOUR = 2;
    private static final int ITEM_IND_MIN = 3;
    private static final int ITEM_IND_SEC = 4;
    private static final int ITEM_IND_MS = 5;
    private static final int ITEM_IND_ITER = 6;

    private static final int NUMBER_OF_DECODED_ITEMS = 7;

    /**
     * Ordered from largest to smallest, so scanning positions enforces the descending-order rule
     * in decodeOffset.
     */
    private static final String[] ITEM_SUFFIXES = {"d", "h", "m", "s", "ms", "i"};

    /**
     * Indexed like ITEM_SUFFIXES; the static block marks only the iteration suffix.
     */
    private static final boolean[] ITEM_ILLEGAL_FOR_NON_RELATIVE = new boolean [ITEM_SUFFIXES.length];
    static
    {
        //  the iterations suffix "i" is allowed for relative conditions only
        ITEM_ILLEGAL_FOR_NON_RELATIVE[ITEM_IND_ITER - 1] = true;
    }

    /**
     * ITEM_FACTORS[k] converts a fractional remainder in unit k into unit k+1: 24 hours per day,
     * 60, 60, then 1000 ms per second.
     */
    private static final int[] ITEM_FACTORS =  {24, 60, 60, 1000, 1, 1};

    /**
     * This is the default until setConditionType assigns Start or Range during a check.
     */
    protected RuleType type = RuleType.Range;

    /**
     * For UT rules this is milliseconds from midnight, for Day/Night it is the shift from the
     * snapped edge, and for relative rules in iterations it is a count.
     */
    protected long startOffset;    //  in case not relative, offset in milliseconds from Start-of-Day
    private boolean startOffsetIsGivenInIterations;
    /**
     * This is Long.MAX_VALUE when the end is unrestricted, and it may exceed one day for RangeUT
     * ranges that wrap past midnight.
     */
    protected long endOffset_ms;       //  offset in milliseconds
    /**
     * Holds milliseconds or an iteration count, depending on lengthIsGivenInIterations.
     */
    private long length;              //  only for Offset Condition
    private boolean lengthIsGivenInIterations;

    /**
     * Set by the start-rule parsers for open-ended starts, and cleared when a range or a bounded
     * "(a,b)" pair is parsed.
     */
    protected boolean endUnrestricted;
    protected boolean relative;

    /**
     * periodLength_ms is the step between repeats, and rangeLength_ms is each piece's length,
     * never more than the period.
     */
    protected long periodLength_ms;
    protected TimeScale periodicStartTime;
    protected long rangeLength_ms;          // is used for periodic conditions and repeats
    protected TimeScale startDate;
    protected TimeScale endDate;
    protected boolean withRepeat;

    /**
     * checkError reads these so that a rule is parsed at most once until setRule or put resets it.
     */
    protected boolean checked;
    protected String errMessage;
    /**
     * Only the day/night model reads altitude_km, and useDefaultAltitude lets getRanges replace it
     * with the build option.
     */
    protected double altitude_km;
    protected boolean useDefaultAltitude;

    //  Transient
    protected transient RuleKeyword ruleKeyword;
    /**
     * These fields are transient, so Java serialization skips them; checkRule and setConditionType
     * fill them during each parse.
     */
    protected transient String keywordExt;
    protected transient int keyFullLength;
    protected transient String normalizedRule;
}
