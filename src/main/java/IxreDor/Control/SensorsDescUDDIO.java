package IxreDor.Control;

import General.BaseSettings;
import General.FC;
import General.Quantities.MeasureCat;
import General.Quantities.Units;
import General.Sort;
import General.StrUtil;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.SensorConst;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Data.HkData.SensorsDesc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles i/o of sensors descriptions. Reads them from a .UDD-file.
 */
public class SensorsDescUDDIO implements SensorsDescIO {
    private static final String READ_ERRROR_PREF = "SensorsDescUDDIO.read(): ";

    private String filename;
    private int parameterCode;
    private List<String> previouslyReadLines;

    /**
     * Constructs instance.
     * @param filename filename.
     * @param parameterCode parameter code to be read from given file.
     */
    public SensorsDescUDDIO(String filename, int parameterCode) {
        this.filename = filename;
        this.parameterCode = parameterCode;
    }

    /**
     * Reads sensors' descriptions from file. Only lines started with given parametercode are read and
     * interpreted. All other lines are ignored.
     * @return SensorsDesc instance or <code>null</code> in case the file could not be read
     * or its content has not changed since the previous read.
     */
    @Override
    public SensorsDesc read() {
        ReadResult readResult = readLines();
        if (readResult == null) {
            return null;
        }
        List<String> lines = readResult.lines;
        List<Integer> lineNumbers = readResult.lineNumbers;

        // An unchanged file yields null, the same as an unreadable one, so callers cannot tell the
        // two cases apart from the result alone.
        if (!contentChanged(lines)) {
            return null;
        }

        SensorsDesc sensorsDesc = new SensorsDesc();
        for (int i = 0; i < lines.size(); i++) {
            String str = extractStringValue(lines.get(i));
            int lineNumber = lineNumbers.get(i);
            if (str == null) {
                Util.showError(READ_ERRROR_PREF + "can't find angle brackets (<...>), line# " + lineNumber);
                continue;
            }
            // Each line is processed on its own, and one bad line does not stop the rest. An error
            // is shown with the file line number, and the line is skipped.
            String[] elements = StrUtil.listToArray(str, ", ", true);
            if (elements.length < 1) {
                Util.showError(READ_ERRROR_PREF + "empty content between angle brackets (<>), line# " + lineNumber);
                continue;
            }
            String errMsg;
            if (elements[0].equalsIgnoreCase("ASSIGN")) {
                // ASSIGN gets the raw bracket content rather than the elements array, because
                // decodeAssign splits on commas with optional surrounding spaces.
                errMsg = decodeAssign(sensorsDesc, str);
            } else {
                // obtain mnemonic
                String mnemonic = elements[0];
                // The second argument to getSensorDesc is passed as true. Lines whose mnemonic is
                // unknown are reported and skipped, and parsing continues.
                SensorDesc sensorDesc = sensorsDesc.getSensorDesc(mnemonic, true);
                if (sensorDesc == null) {
                    errMsg = "sensor " + mnemonic + " is not found";
                } else {
                    if (sensorDesc.isAnalog()) {
                        errMsg = decodeAnalogSensorDesc(sensorDesc, elements);
                    } else if (!sensorDesc.isMultiValueSensor()) {
                        errMsg = decodeDigitalSensorDesc(sensorDesc, elements);
                    } else {
                        // multivalue digital sensor
                        errMsg = decodeMultivalueDigitalSensorDesc(sensorDesc, elements);
                    }
                }
            }
            if (errMsg != null) {
                Util.showError(READ_ERRROR_PREF + errMsg + ", line# " + lineNumber);
            }
        }
        // Stored only after a full pass, even if some lines reported errors, so a file with the
        // same bad lines is not reported again.
        previouslyReadLines = lines;
        return sensorsDesc;
    }

