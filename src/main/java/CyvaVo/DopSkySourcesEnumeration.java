/*
 * Walks the sources of one sky measurement in nested order (polarization, then CIT, then subcase,
 * then source) and yields the location of each source the DopSKYSourcesFilter accepts. It looks
 * ahead: the constructor and every nextElement call run prepareNextElement, which advances the
 * counters to the next match, stores it in the shared location object and sets moreElementExists.
 * A filter that asks for maximum-amplitude sources yields at most one location per subcase.
 */
package CyvaVo;

import General.SKYSource;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DopSKYSourcesFilter;
import IxreDor.Data.ScData.DopSkySubcase;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.SkyMeasurement;
import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSEntryData;
import IxreDor.constants.Polarizations;

import java.io.IOException;
import java.util.Enumeration;

public class DopSkySourcesEnumeration implements Enumeration<SKYSourceLocation>
{
  private SkyMeasurement measurement;
  private int qtyOfCITs, citSize;
  private boolean isOnlyOMode, isOnlyXMode;
  private DopSKYSourcesFilter filter;
  /**
   * Counters start at −1 and at the last CIT and subcase, so the first advance rolls every level
   * over to polarization 0, CIT 0, subcase 0, source 0.
   */
  private int polIndex = -1, polarization = -1, citIndex = -1, subcaseIndex = -1, sourceIndex = -1;
  private boolean moreElementExists;
  private SKYSourceLocation location = new SKYSourceLocation();
  private DopSkySubcase subcase;
  private transient SKYSource source;
  
  public DopSkySourcesEnumeration(UMSEntry entry, DopSKYSourcesFilter filter) throws IOException
  {
    if(entry == null)
    {
      throw new IllegalArgumentException("entry is null");
    }
    
    init((UMSEntryData)entry.getData(), filter);
  }

  public DopSkySourcesEnumeration(UMSEntryData entryData, DopSKYSourcesFilter filter) throws IOException
  {
    init(entryData, filter);
  }

  /**
   * Reads the measurement eagerly and prefetches the first match, so hasMoreElements is already
   * correct after construction; the filter must be non-null because every step queries it.
   */
  private void init(UMSEntryData entryData, DopSKYSourcesFilter filter) throws IOException
  {
    if(entryData != null)
    {
      this.filter = filter;
      
      measurement = SkyMeasurement.readMeasurement(entryData);
      qtyOfCITs = measurement.getNumberOfCITs();
      citSize = measurement.getNumberOfSubcasesInCIT();
      subcaseIndex = citSize - 1;
      citIndex = qtyOfCITs - 1;
      
      UniPreface uniPreface = measurement.getUniPreface();
      OpSpec_AbstractGeneralReception program = (OpSpec_AbstractGeneralReception) uniPreface.getProgram();
      Polarizations polarizations = program.getPolarizations();
      // When the program receives only one polarization, only polIndex 0 is walked.
      isOnlyOMode = (polarizations == Polarizations.POL_O);
      isOnlyXMode = (polarizations == Polarizations.POL_X);
      
      prepareNextElement();
    }
    else
    {
      throw new IllegalArgumentException("entryData is null");
    }
  }
  
  @Override
  public boolean hasMoreElements()
  {
    return moreElementExists;
  }

  /**
   * Returns a copy because location is overwritten by the look-ahead that follows; once the walk
   * is over it returns null rather than throwing.
   */
  @Override
  public SKYSourceLocation nextElement()
  {
    if(moreElementExists)
    {
      SKYSourceLocation loc = new SKYSourceLocation();
      loc.citIndex = location.citIndex;
      loc.subcaseIndex = location.subcaseIndex;
      loc.polarization = location.polarization;
      loc.sourceIndex = location.sourceIndex;
      prepareNextElement();
      return loc;
    }
    else
    {
      return null;
    }
  }
  
