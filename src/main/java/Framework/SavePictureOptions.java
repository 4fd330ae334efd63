/*
 * Holds picture-export settings (fixed output size, width and height, format, quality flag, ratio
 * flag, x and y scale, and file path) and moves them to and from ApplicationProperties. Every key
 * is built as the prefix plus a fixed name, so instances with different prefixes can be stored
 * side by side. The key name for the format is configurable per instance. get reads each key with
 * the current field value as the fallback, so the defaults loaded by the constructor decide what
 * missing keys yield. equals compares every setting but ignores the prefix and the format key
 * name.
 */
package Framework;

import General.ApplicationProperties;
import General.MutableString;
import General.SaveImage;

public class SavePictureOptions implements Cloneable {

  private static final String NAME_USE_FIXED_PICTURE_SIZE_FOR_OUTPUT = "UseFixedPictureSizeForOutput";
  private static final String NAME_PICTURE_WIDTH = "PictureWidth";
  private static final String NAME_PICTURE_HEIGHT = "PictureHeight";
  private static final String NAME_PICTURE_FORMAT = "PictureFormat";
  /**
   * Set only by the constructor; set() does not copy it, but clone keeps it through Object.clone.
   */
  protected String namePictureFormat;  //default - NAME_PICTURE_FORMAT

  private static final String NAME_PRESENTATION_QUALITY = "SavePicturePresentationQuality";
  private static final String NAME_KEEP_RATIO = "PictureKeepRatio";
  private static final String NAME_X_SCALE = "PictureXScale";
  private static final String NAME_Y_SCALE = "PictureYScale";
  private static final String NAME_PATH = "PicturePath";

  protected boolean useFixedPictureSizeForOutput;
  protected int pictureWidth;
  protected int pictureHeight;
  protected SaveImage.Format pictureFormat;
  protected boolean presentationQuality;
  protected boolean keepRatio;
  protected double xScale;
  protected double yScale;
  protected MutableString picturePath; // путь к файлу
  protected String prefix = "";

  public SavePictureOptions() {
    this("");
  }

  public SavePictureOptions(String prefix) {
    this(prefix, NAME_PICTURE_FORMAT);
  }

  /**
   * Defaults are loaded here, so get has a fallback for every key and picturePath is non-null
   * after construction.
   */
  public SavePictureOptions(String prefix, String namePictureFormat) {
    this.namePictureFormat = namePictureFormat;
    setPrefix(prefix);
    setDefaults();
  }

  public String getPrefix() {
    return prefix;
  }

  /**
   * Changes only the prefix used by later get and put calls; values already loaded stay as they
   * are.
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setDefaults() {
    useFixedPictureSizeForOutput = false;
    pictureWidth = 800;
    pictureHeight = 600;
    pictureFormat = SaveImage.Format.PNG;
    presentationQuality = true;
    keepRatio = true;
    xScale = 1.0;
    yScale = 1.0;
    // A new MutableString replaces the reference, so an object previously returned by
    // getPicturePath is no longer linked to these options.
    picturePath = new MutableString("");
  }

  public void get(ApplicationProperties ApplicationProperties) {
    useFixedPictureSizeForOutput = ApplicationProperties.get(prefix+NAME_USE_FIXED_PICTURE_SIZE_FOR_OUTPUT, useFixedPictureSizeForOutput);
    pictureWidth = ApplicationProperties.get(prefix+NAME_PICTURE_WIDTH, pictureWidth);
    pictureHeight = ApplicationProperties.get(prefix+NAME_PICTURE_HEIGHT, pictureHeight);
    // The format is read as text, with the current format's ext() as the default, and PNG is
    // passed to fromStr as the fallback.
    pictureFormat = SaveImage.Format.fromStr(ApplicationProperties.get(prefix+namePictureFormat, pictureFormat.ext()), SaveImage.Format.PNG);

    presentationQuality = ApplicationProperties.get(prefix+NAME_PRESENTATION_QUALITY, presentationQuality);
    keepRatio = ApplicationProperties.get(prefix+NAME_KEEP_RATIO, keepRatio);
    xScale = ApplicationProperties.get(prefix+NAME_X_SCALE, xScale);
    yScale = ApplicationProperties.get(prefix+NAME_Y_SCALE, yScale);

    // This goes through setPicturePath(String), which keeps the same MutableString reference and
    // hands the text to its put method.
    setPicturePath(ApplicationProperties.get(prefix+NAME_PATH, picturePath.get()));
  }

  public void put(ApplicationProperties ApplicationProperties) {
    ApplicationProperties.put(prefix+NAME_USE_FIXED_PICTURE_SIZE_FOR_OUTPUT, useFixedPictureSizeForOutput);
    ApplicationProperties.put(prefix+NAME_PICTURE_WIDTH, pictureWidth);
    ApplicationProperties.put(prefix+NAME_PICTURE_HEIGHT, pictureHeight);
    // The format is written as its lower-cased enum text, while get parses the stored text back
    // with fromStr.
    ApplicationProperties.put(prefix+namePictureFormat, pictureFormat.toString().toLowerCase());

    ApplicationProperties.put(prefix+NAME_PRESENTATION_QUALITY, presentationQuality);
    ApplicationProperties.put(prefix+NAME_KEEP_RATIO, keepRatio);
    ApplicationProperties.put(prefix+NAME_X_SCALE, xScale);
    ApplicationProperties.put(prefix+NAME_Y_SCALE, yScale);

    ApplicationProperties.put(prefix+NAME_PATH, picturePath.get());
  }

  /**
   * Copies the prefix along with every setting but not namePictureFormat, so the target keeps its
   * own format key name.
   */
  public void set(SavePictureOptions options) {
    this.prefix = options.prefix;
    useFixedPictureSizeForOutput = options.useFixedPictureSizeForOutput;
    pictureWidth = options.pictureWidth;
    pictureHeight = options.pictureHeight;
    pictureFormat = options.pictureFormat;
    presentationQuality = options.presentationQuality;
    keepRatio = options.keepRatio;
    xScale = options.xScale;
    yScale = options.yScale;
    this.picturePath = (MutableString) options.picturePath.clone();
  }

