/*
 * Integer field bound to the shared FD_Frequency.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_Frequency extends IntegerField
{
    public F_Frequency()
    {
        super(FD_Frequency.desc);
    }
}
