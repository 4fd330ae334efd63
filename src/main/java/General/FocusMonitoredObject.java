package General;

public interface FocusMonitoredObject {

   public boolean isFocused();
   public void    fireFocusLost();
   public void    fireFocusGained();
   /**
    * Called even when monitoring ends by interruption.
    */
   public void    focusMonitorExit(); // Called after focus monitor thread is terminated
}
