package Recognizer;

import General.StrictProperties;
import General.WaitWindow;

/**
 * Echo detector based on the Recursive Hierarchical Segmentation (RHSEG) algorithm.
 */
public class RS_RHSEG_Detector extends RS_ImageFilter{
	/**
	 * Class release string.
	 * Format: major version . minor version.[working version]
	 */
	private static final String version = "1.1";
	protected int x;
	protected int y;
	protected int totalX;
	protected int totalY;
	
	public double[][] copyOfInputImage;
	public double[][] regionMeanImage;
	
	public static final String  FULL_NAME = "Echo detector based on Recursive Hierarchical Segmentation algorithm";
	/**
	 * Static and rewritten by nextStep, so every instance shows the name of the last step any
	 * instance ran.
	 */
	public static String	fullName = FULL_NAME;
	
	RHSEG rhseg = new RHSEG();

	/**
	 * Constructor.
	 */
	public RS_RHSEG_Detector(){
		tuneParametersEnabled = true;
	}
	/**
	 * @return	Step short description.
	 */
	public String getStepShortName(){
		return "RHSEG Detector";
	}
	/**
	 * @return	Full name of this recognition step.
	 */
	public String getStepFullName(){
		return fullName;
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
	 * Start the next recognition steps.
	 * This step runs RHSEG and then masks the source image.
	 *
	 * @return		true if there is a further step to show, false otherwise.
	 */
	public boolean nextStep(){
		// Same as running with no progress window.
		return nextStep(null);
	}
	/**
	 * Start the next recognition steps.
	 * This step runs RHSEG and then masks the source image.
	 * In verbose mode the region labels and the region mean image are shown as intermediate steps.
	 *
	 * @param	w	Reference to WaitWindow, may be null.
	 * @return		true if there is a further step to show, false otherwise.
	 */
	public boolean nextStep(WaitWindow w){
		// Cases fall through on purpose: without verbose mode all stages run in one call and the
		// step ends with false.
		switch(stepNumber){
			case 0:
				if (w != null){
					w.setProgressBarValue(0.1);
					w.setTitle("Invoking RHSEG...");
				}
				totalX = image.sizeX();
				totalY = image.sizeY();
				regionMeanImage = new double[totalX][totalY];
				// A failed run ends the step here, before any display or masking.
				if (!runRHSEG()) return false;
				stepNumber++;
				if (verboseOption){
					// Keeps the input because the verbose displays overwrite image.data; case 2
					// restores it.
					copyOfInputImage = new double[totalX][totalY];
					for (x = 0; x < totalX; x++)
						System.arraycopy(image.data[x],0,copyOfInputImage[x],0,totalY);
					for (x = 0; x < image.sizeX(); x++)
						for (y = 0; y < image.sizeY(); y++)
							image.data[x][y] = RHSEG.rlbl[x][y]*255.0/RHSEG.nRegionsL0;
					fullName = "RHSEG: Region Labels";
					break;
				}
			case 1:
				if (w != null){
					w.setProgressBarValue(0.2);
					w.setTitle("Masking the source image...");
				}
				stepNumber++;
				if (verboseOption){
					for (x = 0; x < image.sizeX(); x++)
						for (y = 0; y < image.sizeY(); y++)
							image.data[x][y] = RHSEG.regionMeanImage[x][y];
					fullName = "RHSEG: Region Mean Image";
					break;
				}
			case 2:
				if (w != null){
					w.setProgressBarValue(0.2);
					w.setTitle("Masking the source image...");
				}
				// Only verbose mode changed image.data, so only then is the saved copy put back.
				if (verboseOption) image.data = copyOfInputImage;
				maskImage();
				stepNumber++;
				if (verboseOption){
					fullName = "Echo detector based on Recursive Hierarchical Segmentation algorithm";
					break;
				}
			default:
				return false;
		}
		return true;
	}
	/**
	 * Exports the image to a temporary file-triplet, runs RHSEG on it
	 * and loads the results into the static members of RHSEG.
	 *
	 * @return	false if an error occurred while running or reading the RHSEG.
	 */
	public boolean runRHSEG(){
		// The fixed temporary name means two detectors running at once would share the same files.
		String filename = "tempRhseg";
		RHSEG.exportFileTriplet(filename,"",image,"N/A","N/A","N/A");
		if (!RHSEG.run(filename)) return false;
		if (!RHSEG.loadResults(filename)) return false;
		return true;
	}
	public void	maskImage(){
	}
}
