/*
 * Callback notified when the changed-entry count crosses zero.
 */
package IxreDor.Editors;

import java.util.EventListener;

public interface SchedulesChangedListener extends EventListener {

    void stateChanged(SchedulesChangedEvent e);

}
