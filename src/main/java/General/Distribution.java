package General;

// Distribution statistics calculation. The calculated mean, mode, max, and min values are stored in the public data fields.
//
// IMPORTANT: data Fill Value must be set by setFillValue().
public class Distribution {

    private static final int DEFAULT_HISTOGRAM_LEVELS = 32;
    private static final int MAX_BINS_IN_HISTOGRAM = 16; // upper limit for bins quantity
    /**
     * Auto mode divides the value range by this; a range of 100 gives 12 bins, capped by the
     * maximum.
     */
    private static final int MIN_BIN_SIZE = 8;           // in units, measured by data
    private static final int DYNAMIC_RANGE_CALC_MODE = 0;
    private static final int FIXED_RANGE_CALC_MODE = 1;
    private static final int AUTO_BIN_QTY_CALC_MODE = 2;
    private double fillValue = Double.NaN;
    private boolean cutTrailingFillValues = true;
    // calculated statistic parameters:
    public double mode;
    public double max;
    public double min;
    public double mean;
    public double sum;
    public double step;
    // calculation parameters:
    private int calcMode = DYNAMIC_RANGE_CALC_MODE;
    private int histogramLevels = DEFAULT_HISTOGRAM_LEVELS;
    private int maxBinsInHistogram = MAX_BINS_IN_HISTOGRAM;
    private int minBinSize = MIN_BIN_SIZE;
    private double minRangeValue, maxRangeValue;

    // Constructors:
    public Distribution() {
        setHistogramLevels(DEFAULT_HISTOGRAM_LEVELS);
    }

    public Distribution(int hl) {
        setHistogramLevels(hl);
    }

    public Distribution(boolean autoBinQtyCalc) {
        this(autoBinQtyCalc, MIN_BIN_SIZE, MAX_BINS_IN_HISTOGRAM);
    }

    public Distribution(boolean autoBinQtyCalc, int minBinSize, int maxBinsInHistogram) {
        setAutoBinQtyCalc(autoBinQtyCalc, minBinSize, maxBinsInHistogram);
    }

    // ----------------------------- Calculation parameters settings --------------------------------//
    // Sets fixed histogram bins quantity:
    public void setHistogramLevels(int levels) {
        histogramLevels = Math.max(levels, 1);
    }

    /** Sets automatically bin's quantity calculation flag, which based on minimal bin size by data step and max bin's quantity */
    public void setAutoBinQtyCalc(boolean autoBinQtyCalc) {
        setAutoBinQtyCalc(autoBinQtyCalc, minBinSize, maxBinsInHistogram);
    }

    /**
     * Sets automatically bin's quantity calculation flag, which based on minimal bin size by data step and max bin's count.
     *  minBinSize - specific minimal bin's size by data step.
     *  maxBinsInHistogram - upper limit for bin's quantity.
     */
    public void setAutoBinQtyCalc(boolean autoBinQtyCalc, int minBinSize, int maxBinsInHistogram) {
        this.minBinSize = minBinSize;
        this.maxBinsInHistogram = maxBinsInHistogram;

        if (autoBinQtyCalc) {
            calcMode = AUTO_BIN_QTY_CALC_MODE;
        } else {
            calcMode = DYNAMIC_RANGE_CALC_MODE;
        }
    }

    /** Sets fixed histogram range parameters:
     * minRangeValue, maxRangeValue - range for histogram bins quantity calculation
     */
    public void setFixedRangeCalc(double minRangeValue, double maxRangeValue) {
        this.minRangeValue = minRangeValue;
        this.maxRangeValue = maxRangeValue;
        calcMode = FIXED_RANGE_CALC_MODE;
    }

    /**
     * Sets dynamic histogram range calculation based on min and max elements of the "data" array
     * histogramLevels - bins quantity for histogram calculation
     */
    public void setDynamicRangeCalc(int histogramLevels) {
        setHistogramLevels(histogramLevels);
        calcMode = DYNAMIC_RANGE_CALC_MODE;
    }

    /** Sets the fill value for excluding from statistic calculations */
    public void setFillValue(double fill) {
        fillValue = fill;
    }

    /** If the "cutTrailingFillValues" is set, trailing fill values of data will be ignored at all calculations */
    public void setCutTrailingFillValues(boolean flag) {
        cutTrailingFillValues = flag;
    }

    // ------------------------------- Statistic calculation ----------------------------------------//
    /** Calculate statistic characteristics and fill corresponding data, which are described above */
    public void calculate(double[] data) {
        calculate(data, data.length);
    }

