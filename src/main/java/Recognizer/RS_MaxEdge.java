package Recognizer;

/**
 * RS_MaxEdge: a RecognitionStep for extracting most valuable dots on the image
 * using 'Max Edge' algorithm.
 *
 * @see Recognizer.RS_ExtractEdge
 */
public class RS_MaxEdge extends RS_ExtractEdge{
	/**
	 * Step short description.
	 * @see Recognizer.RecognitionStep#getStepShortName
	 */
	public String getStepShortName() { return "MaxEdge"; }
	/**
	 * Full name of this recognition step.
	 * @see Recognizer.RecognitionStep#getStepFullName
	 */
	public String getStepFullName() { return "Extract Edge using Max algorithm"; }
	/**
	 * Select the most significant edge dots X-wise.
	 * @see Recognizer.RecognitionStep#nextStep
	 */
	public boolean nextStep(){
		// Results go into the inherited dots object; the step finishes in a single call, so false
		// is returned right away.
		selectMaxEdges_X(dots);
		return false;
	}
	/**
	 * Scans image X-wise for first value and notices maximum value
	 * after the first value until zero gap or till end of image row.
	 *
	 * @param	dots		Reference to Dots object that will hold the results.
	 */
	private void selectMaxEdges_X(Dots dots){
		int maxY = 0;
		double maxV = 0;
		dots.reset();
		for (int x = 0; x < image.sizeX(); x++){
			for (int y = 0; y < image.sizeY(); y++){
				// Double.MAX_VALUE marks a pixel to skip, so it both starts nothing and ends a run
				// like a zero.
				if (image.data[x][y] > 0 && image.data[x][y] != Double.MAX_VALUE){
					maxV = image.data[x][y];
					// Records the run start and moves y past it; the inner loop leaves y on the
					// gap pixel, which the outer y++ then steps over.
					maxY = y++;
					while (y < image.sizeY() && image.data[x][y] > 0 && image.data[x][y] != Double.MAX_VALUE){
						if (image.data[x][y] > image.data[x][maxY]){
							maxY = y;
							maxV = image.data[x][y];
						}
						y++;
					}
					// One dot per run of positive values, placed at the run's peak, e.g. column
					// values 0,3,7,5,0,2 give dots at y=2 (7) and y=5 (2).
					dots.add(x,maxY,maxV);
				}
			}
		}
	}
}
