/*
 * Forwards clicks on the Cancel button to the dialog, which sets its cancel flag to true and hides
 * itself.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginDialog_buttonCancel_actionAdapter implements ActionListener {
	LoginDialog adaptee;

	LoginDialog_buttonCancel_actionAdapter(LoginDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonCancel_actionPerformed(e);
	}
}
