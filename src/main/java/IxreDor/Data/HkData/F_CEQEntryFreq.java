/*
 * Long field for a CEQ entry's frequency, sharing the four-byte unsigned FD_CEQEntryFreq.desc.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.LongField;

public class F_CEQEntryFreq extends LongField {
    public F_CEQEntryFreq() {
        super(FD_CEQEntryFreq.desc);
    }
}
