package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Control.SSTBuildOptions;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Schedule.Schedule;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * List of scheduling rules, from which the SSTs of a period are built.
 * The rules are kept in this order: range rules, then start rules, then the DEFAULT rule.
 * A relative rule (Offset) takes its times from the rule just before it.
 * <p>
 * Which schedule runs at a time: the schedule of a campaign covering the time; otherwise of the
 * first range rule covering it; otherwise of the start rule that started last at or before the
 * time; otherwise the DEFAULT schedule.
 */
public class SchedulingRules extends FieldStruct implements Serializable
{
    public static final String MNEMONIC = "SRULES";
    public static final String NAME = "Scheduling Rules";

    private static final long serialVersionUID = 1L;

    private static final String ARRAY_MNEM = FA_SchedulingRules.MNEMONIC;
    private static final String COUNT_MNEM = FD_SchedulingRulesCount.MNEMONIC;

    /**
     * Counters of the rule types, set by {@link #countRuleTypes()}.
     */
    private transient int numberOfRangeRules;
    private transient int numberOfStartRules;
    private transient boolean defaultRulePresent;

    public SchedulingRules()
    {
        super(MNEMONIC, NAME);
        setFields();
        // An explicit count of 0 makes the rule array start empty; calcOffset runs once the count
        // is set.
        put(COUNT_MNEM, 0L);
        calcOffset();
    }

