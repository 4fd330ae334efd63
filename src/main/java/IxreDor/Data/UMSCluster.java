/*
 * Groups the UMSEntry objects recorded for one time point, one slot per entry type defined by a
 * UMSClusterDesc, with null marking an empty slot. Lookups scan the slots in order, and adding an
 * entry links it back to this cluster and its type.
 */
package IxreDor.Data;

import General.ClusteredRecord;
import General.EntryLocation;
import General.PersistentEntry;

public class UMSCluster extends ClusteredRecord<UMSEntry> {
    public UMSCluster(UMSClusterDesc dsc, double timeInMin){
        super(dsc, timeInMin);
    }
    
    public void close(){
        for(PersistentEntry entry : entries){
            if(entry != null) entry.close();
       }
    }
    
    public boolean isRaw(){
        return isEntryPresent(UMSClusterDesc.DATA_TYPE_RAW);
    }
    
    /**
     * Returns the first non-null entry's value in slot order and throws when every slot is null;
     * getProgNumber works the same way.
     */
    public int getSchedNumber(){
        for(UMSEntry entry : entries){
            if(entry != null) return entry.getSchedNumber();
        }
        throw new RuntimeException("empty cluster");
    }
    
    public int getProgNumber(){
        for(UMSEntry entry : entries){
            if(entry != null) return entry.getProgNumber();
        }
        throw new RuntimeException("empty cluster");
    }
    
    public boolean isDatabase()
    {
        for (UMSEntry entry : entries)
        {
            if (entry != null && entry.isDatabase())
            {               
                return true;
            }
        }
        return false;
    }
    
    /*
      First char marks the raw entry; every other entry type takes two chars:
      stored data and recalculated data.
    */
    @Override
    public String getSignStr(){
        int qty = dsc.getQtyOfEntryTypes();
        // Slot 0 takes one char and slots 1 to qty-1 take two each, so entry i writes positions
        // 2i-1 and 2i; with three entry types the array is 1+2*2 = 5 long.
        char[] sign = new char[1 + 2*(qty-1)];
        sign[0] = entries.get(0) == null? '_' : dsc.getCharIdent(0);
        for(int i=1; i<qty; i++){
            if(entries.get(i) == null){
                sign[1+2*(i-1)] = '_';
                sign[2+2*(i-1)] = '_';
                continue;
            }
            PersistentEntry entry = entries.get(i);
            EntryLocation location = entry.getLocation();
            // A location with both ids at -1 holds no stored data, so the stored-data char stays
            // '_'.
            if(location.getFileID() == -1 && location.getMeasurementId() == -1){
                sign[1+2*(i-1)] = '_';
            }else{
                sign[1+2*(i-1)] = dsc.getCharIdent(i);
            }
            if(location.getRecalcEntryFile() != null){
                sign[2+2*(i-1)] = Character.toLowerCase(dsc.getCharIdent(i));
            }else{
                sign[2+2*(i-1)] = '_';
            }
        }
        return new String(sign);
    }
    
    @Override
    public boolean add(UMSEntry entry, int type){
        // The back link is set only after the parent accepts the entry, so a rejected entry keeps
        // whatever cluster it had before.
        if(!super.add(entry, type)) return false;
        entry.setCluster(this, type);
        return true;
    }
}
