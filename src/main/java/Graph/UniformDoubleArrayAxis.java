package Graph;

import General.DoubleArray;

/**
 * DoubleArrayAxis with segments of uniform width
 */
public class UniformDoubleArrayAxis extends DoubleArrayAxis {
    
    public UniformDoubleArrayAxis (DoubleArray data, int length) {
        super (data, length);
    }
    
    /**
     * convert offset to index in data-array. the data array must be uniform.
     * @param offset offset in pixels
     * @return index of the unit in data array
     */
    @Override
    public int offsetToIndex (int offset) {
        int index = -1;
        if (0 <= offset && offset < length) {
            // Maps an offset to an index by dividing by the segment width length/size, for example
            // length 100 with 8 entries gives width 12.5, so offset 37 maps to index 2; an empty
            // data array gives -1 because size 0 makes the division infinite.
            index = (int) (offset / ((double) length / data.size()));
        }
        return index;
    }
    
    /**
     * convert index in data-array to offset.
     * @param index index of value in data-array
     * @return offset in pixel of this point
     */
    @Override
    public int indexToOffset (int index) {
        int offset = -1;
        if (0 <= index && index < data.size()) {
            // Start of a segment, truncated; with length 100 and 8 entries, index 3 starts at 37.
            offset = (int) (index * ((double) length / data.size()));
        }
        return offset;
    }
    
    /**
     * convert index in data-array to offset of the segment center.
     * @param index index of value in data-array
     * @return offset in pixel of the segment center
     */
    public int indexToOffsetCenter (int index) {
        int offset = indexToOffset (index);
        if (offset == -1)
            return offset;
        // Width comes from rounding while offsets come from truncation, so a segment's center or
        // end can be off by one pixel from the next segment's start.
        return offset + indexToSegmentWidth (index) / 2;
    }
    
    public int indexToOffsetEnd (int index) {
        int offset = indexToOffset (index);
        if (offset == -1)
            return offset;
        return offset + indexToSegmentWidth (index);
    }
    
    public int indexToSegmentWidth (int index) {
        // Rounded even width, for example 12.5 becomes 13; with empty data it divides by zero as a
        // double and casts to a very large int.
        return (int) Math.round((double) length / data.size());
    }
}
