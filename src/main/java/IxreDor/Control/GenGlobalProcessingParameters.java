package IxreDor.Control;

import General.ApplicationProperties;
import General.Quantities.U_Hz;
import General.Quantities.Units;
import General.Util;

import IxreDor.Const;

import java.util.Arrays;

/**
 * Container of global processing parameters.
 *
 * Parameters:
 * <ul>
 * <li>{@link #numberOfFirstZeroFilledSamples numberOfFirstZeroFilledSamples}
 * <li>{@link #numberOfLastZeroFilledSamples numberOfLastZeroFilledSamples}
 * <li>{@link #maxNumberOfRFIMIterations maxNumberOfRFIMIterations}
 * <li>{@link #refAntennaForRFIM refAntennaForRFIM}
 * <li>{@link #thresholdInterferenceForRFIM thresholdInterferenceForRFIM}
 * <li>{@link #windowLengthForRFIM_Hz windowLengthForRFIM_Hz}
 * <li>{@link #applyDopplerShift applyDopplerShift}
 * <li>{@link #applyDopplerConvolution applyDopplerConvolution}
 * <li>{@link #thresholdAntDifferenceForDopplerData_dB thresholdAntDifferenceForDopplerData_dB}
 * </ul>
 */
public class GenGlobalProcessingParameters
{
	/**
	 * Fixed when the class loads. The loops below index antennasGoStatus from 0 up to this count,
	 * so any array stored in this object must have at least this many entries.
	 */
	protected static final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();

	/** Number of first zero filled samples. */
	private int numberOfFirstZeroFilledSamples = 0;
	/** Number of last zero filled samples. */
	private int numberOfLastZeroFilledSamples = 0;
	/** Reference antenna in RFIM. */
	private int refAntennaForRFIM = 1;
	/** Maximum number of iterations in RFIM. */
	private int maxNumberOfRFIMIterations = Const.getMaxNumberOfRFIMIterations();
	/** Threshold interference in RFIM. */
	private int thresholdInterferenceForRFIM = Const.getThresholdInterferenceForRFIM();
	/** Window length in RFIM, in Hz. */
	private double windowLengthForRFIM_Hz = Const.getWindowLengthForRFIM_Hz();
	/** Flag of enabling apply Doppler shift. */
	private boolean applyDopplerShift = false;
	/** Flag of enabling apply Doppler convolution/deconvolution. */
	private boolean applyDopplerConvolution = true;
	/** Maximum difference in amplitudes of autocorrelations of any two antennas for which Doppler data will be generated. */
	private int thresholdAntDifferenceForDopplerData_dB = 30;
	/** Current status of antennas: true - antennas is on GO, false - antennas is not used. */
	private boolean[] antennasGoStatus;

	/** Prefix of parameter names in properties file. */
	protected String pref = "";

	/** Creates a new instance of GenGlobalProcessingParameters. */
	public GenGlobalProcessingParameters() {
		this("");
	}

	/**
	 * Creates a new instance of GenGlobalProcessingParameters.
	 *
	 * @param prefix prefix of parameter names in properties file
	 */
	public GenGlobalProcessingParameters(final String prefix) {
		// The prefix is set before setDefaults so it is in place for any override. setDefaults is
		// overridable and runs from the constructor, so an override runs before the subclass's own
		// field initializers.
		pref = prefix;
		setDefaults();
	}

	/** Sets default values. */
	protected void setDefaults() {
		numberOfFirstZeroFilledSamples = 0;
		numberOfLastZeroFilledSamples = 0;
		refAntennaForRFIM = 1;
		maxNumberOfRFIMIterations = Const.getMaxNumberOfRFIMIterations();
		thresholdInterferenceForRFIM = Const.getThresholdInterferenceForRFIM();
		windowLengthForRFIM_Hz = Const.getWindowLengthForRFIM_Hz();
		applyDopplerShift = true;
		applyDopplerConvolution = true;
		thresholdAntDifferenceForDopplerData_dB = 30; // 30 dB
		// A new array is made on every reset, with every antenna marked as in use. Arrays handed
		// out earlier by getAntennasGoStatus are not affected.
		antennasGoStatus = new boolean[MAX_NUMBER_OF_ANTENNAS];
		for (int i = 0; i < MAX_NUMBER_OF_ANTENNAS; ++i)
			antennasGoStatus[i] = true;
	}

