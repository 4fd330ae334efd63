/*
 * Computes summary statistics of a series of planar points: the minimum, maximum, sum and mean on
 * each axis, plus a two-dimensional histogram whose fullest bin gives the mode. Settings are
 * stored first through the constructors and setters. calculate then trims trailing fill values
 * with getLastIndex, makes one pass for the extremes and sums, and makes a second pass to put the
 * points into bins. Results are left in the public fields, to be read after calculate returns.
 */
package General;

// This class is a two-dimensional analog of the Distribution-class.
// It makes 2D-distribution statistics calculation.

public class Distribution2 {
    /**
     * Default fixed bin counts per axis, used unless automatic bin counting is switched on.
     */
    static final int X_DEFAULT_HISTOGRAM_LEVELS = 32;
    static final int Y_DEFAULT_HISTOGRAM_LEVELS = 32;
    /**
     * Limits for automatic bin counting: the bins per axis are the data range divided by the
     * minimum bin size, capped at the maximum.
     */
    static final int X_MAX_BINS_IN_HISTOGRAM = 16; // upper limit for bins quantity
    static final double X_MIN_BIN_SIZE = 8;        // in units, measured by data.
    static final int Y_MAX_BINS_IN_HISTOGRAM = 16; // upper limit for bins quantity
    static final double Y_MIN_BIN_SIZE = 8;        // in units, measured by data.

    private int xHistogramLevels = X_DEFAULT_HISTOGRAM_LEVELS;
    private int yHistogramLevels = Y_DEFAULT_HISTOGRAM_LEVELS;
    /**
     * NaN means no fill value; calculate and getLastIndex test the fill value only when it is not
     * NaN, since a comparison with NaN is never true.
     */
    private double xFillValue = Double.NaN;
    private double yFillValue = Double.NaN;
    /**
     * When set, fill values at the end of the series are cut before any statistics are taken.
     */
    private boolean xCutTrailingFillValues = true;
    private boolean yCutTrailingFillValues = true;
    // public fields:
    public int[][] histogram = null;
    /**
     * Results of calculate; mode stays null when no point passes the fill-value filter.
     */
    public R2 mode, max, min, mean, sum;
    private boolean xAutoBinQtyCalc = false;
    private int xMaxBinsInHistogram = X_MAX_BINS_IN_HISTOGRAM;
    private double xMinBinSize = X_MIN_BIN_SIZE;
    private boolean yAutoBinQtyCalc = false;
    private int yMaxBinsInHistogram = Y_MAX_BINS_IN_HISTOGRAM;
    private double yMinBinSize = Y_MIN_BIN_SIZE;

    public Distribution2() {
        setHistogramLevels(X_DEFAULT_HISTOGRAM_LEVELS, Y_DEFAULT_HISTOGRAM_LEVELS);
    }

    public Distribution2(int xHL, int yHL) {
        setHistogramLevels(xHL, yHL);
    }

    public Distribution2(boolean xAutoBinQtyCalc, boolean yAutoBinQtyCalc) {
        this(xAutoBinQtyCalc, X_MIN_BIN_SIZE, X_MAX_BINS_IN_HISTOGRAM, yAutoBinQtyCalc, Y_MIN_BIN_SIZE, Y_MAX_BINS_IN_HISTOGRAM);
    }

    public Distribution2(boolean xAutoBinQtyCalc, double xMinBinSize, int xMaxBinsInHistogram,
            boolean yAutoBinQtyCalc, double yMinBinSize, int yMaxBinsInHistogram) {
        setAutoBinQtyCalc(xAutoBinQtyCalc, xMinBinSize, xMaxBinsInHistogram,
                yAutoBinQtyCalc, yMinBinSize, yMaxBinsInHistogram);
    }

    // ---------------------------- Calculation parameters settings: -----------------------------//
    // Sets fixed histogram bin's quantity:
    public void setHistogramLevels(int xHL, int yHL) {
        // Counts below 1 are raised to 1; with both axes at 1, calculate skips the histogram and
        // reports the mean as the mode.
        xHistogramLevels = Math.max(xHL, 1);
        yHistogramLevels = Math.max(yHL, 1);
    }

