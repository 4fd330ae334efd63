/*
 * Forwards each ActionEvent it receives, unchanged, to btnSetOptions_actionPerformed on the
 * DatabaseOptions instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatabaseOptions_btnSetOptions_actionAdapter implements ActionListener {
    DatabaseOptions adaptee;

    DatabaseOptions_btnSetOptions_actionAdapter(DatabaseOptions adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
