/*
 * Routes OK button clicks to DateDialog.btnOK_actionPerformed, which stores the panel's validity
 * check and hides the dialog.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateDialog_btnOK_actionAdapter implements ActionListener {
    DateDialog adaptee;
    DateDialog_btnOK_actionAdapter(DateDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnOK_actionPerformed(e);
    }
}
