/*
 * Integer field bound to the shared FD_DopplerLinesToOutput_mHz.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_DopplerLinesToOutput_mHz extends IntegerField
{
    public F_DopplerLinesToOutput_mHz()
    {
        super(FD_DopplerLinesToOutput_mHz.desc);
    }
}
