/*
 * Builds a Swing form for editing an LVCOptions object. The form has numeric text fields,
 * checkboxes that enable or disable some of those fields, four combo boxes and an embedded
 * CastAwaySLPanel. setFields copies an options object into the controls and keeps a clone of it;
 * accept writes the controls back into that same object and sets the changed flag by comparing it
 * with the clone; reset reloads the controls from the object. Between those calls, per-field focus
 * and Enter handlers range-check the typed text and fall back to the last good value kept in the
 * prev fields. Focus changes feed the inherited focus monitor, and Enter in a text field is passed
 * on as the inherited external action event.
 */
package CyvaVo;

import General.AbstractOptionsPanel_Ix;
import General.AbstractOptions_Ix;
import General.CastAwaySLPanel;
import General.EventEnabledPanel;
import General.FC;
import General.StrUtil;
import General.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Used through AbstractOptionsPanel_Ix: the caller must call setFields, directly or through the
 * one-argument constructor with a non-null object, before accept or reset, because both use the
 * options field, which starts as null.
 */
public class LVCOptionsPanel extends EventEnabledPanel implements AbstractOptionsPanel_Ix {

	/**
	 * Source of the placeholder strings below; each placeholder is a prefix of it, so no digit
	 * count may exceed its length or substring throws StringIndexOutOfBoundsException.
	 */
	private final static String NINES = "9999999999999999999";

	/**
	 * Each DIGITS_QTY constant is the length of the text FC.IntegerToString gives for that field's
	 * upper limit, and it sets the column count of the matching text field.
	 */
	private final static int MAX_ZENITH_MAX_DIGITS_QTY = 
		FC.IntegerToString (90).length ();
	/**
	 * Placeholder text of DIGITS_QTY nines; setFields replaces it before the user sees real
	 * values.
	 */
	private final static String maxZenithMaxStrFillValue =
		NINES.substring (0, MAX_ZENITH_MAX_DIGITS_QTY);
	private final static int MAX_SUBCASE_SNR_DIGITS_QTY =
		FC.IntegerToString (99).length ();
	private final static String maxSubcaseSNRStrValue =
		NINES.substring (0, MAX_SUBCASE_SNR_DIGITS_QTY);
	private final static int MAX_MIN_SOURCES_PER_SUBCASE_DIGITS_QTY =
		FC.IntegerToString (99).length ();
	private final static String maxMIN_SOURCES_PER_SUBCASEStrValue =
		NINES.substring (0, MAX_MIN_SOURCES_PER_SUBCASE_DIGITS_QTY);
	private final static int MAX_MIN_RANGE_DIGITS_QTY =
		FC.IntegerToString (4000).length ();
	private final static String maxMIN_RANGEStrValue =
		NINES.substring (0, MAX_MIN_RANGE_DIGITS_QTY);
	private final static int MAX_MAX_RANGE_DIGITS_QTY =
		FC.IntegerToString (5000).length ();
	private final static String maxMAX_RANGEStrValue =
		NINES.substring (0, MAX_MAX_RANGE_DIGITS_QTY);

	private final static int MAX_MAX_POSITIONAL_ERROR_DIGITS_QTY =
		FC.IntegerToString (99).length ();
	private final static String maxMAX_POSITIONAL_ERRORStrValue =
		NINES.substring (0, MAX_MAX_POSITIONAL_ERROR_DIGITS_QTY);

	private final static int MAX_HOW_FAR_BELOW_PEAK_DIGITS_QTY =
		FC.IntegerToString (99).length ();
	private final static String maxMAX_HOW_FAR_BELOW_PEAKStrValue =
		NINES.substring (0, MAX_HOW_FAR_BELOW_PEAK_DIGITS_QTY);

	private final static int MAX_RADIAL_VELOCITY_ERROR_DIGITS_QTY =
		FC.IntegerToString (99).length ();
	private final static String maxMAX_RADIAL_VELOCITY_ERRORStrValue =
		NINES.substring (0, MAX_RADIAL_VELOCITY_ERROR_DIGITS_QTY);


	/**
	 * The object being edited; accept writes into this same instance rather than into a copy.
	 */
	private LVCOptions options = null;
	/**
	 * Clone taken in setFields; accept compares options against it to decide whether anything
	 * changed.
	 */
	private LVCOptions prevOptions = null;
	/**
	 * False after setFields and recomputed only by accept, so it reflects the state at the last
	 * accept.
	 */
	private boolean changed = false;

	/**
	 * When true, common_actionPerformed forwards action events from sources other than text fields
	 * too.
	 */
	private boolean generateActionPerformedOnAllControls = false;

	/**
	 * The prev fields hold the last accepted value of each numeric field and are what
	 * checkNumericFieldValue falls back to when the text is not digits or is below the minimum.
	 * These initial numbers apply only until a field is first focused or edited, so they are also
	 * the fallback if setFields receives an out-of-range value.
	 */
	private int prevZenithMax = 40;
	private int prevSubcaseSNR = 3;
	private int prevMinSignal = 0;
	private int prevMinSourcesPerSubcase = 3;
	private int prevMinRange = 60;
	private int prevMaxRange = 700;
	private int prevMaxPositionalError = 15;
	private int prevHowFarBelowPeak = 25;
	private int prevMaxRadialVelocityError = 40;


	private BorderLayout borderLayout = new BorderLayout();
	private JPanel pnlNorth = new JPanel();
	private JPanel pnlCentral = new JPanel();
	private JPanel pnlCombos = new JPanel();
	private JPanel pnlComboTitles = new JPanel();
	private JPanel pnlComboContents = new JPanel();
	private JPanel pnlSouth = new JPanel();
	private GridLayout pnlNorthGridLayout = new GridLayout(4, 2);
	private BorderLayout pnlCentralBorderLayout = new BorderLayout();
	private BorderLayout pnlCombosBorderLayout = new BorderLayout ();
	private GridLayout pnlComboTitlesGridLayout = new GridLayout (4, 1);
	private GridLayout pnlComboContentsGridLayout = new GridLayout (4, 1);
	private GridLayout pnlSouthGridLayout = new GridLayout (4, 2);
	private FlowLayout pnlWeightFactorFlowLayout = new FlowLayout();
	private FlowLayout pnlZenithMaxFlowLayout = new FlowLayout();
	private FlowLayout pnlSubcaseSNRFlowLayout = new FlowLayout();
	private FlowLayout pnlMinSignalFlowLayout = new FlowLayout();
	private FlowLayout pnlMinSourcesPerSubcaseFlowLayout = new FlowLayout();
	private FlowLayout pnlMinRangeFlowLayout = new FlowLayout();
	private FlowLayout pnlMaxRangeFlowLayout = new FlowLayout();
	private FlowLayout pnlMaxPositionalErrorFlowLayout = new FlowLayout();
	private FlowLayout pnlHowFarBelowPeakFlowLayout = new FlowLayout();
	private FlowLayout pnlMaxRadialVelocityErrorFlowLayout = new FlowLayout ();
	private FlowLayout pnlSSOrderFlowLayout = new FlowLayout();
	private FlowLayout pnlVrFilterFlowLayout = new FlowLayout();
	private FlowLayout pnlFreqRangeSourceBinningFlowLayout = new FlowLayout();

