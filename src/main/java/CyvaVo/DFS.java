/*
 * Defines bit flags for file kinds and auxiliary markers that can be combined with bitwise OR into
 * one int.
 */
package CyvaVo;

/**
 * Codes for digital files.
 *
 */

public class DFS {

//  User-friendly parameters
  public static final int MMM = 1;
  public static final int RSF = 2;
  public static final int SBF = 4;
  public static final int PGH = 8;
  public static final int OLDRSF = 16;
  
  public static final int ARTIST = 32;
  public static final int ADEP = 64;
  public static final int SAO = 128;
  public static final int DFT = 256;
  public static final int SKY = 512;
  public static final int VEL = 1024;
  
  public static final int PICTURE = 2048;
  public static final int PRINTOUT = 4096;
  public static final int BIT = 8192;
  public static final int ERR = 16384;
  public static final int TIM = 32768;
  
  public static final int DIAG = 65536;
  public static final int PROGSHED = 131072;
  public static final int ARMENU = 262144;
  
  /**
   * Group masks: a value ANDed with IONO, SCAL or STATUS is non-zero when any member flag is set.
   */
  public static final int IONO = MMM | RSF | SBF| PGH | OLDRSF;
  public static final int SCAL = ARTIST | ADEP | SAO;
  public static final int STATUS = BIT | ERR;
  
  // The CLEAN_DATA_CONTENT_MASK is necessary for deleting file content flags.
  public static final int CLEAN_DATA_CONTENT_MASK = -1048576;
  
  // Auxiliary parameters
  public static final int RECORD_TYPE    = 1 << 20;
  public static final int BAD_FORMAT     = 1 << 21;
  public static final int THRESHOLDED    = 1 << 22;
  public static final int IN             = 1 << 24;
  public static final int OUT            = 1 << 25;
  public static final int TAPE           = 1 << 26;
  public static final int DISK           = 1 << 27;
  public static final int BLOCKED        = 1 << 28;
  public static final int EOF            = 1 << 30;
  /**
   * 1 << 31 sets the sign bit, so ERROR is negative as an int.
   */
  public static final int ERROR          = 1 << 31;
}
