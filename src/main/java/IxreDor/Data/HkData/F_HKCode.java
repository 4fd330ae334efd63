/*
 * Integer field for the housekeeping code, sharing FD_HKCode.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_HKCode extends IntegerField {
    public F_HKCode() {
        super(FD_HKCode.desc);
    }
}
