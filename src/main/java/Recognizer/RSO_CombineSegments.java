/*
 * Modal Swing dialog with two editable numeric fields, both preset to 90: a connection threshold
 * followed by a percent sign, and an angle/distance value. These sit above Set options and Cancel
 * buttons. The constructor builds the widgets in jbInit, then packs and positions the window, and
 * each button reaches its handler through a small adapter class that forwards the ActionEvent. A
 * caller fills or reads the package-visible text fields and calls setVisible(true), which blocks
 * because the dialog is modal. After it returns, the caller checks ok to tell a Set options click
 * from a cancel.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RSO_CombineSegments extends JDialog {

    /**
     * Becomes true only in btnSetOptions_actionPerformed; Cancel or closing the window leaves it
     * false, and nothing here resets it, so a reused instance keeps an earlier true.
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
    JLabel lblSegmentConnectionThreshold = new JLabel();
    JTextField tfSegmentConnectionThreshold = new JTextField();
    JTextField tfAngleDistLambda = new JTextField();
    JLabel lblSmoothnessPercent = new JLabel();
    JLabel lblAngleDistLambda = new JLabel();

    public RSO_CombineSegments() {
        this(null);
    }

    public RSO_CombineSegments(Frame parent) {
        super(parent, "Options", true);
        // pack must follow jbInit so sizes come from the added components; if jbInit throws, the
        // trace is printed, pack and positioning are skipped, and construction still completes.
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
        pnlOptions.setBorder(insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new RSO_CombineSegments_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblSegmentConnectionThreshold.setText("Connection threshold");
        tfSegmentConnectionThreshold.setText("90");
        tfSegmentConnectionThreshold.setPreferredSize(new Dimension(30, 19));
        tfAngleDistLambda.setText("90");
        tfAngleDistLambda.setPreferredSize(new Dimension(30, 19));
        lblSmoothnessPercent.setText("%");
        lblAngleDistLambda.setText("Angle/dist:");
        btnCancel.addActionListener(new RSO_CombineSegments_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        getContentPane().add(pnlMain, null);
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        pnlOptions.add(pnlTraceQuality1, null);
        pnlTraceQuality1.add(lblSegmentConnectionThreshold, null);
        pnlTraceQuality1.add(tfSegmentConnectionThreshold, null);
        pnlTraceQuality1.add(lblSmoothnessPercent, null);
        pnlTraceQuality1.add(lblAngleDistLambda, null);
        pnlTraceQuality1.add(tfAngleDistLambda, null);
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
