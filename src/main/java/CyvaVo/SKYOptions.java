package CyvaVo;

import General.ApplicationProperties;

public class SKYOptions
    {
    /**
     * The prefix is put in front of every property key, so several option sets can share one
     * properties store.
     */
    private String prefix = "";

    /**
     * Sets all options to <I>deafult</I> state.
     */
    public SKYOptions()
        {
        this("");
        }
    
    /**
     * Sets all options to <I>deafult</I> state.
     */
    public SKYOptions(String prefix)
        {
        this.prefix = prefix;
        // The image options get the same prefix, and setPrefix keeps the two in step.
        this.image = new SKYImageOptions(prefix);
        setDefaults();
        }
    
    /**
     * @return prefix for option names when saved in properties
     */
    public String getPrefix()
        {
        return prefix;
        }
    
    /**
     * @param prefix prefix for option names when saved in properties
     */
    public void setPrefix(String prefix)
        {
        this.prefix = prefix;
        this.image.setPrefix(prefix);
        }
    
    /**
     * Set values for all option fields to deafult values.
     */
    public void setDefaults()
        {
        localTime       = false;
        showHeader      = false;
        millisecPerFrame= 200;
        maxDaysToShow   = 1;
        image.setDefaults();
        }

    /**
     * Retrieve values of the options from the {@link ApplicationProperties}
     * specified. Note what retrieved option values only replace current
     * option fields values.
     *
     * @param prop requested {@link ApplicationProperties} object
     */
    public void get(ApplicationProperties prop)
        {
        // Stored values only replace fields; a key that is absent keeps the current value as its
        // default.
        localTime        = prop.get(prefix+"LocalTime"      , localTime);
        showHeader       = prop.get(prefix+"ShowHeader"     , showHeader);
        millisecPerFrame = prop.get(prefix+"MillisecPerFrame" , millisecPerFrame);
        maxDaysToShow    = prop.get(prefix+"MaxDaysToShow"  , maxDaysToShow);
        
        image.get(prop);
        }
    
    /**
     * Put values of the options in the {@link ApplicationProperties} 
     * specified.
     *
     * @param prop requested {@link ApplicationProperties} object
     */
    public void put(ApplicationProperties prop)
        {
        prop.put(prefix+"LocalTime"      , localTime);
        prop.put(prefix+"ShowHeader"     , showHeader);
        prop.put(prefix+"MillisecPerFrame" , millisecPerFrame);
        prop.put(prefix+"MaxDaysToShow"  , maxDaysToShow);
        
        image.put(prop);
        }
    
    /**
     * Set value of this object equal to value of the object specified.
     * @param options to be copied.
     */
    public void set(SKYOptions options)
        {
        // The prefix is copied too, so after set() this object reads and writes the same property
        // keys as the source.
        this.prefix              = options.prefix;
        this.localTime            = options.localTime;
        this.showHeader           = options.showHeader;
        this.millisecPerFrame     = options.millisecPerFrame;
        this.maxDaysToShow        = options.maxDaysToShow;
        
        // The image options are copied into the existing object rather than shared by reference.
        this.image.set(options.image);
        }
    
    /**
     * Create and return a new object that equals as defined by method
     * {@link #equals(java.lang.Object)} to this object.
     *
     * @return the new object which can be casted to {@link SKYOptions}
     */
    @Override
    public Object clone()
        {
        // The copy is built with an empty prefix, but set() then overwrites it with this object's
        // prefix.
        SKYOptions options = new SKYOptions();
        options.set(this);
        return options;
        }
    
    /**
     * Compare values of all fields and return <B>true</B> if objects are
     * equal.
     *
     * @return <B>true</B> if objects are
     * equal
     */
    @Override
    public boolean equals(Object obj)
        {
        boolean ret = false;
        
        if (obj != null && obj instanceof SKYOptions)
            {
            SKYOptions options = (SKYOptions)obj;
            // The prefix takes no part in equality; only option values are compared.
            ret =
                (  localTime       == options.localTime
                && showHeader      == options.showHeader
                && millisecPerFrame== options.millisecPerFrame
                && maxDaysToShow   == options.maxDaysToShow
                   
                && image.equals(options.image)
                );
            }
        return ret;
        }

    /**
     * If returns <b>true</b> time scale has to be recalculated to local.
     * @return <b>true</b> for local time
     */
    public boolean getLocalTimeEnable()
        {
        return this.localTime;
        }
    
    /**
     * If <b>true</b> time scale has to be recalculated to local.
     * @param value true for local time
     */
    public void setLocalTimeEnable(boolean value)
        {
        this.localTime = value;
        }
    
    /**
     * Is header shown.
     * @return <b>true</b> for show header
     */
    public boolean getShowHeaderEnable()
        {
        return this.showHeader;
        }
    
    /**
     * Is header shown.
     * @param value <b>true</b> for show header
     */
    public void setShowHeaderEnable(boolean value)
        {
        this.showHeader = value;
        }

    /**
     * @return milliseconds per frame
     */
    public int getMillisecPerFrame()
        {
        return this.millisecPerFrame;
        }
    
    /**
     * @param value milliseconds per frame
     */
    public void setMillisecPerFrame(int value)
        {
        this.millisecPerFrame = value;
        }
    
    /**
     * Maximum number of days to show.
     * @return int
     */
    public int getMaxDaysToShow()
        {
        return maxDaysToShow;
        }
    
    /**
     * Maximum number of days to show.
     * @param value int
     */
    public void setMaxDaysToShow(int value)
        {
        this.maxDaysToShow = value;
        }
    
    private boolean localTime;
    private boolean showHeader;
    private int     millisecPerFrame = 200;
    private int     maxDaysToShow = 1;

    private SKYImageOptions image;

    public SKYImageOptions getImage()
        {
        return image;
        }
    
    /**
     * The given options are copied into the held image object, which is never replaced.
     */
    public void setImage(SKYImageOptions include)
        {
        this.image.set(include);
        }
    }
