package General;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;

/** Redefinition of java.util.Properties having many additional methods. 
    Typed get methods take a default value that is returned when the key is absent.
    Put methods with a null value remove the key.
    Arrays are stored as separate keys of the form key[index].
*/
public class StrictProperties extends Properties {
    //-- free from IOException ---------------------------------------------
    /** Load properties from String with different signs between the pairs */
    public void loadFromGeneric(String propertiesString) {
        // The text must be wrapped in one leading and one trailing bracket character; both are cut
        // unchecked, so a string shorter than two characters throws
        // StringIndexOutOfBoundsException. Example: "{a=1,b=2}" becomes the lines "a=1" and "b=2".
        propertiesString = propertiesString.trim();
        propertiesString = propertiesString.substring(1, 
            propertiesString.length() - 1); // cut brackets
        String[] strArray = StrUtil.listToArray(propertiesString, ',');
        StringBuffer text = new StringBuffer(500);
        for (int i = 0; i < strArray.length; i++) {
            text.append(strArray[i]);
            text.append("\n");
        }
        // Delegating to load(String) clears existing entries first, so a generic load replaces the
        // whole content rather than merging.
        this.load(text.toString());
    }
    /** Load properties from String (guarantee at least empty object) 
          throws NullPointerException 
    */
    public void load(String propertiesString) {
        // The text is read as characters, so no byte charset conversion takes place.
        StringReader reader = new StringReader(propertiesString);
        // Clearing comes before loading so keys absent from the new text do not linger; a null
        // string throws before anything is cleared.
        clear();
        try {
            super.load(reader);
        } catch (IOException ex) {
            Util.showError(ex.toString());
            Util.showError("can't load properties");
        }
    }
    /** Load properties from input stream
          throws IOException
    */
    @Override
    public void load(InputStream inStream) throws IOException {
        super.load(inStream);
    }
    /** Load properties from inputStream 
          (as a substitution for load(InputStream))
    @return true if no Exceptions (otherwise false)*/
    public boolean loadWithoutEx(InputStream inStream) {
        // Errors are reported through Util.showError and turned into a false result, so callers
        // never see an IOException.
        boolean ok = false;
        try {
            super.load(inStream);
            ok = true;
        } catch (IOException ex) {
            Util.showError(ex.toString());
            Util.showError("can't load properties");
        }
        return ok;
    }
    /** Get properties as a single text string */
    public String getPropertiesString() {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(512);
        try {
            // A null comment still makes store write a date comment line as the first line of the
            // text.
            super.store(outStream, null);
        } catch (IOException ex) {
            Util.showError(ex.toString());
            Util.showError("can't get properties as a String");
        }
        return outStream.toString();
    }
    //-- single value get --------------------------------------
    public String get(String key, String defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue == null) {
            retValue = defaultValue;
        }
        return retValue;
    }
    /**
     * The passed default object is itself filled from the stored text and returned, so it must be
     * non-null and the caller's instance is changed.
     */
    public Portable get(String key, Portable defaultValue) {
        if (defaultValue == null)
            throw new IllegalArgumentException("defaultValue == null");
        String retValue = super.getProperty(key);
        if (retValue != null) {
            defaultValue.setPortable(retValue.trim());
        }
        return defaultValue;
    }
    public long get(String key, long defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue != null) {
            // FC.StringToLong gets the default as its own fallback, so unparsable text presumably
            // yields defaultValue as well as an absent key does.
            return FC.StringToLong(retValue, 0, defaultValue);
        } else {
            return defaultValue;
        }
    }
    public int get(String key, int defaultValue) {
        // The long result is narrowed by a plain cast, so a stored value outside int range wraps
        // rather than failing.
        return (int)get(key, (long)defaultValue);
    }
    public short get(String key, short defaultValue) {
        // Narrowing goes long to int to short; out-of-range values wrap silently.
        return (short)(int)get(key, (long)defaultValue);
    }
    public char get(String key, char defaultValue) {
        String retValue = super.getProperty(key);
        // Only the first character is kept; an empty stored value falls back to the default.
        if (retValue != null && retValue.length() > 0) {
            return retValue.charAt(0);
        } else {
            return defaultValue;
        }
    }
    public double get(String key, double defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue != null) {
            return FC.StringToDouble(retValue, 0, defaultValue);
        } else {
            return defaultValue;
        }
    }
    public float get(String key, float defaultValue) {
        return (float)get(key, (double)defaultValue);
    }
    public boolean get(String key, boolean defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue != null) {
            // Any text other than "true" (case-insensitive) reads as false, not as the default.
            return Boolean.valueOf(retValue);
        } else {
            return defaultValue;
        }
    }
    /** Special get: Boolean value or defaultValue (which may be null) **/
    public Boolean get(String key, Boolean defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue != null) {
            return Boolean.valueOf(retValue);
        } else {
            return defaultValue;
        }
    }
    public TimeScale get(String key, TimeScale defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue != null) {
            return new TimeScale(retValue);
        } else {
            return defaultValue;
        }
    }
    public Color get(String key, Color defaultValue) {
        String retValue = super.getProperty(key);
        if (retValue != null) {
            // The stored value is a packed RGB integer as written by put(String, Color); the alpha
            // byte is dropped by this Color constructor.
            return new Color(FC.StringToInteger(retValue, 0));
        } else {
            return defaultValue;
        }
    }
    //-- array get --------------------------------------------
    /** get fixed dimension array not bothering on quantity of key:value for it
    @return new array of defaultValue.length*/
    public boolean[] getFixedArray(String key, boolean[] defaultValue) {
        // Length always follows defaultValue, regardless of how many indexed keys exist; each
        // missing element takes its own default.
        boolean[] retValue = new boolean[defaultValue.length];
        for (int i = 0; i < defaultValue.length; i++) {
            retValue[i] = this.get(arrayKey(key, i), defaultValue[i]);
        }
        return retValue;
    }
    /** get non-null array based on defaultValue dimension quantity of key:value for it */
    public boolean[] get(String key, boolean[] defaultValue) {
        return get(key, defaultValue, -1);
    }
    /** get non-null array with maximum dimension no more maxDim 
          ("Boolean[] get" counterpart) */
    public boolean[] get(String key, boolean[] defaultValue, int maxDim) {
        boolean[] retValue = null;
        // A dimension of 0 or -1 means no indexed keys, and then the default array is used.
        int dim = getArrayKeyDimension(key);
        if (dim > 0) {
            if (maxDim >= 0) {
                dim = Math.min(dim, maxDim);
            }
            retValue = new boolean[dim];
            for (int i = 0; i < dim; i++) {
                // Missing indices within the dimension read as false; a gap such as key[0] and
                // key[2] gives false at key[1].
                retValue[i] = this.get(arrayKey(key, i), false);
            }
        } else { // clone for avoiding outer defaultValue() modification
            if (defaultValue == null) {
                retValue = new boolean[0];
            } else {
                // The default is cloned so the caller can modify the result without altering its
                // own default array.
                retValue = defaultValue.clone();
            }
        }
        return retValue;
    }
    /** get fixed dimension array not bothering on quantity of key:value for it
     * @return new array of defaultValue.length
     */
    public Boolean[] getFixedArray(String key, Boolean[] defaultValue) {
        Boolean[] retValue = new Boolean[defaultValue.length];
        for (int i = 0; i < defaultValue.length; i++) {
            retValue[i] = this.get(arrayKey(key, i), defaultValue[i]);
        }
        return retValue;
    }
    /** get non-null array based on defaultValue dimension quantity of key:value for it */
    public Boolean[] get(String key, Boolean[] defaultValue) {
        return get(key, defaultValue, -1);
    }
    /** get non-null array with maximum dimension no more maxDim 
          ("boolean[] get" counterpart) */
    public Boolean[] get(String key, Boolean[] defaultValue, int maxDim) {
        Boolean[] retValue = null;
        int dim = getArrayKeyDimension(key);
        if (dim > 0) {
            if (maxDim >= 0) {
                dim = Math.min(dim, maxDim);
            }
            retValue = new Boolean[dim];
            for (int i = 0; i < dim; i++) {
                // Missing indices within the dimension become null elements here, unlike the
                // primitive counterpart.
                retValue[i] = this.get(arrayKey(key, i), (Boolean)null);
            }
        } else { // clone for avoiding outer defaultValue() modification
            if (defaultValue == null) {
                retValue = new Boolean[0];
            } else {
                retValue = defaultValue.clone();
            }
        }
        return retValue;
    }
    /** get fixed dimension array not bothering on quantity of key:value for it
     * @return new array of defaultValue.length
     */
    public Color[] getFixedArray(String key, Color[] defaultValue) {
        Color[] retValue = new Color[defaultValue.length];
        for (int i = 0; i < defaultValue.length; i++) {
            retValue[i] = this.get(arrayKey(key, i), defaultValue[i]);
        }
        return retValue;
    }
    /** get non-null array based on defaultValue dimension quantity of key:value for it */
    public Color[] get(String key, Color[] defaultValue) {
        return get(key, defaultValue, -1);
    }
    /** get non-null array with maximum dimension no more maxDim */
    public Color[] get(String key, Color[] defaultValue, int maxDim) {
        Color[] retValue = null;
        int dim = getArrayKeyDimension(key);
        if (dim > 0) {
            if (maxDim >= 0) {
                dim = Math.min(dim, maxDim);
            }
            retValue = new Color[dim];
            for (int i = 0; i < dim; i++) {
                // Missing indices within the dimension become null elements.
                retValue[i] = this.get(arrayKey(key, i), (Color)null);
            }
        } else { // clone for avoiding outer defaultValue() modification
            if (defaultValue == null) {
                retValue = new Color[0];
            } else {
                retValue = defaultValue.clone();
            }
        }
        return retValue;
    }
    /** get fixed dimension array not bothering on quantity of key:value for it
    @return new array of defaultValue.length*/
    public int[] getFixedArray(String key, int[] defaultValue) {
        int[] retValue = new int[defaultValue.length];
        for (int i = 0; i < defaultValue.length; i++) {
            retValue[i] = this.get(arrayKey(key, i), defaultValue[i]);
        }
        return retValue;
    }
    /** get non-null array based on defaultValue dimension quantity of key:value for it */
    public int[] get(String key, int[] defaultValue) {
        return get(key, defaultValue, -1);
    }
    /** get non-null array with maximum dimension no more maxDim */
    public int[] get(String key, int[] defaultValue, int maxDim) {
        int[] retValue = null;
        int dim = getArrayKeyDimension(key);
        if (dim > 0) {
            if (maxDim >= 0) {
                dim = Math.min(dim, maxDim);
            }
            retValue = new int[dim];
            for (int i = 0; i < dim; i++) {
                // Missing indices within the dimension read as 0, not as the matching default
                // element.
                retValue[i] = this.get(arrayKey(key, i), 0);
            }
        } else { // clone for avoiding outer defaultValue() modification
            if (defaultValue == null) {
                retValue = new int[0];
            } else {
                retValue = defaultValue.clone();
            }
        }
        return retValue;
    }
    /** get fixed dimension array not bothering on quantity of key:value for it
    @return new array of defaultValue.length*/
    public String[] getFixedArray(String key, String[] defaultValue) {
        String[] retValue = new String[defaultValue.length];
        for (int i = 0; i < defaultValue.length; i++) {
            retValue[i] = this.get(arrayKey(key, i), defaultValue[i]);
        }
        return retValue;
    }
    /** get non-null array based on defaultValue dimension quantity of key:value for it */
    public String[] get(String key, String[] defaultValue) {
        return get(key, defaultValue, -1);
    }
    /** get non-null array with maximum dimension no more maxDim */
    public String[] get(String key, String[] defaultValue, int maxDim) {
        String[] retValue = null;
        int dim = getArrayKeyDimension(key);
        if (dim > 0) {
            if (maxDim >= 0) {
                dim = Math.min(dim, maxDim);
            }
            retValue = new String[dim];
            for (int i = 0; i < dim; i++) {
                // Missing indices within the dimension become null elements.
                retValue[i] = this.get(arrayKey(key, i), (String)null);
            }
        } else { // clone for avoiding outer defaultValue() modification
            if (defaultValue == null) {
                retValue = new String[0];
            } else {
                retValue = defaultValue.clone();
            }
        }
        return retValue;
    }
    /** get fixed dimension array not bothering on quantity of key:value for it
        @return new array of defaultValue.length*/
    public double[] getFixedArray(String key, double[] defaultValue) {
        double[] retValue = new double[defaultValue.length];
        for (int i = 0; i < defaultValue.length; i++) {
            retValue[i] = this.get(arrayKey(key, i), defaultValue[i]);
        }
        return retValue;
    }
    /** get non-null array based on defaultValue dimension quantity of key:value for it */
    public double[] get(String key, double[] defaultValue) {
        return get(key, defaultValue, -1);
    }
    /** get non-null array with maximum dimension no more maxDim */
    public double[] get(String key, double[] defaultValue, int maxDim) {
        double[] retValue = null;
        int dim = getArrayKeyDimension(key);
        if (dim > 0) {
            if (maxDim >= 0) {
                dim = Math.min(dim, maxDim);
            }
            retValue = new double[dim];
            for (int i = 0; i < dim; i++) {
                // Missing indices within the dimension read as 0.0.
                retValue[i] = this.get(arrayKey(key, i), 0.0);
            }
        } else { // clone for avoiding outer defaultValue() modification
            if (defaultValue == null) {
                retValue = new double[0];
            } else {
                retValue = defaultValue.clone();
            }
        }
        return retValue;
    }
    //-- single value put -------------------------
    public void put(String key, String value) {
        if (value != null) {
            super.put((Object)key, (Object)value);
        } else {
            super.remove(key);
        }
    }
    public void put(String key, Portable value) {
        if (value != null) {
            super.put((Object)key, (Object)value.getPortable());
        } else {
            super.remove(key);
        }
    }
    public void put(String key, long value) {
        // Int and short values also route here, so all integral types are stored as decimal text.
        put(key, new Long(value).toString());
    }
    public void put(String key, char value) {
        put(key, Character.toString(value));
    }
    public void put(String key, int value) {
        put(key, (long)value);
    }
    public void put(String key, short value) {
        put(key, (long)value);
    }
    public void put(String key, double value) {
        put(key, new Double(value).toString());
    }
    public void put(String key, float value) {
       put(key, (double)value);
    }
    public void put(String key, boolean value) {
        // The boolean is boxed and handed on to the Boolean overload, which stores its text form.
        put(key, new Boolean(value));
    }
    public void put(String key, Object value) {
        if (value != null) {
            // Non-string values bypass text conversion; store and getProperty ignore entries whose
            // value is not a String.
            super.put((Object)key, value);
        } else {
            super.remove(key);
        }
    }    
    /** special put: value or null == remove key **/
    public void put(String key, Boolean value) {
        if (value != null) {
            put(key, value.toString());
        } else {
            super.remove(key);
        }
    }
    /** special put: value or null == remove key **/
    public void put(String key, TimeScale value) {
        if (value != null) {
            put(key, value.toShortUT());
        } else {
            super.remove(key);
        }
    }
    public void put(String key, Color value) {
        if (value != null) {
            // Stored as the packed ARGB integer from getRGB, often negative because of the alpha
            // byte.
            put(key, value.getRGB());
        } else {
            super.remove(key);
        }
    }
    /** write array of Boolean (previously stored elements beyond 
          the new length are removed, null value removes the whole array)
          @link #put(String key, double[] value)
    */
    public void put(String key, Boolean[] value) {
        if (value != null) {
            // Trailing indices from a longer earlier array are removed first so the dimension
            // count then matches the new length. Example: stored length 5, new length 3 removes
            // key[3] and key[4].
            int dim = getArrayKeyDimension(key);
            if (dim > value.length) {
                for (int i = value.length; i < dim; i++){
                    this.remove(arrayKey(key, i));
                }
            }
            for (int i = 0; i < value.length; i++) {
                // A null element removes that index, leaving a gap the array getters must cope
                // with.
                put(arrayKey(key, i), value[i]);
            }
        } else {
            this.removeArray(key);
        }
    }
    /** write array of boolean (previously stored elements beyond 
          the new length are removed, null value removes the whole array)
          @link #put(String key, double[] value)
    */
    public void put(String key, boolean[] value) {
        if (value != null) {
            int dim = getArrayKeyDimension(key);
            if (dim > value.length) {
                for (int i = value.length; i < dim; i++){
                    this.remove(arrayKey(key, i));
                }
            }
            for (int i = 0; i < value.length; i++) {
                put(arrayKey(key, i), value[i]);
            }
        } else {
            this.removeArray(key);
        }
    }
    /** write array of int (previously stored elements beyond 
          the new length are removed, null value removes the whole array)
          @link #put(String key, double[] value)
    */
    public void put(String key, int[] value) {
        if (value != null) {
            int dim = getArrayKeyDimension(key);
            if (dim > value.length) {
                for (int i = value.length; i < dim; i++){
                    this.remove(arrayKey(key, i));
                }
            }
            for (int i = 0; i < value.length; i++) {
                put(arrayKey(key, i), value[i]);
            }
        } else {
            this.removeArray(key);
        }
    }
    /** write array of Color (previously stored elements beyond 
          the new length are removed, null value removes the whole array)
          @link #put(String key, double[] value)
    */
    public void put(String key, Color[] value) {
        if (value != null) {
            int dim = getArrayKeyDimension(key);
            if (dim > value.length) {
                for (int i = value.length; i < dim; i++){
                    this.remove(arrayKey(key, i));
                }
            }
            for (int i = 0; i < value.length; i++) {
                put(arrayKey(key, i), value[i]);
            }
        } else {
            this.removeArray(key);
        }
    }
    /** write array of String (previously stored elements beyond 
          the new length are removed, null value removes the whole array)
          @link #put(String key, double[] value)
    */
    public void put(String key, String[] value) {
        if (value != null) {
            int dim = getArrayKeyDimension(key);
            if (dim > value.length) {
                for (int i = value.length; i < dim; i++){
                    this.remove(arrayKey(key, i));
                }
            }
            for (int i = 0; i < value.length; i++) {
                // A null element removes key[i], leaving a gap that reads back as null.
                put(arrayKey(key, i), value[i]);
            }
        } else {
            this.removeArray(key);
        }
    }
    /** write array of double (previously stored elements beyond 
          the new length are removed, null value removes the whole array)
    */
    public void put(String key, double[] value) {
        if (value != null) {
            int dim = getArrayKeyDimension(key);
            if (dim > value.length) {
                for (int i = value.length; i < dim; i++){
                    this.remove(arrayKey(key, i));
                }
            }
            for (int i = 0; i < value.length; i++) {
                put(arrayKey(key, i), value[i]);
            }
        } else {
            this.removeArray(key);
        }
    }
    //-----------------------------------------------
    public boolean isKeyExists(String key) {
        return this.containsKey(key);
    }

    public boolean isArrayKeyExists(String key) {
        return this.containsKey(arrayKey(key, 0));
    }
    /** Get quantity of array:[] values from properties for given key.
          (returns value as integer) **/
    public int getArrayKeyDimension(String key) {
        int maxIndex = -1;
        boolean keyIsFound = false;
        Enumeration<?> ptyNames = this.propertyNames();
        while (ptyNames.hasMoreElements()) {
            Object nextKey = ptyNames.nextElement();
            // A plain key with no brackets counts as one element, so the result is at least 1 when
            // it exists.
            if (key.equals(nextKey)) {
                keyIsFound = true;
            } else if (nextKey instanceof String) {
                String strNextKey = (String)nextKey;
                // The index text is everything between "key[" and the last character, assumed to
                // be "]"; a key like "key[x]" depends on how FC.StringToInteger handles
                // non-digits.
                if (strNextKey.startsWith(key + "[")) {
                    maxIndex = Math.max(maxIndex, FC.StringToInteger(
                        strNextKey.substring(key.length() + 1, 
                        strNextKey.length() - 1)));
                }
            }
        }
        // The result is the highest index plus one, not the number of entries: keys key[0] and
        // key[4] give 5. With nothing found it stays -1.
        if (maxIndex >= 0 || keyIsFound) {
            maxIndex ++;
        }
        return maxIndex;
    }
    /** remove from properties all array value for given key.
          @link #getArrayKeyDimension(String key) **/
    public void removeArray(String key) {
        // Removes only indices below the dimension; the plain key itself is also removed if
        // present, since key[0] removal does not cover it.
        int dim = getArrayKeyDimension(key);
        for (int i = 0; i < dim; i++) {
            this.remove(arrayKey(key, i));
        }
    }
    private static String arrayKey(String key, int i) {
        return (key + "[" + i + "]");
    }
}
