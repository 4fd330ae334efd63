package IxreDor.Data;

import General.Search;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Control.SSTBuildOptions;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.ConditionTimeRange;
import IxreDor.Data.SST.SchedulingRule;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.util.Arrays;
import java.util.Vector;

public class ProgSched 
{
    /**
     * Both list-error codes are 1. Each is used as a key in a separate entry of the
     * list-consistency errors.
     */
    public final static int LIST_ERROR_ONLY_DEFAULT_RULE_SET = 1; 
    public final static int LIST_ERROR_CAMPAIGN_ORDERING_DUPLICATION = 1; 

    public enum SubComponent 
    {
        PROGRAMS (Const.getProgramLastVersion(), Const.getProgramSubversion()), 
        SCHEDULES (1, Const.getScheduleSubversion()), 
        META_SCHEDULES (1, Const.getMetaScheduleSubversion()), 
        SSTS (1, Const.getSstSubversion()), 
        RULES (1, Const.getRuleSubversion()), 
        CAMPAIGNS (1, Const.getCampaignSubversion());

        private final int version; 
        private final int subversion; 
        private SubComponent(int version, int subversion) 
            { this.version = version; this.subversion = subversion; }

        public int version() { return version; }
        public int subversion() { return subversion; }

    }

    private final boolean readonly; 
    private final AllPrograms programs; 
    private final AllSchedules schedules;
    private final AllMetaSchedules metaSchedules;
    private final AllSSTs ssts; 
    private final SchedulingRules rules; 
    private final Campaigns campaigns; 
    private final SSTBuildOptions sstBuildOptions;
    
    public ProgSched(boolean readonly)
        { this(readonly, new AllPrograms(), new AllSchedules(), new AllMetaSchedules(), new AllSSTs(), 
               SchedulingRules.createEmptySchedulingRules(), Campaigns.createEmptyCampaigns(), 
               new SSTBuildOptions()); }
    
    public ProgSched(boolean readonly, AllPrograms programs, AllSchedules schedules, AllMetaSchedules metaSchedules, AllSSTs ssts,
            SchedulingRules rules, Campaigns campaigns, SSTBuildOptions sstBuildOptions)
    {
        this.readonly = readonly; 
        this.programs = programs; 
        this.schedules = schedules;
        this.metaSchedules = metaSchedules;
        this.ssts = ssts;
        this.rules = rules; 
        this.campaigns = campaigns; 
        this.sstBuildOptions = sstBuildOptions;
    }
    
    @Override public Object clone() 
    {
        return new ProgSched(readonly, (AllPrograms) programs.clone(), (AllSchedules) schedules.clone(), 
                (AllMetaSchedules) metaSchedules.clone(), (AllSSTs) ssts.clone(), 
                rules.clone(), (Campaigns) campaigns.clone(), 
                (SSTBuildOptions) sstBuildOptions.clone()); 
    }
    
    /**
     * Each component is cloned, so edits to the copy do not reach this instance through these
     * fields.
     */
    public ProgSched cloneAsReadonly()
    {
        return new ProgSched(true, (AllPrograms) programs.clone(), (AllSchedules) schedules.clone(), 
                (AllMetaSchedules) metaSchedules.clone(), (AllSSTs) ssts.clone(), 
                rules.clone(), (Campaigns) campaigns.clone(), 
                (SSTBuildOptions) sstBuildOptions.clone()); 
    }

    public ProgSched cloneAsEdited()
    {
        return new ProgSched(false, (AllPrograms) programs.clone(), (AllSchedules) schedules.clone(), 
                (AllMetaSchedules) metaSchedules.clone(), (AllSSTs) ssts.clone(), 
                rules.clone(), (Campaigns) campaigns.clone(), 
                (SSTBuildOptions) sstBuildOptions.clone()); 
    }
    
    public AllPrograms getPrograms() { return programs; }
    public AllSchedules getSchedules() { return schedules; }
    public AllMetaSchedules getMetaSchedules() { return metaSchedules; }
    public AllSSTs getSSTs() { return ssts; }
    public SchedulingRules getSchedulingRules() { return rules; }
    public Campaigns getCampaigns() { return campaigns; }
    public SSTBuildOptions getSSTBuildOptions() { return sstBuildOptions; }

