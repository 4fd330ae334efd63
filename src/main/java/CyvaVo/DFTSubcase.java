package CyvaVo;

import General.AngleOfArrivalCalc;
import General.CastAwaySLOptions;
import General.ExtMath;
import General.SKYSource;

import java.util.Arrays;
import java.util.Vector;

/**
 *  DFT subcase of Digisonde DPS software
 *
 */
public class DFTSubcase implements Cloneable {
	/**
	 * Resolution of an antenna amplitude classification to build histogram.
	 */
	private static final double AMP_PRECISION = 1.5; // dB

	/**
	 * Maximum possible amplitude value if amplitudes are converted from real
	 * to integers.
	 */
	private static final int MAX_AMP_DB = 96;

	/**
	 * Number of different values for maximum possible amplitudes if
	 * amplitudes are converted from real value to integers.
	 */
	private static final int MAX_AMP_RAW_VALUES = (int) Math.round(MAX_AMP_DB / AMP_PRECISION);

	/**
	 * Row layout of the calcMPA result: column 0 holds the histogram peak level, column 1 the
	 * largest amplitude, both in dB.
	 */
	private static final int INDEX_MPA = 0;
	private static final int INDEX_MAX = 1;

	/**
	 * Fields keep the values a one-line constructor gave until setup runs; setup only assigns them
	 * after every argument check has passed.
	 */
	private double time;
	private double frequency_kHz;
	private double range_km;
	private double gain_dB;
	private int polarization = 0; // 0 - ordinary, 1 - extraordinary
	private int antQty;
	private int lengthOfSpectrum;
	private double[][] amplitudes;
	private double[][] phases;
	private double maxAmplitudeRange_km = -1;

	private boolean empty = true;

	/**
	 * Reused by every calcMPA call and refilled for each antenna. It is transient, so it is not
	 * serialized.
	 */
	private transient int histo[] = new int[MAX_AMP_RAW_VALUES];

	/**
	 * Creates empty subcase data
	 *
	 * @param time_minutes - time of subcase calculation in minutes
	 * @param freq_kHz - frequency in kHz
	 * @param range_km - subcase range in km
	 * @param gain_dB - gain in db
	 * @param polarization - diode type
	 * @param maxAmplRange_km - range of maximum signal
	 */
	public DFTSubcase(double time_minutes,
					  double freq_kHz, double range_km,
					  double gain_dB, int polarization, double maxAmplRange_km) {
		// Leaves the subcase empty: antQty and lengthOfSpectrum stay 0 and the arrays stay null.
		this.time = time_minutes;
		this.frequency_kHz = freq_kHz;
		this.range_km = range_km;
		this.gain_dB = gain_dB;
		this.polarization = polarization;
		this.maxAmplitudeRange_km = maxAmplRange_km;
	}

	public DFTSubcase(double time_minutes,
					  double freq_kHz, double range_km,
					  double gain_dB, int polarization, int antQty,
					  int lengthOfSpectrum, double[][] amplitudes, double[][] phases) {
		this(time_minutes, freq_kHz, range_km, gain_dB, polarization,
			 antQty, lengthOfSpectrum,
			 amplitudes, phases, -1);
	}

	public DFTSubcase(double time_minutes,
					  double freq_kHz, double range_km,
					  double gain_dB, int polarization, int antQty,
					  int lengthOfSpectrum, double[][] amplitudes, double[][] phases,
					  double maxAmplRange_km) {
		setup(time_minutes, freq_kHz, range_km, gain_dB, polarization,
			  antQty, lengthOfSpectrum, amplitudes, phases, maxAmplRange_km);
	}

