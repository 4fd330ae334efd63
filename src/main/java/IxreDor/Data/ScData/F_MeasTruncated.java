package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/** "Measurement Truncated flag" field. */

public class F_MeasTruncated extends IntegerField {


  public F_MeasTruncated() {
    // Shares the single descriptor instance with every field of this type.
    super(FD_MeasTruncated.desc);
  }


} // end of F_MeasTruncated class
