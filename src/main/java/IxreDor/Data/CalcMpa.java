package IxreDor.Data;

import General.ExtMath;
import General.MutableDouble;

/** Calc max-peak-amplitude (MPA). 
 *  Takes an array of amplitudes.
 */
public class CalcMpa {

    private final int maxPossible_dB;
    private final int minPossible_dB;
    private final int thresholdAntDiff_dB;
    private final boolean dataIn_dB;

    /** Creates an MPA calculation class with given parameters.
     * @param maxPossible_dB  	maximum possible power of a sample. unit:dB
     * @param minPossible_dB  	minimum possible power of a sample. unit:dB
     * @param thresholdAntDiff_dB  maximum difference between max and min antenna average power. unit:dB
     */
    public CalcMpa(int maxPossible_dB, int minPossible_dB, int thresholdAntDiff_dB) {
        this(maxPossible_dB, minPossible_dB, thresholdAntDiff_dB, false);
    }

    public CalcMpa(int maxPossible_dB, int minPossible_dB, int thresholdAntDiff_dB, boolean dataIn_dB) {
		this.maxPossible_dB = maxPossible_dB;
		this.minPossible_dB = minPossible_dB;
		this.thresholdAntDiff_dB = thresholdAntDiff_dB;
		this.dataIn_dB = dataIn_dB;
    }

    /** Calculates MPA for an array of antenna data (data pairs Amplitude-Phase)
     *  The result is accepted if difference between max and min not exceeds threshold.
     */
    public MpaCalcResult runAmpPhase(double[][] amp_ph) {
        return run(amp_ph, 2);
    }

    /** Calculates MPA for one antenna's data (data pairs Amplitude-Phase)
     *  The result is accepted if difference between max and min not exceeds threshold.
     */
    public MpaCalcResult runAmpPhase(double[] amp_ph) {
        return run(new double[][]{amp_ph}, 2);
    }

    /** Calculates MPA for an array of antenna data (detected amplitudes)
     *  The result is accepted if difference between max and min not exceeds threshold.
     */
    public MpaCalcResult runAmp(double[][] amps) {
        return run(amps, 1);
    }

    /** Calculates MPA for an array (detected amplitudes)
     *  The result is accepted if difference between max and min not exceeds threshold.
     */
    public MpaCalcResult runAmp(double[] amps) {
        return run(new double[][]{amps}, 1);
    }

    /** Calculates MPA for one antenna's data (complex values as Re-Im pairs)
     *  The result is accepted if difference between max and min not exceeds threshold.
     */
    public MpaCalcResult runReIm(double[] reIm) {
        return runReIm(new double[][]{reIm});
    }

    private MpaCalcResult run(double[][] amplitudes, int stride) {
        MutableDouble maxValue_dB = new MutableDouble(0);
        if (!acceptAntennaData(amplitudes, stride, maxValue_dB)) {
            // 1000 is the result value used when the antenna check rejects the data.
            return new MpaCalcResult(false, 1000);
        }
        int numberOfAntennas = amplitudes.length;
        int numberOfAmplitudes = amplitudes[0].length / stride;        	
        // One cell per dB level: cell i holds minValue_dB + i dB, so the histogram covers at most
        // maxPossible_dB levels.
        int[] histo = new int[maxPossible_dB];                        	
        // The lowest cell sits minPossible_dB below the strongest sample but is never above 0 dB.
        // Example: max 40 dB and minPossible -30 give a floor of 10? No: min(10, 0) gives 0; max
        // 20 and minPossible -30 give -10.
        int minValue_dB = (int) Math.floor(Math.min(maxValue_dB.get() + minPossible_dB, 0));
        double minValue_lin = ExtMath.dbToLin(minValue_dB);	// min edge converted to linear num.
        for (int ant = 0; ant < numberOfAntennas; ant++) {
            for (int i = 0, k=0; i < numberOfAmplitudes; i++, k+=stride) {
				putInHistogram(amplitudes[ant][k], histo, minValue_lin, minValue_dB, dataIn_dB);
			}
        }
        int mpa = getMaxUsingAdjacentPairs(histo);
        return new MpaCalcResult(true, mpa + minValue_dB);
    }

    public MpaCalcResult runReIm(double[][] reIm) {
        MutableDouble maxValue_dB = new MutableDouble(0);
        if (!acceptAntennaDataReIm(reIm, maxValue_dB)) {
            return new MpaCalcResult(false, 1000);
        }
        int numberOfAntennas = reIm.length;
        int numberOfAmplitudes = reIm[0].length/2;        	
        int[] histo = new int[maxPossible_dB];                        	
        int minValue_dB = (int) Math.floor(Math.min(maxValue_dB.get() + minPossible_dB, 0));
        double minValue_lin = ExtMath.dbToLin(minValue_dB);	// min edge converted to linear num.
        for (int ant = 0; ant < numberOfAntennas; ant++) {
            for (int i = 0, k=0; i < numberOfAmplitudes; i++, k+=2) {
            	double amp = Math.sqrt(reIm[ant][k]*reIm[ant][k] + reIm[ant][k+1]*reIm[ant][k+1]);
				putInHistogram(amp, histo, minValue_lin, minValue_dB, false);
			}
        }
        int mpa = getMaxUsingAdjacentPairs(histo);
        return new MpaCalcResult(true, mpa + minValue_dB);
    }
   
