/*
 * Keeps UMSCluster records per station for a single operation code, creating clusters and record
 * lists from one shared UMSClusterDesc. Its naming methods come in three forms: one record, a
 * range of records, and a whole station. The station form finds the first and last record holding
 * the entry type and uses the range form, which falls back to the one-record form when both ends
 * coincide. Temp variants give the same names as the plain ones, and full-path variants put the
 * name under Const.getTempDir(). Every form returns null when a needed record or entry is missing.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.BasicRecordList;
import General.ClusteredDataList;
import General.TimeOrderedMetric;
import General.TimeScale;

import IxreDor.Const;

import java.io.File;

/*
    opCode determines everything 
    not all entries (files) can be present for particular station
*/

public class UMSDataList<S extends AbstractStation> extends ClusteredDataList {
    private int opCode;
    private UMSClusterDesc dsc;
    
    public UMSDataList(int opCode){
        this.opCode = opCode;
        // One descriptor is built per list and shared by every cluster it creates.
        dsc = new UMSClusterDesc(opCode);
    }
    
    @Override
    public TimeOrderedMetric createRecord(double timeInMinutes){
        // Each new record is an empty UMSCluster at the given time, using this list's shared
        // descriptor.
        return new UMSCluster(dsc, timeInMinutes);
    }
    
    @Override
    public BasicRecordList createRecordList(){
        return new UMSRecordList(opCode);
    }
    
    public int getOperationCode(){
        return opCode;
    }
    
    public UMSClusterDesc getUMSClusterDesc(){
        return dsc;
    }
    
    @Override
    public String createName(final int stInd, final int ind, final int entryType){
        return create_Name(stInd, ind, entryType);
    }
    
    @Override
    public String createTempName(final int stInd, final int ind, final int entryType){
        return create_Name(stInd, ind, entryType);
    }
    
    @Override
    public String createFileName(final int stInd, final int ind, final int entryType){
        return create_FileName(stInd, ind, entryType);
    }
    
    @Override
    public String createTempFileName(final int stInd, final int ind, final int entryType){
        return create_FileName(stInd, ind, entryType);
    }
    
