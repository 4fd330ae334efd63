/*
 * Builds and holds the descriptor tables for six sensor groups, and answers lookups into them by
 * group mnemonic, type code, slot number, case or full mnemonic string. For each group the
 * constructor fills an 'all' array with one SensorDesc per etalon. The dynamic digital and dynamic
 * analog groups repeat their etalons once per case. From each 'all' array it then derives a second
 * array holding only the assigned descriptors. In every switch, type codes 0 to 5 select the same
 * pair of arrays. assignSensor changes a descriptor in an 'all' array and then rebuilds that
 * type's assigned array, so the two stay in step.
 */
package IxreDor.Data.HkData;

import General.FC;
import General.Quantities.Units;
import General.StrUtil;

import IxreDor.Const;

import java.util.Vector;

/**
 * This class contains SensorDesc objects for all sensors
 */
public class SensorsDesc {

    public SensorsDesc () {
        // initialize enums first
        HkEnums.copyBuiltInSensorGroups();

        // The six steps are independent of each other. Each sets one 'all' field and its assigned
        // field, in the same type order 0 to 5 that the switches use.
        createStaticDigitalSensorsDesc();
        createDynamicDigitalSensorsDesc();
        createStaticDigitalMultiValueSensorsDesc();
        createDynamicDigitalMultiValueSensorsDesc();
        createStaticAnalogSensorsDesc();
        createDynamicAnalogSensorsDesc();
    }

    /**
     * The getters return the assigned array itself, not a copy. After an assignSensor call the
     * field points to a new array, so a reference obtained earlier does not show later
     * assignments.
     */
    public SensorDesc[] getStaticDigitalSensorsDesc () {
        return sdSensorsDesc;
    }

    public SensorDesc[] getDynamicDigitalSensorsDesc () {
        return ddSensorsDesc;
    }

    public SensorDesc[] getStaticDigitalMultiValueSensorsDesc () {
        return sdmSensorsDesc;
    }

    public SensorDesc[] getDynamicDigitalMultiValueSensorsDesc () {
        return ddmSensorsDesc;
    }

    public SensorDesc[] getStaticAnalogSensorsDesc () {
        return saSensorsDesc;
    }

    public SensorDesc[] getDynamicAnalogSensorsDesc () {
        return daSensorsDesc;
    }

    /**
     * Returns array of SensorDesc elements for specified GroupType
     */
    public SensorDesc[] getSensorsDesc (String groupMnem) {
        // The mnemonic picks the group type. Then only that type's assigned descriptors whose
        // group mnemonic equals it are returned. A known group with nothing assigned gives an
        // empty array, and an unknown one throws.
        int groupType = SensorConst.getGroupType(groupMnem);
        if (groupType < 0) {
            throw new IllegalArgumentException("unknown Sensor's Group Mnemonic, " + groupMnem);
        }
        switch (groupType) {
            case 0:
                return getSensorsDesc(sdSensorsDesc, groupMnem);
            case 1:
                return getSensorsDesc(ddSensorsDesc, groupMnem);
            case 2:
                return getSensorsDesc(sdmSensorsDesc, groupMnem);
            case 3:
                return getSensorsDesc(ddmSensorsDesc, groupMnem);
            case 4:
                return getSensorsDesc(saSensorsDesc, groupMnem);
            case 5:
                return getSensorsDesc(daSensorsDesc, groupMnem);
            default:
                throw new IllegalArgumentException("illegal sensor type, " + groupType);
        }
    }

    /**
     * Returns array of SensorDesc elements for specified GroupType and case index
     */
    public SensorDesc[] getSensorsDesc (String groupTypeMnem, int caseIndex) {
        // Only the dynamic types 1, 3 and 5 are accepted, since only they are filtered by case
        // index. The index is compared with getCaseIndex as given, with no offset.
        int groupType = SensorConst.getGroupType(groupTypeMnem);
        if (groupType < 0) {
            throw new IllegalArgumentException("unknown Sensor's Group Type, " + groupTypeMnem);
        }
        switch (groupType) {
            case 0:
            case 2:
            case 4:
                throw new IllegalArgumentException("static sensor type, " + groupType +", dynamic type expected");
            case 1:
                return getSensorsDesc(ddSensorsDesc, groupTypeMnem, caseIndex);
            case 3:
                return getSensorsDesc(ddmSensorsDesc, groupTypeMnem, caseIndex);
            case 5:
                return getSensorsDesc(daSensorsDesc, groupTypeMnem, caseIndex);
            default:
                throw new IllegalArgumentException("illegal sensor type, " + groupType);
        }
    }

