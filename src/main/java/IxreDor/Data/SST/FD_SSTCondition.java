/*
 * Singleton descriptor for an SST condition held as text; it passes no unit, LENGTH -1 marks it as
 * not fixed, and setMaxStrLength limits it to MAX_LENGTH 255 before checkInit.
 */
package IxreDor.Data.SST;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public class FD_SSTCondition extends ByteFieldDesc {
	
	public static final int MAX_LENGTH = 255;
	public static final String NAME = "SST Condition";
	public static final String MNEMONIC = "SST_COND";
	public static final int LENGTH = -1;	// non-fixed length
	public static final String DESCRIPTION = "String that describes SST condition";
	
	public static final FD_SSTCondition desc = new FD_SSTCondition();

	private FD_SSTCondition() {
		super(
				NAME, 
				null, 
				InternalType.I_TYPE_STRING, 
				LENGTH, 
				MNEMONIC,
				DESCRIPTION);
		this.setMaxStrLength(MAX_LENGTH);
		this.checkInit();
	}

}
