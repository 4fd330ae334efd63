/*
 * Forwards key presses on the Cancel button to the dialog, where either Enter or Escape cancels
 * and hides it.
 */
package General;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginDialog_buttonCancel_keyAdapter extends KeyAdapter {
  LoginDialog adaptee;

  LoginDialog_buttonCancel_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.buttonCancel_keyPressed(e);
  }
}
