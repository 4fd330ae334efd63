/*
 * Records parameters into a StrictProperties set and keeps a parallel human-readable description,
 * one "key=value" line per put. Call clearParameters first: it empties the properties and starts
 * the description with a "program vversion" header line. After that, each typed put stores the
 * value and appends its text form to the description.
 */
package General;

public class ParamDesc
{
    private String program;
    private String version;
    //------------------------------------------------------------------------------------------------------------------
    private StrictProperties properties;
    private String           description;
    //==================================================================================================================

    public ParamDesc(StrictProperties properties, String program, String version)
    {
        this.properties = properties;
        this.program    = program;
        this.version    = version;
    }

    //------------------------------------------------------------------------------------------------------------------

    public String getDescription()
    {
        // Stays null until clearParameters has run.
        return description;
    }

    public void clearParameters()
    {
        properties.clear();
        description = program + " v" + version + "\r\n";
    }

    public void put(String key, String value)
    {
        properties.put(key, value);
        putIt(key, value);
    }

    public void put(String key, int value)
    {
        properties.put(key, value);

        putIt(key, new Integer(value));
    }

    public void put(String key, float value)
    {
        properties.put(key, value);

        putIt(key, new Float(value));
    }

    public void put(String key, double value)
    {
        properties.put(key, value);

        putIt(key, new Double(value));
    }

    public void put(String key, boolean value)
    {
        properties.put(key, value);

        putIt(key, new Boolean(value));
    }

    public void putIt(String key, Object value)
    {
        // A key that is put twice gets a second description line, since lines are only ever
        // appended.
        description += key + "=" + value + "\r\n";
    }
}
