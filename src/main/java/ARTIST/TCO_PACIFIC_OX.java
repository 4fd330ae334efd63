/*
 * Builds a modal Options dialog for a trace classifier. It holds two algorithm combo boxes whose
 * choices come from setupFitQualityAlgorithm and setupAnchorSelectionAlgorithm, and a probability
 * level list filled from CH.BOUND_NAME. It also holds an Apply uncertainties checkbox and two
 * three-by-two grids of text fields for upper and lower deltas under HIGH and LOW confidence.
 * ckbApplyUncertainties_actionPerformed calls refreshEnabledControls, which enables or disables
 * the delta fields and their labels together. Set options marks ok and hides the dialog, while
 * Cancel only hides it. The dialog never reads back its own field values; they stay in
 * package-private controls.
 */
package ARTIST;

import CyvaVo.CH;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class TCO_PACIFIC_OX extends JDialog {
    /**
     * Set true only by Set options. Cancel and closing the window leave it unchanged, and nothing
     * resets it.
     */
    boolean ok = false;
    private Border       insetBorder     = BorderFactory.createLineBorder(new Color(204,204,204), 4);
    private BorderLayout borderLayout1   = new BorderLayout();
    private JPanel       pnlMain         = new JPanel();
    private JPanel       pnlOptions      = new JPanel();
    private JPanel       pnlButtons      = new JPanel();
    private JButton      btnSetOptions   = new JButton();
    private JButton      btnCancel       = new JButton();
    JLabel lblAnchorPoint = new JLabel();
    JLabel lblFitQuality = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Empty until setupFitQualityAlgorithm or setupAnchorSelectionAlgorithm fills it.
     */
    JComboBox cbFitQuality = new JComboBox();
    JComboBox cbAnchorSelection = new JComboBox();
    JLabel lblfoF2 = new JLabel();
    JLabel lblfoF1 = new JLabel();
    JLabel lblfoE = new JLabel();
    /**
     * Upper and lower deltas for the HIGH confidence rows, one column for each of the foF2, foF1
     * and foE labels. The dialog itself never parses their text.
     */
    JTextField tffoF2upper = new JTextField();
    JTextField tffoF1upper = new JTextField();
    JTextField tffoEupper = new JTextField();
    JTextField tffoF2lower = new JTextField();
    JTextField tffoF1lower = new JTextField();
    JTextField tffoElower = new JTextField();
    JLabel lblTop = new JLabel();
    JLabel lblUpper = new JLabel();
    JLabel lblLower = new JLabel();
    JCheckBox ckbApplyUncertainties = new JCheckBox();
    JLabel lblLoConf = new JLabel();
    JLabel lblUpperLow = new JLabel();
    JLabel lblHiConf = new JLabel();
    JLabel lblLowerLow = new JLabel();
    /**
     * The Low-suffixed fields form the same grid for the LOW confidence rows.
     */
    JTextField tffoF2upperLow = new JTextField();
    JTextField tffoF2lowerLow = new JTextField();
    JTextField tffoF1upperLow = new JTextField();
    JTextField tffoF1lowerLow = new JTextField();
    JTextField tffoEupperLow = new JTextField();
    JTextField tffoElowerLow = new JTextField();
    JComboBox cbProbabilityLevel = new JComboBox();
    JLabel lblProbabilityLevel = new JLabel();
    public TCO_PACIFIC_OX() {
        this(null);
    }
    /**
     * The owner frame may be null. Build failures are printed and swallowed, which can leave a
     * dialog that is unpacked or only partly laid out.
     */
    public TCO_PACIFIC_OX(Frame frame) {
        super(frame, "Options", true);
        try {
            jbInit();
            pack();
            Draw.centerPosition(this, frame);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    void jbInit() throws Exception {
        pnlOptions.setLayout(gridBagLayout1);
        pnlOptions.setBorder(insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new TCO_PACIFIC_OX_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblAnchorPoint.setText("Anchor Point Selection:");
        lblFitQuality.setText("Hyperbolic Fit Quality:");
        btnCancel.addActionListener(new TCO_PACIFIC_OX_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        lblfoF2.setText("foF2");
        lblfoF1.setText("foF1");
        lblfoE.setText("foE");
        // Placeholder texts stay visible until a caller sets real values.
        tffoF2upper.setText("jTextField1");
        tffoF1upper.setText("jTextField2");
        tffoEupper.setText("jTextField3");
        tffoF2lower.setText("jTextField4");
        tffoF1lower.setText("jTextField5");
        tffoElower.setText("jTextField6");
        lblTop.setFont(new Font("Tahoma", Font.PLAIN, 20));
        lblTop.setHorizontalAlignment(SwingConstants.CENTER); 
        lblTop.setText(" Trace Classificator PACIFIC|OX  :  Options ");
        lblUpper.setText("Upper delta, MHz");
        lblLower.setText("Lower delta, MHz");
        ckbApplyUncertainties.setText("Apply uncertainties");
        ckbApplyUncertainties.addActionListener(new TCO_PACIFIC_OX_ckbApplyUncertainties_actionAdapter(this));
        lblLoConf.setText("LOW Confidence:");
        lblUpperLow.setText("Upper delta, MHz");
        lblHiConf.setText("HIGH Confidence:");
        lblLowerLow.setText("Lower delta, MHz");
        tffoF2upperLow.setText("jTextField1");
        tffoF2lowerLow.setText("jTextField2");
        tffoF1upperLow.setText("jTextField3");
        tffoF1lowerLow.setText("jTextField4");
        tffoEupperLow.setText("jTextField5");
        tffoElowerLow.setText("jTextField6");
        lblProbabilityLevel.setText("Probability level:");
        // Levels are listed in CH.BOUND_NAME order. Index 4 is preselected, so the array needs at
        // least five entries; with fewer, setSelectedIndex throws and the constructor's catch
        // leaves the layout unfinished.
        for (int i = 0; i < CH.BOUND_NAME.length; i++) {
            cbProbabilityLevel.addItem(CH.BOUND_NAME[i]);
        }
        cbProbabilityLevel.setSelectedIndex(4);
        // Title on top, option grid in the centre, buttons at the bottom.
        this.getContentPane().add(pnlMain, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
        pnlMain.add(lblTop, BorderLayout.NORTH);
        pnlMain.add(pnlOptions, BorderLayout.CENTER);
        // Grid map: column 0 holds row labels, and columns 1 to 3 hold foF2, foF1 and foE. Row 0
        // is fit quality, row 1 is anchor selection, and row 2 holds the checkbox and probability
        // level. Rows 3 to 5 are the HIGH confidence header and deltas, and rows 6 to 8 the LOW
        // ones.
        pnlOptions.add(lblfoE, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblfoF1, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblfoF2, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // weightx 0.1 on the row-4 fields lets columns 1 to 3 share extra horizontal space, and
        // the right inset of 10 separates the columns.
        pnlOptions.add(tffoF2upper, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF2lower, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF1upper, new GridBagConstraints(2, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF1lower, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoEupper, new GridBagConstraints(3, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoElower, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(lblUpper, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(lblLower, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        // Both combo boxes span columns 1 to 3 through gridwidth 3, so they line up over the three
        // delta columns.
        pnlOptions.add(cbAnchorSelection, new GridBagConstraints(1, 1, 3, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(cbFitQuality, new GridBagConstraints(1, 0, 3, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblFitQuality, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblAnchorPoint, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // A left inset of 5 offsets the HIGH and LOW headers from the Upper and Lower delta labels
        // beneath them.
        pnlOptions.add(lblHiConf, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlOptions.add(lblLoConf, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlOptions.add(lblUpperLow, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(lblLowerLow, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF2upperLow, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF2lowerLow, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF1upperLow, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoF1lowerLow, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoEupperLow, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        pnlOptions.add(tffoElowerLow, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        // The level list sits in column 2, with its label right-aligned in column 1 beside the
        // checkbox in column 0.
        pnlOptions.add(cbProbabilityLevel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(ckbApplyUncertainties, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblProbabilityLevel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    }
    /**
     * Refills the list, then selects needChooseName. JComboBox selects the first added item on its
     * own and ignores a name missing from a non-editable list, so an unknown name keeps the first
     * entry and an empty list selects nothing.
     */
    public void setupFitQualityAlgorithm(String[] needChooseList, String needChooseName) {
        setupComboBox(cbFitQuality, needChooseList);
        cbFitQuality.setSelectedItem(needChooseName);
    }
    /**
     * Same refill-then-select rule as setupFitQualityAlgorithm, applied to the anchor-selection
     * list.
     */
    public void setupAnchorSelectionAlgorithm(String[] needChooseList, String needChooseName) {
        setupComboBox(cbAnchorSelection, needChooseList);
        cbAnchorSelection.setSelectedItem(needChooseName);
    }
    
    /**
     * Clears first, so repeated setup calls replace the choices instead of appending to them;
     * strings must not be null.
     */
    private void setupComboBox(JComboBox cb, String[] strings) {
        cb.removeAllItems();
        for (int i = 0; i < strings.length; i++) {
            cb.addItem(strings[i]);
        }
    }
    /**
     * Hides without touching ok, so the caller sees false unless an earlier Set options already
     * set it.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }
    /**
     * Sets ok before hiding, so the caller that the modal close resumes reads true.
     */
    void btnSetOptions_actionPerformed(ActionEvent e) {
        ok = true;
        this.setVisible(false);
    }
    /**
     * Keeps field enablement in step with each user click on the checkbox.
     */
    public void ckbApplyUncertainties_actionPerformed(ActionEvent e) {
        refreshEnabledControls();
    }
    /**
     * Enables the delta fields, the foF2, foF1 and foE labels and the Upper and Lower delta labels
     * only while the checkbox is ticked. jbInit does not call this, and a programmatic setSelected
     * does not fire actionPerformed. A caller that sets the checkbox must therefore call this
     * method itself to match the initial state.
     */
    public void refreshEnabledControls() {
        boolean isEnabled = ckbApplyUncertainties.isSelected();
        tffoF2lower.setEnabled(isEnabled);
        tffoF2upper.setEnabled(isEnabled);
        tffoF1lower.setEnabled(isEnabled);
        tffoF1upper.setEnabled(isEnabled);
        tffoElower.setEnabled(isEnabled);
        tffoEupper.setEnabled(isEnabled);
        
        lblLower.setEnabled(isEnabled);
        lblUpper.setEnabled(isEnabled);
        lblfoF2.setEnabled(isEnabled);
        lblfoF1.setEnabled(isEnabled);
        lblfoE.setEnabled(isEnabled);
        
        // The LOW confidence fields follow the same flag, while their own row labels keep their
        // current state.
        tffoF2lowerLow.setEnabled(isEnabled);
        tffoF2upperLow.setEnabled(isEnabled);
        tffoF1lowerLow.setEnabled(isEnabled);
        tffoF1upperLow.setEnabled(isEnabled);
        tffoElowerLow.setEnabled(isEnabled);
        tffoEupperLow.setEnabled(isEnabled);
    }
}
