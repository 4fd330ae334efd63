/*
 * Describes the inter-pulse period as an unsigned value in Const's shortest inter-pulse period
 * units, from 1 up to Const's maximum period.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Inter-Pulse Period
 */
final public class FD_InterPulsePeriod extends ByteFieldDesc {
	/**
	 * Both constants are public and declared before desc, so they hold their values when the
	 * constructor passes them on.
	 */
	public static final Units SHORTEST_IPP_UNITS = Const.getShortestInterpulsePeriodUnits();
	public static final int   MAX_IPP_PERIOD     = Const.getMaxInterpulsePeriod();

	public static final String NAME         = "Inter-Pulse Period";
	public static final String MNEMONIC     = "IPP";
	public static final int    LENGTH       = 1;
	public static final String DESCRIPTION  = "in [" + SHORTEST_IPP_UNITS.getName() + "] units";
	
	// 1) Constructor - private
	private FD_InterPulsePeriod() {
		super(NAME, SHORTEST_IPP_UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		// The lower limit of 1 rejects a zero period.
		setMinMaxVal(1, MAX_IPP_PERIOD);
		checkInit();
	 }
	
	// 6) Descriptor pattern
	public static final FD_InterPulsePeriod desc = new FD_InterPulsePeriod();
}
