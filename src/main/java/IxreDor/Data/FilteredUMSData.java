/*
 * When a filter is set, builds filtered copies of the per-operation data lists from the raw lists
 * of UMSData, keeping only accepted op modes and stations, and clusters accepted by time, schedule
 * number and program number. The query methods then read those copies; without a filter they defer
 * to the superclass. applyFilterToChangedData rebuilds everything in a fixed order: fresh lists,
 * filling, station collection, then the current station's record lists, each step reading what the
 * previous one built. The filtered copies are not rebuilt by setFilter itself.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.ClusteredRecordList;

import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSQueryFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilteredUMSData<S extends AbstractStation> extends UMSData<S> {

  protected UMSQueryFilter filter;

  // filtered data
  // these data are computed separately for every DataOperation
  private List<UMSDataList<S>> gdLists;
  /**
   * Stations of each filtered list, indexed like dataOperations.
   */
  private List<List<S>> stationsByOpModes;

  /**
   * Record lists of currentStation, one per data operation, indexed like dataOperations.
   */
  private List<UMSRecordList> oneStationRecordLists;

  // all stations among all stations lists
  private List<S> allStations;

  public FilteredUMSData(IxreDor_ControlPar<S> cp) {
    super(cp);
  }

  public UMSQueryFilter getFilter() {
    return filter;
  }

  public void setFilter(UMSQueryFilter filter) {
    this.filter = filter;
  }

  public void removeFilter() {
    filter = null;
  }

  public boolean isFiltered() {
    if (filter != null) return true;
    return false;
  }

  public UMSDataList<S> getUMSDataList(final int opCode) {
    if (!isFiltered()) return super.getUMSDataList(opCode);
    // indexInDataOperations maps an op code to its position in gdLists; this requires
    // applyFilterToChangedData to have run after the filter was set, so that gdLists exists.
    return gdLists.get(indexInDataOperations[opCode]);
  }

  public boolean isEmpty(final int opCode) {
    if (!isFiltered()) return super.isEmpty(opCode);
    return gdLists.get(indexInDataOperations[opCode]).isTotalEmpty();
  }

  /**
   * Returns true only if every filtered list is totally empty, so it also returns true when there
   * are no data operations.
   */
  public boolean isEmpty() {
    if (!isFiltered()) return super.isEmpty();

    for (final UMSDataList<S> list : gdLists) {
      if (!list.isTotalEmpty()) return false;
    }
    return true;
  }

  /**
   * Sums the total sizes of all filtered lists.
   */
  public int getNumberOfRecords() {
    if (!isFiltered()) return super.getNumberOfRecords();

    int result = 0;
    for (final UMSDataList<S> list : gdLists) {
      result += list.getTotalSize();
    }
    return result;
  }

  protected void applyFilterToChangedData() {
    // Without a filter there is nothing to rebuild, and the previous filtered structures are left
    // as they were.
    if (!isFiltered()) return;

    // init must precede fillGdList because it replaces gdLists with fresh empty lists that
    // fillGdList then fills; the stations are taken from the filled lists.
    init();
    fillGdList();
    adjustStations();
    adjustDataForCurrentStation();
  }

  private void init() {
    // creating all data structures
    gdLists = new ArrayList<UMSDataList<S>>(numberOfDataOperations);
    for (int i = 0; i < numberOfDataOperations; i++) {
      gdLists.add(new UMSDataList<S>(dataOperations[i]));
    }
  }

  /**
   * For each accepted op mode, copies the non-null entries of every accepted cluster of every
   * accepted station from the raw list into the filtered list at the same index, keyed by entry
   * type and station.
   */
  private void fillGdList()  {
    final List<UMSDataList<S>> rawGdLists = getGdLists();

    // processing all data operations (aka op modes aka data lists)
    for (int i = 0; i < numberOfDataOperations; i++) {
      // A rejected op mode leaves its filtered list empty, as init created it, so indexes still
      // line up with dataOperations.
      if (!filter.acceptOpMode(dataOperations[i])) continue;
      final UMSClusterDesc desc =
          rawGdLists.get(i).getUMSClusterDesc();

      final UMSDataList<S> rawUMSDataList = rawGdLists.get(i);
      final UMSDataList<S> umsDataList = gdLists.get(i);
      final int numberOfStations = rawUMSDataList.getStationsQty();
      for (int j = 0; j < numberOfStations; j++) {
        final S station = (S) rawUMSDataList.getStation(j);
        if (!filter.acceptStation(station.getUniqueName())) continue;
        final ClusteredRecordList clusteredRecordList =
            (ClusteredRecordList) rawUMSDataList.getRecordList(j);
        int k = 0;
        while (k < clusteredRecordList.totalRecords()) {
          final UMSCluster umsCluster = (UMSCluster) clusteredRecordList.getClusteredRecord(k);
          // A cluster is kept only if time, schedule number and program number are all accepted;
          // any one rejection drops the whole cluster.
          if (filter.acceptTime(umsCluster.getTime()) &&
              filter.acceptSchedNumber(umsCluster.getSchedNumber()) &&
              filter.acceptProgNumber(umsCluster.getProgNumber())) {

            // The number of entry types is read from the raw list's cluster descriptor, so every
            // cluster in that list is probed for the same types.
            int numberOfEntryTypes = desc.getQtyOfEntryTypes();
            for (int entryType = 0; entryType < numberOfEntryTypes; entryType++) {

              final UMSEntry umsEntry = umsCluster.getEntry(entryType);
              if (umsEntry != null) {
                umsDataList.add(umsEntry, entryType, station);
              }
            }
          }
          ++k;
        }
      }
    }
  }

  /**
   * Collects the distinct stations of all filtered lists (duplicates detected with contains, so by
   * equals) and sorts them by their natural order.
   */
  private void adjustStations() {
    stationsByOpModes = new ArrayList<List<S>>(numberOfDataOperations);
    allStations = new ArrayList<S>();


    for (int i = 0; i < numberOfDataOperations; i++) {
      stationsByOpModes.add(gdLists.get(i).getStations());
      for (S station : stationsByOpModes.get(i)) {
        if (!allStations.contains(station)) allStations.add(station);
      }
    }

    Collections.sort(allStations);
    // The current station is reset to the first sorted station, or null when the filter left no
    // stations.
    currentStation = (allStations.size() > 0) ? allStations.get(0) : null;
  }

  /**
   * Fills oneStationRecordLists with exactly one list per data operation, in dataOperations order.
   */
  private void adjustDataForCurrentStation() {
    oneStationRecordLists = new ArrayList<UMSRecordList>(numberOfDataOperations);

    // processing all data lists (one data list for every data operation)
    for (int i = 0; i < numberOfDataOperations; i++) {
      if (currentStation != null) {
        final int stIndex = gdLists.get(i).getStationIndex(currentStation);
        if (stIndex >= 0) {
          oneStationRecordLists.add((UMSRecordList) gdLists.get(i).getRecordList(stIndex));
        }
        else {
          // An empty UMSRecordList is added when the current station has no data in this
          // operation, so every operation still has an entry.
          oneStationRecordLists.add(new UMSRecordList(dataOperations[i]));
        }
      }
      else {
        oneStationRecordLists.add(new UMSRecordList(dataOperations[i]));
      }
    }
  }
}