    public void assignSensor (int sensorType, int slotNumber, String mnemonic, String shortName, String comment) {
        // Passing true makes an unknown slot number throw instead of returning null. For dynamic
        // types, the descriptor assigned is the first one with that slot in creation order.
        SensorDesc sensor = getSensor(sensorType, slotNumber, true);

        checkSensorIsPluggable(sensor);

        sensor.assign(mnemonic, shortName, comment);

        // Rebuilding the assigned array after the change is what makes the new sensor visible to
        // the getters and the group lookups. Without it they would keep returning the old array.
        extractAssignedSlots(sensorType);
    }

    /**
     * Same steps as the shorter overload, also passing units to the descriptor.
     */
    public void assignSensor (int sensorType, int slotNumber, String mnemonic, String shortName, String comment,
                              Units units) {
        SensorDesc sensor = getSensor(sensorType, slotNumber, true);

        checkSensorIsPluggable(sensor);

        sensor.assign(mnemonic, shortName, comment, units);

        extractAssignedSlots(sensorType);
    }

    /**
     * Same steps again, also passing units, the legal value range, and a special value with its
     * alert level and comment.
     */
    public void assignSensor (int sensorType, int slotNumber, String mnemonic, String shortName, String comment,
                              Units units, int minLegalValue, int maxLegalValue,
                              int specialValue, Const.SensAlert specValAlert, String commentForSpecVal) {
        SensorDesc sensor = getSensor(sensorType, slotNumber, true);

        checkSensorIsPluggable(sensor);

        sensor.assign(mnemonic, shortName, comment, units, minLegalValue, maxLegalValue,
                      specialValue, specValAlert, commentForSpecVal);

        extractAssignedSlots(sensorType);
    }

    /**
     * Rebuilds only the assigned array for the given type code and leaves the other five
     * untouched. An unknown code throws.
     */
    private void extractAssignedSlots (int sensorType) {
        switch (sensorType) {
            case 0:
                sdSensorsDesc = extractAssignedSlots(allSDSensorsDesc);
                break;
            case 1:
                ddSensorsDesc = extractAssignedSlots(allDDSensorsDesc);
                break;
            case 2:
                sdmSensorsDesc = extractAssignedSlots(allSDMSensorsDesc);
                break;
            case 3:
                ddmSensorsDesc = extractAssignedSlots(allDDMSensorsDesc);
                break;
            case 4:
                saSensorsDesc = extractAssignedSlots(allSASensorsDesc);
                break;
            case 5:
                daSensorsDesc = extractAssignedSlots(allDASensorsDesc);
                break;
            default:
                throw new IllegalArgumentException("illegal sensor type, " + sensorType);
        }
    }

    /**
     * Returns SensorDesc for specified Sensor's Type and Slot Number
     */
    public SensorDesc getSensor (int sensorType, int slotNumber) {
        // Unlike the private overload, an unknown slot yields null here, while an unknown type
        // code still throws.
        return getSensor(sensorType, slotNumber, false);
    }

    private SensorDesc getSensor (int sensorType, int slotNumber, boolean checkNull) {
        SensorDesc desc = null;

        switch (sensorType) {
            case 0:
                desc = getSensor(allSDSensorsDesc, slotNumber);
                break;
            case 1:
                desc = getSensor(allDDSensorsDesc, slotNumber);
                break;
            case 2:
                desc = getSensor(allSDMSensorsDesc, slotNumber);
                break;
            case 3:
                desc = getSensor(allDDMSensorsDesc, slotNumber);
                break;
            case 4:
                desc = getSensor(allSASensorsDesc, slotNumber);
                break;
            case 5:
                desc = getSensor(allDASensorsDesc, slotNumber);
                break;
            default:
                throw new IllegalArgumentException("illegal sensor type, " + sensorType);
        }

        if (desc == null && checkNull) {
            throw new IllegalArgumentException("illegal slot# " + slotNumber + " for type " + sensorType);
        }

        return desc;
    }

