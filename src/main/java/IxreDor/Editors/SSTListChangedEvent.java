package IxreDor.Editors;

import java.util.EventObject;

/**The <code>SSTListChangedEvent</code> is event object that notifies about
* SST list change.
*/

public class SSTListChangedEvent extends EventObject {

    /** Constructs SST list change event with specified source object.
    */
    public SSTListChangedEvent(Object source){
        // The source is expected to be the component whose SST list changed; EventObject rejects a
        // null source.
        super(source);
    }
}//SSTListChangedEvent
