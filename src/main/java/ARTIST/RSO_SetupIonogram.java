/*
 * Modal "Options" dialog with a global ionogram threshold field, a code leakage threshold field in
 * dB and a code leakage removal checkbox. Both buttons hide the dialog, but only Set options sets
 * ok to true. So once setVisible(true) returns, the caller can read ok to tell acceptance from
 * Cancel or from closing the window. Button clicks reach the dialog through two small adapter
 * classes.
 */
package ARTIST;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RSO_SetupIonogram extends JDialog {

    /**
     * Stays false unless Set options is pressed; nothing here resets it, so a reused dialog keeps
     * true after one acceptance.
     */
    boolean ok = false;

    private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JLabel lblCodeLeakageThreshold_dB = new JLabel();
    JTextField tfCodeLeakageThreshold_dB = new JTextField();
    JTextField tfGlobalThreshold = new JTextField();
    JLabel lblGlobalThreshold = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox ckbCodeLeakage = new JCheckBox();

    public RSO_SetupIonogram() {
        this(null);
    }

    /**
     * The no-argument constructor passes a null owner. Any exception from jbInit, pack or
     * centering is printed rather than thrown, which can leave a partly built dialog.
     */
    public RSO_SetupIonogram(Frame frame) {
        super(frame, "Options", true);
        try {
            jbInit();
            pack();
            Draw.centerPosition(this, frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the options in a gridbag panel at the top and the buttons below it. Defaults are 6 for
     * the global threshold and 5 dB for code leakage; the checkbox starts unchecked.
     */
    void jbInit() throws Exception {
        pnlOptions.setLayout(gridBagLayout1);
        pnlOptions.setBorder(insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new RSO_SetupIonogram_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblCodeLeakageThreshold_dB.setText("Code Leakage Threshold [dB]:");
        tfCodeLeakageThreshold_dB.setColumns(4);
        tfCodeLeakageThreshold_dB.setText("5");
        tfGlobalThreshold.setColumns(4);
        tfGlobalThreshold.setText("6");
        lblGlobalThreshold.setText("Global Ionogram Threshold: ");
        btnCancel.addActionListener(new RSO_SetupIonogram_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        ckbCodeLeakage.setText("Remove Code Leakage (DPS only)");
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        getContentPane().add(pnlMain, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
        // Grid rows are 0 for the global threshold, 1 for the checkbox spanning both columns and 2
        // for the code leakage threshold, although row 2 is added before row 1.
        pnlOptions.add(lblGlobalThreshold, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(tfGlobalThreshold, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblCodeLeakageThreshold_dB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(tfCodeLeakageThreshold_dB, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(ckbCodeLeakage, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Hiding a modal dialog lets the blocked setVisible(true) call in the caller return.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * ok is set before hiding, so it is already true when the caller's setVisible call returns.
     */
    void btnSetOptions_actionPerformed(ActionEvent e) {
        ok = true;
        setVisible(false);
    }
}
