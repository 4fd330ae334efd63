/*
 * Holds the Doppler display options of GeneralDopplerOptions plus one extra setting, the number of
 * ranges in a waterfall view. Each inherited operation (defaults, reading and writing application
 * properties, copying, cloning and comparison) is extended so that this count travels with the
 * rest.
 */
package IxreDor.Display;

import CyvaVo.GeneralDopplerOptions;

import General.ApplicationProperties;

public class DopplerOptions extends GeneralDopplerOptions implements Cloneable 
{
  private int numberOfRangesForWaterfall;
  
  public DopplerOptions()
  {
    this("");
  }
  
  public DopplerOptions(String prefix)
  {
    super(prefix);
  }
  
  @Override
  public void setPrefix(String prefix)
  {
    super.setPrefix(prefix);
  }
  
  @Override
  public void setDefaults()
  {
    super.setDefaults();    // IxreDor-style default settings
    
    // A fresh options object shows 17 ranges in a waterfall, matching the text the options panel
    // starts with.
    numberOfRangesForWaterfall = 17;
  }
  
  @Override
  public void get(ApplicationProperties properties)
  {
    super.get(properties);
    
    // The key is the prefix plus a fixed suffix, so the prefix "A." gives
    // "A.NumberOfRangesForWaterfall". The value held before the call is passed along with the key.
    numberOfRangesForWaterfall =
       properties.get(prefix + "NumberOfRangesForWaterfall", numberOfRangesForWaterfall);
  }
  
  @Override
  public void put(ApplicationProperties properties)
  {
    super.put(properties);
   
    properties.put(prefix + "NumberOfRangesForWaterfall", numberOfRangesForWaterfall);
  }
  
  public void set(DopplerOptions options)
  {
    super.set(options);
    numberOfRangesForWaterfall = options.numberOfRangesForWaterfall;
  }
  
  @Override
  public Object clone()
  {
    // After super.clone, set copies the inherited options and the waterfall count from this object
    // into the copy.
    DopplerOptions options = (DopplerOptions) super.clone();
    options.set(this);
    return options;
  }
  
  
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    
    if (obj instanceof DopplerOptions) {
      DopplerOptions options = (DopplerOptions) obj;

      // Two options objects are equal only when both the inherited settings and the waterfall
      // count match.
      if (super.equals(options) && numberOfRangesForWaterfall == options.numberOfRangesForWaterfall)
        return true;
      else
        return false;
    }
    else
      return false;
  }
  
  /**
   * @return the numberOfRangesForWaterfall
   */
  public int getNumberOfRangesForWaterfall()
  {
    return numberOfRangesForWaterfall;
  }

  /**
   * @param numberOfRangesForWaterfall the numberOfRangesForWaterfall to set
   */
  public void setNumberOfRangesForWaterfall(int numberOfRangesForWaterfall)
  {
    this.numberOfRangesForWaterfall = numberOfRangesForWaterfall;
  }
}
