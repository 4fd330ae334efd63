/*
 * Builds an axis from an integer type code, so callers can choose the axis kind at run time. Codes
 * 0 and 1 give continuous axes whose range is the first and last element of the data, 2 gives a
 * discrete axis over the array as it is, and 3 and 4 give discrete axes that need an increasing
 * array. The double[] overloads wrap the array in a WrapToDoubleArray before choosing. Legend axes
 * support only the two continuous kinds and take an explicit range.
 */
package Graph;

import General.DoubleArray;
import General.IncreasingDoubleArray;
import General.WrapToDoubleArray;

public class GraphUtil {

    //
    // Axis building functions
    //

    public static NumericAxis createAxis(int axisType, FrameGraph fg, int side, double[] data) {
        return createAxis(axisType, fg, side, new WrapToDoubleArray(data));
    }

    public static NumericAxis createAxis(int axisType, FrameGraph fg, int side, DoubleArray data) {
        return createAxis(axisType, fg, side, data, "");
    }

    public static NumericAxis createAxis(int axisType, FrameGraph fg, int side, double[] data, String label) {
        return createAxis(axisType, fg, side, new WrapToDoubleArray(data), label);
    }

    /**
     * Codes 3 and 4 cast the data to IncreasingDoubleArray and throw ClassCastException if it is
     * not one. Codes 0 and 1 read the first and last elements, so empty data fails. Codes outside
     * 0..4 return null.
     */
    public static NumericAxis createAxis(int axisType, FrameGraph fg, int side, DoubleArray data, String label) {
        NumericAxis axis = null;

        switch(axisType) {
        case 0: 
            axis = new LinearAxis(fg, side, data.element(0), data.element(data.size() - 1), label);
            break;

        case 1: 
            axis = new LogarithmicAxis(fg, side, data.element(0), data.element(data.size() - 1), label);
            break;

        case 2: 
            axis = new DiscreteAxis(fg, side, (DoubleArray)data, label);
            break;

        case 3: 
            axis = new DiscreteLinearAxis(fg, side, (IncreasingDoubleArray)data, label);
            break;

        case 4: 
            axis = new DiscreteLogarithmicAxis(fg, side, (IncreasingDoubleArray)data, label);
            break;
        }

        return axis;
    }

    public static NumericAxis createAxis(int axisType, ColorValueLegend legend, double minValue, double maxValue) {
        return createAxis(axisType, legend, minValue, maxValue, "");
    }

    /**
     * Only codes 0 and 1 build an axis; any other code returns null.
     */
    public static NumericAxis createAxis(int axisType, ColorValueLegend legend, double minValue, double maxValue, String label) {
        NumericAxis axis = null;

        switch(axisType) {
        case 0:
            axis = new LinearAxis(legend, minValue, maxValue, label);
            break;

        case 1:
            axis = new LogarithmicAxis(legend, minValue, maxValue, label);
            break;
        }

        return axis;
    }
}
