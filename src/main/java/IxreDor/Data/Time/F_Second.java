/*
 * The second field of a timestamp, on the shared FD_Second descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Second extends IntegerField {

    public F_Second() {

        super(FD_Second.desc);

    }

}
