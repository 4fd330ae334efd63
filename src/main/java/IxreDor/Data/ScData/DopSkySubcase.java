/*
 * Describes one sky subcase, meaning a single frequency group, range gate and polarization, built
 * from a reception group header and its preface. The constructor checks the requested polarization
 * and range index against the preface and program, then fixes the polarization index and start
 * time. The getters read frequency, range and CIT index from the shared preface using the stored
 * group number and range index.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.SKYSource;
import General.SkySubcaseIx;
import General.TimeScale;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.constants.Polarizations;

 public class DopSkySubcase implements SkySubcaseIx {
	
    /**
     * Shared zero-length array used when no sources are given, so getSources and the source count
     * work without null checks.
     */
    private static final SKYSource[] EMPTY_ARRAY=new SKYSource[0];
    
    private final TimeScale                  time;
	private final Polarizations              polarization;
	private final ReceptionDataGroupHeader   groupHeader;
	private final UniPreface                 uniPreface;
	private final OpSpec_AbstractGeneralReception program;
	private final int                        numberOfRanges;
	private final Polarizations              polarizations;
	private final int                        rangeIndex;
	private final int                        polarizationIndex;
	private final SKYSource[]                sources;
	
	public DopSkySubcase(
			     ReceptionDataGroupHeader  groupHeader,
			     Polarizations             polarization,
			     int                       rangeIndex,
			     SKYSource[]               sources) 
	{
	  if(groupHeader==null)                  throw new IllegalArgumentException("groupHeader == null");
	  // Only a single polarization is accepted here; POL_OX or any other value throws.
	  if((polarization!=Polarizations.POL_O)&&
	     (polarization!=Polarizations.POL_X)) throw new IllegalArgumentException("illegal polarization, "+polarization);
	  
	  this.groupHeader=groupHeader;
	  uniPreface        = groupHeader.getPreface().getUniPreface();
	  // Throws ClassCastException if the preface's program is not an
	  // OpSpec_AbstractGeneralReception.
	  program           = (OpSpec_AbstractGeneralReception)uniPreface.getProgram();
	  numberOfRanges    = uniPreface.getNumberOfRanges();
	  polarizations     = program.getPolarizations();
	  
	  // The requested polarization must be one the program records, for example POL_O with a
	  // POL_X-only program throws.
	  if((polarization==Polarizations.POL_O)&&
		 (polarizations!=Polarizations.POL_O)&&
		 (polarizations!=Polarizations.POL_OX)) throw new IllegalArgumentException("illegal polarization, "+polarization);
	  
      if((polarization==Polarizations.POL_X)&&
  		 (polarizations!=Polarizations.POL_X)&&
  		 (polarizations!=Polarizations.POL_OX)) throw new IllegalArgumentException("illegal polarization, "+polarization);
      
      this.polarization=polarization;
      
      // Index 1 is used only for X when the program records both O and X; a POL_X-only program
      // gives index 0.
      if((polarization==Polarizations.POL_X)&&
         (polarizations==Polarizations.POL_OX)) polarizationIndex=1; else polarizationIndex=0;
         
      // Valid range indices run from 0 to numberOfRanges minus 1.
      if((rangeIndex>=0)&&(rangeIndex<numberOfRanges)) this.rangeIndex=rangeIndex; else throw new IllegalArgumentException("illegal rangeIndex, "+rangeIndex);
      
      this.sources = sources!=null ? sources:EMPTY_ARRAY;				
      // Absolute start time is the preface start in milliseconds plus this group's offset.
      time =new TimeScale(uniPreface.getStartTime().getTimeInMilliSeconds()+groupHeader.getStartOffset_ms());
   }
	
   public int getNumberOfSources() {return sources.length;}
   
   public boolean isEmpty() {if(sources.length==0) return true; else return false;}

   public double getFeq_Hz() {return uniPreface.getFrequencyByGroupNo_Hz(groupHeader.getGroupNumber());}
		
   public SKYSource[] getSources() {return sources;}
	
   public double getFreq_kHz() {return uniPreface.getFrequencyByGroupNo(groupHeader.getGroupNumber(),U_kHz.get());}
   public double getRange_km() {return uniPreface.getRangeByIndex(rangeIndex,U_km.get());}
	
   public boolean isOrdinary() {if(polarization==Polarizations.POL_O) return true; else return false;}
	
   /**
    * These three values are fixed and do not depend on the data.
    */
   public double getMPA_dB()         {return 10;}
   public double getThreshold_dB()   {return 10;}
   public double getZenithMax_deg()  {return 40;}
	
   public Polarizations getPolarization() {return polarization;}
	
   public int getCITIndex() {
	 // With fine-step multiplexing, the group number is integer-divided by the fine-step count,
	 // for example group 7 with 4 fine steps gives CIT 1.
	 if(program.getFineStepMultiplexingEnabled()) return (int)groupHeader.getGroupNumber() / uniPreface.getNumberOfFineSteps();
	 else                                         return (int)groupHeader.getGroupNumber();
   }
	
   /**
    * The Doppler count equals the preface's number of integration repetitions.
    */
   public int getNumberOfDopplers() {return uniPreface.getNumberOfIntegReps();}
	
   public int getPolarizationIndex() {return polarizationIndex;}
	
   public TimeScale getTime() {return time;}
}
