/*
 * Sets up the inherited connection dialog with a fixed title and stores SP_ in its prefix field.
 */
package CyvaVo;

import General.ConnectDialog;

import java.awt.Font;
import java.awt.Frame;

public class SPIDRConnectDialog extends ConnectDialog
{
  public static final String PREFIX = "SP_";

  public SPIDRConnectDialog(Frame frame, Font listFont)
  {
    super(frame, listFont, "Connecting to SPIDR", true);
    prefix = PREFIX;
  }
}
