package Graph;

import General.DoubleArray;

/**
 * Axis over a sample set in index order, whatever the sample values: a linear scale running from
 * 0 to the number of samples.
 */
public class DiscreteAxis extends LinearAxis {

    public DiscreteAxis(FrameGraph fg, int side, DoubleArray data, String label) {
        // The scale ends at size(), one past the last index; an empty set gives 0 to 0.
        super(fg, side, 0, data.size(), label);
    }
}
