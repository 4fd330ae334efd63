/*
 * Describes a two-state code field that switches fine step multiplexing off (0) or on (1), shared
 * through a single descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Field to enable/disable fine step multiplexing
 */
final public class FD_FineStepMultiplexing extends ByteFieldDesc {

	// 1) Constants

	public static final String NAME        = "Fine Step Multiplexing";
	public static final String MNEMONIC    = "MXFS";
	public static final int    LENGTH      = 1;
	public static final String DESCRIPTION = "Fine step multiplexing:"
											+"\n  0 = disabled"
											+"\n  1 = enabled";
	
	public static final int CODE_DISABLED = 0;
	public static final int CODE_ENABLED = 1;
	
	public static final String NAME_DISABLED = "disabled";
	public static final String NAME_ENABLED = "enabled";
	
	/**
	 * CODES and NAMES pair by index: 0 with "disabled" and 1 with "enabled". DESCRIPTION spells
	 * out the same mapping as text, so adding a state means adding it to all three. All of these
	 * are initialised before desc is built.
	 */
	public static final long[] CODES = new long[] { CODE_DISABLED, CODE_ENABLED };
	public static final String[] NAMES = new String[] { NAME_DISABLED, NAME_ENABLED };
		
	// 2) Constructor - private
	private FD_FineStepMultiplexing() {
		super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		this.setCodesNames(CODES, NAMES);
		checkInit();
	}

	// 7) Descriptor pattern
	public static final FD_FineStepMultiplexing desc = new FD_FineStepMultiplexing();

}
