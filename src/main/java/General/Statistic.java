package General;

import java.util.List;
import java.util.Vector;

/**
 * This class provides some basic statistical methods - mean, deviation, median,
 * etc. These methods have a large set of optional parameters, offering possibly
 * a very personal use of each.
 */
public class Statistic {

    private static final int HIST_LEN_IN_MIN = 60;
    private static final double HIST_INT_IN_MIN = 1.;

    /**
     * Calculates the mean value of the data in array.
     * <p>
     * @param const double array[] Input data to be averaged.
     * @return double Calculated average of data.
     */
    public static double mean(double array[]) {
        return mean(array, array.length);
    }

    /**
     * Calculates the mean value of the data in array up to value len.
     * <p>
     * @param const double array[] Input data to be averaged.
     * @param int len Length of data to be averaged.
     * @return double Calculated average of data.
     */
    public static double mean(double array[], int len) {
        return mean(array, 0, len);
    }

    public static double mean(final double array[], final int start, final int len) {
        double avg = 0.0;

        // If len is 0, 0.0 is returned instead of NaN.
        if (len > 0) { //needed in case len == 0 to avoid dividing by zero
            for (int i = start; i < start + len; i++) {
                avg += array[i];
            }

            avg /= len;
        }

        return avg;
    }

    public static <T extends Number> double mean(final List<T> array) {
        return mean(array, array.size());
    }

    public static <T extends Number> double mean(final List<T> array, final int len) {
       return mean(array, 0, len);
    }

    /**
     * Unlike the array version, this one has no len guard. A len of 0 gives 0/0, which is NaN.
     */
    public static <T extends Number> double mean(final List<T> array, final int start, final int len) {
        double avg = 0.0;

        for (int i = start; i < start + len; i++) {
            avg += array.get(i).doubleValue();
        }

        return avg/len;
    }

    public static double weighedMean(final double array[], final double weight[]) {
        return weighedMean(array, weight, 0, array.length);
    }

    /**
     * When the weights sum to zero the result is NaN or infinite, from the division.
     */
    public static double weighedMean(final double array[], final double weight[],
                              final int start, final int len) {
        double weighedAvg = 0.0;
        double totWeight = 0.0;

        for (int i = start; i < start + len; i++) {
            weighedAvg += weight[i] * array[i];
            totWeight += weight[i];
        }
        weighedAvg /= totWeight;
        return weighedAvg;
    }

    public static double weighedMean(final Vector<Double> array, final Vector<Double> weight) {
        return weighedMean(array, weight, 0, array.size());
    }

    public static double weighedMean(final Vector<Double> array, final Vector<Double> weight,
                              final int start, final int len) {
        double weighedAvg = 0.0;
        double totWeight = 0.0;
        double value = 0.0;
        double w = 0.0;

        for (int i = start; i < start + len; i++) {
            value = array.elementAt(i);
            w = weight.elementAt(i);
            weighedAvg += w * value;
            totWeight += w;
        }
        weighedAvg /= totWeight;
        return weighedAvg;
    }

    /**
     * Calculates the standard deviation of the data in array.
     * <p>
     * @param const double array[] Input data; its standard deviation
     * will be calculated.
     * @return double Standard deviation of array[].
     */
    public static double deviation(double array[]) {
        return deviation(array, mean(array));
    }

    /**
     * Calculates the standard deviation of len elements of array starting
     * at start.
     * <p>
     * @param const double array[] Input data; its standard deviation
     * will be calculated.
     * @param int start First element to be considered.
     * @param int len Number of elements to be considered.
     * @return double Standard deviation of array[].
     */
    public static double deviation(double array[], int start, int len) {
        return deviation(array, start, len, mean(array, start, len));
    }

    /**
     * Calculates (using the average provided) the standard deviation of the
     * data in array.
     * <p>
     * @param const double array[] Input data; its standard deviation
     * will be calculated.
     * @param double avg Average value, passed to avoid recalculation.
     * @return double Standard deviation of array[].
     */
    public static double deviation(double array[], double avg) {
        return deviation(array, 0, array.length, avg);
    }

    /**
     * Calculates (using the average provided) the standard deviation of len
     * elements of array starting at start.
     * <p>
     * @param const double array[] Input data; its standard deviation
     * will be calculated.
     * @param int start First element to be considered.
     * @param int len Number of elements in array to be compared (in the
     * original order).
     * @param double avg Average value, passed to avoid recalculation.
     * @return double Standard deviation of array[].
     */
    public static double deviation(double array[], int start, int len, double avg) {
        double dev = 0.0;

        for (int i = start; i < start + len; i++) {
            dev += (array[i] - avg) * (array[i] - avg);
        }
        // Divides by len, giving the population deviation rather than the sample one. For {2, 4},
        // the mean is 3 and the result is sqrt(2/2) = 1.
        dev = Math.sqrt(dev / len);
        return dev;
    }

