/*
 * Catalogues the transmitting card's hardware and software revisions, each with an integer code, a
 * short name, a long specification and a feature description. A static block indexes every
 * constant by code in a sorted map and by name in a hash map, and aborts class loading if either
 * key repeats. The code bounds are read from the sorted map, so they must be declared after that
 * block. get(int) and get(String) look a revision up in those maps. The four array getters build
 * their arrays on first call and keep them in static fields.
 */
package BRIRIRIX.Data.HkData.constants;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

//==============================================================================
/**
 * Hardware and software revisions of the transmitting card. 
 * (TCV)
 * <p>
 * 
 */

public enum TxCardVersion {
	
	/**
	 * Codes run from 1 to 8 in declaration order, so getCodes() returns them in that order.
	 */
	VER_REV_B_WITHOUT_EQ (1, "Rev.B, U10:3.02A, U19:01, U28:02", 
		"Revision B, Microcontroller U10 Ver: 3.02A, PLD U19 Ver: 01, PLD U28 Ver: 02",
		"basic DPS-4D"), 
						  
	VER_REV_B_WITH_EQ (2, "Rev.B, U10:3.03, U19:01, U28:02", 
		"Revision B Equatorial, Microcontroller U10 Ver: 3.03, PLD U19 Ver: 01, PLD U28 Ver: 02",
		"with equatorial mode support"),
								
	VER_REV_C (3, "Rev.C, U10:3.04, U19:01, U28:02", 
		"Revision C, Microcontroller U10 Ver: 3.04, PLD U19 Ver: 01, PLD U28 Ver: 02",
		"with equatorial mode support"),    
								
	VER_REV_C1 (4, "Rev.C1, U10:3.05, U19:01, U28:02", 
		"Revision C1, Microcontroller U10 Ver: 3.05, PLD U19 Ver: 01, PLD U28 Ver: 02",
		"with equatorial mode support"),
								
	VER_REV_C2 (5, "Rev.C2, U10:3.05, U19:01, U28:03", 
		"Revision C2, Microcontroller U10 Ver: 3.05, PLD U19 Ver: 01, PLD U28 Ver: 03",
		"with equatorial mode support"),
	
	VER_REV_C3 (6, "Rev.C3, U10:3.05, U19:01, U28:03", 
		"Revision C3, Microcontroller U10 Ver: 3.05, PLD U19 Ver: 01, PLD U28 Ver: 03",
		"with 64-chip complementary code and 127-chip M-code"),
	
	VER_REV_C4 (7, "Rev.C4, U10:3.05, U19:01, U28:04", 
		"Revision C4, Microcontroller U10 Ver: 3.05, PLD U19 Ver: 01, PLD U28 Ver: 04",
		"with long codes and GPS 1PPS front edge detection"),
								
	VER_REV_D (8, "Rev.D, U10:3.06, U19:02, U28:08", 
		"Revision D, Microcontroller U10 Ver: 3.06, PLD U19 Ver: 02, PLD U28 Ver: 08",
		"Supports long codes, 1 PPS front end detection, using 122 MHz upconverter sysclk");
	
	//==================================
	// constants
	  
	public static final TxCardVersion DEFAULT_VER = VER_REV_B_WITHOUT_EQ;
	
	//==================================
	// other fields
	
	private static final SortedMap<Integer, TxCardVersion> mapByCode = new TreeMap<Integer, TxCardVersion>();
	/**
	 * Keyed by the exact short name, such as "Rev.C, U10:3.04, U19:01, U28:02"; get(String) only
	 * matches that full string.
	 */
	private static final Map<String, 	   TxCardVersion> mapByName = new HashMap<String, 	   TxCardVersion>();

	/**
	 * Enum constants are created before this block runs, so values() is complete here. A repeated
	 * code or name throws during class initialization, and the enum then cannot be used at all.
	 */
	static 
	{ for (TxCardVersion v : values()) 
		{ 
		  if (mapByCode.put(v.getCode(), v) != null)
		  	{
		  	  throw new RuntimeException
		  	  	("Design error: version code duplicated, " + v.getCode());
		  	}
		  
		  if (mapByName.put(v.getName(), v) != null)
		  	{
		  	  throw new RuntimeException
  	  	      ("Design error: version name duplicated, " + v.getName());		  		
		  	}
		} // for 
	}
	
	/**
	 * This must follow the static block: on an empty TreeMap, firstKey() throws
	 * NoSuchElementException. With the codes shown, MIN_CODE is 1 and MAX_CODE is 8.
	 */
	public static final int MIN_CODE = mapByCode.firstKey();
	public static final int MAX_CODE = mapByCode.lastKey();
	
	/**
	 * These are null until the matching getter first runs. After that, every call returns the same
	 * array instance.
	 */
	private static int[]	   codes = null; 
	private static String[] names = null; 
	private static String[] specs = null;
	private static String[] descs = null;

	//==================================
	// members
	
	private final int	code;
	private final String    name;
	private final String    spec;	   // specification as long string
	private final String    desc;	   // description of features
	
	//==================================
	// private methods
	
	private TxCardVersion (int code, String name, String spec, String desc)
	{ this.code = code; this.name = name; this.spec = spec; this.desc = desc; }
	
	//==================================
	// pablic methods
	
	public int getCode () { return code; }
	public String getName () { return name; }
	public String getSpec () { return spec; }
	public String getDesc () { return desc; }

	/**
	 * This returns null for a code or name that is not registered; for example, get(9) gives null.
	 */
	public static TxCardVersion get (int code) { return mapByCode.get(code); }
	public static TxCardVersion get (String name) { return mapByName.get(name); }

	//==================================
	// class methods

	public static
	int[] getCodes ()
	{
		// The array is built only on the first call. Index i holds the value of values()[i], so
		// all four getters line up by position.
		if (codes == null)
		  {
		  	int[] tmpCodes = new int[values().length];
		  	
		  	for (int i = 0; i < values().length ; i++)
		  		{
		  			tmpCodes[i] = values()[i].code;
		  		}
		  	
		  	codes = tmpCodes;
		  }
		
		return codes;
	} // ()

	public static
	String[] getNames ()
	{
		if (names == null)
		  {
		  	String[] tmpNames = new String[values().length];
		  	
		  	for (int i = 0; i < values().length ; i++)
		  		{
		  			tmpNames[i] = values()[i].name;
		  		}
		  	
		  	names = tmpNames;
		  }
		
		return names;
	} // ()

	public static
	String[] getDescs ()
	{
		if (descs == null)
		  {
		  	String[] tmpDescs = new String[values().length];
		  	
		  	for (int i = 0; i < values().length ; i++)
		  		{
		  			tmpDescs[i] = values()[i].desc;
		  		}
		  	
		  	descs = tmpDescs;
		  }
		
		return descs;
	} // ()
	
	public static
	String[] getSpecs ()
	{
		if (specs == null)
		  {
		  	String[] tmpSpecs = new String[values().length];
		  	
		  	for (int i = 0; i < values().length ; i++)
		  		{
		  			tmpSpecs[i] = values()[i].spec;
		  		}
		  	
		  	specs = tmpSpecs;
		  }
		
		return specs;
	} // ()

	
} // TxCardVersion
