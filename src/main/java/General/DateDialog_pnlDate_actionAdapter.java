/*
 * Routes action events from the date panel to DateDialog, which handles them exactly like an OK
 * click.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateDialog_pnlDate_actionAdapter implements ActionListener {
    DateDialog adaptee;
    DateDialog_pnlDate_actionAdapter(DateDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.pnlDate_actionPerformed(e);
    }
}
