/*
 * Passes only mouse presses to ionogramImage_mousePressed on its MainFrame; clicks, releases,
 * enters and exits fall through to MouseAdapter's empty methods.
 */
package ARTIST;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainFrame_ionogramImage_mouseAdapter extends MouseAdapter {
    MainFrame adaptee;

    MainFrame_ionogramImage_mouseAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.ionogramImage_mousePressed(e);
    }
}
