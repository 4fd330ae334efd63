/*
 * Holds a time window made of a start and an optional end TimeScale, each shifted by a millisecond
 * offset, and orders such windows. Each constructor checks its inputs, stores the raw times and
 * offsets, then builds new adjustedStartUT and adjustedEndUT objects shifted by those offsets.
 * compareTo sorts by adjusted start, or, when the shared smart-compare flag is on, by raw start
 * first and then by priority or adjusted start on ties.
 */
package IxreDor.Data.SST;

import java.util.Calendar;

import General.TimeScale;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

public class ConditionTimeRange implements Comparable<ConditionTimeRange> {
	
	/**
	 * Fetched once when the class loads and shared by every instance; compareTo queries its
	 * smart-compare flag on each call.
	 */
	private static final IxreDor_ControlPar cp = Const.getCP();

	private TimeScale startUT, endUT;
	private int startOffset_ms, endOffset_ms;
	
	public TimeScale adjustedStartUT;
	public TimeScale adjustedEndUT;
	public int scheduleNumber;
	public int sstExtNumber;
	/**
	 * compareTo uses ident to choose how equal raw starts are ordered; no constructor sets ident
	 * or priority, so both stay 0 unless assigned.
	 */
	public int ident;
	public int priority;
	public int index;
	
	public ConditionTimeRange(final TimeScale startUT, final TimeScale endUT) {
		this(startUT, endUT, 0, 0);
	}
	
	public ConditionTimeRange(final TimeScale startUT, 
			final TimeScale endUT, 
			final int startOffset_ms,
			final int endOffset_ms) {
		if (startUT == null) {
			throw new IllegalArgumentException("startUT is null");
		}
		if (endUT == null) {
			throw new IllegalArgumentException("ewndUT is null");
		}
		if (endUT.before(startUT)) {
			throw new IllegalArgumentException("endUT is before startUT");
		}
		// Compares the shifted ends in milliseconds: with equal start and end, startOffset 500 and
		// endOffset 200 put the end 300 ms before the start, so it is rejected.
		if (endUT.getTimeInMilliSeconds() + endOffset_ms < startUT.getTimeInMilliSeconds() + startOffset_ms) {
			throw new IllegalArgumentException("endUT + endOffset < startUT + startOffset");
		}
		this.startUT = startUT;
		this.endUT = endUT;
		this.startOffset_ms = startOffset_ms;
		this.endOffset_ms = endOffset_ms;
		
		this.adjustedStartUT = new TimeScale(startUT.getTimeInMinutes());
		this.adjustedStartUT.add(Calendar.MILLISECOND, startOffset_ms);
		this.adjustedEndUT = new TimeScale(endUT.getTimeInMinutes());
		this.adjustedEndUT.add(Calendar.MILLISECOND, endOffset_ms);
	}
	
	public ConditionTimeRange(
			final TimeScale startUT, 
			final int startOffset_ms,
			final int endOffset_ms) {
		if (startUT == null) {
			throw new IllegalArgumentException("startUT is null");
		}
		// Both ends come from the same startUT, so only the two offsets decide their order.
		if (endOffset_ms < startOffset_ms) {
			throw new IllegalArgumentException("endOffset < startOffset");
		}
		this.startUT = startUT;
		this.endUT = new TimeScale(startUT.getTimeInMinutes());
		this.startOffset_ms = startOffset_ms;
		this.endOffset_ms   = endOffset_ms;
		
		this.adjustedStartUT = new TimeScale(startUT.getTimeInMinutes());
		this.adjustedStartUT.add(Calendar.MILLISECOND, startOffset_ms);
		this.adjustedEndUT = new TimeScale(endUT.getTimeInMinutes());
		this.adjustedEndUT.add(Calendar.MILLISECOND, endOffset_ms);
	}
	
	public ConditionTimeRange(final TimeScale startUT, final int startOffset_ms) {
		if (startUT == null) {
			throw new IllegalArgumentException("startUT is null");
		}
		this.startUT = startUT;
		this.endUT   = null;
		this.startOffset_ms = startOffset_ms;
		// Open-ended range: endUT and adjustedEndUT stay null, and endOffset_ms is set to
		// Integer.MAX_VALUE.
		this.endOffset_ms   = Integer.MAX_VALUE;
		
		this.adjustedStartUT = new TimeScale(startUT.getTimeInMinutes());
		this.adjustedStartUT.add(Calendar.MILLISECOND, startOffset_ms);
	}
	
	@Override
	public int compareTo(final ConditionTimeRange range) {
		if (cp.getSmartCompareOfStartTimesEnabled()) {
			if (this.startUT.before(range.startUT)) {
				return -1;
			}
			if (this.startUT.equals(range.startUT)) {
				if (this.ident != range.ident) {
					// Same raw start but different idents: lower priority sorts first, e.g.
					// priority 3 against 5 gives signum(-2) = -1.
					return (int)Math.signum(this.priority - range.priority);
				} else {
					// May return 0 for different instances; works fine if all sorting is done prior to any searching.
					return (int)Math.signum(this.adjustedStartUT.getTimeInMinutes() - range.adjustedStartUT.getTimeInMinutes());
				}
			}
			// else : this.startUT is after range.startUT
			return 1;
		}
		return (int)Math.signum(this.adjustedStartUT.getTimeInMinutes() - range.adjustedStartUT.getTimeInMinutes());
	}

}