	private JPanel pnlWeightFactor = new JPanel();
	private JLabel lblWeightFactor = new JLabel();
	private JComboBox<String> cbWeightFactor = new JComboBox<>();
	private JCheckBox ckbDivideFactorByPosRMS = new JCheckBox ();

	private JPanel pnlZenithMax = new JPanel();
	private JLabel lblZenithMax = new JLabel();
	private JTextField tfZenithMax = new JTextField();
	private JCheckBox ckbUseZenithMaxFromSkymap = new JCheckBox ();

	private JPanel pnlMinSourcesPerSubcase = new JPanel();
	private JLabel lblMinSourcesPerSubcase = new JLabel();
	private JTextField tfMinSourcesPerSubcase = new JTextField();

	private JPanel pnlMinRange = new JPanel();
	private JLabel lblMinRange = new JLabel();
	private JTextField tfMinRange = new JTextField();

	private JPanel pnlMaxRange = new JPanel();
	private JLabel lblMaxRange = new JLabel();
	private JTextField tfMaxRange = new JTextField();

	private JCheckBox ckbCastAwaySomeSL = new JCheckBox();

	private JPanel pnlSubcaseSNR = new JPanel();
	private JLabel lblSubcaseSNR = new JLabel();
	private JTextField tfSubcaseSNR = new JTextField();

	private JPanel pnlMinSignal = new JPanel();
	private JLabel lblMinSignal = new JLabel();
	private JTextField tfMinSignal = new JTextField();

	private JPanel pnlMaxPositionalError = new JPanel();
	private JLabel lblMaxPositionalError = new JLabel();
	private JTextField tfMaxPositionalError = new JTextField();
	private JCheckBox ckbUseMaxPositionalError = new JCheckBox ();

	private JPanel pnlHowFarBelowPeak = new JPanel();
	private JLabel lblHowFarBelowPeak = new JLabel();
	private JTextField tfHowFarBelowPeak = new JTextField();
	private JCheckBox ckbUseHowFarBelowPeak = new JCheckBox ();

	private JPanel pnlMaxRadialVelocityError = new JPanel ();
	private JLabel lblMaxRadialVelocityError = new JLabel ();
	private JTextField tfMaxRadialVelocityError = new JTextField ();
	private JCheckBox ckbUseMaxRadialVelocityError = new JCheckBox ();

	private JPanel pnlSSOrder = new JPanel();
	private JLabel lblSSOrder = new JLabel();
	private JComboBox<String> cbSSOrder  = new JComboBox<>();

	private JPanel pnlVrFilter = new JPanel();
	private JLabel lblVrFilter = new JLabel();
	private JComboBox<String> cbVrFilter  = new JComboBox<>();

	private JPanel pnlFreqRangeSourceBinning = new JPanel();
	private JLabel lblFreqRangeSourceBinning = new JLabel();
	private JComboBox<String> cbFreqRangeSourceBinning = new JComboBox<>();

	/**
	 * Handed to castAwaySLPanel in the constructor; only that panel reads it.
	 */
	private int[][] keep_high = { {1, 0}, {0, 1}, {0, 0} };

	/**
	 * Embedded sub-editor; its enabled state follows ckbCastAwaySomeSL, and setFields and accept
	 * delegate to it.
	 */
	private CastAwaySLPanel castAwaySLPanel = new CastAwaySLPanel ();

	//Construct the panel
	public LVCOptionsPanel() {
		// Builds the form without loading any options; setFields must be called later.
		this (null);
	}

	public LVCOptionsPanel(LVCOptions options) {
		// Runs before init so the sub-panel is configured before the form is built and any values
		// are loaded into it.
		castAwaySLPanel.setKeepHigh (keep_high);
		init (options);
	}

	//Component initialization
	private void init(LVCOptions options) {
		// The controls must exist and carry their listeners before setFields writes values into
		// them.
		jbInit();
		if (options != null) {
			setFields (options);
		}
		// Asks for focus for the panel itself.
		requestFocus ();
	}

