/*
 * Time-ordered list of drift clusters for one station, with typed access by record index and slot,
 * closing of all entries, and removal of records outside a requested time selection.
 */
package CyvaVo;

import General.BasicRecordList;
import General.ClusteredRecordList;
import General.TimeOrderedMetric;
import General.TimeScale;

/**
 * <p>Title: Drift record list class</p>
 *
 */

public class DriftRecordList extends ClusteredRecordList {

	/**
	 * One descriptor shared by all instances and handed to each new cluster.
	 */
	private static final DriftClusterDesc dsc = new DriftClusterDesc();

	public DriftRecordList() {
		super();
	}

	public TimeOrderedMetric createRecord(double timeInMinutes) {
		return new DriftCluster(dsc, timeInMinutes);
	}

	public BasicRecordList createRecordList() {
		return new DriftRecordList();
	}

	public void close() {
		for (int i = 0; i < totalRecords(); i++)
			((DriftCluster)getRecord(i)).close();
		// Every cluster's entries are closed first; clear then empties the list.
		super.clear();
	}

	public void leaveElements(TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
		if (totalRecords() == 0)
			return;
		for (int i = 0; i < totalRecords(); i++) {
			if ( !BasicRecordList.isHit(getTime(i), start, end, offsetInSeconds, stepInSeconds, windowInSeconds)) {
				((DriftCluster)getRecord(i)).close();
				delete(i);
				// Deleting shifts later records down, so the index steps back to test the record
				// now at i. For example, deleting record 1 of 0, 1, 2 moves record 2 to index 1,
				// which is checked next.
				i--;
			}
		}
	}

	public boolean isDFT(final int index) {
		return isEntryPresent(index, 0);
	}

	public boolean isSKY(final int index) {
		return isEntryPresent(index, 1);
	}

	public boolean isDVL(final int index) {
		return isEntryPresent(index, 2);
	}

	public DFTEntry getDFTEntry(final int index) {
		return (DFTEntry)getEntry(index, 0);
	}

	public SKYEntry getSKYEntry(final int index) {
		return (SKYEntry)getEntry(index, 1);
	}

	public DVLEntry getDVLEntry(final int index) {
		return (DVLEntry)getEntry(index, 2);
	}

}
