/*
 * Integer field bound to the shared FD_AutoGainControl.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_AutoGainControl extends IntegerField
{
    public F_AutoGainControl()
    {
        super(FD_AutoGainControl.desc);
    }
}
