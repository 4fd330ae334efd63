/*
 * Shows a MessageWindow titled "Warning window", with no parent frame, as soon as it is
 * constructed; the second form also passes autoExitTimeSec through.
 */
package General;

import java.awt.Frame;

public class WarningMsg extends MessageWindow        
{ private static final String TITLE = "Warning window"; 
  
  public WarningMsg(String errMsg)
  { super((Frame)null,TITLE,true,errMsg);   
    setVisible(true);
  }
  
  public WarningMsg(String errMsg, int autoExitTimeSec) 
  { super((Frame)null,TITLE,true,errMsg,autoExitTimeSec);   
    setVisible(true);
  }
  
}
