/*
 * Integer field for the CEQ entry count, sharing FD_NumberOfCEQEntries.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_NumberOfCEQEntries extends IntegerField {
    public F_NumberOfCEQEntries() {
        super(FD_NumberOfCEQEntries.desc);
    }
}
