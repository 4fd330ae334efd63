/*
 * Holds shared integer codes for polarization, scan or read mode, progress states, and the height
 * limit.
 */
package CyvaVo;

//Constants
public class CONST {

  public final static int MAX_HEIGHTS   = 512;
  
  public final static int ORDINARY = 0;
  public final static int EXTRA_ORDINARY = 1;
  public final static int MIXED_POLARIZATION = 2;
  public final static int BOTH_POLARIZATION = 3;
  
  public final static int MODE_SCAN = 0;
  public final static int MODE_READ = 1;

  /**
   * Codes 1001 to 1004 never equal the 0 to 3 polarization and mode codes.
   */
  public final static int CONTINUE  = 1001;
  public final static int COMPLETE  = 1002;
  public final static int ABORT     = 1003;
  
  public final static int INTERIM_STEP = 1004;
    
}
