/*
 * Passes key presses on the Login button to the dialog: Enter attempts a login, while Escape
 * cancels the dialog.
 */
package General;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginDialog_buttonLogin_keyAdapter extends KeyAdapter {
  LoginDialog adaptee;

  LoginDialog_buttonLogin_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.buttonLogin_keyPressed(e);
  }
}
