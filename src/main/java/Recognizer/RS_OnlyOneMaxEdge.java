package Recognizer;

/**
 * RS_OnlyOneMaxEdge: a RecognitionStep for extracting most valuable dots on the image
 * using 'Only One Max Edge' algorithm.
 *
 * @see Recognizer.RS_ExtractEdge
 */
public class RS_OnlyOneMaxEdge extends RS_ExtractEdge{
	/**
	 * Step short description.
	 * @see Recognizer.RecognitionStep#getStepShortName
	 */
	public String getStepShortName() { return "OnlyOneMaxEdge"; }
	/**
	 * Full name of this recognition step.
	 * @see Recognizer.RecognitionStep#getStepFullName
	 */
	public String getStepFullName() { return "Extract Edge using Only One Max algorithm"; }
	/**
	 * Select a single dot that have maximum value X-wise and Y-wise on the image.
	 * @see Recognizer.RecognitionStep#nextStep
	 */
	public boolean nextStep(){
		addOnlyVeryMax(dots);
		return false;
	}
	/**
	 * Scans image X-wise noticing maximum value in a column and
	 * Y-wise for maximum value a row.
	 *
	 * @param	dots		Reference to Dots object that will hold the results.
	 */
	private void addOnlyVeryMax(Dots dots){
		int maxX = 0;
		int maxY = 0;
		double maxV = 0;
		dots.reset();
		// Overwritten at the start of each column, so this value is never used.
		maxV = Float.MIN_VALUE;
		for (int x = 0; x < image.sizeX(); x++){
			// Starting at 0 means only positive pixels can become a column maximum.
			maxV = 0;
			for (int y = 0; y < image.sizeY(); y++){
				if (image.data[x][y] != Double.MAX_VALUE && image.data[x][y] > maxV){
					maxV = image.data[x][y];
					maxX = x;
					maxY = y;
				}
			}
			// Columns with no positive pixel add no dot.
			if (maxV > 0) dots.add(maxX,maxY,maxV);
		}
		for (int y = 0; y < image.sizeY(); y++){
			maxV = 0;
			for (int x = 0; x < image.sizeX(); x++){
				if (image.data[x][y] != Double.MAX_VALUE && image.data[x][y] > maxV){
					maxV = image.data[x][y];
					maxX = x;
					maxY = y;
				}
			}
			// addNewOnly is used here so a pixel that is both its column and row maximum is not
			// added twice.
			if (maxV > 0 && maxV != Double.MAX_VALUE) dots.addNewOnly(maxX,maxY,maxV);
		}
		// Row maxima are appended after column maxima, so the dots are reordered by X at the end.
		if (dots.totalNumber > 0) dots.orderDotsByX();
	}
}
