/*
 * Yields, one at a time, the positions of a SKY entry's sources that a SKYSourcesFilter accepts.
 * It walks polarization outermost, then CIT, then subcase, then source. prepareNextElement always
 * works one element ahead: it stores the found position in location and sets moreElementExists. So
 * hasMoreElements only reads a flag, and nextElement returns a copy before looking ahead again.
 * When the filter asks for maximum-amplitude sources only, at most one source per subcase is
 * yielded.
 */
package CyvaVo;

import General.SKYSource;

import java.util.Enumeration;

/**
 * An enumerator of SKY sources filtered by an instance of the
 * {@link SKYSourcesFilter} class.
 */
public class SKYSourcesEnumeration
    implements Enumeration<SKYSourceLocation>
    {
    /**
     * Calls <code>init(SKYEntryData, SKYSourcesFilter)</code> with the data of the entry.
     * @param entry an SKY measurements
     * @param filter a filter
     */
    public SKYSourcesEnumeration(SKYEntry entry, SKYSourcesFilter filter)
        {
        if (entry == null)
            throw new IllegalArgumentException("entry is null");

        init((SKYEntryData)entry.getData(), filter);
        }

    /**
     * Calls <code>init(SKYEntryData, SKYSourcesFilter)</code>.
     * @param entryData a data of an SKY measurements
     * @param filter a filter
     */
    public SKYSourcesEnumeration(SKYEntryData entryData, SKYSourcesFilter filter)
        {
        init(entryData, filter);
        }

    /**
     * The cursor starts at the last subcase of the last CIT, with polIndex and sourceIndex at -1.
     * The first advance therefore rolls over to polarization index 0, CIT 0, subcase 0 and source
     * 0. A null filter fails on that first advance.
     */
    private void init(SKYEntryData entryData, SKYSourcesFilter filter)
        {
        if (entryData == null)
            throw new IllegalArgumentException("entryData is null");

        this.entryData      = entryData;
        this.filter         = filter;
        this.qtyOfCITs      = entryData.getQtyOfCITs();
        this.citSize        = entryData.getQtyOfSubcasesInCIT();
        this.subcaseIndex   = this.citSize - 1;
        this.citIndex       = this.qtyOfCITs - 1;
        this.isOnlyOMode    = entryData.isOnlyOMode();
        this.isOnlyXMode    = entryData.isOnlyXMode();
        
        prepareNextElement();
        }

    @Override
    public boolean hasMoreElements()
        {
        return moreElementExists;
        }

    @Override
    public SKYSourceLocation nextElement()
        {
        // Returns null once exhausted; a new object is returned because location is overwritten by
        // the look-ahead.
        SKYSourceLocation ret = null;
        if (moreElementExists)
            {
            ret = new SKYSourceLocation();
            ret.citIndex     = this.location.citIndex    ;
            ret.subcaseIndex = this.location.subcaseIndex;
            ret.polarization = this.location.polarization;
            ret.sourceIndex  = this.location.sourceIndex ;

            prepareNextElement();
            }

        return ret;
        }

    private void prepareNextElement()
        {
        moreElementExists = false;
        boolean refreshSubcase = false;

        while (true)
            {
            /* Begin cycle to next record and initialize a new subcase. */
            sourceIndex++;
            // sourceIndex is -1 once a subcase is finished or skipped, so reaching 0 means the
            // next subcase. The checks below carry overflow into CIT and then polarization, like
            // an odometer.
            if (sourceIndex == 0)
                {
                subcaseIndex++;
                refreshSubcase = true;
                }
            if (subcaseIndex == citSize)
                {
                subcaseIndex = 0;
                citIndex++;
                }
            if (citIndex == qtyOfCITs)
                {
                citIndex     = 0;
                subcaseIndex = 0;
                polIndex++;
                // Stops with moreElementExists false after two polarizations, or after one when
                // the data holds a single mode. With X mode only, index 0 maps to polarization 1
                // and index 1 stops.
                if (polIndex >= 2 ||
                    polIndex == 1 &&
                    (isOnlyOMode || isOnlyXMode))
                    return;

                polarization = getPolarization(polIndex);
                }
            /* End cycle to next record */

            // Apply subcase level filters (that are independent of number of sources)
            if (!filter.acceptPolarization(polarization))
                {
                // Parks the cursor on the last subcase of the last CIT, so the next advance rolls
                // over to the next polarization.
                sourceIndex  = -1;
                subcaseIndex = citSize - 1;
                citIndex     = qtyOfCITs - 1;
                continue;
                }
            if (!filter.acceptCIT(citIndex))
                {
                // Jumping to the CIT's last subcase makes the next pass start subcase 0 of the
                // next CIT.
                sourceIndex     = -1;
                subcaseIndex    = citSize - 1;
                continue;
                }

            if (refreshSubcase)
                {
                subcase = entryData.getSubcase(citIndex, subcaseIndex, polarization);
                refreshSubcase = false;
                // Missing subcases, subcases without sources and rejected subcases are skipped
                // whole, so the code below always indexes a non-empty source array.
                if (subcase == null ||
                    // Skip subcases with no sources
                    subcase.getSources().length == 0 ||
                    !filter.acceptSubcase(citIndex, subcaseIndex, polarization, entryData)
                    )
                    {
                    sourceIndex = -1;
                    continue;
                    }
                }

            // Apply subcase level filter by just shortcutting to final line, if 
            // the option is on. This will effectively return one SKY source per
            // subcase.
            if (filter.getUseOnlyMaxAmplitudeSourcesOfSubcases())
                {
                // Keeps the first accepted source with the highest amplitude, since the comparison
                // is strict; if none is accepted, the subcase yields nothing.
                int maxInd = -1;
                double maxAmp = -Double.MAX_VALUE;
                for (int k = 0; k < subcase.getSources().length; k++)
                    {
                    this.source = subcase.getSources()[k];
                    if (filter.acceptSource(source, subcase, entryData))
                        if (source.getAmp_dB() > maxAmp)
                            {
                            maxInd = k;
                            maxAmp = subcase.getSources()[k].getAmp_dB();
                            }
                    }
                if (maxInd < 0)
                    {
                    sourceIndex = -1;
                    continue;
                    }
                else
                    {
                    sourceIndex = maxInd;

                    location.citIndex     = citIndex;
                    location.subcaseIndex = subcaseIndex;
                    location.polarization = polarization;
                    location.sourceIndex  = sourceIndex;
                    moreElementExists     = true;
                    // Reset after recording so the next call moves to a new subcase.
                    sourceIndex           = -1;
                    return;
                    }
                }

            // Apply filters.
            this.source = subcase.getSources()[sourceIndex];
            if (filter.acceptSource(source, subcase, entryData))
                {
                // All filters passed.
                location.citIndex     = citIndex;
                location.subcaseIndex = subcaseIndex;
                location.polarization = polarization;
                location.sourceIndex  = sourceIndex;
                // The cursor stays on the yielded source and the next call's increment moves past
                // it; after the last source the reset to -1 advances the subcase instead.
                if (sourceIndex < subcase.getSources().length - 1)
                    {
                    // use cursor for next source
                    }
                else
                    {
                    // start new subcase
                    sourceIndex = -1;
                    }

                moreElementExists     = true;
                return;
                }
            else
                {
                // Filters blocked sources, possibly starting a new subcase.
                if (sourceIndex >= subcase.getSources().length - 1)
                    {
                    // start new subcase
                    sourceIndex = -1;
                    }
                // And continue
                }
            }
        }

    /**
     * Index 0 maps to 0 and index 1 maps to 1 when both modes are present; with O only, index 0
     * gives 0, and with X only it gives 1. Any other index throws.
     */
    private int getPolarization(int polIndex)
        {
        int ret;
        if ((isOnlyOMode || isOnlyXMode) || (polIndex != 0 && polIndex != 1))
            {
            if (isOnlyOMode && polIndex == 0)
                ret = 0;
            else if (isOnlyXMode && polIndex == 0)
                ret = 1;
            else
                throw new IllegalArgumentException("Illegal polIndex, "+polIndex);
            }
        else if (polIndex == 0)
            ret = 0;
        else
            ret = 1;

        return ret;
        }

    private SKYEntryData        entryData;
    private int                 qtyOfCITs;
    private int                 citSize;
    private boolean             isOnlyOMode;
    private boolean             isOnlyXMode;
    private SKYSourcesFilter    filter;

    private int
        polIndex     = -1,
        polarization = -1,
        citIndex     = -1,
        subcaseIndex = -1,
        sourceIndex  = -1;

    private boolean moreElementExists;

    private SKYSourceLocation location = new SKYSourceLocation();
    private SKYSubcase        subcase;
    transient
    private SKYSource         source;
    }
