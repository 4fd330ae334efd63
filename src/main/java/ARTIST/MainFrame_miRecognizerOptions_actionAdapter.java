/*
 * Forwards each ActionEvent it receives, unchanged, to miRecognizerOptions_actionPerformed on the
 * MainFrame instance given to its constructor, adding no logic.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miRecognizerOptions_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_miRecognizerOptions_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.miRecognizerOptions_actionPerformed(e);
    }
}
