/*
 * Modal options dialog for clustering settings. It holds a link search area (X and Y), a
 * conflict-resolution checkbox, two combo boxes for the clustering algorithm and the proximity
 * criterion, a minimum fit with a frequency overlap value, and a complete-overlap check with a
 * segment length. jbInit lays these out as label and control pairs in a 6 by 2 grid and fills the
 * algorithm combo with two built-in entries. setupClusteringAlgorithm and setupClosenessCriterion
 * can replace the combo contents and choose a selection. A selection listener enables the
 * frequency overlap field only for the second algorithm entry. Set options sets ok and hides the
 * dialog, while Cancel only hides it.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

public class
RSO_Clusterer
        extends JDialog
{
    // custom variables
    boolean ok = false;

    // graphics variables
    private Border insetBorder = BorderFactory.createLineBorder
                                        (new Color(204, 204, 204), 4);

    private BorderLayout borderLayout1 = new BorderLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JLabel lblClusterConnecting = new JLabel();
    JPanel pnlClusterConnecting = new JPanel();
    JTextField tfMinFitForClusterConnecting = new JTextField();
    JLabel lblClustering = new JLabel();
    JPanel pnlClustering = new JPanel();
    JComboBox cbClusteringAlgorithm = new JComboBox();
    JLabel lblClosenessCriterium = new JLabel();
    JPanel pnlClosenessCriterion = new JPanel();
    JComboBox cbClosenessCriterion = new JComboBox();
    JCheckBox ckbResolveConflictingLinks = new JCheckBox();
    JLabel lblResolveLinks = new JLabel();
    JPanel pnlResolveLinks = new JPanel();
    JLabel lblMinFitHint = new JLabel();
    JLabel lblLinkRange = new JLabel();
    JPanel pnlLinkRange = new JPanel();
    JLabel lblLinkRangeX = new JLabel();
    JTextField tfLinkRangeX = new JTextField();
    JLabel lblLinkRangeY = new JLabel();
    JTextField tfLinkRangeY = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField tfFreqOverlapClustering = new JTextField();
    JPanel pnlCompleteOverlap = new JPanel();
    JLabel lblCompleteOverlap = new JLabel();
    JCheckBox ckbCompleteOverlap = new JCheckBox();
    JTextField tfSegmentLength = new JTextField();
    JLabel lblLen = new JLabel();

    //============================================================ CONSTRUCTOR
    public
    RSO_Clusterer()
    {
        // A null owner makes the dialog ownerless.
        this(null);
    }

    public
    RSO_Clusterer(Frame frame)
    {
        // Modal, so setVisible(true) returns only after Set options or Cancel hides the dialog.
        super(frame, "Options", true);
        try
        {
            jbInit();
            // pack() sizes the dialog from the packed grid before Draw.centerPosition places it.
            pack();

            Draw.centerPosition(this, frame);

        }
        catch (Exception ex)
        {
            // A setup exception is only printed, so the dialog can exist partly initialised.
            ex.printStackTrace();
        }
    }

    void
    jbInit()        throws Exception
    {
        pnlOptions.setLayout(gridLayout1);
        pnlOptions.setBorder(this.insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new
                RSO_Clusterer_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblClusterConnecting.setText("Criteria for joining clusters");
        tfMinFitForClusterConnecting.setPreferredSize(new Dimension(30, 19));
        tfMinFitForClusterConnecting.setText("0.4");
        lblClustering.setText("Clustering algorithm");
        // The listener is attached before any items are added, so the selection changes made by
        // addItem and setSelectedItem also run the handler and keep the overlap field's enabled
        // state current.
        cbClusteringAlgorithm.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cbClusteringAlgorithm_actionPerformed(e);
            }
        });
        // Right alignment is applied to the checkbox's content within its own bounds.
        ckbResolveConflictingLinks.setText("Resolve conflicting rotor links");
        ckbResolveConflictingLinks.setHorizontalAlignment(SwingConstants.RIGHT);
        lblResolveLinks.setText("Conflict resolution for next-rotor links");
        lblMinFitHint.setText("Minimum rotor fit:");
        lblLinkRange.setText("Linking search area");
        lblLinkRangeX.setText("X = ");
        tfLinkRangeX.setColumns(4);
        tfLinkRangeX.setText("10");
        lblLinkRangeY.setText("     Y = ");
        tfLinkRangeY.setColumns(4);
        tfLinkRangeY.setText("25");
        // jLabel4 is the caption for tfFreqOverlapClustering, which sits beside the min-fit field
        // in pnlClusterConnecting.
        jLabel4.setText(", freq.overlap:");
        tfFreqOverlapClustering.setPreferredSize(new Dimension(20, 19));
        tfFreqOverlapClustering.setText("1");
        lblClosenessCriterium.setText("Proximity criterion for clustering");
        lblCompleteOverlap.setText("Frequency overlap check");
        ckbCompleteOverlap.setText("Avoid complete overlap of clusters");
        tfSegmentLength.setText("10");
        lblLen.setText("and longer");
        pnlClosenessCriterion.add(cbClosenessCriterion, null);
        // Adding the first item to the empty combo selects it, index 0, which leaves the overlap
        // field disabled through the listener.
        cbClusteringAlgorithm.addItem("Bottom-up, min.fit-controlled");
        cbClusteringAlgorithm.addItem("Bottom-up, multiple membership");
        // pnlOptions receives 12 components below; with 6 rows GridLayout computes (12 + 6 - 1) /
        // 6 = 2 columns, which puts each label in the left column and its control panel in the
        // right.
        gridLayout1.setRows(6);
        gridLayout1.setColumns(2);
        btnCancel.addActionListener(new
                RSO_Clusterer_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        getContentPane().add(pnlMain, null);
        pnlClustering.add(cbClusteringAlgorithm, null);
        pnlClusterConnecting.add(lblMinFitHint, null);
        pnlClusterConnecting.add(tfMinFitForClusterConnecting, null);
        pnlClusterConnecting.add(jLabel4, null);
        pnlClusterConnecting.add(tfFreqOverlapClustering, null);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pnlCompleteOverlap.add(ckbCompleteOverlap);
        pnlCompleteOverlap.add(tfSegmentLength);
        pnlCompleteOverlap.add(lblLen);
        pnlResolveLinks.add(ckbResolveConflictingLinks, null);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
        pnlLinkRange.add(lblLinkRangeX, null);
        pnlLinkRange.add(tfLinkRangeX, null);
        pnlLinkRange.add(lblLinkRangeY, null);
        pnlLinkRange.add(tfLinkRangeY, null);
        // The grid fills row by row, so the add order fixes which label sits beside which panel;
        // changing it breaks the label and control pairing.
        pnlOptions.add(lblLinkRange, null);
        pnlOptions.add(pnlLinkRange, null);
        pnlOptions.add(lblResolveLinks, null);
        pnlOptions.add(pnlResolveLinks, null);
        pnlOptions.add(lblClustering, null);
        pnlOptions.add(pnlClustering, null);
        pnlOptions.add(lblClosenessCriterium, null);
        pnlOptions.add(pnlClosenessCriterion, null);
        pnlOptions.add(lblClusterConnecting, null);
        pnlOptions.add(pnlClusterConnecting, null);
        pnlOptions.add(lblCompleteOverlap);
        // The sixth and last pair fills row 6 of the grid.
        pnlOptions.add(pnlCompleteOverlap);
    }


    void
    btnCancel_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    void
    btnSetOptions_actionPerformed(ActionEvent e)
    {
        ok = true;
        this.setVisible(false);
    }
    /**
     * Only index 1 enables the overlap field, so an empty combo (index -1) or the first entry
     * leaves it disabled. The check is positional, so after setupClusteringAlgorithm it follows
     * whatever item sits second.
     */
    void cbClusteringAlgorithm_actionPerformed(ActionEvent e)
    {
        tfFreqOverlapClustering.setEnabled(
                cbClusteringAlgorithm.getSelectedIndex() == 1);
    }
    /**
     * Replaces the algorithm list, then selects selectedItem. Because the combo is not editable, a
     * selectedItem that is not among items is ignored, and the first added item stays selected.
     */
    public void
    setupClusteringAlgorithm(String[] items, String selectedItem)
    {
        setupComboBox(cbClusteringAlgorithm, items);
        cbClusteringAlgorithm.setSelectedItem(selectedItem);
    }

    /**
     * Same pattern for the proximity criterion; this combo has no items until this method is
     * called.
     */
    public void
    setupClosenessCriterion(String[] items, String selectedItem)
    {
        setupComboBox(cbClosenessCriterion, items);
        cbClosenessCriterion.setSelectedItem(selectedItem);
    }

    /**
     * Empties cb and appends items in array order. A null array throws at items.length, and an
     * empty array leaves the combo with no selection.
     */
    private void
    setupComboBox(JComboBox cb, String[] items)
    {
        // Clearing first stops repeated setup calls from appending duplicates of earlier items.
        cb.removeAllItems();
        for(int i = 0; i < items.length; i++) {
            cb.addItem(items[i]);
        }
    }
}
