/*
 * Builds and runs a Swing panel for editing the global data-processing parameters. These cover
 * DESC hardware settings, damaged antennas, raw-data zeroing, RFIM, the de-spiker, Doppler options
 * and ionogram angle-of-arrival options. setFields copies a GlobalProcessingParameters object into
 * the widgets while the internalSettings flag holds back change notices. After that, every user
 * edit goes through common_actionPerformed to the inherited external event. accept() rebuilds a
 * fresh parameters object from the widgets with getParamsFromFields and keeps the earlier one, so
 * the isChanged* queries can compare the two. A connection listener refreshes the card-version
 * rows from the DESC configuration. Which groups can be edited depends on the
 * development-interface flag and the instrument online mode, both read from the control-parameter
 * objects that init fetches.
 */
package BRIRIRIX.Control;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.HkData.constants.AntSwCardVersion;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;

import CyvaVo.Station;

import General.ESCConfigConst;
import General.ESCConfig_Ix;
import General.EventEnabledPanel;
import General.PosIntegerField;
import General.Quantities.U_us;
import General.RealField;
import General.Search;
import General.StrUtil;
import General.SunBug4783068Fixer;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.constants.ConnectStatus;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


/**
 * Panel is used to display and accept global processing parameters.
 *
 */
public class GlobalProcessingParametersPanel extends EventEnabledPanel
{
   /**
    * Read once when the class loads and used to size the damaged-antenna selector; guiInit asks
    * Const again when it fills the RFIM reference-antenna list.
    */
   private static final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();
   /**
    * Background of the two radio-button group panels and of their buttons; RBG_BRD_COLOR draws the
    * line of their titled borders.
    */
   private static final Color RBG_BG_COLOR = new Color( 0xE0, 0xE0, 0xE0 );
   private static final Color RBG_BRD_COLOR = new Color( 0xA0, 0xA0, 0xA0 );
   /**
    * Bounds of the spinRFIMs model, 1 to 99 in steps of 1; the minimum is also the value the
    * spinner starts with before setFields runs.
    */
   private static final int MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS = 1;
   private static final int MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS = 99;
   /**
    * Upper bound of the vertical-echo zenith spinner model; setFields also clamps the stored
    * zenith to it, so a stored 35 shows as 20.
    */
   private static final int MAX_MAX_ZENITH_FOR_VERT = 20;
   /**
    * One background shared by pnlTransmitter, pnlTxRev, lblTxRev, cbTxRev, lblTxRevVal and the
    * equatorial and reverse-Tx check boxes, so the transmitter row reads as one block.
    */
   private static final Color TRANSMITTER_PANEL_BACKGROUND = new Color( 240, 242, 208 );
   /**
    * Both objects are fetched in init before guiInit runs; setEnablings, setCardVer, getTooltip
    * and the connection handler all read them, so nothing may build the GUI before init assigns
    * them.
    */
   private BRIRIRIX_ControlPar cp;
   private ClnBRIRIRIX_ControlPar clnCP;
   /**
    * parameters is the set last loaded or accepted. prevParameters is a clone of it after
    * setFields, and after accept() it is the object that was current before. isChangedESCParam and
    * the other isChanged* queries compare these two.
    */
   private GlobalProcessingParameters parameters, prevParameters;
	/**
	 * Only accept() sets this to true; setFields clears it again.
	 */
	private boolean changed = false;

	/**
	 * Title border of pnlHardware; the other group panels get their own etched titled borders
	 * further down.
	 */
	private Border borderHardwarePanel = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder( EtchedBorder.RAISED ),
         " DESC PARAMETERS ");
	private JTextArea taDescription = new JTextArea();
	private JScrollPane scpDescription = new JScrollPane();
	//
	private JPanel pnlHardware = new JPanel();
		private JPanel pnlCenterHardware = new JPanel(new BorderLayout(4,4));
			private JPanel pnlCenterLeftHardware = new JPanel(new GridLayout(0,2,4,4));
			private JPanel pnlCenterEastHardware = new JPanel(new GridLayout(0,1,4,4));
		private JPanel pnlTransmitter = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
	//
	private JPanel pnlDelayFor0 = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
		private JLabel lblDelayFor0 = new JLabel();
		private JSpinner spinDelayFor0 = new JSpinner();
	private JPanel pnlDelayFor80 = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
		private JLabel lblDelayFor80 = new JLabel();
		private JSpinner spinDelayFor80 = new JSpinner();
	//
	private JPanel pnlTrackerSwitchEnable = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JCheckBox ckbTrackerSwitchEnable = new JCheckBox();
	private JPanel pnlOCO_DAC = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JLabel lblOCO_DAC = new JLabel( "Oven Control Oscillator DAC:  " );
	private JPanel pnlDAC_1 = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JLabel lblcmd1 = new JLabel( "cmd1" );
		private JPanel pnlcmd1 = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
			private JLabel lblcmd1_0x = new JLabel( "0x" );
			private JTextField tfcmd1 = new JTextField( 2 );
		private JLabel lbldata1 = new JLabel( "data1" );
		private JPanel pnldata1 = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
			private JLabel lbldata1_0x = new JLabel( "0x" );
			private JTextField tfdata1 = new JTextField( 2 );
	private JPanel pnlDAC_2 = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JLabel lblcmd2 = new JLabel( "cmd2" );
		private JPanel pnlcmd2 = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
			private JLabel lblcmd2_0x = new JLabel( "0x" );
			private JTextField tfcmd2 = new JTextField( 2 );
		private JLabel lbldata2 = new JLabel( "data2" );
		private JPanel pnldata2 = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
			private JLabel lbldata2_0x = new JLabel( "0x" );
			private JTextField tfdata2 = new JTextField( 2 );
	/**
	 * checkHexDigitField finds a field's slot in ocoFieldPevVal by its position in this array, so
	 * the order here must match the order of the value array below.
	 */
	private JComponent[] ocoFields = { tfcmd1, tfdata1, tfcmd2, tfdata2 };
	/**
	 * Last valid byte of each hex field, used to restore a field after bad input; these starting
	 * values only apply until setFields overwrites them.
	 */
	private int[] ocoFieldPevVal = { 0x01, 0x77, 0x24, 0x77 };
   private JPanel pnlPreprocVer = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
      private JLabel lblPreprocVer = new JLabel();
		private JPanel pnlPreprocVerVal = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
         /**
          * Item i stands for PREPROCESSOR.vCodes[i], as getParamsFromFields and isESCFieldsChanged
          * read it, so the name and code arrays must stay aligned.
          */
         private JComboBox<String> cbPreprocVer =
				new JComboBox<>(DESCConfigConst.PREPROCESSOR.getHTMLNames());
         private JLabel lblPreprocVerVal = new JLabel();
	private JPanel pnlAntSwitchRev = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JLabel lblAntSwitchRev = new JLabel();
		private JPanel pnlAntSwitchRevVal = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
			/**
			 * The item index maps to AntSwCardVersion.values()[index] in getAntSwitchRevFromField
			 * and back through ordinal() in setCardVer(parameters), so the combo items must be in
			 * enum order.
			 */
			private JComboBox<String> cbAntSwitchRev =
				new JComboBox<>(DESCConfigConst.ANTENNA_SWITCH.getHTMLNames());
			private JLabel lblAntSwitchRevVal = new JLabel();
	private JPanel pnlTxRev = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JLabel lblTxRev = new JLabel();
		private JPanel pnlTxRevVal = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
			/**
			 * The item count is not fixed: setTxRevComboBox refills this combo, sometimes with
			 * only the first two names.
			 */
			private JComboBox<String> cbTxRev =
				new JComboBox<>(DESCConfigConst.TRANSMITTER.getHTMLNames());
			private JLabel lblTxRevVal = new JLabel();
		/**
		 * Disabled for the basic transmitter revision or without the development interface, and
		 * forced off while combo index 0 is chosen.
		 */
		private JCheckBox ckbEquatorialMode = new JCheckBox();
		private boolean equatorialMode; // value of this flag on the EXCEPT basic transmitter
	private JCheckBox ckbReverseTxPolarization = new JCheckBox();
	/**
	 * Hidden by guiInit; the receive-polarization check box inside it is still loaded by setFields
	 * and read back by getParamsFromFields and isESCFieldsChanged.
	 */
	private JPanel pnlReverseRxPolarization = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
		private JCheckBox ckbReverseRxPolarization = new JCheckBox();
	//
	// damaged antennas/channels
	private JPanel pnlAntennasGoStatus = new JPanel();
	/**
	 * Holds one go flag per antenna, loaded from getAntennasGoStatus and read back with
	 * getAsBoolArray; its change events count as user edits.
	 */
	private AntennaSelectorPanel pnlAntennaSelector =
		new AntennaSelectorPanel(MAX_NUMBER_OF_ANTENNAS);
	//
	private JPanel pnlRaw = new JPanel();
		private JLabel lblFirstRangesToZero = new JLabel();
		private JSpinner spinFirstRangesToZero = new JSpinner();
		private JLabel lblLastRangesToZero = new JLabel();
		/**
		 * Hidden together with its label in guiInit, yet its value still goes through setFields
		 * and getParamsFromFields unchanged.
		 */
		private JSpinner spinLastRangesToZero = new JSpinner();
	private JPanel pnlRFIM = new JPanel();
		private JLabel lblMaxNumberOfRFIMIterations = new JLabel();
		private JSpinner spinRFIMs = new JSpinner();
      private JLabel lblRefAntennaForRFIM = new JLabel();
      /**
       * Filled in guiInit with "1" up to the antenna count, so the selected index is the antenna
       * number minus one.
       */
      private JComboBox<String> cbRefAntennaForRFIM = new JComboBox<>();
      private JLabel lblThresholdInterferenceForRFIM = new JLabel();
      /**
       * getParamsFromFields parses the trimmed text with Integer.parseInt, so empty or non-numeric
       * text makes that call throw NumberFormatException.
       */
      private PosIntegerField tfThresholdInterferenceForRFIM = new PosIntegerField();
      private JLabel lblWindowLengthForRFIM = new JLabel();
      /**
       * Shown with one decimal; a stored value of zero or below is replaced by the BRIRIRIX
       * default when the panel loads.
       */
      private RealField tfWindowLengthForRFIM = new RealField();
	private JPanel pnlDeSpiker = new JPanel();
		private JLabel lblMinPeakThreshold = new JLabel();
		private RealField tfMinPeakThreshold = new RealField();
		private JLabel lblMaxDropThreshold = new JLabel();
		private RealField tfMaxDropThreshold = new RealField();
		private JLabel lblMaxSpikeLength = new JLabel();
		private PosIntegerField tfMaxSpikeLength = new PosIntegerField();
		private JLabel lblThresholdAntennasDifferenceForDopplerData_dB = new JLabel();
      private PosIntegerField tfThresholdAntennasDifferenceForDopplerData_dB = new PosIntegerField();
   private JPanel pnlDopplerCalc = new JPanel();
   private GridBagLayout gridBagLayoutDopplerCalc = new GridBagLayout();
   /**
    * Both Doppler check boxes start checked in guiInit; setFields then loads the stored flags over
    * them.
    */
   private JCheckBox ckbApplyDopplerShift = new JCheckBox();
   private JCheckBox ckbApplyDopplerConvolution = new JCheckBox();
	/**
	 * Visible only in instrument online mode and editable only with the development interface.
	 */
	private JPanel pnlCEQHistory = new JPanel();
		private JCheckBox ckbKeepCEQHistory = new JCheckBox();

	private JPanel pnlIonogramExport = new JPanel();
		private JPanel pnlZenith = new JPanel();
			private JLabel lblZenithAngle = new JLabel();
			private JSpinner spinZenith = new JSpinner();
			private JLabel lblZenithDegrees = new JLabel();
		private JPanel pnlMaxZenith = new JPanel();
			private JLabel lblMaxZenithAngle = new JLabel();
			private JSpinner spinMaxZenith = new JSpinner();
			private JLabel lblMaxZenithDegrees = new JLabel();
		private JPanel pnlAzimuthDelta = new JPanel();
			private JLabel lblAzimuthDelta = new JLabel();
			private JSpinner spinAzimuthDelta = new JSpinner();
			private JLabel lblAzimuthDeltaDegrees = new JLabel();
		private JPanel pnlMaxFitError = new JPanel();
			private JLabel lblMaxFitError = new JLabel();
			private JSpinner spinMaxFitError = new JSpinner();
			private JLabel lblMaxFitErrorDegree = new JLabel();
		private JPanel pnlMinInPhaseAmplitude = new JPanel();
			private JLabel lblMinInPhaseAmplitude = new JLabel();
			private JSpinner spinMinInPhaseAmplitude = new JSpinner();
			private JLabel lblMinInPhaseAmplitudePercent = new JLabel();

		/**
		 * The selected button sets UseMultibeamAnalysisEnabled. Through setMaxZenithEnabling it
		 * also decides which of the max-zenith, fit-error and in-phase rows can be edited.
		 */
		private ButtonGroup rbgDirectionFindingMethod = new ButtonGroup();
			private JRadioButton rbPhaseMinimizationAnalisys = new JRadioButton();
			private JRadioButton rbPredefinedBeamsAnalisys = new JRadioButton();
		private JPanel pnlDirectionFindingMethod = new JPanel();

		/**
		 * With rbPowerAmplitude selected, SimpleAntennaAverageAmplitudeEnabled is true; with the
		 * phase-correlated button selected, it is false.
		 */
		private ButtonGroup rbgAmplitudeCalc = new ButtonGroup();
			private JRadioButton rbPowerAmplitude = new JRadioButton();
			private JRadioButton rbPhaseCorrelatedAmplitude = new JRadioButton();
		private JPanel pnlAmplitudeCalc = new JPanel();

	//
	private Border borderRawPanel = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(EtchedBorder.RAISED ),
         " RAW DATA PRE-PROCESSING ");
   private Border borderRFIMPanel = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(EtchedBorder.RAISED ),
         " R.F. INTERFERENCE MITIGATION ");
	private Border borderDeSpikerPanel = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(EtchedBorder.RAISED ),
         " DE-SPIKER ");
   private Border borderDopplerCalcPanel = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
         " DOPPLER CALCULATIONS ");
	private Border borderIonogramExportPanel = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(EtchedBorder.RAISED), " IONOGRAM PROCESSING ");
   private Border border2 = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(EtchedBorder.RAISED ),
         " CCEQ FILE HISTORY ");
	/**
	 * setLayout(boolean) arranges these three: all of them in the full view, or only pnlNorth in
	 * the DESC-only view.
	 */
	private JPanel pnlNorth = new JPanel(new BorderLayout());
	private JPanel pnlCenter = new JPanel(new BorderLayout());
	private JPanel pnlSouth = new JPanel(new GridBagLayout());
	//
	private Border textBorder = BorderFactory.createCompoundBorder(
		new LineBorder( Color.GRAY ), new EmptyBorder( 0, 5, 0, 5 ) );
	private Font textFont = new Font( "Arial", Font.PLAIN, 14 );;
	//
	private BorderLayout borderLayout = new BorderLayout();
	private JLabel lblGlobalProcessingOptions = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private GridLayout gridLayout1 = new GridLayout();
	private GridLayout gridLayoutIonogramExport = new GridLayout();
	//
	private transient boolean internalSettings;
	/**
	 * Raised while setTxRevComboBox rebuilds the list; removeAllItems, addItem and
	 * setSelectedIndex all fire action events that cbTxRev_actionPerformed must ignore.
	 */
	private transient boolean internalComboBoxTxRevChange;
   /**
    * Each prev* string is the field text saved when focus is gained; the matching focus-lost check
    * puts it back when the new text is rejected.
    */
   private transient String prevWindowLengthForRFIM;
   private transient String prevMinPeakThreshold;
   private transient String prevMaxDropThreshold;
   private transient String prevMaxSpikeLength;
   private transient String prevNumberOfDopplersToOutput_mHz;