	/** Reads parameters of global data processing from properties <code>props</code>. */
	public void get(final ApplicationProperties props) {
		// Each read falls back to the current value, so a key missing from props keeps the default
		// or the previously set value. Key names must stay identical in get, put and
		// getParameters.
		numberOfFirstZeroFilledSamples = props.get(pref + "NumberOfFirstZeroFilledSamples", numberOfFirstZeroFilledSamples);
		numberOfLastZeroFilledSamples = props.get(pref + "NumberOfLastZeroFilledSamples", numberOfLastZeroFilledSamples);
		maxNumberOfRFIMIterations = props.get(pref + "MaxNumberOfRFIMIterations", maxNumberOfRFIMIterations);
		refAntennaForRFIM = props.get(pref + "RefAntennaForRFIM", refAntennaForRFIM);
		thresholdInterferenceForRFIM = props.get(pref + "ThresholdInterferenceForRFIM", thresholdInterferenceForRFIM);
		windowLengthForRFIM_Hz = props.get(pref + "WindowLengthForRFIM_Hz", windowLengthForRFIM_Hz);
		applyDopplerShift = props.get(pref + "ApplyDopplerShift", applyDopplerShift);
		applyDopplerConvolution = props.get(pref + "ApplyDopplerConvolution", applyDopplerConvolution);
		// The key says "Antennas" while the field says "Ant". Keep the key as it is, or values
		// already saved will no longer be found.
		thresholdAntDifferenceForDopplerData_dB = props.get(pref + "ThresholdAntennasDifferenceForDopplerData_dB",
		                                                                                 thresholdAntDifferenceForDopplerData_dB);
		// The array read from props replaces the field through the setter. Its length is not
		// checked here.
		setAntennasGoStatus(props.get(pref + "AntennasGoStatus", antennasGoStatus));
	}

	/** Saves parameters of the global data processing to <code>props</code>. */
	public void put(final ApplicationProperties props) {
		props.put(pref + "NumberOfFirstZeroFilledSamples", numberOfFirstZeroFilledSamples);
		props.put(pref + "NumberOfLastZeroFilledSamples", numberOfLastZeroFilledSamples);
		props.put(pref + "MaxNumberOfRFIMIterations", maxNumberOfRFIMIterations);
		props.put(pref + "RefAntennaForRFIM", refAntennaForRFIM);
		props.put(pref + "ThresholdInterferenceForRFIM", thresholdInterferenceForRFIM);
		props.put(pref + "WindowLengthForRFIM_Hz", windowLengthForRFIM_Hz);
		props.put(pref + "ApplyDopplerShift", applyDopplerShift);
		props.put(pref + "ApplyDopplerConvolution", applyDopplerConvolution);
		props.put(pref + "ThresholdAntennasDifferenceForDopplerData_dB", thresholdAntDifferenceForDopplerData_dB);
		props.put(pref + "AntennasGoStatus", antennasGoStatus);
	}

	/**
	 * Copies all properties of <code>src</code> to this instance.
	 *
	 * @param src source instance
	 */
	public void set(final GenGlobalProcessingParameters src) {
		numberOfFirstZeroFilledSamples = src.numberOfFirstZeroFilledSamples;
		numberOfLastZeroFilledSamples = src.numberOfLastZeroFilledSamples;
		maxNumberOfRFIMIterations = src.maxNumberOfRFIMIterations;
		refAntennaForRFIM = src.refAntennaForRFIM;
		thresholdInterferenceForRFIM = src.thresholdInterferenceForRFIM;
		windowLengthForRFIM_Hz = src.windowLengthForRFIM_Hz;
		applyDopplerShift = src.applyDopplerShift;
		applyDopplerConvolution = src.applyDopplerConvolution;
		thresholdAntDifferenceForDopplerData_dB = src.thresholdAntDifferenceForDopplerData_dB;
		// The clone keeps later changes to src's array from showing up in this instance. pref is
		// not copied, so this instance keeps its own prefix.
		setAntennasGoStatus(src.antennasGoStatus.clone());
	}

