/*
 * Integer field for the CEQ antenna count, sharing FD_CEQAntQty.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_CEQAntQty extends IntegerField {
    public F_CEQAntQty() {
        super(FD_CEQAntQty.desc);
    }
}