	private void setup(double time_minutes,
					   double freq_kHz, double range_km,
					   double gain_dB, int polarization, int antQty,
					   int lengthOfSpectrum, double[][] amplitudes, double[][] phases,
					   double maxAmplRange_km) {
		if (freq_kHz <= 0)
			throw new IllegalArgumentException("frequency is not positive");

		if (range_km < 0)
			throw new IllegalArgumentException("range is negative");

		// only ordinary (0) and extraordinary (1) are allowed
		if (polarization != DX_PolConstants.POLARIZATION_ORDINARY && polarization != DX_PolConstants.POLARIZATION_EXTRAORDINARY)
			throw new IllegalArgumentException("illegal polarization parameter");

		if (antQty <= 0)
			throw new IllegalArgumentException("number of antennas is not positive");

		if (lengthOfSpectrum <= 0)
			throw new IllegalArgumentException("length of spectrum is not positive");

		// Rounding log2 to the nearest integer and raising 2 back must give the input. 128 gives
		// 7, then 128, and passes. 100 gives 6.64, rounded to 7, then 128, and is rejected.
		if (lengthOfSpectrum != Math.round(Math.pow(2, Math.round(ExtMath.log(lengthOfSpectrum, 2)))))
			throw new IllegalArgumentException("length of spectrum is not power of 2");

		if (amplitudes == null)
			throw new IllegalArgumentException("amplitudes is null");

		if (phases == null)
			throw new IllegalArgumentException("phases is null");

		if (amplitudes.length != antQty)
			throw new IllegalArgumentException(
				"amplitudes 1st dimension is not equal to quantity of antennas");

		if (phases.length != antQty)
			throw new IllegalArgumentException(
				"phases 1st dimension is not equal to quantity of antennas");

		for (int i = 0; i < antQty; i++) {
			if (amplitudes[i] == null || amplitudes[i].length != lengthOfSpectrum)
				throw new IllegalArgumentException(
					"amplitudes 2nd dimension is not equal to length of spectrum");

			if (phases[i] == null || phases[i].length != lengthOfSpectrum)
				throw new IllegalArgumentException(
					"phases 2nd dimension is not equal to length of spectrum");
		}

		this.time = time_minutes;
		this.frequency_kHz = freq_kHz;
		this.range_km = range_km;
		this.gain_dB = gain_dB;
		this.polarization = polarization;

		this.antQty = antQty;
		this.lengthOfSpectrum = lengthOfSpectrum;
		// The caller's arrays are kept, not copied; later changes by the caller show through.
		this.amplitudes = amplitudes;
		this.phases = phases;
		this.maxAmplitudeRange_km = maxAmplRange_km;

		// Cleared only here, so a subcase built by the first constructor stays empty.
		this.empty = false;
	}

	/**
	 * Creates a copy of this subcase
	 *
	 * @return Returns this subcase copy
	 */
	@Override
	public Object clone() {
		DFTSubcase cloned = null;

		try {
			cloned = (DFTSubcase) super.clone();

			// An empty subcase has no arrays to copy, so the shallow copy is returned as is.
			if (this.antQty <= 0 || this.lengthOfSpectrum <= 0 ||
				this.amplitudes == null)
				return cloned;

			// Deep copy, so the clone and the original never share spectrum rows. Phases are
			// copied under the amplitudes null check because setup always sets both arrays
			// together.
			cloned.amplitudes = new double[this.antQty][this.lengthOfSpectrum];

			for (int i = 0; i < this.antQty; i++)
				for (int j = 0; j < this.lengthOfSpectrum; j++)
					cloned.amplitudes[i][j] = this.amplitudes[i][j];

			cloned.phases = new double[this.antQty][this.lengthOfSpectrum];

			for (int i = 0; i < this.antQty; i++)
				for (int j = 0; j < this.lengthOfSpectrum; j++)
					cloned.phases[i][j] = this.phases[i][j];

		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable; if it did, null would be
			// returned.
			System.out.println(e.toString());
		}

		return cloned;
	}

	/**
	 * Returns <code>true</code> if this subcase is empty
	 *
	 * @return <code>true</code> if this subcase is empty
	 */
	public boolean getEmptyFlag() {
		return this.empty;
	}

	/**
	 * Returns time from midnight (minutes)
	 *
	 * @return Returns time from midnight (minutes)
	 */
	public double getTime() {
		return this.time;
	}

	/**
	 * Returns frequency for this subcase (kHz)
	 *
	 * @return Returns frequency for this subcase (kHz)
	 */
	public double getFrequency_kHz() {
		return this.frequency_kHz;
	}

	/**
	 * Returns signal range for this subcase (km)
	 *
	 * @return Returns signal range for this subcase (km)
	 */
	public double getRange_km() {
		return this.range_km;
	}

	/**
	 * Returns gain for this subcase (dB)
	 *
	 * @return Returns gain for this subcase (dB)
	 */
	public double getGain_dB() {
		return this.gain_dB;
	}

	/**
	 * Returns polarization mode for this subcase (0 - ordinary, 1 - extraordinary)
	 *
	 * @return Returns polarization mode for this subcase (0 - ordinary, 1 - extraordinary)
	 */
	public int getPolarizationMode() {
		return this.polarization;
	}

	/**
	 * Returns <code>true</code> if it was recorded by Ordinary diode
	 *
	 * @return Returns <code>true</code> if it was recorded by Ordinary diode
	 */
	public boolean isOrdinary() {
		if (this.polarization == DX_PolConstants.POLARIZATION_ORDINARY)
			return true;
		else
			return false;
	}

