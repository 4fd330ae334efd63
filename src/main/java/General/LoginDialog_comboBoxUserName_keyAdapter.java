/*
 * Passes key presses in the user name box to the dialog: Enter moves focus onward and Escape
 * cancels.
 */
package General;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginDialog_comboBoxUserName_keyAdapter extends KeyAdapter {
  LoginDialog adaptee;

  LoginDialog_comboBoxUserName_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.comboBoxUserName_keyPressed(e);
  }
}
