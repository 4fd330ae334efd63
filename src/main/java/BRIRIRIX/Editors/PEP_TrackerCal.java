/*
 * A Swing panel that edits the constant gain code and receiver gain code of a tracker calibration
 * program and shows the program's running time, telemetry volume, telemetry flow and on-disk
 * volume. The constructor builds the widgets in jbInit, then registers listeners on the control
 * parameters and the gain helper; cleanup removes those listeners again. setEditorFields loads a
 * program into the two combo boxes, and setProgramFromEditorFields writes the selected indices
 * back as codes, together with the tracker bands kept from loading. The two label buttons switch a
 * persistent option between true gain values and relative attenuations, rebuilding the list but
 * keeping the selected index. setOperationOption keeps a separate constant gain selection for
 * measurement (0) and internal loopback (1) and carries it across mode changes.
 */
package BRIRIRIX.Editors;

import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.TrackerBands;

import General.DebugParam;
import General.FC;
import General.Quantities.U_s;
import General.StrUtil;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This is a panel for editing Tracker Calibration program.
 * 
 */
public class PEP_TrackerCal extends ProgramEditor {

	/**
	 * Window that resizeWindow packs after the content may have changed size; it is not packed
	 * when null or when it is the main frame.
	 */
	private Window parentWindow;
	private IxreDor_ControlPar cp;
	
	/**
	 * Gain helper - common for all program editors.
	 */
	private GainHelper gh;

	/**
	 * Persistent state options
	 */
	private PersistentStateOptions persistentOptions;

	/**
	 * Kept in a field so cleanup can unregister it; without that, the control parameters would
	 * keep a reference to this panel through the anonymous class.
	 */
	private DataProductionChangedListener dataProductionChangedListener;

	/**
	 * Non-null only if the instrument was online at construction; setProgram removes it and nulls
	 * it once a preface is supplied, so cleanup and setProgram both test for null first.
	 */
	private RxGainLayoutChangedListener rxGainLayoutChangedListener;
	
	/**
	 * True after construction and after each setEditorFields; while true, setOperationOption only
	 * records the current index and does not rebuild or remap the constant gain list, because
	 * setEditorFields has already built the list for the loaded option.
	 */
	private boolean firstTimeSettingOpOption = true;

	/**
	 * The last index of constant gain for loopback.<br>
	 * The value of -1 is the flag of absence.
	 */
	private int prevIndexOfConstantGainForLoopback = -1;

	/**
	 * The last index of constant gain for measurement.<br>
	 * The value of -1 is the flag of absence.
	 */
	private int prevIndexOfConstantGainForMeas = -1;

	// fields only for display
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private Border borderSystemSettings = BorderFactory.createEtchedBorder(Color.white, new Color(156, 156, 158));
	private GridBagLayout gridBagLayoutSystemSettings = new GridBagLayout();

	/**
	 * Entries correspond to indices of FD_ConstantGain.desc, converted to and from gain codes with
	 * getExtValueByIndex and getIndexByExtValue; the labels depend on both the loopback option and
	 * the display mode flag.
	 */
	private JComboBox<String> cbConstantGain = new JComboBox<String>();
	private JButton btnConstantGain = new JButton();
	/**
	 * Indices map to codes through FD_RxGain.desc; the labels come from the gain helper, and from
	 * the preface when one is known.
	 */
	private JComboBox<String> cbRxGain = new JComboBox<String>();
	private JButton btnRxGain = new JButton();
	private JPanel pnlSystemSettings = new JPanel();
	private JLabel lblRunningTime = new JLabel();
	private JLabel lblRunningTimeVal = new JLabel();
	private JLabel lblTrafficVolume = new JLabel();
	private JLabel lblTrafficVolumeVal = new JLabel();
	private JLabel lblTrafficFlow = new JLabel();
	private JLabel lblTrafficFlowVal = new JLabel();
	private JLabel lblOnDiskVolume = new JLabel();
	private JLabel lblOnDiskVolumeVal = new JLabel();

	/**
	 * internal call marker for combobox list pre-initialization
	 */
	private transient boolean internalCall;

	/**
	 * Tracker bands of the program under edit.
	 */
	private transient TrackerBands bands;

