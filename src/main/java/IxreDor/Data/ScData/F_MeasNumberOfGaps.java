package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/** Number of Gaps in measurement field. */

public class F_MeasNumberOfGaps extends IntegerField {


  public F_MeasNumberOfGaps() {
    // Shares the single descriptor instance with every field of this type.
    super(FD_MeasNumberOfGaps.desc);
  }


} // end of F_MeasNumberOfGaps class