    /**
     * Calculates the median value of the data in array.
     * <p>
     * @param const double array[] Input data to be compared.
     * @return double Calculated median of data.
     */
    public static double median(double array[]) {
        return median(array, array.length);
    }

    /**
     * Calculates the median value of the data in array up to value len.
     * <p>
     * @param const double array[] Input data to be compared.
     * @param int len Number of elements in array to be compared (in the
     * original order).
     * @return double Calculated median of data.
     */
    public static double median(double array[], int len) {

        // Sort data first
        Sort.qsort(array, 0, len - 1);

        return midPointOfArray(array, 0, len - 1);
    }

    /**
     * Calculates the median value of the data in array.
     * <p>
     * @param const float array[] Input data to be compared.
     * @return float Calculated median of data.
     */
    public static float median(float array[]) {
        return median(array, array.length);
    }

    /**
     * Calculates the median value of the data in array up to value len.
     * <p>
     * @param const float array[] Input data to be compared.
     * @param int len Number of elements in array to be compared (in the
     * original order).
     * @return float Calculated median of data.
     */
    public static float median(float array[], int len) {

        // Sort data first
        Sort.qsort(array, 0, len - 1);

        return midPointOfArray(array, 0, len - 1);
    }

    /**
     * Calculates the median value of the data in array.
     * <p>
     * @param const int array[] Input data to be compared.
     * @return Calculated median of data.
     */
    public static float median(int array[]) {
        return median(array, array.length);
    }

    /**
     * Calculates the median value of the data in array up to value len.
     * <p>
     * @param const int array[] Input data to be compared.
     * @param int len Number of elements in array to be compared (in the
     * original order).
     * @return int Calculated median of data.
     */
    public static int median(int array[], int len) {

        // Sort data first
        Sort.qsort(array, 0, len - 1);

        // The even-length average uses integer division, so it truncates toward zero. For {1, 2}
        // the result is 1.
        return midPointOfArray(array, 0, len - 1);
    }

    /**
     * Calculates the value separating (on the upper axis) percentile% of the
     * data at array[0..len].
     * <p>
     * @param const double array[] Input data to be compared.
     * @param int len Number of elements in array to be compared (in the
     * original order).
     * @param int percentile Percentage, from 1 to 100, of the sample located to
     * the left of the value returned.
     * @return double value of the percentile of the data.
     */
    public static double percentile(double array[], int len, int percentile) {

        // This sorts the caller's array in place over its first len elements, so the input order
        // is lost.
        Sort.qsort(array, 0, len - 1);

        // Counts percentile% of len and turns it into a 0-based index. For example, len=10 and
        // percentile=50 give i=4. The lines after clamp i to 0..len-1.
        int i = (int) (((double) len * percentile) / 100.) - 1;

        // Avoiding segmentation fault
        i = ExtMath.greaterOf(i, 0);
        i = ExtMath.smallerOf(i, len - 1);

        return array[i];
    }


