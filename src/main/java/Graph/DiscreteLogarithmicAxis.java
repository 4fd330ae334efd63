/*
 * Places the elements of an increasing array on an axis whose range runs from the first element to
 * the last, with the inherited valueToOffset and valueToUnrestrictedOffset doing the
 * value-to-pixel conversion. Each element owns a segment: it starts halfway between the element
 * and its predecessor and ends halfway to its successor, and the outer segments are extended by
 * half the neighbouring gap. Plain, unrestricted and inside (clamped to the axis) variants compute
 * segment starts, centers and ends. offsetToIndex uses the inside variants to map a pixel back to
 * the element whose segment contains it. Every constructor funnels into one that passes the first
 * and last elements to the superclass as the range.
 */
package Graph;

import General.IncreasingDoubleArray;
import General.WrapToIncreasingDoubleArray;

public class DiscreteLogarithmicAxis extends LogarithmicAxis {

    /**
     * Discrete values shown on the axis; element 0 and element size-1 are also the superclass
     * range, and setData keeps both in step.
     */
    private IncreasingDoubleArray data;

    public DiscreteLogarithmicAxis(FrameGraph fg, int side, double[] data) {
        this(fg, side, new WrapToIncreasingDoubleArray(data));
    }

    public DiscreteLogarithmicAxis(FrameGraph fg, int side, double[] data, String label) {
        this(fg, side, new WrapToIncreasingDoubleArray(data), label);
    }

    public DiscreteLogarithmicAxis(FrameGraph fg, int side, IncreasingDoubleArray data) {
        this(fg, side, data, "");
    }

    public DiscreteLogarithmicAxis(ColorValueLegend legend, double[] data) {
        this(legend, new WrapToIncreasingDoubleArray(data));
    }

    public DiscreteLogarithmicAxis(ColorValueLegend legend, double[] data, String label) {
        this(legend, new WrapToIncreasingDoubleArray(data), label);
    }

    public DiscreteLogarithmicAxis(ColorValueLegend legend, IncreasingDoubleArray data) {
        this(legend, data, "");
    }

    public DiscreteLogarithmicAxis(GraphBase gb, double[] data) {
        this(gb, new WrapToIncreasingDoubleArray(data));
    }

    public DiscreteLogarithmicAxis(GraphBase gb, IncreasingDoubleArray data) {
        this(gb, data, 0, 0);
    }

    public DiscreteLogarithmicAxis(GraphBase gb, double[] data, int direction, int annotSide) {
        this(gb, new WrapToIncreasingDoubleArray(data), direction, annotSide);
    }

    public DiscreteLogarithmicAxis(GraphBase gb, IncreasingDoubleArray data, int direction, int annotSide) {
        this(gb, data, direction, annotSide, "");
    }

    public DiscreteLogarithmicAxis(GraphBase gb, double[] data, int direction, int annotSide, String title) {
        this(gb, new WrapToIncreasingDoubleArray(data), direction, annotSide, title);
    }

    public DiscreteLogarithmicAxis(GraphBase gb, IncreasingDoubleArray data, int direction, int annotSide, String title) {
        this(gb, data, direction, annotSide, title, 0);
    }

    public DiscreteLogarithmicAxis(GraphBase gb, double[] data, int direction, int annotSide, String title,
        int borderMargin) {
        
        this(gb, new WrapToIncreasingDoubleArray(data), direction, annotSide, title, borderMargin);
    }
    
    public DiscreteLogarithmicAxis(GraphBase gb, IncreasingDoubleArray data, int direction, int annotSide, String title,
        int borderMargin) {
        
        // Reads element(0) and element(size-1), so the array must hold at least one element.
        super(gb, data.element(0), data.element(data.size() - 1), direction, annotSide, title, borderMargin);
        this.data  = data;
    }
    
    public DiscreteLogarithmicAxis(GraphBase gb, double[] data, int direction, int annotSide, String title, int xStart,
                                    int yStart, int length) {
            
        this(gb, new WrapToIncreasingDoubleArray(data), direction, annotSide, title, xStart, yStart, length);
    }
    
    public DiscreteLogarithmicAxis(GraphBase gb, IncreasingDoubleArray data, int direction, int annotSide, String title, int xStart,
                                    int yStart, int length) {
            
        super(gb, data.element(0), data.element(data.size() - 1), direction, annotSide, title, xStart, yStart, length);
        this.data = data;
    }

    public DiscreteLogarithmicAxis(FrameGraph fg, int side, IncreasingDoubleArray data, String label) {
        super(fg, side, data.element(0), data.element(data.size() - 1), label);
        this.data = data;
    }

    public DiscreteLogarithmicAxis(ColorValueLegend legend, IncreasingDoubleArray data, String label) {
        super(legend, data.element(0), data.element(data.size() - 1), label);
        this.data = data;
    }

    public Object clone() {
        DiscreteLogarithmicAxis cloned = null;
        cloned = (DiscreteLogarithmicAxis)super.clone();
        return cloned;
    } 