    private void createStaticDigitalSensorsDesc () {
        SensorDesc[] sensorsDesc = new SensorDesc[NUMBER_OF_STATIC_DIGITAL_SENSORS];

        for (int i = 0; i < NUMBER_OF_STATIC_DIGITAL_SENSORS; i++) {
            sensorsDesc[i] = new SensorDesc(STATIC_DIGITAL_SENSORS_ENUMS[i], 0);
        }

        allSDSensorsDesc = sensorsDesc;

        sdSensorsDesc = extractAssignedSlots(allSDSensorsDesc);
    }

    private void createDynamicDigitalSensorsDesc () {
        // The array holds NUMBER_OF_DIGITAL_CASES blocks of NUMBER_OF_DYNAMIC_DIGITAL_SENSORS
        // descriptors each. For example, with 2 cases and 3 etalons, index 4 is etalon 1 of the
        // second block, created with case value 2 because the value passed is i + 1.
        SensorDesc[] sensorsDesc = new SensorDesc[NUMBER_OF_DIGITAL_CASES * NUMBER_OF_DYNAMIC_DIGITAL_SENSORS];
        int next = 0;

        for (int i = 0; i < NUMBER_OF_DIGITAL_CASES; i++) {
            for (int j = 0; j < NUMBER_OF_DYNAMIC_DIGITAL_SENSORS; j++) {
                sensorsDesc[next++] = new SensorDesc(DYNAMIC_DIGITAL_SENSORS_ENUMS[j], i + 1);
            }
        }

        allDDSensorsDesc = sensorsDesc;

        ddSensorsDesc = extractAssignedSlots(allDDSensorsDesc);
    }

    private void createStaticDigitalMultiValueSensorsDesc () {
        SensorDesc[] sensorsDesc = new SensorDesc[NUMBER_OF_STATIC_DIGITAL_MULTI_VALUE_SENSORS];

        for (int i = 0; i < NUMBER_OF_STATIC_DIGITAL_MULTI_VALUE_SENSORS; i++) {
            sensorsDesc[i] = new SensorDesc(STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS[i], 0);
        }

        allSDMSensorsDesc = sensorsDesc;

        sdmSensorsDesc = extractAssignedSlots(allSDMSensorsDesc);
    }

    private void createDynamicDigitalMultiValueSensorsDesc () {
        // Unlike the dynamic digital and dynamic analog groups, this group is built once rather
        // than per case, and every descriptor gets case value 0.
        SensorDesc[] sensorsDesc = new SensorDesc[NUMBER_OF_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS];

        for (int i = 0; i < NUMBER_OF_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS; i++) {
            sensorsDesc[i] = new SensorDesc(DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS[i], 0);
        }

        allDDMSensorsDesc = sensorsDesc;

        ddmSensorsDesc = extractAssignedSlots(allDDMSensorsDesc);
    }

    private void createStaticAnalogSensorsDesc () {
        SensorDesc[] sensorsDesc = new SensorDesc[NUMBER_OF_STATIC_ANALOG_SENSORS];

        for (int i = 0; i < NUMBER_OF_STATIC_ANALOG_SENSORS; i++) {
            sensorsDesc[i] = new SensorDesc(STATIC_ANALOG_SENSORS_ENUMS[i], 0);
        }

        allSASensorsDesc = sensorsDesc;

        saSensorsDesc = extractAssignedSlots(allSASensorsDesc);
    }

