/*
 * Holds picture output settings: picture and thumbnail sizes, a distance range, an optional logo
 * file, a color scheme flag, an input kind flag and a noise threshold level. Values are loaded
 * from and saved to StrictProperties under fixed keys, and can be copied from another instance,
 * cloned and compared. The prefix string is kept apart from the other settings: it is not reset,
 * saved, loaded, copied or compared.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.StrictProperties;

import java.util.Objects;

public class Drg2PngOptions implements AbstractOptions_Ix
{
  
  /**
   * Field initialisers match setDefaults, except that minDistance and maxDistance are set only
   * here, so setDefaults leaves the distance range as it was.
   */
  private String prefix = "";
  private String iconLogoFilename;
  private int pictureWidth = 500;
  private int pictureHeight = 500;
  private int thumbnailWidth = 0;
  private int thumbnailHeight = 0;
  /**
   * The default distance range is symmetric around zero, from −640 to 640.
   */
  private int minDistance = -640;
  private int maxDistance = 640;
  private boolean printerColorScheme = true;
  private boolean ionogramFileInput = true;
  private int noiseThresholdLevel = 9;

  public Drg2PngOptions()
  {
    this("");
  }

  /**
   * setDefaults runs after the prefix is stored and does not touch it.
   */
  public Drg2PngOptions(String prefix)
  {
    this.prefix = prefix;
    setDefaults();
  }

  @Override
  public String getPrefix()
  {
    return this.prefix;
  }

  @Override
  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }
  
  /** Устанавливает параметры по умолчанию. */
  @Override
  public void setDefaults()
  {
    iconLogoFilename = null;
    pictureWidth = 500;
    pictureHeight = 500;
    thumbnailWidth = 0;
    thumbnailHeight = 0;
    printerColorScheme = true;
    noiseThresholdLevel = 9;
    ionogramFileInput = true;
  }
 
  /**
   * Each key is read with the field's current value as its default; the keys match those written
   * by put, so a put followed by get on the same properties restores every setting except the
   * prefix.
   */
  @Override
  public void get(StrictProperties properties)
  {
    this.iconLogoFilename = properties.get("iconLogoFilename", iconLogoFilename);
    this.pictureWidth = properties.get("pictureWidth", pictureWidth);
    this.pictureHeight = properties.get("pictureHeight", pictureHeight);
    this.thumbnailWidth = properties.get("thumbnailWidth", thumbnailWidth);
    this.thumbnailHeight = properties.get("thumbnailHeight", thumbnailHeight);
    this.minDistance = properties.get("minDistance", minDistance);
    this.maxDistance = properties.get("maxDistance", maxDistance);
    printerColorScheme = properties.get("printerColorScheme", printerColorScheme);
    ionogramFileInput = properties.get("ionogramFileInput", ionogramFileInput);
    this.noiseThresholdLevel = properties.get("noiseThresholdLevel", noiseThresholdLevel);
  }
  
  @Override
  public void put(StrictProperties properties)
  {
    properties.put("iconLogoFilename", iconLogoFilename);
    properties.put("pictureWidth", pictureWidth);
    properties.put("pictureHeight", pictureHeight);
    properties.put("thumbnailWidth", thumbnailWidth);
    properties.put("thumbnailHeight", thumbnailHeight);
    properties.put("minDistance", minDistance);
    properties.put("maxDistance", maxDistance);
    properties.put("printerColorScheme", printerColorScheme);
    properties.put("ionogramFileInput", ionogramFileInput);
    properties.put("noiseThresholdLevel", noiseThresholdLevel);
  }

  /**
   * Copies every setting except the prefix; any other AbstractOptions_Ix implementation is
   * rejected with IllegalArgumentException.
   */
  @Override
  public void set(AbstractOptions_Ix options)
  {
    if(!(options instanceof Drg2PngOptions))
    {
      throw new IllegalArgumentException("parameter otions must be instance of class Ion2PicOptions");
    }
    
    Drg2PngOptions dop = (Drg2PngOptions) options;
    
    this.iconLogoFilename = dop.iconLogoFilename;
    this.pictureWidth = dop.pictureWidth;
    this.pictureHeight = dop.pictureHeight;
    this.thumbnailWidth = dop.thumbnailWidth;
    this.thumbnailHeight = dop.thumbnailHeight;
    this.minDistance = dop.minDistance;
    this.maxDistance = dop.maxDistance;
    this.printerColorScheme = dop.printerColorScheme;
    this.ionogramFileInput = dop.ionogramFileInput;
    this.noiseThresholdLevel = dop.noiseThresholdLevel;
  }

  /**
   * The copy starts with the empty prefix from the no-argument constructor and receives the other
   * settings through set, so its prefix is empty whatever this instance's prefix is.
   */
  @Override
  public Object clone()
  {
    Drg2PngOptions options = new Drg2PngOptions();
    options.set(this);
    return options;
  }

  /**
   * Compares the same ten settings that set copies, using Objects.equals for the logo filename so
   * two null names count as equal; the prefix is ignored.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    
    if(obj != null && obj instanceof Drg2PngOptions)
    {
      Drg2PngOptions dop2 = (Drg2PngOptions) obj;

      result =
        Objects.equals(this.iconLogoFilename, dop2.iconLogoFilename) &&
        this.pictureWidth == dop2.pictureWidth &&
        this.pictureHeight == dop2.pictureHeight &&
        this.thumbnailWidth == dop2.thumbnailWidth &&
        this.thumbnailHeight == dop2.thumbnailHeight &&
        this.minDistance == dop2.minDistance &&
        this.maxDistance == dop2.maxDistance &&
        this.printerColorScheme == dop2.printerColorScheme &&
        this.ionogramFileInput == dop2.ionogramFileInput &&
        this.noiseThresholdLevel == dop2.noiseThresholdLevel;
    }
    
    return result;
  }

  public String getIconLogoFilename()
  {
    return iconLogoFilename;
  }
  
  public void setIconLogoFilename(String value)
  {
    this.iconLogoFilename = value;
  }
  
  public int getPictureWidth()
  {
    return pictureWidth;
  }
  
  public void setPictureWidth(int value)
  {
    this.pictureWidth = value;
  }
  
  public int getPictureHeight()
  {
    return pictureHeight;
  }
  
  public void setPictureHeight(int value)
  {
    this.pictureHeight = value;
  }
  
  public int getThumbnailWidth()
  {
    return thumbnailWidth;
  }
  
  public void setThumbnailWidth(int value)
  {
    this.thumbnailWidth = value;
  }
  
  public int getThumbnailHeight()
  {
    return thumbnailHeight;
  }
  
  public void setThumbnailHeight(int value)
  {
    this.thumbnailHeight = value;
  }
  
  public int getMinDistance()
  {
    return minDistance;
  }
  
  public void setMinDistance(int minDistance)
  {
    this.minDistance = minDistance;
  }
  
  public int getMaxDistance()
  {
    return maxDistance;
  }
  
  public void setMaxDistance(int maxDistance)
  {
    this.maxDistance = maxDistance;
  }
  
  public boolean getPrinterColorScheme()
  {
    return printerColorScheme;
  }
  
  public void setPrinterColorScheme(boolean value)
  {
    this.printerColorScheme = value;
  }
  
  public boolean isIonogramFileInput()
  {
    return ionogramFileInput;
  }
  
  public void setIonogramFileInput(boolean ionogramFileInput)
  {
    this.ionogramFileInput = ionogramFileInput;
  }
  
  public int getNoiseThresholdLevel()
  {
    return noiseThresholdLevel;
  }
  
  public void setNoiseThresholdLevel(int value)
  {
    this.noiseThresholdLevel = value;
  }

}
