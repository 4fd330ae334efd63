/*
 * Listener told when the program list's changed state flips between none and some.
 */
package IxreDor.Editors;

import java.util.EventListener;

public interface ProgramsChangedListener extends EventListener
{
    public void stateChanged(ProgramsChangedEvent event);
}
