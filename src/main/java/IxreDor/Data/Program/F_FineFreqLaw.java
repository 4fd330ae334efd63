/*
 * Integer field whose FD_FineFreqLaw descriptor is supplied by the caller.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FineFreqLaw extends IntegerField
{
    public F_FineFreqLaw(FD_FineFreqLaw desc)
    {
        super(desc);
    }
}