    private String decodeAssign(SensorsDesc sensorsDesc, String str) {
        // The regex trims spaces around each comma, so "a , b" yields ["a", "b"]. Trailing empty
        // fields are dropped by String.split, so a line ending in commas may count fewer elements.
        String[] elements = str.trim().split(" *, *"); // getting rid of possible spaces close to ','

        if (elements.length < 6) {
            return "ASSIGN command should consists of 6 elements";
        }
        // group mnemonic (2nd item)
        String groupMnem = elements[1].trim();
        int groupType = SensorConst.getGroupType(groupMnem);
        if (groupType < 0) {
            return "unknown Sensor's Group Mnemonic, " + groupMnem;
        }
        // slot number (3rd item)
        String val = elements[2].trim();
        if (!StrUtil.isOnlyDigits(val)) {
            return "sensor's Slot, " + val + ", must consist of digits";
        }
        int slotNumber = Integer.parseInt(val);

        String mnemonic = elements[3].trim();
        String shortName = elements[4].trim();
        String comment = elements[5].trim();

        // before all, check if slot is legal and open for assigning
        SensorDesc sensorDesc = sensorsDesc.getSensor(groupType, slotNumber);
        if (sensorDesc == null) {
            return "unknown slot# " + slotNumber + " for Group " + groupMnem;
        }
        if (!sensorDesc.isPluggable()) {
            return "Slot# " + slotNumber + " for Group " + groupMnem + " is not assignable";
        }
        if (sensorDesc.isAssigned()) {
            return "Slot# " + slotNumber + " for Group " + groupMnem + " is already assigned";
        }

        // A plain digital sensor takes exactly 6 items: ASSIGN, group, slot, mnemonic, short name,
        // comment.
        if (!sensorDesc.isAnalog() && !sensorDesc.isMultiValueSensor()) {
            // digital sensor
            if (elements.length != 6) {
                return "ASSIGN for Digital sensor should consists of 6 elements";
            }
            sensorsDesc.assignSensor(groupType, slotNumber, mnemonic, shortName, comment);
            return null;
        }
        // analog or multi-valued digital: must be not less than 7 element in ASSIGN command
        if (elements.length < 7) {
            return "ASSIGN for Analog or Digital-Multivaue sensor should consists of at least 7 elements";
        }

        // units item
        val = elements[6].trim();
        Units units = MeasureCat.getUnitsByName(val);
        if (units == null) {
            return "ASSIGN command contains illegal units, " + val;
        }
        // In this branch only analog sensors pass this test, because plain digital sensors
        // returned above. It needs exactly 12 items: the 7 common ones plus min, max, special
        // value, alert and special-value comment.
        if (sensorDesc.isAnalog() || !sensorDesc.isMultiValueSensor()) {
            // analog sensor                
            if (elements.length != 12) {
                return "ASSIGN for Analog sensor should consists of 12 elements";
            }
            // if this part is reached then values belong to analog sensor

            // minLegalValue (8th item)
            val = elements[7].trim();
            if (!StrUtil.isIntegerNumber(val)) {
                return "minLegalValue (8th item) is not an integer number, " + val;
            }
            int minLegalValue = Integer.parseInt(val);

            // maxLegalValue (9th item)
            val = elements[8].trim();
            if (!StrUtil.isIntegerNumber(val)) {
                return "maxLegalValue (9th item) is not an integer number, " + val;
            }
            int maxLegalValue = Integer.parseInt(val);

            // specialValue (10th item)
            val = elements[9].trim();
            if (!StrUtil.isIntegerNumber(val)) {
                return "specialValue (10th item) is not an integer number, " + val;
            }
            int specialValue = Integer.parseInt(val);

            // Min and max may be equal. The special value must lie strictly outside [min, max].
            // For example, with min 0 and max 100, 101 or -1 is accepted but 50 is rejected.
            if (minLegalValue > maxLegalValue) {
                return "minLegalValue > maxLegalValue (8th and 9th items), "
                    + minLegalValue + " > " + maxLegalValue;
            }

            if ((specialValue >= minLegalValue) && (specialValue <= maxLegalValue)) {
                return "specialValue (10th item) is between minLegalValue (8th) and maxLegalValue (9th), "
                    + minLegalValue + " <= " + specialValue + " <= " + maxLegalValue;
            }

            // special value Alert (11th item)
            String alertName = elements[10].trim().toUpperCase();
            Const.SensAlert specValAlert = Const.SensAlert.get(alertName);
            if (specValAlert == null) {
                return "Alert Name, " + alertName + ", (11th item) is not legal";
            }

            // Comment for Special Value (12th item)
            String commentForSpecVal = elements[11].trim();

            sensorsDesc.assignSensor(groupType, slotNumber, mnemonic, shortName, comment,
                units, minLegalValue, maxLegalValue, specialValue, specValAlert, commentForSpecVal);
            return null;

        } else {
            // multivalue digital sensor            
            if (elements.length != 7) {
                return "ASSIGN for Digital-Multivaue sensor should consists of 7 elements";
            }
            // if this part is reached then values belong to Digital Multi-valued sensor
            sensorsDesc.assignSensor(groupType, slotNumber, mnemonic, shortName, comment, units);
            return null;
        }
    }

