/*
 * Converts raw integer field values to and from display units. It also derives, and caches per
 * field and units pair, a display format made of total length, decimals and increment. round and
 * truncate snap a value to steps of one main unit expressed in the display units. convert handles
 * conversions within one measure category and, between length and time, uses round-trip light
 * travel time. All members are static, and the format cache is shared and never emptied.
 */
package IxreDor;

import General.C;
import General.FC;
import General.Quantities.MeasureCat;
import General.Quantities.U_km;
import General.Quantities.U_s;
import General.Quantities.Units;

import IxreDor.Data.FieldDesc;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversion of IxreDor units into user units. It contains also rounding and truncating methods for frequency
 * and distance units and format description methods.
 */
public class UnitsConverter {

    /**
     * Positions within the double[] format array that getFormatDesc builds and caches.
     */
    public static final int FORMAT_LENGTH_INDEX = 0;
    public static final int FORMAT_DECIMALS_INDEX = 1;
    public static final int FORMAT_INCREMENT_INDEX = 2;

    private static final int FORMAT_NUMBER_OF_ELEMENTS = 3;

    private static final Units FREQ_COARSE_UNITS = Const.getFreqCoarseUnits();
    private static final Units FREQ_FINE_UNITS = Const.getFreqFineUnits();

    private static final Units DISTANCE_UNITS = Const.getDistanceUnits();

    /**
     * Cache from a field and units pair to its format array, filled on first request; entries are
     * never removed.
     */
    private static Map<FormatDescKey, double[]> table = new HashMap<FormatDescKey, double[]>();

    public static double toHuman(int value, FieldDesc fieldDesc, Units units) {
        return toHuman(value, fieldDesc, units, 1);
    }

    public static double toHuman(int value, FieldDesc fieldDesc, Units units, int unitsFactor) {
        // Integer division first truncates toward zero to a multiple of unitsFactor: 1237 with
        // factor 10 becomes 1230, and factor 1 leaves it unchanged.
        value = unitsFactor * (value / unitsFactor);
        return convert(value, fieldDesc.getExtUnits(), units);
    }

    public static int fromHuman(double value, FieldDesc fieldDesc, Units units) {
        // Rounds to the nearest raw integer, so 12.6 in raw units becomes 13.
        return (int) Math.round(convert(value, units, fieldDesc.getExtUnits()));
    }

    public static int getLength(FieldDesc fieldDesc, Units units) {
        return (int) getFormatDesc(fieldDesc, units)[FORMAT_LENGTH_INDEX];
    }

    public static int getDecimals(FieldDesc fieldDesc, Units units) {
        return (int) getFormatDesc(fieldDesc, units)[FORMAT_DECIMALS_INDEX];
    }

    public static double getIncrement(FieldDesc fieldDesc, Units units) {
        return getFormatDesc(fieldDesc, units)[FORMAT_INCREMENT_INDEX];
    }

    public static double roundCoarseFreq(double value, Units units) {
        return round(value, units, FREQ_COARSE_UNITS);
    }

    public static double truncateCoarseFreq(double value, Units units) {
        return truncate(value, units, FREQ_COARSE_UNITS);
    }

    public static double roundFineFreq(double value, Units units) {
        return round(value, units, FREQ_FINE_UNITS);
    }

    public static double truncateFineFreq(double value, Units units) {
        return truncate(value, units, FREQ_FINE_UNITS);
    }

    public static double roundDistance(double value, Units units) {
        return round(value, units, DISTANCE_UNITS);
    }

    public static double truncateDistance(double value, Units units) {
        return truncate(value, units, DISTANCE_UNITS);
    }

    /**
     * inc is one main unit in the target units; with main units km and units m, inc is 1000, and
     * 2499.9 gives 2.4999, which rint turns into 2, so 2000. rint breaks ties to the even
     * neighbour.
     */
    public static double round(double value, Units units, Units mainUnits) {
        double inc = convert(1, mainUnits, units);
        return inc * Math.rint(value / inc);
    }

    /**
     * floor truncates toward negative infinity: with the same units, -1500 gives -2000.
     */
    public static double truncate(double value, Units units, Units mainUnits) {
        double inc = convert(1, mainUnits, units);
        return inc * Math.floor(value / inc);
    }

