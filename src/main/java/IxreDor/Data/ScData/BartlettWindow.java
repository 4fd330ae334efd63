/*
 * Triangular window, rising from 0 at index 0 to its peak at the middle and falling back to 0 at
 * length-1.
 */
package IxreDor.Data.ScData;

public class BartlettWindow extends ConvolutionWindow {

	public BartlettWindow(int length) {
		super(length);
	}

	public double getWinValue(int ind) {
		if(ind<0 || ind>=length) return 0d;		
		// For length 5, indices 0 to 4 give 0, 0.5, 1, 0.5 and 0.
		if(ind<=(length-1)/2) return (2.0d*ind)/(double)(length-1);
		else return 2.0d - (2.0d*ind)/(double)(length-1);
	}

}
