package CyvaVo;

public interface DataFile
{
  /** It defines data blocks size in files. */
  public static final int DATA_BLOCK_SIZE = 0x1000;

  /**
   * Read status flags returned for a data file; the values are distinct codes, not bits.
   */
  public static final int FLAG_COMPLETE    = 0; // completely read
  public static final int FLAG_MORE_DATA   = 1; // more data is available in the file
  public static final int FLAG_BAD_SEQUENCE= 2; // bad frequency sequence - single isolated presence of low frequency record or records after incomplete EOF
  public static final int FLAG_BAD_DATA    = 3; // bad data - like data incompatible with user specified frequency/height limits
  public static final int FLAG_INCOMPLETE  = 4; // data is incomplete which means it is intended to wait follow-up data

} // end of DataFile
