/*
 * Describes a 1-byte unsigned code field naming the antenna layout, one of codes 0, 3 or 4.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_AntLayout extends ByteFieldDesc {
	// static decls
	public static final int ANT_LAYOUT_NON_STANDARD = 0;
	public static final int ANT_LAYOUT_STANDARD = 3;
	public static final int ANT_LAYOUT_MIRRORED = 4;
	/**
	 * Codes and names are parallel arrays: the name for code 3 sits at index 1 of both.
	 */
	public static final int[] ANT_LAYOUT_CODES = {ANT_LAYOUT_NON_STANDARD, ANT_LAYOUT_STANDARD, ANT_LAYOUT_MIRRORED};
	public static final String[] ANT_LAYOUT_NAMES = {"Non-standard", "four-antenna standard", "four-antenna mirrored"};
	//
	public static final String NAME = "Antennas' Layout";
	public static final String MNEMONIC = "ANT_LOUT";
	public static final int LENGTH = 1;
	private static String tmpDesc = "Antennas' Layout:";
	static {
		for( int i=0; i<ANT_LAYOUT_CODES.length; i++ )
			tmpDesc += "\n" + ANT_LAYOUT_CODES[i] + " - " + ANT_LAYOUT_NAMES[i];
	}
	public static final String DESCRIPTION = tmpDesc;
	// static members
	public static final FD_AntLayout desc = new FD_AntLayout();
	
	/**
	 * Reads DESCRIPTION, which is only finished because desc is declared after it and the static
	 * block.
	 */
	private FD_AntLayout() {
		
		super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION );
		//
		setCodesNames(ANT_LAYOUT_CODES,ANT_LAYOUT_NAMES);		
		checkInit();
	}

}
