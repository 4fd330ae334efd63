/*
 * Estimates one background level per column and subtracts it, as a sequence of steps driven by
 * nextStep. setup sizes the work arrays from the image. erode takes minima along four short lines
 * through each pixel, and dilate takes maxima of those minima along the same lines. findBackground
 * then picks one low value per column from the four opened images, and subtractBackground runs
 * last. The methods share fields such as image, totalX, totalY, the loop fields x and y, and the
 * work arrays, so they must run in that order, which nextStep keeps.
 */
package Recognizer;

import General.FC;
import General.Sort;
import General.StrictProperties;
import General.WaitWindow;

//
// Cut poped-up peaks using morphology filter
//

public class RS_BkgRemover_ColumnarMorphFilter     extends RS_BkgRemover {

    /**
     * One eroded image per line direction, filled by erode and read by dilate; index 1 is the main
     * diagonal, 2 the anti-diagonal, 3 the column and 4 the row.
     */
    public double [][] erodedImage1;
    public double [][] erodedImage2;
    public double [][] erodedImage3;
    public double [][] erodedImage4;

    /**
     * Opened images in the same direction order, filled by dilate and pooled per column by
     * findBackground.
     */
    public double [][] openedImage1;
    public double [][] openedImage2;
    public double [][] openedImage3;
    public double [][] openedImage4;

    public static final String FULL_NAME =
        "Background Remover Package, Columnar Morphology Filter";

    // Changes while stepping in verbose mode to name the shown image
    public static String fullName = FULL_NAME;

    /**
     * Static, so every instance shares these values and they keep whatever tuneParameters or
     * setAlgorithmParameters last stored.
     */
    public static int EROSION_FILTER_SIZE = 3;
    public static int DILATION_FILTER_SIZE = 3;
    public static int MEDIAN_PERCENTILE = 25;

    public RS_BkgRemover_ColumnarMorphFilter() {
	tuneParametersEnabled = true;
    }

    public String getStepShortName() {
	return "BkgRemover::Columnar-Morph-Filter";
    }

    public String getStepFullName() {
	return fullName;
    }

    public String description() {
	return "Morphology Filter from background remover package, smoothes image details by directional erosion and dilation to roughly detect the background";
    }

    public boolean nextStep() {
	return nextStep(null);
    }

