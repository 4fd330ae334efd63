/*
 * Holds a replaceable String reference whose equality and hash follow the held string, with two
 * holders of null counted as equal and null hashing to 0.
 */
package General;

public class MutableString implements Cloneable {
    private String str;

    public MutableString(String str) { this.str = str; }


    public String get() {
        return str;
    }


    public void put(String value) {
        this.str = value;
    }
    
    @Override
    public Object clone() {
    	try {
        // Object.clone makes a shallow copy, so the clone shares the same String; the exception
        // cannot arise here because the class implements Cloneable.
        return super.clone();
    	} catch (CloneNotSupportedException ex) {
    		throw new InternalError(ex);
    	}
    }

    
    @Override
    public boolean equals (Object obj) {
    	if (this == obj)
    		return true;
    	if (obj instanceof MutableString)
    		if (str == null) {
    			if (((MutableString)obj).str == null)
    				return true;
    			else
    				return false;
    		}
    		else
    			return str.equals(((MutableString)obj).str);
    	else
    		return false;
    }

    @Override
    public int hashCode() {
    	return str == null ? 0 : str.hashCode();
    }
}