/**
 * Constructor creates <code>GlobalProcessingParametersPanel</code> object without initial parameters.
*/
	public GlobalProcessingParametersPanel()
	{
		// With no parameters the widgets keep their guiInit defaults, and connectStatusChanged
		// ignores events until setFields supplies a set.
		this( null );
	}

/**
 *
 * Constructor creates <code>GlobalProcessingParametersPanel</code>
 * object with values given in the parameter.
 * @param parameters  given data processing parameters.
*/
	public GlobalProcessingParametersPanel( GlobalProcessingParameters parameters )
	{
		// All construction goes through init, so both constructors fetch the control objects and
		// register the connection listener in the same way.
		init( parameters );
	}

	//PUBLIC METHODS=========================================================================I===================================

/**
 *
 * Method is used to set given data processing parameters in the panel.
 * @param parameters  data processing parameters.
*/
	public void setFields( GlobalProcessingParameters parameters )
	{
		// Must be read before this.parameters is replaced, because it tells whether this is the
		// first load.
		boolean firstTime = this.parameters == null;
		// Raised before the first setter so none of the change events below reach
		// generateExternal_actionPerformed.
		internalSettings = true;
		this.parameters = parameters;
		// parameters must not be null here. The clone gives prevParameters its own copy, so right
		// after a load every isChanged* query compares equal values and reports false.
		prevParameters = (GlobalProcessingParameters) parameters.clone();
		changed = false;
		spinDelayFor0.setValue( parameters.getDelayFor0() );
		spinDelayFor80.setValue( parameters.getDelayFor80() );
		//
		ckbTrackerSwitchEnable.setSelected( parameters.getTrackerSwitchEnabled() );
		//
		int val = parameters.getComByteOCODAC1() & 0xFF;
		ocoFieldPevVal[0] = val;
		tfcmd1.setText( Formatter.int2HexStr( val, 2 ).toUpperCase() );
		//
		val = parameters.getDatByteOCODAC1() & 0xFF;
		ocoFieldPevVal[1] = val;
		tfdata1.setText( Formatter.int2HexStr( val, 2 ).toUpperCase() );
		//
		val = parameters.getComByteOCODAC2() & 0xFF;
		ocoFieldPevVal[2] = val;
		tfcmd2.setText( Formatter.int2HexStr( val, 2 ).toUpperCase() );
		//
		val = parameters.getDatByteOCODAC2() & 0xFF;
		ocoFieldPevVal[3] = val;
		tfdata2.setText( Formatter.int2HexStr( val, 2 ).toUpperCase() );
		//
		equatorialMode = parameters.getTxEquatorialModeEnabled();
		ckbEquatorialMode.setSelected( equatorialMode );
		
		//
		ckbReverseTxPolarization.setSelected( parameters.getReverseTxPolarizationEnabled() );
		ckbReverseRxPolarization.setSelected( parameters.getReverseRxPolarizationEnabled() );
		//
		pnlAntennaSelector.set( parameters.getAntennasGoStatus() );
		spinFirstRangesToZero.setValue( parameters.getNumberOfFirstZeroFilledSamples() );
		spinLastRangesToZero.setValue( parameters.getNumberOfLastZeroFilledSamples() );
		spinRFIMs.setValue( parameters.getMaxNumberOfRFIMIterations() );
      // Turns the 1-based antenna number into a combo index: antenna 1 selects index 0. A stored 0
      // gives -1, which clears the selection and reads back as 0.
      cbRefAntennaForRFIM.setSelectedIndex( parameters.getRefAntennaForRFIM()-1 );
      tfThresholdInterferenceForRFIM.setText( parameters.getThresholdInterferenceForRFIM() + "" );
      double dbl = parameters.getWindowLengthForRFIM();
      // A value of zero or below means unset, so the RFIM window length falls back to the BRIRIRIX
      // default.
      if( dbl <= 0 )
         dbl = BRIRIRIX_Constants.WINDOW_LENGTH_FOR_RFIM_HZ;
      String str = Formatter.format("%.1f", dbl);
      tfWindowLengthForRFIM.setText(str);
		//
		dbl = parameters.getMinPeakThreshold_dB();
		if( dbl <= 0 )
			dbl = BRIRIRIX_Constants.DEFAULT_DESPIKER_MIN_PEAK_THRESHOLD_DB;
		str = Formatter.format("%.1f", dbl);
		tfMinPeakThreshold.setText(str);
		//
		dbl = parameters.getMaxDropThreshold_dB();
		if( dbl <= 0 )
			dbl = BRIRIRIX_Constants.DEFAULT_DESPIKER_MAX_DROP_THRESHOLD_DB;
		str = Formatter.format("%.1f", dbl);
		tfMaxDropThreshold.setText(str);
		//
		val = parameters.getMaxSpikeLength_us();
		if( val <= 0 )
			val = BRIRIRIX_Constants.DEFAULT_DESPIKER_MAX_SPIKE_LENGTH_US;
		tfMaxSpikeLength.setText(val + "");
		//
		ckbApplyDopplerShift.setSelected( parameters.getApplyDopplerShiftEnabled() );
		ckbApplyDopplerConvolution.setSelected( parameters.getApplyDopplerConvolutionEnabled() );
		// Here only a negative value falls back to 30 dB, so -1 shows as 30 while a stored 0 is
		// kept; the field's own focus check rejects 0 only when the user edits it.
		val = parameters.getThresholdAntDifferenceForDopplerData_dB();
		if( val < 0 )
			val = 30;
		tfThresholdAntennasDifferenceForDopplerData_dB.setText(val+"");
		//
		ckbKeepCEQHistory.setSelected( parameters.getKeepHistoryOfCEQFilesEnabled() );
		//
		spinZenith.setValue( Math.min( MAX_MAX_ZENITH_FOR_VERT, parameters.getZenithAngle_deg() ) );
		spinMaxZenith.setValue( parameters.getMaxZenithAngle_deg() );
		spinAzimuthDelta.setValue( parameters.getAzimuthDelta_deg() );
		spinMaxFitError.setValue( parameters.getMaxFitError_deg() );
		//
		spinMinInPhaseAmplitude.setValue( parameters.getMinInPhaseAmplitude_perc() );
		//
		if( parameters.getUseMultibeamAnalysisEnabled() )
			rbPredefinedBeamsAnalisys.setSelected( true );
		else
			rbPhaseMinimizationAnalisys.setSelected( true );
		//
		if( parameters.getSimpleAntennaAverageAmplitudeEnabled() )
			rbPowerAmplitude.setSelected( true );
		else
			rbPhaseCorrelatedAmplitude.setSelected( true );
		//
		setEnablings();
		ESCConfig_Ix descConfig = cp.getESCConfiguration();
		// Card versions come from the live DESC configuration only on the first load while
		// connected. Otherwise they come from the stored parameters; later connection changes
		// arrive through connectStatusChanged.
		if( firstTime && cp.getCommControl().isConnected() )
			setCardVer(descConfig);
		else
			setCardVer(parameters);
		// Refreshes both transmitter tooltips to match the check boxes just loaded.
		setTxEquatorialModeTooltip();
		// Lowered last, so only edits made after loading are passed on.
		internalSettings = false;
	}

	//PRIVATE METHODS=======================================================================I===================================

	private void init( GlobalProcessingParameters parameters )
	{
		// The cast assumes the shared control object is a BRIRIRIX_ControlPar, and its client part
		// is a ClnBRIRIRIX_ControlPar.
		cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();
		clnCP = (ClnBRIRIRIX_ControlPar) cp.getClnCP();
		// guiInit must run before setFields, because setFields writes into the spinner models,
		// combos and fields that guiInit sets up.
		guiInit();
		if( parameters != null ) {
			setFields( parameters );
		}
		// Calls this class's override, which moves focus to the RFIM spinner.
		requestFocus();
/// ============ Adding listeners to the connection controller
		cp.getCommControl().addConnectionListener(
			new ConnectionListener()
			{
				public void stateChanged(ConnectionEvent e) { connectStatusChanged(e); }
			}
		);
/// ============ End of adding listeners to the connection controller
	}



	private void guiInit()
	{
		int lblSideInset = 5, lblVertInset = 4;
		taDescription.setEditable( false );
		taDescription.setLineWrap( true );
		taDescription.setWrapStyleWord( true );
		taDescription.setForeground( Color.DARK_GRAY );
		taDescription.setBackground( Color.LIGHT_GRAY );
		taDescription.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
		taDescription.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		// Fixed help text shown in the scrollable area under the panel title.
		taDescription.setText(
			"Global parameters are used to configure BRIRIRIX Data Processing Steps.\n" +
			"BRIRIRIX does not have to be restarted if these parameters are modified.\n" +
			"New parameter values are given to the Data Processing Steps at the start of next measurement. "+
			"So, they are not in effect while the measurement progresses. "+
			"It ensures consistency of data processing. "
		);
		//
		scpDescription.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		//
		lblDelayFor0.setText("Delay for 0 km:");
		// Both delay spinners allow 0 to 255 in steps of 1 with a three-column editor.
		spinDelayFor0.setModel( new SpinnerNumberModel( 0, 0, 255, 1 ) );
			((JSpinner.DefaultEditor)spinDelayFor0.getEditor()).getTextField().setColumns(3);
		// Spinner changes go through common_actionPerformed, so changes made by setFields are held
		// back by internalSettings.
		spinDelayFor0.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) { common_actionPerformed( null ); }
		} );
		spinDelayFor0.addFocusListener( new FocusListener() {
				public void focusGained( FocusEvent e ) { common_focusGained( e ); }
				public void focusLost( FocusEvent e ) { common_focusLost( e ); }
			}
		);
		pnlDelayFor0.add( lblDelayFor0 );
		pnlDelayFor0.add( spinDelayFor0 );
		//
		lblDelayFor80.setText("Delay for 80 km:");
		spinDelayFor80.setModel( new SpinnerNumberModel( 0, 0, 255, 1 ) );
			((JSpinner.DefaultEditor)spinDelayFor80.getEditor()).getTextField().setColumns(3);
		spinDelayFor80.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) { common_actionPerformed( null ); }
		} );
		spinDelayFor80.addFocusListener( new FocusListener() {
				public void focusGained( FocusEvent e ) { common_focusGained( e ); }
				public void focusLost( FocusEvent e ) { common_focusLost( e ); }
			}
		);
		pnlDelayFor80.add( lblDelayFor80 );
		pnlDelayFor80.add( spinDelayFor80 );
		//
		ckbTrackerSwitchEnable.setText("Tracker's Switch enabled ");
		ckbTrackerSwitchEnable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { common_actionPerformed(e); }
		} );
		ckbTrackerSwitchEnable.addFocusListener( new FocusListener()
			{
				public void focusGained( FocusEvent e ) { common_focusGained( e ); }
				public void focusLost( FocusEvent e ) { common_focusLost( e ); }
			}
		);
		pnlTrackerSwitchEnable.add( ckbTrackerSwitchEnable );
		//
		tfcmd1.setEnabled(false);
		// Enter and focus loss both check the hex text. Focus loss also passes the event on to
		// common_focusLost, which clears the inherited focus flag.
		tfcmd1.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent e) { twoHexDigitsField_actionPerformed(e); } }
		);
		tfcmd1.addFocusListener( new FocusListener() {
			public void focusLost( FocusEvent e ) { twoHexDigitsField_focusLost(e); }
			public void focusGained( FocusEvent e ) { common_focusGained( e ); }
		} );
		//
		tfdata1.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent e) { twoHexDigitsField_actionPerformed(e); } }
		);
		tfdata1.addFocusListener( new FocusListener() {
			public void focusLost( FocusEvent e ) { twoHexDigitsField_focusLost(e); }
			public void focusGained( FocusEvent e ) { common_focusGained( e ); }
		} );
		//
		tfcmd2.setEnabled(false);
		tfcmd2.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent e) { twoHexDigitsField_actionPerformed(e); } }
		);
		tfcmd2.addFocusListener( new FocusListener() {
			public void focusLost( FocusEvent e ) { twoHexDigitsField_focusLost(e); }
			public void focusGained( FocusEvent e ) { common_focusGained( e ); }
		} );
		//
		tfdata2.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent e) { twoHexDigitsField_actionPerformed(e); } }
		);
		tfdata2.addFocusListener( new FocusListener() {
			public void focusLost( FocusEvent e ) { twoHexDigitsField_focusLost(e); }
			public void focusGained( FocusEvent e ) { common_focusGained( e ); }
		} );
		//
		pnlOCO_DAC.add( lblOCO_DAC );
		//
		pnlcmd1.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		pnlcmd1.add( lblcmd1_0x );
		pnlcmd1.add( tfcmd1 );
		pnldata1.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		pnldata1.add( lbldata1_0x );
		pnldata1.add( tfdata1 );
		//
		pnlcmd2.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		pnlcmd2.add( lblcmd2_0x );
		pnlcmd2.add( tfcmd2 );
		pnldata2.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		pnldata2.add( lbldata2_0x );
		pnldata2.add( tfdata2 );
		//
		pnlDAC_1.add( lblcmd1 );
		pnlDAC_1.add( pnlcmd1 );
		pnlDAC_1.add( lbldata1 );
		pnlDAC_1.add( pnldata1 );
		//
		pnlDAC_2.add( lblcmd2 );
		pnlDAC_2.add( pnlcmd2 );
		pnlDAC_2.add( lbldata2 );
		pnlDAC_2.add( pnldata2 );
		//
