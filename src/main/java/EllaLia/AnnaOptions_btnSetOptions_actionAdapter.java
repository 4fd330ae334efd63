/*
 * Forwards the Set options button's ActionEvent to the owning AnnaOptions dialog, which sets ok to
 * true and hides itself.
 */
package EllaLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnnaOptions_btnSetOptions_actionAdapter implements ActionListener {
    AnnaOptions adaptee;

    AnnaOptions_btnSetOptions_actionAdapter(AnnaOptions adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
