package CyvaVo;

public class DataElement
{
  /** Base file name. NULL denotes dropped file. */
  public String fileName = null;
  /** Index of data block. Offset location to start of data file (for importer classes needs). */
  public long offset = -1;
  /** Type of file (it needs to avoid of files type checking at each data loading): <br><b>DFT</b> - Digisonde DFT or RPT two-letter extension; <br><b>DVL</b> - DVL file type; etc. */
  public String fileType = null;
  /** DB: record's length, bytes. */
  public long length = -1;

  /** DB: for runtime profile requests. */
  public boolean fromDb = false;
  /** DB: for runtime profile requests: is it already presented? */
  public boolean presented = false;

  /**
   * Defaults to false.
   */
  public boolean nonDigisondePreface = false;


} // end of DataElement
