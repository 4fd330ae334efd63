/*
 * Options panel that extends the Doppler options panel with DFT display and browsing settings,
 * copying values between a DFTOptions object and Swing controls. guiInit builds the controls and
 * adds them to pnlSpecificOptions, setFields loads them from an options object, and accept writes
 * them back and then sets the changed flag by comparing with the previous options. The max-days
 * field keeps its last accepted value in prevMaxDaysToShow, which every focus, action, load and
 * accept path uses as the fallback for Formatter.checkNumericFieldValue. Once
 * setDisplayQualityControlDisable is called, the presentation-quality box follows the global Util
 * setting instead of the options object.
 */
package CyvaVo;

import General.DebugParam;
import General.PosIntegerField;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Util;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DFTOptionsPanel extends GeneralDopplerOptionsPanel
{
	/**
	 * Source of digit characters: as many leading nines are taken as MAX_DAYS_TO_SHOW has digits.
	 */
	private static final String NINES = "9999999999999999999";
	private static final int MAX_DAYS_TO_SHOW;
	private static final int MAX_DAYS_TO_SHOW_DIGITS_QTY;
	private static final String maxMaxDaysToShowStrValue;

	/**
	 * With MAX_DAYS_TO_SHOW = 99 the digit count is 2, so the field's initial text becomes "99"
	 * and its width 2 columns; changing the limit here updates both.
	 */
	static
	{
		MAX_DAYS_TO_SHOW = 99;
		MAX_DAYS_TO_SHOW_DIGITS_QTY = (new String("" + MAX_DAYS_TO_SHOW)).length();
		maxMaxDaysToShowStrValue = NINES.substring(0, MAX_DAYS_TO_SHOW_DIGITS_QTY);
	}

	/**
	 * Last accepted max-days value, passed back to each range check as the fallback and replaced
	 * by that check's result.
	 */
	private int prevMaxDaysToShow;


	private JPanel pnlSpecificNorth;
	private JPanel pnlSpecificCenter;
	private FlowLayout pnlMaxDaysToShowFlowLayout;

	private DFT2PolarizationPanel twoPolarizationPanel;
	private JPanel pnlMaxDaysToShow;
	private JCheckBox ckbShowHeader;
	private JCheckBox ckbBrowsingSpanOverRecords;
	private JCheckBox ckbBrowsingCyclicBehaviour;
	private JCheckBox ckbShowEmptySubcases;
	private JPanel pnlBrowsingMode;
	private JLabel lblBrowsingMode;
	private JComboBox<String> cbBrowsingMode;

	private JCheckBox ckbShowNullSubcases;
	private JCheckBox ckbPresentationQuality;
	private JLabel lblMaxDaysToShow;
	private PosIntegerField tfMaxDaysToShow;

	/**
	 * Set once by setDisplayQualityControlDisable and never cleared; while set, setFields and
	 * accept leave the presentation-quality option untouched.
	 */
	private transient boolean displayQualityControlDisabled = false;

	/**
	 * Registered only after the quality control is disabled, so the box follows global quality
	 * rendering changes instead of user clicks.
	 */
	private final transient QualityRenderingListener qualityRenderingListener = new QualityRenderingListener(){
		@Override
		public void stateChanged(QualityRenderingEvent e){
			ckbPresentationQuality.setSelected(e.getState());
		}
	};

	public DFTOptionsPanel()
	{
		this(null);
	}

	public DFTOptionsPanel(DFTOptions options)
	{
		super(options);
	}

	/**
	 * Removes the global quality listener, which would otherwise keep calling back into this
	 * panel.
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		Util.removeQualityRenderingListener(qualityRenderingListener);
	}

	@Override
	protected boolean isAoAprocessingPossible()
	{
		return true;
	}

	@Override
	protected int getMaxNumberOfAntennas()
	{
		return 7;
	}




	@Override
	protected void guiInit()
	{
		// The base layout is built first, because the controls below are placed into its
		// pnlSpecificOptions.
		super.guiInit();

		// Starting fallback for the max-days check, equal to the lowest allowed value.
		prevMaxDaysToShow = 1;

		pnlSpecificNorth = new JPanel();
		pnlSpecificCenter = new JPanel();
		pnlMaxDaysToShowFlowLayout = new FlowLayout(FlowLayout.LEFT);

		twoPolarizationPanel = new DFT2PolarizationPanel();
		twoPolarizationPanel.setUseHorizontalLayout();

		pnlMaxDaysToShow = new JPanel();

		ckbShowHeader = new JCheckBox();
		ckbBrowsingSpanOverRecords = new JCheckBox();
		ckbBrowsingCyclicBehaviour = new JCheckBox();
		ckbShowEmptySubcases = new JCheckBox();
		pnlBrowsingMode= new JPanel();
		lblBrowsingMode= new JLabel();
		cbBrowsingMode = new JComboBox<String>();
		ckbShowNullSubcases = new JCheckBox();
		ckbPresentationQuality = new JCheckBox();
		lblMaxDaysToShow = new JLabel();
		tfMaxDaysToShow = new PosIntegerField();

		setBrowsingModeItems();

		ckbShowHeader.setText("Show header");
		ckbShowHeader.setSelected(false);
		ckbShowHeader.setToolTipText("Check to show Header Panel to look up measurement header");
		ckbShowHeader.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});

		ckbBrowsingSpanOverRecords.setText("Span over record boundary");
		ckbBrowsingSpanOverRecords.setSelected(false);
		ckbBrowsingSpanOverRecords.setToolTipText("Span over record boundary in fine browsing modes");
		ckbBrowsingSpanOverRecords.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});

		ckbBrowsingCyclicBehaviour.setText("Cyclic behaviour");
		ckbBrowsingCyclicBehaviour.setSelected(false);
		ckbBrowsingCyclicBehaviour.setToolTipText("Browser cyclic behaviour: go to 1st after last");
		ckbBrowsingCyclicBehaviour.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});

		lblBrowsingMode.setText("  Browsing mode");
		cbBrowsingMode.setToolTipText("Select initial browsing mode here");
		cbBrowsingMode.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});
		// No gaps, so the two leading spaces in the label text separate it from the combo box,
		// which sits to its left.
		pnlBrowsingMode.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlBrowsingMode.add(cbBrowsingMode);
		pnlBrowsingMode.add(lblBrowsingMode);

		ckbShowEmptySubcases.setText("Show empty subcases");
		ckbShowEmptySubcases.setSelected(false);
		ckbShowEmptySubcases.setToolTipText("Check to show empty data subcases");
		ckbShowEmptySubcases.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});

		ckbShowNullSubcases.setText("Show null subcases");
		ckbShowNullSubcases.setSelected(false);
		ckbShowNullSubcases.setToolTipText("Check to show null(absent) subcases");
		ckbShowNullSubcases.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});

		ckbPresentationQuality.setText("Presentation quality");
		ckbPresentationQuality.setSelected(true);
		ckbPresentationQuality.setToolTipText("Check to use presentation quality graphics");
		ckbPresentationQuality.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});

		twoPolarizationPanel.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ common_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ common_focusLost(e); }
		});
		twoPolarizationPanel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e){ twoPolarizationPanel_actionPerformed(e); }
		});

		lblMaxDaysToShow.setText("Max. days displayed ");
		// The later calls replace the literal text and width with values derived from
		// MAX_DAYS_TO_SHOW, which also come to "99" and 2.
		tfMaxDaysToShow.setText("99");
		tfMaxDaysToShow.setText(maxMaxDaysToShowStrValue);
		tfMaxDaysToShow.setColumns(2);
		tfMaxDaysToShow.setColumns(MAX_DAYS_TO_SHOW_DIGITS_QTY);
		tfMaxDaysToShow.setHorizontalAlignment(JTextField.RIGHT);
		tfMaxDaysToShow.setToolTipText("Maximum days displayed when station just selected");
		tfMaxDaysToShow.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e){ tfMaxDaysToShow_focusGained(e); }
			@Override
			public void focusLost(FocusEvent e){ tfMaxDaysToShow_focusLost(e); }
		});
		tfMaxDaysToShow.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e){ tfMaxDaysToShow_actionPerformed(e); }
		});

		pnlMaxDaysToShow.setLayout(pnlMaxDaysToShowFlowLayout);
		pnlMaxDaysToShow.add(lblMaxDaysToShow);
		pnlMaxDaysToShow.add(tfMaxDaysToShow);

		pnlSpecificOptions.setLayout(new BorderLayout(3, 5));
		// Two columns filled row by row, so the add order sets pairs: header beside max days, span
		// beside cyclic, empty subcases beside browsing mode, null subcases beside presentation
		// quality.
		pnlSpecificNorth.setLayout(new GridLayout(0, 2, 3, 3));
		pnlSpecificCenter.setLayout(new FlowLayout());

		pnlSpecificNorth.add(ckbShowHeader);
		pnlSpecificNorth.add(pnlMaxDaysToShow);
		pnlSpecificNorth.add(ckbBrowsingSpanOverRecords);
		pnlSpecificNorth.add(ckbBrowsingCyclicBehaviour);
		pnlSpecificNorth.add(ckbShowEmptySubcases);
		pnlSpecificNorth.add(pnlBrowsingMode);
		pnlSpecificNorth.add(ckbShowNullSubcases);
		pnlSpecificNorth.add(ckbPresentationQuality);

		pnlSpecificCenter.add(twoPolarizationPanel);

		pnlSpecificOptions.add(pnlSpecificNorth, BorderLayout.NORTH);
		pnlSpecificOptions.add(pnlSpecificCenter, BorderLayout.CENTER);

		pnlSpecificOptions.setVisible(true);
	}

	/**
	 * The combo index is stored directly as the browsing mode, so item order must match the order
	 * of DFTOptions.getDFTItemNames; clearing first keeps repeated calls from adding items twice.
	 */
	private void setBrowsingModeItems()
	{
		cbBrowsingMode.removeAllItems();
		final String[] items = DFTOptions.getDFTItemNames();
		for(int i=0; i<items.length; i++)
			cbBrowsingMode.addItem(items[i]);
	}

	/**
	 * Guarded so that repeated calls do not register the global listener more than once.
	 */
	public void setDisplayQualityControlDisable()
	{
		if(displayQualityControlDisabled)  // already disabled, nothing to change
			return;

		displayQualityControlDisabled = true;
		ckbPresentationQuality.setEnabled(false);
		// Syncs the box with the current global state before listening, because the listener only
		// reports later changes.
		ckbPresentationQuality.setSelected(Util.getQualityRendering());
		Util.addQualityRenderingListener(qualityRenderingListener);
	}


	/**
	 * Loads every control from the given options, delegating shared Doppler fields to the base
	 * class.
	 */
	public void setFields(DFTOptions options)
	{
		super.setFields(options);

		ckbShowHeader.setSelected(options.getShowHeaderEnable());
		ckbBrowsingSpanOverRecords.setSelected(options.getBrowsingSpanOverRecordsEnable());
		ckbBrowsingCyclicBehaviour.setSelected(options.getBrowsingCyclicBehaviourEnable());
		ckbShowEmptySubcases.setSelected(options.getShowEmptySubcasesEnable());
		ckbShowNullSubcases.setSelected(options.getShowNullSubcasesEnable());

		if(!displayQualityControlDisabled)
			ckbPresentationQuality.setSelected(options.getPresentationQualityEnable());

		// Selects by position, matching the order set in setBrowsingModeItems.
		cbBrowsingMode.setSelectedIndex(options.getBrowsingMode());
		setText(tfMaxDaysToShow, options.getMaxDaysToShow()+"");
		// Checks the loaded value against 1..MAX_DAYS_TO_SHOW, using the last accepted value as
		// the fallback.
		Formatter.checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, prevMaxDaysToShow);

		twoPolarizationPanel.setFields(options.getTwoPolarization());
	}

	@Override
	public void accept()
	{
		super.accept();

		DFTOptions dftOptions = (DFTOptions)options;

		dftOptions.setShowHeaderEnable(ckbShowHeader.isSelected());
		dftOptions.setBrowsingSpanOverRecordsEnable(ckbBrowsingSpanOverRecords.isSelected());
		dftOptions.setBrowsingCyclicBehaviourEnable(ckbBrowsingCyclicBehaviour.isSelected());
		dftOptions.setShowEmptySubcasesEnable(ckbShowEmptySubcases.isSelected());
		dftOptions.setShowNullSubcasesEnable(ckbShowNullSubcases.isSelected());

		if(!displayQualityControlDisabled)
			dftOptions.setPresentationQualityEnable(ckbPresentationQuality.isSelected());

		dftOptions.setBrowsingMode(cbBrowsingMode.getSelectedIndex());
		// The field value is checked against the limits before it is stored.
		prevMaxDaysToShow = Formatter.checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, prevMaxDaysToShow);
		dftOptions.setMaxDaysToShow(prevMaxDaysToShow);

		twoPolarizationPanel.accept();

		changed = !options.equals(prevOptions);
	}

	@Override
	public DFTOptions getOptions()
	{
		return (DFTOptions)options;
	}

	/**
	 * XOR of the two flags: true only when current and previous header settings differ.
	 */
	public boolean isChangedShowHeaderEnable()
	{
		return (((DFTOptions)options).getShowHeaderEnable() ^
			    ((DFTOptions)prevOptions).getShowHeaderEnable());
	}

	public boolean isChangedMaxDaysToShow()
	{
		if(((DFTOptions)options).getMaxDaysToShow() !=
		   ((DFTOptions)prevOptions).getMaxDaysToShow())
			return true;
		return false;
	}

	public boolean isChangedTwoPolarizationOptions()
	{
		return twoPolarizationPanel.isChanged();
	}

	/**
	 * Polarization panel actions go through the shared handler like other control events.
	 */
	private void twoPolarizationPanel_actionPerformed(ActionEvent e)
	{
		common_actionPerformed(e);
	}

	/**
	 * Enter in the field validates and records the value before the shared action handling runs.
	 */
	private void tfMaxDaysToShow_actionPerformed(ActionEvent e)
	{
		prevMaxDaysToShow = Formatter.checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, prevMaxDaysToShow);
		common_actionPerformed(e);
	}

	/**
	 * Records the value shown when editing starts, so focusLost can fall back to it if the edit
	 * fails the range check.
	 */
	private void tfMaxDaysToShow_focusGained(FocusEvent e)
	{
		prevMaxDaysToShow = Integer.parseInt(tfMaxDaysToShow.getText().trim());
		common_focusGained(e);
	}

	private void tfMaxDaysToShow_focusLost(FocusEvent e)
	{
		prevMaxDaysToShow = Formatter.checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, prevMaxDaysToShow);
		common_focusLost(e);
	}


	/**
	 * Prints the collection message only in debug mode and only for this exact class, not for
	 * subclasses.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		if(DebugParam.debug && getClass().getName().equals(DFTOptionsPanel.class.getName()))
			Util.showMsg(getClass().getName() + " --> GC");
		super.finalize();
	}

}
