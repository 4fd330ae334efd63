/*
 * The hour field of a timestamp, on the shared FD_Hour descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Hour extends IntegerField {

    public F_Hour() {

        super(FD_Hour.desc);

    }

}
