/*
 * Groups constants for database types, file kinds, numeric format versions and format names; the
 * class has no behavior or state.
 */
package CyvaVo;

public class IONO_DB
{
	public static final int DIDB = 0;
	public static final int SPIDR = 1;
	/**
	 * Indexed by the DIDB and SPIDR codes, so TYPES[DIDB] is "DIDB" and TYPES[SPIDR] is "SPIDR"; a
	 * new type needs a code equal to its position here.
	 */
	public static final String[] TYPES = { "DIDB", "SPIDR" };

	/**
	 * The only negative code, outside the 0 to 3 range of the others.
	 */
	public static final int INF_NO_FILE = -1;
	public static final int INF_SCALING_FILE = 0;
	public static final int INF_IONOGRAM_FILE = 1;
	public static final int INF_EDITED = 2;
	public static final int INF_DRG_FILE = 3;

	public static final int SAO_FORMAT_42 = 42;
	public static final int SAO_FORMAT_43 = 43;
	public static final int SAO_FORMAT_50 = 50;

	public static final String EXT_TMP = "TMP";
	public static final String FORMAT_SAO       = "SAO",
		                       FORMAT_SAOXML    = "SAOXML",
		                       FORMAT_ART       = "ART",
		                       FORMAT_MMM       = "MMM",
		                       FORMAT_SBF       = "SBF",
		                       FORMAT_OLDRSF    = "OLDRSF", // RSF format first edition
		                       FORMAT_RSF       = "RSF",    // RSF format second edition
		                       FORMAT_ADP       = "ADP",
		                       FORMAT_DRG       = "DRG",
		                       FORMAT_ING       = "ING",
		                       FORMAT_NONE      = "";

}