    /**
     * Writing is not supported.
     * @param sensorsDesc a sensors descriptions to be written
     * @return never returns normally
     * @throws RuntimeException always
     */
    @Override
    public boolean write(SensorsDesc sensorsDesc) {
        throw new RuntimeException("not implemented");
    }

    /**
     * Handles given sensordDesc. Analyzes given elements and, if everything is correct, sets SensorDesc
     * attributes. Calls from base <code>read()</code> function.
     * @param sensorDesc SensorDesc instance
     * @param elements elements for decoding
     * @return error message or <code>null</code> if extracting was completed successfully
     */
    protected String decodeAnalogSensorDesc(SensorDesc sensorDesc, String[] elements) {
        // Items 1 to 4 are redLow, yellowLow, yellowHigh and redHigh, and must be non-decreasing.
        // Equal neighbours are allowed, for example 0, 10, 10, 20.
        if (elements.length < 5) {
            return "less than 5 items";
        }
        for (int i = 1; i < 5; i++) {
            if (!StrUtil.isFloating(elements[i])) {
                return "item with index " + i + " is not a number";
            }
        }
        double redLow = FC.StringToDouble(elements[1]);
        double yellowLow = FC.StringToDouble(elements[2]);
        double yellowHigh = FC.StringToDouble(elements[3]);
        double redHigh = FC.StringToDouble(elements[4]);
        // check consistency
        if (redLow > yellowLow) {
            return "redLow > yellowLow";
        }
        if (yellowLow > yellowHigh) {
            return "yellowLow > yellowHigh";
        }
        if (yellowHigh > redHigh) {
            return "yellowHigh > redHigh";
        }
        // The thresholds are set before the coefficients are checked. A later coefficient error
        // still leaves these new thresholds on the sensor.
        sensorDesc.setRedLow(redLow);
        sensorDesc.setYellowLow(yellowLow);
        sensorDesc.setRedHigh(redHigh);
        sensorDesc.setYellowHigh(yellowHigh);

        if (elements.length == 5) {
            // polinom coefficients are not set
            return null;
        }

        // Without the "par" keyword, every remaining item is a fixed polynomial coefficient. For
        // example, "T, 0, 1, 9, 10, 2.5, 0.1" gives the coefficients {2.5, 0.1}.
        if (!elements[5].equals("par")) {
            // maybe this is polynomial coefficients. Check them.
            for (int i = 5; i < elements.length; i++) {
                if (!StrUtil.isFloating(elements[i])) {
                    return "item with index " + i + " is not a number";
                }
            }
            double[] polinomCoeffs = new double[elements.length - 5];
            for (int i = 0; i < polinomCoeffs.length; i++) {
                polinomCoeffs[i] = FC.StringToDouble(elements[5 + i]);
            }
            sensorDesc.setPolinomCoeff(polinomCoeffs);
            return null;
        }

        // decode variable parameter
        if (elements.length == 6) {
            sensorDesc.setVariablePolinomCoeff(null);
            return null;
        }
        // auxiliary array of items specific for variable polinom decode
        String[] coeffElements = Arrays.copyOfRange(elements, 6, elements.length);

        Object[] result = decodeVariablePolinomCoeff(coeffElements);
        if (result[0] != null) {
            return (String) result[0];
        }
        sensorDesc.setVariablePolinomCoeff((double[][])result[1]);
        return null;
    }

    // Separates the variable polinom coefficients section into
    // two dimensional array.
    // Returns {error message, null} if errors encountered,
    // otherwise {null, coefficients array}.
    private Object[] decodeVariablePolinomCoeff(String[] elements) {
        double[][] vPolinomCoeff = null;

        // get auxiliary array of positions. Each row contains two ints:
        // first is index at 'elements' corr. to a_i and the second is just i
        Object[] result = getCoeffPosition(elements);
        if (result[0] != null) {
            return new Object[]{result[0], null};
        }
        int[][] pos = (int[][])result[1];

        // initiate variable array with default value: "0"
        vPolinomCoeff = new double[pos[pos.length - 1][1] + 1][];
        for (int i = 0; i < vPolinomCoeff.length; i++) {
            vPolinomCoeff[i] = new double[] {0d};
        }
        for (int i = 0; i < pos.length; i++) {
            int index = pos[i][1];
            // corresponding primary array length
            int len;
            if (i < pos.length - 1) {
                // The count of values for one coefficient is the gap to the next "aN" marker. For
                // example, markers at indexes 0 and 3 give 2 values. An "aN" with no values
                // following gets an empty array.
                len = pos[i + 1][0] - pos[i][0] - 1;
            } else {
                // i is the last index in pos array
                len = elements.length - pos[i][0] - 1;
            }
            vPolinomCoeff[index] = new double[len];
            for (int j = 0; j < len; j++) {
                vPolinomCoeff[index][j] = FC.StringToDouble(elements[pos[i][0] + j + 1]);
            }
        }
        return new Object[] {null, vPolinomCoeff};
    }

