/*
 * Singleton descriptor for the DESC version field, built by FD_AppVersion from its mnemonic and
 * name alone.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.FD_AppVersion;

public class FD_DESCVersion extends FD_AppVersion {
	public static final String NAME = "DESC Version";
	public static final String MNEMONIC = "DESC_VER";
	public static final FD_DESCVersion desc = new FD_DESCVersion();
	
	private FD_DESCVersion() {
		super(MNEMONIC, NAME);
	}

}
