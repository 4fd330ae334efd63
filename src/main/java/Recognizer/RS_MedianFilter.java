package Recognizer;

import General.Statistic;

/**
 * RecognitionStep that filters the image with a 3x3 median filter.
 */
public class RS_MedianFilter extends RS_ImageFilter{
	/**
	 * Step short description.
	 */
	public String getStepShortName() { return "MedianFilter"; }
	/**
	 * Full name of this recognition step.
	 */
	public String getStepFullName() { return "Median Filter"; }
	/**
	 * Description
	 */
	public String description() { return "Filter image using 3x3 Median Filter"; }

	public boolean nextStep(){
		filterImage();
		return false;
	}
	public void filterImage(){
int x,y,k;
int mx = image.sizeX();
int my = image.sizeY();
// Buffer sized for up to 100 neighbours; a 3x3 window needs only 9.
double[] data = new double [100];
double[][] imageData = new double[mx][my];
int ks = 1;
	// Border pixels one wide are never written and stay zero in the new image.
	for (y = ks; y < my-ks; y++)
		for (x = ks; x < mx-ks; x++){
			k = 0;
			for (int i = -ks; i <=ks; i++){
				for (int j = -ks; j <=ks; j++)
					if (image.data[x+j][y+i] != Double.MAX_VALUE)
						data[k++] = image.data[x+j][y+i];
			}
			// The count passed is the number of values collected, so skipped MAX_VALUE pixels
			// and slots from an earlier window take no part; a fully marked window stays marked.
			imageData[x][y] = (k == 0) ? Double.MAX_VALUE : Statistic.median(data,k);
		}
	// Replaces the image array, so nothing holding the old array sees the filtered values.
	image.data = imageData;
	}
}
