package EllaLia;

import General.SmoothingFilter;

import Recognizer.Trace;
import Recognizer.TraceSegment;
import Recognizer.TraceSegments;
import Recognizer.Tracel;
import Recognizer.Tracels;
import Recognizer.Traces;

/**
 * Collection of simple algorithms for traces analising and joining trace segments to traces.
 */
public class TraceCollector {
    /**
     * Heuristic constant which is used to transform distance and angles in dimentionless
     * number by dividing distance (in basic grid units) by that constant. Distance is
     * in[0,xn*yn] and angle [0,180]. Therefore distance are devided into that constant.
     */
    public double distanceScale = 200;
    /**
     * No combining algorithm is applied.
     */
    public static final String COMBINING_ALGORITHM_NONE = "None";
    /**
     * Criterion of combining segments is an test of smoothness of resulting trace
     */
    public static final String COMBINING_ALGORITHM_SMOOTHNESS_TEST = "Test of Smoothness";
    /**
     * Possible algorithms for joining trace segments to traces.
     */
    public static final String[] combiningAlgorithmTitles = { COMBINING_ALGORITHM_NONE,
        COMBINING_ALGORITHM_SMOOTHNESS_TEST };
    /**
     * The combining algorithm which is applied to join trace segments to traces.
     */
    public String combiningAlgorithm = COMBINING_ALGORITHM_SMOOTHNESS_TEST;
    /**
     * Trace is reliable is which more than this percent of its tracekels are smooth.
     */
    public static final int REQUIRED_SMOOTHNESS_PERCENT = 80;
    /**
     * Tracker may require some local smoothness percent for the whole trace
     */
    public static final int REQUIRED_LOCAL_SMOOTHNESS_PERCENT = 80;
    /**
     * The minimum number of tracels in the trace in order to be analysed for smoothness
     */
    public static final int MIN_TRACE_LENGTH = 8;
    /**
     * Maximum number of gaps computed as (tracels - supporting dots)/tracels
     */
    public static final int MAX_TRACE_GAPS_PERCENT = 90;
    /**
     * Default threshhold for segments connection
     */
    public static final int SEGMENT_CONNECTION_THRESHOLD = 35;
    /**
     * Factor used in function of computation of criterion for connection of segments into
     * traces. criterion = LAMBDA*Angle+ (100 - LAMBDA)*Distance.
     */
    public static final int LAMBDA = 40;
    /**
     * Value of the threshold for segments connection. Scale 0-100.
     */
    public int segmentConnectionThreshold = SEGMENT_CONNECTION_THRESHOLD;
    /**
     * Factor used in function of computation of criterion for connection of segments into
     * traces. criterion = LAMBDA*Angle+ (100 - LAMBDA)*Distance.
     */
    public int angleDistLambda = LAMBDA;
    /**
     * The minimum number of tracels in the trace in order to be analysed for smoothness
     */
    public int minTraceLength = MIN_TRACE_LENGTH;
    /**
     * Maximum percentage of gaps computed as (tracels - supporting dots)/tracels
     */
    public int maxTraceGapsPercent = MAX_TRACE_GAPS_PERCENT;
    /**
     * Just a constant for initialization.
     */
    public double maxDistanceBetweenSegements = 0;
    /**
     * Object which implement operations for filtering (smoothing) the trajectories.
     */
    private SmoothingFilter smoothingFilter;
    /**
     * Flag to turn on or off the smoothing of traces in order to prevent gaps and peaks.
     */
    public boolean smoothingOfTraces = true;
    /**
     * Collection of traces.
     */
    Traces traces = new Traces();
    /**
     * Pool of tracels which are referenced by trace segements.
     */
    private Tracels tracelPool;
    /**
     * Collection of trace segments.
     */
    private TraceSegments traceSegments;
    /**
     * Local variable in order to keep the value of criterion function to avoid nested
     * loops.
     */
    private double criterion;

