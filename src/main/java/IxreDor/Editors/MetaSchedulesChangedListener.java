/*
 * Callback invoked when the meta-schedule list gains or loses changed entries.
 */
package IxreDor.Editors;

import java.util.EventListener;

public interface MetaSchedulesChangedListener extends EventListener {
	void stateChanged(MetaSchedulesChangedEvent e);
}
