package Recognizer;

/**
 * Base for image filters that subtract a background image.
 */
public abstract class RS_BkgRemover extends RS_ImageFilter {

    /**
     * Subclasses must set totalX and totalY to the image size and fill backgroundImage before
     * subtractBackground is called.
     */
    protected int x, y;
    protected int totalX, totalY;
    /**
     * copy of the input image
     */
    public double[][] copyOfInputImage;
    /**
     * background image
     */
    public double[][] backgroundImage;

    //------------------------------------------------------------------------
    // BACKGROUND SUBTRACTION PROCEDURES
    //------------------------------------------------------------------------
    /**
     * image and background subtraction
     * checks results and shift it "up" to least value;
     */
    public void subtractBackground() {
        // Removes the background from every valid pixel, then shifts all valid pixels up by one
        // common bias.
        double imageMean = 0;
        double newMean = 0;
        double newMin = Double.MAX_VALUE;

        int counter = 0;
        for (int r = 0; r < totalX; r++) {
            for (int c = 0; c < totalY; c++) {
                double oldValue = image.data[r][c];
                if (oldValue == Double.MAX_VALUE) {
                    continue;
                }
                imageMean += oldValue;
                double newValue = oldValue - backgroundImage[r][c];
                if (newValue < newMin) {
                    newMin = newValue;
                }
                newMean += newValue;
                image.data[r][c] = newValue;
                counter++;
            }
        }
        // The bias is the mean removed background, e.g. image mean 50 and result mean 20 give bias
        // 30. If no pixel is valid, counter is 0 and the result is NaN.
        double bias = (imageMean - newMean) / counter;
        // Raises the bias when needed so the smallest result becomes at least 0, e.g. newMin -40
        // with bias 30 makes the bias 40.
        if (bias < -newMin) {
            bias = -newMin; //shift values "up"
        }
        for (int r = 0; r < totalX; r++) {
            for (int c = 0; c < totalY; c++) {
                // Empty pixels are left unchanged and keep their empty marker.
                if (image.data[r][c] != Double.MAX_VALUE) {
                    image.data[r][c] += bias;
                }
            }
        }
    }
}
