/*
 * A program number field on the shared descriptor, adding no check of its own.
 */
package IxreDor.Data.Schedule;

import IxreDor.Data.IntegerField;

public class F_SchedEntryProgNumber extends IntegerField {

    public F_SchedEntryProgNumber() {
        
        super(FD_SchedEntryProgNumber.desc);
        
    }

}
