/*
 * Computes a fixed set of fifteen aggregate characteristics over the sky sources of one UMS entry,
 * held in two parallel lists: chars, filled only from sources a DopSKYSourcesFilter accepts, and
 * totChars, filled from every source. With no filter both fields refer to one list, so one
 * unfiltered pass serves both views. The arithmetic methods then touch only totChars so the shared
 * list is not updated twice. Callers set the entry and an optional filter, then call calculate,
 * which reads the measurement, runs the filtered pass first when a filter exists, then the
 * unfiltered pass, and closes the entry data. The zero, scalar, add and sub methods combine
 * results element by element, and prorate uses them to interpolate between two time points.
 */
package CyvaVo;

import CyvaVo.SKYChars.SKYAggregativeChar;
import CyvaVo.SKYChars.SKYAvgCharAzimuth;
import CyvaVo.SKYChars.SKYAvgCharMPA;
import CyvaVo.SKYChars.SKYAvgCharRMSErr;
import CyvaVo.SKYChars.SKYAvgCharSNRAmp;
import CyvaVo.SKYChars.SKYAvgCharZenith;
import CyvaVo.SKYChars.SKYCountCharCount;
import CyvaVo.SKYChars.SKYMaxCharAmp;
import CyvaVo.SKYChars.SKYMaxCharFreq;
import CyvaVo.SKYChars.SKYMaxCharRMSErr;
import CyvaVo.SKYChars.SKYMaxCharRange;
import CyvaVo.SKYChars.SKYMaxCharSNRAmp;
import CyvaVo.SKYChars.SKYMinCharFreq;
import CyvaVo.SKYChars.SKYMinCharRMSErr;
import CyvaVo.SKYChars.SKYMinCharRange;
import CyvaVo.SKYChars.SKYMinCharSNRAmp;

import General.Entry;
import General.IllegalDataFieldException;
import General.Quantities.Qy;
import General.Quantities.Units;
import General.TimeProratableData;
import General.TimeScale;