	/**
	 * Returns <code>true</code> if it was recorded by Extraordinary diode
	 *
	 * @return Returns <code>true</code> if it was recorded by Extraordinary diode
	 */
	public boolean isExtraOrdinary() {
		if (this.polarization == DX_PolConstants.POLARIZATION_EXTRAORDINARY)
			return true;
		else
			return false;
	}

	int getQtyOfAntennas() {
		return this.antQty;
	}

	/**
	 * Returns number of spectrum points in this subcase
	 *
	 * @return Returns number of spectrum points in this subcase
	 */
	public int getLengthOfSpectrum() {
		return this.lengthOfSpectrum;
	}

	/**
	 * Returns array[ant.no][spectrum.index] of amplitudes
	 *
	 * @return Returns array[ant.no][spectrum.index] of amplitudes
	 */
	public double[][] getAmplitudes() {
		if (this.amplitudes == null)
			throw new IllegalArgumentException("Empty subcase!");

		return this.amplitudes;
	}

	/**
	 * Returns array[ant.no][spectrum.index] of phases
	 *
	 * @return Returns array[ant.no][spectrum.index] of phases
	 */
	public double[][] getPhases() {
		// Amplitudes and phases are always null or set together, so checking amplitudes covers
		// phases.
		if (this.amplitudes == null)
			throw new IllegalArgumentException("Empty subcase");

		return this.phases;
	}

	/**
	 * Returns amplitudes of specified antenna antIndex
	 *
	 * @param antIndex - antenna index
	 *
 	 * @return Returns amplitudes of specified antenna antIndex
	 */
	public double[] getAmplitudes(int antIndex) {
		if (this.amplitudes == null)
			throw new IllegalArgumentException("Empty subcase");

		if (antIndex < 0 || antIndex >= this.antQty)
			throw new IllegalArgumentException("Bad antenna index, " + antIndex);

		return this.amplitudes[antIndex];
	}

	/**
	 * Returns phases of specified antenna antIndex
	 *
	 * @param antIndex - antenna index
	 *
 	 * @return Returns phases of specified antenna antIndex
	 */
	public double[] getPhases(int antIndex) {
		if (this.amplitudes == null)
			throw new IllegalArgumentException("Empty subcase");

		if (antIndex < 0 || antIndex >= this.antQty)
			throw new IllegalArgumentException("Bad antenna index, " + antIndex);

		return this.phases[antIndex];
	}

	/**
	 * Returns range of maximum amplitude
	 *
	 * @return Returns range of maximum amplitude
	 */
	public double getMaxAmplitudeRange() {
		return this.maxAmplitudeRange_km;
	}

