/*
 * Combines the common survey options and the image options under one key prefix. setDefaults, get
 * and put pass the call to both parts, common first and then image. The two part objects are
 * created once in the constructor and are never replaced, because setCommon, setImage and set copy
 * values into them.
 */
package CyvaVo;

import General.ApplicationProperties;

public class SKYSurveyOptions
{
    private SKYSurveyCommonOptions common = null;
    private SKYImageOptions image = null;
    private String prefix = "";


    public SKYSurveyOptions()
    {
		 this("");
    }


    public SKYSurveyOptions(String prefix)
    {
		 super();

        this.prefix = prefix;
        common = new SKYSurveyCommonOptions(prefix);
        image = new SKYImageOptions(prefix);
		 setDefaults();
	 }


	public String getPrefix()
	{
		return prefix;
	}


	public void setPrefix(String prefix)
	{
	    this.prefix = prefix;
        // Both parts receive the new prefix, so their property keys stay in step with this
        // object's prefix.
        common.setPrefix(prefix);
        image.setPrefix(prefix);
	}


    public void setDefaults()
    {
        common.setDefaults();
        image.setDefaults();
	 }


    public void get(ApplicationProperties properties)
    {
		 common.get(properties);
		 image.get(properties);
	 }


    public void put(ApplicationProperties properties)
    {
		 common.put(properties);
		 image.put(properties);
	 }


    /**
     * Both parts' set also copy the source's prefix, so after this call all three prefixes match
     * the source.
     */
    public void set(SKYSurveyOptions options)
    {
		 prefix = options.prefix;
		 common.set(options.getCommon());
		 image.set(options.getImage());
	 }


    public Object clone()
    {
        SKYSurveyOptions options = new SKYSurveyOptions();
        options.set(this);
        return options;
    }


    public boolean equals(Object obj)
    {
        boolean result = false;
		 if (obj != null && obj instanceof SKYSurveyOptions)
		 {
			 SKYSurveyOptions options = (SKYSurveyOptions)obj;
			 // The prefix is not compared here, and the common part's equals ignores its own
			 // prefix as well.
			 result = common.equals(options.getCommon()) &&
					    image.equals(options.getImage());
		 }
		 return result;
	 }


    public SKYSurveyCommonOptions getCommon()
	 {
        return common;
    }


    /**
     * This copies into the existing object, so a reference from an earlier getCommon stays valid
     * and sees the new values.
     */
    public void setCommon(SKYSurveyCommonOptions options)
	 {
        common.set(options);
    }


    public SKYImageOptions getImage()
	 {
        return image;
    }


    public void setImage(SKYImageOptions options)
	 {
        image.set(options);
    }


}