    public ErrorsInProgSched verify()
    {
        ErrorsInList schedNullRefs = new ErrorsInList("Schedules", "Schedule"), 
                     sstNullRefs = new ErrorsInList("SSTs", "SST"), 
                     ruleNullRefs = new ErrorsInList("Rules", "Rule"), 
                     campaignNullRefs = new ErrorsInList("Campaigns", "Campaign"), 
                     listErrors = new ErrorsInList("Lists consistency", "Error");
        ErrorsInList progErrors = programs.verify();
        ErrorsInList schedErrors = schedules.verify();
        ErrorsInList sstErrors = ssts.verify();
        // The schedule checks need a valid program list, so program errors suppress them.
        // Likewise, schedule errors below suppress the SST, rule and campaign checks.
        if (progErrors.getNumberOfErrors() == 0) // when programs are incorrect, schedules are not verified. 
        {
            for (int i = 0; i < AllSchedules.MAX_ITEMS; i++)
            {
                Schedule schedule = schedules.getSchedule(i); 
                if (schedule.isEmpty()) continue; 
                String errMsg = schedule.check(programs); 
                if (errMsg != null) schedErrors.add(AllSchedules.indexToNumber(i), errMsg); 
                errMsg = schedule.checkNullReferences(programs); 
                if (errMsg != null) schedNullRefs.add(AllSchedules.indexToNumber(i), errMsg); 
            }
        }
        if ((schedErrors.getNumberOfErrors() == 0) && (schedNullRefs.getNumberOfErrors() == 0))
        {
            for (int i = 0; i < AllSSTs.MAX_ITEMS; i++) // still null references may be in 'AllSSTs' 
            {
                AbstractSST sst = ssts.getSST(i); 
                // SST slots are treated as packed, so the first empty one ends the scan.
                // Schedules, by contrast, skip empty slots and continue.
                if (sst.isEmpty()) break; 
                String errMsg = sst.checkNullReferences(schedules); 
                // SSTs, rules and campaigns are reported by 1-based position. Schedules are
                // reported by their schedule number.
                if (errMsg != null) sstNullRefs.add(i + 1, errMsg); 
            }

            int qty = rules.getNumberOfRules(); 
            for (int i = 0; i < qty; i++)
            {
                SchedulingRule rule = rules.getRule(i); 
                String errMsg = rule.checkNullReferences(schedules); 
                if (errMsg != null) ruleNullRefs.add(i + 1, errMsg); 
            }

            // Verifying logical consistency of the Rules list: 
            if ((rules.getNumberOfRules() == 1) && (rules.getRule(0).getSSTCondition().isDefaultCondition()))
                listErrors.add(ProgSched.LIST_ERROR_ONLY_DEFAULT_RULE_SET, 
                        "You have Rules consisting of only one DEFAULT Rule. This is prohibited. Use manually run schedule instead."); 

            qty = campaigns.getNumberOfCampaigns(); 
            for (int i = 0; i < qty; i++)
            {
                AbstractCampaign campaign = campaigns.getCampaign(i); 
                String errMsg = campaign.checkNullReferences(schedules); 
                if (errMsg != null) campaignNullRefs.add(i + 1, errMsg); 
            }
            String errMsg = campaigns.checkOrdering(); // verifying logical consistency of the Campaigns list
            if (errMsg != null) listErrors.add(LIST_ERROR_CAMPAIGN_ORDERING_DUPLICATION, errMsg);
        }
        return new ErrorsInProgSched(progErrors, schedErrors, sstErrors, schedNullRefs, 
                sstNullRefs, ruleNullRefs, campaignNullRefs, listErrors); 
    }
    public boolean isEmpty() 
        { return programs.isEmpty(); }

    public boolean isReadonly() { return readonly; }

    /**
     * All seven components take part. The readonly flag is ignored, so a readonly copy equals its
     * editable original.
     */
    @Override public boolean equals(Object object)
    {
        if ((object == null) || !(object instanceof ProgSched)) return false; 
        ProgSched progsched = (ProgSched) object; 
        if (!programs.equals(progsched.programs)) return false; 
        if (!schedules.equals(progsched.schedules)) return false; 
        if (!ssts.equals(progsched.ssts)) return false; 
        if (!rules.equals(progsched.rules)) return false; 
        if (!campaigns.equals(progsched.campaigns)) return false; 
        if (!sstBuildOptions.equals(progsched.sstBuildOptions)) return false;
        if (!metaSchedules.equals(progsched.metaSchedules)) return false;
        return true; 
    }
    
