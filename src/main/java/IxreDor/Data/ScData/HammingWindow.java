package IxreDor.Data.ScData;

/** Hamming convolution window */

public class HammingWindow extends ConvolutionWindow {


  /**
   * Constructor.
   * @param windowLength Length of Data Window
   */
  public HammingWindow(int windowLength) {
    super(windowLength);
  }


  /**
   * Index outside 0..length-1 gives 0, as if the window were zero-padded.
   */
  @Override
  public double getWinValue(int i) {
    // For length 5, i = 0 and i = 4 give 0.08 and i = 2 gives 1.0; length 1 divides by zero and
    // gives NaN.
    if ((i>=0) && (i<length))
      return 0.54-0.46*(Math.cos(2*Math.PI*i/(double)(length-1)));
    else return 0.0;
  }


}
