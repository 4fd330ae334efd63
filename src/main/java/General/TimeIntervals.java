package General;

/**
 * Time's Intervals Class.
 */
public class TimeIntervals extends Intervals<TimeScale> {
}