    public boolean equalsAuthorTag(Object object)
    {
        if ((object == null) || !(object instanceof ProgSched)) return false; 
        ProgSched progsched = (ProgSched) object; 
        if (!programs.equalsAuthorTag(progsched.programs)) return false; 
        if (!schedules.equalsAuthorTag(progsched.schedules)) return false; 
        if (!metaSchedules.equalsAuthorTag(progsched.metaSchedules)) return false; 
        return true; 
    }

    public boolean equalsEditorParams(Object object)
    {
        if ((object == null) || !(object instanceof ProgSched)) return false; 
        ProgSched progsched = (ProgSched) object; 
        if (!programs.equalsEditorParams(progsched.programs)) return false; 
        return true; 
    }

    /**
     * This is true only when both the author-tag comparison and the editor-parameter comparison
     * match.
     */
    public boolean equalsSuppliedInfo(Object obj)
    {
        if (equalsAuthorTag(obj) && equalsEditorParams(obj))
            return true; 
        else return false; 
    }
    
    public AllSSTs getActualSSTs(TimeScale start, TimeScale stop)
    {
        IxreDor_ControlPar<?> cp = Const.getCP();
        AllSSTs allSSTs = null;
        // With auto addition, SSTs are rebuilt for this period from the rules and the campaign
        // time ranges. Otherwise the stored list is used. The result is null only when auto
        // addition is on and no station is set.
        if (cp.getAutoSSTAdditionEnabled())
        {
            if (cp.getStation() != null)
            {
                ConditionTimeRange[] campaignsTimeRanges = campaigns.getTimeRanges(start, stop); 
                Object[] sstsWithInfo = rules.buildSSTs(start, stop, programs, schedules, campaignsTimeRanges, sstBuildOptions); 
                allSSTs = (AllSSTs) sstsWithInfo[0];
            }
            else IxreDor_Util.logStationIsNotSetMsg(); 
        } else allSSTs = ssts;
        return allSSTs;
    }
    
    /**
     * Calculates the real number of Schedules with their starts and programs with all of their launches within report period. 
     * 
     * Returns an {@code int} array {@code counters} of length 3: <br/>
     * {@code counters[0]} - number of all Schedules (also Schedules with only Idle programs will be counted); <br/>
     * {@code counters[1]} - number of launches of all programs (Idle will not be counted); <br/>
     * {@code counters[2]} - number of the first ASAP schedule met, 0 if no ASAP schedules found. <br/> 
     * The duration of an ASAP schedule is taken as the end of its last entry, computed from the actual offsets and durations. 
     * 
     * @param start - start of the interval for which the programs are selected, including this moment. 
     * @param stop - end of the interval for which the programs are selected, not including this moment. 
     */
    public int[] calcNumberOfSchedulesPrograms(TimeScale start, TimeScale stop)
    {
        AllSSTs allSSTs = getActualSSTs(start, stop); 
        // A missing or empty SST list yields all three counters as zero.
        if ((allSSTs == null) || (allSSTs.getNumberOfSST() <= 0)) return new int[3]; 
        return calcNumberOfSchedulesPrograms(allSSTs, start, stop); 
    }

