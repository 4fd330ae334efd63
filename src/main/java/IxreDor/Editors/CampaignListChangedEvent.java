/*
 * Event that carries only its source, the object whose campaign list changed.
 */
package IxreDor.Editors;

import java.util.EventObject;

public class CampaignListChangedEvent extends EventObject {

    public CampaignListChangedEvent(Object source) {
        super(source);
    }
}
