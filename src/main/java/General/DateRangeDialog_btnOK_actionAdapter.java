/*
 * Routes OK button clicks to DateRangeDialog.btnOK_actionPerformed, which stores the panel's range
 * check in isOK and hides the dialog.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_btnOK_actionAdapter implements ActionListener {
    DateRangeDialog adaptee;
    DateRangeDialog_btnOK_actionAdapter(DateRangeDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnOK_actionPerformed(e);
    }
}
