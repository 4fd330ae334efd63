/*
 * Integer field bound to the shared FD_FlexListSize.desc descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FlexListSize extends IntegerField
{
    public F_FlexListSize()
    {
        super(FD_FlexListSize.desc);
    }
}
