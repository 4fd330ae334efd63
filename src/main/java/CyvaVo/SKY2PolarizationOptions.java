/*
 * Holds how sky-map polarizations are shown: whether both polarizations appear, whether they are
 * overlaid, and a single legacy polarization code (0 = O, 1 = X, 2 = OX) for when only one is
 * shown. The values persist in ApplicationProperties under keys made of the prefix plus a fixed
 * suffix. get loads them and put stores them, so the prefix must be set before either call. The
 * two getFirstPolarizationToBe methods combine these settings with the number of polarizations a
 * measurement holds to pick what to show first, one in legacy codes and one in Polarizations
 * values.
 */
package CyvaVo;

import General.ApplicationProperties;

import IxreDor.Data.ScData.SkyMeasurement;
import IxreDor.constants.Polarizations;

public class SKY2PolarizationOptions
{
    private boolean showBoth        = true;
    private boolean showOverlaid    = true;
    private int     polarization    = 0;
    /**
     * Prepended to every property key, so instances with different prefixes keep separate settings
     * in the same ApplicationProperties.
     */
    private String  prefix          = "";
        
    
    public SKY2PolarizationOptions()
    {
        this("");
    }
    
    
    /**
     * The prefix is stored first because setDefaults resets only the three display values and
     * leaves the prefix unchanged.
     */
    public SKY2PolarizationOptions(String prefix)
    {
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
    
    
    public void setDefaults()
    {
        showBoth        = true;
        showOverlaid    = true;
        polarization    = 0;
    }

    
    /**
     * Each current value is the default when its key is missing, so a call right after
     * construction either loads stored values or keeps the defaults. Polarization is stored as its
     * entry in DX_PolConstants.POLARIZATIONS and mapped back to an index by
     * DFTOptions.getPolarizationID, which also receives the current index as its second argument.
     */
    public void get(ApplicationProperties ap)
    {
        showBoth        = ap.get(prefix + "ShowBoth", showBoth);
        showOverlaid    = ap.get(prefix + "ShowOverlaid", showOverlaid);

        polarization    = DFTOptions.getPolarizationID(ap.get(prefix + "Polarization", DX_PolConstants.POLARIZATIONS[polarization]), polarization);
    }   
    
    
    /**
     * Writes the polarization as its entry in DX_PolConstants.POLARIZATIONS rather than as the
     * number, which is the form get reads back.
     */
    public void put(ApplicationProperties ap)
    {
        ap.put(prefix + "ShowBoth"      , showBoth);
        ap.put(prefix + "ShowOverlaid"  , showOverlaid);
        
        ap.put(prefix + "Polarization"  , DX_PolConstants.POLARIZATIONS[polarization]);
    }   
    
    
    public void set(SKY2PolarizationOptions toSet)
    {
        prefix          = toSet.prefix;
        showBoth        = toSet.showBoth;
        showOverlaid    = toSet.showOverlaid;
        
        polarization    = toSet.polarization;
    }
    
    
    /**
     * The no-argument constructor gives an empty prefix, and set then overwrites it with this
     * instance's prefix.
     */
    @Override
    public Object clone()
    {
        SKY2PolarizationOptions clone = new SKY2PolarizationOptions();
        
        clone.set(this);
        
        return clone;
    }
    
    
    /**
     * The prefix is not compared, so instances under different prefixes with the same three values
     * are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        
        if (o != null && o instanceof SKY2PolarizationOptions)
        {
            SKY2PolarizationOptions to = (SKY2PolarizationOptions) o;
            
            result = showBoth == to.showBoth &&
                showOverlaid == to.showOverlaid && 
                polarization == to.polarization;
        }
        
        return result;
    }
    
    
    public boolean getShowBothEnable()
    {
        return showBoth;
    }
    
    
    public void setShowBothEnable(boolean e)
    {
        showBoth = e;
    }
    
    
    public boolean getShowOverlaidEnable()
    {
        return showOverlaid;
    }
    
    
    public void setShowOverlaidEnable(boolean e)
    {
        showOverlaid = e;
    }
    
    
    /**
     * Returns legacy digisonde polarization (0 = O, 1 = X, 2 = OX).
     * To get modern polarization see {@link #getIxreDorPolarization()}.
     */
    public int getPolarization()
    {
        return polarization;
    }
    
    
    /**
     * @return same info as dx {@link #getPolarization()} but as a modern polarization (Polarizations).
     */
    public Polarizations getIxreDorPolarization()
    {
        // Throws IllegalArgumentException if setPolarization stored a code outside 0 to 2.
        return conevrtToIxreDorPolarization(polarization);
    }
    
    
    /**
     * @param polarization parameter accepted by this method as legacy code (0 = O, 1 = X, 2 = OX).
     */
    public void setPolarization(int polarization)
    {
        this.polarization = polarization;
    }
    
    
    /**
     * This is a legacy digisonde method that accepts a legacy polarization code (0 = O, 1 = X, 2 = OX)
     * as a fallback polarization and returns the legacy code of the first polarization to show.
     */
    public int getFirstPolarizationToBe(SKYEntry entry, int fallBackDXPolarizationToBe)
    {
        // Stays the fallback when the entry or its loaded data is null.
        int  result = fallBackDXPolarizationToBe;

        // For a single-polarization measurement the two flags are ignored: the result is 0 when
        // only O mode is present, otherwise 1.
        if (entry != null && entry.getData() != null)
        {
            SKYEntryData d = (SKYEntryData) entry.getData();

            // Example with two polarizations: if showBoth is true and showOverlaid is false the
            // result is 0 (O), if both are true it is 2 (OX), and if showBoth is false it is the
            // stored code.
            if (d.getHeader().getNumberOfPolarizations() == 2)
            {
                if (!getShowBothEnable())
                    result = getPolarization();
                else    
                if (!getShowOverlaidEnable())
                    result = 0;
                else    
                    result =  2;
            }
            else
            if (d.isOnlyOMode())
                result = 0;
            else
                result = 1;
        }
        
        return result;
    }
    

    /**
     * Makes the same decision as the legacy overload but on a SkyMeasurement and with
     * Polarizations values, and a null sky returns fallBackToBe. A single-polarization measurement
     * yields POL_O only when its polarization is POL_O, and POL_X for anything else.
     */
    public Polarizations getFirstPolarizationToBe(SkyMeasurement sky, Polarizations fallBackToBe)
    {
        Polarizations  result = fallBackToBe;

        if (sky != null)
        {
            if (sky.getNumberOfPolarizations() == 2)
            {
                // When showBoth is off, getIxreDorPolarization is used and throws for a stored
                // code outside 0 to 2.
                if (!getShowBothEnable())
                    result = getIxreDorPolarization();
                else    
                if (!getShowOverlaidEnable())
                    result = Polarizations.POL_O;
                else    
                    result =  Polarizations.POL_OX;
            }
            else
            if (sky.getPolarizations() == Polarizations.POL_O)
                result = Polarizations.POL_O;
            else
                result = Polarizations.POL_X;
        }
        
        return result;
    }    
    
    
    /**
     * @param dxPol legacy polarization code, one of {0 = O, 1 = X, 2 = OX}.
     */
    private static Polarizations conevrtToIxreDorPolarization(int dxPol)
    {
        Polarizations   result;
        
        // Any code other than 0, 1 or 2 throws instead of falling back to a default.
        switch (dxPol)
        {
          case 0:
              result = Polarizations.POL_O;
              break;
          case 1:
              result = Polarizations.POL_X;
              break;
          case 2:
              result = Polarizations.POL_OX;
              break;
          default:
              throw new IllegalArgumentException("illegal legacy polarization code, " + dxPol);
        }
        
        return result;
    }
}