	/**
	 * Returns a deep copy of this instance.
	 *
	 * @return the deep copy of this instance
	 */
	@Override
	public Object clone() {
		// The copy is built by the no-argument constructor. It therefore always has this class's
		// type and that constructor's prefix, whatever the type and prefix of this instance.
		final GenGlobalProcessingParameters obj = new GenGlobalProcessingParameters();
		obj.set(this);
		return obj;
	}

	/**
	 * Compares all fields of this instance and <code>obj</code> for equality.
	 *
	 * @param obj an object for comparison
	 * @return <code>true</code> - the object are equal, <code>false</code> - otherwise
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		// Instances of subclasses compare equal when these fields match. pref is not compared.
		if (obj != null && obj instanceof GenGlobalProcessingParameters) {
			final GenGlobalProcessingParameters param = (GenGlobalProcessingParameters)obj;
			result = numberOfFirstZeroFilledSamples == param.numberOfFirstZeroFilledSamples &&
			         numberOfLastZeroFilledSamples == param.numberOfLastZeroFilledSamples &&
			         maxNumberOfRFIMIterations == param.maxNumberOfRFIMIterations &&
			         refAntennaForRFIM == param.refAntennaForRFIM &&
			         thresholdInterferenceForRFIM == param.thresholdInterferenceForRFIM &&
			         windowLengthForRFIM_Hz == param.windowLengthForRFIM_Hz &&
			         applyDopplerShift == param.applyDopplerShift &&
			         applyDopplerConvolution == param.applyDopplerConvolution &&
			         thresholdAntDifferenceForDopplerData_dB == param.thresholdAntDifferenceForDopplerData_dB &&
			         Arrays.equals(antennasGoStatus, param.antennasGoStatus);
		}
		return result;
	}

	/**
	 * Returns parameters of global processing.
	 *
	 * @return string matrix  [number of parameters][2], where
	 *         [][0] - name of parameter,
	 *         [][1] - value as string
	 */
	public String[][] getParameters() {
		// The window length is shown in the RFIM frequency units, with the RFIM number of
		// decimals. The other values use plain Java string conversion.
		final String strWindowLengthForRFIM_Hz = Util.getValInOtherUnitsAsStr(Const.getRFIMFrequencyUnits(),
		                       Const.getRFIMDecimalsForFreq(), U_Hz.get(), windowLengthForRFIM_Hz);

		// The row names match the property keys used in get and put.
		final String[][] params = {
		                     {"NumberOfFirstZeroFilledSamples", "" + numberOfFirstZeroFilledSamples},
		                     {"NumberOfLastZeroFilledSamples", "" + numberOfLastZeroFilledSamples},
		                     {"MaxNumberOfRFIMIterations", "" + maxNumberOfRFIMIterations},
		                     {"RefAntennaForRFIM", "" + refAntennaForRFIM},
		                     {"ThresholdInterferenceForRFIM", "" + thresholdInterferenceForRFIM},
		                     {"WindowLengthForRFIM_Hz", strWindowLengthForRFIM_Hz},
		                     {"ApplyDopplerShift", "" + applyDopplerShift},
		                     {"ApplyDopplerConvolution", "" + applyDopplerConvolution},
		                     {"ThresholdAntennasDifferenceForDopplerData_dB", "" + thresholdAntDifferenceForDopplerData_dB}
		};
		// A "DamagedAntennas" row is appended only when at least one antenna is off.
		return addDisabledAntennas(params);
	}

