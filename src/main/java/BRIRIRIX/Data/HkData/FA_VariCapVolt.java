package BRIRIRIX.Data.HkData;

import IxreDor.Data.ArrayOfProFields;

/** Variable Capacity Voltage array. */
public class FA_VariCapVolt
  extends ArrayOfProFields<F_VariCapVolt> {

  /** Name of area. */
  public final static String NAME =
               "Variable Capacity Voltage array";
  /** Mnemonic of area. */
  public final static String MNEMONIC =
               "VARI_CAP_VOLT_ARRAY";

  public FA_VariCapVolt() {
    // A fresh F_VariCapVolt serves as the element template; no fixed element count is given.
    super(MNEMONIC, NAME, new F_VariCapVolt());
  }
}
