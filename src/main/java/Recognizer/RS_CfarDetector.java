/*
 * Zeroes the weaker values of each image column, keeping only values above a per-column percentile
 * threshold. A column is cleared completely when its maximum rises too little above that threshold
 * or when distribution.mode is 0. Entries equal to Double.MAX_VALUE are left untouched. The two
 * integer settings move between a dialog, StrictProperties and the filter, and nextStep runs the
 * whole filter in one call.
 */
package Recognizer;

import General.Distribution;
import General.FC;
import General.StrictProperties;

/**
 * Suppresses the least significant values of each column: values at or below the chosen percentile are set to zero.
 * The percentage is adjustable, as well as the minimum signal presence above which a column keeps its values.
 * 
 * @version 1.1
*/
public class RS_CfarDetector extends RS_ImageFilter {
	private static final String version = "1.1";
	//////
	private int percentageToSuppress = 95;
	/**
	 * Minimum gap between a column's maximum and its threshold. A smaller gap clears the column:
	 * max 200 with threshold 180 gives a gap of 20, which is below 40.
	 */
	private int minimumSignalPresence = 40;
	/////
   public RS_CfarDetector() {
	super();
	tuneParametersEnabled = true;
	}
	/*=======================================================================*
	 * 
     * getStepShortName()
	 * 
	 *=======================================================================*/
    public  String getStepShortName() {
		return "CFAR_Detector";
		}
	/*=======================================================================*
	 * 
     * getStepFullName()
	 * 
	 *=======================================================================*/
    public  String getStepFullName() {
		return "CFAR Echo Detector";
		}
	/*=======================================================================*
	 * 
     * tuneParameters()
	 * 
	 *=======================================================================*/
	public void tuneParameters() {
		RSO_CfarDetector options;
		String str;
		int number;
		
		options = new RSO_CfarDetector(hostFrame);
		options.txtPercentageToSuppress.setText(""+percentageToSuppress);
		options.txtMinimumSignalPresence.setText(""+minimumSignalPresence);
		options.setVisible(true);
		if(options.ok) {
			str = options.txtPercentageToSuppress.getText();
			number = FC.StringToInteger(str, percentageToSuppress);
			// Parsed values outside 0..100 are dropped, and the previous setting is kept.
			if((number >=0) && (number <= 100)) percentageToSuppress = number;
			str = options.txtMinimumSignalPresence.getText();
			number = FC.StringToInteger(str, minimumSignalPresence);
			if((number >=0) && (number <= 100)) minimumSignalPresence = number;
			}
        options.dispose();
		}
	/*=======================================================================*
	 * 
     * setAlgorithmParameters()
	 * 
	 *=======================================================================*/
	public void setAlgorithmParameters(StrictProperties p) {
		// Key names match getAlgorithmParameters, so both settings round-trip through the same
		// properties.
		percentageToSuppress = p.get("PercentageToSuppress", percentageToSuppress);
		minimumSignalPresence = p.get("MinimumSignalPresence", minimumSignalPresence);
		}
	/*=======================================================================*
	 * 
     * getAlgorithmParameters()
	 * 
	 *=======================================================================*/
	public void getAlgorithmParameters(StrictProperties p) {
		p.put("PercentageToSuppress", percentageToSuppress);
		p.put("MinimumSignalPresence", minimumSignalPresence); }
	/*=======================================================================*
	 * 
     * nextStep()
	 * 
	 *=======================================================================*/
	public boolean nextStep() {
		filterImage();
		// The filter finishes in this single call, so false reports that no further step remains.
		return false;
		}
	/*=======================================================================*
	 * 
     * filterImage()
	 * 
	 *=======================================================================*/
	public void filterImage() {
		int x, y, totalX, totalY;
		double[][] tmpImageData;
		double[] oneFreqArray;
		Distribution distribution;
		double threshold;
		
		totalX = image.sizeX();
		totalY = image.sizeY();
		tmpImageData = new double[totalX][totalY];
		oneFreqArray = new double[totalY];
		distribution = new Distribution();
		for(x=0;x<totalX;x++) {
			// Column x is copied out before any writes, so its statistics come from unmodified
			// values.
			for(y=0;y<totalY;y++) 
				oneFreqArray[y] = image.data[x][y];
			distribution.setFillValue(Double.MAX_VALUE);
			distribution.calculate(oneFreqArray);
			threshold = distribution.findPercentile(oneFreqArray, percentageToSuppress);
			// Raising the threshold to one above the maximum leaves no value above it, so the
			// whole column is zeroed. With max 200, a threshold of 150 keeps values over 150
			// because the gap of 50 reaches 40.
			if(distribution.max - threshold < minimumSignalPresence) threshold = distribution.max + 1;
			for(y=0;y<totalY;y++) {
				// Entries equal to Double.MAX_VALUE, the same value given as the fill value, are
				// never changed.
				if(image.data[x][y] == Double.MAX_VALUE) continue;
				// When distribution.mode is 0 the threshold test is skipped, and every other entry
				// in the column is zeroed.
				if(distribution.mode != 0) {
					if(image.data[x][y] > threshold) continue;
					}
				// Writes go straight into image.data.
				image.data[x][y] = 0;
				}
			}
		}
	}
