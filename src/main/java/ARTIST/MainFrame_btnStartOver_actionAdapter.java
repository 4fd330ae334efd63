/*
 * Forwards each ActionEvent it receives, unchanged, to btnStartOver_actionPerformed on the
 * MainFrame instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnStartOver_actionAdapter implements ActionListener {
    MainFrame adaptee;

    MainFrame_btnStartOver_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnStartOver_actionPerformed(e);
    }
}
