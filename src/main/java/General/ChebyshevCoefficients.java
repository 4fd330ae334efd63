/*
 * Holds one Chebyshev fit, with up to F coefficients, peak height and error, either filled from a
 * byte block of an ARTIST file or copied from another instance. isAvailable reports whether a
 * usable fit is loaded.
 */
package General;

public class ChebyshevCoefficients
{
	public static final int E  =  7;
	public static final int F  = 10;
	public static final int F1 =  9;
	public double start_freq;
	public double end_freq;
	public double peak_height;
	public int n;
	public double[] c = new double[F]; // Coefficients of Chebyshev polynomial
	public double error;
	public double zhalfNm;
	public double start_height;
	// Reads coefficients from a block of an ARTIST file
	public void read_from_artist_file(byte[] block, int blk_pos) {
		peak_height = FC.AWStoDouble(block, blk_pos);
		// The count is read at offset 3 and capped at F so that c is not overrun. Each value takes
		// 3 bytes: coefficients start at offset 6, and the error follows the last one read.
		n = FC.BCD6toInt(block, blk_pos + 3);
		if (n > F)
			n = F;
		blk_pos += 6;
		for (int ii = 0; ii < n; ii++, blk_pos += 3) {
			c[ii] = FC.AWStoDouble(block, blk_pos);
		}
		error = FC.AWStoDouble(block, blk_pos);
		zhalfNm = 9999.0;
	}
	public void copy(ChebyshevCoefficients other) {
		this.n = other.n;
		// Only the first n coefficients are copied; the rest of c keeps its old values.
		for (int i = 0; i < this.n; i++)
			this.c[i] = other.c[i];
		this.start_freq = other.start_freq;
		this.end_freq = other.end_freq;
		this.peak_height = other.peak_height;
		this.error = other.error;
		this.zhalfNm = other.zhalfNm;
		this.start_height = other.start_height;
	}
	public boolean isAvailable() {
		if (c[0] != 0.0 && n > 0)
			return true;
		else
			return false;
	}
}// end of General.ChebyshevCoefficients class