	/**
	 * Creates SKY subcase
	 *
	 * @param dirCalc - direction calculator to use
	 * @param options - SD options needed.
	 * @return SKY subcase
	 */
	public SKYSubcase createSKY(AngleOfArrivalCalc dirCalc, SDOptions options) {
		SKYSubcase subcase = new SKYSubcase(this.getTime());

		subcase.setZenithMax_deg(dirCalc.getMaxZenith_deg());
		subcase.setFreq_kHz(this.frequency_kHz);
		subcase.setRange_km(this.range_km);
		subcase.setGain_dB(this.gain_dB);
		subcase.setOrdinary(this.polarization == DX_PolConstants.POLARIZATION_ORDINARY);
		subcase.setThreshold_dB(options.getSpectralLineSNR());

		// Per-antenna level and maximum are averaged over all antennas below.
		double[][] ampStat = calcMPA();

		subcase.setMPA_dB(0);
		subcase.setMaxAmplitude_dB(0);

		for (int i = 0; i < antQty; i++) {
			subcase.setMPA_dB(subcase.getMPA_dB() + ampStat[i][INDEX_MPA]);
			subcase.setMaxAmplitude_dB(subcase.getMaxAmplitude_dB() + ampStat[i][INDEX_MAX]);
		}

		subcase.setMPA_dB(subcase.getMPA_dB() / antQty);
		subcase.setMaxAmplitude_dB(subcase.getMaxAmplitude_dB() / antQty);

		// Rounds down to a 1.5 dB step, with 0.01 of tolerance for values just under a step. For
		// example 4.49 becomes 4.50 / 1.5 = 3.0, giving 4.5 dB.
		subcase.setMPA_dB(AMP_PRECISION * (int)((subcase.getMPA_dB() + 0.01) / AMP_PRECISION));
		subcase.setMaxAmplitude_dB(AMP_PRECISION * (int)((subcase.getMaxAmplitude_dB() + 0.01) / AMP_PRECISION));

		int dopRanges[][] = getDopRanges(options, this.lengthOfSpectrum);

		// Null means the options keep no Doppler lines, so the subcase gets no sources.
		if (dopRanges == null)
			return subcase;

		boolean rmsErrThresholdEnabled = options.getRMSErrThresholdEnabled();
		double rmsErrThreshold = options.getRMSErrThreshold_deg();

		// Must be set before any dirCalc.calc call below.
		dirCalc.setFreq_kHz(this.frequency_kHz);

		double minAntAmp_dB = options.getMinAntAmpDB();
		double maxAntAmpDiff_dB = options.getMaxAntAmpDBDiff();

		double thresholds[] = new double[this.antQty];

		// Each antenna's threshold is its own histogram peak plus the SNR option. If any antenna
		// never reaches its threshold, the subcase gets no sources.
		for (int i = 0; i < this.antQty; i++) {
			thresholds[i] = ampStat[i][INDEX_MPA] + subcase.getThreshold_dB();
			if (ampStat[i][INDEX_MAX] < thresholds[i])
				return subcase;
		}

		// At this step we try to screen out some spectral lines
		// which can not be good.
		//
		boolean[] tossLines = new boolean[this.lengthOfSpectrum]; // all set to false
		int numberOfTossedLines = 0;

		for (int i = 0; i < this.lengthOfSpectrum; i++) {
			// Starts above MAX_AMP_DB so the first accepted amplitude replaces it.
			double min = MAX_AMP_DB + 1;
			double max = 0;

			for (int j = 0; j < this.antQty; j++) {
				double amp = this.amplitudes[j][i];
				// One antenna failing its threshold or the minimum amplitude tosses the whole
				// line, and the scan of that line stops.
				if (amp < thresholds[j] || amp <= minAntAmp_dB) {
					tossLines[i] = true;
					numberOfTossedLines++;
					break;
				} else {
					if (amp < min)
						min = amp;
					if (amp > max)
						max = amp;
				}
			}

			if (! tossLines[i]) {		// this one has tossed neither by amplitude rules
				// The line is also tossed when amplitudes differ too much between antennas.
				if (max - min > maxAntAmpDiff_dB) {		// this one has tossed by 2nd rule
					tossLines[i] = true;
					numberOfTossedLines++;
				}
			}
		}

		// Lines at both ends of the spectrum (index 0 and lengthOfSpectrum-1)
		// are always tossed, as are single lines between two tossed ones.

		if (! tossLines[0]) {
			tossLines[0] = true;
			numberOfTossedLines++;
		}

		if (! tossLines[this.lengthOfSpectrum - 1]) {
			tossLines[this.lengthOfSpectrum - 1] = true;
			numberOfTossedLines++;
		}

		for (int i = 1; i < this.lengthOfSpectrum - 1; i++) {
			if (! tossLines[i] && tossLines[i - 1] && tossLines[i + 1]) {
				tossLines[i] = true;
				numberOfTossedLines++;
			}
		}

		// All lines tossed, so no source can be built.
		if (numberOfTossedLines == this.lengthOfSpectrum)
			return subcase;

		Vector<SKYSource> vSources = new Vector<SKYSource>(50, 50);

		double ph[] = new double[this.antQty];

		for (int k = 0; k < dopRanges.length; k++)
			for (int i = dopRanges[k][0]; i <= dopRanges[k][1]; i++) {
				if (tossLines[i])
					continue;

				double amp = 0;

				for (int j = 0; j < this.antQty; j++) {
					ph[j] = this.phases[j][i];
					amp += this.amplitudes[j][i];
				}

				amp /= this.antQty;
				amp = AMP_PRECISION * (int)((amp + 0.01) / AMP_PRECISION);

				AngleOfArrivalCalc.Result res = dirCalc.calc(ph);

				if (res == AngleOfArrivalCalc.NOT_CALCULABLE)
					continue;

				if (rmsErrThresholdEnabled && res.getMain().getFitErrorDeg() > rmsErrThreshold)
					continue;

				// Source amplitude is the quantized antenna average converted from dB to linear.
				SKYSource source = new SKYSource(res.getMain().getZenithDeg(), res.getMain().getAzimuthDeg(),
												 ExtMath.dbToLin(amp),
												 getDopplerLineBySeqNumber(i),
												 res.getMain().getFitErrorDeg());

				vSources.add(source);
			}

		if (vSources.size() > 0) {
			SKYSource[] sources = new SKYSource[vSources.size()];
			vSources.copyInto(sources);
			subcase.setSources(sources);
		}

		return subcase;
	}

