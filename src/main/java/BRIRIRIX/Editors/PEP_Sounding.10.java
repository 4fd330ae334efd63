package BRIRIRIX.Editors;

import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import General.IllegalDataFieldException;
import IxreDor.Const;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Editors.ProgramEditor;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.Polarizations;
import java.awt.Color;
import java.awt.event.ActionEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PEP_Sounding extends ProgramEditor
{
    public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();

    private static final FD_Polarizations FD_POLARIZATIONS = OpSpec_GeneralReception.FD_POLARIZATIONS;

    /* List of Data Processes & Derived Product Formats */
    private static final String[][] DATA_PROCESSES_FORMATS_NAMES;

    /* Corresponding flags of "Limit usage" array */
    private static final boolean[][] DATA_PROCESSES_FORMATS_LIMITED_USAGE;

    private static final String[][][] DATA_PROCESSES_FORMAT_BIN_NAMES;

    private static final int RFIM_POS;
    private static final int CEQ_APPL_POS;
    private static final int DESPIKER_POS;
    private static final int TWIN_FREQ_POS;
    private static final int CHIP_COMP_POS;

    private final IxreDor_ControlPar<Station> cp;

    private F_Waveform prevWaveform   = new F_Waveform();
    private Polarizations polarizations;
    private AllDataProcessing allProc;

    private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());
    private boolean hideTwinFreqInterface = true;

    private final JComboBox<String> cbWaveform = new JComboBox<String>();
    private final JLabel lblPolarizations = new JLabel();
    private final JComboBox<String> cbPolarizations = new JComboBox<String>();
    private final JComboBox<String> cbDataProduct = new JComboBox<String>();
    private final JComboBox<String> cbFileFormat = new JComboBox<String>();
    private final JComboBox<String> cbBinFormat = new JComboBox<String>();
    private final JCheckBox ckbRFIM = new JCheckBox();
    private final JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
    private final JCheckBox ckbReapplyRFIM = new JCheckBox();
    private final JCheckBox ckbCEQ = new JCheckBox();
    private final JCheckBox ckbDeSpiker = new JCheckBox();
    private final JCheckBox ckbChipComp = new JCheckBox();
    private final JCheckBox ckbSaveRawData = new JCheckBox();
    private final JCheckBox ckbSaveProductFile = new JCheckBox();
    private final JComboBox<String> cbTwinFreqsSelected = new JComboBox<String>();
    private final JCheckBox ckbRadioSilence = new JCheckBox();
    private final JCheckBox ckbIonoReduction = new JCheckBox();
    private final JPanel pnlIonogramOptions = new JPanel();
    private final JPanel pnlDriftOptions = new JPanel();
    private final JCheckBox ckbFreqOverride = new JCheckBox();
    private final JRadioButton rbStandardSounding = new JRadioButton();
    private final JRadioButton rbSynced2Tx = new JRadioButton();
    private int soundingMode = 0;

    private void ckbRFIM_actionPerformed(ActionEvent e) {
        setAllProcFromFields();

        fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());
        // The handler ignores its event. Calling it with null refreshes the tooltip and colours
        // after the enabled state changes.
        ckbApplyRFIMinDESC_actionPerformed(null);

        // Visibility follows the RFIM checkbox only when the development interface is enabled.
        if (cp.getClnCP().getClnGeneralOptions().getDevelopmentInterfaceEnabled()) {
            ckbApplyRFIMinDESC.setVisible(ckbRFIM.isSelected());
        }
    }

    private void ckbApplyRFIMinDESC_actionPerformed(ActionEvent e) {
        if (ckbApplyRFIMinDESC.isSelected()) {
            ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
        } else {
            ckbApplyRFIMinDESC.setToolTipText("Always apply RFIM in BRIRIRIX (software implementation)");
        }
        // The software-only choice is shown in attention colours.
        if (!ckbApplyRFIMinDESC.isSelected()) {
            ckbApplyRFIMinDESC.setForeground(Const.ATTENTION_OP_FGCOLOR);
            ckbApplyRFIMinDESC.setBackground(Const.ATTENTION_OP_BGCOLOR);
        } else {
            ckbApplyRFIMinDESC.setForeground(this.getForeground());
            ckbApplyRFIMinDESC.setBackground(this.getBackground());
        }
    }

    private void ckbReapplyRFIM_actionPerformed(ActionEvent e) {
        // Optional step 1 is moved up or down by one from its current repeat count. Toggling on
        // and then off returns it to the starting count.
        int reps = allProc.getNumberOfRepeatsForOptionalStepIdent(1);
        if (ckbReapplyRFIM.isSelected()) {
            reps++;
        } else {
            reps--;
        }
        allProc.setOptionalStepRepeats(1, reps);
    }

    private void ckbCEQ_actionPerformed(ActionEvent e) {
        setAllProcFromFields();
    }

    private void ckbDeSpiker_actionPerformed(ActionEvent e) {
        setAllProcFromFields();
    }

    private void ckbChipComp_actionPerformed(ActionEvent e) {
        // Skipped while fields are being initialised, so allProc is not rebuilt from half-set
        // controls.
        if (initFields)
            return;

        setAllProcFromFields();
    }

    private boolean[] limitedUsageFormats;
    /**
     * The format last chosen for each data product, so switching products and back restores the
     * earlier choice.
     */
    private final int[] formatIndex;
    /**
     * The binary format last chosen for each product and format pair.
     */
    private final int[][] binIndex;
    private transient boolean internalCbPolarizations;
    private transient boolean internalFileBinComboCall;
    private transient boolean initDataProductComboBox;

    private void cbDataProduct_actionPerformed(ActionEvent e) {
        if (initDataProductComboBox) {
            return;
        }

        setAllProcFromFields();

        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        // Removing and re-adding items fires cbFileFormat's action handler. The flag makes that
        // handler return early so it never reads limitedUsageFormats or formatIndex while the list
        // is half built.
        internalFileBinComboCall = true;
        cbFileFormat.removeAllItems();
        // Rebuilt for each data product. Every format name is added to the combo box, so a combo
        // box index equals a position in this array, and cbFileFormat_actionPerformed relies on
        // that.
        limitedUsageFormats = new boolean[DATA_PROCESSES_FORMATS_NAMES[procIndex].length];
        for (int i = 0; i < DATA_PROCESSES_FORMATS_NAMES[procIndex].length; i++) {
            limitedUsageFormats[i] = DATA_PROCESSES_FORMATS_LIMITED_USAGE[procIndex][i];
            if (!limitedUsageFormats[i]) {
                cbFileFormat.addItem(DATA_PROCESSES_FORMATS_NAMES[procIndex][i]);
            } else {
                // Limited-usage formats are still listed, shown in coloured HTML text. Skipping
                // them would shift every later index.
                cbFileFormat.addItem(new StringBuilder("<HTML><FONT COLOR=\"#FF3205\">")
                                         .append(DATA_PROCESSES_FORMATS_NAMES[procIndex][i])
                                         .append("</FONT></HTML>")
                                         .toString());
            }
        }
        internalFileBinComboCall = false;
        // This runs after the flag is cleared on purpose, so cbFileFormat_actionPerformed fires
        // for the restored format and refills the binary format combo box.
        cbFileFormat.setSelectedIndex(formatIndex[procIndex]);

        int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());

        // Frequency override is kept only for data product code 3, the code that also shows
        // pnlDriftOptions.
        if (dpCode != 3) {
            ckbFreqOverride.setSelected(false);
        }

        // Selected Waveform
        if (((dpCode != 5)
            && (ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected()))) {
            cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prevWaveform.getIdent()));
        }

        setTwinFreqsSelectedVisibility();

        refreshEnabledControls();
        calculateProgramChars();
        resizeWindow();
    }

    private void refreshDataProductOption() {
        final int selection = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
        // Both panels are hidden first, so at most one is visible: code 4 shows the ionogram
        // panel, code 3 the drift panel.
        pnlDriftOptions.setVisible(false);
        pnlIonogramOptions.setVisible(false);
        if (selection == 4) {
            pnlIonogramOptions.setVisible(true);
        }
        if (selection == 3) {
            pnlDriftOptions.setVisible(true);
        }
    }

    private void cbFileFormat_actionPerformed(ActionEvent e) {
        if (internalFileBinComboCall) {
            return;
        }

        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        formatIndex[procIndex] = cbFileFormat.getSelectedIndex();

        if (limitedUsageFormats[formatIndex[procIndex]]) {
            cbFileFormat.setBackground(Const.ATTENTION_OP_BGCOLOR);
            cbFileFormat
                .setToolTipText("<HTML><B>Attention:</B><BR>This format still has limited usage in applications</HTML>");
        } else {
            cbFileFormat.setBackground(this.getBackground());
            cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
        }

        // Let's check how many binary formats are available for Data Process + Format selected
        int qty = DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length;

        // Fill the binary format combo box
        internalFileBinComboCall = true;
        cbBinFormat.removeAllItems();
        for (int i = 0; i < qty; i++) {
            cbBinFormat.addItem(DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]][i]);
        }
        internalFileBinComboCall = false;
        if (qty > 0) {
            cbBinFormat.setSelectedIndex(binIndex[procIndex][formatIndex[procIndex]]);
            cbBinFormat.setVisible(true);
        } else {
            cbBinFormat.setVisible(false);
        }

        calculateProgramChars();
    }

    private void cbBinFormat_actionPerformed(ActionEvent e) {
        if (internalFileBinComboCall) {
            return;
        }

        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        // With no binary formats the combo box is empty and would report index -1. This check
        // keeps -1 out of binIndex.
        if (DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length > 0) {
            binIndex[procIndex][formatIndex[procIndex]] = cbBinFormat.getSelectedIndex();
        }

        calculateProgramChars();
    }

    private void setAllProcFromFields() {
        // The RFIM_POS, CEQ_APPL_POS, DESPIKER_POS, TWIN_FREQ_POS and CHIP_COMP_POS positions must
        // all be below 8.
        boolean[] unchainedSteps = new boolean[8];

        unchainedSteps[RFIM_POS]  = ckbRFIM.isSelected();
        unchainedSteps[CEQ_APPL_POS] = ckbCEQ.isSelected();
        unchainedSteps[DESPIKER_POS] = ckbDeSpiker.isSelected();
        // The twin-frequency step is on whenever the selection is anything other than the entry
        // with code 0.
        unchainedSteps[TWIN_FREQ_POS] = cbTwinFreqsSelected.getSelectedIndex() != FD_FreqSelected.getIndexByCode(0);
        // Chip compensation is dropped only when radio silence and standard sounding are both
        // selected.
        unchainedSteps[CHIP_COMP_POS] = ckbChipComp.isSelected() && (!ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected());

        try {
            // A rejected combination is not expected here, so it is rethrown unchecked with the
            // exception's text.
            allProc = new AllDataProcessing(1, getDPCodeByCbInd(cbDataProduct.getSelectedIndex()), unchainedSteps);
        } catch (IllegalDataFieldException e) {
            // This is unexpected
            throw new RuntimeException(e.toString());
        }

        // The data processing dialog is recreated for every new allProc, so the two never differ.
        createDataProcEditorDialog(allProc);
    }

    private void ckbRadioSilence_actionPerformed(ActionEvent e) {
        // Set UI
        Color background;
        Color foreground;
        String tooltip;
        if (ckbRadioSilence.isSelected()) {
            if (!rbSynced2Tx.isSelected()) {
                background = Const.ATTENTION_OP_BGCOLOR;
                foreground = Const.ATTENTION_OP_FGCOLOR;
                tooltip = "No signal will be transmitted (passive mode)";
            } else {
                background = this.getBackground();
                foreground = this.getForeground();
                tooltip = "No signal will be transmitted (oblique reception mode)";
            }
        } else {
            background = this.getBackground();
            foreground = this.getForeground();
            tooltip = "Sounding mode. Signal will be transmitted per each look";
        }

        ckbRadioSilence.setBackground(background);
        ckbRadioSilence.setForeground(foreground);
        ckbRadioSilence.setToolTipText(tooltip);

        setTwinFreqsSelectedVisibility();

        // Calculate lines to download and show control msg to download
        calculateProgramChars();
    }

    private void setTwinFreqsSelectedVisibility() {
        // While hideTwinFreqInterface is set, the visibility of cbTwinFreqsSelected is left
        // untouched.
        if (hideTwinFreqInterface) {
            return;
        }

        boolean developmentIx = cp.getClnCP().getDevelopmentInterfaceEnabled();
        boolean visible = developmentIx && isTwinModeEligible();
        cbTwinFreqsSelected.setVisible(visible);
        if (visible)
            setAppearanceForTwinFreqsSelected();
    }

    private void setAppearanceForTwinFreqsSelected() {
        int index = cbTwinFreqsSelected.getSelectedIndex();
        // The check index >= 0 comes first because CODES is looked up by combo box index, and an
        // empty box gives -1. The attention colour applies only when a non-zero code is chosen,
        // radio silence is on, and reception is not synced to a DPS-4D transmitter.
        if (!(index >= 0
                && FD_FreqSelected.CODES[index] != 0
                && ckbRadioSilence.isSelected()
                && !(rbSynced2Tx.isSelected() && isDPS4D_TxStationModel())))
        {
            cbTwinFreqsSelected.setToolTipText("Choose frequencies: main, main+15kHz, main-15KHz or all three");
            cbTwinFreqsSelected.setBackground(this.getBackground());
        } else {
            cbTwinFreqsSelected.setToolTipText("(ATT: Transmitting is OFF) Choose frequencies: main, main+15kHz, main-15KHz or all three");
            cbTwinFreqsSelected.setBackground(Const.ATTENTION_OP_BGCOLOR);
        }
    }

    private boolean isTwinModeEligible() {
        if (isTestPattern()) {
            return false;
        } else {
            int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
            // Twin-frequency mode is not offered for test patterns or for data product codes 0, 1
            // and 5.
            return (dpCode != 0) && (dpCode != 1) && (dpCode != 5);
        }
    }

    private boolean isDPS4D_TxStationModel() {
        if (getTxStationModel() == DigisondeModel.DPS_4D.getCode()) {
            return true;
        } else {
            return false;
        }
    }

    private int getTxStationModel() {
        // cbTxStationModel is filled from TX_MODELS, so its selected index is a valid position in
        // that array.
        return TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
    }
    private final JComboBox<DigisondeModel> cbTxStationModel = new JComboBox<DigisondeModel>(PEP_Sounding.TX_MODELS);


    private void setPolarizationsAppearance(boolean measurement) {
        if (measurement) {
            // Read before the items are replaced. In pulse mode, index 1 is "2 pulses".
            int numberOfPulses = cbPolarizations.getSelectedIndex();
            // Change text
            lblPolarizations.setText("Polarizations:");
            lblPolarizations.setToolTipText(null);
            cbPolarizations.setToolTipText(null);
            // Change content of combo box
            internalCbPolarizations = true;
            cbPolarizations.setSelectedIndex(-1);
            cbPolarizations.removeAllItems();
            for (int i = 0; i < FD_POLARIZATIONS.getNames().length; i++) {
                cbPolarizations.addItem(FD_POLARIZATIONS.getNames()[i]);
            }
            // "2 pulses" maps back to POL_OX. "1 pulse" turns a saved POL_OX into POL_O, so a
            // single pulse is never kept as O and X.
            if (numberOfPulses == 1) {
                polarizations = Polarizations.POL_OX;
            } else if (polarizations == Polarizations.POL_OX) {
                polarizations = Polarizations.POL_O;
            }
            internalCbPolarizations = false;
            // Assumes a polarization's id equals its position in FD_POLARIZATIONS names.
            cbPolarizations.setSelectedIndex(polarizations.getId());
        } else {
            // Set polarizations
            polarizations =
                Polarizations.get((int)FD_POLARIZATIONS.getExtValueByIndex(cbPolarizations.getSelectedIndex()));
            // Change text
            lblPolarizations.setText("Number of pulses:");
            String tooltip = "<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense<BR>"
                    .concat("HW polarization bits are not changed. Instead of polarizations combo box<BR>")
                    .concat("you see this combo box with two items in it:<UL>")
                    .concat("<LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing<BR>")
                    .concat("</LI><LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing,<BR>")
                    .concat("two times more data than <B>1 pulse</B> produces</LI></HTML>");
            lblPolarizations.setToolTipText(tooltip);
            cbPolarizations.setToolTipText(tooltip);
            // Change content of combo box
            internalCbPolarizations = true;
            cbPolarizations.setSelectedIndex(-1);
            cbPolarizations.removeAllItems();
            cbPolarizations.addItem("1 pulse");
            cbPolarizations.addItem("2 pulses");
            internalCbPolarizations = false;
            // POL_OX shows as "2 pulses"; every other polarization shows as "1 pulse".
            cbPolarizations.setSelectedIndex((polarizations != Polarizations.POL_OX)? 0: 1);
        }
    }

    private void cbTwinFreqsSelected_actionPerformed(ActionEvent e) {
        setAllProcFromFields();
        setAppearanceForTwinFreqsSelected();
        // Calculate lines to download and show control msg to download
        calculateProgramChars();
    }

    private void ckbSaveRawData_actionPerformed(ActionEvent e) {
        if (ckbSaveRawData.isSelected()) {
            ckbSaveRawData.setBackground(Const.ATTENTION_OP_BGCOLOR);
            ckbSaveRawData.setForeground(Const.ATTENTION_OP_FGCOLOR);
            ckbSaveRawData.setToolTipText("WARNING: Raw data require large disk space");
        } else {
            ckbSaveRawData.setBackground(this.getBackground());
            ckbSaveRawData.setForeground(this.getForeground());
            ckbSaveRawData.setToolTipText(null);
        }
        calculateProgramChars();
    }

    private void ckbSaveProductFile_actionPerformed(ActionEvent e) {
        if (!ckbSaveProductFile.isSelected()) {
            ckbSaveProductFile.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
            ckbSaveProductFile.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
            ckbSaveProductFile.setToolTipText("WARNING: derived product data will be lost");
        } else {
            ckbSaveProductFile.setBackground(this.getBackground());
            ckbSaveProductFile.setForeground(this.getForeground());
            ckbSaveProductFile.setToolTipText(null);
        }
        // The binary format combo box appears only when product files are saved and the current
        // format has binary variants.
        cbFileFormat.setVisible(ckbSaveProductFile.isSelected());
        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        cbBinFormat.setVisible(ckbSaveProductFile.isSelected()
                               && DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length > 0);
        calculateProgramChars();
    }

    private void rbStandardSounding_actionPerformed(ActionEvent e) {
        // soundingMode 0 is standard and 1 is set by rbOblique. Leaving oblique mode refreshes the
        // oblique-related controls; any other mode only recalculates.
        if (soundingMode == 0)
            return;
        if (soundingMode == 1)
            refreshObliqueRelatedStuff();
        else
            calculateProgramChars();
        // Updated only after the refresh, so refreshObliqueRelatedStuff still sees the previous
        // mode.
        soundingMode = 0;
    }

    private void ckbIonoReduction_actionPerformed(){
        if (ckbIonoReduction.isSelected()) {
            ckbIonoReduction.setBackground(this.getBackground());
            ckbIonoReduction.setToolTipText("<HTML>Data with amplitude \u2264 MPA will be lost,"
                    + "<BR>which is not much of concern in most cases"
                    + "<BR>Compression coefficient is 2-3 times better, and so,"
                    + "<BR>it takes 2-3 times less space in DIDB</HTML>");
        } else {
            ckbIonoReduction.setBackground(Const.ATTENTION_OP_BGCOLOR);
            ckbIonoReduction.setToolTipText("<HTML><b>Attenntion!</b> Without checking this box,"
                    + "<BR>data compression will be 2-3 times less"
                    + "<BR>So, it takes 2-3 times more space in DIDB</HTML>");
        }
    }

    private void rbOblique_actionPerformed(ActionEvent e) {
        if (soundingMode == 1)
            return;

        refreshObliqueRelatedStuff();
        // Set after the refresh for the same reason.
        soundingMode = 1;
    }
}
