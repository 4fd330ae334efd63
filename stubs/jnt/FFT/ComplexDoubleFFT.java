/*
 * Stand-in for the jnt.FFT library (not served by any package registry): only the members the
 * project calls. The transform itself is done by JTransforms (org.jtransforms.fft.DoubleFFT_1D).
 */
package jnt.FFT;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Forward complex FFT of n points, in place, on an interleaved array
 * {re0, im0, re1, im1, ...} of length 2n; unnormalised, kernel exp(-2 pi i jk / n).
 */
public abstract class ComplexDoubleFFT
{
    protected final int n;
    private final DoubleFFT_1D fft;

    public ComplexDoubleFFT(int n)
    {
        if (n <= 0)
            throw new IllegalArgumentException("The transform length must be >= 1 : " + n);
        this.n = n;
        this.fft = new DoubleFFT_1D(n);
    }

    /**
     * Computes the forward transform of <code>data</code> in place.
     * @param data interleaved complex data of length 2n.
     */
    public void transform(double[] data)
    {
        if (data.length < 2 * n)
            throw new IllegalArgumentException("The data array is smaller than the transform length " + n);
        fft.complexForward(data);
    }
}