	/**
	 * persistentOptions and gh are fetched before jbInit because jbInit reads both to build the
	 * initial lists and tooltips; the listeners are registered only after the widgets exist, since
	 * their callbacks touch the labels and combo boxes.
	 */
	public PEP_TrackerCal(Window parentWindow, ProgramEditorListener listener) {
		super(listener);
		
		this.parentWindow = parentWindow;
		cp = Const.getCP();
		gh = cp.getGainHelper();
		persistentOptions = (PersistentStateOptions) cp.getClnCP().getPersistentStateOptions();

		initFields = true;
		jbInit();
		initFields = false;

		// init human units
		setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
		setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
		setDistUnits(Const.getDistanceUnits());

		// data production changed listener (update telemetry volume and on-disk volume)
		dataProductionChangedListener = new DataProductionChangedListener() {
			@Override
			public void stateChanged(DataProductionChangedEvent e) {
				// Delegates to the inherited no-argument calculateProgramChars, so the displayed
				// volumes follow changes in data production settings.
				calculateProgramChars();
			}
		};
		cp.addDataProductionChangedListener(dataProductionChangedListener);

		// rx gain layout changed listener
		if (cp.isInstrumentOnlineMode()) {
			rxGainLayoutChangedListener = new RxGainLayoutChangedListener() {
				@Override
				public void stateChanged(RxGainLayoutChangedEvent e) {
					rxGainLayoutChanged(e);
				}
			};
			gh.addRxGainLayoutChangedListener(rxGainLayoutChangedListener);
		}
	}

