/*
 * Closes the about box when Escape is pressed; any other key press, key release or typed key is
 * ignored.
 */
package PeltaTo;

import General.AboutBox;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MainFrame_AboutBox_btnOK_keyAdapter extends KeyAdapter {
  AboutBox adaptee;

  MainFrame_AboutBox_btnOK_keyAdapter(AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      adaptee.dispose();
  }
}
