/*
 * Describes the DRIFT cluster type: three entry slots, DFT, SKY and DVL, in that order, with
 * identifier characters D, S and V.
 */
package CyvaVo;

import General.ClusteredRecordDesc;

public class DriftClusterDesc extends ClusteredRecordDesc {
	public DriftClusterDesc() {
		super("DRIFT", 3,
			DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS, DX_Constants.DATA_FILE_EXTENSIONS,
			new Class[]{DFTEntry.class, SKYEntry.class, DVLEntry.class},
			new String[] { "DFT", "SKY", "DVL" },
			new char[] { 'D', 'S', 'V' },
			new int[] {-1, 0, 1});
	}
}
