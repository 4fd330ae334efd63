/*
 * Blackman window with coefficients 0.42, 0.5 and 0.08, and zero outside the range 0 to length-1.
 */
package IxreDor.Data.ScData;

public class BlackmanWindow extends ConvolutionWindow {

	public BlackmanWindow(int length) {
		super(length);
	}

	public double getWinValue(int ind) {
		if(ind<0 || ind>=length) return 0d;
		return 0.42d - 0.5d*Math.cos((2*Math.PI*ind)/(double)(length-1)) + 0.08d*Math.cos((4*Math.PI*ind)/(double)(length-1)); 
	}

}
