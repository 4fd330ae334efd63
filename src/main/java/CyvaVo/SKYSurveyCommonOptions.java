/*
 * Holds the survey layout settings (a row and column count, an adjustment mode and a local-time
 * flag) and moves them to and from ApplicationProperties under keys that start with a prefix. The
 * adjustment is kept as an index into ADJUSTMENT_NAMES but stored in properties as its name, and
 * getAdjustmentID maps a name back to the index. set, clone and equals copy or compare the fields
 * directly, and the prefix decides which keys get and put touch.
 */
package CyvaVo;

import General.ApplicationProperties;

public class SKYSurveyCommonOptions
{
	/**
	 * The three values are indexes into ADJUSTMENT_NAMES, so their order must match that array.
	 */
	public static final int START = 0;
	public static final int MIDDLE = 1;
	public static final int END = 2;
	private static final String[] ADJUSTMENT_NAMES = {"start", "middle", "end"};
    private int noOfRows = 5;
    private int noOfCols = 5;
    private int adjustment = START;
    private boolean showLocalTime = false;
    private String prefix = "";


    public SKYSurveyCommonOptions()
    {
		 this("");
    }


    public SKYSurveyCommonOptions(String prefix)
    {
		 super();
		 this.prefix = prefix;
		 setDefaults();
	 }


	public String getPrefix()
	{
		return prefix;
	}


	public void setPrefix(String prefix)
	{
	    this.prefix = prefix;
	}


    /**
     * The prefix is left as it is, so resetting never changes which property keys are used.
     */
    public void setDefaults()
    {
		 noOfRows = 5;
		 noOfCols = 5;
		 adjustment = START;
		 showLocalTime = false;
	 }


    /**
     * Each value falls back to its current value when the key is absent. A stored adjustment name
     * that matches nothing also keeps the current adjustment.
     */
    public void get(ApplicationProperties properties)
    {
		 noOfRows = properties.get(prefix + "NoOfRows", noOfRows);
		 noOfCols = properties.get(prefix + "NoOfCols", noOfCols);
		 adjustment = getAdjustmentID(
						 properties.get(prefix + "Adjustment", ADJUSTMENT_NAMES[adjustment]), adjustment);
		 showLocalTime = properties.get(prefix + "ShowLocalTime", showLocalTime);
	 }


    public void put(ApplicationProperties properties)
    {
		 properties.put(prefix + "NoOfRows", noOfRows);
		 properties.put(prefix + "NoOfCols", noOfCols);
		 // This indexes the name array, so adjustment must stay within START..END.
		 properties.put(prefix + "Adjustment", ADJUSTMENT_NAMES[adjustment]);
		 properties.put(prefix + "ShowLocalTime", showLocalTime);
	 }


    public void set(SKYSurveyCommonOptions options)
    {
		 prefix = options.prefix;
		 noOfRows = options.noOfRows;
		 noOfCols = options.noOfCols;
		 adjustment = options.adjustment;
		 showLocalTime = options.showLocalTime;
	 }


    /**
     * The copy starts from defaults with an empty prefix, then set overwrites every field, the
     * prefix included.
     */
    public Object clone()
    {
        SKYSurveyCommonOptions options = new SKYSurveyCommonOptions();
        options.set(this);
        return options;
    }


    public boolean equals(Object obj)
    {
        boolean result = false;
		 if (obj != null && obj instanceof SKYSurveyCommonOptions)
		 {
			 SKYSurveyCommonOptions options = (SKYSurveyCommonOptions)obj;
			 // The prefix is not compared, so options stored under different keys can still be
			 // equal.
			 result = noOfRows == options.noOfRows &&
					    noOfCols == options.noOfCols &&
					    adjustment == options.adjustment &&
			 		    showLocalTime == options.showLocalTime;
		 }
		 return result;
	 }


    public int getNoOfRows()
	 {
        return noOfRows;
    }


    public void setNoOfRows(int value)
	 {
        noOfRows = value;
    }


    public int getNoOfCols()
	 {
        return noOfCols;
    }


    public void setNoOfCols(int value)
	 {
        noOfCols = value;
    }


    public int getAdjustment()
	 {
        return adjustment;
    }


    public void setAdjustment(int value)
	 {
        adjustment = value;
    }


    public boolean getShowLocalTimeEnable()
    {
        return showLocalTime;
    }


    public void setShowLocalTimeEnable(boolean value)
	 {
        showLocalTime = value;
    }


	 /**
	  * Matching ignores case, so "Middle" gives 1, and a name with no match returns defaultID.
	  */
	 public static int getAdjustmentID(String fullName, int defaultID)
    {
		 int ident = defaultID;
		 for (int i = 0; i < ADJUSTMENT_NAMES.length; i++)
			 if (fullName.equalsIgnoreCase(ADJUSTMENT_NAMES[i]))
			 {
				 ident = i;
				 break;
			 }
		 return ident;
    }


    /**
     * The array itself is returned, in the order START, MIDDLE, END.
     */
    public static String[] getAdjustments()
    {
		 return ADJUSTMENT_NAMES;
    }

}
