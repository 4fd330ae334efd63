/*
 * The minute field of a timestamp, on the shared FD_Minute descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Minute extends IntegerField {

    public F_Minute() {

        super(FD_Minute.desc);

    }

}
