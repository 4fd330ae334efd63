/*
 * Holds a default option set plus one option set per parameter code, with the codes kept sorted
 * and lower-cased in parallel arrays. get reads every property named prefix_code, parses its value
 * as a nested property set and loads it into the options for that code. It creates those options
 * from a clone of the defaults if they are new. put writes each code's options back the same way,
 * as a serialized string. The defaults read and write through the same properties after the
 * per-code entries. getOptions is the single place new codes are added, and it keeps the arrays
 * sorted for binary search.
 */
package General;

import java.util.Arrays;
import java.util.Enumeration;

public class ParameterizedOptions implements AbstractOptions_Ix, Cloneable
{
    protected AbstractOptions_Ix defaultOptions;
    //------------------------------------------------------------------------------------------------------------------
    private int                  numberOfParams;
    private String[]             paramCodes;
    private AbstractOptions_Ix[] paramsOptions;
    private String               prefix;
    //==================================================================================================================

    public ParameterizedOptions(AbstractOptions_Ix defaultOptions)
    {
        this(defaultOptions, "");
    }

    public ParameterizedOptions(AbstractOptions_Ix defaultOptions, String prefix)
    {
        this.prefix = "";
        this.defaultOptions = defaultOptions;
        setPrefix(prefix);
        // Starts with no per-code entries and resets the defaults as well.
        setDefaults();
    }

    //------------------------------------------------------------------------------------------------------------------

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
        defaultOptions.setPrefix(prefix);
    }

    public void setDefaults()
    {
        numberOfParams = 0;
        paramCodes     = new String[numberOfParams];
        paramsOptions  = new AbstractOptions_Ix[numberOfParams];
        defaultOptions.setDefaults();
    }

    public void get(StrictProperties properties)
    {
        Enumeration<Object> en = properties.keys();
        StrictProperties    prop = new StrictProperties();

        while (en.hasMoreElements())
        {
            String key = (String)en.nextElement();

            // The key must carry something after the underscore; e.g. with prefix "opt", "opt_ABC"
            // yields code "abc", while "opt_" alone is ignored.
            if (key.startsWith(prefix + "_") && key.length() != prefix.length() + 1)
            {
                prop.clear();
                prop.loadFromGeneric((String)properties.get(key));
                // A new code is cloned from the defaults as they stand before the defaults load at
                // the end of this method.
                AbstractOptions_Ix value = getOptions(key.substring(prefix.length()+1).toLowerCase());
                value.get(prop);
            }
        }
        defaultOptions.get(properties);
    }

    public void put(StrictProperties properties)
    {
        StrictProperties prop = new StrictProperties();

        for(int i=0; i< numberOfParams; i++)
        {
            paramsOptions[i].put(prop);
            // The stored code is lower case, so keys written here may differ in case from the keys
            // that were read.
            properties.put(prefix + "_" + paramCodes[i], prop.toString());
        }
        defaultOptions.put(properties);
    }

    public void set(AbstractOptions_Ix options)
    {
        if (!(options instanceof ParameterizedOptions))
            throw new IllegalArgumentException("parameter options must be instance of ParameterizedOptions");

        ParameterizedOptions parOptions = ((ParameterizedOptions)options);
        numberOfParams = parOptions.numberOfParams;
        // Copies deeply: a fresh code array plus a clone of each per-code options set, so the two
        // objects share no per-code state.
        paramCodes     = parOptions.paramCodes.clone();
        paramsOptions  = new AbstractOptions_Ix[numberOfParams];
        for (int i = 0; i < numberOfParams; i++)
            paramsOptions[i] = (AbstractOptions_Ix)parOptions.paramsOptions[i].clone();
        defaultOptions.set(parOptions.getDefaultOptions());
    }

    public Object clone()
    {
        ParameterizedOptions options = new ParameterizedOptions((AbstractOptions_Ix)defaultOptions.clone(), prefix);
        options.set(this);
        return options;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof ParameterizedOptions)
        {
            ParameterizedOptions options = (ParameterizedOptions)obj;
            // Equality compares only the default options; per-code entries play no part.
            result = (defaultOptions.equals(options.getDefaultOptions()));
        }
        return result;
    }

    //------------------------------------------------------------------------------------------------------------------

    public AbstractOptions_Ix getDefaultOptions()
    {
        return defaultOptions;
    }

    public void setDefaultOptions(AbstractOptions_Ix value)
    {
        defaultOptions = value;
    }

    public AbstractOptions_Ix getOptions(String paramCode)
    {
        // Lower-casing makes lookups case-insensitive and matches how codes are stored.
        paramCode = paramCode.toLowerCase();

        // binarySearch needs paramCodes sorted, which holds because codes are only ever inserted
        // at their search position below.
        int index = Arrays.binarySearch(paramCodes, paramCode);

        if (index >= 0)
            return paramsOptions[index];

        // Decodes the insertion point; e.g. codes [a, c] searched for "b" return -2, giving index
        // 1 and new arrays [a, b, c].
        index = -index - 1;
        String[]             newUrsiCodes     = new String[numberOfParams + 1];
        AbstractOptions_Ix[] newParamsOptions = new AbstractOptions_Ix[numberOfParams + 1];

        if (index > 0)
        {
            System.arraycopy(paramCodes,    0, newUrsiCodes,     0, index);
            System.arraycopy(paramsOptions, 0, newParamsOptions, 0, index);
        }
        newUrsiCodes[index]     = paramCode;
        newParamsOptions[index] = (AbstractOptions_Ix)defaultOptions.clone();

        if (index < numberOfParams)
        {
            System.arraycopy(paramCodes,    index, newUrsiCodes,     index + 1, numberOfParams - index);
            System.arraycopy(paramsOptions, index, newParamsOptions, index + 1, numberOfParams - index);
        }
        numberOfParams++;
        paramCodes    = newUrsiCodes;
        paramsOptions = newParamsOptions;
        return paramsOptions[index];
    }
}
