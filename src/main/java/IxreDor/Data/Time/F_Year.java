/*
 * The year field of a timestamp, on the shared FD_Year descriptor.
 */
package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

public class F_Year extends IntegerField {

    public F_Year() {

        super(FD_Year.desc);

    }

}
