/*
 * Base for the optional extension part of an SST entry, a FieldStruct whose fields subclasses
 * register in setFields. Constructors register the fields before extracting bytes from the given
 * offset, and then call calcOffset. Serialization replaces it with the parameter set from getPar.
 * Subclasses supply readResolve, the put that loads a parameter set, and isEmpty.
 */
package IxreDor.Data.SST;

import General.IllegalDataFieldException;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;

import java.io.ObjectStreamException;

public abstract class AbstractSSTExtension extends FieldStruct implements java.io.Serializable {
    public static final String MNEMONIC = "SSTExt";
    public static final String NAME = "SST extension";
    /**
     * Empty instance used only for the static length bounds.
     */
    private static AbstractSSTExtension sstExt = AppSpecificForge.getEmptySSTExt();

    public AbstractSSTExtension(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
    }
    
    public AbstractSSTExtension(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	setFields();
	extract(data, offset);
	calcOffset();
    }

    public AbstractSSTExtension()
    {
	super(MNEMONIC, NAME);
	setFields();
	calcOffset();
    }

    protected abstract void setFields();

    protected Object writeReplace() throws ObjectStreamException {
	return getPar();
    }

    protected abstract Object readResolve() throws ObjectStreamException;

    public abstract AbstractSSTExtPar getPar();

    public abstract void put(AbstractSSTExtPar par);

    public static int getMinLength() {
	return sstExt.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
	return sstExt.getMaxWholeBytesLength();
    }

    abstract public boolean isEmpty();
}