    public int offsetToIndex(int offset) {
        
        // First guess comes from the value under the pixel; valueToIndex gives -1 when that value
        // matches no element, and a found index may still be off by one, because segments are
        // centered on elements and not aligned to them.
        int index = data.valueToIndex(offsetToValue(offset));
        if (index == -1) {
            // Only pixels between the start of the first segment and the end of the last one can
            // belong to an element.
            if (offset >= indexToInsideOffset(0) && offset <= indexToInsideOffsetEnd(data.size() - 1)) {
                // Мы попали между границами окна, но не попали в центральную точку

                if (offset <= indexToInsideOffsetCenter(0)) {
                    // Pixels up to the first element's center go to index 0, and anything further
                    // along goes to the last index.
                    index = 0;
                }
                else {
                    index = data.size() - 1;
                }
            }
        }
        else {
            if (offset >= indexToInsideOffset(0) && offset <= indexToInsideOffsetEnd(data.size() - 1)) {
                // The guessed element's segment may not contain the pixel, so the index moves one
                // step to the neighbour whose segment does.
                if (offset < indexToInsideOffset(index)) {
                    index -= 1;
                }
                else if (offset > indexToInsideOffsetEnd(index)) {
                    index += 1;
                }
            }
            else {
                // Pixels outside the covered span report -1, which offsetToValue turns into NaN.
                index = -1;
            }
        }

        return index;
    }

    public int indexToOffset(int i) {
        // Segment start: for i > 0 this is the arithmetic mean of the two values, converted to a
        // pixel, and not the mean of their pixels as in the unrestricted variant; element 0 starts
        // at its own center.
        double value = data.element(i);
        if (i > 0) {
            value = (value + data.element(i - 1)) / 2.;
        }

        return valueToOffset(value);
    }

    public int indexToOffsetCenter(int i) {
        return valueToOffset(data.element(i));
    }

    public int indexToOffsetEnd(int i) {
        // A segment ends where the next one starts; the last element's segment ends at its own
        // center, so its width is about half a normal one.
        if (i < data.size() - 1) {
            return indexToOffset(i + 1);
        }

        return indexToOffsetCenter(i);
    }

    public int indexToUnrestrictedOffset(int i) {
        double value = data.element(i);
        int offset; 
        // A single element has no neighbours, so its segment collapses to its center.
        if (data.size() == 1) {
            offset = valueToUnrestrictedOffset(value);
        }
        else if (i > 0) {
            int offset1 = valueToUnrestrictedOffset(data.element(i));
            int offset2 = valueToUnrestrictedOffset(data.element(i - 1));
            // Mean of the two pixel offsets, truncated toward zero; offsets 100 and 141 give 120.
            offset = (offset1 + offset2) / 2;
        }
        else {
            int offset1 = valueToUnrestrictedOffset(data.element(i));
            int offset2 = valueToUnrestrictedOffset(data.element(i + 1));
            // The first segment is extended backwards by half the gap to the next element: offsets
            // 100 and 140 give 100 - 20 = 80, which may be negative, hence unrestricted.
            offset = offset1 - (offset2 - offset1) / 2;
        }

        return offset;
    }

    public int indexToUnrestrictedOffsetCenter(int i) {
        return valueToUnrestrictedOffset(data.element(i));
    }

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
            // Mirror of the first-segment rule: offsets 200 for the last element and 160 for the
            // one before give 200 + 20 = 220, possibly past the axis end.
            offset = offset1 + (offset1 - offset2) / 2;
        }

        return offset;
    }

    public int indexToInsideOffset(int index) {
        // Same as the unrestricted start, but clamped into 0..length-1 so it always names a
        // drawable pixel.
        int offset = indexToUnrestrictedOffset(index);
        // When a single visible element is shown, its segment is stretched over the whole axis:
        // start 0, center length/2 and end length-1, so for length 200 these are 0, 100 and 199.
        if (data.size() == 1 && offset >= 0 && offset < length) {
            offset = 0;
        }
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;

        return offset;
    }

    public int indexToInsideOffsetCenter(int index) {
        int offset = indexToUnrestrictedOffsetCenter(index);
        if (data.size() == 1 && offset >= 0 && offset < length) {
            offset = length / 2;
        }
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;

        return offset;
    }

    public int indexToInsideOffsetEnd(int index) {
        int offset = indexToUnrestrictedOffsetEnd(index);
        if (data.size() == 1 && offset >= 0 && offset < length) {
            offset = length - 1;
        }
        if (offset < 0) offset = 0;
        if (offset > length - 1) offset = length - 1;

        return offset;
    }

    public int indexToSegmentWidth(int index) {
        // Segment widths are end minus start in the matching variant; the last element's plain
        // width runs only to its center.
        return indexToOffsetEnd(index) - indexToOffset(index);
    }

    public int indexToUnrestrictedSegmentWidth(int index) {
        return indexToUnrestrictedOffsetEnd(index) - indexToUnrestrictedOffset(index);
    }

    public int indexToInsideSegmentWidth(int index) {
        return indexToInsideOffsetEnd(index) - indexToInsideOffset(index);
    }

    public void setData(IncreasingDoubleArray data) {
        // The field is set first, then the superclass range is moved to the new first and last
        // elements, so the axis range follows the data; an empty array fails here.
        this.data = data;
        super.setStartValue(data.element(0));
        super.setEndValue(data.element(data.size() - 1));
    }
}
