/*
 * Event passed to schedule-change listeners; it carries nothing but its source.
 */
package IxreDor.Editors;

import java.util.EventObject;

public class SchedulesChangedEvent extends EventObject {

    public SchedulesChangedEvent(Object source) {
        super(source);
    }

}
