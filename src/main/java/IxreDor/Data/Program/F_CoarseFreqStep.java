/*
 * Integer field bound to the shared FD_CoarseFreqStep.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_CoarseFreqStep extends IntegerField
{
    public F_CoarseFreqStep()
    {
        super(FD_CoarseFreqStep.desc);
    }
}
