/*
 * Signals that one record of a UMSData source changed, carrying that UMSRecord alongside the
 * source for listeners to read.
 */
package IxreDor.Data;

import General.AbstractStation;

import java.util.EventObject;

public class UMSDataRecordChangedEvent<S extends AbstractStation> extends EventObject {
    private final UMSRecord umsRecord;
    
    public UMSDataRecordChangedEvent(UMSData<S> source, UMSRecord umsRecord) {
        super(source);
        this.umsRecord = umsRecord;
    }
    
    public UMSRecord getUMSRecord()
    {
        return umsRecord;
    }
}