    /** See {@link IxreDor.Data.ProgSched#calcNumberOfSchedulesPrograms(TimeScale, TimeScale)}. In addition, the list of 
     * SST parameters are provided as a function argument, avoiding its re-evaluation. 
     * @param allSSTs - edited list of SST parameters
     * @param start - start of the interval for which the programs are selected, including this moment. 
     * @param stop - end of the interval for which the programs are selected, not including this moment. 
     */
    public int[] calcNumberOfSchedulesPrograms(AllSSTs allSSTs, TimeScale start, TimeScale stop)
    {
        int numberOfSchedules = 0, 
            numberOfLaunches = 0,  
            asapSchedNumber = 0;  
        int[][] off_dur = new int[Const.getMaxEntriesInSchedule()][2]; 
        int numberOfSSTs = allSSTs.getNumberOfSST(); 
        int nextSSTIndex = Math.max(0, allSSTs.findLeftNearest(start)); 
        for (; nextSSTIndex < numberOfSSTs; nextSSTIndex++)
        {
            AbstractSST sst = allSSTs.getSST(nextSSTIndex);
            int nextScheduleNumber = sst.getScheduleNumber(), 
                nextScheduleIndex = AllSchedules.numberToIndex(nextScheduleNumber); 
            Schedule nextSchedule = schedules.getSchedule(nextScheduleIndex);
            if (nextSchedule.isEmpty()) continue; 
            TimeScale nextSSTStart = new TimeScale(sst.getStartTime_ms()); 
            // SSTs are visited in start order, so the first one starting at or after stop ends the
            // scan. stop is exclusive.
            if (!nextSSTStart.before(stop)) break; 
            numberOfSchedules++; 
            // Idle schedules are counted as schedules, but their entries contribute no launches.
            // They also cannot become the reported ASAP schedule.
            if (nextSchedule.isIdle()) continue;
            if ((asapSchedNumber == 0) && nextSchedule.isASAP()) asapSchedNumber = nextScheduleNumber; 
            TimeScale nextSSTStop; 

            // An SST runs until the next SST starts, or until stop if it is the last one or the
            // next one starts after stop.
            if ((nextSSTIndex >= numberOfSSTs - 1) || stop.before(allSSTs.getSST(nextSSTIndex + 1).getStartTime()))
                nextSSTStop = new TimeScale(stop.getTimeInMilliSeconds()); 
            else
                nextSSTStop = new TimeScale(allSSTs.getSST(nextSSTIndex + 1).getStartTime_ms());

            int numberOfEntriesInSchedule = nextSchedule.getNumberOfEntries(),   
                nextScheduleDuration_ms; 
            nextSchedule.fillActualOffsetsDurations_ms(off_dur, programs); 
            if (!nextSchedule.isASAP())
                nextScheduleDuration_ms = (int) nextSchedule.getDuration_ms(); 
            else 
                nextScheduleDuration_ms = off_dur[numberOfEntriesInSchedule - 1][0] + off_dur[numberOfEntriesInSchedule - 1][1];

            if (nextSSTStart.before(start))
            {
                long start_ms = start.getTimeInMilliSeconds(), 
                     nextSSTStart_ms = nextSSTStart.getTimeInMilliSeconds();                 
                // A schedule that began before the report period repeats every
                // nextScheduleDuration_ms, so the remainder is the position inside the current
                // cycle. Example: the SST starts at 1000, start is 8500 and the duration is 3000,
                // giving 7500 % 3000 = 1500 ms into the cycle. length_ms is the shorter of the
                // rest of that cycle and the time up to the SST stop.
                int startLength_ms = (int) ((start_ms - nextSSTStart_ms) % nextScheduleDuration_ms),
                    length_ms = Math.min(nextScheduleDuration_ms - startLength_ms, 
                                    (int) (nextSSTStop.getTimeInMilliSeconds() - start_ms)); 
                // This assigns rather than adds, so launches counted for earlier SSTs are dropped
                // whenever an SST began before start. Since findLeftNearest positions the scan at
                // or left of start, this branch can only be taken for the first SST processed.
                numberOfLaunches = calcNumberOfEntries(off_dur, numberOfEntriesInSchedule, startLength_ms, length_ms);
                // Counting resumes at the first cycle boundary after start, or at the SST stop
                // when that comes first. From there calcNumberOfTimesProgramsLaunched counts whole
                // cycles.
                nextSSTStart = new TimeScale(start.getTimeInMilliSeconds()+length_ms); 
                if (!nextSSTStart.before(stop)) break; // no points within report period 
            }
            
            numberOfLaunches += calcNumberOfTimesProgramsLaunched(off_dur, numberOfEntriesInSchedule, 
                                    nextScheduleDuration_ms, nextSSTStart, nextSSTStop);
        }
        return new int[] {numberOfSchedules, numberOfLaunches, asapSchedNumber}; 
    }
    
