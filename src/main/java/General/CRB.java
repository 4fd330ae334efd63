/*
 * Tracks a current station and a current record for each station over a shared BasicDataList, and
 * passes most queries through to that list. save() stores the current station and each station's
 * current record as objects. restore() turns them back into indices after the list has changed,
 * and it sizes the per-station index array, so before the first restore() no station index is in
 * range. When the list removes a station, it calls remove_Station so that the indices stay
 * aligned.
 */
package General;

import java.util.ArrayList;
import java.util.List;

// Keeps the current station and the current record of each station for a data list; save()/restore() bookmark them by station and record.
public class CRB<S extends AbstractStation, E extends TimeOrderedMetric> {
    private BasicDataList<S,E> dl;

    /**
     * -1 means no current station; setStationIndex only accepts values from 0 to stQty-1.
     */
    private int stationIndex=-1;
    /**
     * Entries are -1 when a station has no current record; the array is rebuilt by restore() and
     * shrunk by remove_Station.
     */
    private int recordIndex[]=new int[0]; // current record index for each station
    /**
     * Starts at 0, so each range check fails until restore() has run.
     */
    private int stQty; // consistent with recordIndex

    // data for preserving positions by station and record
    private S bookmarkedStation;
    /**
     * Parallel to bookmarkedRecords: entry i holds the record that was current for station i at
     * the last save(); both lists only grow, since entries are replaced, never removed.
     */
    private List<S> bookmarkedStations=new ArrayList<>();
    private List<E> bookmarkedRecords=new ArrayList<>();

    public CRB(BasicDataList<S,E> dl){this.dl=dl; init();}

    /**
     * With stQty still 0, save() stores only the station at index -1 and bookmarks no records.
     */
    private void init(){
        save();
        stationIndex=-1;
    }

    /**
     * Stores objects rather than indices, so that restore() can find them again after stations or
     * records have been inserted or deleted.
     */
    public void save(){
        bookmarkedStation=dl.getStation(stationIndex);
        E record;
        S station;
        int stInd=-1;
        for(int i=0;i<stQty;i++) {
            // A station whose current index yields no record is skipped, so its older bookmark, if
            // any, is kept.
            record = dl.getRecord(i,recordIndex[i]);
            if(record!=null) {
                station=dl.getStation(i);
                // synchronize changes in arrays
                stInd=bookmarkedStations.indexOf(station);
                if(stInd<0) {
                    bookmarkedStations.add(station);
                    bookmarkedRecords.add(record);
                }else{
                    bookmarkedStations.set(stInd,station);
                    bookmarkedRecords.set(stInd,record);
                }
            }
        }
    } //  save()

    public void restore(){
        // If the bookmarked station is no longer found, the station index becomes whatever
        // getStationIndex returns for a missing station.
        stationIndex=dl.getStationIndex(bookmarkedStation);

        stQty=dl.getStationsQty(); // current number of stations. May be, it is greater than at save() time
        recordIndex=new int[stQty];
        // Every station starts with no current record; only bookmarks that are still found
        // overwrite the -1.
        for(int i=0;i<stQty;i++) recordIndex[i]=-1;

        TimeOrderedMetric record=null;
        int stInd;
        int recInd;
        for(int i=0;i<bookmarkedStations.size();i++){
            // Bookmarks for stations that are gone are skipped but stay in the lists.
            stInd=dl.getStationIndex(bookmarkedStations.get(i));
            if(stInd>=0) {
                record = bookmarkedRecords.get(i);
                // A record that has been deleted since save() leaves that station at -1.
                recInd=dl.indexOf(stInd,(E)record);
                if(recInd>=0) recordIndex[stInd]=recInd;
            }
        }

    } // restore()

// =========================================================

    public BasicDataList<S,E> getDataList(){return dl;}

    // ======================
    public int getStationIndex(){return stationIndex;}

    /**
     * Out-of-range values are ignored silently and leave the current station unchanged.
     */
    public void setStationIndex(int stInd){if(stInd>=0 && stInd<stQty)stationIndex=stInd;}

    // ==============
    public int getRecordIndex(){return getRecordIndex(stationIndex);}

    public int getRecordIndex(int stInd){
        // Returns -1 both for an invalid station and for a station with no current record.
        if(stInd>=0 && stInd<stQty)return recordIndex[stInd];
        else return -1;
    }

    public void setRecordIndex(int index){setRecordIndex(stationIndex,index);}

