package General;

/**
 * Station lists must come from createRecordList as ClusteredRecordList, or the casts below fail.
 */
public abstract class ClusteredDataList<S extends AbstractStation, E extends TimeOrderedMetric> extends BasicDataList<S, E>
{
	@Override
	public final String getDataTypeMnemonic() { return ""; }	
	public boolean add(E entry, int entryType, S station) {
		boolean added = false;
		int index = getStationIndex(station);
		boolean newStation = false;
		ClusteredRecordList<E, ClusteredRecord<E>> stationRecordList;
		// A basic station 'station' comes from a file of data. This station does not yet belong to the bulk of data loaded. 
		// We need find it in the bulk by using a special comparator (which is fuzzy, default and used in getStationIndex() method).
		// P.S. We keep in mind that definition of belong-not belong is used in a looser sense.
		if (index >= 0) {
			stationRecordList = (ClusteredRecordList<E, ClusteredRecord<E>>)recordLists.get(index); 
			// retrieve the master-copy station from the bulk
			S masterCopyStation = getStation(index);
			// A master-copy station without a real linking to the data collection has unique code -1.
			// We use the 'station' to set the unique code.
			if (masterCopyStation.getUniqueCode() == -1) {
				if (station.getUniqueCode() != -1)
					masterCopyStation.setUniqueCode(station.getUniqueCode());
			} else {// master-copy has real unique code
				// A mismatching code is only logged; the master copy keeps its own code.
				if (station.getUniqueCode() != -1 &&
					station.getUniqueCode() != masterCopyStation.getUniqueCode())
					// global problem check - a station with a real unique code which does not align with master-data...
					System.out.println("The same station (" + masterCopyStation.getUrsi() + ") with different SID encountered");
			}
		} else {
			newStation = true;
			stationRecordList = (ClusteredRecordList<E, ClusteredRecord<E>>)createRecordList();
		}
		added = stationRecordList.addEntry(entry, entryType);
		// A new station is registered even when addEntry returned false.
		if (newStation)
			addNewStation(station, (BasicRecordList) stationRecordList);
		return added;
	}// end of add()
	/**
	 * Returns -1 for an out-of-range station index; otherwise it returns the record list's answer.
	 */
	public int getFirstIndex(int stInd, int entryType) {
		int index = -1;
		if (stInd >= 0 && stInd < getStationsQty()) {
			ClusteredRecordList<E, ClusteredRecord<E>> recordList = (ClusteredRecordList<E, ClusteredRecord<E>>)getRecordList(stInd);
			index = recordList.getFirstIndex(entryType);
		}
		return index;
	}
	public int getLastIndex(int stInd, int entryType) {
		int index = -1;
		if (stInd >= 0 && stInd < getStationsQty()) {
			ClusteredRecordList<E, ClusteredRecord<E>> recordList = (ClusteredRecordList<E, ClusteredRecord<E>>)getRecordList(stInd);
			index = recordList.getLastIndex(entryType);
		}
		return index;
	}
	/**
	 * Unlike getFirstIndex, neither index is range-checked here.
	 */
	public E getRawestEntry(int stInd, int recordInd) {
		ClusteredRecord<E> cluster = (ClusteredRecord<E>)getRecord(stInd, recordInd); 
		return cluster.getRawestEntry();
	}
}// end of General.ClusteredDataList class
