/*
 * Replaces each interior pixel with the mean of the valid values in its 3x3 neighbourhood,
 * treating Double.MAX_VALUE as a missing pixel. The result is written into a fresh array that
 * becomes the image data.
 */
package Recognizer;

import General.Statistic;

/**
 * Smooths the image with a 3x3 average filter.
 */
public class RS_AverageFilter extends RS_ImageFilter {

    @Override
    public String getStepShortName() {
        return "AverageFilter";
    }

    @Override
    public String getStepFullName() {
        return "Average Filter";
    }

    @Override
    public String description() {
        return "Filter image using 3x3 Average Filter";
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
     * Performs filtering with 3x3 average filter
     */
    public void filterImage() {
        int totalX = image.sizeX();
        int totalY = image.sizeY();
        // Holds at most the nine values of one window; only the first k entries are valid for the
        // current pixel.
        double data[] = new double[100];
        double[][] tmpImageData = new double[totalX][totalY];

        int halfSizeX = 1;
        int halfSizeY = 1;
        // The loops skip the outer row and column on each side, so those cells keep the 0.0 of the
        // new array; an image under 3 pixels wide or high becomes all zeros.
        for (int j = halfSizeY; j < totalY - halfSizeY; j++) {
            for (int i = halfSizeX; i < totalX - halfSizeX; i++) {
                int k = 0;
                for (int m = -halfSizeY; m <= halfSizeY; m++) {
                    for (int n = -halfSizeX; n <= halfSizeX; n++) {
                        if (image.data[i + n][j + m] == Double.MAX_VALUE) {
                            continue;
                        }
                        // For example, with one missing neighbour and the other eight summing to
                        // 40, k is 8 and the mean is 5.
                        data[k++] = image.data[i + n][j + m];
                    }
                }
                // average only the valid neighbours collected above
                tmpImageData[i][j] = k > 0 ? Statistic.mean(data, k) : Double.MAX_VALUE;
            }
        }
        image.data = tmpImageData;
    }
}
