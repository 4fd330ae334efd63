/*
 * Adds one setting to the picture save options: a plot height multiplier for both regions, which
 * is 2 by default. It is read and written under the option prefix plus its key name, copied by set
 * and clone, and compared in equals, each step running the base class's version first.
 */
package CyvaVo;

import Framework.SavePictureOptions;

import General.ApplicationProperties;

public class DVLSavePictureOptions
    extends SavePictureOptions
{
  private double plotHeightMultiplierForBothRegions = 2;


  public DVLSavePictureOptions() {}

  public DVLSavePictureOptions(String prefix)
  { super(prefix); }

  public void setDefaults()
  {
    super.setDefaults();

    // This resets the value to 2, the same as the field's starting value.
    plotHeightMultiplierForBothRegions = 2;
  }

  public void get(ApplicationProperties ini)
  {
    super.get(ini);
    plotHeightMultiplierForBothRegions =
        ini.get(prefix+"PlotHeightMultiplierForBothRegions",
                plotHeightMultiplierForBothRegions);
  }

  public void put(ApplicationProperties ini)
  {
    super.put(ini);
    ini.put(prefix+"PlotHeightMultiplierForBothRegions",
            plotHeightMultiplierForBothRegions);
  }

  public void set(DVLSavePictureOptions o)
  {
    super.set(o);
    plotHeightMultiplierForBothRegions = o.plotHeightMultiplierForBothRegions;
  }

  public Object clone()
  {
    // The copy is made through set so the base class fields are copied along with the multiplier.
    DVLSavePictureOptions clone = new DVLSavePictureOptions();
    clone.set(this);
    return clone;
  }

  public boolean equals(Object obj)
  {
    if (obj!=null && obj instanceof DVLSavePictureOptions)
    {
      // The multiplier is compared with exact double equality, so 2.0 and 2.0000001 count as
      // different.
      if (super.equals(obj) &&
          (plotHeightMultiplierForBothRegions ==
           ((DVLSavePictureOptions)obj).plotHeightMultiplierForBothRegions)
         )
        return true;
      else
        return false;
    }
    else
      return false;
  }

  public double getPlotHeightMultiplierForBothRegions()
  { return plotHeightMultiplierForBothRegions; }

  public void setPlotHeightMultiplierForBothRegions(double v)
  { plotHeightMultiplierForBothRegions = v; }

} // end of DVLSavePictureOptions
