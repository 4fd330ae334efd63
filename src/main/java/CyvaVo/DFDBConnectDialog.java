/*
 * Connection dialog for the DFDB database, reusing ConnectDialog with the "DF_" prefix.
 */
package CyvaVo;

import General.ConnectDialog;

import java.awt.Font;
import java.awt.Frame;

public class DFDBConnectDialog extends ConnectDialog {

    public static final String PREFIX = "DF_";

    public DFDBConnectDialog(Frame frame, Font listFont) {
        super(frame, listFont, "Connecting to DFDB", true);
        this.prefix = PREFIX;
    }
}
