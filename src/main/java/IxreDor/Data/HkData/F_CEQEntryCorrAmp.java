/*
 * Integer field for a CEQ entry's amplitude correction, sharing FD_CEQEntryCorrAmp.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_CEQEntryCorrAmp extends IntegerField {
    public F_CEQEntryCorrAmp() {
        super(FD_CEQEntryCorrAmp.desc);
    }
}
