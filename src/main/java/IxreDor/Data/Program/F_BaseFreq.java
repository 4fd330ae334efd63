/*
 * Integer field bound to the shared FD_BaseFreq.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_BaseFreq extends IntegerField
{
    public F_BaseFreq()
    {
        super(FD_BaseFreq.desc);
    }
}