    private void createDynamicAnalogSensorsDesc () {
        // Same block-per-case layout as the dynamic digital table, using the analog case count.
        SensorDesc[] sensorsDesc = new SensorDesc[NUMBER_OF_ANALOG_CASES * NUMBER_OF_DYNAMIC_ANALOG_SENSORS];
        int next = 0;

        for (int i = 0; i < NUMBER_OF_ANALOG_CASES; i++) {
            for (int j = 0; j < NUMBER_OF_DYNAMIC_ANALOG_SENSORS; j++) {
                sensorsDesc[next++] = new SensorDesc(DYNAMIC_ANALOG_SENSORS_ENUMS[j], i + 1);
            }
        }

        allDASensorsDesc = sensorsDesc;

        daSensorsDesc = extractAssignedSlots(allDASensorsDesc);
    }

    public SensorDesc getSensorDesc (String mnemonic, boolean external) {
        int slotNumber = 0;
        int caseNumber = 0;
        // A leading digit marks a dynamic mnemonic: a case number, an underscore, then a
        // static-style mnemonic. Static mnemonics have no case prefix and keep caseNumber 0. Any
        // malformed part makes the method return null rather than throw.
        boolean dynamic = Character.isDigit(mnemonic.charAt(0));
        if (dynamic) {
            int pos = mnemonic.indexOf('_');
            if (pos < 0) {
                return null;
            }
            String str = mnemonic.substring(0, pos);
            if (!StrUtil.isOnlyDigits(str)) {
                return null;
            }
            caseNumber = FC.StringToInteger(str);
            // At least one character must follow the underscore, otherwise nothing is left to
            // match.
            if (mnemonic.length() < pos + 2) {
                return null; // no mnemonic
            }
            mnemonic = mnemonic.substring(pos + 1);
        }
        if (mnemonic.length() < 2) {
            return null;
        }
        // The text before pos is the group mnemonic, and the text from pos on must start with the
        // slot digits. If pos is 0 there is no group text, and if pos is at the end there is no
        // slot, so both cases return null.
        int pos = StrUtil.getDigitalPos(mnemonic, 0);
        if (pos == 0 || pos == mnemonic.length()) {
            return null;
        }
        String groupMnemonic = mnemonic.substring(0, pos);
        int groupType = SensorConst.getGroupType(groupMnemonic);
        if (groupType < 0) {
            return null;
        }
        mnemonic = mnemonic.substring(pos);
        // What remains must be slot digits, an underscore and the sensor's own mnemonic. For
        // example, '12_ABC' gives slot 12 and mnemonic 'ABC'.
        pos = mnemonic.indexOf('_');
        if (pos < 0) {
            return null;
        }
        String str = mnemonic.substring(0, pos);
        if (!StrUtil.isOnlyDigits(str)) {
            return null;
        }
        slotNumber = FC.StringToInteger(str);
        if (mnemonic.length() < pos + 2) {
            return null; // no mnemonic
        }
        mnemonic = mnemonic.substring(pos + 1);
        // A case prefix is required for types 1, 3 and 5 and rejected for 0, 2 and 4. For dynamic
        // types the case number from the text is reduced by one before it is compared with
        // getCaseIndex, so prefix 1 matches case index 0. The search runs on the 'all' arrays, not
        // only on the assigned ones.
        switch (groupType) {
            case 0:
                if (dynamic) {
                    return null;
                }
                return get(allSDSensorsDesc, slotNumber, mnemonic, caseNumber, external);
            case 1:
                if (!dynamic) {
                    return null;
                }
                return get(allDDSensorsDesc, slotNumber, mnemonic, caseNumber - 1, external);
            case 2:
                if (dynamic) {
                    return null;
                }
                return get(allSDMSensorsDesc, slotNumber, mnemonic, caseNumber, external);
            case 3:
                if (!dynamic) {
                    return null;
                }
                return get(allDDMSensorsDesc, slotNumber, mnemonic, caseNumber - 1, external);
            case 4:
                if (dynamic) {
                    return null;
                }
                return get(allSASensorsDesc, slotNumber, mnemonic, caseNumber, external);
            case 5:
                if (!dynamic) {
                    return null;
                }
                return get(allDASensorsDesc, slotNumber, mnemonic, caseNumber - 1, external);
            default:
                throw new RuntimeException("internal error");
        }
    }

