package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Regular counterpart of Campaigns: the form in which the campaign list is serialized.
 */
public class CampaignsPar implements Cloneable, Serializable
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
        return entries == null ? 0 : entries.length;
    }

    @Override
    public Object clone()
    {
        try
        {
            CampaignsPar par = (CampaignsPar)super.clone();
            if (entries != null)
            {
                par.entries = new CampaignPar[entries.length];
                for (int i = 0; i < entries.length; i++)
                    par.entries[i] = (CampaignPar)entries[i].clone();
            }
            return par;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
