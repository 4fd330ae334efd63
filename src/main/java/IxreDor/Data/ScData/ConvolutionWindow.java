/*
 * Base for window functions: subclasses give the weight for each index, and apply multiplies
 * length samples, spaced by stride, by weights computed once and cached.
 */
package IxreDor.Data.ScData;

public abstract class ConvolutionWindow {
	protected int length;
	protected double[] winValues;

	public ConvolutionWindow(int len) {
		// The length must be positive.
		if(len<=0) throw new IllegalArgumentException("length should be > 0");		
		else this.length = len;
	}
	
	public void apply(double[] data) {
		apply(data, 0);
	}

	/**
	 * Weights the real and the imaginary parts of the first length interleaved complex samples.
	 */
	public void applyComplex(double[] data) {		
	    apply(data, 0, 2);
            apply(data, 1, 2);
        }
			
	public void apply(double[] data, int off) {
		apply(data, off, 1);
	}
	
	public void apply(double[] data, int off, int stride) {
			if(data==null) throw new IllegalArgumentException("ConvolutionWindow: data is null");
			// Needs off + stride*(length-1) < data.length, e.g. length 4, stride 2 and off 1 need
			// at least 8 elements.
			if(off<0 || (off+stride*(length-1))>=data.length) 
				throw new IllegalArgumentException("ConvolutionWindow: off, stride or its combination is illegal");
      // Weights are computed on first use and reused afterward.
      if(winValues==null) calcWinValues();
      for(int i=0, j=0; i<length; i++, j+=stride) {
      	data[off+j]*=winValues[i];
      }
	}

	public abstract double getWinValue(int ind);
	
	private void calcWinValues() {
		winValues = new double[length];
		for(int i=0; i<length; i++) {
			winValues[i] = getWinValue(i);
		}
	}
}
