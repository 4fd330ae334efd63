/*
 * Describes a 4-byte unsigned field holding the largest distance between antennas in centimetres,
 * with a minimum of 1.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *	Maximum distance between antennas.
 */
public final class FD_AntMaxDist extends ByteFieldDesc {

	private static final Units UNITS = U_cm.get();
	public static final String NAME = "Antennas Max Distance";
	public static final String MNEMONIC = "ANT_MAXD";
	public static final int LENGTH = 4;
	public static final String DESCRIPTION = "Antennas Maximum Distance, in " + UNITS.getNameSq();
	// static members
	public static final FD_AntMaxDist desc = new FD_AntMaxDist();

	/**
	 * Reads UNITS and DESCRIPTION, which are set before desc is built because they are declared
	 * first.
	 */
	private FD_AntMaxDist() {
		super(NAME, UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinVal(1.0);
		checkInit();
	}

}
