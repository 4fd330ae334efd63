/*
 * Describes a 4-byte signed field holding an antenna's Y coordinate in centimetres; AntCoords
 * converts other units to and from these through desc.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_AntYCoor extends ByteFieldDesc {

	private static final Units UNITS = U_cm.get();
	public static final String NAME = "Antenna's Y-coordinate";
	public static final String MNEMONIC = "ANT_Y_COOR";
	public static final int LENGTH = 4;
	public static final String DESCRIPTION = "Antenna's Y-coordinate, in " + UNITS.getNameSq();
	// static members
	public static final FD_AntYCoor desc = new FD_AntYCoor();
	
	/**
	 * Reads UNITS and DESCRIPTION, which are set before desc is built because they are declared
	 * first.
	 */
	private FD_AntYCoor() {	
		super(NAME, UNITS, InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);		
		checkInit();
	}
}
