package Recognizer;

import General.Sort;
import General.StrictProperties;

/**
 * Rolling bar echo detector.
 */
public class RS_RollingBarDetector extends RS_ImageFilter{
	/**
	 * Class release string.
	 * Format: major version . minor version.[working version]
	 */
	private static final String version = "1.1";
	
	public static int APERTURE_SIZE = 3;
	public static int TOTAL_BARS = 3;
	
	protected int totalX;
	protected int totalY;

	private double[][][] bars;
	private double[] oneBarSet;
	private int[][] labels;
	private double[] oneAperture;
	int halfSize;

	/**
	 * Constructor.
	 */
	public RS_RollingBarDetector(){
		tuneParametersEnabled = true;
	}
	/**
	 * @return	Step short description.
	 */
	public String getStepShortName(){
		return "RollingBar_Detector";
	}
	/**
	 * @return	Full name of this recognition step.
	 */
	public String getStepFullName(){
		return "Rolling Bar Echo Detector";
	}
	/**
	 * No parameters to tune.
	 */
	public void tuneParameters(){
	}
	/**
	 * No algorithm parameters to set.
	 */
	public void setAlgorithmParameters(StrictProperties properties){
	}
	/**
	 * No algorithm parameters to get.
	 */
	public void getAlgorithmParameters(StrictProperties properties){
	}


	/**
	 * Runs the whole detection in one step.
	 * Review RecognitionStep.nextStep() for more information.
	 *
	 * @return		always false.
	 */
	public boolean nextStep(){
		setup();
		fillBars();
		analyzeBars();
		return false;
	}
	public void setup(){
		totalX = image.sizeX();
		totalY = image.sizeY();

		halfSize = APERTURE_SIZE/2;

		// Four slots per pixel while only three bars are filled and read.
		bars = new double[totalX][totalY][4];
		oneBarSet = new double[TOTAL_BARS];
		labels = new int[totalX][totalY];
		oneAperture = new double[APERTURE_SIZE*APERTURE_SIZE];
	}

	/** 
	 * Sums the image values along the diagonal, horizontal and anti-diagonal bars
	 * of the aperture around each point.
	 */
	
	public void fillBars(){
	for (int y = 0; y < totalY; y++)
		for (int x = 0; x < totalX; x++){
			// Window pixels outside the image or equal to MAX_VALUE add nothing to any bar.
			for (int i = 0; i < 4; i++) bars[x][y][i] = 0;
			for (int x1 = x-halfSize; x1 <= x+halfSize; x1++)
				for (int y1 = y-halfSize; y1 <= y+halfSize; y1++){
					if (x1>=0 && y1>=0 && x1<totalX && y1<totalY){ 
						double value = image.data[x1][y1];
						if (value!=Double.MAX_VALUE){
							// x1-x==y1-y selects the main diagonal, y1==y the row through the
							// centre, and x1-x==y-y1 the anti-diagonal.
							if (x1-x==y1-y) bars[x][y][0] += value;   /* \ */
							if (y1==y)      bars[x][y][1] += value;  /* - */
							if (x1-x==y-y1) bars[x][y][2] += value;  /* / */
						}
					}
				}
		}
	}

	public void analyzeBars(){
		// The halfSize margin keeps every aperture read in labelImage inside the image.
		for (int x = 0 + halfSize; x < totalX-halfSize; x++)
		for (int y = 0 + halfSize; y < totalY-halfSize; y++){
			for (int i = 0; i < TOTAL_BARS; i++) oneBarSet[i] = bars[x][y][i];
			Sort.qsort(oneBarSet);
			
			double threshold = 150;							
			// A pixel is labelled when its strongest bar exceeds its weakest by at least 150 and
			// the weakest is positive, e.g. bars 40, 90, 200.
			if (oneBarSet[TOTAL_BARS-1]-oneBarSet[0]>=threshold && oneBarSet[0]>0){
				labelImage(x, y);
			}
		}

		for (int x = 0; x < totalX; x++)
		for (int y = 0; y < totalY; y++){
			// Pixels never covered by a labelled aperture are set to zero.
			if (labels[x][y]==0) image.data[x][y]=0;
		}
		// Released so a next call must run setup again before analyzeBars.
		bars = null;
		labels = null;
		System.gc();
	}

	public void labelImage(int x, int y){
	int k=0;
	for (int x1 = x-halfSize; x1 <= x+halfSize; x1++)
	for (int y1 = y-halfSize; y1 <= y+halfSize; y1++) oneAperture[k++] = image.data[x1][y1];
	Sort.qsort(oneAperture);
			
	// With a 3x3 aperture the index is 9*2/3 = 6, so roughly the brightest third of the window is
	// kept.
	double threshold = oneAperture[oneAperture.length*2/3];
	
	for (int x1 = x-halfSize; x1 <= x+halfSize; x1++)
	for (int y1 = y-halfSize; y1 <= y+halfSize; y1++){
		if (image.data[x1][y1] >= threshold) labels[x1][y1] = 1;
	}
	}
}