	/**
	 * Returns the subset of parameters of global processing (preprocessing parameters).
	 *
	 * @return string matrix  [number of parameters][2], where
	 *         [][0] - name of parameter,
	 *         [][1] - value as string
	 */
	public String[][] getPreprocessingParameters() {
		// Unlike getParameters, no "DamagedAntennas" row is added here.
		final String[][] params = {
		                     {"NumberOfFirstZeroFilledSamples", "" + numberOfFirstZeroFilledSamples},
		                     {"NumberOfLastZeroFilledSamples", "" + numberOfLastZeroFilledSamples}
		};
		return params;
	}

	/** Getter: number of first zero filled samples. */
	public int getNumberOfFirstZeroFilledSamples() {
		return numberOfFirstZeroFilledSamples;
	}

	/** Setter: number of first zero filled samples. */
	public void setNumberOfFirstZeroFilledSamples(final int numberOfFirstZeroFilledSamples) {
		this.numberOfFirstZeroFilledSamples = numberOfFirstZeroFilledSamples;
	}

	/** Getter: number of last zero filled samples. */
	public int getNumberOfLastZeroFilledSamples() {
		return numberOfLastZeroFilledSamples;
	}

	/** Setter: number of last zero filled samples. */
	public void setNumberOfLastZeroFilledSamples(final int numberOfLastZeroFilledSamples) {
		this.numberOfLastZeroFilledSamples = numberOfLastZeroFilledSamples;
	}

	/** Getter: maximum number of iterations in RFIM. */
	public int getMaxNumberOfRFIMIterations() {
		return maxNumberOfRFIMIterations;
	}

	/** Setter: maximum number of iterations in RFIM. */
	public void setMaxNumberOfRFIMIterations(final int maxNumberOfRFIMIterations) {
		this.maxNumberOfRFIMIterations = maxNumberOfRFIMIterations;
	}

	/** Getter: current reference antenna in RFIM. */
	public int getRefAntennaForRFIM() {
		return refAntennaForRFIM;
	}

	/** Setter: current reference antenna in RFIM. */
	public void setRefAntennaForRFIM(final int refAntennaForRFIM) {
		this.refAntennaForRFIM = refAntennaForRFIM;
	}

	/** Getter: current threshold interference in RFIM. */
	public int getThresholdInterferenceForRFIM() {
		return thresholdInterferenceForRFIM;
	}

	/** Setter: current threshold interference in RFIM. */
	public void setThresholdInterferenceForRFIM(final int thresholdInterferenceForRFIM) {
		this.thresholdInterferenceForRFIM = thresholdInterferenceForRFIM;
	}

	/** Getter: current window length in RFIM, in Hz. */
	public double getWindowLengthForRFIM_Hz() {
		return windowLengthForRFIM_Hz;
	}

	/** Getter: current window length in RFIM, in default RFIM frequency units [getRFIMFrequencyUnits()]. */
	public double getWindowLengthForRFIM() {
		return getWindowLengthForRFIM(Const.getRFIMFrequencyUnits());
	}

	/** Getter: current window length in RFIM, in <code>units</code>.
																														   @see General.Quantities.Units */
	public double getWindowLengthForRFIM(final Units units) {
		// The value is stored in Hz and converted to the requested units on every call.
		return U_Hz.get().qy(windowLengthForRFIM_Hz).get(units);
	}

	/** Setter: current window length in RFIM, in Hz. */
	public void setWindowLengthForRFIM_Hz(final double windowLengthForRFIM_Hz) {
		this.windowLengthForRFIM_Hz = windowLengthForRFIM_Hz;
	}

	/** Setter: current window length in RFIM, in default RFIM frequency units [getRFIMFrequencyUnits()]. */
	public void setWindowLengthForRFIM(final double windowLengthForRFIM) {
		setWindowLengthForRFIM(windowLengthForRFIM, Const.getRFIMFrequencyUnits());
	}