    public void setRecordIndex(int stInd, int recInd){
        if(stInd>=0 && stInd<stQty) recordIndex[stInd]=recInd;
    }

// ==========================================================
    public void delete(){delete(stationIndex,recordIndex[stationIndex]);}
    
    public void delete(int stInd, int index){
        // delete code: 1 = record deleted, keep the record index in range; 2 = station became empty
        // and is removed, and the data list tells every CRB, this one too, through remove_Station
        int deleteCode=dl.delete(stInd,index);
        if(deleteCode==1){
            // Clamps the index after a deletion at the end of the list: if 4 records remain and
            // the index was 4, it becomes 3.
            if(recordIndex[stInd]>=dl.getSize(stInd))recordIndex[stInd]=dl.getSize(stInd)-1;
        }
    }

    public void deleteStation(){
        dl.deleteStation(stationIndex);
    }

    /**
     * Clears the data and then has the list restore the currents, so the indices match the emptied
     * list.
     */
    public void deleteAll(){
        dl.initData();
        dl.restoreCurrents();
    }
    
    /**
     * Called by the data list after a station has been removed; it must run once per removed
     * station, because stQty is decremented before the array is copied.
     */
    void remove_Station(int stInd){
        stQty--;
        int newRecordIndex[] = new int[stQty];
        int j=0;
        // Runs up to the old count (stQty+1 entries) and skips stInd: with [5,7,2,9] and stInd 1,
        // the new array is [5,2,9].
        for(int i=0;i<=stQty;i++){ if(i==stInd)continue; newRecordIndex[j]=recordIndex[i]; j++; }
        recordIndex=newRecordIndex;
        // Stations after the removed one shift down by one; if the current station itself was
        // removed and was the last one (stInd 3 of 4), the index moves to 2; otherwise it stays
        // and now refers to the next station.
        if(stationIndex>stInd) stationIndex--;
        else if(stationIndex==stInd && stationIndex>=stQty) stationIndex--;
    }



// =================================================
    public List<S> getStations(){return dl.getStations();}

    public int getStationsQty(){return stQty;}

    public BasicRecordList<E> getRecordList(){return getRecordList(stationIndex);}

    public BasicRecordList<E> getRecordList(int stInd){return dl.getRecordList(stInd);}

// ===========================
    public int getSize(){return getSize(stationIndex);}

    public int getSize(int stInd){ return dl.getSize(stInd);}

    public int getTotalSize(){return dl.getTotalSize();}

// ---------------------------
    public double getFirstTimeInMinutes(){return getFirstTimeInMinutes(stationIndex);}

    public TimeScale getFirstTime() {return getFirstTime(stationIndex);}

    public double getFirstTimeInMinutes(int stInd){return dl.getFirstTimeInMinutes(stInd);}

    public TimeScale getFirstTime(int stInd){return dl.getFirstTime(stInd);}

    // ...............................
    public double getLastTimeInMinutes(){return getLastTimeInMinutes(stationIndex);}

    public TimeScale getLastTime(){return getLastTime(stationIndex);}

    public double getLastTimeInMinutes(int stInd){return dl.getLastTimeInMinutes(stInd);}

    public TimeScale getLastTime(int stInd){return dl.getLastTime(stInd);}

// searchs of the nearest records

    public int getRightNearest(TimeScale time){return getRightNearest(stationIndex,time);}

    public int getRightNearest(int stInd, TimeScale time){return dl.getRightNearest(stInd,time);}

    public int getLeftNearest(TimeScale time){return getLeftNearest(stationIndex,time);}

    public int getLeftNearest(int stInd, TimeScale time){return dl.getLeftNearest(stInd,time);}

    public int getClosest(TimeScale time){return getClosest(stationIndex,time);}

    public int getClosest(int stInd, TimeScale time){return dl.getClosest(stInd,time);}

    public int indexOf(E record, int startInd, int endInd) {
        return indexOf(stationIndex,record,startInd,endInd);
    }

    public int indexOf(int stInd, E record,int startInd, int endInd) {
        return dl.indexOf(stInd,record,startInd,endInd);
    }

    // ............................
    public double getMostProbableInterval(){return getMostProbableInterval(stationIndex);}

    public double getMostProbableInterval(int stInd){return dl.getMostProbableInterval(stInd);}


    // ...........................
    public boolean isEmpty(){return isEmpty(stationIndex);}

    public boolean isEmpty(int stInd){return dl.isEmpty(stInd);}

    public boolean isTotalEmpty(){return dl.isTotalEmpty();}


// station-related
    public AbstractStation getStation(){return getStation(stationIndex);}

