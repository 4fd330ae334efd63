/*
 * Forwards Login button clicks to the dialog, which stays open while the trimmed user name is
 * empty and otherwise hides.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginDialog_buttonLogin_actionAdapter implements ActionListener {
	LoginDialog adaptee;

	LoginDialog_buttonLogin_actionAdapter(LoginDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonLogin_actionPerformed(e);
	}
}
