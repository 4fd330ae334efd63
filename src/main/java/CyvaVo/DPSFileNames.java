/*
 * Builds fixed program, directory and extension names used in the working directory; the three
 * program names get the executable suffix.
 */
package CyvaVo;

import General.Util;

/**
 *  Some fixed names of files which are part of DPS working dir
 *
 */
public class DPSFileNames {
	/**
	 * The system.executable.ext property overrides Util.getSysExeExt. It is read once when the
	 * class loads, so later changes to the property have no effect.
	 */
	private static final String SYS_EXE_EXT = (System.getProperty("system.executable.ext") == null) ?
											Util.getSysExeExt() :
											System.getProperty("system.executable.ext");

	public static final String NHPC = "nhpc" + SYS_EXE_EXT;
	public static final String DDAS = "ddas" + SYS_EXE_EXT;
	public static final String DDAV = "ddav" + SYS_EXE_EXT;

	public static final String UDD_DIR = "UDD";
	public static final String UDD_EXT = "UDD";

	public static final String PZAD_DIR = "PZAD";

	public static final String SAO_DESC_PREF = "SAO";
	public static final String SAO_DESC_EXT = "AFS";
}
