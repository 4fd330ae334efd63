package BRIRIRIX.Data.Error;

import IxreDor.Data.IntegerField;

/**
 * F_InfoItem.
 * 
 * Info Item for DTC.
 * 
 */
public class F_InfoItem extends IntegerField {



    /**
     * Ctor.
     * 
     */
    public F_InfoItem() {
        // Shares FD_InfoItem.desc, so every info item has the same layout.
        super(FD_InfoItem.desc);
    }

}
