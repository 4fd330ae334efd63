/*
 * Integer field bound to the shared FD_InterpulsePhaseSwitching.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_InterpulsePhaseSwitching extends IntegerField
{
    public F_InterpulsePhaseSwitching()
    {
        super(FD_InterpulsePhaseSwitching.desc);
    }
}