	/**
	 * Builds and lays out all components. The constant gain list treats operationOption 1 as
	 * internal loopback, matching setOperationOption. The initial tooltips of both buttons are
	 * chosen from the current persistent display flags.
	 */
	private void jbInit() {
		Insets btnInsets = new Insets(0, 1, 0, 1);
		String colon = ":";

		cbConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" + "<BR>"
				+ "This gain will be applied to all data of the measurement</HTML>");
		cbConstantGain.setMaximumRowCount(12);
		Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames((operationOption == 1), persistentOptions
				.getShowTrueConstantGainForTrCalProgramEnabled()));
		btnConstantGain.setText("Constant Gain" + colon);
		btnConstantGain.setBorder(new EmptyBorder(2, 4, 2, 4));
		btnConstantGain.setBackground(Util.changeMin(getBackground()));
		btnConstantGain.setMargin(btnInsets);
		if (persistentOptions.getShowTrueConstantGainForTrCalProgramEnabled())
			btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" + "<BR>"
					+ "This gain will be applied to all data of the measurement" + "<BR>" + "You see total constant gain values" + "<BR>"
					+ "<B>Click left mouse button to see attenuation relative to" + "<BR>" + "maximum possible total constant gain</B></HTML>");
		else
			btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" + "<BR>"
					+ "This gain will be applied to all data of the measurement" + "<BR>" + "You see attenuation relative to maximum possible constant gain"
					+ "<BR>" + "<B>Click left mouse button to see total constant gain values</B></HTML>");
		btnConstantGain.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnConstantGain_actionPerformed(e);
			}
		});
		btnConstantGain.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// Hovering re-enables the button and colours it blue; leaving only restores black
				// and does not change the enabled state.
				btnConstantGain.setEnabled(true);
				btnConstantGain.setForeground(Color.BLUE);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnConstantGain.setForeground(Color.BLACK);
			}
		});

		cbRxGain.setToolTipText("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
		Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(persistentOptions.getShowTrueRxGainForTrCalProgramEnabled()));
		cbRxGain.setFont(new Font("Courier", Font.BOLD, 12));
		// Only the receiver gain combo has an action listener; its handler updates the tooltip for
		// the selected gain and is muted by internalCall while the list is rebuilt.
		cbRxGain.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cbRxGain_actionPerformed(e);
			}
		});
		btnRxGain.setText("Rx Gain" + colon);
		btnRxGain.setBorder(new EmptyBorder(2, 4, 2, 4));
		btnRxGain.setBackground(Util.changeMin(getBackground()));
		btnRxGain.setMargin(btnInsets);
		if (persistentOptions.getShowTrueRxGainForTrCalProgramEnabled())
			btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" + "<BR>" + "<BR>"
					+ "You see true receiver gain values," + "<BR>" + "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB"
					+ "<BR>" + "<BR>" + "<B>Click left mouse button to see attenuations relative to" + "<BR>"
					+ "maximum possible receiver gain</B></HTML>"));
		else
			btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" + "<BR>" + "<BR>"
					+ "You see attenuations relative to maximum possible receiver gain" + "<BR>" + "<BR>"
					+ "<B>Click left mouse button to see true receiver gain values," + "<BR>"
					+ "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
		btnRxGain.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnRxGain_actionPerformed(e);
			}
		});
		btnRxGain.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				btnRxGain.setEnabled(true);
				btnRxGain.setForeground(Color.BLUE);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnRxGain.setForeground(Color.BLACK);
			}
		});

		// add all the created components to this panel
		pnlSystemSettings.setBorder(borderSystemSettings);
		pnlSystemSettings.setLayout(gridBagLayoutSystemSettings);

		// The settings panel is a two by two grid: buttons in column 0 (left-aligned, 5 px side
		// insets) and combo boxes in column 1, stretched horizontally.
		pnlSystemSettings.add(btnConstantGain, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				0, 5, 0, 5), 0, 0));
		pnlSystemSettings.add(cbConstantGain, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlSystemSettings.add(btnRxGain, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5,
				0, 5), 0, 0));
		pnlSystemSettings.add(cbRxGain, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		lblRunningTime.setText("Max Running Time");
		lblRunningTime.setBorder(new EmptyBorder(0, 5, 0, 10));
		lblRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
		lblRunningTimeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblRunningTimeVal.setFont(BRIRIRIX_Constants.INFO_FONT);

		lblTrafficVolume.setText("DESC-to-BRIRIRIX volume");
		lblTrafficVolume.setBorder(new EmptyBorder(0, 5, 0, 10));
		lblTrafficVolumeVal.setText("80 packets = 100 KB");
		lblTrafficVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblTrafficVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
		lblTrafficVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblTrafficVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);

		lblTrafficFlow.setText("DESC-to-BRIRIRIX flow");
		lblTrafficFlow.setBorder(new EmptyBorder(0, 5, 0, 10));
		lblTrafficFlowVal.setText("25 kbit/s");
		lblTrafficFlow.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblTrafficFlow.setFont(BRIRIRIX_Constants.INFO_FONT);
		lblTrafficFlowVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblTrafficFlowVal.setFont(BRIRIRIX_Constants.INFO_FONT);

		lblOnDiskVolume.setText("Exact on-disk volume");
		lblOnDiskVolume.setBorder(new EmptyBorder(0, 5, 0, 10));
		lblOnDiskVolumeVal.setText("129,250 KB");
		lblOnDiskVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblOnDiskVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
		lblOnDiskVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
		lblOnDiskVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);

		this.setLayout(gridBagLayout);

		// The settings panel spans both columns in row 0; rows 1 to 4 hold the info labels, names
		// in column 0 and values in column 1, and the 15 px top inset separates the running time
		// row from the panel.
		this.add(pnlSystemSettings, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 5), 0, 0));

		this.add(lblRunningTime, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 5),
				0, 0));
		this.add(lblRunningTimeVal, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0,
				5), 0, 0));

		this.add(lblTrafficVolume, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		this.add(lblTrafficVolumeVal, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
				5), 0, 0));
		
		this.add(lblTrafficFlow, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
				0, 0));
		this.add(lblTrafficFlowVal, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
				0, 0));
		
		this.add(lblOnDiskVolume, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
				0, 0));
		this.add(lblOnDiskVolumeVal, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
				0, 0));
	}

	/**
	 * Flips the persistent constant gain display flag and rebuilds the list under the new naming.
	 * The selected index is reapplied afterwards, so the same code stays selected and only its
	 * label changes: with index 3 selected, index 3 is selected again. cbConstantGain has no
	 * action listener, so this rebuild needs no internalCall guard.
	 */
	private void btnConstantGain_actionPerformed(ActionEvent e) {
		boolean showTotalGain = !persistentOptions.getShowTrueConstantGainForTrCalProgramEnabled();
		persistentOptions.setShowTrueConstantGainForTrCalProgramEnabled(showTotalGain);

		// update program gain (preserving displayed index)
		int index = cbConstantGain.getSelectedIndex();
		Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames((operationOption == 1), showTotalGain));
		cbConstantGain.setSelectedIndex(index);

		if (showTotalGain)
			btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" + "<BR>"
					+ "This gain will be applied to all data of the measurement" + "<BR>" + "You see total constant gain values" + "<BR>"
					+ "<B>Click left mouse button to see attenuation relative to" + "<BR>" + "maximum possible total constant gain</B></HTML>");
		else
			btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" + "<BR>"
					+ "This gain will be applied to all data of the measurement" + "<BR>" + "You see attenuation relative to maximum possible constant gain"
					+ "<BR>" + "<B>Click left mouse button to see total constant gain values</B></HTML>");

		// resize parent window
		resizeWindow();
	}

	/**
	 * Rebuilding the list can fire action events for intermediate selections;
	 * refreshRxGainAppearance raises internalCall so those events do not compute tooltips.
	 */
	private void cbRxGain_actionPerformed(ActionEvent e) {
		if (internalCall)
			return;

		// set tool tip for receiver gain control
		cbRxGain.setToolTipText(BRIRIRIX_Util.getRxGainTooltips(cbRxGain.getSelectedIndex(), preface, persistentOptions
				.getShowTrueRxGainForTrCalProgramEnabled()));
	}

	/**
	 * Inverts the persistent receiver gain display flag, then rebuilds the list and tooltips to
	 * match it.
	 */
	private void btnRxGain_actionPerformed(ActionEvent e) {
		// inverse receiver attenuations/total gain switch
		boolean b = persistentOptions.getShowTrueRxGainForTrCalProgramEnabled();
		b = !b;
		persistentOptions.setShowTrueRxGainForTrCalProgramEnabled(b);

		refreshRxGainAppearance();
	}

	/**
	 * Rebuilds the receiver gain list in the current display mode, using preface-specific names
	 * once a preface exists and generic names otherwise. internalCall is lowered before the saved
	 * index is reapplied, so the reselection reaches cbRxGain_actionPerformed and the combo
	 * tooltip matches the new labels. Restoring assumes the new list has at least index + 1
	 * entries; an index of -1 just leaves nothing selected.
	 */
	private void refreshRxGainAppearance() {
		// change gain list and remember the selected gain
		boolean showTotalGain = persistentOptions.getShowTrueRxGainForTrCalProgramEnabled();
		int index = cbRxGain.getSelectedIndex();
		internalCall = true;
		if (preface == null)
			Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(showTotalGain));
		else
			Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(preface, showTotalGain));
		internalCall = false;
		cbRxGain.setSelectedIndex(index);

		// change gain button tool tip
		if (showTotalGain)
			btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" + "<BR>" + "<BR>"
					+ "You see true receiver gain values," + "<BR>" + "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB"
					+ "<BR>" + "<BR>" + "<B>Click left mouse button to see attenuations relative to" + "<BR>"
					+ "maximum possible receiver gain</B></HTML>"));
		else
			btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" + "<BR>" + "<BR>"
					+ "You see attenuations relative to maximum possible receiver gain" + "<BR>" + "<BR>"
					+ "<B>Click left mouse button to see true receiver gain values," + "<BR>" + "which include non-programmable part of receiver amplifier, <b>$("
					+ "NPRG)</b> dB</B></HTML>"));
	}

	/**
	 * Must be called when the editor is discarded; either listener may be null, the rx gain one
	 * because it is only created online or because setProgram has already removed it.
	 */
	public void cleanup() {
		if (dataProductionChangedListener != null)
			cp.removeDataProductionChangedListener(dataProductionChangedListener);
		if (rxGainLayoutChangedListener != null)
			gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
	}

	/**
	 * Rendering hints are set on the Graphics before the superclass paints, so they apply to the
	 * whole panel background.
	 */
	protected void paintComponent(Graphics g) {
		Util.setQualityRendering(g);
		super.paintComponent(g);
	}

	/***************************************************************************
	 * Routines specific for this program editor
	 **************************************************************************/

	/**
	 * Sets new operation option (measurement or internal loopback).
	 * 
	 * @param optionValue
	 *        new option.
	 */
	public void setOperationOption(int optionValue) {
		// These flags are taken from operationOption before the superclass call and are compared
		// with optionValue to tell which mode is being left and which entered; options other than
		// 0 and 1 count as neither.
		boolean wasInternalLoopback = (operationOption == 1);
		boolean nowInternalLoopback = (optionValue == 1);
		boolean wasMeasurement = (operationOption == 0);
		boolean nowMeasurement = (optionValue == 0);

		super.setOperationOption(optionValue);

		// The combo still holds the old option's list here, so the index is recorded under the
		// mode being left before any rebuild; a -1 index stores the absence marker.
		int index = cbConstantGain.getSelectedIndex();
		if (wasMeasurement)
			prevIndexOfConstantGainForMeas = index;
		else if (wasInternalLoopback)
			prevIndexOfConstantGainForLoopback = index;

		// The list is rebuilt only when the loopback or measurement state actually changes and
		// this is not the first call after loading.
		if (!firstTimeSettingOpOption && (nowInternalLoopback != wasInternalLoopback || nowMeasurement != wasMeasurement)) {
			int code = (int) FD_ConstantGain.desc.getExtValueByIndex(index);
			// update program gain
			Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames(nowInternalLoopback, persistentOptions.getShowTrueConstantGainForTrCalProgramEnabled()));
			if (nowInternalLoopback != wasInternalLoopback) {
				// Entering loopback restores the last loopback index if there is one. Otherwise
				// the last measurement code is mapped with getNearestForMeas and selected by its
				// desc index, or code 0 is used. Example: measurement index 5 saved and no
				// loopback index yet, so the code at index 5 is mapped and its index selected.
				if (nowInternalLoopback) {
					if (prevIndexOfConstantGainForLoopback >= 0)
						cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForLoopback);
					else {
						// Set nearest to the nearest available value,
						// remember that there are gaps for internal loopback.
						if (prevIndexOfConstantGainForMeas >= 0) {
							code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForMeas);
							code = FD_ConstantGain.getNearestForMeas(code);
						} else
							code = 0;
						index = FD_ConstantGain.desc.getIndexByExtValue(code);
						cbConstantGain.setSelectedIndex(index);
					}
				} else if (nowMeasurement) {
					if (prevIndexOfConstantGainForMeas >= 0)
						cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
					else {
						// Set nearest to the nearest available value,
						// remember that there fill the gaps for measurement.
						if (prevIndexOfConstantGainForLoopback >= 0) {
							code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
							code = FD_ConstantGain.getNearestForLoopback(code);
						} else
							code = 0;
						index = FD_ConstantGain.desc.getIndexByExtValue(code);
						cbConstantGain.setSelectedIndex(index);
					}
				} else {
					// set zero value of gain option
					index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
					cbConstantGain.setSelectedIndex(index);
				}
			} else {
				if (nowMeasurement) {
					if (prevIndexOfConstantGainForMeas >= 0)
						cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
					else {
						// Set nearest to the nearest available value,
						// remember that there fill the gaps for measurement.
						if (prevIndexOfConstantGainForLoopback >= 0) {
							code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
							code = FD_ConstantGain.getNearestForLoopback(code);
						} else
							code = 0;
						index = FD_ConstantGain.desc.getIndexByExtValue(code);
						cbConstantGain.setSelectedIndex(index);
					}
				} else {
					// set zero value of gain option
					index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
					cbConstantGain.setSelectedIndex(index);
				}
			}
		}

		calculateProgramChars();

		// program size can change during the edition
		resizeWindow();

		// Cleared only at the end, so the first call after construction or loading records an
		// index without remapping.
		firstTimeSettingOpOption = false;
	}

	/***************************************************************************
	 * Implementing superclass abstract routines.
	 **************************************************************************/
	/**
	 * Sets editor fields values from the specified program.<br>
	 * This routine should not change the program.<br>
	 * Calls {@code calculateProgramChars} for this program.
	 * 
	 * @param pr
	 *        program.
	 */
	protected void setEditorFields(AbstractProgram pr) {
		// Both remembered indices are reset so that selections from a previously edited program
		// are never restored into this one.
		firstTimeSettingOpOption = true;
		prevIndexOfConstantGainForLoopback = -1;
		prevIndexOfConstantGainForMeas = -1;

		OpSpec_TrackerCal prog = (OpSpec_TrackerCal) pr.getOperation();

		// set fields
		initFields = true;

		// remember bands
		bands = prog.getTrackerBands();

		// as the constant gain combobox depends on operation option, we must first refresh the list
		Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames(prog.isInternalLoopback(), persistentOptions
				.getShowTrueConstantGainForTrCalProgramEnabled()));
		// The stored code is converted to its position in FD_ConstantGain.desc; the receiver gain
		// below is converted the same way through FD_RxGain.desc.
		cbConstantGain.setSelectedIndex(FD_ConstantGain.desc.getIndexByExtValue(prog.getConstantGainCode()));

		cbRxGain.setSelectedIndex(FD_RxGain.desc.getIndexByExtValue(prog.getRxGainCode()));

		initFields = false;

		calculateProgramChars();
		refreshEnabledControls();
	}

	/**
	 * Calculates program chars (running time and data volume).<br>
	 * These values are calculated from the specified program and are not stored within this panel. But they are displayed.<br>
	 * This routine should not change the program.
	 * 
	 * @param pr
	 *        program to calculate chars for.
	 */
	protected void calculateProgramChars(AbstractProgram pr) {
		OpSpec_TrackerCal prog = (OpSpec_TrackerCal) pr.getOperation();

		// calculate duration
		prog.estimateTimes();

		// display duration
		lblRunningTimeVal.setText(FC.timeIntervalToString(prog.getDuration_us()));
		// estimate telemetry data volume
		long[] dataVolume = prog.getTelemetryDataVolume();
		// display telemetry data volume
		lblTrafficVolumeVal.setText(dataVolume[0] + " packets = " + Util.getInfoVolSizeAsStr(dataVolume[1]));
		// Flow in kbit/s, treating the second element as bytes and the duration as seconds:
		// 100,000 bytes over 32 s gives 0.008 × 100000 / 32 = 25.0, plus 0.5, truncated to 25. A
		// zero duration with a nonzero volume gives an infinite quotient, which the int cast turns
		// into Integer.MAX_VALUE.
		lblTrafficFlowVal.setText(StrUtil.toTriplets((int) (0.008 * dataVolume[1] / prog.getDuration(U_s.get()) + 0.5)) + " kbit/s");
		// calculate and display on-disk data volume
		displayOnDiskVolumeInfo(prog, lblOnDiskVolume, lblOnDiskVolumeVal);
	}

	/**
	 * Puts editor fields values into the specified program.<br>
	 * Doesn't call {@code calculateProgramChars} from within the routine.
	 * 
	 * @param pr
	 *        program to put data into.
	 */
	public void setProgramFromEditorFields(AbstractProgram pr) {
		// The operation code is copied from the accepted program because this editor has no
		// control that changes it.
		pr.putOperationCode(acceptedProgram.getOperationCode()); // editor can not change operation code
		OpSpec_TrackerCal prog = (OpSpec_TrackerCal) pr.getOperation();
		prog.putOperationOption(operationOption);
		// The selected combo indices are turned back into integer codes through the same desc
		// tables that setEditorFields used to select them.
		prog.putConstantGainCode((int) FD_ConstantGain.desc.getExtValueByIndex(cbConstantGain.getSelectedIndex()));
		prog.putRxGainCode((int) FD_RxGain.desc.getExtValueByIndex(cbRxGain.getSelectedIndex()));
		// do not forget to put tracker bands into this program
		prog.putTrackerBands(bands);
	}

	/**
	 * Sets new program and instrument preface.<br>
	 * 
	 * @param newProgram
	 *        new program.
	 * @param preface
	 *        instrument preface, may be null.
	 */
	protected void setProgram(AbstractProgram newProgram, UniPreface preface) {
		// refreshRxGainAppearance reads the inherited preface, so it runs only after the
		// superclass call. Once a preface is known, the list is built from it and layout events
		// are no longer needed, so the listener is dropped.
		super.setProgram(newProgram, preface);

		// update rx gain appearance
		if (preface != null) {
			if (rxGainLayoutChangedListener != null) {
				gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
				rxGainLayoutChangedListener = null;
			}
			refreshRxGainAppearance();
		}
	}

	/***************************************************************************
	 * Other routines
	 **************************************************************************/

	private void rxGainLayoutChanged(RxGainLayoutChangedEvent e) {
		// Layout events matter only without a preface. The rebuild is posted with invokeLater, so
		// the Swing components are changed on the event dispatch thread whichever thread raised
		// the event.
		if (preface == null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshRxGainAppearance();
				}
			});
		}
	}

	private String setNPRG(String str) {
		// The non-programmable gain for the current preface, which may be null, is turned into
		// text with StringBuilder.append, and each literal $(NPRG) in the template is replaced by
		// it.
		String strGain = new StringBuilder().append(cp.getNonProgrammablePartRxGain_dB(preface)).toString();
		return str.replace("$(NPRG)", strGain);
	}

	/***************************************************************************
	 * The following methods do nothing, but leave "hooks" for further development
	 **************************************************************************/
	public void refreshEnabledControls() {
	}

	/***************************************************************************
	 * Intrinsics
	 **************************************************************************/
	private void resizeWindow() {
		// Packing happens only for a separate parent window, so an embedding main frame keeps its
		// size.
		if (parentWindow != null && parentWindow != cp.mainFrame)
			parentWindow.pack();
	}

	protected void finalize() throws Throwable {
		// The class-name check limits the debug message to instances of exactly this class, not
		// subclasses.
		if (DebugParam.debug && getClass().getName().equals(PEP_TrackerCal.class.getName()))
			Util.showMsg(getClass().getName() + " --> GC");
		super.finalize();
	}
}
