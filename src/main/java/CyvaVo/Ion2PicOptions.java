/*
 * Holds thirteen picture settings plus a prefix: picture and thumbnail sizes, a color-scheme flag,
 * noise and code-leakage thresholds, stop height and stop frequency with their padding flags, a
 * logo file name and a thumbnail-only flag. The settings move through the AbstractOptions_Ix
 * contract. setDefaults resets them, get and put exchange them with StrictProperties under keys
 * equal to the field names, and set copies them from another instance. clone and equals are built
 * on the same field list. The prefix stays outside that list and is reached only through its own
 * getter and setter.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.StrictProperties;

import java.util.Objects;

public class Ion2PicOptions implements AbstractOptions_Ix
{
    /**
     * Delegates with an empty prefix, so a default-constructed instance and a clone both start
     * with prefix "".
     */
    public Ion2PicOptions() {
        this("");
    }
    
    /**
     * The prefix is stored before setDefaults runs, and setDefaults leaves it alone, so the prefix
     * survives a reset.
     */
    public Ion2PicOptions(String prefix)
    {
        this.prefix = prefix;
        setDefaults();
    }

    @Override
    public String getPrefix() {
        return(prefix);
    }

    @Override
    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public void setDefaults()
    {
        this.iconLogoFilename = null;
        this.pictureWidth = 700;
        this.pictureHeight = 600;
        this.thumbnailWidth = 0;
        this.thumbnailHeight = 0;
        this.printerColorScheme = true;
        this.noiseThresholdLevel = 6;
        this.codeLeakageThresholdLevel_dB = 17;
        this.stopHeight_km = -1;
        this.padToStopHeight = false;
        this.stopFrequency_MHz = -1;
        this.padToStopFrequency = false;
        this.thumbnailOnly = false;
    }

    @Override
    public void get(StrictProperties p)
    {
        this.iconLogoFilename = p.get("iconLogoFilename", this.iconLogoFilename);
        this.pictureWidth = p.get("pictureWidth", this.pictureWidth);
        this.pictureHeight = p.get("pictureHeight", this.pictureHeight);
        this.thumbnailWidth = p.get("thumbnailWidth", this.thumbnailWidth);
        this.thumbnailHeight = p.get("thumbnailHeight", this.thumbnailHeight);
        this.printerColorScheme = p.get("printerColorScheme", this.printerColorScheme);
        this.noiseThresholdLevel = p.get("noiseThresholdLevel", this.noiseThresholdLevel);
        this.codeLeakageThresholdLevel_dB = p.get("codeLeakageThresholdLevel_dB", this.codeLeakageThresholdLevel_dB);
        this.stopHeight_km = p.get("stopHeight_km", this.stopHeight_km);
        this.padToStopHeight = p.get("padToStopHeight", this.padToStopHeight);
        this.stopFrequency_MHz = p.get("stopFrequency_MHz", this.stopFrequency_MHz);
        this.padToStopFrequency = p.get("padToStopFrequency", this.padToStopFrequency);
        this.thumbnailOnly = p.get("thumbnailOnly", this.thumbnailOnly);
    }

    @Override
    public void put(StrictProperties p)
    {
        p.put("iconLogoFilename", this.iconLogoFilename);
        p.put("pictureWidth", this.pictureWidth);
        p.put("pictureHeight", this.pictureHeight);
        p.put("thumbnailWidth", this.thumbnailWidth);
        p.put("thumbnailHeight", this.thumbnailHeight);
        p.put("printerColorScheme", this.printerColorScheme);
        p.put("noiseThresholdLevel", this.noiseThresholdLevel);
        p.put("codeLeakageThresholdLevel_dB", this.codeLeakageThresholdLevel_dB);
        p.put("stopHeight_km", this.stopHeight_km);
        p.put("padToStopHeight", this.padToStopHeight);
        p.put("stopFrequency_MHz", this.stopFrequency_MHz);
        p.put("padToStopFrequency", this.padToStopFrequency);
        p.put("thumbnailOnly", this.thumbnailOnly);
    }

    @Override
    public void set(AbstractOptions_Ix otions)
    {
        // A null argument also fails the instanceof test, so it raises the same
        // IllegalArgumentException as a wrong options type.
        if(!(otions instanceof Ion2PicOptions)) {
            throw(new IllegalArgumentException("parameter otions must "
                    + "be instance of class Ion2PicOptions"));
        }

        // Copies the thirteen settings field by field; a new setting must be added here as well as
        // in setDefaults, get, put and equals, or it will be dropped silently.
        Ion2PicOptions alleTorOptions = (Ion2PicOptions)otions;
        this.iconLogoFilename = alleTorOptions.iconLogoFilename;
        this.pictureWidth = alleTorOptions.pictureWidth;
        this.pictureHeight = alleTorOptions.pictureHeight;
        this.thumbnailWidth = alleTorOptions.thumbnailWidth;
        this.thumbnailHeight = alleTorOptions.thumbnailHeight;
        this.printerColorScheme = alleTorOptions.printerColorScheme;
        this.noiseThresholdLevel = alleTorOptions.noiseThresholdLevel;
        this.codeLeakageThresholdLevel_dB = alleTorOptions.codeLeakageThresholdLevel_dB;
        this.stopHeight_km = alleTorOptions.stopHeight_km;
        this.padToStopHeight = alleTorOptions.padToStopHeight;
        this.stopFrequency_MHz = alleTorOptions.stopFrequency_MHz;
        this.padToStopFrequency = alleTorOptions.padToStopFrequency;
        this.thumbnailOnly = alleTorOptions.thumbnailOnly;
    }

    @Override
    public Object clone()
    {
        // The copy is built with the no-argument constructor and set does not copy the prefix, so
        // a clone always has prefix "" whatever this object's prefix is.
        Ion2PicOptions recover = new Ion2PicOptions();
        recover.set(this);
        return(recover);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        // Any object that is not an Ion2PicOptions, including null, gives false.
        if(obj!=null && obj instanceof Ion2PicOptions) {
            Ion2PicOptions o = (Ion2PicOptions)obj;
            // The prefix takes no part in the comparison, and Objects.equals lets two null logo
            // file names count as equal.
            result =
                Objects.equals(this.iconLogoFilename, o.iconLogoFilename) &&
                this.pictureWidth                     == o.pictureWidth         &&
                this.pictureHeight                    == o.pictureHeight        &&
                this.thumbnailWidth                   == o.thumbnailWidth       &&
                this.thumbnailHeight                  == o.thumbnailHeight      &&
                this.printerColorScheme               == o.printerColorScheme   &&
                this.noiseThresholdLevel              == o.noiseThresholdLevel  &&
                this.codeLeakageThresholdLevel_dB     == o.codeLeakageThresholdLevel_dB &&
                this.stopHeight_km                    == o.stopHeight_km        &&
                this.padToStopHeight                  == o.padToStopHeight      &&
                this.stopFrequency_MHz                == o.stopFrequency_MHz    &&
                this.padToStopFrequency               == o.padToStopFrequency   &&
                this.thumbnailOnly                    == o.thumbnailOnly;
        }
        return(result);
    }
    
    public String getIconLogoFilename()
    {
        return iconLogoFilename;
    }

    public void setIconLogoFilename(String value)
    {
        iconLogoFilename = value;
    }

    public int getPictureWidth()
    {
        return pictureWidth;
    }

    public void setPictureWidth(int value)
    {
        pictureWidth = value;
    }

    public int getPictureHeight()
    {
        return pictureHeight;
    }

    public void setPictureHeight(int value)
    {
        pictureHeight = value;
    }

    public int getThumbnailWidth()
    {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int value)
    {
        thumbnailWidth = value;
    }

    public int getThumbnailHeight()
    {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int value)
    {
        thumbnailHeight = value;
    }

    public boolean getPrinterColorScheme()
    {
        return printerColorScheme;
    }

    public void setPrinterColorScheme(boolean value)
    {
        printerColorScheme = value;
    }

    public int getNoiseThresholdLevel()
    {
        return noiseThresholdLevel;
    }

    public void setNoiseThresholdLevel(int value)
    {
        noiseThresholdLevel = value;
    }

    public int getCodeLeakageThresholdLevel_dB()
    {
        return codeLeakageThresholdLevel_dB;
    }

    public void setCodeLeakageThresholdLevel_dB(int value)
    {
        codeLeakageThresholdLevel_dB = value;
    }

    public int getStopHeight_km()
    {
        return stopHeight_km;
    }

    public void setStopHeight_km(int value)
    {
        stopHeight_km = value;
    }

    public boolean getPadToStopHeight()
    {
        return padToStopHeight;
    }

    public void setPadToStopHeight(boolean value)
    {
        padToStopHeight = value;
    }

    /**
     * The stop frequency is a double, while the stop height is an int in kilometres.
     */
    public double getStopFrequency_MHz()
    {
        return stopFrequency_MHz;
    }

    public void setStopFrequency_MHz(double value)
    {
        stopFrequency_MHz = value;
    }

    public boolean getPadToStopFrequency()
    {
        return padToStopFrequency;
    }

    public void setPadToStopFrequency(boolean value)
    {
        padToStopFrequency = value;
    }
    
    public boolean getThumbnailOnly()
    {
        return thumbnailOnly;
    }

    public void setThumbnailOnly(boolean value)
    {
        thumbnailOnly = value;
    }

    /**
     * The initial values below match setDefaults, which the constructor calls anyway.
     */
    private String iconLogoFilename;
    private int pictureWidth = 700;
    private int pictureHeight = 600;
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;
    private boolean printerColorScheme = true;
    private int noiseThresholdLevel = 6;
    private int codeLeakageThresholdLevel_dB = 17;
    /**
     * The stop height and stop frequency both start at -1, and their padding flags start false.
     */
    private int stopHeight_km = -1;
    private boolean padToStopHeight = false;
    private double stopFrequency_MHz = -1;
    private boolean padToStopFrequency = false;
    private boolean thumbnailOnly = false;
    /**
     * Not read, written, copied or compared by get, put, set or equals; only getPrefix and
     * setPrefix touch it.
     */
    private String prefix = "";
}