/// DESC card versions
		lblPreprocVer.setOpaque( true );
		lblPreprocVer.setText("Preprocessor ");
		lblPreprocVer.setBorder( new EmptyBorder( 4, 5, 4, 5 ) );
		cbPreprocVer.addActionListener( new ActionListener()
			{ public void actionPerformed( ActionEvent e ) { cbPreprocVer_actionPerformed( e ); } }
		);
		lblPreprocVerVal.setBorder( textBorder );
		lblPreprocVerVal.setFont( textFont );
		// Stays hidden until DESC reports a legal version for this card.
		lblPreprocVerVal.setVisible(false);
		pnlPreprocVerVal.add( cbPreprocVer );
		pnlPreprocVerVal.add( lblPreprocVerVal );
		//
		lblAntSwitchRev.setOpaque( true );
		lblAntSwitchRev.setText("Antenna Switch ");
		lblAntSwitchRev.setBorder( new EmptyBorder( 4, 5, 4, 5 ) );
		cbAntSwitchRev.addActionListener( new ActionListener()
			{ public void actionPerformed( ActionEvent e ) { cbAntSwitchRev_actionPerformed( e ); } }
		);
		lblAntSwitchRevVal.setBorder( textBorder );
		lblAntSwitchRevVal.setFont( textFont );
		lblAntSwitchRevVal.setVisible(false);
		pnlAntSwitchRevVal.add( cbAntSwitchRev );
		pnlAntSwitchRevVal.add( lblAntSwitchRevVal );
		//
		lblTxRev.setOpaque( true );
		lblTxRev.setText("Transmitter ");
		lblTxRev.setBorder( new EmptyBorder( 4, 5, 4, 5 ) );
		lblTxRev.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		cbTxRev.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		cbTxRev.addActionListener( new ActionListener()
		{ public void actionPerformed( ActionEvent e ) { cbTxRev_actionPerformed( e ); } }
		);
		lblTxRevVal.setBorder( textBorder );
		lblTxRevVal.setFont( textFont );
		lblTxRevVal.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		lblTxRevVal.setVisible(false);
		pnlTxRevVal.add( cbTxRev );
		pnlTxRevVal.add( lblTxRevVal );
		//
		ckbEquatorialMode.setText("Equatorial mode");
		ckbEquatorialMode.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		setTxEquatorialModeTooltip();
		ckbEquatorialMode.addActionListener( new ActionListener()
		{ public void actionPerformed( ActionEvent e ) { ckbEquatorialMode_actionPerformed( e ); } }
		);
		//
		ckbReverseTxPolarization.setSelected( false );
		ckbReverseTxPolarization.setText("Reverse Transmit Polarization");
		ckbReverseTxPolarization.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		setReverseTxPolarizationTooltip();
		ckbReverseTxPolarization.addActionListener( new ActionListener()
		{ public void actionPerformed( ActionEvent e ) { ckbReverseTxPolarization_actionPerformed( e ); } }
		);
		//
		ckbReverseRxPolarization.setSelected( false );
		ckbReverseRxPolarization.setText("Reverse Receive Polarization");
		setReverseRxPolarizationTooltip();
		ckbReverseRxPolarization.addActionListener( new ActionListener()
		{ public void actionPerformed( ActionEvent e ) { ckbReverseRxPolarization_actionPerformed( e ); } }
		);
		//
		pnlReverseRxPolarization.setVisible( false );
		pnlReverseRxPolarization.add( ckbReverseRxPolarization );
		//
		pnlPreprocVer.add( lblPreprocVer );
		pnlPreprocVer.add( pnlPreprocVerVal );
		//
		pnlAntSwitchRev.add( lblAntSwitchRev );
		pnlAntSwitchRev.add( pnlAntSwitchRevVal );
		//
		pnlTxRev.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		pnlTxRev.add( lblTxRev );
		pnlTxRev.add( pnlTxRevVal );
		//
		pnlCenterLeftHardware.setLayout( new GridLayout(0,2,4,4) );
		pnlCenterEastHardware.setLayout( new GridLayout(0,1,4,4) );
		//
		pnlCenterLeftHardware.add( pnlDelayFor0 );
		pnlCenterLeftHardware.add( pnlOCO_DAC   );
		pnlCenterLeftHardware.add( pnlDelayFor80 );
		pnlCenterLeftHardware.add( pnlDAC_1 );
		pnlCenterLeftHardware.add( pnlTrackerSwitchEnable );
		pnlCenterLeftHardware.add( pnlDAC_2 );
		//
		pnlCenterEastHardware.add( pnlPreprocVer );
		pnlCenterEastHardware.add( pnlAntSwitchRev );
		pnlCenterEastHardware.add( pnlReverseRxPolarization );
		//
		pnlCenterHardware.add( pnlCenterLeftHardware, BorderLayout.CENTER );
		pnlCenterHardware.add( pnlCenterEastHardware, BorderLayout.EAST );
		pnlTransmitter.setBackground( TRANSMITTER_PANEL_BACKGROUND );
		pnlTransmitter.add( pnlTxRev );
		pnlTransmitter.add( ckbEquatorialMode );
		pnlTransmitter.add( ckbReverseTxPolarization );
		//
/// Common panel of hardware parameters
		pnlHardware.setLayout( new BorderLayout() );
		pnlHardware.setBorder( borderHardwarePanel );
		pnlHardware.setMinimumSize( new Dimension( 100, 140 ) );
		pnlHardware.add( pnlCenterHardware, BorderLayout.CENTER );
		pnlHardware.add( pnlTransmitter, BorderLayout.SOUTH );
		//
/// Antenna selector
		pnlAntennaSelector.setAlert();
		// Changes made in the selector are reported like any other user edit.
		pnlAntennaSelector.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) { common_actionPerformed( null ); }
		} );
		pnlAntennasGoStatus.setLayout( new FlowLayout( FlowLayout.LEFT, 10, 0 ) );
		pnlAntennasGoStatus.setBorder( BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder( EtchedBorder.RAISED ),
			" DAMAGED ANTENNAS/CHANNELS ") );
		pnlAntennasGoStatus.add(pnlAntennaSelector);
		//
