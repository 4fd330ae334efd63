/*
 * Integer field bound to the shared FD_InterPulsePeriod.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_InterPulsePeriod extends IntegerField
{
    public F_InterPulsePeriod()
    {
        super(FD_InterPulsePeriod.desc);
    }
}
