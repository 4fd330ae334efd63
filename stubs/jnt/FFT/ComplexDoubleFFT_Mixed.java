/*
 * Stand-in for the jnt.FFT library (not served by any package registry): only the members the
 * project calls. The transform itself is done by JTransforms.
 */
package jnt.FFT;

/**
 * Complex FFT for any length.
 */
public class ComplexDoubleFFT_Mixed extends ComplexDoubleFFT
{
    public ComplexDoubleFFT_Mixed(int n)
    {
        super(n);
    }
}
