/*
 * Builds a modal options dialog whose Swing fields hold default parameter values as text. It lays
 * them out as label/panel pairs in a two-column grid and keeps dependent fields enabled or
 * disabled as checkboxes and combo boxes change. The constructor calls jbInit to create and wire
 * the components, then setEnablings to match enabled states to the initial selections, then pack.
 * Both button handlers only hide the dialog, and Set options also sets ok to true. A caller in the
 * package can therefore read the package-private fields after the modal dialog returns and check
 * ok to tell acceptance from cancel.
 */
package EllaLia;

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

/**
 * This class implements a dialog to set the parameters of the
 * trace recognizer
 */
public class AnnaOptions extends JDialog {
    /**
     * Stays false until Set options is pressed. Cancel and the window's close button (JDialog
     * hides on close by default) both hide the dialog without touching it. Nothing here sets it
     * back to false, so a dialog accepted once still reads true if shown again.
     */
    boolean ok = false;
    private Border emptyBorder = BorderFactory.createEmptyBorder(5,2,5,2);
    /**
     * The only border attached to a component here. Its 4-pixel width on each side comes off
     * pnlOptions' preferred size before the grid divides the space into rows.
     */
    private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
    private Border lineBorder = BorderFactory.createLineBorder(Color.black, 1);
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Two-column grid for pnlOptions: each option is a label in the left column and the panel
     * holding its controls in the right; jbInit sets it to 22 rows.
     */
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JLabel lblTraceQuality = new JLabel();
    JLabel lblTraceQuality1 = new JLabel();
    JLabel lblZones = new JLabel();
    JLabel lblStartingEngagementRadius = new JLabel();
    JPanel pnlZones = new JPanel();
    JLabel lblNearZone = new JLabel();
    JTextField tfNearZone = new JTextField();
    JLabel lblMidZone = new JLabel();
    JTextField tfMidZone = new JTextField();
    JPanel pnlStartingEngagementRadius = new JPanel();
    JLabel lblStartRadius = new JLabel();
    JTextField tfStartRadius = new JTextField();
    JLabel lblRadiusIncrements = new JLabel();
    JTextField tfRadiusIncrements = new JTextField();
    JLabel lblRotorModel = new JLabel();
    JPanel pnlRotorModel = new JPanel();
    JComboBox cbRotorModel = new JComboBox();
    JPanel pnlTraceQuality = new JPanel();
    JPanel pnlTraceQuality1 = new JPanel();
    JTextField tfMinTraceLength = new JTextField();
    JLabel lblAnnealingSchedule = new JLabel();
    JPanel pnlAnnealingSchedule = new JPanel();
    /**
     * Holds only Linear, so its selected index is 0 after jbInit.
     */
    JComboBox cbSASchedule = new JComboBox();
    JLabel lblAnnealingTemperature = new JLabel();
    JPanel pnlAnnealingTemperature = new JPanel();
    JLabel lblStartTemperature = new JLabel();
    JTextField tfStartTemperature = new JTextField();
    JLabel lblStopTemperature = new JLabel();
    JTextField tfStopTemperature = new JTextField();
    JLabel lblClusterConnecting = new JLabel();
    JPanel pnlClusterConnecting = new JPanel();
    JTextField tfMinFitForClusterConnecting = new JTextField();
    JLabel lblStepsTemperature = new JLabel();
    JTextField tfStepsTemperature = new JTextField();
    JLabel lblMinTraceLength = new JLabel();
    JLabel lblMaxTraceGaps = new JLabel();
    JTextField tfMaxTraceGaps = new JTextField();
    JLabel lblMaxTraceGapsPercent = new JLabel();
    JLabel lblClustering = new JLabel();
    JPanel pnlClustering = new JPanel();
    JComboBox cbClusteringAlgorithm = new JComboBox();
    JLabel lblSegmentConnectionThreshold = new JLabel();
    JTextField tfSegmentConnectionThreshold = new JTextField();
    JTextField tfAngleDistLambda = new JTextField();
    JLabel lblSmoothnessPercent = new JLabel();
    JLabel lblSmoothing = new JLabel();
    JPanel pnlSmoothing = new JPanel();
    JLabel lblSmootherLength = new JLabel();
    JTextField tfSmootherLength = new JTextField();
    JCheckBox ckbSmoothTrace = new JCheckBox();
    JLabel lblStepThroughEvolving = new JLabel();
    JPanel pnlStepThroughEvolving = new JPanel();
    JCheckBox ckbStepThroughEvolving = new JCheckBox();
    JCheckBox ckbAutoScheme = new JCheckBox();
    JLabel lblClosenessCriterium = new JLabel();
    JPanel pnlClosenessCriterion = new JPanel();
    /**
     * Like cbSegmentsBuilder and cbSegmentCombining, it gets no items in this class, so its
     * selected index is -1 and getSelectedItem returns null until items are added.
     */
    JComboBox cbClosenessCriterion = new JComboBox();
    JLabel lblSegmentBuilder = new JLabel();
    JPanel pnlSegmentBuilder = new JPanel();
    JComboBox cbSegmentsBuilder = new JComboBox();
    JCheckBox ckbResolveConflictingLinks = new JCheckBox();
    JLabel lblResolveLinks = new JLabel();
    JPanel pnlResolveLinks = new JPanel();
    JLabel lblMinFitHint = new JLabel();
    JLabel lblSegmentsCombining = new JLabel();
    JPanel pnlSegmentCombining = new JPanel();
    JComboBox cbSegmentCombining = new JComboBox();
    JLabel lblContributionEnhancers = new JLabel();
    JPanel pnContributionEnhancers = new JPanel();
    JCheckBox ckbWeightEnhancer = new JCheckBox();
    JCheckBox ckbColorMatchEnhancer = new JCheckBox();
    JLabel lblSpacer = new JLabel();
    JLabel lblAutoTemp = new JLabel();
    JPanel pnlAutoTemp = new JPanel();
    JTextField tfAutoTempCoef = new JTextField();
    JLabel lblLinkRange = new JLabel();
    JPanel pnlLinkRange = new JPanel();
    JLabel lblLinkRangeX = new JLabel();
    JTextField tfLinkRangeX = new JTextField();
    JLabel lblLinkRangeY = new JLabel();
    JTextField tfLinkRangeY = new JTextField();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel1 = new JPanel();
    /**
     * Indices 0 to 4 are Histogramming, Random, Horizontal, Vertical and Chord, in the order
     * jbInit adds them; anything reading getSelectedIndex depends on that order.
     */
    JComboBox cbInitialState = new JComboBox();
    JLabel jLabel2 = new JLabel();
    JCheckBox ckbFixedNumSteps = new JCheckBox();
    JTextField tfTerminatingEnergyChange = new JTextField();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel degr = new JLabel();
    JTextField tfDeadZoneAngleLimit = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField tfFreqOverlapClustering = new JTextField();
    JLabel lblAngleDistLambda = new JLabel();
    JLabel jLabel5 = new JLabel();
    JPanel jPanel3 = new JPanel();
    JTextField tfDistanceAttenuationLaw = new JTextField();
    /**
     * Gets no items here, so after construction its selected index is -1 and tfDeadZoneAngleLimit
     * starts disabled. It has no listener, so its effect on that field is recomputed only when
     * setEnablings runs.
     */
    JComboBox cbDeadZone = new JComboBox();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel7 = new JLabel();
    JTextField tfBetaAngleTerm = new JTextField();

