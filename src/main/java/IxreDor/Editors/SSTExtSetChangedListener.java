package IxreDor.Editors;

import java.util.EventListener;

/**
 * The <code>SSTExtSetChangedListener</code> interface is used to notify listeners about an SST extension set editing component state change event.
 *
 */

public interface SSTExtSetChangedListener extends EventListener {
    /**
     * Called when the editor moves between having and not having unsaved changes.
     */
    public void stateChanged(SSTExtSetChangedEvent e);
}
