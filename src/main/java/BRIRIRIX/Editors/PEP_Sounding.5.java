package BRIRIRIX.Editors;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.WaveForm;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import General.FC;
import General.PosIntegerField;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.StrParams;
import General.Util;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_BaseFreq;
import IxreDor.Data.Program.FD_CoarseFreqStep;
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

import edu.zenvero.ssl.utils.Formatter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for sounding programs. setEditorFields copies every setting of a loaded program into the
 * Swing controls and also rebuilds the per-program bookkeeping (prev* values, Tx station state)
 * that the handlers rely on.
 */
public class PEP_Sounding extends ProgramEditor {
    private static final FD_Polarizations FD_POLARIZATIONS = OpSpec_GeneralReception.FD_POLARIZATIONS;

    private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP;
    private static final int MIN_LIN_COARSE_FREQ_STEP;
    private static final int MAX_LIN_COARSE_FREQ_STEP;
    private final PersistentStateOptions persistentOptions;
    private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
    private int prevLogarithmicCoarseFreqStep = 1;
    private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
    private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
    private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
    private int initialCoarseFreqStep;
    private int prevStartRange = 0;
    private int prevEndRange = 48;
    private int prevRangeStep = 1;
    private F_Waveform prevWaveform = new F_Waveform();
    private boolean firstTimeSettingOpOption = true;
    private int prevIndexOfConstantGainForLoopback = -1;
    private int prevIndexOfConstantGainForMeas = -1;
    private Polarizations polarizations;
    private AllDataProcessing allProc;
    private ESCDataProcessing descProc;
    private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());

    private final TxStations ts = TxStations.getTransmitterStations();
    private TxStations.Snapshot txSnapshot = ts.getSnapshot();
    private Station txStation = ts.getStation(txSnapshot, 0);
    private boolean manuallyChooseTxStationModel;
    private boolean txUDDProblem;
    private boolean txModelProblem;

    private final JComboBox<CoarseFreqLaw> cbCoarseFreqLaw = new JComboBox<>();
    private final JTextField tfLowerFreqLimit = new JTextField();
    private final JTextField tfUpperFreqLimit = new JTextField();
    private final JTextField tfCoarseFreqStep = new JTextField();
    private final JTextField tfFixedFreq = new JTextField();
    private final JTextField tfFixedFreqRep = new JTextField();
    private final JTextField tfFineFreqStep = new JTextField();

    private final JComboBox<String> cbNumberOfFineSteps = new JComboBox<>();
    private final JComboBox<String> cbMultiplexingFineSteps = new JComboBox<>();
    private final JComboBox<String> cbInterpulsePhaseSwitching = new JComboBox<>();
    private final JComboBox<String> cbIntegratedRepeats = new JComboBox<>();
    private final JComboBox<String> cbWaveform = new JComboBox<>();

    private final JComboBox<String> cbConstantGain = new JComboBox<>();
    private final JComboBox<String> cbAutogain = new JComboBox<>();
    private final JComboBox<String> cbRxGain = new JComboBox<>();

    private final JLabel lblTxStationProblem = new JLabel("Tx station:");
    private final JButton btnTxStationProblem = new JButton();
    private final JComboBox<String> cbTxStation = new JComboBox<>();
    private final JComboBox<DigisondeModel> cbTxStationModel = new JComboBox<>(TX_MODELS);
    private final JButton btnTxStationModelProblem = new JButton();

    private final PosIntegerField tfDistance_km = new PosIntegerField();
    private final PosIntegerField tfProgramStartDelay_5ms = new PosIntegerField();
    private final JCheckBox ckbAutoDistanceCalc = new JCheckBox();
    private final JCheckBox ckbAutoProgramStartDelayCalc = new JCheckBox();

    private final FlexListEditor flexListEditor = new FlexListEditor();

    private final JComboBox<String> cbStartRangeSimple = new JComboBox<>(new String[]{"0", "80"});
    private final JComboBox<String> cbNumberOfSamplesSimple = new JComboBox<>(new String[]{"256", "512"});
    private final JTextField tfStartRange = new JTextField();
    private final JTextField tfEndRange = new JTextField();
    private final JTextField tfRangeStep = new JTextField();
    private final JCheckBox ckbAutoIPPselection = new JCheckBox();
    private final JTextField tfInterPulsePeriod = new JTextField();
    private final JLabel lblInterPulsePeriodUnits = new JLabel();

    private final JComboBox<String> cbPolarizations = new JComboBox<>();
    private final AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(4);

    private final JComboBox<String> cbDataProduct = new JComboBox<>();
    private final JCheckBox ckbRFIM = new JCheckBox();
    private final JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
    private final JCheckBox ckbCEQ = new JCheckBox();
    private final JCheckBox ckbDeSpiker = new JCheckBox();
    private final JCheckBox ckbChipComp = new JCheckBox();
    private final JCheckBox ckbSaveRawData = new JCheckBox();

    /**
     * Loads the settings of a sounding program into the editor's controls.
     */
    @Override
    protected synchronized void setEditorFields(AbstractProgram pr) {
        // Per-load state is reset first so nothing from a previously loaded program carries over.
        // prevWaveform keeps this 16-chip complementary default unless the waveform block below
        // replaces it.
        prevWaveform.put(WaveForm.WF_16_CHIP_COMPL.getId()); // default
        firstTimeSettingOpOption = true;
        prevIndexOfConstantGainForLoopback = -1;
        prevIndexOfConstantGainForMeas = -1;

        OpSpec_Sounding prog = (OpSpec_Sounding) pr.getOperation();
        int tmpInt;
        // Stays true while controls are filled and is cleared at the end, before the action
        // handlers are called directly.
        initFields = true;

        // =-=-=-=-=-=-=-=-=-=-=
        // Data processing
        // =-=-=-=-=-=-=-=-=-=-=
        allProc = (AllDataProcessing) prog.getAllDataProcessing();
        descProc = (ESCDataProcessing) prog.getESCDataProcessing();
        createDataProcEditorDialog(allProc);
        ckbRFIM.setSelected(allProc.isOptionalStepIdentActive(1));

        // Shown as selected when DESC has step 1 active, or when RFIM (step 1) is off for all
        // data. So with RFIM off the box reads checked but is disabled on the next line.
        ckbApplyRFIMinDESC.setSelected(descProc.isOptionalStepIdentActive(1) || !allProc.isOptionalStepIdentActive(1));
        fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());

        ckbCEQ.setSelected(allProc.isOptionalStepIdentActive(7));
        ckbDeSpiker.setSelected(allProc.isOptionalStepIdentActive(10));
        ckbChipComp.setSelected(allProc.isOptionalStepIdentActive(11));

        tmpInt = getProcIndByDPCode(allProc.getDPIndex());
        formatIndex[tmpInt] = getCbIndByFormatIdent(tmpInt, prog.getOutputFormat());
        // The stored bin format is clamped to the largest index allowed for the chosen output
        // format. For example, 7 with a maximum of 4 becomes 4.
        binIndex[tmpInt][formatIndex[tmpInt]] = Math.min(prog.getBinFormat(), maxBinIndex[tmpInt][formatIndex[tmpInt]]);

        cbDataProduct.setSelectedIndex(getCbIndByDPCode(allProc.getDPIndex()));

        // =-=-=-=-=-=-=-=-=-=-=
        // Frequency Settings (Frequency Range)
        // =-=-=-=-=-=-=-=-=-=-=
        cbCoarseFreqLaw.setSelectedItem(prog.getCoarseFreqLaw());

        setText(tfLowerFreqLimit, prog.getLowerFreqLimit(), FD_LowerFreqLimit.desc, freqCoarseUnits);
        setText(tfUpperFreqLimit, prog.getUpperFreqLimit(), FD_UpperFreqLimit.desc, freqCoarseUnits);
        // Coarse step bookkeeping goes back to the linear defaults, and only the branch for the
        // program's law overrides it. For a flex list, the step field is left untouched and the
        // linear min/max stay in force.
        initialCoarseFreqStep = prog.getCoarseFreqStep();
        prevCoarseFreqStep = initialCoarseFreqStep;
        prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
        prevLogarithmicCoarseFreqStep = 1;
        minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
        maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;

        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
            prevLinearCoarseFreqStep = prevCoarseFreqStep;
            setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
            minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
            maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
        } else if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG) {
            prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
            // The log step is shown as a plain number without unit conversion, and its allowed
            // range is 1..100.
            tfCoarseFreqStep.setText(prevCoarseFreqStep + "");
            minCoarseFreqStep = 1;
            maxCoarseFreqStep = 100;
        }
        // The list is cleared on every load so a non-flex program never shows a previous program's
        // frequencies.
        flexListEditor.clear();
        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_FLEX_LIST) {
            flexListEditor.setIntegerValues(prog.getFlexListFrequencies());
        }
        setText(tfFixedFreq, prog.getBaseFreq(), FD_BaseFreq.desc, freqCoarseUnits);

        tfFixedFreqRep.setText(FC.IntegerToString(prog.getFreqSetRep()));
        // =-=-=-=-=-=-=-=-=-=-=
        // Frequency Settings (Stepping)
        // =-=-=-=-=-=-=-=-=-=-=

        cbNumberOfFineSteps.setSelectedIndex(FD_NumberOfFineSteps.desc.
                getIndexByExtValue(prog.getNumberOfFineSteps()));

        setText(tfFineFreqStep, prog.getLinFineFreqStep(), FD_LinFineFreqStep.desc, freqFineUnits);
        cbMultiplexingFineSteps.setSelectedIndex(FD_FineStepMultiplexing.desc.getIndexByExtValue(prog.getFineStepMultiplexing()));
        cbInterpulsePhaseSwitching.setSelectedIndex(FD_InterpulsePhaseSwitching.desc.getIndexByExtValue(prog.getInterpulsePhaseSwitching()));

        cbIntegratedRepeats.setSelectedIndex(FD_NumberOfIntegReps.desc.getIndexByExtValue(prog.getNumberOfIntegReps()));

        // =-=-=-=-=-=-=-=-=-=-=
        // Range
        // =-=-=-=-=-=-=-=-=-=-=
        setText(tfStartRange, prog.getStartRange(), FD_StartRange.desc, distUnits);
        setText(tfEndRange, prog.getEndRange(), FD_EndRange.desc, distUnits);
        setText(tfRangeStep, prog.getRangeStep(), FD_RangeStep.desc, distUnits);

        prevStartRange = prog.getStartRange();
        prevEndRange = prog.getEndRange();
        prevRangeStep = prog.getRangeStep();

        // Any nonzero start range maps to the second entry ("80"). Any range count other than 256
        // maps to "512".
        if (prog.getStartRange() == 0) {
            cbStartRangeSimple.setSelectedIndex(0);
        } else {
            cbStartRangeSimple.setSelectedIndex(1);
        }
        if (prog.getNumberOfRanges() == 256) {
            cbNumberOfSamplesSimple.setSelectedIndex(0);
        } else {
            cbNumberOfSamplesSimple.setSelectedIndex(1);
        }

        setDistFactor(prog.getRangeStep());
        tfInterPulsePeriod.setText(FC.IntegerToString(prog.getInterPulsePeriod()));


        // =-=-=-=-=-=-=-=-=-=-=
        // Waveform
        // =-=-=-=-=-=-=-=-=-=-=
        if (allProc.getDPIndex() != 5) {
            if (prog.isPulseProcessingEnabled()) {
                cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prog.getWaveform().getIdent()));

                // A clone is stored so later edits to prevWaveform do not touch the program's own
                // waveform object.
                prevWaveform = (F_Waveform) ((F_Waveform) prog.getWaveform()).clone();
            }
        }

        // =-=-=-=-=-=-=-=-=-=-=
        // Gain
        // =-=-=-=-=-=-=-=-=-=-=
        Util.initComboBox(cbConstantGain,
                FD_ConstantGain.getNames(prog.isInternalLoopback(),
                persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
        // The name list depends on loopback mode and the persistent "true constant gain" option,
        // so it is rebuilt before the index is selected.
        cbConstantGain.setSelectedIndex(FD_ConstantGain.desc.getIndexByExtValue(prog.getConstantGainCode()));
        cbAutogain.setSelectedIndex(FD_AutoGainControl.desc.getIndexByExtValue(prog.getAutoGainControl()));
        cbRxGain.setSelectedIndex(FD_RxGain.desc.getIndexByExtValue(prog.getRxGainCode()));
        // =-=-=-=-=-=-=-=-=-=-=
        // Polarizations
        // =-=-=-=-=-=-=-=-=-=-=
        polarizations = prog.getPolarizations();
        cbPolarizations.setSelectedIndex(FD_POLARIZATIONS.getIndexByExtValue(prog.getPolarizations().getId()));

        pnlAntennaSelector.set(prog.getAntennaOption());

        StrParams editorParams = prog.getEditorParams();
        StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
        StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
        StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
        // The distance field is only overwritten when the program stores a path; otherwise it
        // keeps its current text.
        if ((obliquePath_km != null) && (obliquePath_km.getValue() != null)) {
            tfDistance_km.setText(obliquePath_km.getValue());
        }
        // Only the exact string "true" selects these boxes.
        ckbAutoDistanceCalc.setSelected(((autoCalcDist.getValue() != null) && (autoCalcDist.getValue().equals("true"))));
        ckbAutoProgramStartDelayCalc.setSelected(((autoCalcDelay.getValue() != null) && (autoCalcDelay.getValue().equals("true"))));

        txModelProblem = false;
        int model;
        if (prog.isSyncedToRemoteTransmitter()) {
            rbSynced2Tx.setSelected(true);
            // The handler is called directly so the oblique-mode controls follow the radio button
            // selection.
            rbOblique_actionPerformed(null);
            tfProgramStartDelay_5ms.setText(prog.getProgramStartDelay() + "");

            int txSID;
            // The ID is trimmed and parsed as a decimal int. Text that is not numeric throws
            // NumberFormatException, which is not caught here.
            txSID = Integer.parseInt(prog.getRemoteTransmitterID().trim());
            // 0 is treated as an undefined transmitter
            if (txSID == 0) {
                txSID = -1;
            }
            // we try to find sID in stations
            int stationIndex = getLegalTxIndex(txSID);

            // Unknown transmitter: the editor falls back to station 0 with a manual model choice.
            // It keeps the program's model if its code is known, otherwise the default model. The
            // problem tooltip shows the station's UDD state, and the button shows "<SID>.UDD".
            if (stationIndex == -1) {
                txUDDProblem = true;
                readTxStation(0);
                manuallyChooseTxStationModel = true;
                model = prog.getTxStationModel();
                int modelIndex = FD_TxStationModel.getIndex(model);
                if (modelIndex >= 0) {
                    cbTxStationModel.setSelectedIndex(modelIndex);
                } else { // Undefined
                    cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
                }
                cbTxStation.setSelectedIndex(0);
                int state = ts.getUDDState(txSnapshot, txSID);
                lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[state]);
                btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
            } else { // normal case
                readTxStation(stationIndex);

                model = prog.getTxStationModel();
                int modelIndex = FD_TxStationModel.getIndex(model);
                // Station index 0 is the manual entry, so only then is the model chosen by hand.
                manuallyChooseTxStationModel = stationIndex == 0;
                cbTxStation.setSelectedIndex(stationIndex);
                cbTxStationModel.setSelectedIndex(modelIndex);
                txModelProblem = false;

                // If the program's model code is unknown, the model is taken from the station's
                // UDD. This value is what the label at line 352 shows.
                if (modelIndex < 0) {
                    model = getModelFromStation();
                    modelIndex = FD_TxStationModel.getIndex(model);
                } else if (stationIndex != 0) {
                    // Manually chosen model differs from model from UDD
                    if (model != getModelFromStation()) {
                        txModelProblem = true;
                        btnTxStationModelProblem.setText(DigisondeModel.get(model).getName());
                    }
                }
                ckbAutoDistanceCalc_actionPerformed(null);
            }
        } else {
            // Standard Sounding or Beacon
            boolean standard = prog.getTxStationModel() != DigisondeModel.DPS_4.getCode();
            if (standard) {
                rbStandardSounding.setSelected(true);
                rbStandardSounding_actionPerformed(null);
                model = prog.getTxStationModel();
            } else {
                rbBeacon.setSelected(true);
                rbBeacon_actionPerformed(null);
                model = prog.getTxStationModel();
            }
            readTxStation(0);
            manuallyChooseTxStationModel = true;
            cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
            cbTxStation.setSelectedIndex(0);
        }
        setLblTxStationModelAppearance(model);

        // we need Tx location to calc distance
        fieldParams.setEnabled(ckbAutoDistanceCalc, txStation.getSID() >= 0);
        if ((ckbAutoDistanceCalc.isSelected()) && (txStation.getSID() >= 0)) {
            ckbAutoDistanceCalc_actionPerformed(null);
        }

        if (ckbAutoProgramStartDelayCalc.isSelected()) {
            ckbAutoProgramStartDelayCalc_actionPerformed(null);
        }
        setDistanceEnabling();
        setProgramStartDelayEnabling();

        // The program's step is stored again after the handlers above have run, so the memory for
        // its law holds the loaded value when the user switches laws.
        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
            prevLinearCoarseFreqStep = prog.getCoarseFreqStep();
        } else if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG) {
            prevLogarithmicCoarseFreqStep = prog.getCoarseFreqStep();
        }

        // Auto IPP counts as selected only when the stored period equals the auto-calculated one.
        // When auto is selected, the period field becomes read-only.
        ckbAutoIPPselection.setSelected(this.calcAutoIPP_rPulseUnits() == FC.StringToInteger(tfInterPulsePeriod.getText()));
        tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
        lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());

        lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());

        ckbFreqOverride.setSelected(prog.getAutoDriftEnabled());
        ckbSaveRawData.setSelected(prog.getSaveRawDataEnabled());
        this.setSaveProductFile(prog);
        ckbIonoReduction.setSelected(prog.getIonoReductionEnabled());

        // Twin frequencies
        double chipFreq_Hz = prog.getWaveform().getChipFreq_Hz();
        // The twin offset is half the chip frequency, converted to fine units and rounded. For
        // example, a 20000 Hz chip frequency gives 10000 Hz before conversion.
        int twinFreqOffset = (int) Math.round(U_Hz.get().qy(chipFreq_Hz / 2).get(BRIRIRIX_Constants.FREQ_FINE_UNITS));
        // Code 2 pairs with the minus name and code 1 with the plus name, by array position.
        int[] codes = {2, 1};
        String[] names = {"-" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName(), "+" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName()};
        Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.getModifiedNames(codes, names));

        tmpInt = FD_FreqSelected.getIndexByCode(prog.getFreqsSelectedCode());
        // An unknown code is reported and replaced by the entry for code 0, the main frequency.
        if (tmpInt < 0) {
            Util.showError("PEP_Sounding.setEditorFields(): Illegal Twin Frequency code, " + prog.getFreqsSelectedCode() + ", Main Frequency Code will be used");
            tmpInt = FD_FreqSelected.getIndexByCode(0);
        }
        cbTwinFreqsSelected.setSelectedIndex(tmpInt);
        // Reduce Ranges
        setText(tfReduceRangesFrom, prog.getBottomOfRangeWindow(), FD_BottomOfRangeWindow.desc, U_km.get());
        setText(tfReduceRangesTo, prog.getTopOfRangeWindow(), FD_TopOfRangeWindow.desc, U_km.get());
        // The output range count is taken from the program only for data product code 3; otherwise
        // the field shows 9.
        if (allProc.getDPIndex() != 3) {
            tfReduceRangesNumber.setText("9");
        } else {
            tfReduceRangesNumber.setText(prog.getNumberOfRangesToOutput() + "");
        }
        double dopplerLinesToOutput_Hz;
        // Doppler lines apply only to data product 3 with output format 0, converted from mHz to
        // Hz (2500 mHz gives 2.5). In every other case the field shows zero.
        if ((allProc.getDPIndex() == 3) && (prog.getOutputFormat() == 0)) {
            dopplerLinesToOutput_Hz = prog.getDopplerLinesToOutput_mHz() / 1000.0;
        } else {
            dopplerLinesToOutput_Hz = 0;
        }
        String s = Formatter.format(Formatter.getFFormat(5, 3), dopplerLinesToOutput_Hz);
        tfDopplerLinesToOutput_Hz.setText(Formatter.cutTail(s));
        ckbRadioSilence.setSelected(prog.isRadioSilent());
        // Cleared before setInterface and the handlers below, so they run as normal, non-loading
        // updates.
        initFields = false;
        cbWaveform.setVisible(prog.isPulseProcessingEnabled() && getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) != 5);
        setInterface();

        ckbApplyRFIMinDESC_actionPerformed(null);
        refreshEnabledControls();
        ckbIonoReduction_actionPerformed();

    }
}
