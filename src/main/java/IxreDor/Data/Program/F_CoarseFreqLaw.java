/*
 * Integer field whose FD_CoarseFreqLaw descriptor is supplied by the caller.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_CoarseFreqLaw extends IntegerField
{
    public F_CoarseFreqLaw(FD_CoarseFreqLaw desc)
    {
        super(desc);
    }
}
