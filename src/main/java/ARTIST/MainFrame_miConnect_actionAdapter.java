/*
 * Forwards each ActionEvent it receives, unchanged, to miConnect_actionPerformed on the MainFrame
 * instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miConnect_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_miConnect_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.miConnect_actionPerformed(e);
    }
}
