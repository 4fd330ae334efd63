/*
 * Singleton descriptor for a meta-schedule name stored as text; it passes no unit, LENGTH -1 marks
 * it as not fixed, and setMaxStrLength caps it at MAX_LENGTH 255 before checkInit.
 */
package IxreDor.Data.SST;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public class FD_MetaScheduleName extends ByteFieldDesc {
	
	public static final int MAX_LENGTH = 255;
	public static final String NAME = "Meta-schedule Name";
	public static final String MNEMONIC = "MSCHED_NAME";
	public static final int LENGTH = -1;	// non-fixed length
	public static final String DESCRIPTION = "String that describes Meta-schedule Name";

	public static final FD_MetaScheduleName desc = new FD_MetaScheduleName();

	private FD_MetaScheduleName() {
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
