package BRIRIRIX.Data.Error;

import IxreDor.Data.LongField;

/**
 * F_EventMessageID.
 * 
 * Event Message Ident for DTC.
 * 
 */
public class F_EventMessageID extends LongField {



    /**
     * Ctor.
     * 
     */
    public F_EventMessageID() {
        // Shares FD_EventMessageID.desc, so every message id has the same layout.
        super(FD_EventMessageID.desc);
    }

}
