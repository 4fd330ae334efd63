package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Regular counterpart of SchedulingRules: the form in which the rule list is serialized.
 */
public class SchedulingRulesPar implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The rules; <code>null</code> means none.
     */
    public SchedulingRulePar[] entries;

    /**
     * @return number of rules, 0 if there are none.
     */
    public int getNumberOfRules()
    {
        return entries == null ? 0 : entries.length;
    }
}
