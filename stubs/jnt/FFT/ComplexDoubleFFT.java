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
    private final DoubleFFT_1D fft;

    public ComplexDoubleFFT(int n)
    {
        this.fft = new DoubleFFT_1D(n);
    }

    /**
     * Computes the forward transform of <code>data</code> in place.
     * @param data interleaved complex data of length 2n.
     */
    public void transform(double[] data)
    {
        fft.complexForward(data);
    }
}
