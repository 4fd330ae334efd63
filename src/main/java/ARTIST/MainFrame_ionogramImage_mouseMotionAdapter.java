/*
 * Passes only mouse drags to ionogramImage_mouseDragged on its MainFrame; plain mouse moves fall
 * through to MouseMotionAdapter's empty mouseMoved and are ignored.
 */
package ARTIST;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MainFrame_ionogramImage_mouseMotionAdapter extends MouseMotionAdapter {
    MainFrame adaptee;

    MainFrame_ionogramImage_mouseMotionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseDragged(MouseEvent e) {
        adaptee.ionogramImage_mouseDragged(e);
    }
}