    // Separates variable polinom section into position array.
    // Each row in returned array consists of two elements: the first one is the position in
    // given array 'elements' and the second one is the coefficient number
    // given array should not have empty elements, its' elements are assumed to be all not-null
    // and valid at this point
    private Object[] getCoeffPosition(String[] elements) {
        String errMsg = null;
        int[][] pos = null;
        List<int[]> lstPos = new ArrayList<int[]>();
        // check the 1st element, it should have "a" + digits format
        if (!isCoeffName(elements[0])) {
            return new Object[] {"illegal items encountered, " + elements[0], null};
        }
        int lastCoeffNumber = getCoeffNumber(elements[0]);
        lstPos.add(new int[] {0, lastCoeffNumber});

        // now check the rest elements
        int next = 1;
        while (next < elements.length) {
            // A numeric item belongs to the most recent "aN". Only names are checked for order.
            if (StrUtil.isFloating(elements[next])) {
                next++;
                continue;
            }
            if (!isCoeffName(elements[next])) {
                errMsg = "illegal items encountered, " + elements[next];
                break;
            }
            int coeffNumber = getCoeffNumber(elements[next]);
            // Coefficient numbers must strictly increase, so duplicates such as "a1 ... a1" and
            // out-of-order names are rejected. decodeVariablePolinomCoeff depends on this, because
            // it takes the last entry as the maximum.
            if (coeffNumber <= lastCoeffNumber) {
                errMsg = "illegal items encountered, " + elements[next];
                break;
            }
            lastCoeffNumber = coeffNumber;
            lstPos.add(new int[] {next, lastCoeffNumber});
            next++;
        }
        if (errMsg == null) {
            pos = lstPos.toArray(new int[0][]);
        }
        return new Object[] {errMsg, pos};
    }

    // checks if given string is 'a' followed by digits
    // for example: "a12": ok, "b21": fail, "a3b": fail
    private boolean isCoeffName(String str) {
        // A bare "a" fails, because at least one digit is required.
        if (str.length() < 2) {
            return false;
        }
        if (str.charAt(0) != 'a') {
            return false;
        }
        return StrUtil.isOnlyDigits(str.substring(1));
    }

    // returns: all characters except first converted to integer
    // string should have valid format: aij
    private int getCoeffNumber(String str) {
        // Called only after isCoeffName has accepted the string, so the suffix is all digits.
        return FC.StringToInteger(str.substring(1));
    }

    /**
     * Handles given SensorDesc. Analyzes given elements and, if everything is correct, sets SensorDesc
     * attributes. Calls from base <code>read()</code> function.
     * @param sensorDesc SensorDesc instance
     * @param elements elements for decoding
     * @return error message or <code>null</code> if extraction was completed successfully
     */
    protected String decodeDigitalSensorDesc(SensorDesc sensorDesc, String[] elements) {
        //elements: GNC LT 1
        if (elements.length != 2) {
            return "Number of items != 2";
        }
        if (!StrUtil.isIntegerNumber(elements[1])) {
            return "2nd item is not an integer number";
        }
        int normalState = FC.StringToInteger(elements[1]);
        if (normalState != 0 && normalState != 1) {
            return "Normal State should be 1 or 0";
        }
        sensorDesc.setNormalState(normalState);
        return null;
    }

