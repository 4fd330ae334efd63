/*
 * Lists three choices, each carrying a display text; getDescs collects those texts in declaration
 * order.
 */
package IxreDor.Data.ScData;

public enum IncompleteMeas
{
    SAVE_AS_COMPLETE_MEASUREMENT ("Save as normal"),
    SAVE_AS_INDIVIDUAL_FILE ("Save as individual"),
    DISCARD ("Discard");
    private final String desc;
    private IncompleteMeas(String desc)
    {
        this.desc = desc;
    }

    public String getDesc()
    {
        return desc;
    }

    /**
     * Builds a new array on every call, and index i matches values()[i], so a chosen list position
     * maps back to its constant.
     */
    public static String[] getDescs()
    {
        IncompleteMeas[] allIncompleteMeas = IncompleteMeas.values();
        String[] allIncompleteMeasNames = new String[allIncompleteMeas.length];
        for(int i = 0; i < allIncompleteMeas.length; i++)
        {
            allIncompleteMeasNames[i] = allIncompleteMeas[i].getDesc();
        }
        return allIncompleteMeasNames;
    }
}
