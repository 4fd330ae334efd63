package Graph;

import General.IncreasingDoubleArray;

/**
 * Axis over a sorted sample set drawn on a linear scale from the first to the last sample. The
 * linear twin of {@link DiscreteLogarithmicAxis}.
 */
public class DiscreteLinearAxis extends LinearAxis {

    /**
     * The axis runs from the first to the last sample, so data must hold at least one sample.
     */
    public DiscreteLinearAxis(FrameGraph fg, int side, IncreasingDoubleArray data, String label) {
        super(fg, side, data.element(0), data.element(data.size() - 1), label);
    }
}
