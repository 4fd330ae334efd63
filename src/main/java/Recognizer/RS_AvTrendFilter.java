package Recognizer;

import General.FC;
import General.StrictProperties;

/**
 * Finds connected intensity areas outside of trend calculated by sliding average window
 */
public class RS_AvTrendFilter extends RS_ImageFilter {

    /**
     * DeltaOverThreshold determines the level above average trend
     */
    private float deltaOverThreshold = 6.f;

    /**
     * The size of sliding window
     */
    private int windowSize = 7;

    /**
     * Basic constructor for the filter. Enables parameter tuning.
     */
    public RS_AvTrendFilter() {
        tuneParametersEnabled = true;
    }

    @Override
    public String getStepShortName() {
        return "AvTrendFilter";
    }

    @Override
    public String getStepFullName() {
        return "Average Trend Filter";
    }

    //------------------------------------------------------------------------
    // PARAMETERS TUNING SECTION
    //------------------------------------------------------------------------

    /**
     * loads parameters tuning dialog and sets new variable values
     */
    @Override
    public void tuneParameters() {
        // Fields start from the current values so that accepting without edits leaves both
        // unchanged.
        RSO_AvTrendFilter options = new RSO_AvTrendFilter(hostFrame);
        options.tfDeltaOverThreshold.setText("" + deltaOverThreshold);
        options.tfWindowSize.setText("" + windowSize);
        options.setVisible(true);
        if (options.ok) {
            String str;

            str = options.tfDeltaOverThreshold.getText();
            // Parsing takes the current value as its fallback, so text that does not parse keeps
            // the old setting.
            deltaOverThreshold = (float) FC.StringToDouble(str, 0, deltaOverThreshold);

            str = options.tfWindowSize.getText();
            windowSize = FC.StringToInteger(str, 0, windowSize);
        }
        // Disposed only after the fields have been read.
        options.dispose();
    }

    /**
     * reads set of new algorithm parameters
     * @param sp the structure with parameters
     */
    @Override
    public void setAlgorithmParameters(StrictProperties sp) {
        // Each lookup passes the current value as its default.
        deltaOverThreshold = sp.get("deltaOverThreshold", deltaOverThreshold);
        windowSize = sp.get("windowSize", windowSize);
    }

    /**
     * writes current algorithm parameters to property structure
     * @param sp the structure for parameters
     */
    @Override
    public void getAlgorithmParameters(StrictProperties sp) {
        sp.put("deltaOverThreshold", deltaOverThreshold);
        sp.put("windowSize", windowSize);
    }

    //------------------------------------------------------------------------
    // MAIN PROCEDURES
    //------------------------------------------------------------------------
    /**
     * Calls the image filtering procedure
     * @return always false
     */
    @Override
    public boolean nextStep() {
        filterImage();
        return false;
    }

    /**
     * Keeps only values exceeding the sliding average trend by deltaOverThreshold
     */
    public void filterImage() {
        // Each row i is filtered on its own along j; Double.MAX_VALUE marks empty pixels in both
        // input and output.
        int totalX = image.sizeX();
        int totalY = image.sizeY();
        double[][] tmpImageData = new double[totalX][totalY];
        double delta = 0;
        // Reused for every row and fully overwritten before each use.
        double[] oneFreqArray = new double[totalY];


        for (int i = 0; i < totalX; i++) {
            for (int j = 0; j < totalY; j++) {
                oneFreqArray[j] = image.data[i][j];
            }
            // filter
            for (int j = 0; j < totalY; j++) {
                double value = oneFreqArray[j];
                // Empty pixels stay empty.
                if (value == Double.MAX_VALUE) {
                    tmpImageData[i][j] = Double.MAX_VALUE;
                } else {
                    double threshold = calcThreshold(j, totalY, oneFreqArray);
                    // No valid neighbours in the window makes the threshold infinite, so an
                    // isolated pixel is always removed.
                    if (threshold == Double.MIN_VALUE) {
                        threshold = Double.MAX_VALUE;
                    } else {
                        // delta is always 0, so the threshold is the neighbour mean plus
                        // deltaOverThreshold; e.g. mean 10 and default 6 keep only values above
                        // 16.
                        threshold += delta + deltaOverThreshold;
                    }
                    // At or below the trend plus margin the pixel becomes empty; only values
                    // strictly above it are kept.
                    if (value <= threshold) {
                        tmpImageData[i][j] = Double.MAX_VALUE;
                        continue;
                    }
                    tmpImageData[i][j] = value;
                }
            }
        }
        // Results go to a separate array so that removed pixels do not change the averages of
        // later pixels in the same row.
        image.data = tmpImageData;
    }

    /**
     * Averages valid neighbours of j inside the sliding window, excluding j itself;
     * returns Double.MIN_VALUE if there are none
     */
    private double calcThreshold(int j, int totalY, double[] oneFreqArray) {
        double result = Double.MIN_VALUE;
        // With windowSize 7, halfSize is 3, giving at most 6 neighbours from j-3 to j+3. An even
        // size loses its last point, e.g. 6 gives 3 as well.
        int halfSize = windowSize / 2;
        double sum = 0;
        int count = 0;

        for (int m = j - halfSize; m <= j + halfSize; m++) {
            if (m < 0 || m == j) {
                continue;
            }
            // m only grows, so once it passes the end no later index is valid.
            if (m >= totalY) {
                break;
            }
            if (oneFreqArray[m] == Double.MAX_VALUE) {
                continue;
            }
            count++;
            sum += oneFreqArray[m];
        }
        if (count > 0) {
            result = sum / count;
        }
        return result;
    }
}