	private void putInHistogram(double amp, int[] histo, 
										double minValue_lin, int minValue_dB, 
										boolean dataIn_dB) {
		if (!dataIn_dB) {
		    // Samples at or below the floor go into cell 0; louder ones are clamped to the top
		    // level before being stored.
		    if (amp > minValue_lin) {	// put in (minVal,maxVal] range
		    	amp = Math.min(ExtMath.linToDb(amp), maxPossible_dB - 1);
		    	if (amp < minValue_dB)	amp = minValue_dB;
			} else amp = minValue_dB;	// else put in lowest cell...
		}
		else {
		    if (amp > minValue_dB) {	// put in (minVal,maxVal] range
		    	amp = Math.min(amp, maxPossible_dB - 1);
			} else amp = minValue_dB;	// else put in lowest cell...
		}
		// Index is the dB level relative to the floor; for a negative floor, levels near the top
		// could exceed the array and throw.
		int index = Math.max((int)amp - minValue_dB, 0);
		histo[index]++;
	}

	private int getMaxUsingAdjacentPairs(int[] histo) {
	    int mpa = 0;
		int maxPairCount = 0;
        // Scans pairs of adjacent 1 dB cells so that a peak split across two cells still wins;
        // ties go to the higher level because of >=.
        for (int i = 0; i < (maxPossible_dB - 1); i++) {
            int pairCount = histo[i] + histo[i + 1];
            if (pairCount >= maxPairCount) {
                maxPairCount = pairCount;
                mpa = i;
            }
        }
        // Of the winning pair, the fuller cell is returned.
        if (histo[mpa + 1] > histo[mpa]) mpa++;	// best choice could be the index 1 dB greater
		return mpa;
	}

	private boolean acceptAntennaData(double[][] amplitudes, int stride, MutableDouble maxValue_dB) {
        int numberOfAntennas = amplitudes.length;
        int numberOfAmplitudes = amplitudes[0].length / stride;
		double[] antennaAverage = new double[numberOfAntennas];
		// Maxima are taken in the input's own units, starting at minPossible_dB.
		double maxVal = minPossible_dB;
		for (int ant = 0; ant < numberOfAntennas; ant++) {
            for (int i = 0, k=0; i < numberOfAmplitudes; i++, k+=stride) {
                antennaAverage[ant] += amplitudes[ant][k];
                if (amplitudes[ant][k] > maxVal) maxVal = amplitudes[ant][k];
            }
            // An empty antenna row divides by zero and yields NaN for its average.
            antennaAverage[ant] = antennaAverage[ant] / numberOfAmplitudes;
			if(!dataIn_dB) {
				antennaAverage[ant] = ExtMath.linToDb(antennaAverage[ant]);
	            if (Double.isInfinite(antennaAverage[ant]) || (antennaAverage[ant] < minPossible_dB)) {
	                antennaAverage[ant] = minPossible_dB;
	            }
			}
			else {
	            if (antennaAverage[ant] < minPossible_dB) {
	                antennaAverage[ant] = minPossible_dB;
	            }
			}
        }
		if(!dataIn_dB) {
			maxVal = ExtMath.linToDb(maxVal);
			if (Double.isInfinite(maxVal) || (maxVal < 0)) {
			    maxVal = 0;
			}
		}	
		else {
            if (maxVal < 0) {
                maxVal = 0;
            }
		}
		maxValue_dB.put(maxVal);
        // Accepted only if the spread between the highest and lowest antenna average is within the
        // threshold; a single antenna always passes unless its average is NaN.
        if (ExtMath.maxOf(antennaAverage) - ExtMath.minOf(antennaAverage) <= thresholdAntDiff_dB) {
            return true;
        }
        return false;
	}

	private boolean acceptAntennaDataReIm(double[][] reIm, MutableDouble maxValue_dB) {
        int numberOfAntennas = reIm.length;
        int numberOfAmplitudes = reIm[0].length / 2;
		double[] antennaAverage = new double[numberOfAntennas];
		double maxVal = minPossible_dB;
		for (int ant = 0; ant < numberOfAntennas; ant++) {
            for (int i = 0, k=0; i < numberOfAmplitudes; i++, k+=2) {
            	double amp = Math.sqrt(reIm[ant][k]*reIm[ant][k] + reIm[ant][k+1]*reIm[ant][k+1]);
                antennaAverage[ant] += amp;
                if (amp > maxVal) maxVal = amp;
            }
            antennaAverage[ant] = antennaAverage[ant] / numberOfAmplitudes;
            antennaAverage[ant] = ExtMath.linToDb(antennaAverage[ant]);
            if (Double.isInfinite(antennaAverage[ant]) || (antennaAverage[ant] < minPossible_dB)) {
                antennaAverage[ant] = minPossible_dB;
            }
        }
		maxVal = ExtMath.linToDb(maxVal);
        // Unlike the amplitude path, the maximum is clamped at minPossible_dB rather than at 0.
        if (Double.isInfinite(maxVal) || (maxVal < minPossible_dB)) {
            maxVal = minPossible_dB;
        }
		maxValue_dB.put(maxVal);
        if (ExtMath.maxOf(antennaAverage) - ExtMath.minOf(antennaAverage) <= thresholdAntDiff_dB) {
            return true;
        }
        return false;
	}

}