    /**
     * Without verbose mode, the cases fall through from the current stepNumber to case 10 and the
     * method returns false. In verbose mode, each case shows one intermediate image, breaks and
     * returns true, so the caller keeps calling until false comes back.
     */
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
		w.setTitle("Eroding...");
	    }
	    
	    erode();
	    stepNumber++;

	    // The input is copied before image.data is pointed at a work array, because findBackground
	    // and the final subtraction still need the original pixels.
	    if (verboseOption) {
		copyOfInputImage = new double[totalX][totalY];
		for (x = 0; x < totalX; x++) {
		    System.arraycopy(image.data[x], 0,
				     copyOfInputImage[x], 0,
				     totalY);
		}

		image.data = erodedImage1;
		fullName = "MorphFilter: Eroded Image 1";
		break;
	    }
	case 2:
	    stepNumber++;

	    if (verboseOption) {
		image.data = erodedImage2;
		fullName = "MorphFilter: Eroded Image 2";
		break;
	    }	
	case 3:
	    stepNumber++;

	    if (verboseOption) {
		image.data = erodedImage3;
		fullName = "MorphFilter: Eroded Image 3";
		break;
	    }
	case 4:
	    stepNumber++;

	    if (verboseOption) {
		image.data = erodedImage4;
		fullName = "MorphFilter: Eroded Image 4";
		break;
	    }
	case 5:
	    stepNumber++;

	    if (w != null) {
		w.setProgressBarValue(0.40);
		w.setTitle("Dilating... ");
	    }
	    
	    // The four opened images are all built by this one call, so cases 6 to 8 only switch the
	    // shown image.
	    dilate();

	    if (verboseOption) {
		image.data = openedImage1;
		fullName = "MorphFilter: Opened Image 1";
		break;
	    }
	case 6:
	    stepNumber++;

	    if (verboseOption) {
		image.data = openedImage2;
		fullName = "MorphFilter: Opened Image 2";
		break;
	    }
	case 7:
	    stepNumber++;

	    if (verboseOption) {
		image.data = openedImage3;
		fullName = "MorphFilter: Opened Image 3";
		break;
	    }
	case 8:
	    stepNumber++;

	    if (verboseOption) {
		image.data = openedImage4;
		fullName = "MorphFilter: Opened Image 4";
		break;
	    }
	case 9:
	    if (w != null) {
		w.setProgressBarValue(0.60);
		w.setTitle("Median filter... ");
	    }
	    
	    findBackground();
	    stepNumber++;

	    if (verboseOption) {
		image.data = backgroundImage;
		fullName = "MorphFilter: Median filter done at "
		    + MEDIAN_PERCENTILE + "%";
		break;
	    }
	case 10:
	    if (w != null) {
		w.setProgressBarValue(0.80);
		w.setTitle("Subtracting... ");
	    }
	    
	    // Puts the saved input back, so the subtraction works on the original pixels rather than
	    // on the background image shown in case 9.
	    if (verboseOption) {
		image.data = copyOfInputImage;
	    }

	    subtractBackground();
	    stepNumber++;

	    if (verboseOption) {
		fullName = FULL_NAME;
		break;
	    }

	    // Reached only without verbose mode, so the whole chain ends in one call.
	    return false;

	default:
	    return false;
	}

	return true;
    }

    /**
     * Must run first: every later step indexes these arrays as [totalX][totalY].
     */
    public void setup() {
	totalX = image.sizeX();
	totalY = image.sizeY();

	erodedImage1 = new double[totalX][totalY];
	erodedImage2 = new double[totalX][totalY];
	erodedImage3 = new double[totalX][totalY];
	erodedImage4 = new double[totalX][totalY];

	openedImage1 = new double[totalX][totalY];
	openedImage2 = new double[totalX][totalY];
	openedImage3 = new double[totalX][totalY];
	openedImage4 = new double[totalX][totalY];

	backgroundImage = new double[totalX][totalY];
    }

    public void erode() {
	int x2, y2;
	double d;

	// Integer division sets the window width: a size of 3 or 2 gives halfSize 1, so each line has
	// up to 3 pixels. A size of 4 gives halfSize 2 and a 5-pixel line, and a size of 0 or 1 leaves
	// only the pixel itself.
	int halfSize = EROSION_FILTER_SIZE / 2;

	for (y = 0; y < totalY; y++) {
	    for (x = 0; x < totalX; x++) {
		//
		// Find traditional min-type of morphology filter
		//
		double minNW = Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE;
		double minNE = Double.MAX_VALUE;
		double minF = Double.MAX_VALUE;

		// Neighbours outside the image are skipped, so lines at the edges are shorter. The centre
		// pixel is always visited, so each minimum stays at MAX_VALUE only if every pixel on that
		// line is MAX_VALUE.
		for (x2 = x-halfSize; x2 <= x+halfSize; x2++) {
		    for (y2 = y-halfSize; y2 <= y+halfSize; y2++) {
			if (x2 < 0 || y2 < 0
			    || x2 >= totalX || y2 >= totalY) continue;

			d = image.data[x2][y2];

			// For halfSize 1 at (5,5), the first test keeps (4,4),(5,5),(6,6) and the second keeps
			// (4,6),(5,5),(6,4).
			if (x2-x == y2-y && d < minNW) minNW = d;
			if (x2-x == y-y2 && d < minNE) minNE = d;
			if (x2 == x      && d < minZ) minZ = d;
			if (y2 == y      && d < minF) minF = d;
		    }
		}

		erodedImage1[x][y] = minNW;
		erodedImage2[x][y] = minNE;
		erodedImage3[x][y] = minZ;
		erodedImage4[x][y] = minF;
	    }
	}
    }

    /**
     * Each direction is dilated only along its own line, so a peak narrower than the line is lost
     * in the erosion and does not return.
     */
    public void dilate() {
	int x2, y2;
	double d;

	int halfSize = DILATION_FILTER_SIZE / 2;
	
	for (y = 0; y < totalY; y++) {
	    for (x = 0; x < totalX; x++) {
		//
		// Find traditional max-type of morphology filter
		//
		double maxNW = -Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;
		double maxNE = -Double.MAX_VALUE;
		double maxF = -Double.MAX_VALUE;

		for (x2 = x-halfSize; x2 <= x+halfSize; x2++) {
		    for (y2 = y-halfSize; y2 <= y+halfSize; y2++) {
			if (x2 < 0 || y2 < 0
			    || x2 >= totalX || y2 >= totalY) continue;

			if (x2-x == y2-y) {
			    d = erodedImage1[x2][y2]; 
			    // Eroded values of MAX_VALUE, which come from lines holding only MAX_VALUE pixels,
			    // are left out of the maximum.
			    if (d != Double.MAX_VALUE && d > maxNW) maxNW = d;
			}
			if (x2-x == y-y2) {
			    d = erodedImage2[x2][y2]; 
			    if (d != Double.MAX_VALUE && d > maxNE) maxNE = d;
			}
			if (x2 == x) {
			    d = erodedImage3[x2][y2]; 
			    if (d != Double.MAX_VALUE && d > maxZ) maxZ = d;
			}
			if (y2 == y) {
			    d = erodedImage4[x2][y2]; 
			    if (d != Double.MAX_VALUE && d > maxF) maxF = d;
			}
		    }
		}

		// A line with only marked eroded values keeps Double.MIN_VALUE.
		openedImage1[x][y] = maxNW == -Double.MAX_VALUE ? Double.MIN_VALUE : maxNW;
		openedImage2[x][y] = maxNE == -Double.MAX_VALUE ? Double.MIN_VALUE : maxNE;
		openedImage3[x][y] = maxZ == -Double.MAX_VALUE ? Double.MIN_VALUE : maxZ;
		openedImage4[x][y] = maxF == -Double.MAX_VALUE ? Double.MIN_VALUE : maxF;
	    }
	}
    }

    /**
     * The background is one constant per column: all four opened values of that column's usable
     * pixels are pooled, sorted, and a low-ranked entry is written to every y.
     */
    public void findBackground() {
	int i;

	// Holds four values for each y, which is the most one column can add.
	double [] tmpArray = new double[4*totalY];
	
	for (x = 0; x < totalX; x++) {
	    //
	    // Collect unpopped (morphologically opened) data
	    //
	    i = 0;
	    for (y = 0; y < totalY; y++) {
		// In verbose mode image.data is pointing at an intermediate image, so the saved copy
		// decides which pixels are usable; pixels equal to MAX_VALUE add nothing.
		if ((verboseOption ? copyOfInputImage : image.data)[x][y] != Double.MAX_VALUE) {
		    tmpArray[i++] = openedImage1[x][y];
		    tmpArray[i++] = openedImage2[x][y];
		    tmpArray[i++] = openedImage3[x][y];
		    tmpArray[i++] = openedImage4[x][y];
		}
	    }
	    
	    //
	    // Take the value at one third of the sorted data
	    //

	    Sort.qsort(tmpArray, 0, i-1);
	    // The index is one third of the pooled count, for example 40 values from 10 usable pixels
	    // give index 13. With two or fewer values it is i/2, so an empty column reads tmpArray[0].
	    int medianValue = i>2 ? i/3 : i/2;
	    for (y = 0; y < totalY; y++)
		backgroundImage[x][y] = tmpArray[medianValue];
	}
    }

    /**
     * Loads the current values into the dialog and writes the fields back only when its ok flag is
     * set, passing each current value as the last argument of FC.StringToInteger. The dialog is
     * disposed either way.
     */
    public void tuneParameters() {
	RSO_BkgRemover_ColumnarMorphFilter options = new
	    RSO_BkgRemover_ColumnarMorphFilter(hostFrame);

	options.setText(options.tfErosionFilterSize,
			""+EROSION_FILTER_SIZE);
	options.setText(options.tfDilationFilterSize,
			""+DILATION_FILTER_SIZE);
	options.setText(options.tfMedianPercentile,
			""+MEDIAN_PERCENTILE);

	options.updateLabels();
	options.setVisible(true);

	if (options.ok) {
	    String str = options.tfErosionFilterSize.getText();
	    EROSION_FILTER_SIZE = FC.StringToInteger(str, 0,
						     EROSION_FILTER_SIZE);

	    str = options.tfDilationFilterSize.getText();
	    DILATION_FILTER_SIZE = FC.StringToInteger(str, 0,
						     DILATION_FILTER_SIZE);

	    str = options.tfMedianPercentile.getText();
	    MEDIAN_PERCENTILE = FC.StringToInteger(str, 0,
						     MEDIAN_PERCENTILE);
	}

	options.dispose();
    }

    //
    // Load setup from text property list
    //
    public void setAlgorithmParameters(StrictProperties properties) {
	// Uses the same three keys that getAlgorithmParameters writes, so a stored list reloads into
	// these static fields.
	EROSION_FILTER_SIZE =
	    properties.get("ErosionFilterSize", EROSION_FILTER_SIZE);
	DILATION_FILTER_SIZE =
	    properties.get("DilationFilterSize", DILATION_FILTER_SIZE);
	MEDIAN_PERCENTILE =
	    properties.get("MedianPercentile", MEDIAN_PERCENTILE);
    }
    
    public void getAlgorithmParameters(StrictProperties properties) {
	properties.put("ErosionFilterSize", EROSION_FILTER_SIZE);
	properties.put("DilationFilterSize", DILATION_FILTER_SIZE);
	properties.put("MedianPercentile", MEDIAN_PERCENTILE);
    }
}
