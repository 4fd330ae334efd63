package PeltaTo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses on the OK button to the about box. The adaptee must be non-null.
 */
class MainFrame_AboutBox_btnOK_keyAdapter extends KeyAdapter {
  SAOX_AboutBox adaptee;

  MainFrame_AboutBox_btnOK_keyAdapter(SAOX_AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.btnOK_keyPressed(e);
  }
}
