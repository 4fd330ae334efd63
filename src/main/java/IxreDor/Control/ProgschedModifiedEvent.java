package IxreDor.Control;

import java.util.EventObject;

/**
 * Signals a progsched modification and carries only the event source.
 */
public class ProgschedModifiedEvent extends EventObject {

        public ProgschedModifiedEvent(Object source) {
            super(source);
        }

    } // public class ProgschedModifiedEvent extends EventObject
