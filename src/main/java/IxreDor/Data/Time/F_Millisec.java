/*
 * The millisecond field of a timestamp, on the shared FD_Millisec descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Millisec extends IntegerField {

    public F_Millisec() {

        super(FD_Millisec.desc);

    }

}
