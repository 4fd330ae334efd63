/*
 * Modal options dialog with a number-of-sectors field preset to 36 and a close zone field preset
 * to 20. It also has Use weights and Restrict vertical orientation check boxes and a fixed label
 * showing the cut angle range from -90 to 90 degrees. jbInit arranges them in a two-column grid
 * above Set options and Cancel, whose adapters forward clicks to handlers that hide the modal
 * window. The caller reads the package-visible fields once setVisible(true) returns and consults
 * ok.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class RSO_Histogram extends JDialog {

    /**
     * True only after Set options; Cancel or closing leaves it false, and no code here resets it.
     */
    boolean ok = false;
    private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JLabel lblNumberOfSectors = new JLabel();
    JPanel pnlClustering = new JPanel();
    JLabel lblCloseZone = new JLabel();
    JPanel pnlClosenessCriterion = new JPanel();
    JCheckBox ckbUseWeight = new JCheckBox();
    JLabel lblCutAngleRange = new JLabel();
    JLabel lblLinkRangeX = new JLabel();
    JTextField tfNumberOfSectors = new JTextField();
    JTextField tfCloseZone = new JTextField();
    JCheckBox ckbRestrictVerticals = new JCheckBox();
    JPanel jPanel1 = new JPanel();

    public RSO_Histogram() {
        this(null);
    }

    public RSO_Histogram(Frame parent) {
        super(parent, "Options", true);
        // pack depends on the components jbInit adds; if jbInit throws, the trace is printed and
        // the dialog is left unpacked and unpositioned.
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
        btnSetOptions.addActionListener(new RSO_Histogram_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblNumberOfSectors.setText("Number of sectors");
        ckbUseWeight.setText("Use weights");
        ckbUseWeight.setHorizontalAlignment(SwingConstants.LEFT);
        ckbUseWeight.setHorizontalTextPosition(SwingConstants.RIGHT);
        lblCutAngleRange.setText("Cut angle range");
        lblLinkRangeX.setHorizontalAlignment(SwingConstants.CENTER);
        // The range is fixed text; no field here lets the user change it.
        lblLinkRangeX.setText(" from -90 to 90 degrees");
        tfNumberOfSectors.setColumns(4);
        tfNumberOfSectors.setText("36");
        tfCloseZone.setColumns(4);
        tfCloseZone.setText("20");
        lblCloseZone.setText("Close zone");
        gridLayout1.setColumns(2);
        // Zero rows lets the grid add as many rows as two columns need, so the nine components
        // added below form five rows.
        gridLayout1.setRows(0);
        btnCancel.addActionListener(new RSO_Histogram_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        ckbRestrictVerticals.setText("Restrict vertical orientation");
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        getContentPane().add(pnlMain, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
        pnlOptions.add(lblCutAngleRange, null);
        pnlOptions.add(lblLinkRangeX);
        pnlOptions.add(lblNumberOfSectors);
        pnlOptions.add(pnlClustering, null);
        pnlClustering.add(tfNumberOfSectors, null);
        pnlOptions.add(lblCloseZone);
        pnlOptions.add(pnlClosenessCriterion, null);
        pnlClosenessCriterion.add(tfCloseZone);
        pnlOptions.add(ckbUseWeight);
        // jPanel1 is an empty filler for the right cell of the Use weights row, so Restrict
        // vertical orientation starts its own row in the left column.
        pnlOptions.add(jPanel1);
        pnlOptions.add(ckbRestrictVerticals);
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    void btnSetOptions_actionPerformed(ActionEvent e) {
        ok = true;
        setVisible(false);
    }
}
