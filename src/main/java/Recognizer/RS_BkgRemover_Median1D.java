/*
 * Subtracts one level per first-index row x from that row's pixels, computed by
 * Statistic.percentile with 25, then raises any result below 1.0 to 1.0. nextStep does all of this
 * in one call and returns false.
 */
package Recognizer;

import General.Statistic;

public class RS_BkgRemover_Median1D extends RS_ImageFilter {
    private int totalX, totalY;

    public static final String FULL_NAME =
	"Background Remover Package, 1D Median";
    public static String fullName = FULL_NAME;

    public String getStepShortName() {
	return "BkgRemover::Median-1D";
    }

    public String getStepFullName() {
	return fullName;
    }

    public String description() {
	return "Background remover package, " +
	    "subtracts NN% median amplitude from each frequency";
    }

    public boolean nextStep() {
	subtractBackground();
	return false;
    }

    public void subtractBackground() {
	totalX = image.sizeX();
	totalY = image.sizeY();

	// The percentile is taken on this copy, so whatever the call does to its array leaves
	// image.data untouched.
	double[] oneFreq = new double[totalY];
	double level;

	for (int x = 0; x < totalX; x++) {

	    System.arraycopy(image.data[x], 0,
			     oneFreq, 0, totalY);
	    level = Statistic.percentile(oneFreq, totalY, 25);

	    for (int y = 0; y < totalY; y++) {
		// Pixels equal to MAX_VALUE are not shifted. For example, a level of 5 turns 5.5 into 0.5,
		// which the next line raises to 1.0.
		if (image.data[x][y] != Double.MAX_VALUE)
		    image.data[x][y] -= level;
		if (image.data[x][y] < 1.0) image.data[x][y] = 1.0;
	    }
	}
    }
}
