/*
 * Sends only mouse drags to tblCharacteristics_mouseDragged on the stored SAOX_Frame; plain mouse
 * moves fall to MouseMotionAdapter's empty default.
 */
package PeltaTo;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MainFrame_tblCharacteristics_mouseMotionAdapter extends MouseMotionAdapter {
  SAOX_Frame adaptee;

  MainFrame_tblCharacteristics_mouseMotionAdapter(SAOX_Frame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseDragged(MouseEvent e) {
    adaptee.tblCharacteristics_mouseDragged(e);
  }
}
