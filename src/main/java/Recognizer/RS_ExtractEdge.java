/*
 * Base for steps that turn an ImageContent into Dots. startOver binds image to the input and gives
 * each run a fresh Dots as output, which subclasses fill in nextStep. Two private helpers offer
 * simpler selections: the maximum of each column and row, and the point of largest rise in each
 * run.
 */
package Recognizer;

public abstract class RS_ExtractEdge extends RecognitionStep
{
  public boolean addSteepEdges=false;

	ImageContent image;
	Dots dots;

	public RS_ExtractEdge()
	{
		try
			{
			jbInit();
		}
		catch(Exception ex)
			{
			ex.printStackTrace();
		}
	}

	public String getInputContentClassName() {
	    return "Recognizer.ImageContent";
	}
	public String getOutputContentClassName() {
	    return "Recognizer.Dots";
	}
	public void tuneParameters() {
	}
	public void loadParameters() {
	}
	public void startOver(){
	  super.startOver();
	  image = (ImageContent)inputContent;
	  dots = new Dots();
	  outputContent = dots;
	}
  /**
   * Adds a dot of weight 1.0 at the largest value of each column and then of each row, ignoring
   * MAX_VALUE cells; a line with no positive value adds no dot.
   */
  private void addOnlyVeryMax(Dots dots){
    int bestI = 0,bestJ = 0;
    double maxValue = 0;
    dots.reset();
    maxValue = Float.MIN_VALUE;
    for (int i=0; i<image.sizeX(); i++){
      maxValue = 0;
      for (int j = 0; j<image.sizeY(); j++)
        if (image.data[i][j] != Double.MAX_VALUE && image.data[i][j] > maxValue){
          maxValue = image.data[i][j];
          bestI=i;
          bestJ=j;
        }
      if (maxValue > 0)
        dots.add(bestI,bestJ,1.0);
    }
    for (int j = 0; j<image.data[0].length; j++){
      maxValue = 0;
      for (int i=0; i<image.data.length; i++)
        if (image.data[i][j] != Double.MAX_VALUE && image.data[i][j] > maxValue){
          maxValue = image.data[i][j];
          bestI=i;
          bestJ=j;
        }
      if (maxValue > 0 && maxValue != Double.MAX_VALUE)
        dots.add(bestI,bestJ,1.0);
    }
  }
  /**
   * In each column, the run that starts at each non-MAX_VALUE cell is followed up to the next
   * zero, and base moves whenever a value exceeds the base value by at least 15; base is kept only
   * if one of its four neighbours is nonzero.
   */
  private void selectFirstEdges_X ( Dots dots)  {
    double weight=0;
    dots.reset();
    for (int i=0; i<image.data.length; i++)
      for (int j=0; j<image.data[0].length; j++)
        if (image.data[i][j] != Double.MAX_VALUE) {
          weight = image.data[i][j];
          int base = j;
          j++;
          // The loop leaves j on the zero cell, which the outer loop then steps over.
          while ( j<image.data[0].length && image.data[i][j]!=0 ){
            if (image.data[i][j]-image.data[i][base]>=15){
              base = j;
              weight = image.data[i][j];
            }
            j++;
          }
          if ( // filter relevant dots
            (i - 1 > 0 && image.data[i-1][base]!=0) ||
            (i + 1 < image.data.length && image.data[i+1][base]!=0) ||
            (base - 1 > 0 && image.data[i][base-1]!=0) ||
            (base + 1 < image.data[0].length && image.data[i][base+1]!=0)
          )
            dots.add(i, base, weight);
        }
  }


	private void jbInit() throws Exception {
	}
}