/// Adding two distinct groups of processing options
		pnlNorth.add( pnlHardware, BorderLayout.NORTH );
		pnlNorth.add( pnlAntennasGoStatus, BorderLayout.CENTER );
		//
		lblGlobalProcessingOptions.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblGlobalProcessingOptions.setText("Global Processing Parameters:");
		scpDescription.setViewportView( taDescription );
		pnlCenter.add( lblGlobalProcessingOptions, BorderLayout.NORTH );
		pnlCenter.add( scpDescription, BorderLayout.CENTER );
		//
		lblFirstRangesToZero.setText("Number of first ranges to be zeroed:" );
		// Both zeroing spinners allow 0 to 99 ranges with a two-column editor.
		spinFirstRangesToZero.setModel( new SpinnerNumberModel( 0, 0, 99, 1 ) );
		( (JSpinner.DefaultEditor) spinFirstRangesToZero.getEditor()).getTextField().setColumns(2);
		spinFirstRangesToZero.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) { common_actionPerformed( null ); }
		} );
		lblLastRangesToZero.setText("Number of last ranges to be zeroed:" );
		spinLastRangesToZero.setModel( new SpinnerNumberModel( 0, 0, 99, 1 ) );
		( (JSpinner.DefaultEditor) spinLastRangesToZero.getEditor()).getTextField().setColumns(2);
		spinLastRangesToZero.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) { common_actionPerformed( null ); }
		} );
		// The last-ranges row stays hidden, although it keeps its grid cell in pnlRaw.
		lblLastRangesToZero.setVisible(false);
		spinLastRangesToZero.setVisible(false);
		//
		pnlRaw.setLayout( gridBagLayout2 );
		pnlRaw.setBorder( borderRawPanel );
		pnlRaw.add( lblFirstRangesToZero, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 )
		);
		pnlRaw.add( spinFirstRangesToZero, new GridBagConstraints(
			1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
		pnlRaw.add( spinLastRangesToZero, new GridBagConstraints(
			1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
		pnlRaw.add( lblLastRangesToZero, new GridBagConstraints(
			0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 )
		);
		//
		String tmpStr =
			"Enter maximum number of iterations for Radio" +
			" Frequency Interference Mitigation algorithm";
		lblMaxNumberOfRFIMIterations.setText("Max number of RFIM iterations: ");
		lblMaxNumberOfRFIMIterations.setToolTipText( tmpStr );
		spinRFIMs.setToolTipText( tmpStr );
		// The minimum, 1, is also the initial value, so the spinner can never show 0 iterations.
		spinRFIMs.setModel(new SpinnerNumberModel(
			MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS,
			MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS,
			MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS, 1));
		(	(JSpinner.DefaultEditor)spinRFIMs.getEditor() ).getTextField().setColumns(2);
		spinRFIMs.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e )
			{
				common_actionPerformed( null );
			}});
      lblRefAntennaForRFIM.setText("Referenced antenna: ");
      // Adds the items "1", "2" and so on up to the antenna count, which gives the index-plus-one
      // mapping used by setFields and getParamsFromFields.
      for( int i=1; i<=Const.getMaxNumberOfAntennas(); i++ )
         cbRefAntennaForRFIM.addItem( ""+i );
			cbRefAntennaForRFIM.setPreferredSize(new Dimension(40, 19));
			cbRefAntennaForRFIM.setToolTipText("Referenced antenna used to find maximum frequency amplitude");
			cbRefAntennaForRFIM.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { common_actionPerformed( null ); } });
      lblThresholdInterferenceForRFIM.setText("Threshold interference, %: ");
      tfThresholdInterferenceForRFIM.setColumns(4);
      tfThresholdInterferenceForRFIM.setToolTipText("Minimum interference percent that RFIM considers");
      tfThresholdInterferenceForRFIM.setHorizontalAlignment(JTextField.RIGHT);

      // Neither Enter nor focus loss checks this field here; both just report an edit.
      tfThresholdInterferenceForRFIM.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){ tfThresholdInterferenceForRFIM_actionPerformed(e); }});
      tfThresholdInterferenceForRFIM.addFocusListener(new FocusListener(){
         public void focusLost(FocusEvent e){ tfThresholdInterferenceForRFIM_focusLost(e); }
         public void focusGained(FocusEvent e){ common_focusGained(e);
      }});
		// The unit name in the label and tooltip comes from Const, so the field's units follow
		// whatever RFIM frequency units are configured there.
		lblWindowLengthForRFIM.setText("Window length, " + Const.getRFIMFrequencyUnits().getName() + ": ");
      tfWindowLengthForRFIM.setColumns(4);
      tfWindowLengthForRFIM.setToolTipText("Window length in frequency domain, " + Const.getRFIMFrequencyUnits().getName());
      tfWindowLengthForRFIM.setHorizontalAlignment(JTextField.RIGHT);
      // Enter goes through the focus-lost check with a null event, so both paths apply the same
      // validation.
      tfWindowLengthForRFIM.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){ tfWindowLengthForRFIM_actionPerformed(e); }});
      tfWindowLengthForRFIM.addFocusListener(new FocusListener(){
         public void focusLost(FocusEvent e){ tfWindowLengthForRFIM_focusLost(e); }
         public void focusGained(FocusEvent e){ tfWindowLengthForRFIM_focusGained(e);
      }});
		pnlRFIM.setLayout( gridBagLayout4 );
		pnlRFIM.setBorder( borderRFIMPanel );
		pnlRFIM.add( lblMaxNumberOfRFIMIterations, new GridBagConstraints(
			0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 )
		);
		pnlRFIM.add( spinRFIMs, new GridBagConstraints(
			1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
      pnlRFIM.add( lblRefAntennaForRFIM, new GridBagConstraints(
         0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets( 0, 5, 0, 5 ), 0, 0 )
      );
      pnlRFIM.add( cbRefAntennaForRFIM, new GridBagConstraints(
         1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets( 0, 0, 0, 5 ), 0, 0 )
      );
      pnlRFIM.add( lblThresholdInterferenceForRFIM, new GridBagConstraints(
         0, 2, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets( 0, 5, 0, 5 ), 0, 0 )
      );
      pnlRFIM.add( tfThresholdInterferenceForRFIM, new GridBagConstraints(
         1, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets( 0, 0, 0, 5 ), 0, 0 )
      );
      pnlRFIM.add( lblWindowLengthForRFIM, new GridBagConstraints(
         0, 3, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets( 0, 5, 0, 5 ), 0, 0 )
      );
      pnlRFIM.add( tfWindowLengthForRFIM, new GridBagConstraints(
         1, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets( 0, 0, 0, 5 ), 0, 0 )
      );

			lblMinPeakThreshold.setText("Min peak threshold: ");
		tfMinPeakThreshold.setColumns(4);
		tfMinPeakThreshold.setToolTipText("Minimum Peak Threshold for Spike Interference, in dB");
		tfMinPeakThreshold.setHorizontalAlignment(JTextField.RIGHT);
		// Each de-spiker field uses the same pattern: save the text on focus gained, then check or
		// restore it on focus lost or Enter.
		tfMinPeakThreshold.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){ tfMinPeakThreshold_actionPerformed(e); }});
		tfMinPeakThreshold.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e){ tfMinPeakThreshold_focusLost(e); }
			public void focusGained(FocusEvent e){ tfMinPeakThreshold_focusGained(e); }});
			lblMaxDropThreshold.setText("Max drop threshold: ");
		tfMaxDropThreshold.setColumns(4);
		tfMaxDropThreshold.setToolTipText("Maximum Drop Threshold at the edges of Spike Interference, in dB");
		tfMaxDropThreshold.setHorizontalAlignment(JTextField.RIGHT);
		tfMaxDropThreshold.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){ tfMaxDropThreshold_actionPerformed(e); }});
		tfMaxDropThreshold.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e){ tfMaxDropThreshold_focusLost(e); }
			public void focusGained(FocusEvent e){ tfMaxDropThreshold_focusGained(e); }});
			lblMaxSpikeLength.setText("Max Spike length: ");
		tfMaxSpikeLength.setColumns(4);
		tfMaxSpikeLength.setToolTipText("Maximum length of Spike Interference, in " + U_us.get().getName());
		tfMaxSpikeLength.setHorizontalAlignment(JTextField.RIGHT);
		tfMaxSpikeLength.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){ tfMaxSpikeLength_actionPerformed(e); }});
		tfMaxSpikeLength.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e){ tfMaxSpikeLength_focusLost(e); }
			public void focusGained(FocusEvent e){ tfMaxSpikeLength_focusGained(e); }});
			pnlDeSpiker.setLayout( gridBagLayout3 );
		pnlDeSpiker.setBorder( borderDeSpikerPanel );
		// The thresholds share row 0 in four columns, and the spike length sits alone in row 1.
		pnlDeSpiker.add( lblMinPeakThreshold, new GridBagConstraints(
			0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 )
		);
		pnlDeSpiker.add( tfMinPeakThreshold, new GridBagConstraints(
			1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
		pnlDeSpiker.add( lblMaxDropThreshold, new GridBagConstraints(
			2, 0, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 )
		);
		pnlDeSpiker.add( tfMaxDropThreshold, new GridBagConstraints(
			3, 0, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
		pnlDeSpiker.add( lblMaxSpikeLength, new GridBagConstraints(
			0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 )
		);
		pnlDeSpiker.add( tfMaxSpikeLength, new GridBagConstraints(
			1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
		//
		ckbKeepCEQHistory.setText("Keep history of Channel EQ records");
		ckbKeepCEQHistory.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				common_actionPerformed( e );
			}
		});
		ckbKeepCEQHistory.addFocusListener( new FocusListener()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		// The history check box only makes sense with a live instrument, so the group is shown
		// only in online mode.
		pnlCEQHistory.setVisible(cp.isInstrumentOnlineMode());
		pnlCEQHistory.setBorder(border2);
		pnlCEQHistory.setLayout(gridLayout1);
		pnlCEQHistory.add(ckbKeepCEQHistory);
		//
		ckbApplyDopplerShift.setText("Apply 1/2 Doppler shift");
		ckbApplyDopplerShift.setSelected(true);
		ckbApplyDopplerShift.setToolTipText("Check to apply 1/2 doppler shift");
		ckbApplyDopplerShift.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				common_actionPerformed( e );
			}
		});
		ckbApplyDopplerShift.addFocusListener( new FocusListener()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		//
		ckbApplyDopplerConvolution.setText("Apply Doppler convolution");
		ckbApplyDopplerConvolution.setSelected(true);
		ckbApplyDopplerConvolution.setToolTipText("Check to apply doppler convolution");
		ckbApplyDopplerConvolution.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				common_actionPerformed( e );
			}
		});
		ckbApplyDopplerConvolution.addFocusListener( new FocusListener()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		//
		tmpStr = "<html>"
			+ "Lets consider part of data that corresponds to particular polarization and range." + "<br>"
			+ "If difference between averages of any two antennas is greater then this threshold" + "<br>"
			+ "then data for corresponding polarization and range is considered as <i>damaged</i>." + "<br>"
			+ "For example, the MPA calculation has to check this condition and return <b>unacceptable data</b> result"
			+ "</html>";
		// The same HTML tooltip explains the threshold on both the label and the field.
		lblThresholdAntennasDifferenceForDopplerData_dB.setText("Threshold for antennas' difference, in dB");
		lblThresholdAntennasDifferenceForDopplerData_dB.setToolTipText(tmpStr);
		tfThresholdAntennasDifferenceForDopplerData_dB.setToolTipText(tmpStr);
		tfThresholdAntennasDifferenceForDopplerData_dB.setColumns(5);
		tfThresholdAntennasDifferenceForDopplerData_dB.setHorizontalAlignment(JTextField.RIGHT);
		tfThresholdAntennasDifferenceForDopplerData_dB.addActionListener(
			new ActionListener(){
				public void actionPerformed( ActionEvent e )
				{
					tfThresholdAntennasDifferenceForDopplerData_dB_actionPerformed( e );
				}
			}
		);
		tfThresholdAntennasDifferenceForDopplerData_dB.addFocusListener(
			new FocusListener()
			{
				public void focusLost( FocusEvent e )
				{
					tfThresholdAntennasDifferenceForDopplerData_dB_focusLost( e );
				}
				public void focusGained( FocusEvent e )
				{
					tfThresholdAntennasDifferenceForDopplerData_dB_focusGained( e );
				}
			}
		);
		//
		pnlDopplerCalc.setLayout( gridBagLayoutDopplerCalc );
		pnlDopplerCalc.setBorder(borderDopplerCalcPanel);
		pnlDeSpiker.setLayout( gridBagLayout3 );
		pnlDeSpiker.setBorder( borderDeSpikerPanel );
		// These first placements are replaced below: adding the check boxes to pnlDop2Applies
		// moves them there, because a Swing component can have only one parent.
		pnlDopplerCalc.add( ckbApplyDopplerShift, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 5 ), 0, 0 )
		);
		pnlDopplerCalc.add(ckbApplyDopplerConvolution, new GridBagConstraints(
			1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 0 ), 0, 0 )
		);
			// After the check boxes move, pnlDopplerCalc shows two rows: this panel of check
			// boxes, then the threshold panel.
			JPanel pnlDop2Applies = new JPanel();
		pnlDop2Applies.add(ckbApplyDopplerShift);
			pnlDop2Applies.add(ckbApplyDopplerConvolution);
			JPanel pnlNumberOfDopplersToOutput = new JPanel();
		pnlNumberOfDopplersToOutput.add(lblThresholdAntennasDifferenceForDopplerData_dB);
		pnlNumberOfDopplersToOutput.add(tfThresholdAntennasDifferenceForDopplerData_dB);
		pnlDopplerCalc.add(pnlDop2Applies, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 0, 0, 0, 0 ), 0, 0 )
		);
		pnlDopplerCalc.add(
			pnlNumberOfDopplersToOutput,
			new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		//
			tmpStr = "<HTML>It is used for:<UL><LI><B>RSF</B>/<B>RSF</B>-like bin-formats</LI>" +
				"<LI>Ionogram presentation</LI>" +
				"<LI><I><B>Beam Processing Analysis</B></I></LI></HTML>";
			lblZenithAngle.setText( "Max Zenith for vertical echoes:" );
			lblZenithDegrees.setText("deg.");
				lblZenithAngle.setToolTipText(tmpStr);
				spinZenith.setToolTipText(tmpStr);
			spinZenith.addFocusListener(
				new FocusAdapter()
				{
					public void focusGained( FocusEvent e )
					{
						common_focusGained( e );
					}
					public void focusLost( FocusEvent e )
					{
						common_focusLost( e );
					}
				});
			// Capped by MAX_MAX_ZENITH_FOR_VERT; setFields clamps loaded values to the same limit.
			spinZenith.setModel(new SpinnerNumberModel(0, 0, MAX_MAX_ZENITH_FOR_VERT, 1));
			( (JSpinner.DefaultEditor) spinZenith.getEditor()).getTextField().setColumns(2);
			spinZenith.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					common_actionPerformed( null );
				}
			});
			pnlZenith.setLayout(new BorderLayout());
			pnlZenith.setBorder( new EmptyBorder(0, 4, 0, 0) );
			pnlZenith.add( lblZenithAngle, BorderLayout.WEST );
			JPanel pnlZenithValue = new JPanel();
			pnlZenithValue.add( spinZenith );
			pnlZenithValue.add( lblZenithDegrees );
			pnlZenith.add( pnlZenithValue, BorderLayout.EAST );
		//
			tmpStr = "<HTML>Maximum Eligible Zenith angle for directional ionogram</HTML>";
			lblMaxZenithAngle.setText( "Maximum eligible zenith angle for directions:" );
			lblMaxZenithDegrees.setText("deg.");
				lblMaxZenithAngle.setToolTipText(tmpStr);
				spinMaxZenith.setToolTipText(tmpStr);
			spinMaxZenith.addFocusListener(
				new FocusAdapter()
				{
					public void focusGained( FocusEvent e )
					{
						common_focusGained( e );
					}
					public void focusLost( FocusEvent e )
					{
						common_focusLost( e );
					}
				});
			// Maximum eligible zenith for directions, 0 to 90 degrees; this row can be edited only
			// under phase minimization, through setMaxZenithEnabling.
			spinMaxZenith.setModel(new SpinnerNumberModel(0, 0, 90, 1));
			( (JSpinner.DefaultEditor) spinMaxZenith.getEditor()).getTextField().setColumns(2);
			spinMaxZenith.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					common_actionPerformed( null );
				}
			});
			pnlMaxZenith.setLayout( new BorderLayout() );
			pnlMaxZenith.setBorder( new EmptyBorder( 0, 4, 0, 0 ) );
			pnlMaxZenith.add( lblMaxZenithAngle, BorderLayout.WEST );
			JPanel pnlMaxZenithValue = new JPanel();
			pnlMaxZenithValue.add( spinMaxZenith );
			pnlMaxZenithValue.add( lblMaxZenithDegrees );
			pnlMaxZenith.add( pnlMaxZenithValue, BorderLayout.EAST );
		//
		tmpStr = "<HTML><strong>This is only for oblique listening</strong>" +
			"<br>\u00b1delta around Rx \u2192 Tx direction</HTML>";
			lblAzimuthDelta.setText( "\u00b1Delta around Rx \u2192 Tx direction:" );
			lblAzimuthDeltaDegrees.setText("deg.");
				lblAzimuthDelta.setToolTipText(tmpStr);
				spinAzimuthDelta.setToolTipText(tmpStr);
			spinAzimuthDelta.addFocusListener(
				new FocusAdapter()
				{
					public void focusGained( FocusEvent e )
					{
						common_focusGained( e );
					}
					public void focusLost( FocusEvent e )
					{
						common_focusLost( e );
					}
				});
			// Azimuth half-width around the receiver-to-transmitter direction, 0 to 90 degrees in
			// steps of 1.
			spinAzimuthDelta.setModel(new SpinnerNumberModel(0, 0, 90, 1));
			( (JSpinner.DefaultEditor) spinAzimuthDelta.getEditor()).getTextField().setColumns(2);
			spinAzimuthDelta.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					common_actionPerformed( null );
				}
			});
			pnlAzimuthDelta.setLayout( new BorderLayout() );
			pnlAzimuthDelta.setBorder( new EmptyBorder( 0, 4, 0, 0 ) );
			pnlAzimuthDelta.add( lblAzimuthDelta, BorderLayout.WEST );
			JPanel pnlAzimuthDeltaValue = new JPanel();
			pnlAzimuthDeltaValue.add( spinAzimuthDelta );
			pnlAzimuthDeltaValue.add( lblAzimuthDeltaDegrees );
			pnlAzimuthDelta.add( pnlAzimuthDeltaValue, BorderLayout.EAST );
		//
		tmpStr = "<HTML><strong>This is only for <i>Phases Fit Minimization</i> AoA finding algorithm</strong>" +
			"<br>The calculated arrival direction is considered acceptable," +
			"<br>if and only if," +
			"<br>fit error is less or equal than given value</HTML>";
			lblMaxFitError.setText( "Maximum fir error:" );
			lblMaxFitErrorDegree.setText("deg.");
				lblMaxFitError.setToolTipText(tmpStr);
				spinMaxFitError.setToolTipText(tmpStr);
			spinMaxFitError.addFocusListener(
				new FocusAdapter()
				{
					public void focusGained( FocusEvent e )
					{
						common_focusGained( e );
					}
					public void focusLost( FocusEvent e )
					{
						common_focusLost( e );
					}
				});
			// Starts at 20 degrees within 0 to 99, until setFields loads the stored fit error.
			spinMaxFitError.setModel(new SpinnerNumberModel(20, 0, 99, 1));
			( (JSpinner.DefaultEditor) spinMaxFitError.getEditor()).getTextField().setColumns(2);
			spinMaxFitError.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					common_actionPerformed( null );
				}
			});
			pnlMaxFitError.setLayout( new BorderLayout() );
			pnlMaxFitError.setBorder( new EmptyBorder( 0, 4, 0, 0 ) );
			pnlMaxFitError.add( lblMaxFitError, BorderLayout.WEST );
			JPanel pnlMaxFitErrorValue = new JPanel();
			pnlMaxFitErrorValue.add( spinMaxFitError );
			pnlMaxFitErrorValue.add( lblMaxFitErrorDegree );
			pnlMaxFitError.add( pnlMaxFitErrorValue, BorderLayout.EAST );
		//
		tmpStr = "<HTML><strong>This is only for <i>Beam Selection</i> AoA finding algorithm</strong>" +
			"<br>Denote,<ul><li><b>c</b> is this percent divided by 100</li><li><b>nA</b> is normal amplitude</li></ul>" +
			"Let <b>d</b> is some direction of arrival. Denote,<ul><li><b>sdA</b> is <b>d</b>-direction-summ-in-phase " +
			"of 4-antennas' amplitudes</li></ul>" +
			"Then this direction <b>d</b> is acceptable, if and only if,<ul>" +
			"<b>0.25 * sdA &gt; c * nA</b></ul></HTML>";
		lblMinInPhaseAmplitude.setText( "Minimum % for in-phase amplitude:" );
		lblMinInPhaseAmplitudePercent.setText("%");
			lblMinInPhaseAmplitude.setToolTipText(tmpStr);
			spinMinInPhaseAmplitude.setToolTipText(tmpStr);
		spinMinInPhaseAmplitude.addFocusListener( new FocusAdapter()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		// Starts at 66 percent within 0 to 100, until setFields loads the stored value.
		spinMinInPhaseAmplitude.setModel(new SpinnerNumberModel(66, 0, 100, 1));
		( (JSpinner.DefaultEditor) spinMinInPhaseAmplitude.getEditor()).getTextField().setColumns(3);
		spinMinInPhaseAmplitude.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				common_actionPerformed( null );
			}
		});
		pnlMinInPhaseAmplitude.setLayout( new BorderLayout() );
		pnlMinInPhaseAmplitude.setBorder( new EmptyBorder( 0, 4, 0, 0 ) );
		pnlMinInPhaseAmplitude.add( lblMinInPhaseAmplitude, BorderLayout.WEST );
		JPanel pnlMinInPhaseAmplitudeValue = new JPanel();
		pnlMinInPhaseAmplitudeValue.add( spinMinInPhaseAmplitude );
		pnlMinInPhaseAmplitudeValue.add( lblMinInPhaseAmplitudePercent );
		pnlMinInPhaseAmplitude.add( pnlMinInPhaseAmplitudeValue, BorderLayout.EAST );
		//
		SunBug4783068Fixer.attach( rbPhaseMinimizationAnalisys );
		rbPhaseMinimizationAnalisys.setText("<HTML><I>Phases' Fit Minimization</I></HTML>");
			rbPhaseMinimizationAnalisys.setToolTipText(
				"<HTML>Find AoA direction with the least sum" +
				"<BR>of squared phase differences" +
				"<BR><BR>This is PRECISE but SLOWER method" +
				"</HTML>" );
		rbPhaseMinimizationAnalisys.setBackground( RBG_BG_COLOR );
		// Both AoA buttons start disabled; setEnablings later applies the ionogram panel's
		// enabling to them.
		rbPhaseMinimizationAnalisys.setEnabled(false);
		rbPhaseMinimizationAnalisys.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained( FocusEvent e )
				{
					common_focusGained( e );
				}
				public void focusLost( FocusEvent e )
				{
					common_focusLost( e );
				}
			});
		// Updates the row enabling before passing the edit on, so the dependent rows follow the
		// algorithm that was just chosen.
		rbPhaseMinimizationAnalisys.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				setMaxZenithEnabling();
				common_actionPerformed( e );
			}
		});
		SunBug4783068Fixer.attach( rbPredefinedBeamsAnalisys );
		rbPredefinedBeamsAnalisys.setText( "<HTML><I>Beam Selection</I></HTML>" );
			rbPredefinedBeamsAnalisys.setToolTipText(
				"<HTML>Seven predefined directions are used, one vertical and 6 oblique" +
				"<BR>All oblique ones have zenith = <CODE>2*(Max Zenith for vertical echoes)</CODE>" +
				"<BR>and the same azimuth difference between adjacent directions, 60 degrees," +
				"<BR>including geographical east and west directions." +
				"<BR>Algorithm selects the one that has the least sum of squared phase differences" +
				"<BR><BR><DIV ALIGN=\"CENTER\">This is FAST but NOT PRECISE method</DIV>" +
				"</HTML>" );
		rbPredefinedBeamsAnalisys.setBackground( RBG_BG_COLOR );
		rbPredefinedBeamsAnalisys.setEnabled(false);
		rbPredefinedBeamsAnalisys.addFocusListener( new FocusAdapter()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		rbPredefinedBeamsAnalisys.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				setMaxZenithEnabling();
				common_actionPerformed( e );
			}
		});
		rbgDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
		rbgDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);
		pnlDirectionFindingMethod.setLayout( new GridLayout(0, 1) );
		pnlDirectionFindingMethod.setBorder( new TitledBorder( new LineBorder( RBG_BRD_COLOR, 1 ),
				"Angle of Arrival (AoA) Finding algorithm") );
		pnlDirectionFindingMethod.setBackground( RBG_BG_COLOR );
		pnlDirectionFindingMethod.add( rbPhaseMinimizationAnalisys );
		pnlDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);
		// Phase minimization is the default; setMaxZenithEnabling then enables max zenith and fit
		// error and disables the in-phase row, but only with the development interface.
		rbPhaseMinimizationAnalisys.setSelected(true);
		setMaxZenithEnabling();
		//
		rbPowerAmplitude.setText( "Average over antenna's magnitudes" );
		rbPowerAmplitude.setBackground( RBG_BG_COLOR );
		rbPowerAmplitude.setEnabled(false);
		rbPowerAmplitude.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				common_actionPerformed( e );
			};
		});
		rbPowerAmplitude.addFocusListener( new FocusAdapter()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		rbPhaseCorrelatedAmplitude.setText( "Magnitude of average phase-coherent sum" );
			rbPhaseCorrelatedAmplitude.setToolTipText(
				"Magnitude of average phase-coherent sum of antenna's quadratures");
		rbPhaseCorrelatedAmplitude.setBackground( RBG_BG_COLOR );
		rbPhaseCorrelatedAmplitude.setEnabled(false);
		rbPhaseCorrelatedAmplitude.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				common_actionPerformed( e );
			};
		});
		rbPhaseCorrelatedAmplitude.addFocusListener( new FocusAdapter()
		{
			public void focusGained( FocusEvent e )
			{
				common_focusGained( e );
			}
			public void focusLost( FocusEvent e )
			{
				common_focusLost( e );
			}
		});
		rbgAmplitudeCalc.add(rbPowerAmplitude);
		rbgAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);
		pnlAmplitudeCalc.setLayout( new GridLayout(0, 1) );
		pnlAmplitudeCalc.setBorder( new TitledBorder( new LineBorder( RBG_BRD_COLOR, 1 ),
				"Amplitude calculation method") );
		pnlAmplitudeCalc.setBackground( RBG_BG_COLOR );
		pnlAmplitudeCalc.add( rbPowerAmplitude );
		pnlAmplitudeCalc.add( rbPhaseCorrelatedAmplitude );
		// Power averaging is the default amplitude method until setFields loads the stored flag.
		rbPowerAmplitude.setSelected(true);
		//
		gridLayoutIonogramExport.setColumns(1);
		gridLayoutIonogramExport.setRows(4);
		// A vertical BoxLayout stacks the five value rows and the two radio groups in the order
		// they are added.
		pnlIonogramExport.setLayout(new BoxLayout(pnlIonogramExport, BoxLayout.Y_AXIS));
		pnlIonogramExport.setBorder(borderIonogramExportPanel);
		pnlIonogramExport.add(pnlZenith);
		pnlIonogramExport.add(pnlMaxZenith);
		pnlIonogramExport.add(pnlAzimuthDelta);
		pnlIonogramExport.add(pnlMaxFitError);
		pnlIonogramExport.add(pnlMinInPhaseAmplitude);
		pnlIonogramExport.add(pnlDirectionFindingMethod);
		pnlIonogramExport.add(pnlAmplitudeCalc);
		//
		pnlSouth.add( pnlRaw, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0 ), 0, 0 )
		);
		pnlSouth.add( pnlRFIM, new GridBagConstraints(
			0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0 ), 0, 0 )
		);
		pnlSouth.add( pnlDeSpiker, new GridBagConstraints(
			0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0 ), 0, 0 )
		);
		pnlSouth.add( pnlDopplerCalc, new GridBagConstraints(
			0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0 ), 0, 0 )
		);
		pnlSouth.add(
			pnlIonogramExport,
			new GridBagConstraints(
				1, 0, 1, 3, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		pnlSouth.add(pnlCEQHistory, new GridBagConstraints(
			1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets( 0, 0, 0, 0 ), 0, 0 )
		);
		//
		setLayout(borderLayout);
		setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		setLayout( false );
		// Without a live instrument the hardware and antenna groups are hidden, and only the
		// processing groups stay visible.
		if( !cp.isInstrumentOnlineMode() ) {
			pnlHardware.setVisible(false);
			pnlAntennasGoStatus.setVisible(false);
		}
		// Applies the enabling rules once the whole widget tree exists.
		setEnablings();
	}

	/**
	 * Rebuilds the panel's content. With onlyForDESC set, only the hardware group is shown,
	 * centred, and the antenna group is hidden.
	 */
	public void setLayout( boolean onlyForDESC )
	{
		// Removing everything first lets this be called again without adding the children twice.
		removeAll();
		if( !onlyForDESC ) {
			pnlAntennasGoStatus.setVisible( cp.isInstrumentOnlineMode() );
			add( pnlNorth,  BorderLayout.NORTH );
			add( pnlCenter, BorderLayout.CENTER);
			add( pnlSouth,  BorderLayout.SOUTH );
		} else {
			pnlAntennasGoStatus.setVisible(false);
			add( pnlNorth,  BorderLayout.CENTER );
		}
	}


/**
 *
 * Method is used to accept the user's choice of data processing.
*/
	public void accept()
	{
		// The old set becomes prevParameters before the widgets are read, so every isChanged*
		// query compares the newly accepted values with the ones they replace.
		prevParameters = parameters;
		parameters = getParamsFromFields();
		// Depends on GlobalProcessingParameters.equals covering the fields written by
		// getParamsFromFields.
		changed = !parameters.equals( prevParameters );
		// Keeps the remembered equatorial flag in step with the accepted state.
		equatorialMode = ckbEquatorialMode.isSelected();
	}

	/**
	 * Reads the widgets into a throwaway object without storing it; any parse failure in
	 * getParamsFromFields propagates to the caller.
	 */
	public boolean isFieldsChanged()
	{
		return !getParamsFromFields().equals( parameters );
	}

	/**
	 * Compares the hardware widgets and the RFIM iteration count with the stored parameters. The
	 * hex texts are parsed again here, so they must already hold valid hex digits.
	 */
	public boolean isESCFieldsChanged()
	{
		if( parameters.getDelayFor0() == (Integer)spinDelayFor0.getValue() &&
			parameters.getDelayFor80() == (Integer)spinDelayFor80.getValue() &&
			parameters.getTrackerSwitchEnabled() == ckbTrackerSwitchEnable.isSelected() &&
			parameters.getComByteOCODAC1() == Integer.parseUnsignedInt( tfcmd1.getText(), 16 ) &&
			parameters.getDatByteOCODAC1() == Integer.parseUnsignedInt( tfdata1.getText(), 16 ) &&
			parameters.getComByteOCODAC2() == Integer.parseUnsignedInt( tfcmd2.getText(), 16 ) &&
			parameters.getDatByteOCODAC2() == Integer.parseUnsignedInt( tfdata2.getText(), 16 ) &&
			parameters.getPreprocVersion() == DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()] &&
			parameters.getAntSwitchRevision() == getAntSwitchRevFromField() &&
			parameters.getTxRevision() == getTxRevFromField() &&
			parameters.getTxEquatorialModeEnabled() == ckbEquatorialMode.isSelected() &&
			parameters.getReverseTxPolarizationEnabled() == ckbReverseTxPolarization.isSelected() &&
			parameters.getReverseRxPolarizationEnabled() == ckbReverseRxPolarization.isSelected() &&
			parameters.getMaxNumberOfRFIMIterations() == (Integer)spinRFIMs.getValue() ) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Index -1, which occurs while the combo is empty during a refill, maps to the DEFAULT_VER
	 * code; any other index maps through the enum's declaration order.
	 */
	private int getTxRevFromField()
	{
		int txRev = cbTxRev.getSelectedIndex();
		if( txRev >= 0 ) txRev = TxCardVersion.values()[txRev].getCode();
		else txRev = TxCardVersion.DEFAULT_VER.getCode();
		return txRev;
	}

	/**
	 * Same mapping as getTxRevFromField, using the antenna-switch enum and its default version.
	 */
	private int getAntSwitchRevFromField()
	{
		int antSwitchRev = cbAntSwitchRev.getSelectedIndex();
		if( antSwitchRev >= 0 ) antSwitchRev = AntSwCardVersion.values()[antSwitchRev].getCode();
		else antSwitchRev = AntSwCardVersion.DEFAULT_VER.getCode();
		return antSwitchRev;
	}

		/**
		 * Builds a new object from the widgets only, so any property not set here keeps the
		 * default of a new GlobalProcessingParameters. Bad numeric text throws
		 * NumberFormatException.
		 */
		private GlobalProcessingParameters getParamsFromFields()
		{
			GlobalProcessingParameters params = new GlobalProcessingParameters();
			params.setDelayFor0((Integer)spinDelayFor0.getValue());
			params.setDelayFor80((Integer)spinDelayFor80.getValue());
			params.setTrackerSwitchEnabled(ckbTrackerSwitchEnable.isSelected());
			//
			params.setComByteOCODAC1(Integer.parseUnsignedInt(tfcmd1.getText(), 16));
			params.setDatByteOCODAC1(Integer.parseUnsignedInt(tfdata1.getText(), 16));
			//
			params.setComByteOCODAC2(Integer.parseUnsignedInt(tfcmd2.getText(), 16));
			params.setDatByteOCODAC2(Integer.parseUnsignedInt(tfdata2.getText(), 16));
			//
			params.setPreprocVersion(DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()]);
			// Other DESC cards
			params.setAntSwitchRevision(getAntSwitchRevFromField());
			params.setTxRevision(getTxRevFromField());
			params.setTxEquatorialModeEnabled(ckbEquatorialMode.isSelected());
			params.setReverseTxPolarizationEnabled(ckbReverseTxPolarization.isSelected());
			params.setReverseRxPolarizationEnabled(ckbReverseRxPolarization.isSelected());
			// Rest
			params.setAntennasGoStatus(pnlAntennaSelector.getAsBoolArray());
			params.setNumberOfFirstZeroFilledSamples((Integer)spinFirstRangesToZero.getValue());
			params.setNumberOfLastZeroFilledSamples((Integer)spinLastRangesToZero.getValue());
			params.setMaxNumberOfRFIMIterations((Integer) spinRFIMs.getValue());
			// Turns the combo index back into an antenna number: index 2 gives antenna 3, and no
			// selection (-1) gives 0.
			params.setRefAntennaForRFIM(cbRefAntennaForRFIM.getSelectedIndex()+1);
			params.setThresholdInterferenceForRFIM(Integer.parseInt(tfThresholdInterferenceForRFIM.getText().trim()));
			params.setWindowLengthForRFIM(Double.parseDouble(tfWindowLengthForRFIM.getText()));
			params.setMinPeakThreshold_dB(Double.parseDouble(tfMinPeakThreshold.getText()));
			params.setMaxDropThreshold_dB(Double.parseDouble(tfMaxDropThreshold.getText()));
			params.setMaxSpikeLength_us(Integer.parseInt(tfMaxSpikeLength.getText().trim()));

			//
			params.setApplyDopplerShiftEnabled(ckbApplyDopplerShift.isSelected());
			params.setApplyDopplerConvolutionEnabled(ckbApplyDopplerConvolution.isSelected());
			params.setThresholdAntDifferenceForDopplerData_dB(Integer.parseInt(tfThresholdAntennasDifferenceForDopplerData_dB.getText().trim()));
			// General
			params.setKeepHistoryOfCEQFilesEnabled(ckbKeepCEQHistory.isSelected());
			//
			params.setZenithAngle_deg((Integer)spinZenith.getValue());
			params.setMaxZenithAngle_deg((Integer)spinMaxZenith.getValue());
			params.setAzimuthDelta_deg((Integer)spinAzimuthDelta.getValue());
			params.setMaxFitError_deg((Integer)spinMaxFitError.getValue());
			params.setMinInPhaseAmplitude_perc((Integer)spinMinInPhaseAmplitude.getValue());
			params.setUseMultibeamAnalysisEnabled(rbPredefinedBeamsAnalisys.isSelected());
			params.setSimpleAntennaAverageAmplitudeEnabled(rbPowerAmplitude.isSelected());
			return params;
		}


	/**
	 * Reloads the stored set into the widgets, drops unaccepted edits, re-clones prevParameters
	 * and clears the changed flag.
	 */
	public void reset() { setFields(parameters); }

	public boolean isChanged() { return changed; }

	public GlobalProcessingParameters getParameters() { return parameters; }

	/**
	 * Meaningful after accept(). It reports whether any hardware value or the RFIM iteration count
	 * differs between the accepted set and the set before it.
	 */
	public boolean isChangedESCParam()
	{
		if( parameters.getDelayFor0() == prevParameters.getDelayFor0() &&
			parameters.getDelayFor80() == prevParameters.getDelayFor80() &&
			parameters.getTrackerSwitchEnabled() == prevParameters.getTrackerSwitchEnabled() &&
			//
			parameters.getComByteOCODAC1() == prevParameters.getComByteOCODAC1() &&
			parameters.getDatByteOCODAC1() == prevParameters.getDatByteOCODAC1() &&
			//
			parameters.getComByteOCODAC2() == prevParameters.getComByteOCODAC2() &&
			parameters.getDatByteOCODAC2() == prevParameters.getDatByteOCODAC2() &&
			//
			parameters.getPreprocVersion() == prevParameters.getPreprocVersion() &&
			parameters.getAntSwitchRevision() == prevParameters.getAntSwitchRevision() &&
			parameters.getTxRevision() == prevParameters.getTxRevision() &&
			parameters.getTxEquatorialModeEnabled() == prevParameters.getTxEquatorialModeEnabled() &&
			parameters.getReverseTxPolarizationEnabled() == prevParameters.getReverseTxPolarizationEnabled() &&
			parameters.getMaxNumberOfRFIMIterations() == prevParameters.getMaxNumberOfRFIMIterations()
		)
			return false;
		else
			return true;
	}

	public boolean isChangedApplyDopplerShift()
	{
		// XOR of two booleans is true exactly when the flag differs between the current and
		// previous sets.
		return parameters.getApplyDopplerShiftEnabled() ^ prevParameters.getApplyDopplerShiftEnabled();
	}

	public boolean isChangedMaxNumberOfRFIMIterations()
	{
	   if( parameters.getMaxNumberOfRFIMIterations() != prevParameters.getMaxNumberOfRFIMIterations() )
	      return true;
	   return false;
	}

	public boolean isChangedApplyDopplerConvolution()
	{
		return parameters.getApplyDopplerConvolutionEnabled() ^ prevParameters.getApplyDopplerConvolutionEnabled();
	}

	/**
	 * Focus always goes to the RFIM spinner, whatever component would normally receive it.
	 */
	public void requestFocus() { spinRFIMs.requestFocus(); }

	// GUI LISTENERS========================================================================================================

	private void common_actionPerformed( ActionEvent e )
	{
		// The only gate for outgoing change events; while setFields is loading widgets, nothing is
		// passed on.
		if( !internalSettings ) generateExternal_actionPerformed( e );
	}

	private void common_focusGained( FocusEvent e )
	{
		// Starts the inherited focus monitor before marking the panel as focused.
		runFocusMonitor();
		isFocused = true;
	}

	private void common_focusLost( FocusEvent e )
	{
		isFocused = false;
	}

	// DESC cards

	private void cbPreprocVer_actionPerformed( ActionEvent e )
	{
		// Updates the tooltip and the read-only label for the chosen version. Index -1 clears them
		// both.
		int index = cbPreprocVer.getSelectedIndex();
		if( index >= 0 ) {
			String tooltip = getTooltip( DESCConfigConst.PREPROCESSOR, index );
			cbPreprocVer.setToolTipText( tooltip );
			lblPreprocVerVal.setText( DESCConfigConst.PREPROCESSOR.getHTMLNames()[index] );
			lblPreprocVerVal.setToolTipText( tooltip );
			// A hidden combo means DESC set the version. It is written into both parameter sets so
			// it never counts as a user change.
			if( !cbPreprocVer.isVisible() ) {
				parameters.setPreprocVersion( DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()] );
				prevParameters.setPreprocVersion( DESCConfigConst.PREPROCESSOR.vCodes[cbPreprocVer.getSelectedIndex()] );
			}
		} else  {
			cbPreprocVer.setToolTipText( null );
			lblPreprocVerVal.setText( "" );
			lblPreprocVerVal.setToolTipText( null );
			lblPreprocVer.setToolTipText( null );
		}
		// Passes the event on even when called with null from connectStatusChanged;
		// internalSettings decides whether it is forwarded.
		common_actionPerformed( e );
	}


	private void cbAntSwitchRev_actionPerformed( ActionEvent e )
	{
		int index = cbAntSwitchRev.getSelectedIndex();
		if( index >= 0 )
		{
			String tooltip = getTooltip(DESCConfigConst.ANTENNA_SWITCH, index);
			cbAntSwitchRev.setToolTipText( tooltip );
			lblAntSwitchRevVal.setText( DESCConfigConst.ANTENNA_SWITCH.getHTMLNames()[index]);
			lblAntSwitchRevVal.setToolTipText( tooltip );
			// Same rule as the preprocessor: a version set by DESC goes into both sets, so it is
			// not treated as a user edit.
			if( !cbAntSwitchRev.isVisible() ) {
				int antSwCardRev = getAntSwitchRevFromField();
				parameters.setAntSwitchRevision(antSwCardRev);
				prevParameters.setAntSwitchRevision(antSwCardRev);
			}
		} else  {
			cbAntSwitchRev.setToolTipText( null );
			lblAntSwitchRevVal.setText( "" );
			lblAntSwitchRevVal.setToolTipText( null );
			lblAntSwitchRev.setToolTipText( null );
		}
		common_actionPerformed( e );
	}

	private void cbTxRev_actionPerformed( ActionEvent e )
	{
		// Ignores the events fired while setTxRevComboBox refills the list.
		if( internalComboBoxTxRevChange ) return;
		int index = cbTxRev.getSelectedIndex();
		if( index >= 0 ) {
			String tooltip = getTooltip(DESCConfigConst.TRANSMITTER, index);
			cbTxRev.setToolTipText( tooltip );
			lblTxRevVal.setText( DESCConfigConst.TRANSMITTER.getHTMLNames()[index] );
			lblTxRevVal.setToolTipText( tooltip );
			if( !cbTxRev.isVisible() ) {
				int txCardRev = getTxRevFromField();
				parameters.setTxRevision(txCardRev);
				prevParameters.setTxRevision(txCardRev);
			}
			// Index 0 remembers the current equatorial state and unchecks the box; any other index
			// restores it. For example, with the box checked, choosing 0 unchecks it, and then
			// choosing 2 checks it again.
			if( index == 0 ) {
				equatorialMode = ckbEquatorialMode.isSelected();
				ckbEquatorialMode.setSelected(false);
			} else {
				ckbEquatorialMode.setSelected(equatorialMode);
			}
		} else  {
			cbTxRev.setToolTipText( null );
			lblTxRevVal.setText( "" );
			lblTxRevVal.setToolTipText( null );
			lblTxRev.setToolTipText( null );
		}
		// Runs for every selection, including -1, so the tooltip and the box's enabling always
		// match the current revision.
		setTxEquatorialModeTooltip();
		setTxEquatorialModeEnablings();
		common_actionPerformed(e);
	}

	/**
	 * Builds an HTML tooltip from the card's spec and description for the given index. The header
	 * credits DESC only when it is connected and reports a present card with a legal, nonzero
	 * version.
	 */
	private String getTooltip( ESCConfigConst.Card card, int verIndex )
	{
		int ver = 0;
		boolean cardPresent = false;
		DESCConfig escConf = (DESCConfig) cp.getESCConfiguration();
		if( escConf != null ) {
			ver = escConf.getCardVersion( card.mnem );
			cardPresent = escConf.isCardPresent( card.mnem );
		}
		String tooltip = "<HTML>";
		// checking legality of a card version
		if( cp.getCommControl().isConnected() && cardPresent && ver != 0 && card.isLegalVerCode( ver ) )
			tooltip += "<b>DESC</b> <i>reports version of this card:</i><BR>";
		else
			tooltip += "<i>User's choice</i>:<BR>";
		// verIndex must be a valid index into vSpecs and vDescs; callers pass only indices of 0 or
		// above.
		tooltip += card.vSpecs[verIndex];
		// The description line is added only when it is not empty; the HTML is closed in both
		// cases.
		if( card.vDescs[verIndex].length() > 0 )
			tooltip += "<BR>" + card.vDescs[verIndex] + "</HTML>";
		else
			tooltip += "</HTML>";
		return tooltip;
	}



	private void ckbEquatorialMode_actionPerformed( ActionEvent e )
	{
		// Stores the user's choice so that switching to the basic revision and back can restore
		// it.
		equatorialMode = ckbEquatorialMode.isSelected();
		setTxEquatorialModeTooltip();
		setTxEquatorialModeEnablings();
		common_actionPerformed(e);
	}

	/**
	 * Its text depends only on the equatorial box. It then rebuilds the reverse-Tx tooltip, whose
	 * phase values depend on that box too.
	 */
	private void setTxEquatorialModeTooltip()
	{
		if( !ckbEquatorialMode.isSelected() ) {
			ckbEquatorialMode.setToolTipText("<HTML>Not equatorial mode:<br>Circular Tx polarization</HTML>");
		} else {
			ckbEquatorialMode.setToolTipText("<HTML>Equatorial mode:<br>Linear Tx polarization</HTML>");
		}
		setReverseTxPolarizationTooltip();
	}

	private void ckbReverseTxPolarization_actionPerformed( ActionEvent e )
	{
		setReverseTxPolarizationTooltip();
		common_actionPerformed(e);
	}

	/**
	 * Shows the Tx channel phase difference for the O and X modes. Circular mode gives 90 and -90,
	 * equatorial mode gives 180 and 0, and reversing the polarization swaps each pair.
	 */
	private void setReverseTxPolarizationTooltip()
   {
      String oPolPhaseDiff, xPolPhaseDiff;
      String firstLine, secondLine = "Phase difference between Tx channels is<br></code>";
      if( !ckbReverseTxPolarization.isSelected() ) {
         firstLine = "<HTML>Not <i>Reverse Transmit Polarization</i><br>";
      } else {
         firstLine = "<HTML><i>Reverse Transmit Polarization</i><br>";
      }
      if( !ckbEquatorialMode.isSelected() ) {
         if( !ckbReverseTxPolarization.isSelected() ) {
            oPolPhaseDiff = "90";
            xPolPhaseDiff = "-90";
         } else {
            oPolPhaseDiff = "-90";
            xPolPhaseDiff = "90";
         }
      } else {
         if( !ckbReverseTxPolarization.isSelected() ) {
            oPolPhaseDiff = "180";
            xPolPhaseDiff = "0";
         } else {
            oPolPhaseDiff = "0";
            xPolPhaseDiff = "180";
         }
      }
      ckbReverseTxPolarization.setToolTipText(
            firstLine +
            secondLine +
            "&nbsp;&nbsp;" + oPolPhaseDiff + (char)176 + " for <b>O</b>-mode, and " +
            xPolPhaseDiff + (char)176 + " for <b>X</b>-mode" +
                  "</code></HTML>");
   }

	private void ckbReverseRxPolarization_actionPerformed( ActionEvent e )
	{
		setReverseRxPolarizationTooltip();
		common_actionPerformed(e);
	}

	private void setReverseRxPolarizationTooltip()
   {
	}

	private void setTxEquatorialModeEnablings()
	{
		// Equatorial mode can be edited only for a non-basic transmitter revision, and only with
		// the development interface.
		boolean basicRevision = getTxRevFromField() == TxCardVersion.DEFAULT_VER.getCode();
		ckbEquatorialMode.setEnabled( !basicRevision && clnCP.getDevelopmentInterfaceEnabled() );
	}

	private void twoHexDigitsField_actionPerformed( ActionEvent e )
	{
		// Reports the edit only when the text was accepted; rejected text has already been
		// restored by the check.
		if( checkHexDigitField( (JTextField) e.getSource() ) ) common_actionPerformed( e );
	}

   private void twoHexDigitsField_focusLost( FocusEvent e )
   {
      // Focus loss reports an edit only for valid text, but it always clears the focus flag
      // afterwards.
      if( checkHexDigitField( (JTextField) e.getSource() ) )
         common_actionPerformed( null );
      common_focusLost( e );
   }

   private boolean checkHexDigitField( JTextField tf )
   {
   	// Accepts one or two hex digits after trimming. For example, " 7f " stores 127 and shows "7F".
   	// Empty text, "100" or "G1" restores the last valid byte, such as 0x77, shown as "77".
   	int index = Search.scan( ocoFields, tf );
      String str = tf.getText().trim();
      if( StrUtil.isOnlyHexDigits(str) && str.length() > 0 && str.length() < 3 ) {
         ocoFieldPevVal[index] = Integer.parseUnsignedInt( str, 16 );
         tf.setText( str.toUpperCase() );
         return true;
      } else {
         tf.setText( Formatter.int2HexStr( ocoFieldPevVal[index], 2 ).toUpperCase() );
         return false;
      }
   }

   /**
    * Reports the edit without checking the text.
    */
   private void tfThresholdInterferenceForRFIM_actionPerformed( ActionEvent e )
   {
      common_actionPerformed( e );
   }

   private void tfThresholdInterferenceForRFIM_focusLost( FocusEvent e )
   {
      common_actionPerformed( null );
   }

   private void tfWindowLengthForRFIM_actionPerformed( ActionEvent e )
   {
      tfWindowLengthForRFIM_focusLost( null );
   }

   private void tfWindowLengthForRFIM_focusGained( FocusEvent e )
   {
      // Saves the text so that focus loss can tell whether it changed and restore it if the new
      // text is invalid.
      prevWindowLengthForRFIM = tfWindowLengthForRFIM.getText();
      common_focusGained( e );
   }

   private void tfWindowLengthForRFIM_focusLost( FocusEvent e )
   {
   	String str = tfWindowLengthForRFIM.getText();
      // Unchanged text is left alone. Changed text must be a positive float, which is shown with
      // one decimal: "12.345" becomes "12.3", while "-3" or "abc" goes back to the saved text.
      if( !str.equals(prevWindowLengthForRFIM) ) {
      	double val;
      	if( StrUtil.isFloating( str ) && (val = Double.valueOf( str )) > 0 ) {
            str = Formatter.format("%.1f", val);
				tfWindowLengthForRFIM.setText( str );
			} else
         	tfWindowLengthForRFIM.setText( prevWindowLengthForRFIM );
      }
       // An edit is reported even when the text was restored or unchanged.
       common_actionPerformed( null );
   }

	private void tfMinPeakThreshold_actionPerformed(ActionEvent e)
	{
		tfMinPeakThreshold_focusLost(null);
	}

	private void tfMinPeakThreshold_focusGained(FocusEvent e)
	{
		prevMinPeakThreshold = tfMinPeakThreshold.getText();
		common_focusGained(e);
	}

	private void tfMinPeakThreshold_focusLost(FocusEvent e)
	{
		String str = tfMinPeakThreshold.getText();
		// Same rule as the window length: a positive value is shown with one decimal, and anything
		// else goes back to the text saved when focus was gained.
		if( !str.equals(prevMinPeakThreshold) ) {
			double val;
			if( StrUtil.isFloating( str ) && (val = Double.valueOf( str )) > 0 ) {
				str = Formatter.format("%.1f", val);
				tfMinPeakThreshold.setText( str );
			} else
				tfMinPeakThreshold.setText( prevMinPeakThreshold );
		}
		common_actionPerformed(null);
	}

	private void tfMaxDropThreshold_actionPerformed( ActionEvent e )
	{
		tfMaxDropThreshold_focusLost(null);
	}

	private void tfMaxDropThreshold_focusGained(FocusEvent e)
	{
		prevMaxDropThreshold = tfMaxDropThreshold.getText();
		common_focusGained(e);
	}

	private void tfMaxDropThreshold_focusLost( FocusEvent e )
	{
		String str = tfMaxDropThreshold.getText();
		// Same positive-float check and one-decimal format for the maximum drop threshold.
		if( !str.equals(prevMaxDropThreshold) ) {
			double val;
			if( StrUtil.isFloating( str ) && (val = Double.valueOf( str )) > 0 ) {
				str = Formatter.format("%.1f", val);
				tfMaxDropThreshold.setText( str );
			} else
				tfMaxDropThreshold.setText( prevMaxDropThreshold );
		}
		common_actionPerformed(null);
	}

	private void tfMaxSpikeLength_actionPerformed( ActionEvent e )
	{
		tfMaxSpikeLength_focusLost(null);
	}

	private void tfMaxSpikeLength_focusGained(FocusEvent e)
	{
		prevMaxSpikeLength = tfMaxSpikeLength.getText();
		common_focusGained(e);
	}

	private void tfMaxSpikeLength_focusLost(FocusEvent e)
	{
		String str = tfMaxSpikeLength.getText().trim();
		if( !str.equals(prevMaxSpikeLength) ) {
			// The empty branch accepts the text as typed. For example, "007" stays "007" and later
			// parses to 7, while "0" fails the greater-than-zero test and is restored.
			if( !str.isEmpty() && StrUtil.isOnlyDigits(str) && Integer.parseInt(str) > 0 )
				;
			else
				tfMaxSpikeLength.setText( prevMaxSpikeLength );
		}
		common_actionPerformed(null);
	}

	private void tfThresholdAntennasDifferenceForDopplerData_dB_actionPerformed( ActionEvent e )
	{
		tfThresholdAntennasDifferenceForDopplerData_dB_focusLost(null);
	}

	private void tfThresholdAntennasDifferenceForDopplerData_dB_focusGained( FocusEvent e )
	{
		prevNumberOfDopplersToOutput_mHz = tfThresholdAntennasDifferenceForDopplerData_dB.getText();
		common_focusGained(e);
	}

	private void tfThresholdAntennasDifferenceForDopplerData_dB_focusLost( FocusEvent e )
	{
		String str = tfThresholdAntennasDifferenceForDopplerData_dB.getText().trim();
		if( !str.equals(prevNumberOfDopplersToOutput_mHz) ) {
			// Same digits-only, greater-than-zero rule, checked against the text saved when focus
			// was gained.
			if( !str.isEmpty() && StrUtil.isOnlyDigits(str) && Integer.parseInt(str) > 0 )
				;
			else
				tfThresholdAntennasDifferenceForDopplerData_dB.setText( prevNumberOfDopplersToOutput_mHz );
		}
		common_actionPerformed(null);
	}


   private void setEnablings()
   {
      // The development-interface flag opens the hardware, antenna and CEQ groups for editing. The
      // processing groups can also be edited when the instrument is not in online mode.
      boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
      boolean fullRunningMode = cp.isInstrumentOnlineMode();
      Draw.setEnabled( pnlHardware, developmentInterface );
      // Set after the call that enables the whole pnlHardware group, so that call cannot leave the
      // command bytes editable.
      tfcmd1.setEnabled(false);
      tfcmd2.setEnabled(false);
      Draw.setEnabled( pnlAntennasGoStatus, developmentInterface );
      Draw.setEnabled( pnlRaw, developmentInterface || !fullRunningMode );
      Draw.setEnabled( pnlDopplerCalc, developmentInterface || !fullRunningMode );
      Draw.setEnabled( pnlCEQHistory, developmentInterface );
      Draw.setEnabled( pnlRFIM, developmentInterface || !fullRunningMode );
      Draw.setEnabled( pnlDeSpiker, developmentInterface || !fullRunningMode );
			Draw.setEnabled(pnlIonogramExport, developmentInterface || !fullRunningMode);
		// Runs after the ionogram group is enabled so that the per-algorithm rows are narrowed
		// again afterwards.
		setMaxZenithEnabling();
      setTxEquatorialModeEnablings();
   }

   /**
    * Acts only with the development interface. Phase minimization enables max zenith and fit
    * error, and beam selection enables the in-phase amplitude row instead.
    */
   private void setMaxZenithEnabling() {
      boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
      if( developmentInterface ) {
	      Draw.setEnabled( pnlMaxZenith, rbPhaseMinimizationAnalisys.isSelected() );
	      Draw.setEnabled( pnlMaxFitError, rbPhaseMinimizationAnalisys.isSelected() );
	      Draw.setEnabled( pnlMinInPhaseAmplitude, !rbPhaseMinimizationAnalisys.isSelected() );
      }
   }

	private void connectStatusChanged( final ConnectionEvent e )
	{
		// Defers the work to the Swing event thread, since it changes component state.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				@Override
				public void run() {
					if( parameters == null ) return;
					ConnectStatus connectStatus;
					// A null event means the last status recorded in clnCP is used.
					if( e == null )
						connectStatus = clnCP.getLastConnectStatus();
					else
						connectStatus = e.getConnectStatus();
					DESCConfig descConfig = (DESCConfig) cp.getESCConfiguration();
					switch( connectStatus ) {
					// On disconnect, the full transmitter list comes back, every combo becomes
					// editable again and the alert colors are removed. Each handler is then called
					// to refresh its tooltip and label.
					case DISCONNECTED:
						setTxRevComboBox(null, false);
						cbPreprocVer.setVisible(true);    lblPreprocVerVal.setVisible(false);
						lblPreprocVer.setBackground( getBackground() );
						lblPreprocVer.setForeground( getForeground() );
						lblPreprocVer.setToolTipText(null);
						cbPreprocVer_actionPerformed(null);

						cbAntSwitchRev.setVisible(true);  lblAntSwitchRevVal.setVisible(false);
						lblAntSwitchRev.setBackground( getBackground() );
						lblAntSwitchRev.setForeground( getForeground() );
						lblAntSwitchRev.setToolTipText(null);
						cbAntSwitchRev_actionPerformed(null);

						cbTxRev.setVisible(true);         lblTxRevVal.setVisible(false);
						lblTxRev.setBackground( getBackground() );
						lblTxRev.setForeground( getForeground() );
						lblTxRev.setToolTipText(null);
						cbTxRev_actionPerformed(null);
						break;
					// On connect, versions reported by DESC are applied first. The transmitter
					// list is then trimmed if DESC reports the card present without a version.
					case CONNECTED:
						setCardVer(descConfig);
						setTxRevComboBox(descConfig, true);
					default:
					}
				}
			}
		);
	}

	/**
	 * Applies the card-version rule to the preprocessor, antenna switch and transmitter. The
	 * stored parameter value is the fallback whenever DESC gives no legal version.
	 */
	private void setCardVer( ESCConfig_Ix escConf ) {
		setCardVer( DESCConfigConst.PREPROCESSOR, escConf, cbPreprocVer, lblPreprocVerVal, lblPreprocVer,
				parameters.getPreprocVersion() );
		setCardVer( DESCConfigConst.ANTENNA_SWITCH, escConf, cbAntSwitchRev, lblAntSwitchRevVal, lblAntSwitchRev,
				parameters.getAntSwitchRevision() );
		setCardVer( DESCConfigConst.TRANSMITTER, escConf, cbTxRev, lblTxRevVal, lblTxRev,
				parameters.getTxRevision() );
	}

	/**
	 * Three cases are handled. A legal reported version locks the row to it. An absent card gets
	 * alert colors, and a version of 0 gets attention colors. Any other code is illegal and gets
	 * hazardous colors.
	 */
	private void setCardVer( ESCConfigConst.Card card, ESCConfig_Ix escConf,
			JComboBox<String> comboBox, JLabel textField, JLabel label, int verFromParams )
	{
		int ver = 0;
		boolean cardPresent = false;
		if( escConf != null )
		{
			ver = escConf.getCardVersion( card.mnem );
			cardPresent = escConf.isCardPresent( card.mnem );
		}
		if( cardPresent &&
			ver != 0 && card.isLegalVerCode(ver) )
		{ // Instrument Version
			// Selecting on the hidden combo fires its handler, which writes the version reported
			// by DESC into both parameter sets.
			int index = Search.scan( card.vCodes, ver );
			comboBox.setVisible(false);
			textField.setVisible(true);
			comboBox.setSelectedIndex(index);
			label.setBackground( getBackground() );
			label.setForeground( getForeground() );
			label.setToolTipText(null);
		} else {
			comboBox.setVisible(true);
			textField.setVisible(false);
			// A stored version that is not in vCodes falls back to the card's default version.
			int index = Search.scan(card.vCodes, verFromParams);
			if( index < 0 ) {
				index = Search.scan(card.vCodes, card.defaultVer);
			}
			comboBox.setSelectedIndex(index);
			if( !cardPresent ) {
				label.setBackground( Const.ALERT_OP_BGCOLOR );
				label.setForeground( Const.ALERT_OP_FGCOLOR );
				// The tooltip tells apart a missing configuration from a card that does not answer
				// the revision inquiry.
				if( escConf != null )
					label.setToolTipText("<HTML>DESC reports that this card<BR>" +
						"is not responding to revision inquiry</HTML>");
				else
					label.setToolTipText("DESC did not send Configuraion info");
			} else if( ver == 0 ) {
				label.setBackground( Const.ATTENTION_OP_BGCOLOR );
				label.setForeground( Const.ATTENTION_OP_FGCOLOR );
				label.setToolTipText("<HTML>DESC reports that this card<BR>" +
					"does not support version</HTML>");
			} else {
				label.setBackground( Const.HAZARDOUS_OP_BGCOLOR );
				label.setForeground( Const.HAZARDOUS_OP_FGCOLOR );
				label.setToolTipText("DESC reports illegal version code, " + ver);
			}
		}
	}

	/**
	 * Sets the three combos and labels from stored codes only. Unknown codes fall back to the
	 * defaults: the preprocessor through vCodes, the other two cards through their enums.
	 */
	private void setCardVer( GlobalProcessingParameters parameters )
	{
		int val = Search.scan( DESCConfigConst.PREPROCESSOR.vCodes, parameters.getPreprocVersion() );
		if( val < 0 )
			val = Search.scan( DESCConfigConst.PREPROCESSOR.vCodes, DESCConfigConst.PREPROCESSOR.defaultVer );
		cbPreprocVer.setSelectedIndex( val );
		lblPreprocVerVal.setText( DESCConfigConst.PREPROCESSOR.getHTMLNames()[val] );
		//
		AntSwCardVersion antSwCardVersion = AntSwCardVersion.get( parameters.getAntSwitchRevision() );
		if( antSwCardVersion != null ) val = antSwCardVersion.ordinal();
		else val = AntSwCardVersion.DEFAULT_VER.ordinal();
		cbAntSwitchRev.setSelectedIndex( val );
		lblAntSwitchRevVal.setText( DESCConfigConst.ANTENNA_SWITCH.getHTMLNames()[val] );
		//
		TxCardVersion txCardVersion = TxCardVersion.get( parameters.getTxRevision() );
		if( txCardVersion != null ) val = txCardVersion.ordinal();
		else val = TxCardVersion.DEFAULT_VER.ordinal();
		// The transmitter list may hold only two items after setTxRevComboBox. An ordinal beyond
		// the list, such as 3 when only 2 items exist, falls back to index 0.
		if( val >= cbTxRev.getItemCount() ) val = 0;
		cbTxRev.setSelectedIndex( val );
		lblTxRevVal.setText( DESCConfigConst.TRANSMITTER.getHTMLNames()[val] );
	}

	/**
	 * Refills the transmitter revision combo box. When connected and DESC reports
	 * the transmitter card present but without a version, only the first two
	 * revisions are offered.
	 * @param descConf  DESC configuration, may be null
	 * @param connected  true if the connection is established
	 */
	private void setTxRevComboBox( DESCConfig descConf, boolean connected )
	{
		// Must stay raised until the end, because every list change below fires an action event.
		internalComboBoxTxRevChange = true;
		int index = cbTxRev.getSelectedIndex();
		cbTxRev.removeAllItems();
		// Offers all transmitter names by default. It is cut to the first two when connected and
		// DESC reports the card present with version 0.
		int len = DESCConfigConst.TRANSMITTER.vNames.length;
		if( connected ) {
			int ver = 0;
			if( descConf != null ) {
				ver = descConf.getCardVersion( DESCConfigConst.TRANSMITTER.mnem );
			}
			if( descConf != null && descConf.isCardPresent( DESCConfigConst.TRANSMITTER.mnem )
					&& ver == 0 )
			{
				len = 2;
				// A selection beyond the shortened list drops to index 0, so 3 becomes 0, while 0
				// or 1 is kept.
				if( index > 1 ) index = 0;
			}
		}
		for( int i=0; i<len; i++ ) cbTxRev.addItem( DESCConfigConst.TRANSMITTER.getHTMLNames()[i] );
		// Restores the earlier selection. An index of -1 from an empty list leaves nothing
		// selected.
		cbTxRev.setSelectedIndex( index );
		internalComboBoxTxRevChange = false;
	}

}