    public static double min(double array[], int len) {
        // When len is 0 the result is +infinity. max likewise returns -infinity.
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < len; i++) {
            if (array[i] < min) {
                min = array[i];
            }
        }
        return min;
    }

    public static double max(double array[], int len) {
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < len; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Calculates the mode of the values in array up to len, using a
     * Distribution of size levels.
     * <p>
     * @param double array[] Input data.
     * @param int len Length of data to be considered in array[].
     * @param int levels Size of the resulting Distribution table.
     * @return double Calculated mode of data.
     */
    public static double mode(double array[], int len, int levels) {

        Distribution d = new Distribution(levels);
        d.calculate(array, len);

        return d.mode;
    }

    /**
     * Calculates the mode of the values in array up to len, using a
     * Distribution of size levels over the fixed range 0 to 93.
     * <p>
     * @param double array[] Input data.
     * @param int len Length of data to be considered in array[].
     * @param int levels Size of the resulting Distribution table.
     * @return double Calculated mode of data.
     */
    public static double mpa(double array[], int len, int levels) {

        Distribution d = new Distribution(levels);
        // The range is fixed at 0 to 93 instead of the one computed from the data.
        d.setFixedRangeCalc(0., 93.);
        d.calculate(array, len);
        return d.mode;
    }

    /**
     * This method calculates the "MID POINT" of the elements between first to
     * last, inclusive.
     * <p>
     * @param int array Array to be analysed.
     * @param int first Initial position in array.
     * @param int last Final position in array.
     * @return The MID POINT of the elements between first to last, inclusive.
     */
    public static double midPointOfArray(double array[], int first, int last) {

        // first and last are both inclusive. For {1,3,5,7} over 0..3, len is 4 and the result is
        // (3+5)/2 = 4.
        int len = last - first + 1;
        if (len % 2 == 1) { //odd
            return array[first + len / 2];
        } else { //even
            return (array[first + len / 2 - 1] + array[first + len / 2]) / 2.;
        }
    }

    /**
     * This method calculates the "MID POINT" of the elements between first to
     * last, inclusive.
     * <p>
     * @param int array Array to be analysed.
     * @param int first Initial position in array.
     * @param int last Final position in array.
     * @return The MID POINT of the elements between first to last, inclusive.
     */
    public static float midPointOfArray(float array[], int first, int last) {

        int len = last - first + 1;
        if (len % 2 == 1) { //odd
            return array[first + len / 2];
        } else { //even
            return (array[first + len / 2 - 1] + array[first + len / 2]) / 2.f;
        }
    }

    /**
     * This method calculates the "MID POINT" of the elements between first to
     * last, inclusive.
     * <p>
     * @param int array Array to be analysed.
     * @param int first Initial position in array.
     * @param int last Final position in array.
     * @return The MID POINT of the elements between first to last, inclusive.
     */
    public static int midPointOfArray(int array[], int first, int last) {

        int len = last - first + 1;
        if (len % 2 == 1) { //odd
            return array[first + len / 2];
        } else { //even
            return (array[first + len / 2 - 1] + array[first + len / 2]) / 2;
        }
    }

    /**
     * This method finds the most probable interval between neighboring elements
     * in a list of objects, that is it returns the average interval of the most
     * populated interval.
     * <p>
     * @param list Elements to be analysed.
     * @return Most probable interval between elements.
     */
    public static <T extends TimeOrderedMetric> double getMostProbableInterval(final List<T> list) {
        if (list.size() <= 1) {
            return 0.; // 0 minutes interval
        } else {
            return getMostProbableInterval(list, 0, list.size() - 1);
        }
    }

    /**
     * This method finds the most probable interval between neighboring elements
     * in a list of objects, that is it returns the average interval of the most
     * populated interval.
     * <p>
     * @param list Elements to be analysed.
     * @param time1 Start time at which to check interval
     * @param time2 End time at which to check interval
     * @return Most probable interval between elements.
     */
    public static <T extends TimeOrderedMetric> double getMostProbableInterval(
            final List<T> list, final T time1, final T time2) {
        if (time2.compareTo(time1) < 0) {
            throw new IllegalArgumentException("time1 > time2");
        }

        // The range runs from the first element at or after time1 to the last element at or before
        // time2.
        int ind1 = Search.rightNearest(list, time1);
        int ind2 = Search.leftNearest(list, time2);

        if (ind1 >= ind2) {
            return 0.; // 0-minute interval - not enough data to compute
        } else {
            return getMostProbableInterval(list, ind1, ind2);
        }
    }

    /**
     * This method finds the most probable interval between neighboring elements
     * in a list of objects, that is it returns the average interval of the most
     * populated interval.
     * <p>
     * @param list Elements to be analysed.
     * @param ind1 First index
     * @param ind2 Final index
     * @return Most probable interval between elements.
     */
    public static <T extends TimeOrderedMetric> double getMostProbableInterval(
            final List<T> list, final int ind1, final int ind2) {
        if ((ind1 < 0) || (ind2 >= list.size()) || (ind1 > ind2)) {
            throw new IllegalArgumentException("indexes ind1/ind2 incorrect");
        }

        // Each bin is HIST_INT_IN_MIN minutes wide. Every gap of 59 minutes or more falls into the
        // last bin.
        int[] hist = new int[HIST_LEN_IN_MIN];
        double[] avg = new double[HIST_LEN_IN_MIN];

        // Initialize histogram
        for (int i = 0; i < HIST_LEN_IN_MIN; i++) {
            hist[i] = 0;
        }

        // Fill histogram upon interval difference
        TimeOrderedMetric tom1, tom2;
        double diff;
        int index;
        for (int i = ind1; i < ind2; i++) {
            tom1 = list.get(i);
            tom2 = list.get(i + 1);
            if (tom2.compareTo(tom1) < 0) {
                System.out.println("i = " + i + ", " + (new TimeScale(tom1.getTimeInMinutes()).toHumanUT()));
                System.out.println("i+1 = " + (i + 1) + ", " + (new TimeScale(tom2.getTimeInMinutes()).toHumanUT()));
                throw new IllegalArgumentException("elements are not increasing");
            }
            diff = tom1.dist(tom2);
            // The gap is rounded to the nearest bin. A gap of 2.4 minutes goes to bin 2, and 2.6
            // minutes goes to bin 3.
            index = Math.min((int) Math.round(diff / HIST_INT_IN_MIN), HIST_LEN_IN_MIN - 1);
            hist[index]++;
            avg[index] += diff;
        }

        // Get the most populated interval
        int hitIndex = 0; // in which interval is the max
        double hitValue = hist[0]; // max value of the histogram
        for (int i = 1; i < HIST_LEN_IN_MIN; i++) {
            // A strict > means ties go to the shortest interval.
            if (hist[i] > hitValue) {
                hitIndex = i;
                hitValue = hist[i];
            }
        }

        // Return the average value of the most popular interval
        return avg[hitIndex] / hitValue;
    }

}