    /**
     * Returns the report on frequencies and their occurence times during launches of all programs within report period, 
     * taking into consideration the schedules. 
     * 
     * <br/>
     * FUNCTION CALLS getFrequencyReport FOR EVERY PROGRAM IN EVERY SCHEDULE, SO IT IS POSSIBLE THAT COMPUTATION TIME WILL BE VERY 
     * TANGIBLE. ADVICE: REDUCE QUANTITY OF SCHEDULES CONSIDERED WITHIN REPORT PERIOD.
     * <br/>
     * 
     * Only measurement receptions are reported. If two measurement intervals adjoin or quasi-adjoin (distant apart 
     * for not more than {@code thresholdMergeIntervals_ms}), their intervals will be merged.  
     * 
     * @param startFreq_Hz - minimal value of frequencies in the tuning range to be considered
     * @param endFreq_Hz - maximum value of frequencies in the tuning range to be considered
     * @param thresholdMergeIntervals_ms - threshold parameter for merging of measurement intervals. If two measurement intervals
     * are distant for not more than this threshold, or adjoin, they will be merged into single interval. 
     * @param start - start of the interval for which the programs are selected, including this moment. 
     * @param stop - end of the interval for which the programs are selected. 
     * 
     * @return {@code FreqReport} with the start and end times of each reported interval, the numbers of programs launched within 
     * it and their frequencies. <br/>
     * TimeScale of the first interval's start will not be less than {@code start}. 
     */
    public AbstractProgram.FreqReport getFrequencyReport(long startFreq_Hz, long endFreq_Hz, int thresholdMergeIntervals_ms, 
            TimeScale start, TimeScale stop)
    {
        if (endFreq_Hz < startFreq_Hz) 
            throw new IllegalArgumentException("endFreq_Hz < startFreq_Hz");
        
        if (thresholdMergeIntervals_ms < 0) 
            throw new IllegalArgumentException("thresholdSticky_ms < 0");

        if (stop.before(start)) throw new IllegalArgumentException("stop before start");
        AllSSTs allSSTs = getActualSSTs(start, stop); 
        // Argument checks run first, so invalid arguments throw even when no SSTs can be built.
        if (allSSTs == null) // SSTs could not be built, nothing to report 
            return new AbstractProgram.FreqReport(new TimeScale[0][], new int[0][], new long[0][][]); 
        long start_ms = start.getTimeInMilliSeconds(), 
             stop_ms = stop.getTimeInMilliSeconds(); 
        Vector<long[]> vTimes = new Vector<>(400, 400); // Vector of [t1, t2] 
        Vector<int[]> vProgNumbers = new Vector<>(400, 400); // Vector of prog. numbers in one interval, may be not sorted
        Vector<long[][]> vProgFreqs = new Vector<>(400, 400); // Vector of frequencies of each program in one interval 
        
        int[][] off_dur = new int[Const.getMaxEntriesInSchedule()][2]; 
        int numberOfSSTs = allSSTs.getNumberOfSST();
        int nextSSTIndex = Math.max(0, allSSTs.findLeftNearest(start));
        while (nextSSTIndex < numberOfSSTs)
        {
            AbstractSST sst = allSSTs.getSST(nextSSTIndex);
            int nextScheduleNumber = sst.getScheduleNumber(),  
                nextScheduleIndex = AllSchedules.numberToIndex(nextScheduleNumber);
            Schedule nextSchedule = schedules.getSchedule(nextScheduleIndex);
            if (nextSchedule.isEmpty()) { nextSSTIndex++; continue; }
            long nextSSTStart_ms = sst.getStartTime_ms();
            // Here stop is inclusive. An SST starting exactly at stop is still processed.
            if (stop_ms < nextSSTStart_ms) break; // no points within report period, no future points are present either 
            long nextSSTStop_ms;
            if ((nextSSTIndex >= numberOfSSTs - 1) || stop.before(allSSTs.getSST(nextSSTIndex + 1).getStartTime()))
                nextSSTStop_ms = stop_ms; 
            else // it will be not less than nextSSTStart_ms
                nextSSTStop_ms = allSSTs.getSST(nextSSTIndex + 1).getStartTime_ms(); // no SST start times duplication should occur

            int numberOfEntriesInSchedule = nextSchedule.getNumberOfEntries(),  
                nextScheduleDuration_ms; 

            nextSchedule.fillActualOffsetsDurations_ms(off_dur, programs); 
            if (!nextSchedule.isASAP())
                nextScheduleDuration_ms = (int) nextSchedule.getDuration_ms(); 
            else 
                nextScheduleDuration_ms = off_dur[numberOfEntriesInSchedule - 1][0] + off_dur[numberOfEntriesInSchedule - 1][1];

            long nextIterationStart_ms, nextProgramStart_ms; 
            int nextEntryIndex = 0; 
            if (nextSSTStart_ms < start_ms)
            {                
                // This gives the start of the schedule cycle that contains start_ms. Example: the
                // SST starts at 1000, start_ms is 8500 and the duration is 3000, so the cycle
                // starts at 8500 - 1500 = 7000.
                nextIterationStart_ms = start_ms - (int) ((start_ms - nextSSTStart_ms) % nextScheduleDuration_ms); 
                
                // Finding first entry in schedule which is not completely outside report period: 
                int nextInd = -1; 
                // An entry counts if its end (offset plus duration) reaches start_ms, so an entry
                // still running at start_ms is kept. Its intervals that end earlier are then
                // skipped by the check on endI.
                for (int i = 0; i < numberOfEntriesInSchedule; i++)
                    if (nextIterationStart_ms + off_dur[i][0] + off_dur[i][1] >= start_ms)
                    { nextInd = i; break; }
                
                if (nextInd == -1) // no program of Schedule falls within report period 
                    { nextSSTIndex++; continue; }

                else nextEntryIndex = nextInd; 
            }
            else  nextIterationStart_ms = nextSSTStart_ms; 
            nextProgramStart_ms = nextIterationStart_ms + off_dur[nextEntryIndex][0]; 
            // Programs starting exactly at nextSSTStop_ms are still processed here, unlike
            // calcNumberOfSchedulesPrograms, which treats stop as exclusive. Intervals starting
            // after nextSSTStop_ms are cut off below.
            for (; nextProgramStart_ms <= nextSSTStop_ms; 
                   nextProgramStart_ms = nextIterationStart_ms + off_dur[nextEntryIndex][0])
            {                
                int programNumber = nextSchedule.getProgNumber(nextEntryIndex); 
                AbstractProgram prog = programs.getProgram(AllPrograms.numberToIndex(programNumber)); 
                OpSpec_AbstractGeneralReception program = (prog.getOperation() instanceof OpSpec_AbstractGeneralReception) 
                        ? (OpSpec_AbstractGeneralReception) prog.getOperation() : null;

                // Here TIME CONSUMING operation getFrequencyReport is performed: 
                if ((prog.getOperation() instanceof OpSpec_AbstractGeneralReception) && program.isMeasurement())
                {
                    AbstractProgram.ProgramFreqReport progFreqReport = program.getFrequencyReport(startFreq_Hz, endFreq_Hz, thresholdMergeIntervals_ms); 
                    int[][] offsets = progFreqReport.offsets; 
                    long[][] freqs = progFreqReport.freqs; 
                    
                    boolean stickyChecked = false; 
                    for (int i = 0; i < offsets.length; i++)
                    {                    
                        long startI = nextProgramStart_ms + offsets[i][0];
                        long endI = nextProgramStart_ms + offsets[i][1];
                        if (startI > nextSSTStop_ms) break; 
                        if (endI < start_ms) continue; 

                        // Only the first interval of each program launch may merge into the
                        // previous interval. Later intervals of the same launch, once
                        // stickyChecked is set, are always added as new intervals. Merging needs
                        // the gap from the previous interval's end to be at most
                        // thresholdMergeIntervals_ms. A negative gap (overlap) also merges.
                        if ((vTimes.size() != 0) && !stickyChecked && (startI - vTimes.lastElement()[1] <= thresholdMergeIntervals_ms)) 
                        {
                            // The end is overwritten rather than maximised, so if endI is earlier
                            // than the stored end, the merged interval shrinks.
                            vTimes.lastElement()[1] = endI; // superposition of two ranges, result is [time[m][0], endI]
                            // scanning within vProgFreqs for program number, adding its frequencies to its element or table
                            int[] oldProgNumbers = vProgNumbers.lastElement();
                            long[][] oldProgFreqs = vProgFreqs.lastElement();
                            // A program already present in this interval only gets its frequencies
                            // added, without duplicates. A new program gets parallel entries
                            // appended to both the number and frequency arrays, keeping their
                            // indices aligned.
                            int index = Search.scan(oldProgNumbers, programNumber); 
                            if (index < 0) // new: programNumber is not in vProgNumbers
                            {
                                int[] newProgNumbers = Arrays.copyOf(oldProgNumbers, oldProgNumbers.length + 1);
                                newProgNumbers[oldProgNumbers.length] = programNumber; 
                                vProgNumbers.set(vProgNumbers.size() - 1, newProgNumbers);
                                long[][] newProgFreqs = Arrays.copyOf(oldProgFreqs, oldProgFreqs.length + 1);
                                newProgFreqs[oldProgFreqs.length] = freqs[i]; 
                                vProgFreqs.set(vProgFreqs.size() - 1, newProgFreqs); 
                            }
                            else  vProgFreqs.lastElement()[index] = extendArrayUniquely(vProgFreqs.lastElement()[index], freqs[i]);
                        }
                        else
                        {
                            vTimes.add(new long[] {startI, endI}); 
                            vProgNumbers.add(new int[] { programNumber }); 
                            vProgFreqs.add(new long[][] { freqs[i] }); 
                        }
                        stickyChecked = true; 
                    }
                }
                // The entry index wraps to 0 at the end of the schedule, and the next cycle begins
                // one schedule duration later. This lets the loop run across repeated iterations
                // until nextSSTStop_ms.
                if (++nextEntryIndex >= numberOfEntriesInSchedule)
                {
                    nextEntryIndex = 0; 
                    nextIterationStart_ms += nextScheduleDuration_ms; 
                }
            }
            nextSSTIndex ++; 
        }
        // vTimes, vProgNumbers and vProgFreqs are now ready 
        TimeScale[][] times = new TimeScale[vTimes.size()][]; 
        for (int i = 0; i < times.length; i++)
            times[i] = new TimeScale[] { new TimeScale(vTimes.get(i)[0]), new TimeScale(vTimes.get(i)[1]) }; 
        
        int[][] progNumbers = new int[vProgNumbers.size()][]; 
        for (int i = 0; i < progNumbers.length; i++)
            progNumbers[i] = vProgNumbers.get(i);
        
        long[][][] progFreqs = new long[vProgFreqs.size()][][]; 
        for (int i = 0; i < progFreqs.length; i++)
            progFreqs[i] = vProgFreqs.get(i); 
        
        // Adjustment of the first interval's length: 
        if ((times.length > 0) && times[0][0].before(start)) times[0][0] = new TimeScale(start_ms);  
        
        return new AbstractProgram.FreqReport(times, progNumbers, progFreqs); 
    }
    
