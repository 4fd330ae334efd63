/*
 * Modal options dialog with three numeric text fields and an Allow reconnection check box. A
 * maximum connection criterion and an angle/distance preference are both preset to 90 with
 * (0..100) hints, and a distance scale factor is preset to 200. jbInit lays these out in a
 * two-column grid above Set options and Cancel buttons. Each button is wired through a forwarding
 * adapter to a handler that hides the dialog. Callers read the package-visible fields after
 * setVisible(true) returns and use ok to learn whether Set options was pressed.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RSO_CombineSegments_StraightGap extends JDialog {

    /**
     * Set to true only by the Set options handler; cancelling or closing the window leaves it
     * false, and nothing here clears it again.
     */
    boolean ok = false;
    private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JPanel pnlTraceQuality1 = new JPanel();
    JTextField tfMaximumConnectionCriterion = new JTextField();
    JTextField tfAngleDistLambda = new JTextField();
    JPanel pnlConnectionQuality = new JPanel();
    JPanel pnlDistanceScale = new JPanel();
    JTextField tfDistanceScale = new JTextField();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel1 = new JPanel();
    JLabel lblSegmentConnectionThreshold = new JLabel();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel lblAngleDistLambda = new JLabel();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JCheckBox ckbAllowReconnection = new JCheckBox();

    public RSO_CombineSegments_StraightGap() {
        this(null);
    }

    public RSO_CombineSegments_StraightGap(Frame parent) {
        super(parent, "Options", true);
        // jbInit must run before pack so the preferred sizes exist; an exception from it is only
        // printed, leaving a dialog that was neither packed nor positioned.
        try {
            jbInit();
            pack();
            Draw.centerPosition(this, parent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        pnlOptions.setLayout(gridLayout1);
        pnlOptions.setBorder(insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new RSO_CombineSegments_StraightGap_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        tfMaximumConnectionCriterion.setText("90");
        lblSegmentConnectionThreshold.setText("Connection criterion shall not exceed:");
        jLabel2.setText("(0..100)");
        lblAngleDistLambda.setText("Angle/distance preference:");
        jLabel3.setText("(0..100)");
        jLabel1.setText("Distance scale factor, 1/");
        tfMaximumConnectionCriterion.setPreferredSize(new Dimension(30, 19));
        tfAngleDistLambda.setText("90");
        tfAngleDistLambda.setPreferredSize(new Dimension(30, 19));
        tfDistanceScale.setPreferredSize(new Dimension(60, 19));
        tfDistanceScale.setText("200.");
        // Four rows of two columns are filled left to right in the order components are added to
        // pnlOptions below, not the order in which their texts are set.
        gridLayout1.setColumns(2);
        gridLayout1.setRows(4);
        btnCancel.addActionListener(new RSO_CombineSegments_StraightGap_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        ckbAllowReconnection.setSelectedIcon(null);
        ckbAllowReconnection.setText("Allow reconnection of segments");
        getContentPane().add(pnlMain, null);
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        jPanel3.add(jLabel1, null);
        jPanel2.add(lblAngleDistLambda, null);
        // The add order gives these rows: criterion label and its field, angle label and its
        // field, scale label and its field, then the check box with the last cell empty. Children
        // added to sub-panels afterwards still appear, since layout happens at pack.
        pnlOptions.add(jPanel1, null);
        jPanel1.add(lblSegmentConnectionThreshold, null);
        pnlDistanceScale.add(tfDistanceScale, null);
        pnlOptions.add(pnlConnectionQuality, null);
        pnlOptions.add(jPanel2, null);
        pnlOptions.add(pnlTraceQuality1, null);
        pnlOptions.add(jPanel3, null);
        pnlOptions.add(pnlDistanceScale, null);
        pnlOptions.add(ckbAllowReconnection, null);
        pnlConnectionQuality.add(tfMaximumConnectionCriterion, null);
        pnlConnectionQuality.add(jLabel2, null);
        pnlTraceQuality1.add(tfAngleDistLambda, null);
        pnlTraceQuality1.add(jLabel3, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    void btnSetOptions_actionPerformed(ActionEvent e) {
        ok = true;
        setVisible(false);
    }
}
