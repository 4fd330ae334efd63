/*
 * Modal dialog around a DateRangePanel that lets the user enter a start and end time, with OK and
 * Cancel buttons. Each showing clears isOK. OK or an action from the panel stores the panel's
 * checkOK result, Cancel leaves it false, and both hide the dialog so the blocked setVisible(true)
 * caller resumes. The caller then tests isAccepted before reading getStart and getEnd, which come
 * from the panel.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateRangeDialog extends JDialog {
    private boolean isOK = false;
    JPanel pnlMain = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    DateRangePanel pnlDateRange;
    JPanel pnlControl = new JPanel();
    JButton btnOK = new JButton();
    JLabel lblSpace = new JLabel();
    JButton btnCancel = new JButton();

    public DateRangeDialog(JFrame frame) {
        this(frame, new TimeScale().startOfYear());
    }
    public DateRangeDialog(JFrame frame, TimeScale startTime) {
        this(frame, startTime, new TimeScale());
    }
    public DateRangeDialog(JFrame frame, TimeScale startTime, TimeScale endTime) {
        this(frame, startTime, endTime, false);
    }
    public DateRangeDialog(JFrame frame, TimeScale startTime, TimeScale endTime, boolean useHours){
        this(frame, startTime, endTime, useHours, false);
    }
    public DateRangeDialog(JFrame frame, TimeScale startTime, TimeScale endTime, boolean useHours, boolean useMinutes) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until a
        // handler hides it.
        super(frame, "Enter time", true);
        try {
            // Must precede jbInit, which registers a listener on pnlDateRange; before this
            // assignment the field is null.
            pnlDateRange = new DateRangePanel(startTime, endTime, useHours, useMinutes);
            jbInit();
            pack();
            Draw.centerPosition(this, frame);
            pnlDateRange.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public DateRangeDialog() {
        this(null);
    }
    private void jbInit() throws Exception {
        pnlMain.setLayout(borderLayout1);
        pnlDateRange.addActionListener(new DateRangeDialog_pnlDateRange_actionAdapter(this));
        getContentPane().add(pnlMain);
        btnOK.setText("OK");
        btnOK.addActionListener(new DateRangeDialog_btnOK_actionAdapter(this));
        lblSpace.setText("          ");
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new DateRangeDialog_btnCancel_actionAdapter(this));
        pnlControl.add(btnOK, null);
        pnlControl.add(lblSpace, null);
        pnlControl.add(btnCancel, null);
        pnlMain.add(pnlDateRange, BorderLayout.CENTER);
        pnlMain.add(pnlControl,  BorderLayout.SOUTH);
    }
    /**
     * Clearing isOK on each show keeps an acceptance from an earlier showing from carrying over;
     * hiding leaves it intact for isAccepted.
     */
    public void setVisible(boolean b) {
        if(b) isOK = false;
        super.setVisible(b);
    }
    /*
    * return the start date of the range entered
    * @return TimeScale
    */
    public TimeScale getStart() {
        // Values come straight from the panel and are returned whether or not the range was
        // accepted.
        return pnlDateRange.getStart();
    }
    /*
    * return the end date of the range entered
    * @return TimeScale
    */
    public TimeScale getEnd() {
        return pnlDateRange.getEnd();
    }
    /**
     * Is the range accepted in the resulting dialog.
     * Accepted means checkOK was run and returned true
     * @return boolean true if the range is accepted in the resulting dialog
     */
    public boolean isAccepted() {
        return isOK;
    }
    /*
    * Check if the date range is ok and store the result
    */
    private void checkOK() {
        isOK = pnlDateRange.checkOK();
    }
    /**
     * The check runs before hiding so isOK is final when the modal setVisible(true) call returns
     * to the caller.
     */
    private void actionOKPerformed() {
        checkOK();
        setVisible(false);
    }
    void btnOK_actionPerformed(ActionEvent e) {
        actionOKPerformed();
    }
    void btnCancel_actionPerformed(ActionEvent e) {
        isOK = false;
        setVisible(false);
    }
    void pnlDateRange_actionPerformed(ActionEvent e) {
        actionOKPerformed();
    }
}
