/*
 * Maps times to SystemSpecs. The constructor checks that both arrays are non-null, non-empty,
 * equal in length, and strictly increasing in time, then stores them without copying.
 * getSystemSpecs picks an entry by running Search.leftNearest on the time array.
 */
package CyvaVo;

import General.Search;
import General.TimeScale;

public class SystemSpecsHist {
  private TimeScale[] timeArray;
  private SystemSpecs[] ssArray;

  public SystemSpecsHist(SystemSpecs[] ssArray, TimeScale[] timeArray) {
    if (ssArray == null || timeArray == null) {
      throw new IllegalArgumentException("Argument is null");
    }
    if (ssArray.length == 0 || timeArray.length == 0) {
      throw new IllegalArgumentException("Array(s) of zero length");
    }
    if (ssArray.length != timeArray.length) {
      throw new IllegalArgumentException("Arrays of different length");
    }
    for(int i = 1; i < timeArray.length; i++){
      if( !timeArray[i - 1].before(timeArray[i]) ){
        throw new IllegalArgumentException("Not increasing time array");
      }
    }
    this.ssArray = ssArray;
    this.timeArray = timeArray;
  }

  public SystemSpecs getSystemSpecs(TimeScale time) {
    int index = Search.leftNearest(timeArray, time);
    // A negative result from Search.leftNearest is clamped to the first entry.
    if (index < 0) {
      index = 0;
    }
    return ssArray[index];
  }

}
