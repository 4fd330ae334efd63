/*
 * Computes Hanning window weights 0.5*(1-cos(2πn/(N-1))) for 0≤n<N and returns zero outside; N=5
 * gives 0, 0.5, 1, 0.5, 0.
 */
package IxreDor.Data.ScData;

/**
 *  This class implements the Hanning window.
 *
 */
public class HanningWindow
    extends ConvolutionWindow
{

    public HanningWindow(int length)
    {
        super(length);
    }

    @Override
    public double getWinValue(int ind)
    {
        if(ind < 0 || ind >= length) return 0.0;
        return 0.5*(1 - Math.cos( 2*Math.PI*ind/(length - 1) ));
    }

}
