/*
 * Routes action events fired by the DateRangePanel to DateRangeDialog, which treats them the same
 * as an OK click.
 */
package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_pnlDateRange_actionAdapter implements ActionListener {
    DateRangeDialog adaptee;
    DateRangeDialog_pnlDateRange_actionAdapter(DateRangeDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.pnlDateRange_actionPerformed(e);
    }
}
