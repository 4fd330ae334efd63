/*
 * Holds a set of numeric limits and flags and moves them to and from StrictProperties under keys
 * built from a prefix plus a fixed name. A nested CastAwaySLOptions carries the same prefix and is
 * defaulted, loaded, saved, copied and compared along with the fields. set copies values from
 * another instance, and clone builds on it.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.CastAwaySLOptions;
import General.StrictProperties;

public class SDOptions implements AbstractOptions_Ix
  {
  public static final int MAX_ZENITH_MAX = 90;
  public static final int MAX_SUBCASE_SNR = 99;
  public static final int MAX_SL_SNR  = 99;
  //--------------------------------------------------------------------------
  private double zenithMax;
  private double spectralLineSNR;
  private double minAntAmpDB;
  private double maxAntAmpDBDiff;
  private double rmsErrThreshold_deg;
  private boolean rmsErrThresholdEnable;
  private boolean castAwaySomeSL;
  private CastAwaySLOptions castAwaySL;
  /**
   * Prepended to every property key, e.g. prefix "st1." stores zenithMax under "st1.ZenithMax".
   */
  private String prefix;
  //--------------------------------------------------------------------------
  public SDOptions()
    {this("");}
  //--------------------------------------------------------------------------
  public SDOptions(String prefix)
    {
    this.prefix = prefix;
    // Must exist before setDefaults runs, since setDefaults also resets it.
    castAwaySL = new CastAwaySLOptions(prefix);
    setDefaults();
    }
   //--------------------------------------------------------------------------
  public String getPrefix()
    {return prefix;}
  //--------------------------------------------------------------------------
  public void setPrefix(String prefix)
    {
    this.prefix = prefix;
    // Keeps the nested options' keys in step with this prefix.
    castAwaySL.setPrefix(prefix);
    }
  //--------------------------------------------------------------------------
  public void setDefaults()
    {
    // Defaults: zenith 40, spectral-line SNR 10, antenna amplitude 9 dB with a 30 dB difference,
    // RMS threshold 12 degrees, and both flags off.
    zenithMax = 40;
    spectralLineSNR = 10;
    minAntAmpDB = 9;
    maxAntAmpDBDiff = 30;
    rmsErrThreshold_deg = 12;
    rmsErrThresholdEnable = false;
    castAwaySomeSL = false;
    castAwaySL.setDefaults();
    }
  //--------------------------------------------------------------------------
  public void get(StrictProperties properties)
    {
    // Each key passes the current value as its fallback, so whatever the fields hold before this
    // call decides what an absent key leaves.
    zenithMax = properties.get(prefix+"ZenithMax",zenithMax);
    spectralLineSNR = properties.get(prefix+"SpectralLineSNR",spectralLineSNR);
    minAntAmpDB = properties.get(prefix+"MinAntAmpDB",minAntAmpDB);
    maxAntAmpDBDiff = properties.get(prefix+"MaxAntAmpDBDiff",maxAntAmpDBDiff);
    rmsErrThreshold_deg = properties.get(prefix+"RMSErrThreshold_deg",
        rmsErrThreshold_deg);
    rmsErrThresholdEnable = properties.get(prefix+"RMSErrThresholdEnable",
        rmsErrThresholdEnable);
    castAwaySomeSL = properties.get(prefix+"CastAwaySomeSL",castAwaySomeSL);
    castAwaySL.get(properties);
    }
  //--------------------------------------------------------------------------
  public void put(StrictProperties properties)
    {
    // Writes the same keys get reads, so put followed by get restores these values.
    properties.put(prefix+"ZenithMax",zenithMax);
    properties.put(prefix+"SpectralLineSNR",spectralLineSNR);
    properties.put(prefix+"MinAntAmpDB",minAntAmpDB);
    properties.put(prefix+"MaxAntAmpDBDiff",maxAntAmpDBDiff);
    properties.put(prefix+"RMSErrThreshold_deg", rmsErrThreshold_deg);
    properties.put(prefix+"RMSErrThresholdEnable",rmsErrThresholdEnable);
    properties.put(prefix+"CastAwaySomeSL",castAwaySomeSL);
    castAwaySL.put(properties);
    }
  //--------------------------------------------------------------------------
  public void set(AbstractOptions_Ix options)
    {
    // A null argument also fails the instanceof check and throws.
    if (!(options instanceof SDOptions))
      throw new IllegalArgumentException(
          "parameter otions must be instance of class SDOptions");
    SDOptions sdOptions = (SDOptions)options;
    // The prefix is not copied; each object keeps its own keys.
    zenithMax = sdOptions.zenithMax;
    spectralLineSNR = sdOptions.spectralLineSNR;
    minAntAmpDB = sdOptions.minAntAmpDB;
    maxAntAmpDBDiff = sdOptions.maxAntAmpDBDiff;
    rmsErrThreshold_deg = sdOptions.rmsErrThreshold_deg;
    rmsErrThresholdEnable = sdOptions.rmsErrThresholdEnable;
    castAwaySomeSL = sdOptions.castAwaySomeSL;
    // Values go into this object's own CastAwaySLOptions through its set method instead of taking
    // the other object's reference.
    castAwaySL.set(sdOptions.getCastAwaySL());
    }
  //--------------------------------------------------------------------------
  public Object clone()
    {
    // The copy comes from the no-argument constructor and set copies no prefix, so it keeps that
    // constructor's prefix rather than this one's.
    SDOptions options = new SDOptions();
    options.set(this);
    return options;
    }
  //--------------------------------------------------------------------------
  public boolean equals(Object obj)
    {
    boolean result = false;
    if (obj != null && (obj instanceof SDOptions))
      {
      SDOptions options = (SDOptions)obj;
      // The prefix is not part of equality; doubles are compared with ==, so NaN fields never
      // match.
      result =
        zenithMax == options.zenithMax
        && spectralLineSNR == options.spectralLineSNR
        && minAntAmpDB == options.minAntAmpDB
        && maxAntAmpDBDiff == options.maxAntAmpDBDiff
        && rmsErrThreshold_deg == options.rmsErrThreshold_deg
        && rmsErrThresholdEnable == options.rmsErrThresholdEnable
        && castAwaySomeSL == options.castAwaySomeSL
        && castAwaySL.equals(options.getCastAwaySL());
      }
    return result;
    }
  //--------------------------------------------------------------------------
  //----GET------SET----GET------SET----GET------SET----GET------SET----GET--
  public double getZenithMax()
    {return zenithMax;}
  public void setZenithMax(double value)
    {zenithMax = value;}
  //--------------------------------------------------------------------------
  public double getSpectralLineSNR()
    {return spectralLineSNR;}
  public void setSpectralLineSNR(double value)
    {spectralLineSNR = value;}
  //--------------------------------------------------------------------------
  public double getMinAntAmpDB()
    {return minAntAmpDB;}
  public void setMinAntAmpDB(double value)
    {minAntAmpDB = value;}
  //--------------------------------------------------------------------------
  public double getMaxAntAmpDBDiff()
    {return maxAntAmpDBDiff;}
  public void setMaxAntAmpDBDiff(double value)
    {maxAntAmpDBDiff = value;}
  //--------------------------------------------------------------------------
  public double getRMSErrThreshold_deg()
    {return rmsErrThreshold_deg;}
  public void setRMSErrThreshold_deg(double value)
    {rmsErrThreshold_deg = value;}
  //--------------------------------------------------------------------------
  public boolean getRMSErrThresholdEnabled()
    {return rmsErrThresholdEnable;}
  public void setRMSErrThresholdEnabled(boolean flag)
    {rmsErrThresholdEnable = flag;}
  //--------------------------------------------------------------------------
  public boolean getCastAwaySomeSLEnable()
    {return castAwaySomeSL;}
  public void setCastAwaySomeSLEnable(boolean value)
    {castAwaySomeSL = value;}
  //--------------------------------------------------------------------------
  public CastAwaySLOptions getCastAwaySL()
    {return castAwaySL;}
  /**
   * Replaces the nested object outright; its prefix stays whatever it was built with and is not
   * set to this one's.
   */
  public void setCastAwaySL(CastAwaySLOptions value)
    {castAwaySL = value;}
  }
