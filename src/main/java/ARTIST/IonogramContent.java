/*
 * Bundles the ionogram and the polarization filter that the first recognition step receives as its
 * input.
 */
package ARTIST;

import CyvaVo.Ionogram;
import CyvaVo.PolarizationFilter;

import Recognizer.Content;

public class IonogramContent implements Content {

    private int polarization;
    private Ionogram ionogram;
    private PolarizationFilter polFilter;

    public void setPolarization(int pol)
    {
        polarization = pol;
    }

    public PolarizationFilter getPolarizationFilter()
    {
        return polFilter;
    }

    /**
     * Setter order does not matter: whichever of the filter and the ionogram is set second, the
     * ionogram is passed into the filter.
     */
    public void setPolarizationFilter(PolarizationFilter filter)
    {
        polFilter = filter;
        if(ionogram != null)
            polFilter.setIonogram(ionogram);
    }

    public void setIonogram(Ionogram ionogram)
    {
        this.ionogram = ionogram;
        if(polFilter != null)
            polFilter.setIonogram(ionogram);
    }

    public Ionogram getIonogram()
    {
        return ionogram;
    }
}