	/** Setter: current window length in RFIM, in <code>units</code>.
																										   @see General.Quantities.Units */
	public void setWindowLengthForRFIM(final double windowLengthForRFIM, final Units units) {
		// The value is converted to Hz on entry, so the field always holds Hz whatever units the
		// caller used.
		this.windowLengthForRFIM_Hz = units.qy(windowLengthForRFIM).get(U_Hz.get());
	}

	/** Getter: <code>true</code> - apply Doppler shift is enabled. */
	public boolean getApplyDopplerShiftEnabled() {
		return applyDopplerShift;
	}

	/** Setter: <code>true</code> - apply Doppler shift is enabled. */
	public void setApplyDopplerShiftEnabled(final boolean applyDopplerShift) {
		this.applyDopplerShift = applyDopplerShift;
	}

	/** Getter: <code>true</code> - apply Doppler convolution/deconvolution is enabled. */
	public boolean getApplyDopplerConvolutionEnabled() {
		return applyDopplerConvolution;
	}

	/** Setter: <code>true</code> - apply Doppler convolution/deconvolution is enabled. */
	public void setApplyDopplerConvolutionEnabled(final boolean applyDopplerConvolution) {
		this.applyDopplerConvolution = applyDopplerConvolution;
	}

	/**
	 * Returns maximum difference in amplitudes of autocorrelations of any two antennas for which Doppler data will be generated.
	 * For other antennas only power (continuum) will be restored.
	 *
	 * @return the threshold for generation of Doppler data, dB
	 */
	public int getThresholdAntDifferenceForDopplerData_dB() {
		return thresholdAntDifferenceForDopplerData_dB;
	}

	/**
	 * Sets maximum difference in amplitudes of autocorrelations of any two antennas for which Doppler data will be generated.
	 * For other antennas only power (continuum) will be restored.
	 *
	 * @param threshold_dB the threshold for generation of Doppler data, dB
	 */
	public void setThresholdAntDifferenceForDopplerData_dB(final int threshold_dB) {
		thresholdAntDifferenceForDopplerData_dB = threshold_dB;
	}

	/** Getter: current status of antennas - <code>true</code> if antennas is on GO. */
	public boolean[] getAntennasGoStatus() {
		// This returns the internal array itself. Writing to it changes this instance.
		return antennasGoStatus;
	}

	/** Setter: current status of antennas - <code>true</code> if antennas is on GO. */
	public void setAntennasGoStatus(final boolean[] newAntennasGoStatus) {
		// The reference is stored as given, so later changes to the caller's array change this
		// instance. The array must not be null and must hold at least MAX_NUMBER_OF_ANTENNAS
		// entries, or isAntennasDamaged and getAntennasDamagedStrList fail.
		antennasGoStatus = newAntennasGoStatus;
	}

	/** Returns <code>true</code> if any antenna is not used for data processing. */
	public boolean isAntennasDamaged() {
		// Entries beyond MAX_NUMBER_OF_ANTENNAS are ignored.
		for (int i = 0; i < MAX_NUMBER_OF_ANTENNAS; ++i)
			if (!antennasGoStatus[i])
				return true;
		return false;
	}

	/** Adds "DamagedAntennas" parameter if necessary. */
	private String[][] addDisabledAntennas(final String[][] params) {
		if (!isAntennasDamaged())
			return params;

		// A new outer array with one extra slot. The existing rows are shared, not copied.
		final String[][] extParams = Arrays.copyOf(params, params.length + 1);
		extParams[params.length] = new String[] { "DamagedAntennas", getAntennasDamagedStrList() };
		return extParams;
	}

	/** Returns the string list of damaged antennas. */
	public String getAntennasDamagedStrList() {
		final StringBuilder sb = new StringBuilder(64);
		for (int i = 0; i < MAX_NUMBER_OF_ANTENNAS; ++i)
			if (!antennasGoStatus[i]) {
				// A comma goes only between numbers, with no leading comma and no spaces.
				if (sb.length() > 0)
					sb.append(',');
				// Antenna numbers are 1-based. For example, the statuses {true, false, true,
				// false} give "2,4".
				sb.append(i + 1);
			}
		return sb.toString();
	}
}
