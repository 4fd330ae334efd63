/*
 * Integer field for the CEQ reference antenna index, sharing FD_CEQAntRef.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_CEQAntRef extends IntegerField {
    public F_CEQAntRef() {
        super(FD_CEQAntRef.desc);
    }
}
