/*
 * Integer field that holds a waveform ident and answers waveform queries by looking the ident up
 * in WaveFormSet.LAST, not in the full set that FD_Waveform draws its allowed codes from. Each
 * query method reads the ident, fetches the WaveForm, and throws a RuntimeException when the set
 * has no entry for it. Timing values assume a fixed chip rate of 30000 Hz.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.constants.WaveForm;
import BRIRIRIX.constants.WaveFormSet;

import IxreDor.Data.IntegerField;
import IxreDor.Data.Program.AbstractWaveform;

public class F_Waveform extends IntegerField 
                        implements AbstractWaveform {

  private static final int CHIP_FREQ_HZ=30000;
  /**
   * 1e6 divided by 30000 gives about 33.33 microseconds per chip.
   */
  private static final double CHIP_LENGTH_US=1.e6/CHIP_FREQ_HZ;
  
  private static final WaveFormSet waveFormSet=WaveFormSet.LAST;  
  
  public F_Waveform() {
    super(FD_Waveform.desc);
  }//F_Waveform
  
  /**
   * Goes through putIdent, so an ident that check rejects throws IllegalArgumentException from the
   * constructor.
   */
  public F_Waveform(int ident) {
    this();
    putIdent(ident);
  }//F_Waveform  
  
  public int getIdent() {
    return intValue();
  }//getIdent
  
  public void putIdent(int ident) {
    // check runs after put, and nothing here restores the previous value when the check fails.
    put(ident);
    String errMsg=check();
    if(errMsg!=null) throw new IllegalArgumentException(errMsg);
  }//putIdent
  
  public boolean isCoded() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      return waveform.isCoded();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//isCoded
  
  public int getNumberOfCodes() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      return waveform.getNumberOfCodes();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//getNumberOfCodes
  
  public int getNumberOfChips() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      return waveform.getNumberOfChips();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//getNumberOfChips
  
  public int[] getCodeNumbers() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      // Returns the first code's numbers; getComplCodeNumbers returns the second code's numbers.
      return waveform.getCode1Numbers();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//getCodeNumbers
  
  public int[] getComplCodeNumbers() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      return waveform.getCode2Numbers();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//getComplCodeNumbers
  
  //------------- implements Waveform --------------
  
  public double getLength_us() {
    // For example, 16 chips times 33.33 microseconds is about 533.3 microseconds. An unknown ident
    // throws, as in the other lookups.
    return getNumberOfChips()*CHIP_LENGTH_US;
  }//getLength_us
  
  public double getChipLength_us() {
    return CHIP_LENGTH_US;
  }//getChipLength_us
  
  public double getChipFreq_Hz() {
    return CHIP_FREQ_HZ;
  }//getChipFreq_Hz
  
  public String getName() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      return waveform.getName();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//getName
  
  public boolean isBiFreqSignal() {
    int ident=getIdent();
    WaveForm waveform=waveFormSet.get(ident);
    if(waveform!=null) {
      return waveform.isBiFreq();
    }else{
      throw new RuntimeException("unknown wave ident, "+ident);
    }//if-else
  }//isBiFreqSignal
  
}//class F_Waveform
