package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/** Measurement completeness field. */

public class F_MeasCompleteness extends IntegerField {


  public F_MeasCompleteness() {
    // Shares the single descriptor instance with every field of this type.
    super(FD_MeasCompleteness.desc);
  }


} // end of F_MeasCompleteness class
