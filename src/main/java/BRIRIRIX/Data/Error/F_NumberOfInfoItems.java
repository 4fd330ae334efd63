package BRIRIRIX.Data.Error;

import IxreDor.Data.IntegerField;

/**
 * F_NumberOfInfoItems.
 * 
 * Number of info items for DTC.
 * 
 */
public class F_NumberOfInfoItems extends IntegerField {



    /**
     * Ctor.
     * 
     */
    public F_NumberOfInfoItems() {
        // Shares FD_NumberOfInfoItems.desc, so every count is capped at MAX_QTY.
        super(FD_NumberOfInfoItems.desc);
    }

}
