/*
 * Extends the program contract with reception settings: listening and sync modes, integration
 * repetitions, fine and coarse frequency stepping, code and chip options, per-look frequencies,
 * ranges, receiver gain and attenuation, and CIT timing. Ranges and CIT are offered both as
 * doubles in caller-chosen Units and as raw integers.
 */
package IxreDor.Data;

import General.Quantities.Units;

import IxreDor.constants.CoarseFreqLaw;

//******************************************************************************************************************************
//******************************************************************************************************************************
public interface AbstractReceptionProgram extends AbstractProgram { 
  public abstract boolean isListen2EmissionsOperation();
  public abstract boolean isRadioSilent();   
  public abstract boolean isSyncedToRemoteTransmitter();
  
  public abstract int getNumberOfIntegReps();  
  public abstract boolean isFineStepsPossible();    
  public abstract int getNumberOfFineSteps();  
  public abstract boolean isFineFrequencySteppingEnabled();
  public abstract double getLinFineFreqStep(Units freqUnits);
  public abstract boolean getFineStepMultiplexingEnabled();
  
  public abstract CoarseFreqLaw getCoarseFreqLaw();
  public abstract double getCoarseFreqStep(Units freqUnits);

  public abstract int getNumberOfChipsInOneCode();
  public abstract boolean getComplementaryCodeEnabled();
  public abstract boolean getInterpulsePhaseSwitchingEnabled();  

  public abstract int getTotalNumberOfFreqs();
  public abstract boolean getIonoPGHModeEnabled();
  /**
   * The look number is a long, so indices beyond the int range are accepted.
   */
  public abstract double getFrequencyHzByLookNo(long lookNo);

  public abstract int getNumberOfPulsesPerCIT(); 

  public abstract double getStartRange(Units timeUnits);
  public abstract double getEndRange(Units timeUnits);
  public abstract double getRangeStep(Units timeUnits);
  public abstract int getNumberOfRanges();
  /**
   * Converts a range in the given Units to an index. The next overload adds an adjust flag, and
   * getRangeByIndex maps the other way.
   */
  public abstract int getIndexByRange(double range, Units timeUnits);
  public abstract int getIndexByRange(double range, Units timeUnits, boolean adjust);
  public abstract double getRangeByIndex(int n, Units timeUnits);
  
  /**
   * The unitless range accessors return ints, and the trailing comments mark the range argument
   * and result of the index conversions below as metres.
   */
  public abstract int getStartRange();
  public abstract int getEndRange();
  public abstract int getRangeStep();
  public abstract int getIndexByRange(double range);// m
  public abstract int getRangeByIndex(int n);  // m

  public abstract boolean getAutoGainControlEnabled();  
  public abstract int getRxGainCode();  
  public abstract int getRxAttenuation_dB();
  
  public abstract int getLog2OfNumberOfIntegReps(); 
  public abstract double getInterPulsePeriod(Units timeUnits); 
  public abstract long getCIT_us();
  public abstract double getCIT(Units timeUnits);

  public abstract int getDatabinSizeInPacket();
  public abstract boolean isHeightReduced();
  public abstract boolean isPulseProcessingEnabled();
}
//******************************************************************************************************************************
