/*
 * Integer field bound to the shared FD_FreqSetRep.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FreqSetRep extends IntegerField
{
    public F_FreqSetRep()
    {
        super(FD_FreqSetRep.desc);
    }
}
