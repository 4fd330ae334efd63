package IxreDor.Editors;

import java.util.EventListener;

/**
 * Listeners are notified through stateChanged whenever the campaign list changes.
 */
public interface CampaignListChangedListener extends EventListener {

    /**
     * Invoked when campaign list is changed.
     *
     * @param e a <code>CampaignListChangedEvent</code>
     */
    public void stateChanged(CampaignListChangedEvent e);
}
