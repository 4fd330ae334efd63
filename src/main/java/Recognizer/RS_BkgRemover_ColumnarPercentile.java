/*
 * Subtracts from each column a constant taken at a chosen percentile of that column's sorted
 * values. nextStep calls setup, then calculatePercentiles, then subtractBackground; in verbose
 * mode it pauses once to show the background image and restores the saved input before
 * subtracting.
 */
package Recognizer;

import General.Sort;
import General.WaitWindow;

//
// Cut percentile level from each column
//
public class RS_BkgRemover_ColumnarPercentile extends RS_BkgRemover {

    /**
     * Scratch buffer for one column, so sorting never reorders image.data.
     */
    public double [] oneColumn;

    public static final String FULL_NAME =
	"Background Remover Package, Columnar Percentile Filter";
    
    public static String fullName = FULL_NAME;

    /**
     * Static and shared by every instance; a value of 50 picks the middle of each sorted column.
     */
    public static int percentile = 50;

    public RS_BkgRemover_ColumnarPercentile() {
	tuneParametersEnabled = true;
	
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public String getStepShortName() {
	return "BkgRemover::ColumnarPercentile";
    }

    public String getStepFullName() {
	return fullName;
    }

    public String description() {
	return "Columnar Percentile Filter from background remover package, subtract % precentile from each column";
    }

    public boolean nextStep() {
	return nextStep(null);
    }

    public boolean nextStep(WaitWindow w) {

	switch (stepNumber) {
	case 0:
	    if (w != null) {
		w.setProgressBarValue(0.10);
		w.setTitle("Initializing...");
	    }
	    
	    setup();
	    stepNumber++;
	case 1:
	    if (w != null) {
		w.setProgressBarValue(0.20);
		w.setTitle("Calculating percentiles...");
	    }
	    
	    calculatePercentiles();

	    stepNumber++;

	    // The input is saved here because the next line points image.data at the background for
	    // display.
	    if (verboseOption) {
		copyOfInputImage = new double[totalX][totalY];
		for (x = 0; x < totalX; x++) {
		    System.arraycopy(image.data[x], 0,
				     copyOfInputImage[x], 0,
				     totalY);
		}

		image.data = backgroundImage;
		fullName = "ColumnarPercentileFilter: Background";
		break;
	    }
	case 2:
	    if (w != null) {
		w.setProgressBarValue(0.80);
		w.setTitle("Subtracting... ");
	    }
	    
	    if (verboseOption) {
		image.data = copyOfInputImage;
	    }

	    subtractBackground();
	    stepNumber++;

	    if (verboseOption) {
		fullName = FULL_NAME;
		break;
	    }

	    return false;

	default:
	    return false;
	}

	return true;
    }

    public void setup() {
	totalX = image.sizeX();
	totalY = image.sizeY();

	backgroundImage = new double[totalX][totalY];
	oneColumn = new double[totalY];
    }

    public void calculatePercentiles() {
	for (x = 0; x < totalX; x++) {
	    System.arraycopy(image.data[x], 0,
			     oneColumn, 0, totalY);
	    Sort.qsort(oneColumn, 0, totalY-1);

	    // For totalY 200, a percentile of 50 gives index 100, and 100 gives 200, which the next
	    // line clamps to 199. Only the upper bound is clamped.
	    int index = (int) (0.01 * totalY * percentile);
	    if (index >= totalY) index = totalY-1;

	    for (y = 0; y < totalY; y++) {
		backgroundImage[x][y] = oneColumn[index];
	    }
	}
    }

    private void jbInit() throws Exception {
    }
}
