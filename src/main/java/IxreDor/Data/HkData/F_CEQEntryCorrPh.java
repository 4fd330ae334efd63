/*
 * Integer field for a CEQ entry's phase correction, sharing FD_CEQEntryCorrPh.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_CEQEntryCorrPh extends IntegerField {
    public F_CEQEntryCorrPh() {
        super(FD_CEQEntryCorrPh.desc);
    }
}
