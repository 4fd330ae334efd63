/*
 * Forwards each ActionEvent it receives, unchanged, to miHelpAbout_actionPerformed on the
 * MainFrame instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miHelpAbout_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_miHelpAbout_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.miHelpAbout_actionPerformed(e);
    }
}
