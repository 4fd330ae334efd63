package BRIRIRIX.Editors;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.constants.WaveForm;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import General.FC;
import General.PosIntegerField;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.RealField;
import General.StrParams;
import General.StrUtil;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_BaseFreq;
import IxreDor.Data.Program.FD_FineStepMultiplexing;
import IxreDor.Data.Program.FD_InterpulsePhaseSwitching;
import IxreDor.Data.Program.FD_LinFineFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PEP_Sounding extends ProgramEditor
{   
    public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();
           
    private static final FD_Polarizations FD_POLARIZATIONS = OpSpec_GeneralReception.FD_POLARIZATIONS;
                   
    /**
     * Indexed by processing index, then file-format combo index, giving the file format ident.
     */
    private static final int[][] DATA_PROCESSES_FORMATS_IDENTS;
    
    private int[] flexListFrequencies;
    /**
     * Written back as the linear or log coarse step depending on the selected law.
     */
    private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
    private int initialCoarseFreqStep;

    /**
     * Keeps the last waveform the user picked, since some data products force a different one.
     */
    private F_Waveform prevWaveform = new F_Waveform();
    /**
     * Kept across calls, because with a nonzero operation option the combo alone does not fully
     * determine it.
     */
    private Polarizations polarizations;
    
    /**
     * Writes every editor control into pr, with the operation code copied from acceptedProgram
     * before the operation is read and cast to OpSpec_Sounding. It also updates the descProc,
     * flexListFrequencies, prevWaveform and polarizations fields as side effects.
     */
    @Override
	public synchronized void setProgramFromEditorFields(AbstractProgram pr) 
    {
      pr.putOperationCode(acceptedProgram.getOperationCode());
        
        OpSpec_Sounding prog = (OpSpec_Sounding)pr.getOperation();

        prog.putOperationOption(operationOption);
        prog.putAllDataProcessing(allProc);

        // Populate descProc using data from allProc
        descProc = new ESCDataProcessing(prog.getOperationCode());
        // When optional step 1 is active and RFI-min is not applied to DESC, DESC gets the
        // smallest processing. Otherwise it mirrors allProc's DP index and step switches.
        if (allProc.isOptionalStepIdentActive(1) && !ckbApplyRFIMinDESC.isSelected())
        {
            DataProcessing.setOneOfTheSmallestDataProcessing(descProc);
        }
        else
        {
            descProc.putDPIndex(allProc.getDPIndex());
            descProc.putOptionalProcStepSwitches(allProc.getOptionalProcStepSwitches());
        }

        prog.putESCDataProcessing(descProc);
        
        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        
        int fileFormatIndex = cbFileFormat.getSelectedIndex();
 
        // Rows are processing indices and columns are cbFileFormat indices. No selection (-1) in
        // either combo throws ArrayIndexOutOfBoundsException.
        int fileFormatIdent = DATA_PROCESSES_FORMATS_IDENTS[procIndex][fileFormatIndex];
        prog.putFileFormat(fileFormatIdent);
        
        // Maps "no selection" (-1) to format 0.
        prog.putBinFormat(Math.max(cbBinFormat.getSelectedIndex(),0));
        // Selected radio silence is stored as 0 and cleared as 1. Readers must use the same
        // mapping.
        prog.putRadioSilentMode(ckbRadioSilence.isSelected() ? 0 : 1);
        
        // Must run before the flex list size and frequencies are written. Any other law stores
        // size 0 and a null list.
        if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_FLEX_LIST)
            flexListFrequencies = flexListEditor.getIntegerArray();
        else
            flexListFrequencies = null;
                
    	prog.putLowerFreqLimit(getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits));
		prog.putUpperFreqLimit(getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits));
        
		prog.putCoarseFreqLaw((CoarseFreqLaw) cbCoarseFreqLaw.getSelectedItem());
        
        prog.putFlexListSize(flexListFrequencies==null? 0:flexListFrequencies.length);

        // The coarse step comes from prevCoarseFreqStep, not from tfCoarseFreqStep's text. Fixed
        // and flex-list laws store initialCoarseFreqStep as the linear step.
        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR)
        	prog.putLinCoarseFreqStep(prevCoarseFreqStep);
        else if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG)
        	prog.putLogCoarseFreqStep(prevCoarseFreqStep);
        else
        	prog.putLinCoarseFreqStep(initialCoarseFreqStep); 

        {
        	// These values are written whatever the frequency law, even when their controls are
        	// hidden.
        	prog.putBaseFreq(getFromTextField(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits));
        	prog.putFreqSetRep(FC.StringToInteger(tfFixedFreqRep.getText()));
        	
	        prog.putNumberOfFineSteps((int) FD_NumberOfFineSteps.desc.getExtValueByIndex(cbNumberOfFineSteps.getSelectedIndex()));
	        prog.putLinFineFreqStep(getFromTextField(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits));
	        prog.putFineStepMultiplexing((int)FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex()));
        }
        
        prog.putAntennaOption(pnlAntennaSelector.getAntennaOption());
        prog.putMultipleFreqOperation(0);  // N/A

        // Data product 5 or radio silence in standard sounding forces the 67 usec short pulse
        if( ((allProc.getDPIndex() == 5) || (ckbRadioSilence.isSelected() && 
        		rbStandardSounding.isSelected()))) 
            prog.putWaveform(WaveForm.WF_67_USEC_SHORT_PULSE.getId());
        else
        {
        	prevWaveform.put((int) FD_Waveform.desc.getExtValueByIndex(cbWaveform.getSelectedIndex()));
            prog.putWaveform(prevWaveform.getIdent());
        }
        
        prog.putConstantGainCode((int) FD_ConstantGain.desc.getExtValueByIndex(cbConstantGain.getSelectedIndex()));
        prog.putRxGainCode((int)FD_RxGain.desc.getExtValueByIndex(cbRxGain.getSelectedIndex()));
        prog.putAutoGainControl((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex()));

        // With a nonzero operation option, index 1 means O+X. Any other index keeps the previous
        // polarization, except that O+X falls back to O. A value never set stays null.
        if(operationOption != 0)
        {
            if(cbPolarizations.getSelectedIndex() == 1)
                polarizations = Polarizations.POL_OX;
            else
            {
                if(polarizations == Polarizations.POL_OX)
                    polarizations = Polarizations.POL_O;
            }
        }
        else
        {
            // With option 0, the combo index maps to a polarization through FD_POLARIZATIONS'
            // external values.
            polarizations = Polarizations.get((int)FD_POLARIZATIONS.getExtValueByIndex(cbPolarizations.getSelectedIndex()));
        }
        
        prog.putPolarizations(polarizations);
        
        prog.putInterpulsePhaseSwitching( (int) FD_InterpulsePhaseSwitching.desc.getExtValueByIndex(cbInterpulsePhaseSwitching.getSelectedIndex()));
        prog.putNumberOfIntegReps((int) FD_NumberOfIntegReps.desc.getExtValueByIndex(cbIntegratedRepeats.getSelectedIndex()));
        prog.putInterPulsePeriod(FC.StringToInteger(tfInterPulsePeriod.getText()));   

        prog.putStartRange(getFromTextField(tfStartRange, FD_StartRange.desc, distUnits));
        prog.putEndRange(getFromTextField(tfEndRange, FD_EndRange.desc, distUnits));
        prog.putRangeStep(getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits));
        prog.putFlexListFrequencies(flexListFrequencies);

        // The auto-drift flag is driven by the frequency-override checkbox.
        prog.putAutoDriftEnabled(ckbFreqOverride.isSelected());

        prog.putSaveRawDataEnabled(ckbSaveRawData.isSelected());
   
        // Stored as a negative flag: checked means "save", so the field is its inverse.
        prog.putDontSaveProductEnabled(!ckbSaveProductFile.isSelected());

        // The combo index selects directly from FD_FreqSelected.CODES. Non-twin programs always
        // store 0.
        if (isTwinModeEligible())
            prog.putFreqsSelectedCode(FD_FreqSelected.CODES[cbTwinFreqsSelected.getSelectedIndex()]);
        else
            prog.putFreqsSelectedCode(0);

        if (allProc.getDPIndex() == 4)
        {
            prog.putIonoReductionEnabled(ckbIonoReduction.isSelected());

            // Update PGH flag
            if (prog.getNumberOfFineSteps() == 2
                    && prog.getLinFineFreqStep(U_kHz.get()) == 5.0
                    && prog.getCoarseFreqStep(U_kHz.get()) > 10.0) {
                prog.putIonoPGHModeEnabled(true);
            } else {
                prog.putIonoPGHModeEnabled(false);
            }
        }
        else
        {
            prog.putIonoReductionEnabled(false);
            prog.putIonoPGHModeEnabled(false);
        }

        // The reduce-range window is always in km, whatever distUnits is.
        prog.putBottomOfRangeWindow(getFromTextField(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get()));
        prog.putTopOfRangeWindow(getFromTextField(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get()));

        // Reduce/Thin number of sounding ranges.
        if (allProc.getDPIndex() != 3) { // 3 for "Doppler Sounding"
            prog.putNumberOfRangesToOutput(0);
        }
        else {
            // Only read for Doppler sounding. Blank or non-numeric text throws
            // NumberFormatException.
            prog.putNumberOfRangesToOutput(Integer.parseInt(tfReduceRangesNumber.getText().trim()));
        }

        // Doppler output lines
        if ((allProc.getDPIndex() == 3) && (fileFormatIdent == 0))
        {
            // Converts Hz to mHz and truncates toward zero. For example, 1.5 Hz gives 1500 and
            // 0.0015 Hz gives 1. Non-numeric text throws NumberFormatException.
            prog.putDopplerLinesToOutput_mHz((int) (Double.parseDouble(tfDopplerLinesToOutput_Hz.getText()) * 1000.0));
        }
        else
        {
            prog.putDopplerLinesToOutput_mHz(0);
        }

        // Order of pulse sequencing
        boolean mx = (int) FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex()) == 1;
        // There is no separate control for pulse ordering. It is the default for whether fine-step
        // multiplexing's value is 1.
        prog.putOrderOfPulseSequencing(FD_PulseOrderingCode.getDefault(mx));

        // Synced to a remote transmitter
        if (rbSynced2Tx.isSelected() && !isTestPattern())
        {
        	prog.putProgramStartDelay(Integer.parseInt(tfProgramStartDelay_5ms.getText().trim()));
			// The combo is built from TX_MODELS itself, so the selected index maps straight to the
			// array. An empty selection (-1) would throw.
			prog.putRemoteTxStationModel(TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode());

            String txUDD;

            // The station ID is the button text up to its last '.'. The text must contain a '.',
            // or substring throws StringIndexOutOfBoundsException.
            if (txUDDProblem == false) { // Default
                int stationIndex = cbTxStation.getSelectedIndex();
                // cbTxStation indices must line up with legalTxStations, which is built once when
                // the editor is created.
                txUDD = legalTxStations[stationIndex].getSIDstring();
            }
            else {
                txUDD = btnTxStationProblem.getText();
                txUDD = txUDD.substring(0, txUDD.lastIndexOf('.'));
            }

			// The remote ID is always a six-character field: zero-padded here, six spaces in the
			// unsynced branch.
			prog.putRemoteTransmitterID(FC.padLeft(txUDD, 6, '0'));
        }
        else // Default mode (i.e. not synced to other digisonde)
        {
        	prog.putProgramStartDelay(0);
			prog.putRemoteTxStationModel(FD_TxStationModel.DEFAULT_MODEL.getCode());
			prog.putRemoteTransmitterID(StrUtil.repeat(' ', 6));
        }

        // Save dynamic editor parameters.
        StrParams editorParams = prog.getEditorParams();
        // These three keys must already exist in the editor params. Values are stored as text,
        // with booleans as "true"/"false".
        StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
        StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
        StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
        obliquePath_km.setValue(tfDistance_km.getText());
        autoCalcDist.setValue(ckbAutoDistanceCalc.isSelected()? "true":"false");
        autoCalcDelay.setValue(ckbAutoProgramStartDelayCalc.isSelected()? "true":"false");
    }

    /**
     * Visibility is set first, then the dependent handlers run with a null event. They must accept
     * null.
     */
    private void refreshEnabledControls()
    {
        btnFlexListEditor.setVisible(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_FLEX_LIST);
		lblLowerFreqLimit.setVisible(coarseFrequencyStepping());
		tfLowerFreqLimit.setVisible(coarseFrequencyStepping());
		lblLowerFreqLimitUnits.setVisible(coarseFrequencyStepping());
		lblUpperFreqLimit.setVisible(coarseFrequencyStepping());
		tfUpperFreqLimit.setVisible(coarseFrequencyStepping());
		lblUpperFreqLimitUnits.setVisible(coarseFrequencyStepping());
		lblCoarseFreqStep.setVisible(coarseFrequencyStepping());
		tfCoarseFreqStep.setVisible(coarseFrequencyStepping());
		lblCoarseFreqStepUnits.setVisible(coarseFrequencyStepping());
		lblFixedFreq.setVisible(fixedFrequency());
		tfFixedFreq.setVisible(fixedFrequency());
		lblFixedFreqUnits.setVisible(fixedFrequency());
		lblFixedFreqRep.setVisible(fixedFrequency());
		tfFixedFreqRep.setVisible(fixedFrequency());
		lblFineFreqStep.setVisible(fineFrequencyStepping());
		tfFineFreqStep.setVisible(fineFrequencyStepping());
		lblFineFreqStepUnits.setVisible(fineFrequencyStepping());
		lblMultiplexingFineSteps.setVisible(fineFrequencyStepping());
		cbMultiplexingFineSteps.setVisible(fineFrequencyStepping());
		lblNumberOfFineStepsUnits.setVisible(fineFrequencyStepping());
		
        // Auto IPP selection is always disabled here.
        fieldParams.setEnabled(ckbAutoIPPselection, false);

        refreshDataProductOption();
        ckbRadioSilence_actionPerformed(null);
        ckbSaveRawData_actionPerformed(null);
        ckbSaveProductFile_actionPerformed(null);
        refreshObliqueRelatedStuff();

        // Frequency override is offered only for a fixed frequency with DP code 3.
        boolean overrideAllowed = fixedFrequency() && (getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) == 3);
        ckbFreqOverride.setVisible(overrideAllowed);
        lblFreqOverride.setVisible(overrideAllowed);

        setTestPatternDependentVisibility();
        setRxGainEnabling();
        setRunningTimeType();
    }
    
    private boolean fineFrequencyStepping()
    {
		// True unless the combo sits on the entry whose value is one fine step.
		if (cbNumberOfFineSteps.getSelectedIndex() != FD_NumberOfFineSteps.desc.getIndexByIntValue(1.0))
			return true;
		else 	
			return false;
    }

    private boolean coarseFrequencyStepping()
    {
        CoarseFreqLaw law = (CoarseFreqLaw) cbCoarseFreqLaw.getSelectedItem();

        // Only linear and log laws show limits and a coarse step. Flex-list and other laws hide
        // them.
        if (law == CoarseFreqLaw.COARSE_LINEAR || law == CoarseFreqLaw.COARSE_LOG)
            return true;
        else
            return false;
    }

    private Station[] legalTxStations = ts.getLegalTxStations(txSnapshot);
    private boolean txUDDProblem;

    private AllDataProcessing allProc;

        private ESCDataProcessing descProc;

    private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());
    
    private final JComboBox<CoarseFreqLaw> cbCoarseFreqLaw = new JComboBox<CoarseFreqLaw>();
    private final JLabel lblLowerFreqLimit = new JLabel();
    private final JTextField tfLowerFreqLimit = new JTextField();
    private final JLabel lblLowerFreqLimitUnits = new JLabel();
    private final JLabel lblUpperFreqLimit = new JLabel();
    private final JTextField tfUpperFreqLimit = new JTextField();
    private final JLabel lblUpperFreqLimitUnits = new JLabel();
    private final JLabel lblCoarseFreqStep = new JLabel();
    private final JTextField tfCoarseFreqStep = new JTextField();
    private final JLabel lblCoarseFreqStepUnits = new JLabel();
    private final JLabel lblFixedFreq = new JLabel();
    private final JTextField tfFixedFreq = new JTextField();
    private final JLabel lblFixedFreqUnits = new JLabel();
    private final JLabel lblFixedFreqRep = new JLabel();
    private final JTextField tfFixedFreqRep = new JTextField();
    private final JLabel lblFineFreqStep = new JLabel();
    private final JTextField tfFineFreqStep = new JTextField();
    private final JLabel lblFineFreqStepUnits = new JLabel();
    private final JComboBox<String> cbNumberOfFineSteps = new JComboBox<String>();
    private final JLabel lblNumberOfFineStepsUnits = new JLabel();
    private final JComboBox<String> cbMultiplexingFineSteps = new JComboBox<String>();
    private final JComboBox<String> cbInterpulsePhaseSwitching = new JComboBox<String>();
    private final JComboBox<String> cbIntegratedRepeats = new JComboBox<String>();
    private final JComboBox<String> cbWaveform = new JComboBox<String>();
    private final JComboBox<String> cbConstantGain = new JComboBox<String>();
    private final JComboBox<String> cbAutogain = new JComboBox<String>();
    private final JComboBox<String> cbRxGain = new JComboBox<String>();
    private final JButton btnTxStationProblem = new JButton();
    private final JComboBox<String> cbTxStation = new JComboBox<String>();
    private final JComboBox<DigisondeModel> cbTxStationModel = new JComboBox<DigisondeModel>(TX_MODELS);
    
    private final PosIntegerField tfDistance_km = new PosIntegerField();
    private final PosIntegerField tfProgramStartDelay_5ms = new PosIntegerField();
    private final JCheckBox ckbAutoDistanceCalc = new JCheckBox();
    private final JCheckBox ckbAutoProgramStartDelayCalc = new JCheckBox();
    private final FlexListEditor flexListEditor = new FlexListEditor();

    private final JTextField tfStartRange = new JTextField();
    private final JTextField tfEndRange = new JTextField();
    private final JTextField tfRangeStep = new JTextField();
    private final JTextField tfInterPulsePeriod = new JTextField();
    private final JComboBox<String> cbPolarizations = new JComboBox<String>();

    private final AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(4);

    private final JComboBox<String> cbDataProduct = new JComboBox<String>();
    private final JComboBox<String> cbFileFormat = new JComboBox<String>();
    private final JComboBox<String> cbBinFormat = new JComboBox<String>();

    private final JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
    private final JCheckBox ckbSaveRawData = new JCheckBox();
    private final JCheckBox ckbSaveProductFile = new JCheckBox();

    private final JComboBox<String> cbTwinFreqsSelected = new JComboBox<String>();

    private final JCheckBox ckbIonoReduction = new JCheckBox();

    private final PosIntegerField tfReduceRangesNumber = new PosIntegerField();
    private final PosIntegerField tfReduceRangesFrom = new PosIntegerField();
    private final PosIntegerField tfReduceRangesTo = new PosIntegerField();

    // Doppler options
    private final RealField tfDopplerLinesToOutput_Hz = new RealField();

    private final JCheckBox ckbFreqOverride = new JCheckBox();

    private final JCheckBox ckbRadioSilence = new JCheckBox();
    private final JRadioButton rbStandardSounding = new JRadioButton();
    private final JRadioButton rbSynced2Tx = new JRadioButton();
}
