package Graph;

import General.IncreasingDoubleArray;

/**
 * Axis over a sorted sample set drawn on a linear scale; each sample owns a segment whose
 * edges lie halfway between neighbouring samples. The linear twin of
 * {@link DiscreteLogarithmicAxis}.
 */
public class DiscreteLinearAxis extends LinearAxis {

    private IncreasingDoubleArray data;

    public DiscreteLinearAxis(FrameGraph fg, int side, IncreasingDoubleArray data, String label) {
        super(fg, side, data.element(0), data.element(data.size() - 1), label);
        this.data = data;
    }

    /**
     * Maps a pixel offset to the index of the sample whose segment contains it, or -1 when the
     * offset lies outside the drawn segments.
     */
    public int offsetToIndex(int offset) {
        
        int index = data.valueToIndex(offsetToValue(offset));
        // No sample matched the value directly; inside the outer edges this can only happen near
        // an end, so pick the first or last sample by which side of the first centre it lies.
        if (index == -1) {
            if (offset >= indexToInsideOffset(0) && offset <= indexToInsideOffsetEnd(data.size() - 1)) {
                // Мы попали между границами окна, но не попали в центральную точку

                if (offset <= indexToInsideOffsetCenter(0)) {
                    index = 0;
                }
                else {
                    index = data.size() - 1;
                }
            }
        }
        else {
            // The value lookup can land one segment off because segment edges are halfway points,
            // not the samples themselves; nudge by one if the offset falls before or after the
            // found segment.
            if (offset >= indexToInsideOffset(0) && offset <= indexToInsideOffsetEnd(data.size() - 1)) {
                if (offset < indexToInsideOffset(index)) {
                    index -= 1;
                }
                else if (offset > indexToInsideOffsetEnd(index)) {
                    index += 1;
                }
            }
            else {
                // Outside the span from the first segment start to the last segment end nothing is
                // selected.
                index = -1;
            }
        }

        return index;
    }

    /**
     * A segment starts halfway between this sample and the previous one, in data units; the first
     * segment starts at the sample itself.
     */
    public int indexToOffset(int i) {
        double value = data.element(i);
        if (i > 0) {
            // On a linear axis the midpoint of the values is also the pixel midpoint.
            value = (value + data.element(i - 1)) / 2.;
        }

        return valueToOffset(value);
    }

    public int indexToOffsetCenter(int i) {
        return valueToOffset(data.element(i));
    }

    /**
     * The end of a segment is the start of the next; the last segment ends at its own sample.
     */
    public int indexToOffsetEnd(int i) {
        if (i < data.size() - 1) {
            return indexToOffset(i + 1);
        }

        return indexToOffsetCenter(i);
    }

    /**
     * Unlike indexToOffset the halfway point is taken in pixels, so segments are centred on their
     * samples; for offsets 10 and 30 the boundary is 20.
     */
    public int indexToUnrestrictedOffset(int i) {
        double value = data.element(i);
        int offset; 
        // A single sample has no neighbour to measure against, so its segment collapses to the
        // sample offset.
        if (data.size() == 1) {
            offset = valueToUnrestrictedOffset(value);
        }
        else if (i > 0) {
            int offset1 = valueToUnrestrictedOffset(data.element(i));
            int offset2 = valueToUnrestrictedOffset(data.element(i - 1));
            offset = (offset1 + offset2) / 2;
        }
        else {
            int offset1 = valueToUnrestrictedOffset(data.element(i));
            int offset2 = valueToUnrestrictedOffset(data.element(i + 1));
            offset = offset1 - (offset2 - offset1) / 2;
        }

        return offset;
    }

    public int indexToUnrestrictedOffsetCenter(int i) {
        return valueToUnrestrictedOffset(data.element(i));
    }

    /**
     * Mirror of indexToUnrestrictedOffset: the last segment extends forward by half the gap to the
     * previous sample.
     */
    public int indexToUnrestrictedOffsetEnd(int i) {
        double value = data.element(i);
        int offset; 
        if (data.size() == 1) {
            offset = valueToUnrestrictedOffset(value);
        }
        else if (i < data.size() - 1) {
            int offset1 = valueToUnrestrictedOffset(data.element(i));
            int offset2 = valueToUnrestrictedOffset(data.element(i + 1));
            offset = (offset1 + offset2) / 2;
        }
        else {
            int offset1 = valueToUnrestrictedOffset(data.element(i));
            int offset2 = valueToUnrestrictedOffset(data.element(i - 1));
            offset = offset1 + (offset1 - offset2) / 2;
        }

        return offset;
    }

    /**
     * Clamps the segment start into 0..length-1; a single visible sample gets the whole axis,
     * starting at 0.
     */
    public int indexToInsideOffset(int index) {
        int offset = indexToUnrestrictedOffset(index);
        if (data.size() == 1 && offset >= 0 && offset < length) {
            offset = 0;
        }
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;

        return offset;
    }

    /**
     * A single visible sample is drawn in the middle of the axis, otherwise the centre is clamped
     * into 0..length-1.
     */
    public int indexToInsideOffsetCenter(int index) {
        int offset = indexToUnrestrictedOffsetCenter(index);
        if (data.size() == 1 && offset >= 0 && offset < length) {
            offset = length / 2;
        }
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;

        return offset;
    }

    /**
     * A single visible sample ends at length-1, so together with the start it spans the full axis.
     */
    public int indexToInsideOffsetEnd(int index) {
        int offset = indexToUnrestrictedOffsetEnd(index);
        if (data.size() == 1 && offset >= 0 && offset < length) {
            offset = length - 1;
        }
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;

        return offset;
    }

    /**
     * Width in the value-midpoint scheme.
     */
    public int indexToSegmentWidth(int index) {
        return indexToOffsetEnd(index) - indexToOffset(index);
    }

    public int indexToUnrestrictedSegmentWidth(int index) {
        return indexToUnrestrictedOffsetEnd(index) - indexToUnrestrictedOffset(index);
    }

    public int indexToInsideSegmentWidth(int index) {
        return indexToInsideOffsetEnd(index) - indexToInsideOffset(index);
    }

}
