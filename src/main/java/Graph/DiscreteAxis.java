package Graph;

import General.DoubleArray;

/**
 * Axis over a sample set in index order, whatever the sample values: sample i owns the segment
 * [i, i+1) of a linear scale running from 0 to the number of samples, so all segments are
 * equally wide.
 */
public class DiscreteAxis extends LinearAxis {

    private DoubleArray data;

    public DiscreteAxis(FrameGraph fg, int side, DoubleArray data, String label) {
        super(fg, side, 0, data.size(), label);
        this.data = data;
    }

    /**
     * Index of the sample whose segment holds the offset, or -1 outside all segments.
     */
    public int offsetToIndex(int offset) {
        if (offset < 0 || offset > length - 1) {
            return -1;
        }
        int index = (int) Math.floor(offsetToValue(offset));
        if (index == data.size()) {
            // the end of the axis belongs to the last segment
            index = data.size() - 1;
        }
        if (index < 0 || index >= data.size()) {
            index = -1;
        }
        return index;
    }

    public int indexToOffset(int i) {
        return valueToOffset(i);
    }

    public int indexToOffsetCenter(int i) {
        return valueToOffset(i + 0.5);
    }

    public int indexToOffsetEnd(int i) {
        return valueToOffset(i + 1);
    }

    public int indexToSegmentWidth(int index) {
        return indexToOffsetEnd(index) - indexToOffset(index);
    }

    public int indexToUnrestrictedOffset(int i) {
        return valueToUnrestrictedOffset(i);
    }

    public int indexToUnrestrictedOffsetCenter(int i) {
        return valueToUnrestrictedOffset(i + 0.5);
    }

    public int indexToUnrestrictedOffsetEnd(int i) {
        return valueToUnrestrictedOffset(i + 1);
    }

    public int indexToUnrestrictedSegmentWidth(int index) {
        return indexToUnrestrictedOffsetEnd(index) - indexToUnrestrictedOffset(index);
    }

    /**
     * The inside offsets are clamped into 0..length-1.
     */
    public int indexToInsideOffset(int index) {
        return inside(indexToUnrestrictedOffset(index));
    }

    public int indexToInsideOffsetCenter(int index) {
        return inside(indexToUnrestrictedOffsetCenter(index));
    }

    public int indexToInsideOffsetEnd(int index) {
        return inside(indexToUnrestrictedOffsetEnd(index));
    }

    public int indexToInsideSegmentWidth(int index) {
        return indexToInsideOffsetEnd(index) - indexToInsideOffset(index);
    }

    private int inside(int offset) {
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;
        return offset;
    }
}
