/*
 * Callback that receives ProgschedModifiedEvent, which carries only its source object.
 */
package IxreDor.Control;

import java.util.EventListener;

    public interface ProgschedModifiedListener extends EventListener {
        public void stateChanged(ProgschedModifiedEvent ev);
    }