    private SensorDesc get (SensorDesc[] sensDesc, int slotNumber, String mnemonic,
                            int caseIndex, boolean external) {
        SensorDesc sensorDesc = null;
        // Linear search that returns the first descriptor whose slot, case index and mnemonic all
        // match. The external flag chooses getExtMnemonic over getMnemonic. Descriptors whose
        // chosen mnemonic is null are skipped. Returns null when nothing matches.
        for (int i = 0; i < sensDesc.length; i++) {
            String mnem;
            if (external) {
                mnem = sensDesc[i].getExtMnemonic();
            } else {
                mnem = sensDesc[i].getMnemonic();
            }
            if (mnem != null && sensDesc[i].getSlotNumber() == slotNumber
              && sensDesc[i].getCaseIndex() == caseIndex
              && mnem.equals(mnemonic)) {
                sensorDesc = sensDesc[i];
                break;
            }
        }
        return sensorDesc;
    }

    /**
     * Works in two passes. The first counts assigned descriptors so the result is sized exactly,
     * and the second copies them in their original order. The result is a new array sharing the
     * same descriptor objects, and it is empty when none are assigned.
     */
    private SensorDesc[] extractAssignedSlots (SensorDesc[] sensorDescs) {
        int qty = 0;
        for (int i = 0; i < sensorDescs.length; i++) {
            if (sensorDescs[i].isAssigned()) {
                qty++;
            }
        }
        SensorDesc[] assignedSlots = new SensorDesc[qty];
        int next = 0;
        for (int i = 0; i < sensorDescs.length; i++) {
            if (sensorDescs[i].isAssigned()) {
                assignedSlots[next++] = sensorDescs[i];
            }
        }
        return assignedSlots;
    }

