/*
 * Forwards key releases to this_keyReleased on the stored SAOX_Frame; key presses and typed keys
 * do nothing here.
 */
package PeltaTo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MainFrame_this_keyAdapter extends KeyAdapter {
  SAOX_Frame adaptee;

  MainFrame_this_keyAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.this_keyReleased(e);
  }
}