    /** returns  {@code initialArray} unchanged if it contains all elements of {@code additionalArray}, or 
     * new array containing initial elements followed by the elements of {@code additionalArray} missing in it.  
     **/
    private long[] extendArrayUniquely(long[] initialArray, long[] additionalArray)
    {
        // The first pass sizes the result exactly, and the second fills it. New elements keep
        // their order from additionalArray, after all the initial ones.
        int numberOfNewElements = 0; 
        for (int i = 0; i < additionalArray.length; i++) 
            if (Search.scan(initialArray, additionalArray[i]) < 0) numberOfNewElements++; 
        if (numberOfNewElements == 0) return initialArray; // no new elements were added!
        long[] newArray = new long[initialArray.length + numberOfNewElements]; 
        System.arraycopy(initialArray, 0, newArray, 0, initialArray.length); 
        int next = initialArray.length; 
        for (int i = 0; i < additionalArray.length; i++) 
            if (Search.scan(initialArray, additionalArray[i]) < 0) newArray[next++] = additionalArray[i]; 
        return newArray; 
    }
    
    private int calcNumberOfTimesProgramsLaunched(int[][] off_dur, int numberOfEntriesInSchedule, int scheduleDuration_ms, 
            TimeScale start, TimeScale stop)
    {
        long start_ms = start.getTimeInMilliSeconds(), stop_ms = stop.getTimeInMilliSeconds(); 
        // Whole cycles each contribute every entry. The leftover part of a cycle counts the
        // entries whose offset falls before its end.
        int numberOfIterations = (int) ((stop_ms - start_ms) / scheduleDuration_ms); 
        return numberOfIterations * numberOfEntriesInSchedule + 
               calcNumberOfEntries(off_dur, numberOfEntriesInSchedule, 0, (int) ((stop_ms - start_ms) % scheduleDuration_ms));        
    }
        
    /**
     * This counts entries whose offset lies in [start_ms, start_ms + length_ms). The early break
     * assumes offsets are in ascending order.
     */
    private int calcNumberOfEntries(int[][] off_dur, int numberOfEntriesInSchedule, int start_ms, int length_ms) 
    {
        int numberOfEntriesInside = 0, end_ms = start_ms + length_ms; 
        for (int i = 0; i < numberOfEntriesInSchedule; i++)              
            if (off_dur[i][0] >= start_ms)
            {
                if (off_dur[i][0] >= end_ms) break; 
                numberOfEntriesInside++; 
            }
        return numberOfEntriesInside;
    }
    
}
