/*
 * Marker event, carrying only its source, for meta-schedule list change notifications.
 */
package IxreDor.Editors;

import java.util.EventObject;

public class MetaSchedulesChangedEvent extends EventObject {
	public MetaSchedulesChangedEvent(Object source) {
		super(source);
	}
}
