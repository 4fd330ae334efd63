/*
 * Declares what every program type offers: copying to and from AbstractProgramPar and other
 * programs, the operation code and option, three DataProcessing slots, waveform and coding,
 * timing, frequency limits and lists, and kind tests such as measurement or test pattern. It also
 * covers binary encoding, output and energy estimates, and editor parameters. It extends
 * Upgradeable and Cloneable and redeclares clone as public, since Object.clone is protected and
 * Cloneable alone does not expose it. Two nested report classes bundle per-schedule, per-program
 * arrays.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.StrParams;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;

//******************************************************************************************************************************
//******************************************************************************************************************************
public interface AbstractProgram extends Upgradeable, Cloneable {
  /**
   * Nested classes in an interface are implicitly static, so a report is created with new
   * AbstractProgram.ProgramFreqReport(...) and needs no enclosing program.
   */
  public class ProgramFreqReport {
    public int[][] offsets; // [sch][prog]
    public long[][] freqs;  // [sch][prog]
    //==========================================================
    public ProgramFreqReport(int[][] offsets, long[][] freqs) {
      // Only the outer lengths are checked, so rows of different lengths are accepted. Both arrays
      // are kept as given rather than copied, so later changes by the caller show through here.
      if(offsets.length != freqs.length) throw new IllegalArgumentException("offsets.length != freqs.length");
      this.offsets = offsets;
      this.freqs = freqs;
    }
  }
  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public class FreqReport {
    /**
     * The three arrays are parallel on their first two indices; progFreqs adds a third level
     * holding each program's frequencies.
     */
    public TimeScale[][] intervals;  // [sch][prog]
    public int[][] progNumbers;      // [sch][prog]
    public long[][][] progFreqs;     // [sch][prog][freq]
    //==========================================================
    public FreqReport(TimeScale[][] intervals, int[][] progNumbers, long[][][] progFreqs) {
      // As with ProgramFreqReport, only the outer lengths are compared: three schedules in
      // intervals need three rows in progNumbers and three in progFreqs.
      if(intervals.length != progNumbers.length) throw new IllegalArgumentException("intervals.length != progNumbers.length");
      if(intervals.length != progFreqs.length) throw new IllegalArgumentException("intervals.length != progFreqs.length");
      this.intervals = intervals;
      this.progNumbers = progNumbers;
      this.progFreqs = progFreqs;
    }
  }
  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public final static int PARAM_TYPE_DATA_PROCESSING = -1;
  /**
   * The PARAM_TYPE constants are distinct negative codes, from -1 to -3.
   */
  public final static int PARAM_TYPE_ONLINE          = -2;
  public final static int PARAM_TYPE_OUTPUT          = -3;

  /**
   * A one-element array holding the value of Const.getPsCodeRaw(), evaluated once when the
   * interface is initialized.
   */
  public final static int[] RAW_IDENT = {Const.getPsCodeRaw()};
  //==========================================================
  public abstract Object clone();
  public abstract void copy2Par(AbstractProgramPar par);
  public abstract void put(AbstractProgramPar par);
  public abstract void put(AbstractProgram prog);  

  public abstract int getOperationCode();
  public abstract void putOperationCode(int code);
  public abstract FieldStruct getOperation();
  public abstract void putOperation(Object obj);
  public abstract DataProcessing getAllDataProcessing(); 
  public abstract void putAllDataProcessing(DataProcessing prog); 
  public abstract DataProcessing getESCDataProcessing(); 
  public abstract void putESCDataProcessing(DataProcessing prog); 
  public abstract DataProcessing getFPGADataProcessing(); 
  public abstract void putFPGADataProcessing(DataProcessing prog); 
  public abstract int getOperationOption(); 
  public abstract void putOperationOption(int code);  
  public abstract int getNumberOfAntennas();
  public abstract int getNumberOfPolarizations();
  public abstract AbstractWaveform getWaveform();

  public abstract boolean isSignalCoded();
  public abstract int getNumberOfCodes();
  public abstract int getNumberOfPulses();


  public abstract void estimateTimes();
  /**
   * Durations come as raw long microsecond values and as doubles scaled to a caller-chosen Units.
   */
  public abstract long getDuration_us();
  public abstract double getDuration(Units freqUnits);
  public abstract long getGroupDuration_us();

  /**
   * Each frequency limit comes both as a raw int and as a double in the requested Units.
   */
  public abstract int getLowerFreqLimit();
  public abstract double getLowerFreqLimit(Units freqUnits);
  public abstract int getUpperFreqLimit();
  public abstract double getUpperFreqLimit(Units freqUnits);
  public abstract int getTotalUniqueFrequencies();

  public abstract boolean isMeasurement();
  public abstract boolean isEngineering(); 
  public abstract boolean isInternalLoopback();  
  public abstract boolean isTestPattern();

  public abstract double[] getUniqueFrequencyList_Hz();
  public abstract boolean needToRecalcUniqueFrequencyList(AbstractProgram prog);
  public abstract void recalcUniqueFrequencyList();

  /**
   * Callers must catch or pass on the checked IllegalDataFieldException.
   */
  public abstract byte[] getBytes() throws IllegalDataFieldException;

  public abstract int getOutputFormat();
  public abstract int getSizeOfRawDataGroup();
  public abstract long[] getTelemetryDataVolume();

  public abstract double getConsumedEnergy_J();
  public abstract double getVariablePartOfIdleConsumedEnergy_J();
  public abstract int getBinFormat();

  public abstract StrParams getEditorParams();
  public abstract void setEditorParams(StrParams std);

  public abstract int[] getProcessingSteps(String planDir);
  public abstract boolean isEditableInPreface();
  public abstract boolean isVariableSizeMeasurment();
  public abstract long getExpectedSizeOfMeasurement();
  public abstract boolean isVariableSizeRawMeasurment();
  public abstract long getExpectedSizeOfRawMeasurement();
  public abstract String[] getMnemsOfMutableFields();
  public abstract double getDutyCycle();  
}
//******************************************************************************************************************************
