/*
 * Integer field for the data bin format. It can check that the stored format is a valid index for
 * a given sound data processing mode in SND_FORMAT_NAMES.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.IntegerField;

public class F_BinFormat extends IntegerField {
  
  public F_BinFormat() {
    super(FD_BinFormat.desc);
  }//F_BinFormat
  
  /**
   * Returns null if actual bin Format 
   * is compatible with given [soundDataProcessing];
   * otherwise returns appropriate hint message.
   */
  public String checkCompatibility(int soundDataProcessing) {
    // A processing index out of range is a caller error and throws, while a bad stored format only
    // returns a message.
    if(soundDataProcessing<0) {
        throw new IllegalArgumentException(
            "soundDataProcessing index = "+soundDataProcessing
            +", is less than 0");
    }//fi
    if(soundDataProcessing>=BRIRIRIX_Constants.SND_FORMAT_NAMES.length) {
        throw new IllegalArgumentException(
            "soundDataProcessing index = "+soundDataProcessing
            +", is greater or equal than "
            +BRIRIRIX_Constants.SND_FORMAT_NAMES.length);
    }//fi
    int binFormat=intValue();
    if(binFormat<0) {
      return "Databin format = "+binFormat+", is less than 0";
    }//fi
    // SND_FORMAT_NAMES is indexed first by processing mode and then by format. For example, if row
    // 1 holds 3 names, formats 0 to 2 pass and format 3 returns this hint.
    if(binFormat>=BRIRIRIX_Constants.SND_FORMAT_NAMES[soundDataProcessing].length) {
      return "Databin format = "+binFormat
            +", for data processing = "+soundDataProcessing
            +", is >= than "+BRIRIRIX_Constants.SND_FORMAT_NAMES[soundDataProcessing].length;
    }//fi
    // null means the format is compatible.
    return null;
  }//checkCompatibility
    
}//class F_BinFormat