    /** Calculate statistic characteristics and fill corresponding data, which are described above. */
    public void calculate(double[] data, int length) {
        int last_index = getLastIndex(data, length);
        int count;
        count = 0;
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        sum = 0;
        // NaN means no fill value; a NaN test is needed because NaN never compares equal to
        // itself.
        boolean checkFillValue = !Double.isNaN(fillValue);
        int i;

        for (i = 0; i <= last_index; i++) {
            if (checkFillValue && data[i] == fillValue) {
                continue;
            }

            count++;
            sum += data[i];

            if (data[i] > max) {
                max = data[i];
            }

            if (data[i] < min) {
                min = data[i];
            }
        }

        // The mean is rounded to float precision. With no valid values count is 0 and the mean
        // becomes NaN.
        mean = (float) (sum / count);

        // Max still at its start value means every value was a fill value; mode is then negative
        // infinity and step keeps its last value.
        if (max == Double.NEGATIVE_INFINITY) {
            mode = Double.NEGATIVE_INFINITY;
            return;
        } else {
            int histLevels = histogramLevels;
            double minValue = min;
            double maxValue = max;

            if (calcMode == FIXED_RANGE_CALC_MODE) {
                minValue = minRangeValue;
                maxValue = maxRangeValue;
            } else if (calcMode == AUTO_BIN_QTY_CALC_MODE) {
                // Truncates to whole bins; a range smaller than minBinSize gives 0, raised to 1
                // below.
                histLevels = Math.min(maxBinsInHistogram, (int) ((max - min) / minBinSize));
                if (histLevels == 0) {
                    histLevels = 1;
                }
            }

            // Tests the configured level count, not histLevels, so auto mode still builds a
            // histogram even with one computed bin.
            if (histogramLevels != 1) { // Calculate mode:
                step = (maxValue - minValue) / histLevels;
                int[] histogram = new int[histLevels];

                for (i = 0; i <= last_index; i++) {
                    if (checkFillValue && data[i] == fillValue) {
                        continue;
                    } else {
                        // Rounds to the nearest bin, so values in the top half-step land past the
                        // last bin and are clamped into it.
                        int index = (int) Math.round((data[i] - minValue) / step);
                        if (index > histLevels - 1) {
                            index = histLevels - 1;
                        }
                        if (index < 0) {
                            index = 0; // to be safe
                        }
                        histogram[index]++;
                    }
                }

                // Find mode:
                int bestIndex = 0;

                for (i = 1; i < histLevels; i++) {
                    // Ties go to the higher bin because of >=.
                    if (histogram[i] >= histogram[bestIndex]) {
                        bestIndex = i;
                    }
                }

                // Mode is a bin's lower edge on the minValue grid, not its centre.
                mode = minValue + bestIndex * step;
            } else {
                mode = mean;
            }
        }
    }

    // --------------------------------- Auxiliary methods ------------------------------------------//
    // Finds statistic percentile of data array ("perc" is in percents):
    public double findPercentile(double[] data, int perc) {
        double[] temp = fillTempArray(data);

        Sort.qsort(temp);
        // For 10 values and perc 50 the index is 4, the fifth smallest. Empty input leaves no
        // element and indexing fails.
        int theIndex = (int) (temp.length * perc / 100.0 - 1);
        if (theIndex > temp.length - 1) {
            theIndex = temp.length - 1;
        } else if (theIndex < 0) {
            theIndex = 0; // to be safe
        }
        return temp[theIndex];
    }

    private double[] fillTempArray(double[] data) {
        int last_index = getLastIndex(data, data.length);
        boolean checkFillValue = !Double.isNaN(fillValue);
        int realQty = getRealQty(data, last_index, fillValue);
        double[] temp = new double[realQty];

        if (checkFillValue) {
            int j = 0;
            for (int i = 0; i <= last_index; i++) {
                if (data[i] != fillValue) {
                    temp[j++] = data[i];
                }
            }
        } else {
            // Without a fill value temp holds the first last_index + 1 values, so copying its
            // length is exact.
            System.arraycopy(data, 0, temp, 0, temp.length);
        }

        return temp;
    }

    private int getLastIndex(double[] data, int length) {
        int last_index = Math.min(data.length - 1, length - 1);
        boolean checkFillValue = !Double.isNaN(fillValue);

        if (cutTrailingFillValues && checkFillValue) {
            boolean found = false;

            // Stops before index 0; element 0 is never tested, so an all-fill array leaves
            // last_index 0.
            for (int i = last_index; i > 0; i--) {
                if (data[i] != fillValue) {
                    last_index = i;
                    found = true;
                    break;
                }
            }

            if (!found) {
                last_index = 0;
            }

            return last_index;
        } else {
            return last_index;
        }
    }

    // static method returns the real data quantity, excluding fill values
    private static int getRealQty(double[] data, int last_index, double fillValue) {
        boolean checkFillValue = !Double.isNaN(fillValue);

        if (!checkFillValue) {
            return last_index + 1;
        }

        int qty = 0;

        for (int i = 0; i <= last_index; i++) {
            if (data[i] != fillValue) {
                qty++;
            }
        }

        return qty;
    }
}