    public AbstractStation getStation(int stInd){return dl.getStation(stInd);}

    public void leaveElements(TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds){
        leaveElements(stationIndex,start,end,offsetInSeconds,stepInSeconds,windowInSeconds);
    }

    public double getSolarTimeShiftInMin(){return getSolarTimeShiftInMin(stationIndex);}

    public double getSolarTimeShiftInMin(int stInd){throw new RuntimeException("not implemented");/*TODO implement it*/}


// ======================

    public int getStationIndex(String ursi){return dl.getStationIndex(ursi);}

    public int getStationIndex(S station){return dl.getStationIndex(station);}

    public TimeOrderedMetric getRecord(String ursi, int ind){return getRecord(getStationIndex(ursi),ind);}

    public TimeOrderedMetric getRecord(String timeStr){return getRecord(stationIndex,timeStr);}

    public TimeOrderedMetric getRecord(int stInd, String timeStr){return getRecord(stInd,new TimeScale(timeStr));}

    public TimeOrderedMetric getRecord(TimeScale time){return getRecord(stationIndex,time);}

    /**
     * The time is resolved to a record index first, so an unmatched time gives whatever getRecord
     * returns for that index.
     */
    public TimeOrderedMetric getRecord(int stInd, TimeScale time){return getRecord(stInd,getRecordIndex(stInd,time));}

    // -------------
    public int getRecordIndex(String timeStr){ return getRecordIndex(stationIndex,timeStr); }

    public int getRecordIndex(int stInd, String timeStr){ return getRecordIndex(stInd,new TimeScale(timeStr)); }

    public int getRecordIndex(TimeScale time){ return getRecordIndex(stationIndex,time); }

    /**
     * Builds a record for the time only to use as a search key, so matching depends on how the
     * list compares records.
     */
    public int getRecordIndex(int stInd, TimeScale time){ return getRecordIndex(stInd,dl.createRecord(time)); }

    public int getRecordIndex(E record){ return getRecordIndex(stationIndex,record); }

    public int getRecordIndex(int stInd, E record){ return dl.indexOf(stInd,record); }
    
    // -------------
    public TimeOrderedMetric getRecord () { return getRecord(stationIndex); }
    
    public TimeOrderedMetric getRecord (int stInd) {
        // Uses the stored current index for that station, which may be -1, and passes it on to the
        // data list.
        if(stInd>=0 && stInd< stQty)return getRecord(stInd,recordIndex[stInd]);
        else return null;
    }

    public TimeOrderedMetric getRecord (int stInd, int ind) {
        // A station index outside 0 to stQty-1 gives null without asking the data list.
        if(stInd>=0 && stInd< stQty)return dl.getRecord(stInd,ind);
        else return null;
    }

    // ===============

    public void leaveElements(int stInd, TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds){
        dl.leaveElements(stInd,start,end,offsetInSeconds,stepInSeconds,windowInSeconds);
    }

    // ===============================================
    // Name methods with stationIndex
    public String createName(int entryType){
        // Returns null when there is no current station or the current station has no current
        // record.
        if(stationIndex<0 || recordIndex[stationIndex]<0)return null; // no current station or record
        return createName(stationIndex,recordIndex[stationIndex],entryType);
    }
    
    public String createTempName(int entryType){
        if(stationIndex<0 || recordIndex[stationIndex]<0)return null; // no current station or record
        return createTempName(stationIndex,recordIndex[stationIndex],entryType);
    }

    public String createFileName(int entryType){
        if(stationIndex<0 || recordIndex[stationIndex]<0)return null; // no current station or record
        return createFileName(stationIndex,recordIndex[stationIndex],entryType);
    }

    public String createTempFileName(int entryType){
        if(stationIndex<0 || recordIndex[stationIndex]<0)return null; // no current station or record
        return createTempFileName(stationIndex,recordIndex[stationIndex],entryType);
    }
    
    public String createName(int stInd, int index, int entryType){
        if(stInd<0 && index<0)return null;
        return dl.createName(stInd,index,entryType);
    }
    
    public String createTempName(int stInd, int index, int entryType){
        if(stInd<0 && index<0)return null;
        return dl.createTempName(stInd,index,entryType);
    }

    public String createFileName(int stInd, int index, int entryType){
        if(stInd<0 && index<0)return null;
        return dl.createFileName(stInd,index,entryType);
    }

    public String createTempFileName(int stInd, int index, int entryType){
        if(stInd<0 && index<0)return null;
        return dl.createTempFileName(stInd,index,entryType);
    }


} // CRB class