  public Object clone() {
    try {
      // Object.clone already makes a shallow copy; calling set afterwards means the path goes
      // through MutableString.clone instead of being shared by reference.
      SavePictureOptions spo = (SavePictureOptions) super.clone();
      spo.set(this);
      return spo;
    } catch (CloneNotSupportedException ex) {
      // This cannot occur, because the class implements Cloneable.
      throw new InternalError(ex);
    }
  }

  /**
   * Scales are compared with ==, so 1.0 and 1.0000001 count as different, and NaN never equals
   * itself.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof SavePictureOptions) {
      SavePictureOptions spo = (SavePictureOptions) obj;
      if (useFixedPictureSizeForOutput == spo.useFixedPictureSizeForOutput &&
          pictureWidth == spo.pictureWidth &&
          pictureHeight == spo.pictureHeight &&
          pictureFormat == spo.pictureFormat &&
          presentationQuality == spo.presentationQuality &&
          keepRatio == spo.keepRatio &&
          xScale == spo.xScale &&
          yScale == spo.yScale &&
          picturePath.equals(spo.picturePath)) return true;
      else return false;
    } else {
      return false;
    }
  }

  public boolean getUseFixedPictureSizeForOutputEnable() {
    return useFixedPictureSizeForOutput;
  }

  public void setUseFixedPictureSizeForOutputEnable(boolean value) {
    useFixedPictureSizeForOutput = value;
  }

  public int getPictureWidth() {
    return pictureWidth;
  }

  public void setPictureWidth(int width) {
    pictureWidth = width;
  }

  public int getPictureHeight() {
    return pictureHeight;
  }

  public void setPictureHeight(int height) {
    pictureHeight = height;
  }

  public SaveImage.Format getPictureFormat() {
    return pictureFormat;
  }

  public void setPictureFormat(SaveImage.Format format) {
    pictureFormat = format;
  }

  public boolean getPresentationQualityEnable() {
    return presentationQuality;
  }

  public void setPresentationQualityEnable(boolean value) {
    presentationQuality = value;
  }

  public boolean getKeepRatioEnable() {
    return keepRatio;
  }

  public void setKeepRatioEnable(boolean value) {
    keepRatio = value;
  }

  public double getXScale() {
    return xScale;
  }

  public void setXScale(double value) {
    xScale = value;
  }

  public double getYScale() {
    return yScale;
  }

  public void setYScale(double value) {
    yScale = value;
  }

  /**
   * Returns the field itself, not a copy, so changes made through the returned object alter these
   * options.
   */
  public MutableString getPicturePath() {
    return picturePath;
  }

  /**
   * Keeps the current path object and passes the text to its put method, unlike the overload
   * below.
   */
  public void setPicturePath(String str) {
    picturePath.put(str);
  }

  /**
   * Adopts the caller's object itself, so both share later changes to it. The value must not be
   * null, since get, put, set and equals all dereference picturePath.
   */
  public void setPicturePath(MutableString str) {
    picturePath = str;
  }
}
