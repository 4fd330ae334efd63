/*
 * Routes Cancel button clicks to DateDialog.btnCancel_actionPerformed, which clears dateIsOK and
 * hides the dialog.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateDialog_btnCancel_actionAdapter implements ActionListener {
    DateDialog adaptee;
    DateDialog_btnCancel_actionAdapter(DateDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
