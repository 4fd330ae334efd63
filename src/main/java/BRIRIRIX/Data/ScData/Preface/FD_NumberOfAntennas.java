/*
 * Describes a 1-byte unsigned field holding how many antennas are listed; AntConf sets it from the
 * length of the coordinates array.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfAntennas extends ByteFieldDesc {
	// static decls
	public static final String NAME = "Number of Antennas";
	public static final String MNEMONIC = "ANT_NUM";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "Number of Antennas";
	// static members
	private static long values[] = {Const.getMaxNumberOfAntennas()};
	/**
	 * Built after values so the constructor hands setSet the one-element array from Const rather
	 * than null.
	 */
	public static final FD_NumberOfAntennas desc = new FD_NumberOfAntennas();
	
	private FD_NumberOfAntennas() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		
		setSet(values);
		
		checkInit();
	}

}
