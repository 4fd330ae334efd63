/*
 * Describes a 4-byte signed field holding an antenna's X coordinate in centimetres; AntCoords
 * converts other units to and from these through desc.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_AntXCoor extends ByteFieldDesc {

	private static final Units UNITS = U_cm.get();
	public static final String NAME = "Antenna's X-coordinate";
	public static final String MNEMONIC = "ANT_X_COOR";
	public static final int LENGTH = 4;
	public static final String DESCRIPTION = "Antenna's X-coordinate, in " + UNITS.getNameSq();
	// static members
	public static final FD_AntXCoor desc = new FD_AntXCoor();
	
	/**
	 * Reads UNITS and DESCRIPTION, which are set before desc is built because they are declared
	 * first.
	 */
	private FD_AntXCoor() {	
		super(NAME, UNITS, InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);		
		checkInit();
	}
}
