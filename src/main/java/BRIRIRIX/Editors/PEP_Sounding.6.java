package BRIRIRIX.Editors;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;
import General.FC;
import General.Quantities.U_km;
import General.Quantities.U_s;
import General.StrUtil;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.utils.Formatter;
import java.awt.Color;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class PEP_Sounding extends ProgramEditor {
	
    ///////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////

    /** Set of Tx models that can be used for sounding program */
    public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();
    
    /** File extensions by data process and file format */
    private static final String[][] DATA_PROCESSES_FILE_EXT;
    
    ///////////////////////////////////////////////////////////////////////
	// Variables
	////////////////////////////////////////////////////////////////////////
    
    private final IxreDor_ControlPar<Station> cp;

    private final GainHelper gh;
    
    
    /** Tx stations */
    private final TxStations ts = TxStations.getTransmitterStations();
    
    /** Current cached txStationsSnapshot */
    private TxStations.Snapshot txSnapshot = ts.getSnapshot();
    
    /** Cached array of legal Tx stations */
    private Station[] legalTxStations = ts.getLegalTxStations(txSnapshot);
    
    /** Current Tx station specification. */
    private Station txStation = ts.getStation(txSnapshot, 0);
    
    /** Current Tx station system specs. */
    private SystemSpecs txStationSys;
    
    /** Tx station UDD problem. */
    private boolean txUDDProblem;
    
    /** Tx station model problem. */
    private boolean txModelProblem;
    
	/** Interface changed listener */
	private final InterfaceChangedListener interfaceChangedListener;
	
    /** Tx stations listener. */
    private TxStationsListener txStationsListener;

	/** Data Production configuration changed listener */
	private final DataProductionChangedListener dataProductionChangedListener;
	
	/** Rx gain layout changed listener */
	private RxGainLayoutChangedListener rxGainLayoutChangedListener;
	
	/** If true DSpiker interface (on Data Products tab) must be switched off */
	private boolean hideDSpikerInterface = false;

	/** If true Chip comp interface (on Data Products tab) must be switched off */
	private boolean hideChipCompInterface = false;
	
	
	/** Waveform combo-box */
	private final JComboBox<String> cbWaveform = new JComboBox<>();
	private final JLabel lblWaveform = new JLabel();

	/** Label for Tx Station problem button */
	private final JLabel lblTxStationProblem = new JLabel("Tx station:");
	
	/** Tx station problem button */
    private final JButton btnTxStationProblem = new JButton();
    
    /** Tx Station combo-box */
	private final JComboBox<String> cbTxStation = new JComboBox<>();
	
	/** Tx Station model combo-box */
	private final JComboBox<DigisondeModel> cbTxStationModel = new JComboBox<>(TX_MODELS);
	
	/** Tx station model problem button */
    private final JButton btnTxStationModelProblem = new JButton();
    
	/** Radar range data */
	private final JLabel lblRadarRangeData = new JLabel();
	
	/** Range coverage data */
	private final JLabel lblRangeCoverageData = new JLabel();
	
	/** Data pulses per frequency */
	private final JLabel lblDataPulsesPerFrequency = new JLabel();

	/** Data total n frequencies */
	private final JLabel lblDataTotalFrequencies = new JLabel();

	/** Data running time */
	private final JLabel lblDataRunningTime = new JLabel();

	/** Data CIT time */
	private final JLabel lblDataCITTime = new JLabel();

	/** All Data processes editor dialog */
	private DataProcessingEditorDialog allDataProcEditorDialog;

	/** Traffic volume label */
	private final JLabel lblTrafficVolumeVal = new JLabel();

	/** Traffic flow label */
	private final JLabel lblTrafficFlowVal = new JLabel();

	/** On disk volume message label */
	private final JLabel lblOnDiskVolume = new JLabel();

	/** On disk volume label */
	private final JLabel lblOnDiskVolumeVal = new JLabel();
	
	/** Data product combo box */
	private final JComboBox<String> cbDataProduct = new JComboBox<>();
	
	/** File format combo box */
	private final JComboBox<String> cbFileFormat = new JComboBox<>();
	
	/** RFIM check box */
	private final JCheckBox ckbRFIM = new JCheckBox();

	/** Apply RFIM in DESC check box */
	private final JCheckBox ckbApplyRFIMinDESC = new JCheckBox();

	/** De-Spiker check box */
	private final JCheckBox ckbDeSpiker = new JCheckBox();

	/** Chip compensation check box */
	private final JCheckBox ckbChipComp = new JCheckBox();
	
	/** Save product file check box */
	private final JCheckBox ckbSaveProductFile = new JCheckBox();

	/** Doppler range */
	private final JLabel lblDopplerLinesToOutput_3 = new JLabel();

	/** Ionogram PGH mode indicator */
	private final JLabel lblPGH2ionogram = new JLabel();

    //////////////////////////////////////////////////////////////////
    // Transient stuff: short-living variables or boolean flags
    //////////////////////////////////////////////////////////////////
    
    /** If true cbTxStation is being re-built */
    private transient boolean txStationsComboRebuild;

    private void rxGainLayoutChanged(RxGainLayoutChangedEvent e) {
    	if(preface==null) {
    		// The refresh is skipped while preface is set. Otherwise it is queued on the Swing
    		// event thread, so the event may arrive on any thread.
    		SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshRxGainAppearance();
				}
			});
    	}
	}
    
    /**
	 * @param template Template.
	 * @return Template with constants substituted.
	 */
	private String setNPRG(String template) {
		String strGain = "" + cp.getNonProgrammablePartRxGain_dB(preface);
		// Every "$(NPRG)" is replaced by the non-programmable Rx gain in dB. A template without
		// the placeholder comes back unchanged.
		return template.replace("$(NPRG)", strGain);
	}
	
	/**
	 * Shows or hides interface components depending on the interface options.
	 */
	private void setInterface() {

		// Shown only when the development interface is enabled and RFIM is checked.
		ckbApplyRFIMinDESC.setVisible(cp.getClnCP().getDevelopmentInterfaceEnabled() && ckbRFIM.isSelected());
		
		setTwinFreqsSelectedVisibility();
	}
	
	/**
	 * Tx stations changed.
	 * @param e Tx station event.
	 */
    private synchronized void txStationsChanged(TxStationsEvent e) {
		int txSID;
		if(!txUDDProblem) {
			int index = cbTxStation.getSelectedIndex();
			txSID = legalTxStations[index].getSID();
		}
		else {
			// While the UDD problem is shown, the button text is the only record of the previous
			// SID. Line 254 writes it as "<SID>.UDD", so everything before the last '.' is parsed
			// back here. That text must keep a '.'.
			String strSID = btnTxStationProblem.getText();
			strSID = strSID.substring(0, strSID.lastIndexOf('.'));
			txSID = FC.StringToInteger(strSID);
			// A parse result of 0 is turned into -1 so that it never matches a legal station
			// below.
			if(txSID==0)txSID = -1;
		}
		
		txSnapshot = ts.getSnapshot();
		legalTxStations = ts.getLegalTxStations(txSnapshot);
		
		// This stays true while the combo is emptied, refilled and reselected, so handlers
		// checking it can tell the selection events fired here from user choices.
		txStationsComboRebuild = true;
		
		cbTxStation.removeAllItems();
		for(int i=0;i<legalTxStations.length;i++) {
    		cbTxStation.addItem(legalTxStations[i].getUrsi());
    	}
		
		// The previous SID is looked up in the new legal list. If the station has dropped out, the
		// editor switches to the UDD problem state and keeps the SID in the button text for the
		// next change.
		int index = getLegalTxIndex(txSID);
		if(index>=0) {
			txUDDProblem = false;
			readTxStation(index);
			cbTxStation.setSelectedIndex(index);
		}
		else {
			txUDDProblem = true;
			// Under a UDD problem there is no station to compare models with, so the model problem
			// flag is cleared.
			txModelProblem = false;
			lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[ts.getUDDState(txSnapshot, txSID)]);
			btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
		}
		
		txStationsComboRebuild = false;
		
		int model = TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
		
		if(!txUDDProblem && index>0) {
			// The system specs are taken at this snapshot's timestamp, so the model compared
			// matches the snapshot the list was built from.
			int stModel = txStation.getSys(txSnapshot.getTimestamp()).getModelCode();
			txModelProblem = model != stModel;
			if(txModelProblem)btnTxStationModelProblem.setText(TX_MODELS[model].getName());
		}
		else {
			txModelProblem = false;
		}
		
		refreshObliqueRelatedStuff();
	}
	
	/**
	 * Cleans up permanent listeners, threads, and other permanent processes
	 * when this object loses its last reference
	 * and this object will not be instantiated any more.
	 * It's expected, that this method will be called
	 * for the objects that are close to be losing their last reference
	 * during regular operation.
	 */
	@Override
	public void cleanup() {
		
		// Only this listener field is nulled, so a repeated cleanup skips it. The other listener
		// fields are final and are removed again on each call.
		if(txStationsListener!=null) {
			ts.removeTxStationsListener(txStationsListener);
			txStationsListener = null;
		}
		
		if(interfaceChangedListener!=null) {
			cp.getClnCP().getClnGeneralOptions().removeInterfaceChangedListener(interfaceChangedListener);
		}
		
		if(dataProductionChangedListener!=null) {
			cp.removeDataProductionChangedListener(dataProductionChangedListener);
		}
		
		if(rxGainLayoutChangedListener!=null) {
			gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
		}
	}
	
	/**
	 * Read current transmitter station from index.
	 * @param index Index of the transmitter station's SID.
	 */
	private synchronized void readTxStation(int index) {
		// The index must be valid for the current legalTxStations. The specs use the same snapshot
		// timestamp as the list.
		txStation = legalTxStations[index];
		txStationSys = txStation.getSys(txSnapshot.getTimestamp());
	}
	
	/**
	 * @return Model code of the current Tx station, or the default model code if unknown.
	 */
	private int getModelFromStation() {
		// Without system specs, the default Tx model code is returned instead.
		if(txStationSys==null)return FD_TxStationModel.DEFAULT_MODEL.getCode();
		return txStationSys.getModelCode();
	}
	
	/**
	 * Creates editor for all data processes available.
	 * @param dp Data processing to be edited.
	 */
	private void createDataProcEditorDialog(DataProcessing dp) {
		OperationDPs operationDPs = AllProcSteps.getOperationDPs(1);
		int dpIndexOfLargestBranch = operationDPs.getDPIndexOfGreatest(dp.getDPIndex());
		String name = operationDPs.getNameByDPIndex(dpIndexOfLargestBranch);
		int numberOfOptionalSteps = operationDPs.getNumberOfOptionalSteps();
		// A new boolean array is all false, so every optional step starts switched off in the
		// largest-branch template.
		boolean[] optionalProcStepSwitches = new boolean[numberOfOptionalSteps];
		DataProcessing dpOfLargestBranch = new DataProcessing(name,
														   name,
														   1,
														   dpIndexOfLargestBranch,
														   optionalProcStepSwitches);
	
		allDataProcEditorDialog = new DataProcessingEditorDialog(cp, "Processes", dpOfLargestBranch, -1, true);

		// The dialog is built around the largest branch holding dp's index, then loaded with dp
		// itself.
		allDataProcEditorDialog.setDataProcessing(dp);
	}
	
	/**
	 * Calculates all derived characteristics and displays them.
	 * Some components of composite parameters, known to programmer
	 * but not to user, may be displayed.
	 * @param pr Program to be processed.
	 */
	@Override
	protected void calculateProgramChars(AbstractProgram pr) {
		OpSpec_Sounding prog = (OpSpec_Sounding)pr.getOperation();
		
		lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());
		
		int pulsesPerFreq = prog.getNumberOfPulsesPerFreq();
		int totNumberOfFineFreqs = prog.getTotalNumberOfFreqs();
		// Shown as pulses per frequency : pulses per CIT : total pulses. For example, 8 pulses at
		// 100 frequencies gives 800 in total.
		lblDataPulsesPerFrequency.setText(pulsesPerFreq + " : "+ prog.getNumberOfPulsesPerCIT() + " : "+(pulsesPerFreq * totNumberOfFineFreqs));
		lblDataTotalFrequencies.setText("" + totNumberOfFineFreqs);
		
		// Kept ahead of the CIT and duration reads below.
		prog.estimateTimes();
		
		double lengthOfCIT_s = prog.getCIT_us() / 1.0e6;
		int numberOfDopplers = prog.getNumberOfIntegReps();
		// Resolution is the inverse of the CIT length. A CIT of 100000 us is 0.1 s, giving 10 Hz;
		// 16 Dopplers then span ±80 Hz.
		double dopplerResolution_Hz = 1 / lengthOfCIT_s;

		// Doppler range (+/-) is half of numberOfDopplers * dopplerResolution_Hz
		double dopplerRange_Hz = dopplerResolution_Hz * numberOfDopplers / 2;

		String s = Formatter.cutTail(Formatter.format(Formatter.getFFormat(5, 3), dopplerRange_Hz));
		lblDopplerLinesToOutput_3.setText(("" + '\u00b1')+ s + "Hz");

		lblDataRunningTime.setText(FC.timeIntervalToString(prog.getDuration_us()));
		
		lblDataCITTime.setText(FC.timeIntervalToString(prog.getCIT_us()));
		
		// Element 0 is the packet count and element 1 the volume size.
		long[] dataVolume = prog.getTelemetryDataVolume();
		lblTrafficVolumeVal.setText(dataVolume[0] + " packets = " + Util.getInfoVolSizeAsStr(dataVolume[1]));
		
		// Volume times 8, divided by 1000 and by the duration in seconds, gives kbit/s. Adding 0.5
		// before the int cast rounds half up; for example, 1500000 over 60 s gives 200 kbit/s.
		lblTrafficFlowVal.setText(StrUtil.toTriplets((int)(8 * dataVolume[1] / 1000.0 / prog.getDuration(U_s.get()) + 0.5))+" kbit/s");
		
		displayOnDiskVolumeInfo(prog, lblOnDiskVolume, lblOnDiskVolumeVal);
		
		lblRangeCoverageData.setText(FC.doubleToString(prog.getStartRange(U_km.get()), 1, true)+ " to "+ FC.doubleToString(prog.getEndRange(U_km.get()), 1, true));
		
		lblRadarRangeData.setText(FC.doubleToString(prog.getRadarRange(U_km.get()), 1, true) + " km");
		
		boolean rangeOvershooting = prog.checkRangeOvershooting();
		// Overshooting turns coverage red and radar range blue.
		lblRangeCoverageData.setForeground(rangeOvershooting ? Color.RED : BRIRIRIX_Constants.INFO_COLOR);
		lblRadarRangeData.setForeground(rangeOvershooting ? Color.BLUE : BRIRIRIX_Constants.INFO_COLOR);
		
		// Data processing index 5 hides the waveform and chip compensation controls, as well as
		// the de-spiker at the end.
		boolean visible = prog.isPulseProcessingEnabled() && prog.getAllDataProcessing().getDPIndex()!=5;
		
		if(!ckbSaveProductFile.isSelected()) {
			ckbSaveProductFile.setText("Save product data");
		}
		else {
			// The extension is shown only when both combos have a selection. Otherwise the
			// previous text stays.
			if(cbDataProduct.getSelectedIndex()>=0 && cbFileFormat.getSelectedIndex()>=0) {
				int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
				String exts = DATA_PROCESSES_FILE_EXT[procIndex][cbFileFormat.getSelectedIndex()];
				ckbSaveProductFile.setText("<html>Save product data (<b>" + exts + "</b>)</html>");
			}
		}

		lblWaveform.setVisible(visible);
		cbWaveform.setVisible(visible);
		
		// Chip compensation needs both waveform visibility and the interface not being hidden.
		ckbChipComp.setVisible(visible && !hideChipCompInterface);
		
		// The de-spiker ignores whether pulse processing is enabled and depends only on the hide
		// flag and the data processing index.
		ckbDeSpiker.setVisible(!hideDSpikerInterface && prog.getAllDataProcessing().getDPIndex()!=5);
	}

}
