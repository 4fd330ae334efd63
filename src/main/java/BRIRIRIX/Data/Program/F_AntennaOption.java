package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field whose bits each select one antenna, bit 0 being the first antenna.
 */
public class F_AntennaOption extends IntegerField {

  public F_AntennaOption() {
    super(FD_AntennaOption.desc);
  }//F_AntennaOption
  
  /**
   * Returns true if Antenna [antIndex] is selected.
   * @param antIndex  Antenna index, 0 for 1-st antenna,
   *                                 1 for 2-nd antenna,
   *                                 ...
   */
  public boolean getAntennaSelected(int antIndex) {
    // The shift is done on an int, so antIndex must stay below 31; at 31 the mask is negative and
    // sign-extends into higher bits.
    if((longValue()&(1<<antIndex))!=0) return true;
    return false;
  }//getAntennaSelected
  
  /**
   * Returns array of length FD_AntennaOption.MAX_NUMBER_OF_ANTENNAS.
   * <p><code>true</code> means antenna is selected; and 
   * <p><code>false</code> - not selected.
   */
  public boolean[] getSelectedStatus() {
    // Bit i of the value becomes status[i]; with value 5 (binary 101), antennas 0 and 2 are
    // selected.
    boolean[] status=new boolean[FD_AntennaOption.MAX_NUMBER_OF_ANTENNAS];
    long value=longValue();
    for(int i=0;i<FD_AntennaOption.MAX_NUMBER_OF_ANTENNAS;i++) {
      status[i]=((value&1)!=0);
      value>>=1;
    }//for i
    return status;
  }//getSelectedStatus
  
}//class F_AntennaOption
