package Graph;

/**
 * abstract class that represent a monotonic axis
 */
public abstract class MonotonicAxis extends NumericAxis {
    // size of the hot value arrays; at most MAX_NO_OF_HOT_VALUES - 1 hot values are stored
	public static final int MAX_NO_OF_HOT_VALUES = 20;
    /**
     *  1 = start value is lower than end value,
     * -1 = start value is not lower than end value
     */
	protected double direction = 1;    
    
    private double[] hotValues;
    private String[] hotStrings;
    private int qtyOfHots = 0;
    
    /**
     * constructor
     * @param graphPanel main graphPanel
     * @param axisIndex index of the axis
     * @param startValue lowValue
     * @param endValue highValue
     */
    public MonotonicAxis (FrameGraph graphPanel, int axisIndex, double startValue, double endValue) {
        this (graphPanel, axisIndex, startValue, endValue, "");
    }

    public MonotonicAxis (ColorValueLegend graphPanel, double startValue, double endValue) {
        this (graphPanel, startValue, endValue, "");
    }
    
    public MonotonicAxis (GraphBase gb, double startValue, double endValue) {
        this (gb, startValue, endValue, 0, 0);
    }
    
    public MonotonicAxis (GraphBase gb, double startValue, double endValue, 
            int alignmentOfAnnotation, int directionOfAnnotation) {
        this (gb, startValue, endValue, alignmentOfAnnotation, directionOfAnnotation, "");
    }
    
    public MonotonicAxis (GraphBase gb, double startValue, double endValue, 
            int alignmentOfAnnotation, int directionOfAnnotation, String label) {
        this (gb, startValue, endValue, alignmentOfAnnotation, directionOfAnnotation, 
                label, 0);
    }
    
    /**
     * init with parameters
     * @param graphPanel the graphPanel
     * @param axisIndex index of the axis
     * @param startValue start Value
     * @param endValue end Value
     * @param label display label of axis
     */
    public MonotonicAxis (FrameGraph graphPanel, int axisIndex, double startValue, double endValue, String label) {
        super (graphPanel, axisIndex, label);
        // While the start is set, endValue still holds whatever the superclass left there, so min,
        // max and direction are only right once the end is also set below.
        set_StartValue (startValue);
        set_EndValue (endValue);
        // Must run in every constructor: the hot arrays are allocated only here, and add_OneHot
        // would hit null arrays without it.
        clear_Hots();
        // Runs again after the two setters already ran it, so the final state reflects both start
        // and end.
        calcAllStuff();
    }

    public MonotonicAxis (ColorValueLegend graphPanel, double startValue, double endValue, String label) {
        super (graphPanel, label);
        set_StartValue (startValue);
        set_EndValue (endValue);
        clear_Hots();
        calcAllStuff();
    }
    
    public MonotonicAxis (GraphBase gb, double startValue, double endValue, int direction, int axisPos,
            String label, int offset) {
        super (gb, direction, axisPos, label, offset);
        set_StartValue (startValue);
        set_EndValue (endValue);
        clear_Hots();
        calcAllStuff();
    }
    
    public MonotonicAxis (GraphBase gb, double startValue, double endValue, int directionOfAnnotation, 
            int alignmentOfAnnotation, String label, int x, int y, int length) {
        super (gb, directionOfAnnotation, alignmentOfAnnotation, label, x, y, length);
        set_StartValue (startValue);
        set_EndValue (endValue);
        clear_Hots();
        calcAllStuff();
    }
    
    public boolean isPossibleToConvertValueToPixel() {
        return true;
    }
            
    @Override
    public void setStartValue(double startValue) {
        set_StartValue(startValue);
    }
    
    @Override
    public void setEndValue(double endValue) {
        set_EndValue(endValue);
    }

    
    /**
     * clear all hot values
     */
    public void clearHots() {
        clear_Hots ();
    }
    
    /**
     * add a hot value in the unit of the axis.
     * @param value hot value
     */
    @Override
    public void addOneHot (double value) {
        add_OneHot (value);
    }
    
    @Override
    public void addOneHot(double value, String hotString) {
        add_OneHot (value, hotString);
    }

    
    /**
     * add hot values
     * @param values array of hot values
     */
    @Override
    public void addHots (double[] values) {
        // Each value goes through the capacity check, so an array longer than the remaining room
        // is cut off without notice.
        for (int i = 0; i < values.length; i++) {
            add_OneHot (values[i]);
        }
    }
    

    /**
     * transform hot values to pixel offsets
     */
    @Override
    protected void reFillHotValues() {
        // Rebuilds the pixel list from the stored values, so it must run again after start, end or
        // length change; values whose offset is negative are left out.
        clearHotValues();
        for (int i = 0; i < qtyOfHots; i++) {
            int offset = valueToOffset (hotValues[i]);
            if (offset >= 0)
                addHotValue (new HotValue (offset, hotValues[i], hotStrings[i]));
        }
    }
    
    /**
     * clear all hot values
     */
    private void clear_Hots() {
        qtyOfHots = 0;
        hotValues = new double[MAX_NO_OF_HOT_VALUES];
        hotStrings = new String[MAX_NO_OF_HOT_VALUES];
    }
    
    /**
     * add a hot value in the unit of the axis.
     * @param value hot value
     */
    private void add_OneHot (double value) {
        // The guard is MAX_NO_OF_HOT_VALUES - 1, so at most 19 hot values fit in the 20-slot
        // arrays; further calls are dropped silently with no error.
        if (qtyOfHots < MAX_NO_OF_HOT_VALUES - 1) {
            hotValues[qtyOfHots] = value;
            hotStrings[qtyOfHots] = null;
            qtyOfHots ++;
        }
    }
    
    /**
     * Same capacity rule as the unlabeled overload; a null hotString is stored as given, the same
     * as the unlabeled overload.
     */
    private void add_OneHot (double value, String hotString) {
        if (qtyOfHots < MAX_NO_OF_HOT_VALUES - 1) {
            hotValues[qtyOfHots] = value;
            hotStrings[qtyOfHots] = hotString;
            qtyOfHots ++;
        }
    }
    
    /**
     * Equal start and end fall into the else branch, giving direction -1 with min and max both set
     * to that value.
     */
    private void setMinMaxValue () {
        if (startValue < endValue) {
            direction = 1;
            super.setMinValue (startValue);
            super.setMaxValue (endValue);
        }
        else {
            direction = -1;
            super.setMinValue (endValue);
            super.setMaxValue (startValue);
        }
    }
    
    /**
     * set start unit value
     * @param startValue new start value
     */
    private void set_StartValue (double startValue) {
        // The start is stored before min, max and direction are recomputed, because setMinMaxValue
        // reads both startValue and endValue.
        super.setStartValue(startValue);
        setMinMaxValue ();
        calcAllStuff();
    }
    
    /**
     * set end unit value
     * @param endValue new end value
     */
    private void set_EndValue (double endValue) {
        super.setEndValue(endValue);
        setMinMaxValue ();
        calcAllStuff();
    }

}