    /**
     * TraceCollector constructor.
     * 
     * @param tracels
     * @param filter
     */
    public TraceCollector(Tracels tracels, SmoothingFilter filter) {
        tracelPool = tracels;
        smoothingFilter = filter;
    }

    /**
     * Joins two trace segments together if the criterion for joinability is smaller than
     * a certain threshold. As a consequnce number of segments and traces as well decrease
     * by one.
     * 
     * @return true if at least one two traces were joined.
     */
    public boolean combineSegments(TraceSegments segments) {
        // With "None" selected the segment list is left untouched and the method reports that
        // nothing was joined.
        if (combiningAlgorithm.equals(COMBINING_ALGORITHM_NONE)) return false;

        boolean out = false;
        traceSegments = segments;
        int bestJ = -1;
        int bestK = -1;

        // Greedy loop: each pass joins only the single best pair and then rescans, because every
        // join changes indices and the set of possible pairs. It stops when no pair scores under
        // the threshold.
        do {
            TraceSegment best = null;
            bestJ = -1;
            bestK = -1;
            double bestCriterion = Double.MAX_VALUE;

            // Compute joining criterion over all pairs of segments.
            for (int k = 0; k < segments.size(); k++)
                for (int j = 0; j < segments.size(); j++)
                    if (j != k) {
                        TraceSegment s1 = segments.getSegment(k);
                        TraceSegment s2 = segments.getSegment(j);
                        // tryToJoin2Segments sets the criterion field as a side effect, so
                        // criterion must be read right after this call and before any other join
                        // attempt.
                        best = tryToJoin2Segments(s1, s2);
                        // Keep the segment with the smallest criteria

                        if (best != null) if (criterion < segmentConnectionThreshold
                            && criterion < bestCriterion) {
                            bestCriterion = criterion;
                            // bestJ holds the index of s1 (k) and bestK that of s2 (j), so the
                            // joined segment takes the place of s1 and s2 is removed.
                            bestJ = k;
                            bestK = j;
                        }
                    }

            if (bestJ != -1) {
                // If if found atlest one pair of traces segments to join together
                best = tryToJoin2Segments(segments.getSegment(bestJ),
                    segments.getSegment(bestK));
                // The pair is joined a second time because the loop's last call left another
                // pair's result in best and in candidatesList.
                segments.setSegment(best, bestJ);
                // setSegment runs before removeSegment so that bestJ still points at the intended
                // slot; removing first could shift it when bestK is lower.
                segments.removeSegment(bestK);
                out = true;

                // A candidate left over by the overlap join is added as a separate segment so its
                // tracels are not lost.
                if (segments.candidatesList.size() > 0)
                    segments.addSegment((TraceSegment) segments.candidatesList
                        .elementAt(0));
            }
        } while (bestJ != -1); // Will quit if it could not found more pairs to join.

        return out;
    }

