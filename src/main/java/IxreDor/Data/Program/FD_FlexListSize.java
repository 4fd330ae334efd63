/*
 * Describes the size of the flexible frequency list as an unsigned count capped by Const's maximum
 * flexible table size.
 */
package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.InternalType;

public final class FD_FlexListSize extends ByteFieldDesc {
	public static final int MAX_FLEX_FREQ_TABLE_SIZE = Const.getMaxSizeOfFreqFlexTable();

	public  static final String NAME         = "Flexible List Size";
	public  static final String MNEMONIC     = "FLEX_SIZE";
	public  static final int    LENGTH       = 1;
	/**
	 * The id of CoarseFreqLaw.COARSE_FLEX_LIST is read when this class loads. This ties the
	 * description to the coarse law that uses the flexible list.
	 */
	public  static final String DESCRIPTION  = "Flexible list size"
			+" contains frequencies that will be used if FreqSteppingLaw equals to " + CoarseFreqLaw.COARSE_FLEX_LIST.getId() 
							+ "";
	
	//----------------------
	// 1) constructor
	//----------------------
	private FD_FlexListSize() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		// Only an upper bound is set here; any lower bound is left as ByteFieldDesc configures it.
		this.setMaxVal(MAX_FLEX_FREQ_TABLE_SIZE);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_FlexListSize desc = new FD_FlexListSize();
}
