/*
 * Data group that reports itself as the end-of-measurement marker; its shallow clone is an
 * ordinary clone.
 */
package IxreDor.Data.ScData;

import IxreDor.Const;

public class EndOfMeasurementMarker extends AbstractDataGroup {
    public final boolean isEndOfMeasurementMarker() {
        return true;
    }
    
    public Object shallowClone(){
        return clone();
    }
    
    public int getLastOperatorApplied() {
        return Const.getPsCodeRaw();  
    }
}
