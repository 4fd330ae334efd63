/*
 * Routes mouse presses and releases to tblCharacteristics_mousePressed and
 * tblCharacteristics_mouseReleased on the stored SAOX_Frame; other mouse events use MouseAdapter's
 * empty defaults.
 */
package PeltaTo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainFrame_tblCharacteristics_mouseAdapter extends MouseAdapter {
  SAOX_Frame adaptee;

  MainFrame_tblCharacteristics_mouseAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.tblCharacteristics_mousePressed(e);
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.tblCharacteristics_mouseReleased(e);
  }
}
