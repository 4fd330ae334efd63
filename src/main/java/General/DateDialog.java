/*
 * Modal dialog that wraps a DatePanel with OK and Cancel buttons and exposes the entered date and
 * its fields. Button clicks and panel actions reach handler methods through small adapter
 * listeners. OK or a panel action stores the panel's checkOK result in dateIsOK, Cancel clears it,
 * and both hide the dialog so the blocked setVisible(true) call returns. Callers then read
 * dateIsOK and the getters, which delegate to the panel.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DateDialog extends JDialog {
    /**
     * Starts true and keeps its value between showings; only the OK, Cancel and panel-action
     * handlers change it.
     */
    public boolean dateIsOK = true;
    JPanel pnlMain = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    DatePanel pnlDate = new DatePanel();
    JPanel pnlButton = new JPanel();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();

    public DateDialog(Frame frame) {
        // Defaults to now, converted from milliseconds to minutes, e.g. 120000 ms becomes 2.0.
        this(frame, new TimeScale(System.currentTimeMillis() / 60000.0));
    }
    public DateDialog(Frame frame, TimeScale time) {
        this(frame, time, false);
    }
    public DateDialog(Frame frame, TimeScale time, boolean useHours) {
        this(frame, time, useHours, false);
    }
    public DateDialog(Frame frame, TimeScale time, boolean useHours, boolean useMinutes) {
        super(frame, "Enter time", true);
        try {
            // Replaces the field's default panel before jbInit runs, so the listener and layout
            // use this configured panel.
            pnlDate = new DatePanel(time, useHours, useMinutes);
            jbInit();
            pack();
            Draw.centerPosition(this, frame);
            pnlDate.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public DateDialog() {
        this(null);
    }
    void jbInit() throws Exception {
        pnlMain.setLayout(borderLayout1);
        pnlDate.addActionListener(new DateDialog_pnlDate_actionAdapter(this));
        btnOK.setText("OK");
        btnOK.addActionListener(new DateDialog_btnOK_actionAdapter(this));
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new DateDialog_btnCancel_actionAdapter(this));
        getContentPane().add(pnlMain);
        pnlMain.add(pnlDate, BorderLayout.CENTER);
        pnlMain.add(pnlButton, BorderLayout.SOUTH);
        pnlButton.add(btnOK, null);
        pnlButton.add(btnCancel, null);
    }
    public TimeScale getDate() {
        return pnlDate.getDate();
    }
    public int getYear() {
        return pnlDate.getYear();
    }
    public int getMonth() {
        return pnlDate.getMonth();
    }
    public int getDay() {
        return pnlDate.getDay();
    }
    public int getHour() {
        return pnlDate.getHour();
    }
    public int getMinute() {
        return pnlDate.getMinute();
    }
    private void actionOKPerformed() {
        dateIsOK = pnlDate.checkOK();
        setVisible(false);
    }
    void btnOK_actionPerformed(ActionEvent e) {
        actionOKPerformed();
    }
    void btnCancel_actionPerformed(ActionEvent e) {
        dateIsOK = false;
        setVisible(false);
    }
    void pnlDate_actionPerformed(ActionEvent e) {
        actionOKPerformed();
    }
}
