/*
 * Runs edge detection on the step's image as a resumable state machine. nextStep moves stepNumber
 * through setup, three directional convolutions, a magnitude-and-threshold stage and a column
 * cleanup. Without verboseOption every stage runs in one call. With it, each call stops after one
 * stage and shows that stage's result in image.data, and the next call restores the saved input
 * first. Convolution results are kept in fields so later stages can combine them.
 */
package Recognizer;

import General.WaitWindow;

public class RS_SobelDetector extends RS_ImageFilter
	{
    public static final String FULL_NAME = "Sobel Detector"; 
	/**
	 * Static, so a label set during one instance's verbose run is seen by every instance;
	 * getStepFullName returns it, while description returns the fixed FULL_NAME.
	 */
	public static String fullName = "Sobel Detector";
	public String getStepShortName()	{return "SobelDetector";}
	public String getStepFullName()		{return fullName;}



	/**
	 * x and y are fields, so every loop method below overwrites them and none may run inside
	 * another's loop.
	 */
	protected int		x, y, totalX, totalY;       // loop counters and image size

	public double[][]	copyOfInputImage,		// low level image filters
						sobelX,
						sobelY,
                        prewitt0,
                        prewitt45,
                        prewitt315,
						sobelMagnitude;

	ConvolveOp convolver = new ConvolveOp(); // Operations

	public static double[] SOBEL_X_3x3 = {1, 0,-1, 2, 0,-2, 1, 0,-1},
						   SOBEL_Y_3x3 = {-1,-2,-1, 0, 0, 0, 1, 2, 1};

	public static double[] SOBEL_X_5x5 = { 1, 2,  0,-2, -1, 4, 8,  0, -8, -4, 6, 12, 0, -12, -6, 4, 8, 0, -8, -4, 1, 2, 0, -2, -1},
						   SOBEL_Y_5x5 = {-1,-4, -6,-4, -1,-2,-8,-12, -8, -4, 0,  0, 0,   0,  0, 2, 8,12,  8,  2, 1, 4, 6,  4,  1};

    public static double[] PREWITT_0_3x3   = { -1,  1, 1,  -1, -2,  1,  -1,  1, 1},
                           PREWITT_45_3x3  = {  1,  1, 1,   1, -2, -1,   1, -1, -1},
                           PREWITT_315_3x3 = {  1,  1, 1,  -1, -2,  1,  -1, -1, 1};
    
    public static double[] IG_Y_5x5 = { 1, 1,  1, -2,-1,	1, 2,  8, -8,-4,	2, 6, 12,-12,-6,	 1, 2, 8, -8,-4,	 1, 1, 1, -2,-1},
						   IG_X_5x5 = { 1, 1,  2, 1, 1,    1, 2,  6, 2, 1,     1, 8, 12,  8, 1,	-2,-8,-12,-8,-2,	-1,-4,-6,-4,-1};



public RS_SobelDetector()
    {
    tuneParametersEnabled = true;
    }
    
@Override
public String	description() {return FULL_NAME;}




@Override
public boolean	nextStep()	{	return nextStep(null);}
public boolean	nextStep(WaitWindow waitWindow)	{
		// Cases fall through when verboseOption is off, so one call runs from the current stage to
		// case 5 and returns false. With it on, the first call runs cases 0 and 1 and returns
		// true, each later call runs one case, and the call after case 5 reaches default and
		// returns false.
		switch (stepNumber)	{
			// Step 0. Setup
			case 0:	if (waitWindow != null)	{waitWindow.setProgressBarValue(0.10); waitWindow.setTitle("Initializing...");}
					setup();
					stepNumber++;
				
            case 1:	if (waitWindow != null)	{waitWindow.setProgressBarValue(0.20); waitWindow.setTitle("Calculating Sobel X...");}
					runPrewitt0();
					stepNumber++;

					if (verboseOption)	{
						// The input is copied before image.data is replaced, so later stages
						// convolve the original rather than the displayed result; the copy exists
						// only in verbose mode.
						copyOfInputImage = new double[totalX][totalY];
						for (x=0; x < totalX; x++)
							System.arraycopy(image.data[x], 0, copyOfInputImage[x], 0, totalY);
						
						image.data   = prewitt0;
						fullName     = "Sobel Detector: Sobel X";
						break;
						}
				
            case 2:	if (waitWindow != null)	{waitWindow.setProgressBarValue(0.40); waitWindow.setTitle("Calculating Sobel Y...");}
					if (verboseOption)
						image.data = copyOfInputImage;
                    
					runPrewitt45();
					stepNumber++;

					if (verboseOption)	{
						image.data = prewitt45;
						fullName   = "Sobel Detector: Sobel Y";
						break;
						}
				
            case 3:	if (waitWindow != null)	{waitWindow.setProgressBarValue(0.40); waitWindow.setTitle("Calculating Sobel Magnitude...");}
					if (verboseOption)
						image.data = copyOfInputImage;
					runPrewitt315();
					stepNumber++;

					if (verboseOption)	{
						image.data = prewitt315;
						fullName   = "Sobel Detector: Sobel Magnitude";
						break;
						}								
					
            case 4:	if (waitWindow != null)	{waitWindow.setProgressBarValue(0.40); waitWindow.setTitle("Thresholding...");}
					if (verboseOption)
						image.data = copyOfInputImage;
					// The magnitude is built from the X and Y results of steps 1 and 2, and the
					// pixels whose magnitude is below 1200 are zeroed.
					sobelX = prewitt0; sobelY = prewitt45; calculateSobelMagnitude();
					thresholdInputImage();
					stepNumber++;

					if (verboseOption)	{
						fullName   = "Sobel Detector: Thresholded";
						break;
						}								
					
            case 5:	if (waitWindow != null)	{waitWindow.setProgressBarValue(0.40); waitWindow.setTitle("Removing noisy lines...");}
					removeNoisyLines();
					stepNumber++;

					if (!verboseOption)
						return false;
					fullName     = "Sobel Detector";
					break;
						
            default:	return false;
			}
		return true;
		}


//---------------------------------------------------------------------
public void setup()
	{
	totalX = image.sizeX();
	totalY = image.sizeY();
    
    // Only the magnitude array is allocated here; the convolution arrays come from convolver.make,
    // and calculateSobelMagnitude writes into this one, so setup must run first.
    sobelMagnitude = new double[totalX][totalY];
	}




//---------------------------------------------------------------------
//	Sobel Filters
public void	runPrewitt0()
	{
	prewitt0 = convolver.make(image, PREWITT_0_3x3,   9);
	}

public void	runPrewitt45()
	{
	prewitt45 = convolver.make(image, PREWITT_45_3x3,  9);
	}

public void	runPrewitt315()
    {
	prewitt315 = convolver.make(image, PREWITT_315_3x3,  9);
	}



public void	runSobelX()
	{
	}

public void	runSobelY()
	{
	sobelY = convolver.make(image, PREWITT_45_3x3,  9);
	}

public void	calculateSobelMagnitude()
	{
	// A pixel gets a magnitude only where the X response is positive: sobelX 5 and sobelY -3 give
	// 8, while sobelX -5 gives 0 whatever sobelY is.
	for (y=0; y < totalY; y++)
		for (x=0; x < totalX; x++)
			if (sobelX[x][y] > 0)
				sobelMagnitude[x][y] = sobelX[x][y] + Math.abs(sobelY[x][y]);
			else
				sobelMagnitude[x][y] = 0;
	}

public void	thresholdInputImage()
	{
	for (y=0; y < totalY; y++)
		for (x=0; x < totalX; x++)
            if (sobelMagnitude[x][y] < 1200)
				image.data[x][y] = 0;
	}

// Clears columns in which more than 60% of the pixels are set
public void	removeNoisyLines()
	{
	int count;
	for (x=0; x < totalX; x++)	{
		count = 0;
		for (y=0; y < totalY; y++)
			if (image.data[x][y] > 0) count++;
		// With totalY 100, a column with 61 nonzero pixels is cleared, while one with 60 is kept
		// because the test is strictly greater.
		if ((double)count/totalY > 0.60)
			for (y=0; y < totalY; y++)
				image.data[x][y] = 0;
		}            
	}

}
