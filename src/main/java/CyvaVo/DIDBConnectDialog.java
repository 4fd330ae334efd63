package CyvaVo;

import General.ConnectDialog;

import java.awt.Font;
import java.awt.Frame;

/**
 * Dialog for connecting to DIDB.
 *
 */
public class DIDBConnectDialog extends ConnectDialog {
	/** Default prefix of connect dialog */
	public static final String PREFIX = "";
	
	/**
	 * The base constructor.
	 * 
	 * @param parent reference of parent window.
	 * @param font font to use in this dialog.
	 */
	public DIDBConnectDialog(Frame parent, Font font) {
		super(parent, font, "Connecting to DIDB", true);
		// Set after super returns, replacing whatever prefix the base dialog set.
		this.prefix = PREFIX;
	}
}
