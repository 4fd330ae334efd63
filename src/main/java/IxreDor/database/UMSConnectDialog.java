/*
 * Dialog for choosing a UMS database connection: both constructors use a fixed title, pass true,
 * optionally take a connection list, and set the prefix to UMS_.
 */
package IxreDor.database;

import General.ConnectDialog;
import General.ConnectList;

import java.awt.Font;
import java.awt.Frame;

public class UMSConnectDialog extends ConnectDialog {

  public static final String PREFIX = "UMS_";

  public UMSConnectDialog(Frame frame, Font listFont) {
    super(frame, listFont, "Connecting to UMS DB", true, null);
    prefix = PREFIX;
  }

  public UMSConnectDialog(Frame frame, Font listFont, ConnectList connectList) {
    super(frame, listFont, "Connecting to UMS DB", true, connectList);
    prefix = PREFIX;
  }

}
