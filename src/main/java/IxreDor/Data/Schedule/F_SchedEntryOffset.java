/*
 * An entry offset field whose check also requires a multiple of the tick length in milliseconds,
 * except for the ASAP marker.
 */
package IxreDor.Data.Schedule;

import IxreDor.Const;
import IxreDor.Data.LongField;

public class F_SchedEntryOffset extends LongField {
    
    private final static int TICK_LENGTH_MS = Const.getCeilOfTickLength_ms();
    
    public F_SchedEntryOffset() {
        
        super(FD_SchedEntryOffset.desc);
        
    }
    
    @Override
    public String check() {
        String errMsg = super.check();
        
        int offset = (int) longValue();
        
        // The ASAP value -1 is exempt because it is not a real offset.
        if (errMsg == null && offset != ScheduleEntry.ASAP && offset % TICK_LENGTH_MS != 0) {
            errMsg = "Offset of schedule entry is not multiple to "+TICK_LENGTH_MS+" ms";
        }
        
        return errMsg;
    }
    
}