    /** Sets automatic bin's quantity calculation flag, which based on minimal bin size by data step and max bin's quantity */
    public void setAutoBinQtyCalc(boolean xAutoBinQtyCalc, boolean yAutoBinQtyCalc) {
        setAutoBinQtyCalc(xAutoBinQtyCalc, xMinBinSize, xMaxBinsInHistogram,
                yAutoBinQtyCalc, yMinBinSize, yMaxBinsInHistogram);
    }

    /**
     * Sets automatically bin's quantity calculation flag, which based on minimal bin size by data step and max bin's quantity
     *  minBinSize - specific minimal bin's size by data step;
     *  maxBinsInHistogram - upper limit for bin's quantity.
     */
    public void setAutoBinQtyCalc(boolean xAutoBinQtyCalc, double xMinBinSize, int xMaxBinsInHistogram,
            boolean yAutoBinQtyCalc, double yMinBinSize, int yMaxBinsInHistogram) {
        this.xAutoBinQtyCalc = xAutoBinQtyCalc;
        this.xMinBinSize = xMinBinSize;
        this.xMaxBinsInHistogram = xMaxBinsInHistogram;
        this.yAutoBinQtyCalc = yAutoBinQtyCalc;
        this.yMinBinSize = yMinBinSize;
        this.yMaxBinsInHistogram = yMaxBinsInHistogram;
    }

    /** Sets the fill value of data for excluding from statistic calculations */
    public void setFillValue(double xFill, double yFill) {
        xFillValue = xFill;
        yFillValue = yFill;
    }

    /** If the cutTrailingFillValues is set; trailing fill values of data will be ignored at all calculations */
    public void setCutTrailingFillValues(boolean xFlag, boolean yFlag) {
        xCutTrailingFillValues = xFlag;
        yCutTrailingFillValues = yFlag;
    }

    // ---------------------------- Statistic calculation: ----------------------------------//
    public void calculate(R2[] data) {
        calculate(data, data.length);
    }

