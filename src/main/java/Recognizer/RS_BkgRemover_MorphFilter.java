/*
 * Estimates an image's background with a directional morphological opening followed by a
 * percentile filter, then calls the inherited subtractBackground. For each pixel, erode takes the
 * minimum of the input along four lines through it: the diagonal, the anti-diagonal, the vertical
 * and the horizontal. dilate then takes the maximum of each of those four eroded images along the
 * same line. findMedian pools all four opened images over a square window and keeps a low
 * percentile as backgroundImage. nextStep drives these steps as a state machine on stepNumber, and
 * in verbose mode each call stops to show one intermediate image in image.data. The filter sizes
 * and the percentile are static, so every instance shares them, and they round-trip through a
 * dialog and StrictProperties.
 */
package Recognizer;

import General.FC;
import General.Sort;
import General.StrictProperties;
import General.WaitWindow;


/*-----------------------------------------------------------------------*
 * RS_BkgRemover_MorphFilter
 ---------------------------------------------------------------------------*/
public class RS_BkgRemover_MorphFilter extends RS_BkgRemover {
	/**
	 * Directional buffers allocated by setup. Suffix 1 is the diagonal where x and y change
	 * together, 2 the anti-diagonal, 3 the vertical line of fixed x, and 4 the horizontal line of
	 * fixed y. erodedImageN holds minima of the input along its line, and openedImageN holds
	 * maxima of erodedImageN along the same line.
	 */
	public double [] [] erodedImage1, erodedImage2, erodedImage3, erodedImage4,
		openedImage1, openedImage2, openedImage3, openedImage4;
	public static final String FULL_NAME = "Background Remover Package, Morphology Filter"; 
	/**
	 * Static and shared by all instances; getStepFullName returns it. In verbose mode nextStep
	 * rewrites it to label whichever intermediate image is in image.data, and resets it to
	 * FULL_NAME at the subtraction step.
	 */
	public static String fullName = FULL_NAME; 

