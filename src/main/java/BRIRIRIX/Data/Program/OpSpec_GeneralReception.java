/*
 * Abstract base for reception operations that keeps its parameters as named fields. Getters read a
 * field with longValue or getProField and cast it, and setters store values under the same
 * mnemonic with put. dB values come from the stored gain codes through FD_ConstantGain and
 * FD_RxGain, which pick measurement or loopback tables from the operation mode. The linear and log
 * coarse frequency step accessors all use the one superclass coarse step field. check adds a
 * waveform rule after the superclass validation passes.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.constants.WaveForm;

import CyvaVo.BadUddException;
import CyvaVo.Station;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Quantities.U_Re;
import General.Quantities.Units;

import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.constants.Polarizations;

/**
 * General reception operation
 * (abstract base class for all reception operations)
 * 
 */

public abstract class OpSpec_GeneralReception extends OpSpec_AbstractGeneralReception {

    /**
     * Polarization descriptor limited to the OX, O and X choices.
     */
    public static final FD_Polarizations FD_POLARIZATIONS = FD_Polarizations.getDesc(Polarizations.POL_OX, Polarizations.POL_O, Polarizations.POL_X);

    public static final int STORE_BYTES_PER_SAMPLE = 2;
    /**
     * Fixed overhead in microseconds that getDuration_us adds to the superclass duration.
     */
    public static final int OVERHEAD_RUNTIME_US     = 30000;

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    /**
     * With the count at 0 this array is empty, so it holds no consistency messages.
     */
    public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];


    // =========================================================================


    public OpSpec_GeneralReception(String mnem, String name) {
        super(mnem, name);
    }

    public OpSpec_GeneralReception(String mnem, String name, byte[] buf,  int offset) throws IllegalDataFieldException {
        super(mnem, name);
    }

    /**
     * The linear and log getters return the same stored step, so the linear or log meaning is
     * decided only by which limits a caller checks.
     */
    @Override
    public int getLinCoarseFreqStep() {
        return super.getCoarseFreqStep();
    }

    @Override
    public double getLinCoarseFreqStep(Units units) {
        return super.getCoarseFreqStep(units);
    }

    @Override
    public int getLogCoarseFreqStep() {
        return super.getCoarseFreqStep();
    }

    @Override
    public void putLinCoarseFreqStep(int step) {
        super.putCoarseFreqStep(step);
    }

    @Override
    public void putLinCoarseFreqStep(Units units, double freq) {
        super.putCoarseFreqStep(units, freq);
    }

    @Override
    public void putLogCoarseFreqStep(int code) {
        super.putCoarseFreqStep(code);
    }

    @Override
    public int getMinLinCoarseFreqStep() {
        return FD_CoarseFreqStep.MIN_LIN_COARSE_FREQ_STEP;
    }

    @Override
    public int getMaxLinCoarseFreqStep() {
        return FD_CoarseFreqStep.MAX_LIN_COARSE_FREQ_STEP;
    }

    /**
     * The log step range is 1 to 100, while the linear range comes from FD_CoarseFreqStep
     * constants.
     */
    @Override
    public int getMinLogCoarseFreqStep() {
        return 1;
    }

    @Override
    public int getMaxLogCoarseFreqStep() {
        return 100;
    }

    /**
     * The packet and file databin sizes are both 4, so they currently agree.
     */
    @Override
    public int getDatabinSizeInPacket() {
        return 4;
    }

    // Version where datbin FILE and PACKET sizes are different
    public int getDatabinSizeInFile() {
        return 4;
    }


    @Override
    public long getDuration_us() {
        // For example, a superclass duration of 70000 us gives 100000 us.
        return OVERHEAD_RUNTIME_US + super.getDuration_us();
    }

    @Override
    public abstract int getOperationOption();


    /**
     * @return  all channels data products
     */
    @Override
    public DataProcessing getAllDataProcessing() {
        // The ALL_PROC field is cast to DataProcessing, so a field of another type there causes a
        // ClassCastException.
        return (DataProcessing)(getProField("ALL_PROC"));
    }


    @Override
    public DataProcessing getESCDataProcessing() {
        return ((DataProcessing)(getProField(ESCDataProcessing.MNEMONIC)));
    }

    @Override
    public int getOutputFormat() {
        return (int) longValue("FILE_FORMAT");
    }


    @Override
    public int getBinFormat() {
        return (int) longValue("BIN_FORMAT");
    }


    @Override
    public int getAntennaOption() {
        // The same A field is read as a number here and cast to F_AntennaOption in
        // getAntennaSelected.
        return (int) longValue("A"); // FD_AntennaOption.A
    }

    /**
     * @param antenna index of antenna,  0..
     * @return true if antenna is selected in Selected Antennas field
     */
    public boolean getAntennaSelected(int antenna) {
        // The antenna index is 0-based and is passed straight to F_AntennaOption.
        return ((F_AntennaOption) (getProField("A"))).getAntennaSelected(antenna);
    }

    @Override
    public AbstractWaveform getWaveform() {
        return (AbstractWaveform) getProField("W");
    }

    /** Returns list of polarizations
     *
     * @return POLarisations
     */
    @Override
    public Polarizations getPolarizations() {
        // Reverses putPolarizations, which stores only the polarization id.
        return Polarizations.get((int) longValue("POLS"));
    }

    /**
     * @return Constant Gain code of waveform
     */
    public int getConstantGainCode() {
        return (int) longValue("CA");
    }

    /**
     * @return constant attenuation by waveform in dB
     */
    public int getConstantAttenuation_dB() {
        // Measurement is tested before internal loopback, and if neither applies the attenuation
        // is 0 dB.
        if (isMeasurement()) {
            return FD_ConstantGain.getAtten_dB(getConstantGainCode());
        } else if (isInternalLoopback()) {
            return FD_ConstantGain.getLoopbackAtten_dB(getConstantGainCode());
        } else {
            return 0;
        }
    }

    /**
     * @return constant gain (not corrected) in dB
     */
    public int getConstantGain_dB() {
        if (isMeasurement()) {
            return FD_ConstantGain.getGain_dB(getConstantGainCode());
        } else if (isInternalLoopback()) {
            return FD_ConstantGain.getLoopbackGain_dB(getConstantGainCode());
        } else {
            return 0;
        }
    }

    /**
     * @return RxGain code
     */
    @Override
    public int getRxGainCode() {
        return (int) longValue("RX_A");
    }

    /**
     * @return RxAttenuation_dB in dB
     */
    @Override
    public int getRxAttenuation_dB() {
        return FD_RxGain.getAtten_dB(getRxGainCode());
    }



    /**
     * The flag goes unchanged to FD_RxGain, which decides whether the non-programmable part is
     * left out.
     */
    public int getRxGain_dB(boolean withOutNonProgrammableRxAtten) {
        return FD_RxGain.getGain_dB(getRxGainCode(), withOutNonProgrammableRxAtten);
    }

    /**
     * the number of steps in the frequency search
     */
    @Override
    public int getFreqSearchNumberOfSteps() {
        return (int) longValue("FSN");
    }

    /**
     *  the size of a frequency search step
     */
    @Override
    public int getFreqSearchStep() {
        return (int) longValue("FSS");
    }


    @Override
    public int getAutoGainControl() {
        return (int) longValue("AGC");
    }

    @Override
    public boolean getAutoGainControlEnabled() {
        // Any nonzero AGC code counts as enabled. For example, code 3 gives true and 0 gives
        // false.
        if (getAutoGainControl() != 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @return DATABIN
     */
    @Override
    public int getDatabin() {
        // Always returns -1. putDatabin throws, so no databin value is stored or read through this
        // class.
        return -1;
    }

    public double getRadarRange_Re() {
        // Radar range expressed in U_Re units.
        return getRadarRange(U_Re.get());
    }


    public boolean isDirectionalBin() {
        final int fileFormatID = getOutputFormat();
        final int dpIndex = getAllDataProcessing().getDPIndex();

        // Directional output has two routes. Data processing index 4 with file format 2 is
        // accepted whatever the bin format is.
        if ((dpIndex == 4) && (fileFormatID == 2)) {
            return true;
        }

        // Only for file format 0, because && stops the check first, the table is indexed by data
        // processing index and then bin format. For example, dpIndex 1 with bin format 3 reads
        // DIRECTIONS_AVAILABLE_BINS[1][3], and indices outside the table throw
        // ArrayIndexOutOfBoundsException.
        if ((fileFormatID == 0) && 
            (BRIRIRIX_Constants.DIRECTIONS_AVAILABLE_BINS[dpIndex][getBinFormat()] == true)) {
            return true;
        }
        return false;
    }


    /**
     * check does the current mode generate All Antennas Data
     * @return true if all antennas data are generated
     */
    public boolean isAllAntennasData() {
        final int fileFormatID = getOutputFormat();
        final int dpIndex = getAllDataProcessing().getDPIndex();

        // Same table lookup as isDirectionalBin, but using the all-antennas table and with no
        // special case for file format 2.
        if ((fileFormatID == 0) && 
            (BRIRIRIX_Constants.ALL_ANTENNAS_AVAILABLE_BINS[dpIndex][getBinFormat()] == true)) {
            return true;
        }
        return false;
    }

    @Override
    public abstract void putOperationOption(int option);

    @Override
    public void putAllDataProcessing(DataProcessing v){
        put("ALL_PROC", v);
    }


    @Override
    public void putESCDataProcessing(DataProcessing v) {
        put(ESCDataProcessing.MNEMONIC, v);
    }


    public void putFileFormat(int code) {
        put("FILE_FORMAT", code);
    }

    public void putBinFormat(int value) {
        put("BIN_FORMAT", value);
    }

    @Override
    public void putAntennaOption(int mask) {
        put("A", mask);
    }

    @Override
    public void putPolarizations(Polarizations POL) {
        // Only the id is stored, and getPolarizations turns it back with Polarizations.get.
        put("POLS", POL.getId());
    }


    public void putConstantGainCode(int gain) {
        put("CA", gain);
    }

    @Override
    public void putRxGainCode(int gain) {
        put("RX_A", gain);
    }

    @Override
    public void putFreqSearchNumberOfSteps(int val) {
        put("FSN", val);
    }

    @Override
    public void putFreqSearchStep(int val) {
        put("FSS", val);
    }


    @Override
    public void putAutoGainControl(int code) {
        put("AGC", code);
    }


    @Override
    public void putDatabin(int value) {
        // Always throws, so callers must not set a databin on this operation.
        throw new RuntimeException("Program: Databin is not used in this project!");
    }

    public void putWaveform(AbstractWaveform wf) {
        put("W", wf);
    }


    /**
     * Wraps the raw code in a new F_Waveform, which replaces the whole W field.
     */
    public void putWaveform(int wfCode) {
        F_Waveform wf = new F_Waveform();
        wf.put(wfCode);
        putWaveform(wf);
    }

    /**
     * @return true if all antennas are enabled for recording
     */
    public boolean isAllAntennasEnabled() {
        // Tests for exact equality with the ALL_ENABLED value, not whether bits are set in the
        // mask.
        if (getAntennaOption() == FD_AntennaOption.ALL_ENABLED) {
            return true;
        } else {
            return false;
        }
    }



    @Override
    public AbstractStation getTxStation() {
        // Without sync to a remote transmitter the result is null. With sync, the trimmed ID is
        // parsed, and an empty ID counts as 0. For example, " 12 " looks up UDD station 12, while
        // 0 or a negative ID gives a placeholder station 0.
        if (isSyncedToRemoteTransmitter()) {
            try {
                final String strTransmitterID = getRemoteTransmitterID().trim();
                int txId = strTransmitterID.isEmpty() ? 0 : Integer.parseInt(strTransmitterID);

                if (txId > 0) {
                    return Station.getStationFromUDD(txId);
                } else {
                    // placeholder station when no transmitter ID is given
                    return new Station(0, "Unknown", "Unknown");
                }

            } catch (NumberFormatException | BadUddException ex) {
                // A non-numeric ID or a failed UDD lookup prints the stack trace and falls through
                // to the null return below.
                ex.printStackTrace();
            }
        } else {
            // non synced tx
            return null;
        }
        return null; // in case of ERROR
    }

    @Override
    public String check()
    {
        // The superclass check runs first, and this class's own rule is applied only when that
        // check finds nothing.
        String errMsg = super.check();
        if (errMsg == null) {
            // The short-pulse waveform is rejected unless the operation is a test pattern.
            if (!isTestPattern() && getWaveform().getIdent() == WaveForm.WF_33_USEC_SHORT_PULSE.getId()) {
                errMsg = "waveform " + getWaveform().getName() + " is allowed only for Test Pattern";
            } 

            if (errMsg != null) {
                // Adds a newline and the operation name so the message shows which operation
                // failed.
                errMsg += '\n' + this.getName(); // add context information
            }
        }
        return errMsg;
    }
}
