/*
 * Wraps a CEQData in a conditional structure whose status starts false, so the table counts as
 * absent until set.
 */
package IxreDor.Data.HkData;

import IxreDor.Data.CondStruct;

/**
 * A conditional CEQ data structure
 */

public class CondCEQData extends CondStruct
{
    public CondCEQData()
    {
        super(MNEMONIC,NAME,new CEQData());
        setStatus(false);
    }

    public CEQData getCEQData()
    {
        return (CEQData) getStruct();
    }

    ////////////////
    public static final String MNEMONIC = "COND_CEQ_DATA";
    public static final String NAME = "Conditional CEQ Data";

}
