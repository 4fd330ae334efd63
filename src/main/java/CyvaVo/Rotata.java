package CyvaVo;

import General.LocalCoordSys;

// this utility class must be extended in case of new antenna types
/**
 * <p>Title: Utility class to calculate antenna rotation properties</p>
 *
 * <p>Description: This class helps to from the particular "rotata"
 * value defined as rotation mode plus local coordinate system used plus anenna setup:</p>
 * -3 - GEO coord system, antenna setup 3;
 * -2 - COM coord system, antenna setup 3;
 * -1 - GM coord system, antenna setup 3;
 *
 * This is general rule, used to decode non-negative *rotata*
 * (rotata = 9 * rotation mode + 3 * coordinate sys code + setup):
 * no             setup      coordinate sys    rotation mode
 * 0-2            0-2              GM              clockwise
 * 3-5            0-2             COM              " ..
 * 6-8            0-2             GEO              " ..
 * 9-11           0-2              GM         counter-clockwise
 * 12-14          0-2             COM               " ..
 * 15-17          0-2             GEO               " ..
 */

public class Rotata {
  //--- Codes to define how data points are rotated over the antenna grid:
  public static final int ROTATION_CLOCKWISE = 0;
  public static final int ROTATION_ANTICLOCKWISE = 1;
  public static final int ANT_SETUP_7  = 0;      // antenna setups
  public static final int ANT_SETUP_4_INNER  = 1;      //
  public static final int ANT_SETUP_4_OUTER  = 2;      //
  public static final int ANT_SETUP_CUSTOM  = 3;      //

  private static final int NUMBER_OF_SETUPS = 4;
  private static final int MIN_VALUE = -3;
  /**
   * 17 = 9 * 1 (anticlockwise) + 3 * 2 (GEO) + 2 (setup 2). -3 is custom GEO.
   */
  private static final int MAX_VALUE = 17;


  /**
   * This function returns rotata value using given controlled parameters:
   * coordinate system, rotation mode and antenna setup
   * @param coordinateSystem  GM or COM or GEO
   * @param rotationMode      clockwise/counter-clockwise
   * @param antennaSetup      Antenna setup 0,1,2,3
   * @return int             rotata
   */
  public static int get(LocalCoordSys coordinateSystem, int rotationMode, int antennaSetup) {
    // Invalid mode or setup values throw here, so callers never get an out-of-range rotata.
    if (rotationMode != ROTATION_CLOCKWISE && rotationMode != ROTATION_ANTICLOCKWISE) {
      throw new IllegalArgumentException("illegal *rotation*, " + rotationMode);
    }
    if (antennaSetup < 0 || antennaSetup >= NUMBER_OF_SETUPS) {
      throw new IllegalArgumentException("illegal *antennaSetup*, " + antennaSetup);
    }
    // Example: anticlockwise, setup 2 and COM give 1 * 9 + 2 + 3 = 14.
    int rotata = 0;
  if (antennaSetup != ANT_SETUP_CUSTOM) {
    rotata = rotationMode * 9 + antennaSetup;
    // GM adds nothing, so it needs no case.
    switch(coordinateSystem) {
      case GEO:
        rotata += 6;
        break;
      case COM:
        rotata += 3;
    }
  } else {  // special case for non-standard antenna setups
    // The custom setup ignores rotationMode, so a negative rotata carries no rotation mode.
    switch(coordinateSystem) {
      case GEO:
        rotata = -3;
        break;
      case COM:
        rotata = -2;
        break;
      case GM:
        rotata = -1;
        break;
    }
  }
    return rotata;
  }
  /**
   * Extract local coordinate system value from rotata parameter
   */
  public static LocalCoordSys getCoordSys(int rotata) {
    if (rotata < MIN_VALUE || rotata > MAX_VALUE) {
      throw new IllegalArgumentException("illegal *rotata*, " + rotata);
    }
    LocalCoordSys coordSys = null;
    int code = 0;
    // Example: 14 gives (14 % 9) / 3 = 1, which is COM. Negative values map -1 to 0 (GM), -2 to 1
    // (COM) and -3 to 2 (GEO).
    if (rotata >= 0) code = (rotata % 9) / 3;
    else code = -rotata -1;
    switch(code) {
      case 0:
        coordSys = LocalCoordSys.GM;
        break;
      case 1:
        coordSys = LocalCoordSys.COM;
        break;
      case 2:
        coordSys = LocalCoordSys.GEO;
    }
    return coordSys;
  }
  /**
   * Return rotata with the appropriate code for the local coordinate system
   * @return int
   */
  public static int replaceCoordSys(int rotata, LocalCoordSys coordSys) {
    if (rotata < MIN_VALUE || rotata > MAX_VALUE) {
      throw new IllegalArgumentException("illegal *rotata*, " + rotata);
    }
    int code = 0;                 // replace by the appropriate value of coordinate system
    if (rotata >= 0) {
      // Keeps the rotation and setup parts and clears the coordinate code. Example: 14 gives 9 + 5
      // % 3 = 11, and GEO then gives 17.
      code = (9 * (rotata / 9)) + ((rotata % 9) % 3);
      switch(coordSys) {
        case GEO:
          rotata = code + 6;
          break;
        case COM:
          rotata = code + 3;
          break;
        case GM:
          rotata = code;
      }
    } else {  // for -3, ... -1
      // A negative rotata stays in the custom range, and only the coordinate system changes.
      switch(coordSys) {
        case GEO:
          rotata = MIN_VALUE;
          break;
        case COM:
          rotata = MIN_VALUE+1;
          break;
        case GM:
          rotata = MIN_VALUE+2;
          break;
      }
    }
    return rotata;
  }
}