	//Component initialization
	private void jbInit() {

		// pnlNorth
		lblZenithMax.setText("  ZenithMax");
		// The second setColumns and setText calls override the first, so the field ends up
		// DIGITS_QTY columns wide and shows the nines placeholder.
		tfZenithMax.setColumns (3);
		tfZenithMax.setColumns (MAX_ZENITH_MAX_DIGITS_QTY);
		tfZenithMax.setText("45");
		tfZenithMax.setText(maxZenithMaxStrFillValue);
		tfZenithMax.setHorizontalAlignment(SwingConstants.RIGHT);
		tfZenithMax.setToolTipText("Maximum zenith considered, in degrees");

		// Focus gain records the current value as the fallback; focus loss validates the text
		// against 0..90 and stores the result as the new fallback.
		tfZenithMax.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfZenithMax_focusGained(e);
			}
			public void focusLost(FocusEvent e) {
				tfZenithMax_focusLost(e);
			}
		});

		// Enter validates the same way and then forwards the event through common_actionPerformed.
		tfZenithMax.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfZenithMax_actionPerformed (e);
			}
		});

		ckbUseZenithMaxFromSkymap.setText("Use Zenith Max from Skymap");
		ckbUseZenithMaxFromSkymap.setSelected(false);
		ckbUseZenithMaxFromSkymap.setToolTipText("Check to use Zenith Max from Skymap data");

		// Checkboxes and combo boxes share the generic focus handlers; they have nothing to
		// validate.
		ckbUseZenithMaxFromSkymap.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				thisFocusGained(e);
			}
			public void focusLost(FocusEvent e) {
				thisFocusLost(e);
			}
		});

		// Toggling this box disables the zenith field when the Skymap value is to be used instead.
		ckbUseZenithMaxFromSkymap.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbUseZenithMaxFromSkymap_actionPerformed (e);
			}
		});

		// Left alignment with no horizontal gap keeps each field next to its label; the label text
		// starts with spaces to make up for the missing gap.
		pnlZenithMaxFlowLayout.setAlignment(FlowLayout.LEFT);
		pnlZenithMaxFlowLayout.setHgap(0);
		pnlZenithMax.setLayout(pnlZenithMaxFlowLayout);
		pnlZenithMax.add(tfZenithMax, null);
		pnlZenithMax.add(lblZenithMax, null);


		// Minimum Sources Per Subcase
		lblMinSourcesPerSubcase.setText("  Min No of Sources");
		// Same sizing and placeholder scheme as the zenith field; here the accepted range is
		// 3..99.
		tfMinSourcesPerSubcase.setColumns (2);
		tfMinSourcesPerSubcase.setColumns (MAX_MIN_SOURCES_PER_SUBCASE_DIGITS_QTY);
		tfMinSourcesPerSubcase.setText("03");
		tfMinSourcesPerSubcase.setText(maxMIN_SOURCES_PER_SUBCASEStrValue);
		tfMinSourcesPerSubcase.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMinSourcesPerSubcase.setToolTipText("Minimum number of sources per subcase");

		// This field has its own focus handlers because its lower bound is 3 rather than 0.
		tfMinSourcesPerSubcase.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfMinSourcesPerSubcase_thisFocusGained(e);
			}
			public void focusLost(FocusEvent e) {
				tfMinSourcesPerSubcase_thisFocusLost(e);
			}
		});

		tfMinSourcesPerSubcase.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfMinSourcesPerSubcase_actionPerformed (e);
			}
		});

		pnlMinSourcesPerSubcaseFlowLayout.setAlignment(FlowLayout.LEFT);
		pnlMinSourcesPerSubcaseFlowLayout.setHgap(0);
		pnlMinSourcesPerSubcase.setLayout(pnlMinSourcesPerSubcaseFlowLayout);
		pnlMinSourcesPerSubcase.add (tfMinSourcesPerSubcase, null);
		pnlMinSourcesPerSubcase.add (lblMinSourcesPerSubcase, null);

		// Min Range
		lblMinRange.setText("  Min range");
		// Range fields are four columns wide; min range accepts 0..4000 and max range 0..5000, and
		// the two limits are never checked against each other.
		tfMinRange.setColumns (4);
		tfMinRange.setColumns (MAX_MIN_RANGE_DIGITS_QTY);
		tfMinRange.setText("0060");
		tfMinRange.setText(maxMIN_RANGEStrValue);
		tfMinRange.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMinRange.setToolTipText("Lower limit for selected range, km");

		tfMinRange.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfMinRange_thisFocusGained(e);
			}
			public void focusLost(FocusEvent e) {
				tfMinRange_thisFocusLost(e);
			}
		});

		tfMinRange.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfMinRange_actionPerformed (e);
			}
		});

		pnlMinRangeFlowLayout.setAlignment(FlowLayout.LEFT);
		pnlMinRangeFlowLayout.setHgap(0);
		pnlMinRange.setLayout(pnlMinRangeFlowLayout);
		pnlMinRange.add(tfMinRange, null);
		pnlMinRange.add(lblMinRange, null);

		// Max Range
		lblMaxRange.setText("  Max range");
		tfMaxRange.setColumns (4);
		tfMaxRange.setColumns (MAX_MAX_RANGE_DIGITS_QTY);
		tfMaxRange.setText("2000");
		tfMaxRange.setText(maxMAX_RANGEStrValue);
		tfMaxRange.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMaxRange.setToolTipText("Upper limit for selected range, km");

		tfMaxRange.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfMaxRange_thisFocusGained(e);
			}
			public void focusLost(FocusEvent e) {
				tfMaxRange_thisFocusLost(e);
			}
		});

		tfMaxRange.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfMaxRange_actionPerformed (e);
			}
		});

		pnlMaxRangeFlowLayout.setAlignment(FlowLayout.LEFT);
		pnlMaxRangeFlowLayout.setHgap(0);
		pnlMaxRange.setLayout(pnlMaxRangeFlowLayout);
		pnlMaxRange.add(tfMaxRange, null);
		pnlMaxRange.add(lblMaxRange, null);

		// Cast Away Some SL
		ckbCastAwaySomeSL.setText("Cast away some Spectral Lines");
		ckbCastAwaySomeSL.setSelected(false);
		ckbCastAwaySomeSL.setToolTipText("Check to allow cast away some SL (Spectral Lines)");

		// Toggling this box enables or disables the whole castAwaySLPanel, through
		// ckbCastAwaySomeSL_actionPerformed.
		ckbCastAwaySomeSL.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				thisFocusGained(e);
			}
			public void focusLost(FocusEvent e) {
				thisFocusLost(e);
			}
		});

		ckbCastAwaySomeSL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbCastAwaySomeSL_actionPerformed(e);
			}
		});

		ckbDivideFactorByPosRMS.setText ("Divide Weight Factor by RMS");
		ckbDivideFactorByPosRMS.setSelected (false);
		ckbDivideFactorByPosRMS.setToolTipText ("Check to Divide Factor by Positional RMS");

		// No action listener is attached here, so this box changes nothing until accept reads its
		// state.
		ckbDivideFactorByPosRMS.addFocusListener (new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				thisFocusGained(e);
			}
			public void focusLost(FocusEvent e) {
				thisFocusLost(e);
			}
		});

		// A 4x2 grid filled row by row: zenith field with its Skymap box, min and max range, min
		// sources with the RMS box, and the cast-away box alone in the last row.
		pnlNorth.setLayout(pnlNorthGridLayout);
		pnlNorth.setBorder(new EmptyBorder(new Insets(4, 4, 4, 4)));

		pnlNorth.add (pnlZenithMax);
		pnlNorth.add (ckbUseZenithMaxFromSkymap);
		pnlNorth.add (pnlMinRange);
		pnlNorth.add (pnlMaxRange);
		pnlNorth.add (pnlMinSourcesPerSubcase);
		pnlNorth.add (ckbDivideFactorByPosRMS);
		pnlNorth.add(ckbCastAwaySomeSL);
		// Focus on the sub-panel counts as focus on this panel for the focus monitor.
		castAwaySLPanel.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});
		// Actions from the sub-panel re-apply the cast-away checkbox's enabled state to the
		// sub-panel.
		castAwaySLPanel.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (ActionEvent e) {
				ckbCastAwaySomeSL_actionPerformed(e);
			}
		});

		// cbWeightFactor
		Util.initComboBox (cbWeightFactor, LVCOptions.WF_NAMES);

		// The trailing spaces in the combo titles keep them apart from the boxes in the two-column
		// grid below.
		lblWeightFactor.setText ("Weight Factor  ");

		cbWeightFactor.setToolTipText ("Weight Factors");

		// The combo boxes get no action listeners; their selections are read only in accept.
		cbWeightFactor.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});

		pnlWeightFactorFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlWeightFactorFlowLayout.setHgap (0);
		pnlWeightFactor.setLayout (pnlWeightFactorFlowLayout);
		pnlWeightFactor.add (lblWeightFactor, null);
		pnlWeightFactor.add (cbWeightFactor, null);

		// cbSSOrder
		Util.initComboBox (cbSSOrder, LVCOptions.SS_NAMES);
		lblSSOrder.setText ("Sources Sorting Order  ");
		cbSSOrder.setToolTipText  ("Sources sorting orders");
		cbSSOrder.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});
		pnlSSOrderFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlSSOrderFlowLayout.setHgap (0);
		pnlSSOrder.setLayout (pnlSSOrderFlowLayout);
		pnlSSOrder.add (lblSSOrder, null);
		pnlSSOrder.add (cbSSOrder, null);

		// cbFreqRangeSourceBinning
		Util.initComboBox (cbFreqRangeSourceBinning, LVCOptions.SB_NAMES);
		lblFreqRangeSourceBinning.setText ("Freq-Range Binning  ");
		cbFreqRangeSourceBinning.setToolTipText ("Freq-Range Source Binning");
		cbFreqRangeSourceBinning.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});
		pnlFreqRangeSourceBinningFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlFreqRangeSourceBinningFlowLayout.setHgap (0);
		pnlFreqRangeSourceBinning.setLayout (pnlFreqRangeSourceBinningFlowLayout);
		pnlFreqRangeSourceBinning.add (lblFreqRangeSourceBinning, null);
		pnlFreqRangeSourceBinning.add (cbFreqRangeSourceBinning, null);

		// cbVrFilter
		Util.initComboBox (cbVrFilter, LVCOptions.VR_NAMES);
		lblVrFilter.setText ("Vr Source Filtering  ");
		cbVrFilter.setToolTipText ("Vr Source Filtering");
		cbVrFilter.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});
		pnlVrFilterFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlVrFilterFlowLayout.setHgap (0);
		pnlVrFilter.setLayout (pnlVrFilterFlowLayout);
		pnlVrFilter.add (lblVrFilter, null);
		pnlVrFilter.add (cbVrFilter, null);


		// pnlComboTitles
		pnlComboTitlesGridLayout.setVgap (4);
		pnlComboTitles.setLayout (pnlComboTitlesGridLayout);
		pnlComboTitles.add (lblWeightFactor);
		pnlComboTitles.add (lblSSOrder);
		pnlComboTitles.add (lblFreqRangeSourceBinning);
		pnlComboTitles.add (lblVrFilter);

		// pnlComboContents
		pnlComboContentsGridLayout.setVgap (4);
		pnlComboContents.setLayout (pnlComboContentsGridLayout);
		pnlComboContents.add (cbWeightFactor);
		pnlComboContents.add (cbSSOrder);
		pnlComboContents.add (cbFreqRangeSourceBinning);
		pnlComboContents.add (cbVrFilter);

		// pnlCombos
		pnlCombos.setLayout (pnlCombosBorderLayout);
		pnlCombos.setBorder (new EmptyBorder (new Insets (4, 4, 4, 4)));
		pnlCombos.add (pnlComboTitles, BorderLayout.WEST);
		pnlCombos.add (pnlComboContents, BorderLayout.CENTER);

		// pnlCentral
		pnlCentral.setLayout (pnlCentralBorderLayout);
		pnlCentral.add (castAwaySLPanel, BorderLayout.CENTER);
		pnlCentral.add (pnlCombos, BorderLayout.SOUTH);

		// Subcase SNR
		lblSubcaseSNR.setText ("  Subcase SNR");
		// Sized and filled like the other two-digit fields; the accepted range is 0..99.
		tfSubcaseSNR.setColumns (2);
		tfSubcaseSNR.setColumns (MAX_MAX_POSITIONAL_ERROR_DIGITS_QTY);
		tfSubcaseSNR.setText ("99");
		tfSubcaseSNR.setText (maxSubcaseSNRStrValue);
		tfSubcaseSNR.setHorizontalAlignment (SwingConstants.RIGHT);
		tfSubcaseSNR.setToolTipText ("At least one SL should be greater");
		tfSubcaseSNR.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				tfSubcaseSNR_focusGained (e);
			}
			public void focusLost (FocusEvent e) {
				tfSubcaseSNR_focusLost (e);
			}
		});

		tfSubcaseSNR.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				tfSubcaseSNR_actionPerformed (e);
			}
		});

		pnlSubcaseSNRFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlSubcaseSNRFlowLayout.setHgap (0);
		pnlSubcaseSNR.setLayout (pnlSubcaseSNRFlowLayout);
		pnlSubcaseSNR.add (tfSubcaseSNR, null);
		pnlSubcaseSNR.add (lblSubcaseSNR, null);

		// Minimum Signal
		lblMinSignal.setText ("  Minimum Signal");
		// Minimum signal uses the same two-digit layout and 0..99 range as the SNR field.
		tfMinSignal.setColumns (2);
		tfMinSignal.setColumns (MAX_MAX_POSITIONAL_ERROR_DIGITS_QTY);
		tfMinSignal.setText ("99");
		tfMinSignal.setText (maxSubcaseSNRStrValue);
		tfMinSignal.setHorizontalAlignment (SwingConstants.RIGHT);
		tfMinSignal.setToolTipText ("Minimum signal should be greater");
		tfMinSignal.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				tfMinSignal_focusGained (e);
			}
			public void focusLost (FocusEvent e) {
				tfMinSignal_focusLost (e);
			}
		});

		tfMinSignal.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				tfMinSignal_actionPerformed (e);
			}
		});

		pnlMinSignalFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlMinSignalFlowLayout.setHgap (0);
		pnlMinSignal.setLayout (pnlMinSignalFlowLayout);
		pnlMinSignal.add (tfMinSignal, null);
		pnlMinSignal.add (lblMinSignal, null);

		// Max positional error
		lblMaxPositionalError.setText("  Positional Error");
		tfMaxPositionalError.setColumns (2);
		tfMaxPositionalError.setColumns(MAX_MAX_POSITIONAL_ERROR_DIGITS_QTY);
		tfMaxPositionalError.setText("99");
		tfMaxPositionalError.setText(maxMAX_POSITIONAL_ERRORStrValue);
		tfMaxPositionalError.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMaxPositionalError.setToolTipText ("Maximum positional error, deg");
		// The positional error, below-peak and radial velocity fields follow the same pattern: a
		// 0..99 text field plus a checkbox that enables or disables it.
		tfMaxPositionalError.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained (FocusEvent e) {
				tfMaxPositionalError_focusGained(e);
			}
			public void focusLost (FocusEvent e) {
				tfMaxPositionalError_focusLost (e);
			}
		});

		tfMaxPositionalError.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfMaxPositionalError_actionPerformed (e);
			}
		});

		pnlMaxPositionalErrorFlowLayout.setAlignment(FlowLayout.LEFT);
		pnlMaxPositionalErrorFlowLayout.setHgap(0);
		pnlMaxPositionalError.setLayout(pnlMaxPositionalErrorFlowLayout);
		pnlMaxPositionalError.add (tfMaxPositionalError, null);
		pnlMaxPositionalError.add (lblMaxPositionalError, null);

		ckbUseMaxPositionalError.setText ("Use Maximum Positional Error");
		ckbUseMaxPositionalError.setSelected (false);
		ckbUseMaxPositionalError.setToolTipText ("Check to use Maximum Positional Error");
		ckbUseMaxPositionalError.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});

		// Only the matching text field's enabled state changes here; the number itself is still
		// saved by accept whether the box is checked or not.
		ckbUseMaxPositionalError.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (ActionEvent e) {
				ckbUseMaxPositionalError_actionPerformed (e);
			}
		});

		// How far below peak
		lblHowFarBelowPeak.setText ("  How far below peak, dB");
		tfHowFarBelowPeak.setColumns (2);
		tfHowFarBelowPeak.setColumns (MAX_HOW_FAR_BELOW_PEAK_DIGITS_QTY);
		tfHowFarBelowPeak.setText ("99");
		tfHowFarBelowPeak.setText (maxMAX_HOW_FAR_BELOW_PEAKStrValue);
		tfHowFarBelowPeak.setHorizontalAlignment (SwingConstants.RIGHT);
		tfHowFarBelowPeak.setToolTipText ("How far below peak, dB");
		tfHowFarBelowPeak.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				tfHowFarBelowPeak_focusGained (e);
			}
			public void focusLost (FocusEvent e) {
				tfHowFarBelowPeak_focusLost (e);
			}
		});

		tfHowFarBelowPeak.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				tfHowFarBelowPeak_actionPerformed (e);
			}
		});

		pnlHowFarBelowPeakFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlHowFarBelowPeakFlowLayout.setHgap (0);
		pnlHowFarBelowPeak.setLayout (pnlHowFarBelowPeakFlowLayout);
		pnlHowFarBelowPeak.add (tfHowFarBelowPeak, null);
		pnlHowFarBelowPeak.add (lblHowFarBelowPeak, null);

		ckbUseHowFarBelowPeak.setText ("Use 'How Far Below Peak'");
		ckbUseHowFarBelowPeak.setSelected (false);
		ckbUseHowFarBelowPeak.setToolTipText ("Check to use 'How Far Below Peak'");
		ckbUseHowFarBelowPeak.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});

		ckbUseHowFarBelowPeak.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				ckbUseHowFarBelowPeak_actionPerformed (e);
			}
		});

		// Max Radial Velocity Error
		lblMaxRadialVelocityError.setText ("  Max Radial Velocity Error, m/s");
		tfMaxRadialVelocityError.setColumns (2);
		tfMaxRadialVelocityError.setColumns (MAX_RADIAL_VELOCITY_ERROR_DIGITS_QTY);
		tfMaxRadialVelocityError.setText ("99");
		tfMaxRadialVelocityError.setText (maxMAX_RADIAL_VELOCITY_ERRORStrValue);
		tfMaxRadialVelocityError.setHorizontalAlignment (SwingConstants.RIGHT);
		tfMaxRadialVelocityError.setToolTipText ("Maximum radial velocity error admitted, m/s");
		tfMaxRadialVelocityError.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				tfMaxRadialVelocityError_focusGained (e);
			}
			public void focusLost (FocusEvent e) {
				tfMaxRadialVelocityError_focusLost (e);
			}
		});

		tfMaxRadialVelocityError.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				tfMaxRadialVelocityError_actionPerformed (e);
			}
		});

		pnlMaxRadialVelocityErrorFlowLayout.setAlignment (FlowLayout.LEFT);
		pnlMaxRadialVelocityErrorFlowLayout.setHgap (0);
		pnlMaxRadialVelocityError.setLayout (pnlMaxRadialVelocityErrorFlowLayout);
		pnlMaxRadialVelocityError.add (tfMaxRadialVelocityError, null);
		pnlMaxRadialVelocityError.add (lblMaxRadialVelocityError, null);

		ckbUseMaxRadialVelocityError.setText ("Use Maximum Radial Velocity Error");
		ckbUseMaxRadialVelocityError.setSelected (false);
		ckbUseMaxRadialVelocityError.setToolTipText ("Check to use Radial Velocity Error restriction");
		ckbUseMaxRadialVelocityError.addFocusListener (new java.awt.event.FocusAdapter () {
			public void focusGained (FocusEvent e) {
				thisFocusGained (e);
			}
			public void focusLost (FocusEvent e) {
				thisFocusLost (e);
			}
		});

		ckbUseMaxRadialVelocityError.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				ckbUseMaxRadialVelocityError_actionPerformed (e);
			}
		});


		// pnlSouth
		pnlSouth.setLayout (pnlSouthGridLayout);
		pnlSouth.setBorder (new EmptyBorder (new Insets (4, 4, 4, 4)));
		pnlSouth.add (pnlSubcaseSNR);
		pnlSouth.add (pnlMinSignal);
		pnlSouth.add (pnlMaxPositionalError);
		pnlSouth.add (ckbUseMaxPositionalError);
		pnlSouth.add (pnlHowFarBelowPeak);
		pnlSouth.add (ckbUseHowFarBelowPeak);
		pnlSouth.add (pnlMaxRadialVelocityError);
		pnlSouth.add (ckbUseMaxRadialVelocityError);

		// this
		setLayout(borderLayout);
		add(pnlNorth, BorderLayout.NORTH);
		add(pnlCentral, BorderLayout.CENTER);
		add(pnlSouth, BorderLayout.SOUTH);

		// Applies the checkboxes' initial unchecked state: the zenith field stays enabled, while
		// the three optional limit fields and the sub-panel start disabled.
		setEnablings();
	}

	//************************************************
	//	Interface Implementation
	//************************************************

	public void setFields (AbstractOptions_Ix options) {
		// Any other implementation is rejected. A null argument also fails this test, and building
		// the message then throws NullPointerException from options.getClass.
		if (! (options instanceof LVCOptions)) {
			throw new IllegalArgumentException
				("options must be instance of " + LVCOptions.class.getName () +
				 " but is " + options.getClass ().getName ());
		}
		// Keeps a reference to the caller's object, so later accept calls change that object.
		this.options = (LVCOptions) options;
		// Snapshot used by accept; it is taken on every setFields, so reset moves the comparison
		// baseline to the current state.
		this.prevOptions = (LVCOptions) options.clone ();
		changed = false;
		// Each combo index comes straight from the options; an index outside the box's item range
		// makes setSelectedIndex throw IllegalArgumentException.
		cbWeightFactor.setSelectedIndex (this.options.getWeightFactor ());
		ckbDivideFactorByPosRMS.setSelected (this.options.getDivideFactorByPosRMSEnable ());
		// setText leaves the whole text selected. The check that follows writes back a corrected
		// value if the stored one is out of range. For example, a stored zenith of 120 shows as
		// 90; a stored min sources of 1 shows the current prevMinSourcesPerSubcase, 3 at first.
		setText (tfZenithMax, FC.IntegerToString (this.options.getZenithMax ()));
		// The checked result is not stored in prevZenithMax here; the prev fields are updated only
		// by the focus and Enter handlers.
		checkNumericFieldValue (tfZenithMax, 0, 90, prevZenithMax);
		ckbUseZenithMaxFromSkymap.setSelected (this.options.getUseZenithMaxFromSkymapEnable ());
		setText (tfMinSourcesPerSubcase,
		         FC.IntegerToString (this.options.getMinSourcesPerSubcase ()));
		checkNumericFieldValue (tfMinSourcesPerSubcase, 3, 99, prevMinSourcesPerSubcase);
		setText (tfMinRange, FC.IntegerToString (this.options.getMinRange ()));
		checkNumericFieldValue (tfMinRange, 0, 4000, prevMinRange);
		setText (tfMaxRange, FC.IntegerToString (this.options.getMaxRange ()));
		checkNumericFieldValue (tfMaxRange, 0, 5000, prevMaxRange);

		// The checkbox is set before the sub-panel is loaded, but enabling only takes effect in
		// setEnablings at the end.
		ckbCastAwaySomeSL.setSelected (this.options.getCastAwaySomeSLEnable ());

		// Loads the sub-panel from the options' cast-away settings.
		castAwaySLPanel.setFields (this.options.getCastAwaySL ());

		setText (tfSubcaseSNR, FC.IntegerToString (this.options.getSubcaseSNR ()));
		checkNumericFieldValue (tfSubcaseSNR, 0, 99, prevSubcaseSNR);
		setText (tfMinSignal, FC.IntegerToString (this.options.getMinSignal ()));
		checkNumericFieldValue (tfMinSignal, 0, 99, prevMinSignal);
		setText (tfMaxPositionalError,
		         FC.IntegerToString (this.options.getMaxPositionalError ()));
		checkNumericFieldValue (tfMaxPositionalError, 0, 99, prevMaxPositionalError);
		ckbUseMaxPositionalError.setSelected (this.options.getUseMaxPositionalErrorEnable ());
		setText (tfHowFarBelowPeak,
		         FC.IntegerToString (this.options.getHowFarBelowPeak ()));
		checkNumericFieldValue (tfHowFarBelowPeak, 0, 99, prevHowFarBelowPeak);
		ckbUseHowFarBelowPeak.setSelected (this.options.getUseHowFarBelowPeakEnable ());
		setText (tfMaxRadialVelocityError,
		         FC.IntegerToString (this.options.getMaxRadialVelocityError ()));
		checkNumericFieldValue (tfMaxRadialVelocityError, 0, 99, prevMaxRadialVelocityError);
		ckbUseMaxRadialVelocityError.setSelected (this.options.getUseMaxRadialVelocityErrorEnable ());

		cbSSOrder.setSelectedIndex (this.options.getSSOrder ());
		cbVrFilter.setSelectedIndex (this.options.getVrFilter ());
		cbFreqRangeSourceBinning.setSelectedIndex (this.options.getFreqRangeSourceBinning ());
		// Brings the enabled state of the dependent controls in line with the checkboxes just
		// loaded, since setSelected fires no action listeners.
		setEnablings ();
	}

	/**
	 * Copies every control into options. Text fields are converted with FC.StringToInteger without
	 * another range check, so the value is whatever text the field holds, normally already
	 * corrected by a focus or Enter check.
	 */
	public void accept () {
		options.setWeightFactor (cbWeightFactor.getSelectedIndex ());
		options.setDivideFactorByPosRMSEnable (ckbDivideFactorByPosRMS.isSelected ());
		options.setZenithMax (FC.StringToInteger (tfZenithMax.getText ()));
		options.setUseZenithMaxFromSkymapEnable (ckbUseZenithMaxFromSkymap.isSelected ());

		options.setMinSourcesPerSubcase (FC.StringToInteger (tfMinSourcesPerSubcase.getText ()));
		options.setMinRange (FC.StringToInteger (tfMinRange.getText ()));
		options.setMaxRange (FC.StringToInteger (tfMaxRange.getText ()));

		options.setCastAwaySomeSLEnable (ckbCastAwaySomeSL.isSelected ());
		// The sub-panel writes its own part; this panel does not pass it the options object here.
		castAwaySLPanel.accept ();

		options.setSubcaseSNR (FC.StringToInteger (tfSubcaseSNR.getText ()));
		options.setMinSignal (FC.StringToInteger (tfMinSignal.getText ()));
		options.setMaxPositionalError (FC.StringToInteger (tfMaxPositionalError.getText ()));
		options.setUseMaxPositionalErrorEnable (ckbUseMaxPositionalError.isSelected ());
		options.setHowFarBelowPeak (FC.StringToInteger (tfHowFarBelowPeak.getText ()));
		options.setUseHowFarBelowPeakEnable (ckbUseHowFarBelowPeak.isSelected ());
		options.setMaxRadialVelocityError (FC.StringToInteger (tfMaxRadialVelocityError.getText ()));
		options.setUseMaxRadialVelocityErrorEnable (ckbUseMaxRadialVelocityError.isSelected ());

		options.setSSOrder (cbSSOrder.getSelectedIndex ());
		options.setVrFilter (cbVrFilter.getSelectedIndex ());
		options.setFreqRangeSourceBinning (cbFreqRangeSourceBinning.getSelectedIndex ());

		// Uses LVCOptions.equals against the clone from setFields. Accepting values identical to
		// that snapshot yields false even if the user changed and then restored them.
		changed = ! options.equals (prevOptions);
	}

	/**
	 * Reloads the controls from options. After an accept this shows the accepted values, not the
	 * ones from before it, and changed becomes false again.
	 */
	public void reset () {
		setFields (options);
	}

	/**
	 * Reports the result of the last accept; false before any accept.
	 */
	public boolean isChanged () {
		return changed;
	}

	/**
	 * Returns the edited object itself, the same instance given to setFields, or null if setFields
	 * has not been called.
	 */
	public LVCOptions getOptions () {
		return options;
	}

	/**
	 * Enables forwarding of action events whose source is not a text field; see
	 * common_actionPerformed.
	 */
	public void setGenerateActionPerformedOnAllControlsEnable (boolean flag) {
		generateActionPerformedOnAllControls = flag;
	}

	//********************************************
	//	Internals
	//********************************************

	private void setEnablings () {
		// Four controls are enabled when their box is checked; the zenith field works the other
		// way round and is disabled when the Skymap value is used.
		tfZenithMax.setEnabled (! ckbUseZenithMaxFromSkymap.isSelected ());
		castAwaySLPanel.setEnable (ckbCastAwaySomeSL.isSelected ());
		tfMaxPositionalError.setEnabled (ckbUseMaxPositionalError.isSelected ());
		tfHowFarBelowPeak.setEnabled (ckbUseHowFarBelowPeak.isSelected ());
		tfMaxRadialVelocityError.setEnabled (ckbUseMaxRadialVelocityError.isSelected ());
	}

	private void setText (JTextField tf, String text) {
		// Putting the caret at the end and then moving it to 0 selects the whole text, so typing
		// replaces the value instead of adding to it.
		tf.setText (text);
		tf.setCaretPosition (text.length ());
		tf.moveCaretPosition (0);
	}

	/**
	 * Returns checked value of the text field
	 **/
	private int checkNumericFieldValue (JTextField tf, int minValue, int maxValue, int previous) {
		// Starts from the fallback value, so text that is not all digits yields previous.
		int val = previous;
		boolean reset = false;

		// Only text that passes the digit check is converted; anything else goes to the reset
		// branch below.
		if (StrUtil.isOnlyDigits (tf.getText ())) {
			val = FC.StringToInteger (tf.getText ());
			// Values below the minimum fall back to previous rather than being raised to the
			// minimum. For example, "2" in the min sources field, with min 3 and previous 5, gives
			// 5, not 3.
			if (val < minValue) {
				val = previous;
				reset = true;
			} else if (val > maxValue) {
				val = maxValue;
				reset = true;
			}
		} else {
			// Non-digit text is replaced with the fallback value.
			reset = true;
		}

		// The field is rewritten only when the value changed, so valid text keeps its exact form;
		// for example, "0060" is not rewritten to "60".
		if (reset) {
			tf.setText ("" + val);
		}

		return val;
	}

	private void common_actionPerformed (ActionEvent e) {
		// The text-field handlers always forward Enter here; other sources are forwarded only when
		// generateActionPerformedOnAllControls is set.
		if (e.getSource () instanceof JTextField || generateActionPerformedOnAllControls) {
			generateExternal_actionPerformed (e);
		}
	}

	private void thisFocusGained (FocusEvent e) {
		// isFocused and runFocusMonitor are inherited from EventEnabledPanel; every control's
		// focus listener ends up here or in thisFocusLost.
		isFocused = true;
		runFocusMonitor ();
	}

	private void thisFocusLost (FocusEvent e) {
		// Only clears the flag; the monitor is restarted on the next focus gain.
		isFocused = false;
	}

	private void tfZenithMax_actionPerformed (ActionEvent e) {
		// The checked value becomes the new fallback, so a later bad entry returns to this value.
		prevZenithMax =
			checkNumericFieldValue (tfZenithMax, 0, 90, prevZenithMax);
		common_actionPerformed (e);
	}

	private void tfZenithMax_focusGained (FocusEvent e) {
		// Stores the text shown on entry as the fallback for invalid edits. This value is not
		// range-checked, so it is only as good as the text displayed.
		prevZenithMax = FC.StringToInteger (tfZenithMax.getText ());
		thisFocusGained (e);
	}

	private void tfZenithMax_focusLost (FocusEvent e) {
		// Checking on focus loss as well means clicking away validates the field just as Enter
		// does.
		prevZenithMax = checkNumericFieldValue (tfZenithMax, 0, 90, prevZenithMax);
		thisFocusLost (e);
	}

	private void ckbUseZenithMaxFromSkymap_actionPerformed (ActionEvent e) {
		// Same rule as setEnablings, applied at once when the box is clicked.
		tfZenithMax.setEnabled (! ckbUseZenithMaxFromSkymap.isSelected ());
	}

	/**
	 * Uses the same 3..99 limits as setFields and the focus-loss handler.
	 */
	private void tfMinSourcesPerSubcase_actionPerformed (ActionEvent e) {
		prevMinSourcesPerSubcase =
			checkNumericFieldValue (tfMinSourcesPerSubcase, 3, 99, prevMinSourcesPerSubcase);
		common_actionPerformed (e);
	}

	private void tfMinSourcesPerSubcase_thisFocusGained (FocusEvent e) {
		prevMinSourcesPerSubcase = FC.StringToInteger (tfMinSourcesPerSubcase.getText ());
		thisFocusGained (e);
	}

	/**
	 * On focus loss this field is checked with a lower bound of 3, the same as Enter and
	 * setFields.
	 */
	private void tfMinSourcesPerSubcase_thisFocusLost (FocusEvent e) {
		// A lower bound of 3 here: for example, typing 0 and leaving the field restores the
		// previous value.
		prevMinSourcesPerSubcase = checkNumericFieldValue (tfMinSourcesPerSubcase, 3,
		                                                   99, prevMinSourcesPerSubcase);
		thisFocusLost (e);
	}

	/**
	 * The min range handlers use 0..4000, the same limits as setFields.
	 */
	private void tfMinRange_actionPerformed (ActionEvent e) {
		prevMinRange =
			checkNumericFieldValue (tfMinRange, 0, 4000, prevMinRange);
		common_actionPerformed (e);
	}

	private void tfMinRange_thisFocusGained (FocusEvent e) {
		prevMinRange = FC.StringToInteger (tfMinRange.getText ());
		thisFocusGained (e);
	}

	private void tfMinRange_thisFocusLost (FocusEvent e) {
		prevMinRange = checkNumericFieldValue (tfMinRange, 0,
		                                       4000, prevMinRange);
		thisFocusLost (e);
	}

	/**
	 * The max range handlers use 0..5000, the same limits as setFields.
	 */
	private void tfMaxRange_actionPerformed (ActionEvent e) {
		prevMaxRange =
			checkNumericFieldValue (tfMaxRange, 0, 5000, prevMaxRange);
		common_actionPerformed (e);
	}

	private void tfMaxRange_thisFocusGained (FocusEvent e) {
		prevMaxRange = FC.StringToInteger (tfMaxRange.getText ());
		thisFocusGained (e);
	}

	private void tfMaxRange_thisFocusLost (FocusEvent e) {
		prevMaxRange= checkNumericFieldValue (tfMaxRange, 0,
		                                      5000, prevMaxRange);
		thisFocusLost (e);
	}

	/**
	 * Reached from both the checkbox and the sub-panel's own actions, so the sub-panel always
	 * follows the checkbox state.
	 */
	private void ckbCastAwaySomeSL_actionPerformed (ActionEvent e) {
		castAwaySLPanel.setEnable (ckbCastAwaySomeSL.isSelected ());
	}

	/**
	 * The SNR, min signal, positional error, below-peak and radial velocity handlers all share the
	 * 0..99 limits.
	 */
	private void tfSubcaseSNR_actionPerformed (ActionEvent e) {
		prevSubcaseSNR =
			checkNumericFieldValue (tfSubcaseSNR, 0, 99, prevSubcaseSNR);
		common_actionPerformed (e);
	}

	private void tfSubcaseSNR_focusGained (FocusEvent e) {
		prevSubcaseSNR = FC.StringToInteger (tfSubcaseSNR.getText ());
		thisFocusGained (e);
	}

	private void tfSubcaseSNR_focusLost (FocusEvent e) {
		prevSubcaseSNR = checkNumericFieldValue (tfSubcaseSNR, 0,
		                                         99, prevSubcaseSNR);
		thisFocusLost (e);
	}

	private void tfMinSignal_actionPerformed (ActionEvent e) {
		prevMinSignal =
			checkNumericFieldValue (tfMinSignal, 0, 99, prevMinSignal);
		common_actionPerformed (e);
	}

	private void tfMinSignal_focusGained (FocusEvent e) {
		prevMinSignal = FC.StringToInteger (tfMinSignal.getText ());
		thisFocusGained (e);
	}

	private void tfMinSignal_focusLost (FocusEvent e) {
		prevMinSignal = checkNumericFieldValue (tfMinSignal, 0,
		                                        99, prevMinSignal);
		thisFocusLost (e);
	}

	private void tfMaxPositionalError_actionPerformed (ActionEvent e) {
		prevMaxPositionalError =
			checkNumericFieldValue (tfMaxPositionalError, 0, 99, prevMaxPositionalError);
		common_actionPerformed (e);
	}

	private void tfMaxPositionalError_focusGained (FocusEvent e) {
		prevMaxPositionalError = FC.StringToInteger (tfMaxPositionalError.getText ());
		thisFocusGained (e);
	}

	private void tfMaxPositionalError_focusLost (FocusEvent e) {
		prevMaxPositionalError = checkNumericFieldValue (tfMaxPositionalError, 0,
		                                                 99, prevMaxPositionalError);
		thisFocusLost (e);
	}

	/**
	 * The value is still kept and saved while the field is disabled; only editing is blocked.
	 */
	private void ckbUseMaxPositionalError_actionPerformed (ActionEvent e) {
		tfMaxPositionalError.setEnabled (ckbUseMaxPositionalError.isSelected ());
	}

	private void tfHowFarBelowPeak_actionPerformed (ActionEvent e) {
		prevHowFarBelowPeak = checkNumericFieldValue (tfHowFarBelowPeak, 0,
		                                              99, prevHowFarBelowPeak);
		common_actionPerformed (e);
	}

	private void tfHowFarBelowPeak_focusGained (FocusEvent e) {
		prevHowFarBelowPeak = FC.StringToInteger (tfHowFarBelowPeak.getText ());
		thisFocusGained (e);
	}

	private void tfHowFarBelowPeak_focusLost (FocusEvent e) {
		prevHowFarBelowPeak = checkNumericFieldValue (tfHowFarBelowPeak, 0,
		                                              99, prevHowFarBelowPeak);
		thisFocusLost (e);
	}

	private void ckbUseHowFarBelowPeak_actionPerformed (ActionEvent e) {
		tfHowFarBelowPeak.setEnabled (ckbUseHowFarBelowPeak.isSelected ());
	}

	private void tfMaxRadialVelocityError_actionPerformed (ActionEvent e) {
		prevMaxRadialVelocityError =
			checkNumericFieldValue (tfMaxRadialVelocityError, 0, 99, prevMaxRadialVelocityError);
		common_actionPerformed (e);
	}

	private void tfMaxRadialVelocityError_focusGained (FocusEvent e) {
		prevMaxRadialVelocityError = FC.StringToInteger (tfMaxRadialVelocityError.getText ());
		thisFocusGained (e);
	}

	private void tfMaxRadialVelocityError_focusLost (FocusEvent e) {
		prevMaxRadialVelocityError = checkNumericFieldValue (tfMaxRadialVelocityError, 0,
		                                                     99, prevMaxRadialVelocityError);
		thisFocusLost (e);
	}

	/**
	 * Like the other use checkboxes, this one affects only the enabled state, not the stored
	 * number.
	 */
	private void ckbUseMaxRadialVelocityError_actionPerformed (ActionEvent e) {
		tfMaxRadialVelocityError.setEnabled (ckbUseMaxRadialVelocityError.isSelected ());
	}

}
