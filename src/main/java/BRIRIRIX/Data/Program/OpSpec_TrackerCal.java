package BRIRIRIX.Data.Program;

import BRIRIRIX.Comm.PayloadTrkCal;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AttachedArraySupport;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.FD_Frequency;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.F_RxGain;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;

/**
 * Tracker calibration program: it always uses one pulse and all antennas and has no waveform. Its
 * data-processing accessors throw RuntimeException, and the other unused parameters return -1 or
 * 0.
 */
public class OpSpec_TrackerCal extends OpSpec_AbstractProgram implements AttachedArraySupport {

	/** OpSpec_TrackerCal mnemonic
	 */
	public static final String MNEMONIC = "TRK_CAL";
	public static final String NAME = "Tracker Calibration";


	/**
	 * Shared prototype instance, used only by getMinLength() and getMaxLength() to compute byte
	 * lengths without a caller-supplied instance.
	 */
	private static OpSpec_TrackerCal op = new OpSpec_TrackerCal();
    private StrParams editorParams;

    // Constructor


    public OpSpec_TrackerCal() {
    	super(MNEMONIC, NAME);
    	this.editorParams = new StrParams();
    }

    /** 
     * Construct and init fields from data structure
     */
	public OpSpec_TrackerCal(byte[] ip)
		throws IllegalDataFieldException
	{
		this(ip,0);
	}

	public OpSpec_TrackerCal(byte[] ip, int offset)
		throws IllegalDataFieldException
	{
		this();
        extract(ip, offset);
        // calcOffset runs after extract so it works on the field values just read from the buffer.
        calcOffset();
	}

	@Override
	protected void setFields() {
		// The order of the add() calls is the field order of this structure, so reordering them
		// changes the layout read by extract.
		add(new F_OpOption(4));
    	add(new F_ConstantGain());
    	add(new F_RxGain());
    	add(new TrackerBands());
	}


	@Override
	public void copy2Par(AbstractProgramPar par) {
		ProgramPar par2 = (ProgramPar) par;
		par2.opOption = getOperationOption();
		par2.constantAttenuation = getConstantGainCode();
		par2.rxAttenuation = getRxGainCode();

		TrackerBand bands[] = getTrackerBands().getBands();
        par2.bands_Hz = new long[bands.length][2];
        for(int i = 0; i < bands.length; i++) {
	        // Bands hold kHz and the parameter object holds Hz, so both values are scaled by 1000:
	        // 2500 kHz becomes 2500000 Hz.
	        par2.bands_Hz[i][0] = bands[i].getStartFreq_kHz() * 1000;
	        par2.bands_Hz[i][1] = bands[i].getStepFreq_kHz() * 1000;
        }
	}    

	@Override
	public void put(AbstractProgramPar par) {
		ProgramPar par2 = (ProgramPar) par;
		putOperationOption(par2.opOption);
		putConstantGainCode(par2.constantAttenuation);
		putRxGainCode(par2.rxAttenuation);

		// The loop runs over the bands already present, so par2.bands_Hz must have at least that
		// many rows. Hz are divided by 1000 and truncated: 2500999 Hz becomes 2500 kHz.
		TrackerBand bands[] = getTrackerBands().getBands();
        for(int i = 0; i < bands.length; i++) {
	        bands[i].putStartFreq_kHz((int)(par2.bands_Hz[i][0] / 1000));
	        bands[i].putStepFreq_kHz((int)(par2.bands_Hz[i][1] / 1000));
        }
	}

	@Override
	public int getOperationCode() {
		// The operation code is always 4; putOperationCode() ignores its argument, so the code
		// cannot be changed.
		return 4;
	}

	@Override
	public void putOperationCode(int operationCode) {
		// do NOT put data!
	}

	@Override
	public FieldStruct getOperation() {
		return this;
	}

	@Override
	public void putOperation(Object op) {
		super.put(op);
	}

    @Override
    public void put(AbstractProgram source) {
        super.put((Object) source);
    }

    /**
     * Implements deep cloning, with a separate holder for parmaters for this instance,
     * and copy of Param data so that the two are independent
     */
    @Override
    public FieldStruct clone() {
        AbstractProgram clon = (AbstractProgram) super.clone();
        clon.setEditorParams((StrParams) getEditorParams().clone());
        return (FieldStruct)clon;
    }

