/*
 * Holds up to three entries for one record instant in slots 0, 1 and 2, with typed getters per
 * slot. It closes every non-null entry, takes a measurement id from the first present entry, and
 * builds a compact signature from the descriptor's identifier characters.
 */
package CyvaVo;

import General.ClusteredRecord;
import General.EntryLocation;
import General.PersistentEntry;

/**
 * <p>Title: DriftCluster class</p>
 */

public class DriftCluster extends ClusteredRecord<PersistentEntry> {
	public DriftCluster(final DriftClusterDesc dsc, final double timeInMin) {
		super(dsc, timeInMin);
	}

	public void close() {
		for (PersistentEntry entry : entries) {
			if (entry != null) {
				entry.close();
			}
		}
	}

	public boolean isDFT() {
		return isEntryPresent(0);
	}

	public boolean isSKY() {
		return isEntryPresent(1);
	}

	public boolean isDVL() {
		return isEntryPresent(2);
	}

	public DFTEntry getDFTEntry() {
		return (DFTEntry)getEntry(0);
	}

	public SKYEntry getSKYEntry() {
		return (SKYEntry)getEntry(1);
	}

	public DVLEntry getDVLEntry() {
		return (DVLEntry)getEntry(2);
	}

	/**
	 * Checks slots 0, 1 and 2 in that order and returns the measurement id of the first non-null
	 * entry, or -1 when all three are null.
	 */
	public int getMeasurementID() {
		if (getDFTEntry() != null) {
			return getDFTEntry().getLocation().getMeasurementId();
		} else if (getSKYEntry() != null) {
			return getSKYEntry().getLocation().getMeasurementId();
		} else if (getDVLEntry() != null) {
			return getDVLEntry().getLocation().getMeasurementId();
		} else {
			return -1;
		}
	}

	/**
	 * @see General.ClusteredRecord#getSignStr()
	 */
	@Override
	protected String getSignStr() {
		// Slot 0 gives one character and each later slot gives two: its identifier if the location
		// has a file or measurement id, then the lowercase identifier if a recalculated file
		// exists. With the drift descriptor and everything set, this yields "DSsVv", five
		// characters for three slots.
		final int qty = dsc.getQtyOfEntryTypes();
		char sign[] = new char[1 + 2 * (qty - 1)];
		sign[0] = (entries.get(0) == null) ? '_' : dsc.getCharIdent(0);
		for (int i = 1; i < qty; i++) {
			if (entries.get(i) == null) {
				sign[1+2*(i-1)] = '_';
				sign[2+2*(i-1)] = '_';
			} else {
				final PersistentEntry entry = entries.get(i);
				final EntryLocation location = entry.getLocation();
				if  (location.getFileID() != -1 || location.getMeasurementId() != -1) {
					sign[1+2*(i-1)] = dsc.getCharIdent(i);
				} else {
					sign[1+2*(i-1)] = '_';
				}
				if (location.getRecalcEntryFile() != null) {
					sign[2+2*(i-1)] = Character.toLowerCase(dsc.getCharIdent(i));
				} else {
					sign[2+2*(i-1)] = '_';
				}
			}
		}
		return new String(sign);
	}

}