  private void prepareNextElement()
  {
    moreElementExists = false;
    boolean refreshSubcase =  false;
    
    // Each iteration advances the source index and carries overflow upward: a source index going
    // from −1 to 0 means a new subcase, a subcase reaching citSize starts the next CIT, and a CIT
    // reaching qtyOfCITs starts the next polarization.
    while(true)
    {
      sourceIndex++;
      if(sourceIndex == 0)
      {
        subcaseIndex++;
        refreshSubcase = true;
      }
      if(subcaseIndex == citSize)
      {
        subcaseIndex = 0;
        citIndex++; 
      }
      if(citIndex == qtyOfCITs)
      {
        citIndex = 0;
        subcaseIndex = 0;
        polIndex++;
        // Ends the walk after two polarizations, or after one in single-mode reception, leaving
        // moreElementExists false.
        if(polIndex >= 2 || (polIndex == 1 && (isOnlyOMode | isOnlyXMode))) return;
        
        polarization = getPolarization(polIndex);
      }
      
      // A rejected polarization sets the counters just before their rollover points, so the next
      // advance moves straight to the next polarization.
      if(!filter.acceptPolarization(polarization))
      {
        sourceIndex = -1;
        subcaseIndex = citSize - 1;
        citIndex = qtyOfCITs - 1;
        continue;
      }
      
      // A rejected CIT jumps to its last subcase in the same way, so the next advance starts the
      // following CIT.
      if(!filter.acceptCIT(citIndex))
      {
        sourceIndex = -1;
        subcaseIndex = citSize - 1;
        continue;
      } 
      
      // The subcase is fetched once, when the source index wraps to 0; a missing, empty or
      // rejected subcase resets the source index so the next advance moves on.
      if(refreshSubcase)
      {
        subcase =  measurement.getSubcase(citIndex, subcaseIndex, polarization);
        refreshSubcase = false;
        if((subcase == null) || (subcase.getSources().length == 0) || (!filter.acceptSubcase(subcase)))
        {
          sourceIndex = -1;
          continue;
        }
      }
      
      // Picks the accepted source with the largest amplitude in dB and keeps the first one on
      // ties; resetting sourceIndex afterwards makes the next call move to the next subcase.
      if(filter.getUseOnlyMaxAmplitudeSourcesOfSubcases())
      {
        int maxInd = -1;
        double maxAmp = Double.NEGATIVE_INFINITY;
        for(int k=0; k<subcase.getSources().length; k++)
        {
          source = subcase.getSources()[k]; 
          if(filter.acceptSource(source, subcase))
          {
           if(source.getAmp_dB() > maxAmp)
           {
            maxInd = k;
            maxAmp = subcase.getSources()[k].getAmp_dB();
           }
          }
        }
        if(maxInd < 0)
        {
          sourceIndex = -1;
          continue;
        }
        else
        {
          sourceIndex = maxInd;
          location.citIndex = citIndex;
          location.subcaseIndex = subcaseIndex;
          location.polarization = polarization;
          location.sourceIndex = sourceIndex;
          moreElementExists = true;
          sourceIndex = -1;
          return;
        }
      }

      source = subcase.getSources()[sourceIndex];
      if(filter.acceptSource(source, subcase))
      {
        location.citIndex = citIndex;
        location.subcaseIndex = subcaseIndex;
        location.polarization = polarization;
        location.sourceIndex = sourceIndex;
        // After the subcase's last source the index returns to −1, so the next advance fetches a
        // new subcase.
        if(sourceIndex >= subcase.getSources().length-1)
        {
          sourceIndex = -1;
        }
        moreElementExists = true;
        return;
      }
      else
      {
        if(sourceIndex >= subcase.getSources().length-1)
        {
          sourceIndex = -1;
        }
        continue;
      }
    }
  }
  
  /**
   * Maps polIndex to a polarization code: when both modes are received, 0 and 1 map to themselves;
   * in single mode index 0 maps to that mode's code and any other index throws.
   */
  private int getPolarization(int polIndex)
  {
    // 0 - O polarization, 1 - X polarization
    if((!isOnlyOMode && !isOnlyXMode) && ((polIndex == 0) || (polIndex == 1)))
    {
      if(polIndex == 0)
        return 0;
      else
        return 1;
    }
    else
    {
      if(isOnlyOMode && polIndex == 0)
        return 0;
      else if(isOnlyXMode && polIndex == 0)
        return 1;
      else
        throw new IllegalArgumentException("Illegal polIndex, "+polIndex);
    }
  }
    
}