import IxreDor.Data.ScData.DopSKYSourcesFilter;
import IxreDor.Data.ScData.DopSkySubcase;
import IxreDor.Data.ScData.SkyMeasurement;
import IxreDor.Data.UMSEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DopSKYStatistics extends Entry implements TimeProratableData<DopSKYStatistics>
{
  /**
   * Index constants for getChar, getTotChar, getQty and the name getters; each value is the
   * position fillChars gives the matching characteristic, so reordering fillChars or these
   * constants must be done together.
   */
  public static final int NUM_OF_SOURCES = 0;
  public static final int MIN_FREQ = NUM_OF_SOURCES + 1; //1
  public static final int MAX_FREQ = MIN_FREQ + 1; //2
  public static final int MIN_RANGE = MAX_FREQ + 1; //3
  public static final int MAX_RANGE = MIN_RANGE + 1; //4
  public static final int AVG_MPA = MAX_RANGE + 1; //5
  public static final int MAX_AMPLITUDE = AVG_MPA + 1; //6
  public static final int MAX_SNR_AMPLITUDE = MAX_AMPLITUDE + 1; //7
  public static final int MIN_SNR_AMPLITUDE = MAX_SNR_AMPLITUDE + 1; //8
  public static final int AVG_SNR_AMPLITUDE = MIN_SNR_AMPLITUDE + 1; //9
  public static final int AVG_POS_ZENITH = AVG_SNR_AMPLITUDE + 1; //10
  public static final int AVG_POS_AZIMUTH = AVG_POS_ZENITH + 1; //11
  public static final int MAX_RMS_ERR = AVG_POS_AZIMUTH + 1; //12
  public static final int MIN_RMS_ERR = MAX_RMS_ERR + 1; //13
  public static final int AVG_RMS_ERR = MIN_RMS_ERR + 1; //14
  
  /**
   * Both lists hold characteristics in the order set by fillChars; totChars may be the same list
   * object as chars, see setFilter.
   */
  private List<SKYAggregativeChar<? extends Units>> chars, totChars;
  /**
   * Fixed at construction as the size of chars, which is fifteen; every loop here uses it as the
   * length of both lists.
   */
  private final int numberOfChars;
  private UMSEntry entry;
  private SkyMeasurement measurement;
  private DopSKYSourcesFilter filter;
  /**
   * Set true only at the end of a successful calculate; changing the entry or the filter clears
   * it.
   */
  private boolean calculated;
  
  public DopSKYStatistics()
  {
    this((UMSEntry)null);
  }
  
  public DopSKYStatistics(UMSEntry entry)
  {
    this(entry, null);
  }
  
  public DopSKYStatistics(DopSKYSourcesFilter filter)
  {
    this(null, filter);
  }
  
  /**
   * Both lists are filled before setFilter runs, so with a null filter the freshly filled totChars
   * is replaced by chars.
   */
  public DopSKYStatistics(UMSEntry entry, DopSKYSourcesFilter filter)
  {
    chars = new ArrayList<>();
    totChars = new ArrayList<>();
    fillAllChars();
    this.numberOfChars = chars.size();
    setEntry(entry);
    setFilter(filter);
  }
  
  private void fillAllChars()
  {
    fillChars(chars);
    fillChars(totChars);
  }
  
  private void fillChars(List<SKYAggregativeChar<? extends Units>> characteristics)
  {
    characteristics.add(new SKYCountCharCount());
    characteristics.add(new SKYMinCharFreq());
    characteristics.add(new SKYMaxCharFreq());
    characteristics.add(new SKYMinCharRange());
    characteristics.add(new SKYMaxCharRange());
    characteristics.add(new SKYAvgCharMPA());
    characteristics.add(new SKYMaxCharAmp());
    characteristics.add(new SKYMaxCharSNRAmp());
    characteristics.add(new SKYMinCharSNRAmp());
    characteristics.add(new SKYAvgCharSNRAmp());
    characteristics.add(new SKYAvgCharZenith());
    characteristics.add(new SKYAvgCharAzimuth());
    characteristics.add(new SKYMaxCharRMSErr());
    characteristics.add(new SKYMinCharRMSErr());
    characteristics.add(new SKYAvgCharRMSErr());
  }  
  
  /**
   * Builds a copy with the same entry and filter, then replaces each characteristic with its
   * clone; with a null filter the copy's two fields are one list, so setting totChars alone also
   * covers chars.
   */
  @Override
  public synchronized DopSKYStatistics clone()
  {
    DopSKYStatistics stat = new DopSKYStatistics(entry, filter);
    stat.calculated = calculated;
    for(int i=0; i<numberOfChars; i++)
    {
      if(filter != null)
      {
       stat.chars.set(i, chars.get(i).clone());
      }
      stat.totChars.set(i, totChars.get(i).clone());
    }
    return stat;
  }

  /**
   * After either branch the stored results no longer match the settings, so calculated is cleared;
   * a newly separated totChars starts from fresh characteristics, not from a copy of earlier
   * totals.
   */
  public synchronized void setFilter(DopSKYSourcesFilter filter)
  {
    this.filter = filter;
    // Sharing the list means the unfiltered pass fills both views. A later non-null filter gives
    // totChars its own list again.
    if(filter == null)
     totChars = chars;
    else if(totChars == chars)
    {
      totChars = new ArrayList<>();
      fillChars(totChars);
    }
    calculated = false;
  }
  
  /**
   * Stores the entry both here, where measurements are read from it, and in the Entry base class;
   * results computed for a previous entry are marked stale.
   */
  public synchronized void setEntry(UMSEntry entry)
  {
    this.entry = entry;
    super.set(entry);
    calculated = false;
  }

 //---------Statistics----------
  @Override
  public void zero()
  {
    // Without a filter chars and totChars are the same list, so chars is skipped to keep each
    // characteristic from being processed twice; scalar, add, sub and clone use the same guard.
    for(int i=0; i<numberOfChars; i++)
    {
      if(filter != null)
      chars.get(i).zero();
      totChars.get(i).zero();
    }
  }

  /**
   * Scales every characteristic through its own scalar method; prorate uses this to scale a
   * difference by the interpolation coefficient.
   */
  @Override
  public void scalar(double value)
  {
    for(int i=0; i<numberOfChars; i++)
    {
      if(filter != null)
      chars.get(i).scalar(value);
      totChars.get(i).scalar(value);
    }
  }

  /**
   * Adds stat's quantities index by index, passing each value with its units; stat has the same
   * layout because fillChars builds every instance's lists in one order.
   */
  @Override
  public void add(DopSKYStatistics stat)
  {
    for(int i=0; i<numberOfChars; i++)
    {
      if(filter != null)
      chars.get(i).getQty().add(
              stat.chars.get(i).getQty().getValue(),
              stat.chars.get(i).getQty().getUnits());
      totChars.get(i).getQty().add(
              stat.totChars.get(i).getQty().getValue(),
              stat.totChars.get(i).getQty().getUnits());
    }
  }
  
  /**
   * Subtracts stat index by index, mirroring add; prorate calls it to form the difference between
   * two time points.
   */
  public void sub(DopSKYStatistics stat)
  {
    for(int i=0; i<numberOfChars; i++)
    {
      if(filter != null)
      chars.get(i).getQty().sub(stat.chars.get(i).getQty().getValue(),
              stat.chars.get(i).getQty().getUnits());
      totChars.get(i).getQty().sub(stat.totChars.get(i).getQty().getValue(),
              stat.totChars.get(i).getQty().getUnits());
    }
  }

  /**
   * Converts the time scale to minutes and delegates to the minute-based overload.
   */
  @Override
  public DopSKYStatistics prorate(DopSKYStatistics data, TimeScale time)
  {
    return prorate(data, time.getTimeInMinutes());
  }

  /**
   * Linear interpolation between this instance and data at the requested time: result = this +
   * (data − this) × coef. Example: this at 10 minutes, data at 20, requested 15 gives coef (15 −
   * 10) / (20 − 10) = 0.5, so each quantity lands halfway. The two times must differ, or the
   * coefficient divides by zero.
   */
  @Override
  public DopSKYStatistics prorate(DopSKYStatistics data, double proratedTimeInMinutes)
  {
    if (data == null)
    {
      throw new IllegalArgumentException("data is null");
    }
    
    // Working on a clone leaves both inputs unchanged; the clone carries data's filter, which
    // decides whether chars takes part in the arithmetic.
    DopSKYStatistics prorated = data.clone();
    double proratedCoef = (proratedTimeInMinutes - getTimeInMinutes()) / (prorated.getTimeInMinutes() - getTimeInMinutes());
    prorated.sub(this);
    prorated.scalar(proratedCoef);
    prorated.add(this);
    // The interpolated result belongs to no stored entry, so its entry link is cleared.
    prorated.setEntry(null);
    return prorated;
  }

  /**
   * Reads the measurement once and runs both passes with internal set to true, so they reuse it
   * and leave closing to this method; when the read fails it returns early with calculated still
   * false.
   */
  public synchronized void calculate()
  {
    if(entry == null)
    {
      System.out.println("Entry not set");
      return;
    }
    
    calculated = false;
    
    measurement = readMeasurement(entry);
    if(measurement == null)
    {
      return;
    }
    
    // The filtered pass runs only when a filter exists; without one chars is the same list as
    // totChars and the unfiltered pass fills it.
    if(filter != null)
      calculateWithRestrictions(true);
    calculateWithoutRestrictions(true);
    
    calculated = true;
    
    closeData();
  }
  
  /**
   * Public entry point for a filtered pass on its own; it reads and closes the measurement itself
   * and leaves calculated unchanged.
   */
  public synchronized void calculateWithRestrictions()
  {
    if(entry == null)
    {
      System.out.println("Entry not set");
    }
    calculateWithRestrictions(false);
  }
  
  /**
   * With internal false the method reads its own measurement and closes the entry data in finally,
   * even after an exception; with internal true calculate owns both steps.
   */
  private void calculateWithRestrictions(boolean internal)
  {
    try
    {
      if(!internal)
      {
        measurement = readMeasurement(entry);
        if(measurement == null)
        {
          return;
        }
      }
      
      // Each characteristic goes through calcInit, one calcNext per accepted source, then calcEnd,
      // so accumulations restart on every pass.
      for(int i=0; i<numberOfChars; i++)
        chars.get(i).calcInit();
      
      // The enumeration yields only locations the filter accepts; an IOException while building it
      // is printed and ends the pass without calcEnd.
      DopSkySourcesEnumeration enumer = new DopSkySourcesEnumeration(entry, filter);
      while(enumer.hasMoreElements())
      {
        SKYSourceLocation loc = enumer.nextElement();
        // The subcase comes from this class's measurement using the location's indices, and
        // loc.sourceIndex picks the source within it.
        DopSkySubcase subcase = measurement.getSubcase(loc.citIndex, loc.subcaseIndex, loc.polarization);
        for(int i=0; i<numberOfChars; i++)
          chars.get(i).calcNext(subcase, loc.sourceIndex);
      }

      for(int i=0; i<numberOfChars; i++)
        chars.get(i).calcEnd();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if(!internal)
      {
        closeData();
      }
    }
  }
  
  /**
   * Public entry point for the unfiltered pass on its own, reading and closing the measurement
   * itself; calculated is left unchanged.
   */
  public synchronized void calculateWithoutRestrictions()
  {
    if(entry == null)
    {
      System.out.println("Entry not set");
    }
    calculateWithoutRestrictions(false);
  }

  @SuppressWarnings("deprecation")
  private void calculateWithoutRestrictions(boolean internal)
  {
    if(!internal)
    {
      measurement = readMeasurement(entry);
      if(measurement == null)
      {
        return;
      }
    }
   
    // This pass walks the entry's own data object, cast to SKYEntryData, rather than the
    // measurement; a null data object ends the pass before any characteristic is initialised.
    SKYEntryData entryData = (SKYEntryData) entry.getData();
    if(entryData == null)
    {
      return;
    }
    
    for(int i=0; i<numberOfChars; i++)
      totChars.get(i).calcInit();
    
    // p selects the polarization, 0 checked against the O source count and 1 against the X source
    // count; a polarization with no sources is skipped entirely.
    for(int p=0; p<2; p++)
    {
      if((p == 0) && (entryData.getOSourcesQty() == 0)) continue;
      if((p == 1) && (entryData.getXSourcesQty() == 0)) continue;
    
      for(int i=0; i<entryData.getQtyOfCITs(); i++)
      {          
        for(int j=0; j<entryData.getQtyOfSubcasesInCIT(); j++)
        {
          // Missing subcases are skipped; every source index of a present subcase is fed to all
          // fifteen characteristics.
          SKYSubcase subcase = entryData.getSubcase(i, j, p);
          if(subcase != null)
          for(int k=0; k<subcase.getSources().length; k++)
          {
            for(int kk=0; kk<numberOfChars; kk++)
            {
              totChars.get(kk).calcNext(subcase, k);
            }
          }
        }
      }
    }

    for(int i=0; i<numberOfChars; i++)
    {
      totChars.get(i).calcEnd();
    }
    
    // Internal runs leave closing to calculate.
    if(!internal)    
    closeData();
  }
  
  public SKYAggregativeChar<?> getChar(int index)
  {
    return chars.get(index);
  }
  
  public SKYAggregativeChar<?> getTotChar(int index)
  {
    return totChars.get(index);
  }
  
  public boolean isCalculated()
  {
    return calculated;
  }

  
  /**
   * Reads from chars; with no filter this is the same list as totChars, so the values are the
   * unfiltered totals.
   */
  public Qy<?> getQty(int index)
  {
    return chars.get(index).getQty();
  }
  
  public Qy<?> getTotQty(int index)
  {
    return totChars.get(index).getQty();
  }
    
  /**
   * Names come from chars; both lists hold the same characteristic types in the same order, so
   * they apply equally to totChars.
   */
  public String getBasicName(int index)
  {
    return chars.get(index).getBasicName();
  }
  
  public String getName(int index)
  {
    return chars.get(index).getName();
  }
  
  public String getUnitsName(int index)
  {
    return chars.get(index).getUnitsName();
  }
  
  public String getNameWithUnits(int index)
  {
    return chars.get(index).getNameWithUnits();
  }
  
  /**
   * Turns a read failure into a printed stack trace and a null result, which every caller treats
   * as a signal to stop without results.
   */
  private SkyMeasurement readMeasurement(UMSEntry entry)
  {
    try
    {
      return SkyMeasurement.readMeasurement(entry);
    }
    catch (IOException | IllegalDataFieldException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Requires a non-null entry.
   */
  private void closeData()
  {
    entry.closeData();
  }
}