	// Image Filter
	public static int EROSION_FILTER_SIZE = 3;
	/**
	 * Window sizes are halved with integer division, so the span covered is 2*(size/2)+1: size 3
	 * spans 3 pixels, while sizes 4 and 5 both span 5.
	 */
	public static int DILATION_FILTER_SIZE = 3;
	public static int MEDIAN_FILTER_SIZE = 3;
	/**
	 * Percent position in the sorted window values: 25 picks the lower quartile rather than the
	 * true median, 0 picks the minimum, and 100 or more picks the maximum.
	 */
	public static int MEDIAN_PERCENTILE = 25;
	
///// Constructors
public RS_BkgRemover_MorphFilter () { 	
	tuneParametersEnabled = true; }
/*=======================================================================*
 * getStepShortName
 *=======================================================================*/
public String getStepShortName() { return "BkgRemover::Morph-Filter"; }
public String getStepFullName() { return fullName; }
public String description() { 
	return "Morphology Filter from background remover package, smoothes image details by directional erosion and dilation to roughly detect the background";
}
public boolean nextStep() {	return nextStep(null); }
/*=======================================================================*
 * nextStep
 *=======================================================================*/
public boolean nextStep(WaitWindow w) {
	// Cases fall through on purpose. Without verboseOption a single call runs setup through
	// subtraction and returns false. With verboseOption each break shows one image and returns
	// true, so ten calls return true and the eleventh reaches default and returns false.
	switch(stepNumber) {
		case 0 : if(w != null) {w.setProgressBarValue(.1);	w.setTitle("Initializing...");}
					// setup must run before erode because it sets totalX and totalY and allocates
					// every buffer the later steps write.
					setup(); stepNumber++;
		case 1 : if(w != null) {w.setProgressBarValue(.2);	w.setTitle("Eroding...");}
					erode();   stepNumber++;
                    if( verboseOption ) {
                        // The input is copied before image.data is swapped for display, because
                        // case 10 must put it back for subtraction. erode has already read the
                        // original, and later steps read only the buffers, so the swap does not
                        // change the result.
                        copyOfInputImage =  new double[totalX][totalY];
                        for( x=0; x<totalX; ++x ) {
                                System.arraycopy(image.data[x],0,copyOfInputImage[x],0,totalY);
                        }
                        image.data = erodedImage1;
                        fullName   = "MorphFilter: Eroded Image 1";
                        break;
                    }
		case 2 : stepNumber++;
			if( verboseOption ) {
				image.data = erodedImage2;
                fullName   = "MorphFilter: Eroded Image 2";
				break;
			}
		case 3 : stepNumber++;
			if( verboseOption ) {
				image.data = erodedImage3;
                fullName   = "MorphFilter: Eroded Image 3";
				break;
			}
		case 4 : stepNumber++;
			if( verboseOption ) {
				image.data = erodedImage4;
                fullName   = "MorphFilter: Eroded Image 4";
				break;
			}
		case 5 : stepNumber++;
					if(w != null) {w.setProgressBarValue(.4); w.setTitle("Dilating... ");}
                    dilate();
                    if( verboseOption ) {
						image.data = openedImage1;
                        fullName   = "MorphFilter: Opened Image 1";
						break;
                    }
		case 6 : stepNumber++;
			if( verboseOption ) {
				image.data = openedImage2;
                fullName   = "MorphFilter: Opened Image 2";
				break;
			}
		case 7 : stepNumber++;
			if( verboseOption ) {
				image.data = openedImage3;
                fullName   = "MorphFilter: Opened Image 3";
				break;
			}
		case 8 : stepNumber++;
			if( verboseOption ) {
				image.data = openedImage4;
                fullName   = "MorphFilter: Opened Image 4";
				break;
			}
		case 9 : if(w != null) {w.setProgressBarValue(.6);	w.setTitle("Median filter... ");}
                    findMedian();
                    stepNumber++; 
                    if( verboseOption ) {
                        image.data = backgroundImage;
                        fullName   = "MorphFilter: Median filter done";
						break;
                    }
		case 10 : if(w != null) {w.setProgressBarValue(.8);	w.setTitle("Subtracting... ");}
                // Here image.data still points at backgroundImage, so the saved input copy is
                // restored before subtractBackground runs.
                if(verboseOption) {image.data = copyOfInputImage;}
                     subtractBackground(); stepNumber++;
                  // Without verbose output this is the end of the single pass. Verbose mode
                  // returns true once more so the final image is shown, and the next call hits
                  // default.
                  if( !verboseOption ) {return false;}
                  fullName   = FULL_NAME;
                 break;
                 // Finish with current frame
		default:	return false; 
		}
	return true;
	}
/*=======================================================================*
 * setup
 *=======================================================================*/
public void setup() {
	totalX = image.sizeX();		totalY = image.sizeY();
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
/*=======================================================================*
 * erode
 *=======================================================================*/
 public void erode() {
	// With a non-negative size each of the four lines passes through the window centre, so it
	// always includes the pixel itself. At corner (0,0) with size 3, the diagonal sees (0,0) and
	// (1,1), while the anti-diagonal sees only (0,0).
	int halfSize = EROSION_FILTER_SIZE / 2;

	for(y = 0; y < totalY; y++)
		for(x = 0; x < totalX; x++) {
			int x1, y1;
			double value1, value2, value3, value4;					///// Find Minimums inside filter sectors:
			value1 = value2 = value3 = value4 = Double.MAX_VALUE;
			for(x1 = x - halfSize; x1 <= x + halfSize; x1++)
				for(y1 = y - halfSize; y1 <= y + halfSize; y1++)
					 if((x1 >= 0) && (y1 >= 0) && (x1 < totalX) && (y1 < totalY)) {
						double value = image.data[x1][y1];
						// The four tests are not exclusive: the centre pixel satisfies all of them
						// and enters every sector.
						if((x1 - x == y1 - y) && (value < value1)) value1 = value;
						if((x1 - x == y - y1) && (value < value2)) value2 = value;
						if((x1 == x) && (value < value3)) value3 = value;
						if((y1 == y) && (value < value4)) value4 = value;
					 }
			// Save Values temporarily 
			 erodedImage1[x][y] = value1;
			 erodedImage2[x][y] = value2;
			 erodedImage3[x][y] = value3;
			 erodedImage4[x][y] = value4;
			}
		}
/*=======================================================================*
 * dilate
 *=======================================================================*/
public void dilate() {
	// Uses the same line shapes as erode, but each sector reads its own eroded image and keeps the
	// maximum. This gives a directional opening that removes bright details shorter than the line.
	int halfSize = DILATION_FILTER_SIZE / 2;
	for(y = 0; y < totalY; y++)
		for(x = 0; x < totalX; x++) {
			int x1, y1;
			double value, value1, value2, value3, value4;					///// Find Maximums inside filter sectors:
			value1 = value2 = value3 = value4 = -Double.MAX_VALUE;
			for(x1 = x - halfSize; x1 <= x + halfSize; x1++)
				for(y1 = y - halfSize; y1 <= y + halfSize; y1++)
					 if((x1 >= 0) && (y1 >= 0) && (x1 < totalX) && (y1 < totalY)) {
						if(x1 - x == y1 - y) { 
							value = erodedImage1[x1][y1];
							// Eroded values equal to Double.MAX_VALUE are skipped in every sector,
							// so marked pixels cannot set the maximum.
							if((value != Double.MAX_VALUE) && (value > value1)) value1 = value;
							}
						if(x1 - x == y - y1) { 
							value = erodedImage2[x1][y1];
							if((value != Double.MAX_VALUE) && (value > value2)) value2 = value;
							}
						if(x1 == x) { 
							value = erodedImage3[x1][y1];
							if((value != Double.MAX_VALUE) && (value > value3)) value3 = value;
							}
						if(y1 == y ) {
							value = erodedImage4[x1][y1];
							if((value != Double.MAX_VALUE) && (value > value4)) value4 = value;
							}
					 }
			// Save Values temporarily; a sector with only marked eroded values gets Double.MIN_VALUE, as -Double.MAX_VALUE would reach the median
			 openedImage1[x][y] = value1 == -Double.MAX_VALUE ? Double.MIN_VALUE : value1;
			 openedImage2[x][y] = value2 == -Double.MAX_VALUE ? Double.MIN_VALUE : value2;
			 openedImage3[x][y] = value3 == -Double.MAX_VALUE ? Double.MIN_VALUE : value3;
			 openedImage4[x][y] = value4 == -Double.MAX_VALUE ? Double.MIN_VALUE : value4;
			}
		}
/*=======================================================================*
 * findMedian
 *=======================================================================*/
public void findMedian() {
	int halfSize, count, x1, y1, nth;
	double [ ] array;	//// Values inside the filter window, to be sorted

	halfSize = MEDIAN_FILTER_SIZE / 2;
	// Capacity is four values per window location: size 3 gives 4*3*3 = 36 slots.
	array = new double[4*(2*halfSize+1)*(2*halfSize+1)] ;
	for(y = 0; y < totalY; y++)		
		for(x = 0; x < totalX; x++) {
			// count shrinks at the borders. With size 3 an interior pixel gathers 9 locations and
			// 36 values, but a corner pixel gathers only 4 locations and 16 values.
			count = 0;
			for(x1 = x - halfSize; x1 <= x + halfSize; x1++)
				for(y1 = y - halfSize; y1 <= y + halfSize; y1++)
					 if((x1 >= 0) && (y1 >= 0) && (x1 < totalX) && (y1 < totalY)) {
						// Four array values at each location to have same filter shape for median filter as erosion and dilation filters.
						array[count++] = openedImage1[x1][y1];
						array[count++] = openedImage2[x1][y1];
						array[count++] = openedImage3[x1][y1];
						array[count++] = openedImage4[x1][y1];
					}
			// Sort array and Save Value temporarily 
			Sort.qsort(array, 0, count-1);
			// With 36 values and a percentile of 25, nth = 9, the tenth smallest value; at a
			// corner, 16 values give nth = 4.
			nth = (count * MEDIAN_PERCENTILE) / 100;
			// Percentiles of 100 or more take the largest value.
			if (nth >= count) nth = count-1;
			backgroundImage[x][y] = array[nth];
			}
		}
/*=======================================================================*
 * tuneParameters
 *=======================================================================*/
public void tuneParameters(){
	// The dialog starts with the current static values, which change only if it reports ok.
	// Because the values are static, the new sizes apply to every instance.
	RSO_BkgRemover_MorphFilter options = new RSO_BkgRemover_MorphFilter(hostFrame);
	String str;
	options.setText(options.tfErosionFilterSize, ""+EROSION_FILTER_SIZE);
	options.setText(options.tfDilationFilterSize, ""+DILATION_FILTER_SIZE);
	options.setText(options.tfMedianFilterSize, ""+MEDIAN_FILTER_SIZE);
	options.setText(options.tfMedianPercentile, ""+MEDIAN_PERCENTILE);
	options.updateLabels();
	options.setVisible(true);
	if(options.ok) {
		str = options.tfErosionFilterSize.getText();
		EROSION_FILTER_SIZE = FC.StringToInteger(str, 0, EROSION_FILTER_SIZE);
		str = options.tfDilationFilterSize.getText();
		DILATION_FILTER_SIZE = FC.StringToInteger(str, 0, DILATION_FILTER_SIZE);
		str = options.tfMedianFilterSize.getText();
		MEDIAN_FILTER_SIZE = FC.StringToInteger(str, 0, MEDIAN_FILTER_SIZE);
		str = options.tfMedianPercentile.getText();
		MEDIAN_PERCENTILE = FC.StringToInteger(str, 0, MEDIAN_PERCENTILE);
		}
	options.dispose();
	}
/*=======================================================================*
 * setAlgorithmParameters
 *=======================================================================*/
public void  setAlgorithmParameters(StrictProperties p) {
	// Each key is looked up with the current value as the second argument. The key names match
	// getAlgorithmParameters, so saving and loading round-trips all four settings.
	EROSION_FILTER_SIZE = p.get("ErosionFilterSize", EROSION_FILTER_SIZE);
	DILATION_FILTER_SIZE = p.get("DilationFilterSize", DILATION_FILTER_SIZE);
	MEDIAN_FILTER_SIZE = p.get("MedianFilterSize", MEDIAN_FILTER_SIZE);
	MEDIAN_PERCENTILE = p.get("MedianPercentile", MEDIAN_PERCENTILE);
}
/*=======================================================================*
 * getAlgorithmParameters
 *=======================================================================*/
public void getAlgorithmParameters(StrictProperties p) {
	p.put("ErosionFilterSize", EROSION_FILTER_SIZE );
	p.put("DilationFilterSize", DILATION_FILTER_SIZE );
	p.put("MedianFilterSize", MEDIAN_FILTER_SIZE );
	p.put("MedianPercentile", MEDIAN_PERCENTILE );
}
}
