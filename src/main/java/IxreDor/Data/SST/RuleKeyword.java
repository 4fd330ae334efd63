package IxreDor.Data.SST;

import java.util.HashMap;
import java.util.Map;

/**
 * Rule keyword is interpretated enum. Each keyword also carries the snap flag.
 * 
 */
public enum RuleKeyword
{
	/**
	 * Absolutely the same as Day. Checks day starts.
	 */
	Default(false), 

	/**
	 * Set start at every day begins.
	 */
	Day(false), 

	/**
	 * Set start and end at last day night should be day option.
	 */
	Night(false),

	/**
	 *  Defined absolute UT start time.
	 */
	StartUT(true), 

	/**
	 * Define absolute UT range.
	 */
	RangeUT(false),

	/**
	 * Day periodic start.
	 */
	Offset(true),

	/**
	 * Week day periodic start:
	 */
	StartPeriodic(true),

	/**
	 * Week day period range:
	 */
	RangePeriodic(false),

	/**
	 * Set range UT and relevant date.
	 */
	RangeDate(false),

	/**
	 * The static map is filled after all constants exist. Its keys come from toString, so
	 * overriding toString would change what get accepts.
	 */
	; 

	//map upper-case name to keyword 
	final static private Map<String, RuleKeyword> name2TypeMap = new HashMap<String, RuleKeyword>(32) ;
	/**
	 * Set once per constant by its constructor argument.
	 */
	private boolean snap ; 

	//fill the map by types specified above
	static
	{
		//browse all and fill map
		for (RuleKeyword type : RuleKeyword.values()) 
			name2TypeMap.put(type.toString().toUpperCase(), type) ;
	}

	RuleKeyword(boolean snap) 
	{
		this.snap = snap ; 
	}

	/**
	 * The method returns true if this is default keyword.
	 * 
	 * @return true if this is default keyword.
	 */
	public boolean isDefault()
	{ 		
		//check for default 		
		if (this == Default)  return true ; 
		
		//return result 		
		return false ; 
	}

	/**
	 * The method returns true if rule depends on current time and it will be set immediately despite of
	 * enabled/disabled parameter.
	 *  
	 * @return true if rule depends on current time and it will be set immediately. 
	 */
	public boolean isSnap()
	{
		return snap ;
	}

	/**
	 * Returns length of this keyword name.
	 * 
	 * @return length of this keyword name.
	 */
	public int length()
	{
		// Example: StartUT gives 7.
		return toString().length() ;
	}

	/**
	 * Returns RuleKeyword based on keyword name. Case insensitive. Return null if no such
	 * keyword exists.
	 * 
	 * @param keyword is given keyword in string format. 
	 * @return RuleKeyword based on keyword name.
	 */
	public static RuleKeyword get(String keyword)
	{
		// An unknown name returns null, and a null argument throws NullPointerException.
		return name2TypeMap.get(keyword.toUpperCase()) ;
	}

	/**
	 * The method returns true if the keyword is default keyword.
	 *  
	 * @param keyword is the keyword
	 * @return true if the keyword is default keyword.
	 */
	public static boolean isDefault(String keyword)
	{
		//check
		if (Default == get(keyword))	return true ;

		//send result 		
		return false ;
	}
}
