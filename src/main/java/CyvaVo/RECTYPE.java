package CyvaVo;

/**
 * Each byte value must stay distinct because it identifies one record kind. Most kinds come in
 * pairs: a first record and following records.
 */
public class RECTYPE {

  public static final byte SBF_NEXT    = 2;    // next Spectra of  Doppler Filters
  public static final byte SBF_1ST     = 3;    // 1st Spectra of  Doppler Filters
  public static final byte SKY_1ST     = 68;   // 0x44='D'
  public static final byte SKY_NEXT    = 32;  // 0x20=' '
  public static final byte VELOCITY    = 85;
  public static final byte RSF_NEXT    = 6;
  public static final byte RSF_1ST     = 7;
  public static final byte MMM_NEXT    = 8;    // next F-region echoes from Modified Maximum Method
  public static final byte MMM_1ST     = 9;    // 1st F-region echoes from Modified Maximum Method
  public static final byte DFT_1ST     = 1;    // code in multiple frequnecies mode
  public static final byte DFT_NEXT    = 10;   // code in multiple frequnecies mode
  public static final byte OLD_RSF     = 11;   // 0x0B=sound record of old format from RSF HP- Result of Threshold Method for Scaling
  public static final byte ESF_NEXT    = 13;
  public static final byte ESF_1ST     = 14;
  public static final byte ARTIST      = 15;

}