    public SchedulingRules(byte[] data, int offset) throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
        // The counters are transient and not held in the bytes, so they are rebuilt after extract.
        countRuleTypes();
    }

    private void setFields()
    {
        add(new F_SchedulingRulesCount());
        add(new FA_SchedulingRules());
        setArrayType(ARRAY_MNEM, COUNT_MNEM);
    }

    /**
     * @return a list without rules.
     */
    public static SchedulingRules createEmptySchedulingRules()
    {
        return new SchedulingRules();
    }

    // =================================================================
    // Persistence
    // =================================================================

    public Object writeReplace() throws ObjectStreamException
    {
        // Serialization writes the plain SchedulingRulesPar instead of the field structure. The
        // counters are not written, so put(SchedulingRulesPar) recounts them.
        return getPar();
    }

    public SchedulingRulesPar getPar()
    {
        SchedulingRulesPar par = new SchedulingRulesPar();
        int n = getNumberOfRules();
        par.entries = new SchedulingRulePar[n];
        for (int i = 0; i < n; i++)
            par.entries[i] = getRule(i).getPar();
        return par;
    }

    public void put(SchedulingRulesPar par)
    {
        int n = par.getNumberOfRules();
        SchedulingRule[] rules = new SchedulingRule[n];
        for (int i = 0; i < n; i++)
        {
            rules[i] = new SchedulingRule();
            // Each rule is first created empty and then filled from its plain form.
            rules[i].put(par.entries[i]);
        }
        put(ARRAY_MNEM, rules);
        countRuleTypes();
    }

    @Override
    public SchedulingRules clone()
    {
        SchedulingRules rules = (SchedulingRules)super.clone();
        // Recounts so the counters match the cloned rules, whatever super.clone carries over.
        rules.countRuleTypes();
        return rules;
    }

    @Override
    public void put(Object obj)
    {
        super.put(obj);
        countRuleTypes();
    }

    /**
     * Makes this list a copy of <code>rules</code>.
     * @return this list.
     */
    public SchedulingRules fill(SchedulingRules rules)
    {
        put(rules);
        return this;
    }

    /**
     * Deletes the rules that refer to empty schedules.
     */
    public void update(AllSchedules allSchedules)
    {
        // Walks backwards so that deleting rule i does not shift the rules still to be visited.
        // Schedule number 0 refers to no schedule and is never deleted here.
        for (int i = getNumberOfRules() - 1; i >= 0; i--)
        {
            int sn = getScheduleNumber(i);
            if (sn != 0 && allSchedules.getSchedule(AllSchedules.numberToIndex(sn)).isEmpty())
                deleteElementFromArray(ARRAY_MNEM, i);
        }
        countRuleTypes();
    }

    public boolean isEmpty()
    {
        return getNumberOfRules() == 0;
    }

    // =================================================================
    // Access
    // =================================================================

    public int getNumberOfRules()
    {
        return (int)longValue(COUNT_MNEM);
    }

    public SchedulingRule getRule(int index)
    {
        return ((FA_SchedulingRules)getProField(ARRAY_MNEM)).getProField(index);
    }

    public int getScheduleNumber(int index)
    {
        return getRule(index).getScheduleNumber();
    }

    /**
     * @return index of the rule equal to <code>rule</code>, or -1.
     */
    public int findRule(SchedulingRule rule)
    {
        for (int i = 0; i < getNumberOfRules(); i++)
        {
            if (getRule(i).equals(rule))
                return i;
        }
        return -1;
    }

    // =================================================================
    // Editing
    // =================================================================

    public void addRule(SchedulingRule rule)
    {
        // A clone is stored, so later changes to the caller's rule do not reach the list.
        addElementToArray(ARRAY_MNEM, rule.clone());
        countRuleTypes();
    }

    /**
     * Inserts <code>rule</code> after index <code>afterIndex</code>; -1 inserts it first.
     */
    public void addRule(SchedulingRule rule, int afterIndex)
    {
        addElementToArray(ARRAY_MNEM, rule.clone(), afterIndex);
        countRuleTypes();
    }

    public void deleteRule(int index)
    {
        deleteElementFromArray(ARRAY_MNEM, index);
        countRuleTypes();
    }

    public void updateRule(int index, SchedulingRule rule)
    {
        // Copies into the existing element; the list keeps no reference to rule.
        getRule(index).put(rule);
        countRuleTypes();
    }

    // =================================================================
    // Rule bookkeeping
    // =================================================================

    /**
     * Counts the range rules, start rules and the DEFAULT rule.
     */
    public void countRuleTypes()
    {
        numberOfRangeRules = 0;
        numberOfStartRules = 0;
        defaultRulePresent = false;
        // Every editing path calls this. Any rule that is neither DEFAULT nor start counts as a
        // range rule, relative ones included.
        for (int i = 0; i < getNumberOfRules(); i++)
        {
            AbstractSSTCondition condition = parsed(i);
            if (condition.isDefaultCondition())
                defaultRulePresent = true;
            else if (condition.isStartCondition())
                numberOfStartRules++;
            else
                numberOfRangeRules++;
        }
    }

    public int getNumberOfRangeRules()
    {
        return numberOfRangeRules;
    }

    public int getNumberOfStartRules()
    {
        return numberOfStartRules;
    }

    public boolean isDefaultRulePresent()
    {
        return defaultRulePresent;
    }

    /**
     * @return index of the last range rule, or -1 if there is none.
     */
    public int getIndexOfLastRangeCondition()
    {
        for (int i = getNumberOfRules() - 1; i >= 0; i--)
        {
            if (parsed(i).isRangeCondition())
                return i;
        }
        return -1;
    }

    /**
     * @return number of relative rules at the head of the list: they have no rule before them to
     * take their times from.
     */
    public int getNumberToDeleteAtHead()
    {
        int n = 0;
        // Stops at the first non-relative rule. Example: relative, relative, range gives 2.
        while (n < getNumberOfRules() && parsed(n).isRelative())
            n++;
        return n;
    }

    /**
     * @return the condition of rule <code>index</code>; its kind is known once it is checked.
     */
    private AbstractSSTCondition parsed(int index)
    {
        AbstractSSTCondition condition = getRule(index).getSSTCondition();
        // check is called for its effect: the kind of the condition is only known afterwards. Its
        // message is ignored here; check() reports it.
        condition.check();
        return condition;
    }

    @Override
    public String check()
    {
        String errMsg = super.check();
        if (errMsg != null)
            return errMsg;
        for (int i = 0; i < getNumberOfRules(); i++)
        {
            errMsg = getRule(i).getSSTCondition().check();
            // Rule numbers in messages count from 1.
            if (errMsg != null)
                return "Rule " + (i + 1) + ": " + errMsg;
        }
        // Runs after every rule has passed its own check, because parsed needs valid conditions.
        if (getNumberToDeleteAtHead() > 0)
            return "Rule 1: relative rule has no rule before it";
        return null;
    }

    // =================================================================
    // Building of SSTs
    // =================================================================

    /**
     * Builds the SSTs of the period from the rules and the campaigns.
     * @param startTime start of the period.
     * @param endTime end of the period.
     * @param programs all programs (durations of relative offsets given in iterations).
     * @param schedules all schedules.
     * @param campaignRanges time ranges of the campaigns, with their schedule numbers.
     * @param sstBuildOptions options of the build.
     * @return {AllSSTs, RuleCategory[]}: the SSTs and the category of the rule of each SST.
     */
    public Object[] buildSSTs(TimeScale startTime, TimeScale endTime, AllPrograms programs,
        AllSchedules schedules, ConditionTimeRange[] campaignRanges, SSTBuildOptions sstBuildOptions)
    {
        List<Event> events = new ArrayList<Event>();
        // Only the first DEFAULT rule with a schedule counts. It spans all time and wins only when
        // no other interval applies.
        Event defaultEvent = null;

        // Holds the intervals of the rule just before, even when that rule has schedule number 0.
        // A relative rule can therefore follow a rule that adds nothing itself.
        List<Event> previous = new ArrayList<Event>();
        int previousSchedNumber = 0;
        for (int i = 0; i < getNumberOfRules(); i++)
        {
            SchedulingRule rule = getRule(i);
            AbstractSSTCondition condition = parsed(i);
            int schedNumber = rule.getScheduleNumber();
            List<Event> ruleEvents = new ArrayList<Event>();
            if (condition.isDefaultCondition())
            {
                if (defaultEvent == null && schedNumber != 0)
                    defaultEvent = new Event(Long.MIN_VALUE, Long.MAX_VALUE, schedNumber, i, RuleCategory.Default);
            }
            else if (condition.isRelative())
            {
                // The offset is measured with the previous rule's schedule, and the length with
                // this rule's schedule. Either is null for schedule number 0.
                Schedule prevSchedule = getSchedule(schedules, previousSchedNumber);
                Schedule schedule = getSchedule(schedules, schedNumber);
                for (Event prev : previous)
                {
                    // One interval per interval of the previous rule. Relative start rules stay
                    // open-ended.
                    long start = prev.start + condition.getStartOffset_ms(prevSchedule, programs);
                    long end = condition.isStartCondition() ? Long.MAX_VALUE :
                        start + condition.getLength_ms(schedule, programs);
                    ruleEvents.add(new Event(start, end, schedNumber, i,
                        condition.isStartCondition() ? RuleCategory.Start : RuleCategory.Range));
                }
            }
            else
            {
                for (ConditionTimeRange range : condition.getRanges(startTime, endTime, sstBuildOptions))
                {
                    long start = range.adjustedStartUT.getTimeInMillis();
                    // A start rule, or a range with no end, never ends by itself.
                    long end = condition.isStartCondition() || range.adjustedEndUT == null ?
                        Long.MAX_VALUE : range.adjustedEndUT.getTimeInMillis();
                    ruleEvents.add(new Event(start, end, schedNumber, i,
                        condition.isStartCondition() ? RuleCategory.Start : RuleCategory.Range));
                }
            }
            // Rules with schedule number 0 add no intervals but still become the previous rule.
            if (schedNumber != 0)
                events.addAll(ruleEvents);
            previous = ruleEvents;
            previousSchedNumber = schedNumber;
        }
        if (campaignRanges != null)
        {
            // Campaigns get rule index -1, and both their start and end must be set.
            for (ConditionTimeRange range : campaignRanges)
                events.add(new Event(range.adjustedStartUT.getTimeInMillis(),
                    range.adjustedEndUT.getTimeInMillis(), range.scheduleNumber, -1, RuleCategory.Campaign));
        }

        long start_ms = startTime.getTimeInMillis();
        long end_ms = endTime.getTimeInMillis();

        // Times at which the running schedule may change.
        TreeSet<Long> times = new TreeSet<Long>();
        // Candidate change times: each start and each finite end before the period end. Open-ended
        // start rules contribute no end.
        for (Event e : events)
        {
            if (e.start < end_ms)
                times.add(e.start);
            if (e.category != RuleCategory.Start && e.end < end_ms)
                times.add(e.end);
        }
        // The state at the start of the period began at the last change not after it.
        Long first = times.floor(start_ms);
        // If nothing changes at or before the period start, the period start itself becomes the
        // first time. Otherwise the first SST may start earlier. Example: times {100, 500} and a
        // start at 300 give a first SST at 100.
        if (first == null)
        {
            times.add(start_ms);
            first = start_ms;
        }
        long from = first;

        AllSSTs allSSTs = new AllSSTs();
        List<RuleCategory> categories = new ArrayList<RuleCategory>();
        Event running = null;
        for (long t : times.tailSet(from, true))
        {
            Event e = whatRuns(t, events, defaultEvent);
            // No SST is made while nothing runs, or while the same interval continues (same
            // schedule, category and start). Setting running to null lets the next running
            // interval open an SST.
            if (e == null || (running != null && running.schedNumber == e.schedNumber &&
                running.category == e.category && running.start == e.start))
            {
                running = e;
                continue;
            }
            // At most AllSSTs.MAX_ITEMS SSTs are built; later changes are dropped.
            if (categories.size() >= AllSSTs.MAX_ITEMS)
                break;
            AbstractSST sst = AppSpecificForge.getEmptySST();
            sst.putFields(e.schedNumber, t);
            allSSTs.setSST(sst, categories.size());
            categories.add(e.category);
            running = e;
        }
        // The categories array is parallel to the SSTs: entry k is the category of SST k.
        return new Object[] {allSSTs, categories.toArray(new RuleCategory[categories.size()])};
    }

    /**
     * A time interval in which a rule or campaign wants its schedule to run.
     */
    private static class Event
    {
        final long start;
        final long end;
        final int schedNumber;
        final int ruleIndex;
        final RuleCategory category;

        Event(long start, long end, int schedNumber, int ruleIndex, RuleCategory category)
        {
            this.start = start;
            this.end = end;
            this.schedNumber = schedNumber;
            this.ruleIndex = ruleIndex;
            this.category = category;
        }

        boolean covers(long t)
        {
            // Half-open interval: at t == end it no longer runs, which is why ends are change
            // times.
            return start <= t && t < end;
        }
    }

    /**
     * @return the interval whose schedule runs at time <code>t</code>, or <code>null</code>.
     */
    private static Event whatRuns(long t, List<Event> events, Event defaultEvent)
    {
        Event best = null;
        for (Event e : events)
        {
            if (e.category == RuleCategory.Start || !e.covers(t))
                continue;
            // Priority follows the declaration order of RuleCategory: the later constant wins.
            // Ties go to the lower rule index, so among campaigns (all -1) the first listed wins.
            if (best == null || e.category.compareTo(best.category) > 0 ||
                (e.category == best.category && e.ruleIndex < best.ruleIndex))
                best = e;
        }
        if (best != null)
            return best;
        for (Event e : events)
        {
            // Among start rules, the latest start at or before t wins; equal starts go to the
            // lower rule index.
            if (e.category != RuleCategory.Start || e.start > t)
                continue;
            if (best == null || e.start > best.start ||
                (e.start == best.start && e.ruleIndex < best.ruleIndex))
                best = e;
        }
        return best != null ? best : defaultEvent;
    }

    private static Schedule getSchedule(AllSchedules schedules, int schedNumber)
    {
        // null for schedule number 0 or when no schedules are given.
        if (schedNumber == 0 || schedules == null)
            return null;
        return schedules.getSchedule(AllSchedules.numberToIndex(schedNumber));
    }
}
