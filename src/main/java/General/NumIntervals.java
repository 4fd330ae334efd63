/*
 * Keeps an ordered list of NumInterval objects and merges each added interval into it. add first
 * checks whether the new interval starts past the last one: if so it is appended, otherwise the
 * list is scanned from the start. During the scan, the new interval is inserted before the first
 * interval it lies entirely before, or merged into the first one it overlaps or touches. Touching
 * intervals merge when at least one of them includes the shared point. inside answers membership
 * by scanning every stored interval.
 */
package General;

import java.util.Vector;

/** Represent an array of intervals and information
 * about its coverage by a time series.
 * <code>IntervalType</code> is used to mark
 * interval coverage.
 */
public class NumIntervals {
// Data members
    /** Ordered list of intervals.
     */
    private Vector intervals = new Vector(10,10);

    /**
     * Uses type tag 0. Each of these convenience adders builds a NumInterval and routes it through
     * add(NumInterval).
     */
    public void add(double start,double stop) {
        add(start,stop,0);
    }

    public void add(double start,double stop,int type) {
        add(new NumInterval(start,stop,type));
    }

    public void addLeftInfinite(double stop) {
        NumInterval interv = new NumInterval();
        interv.setLeftInfiniteInterval(stop);
        add(interv);
    }

    public void addLeftInfinite(double stop,int type) {
        NumInterval interv = new NumInterval();
        interv.setLeftInfiniteInterval(stop,type);
        add(interv);
    }

    public void addRightInfinite(double start) {
        NumInterval interv = new NumInterval();
        interv.setRightInfiniteInterval(start);
        add(interv);
    }

    public void addRightInfinite(double start,int type) {
        NumInterval interv = new NumInterval();
        interv.setRightInfiniteInterval(start,type);
        add(interv);
    }

    public void addInfinite() {
        NumInterval interv = new NumInterval();
        interv.setInfiniteInterval();
        add(interv);
    }

    /**
     * The caller's object is stored as is, not copied, and later merges may modify it through
     * setters. Example: starting from [1,3], adding (3,5) takes the merge path because the stored
     * interval includes 3. Its right end is then extended, giving [1,5).
     */
    public void add(NumInterval interv) {
        boolean intervLeftIncl = interv.leftIncluded();
        boolean intervRightIncl = interv.rightIncluded();
        NumInterval curInterval = null;

        if (intervals.size()>0)
            curInterval = (NumInterval)intervals.lastElement();
        // Main loop
        if (curInterval!=null && (NumInterval.leftBeforeRight(interv,curInterval) ||
                NumInterval.leftEqRight(interv,curInterval) &&
                    (curInterval.rightIncluded() || intervLeftIncl))) {
            for (int i=0;i<intervals.size();i++) {
                curInterval = (NumInterval)intervals.elementAt(i);
                // Ends before the current interval starts, or touches it at a point neither
                // includes, so it goes in front.
                if (NumInterval.rightBeforeLeft(interv,curInterval) ||
                    NumInterval.rightEqLeft(interv,curInterval) &&
                            !intervRightIncl && !curInterval.leftIncluded()) {
                    intervals.insertElementAt((Object)interv,i);
                    break;
                } else
                if (NumInterval.rightBeforeLeft(curInterval,interv) ||
                    NumInterval.rightEqLeft(curInterval,interv) &&
                            !intervLeftIncl && !curInterval.rightIncluded()) continue;
                // Overlap: widen the current interval's left end. On equal left ends, the point is
                // included if either interval included it.
                if (NumInterval.leftBeforeLeft(interv,curInterval))
                  curInterval.setLeftFromLeft(interv);
                else
                if (NumInterval.leftEqLeft(interv,curInterval))
                  curInterval.setLeftIncluded(intervLeftIncl || curInterval.leftIncluded());
                // The new interval reaches past the current one, so extend it and absorb any
                // following intervals it now overlaps.
                if (NumInterval.rightBeforeRight(curInterval,interv)) {
                    curInterval.setRightFromRight(interv);
                    // Check concatenation with next intervals
                    int toDelete = 0;
                    NumInterval tmpInterval = null;
                    // Counts the run of following intervals that are not clear of the new
                    // interval's right end. It stops at the first one that is clear.
                    for (int j=i+1;j<intervals.size();j++) {
                        tmpInterval = (NumInterval)intervals.elementAt(j);
                        if (NumInterval.rightBeforeLeft(interv,tmpInterval) ||
                                NumInterval.rightEqLeft(interv,tmpInterval) &&
                                    !intervRightIncl && !tmpInterval.leftIncluded())
                            break;
                        else
                            toDelete++;
                    }
                    // Each removal shifts the next one to i+1. The last absorbed interval may
                    // extend beyond the new one, so its right end is kept.
                    for (int j=0;j<toDelete;j++) {
                        if (j==toDelete-1) {
                            tmpInterval = (NumInterval)intervals.elementAt(i+1);
                            if (NumInterval.rightBeforeRight(interv,tmpInterval))
                              curInterval.setRightFromRight(tmpInterval);
                            else
                            if (NumInterval.rightEqRight(interv,tmpInterval)) {
                              curInterval.setRightIncluded(tmpInterval.rightIncluded() || curInterval.rightIncluded());
                            }
                        }
                        intervals.removeElementAt(i+1);
                    }
                } else
                if (NumInterval.rightEqRight(curInterval,interv))
                    curInterval.setRightIncluded(intervRightIncl || curInterval.rightIncluded());
                // At most one stored interval absorbs the new one, so the scan ends here.
                break;
            }
        } else
            intervals.addElement(interv);
    }

    /**
     * Returns the internal Vector itself. Edits made through it bypass the ordering and merging
     * done by add.
     */
    public Vector getIntervals() {
        return intervals;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean inside(double mepoch) {
        boolean isInside = false;
        NumInterval interv = null;
        for (int i=0;i<intervals.size();i++) {
            interv = (NumInterval)intervals.elementAt(i);
            if (interv.inside(mepoch)) {
                    isInside = true;
                    break;
            }
        }
        return isInside;
    }
}
