package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Regular counterpart of a campaign: the form in which it is serialized.
 */
public class CampaignPar implements Serializable
{
    /**
     * Fixed version id: changing it, or the field types, stops campaigns that were already
     * serialized from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Number of the schedule run during the campaign (0 means an unused campaign).
     */
    public int scheduleNumber;

    /**
     * Start time of the campaign, ms.
     */
    public long startTime_ms;

    /**
     * End time of the campaign, ms.
     */
    public long endTime_ms;
}
