/*
 * Forwards the Cancel button's ActionEvent to the owning AnnaOptions dialog, which hides itself
 * without setting ok.
 */
package EllaLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnnaOptions_btnCancel_actionAdapter implements ActionListener {
    AnnaOptions adaptee;

    AnnaOptions_btnCancel_actionAdapter(AnnaOptions adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
