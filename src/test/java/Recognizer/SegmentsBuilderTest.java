/*
 * Checks that the multiple-membership segments builder turns four rotors, chained one to the next
 * and held in one cluster, into a single segment of four tracels.
 */
package Recognizer;

import static org.junit.Assert.*;

import org.junit.Test;

public class SegmentsBuilderTest {

    @Test
    public void multipleMembershipBuildsSegmentsFromTheRotors() {
        Rotors rotors = new Rotors();
        for (int x = 0; x < 4; x++) rotors.add(new Dot(x, 10, 1), 1, 0);
        // Links rotor i to i + 1, so the four form one chain 0-1-2-3, which the assertions expect
        // as one segment.
        for (int i = 0; i < 3; i++) rotors.setNext(i, i + 1);
        Clusters clusters = new Clusters();   // all rotors in cluster 0
        clusters.rotors = rotors;
        clusters.allocateMemory(rotors.totalNumber());
        RS_SegmentsBuilder_MultipleMembership step = new RS_SegmentsBuilder_MultipleMembership();
        step.setInputContent(clusters);
        step.run();
        TraceSegments segments = (TraceSegments) step.getOutputContent();
        assertEquals(1, segments.list.size());
        assertEquals(4, segments.getSegment(0).totalTracels);
    }
}
