package General;

/**
 * Fires focus gained, then polls isFocused until it turns false, then fires focus lost.
 * focusMonitorExit is always called at the end.
 */
public class FocusMonitor implements Runnable{

  
    private static final int  DEFAULT_WAIT_IN_MILLISECONDS = 50;
    private              FocusMonitoredObject object;
    private              int    waitInMilliseconds;

    /**
     * Constructs instance of FocusMonitor.
     * @param object instance of FocusMonitoredObject
     */
     FocusMonitor(FocusMonitoredObject object){
       this(object, DEFAULT_WAIT_IN_MILLISECONDS);
     }

    /**
     * Constructs instance of FocusMonitor.
     * @param object instance of FocusMonitoredObject
     * @param waitInMilliseconds time interval between checks of the focus condition
     */
    FocusMonitor(FocusMonitoredObject object, int waitInMilliseconds){
        this.object            = object;
        this.waitInMilliseconds = waitInMilliseconds;
    }

   @Override
    public void run() {
       startMonitorProcess();
    }

    private void startMonitorProcess(){
          try{
              object.fireFocusGained();
              // Polling is the only way to detect loss of focus, so at least one interval passes
              // before the first check.
              while(true){
                  Thread.sleep(waitInMilliseconds);
                  if (!object.isFocused())
                      break;
              }
              object.fireFocusLost();
         }
         catch (InterruptedException e){
             System.out.println("FocusMonitor interrupted");
         }
         finally{
             object.focusMonitorExit();
         }
   }
}