    /**
     * Handles given SensorDesc. Analyzes given elements and, if everything is correct, sets SensorDesc
     * attributes. Calls from base <code>read()</code> function.
     * @param sensorDesc SensorDesc instance
     * @param elements elements for decoding
     * @return error message or <code>null</code> if extraction was completed successfully
     */
    protected String decodeMultivalueDigitalSensorDesc(SensorDesc sensorDesc, String[] elements) {
        // //elements: GNC LT 4   0 1 1000   1 1 2000   2 0 3000   3 0 4000
        if (elements.length < 8) { // minimal number
            return "Number of items should not be less than 8";
        }

        if (!StrUtil.isOnlyDigits(elements[1])) { // [1] is the 2nd item
            return "2nd item (Number Of Values) is not an integer number";
        }
        int numberOfValues = FC.StringToInteger(elements[1]);
        if (numberOfValues < 2) {
            return "2nd item (Number Of Values) should not be less than 2";
        }

        // The item count must equal exactly 2 + 3 * count. For example, a count of 4 requires 14
        // items.
        if (2 + 3 * numberOfValues > elements.length) {
            return "Raw/GoFlag/Physical Values triplets list is shorter than expected";
        }
        if (2 + 3 * numberOfValues < elements.length) {
            return "Raw/GoFlag/Physical Values triplets list is longer than expected";
        }

        int[] rawValues = new int[numberOfValues];
        boolean[] goValues = new boolean[numberOfValues];
        double[] physValues = new double[numberOfValues];

        // values
        int k = 2;
        for (int i = 0; i < numberOfValues; i++) {
            if (!StrUtil.isIntegerNumber(elements[k])) {
                return "item " + k + " (Legal Raw Value) is not an integer number";
            }
            rawValues[i] = FC.StringToInteger(elements[k++]);
            if (!StrUtil.isIntegerNumber(elements[k])) {
                return "item " + k + " (GoValue Value) is not an integer number";
            }
            int tmp = FC.StringToInteger(elements[k]);
            if (tmp != 0 && tmp != 1) {
                return "item " + k + " (GoValue Value) should be 0 or 1";
            }
            goValues[i] = tmp != 0;
            // The pre-increment moves k from the go flag to the physical value. The k++ on the
            // next line then moves to the next triplet's raw value.
            if (!StrUtil.isFloating(elements[++k])) {
                return "item " + k + " (Physical Value) is not an integer or real number";
            }
            physValues[i] = FC.StringToDouble(elements[k++]);
        }
        // values are decoded, sort them in ascending order by rawValues
        Sort sort = new Sort(rawValues);
        physValues = sort.doSort(physValues);
        goValues = sort.doSort(goValues);

        // now check for duplicates among rawValues
        for (int i = 0; i < numberOfValues - 1; i++) {
            if (rawValues[i] == rawValues[i + 1]) {
                return "duplicated Raw Values were found";
            }
        }
        sensorDesc.setMulivalueDigitalValues(rawValues, goValues, physValues);
        return null;
    }

    // Reads required lines from file.
    // Returns null in case of errors.
    private ReadResult readLines() {
        // A missing file is only a warning and returns null, so read() leaves the existing
        // descriptions in place.
        if (!(new File(filename)).exists()) {
            Util.showWarn(READ_ERRROR_PREF + "file " + filename + " does not exist" + "\n"
                    + "sensor's related data might be interpreted incorrectly");
            return null;
        }

        List<String> lines = new ArrayList<>(128);
        List<Integer> lineNumbers = new ArrayList<>(128);     // for error/warn reporting
        BaseSettings settings = null;
        boolean ok = false;
        try {
            settings = new BaseSettings(filename);
            while (true) {
                int parCode = settings.getNextParameterText();
                // parameter code 0 marks the end of file
                if (parCode == 0) {
                    ok = true;
                    break;
                }
                if (parCode != parameterCode) {
                    continue;
                }
                lines.add(settings.getLine());
                lineNumbers.add(settings.getLineNumber());
            }
        } catch (IOException e) {
            Util.showError(READ_ERRROR_PREF + e.toString());
        } finally {
            // settings is still null if the constructor threw, so close is guarded.
            if (settings != null) {
                settings.close();
            }
        }

        if (!ok) {
            return null;
        }
        return new ReadResult(lines, lineNumbers);
    }

    private static class ReadResult {
        final List<String> lines;
        final List<Integer> lineNumbers;

        private ReadResult(List<String> lines, List<Integer> lineNumbers) {
            this.lines = lines;
            this.lineNumbers = lineNumbers;
        }
    } //ReadResult

    // checks if current content of lines differ from previously read one
    private boolean contentChanged(List<String> lines) {
        // if it's the first run then return `true`
        if (previouslyReadLines == null || previouslyReadLines.size() != lines.size()) {
            return true;
        }
        int qty = lines.size();
        for (int i = 0; i < qty; i++) {
            if (!lines.get(i).equals(previouslyReadLines.get(i))) {
                return true;
            }
        }
        return false;
    }

    // extracts a substring between first angle brackets.
    // returns null if at least one angle bracket is missing
    private String extractStringValue(String line) {
        int pos1 = line.indexOf('<');
        if (pos1 < 0) {
            return null;
        }
        // The search for '>' starts at the first '<', so a '>' before it is ignored. Only the
        // first pair of brackets is used, and its content is trimmed.
        int pos2 = line.indexOf('>', pos1);
        if (pos2 < 0) {
            return null;
        }
        return line.substring(pos1 + 1, pos2).trim();
    }
}