	/**
	 * Returns Doppler line by spectra value sequence number
	 *
	 * @param seqDopNumber - Doppler line sequence number
	 * @return Doppler line by spectra value sequence number
	 */
	private int getDopplerLineBySeqNumber(int seqDopNumber) {
		// Maps index to a signed Doppler line that skips zero. For length 8, indices 0..3 give
		// -4..-1 and 4..7 give 1..4.
		int halfOfDopplers = this.lengthOfSpectrum / 2;

		if (seqDopNumber >= halfOfDopplers)
			return seqDopNumber - halfOfDopplers + 1;
		else
			return seqDopNumber - halfOfDopplers;
	}

	/**
	 * For each antenna, bins the amplitudes into 1.5 dB steps and returns the most populated level
	 * and the maximum amplitude.
	 */
	private double[][] calcMPA() {
		double[][] result = new double[this.antQty][2];

		for (int ant = 0; ant < this.antQty; ant++) {
			Arrays.fill(histo, 0);

			for (int dop = 0; dop < this.lengthOfSpectrum; dop++) {
				double amp = this.amplitudes[ant][dop];
				// The bin index is clamped to 0..63, so out-of-range amplitudes fall into the end
				// bins. For example 10 dB gives round(6.67) = 7.
				histo[Math.max(0, Math.min(MAX_AMP_RAW_VALUES - 1, (int)Math.round(amp / AMP_PRECISION)))] ++;
				// The maximum starts at 0, so an antenna with only negative amplitudes reports 0.
				if (amp > result[ant][INDEX_MAX])
					result[ant][INDEX_MAX] = amp;
			}

			// At this step we are looking for 2 consequent elements of
			// histogram which have the biggest sum
			int mpa = 0;
			int maxPairCount = 0;

			for (int i = 0; i < MAX_AMP_RAW_VALUES - 1; i++) {
				int pairCount = histo[i] + histo[i + 1];

				// On a tie, the later (higher) pair wins because of >=.
				if (pairCount >= maxPairCount) {
					maxPairCount = pairCount;
					mpa = i;
				}
			}

			// Within the winning pair, the lower bin is kept on a tie.
			if (histo[mpa + 1] > histo[mpa]) // if 2nd index element contains bigger number
				mpa++; // select it instead of 1st one

			result[ant][INDEX_MPA] = mpa * AMP_PRECISION;
		}

		return result;
	}

	/**
	 * Returns inclusive index ranges to examine, or null when none remain. Examples for length 128
	 * and range 10: keep without high gives {54,73}; keep with high gives {0,9},{118,127}; drop
	 * with high gives {10,117}; drop without high gives {0,53},{74,127}.
	 */
	private static int[][] getDopRanges(SDOptions options, int lengthOfSpectrum) {
		int[][] dopRanges = new int[][] { { 0, lengthOfSpectrum - 1 } };

		if (options.getCastAwaySomeSLEnable()) {
			CastAwaySLOptions op = options.getCastAwaySL();
			int rangeValue = op.getRange();

			if (op.getKeepEnable()) {
				if (! op.getHighEnable()) {
					// When keeping, a range of 0 or less keeps nothing, and a range of half the
					// spectrum or more keeps it all.
					if (rangeValue <= 0)
						dopRanges = null;
					else {
						if (rangeValue < lengthOfSpectrum / 2)
							dopRanges = new int[][] {{ lengthOfSpectrum / 2 - rangeValue, lengthOfSpectrum / 2 - 1 + rangeValue }};
					}
				} else {
					if (rangeValue <= 0)
						dopRanges = null;
					else {
						if (rangeValue < lengthOfSpectrum / 2)
							dopRanges = new int[][] { { 0, rangeValue - 1 },
												 { lengthOfSpectrum - rangeValue, lengthOfSpectrum - 1 } };
					}
				}
			} else {
				if (op.getHighEnable()) {
					// When dropping, a range of half the spectrum or more drops everything, and 0
					// or less drops nothing.
					if (rangeValue >= lengthOfSpectrum / 2)
						dopRanges = null;
					else {
						if (rangeValue > 0)
							dopRanges = new int[][] {{ rangeValue, lengthOfSpectrum - 1 - rangeValue }};
					}
				} else {
					if (rangeValue >= lengthOfSpectrum / 2)
						dopRanges = null;
					else {
						if (rangeValue > 0)
							dopRanges = new int[][] { { 0, lengthOfSpectrum / 2 - 1 - rangeValue },
												 { lengthOfSpectrum / 2 + rangeValue, lengthOfSpectrum - 1 } };
					}
				}
			}
		}

		return dopRanges;
	}
}