    /**
     * Builds the dialog with no owner; the null goes on to the Frame constructor and to
     * Draw.centerPosition.
     */
    public AnnaOptions() {
        this(null);
    }

    /**
     * Order matters: jbInit creates and wires every component, setEnablings derives enabled states
     * from their initial selections, and pack sizes the window from the finished layout before
     * Draw.centerPosition is called with it and frame. An Exception thrown inside the try is
     * printed and not rethrown, so the caller can get a partly built dialog.
     */
    public AnnaOptions(Frame frame) {
        // Modal: a caller's setVisible(true) blocks until a button handler hides the dialog, after
        // which the fields and ok can be read.
        super(frame, "Options", true);
        try {
            jbInit();
            setEnablings();
            pack();
            Draw.centerPosition(this, frame);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        pnlOptions.setLayout(gridLayout1);
        // After the 4-pixel inset border on each side, the grid has 592 pixels of preferred
        // height, so each of the 22 rows gets 592 / 22 = 26 pixels after integer division.
        pnlOptions.setPreferredSize(new Dimension(674, 600));
        pnlOptions.setBorder(insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new AnnaOptions_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblTraceQuality.setText("Trace quality");
        lblZones.setText("Zones of facilitation pattern");
        lblStartingEngagementRadius.setText("Engagement radius");
        lblNearZone.setText("Near <");
        tfNearZone.setPreferredSize(new Dimension(30, 19));
        // Defaults live only as field text; this class never parses them, so anything typed is
        // kept as is.
        tfNearZone.setText("3.0");
        lblMidZone.setText("Mid <");
        tfMidZone.setPreferredSize(new Dimension(30, 19));
        tfMidZone.setText("6.0");
        lblStartRadius.setText("Start");
        tfStartRadius.setPreferredSize(new Dimension(32, 19));
        tfStartRadius.setText("12.0");
        lblRadiusIncrements.setText("increments");
        tfRadiusIncrements.setPreferredSize(new Dimension(30, 19));
        tfRadiusIncrements.setText("2.0");
        lblRotorModel.setText("Rotor Model");
        cbRotorModel.setPreferredSize(new Dimension(180, 20));
        cbRotorModel.addItem("Linear");
        cbRotorModel.addItem("Circular");
        tfMinTraceLength.setPreferredSize(new Dimension(30, 19));
        tfMinTraceLength.setText("10");
        lblAnnealingSchedule.setText("Sim.annealing schedule");
        cbSASchedule.setPreferredSize(new Dimension(180, 20));
        cbSASchedule.addItem("Linear");
        lblAnnealingTemperature.setText("Sim.annealing temperature");
        lblStartTemperature.setText("Start");
        tfStartTemperature.setPreferredSize(new Dimension(40, 19));
        tfStartTemperature.setText("10.0");
        lblStopTemperature.setText("Stop");
        tfStopTemperature.setPreferredSize(new Dimension(40, 19));
        tfStopTemperature.setText("0.1");
        lblClusterConnecting.setText("Criteria for joining clusters");
        tfMinFitForClusterConnecting.setPreferredSize(new Dimension(30, 19));
        tfMinFitForClusterConnecting.setText("0.4");
        lblStepsTemperature.setText("steps");
        tfStepsTemperature.setPreferredSize(new Dimension(30, 19));
        tfStepsTemperature.setText("20");
        lblMinTraceLength.setText("min length");
        lblMaxTraceGaps.setText("max gaps");
        tfMaxTraceGaps.setPreferredSize(new Dimension(24, 19));
        tfMaxTraceGaps.setText("20");
        lblMaxTraceGapsPercent.setText("%");
        lblClustering.setText("Clustering algorithm");
        cbClusteringAlgorithm.setPreferredSize(new Dimension(180, 20));
        // Registered before the items are added near the end of jbInit. The first addItem there
        // selects index 0 and already runs this listener, which sets the initial enabled state of
        // tfFreqOverlapClustering; setEnablings does not cover that field.
        cbClusteringAlgorithm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbClusteringAlgorithm_actionPerformed(e);
            }
        });
        lblSegmentConnectionThreshold.setText("Connection threshold");
        tfSegmentConnectionThreshold.setText("90");
        tfSegmentConnectionThreshold.setPreferredSize(new Dimension(30, 19));
        tfAngleDistLambda.setText("90");
        tfAngleDistLambda.setPreferredSize(new Dimension(30, 19));
        lblSmoothnessPercent.setText("%");
        lblSmoothing.setText("Smoothing parameters");
        lblSmootherLength.setText("Filter length");
        tfSmootherLength.setPreferredSize(new Dimension(20, 19));
        tfSmootherLength.setText("5");
        ckbSmoothTrace.setText("smooth the traces");
        lblStepThroughEvolving.setText("Terminate evolving");
        ckbStepThroughEvolving.setText("Step thru");
        ckbAutoScheme.setText("auto");
        cbClosenessCriterion.setPreferredSize(new Dimension(180, 20));
        cbSegmentsBuilder.setPreferredSize(new Dimension(180, 20));
        lblSegmentBuilder.setText("Segment Builder");
        ckbResolveConflictingLinks.setText("Resolve conflicting rotor links");
        ckbResolveConflictingLinks.setPreferredSize(new Dimension(189, 23));
        ckbResolveConflictingLinks.setHorizontalAlignment(SwingConstants.RIGHT);
        lblResolveLinks.setText("Resolve conflicting next-rotor links");
        lblMinFitHint.setText("Minimum rotor fit:");
        lblSegmentsCombining.setText("Segment Combining Algorithm");
        cbSegmentCombining.setPreferredSize(new Dimension(180, 20));
        lblContributionEnhancers.setText("Neuron Contribution Enhancers");
        ckbWeightEnhancer.setText("Weight");
        ckbColorMatchEnhancer.setText("Color match");
        lblSpacer.setText("     ");
        lblAutoTemp.setText("Auto temperature coef");
        tfAutoTempCoef.setColumns(4);
        tfAutoTempCoef.setText("35");
        lblLinkRange.setText("Link range");
        lblLinkRangeX.setText("X = ");
        tfLinkRangeX.setColumns(4);
        tfLinkRangeX.setText("10");
        lblLinkRangeY.setText("     Y = ");
        tfLinkRangeY.setColumns(4);
        tfLinkRangeY.setText("25");
        jLabel1.setText("Initial state of NN");
        cbInitialState.setPreferredSize(new Dimension(180, 20));
        cbInitialState.addItem("Histogramming");
        cbInitialState.addItem("Random");
        cbInitialState.addItem("Horizontal");
        cbInitialState.addItem("Vertical");
        cbInitialState.addItem("Chord");
        jLabel2.setText("Eps");
        ckbFixedNumSteps.setText("fixed");
        // Routed through an adapter class to ckbFixedNumSteps_actionPerformed, which toggles the
        // Eps field.
        ckbFixedNumSteps.addActionListener(new AnnaOptions_ckbFixedNumSteps_actionAdapter(this));
        tfTerminatingEnergyChange.setPreferredSize(new Dimension(40, 19));
        tfTerminatingEnergyChange.setText("1.0");
        jLabel3.setText("Dead Zone");
        degr.setText("degrees");
        tfDeadZoneAngleLimit.setPreferredSize(new Dimension(30, 19));
        tfDeadZoneAngleLimit.setText("45");
        jLabel4.setText(", freq.overlap:");
        tfFreqOverlapClustering.setPreferredSize(new Dimension(20, 19));
        tfFreqOverlapClustering.setText("1");
        lblAngleDistLambda.setText("Angle/dist:");
        jLabel5.setText("Distance attenuation power law coefficient");
        tfDistanceAttenuationLaw.setPreferredSize(new Dimension(40, 19));
        tfDistanceAttenuationLaw.setText("0.3");
        cbDeadZone.setPreferredSize(new Dimension(130, 20));
        jLabel6.setText("Beta-angle term (force rotors towards chords)");
        jLabel7.setText("Lagr.coefficient for cosine beta");
        tfBetaAngleTerm.setPreferredSize(new Dimension(30, 19));
        tfBetaAngleTerm.setText("0.1");
        lblClosenessCriterium.setText("Proximity criterion for clustering");
        pnlClosenessCriterion.add(cbClosenessCriterion, null);
        ckbAutoScheme.addActionListener(new AnnaOptions_ckbAutoScheme_actionAdapter(this));
        // Insertion order fixes the indices the listener tests: 0 is min.fit-controlled, 1 is
        // multiple membership.
        cbClusteringAlgorithm.addItem("Bottom-up, min.fit-controlled");
        cbClusteringAlgorithm.addItem("Bottom-up, multiple membership");
        // 22 rows matches the 22 label/panel pairs added to pnlOptions below (44 components).
        // GridLayout derives the column count from rows when rows is non-zero. With one more pair
        // (46 components) it would compute (46 + 21) / 22 = 3 columns and break the pairing,
        // unless this count is raised too.
        gridLayout1.setRows(22);
        gridLayout1.setColumns(2);
        btnCancel.addActionListener(new AnnaOptions_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        // NORTH keeps the option grid at its preferred height; the buttons go to SOUTH further
        // down.
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        jPanel1.add(cbInitialState, null);
        // The content pane's BorderLayout treats the null constraint as CENTER.
        getContentPane().add(pnlMain, null);

        pnlTraceQuality.add(lblMinTraceLength, null);
        pnlTraceQuality.add(tfMinTraceLength, null);
        pnlTraceQuality.add(lblMaxTraceGaps, null);
        pnlTraceQuality.add(tfMaxTraceGaps, null);
        pnlTraceQuality.add(lblMaxTraceGapsPercent, null);
        pnlZones.add(lblNearZone, null);
        pnlZones.add(tfNearZone, null);
        pnlZones.add(lblMidZone, null);
        pnlZones.add(tfMidZone, null);
        pnlStartingEngagementRadius.add(lblStartRadius, null);
        pnlStartingEngagementRadius.add(tfStartRadius, null);
        pnlStartingEngagementRadius.add(lblRadiusIncrements, null);
        pnlStartingEngagementRadius.add(tfRadiusIncrements, null);
        jPanel2.add(cbDeadZone, null);
        jPanel2.add(tfDeadZoneAngleLimit, null);
        jPanel2.add(degr, null);
        pnContributionEnhancers.add(ckbWeightEnhancer, null);
        pnContributionEnhancers.add(ckbColorMatchEnhancer, null);
        pnlRotorModel.add(cbRotorModel, null);
        jPanel4.add(jLabel7, null);
        jPanel4.add(tfBetaAngleTerm, null);
        pnlAnnealingSchedule.add(cbSASchedule, null);
        pnlAnnealingTemperature.add(lblStartTemperature, null);
        pnlAnnealingTemperature.add(tfStartTemperature, null);
        pnlAnnealingTemperature.add(lblStopTemperature, null);
        pnlAnnealingTemperature.add(tfStopTemperature, null);
        pnlAnnealingTemperature.add(lblStepsTemperature, null);
        pnlAnnealingTemperature.add(tfStepsTemperature, null);
        pnlClustering.add(cbClusteringAlgorithm, null);
        pnlClusterConnecting.add(lblMinFitHint, null);
        pnlClusterConnecting.add(tfMinFitForClusterConnecting, null);
        pnlClusterConnecting.add(jLabel4, null);
        pnlClusterConnecting.add(tfFreqOverlapClustering, null);
        pnlResolveLinks.add(ckbResolveConflictingLinks, null);
        pnlSegmentBuilder.add(cbSegmentsBuilder, null);
        pnlSegmentCombining.add(cbSegmentCombining, null);
        pnlTraceQuality1.add(lblSegmentConnectionThreshold, null);
        pnlTraceQuality1.add(tfSegmentConnectionThreshold, null);
        pnlTraceQuality1.add(lblSmoothnessPercent, null);
        pnlSmoothing.add(lblSmootherLength, null);
        pnlSmoothing.add(tfSmootherLength, null);
        pnlSmoothing.add(lblSpacer, null);
        pnlSmoothing.add(ckbSmoothTrace, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
        pnlLinkRange.add(lblLinkRangeX, null);
        pnlLinkRange.add(tfLinkRangeX, null);
        pnlLinkRange.add(lblLinkRangeY, null);
        pnlLinkRange.add(tfLinkRangeY, null);
        pnlAutoTemp.add(ckbAutoScheme, null);
        pnlAutoTemp.add(tfAutoTempCoef, null);
        // Add order sets row order: each label must come directly before its panel, or labels and
        // panels shift between columns.
        pnlOptions.add(jLabel1, null);
        pnlOptions.add(jPanel1, null);
        pnlOptions.add(lblRotorModel, null);
        pnlOptions.add(pnlRotorModel, null);
        pnlOptions.add(jLabel6, null);
        pnlOptions.add(jPanel4, null);
        pnlOptions.add(lblZones, null);
        pnlOptions.add(pnlZones, null);
        pnlOptions.add(jLabel3, null);
        pnlOptions.add(jPanel2, null);
        pnlOptions.add(lblStartingEngagementRadius, null);
        pnlOptions.add(pnlStartingEngagementRadius, null);
        pnlOptions.add(lblLinkRange, null);
        pnlOptions.add(pnlLinkRange, null);
        pnlOptions.add(lblContributionEnhancers, null);
        pnlOptions.add(pnContributionEnhancers, null);
        pnlOptions.add(lblAnnealingSchedule, null);
        pnlOptions.add(pnlAnnealingSchedule, null);
        pnlOptions.add(lblAutoTemp, null);
        pnlOptions.add(pnlAutoTemp, null);
        pnlOptions.add(lblAnnealingTemperature, null);
        pnlOptions.add(pnlAnnealingTemperature, null);
        pnlOptions.add(lblStepThroughEvolving, null);
        pnlOptions.add(pnlStepThroughEvolving, null);
        // Children can still be added to a panel already placed in the grid, because sizes are
        // computed only at pack.
        pnlStepThroughEvolving.add(ckbFixedNumSteps, null);
        pnlStepThroughEvolving.add(jLabel2, null);
        pnlStepThroughEvolving.add(tfTerminatingEnergyChange, null);
        pnlStepThroughEvolving.add(ckbStepThroughEvolving, null);
        pnlOptions.add(jLabel5, null);
        pnlOptions.add(jPanel3, null);
        jPanel3.add(tfDistanceAttenuationLaw, null);
        pnlOptions.add(lblClustering, null);
        pnlOptions.add(pnlClustering, null);
        pnlOptions.add(lblClosenessCriterium, null);
        pnlOptions.add(pnlClosenessCriterion, null);
        pnlOptions.add(lblResolveLinks, null);
        pnlOptions.add(pnlResolveLinks, null);
        pnlOptions.add(lblClusterConnecting, null);
        pnlOptions.add(pnlClusterConnecting, null);
        pnlOptions.add(lblSegmentBuilder, null);
        pnlOptions.add(pnlSegmentBuilder, null);
        pnlOptions.add(lblSegmentsCombining, null);
        pnlOptions.add(pnlSegmentCombining, null);
        pnlOptions.add(lblTraceQuality, null);
        pnlOptions.add(pnlTraceQuality, null);
        pnlOptions.add(lblTraceQuality1, null);
        pnlOptions.add(pnlTraceQuality1, null);
        // Appended after the threshold field and its % label, so this pair shows at the end of the
        // same row.
        pnlTraceQuality1.add(lblAngleDistLambda, null);
        pnlTraceQuality1.add(tfAngleDistLambda, null);
        pnlOptions.add(lblSmoothing, null);
        pnlOptions.add(pnlSmoothing, null);
    }

    /**
     * Recomputes, from the current selections, the enabled states that depend on the two
     * checkboxes and the dead-zone combo. JCheckBox.setSelected fires no ActionEvent, so code that
     * changes selections programmatically must call this again for the fields to follow.
     */
    void setEnablings() {
        setTemperatureEnablings();
        tfTerminatingEnergyChange.setEnabled(!ckbFixedNumSteps.isSelected());
        // Index 0, and -1 when the combo is empty as it is after jbInit, both disable the angle
        // limit; only index 1 or higher enables it.
        tfDeadZoneAngleLimit.setEnabled(cbDeadZone.getSelectedIndex() > 0);
    }

    /**
     * Auto and manual temperature inputs exclude each other: with auto selected only the
     * coefficient field is enabled, otherwise only start, stop and steps are. Shared by
     * setEnablings and the auto checkbox handler so both apply the same rule.
     */
    private void setTemperatureEnablings() {
        boolean isAutoSchemeSelected = ckbAutoScheme.isSelected();
        tfStartTemperature.setEnabled(!isAutoSchemeSelected);
        tfStopTemperature.setEnabled(!isAutoSchemeSelected);
        tfStepsTemperature.setEnabled(!isAutoSchemeSelected);
        tfAutoTempCoef.setEnabled(isAutoSchemeSelected);
    }

    /**
     * Hides without disposing, so the dialog keeps its field contents and can be shown again; ok
     * keeps whatever value it had.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * ok is set before hiding, so it is already true when the blocked modal setVisible(true) call
     * returns.
     */
    void btnSetOptions_actionPerformed(ActionEvent e) {
        ok = true;
        setVisible(false);
    }

    /**
     * Reached through an adapter when the auto box is clicked; reapplies only the temperature rule
     * and leaves other enabled states alone.
     */
    void ckbAutoScheme_actionPerformed(ActionEvent e) {
        setTemperatureEnablings();
    }

    /**
     * The Eps field is editable only while fixed is unticked: ticking fixed disables
     * tfTerminatingEnergyChange, and unticking re-enables it.
     */
    void ckbFixedNumSteps_actionPerformed(ActionEvent e) {
        tfTerminatingEnergyChange.setEnabled(!ckbFixedNumSteps.isSelected());
    }

    /**
     * Only index 1, multiple membership, enables the freq.overlap field; index 0
     * (min.fit-controlled) or -1 (no selection) disables it.
     */
    void cbClusteringAlgorithm_actionPerformed(ActionEvent e) {
        tfFreqOverlapClustering.setEnabled(cbClusteringAlgorithm.getSelectedIndex() == 1);
    }
}
