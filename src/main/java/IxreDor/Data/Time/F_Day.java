/*
 * The day field of a timestamp, on the shared FD_Day descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Day extends IntegerField {

    public F_Day() {

        super(FD_Day.desc);

    }

}
