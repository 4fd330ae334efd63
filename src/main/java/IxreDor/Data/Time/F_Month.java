/*
 * The month field of a timestamp, on the shared FD_Month descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Month extends IntegerField {

    public F_Month() {

        super(FD_Month.desc);

    }

}