    public void calculate(R2[] data, int length) {
        // Index of the last point to read, after trailing fill values are trimmed.
        int last_index = getLastIndex(data, length);
        int i;
        int count = 0;
        // The extremes start at opposite infinities so that the first valid point replaces both.
        min = new R2(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        max = new R2(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        sum = new R2(0.0, 0.0);
        mode = null;
        boolean xCheckFillValue = !Double.isNaN(xFillValue);
        boolean yCheckFillValue = !Double.isNaN(yFillValue);

        for (i = 0; i <= last_index; i++) {
            // A point is dropped when either coordinate equals its axis fill value; such a point
            // counts toward nothing.
            if ((xCheckFillValue && data[i].getX() == xFillValue) || (yCheckFillValue && data[i].getY() == yFillValue)) {
                continue;
            }

            count++;
            sum.add(data[i]);

            if (data[i].getX() > max.getX()) {
                max.setX(data[i].getX());
            }

            if (data[i].getY() > max.getY()) {
                max.setY(data[i].getY());
            }

            if (data[i].getX() < min.getX()) {
                min.setX(data[i].getX());
            }

            if (data[i].getY() < min.getY()) {
                min.setY(data[i].getY());
            }
        }

        // With no valid points, count is 0 and both means come out NaN.
        mean = new R2(sum.getX() / count, sum.getY() / count);

        // A maximum x still at negative infinity means no point was accepted; the histogram then
        // keeps whatever an earlier call left in it.
        if (max.getX() == Double.NEGATIVE_INFINITY) {
            mode = null;
            return;
        } else {
            // The test uses the fixed levels even when automatic counting is on.
            if (xHistogramLevels != 1 || yHistogramLevels != 1) { // Calculate mode:
                int xHistLevels = xHistogramLevels;
                if (xAutoBinQtyCalc) {
                    // Example: an x range of 100 with a minimum bin size of 8 gives 12 bins, and a
                    // range of 200 gives 25, capped at 16. A range under one bin size gives 0,
                    // which is raised to 1.
                    xHistLevels = Math.min(xMaxBinsInHistogram, (int) ((max.getX() - min.getX()) / xMinBinSize));
                    if (xHistLevels == 0) {
                        xHistLevels = 1;
                    }
                }

                // If every x is equal the step is 0; each point then divides 0 by 0, the NaN casts
                // to index 0, and all points share the first bin.
                double xStep = (max.getX() - min.getX()) / xHistLevels;

                int yHistLevels = yHistogramLevels;
                if (yAutoBinQtyCalc) {
                    yHistLevels = Math.min(yMaxBinsInHistogram, (int) ((max.getY() - min.getY()) / yMinBinSize));
                    if (yHistLevels == 0) {
                        yHistLevels = 1;
                    }
                }

                double yStep = (max.getY() - min.getY()) / yHistLevels;
                histogram = new int[xHistLevels][yHistLevels];

                for (i = 0; i <= last_index; i++) {
                    if ((xCheckFillValue && data[i].getX() == xFillValue) || (yCheckFillValue && data[i].getY() == yFillValue)) {
                        continue;
                    } else {
                        // Example: a minimum of 0 and a step of 12.5 put x 30 into bin 2; the
                        // maximum itself gives an index equal to the bin count and is clamped into
                        // the last bin.
                        int xIndex = (int) ((data[i].getX() - min.getX()) / xStep);
                        if (xIndex > xHistLevels - 1) {
                            xIndex = xHistLevels - 1;
                        }
                        if (xIndex < 0) {
                            xIndex = 0; // to be safe
                        }
                        int yIndex = (int) ((data[i].getY() - min.getY()) / yStep);
                        if (yIndex > yHistLevels - 1) {
                            yIndex = yHistLevels - 1;
                        }
                        if (yIndex < 0) {
                            yIndex = 0; // to be safe
                        }
                        histogram[xIndex][yIndex]++;
                    }
                }

                // Find mode:
                int xBest = 0;
                int yBest = 0;
                for (i = 0; i < xHistLevels; i++) {
                    for (int j = 0; j < yHistLevels; j++) {
                        // The strict comparison keeps the first fullest bin found, so ties go to
                        // the lowest x index, then the lowest y index.
                        if (histogram[i][j] > histogram[xBest][yBest]) {
                            xBest = i;
                            yBest = j;
                        }
                    }
                }

                mode = new R2();
                // The mode is the centre of the winning bin: with a minimum of 0, a step of 12.5
                // and bin 2, it is 31.25.
                mode.setX(min.getX() + xBest * xStep + xStep / 2);
                mode.setY(min.getY() + yBest * yStep + yStep / 2);
            } else {
                mode = mean;
            }
        }
    }

    // --------------------------------- Auxiliary methods ------------------------------------------//
    private int getLastIndex(R2[] data, int length) {
        // A length larger than the array is limited to the array.
        int last_index = Math.min(data.length - 1, length - 1);
        boolean xCheckFillValue = !Double.isNaN(xFillValue);
        boolean yCheckFillValue = !Double.isNaN(yFillValue);

        if ((xCutTrailingFillValues && xCheckFillValue) || (yCutTrailingFillValues && yCheckFillValue)) {
            // Walks back from the end while a point matches a cut-enabled fill value; index 0 is
            // never examined, so the first point stays in range and is filtered later by
            // calculate.
            for (int i = last_index; i > 0; i--) {
                if ((xCutTrailingFillValues && xCheckFillValue && data[i].getX() == xFillValue) ||
                    (yCutTrailingFillValues && yCheckFillValue && data[i].getY() == yFillValue)) {
                    last_index = i - 1;
                } else {
                    break;
                }
            }

            return last_index;
        } else {
            return last_index;
        }
    }
}
