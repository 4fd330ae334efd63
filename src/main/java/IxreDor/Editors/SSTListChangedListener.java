package IxreDor.Editors;

import java.util.EventListener;

/**Defines object which listens to changes of SST list.
*/

public interface SSTListChangedListener extends EventListener {

    /** Invoked when state of some SST list was changed.
    * @param stateChangedEvent Object representing the SST list change event.
    */
    void stateChanged(SSTListChangedEvent stateChangedEvent);
}//SSTListChangedListener
