/*
 * Passes key presses in the password field to the dialog: Enter attempts a login, while Escape
 * cancels the dialog.
 */
package General;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginDialog_passwordField_keyAdapter extends KeyAdapter {
  LoginDialog adaptee;

  LoginDialog_passwordField_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.passwordField_keyPressed(e);
  }
}