    /**
     * Returns the first descriptor with the slot number, or null for a null array or no match. In
     * the block-per-case tables slot numbers repeat once per case, so the descriptor in the
     * earliest block wins.
     */
    private SensorDesc getSensor (SensorDesc[] sensors, int slotNumber) {
        if (sensors != null) {
            for (int i = 0; i < sensors.length; i++) {
                if (sensors[i].getSlotNumber() == slotNumber) {
                    return sensors[i];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Collects descriptors whose group mnemonic equals the given one into a Vector, then copies
     * them into an array sized to the match count.
     */
    private SensorDesc[] getSensorsDesc (SensorDesc[] sensorDesc, String groupMnem) {
        Vector<SensorDesc> vSelectedDescs = new Vector<SensorDesc>(20, 20);
        for (int i = 0; i < sensorDesc.length; i++) {
            if (sensorDesc[i].getGroupMnemonic().equals(groupMnem)) {
                vSelectedDescs.add(sensorDesc[i]);
            }
        }
        if (vSelectedDescs.size() == 0) {
            return new SensorDesc[0];
        }
        SensorDesc[] selectedDescs = new SensorDesc[vSelectedDescs.size()];
        vSelectedDescs.copyInto(selectedDescs);
        return selectedDescs;
    }

    /**
     * Same as the overload above, with an extra equality test on case index.
     */
    private SensorDesc[] getSensorsDesc (SensorDesc[] sensorDesc, String groupMnem, int caseIndex) {
        Vector<SensorDesc> vSelectedDescs = new Vector<SensorDesc>(20, 20);
        for (int i = 0; i < sensorDesc.length; i++) {
            if (sensorDesc[i].getGroupMnemonic().equals(groupMnem) && sensorDesc[i].getCaseIndex() == caseIndex) {
                vSelectedDescs.add(sensorDesc[i]);
            }
        }
        if (vSelectedDescs.size() == 0) {
            return new SensorDesc[0];
        }
        SensorDesc[] selectedDescs = new SensorDesc[vSelectedDescs.size()];
        vSelectedDescs.copyInto(selectedDescs);
        return selectedDescs;
    }

    private void checkSensorIsPluggable (SensorDesc sensor) {
        // Assignment is refused with an exception before any change is made when the slot's
        // descriptor reports itself as not pluggable.
        if (!sensor.isPluggable()) {
            throw new IllegalArgumentException("slot# " + sensor.getSlotNumber() + " for group " +
                                               sensor.getGroupMnemonic() + " is not pluggable");
        }
    }

    // Data members

    // Static Digital Sensors

    // All Etalons
    private static final DigitalSensorDesc_Ix[] STATIC_DIGITAL_SENSORS_ENUMS = SensorConst.getStaticDigitalSensorsEnums();

    // Dynamic Digital Sensors

    // All Etalons for ONE Case
    private static final DigitalSensorDesc_Ix[] DYNAMIC_DIGITAL_SENSORS_ENUMS = SensorConst.getDynamicDigitalSensorsEnums();

    // Static Digital Multi values Sensors

    // All Etalons
    private static final DigitalMultiValueSensorDesc_Ix[] STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS = SensorConst.getStaticDigitalMultiValueSensorsEnums();

    // Dynamic Digital Multi values Sensors

    // All Etalons for ONE Case
    private static final DigitalMultiValueSensorDesc_Ix[] DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS = SensorConst.getDynamicDigitalMultiValueSensorsEnums();

    // Static Analog Sensors

    // All Etalons
    private static final AnalogSensorDesc_Ix[] STATIC_ANALOG_SENSORS_ENUMS = SensorConst.getStaticAnalogSensorsEnums();

    // Dynamic Analog Sensors

    // All Etalons for ONE Case
    private static final AnalogSensorDesc_Ix[] DYNAMIC_ANALOG_SENSORS_ENUMS = SensorConst.getDynamicAnalogSensorsEnums();

    // Number Of Sensors

    private static final int NUMBER_OF_STATIC_DIGITAL_SENSORS = SensorConst.getNumberOfStaticDigitalSensors();

    /**
     * Count per case; the dynamic digital table holds this times NUMBER_OF_DIGITAL_CASES
     * descriptors.
     */
    private static final int NUMBER_OF_DYNAMIC_DIGITAL_SENSORS = SensorConst.getNumberOfDynamicDigitalSensors();

    private static final int NUMBER_OF_STATIC_DIGITAL_MULTI_VALUE_SENSORS = SensorConst.getNumberOfStaticDigitalMultiValueSensors();

    private static final int NUMBER_OF_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS = SensorConst.getNumberOfDynamicDigitalMultiValueSensors();

    private static final int NUMBER_OF_STATIC_ANALOG_SENSORS = SensorConst.getNumberOfStaticAnalogSensors();

    private static final int NUMBER_OF_DYNAMIC_ANALOG_SENSORS = SensorConst.getNumberOfDynamicAnalogSensors();

    // Number Of Cases

    private static final int NUMBER_OF_DIGITAL_CASES = SensorConst.getNumberOfDigitalCases();

    /**
     * Number of repeated blocks in the dynamic analog table. Each block's descriptors get its
     * block index plus one as case value.
     */
    private static final int NUMBER_OF_ANALOG_CASES = SensorConst.getNumberOfAnalogCases();

    // All Available Sensors
    private SensorDesc[] allSDSensorsDesc;
    /**
     * The 'all' arrays hold every descriptor of a group, assigned or not, and are what slot and
     * mnemonic lookups search.
     */
    private SensorDesc[] allDDSensorsDesc;
    private SensorDesc[] allSDMSensorsDesc;
    private SensorDesc[] allDDMSensorsDesc;
    private SensorDesc[] allSASensorsDesc;
    private SensorDesc[] allDASensorsDesc;

    // Plugged Sensors
    private SensorDesc[] sdSensorsDesc;
    /**
     * Each assigned array is a subset of the matching 'all' array, rebuilt by
     * extractAssignedSlots.
     */
    private SensorDesc[] ddSensorsDesc;
    private SensorDesc[] sdmSensorsDesc;
    private SensorDesc[] ddmSensorsDesc;
    private SensorDesc[] saSensorsDesc;
    private SensorDesc[] daSensorsDesc;
}