    /**
     * Tests if two segments can be joined considering connection to the right (bottom)
     * and to the lift (top), Computes the criteria, keeps the best trace segment if its
     * criteria is lower, then updates the criterion field which is used outside the
     * method.
     * 
     * @param s1
     * @param s2
     * @return trace segment created by joining of two traces.
     */
    private TraceSegment tryToJoin2Segments(TraceSegment s1, TraceSegment s2) {
        int fracturedDotNr1;
        int fracturedDotNr2;

        // Forms segments list with only tho segments that are potentially joinable
        traceSegments.candidatesList.removeAllElements();
        TraceSegment s = traceSegments.rightJoin2Segments(s1, s2);
        if (s != null) {
            // fractureAt is the last tracel of s1 inside the right-joined segment, so the fracture
            // lies between positions fractureAt and fractureAt+1.
            int fractureAt = s1.totalTracels - 1;
            fracturedDotNr1 = s.tracelIndeces[fractureAt];
            fracturedDotNr2 = s.tracelIndeces[fractureAt + 1];
            double distance = tracelPool.distance(fracturedDotNr1, fracturedDotNr2);
            double angle = tracelPool.getFractureWithBetweenInterpolation(
                s.tracelIndeces, fractureAt);

            // Worked example with lambda 40 and scale 200: an angle of 45 gives 40*sqrt(0.25)=20
            // and a distance of 50 gives 50*60/200=15, so the criterion is 35. The square root
            // lets small angles weigh relatively more.
            criterion = angleDistLambda * Math.sqrt(angle / 180) + distance
                * (100 - angleDistLambda) / distanceScale;

            // Overlapping segments are also tried in the other order, and whichever join has the
            // lower criterion is kept.
            if (traceSegments.isOverlaped(s1, s2)) {
                // >2 segments can be joined together if they are overlaping
                int candidatesOnStartSize = traceSegments.candidatesList.size();
                TraceSegment s1s2 = traceSegments.leftJoin2Segments(s1, s2);
                if (s1s2 != null) {
                    // In the left join s2 comes last, so the fracture sits just before its first
                    // tracel.
                    fractureAt = s1s2.totalTracels - s2.totalTracels - 1;
                    fracturedDotNr1 = s1s2.tracelIndeces[fractureAt];
                    fracturedDotNr2 = s1s2.tracelIndeces[fractureAt + 1];
                    double distance1s2 = tracelPool.distance(fracturedDotNr1,
                        fracturedDotNr2);
                    double angle1s2 = tracelPool.getFractureWithBetweenInterpolation(
                        s1s2.tracelIndeces, fractureAt);

                    double criterion1s2 = angleDistLambda * Math.sqrt(angle1s2 / 180)
                        + distance1s2 * (100 - angleDistLambda) / distanceScale;
                    // If criterion is better than one for a segment pair
                    if (criterion1s2 < criterion) {
                        criterion = criterion1s2;
                        s = s1s2;
                        // One candidate already present before the left join belongs to the chosen
                        // join, so it is dropped to avoid adding it back as a separate segment.
                        if (candidatesOnStartSize == 1) {
                            // Remove the candidate which is joined in the final trace
                            // segment
                            traceSegments.candidatesList.removeElementAt(0);
                        }
                    } else if (traceSegments.candidatesList.size() > candidatesOnStartSize) {
                        // The left join lost, so the candidate it added is removed again, leaving
                        // the list as the right join left it.
                        traceSegments.candidatesList
                            .removeElementAt(traceSegments.candidatesList.size() - 1);
                    }

                }// if s1s2!=null
            }
            // of if ovelapped
        } else
            criterion = 1000;// if s!=null prevents same or big thresholds
        return s;
    }

    /**
     * Builds traces from the trace segments which are long enough and have not too many
     * gaps.
     */
    public void collectTraces(TraceSegments segments) {
        this.traceSegments = segments;
        // Traces are rebuilt from scratch on every call.
        traces.removeAllTraces();

        for (int j = 0; j < segments.size(); j++) {
            TraceSegment seg = segments.getSegment(j);
            // Only segments of at least minTraceLength and more than 3 tracels whose gap
            // percentage does not exceed maxTraceGapsPercent become traces.
            if (seg.length >= minTraceLength && seg.totalTracels > 3)
                if (seg.getGapsPercent() <= maxTraceGapsPercent) {
                    // If segment is long enough and has not too many gaps
                    Tracel[] tracels = new Tracel[seg.totalTracels];
                    for (int k = 0; k < seg.totalTracels; k++)
                        tracels[k] = tracelPool.getTracel(seg.tracelIndeces[k]);

                    // The tracels are resolved from the pool in segment order before snapping, so
                    // the trace follows the segment's tracel sequence.
                    traces.addTrace(new Trace(Trace.snapTraceToXGridWithGapInterpolation(tracels)));
                }

        }

    }// of collectTraces

}
