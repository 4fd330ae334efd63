/*
 * Event sent when the program list gains or loses all its changed slots.
 */
package IxreDor.Editors;

import java.util.EventObject;

public class ProgramsChangedEvent extends EventObject
{
//  constructors ----------

    public ProgramsChangedEvent(Object source)
    {
        super(source);
    }
}
