/*
 * Array field of AntCoords entries; AntConf sizes it by the ANT_NUM field through setArrayType.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfProFields;

public class FA_AntCoords extends ArrayOfProFields<AntCoords> {
	// static decls
	public static final String NAME = "Antennas Coordinates Array";
	public static final String MNEMONIC = "ANT_COOR_ARRAY";
	
	public FA_AntCoords() {
		super(MNEMONIC, NAME, new AntCoords());
	}
	
}