    /**
     * The cached array is returned as is; callers read single elements from it and never alter it.
     */
    private static double[] getFormatDesc(FieldDesc fieldDesc, Units units) {
        FormatDescKey fdk = new FormatDescKey(fieldDesc, units);
        double[] fmt = table.get(fdk);
        if (fmt != null) {
            return fmt;
        }

        fmt = new double[FORMAT_NUMBER_OF_ELEMENTS];

        Units mainUnits = fieldDesc.getExtUnits();

        // The arguments are swapped on purpose: the maximum, in field units, is rounded to whole
        // display units and then converted into display units.
        double maxValue = convert(round(fieldDesc.getMaxValue(), mainUnits, units), mainUnits, units);
        // The increment is one raw field unit in display units, the smallest step a field value
        // can take.
        fmt[FORMAT_INCREMENT_INDEX] = convert(1, mainUnits, units);

        String incAsStr = FC.doubleToString(fmt[FORMAT_INCREMENT_INDEX], 5, true);
        // The decimal count is the number of characters after the point: if the increment prints
        // as "0.001", that gives 3 decimals, and a maximum of 250 gives a length of 3 + 1 + 3 = 7.
        int pointPos = incAsStr.indexOf('.');
        if (pointPos == -1) {
            fmt[FORMAT_DECIMALS_INDEX] = 0;
            // An integer increment needs no point or decimals; the length is the digit count of
            // the truncated maximum, including any minus sign.
            fmt[FORMAT_LENGTH_INDEX] = new String("" + (int) maxValue).length();
        }
        else {
            fmt[FORMAT_DECIMALS_INDEX] = incAsStr.length() - pointPos - 1;
            fmt[FORMAT_LENGTH_INDEX] = new String("" + (int) maxValue).length() + 1 + fmt[FORMAT_DECIMALS_INDEX];
        }

        table.put(fdk, fmt);
        return fmt;
    }

    public static double convert(double value, Units unitsFrom, Units unitsTo) {
        if (unitsFrom.getCategory() == unitsTo.getCategory()) {
            return unitsFrom.qy(value).get(unitsTo);
        }

        // 299792.458 is the speed of light in km/s; the range is half the round-trip distance
        if (unitsFrom.getCategory() == MeasureCat.getLength() && unitsTo.getCategory() == MeasureCat.getTime()) {
            // 150 km gives 2 * 150 / 299792.458, about 0.0010007 s, which is then converted to the
            // target time unit.
            value = 2 * unitsFrom.qy(value).get(U_km.get()) / C.SPEED_OF_LIGHT_KM_PER_S;
            return U_s.get().qy(value).get(unitsTo);
        }

        if (unitsFrom.getCategory() == MeasureCat.getTime() && unitsTo.getCategory() == MeasureCat.getLength()) {
            // The inverse step: 1 ms gives 0.5 * 0.001 * 299792.458, about 149.9 km.
            value = 0.5 * (unitsFrom.qy(value).get(U_s.get()) * C.SPEED_OF_LIGHT_KM_PER_S);
            return U_km.get().qy(value).get(unitsTo);
        }

        throw new RuntimeException("incomparable units, " + unitsFrom.getName() + " and " + unitsTo.getName());
    }

    /**
     * Cache key that treats keys as equal when both the field descriptor and the units are equal;
     * it hashes by field mnemonic and units name.
     */
    private static class FormatDescKey {

        private final FieldDesc fieldDesc;
        private final Units units;

        private FormatDescKey(FieldDesc fieldDesc, Units units) {
            // Rejecting nulls here lets equals, toString and hashCode dereference both fields
            // without checks.
            if (fieldDesc == null) {
                throw new IllegalArgumentException("fieldDesc is null");
            }
            if (units == null) {
                throw new IllegalArgumentException("units is null");
            }
            this.fieldDesc = fieldDesc;
            this.units = units;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (object instanceof FormatDescKey) {
                FormatDescKey fdk = (FormatDescKey) object;
                if (!fieldDesc.equals(fdk.fieldDesc)) {
                    return false;
                }
                if (!units.equals(fdk.units)) {
                    return false;
                }
                return true;
            }

            return false;
        }

        public String toString() {
            return fieldDesc.toString() + "," + units.toString();
        }

        public int hashCode() {
            int h1 = fieldDesc.getMnemonic().hashCode();
            int h2 = units.getName().hashCode();
            return h1 + 44 + h2;
        }
    }
}
