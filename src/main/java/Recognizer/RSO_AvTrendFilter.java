/*
 * Modal Options dialog with two text fields: a window size defaulting to 5 and a delta over
 * threshold defaulting to 6. Set options sets ok to true and hides the dialog, while Cancel only
 * hides it; both buttons reach these handlers through small adapter classes. Because the dialog is
 * modal, showing it blocks until it is hidden, after which code in the package can read ok and the
 * package-private text fields.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RSO_AvTrendFilter  extends JDialog {
  /**
   * Starts false and is set to true only by btnSetOptions_actionPerformed.
   */
  boolean ok = false;
  private Border insetBorder =
      BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
  private BorderLayout borderLayout1 = new BorderLayout();
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel pnlMain = new JPanel();
  private JPanel pnlOptions = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();
  JPanel pnlClustering = new JPanel();
  JPanel pnlClosenessCriterion = new JPanel();
  JPanel pnlLinkRange = new JPanel();
  JLabel lblWindowSize = new JLabel();
  JTextField tfWindowSize = new JTextField();
  JTextField tfDeltaOverThreshold = new JTextField();
  JPanel jPanel2 = new JPanel();
  JLabel lblDeltaOverThreshold = new JLabel();

  public RSO_AvTrendFilter() {
    this(null);
  }

  /**
   * frame may be null, as the no-argument constructor passes; a failure while building the layout
   * is printed and the dialog is still created.
   */
  public RSO_AvTrendFilter(Frame frame) {
    super(frame, "Options", true);
    try {
      jbInit();
      pack();
      Draw.centerPosition(this, frame);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The 2x2 grid fills row by row with four panels that hold one component each, so the first row
   * shows the delta label and its field, and the second row the window size label and its field.
   */
  void jbInit() throws Exception {
    pnlOptions.setLayout(gridLayout1);
    pnlOptions.setBorder(insetBorder);
    btnSetOptions.setText("Set options");
    btnSetOptions.addActionListener(new
        RSO_AvTrendFilter_btnSetOptions_actionAdapter(this));
    btnCancel.setText("Cancel");
    lblWindowSize.setText("Window size: ");
    tfWindowSize.setColumns(4);
    tfWindowSize.setText("5");
    tfDeltaOverThreshold.setColumns(4);
    tfDeltaOverThreshold.setText("6");
    lblDeltaOverThreshold.setText("Delta over threshold: ");
    gridLayout1.setRows(2);
    gridLayout1.setColumns(2);
    btnCancel.addActionListener(new
        RSO_AvTrendFilter_btnCancel_actionAdapter(this));
    pnlMain.setLayout(borderLayout1);
    pnlMain.add(pnlOptions, BorderLayout.NORTH);
    getContentPane().add(pnlMain, null);
    pnlMain.add(pnlButtons, BorderLayout.SOUTH);
    pnlButtons.add(btnSetOptions, null);
    pnlButtons.add(btnCancel, null);
    pnlLinkRange.add(lblDeltaOverThreshold, null);
    pnlOptions.add(pnlLinkRange, null);
    pnlOptions.add(pnlClustering, null);
    pnlClustering.add(tfDeltaOverThreshold, null);
    pnlOptions.add(jPanel2, null);
    jPanel2.add(lblWindowSize, null);
    pnlOptions.add(pnlClosenessCriterion, null);
    pnlClosenessCriterion.add(tfWindowSize, null);
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  void btnSetOptions_actionPerformed(ActionEvent e) {
    ok = true;
    setVisible(false);
  }

}
