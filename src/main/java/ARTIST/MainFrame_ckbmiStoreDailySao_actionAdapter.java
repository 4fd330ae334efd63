/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiStoreDailySao_actionPerformed on the
 * MainFrame held in its private field, set by the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiStoreDailySao_actionAdapter implements ActionListener {
    private MainFrame adaptee;

    MainFrame_ckbmiStoreDailySao_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiStoreDailySao_actionPerformed(e);
    }
}
