package IxreDor.Data.ScData;

import IxreDor.Data.LongField;

/** Measurement length field. */

public class F_MeasLength extends LongField {


  public F_MeasLength() {
    // Shares the single descriptor instance with every field of this type.
    super(FD_MeasLength.desc);
  }


} // end of F_MeasLength class
