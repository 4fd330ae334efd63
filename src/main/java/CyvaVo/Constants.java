package CyvaVo;

/**
 * This is global definition for various useful constants
 */
public interface Constants
{
  public final static int MODE_FILL_NEW_DATA = 0;
  public final static int MODE_REPLACE_DATA  = 1;

    /**
     * RESULT_UPDATE is negative, so code that tests "> 0" treats only an insert as a new row.
     */
    public static final int RESULT_UPDATE = -1;
    public static final int RESULT_INSERT =1;
    public static final int RESULT_NONE = 0;
}
