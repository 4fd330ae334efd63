package IxreDor.Editors;

import java.util.EventObject;

/**
 * Class SSTExtSetChangedEvent encapsulates a change event from an SST extension set editing component.
 *
 */

public class SSTExtSetChangedEvent extends EventObject {

    /**
     * Create a new SSTExtSetChangedEvent.
     *
     * @param source	the object that has changed the state
     */
    public SSTExtSetChangedEvent(Object source) {
        // The source is the component whose changed state is being reported.
        super(source);
    }

}
