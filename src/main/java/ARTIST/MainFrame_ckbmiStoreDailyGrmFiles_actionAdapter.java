/*
 * Forwards each ActionEvent it receives, unchanged, to ckbmiStoreDailyGrmFiles_actionPerformed on
 * the MainFrame held in its private field, set once by the constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_ckbmiStoreDailyGrmFiles_actionAdapter implements ActionListener {
    private MainFrame adaptee;

    MainFrame_ckbmiStoreDailyGrmFiles_actionAdapter(MainFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbmiStoreDailyGrmFiles_actionPerformed(e);
    }
}
