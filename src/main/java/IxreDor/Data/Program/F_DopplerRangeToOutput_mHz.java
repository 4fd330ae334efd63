/*
 * Integer field bound to the shared FD_DopplerRangeToOutput_mHz.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_DopplerRangeToOutput_mHz extends IntegerField
{
    public F_DopplerRangeToOutput_mHz()
    {
        super(FD_DopplerRangeToOutput_mHz.desc);
    }
}
