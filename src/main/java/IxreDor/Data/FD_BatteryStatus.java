/*
 * Single shared descriptor for a one-byte unsigned battery status field. The constructor is
 * private, so desc is the only instance.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.BatteryStatus;
import IxreDor.constants.InternalType;

/** <p><b> Battery status field descriptor </b></p>
 *
 */
//---------------------------------------------------------------------------
public final class FD_BatteryStatus extends ByteFieldDesc {
//                                                ---------------
  public static final String NAME = "Battery Status";
  public static final String MNEMONIC = "BATTERY_STATUS";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = NAME;
//                                                ---------------
  public static final FD_BatteryStatus desc = new FD_BatteryStatus();

  private FD_BatteryStatus(){
    super( NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC, DESCRIPTION);
    // Codes and names are taken from BatteryStatus rather than listed here, so this descriptor
    // follows whatever that class returns.
    setCodesNames( BatteryStatus.getAllIDs(), BatteryStatus.getAllMnems());
    checkInit();
  }
} // FD_BatteryStatus
