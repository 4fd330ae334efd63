package Graph;

/**
 * Maps axis values to pixel offsets along a length in pixels; start may be greater than end.
 */
public abstract class Scale {
    
    protected double     startValue;
    protected double     endValue;
    /** size vertical/horizontal size of graph on screen in pixels */
    protected int        length;
    
    /**
     * Copies the three fields of another scale; the subclass mapping is not copied.
     */
    public Scale (Scale scale) {
        this (scale.startValue, scale.endValue, scale.length);
    }
    
    public Scale (double startValue, double endValue, int length) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.length = length;
    }
    
    public abstract int valueToOffset (double value);
    
    /**
     * convert Offset(x- or y-value) to axis value, without to use min-max bounds check
     * @param offset offset from start of axis in pixels
     * @return value of axis
     */
    public abstract double unrestrictedOffsetToValue (int offset);

    
    /**
     * convert offset(x- or y-value) to axis value. min-max bounds are used -> return value is Double.NaN
     * when offset < 0 or offset >= length.
     * @param offset offset from start of axis in pixels, y(pixel-value) to unit
     */
    public double offsetToValue (int offset) {
        double value=Double.NaN;
        // Offsets are valid from 0 to length - 1; anything outside, including any offset when
        // length is 0, gives Double.NaN.
        if (offset >= 0 && offset < length) {
            value = unrestrictedOffsetToValue (offset);
        }
        return value;
    }
    
    /**
     * @return current start value in axis unit
     */
    public double getStartValue() {
        return startValue;
    }

    /**
     * @param startValue changes startValue to startValue
     */
    public void setStartValue(double startValue) {
        this.startValue = startValue;
    }

    /**
     * @return current end value in axis unit
     */
    public double getEndValue() {
        return endValue;
    }

    /**
     * @param endValue changes endValue to endValue
     */
    public void setEndValue(double endValue) {
        this.endValue = endValue;
    }

    /**
     * Returns the int length widened to double.
     */
    public double getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
