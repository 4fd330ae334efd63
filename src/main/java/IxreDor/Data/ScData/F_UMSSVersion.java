package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/** UMS Scientific measurement format Version Field for generation and parsing. */

public class F_UMSSVersion extends IntegerField {


  public F_UMSSVersion() {
    // Shares the single descriptor instance with every field of this type.
    super(FD_UMSSVersion.desc);
  }

  /** Last currently supported version */
  public static int getLastVersion() {
    // Same value as the upper bound enforced by the descriptor.
    return FD_UMSSVersion.MAX_VERSION;
  }


} // end of F_UMSSVersion class
