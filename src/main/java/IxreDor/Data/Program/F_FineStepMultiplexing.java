/*
 * Integer field bound to the shared FD_FineStepMultiplexing.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FineStepMultiplexing extends IntegerField
{
    public F_FineStepMultiplexing()
    {
        super(FD_FineStepMultiplexing.desc);
    }
}