    @Override
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousVersionData) {
        throw new RuntimeException("illegal call");
    }


	@Override
	public int getOperationOption() {
		return (int) longValue("OP_OPTION_TRACKER_CAL");
	}

	@Override
	public void putOperationOption(int option) {
		put("OP_OPTION_TRACKER_CAL", option);
	}

	@Override
	public int getNumberOfPulses() {
		return 1; // 1 Pulse
	}

	@Override
	public int getNumberOfAntennas() {
		return Const.getMaxNumberOfAntennas();
	}

	@Override
	public int getNumberOfPolarizations() {
		// do not use for this operation parameter!
		return -1;
	}

	@Override
	public AbstractWaveform getWaveform() {
		// do not use for this operation parameter!
		return null;
	}


    /**
     * defines is signal encoded or not
     * @return true if the signal is encoded
     */
    @Override
    public boolean isSignalCoded()
    {
        // Does not modulate: return false
        return false;
    }

    @Override
    public int getNumberOfCodes() {
        // do not use for this operation parameter!
        return -1;
    }

	@Override
	public void estimateTimes() {
		// do nothing!
	}


	@Override
	public long getDuration_us() {
		// The duration is a fixed 90000 ms, which is 90,000,000 us here.
		return (long) (1000 * getDuration_ms());
	}

	public double getDuration_ms() {
		return 90000;
	}


	@Override
	public double getDuration(Units units) {
		return U_us.get().qy(getDuration_us()).get(units);
	}

	@Override
	public long getGroupDuration_us() {
		// do not use for this operation parameter!
		throw new RuntimeException("illegal call");
	}

	@Override
	public int getUpperFreqLimit() {
		final TrackerBands bands = getTrackerBands();
	    // With no bands the limit is -1.
	    if (bands.getNumberOfBands() == 0) {
	    	return -1;
	    }

	    // The upper limit is the start frequency of the last band, without its step; it is
	    // converted from kHz to FD_Frequency external units and truncated to int.
	    return (int) (U_kHz.get()
	            .qy(bands.getBand(bands.getNumberOfBands() - 1).getStartFreq_kHz())
	            .get(FD_Frequency.desc.getExtUnits()));
	}

	@Override
	public double getUpperFreqLimit(Units units) {
		return FD_Frequency.desc.getExtUnits().qy(getUpperFreqLimit()).get(units);
	}

	@Override
	public int getLowerFreqLimit() {
	    final TrackerBands bands = getTrackerBands();
	    if (bands.getNumberOfBands() == 0) {
	    	return -1;
	    }

	    // assumed that list is sorted
	    return (int) (U_kHz.get()
	            .qy(bands.getBand(0).getStartFreq_kHz())
	            .get(FD_Frequency.desc.getExtUnits()));
	}

	@Override
	public double getLowerFreqLimit(Units units) {
		return FD_Frequency.desc.getExtUnits().qy(getLowerFreqLimit()).get(units);
	}



    @Override
    public double[] getUniqueFrequencyList_Hz() {
    	return getTrackerBands().getFrequencyList_Hz();
    }

    @Override
    public int getTotalUniqueFrequencies() {
    	// The count is the number of steps over all tracker bands, so it matches the length of
    	// getUniqueFrequencyList_Hz().
    	return getTrackerBands().getQtyOfSteps();
    }

	@Override
	public DataProcessing getAllDataProcessing() {
        // do not use for this operation parameter!
        throw new RuntimeException("illegal call");
	}

	@Override
	public void putAllDataProcessing(DataProcessing v) {
        // do not use for this operation parameter!
        throw new RuntimeException("illegal call");
	}


	@Override
	public DataProcessing getESCDataProcessing() {
        // do not use for this operation parameter!
        throw new RuntimeException("illegal call");
	}

	@Override
	public void putESCDataProcessing(DataProcessing v) {
        // do not use for this operation parameter!
        throw new RuntimeException("illegal call");
	}

	@Override
	public DataProcessing getFPGADataProcessing() {
	    // do not use for this operation parameter!
	    throw new RuntimeException("illegal call");
	}

	@Override
	public void putFPGADataProcessing(DataProcessing v) {
	    // do not use for this operation parameter!
	    throw new RuntimeException("illegal call");
	}

	@Override
	public int getOutputFormat() {
	    // do not use for this operation parameter!
	    return -1;
	}

	@Override
	public int getSizeOfRawDataGroup() {
	    // do not use for this operation parameter!
		return 0;
	}

    @Override
    public long[] getTelemetryDataVolume() {
        // Telemetry volume is a single packet of maximum payload length plus the packet auxiliary
        // length.
        return new long[] { 1, Const.getPayloadMaxLength() + Const.getCP().getPacketAuxLength()};
    }

    @Override
    public int getBinFormat() {
        // do not use for this operation parameter!
        return 0;
    }

    @Override
    public StrParams getEditorParams() {
        return editorParams;
    }

    @Override
    public void setEditorParams(StrParams editorParams) {
        // Rejecting null means getEditorParams() never returns null after a call to this setter.
        if (editorParams == null) {
            throw new IllegalArgumentException("editorParams is null");
        }
        this.editorParams = editorParams;
    }

    @Override
    public int[] getProcessingSteps(String fieldMnemonic) {
        // Every field uses RAW_IDENT processing whatever the mnemonic.
        final int[] steps = RAW_IDENT;

        return steps;
    }

    @Override
    public boolean isEditableInPreface() {
        return false;
    }
    
    @Override
    public boolean needToRecalcUniqueFrequencyList(AbstractProgram op) {
        return false;
    }


	public static int getMinLength() {
		return op.getMinRoundUpBytesLength();
	}

	public static int getMaxLength() {
		return op.getMaxRoundUpBytesLength();
	}


	/**
     * @return constant attenuation by waveform in dB
     */
    public int getConstantAttenuation_dB() {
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
     * @return Constant Gain code of waveform
     */
    public int getConstantGainCode() {
        return (int) longValue("CA");
    }

    /**
     * @return RxGain code
     */
    public int getRxGainCode() {
        return (int) longValue("RX_A");
    }

    /**
     * @param withOutNonProgrammableRxAtten exclude the non-programmable part of the Rx gain
     * @return Rx gain in dB
     */
    public int getRxGain_dB(boolean withOutNonProgrammableRxAtten) {
        return FD_RxGain.getGain_dB(getRxGainCode(), withOutNonProgrammableRxAtten);
    }

    /**
     * @return RxAttenuation_dB in dB
     */
    public int getRxAttenuation_dB() {
        return FD_RxGain.getAtten_dB(getRxGainCode());
    }

	public TrackerBands getTrackerBands() {
	    return (TrackerBands) getProField("TRACKER_BANDS");
	}


    public void putConstantGainCode(int gain) {
        put("CA", gain);
    }
    public void putRxGainCode(int gain) {
        put("RX_A", gain);
    }

	public void putTrackerBands(TrackerBands bands) {
		put("TRACKER_BANDS", bands);
	}


    /**
     * @return length of the steps array (not the size in bytes!!!)
     */
    @Override
    public int getLengthOfAttachedArray()
    {
        // The attached array has one element per step per antenna: 100 steps with 4 antennas gives
        // 400 elements.
        return getTrackerBands().getQtyOfSteps() * ((AbstractProgram) getOperation()).getNumberOfAntennas();
    }

    /**
     * @return maximum possible length of the steps array;
     *  ideally, this would be the length of the array,
     *  but more easily, it is a very high (arbitrary) value, essentially infinite
     */
    @Override
    public int getMaxLengthOfAttachedArray()
    {
        // The upper bound allows 2048 steps per antenna.
        return 2048*((AbstractProgram) getOperation()).getNumberOfAntennas();
    }

    /**
     * @return minimum possible length of the steps array
     */
    @Override
    public int getMinLengthOfAttachedArray()
    {
        // At least one step per antenna is required.
        return 1*((AbstractProgram) getOperation()).getNumberOfAntennas();
    }

	@Override
    public String check()
    {
        String err;

        err = super.check();

        return err;
    }



	@Override
	public boolean isVariableSizeRawMeasurment() {
		return false;
	}

	@Override
	public long getExpectedSizeOfRawMeasurement() {
		// The raw measurement has a fixed size of 0.
		return 0;
	}

	@Override
	public boolean isVariableSizeMeasurment() {
		return false;
	}

    /**
     * Expected size of measurement.
     * @return measured value depends on user parameters and the same time we don't want to allocate and fill array
     *         with dummy values.
     */
    @Override
    public long getExpectedSizeOfMeasurement() {
        long sz;
        // A measurement has nonzero size only when data products selection is 1 and the mode is
        // not test pattern; otherwise the expected size is 0.
        if ((Const.getCP().getDataProductsSelection() == IxreDor_ControlPar.DATA_PRODUCTS_ALL) && !isTestPattern()) {
            sz = PayloadTrkCal.getLengthOfMeasurement();
        } else {
            sz = 0L;
        }
        return sz;
    }
}
