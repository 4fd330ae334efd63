package General;

/**
    CastAwaySLOptions keeps the keep/high/range options, stored in properties
    under a key prefix.
*/
public class CastAwaySLOptions implements Cloneable  {
    public static final int CAST = 0;
    public static final int KEEP = 1;

    public static final int LOW  = 0;
    public static final int HIGH = 1;

    public static final int MAX_RANGE = 8192; /* 2 ^ 13 */

    private boolean keep;
    private int range;
    private boolean high;

    private String prefix="";

    // ................
    public CastAwaySLOptions(){this("");}

    // ................
    public CastAwaySLOptions(String prefix){this.prefix=prefix; setDefaults();}

    public String getPrefix(){return prefix;}

    public void setPrefix(String prefix){this.prefix=prefix;}

    /**
        Sets the defaults.
    */
    public void setDefaults(){
        keep=false;
        high=true;
        range=10;
    }

    /**
        Reads variables from properties.
    */
    public void get(StrictProperties properties){
        // Keys are the prefix plus a fixed suffix, matching put(): prefix "A" gives "AKeep",
        // "AHigh" and "ARange".
        keep =properties.get(prefix+"Keep", keep);
        high =properties.get(prefix+"High", high);
        range=properties.get(prefix+"Range", range);
    }

    /**
        Saves variables to properties.
        @param  properties  object to write the data to.
    */
    public void put(StrictProperties properties){
        properties.put(prefix+"Keep", keep);
        properties.put(prefix+"High", high);
        properties.put(prefix+"Range", range);
    }

    /**
     * Unlike equals(), this also copies the prefix.
     */
    public void set(CastAwaySLOptions options){
        prefix=options.prefix;
        keep=options.keep;
        high=options.high;
        range=options.range;
    }

    // .....................
    /**
    @param      obj         other object to compare with.
    @return     boolean     value. When all options are equal returns "true".
                            Otherwise it returns "false".
    */
    public boolean equals(Object obj) {
        // Compares keep, high and range only, so two objects with different prefixes can be equal.
        if (this == obj)return true;

        if(obj instanceof CastAwaySLOptions) {
            CastAwaySLOptions options = (CastAwaySLOptions)obj;
            if(keep==options.keep && high==options.high && range==options.range) return true;
            else return false;
        }

        return false;
    }

    /**
    *   This implementation of clone() relies on super.clone().
    */
    public Object clone() {
        // All fields are primitives or an immutable String, so changes to the shallow copy from
        // super.clone() never affect the original.
        try { return super.clone(); }
        catch (CloneNotSupportedException ex) { throw new InternalError(ex); }
    }

    // .......................................

    public boolean getKeepEnable(){return keep;}

    public void setKeepEnable(boolean flag){keep=flag;}

    public boolean getHighEnable(){return high;}

    public void setHighEnable(boolean flag){high=flag;}

    public int getRange(){return range;}

    /**
     * Stores the value without checking it against isLegalRange().
     */
    public void setRange(int value){range=value;}

    // UTILITES>

    public static boolean isLegalRange(int val){
        // Both ends are inclusive: 0 and 8192 are legal.
        if(val>=0 && val<=MAX_RANGE) return true;
        else return false;
    }

    /**
     * Negative values fall back to defaultVal, which is not itself checked. Values over MAX_RANGE
     * are clamped: 9000 gives 8192.
     */
    public static int getCorrectedRange(int val, int defaultVal){
        if(val < 0) val = defaultVal;
        else if(val > MAX_RANGE) val = MAX_RANGE;

        return val;
    }

} // CastAwaySLOptions class
