package IxreDor.Data.ScData;

import IxreDor.Data.LongField;

/** Measurement Run Time field. */

public class F_MeasRuntime extends LongField {


  public F_MeasRuntime() {
    // Shares the single descriptor instance with every field of this type.
    super(FD_MeasRuntime.desc);
  }


} // end of F_MeasRuntime class
