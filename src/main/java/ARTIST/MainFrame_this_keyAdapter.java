/*
 * Passes only key releases to this_keyReleased on its MainFrame; keyPressed and keyTyped keep
 * KeyAdapter's empty defaults.
 */
package ARTIST;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MainFrame_this_keyAdapter extends KeyAdapter {
    MainFrame adaptee;

    MainFrame_this_keyAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
        adaptee.this_keyReleased(e);
    }
}
