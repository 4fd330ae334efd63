/*
 * Parameter set for an SST extension. Emptiness is judged by loading it into a fresh empty
 * extension, and clone gives a shallow field copy.
 */
package IxreDor.Data.SST;

import IxreDor.Data.AppSpecificForge;

public abstract class AbstractSSTExtPar implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = -3689263568225466071L;
    
    public boolean isEmpty() {
	AbstractSSTExtension sstExt = AppSpecificForge.getEmptySSTExt();
	sstExt.put(this);
	return sstExt.isEmpty();
    }

    public Object clone() {
	Object object = null;
	try {
	    object = super.clone();
	}
	catch (CloneNotSupportedException e) {
	    throw new RuntimeException("see root cause", e);
	}
	return object;
    }
}
