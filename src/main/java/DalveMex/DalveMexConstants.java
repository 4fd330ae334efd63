package DalveMex;

import CyvaVo.CH;

import General.FC;

import IxreDor.Const;

/**
 * Constants of DalveMex_2
 */ 
public class DalveMexConstants
{
	
	public static final String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();
	
	public static final String APPLICATION_NAME = "DalveMex";
	public static final String APPLICATION_SHORT_NAME = "DalveMex";
	public static final String APPLICATION_VERSION = "1.2.15";
	public static final String APPLICATION_COPYRIGHT = "Copyright (c) Example Research Lab 2001-2014";
	public static final String APPLICATION_FULL_NAME = "Automatic Data Request Executing Subsystem";
	
	public static final String LOG_EXT = "log";
	
	/**
	 * The values match the order of entries in MODE_KEYS, but nothing here checks that.
	 */
	static final int	MODE_FULL = 0;				// Full mode
	static final int	MODE_LOAD_REQUEST = 1;			// Load Request mode
	static final int	MODE_FLAG_REQUEST = 2;			// Flag Request mode
	static final int	MODE_FLAG_ACQUIRED = 3;	// Flag Aqcuired mode
	static final int	MODE_FLAG_VALIDATED = 4;	// Flag Validated mode
	static final int	MODE_RECREATE_REPORT = 5;		// Recreate Report mode
	
	static class ModeKey
	{
		int code;
		String key;
		String description;

		ModeKey(int code, String key, String description)
		{
			this.code = code;
			this.key = key;
			this.description = description;
		}
		
	}
	
	/**
	 * Keys are matched against the -m option; each must fit MAX_KEY_WIDTH in getModeDesc for the
	 * help text to stay aligned.
	 */
	static final ModeKey[] MODE_KEYS = {
		new ModeKey( MODE_FULL, 				"f", 	"Full mode" ),
		new ModeKey( MODE_LOAD_REQUEST,	 	"lr", 	"Load Request mode" ),
		new ModeKey( MODE_FLAG_REQUEST, 		"fr", 	"Flag Request mode" ),
		new ModeKey( MODE_FLAG_ACQUIRED, 	"fa", 	"Flag Aqcuired mode" ),
		new ModeKey( MODE_FLAG_VALIDATED, 	"fv", 	"Flag Validated mode" ),
		new ModeKey( MODE_RECREATE_REPORT, 	"rr", 	"Recreate Report mode" )
	};

	static final String REQFILE_EXT = ".REQ";
	static final String RECEIPTREQFILE_EXT = ".RRQ";

	/**
	 * List of observation characteristics
	 */
	static final int[] CHARACTERISTICS_LIST = {
		CH.FOF2,
		CH.HMF2,
		CH.TEC,
		CH.FOEA,
		CH.FOE,
		CH.HME
	};
	
	/**
	 * Builds one line per mode, each prefixed by indent, joined with newlines and with no trailing
	 * newline. Returns null only if MODE_KEYS is empty.
	 */
	static String getModeDesc(String indent)
	{
		String desc = null;
		final int MAX_KEY_WIDTH = 3;
		final String DASH = " - ";

		for ( ModeKey modeKey : MODE_KEYS )
			if ( desc != null )
			desc += "\n" + indent + FC.padRight( modeKey.key, MAX_KEY_WIDTH )
				+ DASH + modeKey.description;
			else desc = indent + FC.padRight( modeKey.key, MAX_KEY_WIDTH )
				+ DASH + modeKey.description;
		
		return desc;
	}
	
}
