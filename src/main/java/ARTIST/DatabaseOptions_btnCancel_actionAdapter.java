/*
 * Forwards each ActionEvent it receives, unchanged, to btnCancel_actionPerformed on the
 * DatabaseOptions instance given to its constructor.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatabaseOptions_btnCancel_actionAdapter implements ActionListener {
    DatabaseOptions adaptee;

    DatabaseOptions_btnCancel_actionAdapter(DatabaseOptions adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
