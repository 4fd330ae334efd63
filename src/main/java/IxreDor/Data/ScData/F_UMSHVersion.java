package IxreDor.Data.ScData;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

/**
 * UMS Housekeeping measurement file format Version Field for generation and parsing.
 * This field is driven by AppSpecificForge, so it has different FieldDesc in different
 * applications.
 */

public class F_UMSHVersion extends IntegerField {


  public F_UMSHVersion() {
    // The descriptor is chosen per application at construction time, not fixed here.
    super(AppSpecificForge.getUMSHVersionDesc());
  }


} // end of F_UMSHVersion class
