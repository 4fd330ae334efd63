package BRIRIRIX.Data.Error;

import IxreDor.Data.LongField;

/**
 * Error Ident.
 * 
 * Value of Error Ident for DTC.
 * 
 */
public class F_ErrorID extends LongField {

    /**
     * Ctor.
     * 
     */
    public F_ErrorID() {
        // Shares FD_ErrorID.desc, so every error id has the same layout.
        super(FD_ErrorID.desc);
    }

}
