package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Regular counterpart of Campaigns: the form in which the campaign list is serialized.
 */
public class CampaignsPar implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The campaigns; <code>null</code> means none.
     */
    public CampaignPar[] entries;

    /**
     * @return number of campaigns, 0 if there are none.
     */
    public int getNumberOfCampaigns()
    {
        // A null array and an empty array both give 0, so callers need no null check.
        return entries == null ? 0 : entries.length;
    }
}
