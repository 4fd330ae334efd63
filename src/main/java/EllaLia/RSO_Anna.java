/*
 * Modal options dialog that shows editable simulation settings, each prefilled with a default, and
 * reports whether the user confirmed them. The constructor runs jbInit to set texts and defaults,
 * wire listeners through small adapter classes and assemble the panels, then packs the dialog and
 * centres it on the owner frame. The checkbox handlers keep the dependent text fields enabled or
 * disabled. Both buttons only hide the dialog, and only Set options first sets the shared ok flag.
 * A caller can fill the two combo boxes with setupDeadZone and setupRotorModel, show the dialog,
 * and then read ok and the field values once setVisible returns.
 */
package EllaLia;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RSO_Anna extends JDialog {
  /**
   * Set to true only by the Set options button and never cleared by the code here, so once
   * confirmed it stays true for the life of this instance.
   */
  boolean ok = false;

  private Border emptyBorder = BorderFactory.createEmptyBorder( 5, 2, 5, 2 );
  /**
   * A 4-pixel light-grey line that frames the grid of option rows.
   */
  private Border insetBorder = BorderFactory.createLineBorder( new Color( 204, 204, 204 ), 4 );
  private Border lineBorder = BorderFactory.createLineBorder( Color.black, 1 );
  private BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Set in jbInit to 11 rows by 2 columns, matching the 22 components added to pnlOptions: each
   * row holds a caption label on the left and its control panel on the right.
   */
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel pnlMain = new JPanel();
  private JPanel pnlOptions = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();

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
  JLabel lblAnnealingSchedule = new JLabel();
  JPanel pnlAnnealingSchedule = new JPanel();
  JComboBox cbSASchedule = new JComboBox();
  JLabel lblAnnealingTemperature = new JLabel();
  JPanel pnlAnnealingTemperature = new JPanel();
  JLabel lblStartTemperature = new JLabel();
  JTextField tfStartTemperature = new JTextField();
  JLabel lblStopTemperature = new JLabel();
  JTextField tfStopTemperature = new JTextField();
  JLabel lblStepsTemperature = new JLabel();
  JTextField tfStepsTemperature = new JTextField();
  JLabel lblStepThroughEvolving = new JLabel();
  JPanel pnlStepThroughEvolving = new JPanel();
  JCheckBox ckbAutoScheme = new JCheckBox();
  JLabel lblContributionEnhancers = new JLabel();
  JPanel pnContributionEnhancers = new JPanel();
  JCheckBox ckbWeightEnhancer = new JCheckBox();
  JCheckBox ckbColorMatchEnhancer = new JCheckBox();
  JLabel lblAutoTemp = new JLabel();
  JPanel pnlAutoTemp = new JPanel();
  JTextField tfAutoTempCoef = new JTextField();
  JLabel jLabel2 = new JLabel();
  JCheckBox ckbFixedNumSteps = new JCheckBox();
  JTextField tfTerminatingEnergyChange = new JTextField();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel degr = new JLabel();
  JTextField tfDeadZoneAngleLimit = new JTextField();
  JLabel jLabel5 = new JLabel();
  JPanel jPanel3 = new JPanel();
  JTextField tfDistanceAttenuationLaw = new JTextField();
  JComboBox cbDeadZone = new JComboBox();
  JLabel jLabel6 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JLabel jLabel7 = new JLabel();
  JTextField tfBetaAngleTerm = new JTextField();
  JCheckBox cbRestrictVerticals = new JCheckBox();

  /**
   * Delegates with no owner frame.
   */
  public RSO_Anna() {
    this( null );
  }

  /**
   * jbInit must run before pack so that the packed size covers every component. Exceptions are
   * printed and swallowed, so a failure still returns a dialog, possibly only partly built.
   */
  public RSO_Anna( Frame frame ) {
    // The third argument makes the dialog modal, so setVisible(true) blocks the caller until a
    // button hides it.
    super( frame, "Options", true );
    try {
      jbInit();
      pack();
      Draw.centerPosition( this, frame );
    }
    catch( Exception ex ) {
      ex.printStackTrace();
    }
  }

  /**
   * Runs in two phases. First it sets texts, column widths, default values and listeners. Then it
   * nests components into panels, where the order of the add calls is the on-screen order. For
   * example, tfNearZone starts at "3.0" and tfMidZone at "6.0".
   */
  void jbInit() throws Exception {
    pnlOptions.setLayout( gridLayout1 );
    pnlOptions.setBorder( insetBorder );
    btnSetOptions.setText( "Set options" );
    btnSetOptions.addActionListener( new RSO_Anna_btnSetOptions_actionAdapter( this ) );
    btnCancel.setText( "Cancel" );
    lblZones.setText( "Zones of facilitation pattern" );
    lblStartingEngagementRadius.setText( "Engagement radius" );
    lblNearZone.setText( "Near <" );
    tfNearZone.setColumns( 4 );
    tfNearZone.setText( "3.0" );
    lblMidZone.setText( "Mid <" );
    tfMidZone.setColumns( 4 );
    tfMidZone.setText( "6.0" );
    lblStartRadius.setText( "Start" );
    tfStartRadius.setColumns( 4 );
    tfStartRadius.setText( "12.0" );
    lblRadiusIncrements.setText( "increments" );
    tfRadiusIncrements.setColumns( 4 );
    tfRadiusIncrements.setText( "2.0" );
    lblRotorModel.setText( "Rotor Model" );
    cbRotorModel.setPreferredSize( new Dimension( 180, 20 ) );
    cbRotorModel.addItem( "Linear" );
    cbRotorModel.addItem( "Circular" );
    lblAnnealingSchedule.setText( "Sim.annealing schedule" );
    cbSASchedule.setPreferredSize( new Dimension( 180, 20 ) );
    // The schedule list holds a single fixed entry, and no code here replaces it.
    cbSASchedule.addItem( "Linear" );
    lblAnnealingTemperature.setText( "Sim.annealing temperature" );
    lblStartTemperature.setText( "Start" );
    tfStartTemperature.setColumns( 4 );
    tfStartTemperature.setText( "10.0" );
    lblStopTemperature.setText( "Stop" );
    tfStopTemperature.setColumns( 4 );
    tfStopTemperature.setText( "0.1" );
    lblStepsTemperature.setText( "steps" );
    tfStepsTemperature.setColumns( 3 );
    tfStepsTemperature.setText( "20" );
    lblStepThroughEvolving.setText( "Terminate evolving" );
    ckbAutoScheme.setText( "auto" );
    lblContributionEnhancers.setText( "Neuron Contribution Enhancers" );
    ckbWeightEnhancer.setText( "Weight" );
    ckbColorMatchEnhancer.setText( "Color match" );
    lblAutoTemp.setText( "Auto temperature coef" );
    tfAutoTempCoef.setColumns( 4 );
    tfAutoTempCoef.setText( "35" );
    jLabel2.setText( "Eps" );
    ckbFixedNumSteps.setText( "fixed" );
    ckbFixedNumSteps.addActionListener( new RSO_Anna_ckbFixedNumSteps_actionAdapter( this ) );
    tfTerminatingEnergyChange.setColumns( 5 );
    tfTerminatingEnergyChange.setText( "1.0" );
    jLabel3.setText( "Dead Zone" );
    degr.setText( "degrees" );
    tfDeadZoneAngleLimit.setColumns( 2 );
    tfDeadZoneAngleLimit.setText( "45" );
    jLabel5.setText( "Distance attenuation power law coefficient" );
    tfDistanceAttenuationLaw.setColumns( 3 );
    tfDistanceAttenuationLaw.setText( "0.3" );
    // No items are added here, so the box stays empty until setupDeadZone fills it.
    cbDeadZone.setPreferredSize( new Dimension( 130, 20 ) );
    jLabel6.setText( "Beta-angle term (force rotors towards chords)" );
    jLabel7.setText( "Lagr.coefficient for cosine beta" );
    tfBetaAngleTerm.setColumns( 4 );
    tfBetaAngleTerm.setText( "0.1" );
    cbRestrictVerticals.setText( "No verticals" );
    ckbAutoScheme.addActionListener( new RSO_Anna_ckbAutoScheme_actionAdapter( this ) );
    gridLayout1.setRows( 11 );
    gridLayout1.setColumns( 2 );
    // The fixed preferred size of the main panel drives the size that pack gives the dialog.
    pnlMain.setPreferredSize( new Dimension( 620, 406 ) );
    btnCancel.addActionListener( new RSO_Anna_btnCancel_actionAdapter( this ) );
    // the init methods executed, visualising elements arranged now:
    pnlMain.setLayout( borderLayout1 );
    // The options grid sits in NORTH and the buttons in SOUTH of the BorderLayout.
    pnlMain.add( pnlOptions, BorderLayout.NORTH );
    getContentPane().add( pnlMain, null );
    pnlZones.add( lblNearZone, null );
    pnlZones.add( tfNearZone, null );
    pnlZones.add( lblMidZone, null );
    pnlZones.add( tfMidZone, null );
    pnlZones.add( cbRestrictVerticals, null );
    pnlStartingEngagementRadius.add( lblStartRadius, null );
    pnlStartingEngagementRadius.add( tfStartRadius, null );
    pnlStartingEngagementRadius.add( lblRadiusIncrements, null );
    pnlStartingEngagementRadius.add( tfRadiusIncrements, null );
    jPanel2.add( cbDeadZone, null );
    jPanel2.add( tfDeadZoneAngleLimit, null );
    jPanel2.add( degr, null );
    pnContributionEnhancers.add( ckbWeightEnhancer, null );
    pnContributionEnhancers.add( ckbColorMatchEnhancer, null );
    pnlRotorModel.add( cbRotorModel, null );
    jPanel4.add( jLabel7, null );
    jPanel4.add( tfBetaAngleTerm, null );
    pnlAnnealingSchedule.add( cbSASchedule, null );
    pnlAnnealingTemperature.add( lblStartTemperature, null );
    pnlAnnealingTemperature.add( tfStartTemperature, null );
    pnlAnnealingTemperature.add( lblStopTemperature, null );
    pnlAnnealingTemperature.add( tfStopTemperature, null );
    pnlAnnealingTemperature.add( lblStepsTemperature, null );
    pnlAnnealingTemperature.add( tfStepsTemperature, null );
    pnlMain.add( pnlButtons, BorderLayout.SOUTH );
    pnlButtons.add( btnSetOptions, null );
    pnlButtons.add( btnCancel, null );
    pnlAutoTemp.add( ckbAutoScheme, null );
    pnlAutoTemp.add( tfAutoTempCoef, null );
    // Each label and panel pair fills one grid row left to right, so the rows run from rotor model
    // down to the attenuation coefficient.
    pnlOptions.add( lblRotorModel, null );
    pnlOptions.add( pnlRotorModel, null );
    pnlOptions.add( jLabel6, null );
    pnlOptions.add( jPanel4, null );
    pnlOptions.add( lblZones, null );
    pnlOptions.add( pnlZones, null );
    pnlOptions.add( jLabel3, null );
    pnlOptions.add( jPanel2, null );
    pnlOptions.add( lblStartingEngagementRadius, null );
    pnlOptions.add( pnlStartingEngagementRadius, null );
    pnlOptions.add( lblContributionEnhancers, null );
    pnlOptions.add( pnContributionEnhancers, null );
    pnlOptions.add( lblAnnealingSchedule, null );
    pnlOptions.add( pnlAnnealingSchedule, null );
    pnlOptions.add( lblAutoTemp, null );
    pnlOptions.add( pnlAutoTemp, null );
    pnlOptions.add( lblAnnealingTemperature, null );
    pnlOptions.add( pnlAnnealingTemperature, null );
    pnlOptions.add( lblStepThroughEvolving, null );
    pnlOptions.add( pnlStepThroughEvolving, null );
    // Adding children after this panel is already in pnlOptions is fine, because layout is
    // computed only at pack.
    pnlStepThroughEvolving.add( ckbFixedNumSteps, null );
    pnlStepThroughEvolving.add( jLabel2, null );
    pnlStepThroughEvolving.add( tfTerminatingEnergyChange, null );
    pnlOptions.add( jLabel5, null );
    pnlOptions.add( jPanel3, null );
    jPanel3.add( tfDistanceAttenuationLaw, null );
  }

  /**
   * Derives every dependent enabled state from the two checkboxes and the dead-zone selection.
   * Auto scheme disables the manual start and stop temperatures and enables the coefficient. Fixed
   * steps enables the step count and disables the Eps field. For example, with auto checked and
   * fixed unchecked, start, stop and steps are disabled while the coefficient and Eps are enabled.
   */
  void setEnablings() {
    boolean isAutoSchemeSelected = ckbAutoScheme.isSelected();
    boolean isFixedNumberOfSteps = ckbFixedNumSteps.isSelected();
    tfStartTemperature.setEnabled( !isAutoSchemeSelected );
    tfStopTemperature.setEnabled( !isAutoSchemeSelected );
    tfStepsTemperature.setEnabled( isFixedNumberOfSteps );
    tfAutoTempCoef.setEnabled( isAutoSchemeSelected );
    tfTerminatingEnergyChange.setEnabled( !isFixedNumberOfSteps );
    // The angle field is enabled only when an entry after the first is selected; index 0, or -1
    // for an empty box, disables it.
    tfDeadZoneAngleLimit.setEnabled( cbDeadZone.getSelectedIndex() > 0 );
  }

  /**
   * Hides without touching ok, so a caller reading ok after the modal call sees its previous
   * value.
   */
  void btnCancel_actionPerformed( ActionEvent e ) {
    setVisible( false );
  }

  /**
   * ok is set before hiding so that it is already true when the blocked setVisible(true) call
   * returns to the caller.
   */
  void btnSetOptions_actionPerformed( ActionEvent e ) {
    ok = true;
    setVisible( false );
  }

  /**
   * Recomputes all enablings, including those that depend on the fixed-steps checkbox and the
   * dead-zone box.
   */
  void ckbAutoScheme_actionPerformed( ActionEvent e ) {
    setEnablings();
  }

  /**
   * Updates only the Eps field; the enabled state of tfStepsTemperature changes only through
   * setEnablings.
   */
  void ckbFixedNumSteps_actionPerformed( ActionEvent e ) {
    tfTerminatingEnergyChange.setEnabled( !ckbFixedNumSteps.isSelected() );
  }

  /**
   * Replaces the dead-zone entries and then selects one. Swing ignores a selectedItem that is not
   * in the list, which leaves the first added entry selected. This method does not call
   * setEnablings, so the angle field's enabled state is not refreshed.
   */
  public void setupDeadZone( String[] items, String selectedItem ) {
    setupComboBox( cbDeadZone, items );
    cbDeadZone.setSelectedItem( selectedItem );
  }

  /**
   * Replaces the default Linear and Circular entries with the given list, then selects
   * selectedItem if it is present.
   */
  public void setupRotorModel( String[] items, String selectedItem ) {
    setupComboBox( cbRotorModel, items );
    cbRotorModel.setSelectedItem( selectedItem );
  }

  /**
   * Clears the box, then appends the items in array order; an empty array leaves the box empty and
   * a null array throws at items.length.
   */
  private void setupComboBox( JComboBox cb, String[] items ) {
    cb.removeAllItems();
    for( int i = 0; i < items.length; i++ ) {
      cb.addItem( items[i] );
    }
  }
}