    @Override
    public String createFullFileName(final int stInd, final int ind, final int entryType){
        // A null name, meaning no record or no entry, is passed through instead of being joined to
        // the temp directory.
        String name = createFileName(stInd, ind, entryType);
        if(name != null){
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }
    
    public String createTempFullFileName(final int stInd, final int ind, final int entryType){
        String name = createTempFileName(stInd, ind, entryType);
        if(name != null){
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    /**
     * Null when the station has no record at this index or the record lacks the entry type;
     * otherwise the entry builds its own name.
     */
    private String create_Name(final int stInd, final int ind, final int entryType){
        String name = null;
        UMSCluster record = (UMSCluster)getRecord(stInd, ind);
        if(record == null || !record.isEntryPresent(entryType)){ return name; }
        name = record.getEntry(entryType).createName();
        return name;
    }

    private String create_FileName(final int stInd, final int ind, final int entryType){
        String name = null;
        UMSCluster record = (UMSCluster)getRecord(stInd, ind);
        if(record != null && record.isEntryPresent(entryType)){
            name = record.getEntry(entryType).createFileName();
        }
        return name;
    }
        
    public String createName(final int stInd, final int ind1, final int ind2, final int entryType){        
        return create_Name(stInd, ind1, ind2, entryType);
    }    

    public String createTempName(final int stInd, final int ind1, final int ind2, final int entryType){        
        return create_Name(stInd, ind1, ind2, entryType);
    }    

    public String createFileName(final int stInd, final int ind1, final int ind2, final int entryType){        
        return create_FileName(stInd, ind1, ind2, entryType);
    }    

    public String createTempFileName(final int stInd, final int ind1, final int ind2, final int entryType){        
        return create_FileName(stInd, ind1, ind2, entryType);
    }    

    public String createFullFileName(final int stInd, final int ind1, final int ind2, final int entryType){
        String name = createFileName(stInd, ind1, ind2, entryType);
        if(name != null){
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }
    
    public String createTempFullFileName(final int stInd, final int ind1, final int ind2, final int entryType){
        String name = createTempFileName(stInd, ind1, ind2, entryType);
        if(name != null){
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }
    
    private String create_Name(final int stInd, final int ind1, final int ind2, final int entryType){        
        if(ind1 == ind2) return createName(stInd, ind1, entryType);
        
        String name = null;
        UMSCluster record1 = (UMSCluster)getRecord(stInd, ind1);
        UMSCluster record2 = (UMSCluster)getRecord(stInd, ind2);
        // Only the two endpoint records must hold the entry type; records between them are not
        // checked.
        if(record1 == null || record2 == null || !record1.isEntryPresent(entryType) || !record2.isEntryPresent(entryType)){ return name; }
            // The range name is the parent's name for the index span, then '_', then the group's
            // own extension, which is element 0 of its extension row.
            name = super.createName(stInd, ind1, ind2) + "_" + dsc.getGroupedDataFileExtensions(entryType)[0];
        return name;
    }    
    
    private String create_FileName(final int stInd, final int ind1, final int ind2, final int entryType){        
        // A one-record range delegates to the single-record file name.
        if(ind1 == ind2) return createFileName(stInd, ind1, entryType);
        
        String name = null;
        UMSCluster record1 = (UMSCluster)getRecord(stInd, ind1);
        UMSCluster record2 = (UMSCluster)getRecord(stInd, ind2);
        if(record1 == null || record2 == null || !record1.isEntryPresent(entryType) || !record2.isEntryPresent(entryType)){ return name; }
            // The file name puts '.' before the group extension, where the plain name uses '_'.
            name = super.createFileName(stInd, ind1, ind2) + "." + dsc.getGroupedDataFileExtensions(entryType)[0];
        return name;
    }
        
    @Override
    public String createName(final int stInd, final int entryType){
        return create_Name(stInd, entryType);
    }
    
    @Override
    public String createTempName(final int stInd, final int entryType){
        return create_Name(stInd, entryType);
    }
    
    @Override
    public String createFileName(final int stInd, final int entryType){
        return create_FileName(stInd, entryType);
    }
    
    @Override
    public String createTempFileName(final int stInd, final int entryType){
        return create_FileName(stInd, entryType);
    }
    
    @Override
    public String createFullFileName(final int stInd, final int entryType){
        String name = createFileName(stInd, entryType);
        if(name != null){
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }
    
    public String createTempFullFileName(final int stInd, final int entryType){
        String name = createTempFileName(stInd, entryType);
        if(name != null){
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }
    
    private String create_Name(final int stInd, final int entryType){
        // A negative first index means no record of this type exists at the station, so the result
        // is null; when only one record holds it, ind1 equals ind2 and the single-record name is
        // used.
        int ind1 = getFirstIndex(stInd, entryType);
        int ind2 = getLastIndex(stInd, entryType);
        if(ind1 >= 0){
            return create_Name(stInd, ind1, ind2, entryType);
        }else{
            return null;
        }
    }
    
    private String create_FileName(final int stInd, final int entryType){
        int ind1 = getFirstIndex(stInd, entryType);
        int ind2 = getLastIndex(stInd, entryType);
        if(ind1 >= 0){
            return create_FileName(stInd, ind1, ind2, entryType);
        }else{
            return null;
        }
    }
    
    public boolean isDatabase()
    {
        // Returns true as soon as any station's record list reports a database source.
        for (int stInd = 0; stInd < getStationsQty(); stInd++)
        {
            if (((UMSRecordList)getRecordList(stInd)).isDatabase())
            {
                return true;
            }
        }
        return false;
    }
    
    public void close(){
        // Walks from the last station down, so if deleting a station shifts the stations after it,
        // the ones still to visit keep their indexes.
        for(int stInd=getStationsQty()-1; stInd>=0; stInd--){
            close(stInd);
        }
    }
    
    public void close(int stInd){
        // Out-of-range indexes are ignored; otherwise the station's records are closed before the
        // station itself is removed.
        if(stInd < 0 || stInd >= getStationsQty()) return;
        ((UMSRecordList)getRecordList(stInd)).close();
        deleteStation(stInd);
    }
    
    @Override
    public void leaveElements(int stInd, TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds){
        if(stInd < 0 || stInd >= getStationsQty()) return;
        // The record list keeps only the records matching the given start, end, offset, step and
        // window, and a station left with no records is removed.
        UMSRecordList recordList = (UMSRecordList)getRecordList(stInd);
        recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
        if(recordList.totalRecords() == 0) deleteStation(stInd);
    }
}
