/*
 * Each rule is made by a helper that parses a condition string into the forge's empty condition.
 * One test writes a rule set with Java serialization and puts the SchedulingRulesPar it reads back
 * into a fresh set. Another test parses a StartUT condition that has a minute offset. The last
 * test builds the SSTs for one day from an empty rule set and a single campaign range. The class
 * setup calls TestPrograms.init so that the forge and the control parameters exist before any rule
 * is made.
 */
package IxreDor.Data.SST;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import General.TimeScale;

import IxreDor.Control.SSTBuildOptions;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.TestPrograms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scheduling rules as the progsched file keeps them (serialized as SchedulingRulesPar), and the
 * SSTs built for a period in which a campaign runs.
 */
public class SchedulingRulesTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  /**
   * Starts from the forge's empty condition and lets putSSTCondition parse the text.
   */
  private static SchedulingRule rule(int schedNumber, String condition) {
    SchedulingRule rule = new SchedulingRule(schedNumber, AppSpecificForge.getEmptySSTCondition());
    rule.putSSTCondition(condition);
    return rule;
  }

  @Test
  public void rulesSurviveTheProgschedFile() throws Exception {
    SchedulingRules rules = SchedulingRules.createEmptySchedulingRules();
    rules.addRule(rule(2, "RangeUT (10:00,11:00)"));
    rules.addRule(rule(3, "StartUT 06:00"));
    rules.addRule(rule(1, "Default"));
    // as the rule list panel does after each change
    rules.countRuleTypes();

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(rules);
    }
    SchedulingRules read = SchedulingRules.createEmptySchedulingRules();
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // The object read back is cast to SchedulingRulesPar and put into a new empty set, not used
      // as a SchedulingRules directly.
      read.put((SchedulingRulesPar) in.readObject());
    }

    // The rule type counters below are checked on the set filled by put.
    assertEquals(rules, read);
    assertEquals(3, read.getNumberOfRules());
    assertEquals(1, read.getNumberOfRangeRules());
    assertEquals(1, read.getNumberOfStartRules());
    assertTrue(read.isDefaultRulePresent());
    // The range rule was added first, so it sits at index 0.
    assertEquals(0, read.getIndexOfLastRangeCondition());
    // Index 1 holds the StartUT rule, which was added second with schedule number 3.
    assertEquals(3, read.getScheduleNumber(1));
  }

  @Test
  public void startUTRuleAddsItsOffsetToTheTime() {
    AbstractSSTCondition condition = rule(3, "StartUT 06:00 + 30").getSSTCondition();
    // A null result from check means the text was accepted.
    assertEquals(null, condition.check());
    // 06:00 UT plus 30 minutes
    assertEquals(6 * 3600000L + 30 * 60000L, condition.getStartOffset_ms(null, null));
  }

  @Test
  public void campaignSchedulesRunWithinTheirRanges() {
    TimeScale start = new TimeScale(2026, 0, 10, 0, 0, 0);
    TimeScale end = new TimeScale(2026, 0, 11, 0, 0, 0);
    // The campaign runs from 10:00 to 12:00 UT, inside the one-day build period.
    ConditionTimeRange campaign = new ConditionTimeRange(new TimeScale(2026, 0, 10, 10, 0, 0),
                                                         new TimeScale(2026, 0, 10, 12, 0, 0));
    campaign.scheduleNumber = 5;

    // Because the rule set is empty, the campaign alone gives the SSTs. The first item of the
    // result is the SSTs, and the second holds one category per SST.
    Object[] built = SchedulingRules.createEmptySchedulingRules().buildSSTs(start, end,
        new AllPrograms(), new AllSchedules(), new ConditionTimeRange[] {campaign}, new SSTBuildOptions());

    AllSSTs ssts = (AllSSTs) built[0];
    assertEquals(1, ssts.getNumberOfSST());
    assertEquals(5, ssts.getSST(0).getScheduleNumber());
    // The start is compared with the campaign's adjustedStartUT, not with the 10:00 passed in.
    assertEquals(campaign.adjustedStartUT.getTimeInMillis(), ssts.getSST(0).getStartTime_ms());
    assertArrayEquals(new RuleCategory[] {RuleCategory.Campaign}, (RuleCategory[]) built[1]);
  }
}
