/*
 * Singleton descriptor for the BRIRIRIX version field, built by FD_AppVersion, which takes the
 * mnemonic before the name.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.FD_AppVersion;

public class FD_BRIRIRIXVersion extends FD_AppVersion {
	public static final String NAME = "BRIRIRIX Version";
	public static final String MNEMONIC = "BRIRIRIX_VER";
	public static final FD_BRIRIRIXVersion desc = new FD_BRIRIRIXVersion();

	private FD_BRIRIRIXVersion() {
		super(MNEMONIC, NAME);
	}

}
