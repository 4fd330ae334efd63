/*
 * Routes Cancel button clicks to DateRangeDialog.btnCancel_actionPerformed, which sets isOK false
 * and hides the dialog.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_btnCancel_actionAdapter implements ActionListener {
    DateRangeDialog adaptee;
    DateRangeDialog_btnCancel_actionAdapter(DateRangeDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
