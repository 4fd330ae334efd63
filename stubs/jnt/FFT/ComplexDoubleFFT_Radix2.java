/*
 * Stand-in for the jnt.FFT library (not served by any package registry): only the members the
 * project calls. The transform itself is done by JTransforms.
 */
package jnt.FFT;

/**
 * Complex FFT for a length that is a power of 2.
 */
public class ComplexDoubleFFT_Radix2 extends ComplexDoubleFFT
{
    public ComplexDoubleFFT_Radix2(int n)
    {
        super(n);
    }
}
