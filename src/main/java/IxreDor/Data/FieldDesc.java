package IxreDor.Data;

import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_code;
import General.Quantities.U_count;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.Search;
import General.StrDecoder;
import General.StrUtil;

import IxreDor.constants.ExternalType;
import IxreDor.constants.InternalType;

/**
 * <p/>
 * This class describes a field inside data frame
 */
public abstract class FieldDesc {

    private static final int MAX_BYTES_BIN_INTEGER = 8;
    private static final long MAX_NUMBER = Long.MAX_VALUE;
    private static final long MIN_NUMBER = Long.MIN_VALUE;
    private static final String MAX_NUMBER_STR = "9223372036854775807";
    private static final String MIN_NUMBER_STR = "-9223372036854775808";
    private static final int MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL = MAX_NUMBER_STR.length();
    private static final int MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL = MIN_NUMBER_STR.length();
    private static final int NUMBER_OF_BYTES_PER_FLOAT = 4;
    private static final int NUMBER_OF_BYTES_PER_DOUBLE = 8;

    private String name;
    private String description;
    private String mnemonic;
    private Units iUnits;
    private int wholeBytesLength = 1;
    private int extraBitsLength = 0;
    private InternalType iType = InternalType.I_TYPE_UINT;
    private boolean aligned = true;

    private ExternalType eType = ExternalType.E_TYPE_LONG;
    private Units eUnits;
    private double intMinVal;
    private double extMinVal;
    private boolean minValWasSet = false;
    private double intMinPossibleVal;
    private double intMaxVal;
    private double extMaxVal;
    private boolean maxValWasSet = false;
    private double intMaxPossibleVal;
    private double[] set;
    private double[] extSet;
    private String[] strSet;
    private boolean strLengthRestricted = false;
    private int maxStrLength = -1;
    private double[] codes;
    private double[] doubleValues;
    private String[] stringValues;
    private String[] strCodes;
    private String[] strValues;

    private double userFactor = 1;  // the value given by user by method setFactor

    private double factor = 1;  // conversion factor from internal units to external units
    private int numberOfErrors = 0;
    private String[] errMes;

    /**
     * assembly of a particular Field
     *
     * @param name
     */
    protected FieldDesc(String name) {
        this(name, U_count.get());
    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     */
    protected FieldDesc(String name, Units iUnits) {
        this(name, iUnits, InternalType.I_TYPE_UINT);
    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     * @param iType
     */
    protected FieldDesc(String name, Units iUnits, InternalType iType) {
        this(name, iUnits, iType, 1);
    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     * @param iType
     * @param wholeBytesLength
     */
    protected FieldDesc(String name, Units iUnits, InternalType iType, int wholeBytesLength) {
        this(name, iUnits, iType, wholeBytesLength, 0);
    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     * @param iType
     * @param wholeBytesLength
     * @param extraBitsLength
     */
    protected FieldDesc(String name, Units iUnits, InternalType iType, int wholeBytesLength, int extraBitsLength) {
        this(name, iUnits, iType, wholeBytesLength, extraBitsLength, "");

    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     * @param iType
     * @param wholeBytesLength
     * @param extraBitsLength
     * @param mnemonic
     */
    protected FieldDesc(String name, Units iUnits, InternalType iType, int wholeBytesLength, int extraBitsLength, String mnemonic) {
        this(name, iUnits, iType, wholeBytesLength, extraBitsLength, mnemonic, true);
    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     * @param iType
     * @param wholeBytesLength
     * @param extraBitsLength
     * @param mnemonic
     * @param aligned
     */
    protected FieldDesc(String name,
                        Units iUnits,
                        InternalType iType,
                        int wholeBytesLength,
                        int extraBitsLength,
                        String mnemonic,
                        boolean aligned) {
        this(name, iUnits, iType, wholeBytesLength, extraBitsLength, mnemonic, aligned, "");
    }

    /**
     * assembly of a particular Field
     *
     * @param name
     * @param iUnits
     * @param iType
     * @param wholeBytesLength
     * @param extraBitsLength
     * @param mnemonic
     * @param aligned
     * @param description
     */
    protected FieldDesc(String name,
                        Units iUnits,
                        InternalType iType,
                        int wholeBytesLength,
                        int extraBitsLength,
                        String mnemonic,
                        boolean aligned,
                        String description) {
        this.name = name;
        this.iUnits = iUnits;
        this.iType = iType;
        this.wholeBytesLength = wholeBytesLength;
        this.extraBitsLength = extraBitsLength;
        this.mnemonic = mnemonic;
        this.aligned = aligned;
        this.description = description;
    }

    /**
     * Compares two Field for equality. <br> Field is considered equal if and only if mnemonic and unit
     * are equal. <br>  Overridden from Object.
     *
     * @param object the Object with which to compare.
     * @return <code>true</code> if this FieldDesc instance is the same as the argument;
     * <code>false</code> otherwise.
     * @see #hashCode
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object instanceof FieldDesc) {
            FieldDesc fd = (FieldDesc) object;
            // Equality depends only on mnemonic and external units, matching toString, so hashCode
            // stays consistent with equals. The mnemonic must not be null here, which checkInit
            // ensures.
            if (mnemonic.equals(fd.mnemonic) && (eUnits == fd.eUnits || (eUnits != null && eUnits.equals(fd.eUnits))))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Returns string representation of this object. <br>  Overridden from Object.
     *
     * @return string representation of this FieldDesc
     */
    public String toString() {
        return mnemonic + (eUnits != null ? ":" + eUnits.getName() : "");
    }

    public int hashCode() {
        // Hashing toString gives equal hashes for equal objects, because toString is built from
        // exactly the fields that equals compares.
        return toString().hashCode();
    }

    public String getName() {
        return name;
    }

    public Units getIntUnits() {
        return iUnits;
    }

    public InternalType getIntType() {
        return iType;
    }

    public int getWholeBytesLength() {
        return wholeBytesLength;
    }

    public int getExtraBitsLength() {
        return extraBitsLength;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public boolean getAligned() {
        return aligned;
    }

    public String getDescription() {
        return description;
    }

    public Units getExtUnits() {
        return eUnits;
    }

    public ExternalType getExtType() {
        return eType;
    }

    public double getMinValue() {
        return extMinVal;
    }

    public double getIntMinValue() {
        return intMinVal;
    }

    public boolean isMinValueWasSet() {
        return minValWasSet;
    }

    public double getMaxValue() {
        return extMaxVal;
    }

    public double getIntMaxValue() {
        return intMaxVal;
    }

    public boolean isMaxValueWasSet() {
        return maxValWasSet;
    }

    public boolean isStrLengthRestricted() {
        return strLengthRestricted;
    }

    public int getMaxStrLength() {
        return maxStrLength;
    }

    public boolean isSetSet() {
        // Which array counts depends on the internal type: numeric fields use set, and string
        // fields use strSet.
        if (isNumber())
            return set == null ? false : true;
        else
            return strSet == null ? false : true;
    }

    public boolean isCodeWasSet() {
        if (isNumber())
            return codes == null ? false : true;
        else
            return strCodes == null ? false : true;
    }

    public double[] getSet() {
        return set;
    }

    public String[] getStrSet() {
        return strSet;
    }

    public double[] getCodes() {
        return codes;
    }

    public String[] getStrCodes() {
        return strCodes;
    }

    public double[] getDoubleValues() {
        return doubleValues;
    }

    public String[] getStringValues() {
        return stringValues;
    }

    public String[] getStrValues() {
        return strValues;
    }

    protected void setIntUnits(Units value) {
        iUnits = value;
    }

    protected void setIntType(InternalType value) {
        iType = value;
    }

    protected void setWholeBytesLength(int value) {
        wholeBytesLength = value;
    }

    protected void setExtraBitsLength(int value) {
        extraBitsLength = value;
    }

    protected void setMnemonic(String value) {
        mnemonic = value;
    }

    protected void setAligned(boolean value) {
        aligned = value;
    }

    protected void setDescription(String value) {
        description = value;
    }

    protected void setExtUnits(Units value) {
        eUnits = value;
    }

    protected void setExtType(ExternalType value) {
        eType = value;
    }

    protected void setMinMaxVal(double minValue, double maxValue) {
        setMinVal(minValue);
        setMaxVal(maxValue);
    }

    protected void setMinVal(double value) {
        extMinVal = value;
        minValWasSet = true;
    }

    public void setMaxVal(double value) {
        extMaxVal = value;
        maxValWasSet = true;
    }

    protected void setMaxStrLength(int maxStrLength) {
        this.maxStrLength = maxStrLength;
        strLengthRestricted = true;
    }

    /**
     * set array internal values of field
     *
     * @param set
     */
    protected void setSet(int[] set) {
        if (set != null) {
            // The values are widened into a new double array, so later changes to the caller's
            // array do not affect the field. The double[] overload keeps the caller's array as is.
            this.set = new double[set.length];
            for (int i = 0; i < set.length; i++)
                this.set[i] = set[i];
        } else
            this.set = null;
    }

    /**
     * set array internal values of field
     *
     * @param set
     */
    protected void setSet(long[] set) {
        if (set != null) {
            this.set = new double[set.length];
            for (int i = 0; i < set.length; i++)
                this.set[i] = set[i];
        } else
            this.set = null;
    }

    /**
     * set array internal values of field
     *
     * @param set
     */
    protected void setSet(double[] set) {
        // The array is stored by reference, not copied.
        this.set = set;
    }

    /**
     * set strings
     *
     * @param set
     */
    protected void setStrSet(String[] set) {
        this.strSet = set;
    }

    /**
     * set code and its Values
     *
     * @param codes
     * @param values
     */
    protected void setCodesValues(int[] codes, double[] values) {
        setCodes(codes);
        doubleValues = values;
    }

    /**
     * set code and its Values
     *
     * @param codes
     * @param values
     */
    protected void setCodesValues(long[] codes, double[] values) {
        setCodes(codes);
        doubleValues = values;
    }

    /**
     * set code and its Values
     *
     * @param codes
     * @param values
     */
    protected void setCodesValues(int[] codes, int[] values) {
        setCodes(codes);
        // values must not be null here, unlike the int[] and long[] code overloads, which accept
        // null.
        doubleValues = new double[values.length];
        for (int i = 0; i < values.length; i++)
            doubleValues[i] = values[i];
    }

    /**
     * set code and its Names
     *
     * @param codes
     * @param values
     */
    protected void setCodesNames(int[] codes, String[] values) {
        setCodes(codes);
        stringValues = values;
    }

    /**
     * set code and its Names
     *
     * @param codes
     * @param values
     */
    protected void setCodesNames(long[] codes, String[] values) {
        setCodes(codes);
        stringValues = values;
    }

    /**
     * set code and its Values
     *
     * @param codes
     * @param values
     */
    protected void setCodesValues(double[] codes, double[] values) {
        // The double[] codes are stored by reference, while the int[] and long[] overloads copy
        // them.
        this.codes = codes;
        doubleValues = values;
    }

    /**
     * set code and its Names
     *
     * @param codes
     * @param values
     */
    protected void setCodesNames(double[] codes, String[] values) {
        this.codes = codes;
        stringValues = values;
    }

    private void setCodes(int[] codes) {
        if (codes != null) {
            this.codes = new double[codes.length];
            for (int i = 0; i < codes.length; i++)
                this.codes[i] = codes[i];
        } else
            this.codes = null;
    }

    private void setCodes(long[] codes) {
        if (codes != null) {
            this.codes = new double[codes.length];
            for (int i = 0; i < codes.length; i++)
                this.codes[i] = codes[i];
        } else
            this.codes = null;
    }

    /**
     * set code and its Names
     *
     * @param codes
     * @param values
     */
    protected void setCodesNames(String[] codes, String[] values) {
        strCodes = codes;
        strValues = values;
    }

    /**
     * set factor
     *
     * @param value
     */
    protected void setFactor(double value) {
        userFactor = value;
    }


    /**
     * set up minVal and maxVal according eMinVal and eMaxVal
     *
     * @throws IllegalArgumentException if the field settings are inconsistent
     */
    protected void checkInit() {
        // field name cannot be null
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty");
        // whole bytes length cannot be less than 0
        if (!isString() && wholeBytesLength < 0)
            throw new IllegalArgumentException("wholeBytesLength is less than 0");
        // extra bits length cannot be less than 0
        if (!isString() && extraBitsLength < 0)
            throw new IllegalArgumentException("extraBitsLength is less than 0");
        // Numeric fields must occupy at least one bit. String fields may have length 0.
        if (!isString() && wholeBytesLength == 0 && extraBitsLength == 0)
            throw new IllegalArgumentException("Both wholeBytesLength and extraBitsLength are zero");
        // Extra bits must be 0..7, because eight or more extra bits make a whole byte.
        if (extraBitsLength >= 8)
            throw new IllegalArgumentException("extraBitsLength >= 7");
        // for floating types
        if (isFloatingBinaryNumber()) {
            // Floating fields must match the IEEE sizes exactly: 4 bytes for float and 8 bytes for
            // double.
            if (iType == InternalType.I_TYPE_FLOAT && (wholeBytesLength != NUMBER_OF_BYTES_PER_FLOAT || extraBitsLength != 0))
                throw new IllegalArgumentException("For Float field wholeBytesLength should be 4 and extraBitsLength = 0");
            if (iType == InternalType.I_TYPE_DOUBLE && (wholeBytesLength != NUMBER_OF_BYTES_PER_DOUBLE || extraBitsLength != 0))
                throw new IllegalArgumentException("For Double field wholeBytesLength should be 8 and extraBitsLength = 0");
        }
        // align field out of boundaries of byte is possible only for binary field
        if (!isIntegerBinaryNumber()) {
            if (extraBitsLength > 0)
                throw new IllegalArgumentException("Length of field should be multiple byte length except for binary integer number fields");
            if (!aligned)
                throw new IllegalArgumentException("Field should be aligned to byte boundary except for binary integer number fields");
        }
        if (isIntegerBinaryNumber()) {
            // 8-bytes field can not have extra bits and has to be signed
            if (wholeBytesLength == MAX_BYTES_BIN_INTEGER && extraBitsLength > 0)
                throw new IllegalArgumentException("extraBitsLength is > 0 when wholeBytesLength is 8");
            // An unsigned 64-bit value does not fit in a long, so 8-byte fields must be signed.
            if (wholeBytesLength == MAX_BYTES_BIN_INTEGER && isUnsigned())
                throw new IllegalArgumentException("Can not keep unsigned 8-bytes integer");
            // A signed 1-bit field would only hold -1..0, so single bits must be unsigned.
            if (getLengthInBits() == 1 && !isUnsigned())
                throw new IllegalArgumentException("1-bit field should be unsigned");
        }
        // mnemonic and description may not be null
        if (mnemonic == null)
            mnemonic = "";
        if (description == null)
            description = "";
        if (isNumber()) {
            // Numeric fields may only be exposed externally as long or double.
            if (eType != ExternalType.E_TYPE_LONG && eType != ExternalType.E_TYPE_DOUBLE)
                throw new IllegalArgumentException("eType is illegal (" + eType + ") for number");
            if (iUnits == null)
                iUnits = U_number.get();
            // external units default to internal units unless iUnits is U_CODE
            if (eUnits == null && iUnits != U_code.get())
                eUnits = iUnits;
        } else if (isString()) {
            // internal units can be only undefined or CODE for character fields
            if (iUnits != null && iUnits != U_code.get())
                throw new IllegalArgumentException("iUnits can be either null or U_code (but is " + iUnits.getName() + ") for String type");
            // in this case external units is not defined
            eUnits = null;
        }
        // get maximum length of field in bits
        int length = getLengthInBits();
        // define minimum and maximum possible values for internal type
        // for integer and float types these borders not depend on iUnits values
        switch (iType) {
            case I_TYPE_UINT:
                intMinPossibleVal = 0.;
                // Unsigned range is 0 .. 2^length - 1: shifting -1 left by length bits and
                // inverting leaves exactly the low length bits set, e.g. length 12 gives 4095.
                // checkInit rejects unsigned 8-byte fields, so length here stays below 64, where
                // the shift amount would wrap.
                intMaxPossibleVal = ~(-1L << length);
                break;
            case I_TYPE_INT:
                // Signed two's-complement range uses length - 1 magnitude bits, e.g. length 12
                // gives max 2047 and min -2048.
                intMaxPossibleVal = ~(-1L << (length - 1));
                intMinPossibleVal = -intMaxPossibleVal - 1.;
                break;
            case I_TYPE_SMINT:
                // This type has a symmetric range, so the minimum is just the negated maximum,
                // e.g. length 12 gives -2047 .. 2047.
                intMaxPossibleVal = ~(-1L << (length - 1));
                intMinPossibleVal = -intMaxPossibleVal;
                break;
            case I_TYPE_FLOAT:
                intMinPossibleVal = -Float.MAX_VALUE;
                intMaxPossibleVal = Float.MAX_VALUE;
                break;
            case I_TYPE_DOUBLE:
                intMinPossibleVal = -Double.MAX_VALUE;
                intMaxPossibleVal = Double.MAX_VALUE;
                break;
            case I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL: {// ascii coded unsigned integer number
                intMinPossibleVal = 0.;
                // check length of field and assign max value
                if (wholeBytesLength < MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL)
                    intMaxPossibleVal = ((long) Math.pow(10, (double) wholeBytesLength)) - 1;
                else
                    intMaxPossibleVal = MAX_NUMBER;
                break;
            }
            case I_TYPE_SIGNED_ASCII_CODED_DECIMAL: {// ascii coded signed integer number
                // if positive part of number is less than MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL
                if (wholeBytesLength < MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL)
                    intMaxPossibleVal = ((long) Math.pow(10, (double) wholeBytesLength)) - 1;
                else
                    intMaxPossibleVal = MAX_NUMBER;
                if (wholeBytesLength < MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL)
                    intMinPossibleVal = (1 - ((long) Math.pow(10, (double) wholeBytesLength)));
                else
                    intMinPossibleVal = MIN_NUMBER;
                break;
            }
            default:
                break;
        }
        // CODE type values
        if (iUnits != null && iUnits == U_code.get()) {
            // number
            if (isNumber()) {
                // at least one of codes element have to present
                if (codes == null || codes.length == 0)
                    throw new IllegalArgumentException("codes is null");
                // at least one of doubleValues or stringValues have to present
                if (doubleValues == null && stringValues == null)
                    throw new IllegalArgumentException("code values is null");
                // if codeValues sets - they have to have the same length as codes
                if (doubleValues != null && codes.length != doubleValues.length)
                    throw new IllegalArgumentException("codes.length != doubleValues.length");
                // if codeNameValues sets - they have to have the same length as codes
                if (stringValues != null && codes.length != stringValues.length)
                    throw new IllegalArgumentException("codes.length != stringValues.length");
                // if codeNameValues set - external units can not be given
                if (stringValues != null && eUnits != null)
                    throw new IllegalArgumentException("External units should not be given for string code values");
                // other settings can not be present
                if (minValWasSet || maxValWasSet || set != null)
                    throw new IllegalArgumentException("Only one of minVal, maxVal, set, or code can be set");
                // check an internal codes
                if (!checkArray(codes))
                    throw new IllegalArgumentException("codes is out of range");
            }
            // string
            else if (isString()) {
                // at least strCodes element have to present
                if (strCodes == null || strCodes.length == 0)
                    throw new IllegalArgumentException("strCodes is null");
                // string values have to be presented
                if (strValues == null)
                    throw new IllegalArgumentException("strValues is null");
                // if codeNameValues sets - they have to have the same length as codes
                if (strCodes.length != strValues.length)
                    throw new IllegalArgumentException("codes.length != strValues.length");
                // other settings can not be present
                if (strSet != null)
                    throw new IllegalArgumentException("Only one of strCodes or strValues can be set");
            }
        } else // not CODE type of values
        {
            // iUnits was defaulted above for numeric fields, but eUnits may still be null here
            // when iUnits is not U_code.
            if (isNumber()) {
                // check of comparable units
                if (!iUnits.isComparable(eUnits))
                    throw new IllegalArgumentException("iUnits and eUnits are incomparable, " +
                            iUnits.getName() + " and " + eUnits.getName());
                // only minVal/maxVal or set can be present
                if ((minValWasSet || maxValWasSet) && set != null)
                    throw new IllegalArgumentException("Only one of minVal, maxVal, set, or code can be set");
                // if both minVal and maxVal present, it should be eMinVal <= eMaxVal)
                if (minValWasSet && maxValWasSet && extMinVal > extMaxVal)
                    throw new IllegalArgumentException("extMminVal > extMaxVal, " + extMinVal + ">" + extMaxVal);
                // check an internal set
                if (set != null) {
                    // A set member outside the range that the bit width or digit count can hold is
                    // rejected.
                    if (!checkArray(set)) {
                        throw new IllegalArgumentException("set is out of range");
                    }
                }
            }
        }
        // set up internal and external min-max values
        if (isNumber()) {
            // conversion factor
            if (eUnits == null)
                factor = 1;
            else
                factor = eUnits.getFactor() / iUnits.getFactor();
            // The user factor multiplies the unit conversion. For example, eUnits factor 1000,
            // iUnits factor 1 and userFactor 0.5 give factor 500, so internal 3 maps to external
            // 1500.
            factor *= userFactor;
            // minimum value
            if (!minValWasSet) {
                intMinVal = intMinPossibleVal;
                // Derived limits are computed as internal first, then scaled to external. Limits
                // set by the user are stored only as external values and are converted back at the
                // end of this method.
                extMinVal = factor * intMinVal;
            }
            // maximum value
            if (!maxValWasSet) {
                intMaxVal = intMaxPossibleVal;
                extMaxVal = factor * intMaxVal;
            }
            if (iUnits == null || iUnits != U_code.get()) {
                // check internal minVal and maxVal for being in range
                if (minValWasSet && (intMinVal < intMinPossibleVal || intMinVal > intMaxPossibleVal))
                    throw new IllegalArgumentException("minVal is out of range");
                if (maxValWasSet && (intMaxVal < intMinPossibleVal || intMaxVal > intMaxPossibleVal))
                    throw new IllegalArgumentException("maxVal is out of range");
            }
        }

        if (isNumber()) {
            // set up error messages
            if ((iUnits != null && iUnits == U_code.get()) || set != null) {
                // When there is no scaling, the internal and external values are the same, so one
                // message with #Val# is enough. Otherwise, separate internal and external messages
                // are used.
                if (factor == 1) {
                    numberOfErrors = 1;
                    errMes = new String[]{"Field " + name + " is illegal, #Val#"};
                } else {
                    numberOfErrors = 2;
                    errMes = new String[]{"Internal value of field " + name + " is illegal, #intVal#",
                            "External value of field " + name + " is illegal, #extVal#"};
                }
            } else {
                if (factor == 1) {
                    numberOfErrors = 1;
                    errMes = new String[]{"Field " + name + " is out of range, #Val#"};
                } else {
                    numberOfErrors = 2;
                    errMes = new String[]{"Internal value of field " + name + " is out of range, #intVal#",
                            "External value of field " + name + " is out of range, #extVal#"};
                }
            }
        } else // string
        {
            numberOfErrors = 1;
            if ((iUnits != null && iUnits == U_code.get()) || set != null)
                errMes = new String[]{"String field " + name + " is illegal, #Val#"};
            else
                errMes = new String[]{"String field " + name + " is too long, #Val#"};
        }

        // an additional errors for CODED_DECIMAL
        if (iType == InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL ||
                iType == InternalType.I_TYPE_SIGNED_ASCII_CODED_DECIMAL) {
            String[] tmp = new String[errMes.length + 2];
            // The two ASCII-decimal errors are put in front, so they get codes 1 and 2 and the
            // range or illegal-value messages move to codes 3 and up.
            for (int i = errMes.length - 1; i >= 0; i--)
                tmp[i + 2] = errMes[i];
            tmp[0] = "Length of encoded string is too big, field " + name;
            tmp[1] = "Illegal symbols in field " + name;
            errMes = tmp;
            numberOfErrors += 2;
        }

        // convert internal set to external
        if (set != null) {
            extSet = new double[set.length];
            for (int i = 0; i < set.length; i++)
                extSet[i] = factor * set[i];
        }
        // internal minVal and maxVal from external ones
        intMinVal = extMinVal / factor;
        intMaxVal = extMaxVal / factor;

    }

    /**
     * getNames
     *
     * @return
     */
    public String[] getNames() {
        if (isNumber()) {
            if (codes != null) {
                if (stringValues != null)
                    return stringValues;
                else return doubleArrayToStringArray(doubleValues);
            } else if (set != null)
                return doubleArrayToStringArray(extSet);
            else {
                return doubleArrayToStringArray(getRangeValuesAsDoubleArray());
            }
        } else if (isString()) {
            if (strCodes != null)
                return strValues;
            else if (strSet != null)
                return strSet;
            else
                return null;
        } else
            return null;
    }

    /**
     * getIntValueByIndex
     *
     * @return
     */
    public double getIntValueByIndex(int index) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        if (codes != null)
            return codes[index];
        else if (set != null)
            return set[index];
        else
            return intMinVal + index;
    }

    /**
     * getStrIntValueByIndex
     *
     * @return
     */
    public String getStrIntValueByIndex(int index) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        if (strCodes != null)
            return strCodes[index];
        else if (strSet != null)
            return strSet[index];
        else
            return null;
    }

    /**
     * getExtValueByIndex
     *
     * @return
     */
    public double getExtValueByIndex(int index) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        if (codes != null) {
            if (stringValues != null)
                return codes[index];
            else
                return doubleValues[index];
        } else if (set != null)
            return extSet[index];
        else
            return get((long) intMinVal + index);
    }

    /**
     * getStrExtValueByIndex
     *
     * @return
     */
    public String getStrExtValueByIndex(int index) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        if (strCodes != null)
            return strValues[index];
        else if (strSet != null)
            return strSet[index];
        else
            return null;
    }

    /**
     * getIndexByIntValue
     *
     * @return
     */
    public int getIndexByIntValue(double value) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        // code
        if (iUnits != null && iUnits == U_code.get())
            return Search.scan(codes, value);
            // set
        else if (set != null)
            return Search.scan(set, value);
            // range
        else if (!isFloatingBinaryNumber())
            return (int) (value - intMinVal);
        else
            throw new RuntimeException("field name '" + name + "', this method can not be applied to continuum");
    }

    /**
     * getIndexByIntValue
     *
     * @return
     */
    public int getIndexByIntValue(String value) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        // code
        if (iUnits != null && iUnits == U_code.get())
            return Search.scanStr(strCodes, value);
            // set
        else if (strSet != null)
            return Search.scanStr(strSet, value);
            // range
        else
            return -1;
    }

    /**
     * getIndexByExtValue
     *
     * @return index of the value
     */
    public int getIndexByExtValue(double extValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        return getIndexByIntValue(getInt(extValue));
    }

    /**
     * getIndexByExtValue
     *
     * @return index in the array of codes or set, otherwise -1
     */
    public int getIndexByExtValue(String extValue) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        return getIndexByIntValue(getInt(extValue));
    }

    /**
     * Each value is formatted with FC.doubleToString, using 8 and true as its settings.
     */
    private static String[] doubleArrayToStringArray(double[] values) {
        String[] strValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strValues[i] = FC.doubleToString(values[i], 8, true);
        }
        return strValues;
    }

    private double[] getRangeValuesAsDoubleArray() {
        if (isFloatingBinaryNumber() && codes == null && set == null) {
            throw new RuntimeException("field name '" + name + "', this method can not be applied to continuum");
        }
        // One slot for each integer from extMinVal to extMaxVal inclusive, e.g. -2..3 gives 6
        // values. A range wider than an int, such as the full range of a 4-byte unsigned field,
        // throws an ArithmeticException.
        int dim = Math.toIntExact((long) (extMaxVal - extMinVal + 1));
        double[] values = new double[dim];
        for (int i = 0; i < dim; i++)
            values[i] = extMinVal + i;
        return values;
    }

    /**
     * extracts internal value of field from data in position startByteNum
     *
     * @param data         input data
     * @param startByteNum start byte number
     * @return internal value
     * @throws IllegalDataFieldException
     */
    public double extractInt(byte[] data, int startByteNum) throws IllegalDataFieldException {
        return extractInt(data, startByteNum, 0);
    }

    /**
     * extracts internal value of field from data in position startByteNum
     *
     * @param data         input data
     * @param startByteNum start byte number
     * @param startBitNum  start bit number
     * @return internal value
     * @throws IllegalDataFieldException
     */
    protected double extractInt(byte[] data, int startByteNum, int startBitNum) throws IllegalDataFieldException {
        // Only binary types can be unpacked here. ASCII-decimal fields go through decodeNumber.
        if (!isBinaryNumber())
            throw new RuntimeException("Field " + name + " is not a binary field");
        if (isFloatingBinaryNumber())        // float integer
            return extractFloatingInt(data, startByteNum, startBitNum);
        else                             // not float
            return Bits.extractInt(iType, data, startByteNum, startBitNum, getLengthInBits());
    }

    /**
     * extracts internal value of floating field from data in position startByteNum
     *
     * @param data         input data
     * @param startByteNum start byte number
     * @param startBitNum  start bit number
     * @return internal value
     * @throws IllegalDataFieldException
     */
    protected double extractFloatingInt(byte[] data, int startByteNum, int startBitNum) throws IllegalDataFieldException {
        if (!isFloatingBinaryNumber())
            throw new RuntimeException("field " + name + ", is not a floating binary field");
        // Floating values are always byte-aligned, as checkInit requires, so a nonzero bit offset
        // is an error.
        if (startBitNum != 0)
            throw new IllegalArgumentException("field " + name + ", parameter " + startBitNum +
                    " should be 0 for floating binary field");
        if (iType == InternalType.I_TYPE_DOUBLE)
            return FC.bytes2Double(data, startByteNum);
        else
            return (double) FC.bytes2Float(data, startByteNum);
    }

    /**
     * packs internal value of field to data in position startByteNum
     *
     * @param val          internal value of packing field
     * @param data         output data
     * @param startByteNum start byte number
     * @param startBitNum  start bit number
     * @throws IllegalDataFieldException
     */
    protected void packInt(double val, byte[] data, int startByteNum, int startBitNum) throws IllegalDataFieldException {
        if (!isBinaryNumber())
            throw new RuntimeException("Field " + name + " is not a binary field");
        if (isFloatingBinaryNumber())        // float integer
            packFloatingInt(val, data, startByteNum, startBitNum);
        else                             // not float
            Bits.packInt(iType, val, data, startByteNum, startBitNum, getLengthInBits());
    }

    /**
     * packs internal value of floating field to data in position startByteNum
     *
     * @param value        internal value of packing field
     * @param data         output data
     * @param startByteNum start byte number
     * @param startBitNum  start bit number
     * @throws IllegalDataFieldException
     */
    protected void packFloatingInt(double value, byte[] data, int startByteNum, int startBitNum)
            throws IllegalDataFieldException {
        if (!isFloatingBinaryNumber())
            throw new RuntimeException("FieldDesc.packFloatingInt: field " + name + ", is not a floating " +
                    "binary field");
        // Floating values are always byte-aligned, as checkInit requires, so a nonzero bit offset
        // is an error.
        if (startBitNum != 0)
            throw new IllegalArgumentException("FieldDesc.packFloatingInt: field " + name + ", parameter " +
                    startBitNum + " should be 0 for floating binary field");
        if (iType == InternalType.I_TYPE_DOUBLE)
            FC.convertDouble2Bytes(value, data, startByteNum);
        else
            FC.convertFloat2Bytes((float) value, data, startByteNum);
    }

    /**
     * checks encoded number
     *
     * @return error message
     */
    protected String checkEncodedNumber(byte[] data, int startByteNum) {
        if (!isEncodedNumber())
            throw new RuntimeException("Field " + name + " is not an encoded number field");
        String errMsg = null;
        // extract ascii value
        String asciiStr = StrUtil.trimLeft(StrDecoder.runISO_8859_1(data, startByteNum, wholeBytesLength));
        boolean positive = true;
        // signed
        if (iType == InternalType.I_TYPE_SIGNED_ASCII_CODED_DECIMAL) {
            // charAt(0) throws if the decoded field is blank or empty after trimming the left
            // side. Only one leading '+' or '-' is removed.
            char c = asciiStr.charAt(0);
            if (c == '-' || c == '+') {
                asciiStr = asciiStr.substring(1);
                if (c == '-')
                    positive = false;
            }
        }
        // remove all left zeros
        asciiStr = StrUtil.trimLeft(asciiStr, '0');
        // check of error
        // 1.first of all check for positive value
        if (positive &&
                (asciiStr.length() > MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL ||
                        (asciiStr.length() == MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL &&
                                asciiStr.compareTo(MAX_NUMBER_STR) > 0)))
            errMsg = "Encoded number of field " + name + " is to big for converting to binary";
            // 2.check for negative value
        else if (!positive &&
                (asciiStr.length() > MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL ||
                        (asciiStr.length() == MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL &&
                                asciiStr.compareTo(MIN_NUMBER_STR) > 0)))
            errMsg = "Encoded number of field " + name + " is to big for converting to binary";
            // 3.check for incorrect symbols
        else if (!StrUtil.isOnlyDigits(asciiStr))
            errMsg = "Encoded number of field " + name + " contains not digits";
        return errMsg;
    }

    /**
     * decode number from ISO-8859-1 charset to long
     *
     * @param data
     * @param startByteNum
     * @return
     */
    protected long decodeNumber(byte[] data, int startByteNum) {
        if (!isEncodedNumber())
            throw new RuntimeException("Field " + name + " is not an encoded number field");
        // This parses without calling checkEncodedNumber. Callers that need validation should call
        // that method first.
        return FC.StringToInteger(StrDecoder.runISO_8859_1(data, startByteNum, wholeBytesLength));
    }

    /**
     * encode number in to ISO-8859-1 charset
     *
     * @param value
     * @param data
     * @param startByteNum
     */
    protected void EncodeNumber(int value, byte[] data, int startByteNum) {
        if (!isEncodedNumber())
            throw new RuntimeException("Field " + name + " is not an encoded number field");
        String str = FC.IntegerToString(value);
        // The value is zero-padded on the left, after any minus sign, to fill the whole field
        // width. padLeft keeps only the rightmost digits of a longer value.
        if (value < 0)
            str = "-" + FC.padLeft(str.substring(1), wholeBytesLength - 1, '0');
        else
            str = FC.padLeft(str, wholeBytesLength, '0');
        // getBytes uses the platform charset. This matches ISO-8859-1 for the digits and '-' that
        // IntegerToString produces.
        System.arraycopy(str.getBytes(), 0, data, startByteNum, str.length());
    }


    /**
     * extracts internal value of field from data in position startByteNum
     * and checks this value
     *
     * @param data         input data
     * @param startByteNum start byte number
     * @return error message, or null (if field has correct value)
     * @throws IllegalDataFieldException
     */
    public String checkInt(byte[] data, int startByteNum) throws IllegalDataFieldException {
        return checkInt(data, startByteNum, 0);
    }

    /**
     * extracts internal value of field from data in position startByteNum
     * and checks this value
     *
     * @param data         input data
     * @param startByteNum start byte number
     * @param startBitNum  start bit number
     * @return error message, or null (if field has correct value)
     * @throws IllegalDataFieldException
     */
    public String checkInt(byte[] data, int startByteNum, int startBitNum) throws IllegalDataFieldException {
        // The value is unpacked first and then checked against the internal limits, the set, or
        // the codes.
        return checkInt(extractInt(data, startByteNum, startBitNum));
    }

    /**
     * checks internal value of filed
     *
     * @param intValue internal value of filed
     * @return error message, or null (if field has correct value)
     */
    public String checkInt(double intValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        boolean ok = false;
        String errMes = "Internal value, " + intValue + ", for field " + name + " is illegal";
        // Code fields check membership in codes, set fields check membership in set, and range
        // fields check the inclusive internal limits. Search.scan returns a negative result when
        // the value is not found.
        if (iUnits != null && iUnits == U_code.get())
            ok = !(Search.scan(codes, intValue) < 0);
        else if (set == null)
            ok = intValue >= intMinVal && intValue <= intMaxVal;
        else
            ok = !(Search.scan(set, intValue) < 0);
        return ok ? null : errMes;
    }


    /**
     * checks internal string value of filed
     *
     * @param intValue internal value of filed
     * @return error message, or null (if field has correct value)
     */
    public String checkInt(String intValue) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        boolean ok = true;
        String errMes = "Internal value, " + intValue + ", for field " + name + " is illegal";
        // check for unit=u_code
        if (iUnits != null && iUnits == U_code.get())
            ok = !(Search.scanStr(strCodes, intValue) < 0);
            // check for set
        else if (strSet != null)
            ok = !(Search.scanStr(strSet, intValue) < 0);
            // check for string length
        else if (strLengthRestricted)
            ok = intValue.length() <= maxStrLength;
        return ok ? null : errMes;
    }

    /**
     * checks external value of filed
     *
     * @param extValue external value of filed
     * @return error message, or null (if field has correct value)
     */
    public String checkExt(double extValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        boolean ok = false;
        String errMes = "External value, " + extValue + ", for field " + name + " is illegal";
        if (iUnits != null && iUnits == U_code.get()) {
            // When code values are given, the external value is looked up among them. Otherwise
            // the external value is the code itself.
            if (doubleValues != null)
                ok = !(Search.scan(doubleValues, extValue) < 0);
            else
                ok = !(Search.scan(codes, extValue) < 0);
        } else if (set == null)
            ok = extValue >= extMinVal && extValue <= extMaxVal;
        else
            ok = !(Search.scan(extSet, extValue) < 0);
        return ok ? null : errMes;
    }


    /**
     * checks external value of filed
     *
     * @param extValue external value of filed
     * @return error message, or null (if field has correct value)
     */
    public String checkExt(String extValue) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        String errMes = "External value, " + extValue + ", for field " + name + " is illegal";
        if (iUnits != null && iUnits == U_code.get()) {
            if (Search.scanStr(strValues, extValue) < 0)
                return errMes;
        } else if (strSet != null) {
            if (Search.scanStr(strSet, extValue) < 0)
                return errMes;
        } else if (strLengthRestricted) {
            // The length limit applies only when there are no codes and no set.
            if (extValue.length() > maxStrLength)
                return errMes;
        }
        return null;
    }

    /**
     * get external value by internal one
     *
     * @param intValue internal value
     * @return external value
     */
    protected double get(double intValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        // unit is code
        if (iUnits != null && iUnits == U_code.get()) {
            // codeValues are given
            if (doubleValues != null)
                return doubleValues[Search.scan(codes, intValue)];
                // codeValues are not given
            else
                return intValue;
        }// set is given
        else if (set != null)
            return extSet[Search.scan(set, intValue)];
        else
            return intValue * factor;
    }

    /**
     * get external value by internal one
     *
     * @param intValue internal value
     * @return external value
     */
    protected String get(String intValue) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        // unit is code
        if (iUnits != null && iUnits == U_code.get())
            return strValues[Search.scanStr(strCodes, intValue)];
        else
            return intValue;
    }


    /**
     * get internal value by external one
     *
     * @param extValue external value
     * @return internal value
     */
    public double getInt(long extValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for number types");
        // unit is code
        if (iUnits != null && iUnits == U_code.get()) {
            // codeValues are given
            if (doubleValues != null) {
                // Unlike getInt(double), this version rejects values that are not found with
                // IllegalArgumentException instead of failing on a negative index.
                int index = Search.scan(doubleValues, extValue);
                if (index >= 0)
                    return codes[index];
                else
                    throw new IllegalArgumentException("illegal value, " + extValue);
            }
            // codeValues are not given
            else
                return extValue;
        }// set is given
        else if (set != null) {
            int index = Search.scan(extSet, extValue);
            if (index >= 0)
                return set[index];
            else
                throw new IllegalArgumentException("illegal value, " + extValue);
        } else
            return extValue / factor;
    }

    /**
     * get internal value by external one without checking for argument
     *
     * @param extValue external value
     * @return internal value
     */
    public double getInt(double extValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for number types");
        // unit is code
        if (iUnits != null && iUnits == U_code.get()) {
            // codeValues are given
            if (doubleValues != null)
                return codes[Search.scan(doubleValues, extValue)];
                // codeValues are not given
            else
                return extValue;
        }// set is given
        else if (set != null)
            return set[Search.scan(extSet, extValue)];
        else
            return extValue / factor;
    }


    /**
     * get internal value by external one without checking for argument
     *
     * @param extValue external value
     * @return internal value
     */
    public String getInt(String extValue) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        // unit is code
        if (iUnits != null && iUnits == U_code.get())
            return strCodes[Search.scanStr(strValues, extValue)];
        else
            return extValue;
    }

    /**
     * returns number of values (for fields with code units - length of code array)
     *
     * @return number of values
     */
    public long getNumberOfValues() {
        // Floating fields skip this whole branch and fall through to return 0, so the inner
        // continuum check is never reached.
        if (isNumber() && !isFloatingBinaryNumber()) {
            if (isFloatingBinaryNumber() && codes == null && set == null) {
                throw new RuntimeException("field name '" + name + "', this method can not be applied to continuum");
            }// code type
            else if (iUnits != null && iUnits == U_code.get())
                return codes.length;
                // set
            else if (set != null)
                return set.length;
                // continuum
            else
                return (long) (intMaxVal - intMinVal + 1);
        } else if (isString() && strCodes != null)
            return strCodes.length;
        else if (isString() && strSet != null)
            return strSet.length;
        else
            return 0;
    }

    /**
     * get length of field in bits
     *
     * @return
     */
    public int getLengthInBits() {
        // Field width in bits, e.g. 1 byte and 4 extra bits give 12.
        return 8 * wholeBytesLength + extraBitsLength;
    }

    /**
     * get value isUnsigned
     */
    public boolean isUnsigned() {
        return iType.isUnsigned();
    }

    /**
     * get value isInteger
     */
    public boolean isIntegerBinaryNumber() {
        return iType.isIntegerBinaryNumber();
    }

    /**
     * get value isFloat
     */
    public boolean isFloatingBinaryNumber() {
        return iType.isFloatingBinaryNumber();
    }

    /**
     * get value isBinaryNumber
     */
    public boolean isBinaryNumber() {
        return iType.isBinaryNumber();
    }

    /**
     * get value isEncodedNumber
     */
    public boolean isEncodedNumber() {
        return iType.isEncodedNumber();
    }

    /**
     * get value isNumber
     */
    public boolean isNumber() {
        return iType.isNumber();
    }

    /**
     * get value isString
     */
    public boolean isString() {
        return iType.isString();
    }

    /**
     * returns number of errors
     *
     * @return number of errors
     */
    public int getNumberOfErrors() {
        return numberOfErrors;
    }

    /**
     * returns description of an error
     *
     * @param errCode error code, possible values are from 1 to getNumberOfErrors()
     * @return description of an error
     */
    public String getError(int errCode) {
        // Code 0 means no error. Valid codes are 1..numberOfErrors. numberOfErrors includes the
        // two extra ASCII-decimal messages, so every message in errMes can be reached.
        if (errCode < 0 || errCode > numberOfErrors)
            throw new IllegalArgumentException("errCode is out of range");
        if (errCode > 0)
            return errMes[errCode - 1];
        else
            return "No error";
    }

    /**
     * returns description of an error with internal value
     *
     * @param errCode  error code, possible values are from 1 to getNumberOfErrors()
     * @param intValue internal value
     * @return description of an error
     */
    public String getError(int errCode, long intValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        String mes = getError(errCode);
        // replaceAll treats its second argument as a regex replacement, but digit strings, '.',
        // '-' and 'E' contain no '$' or '\', so the text comes through literally.
        mes = mes.replaceAll("#intVal#", "" + intValue);
        mes = mes.replaceAll("#Val#", "" + intValue);
        return mes;
    }

    /**
     * returns description of an error with external value
     *
     * @param errCode  error code, possible values are from 1 to getNumberOfErrors()
     * @param extValue external value
     * @return description of an error
     */
    public String getError(int errCode, double extValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        String mes = getError(errCode);
        mes = mes.replaceAll("#extVal#", "" + extValue);
        mes = mes.replaceAll("#Val#", "" + extValue);
        return mes;
    }

    /**
     * returns description of an error with internal and external values
     *
     * @param errCode  error code, possible values are from 1 to getNumberOfErrors()
     * @param extValue external value
     * @param intValue internal value
     * @return description of an error
     */
    public String getError(int errCode, double extValue, long intValue) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        String mes = getError(errCode);
        mes = mes.replaceAll("#intVal#", "" + intValue);
        mes = mes.replaceAll("#extVal#", "" + extValue);
        mes = mes.replaceAll("#Val#", "" + intValue);
        return mes;
    }


    /**
     * returns description of an error with external value
     *
     * @param errCode  error code, possible values are from 1 to getNumberOfErrors()
     * @param extValue external value
     * @return description of an error
     */
    public String getError(int errCode, String extValue) {
        if (!isString())
            throw new RuntimeException("This method has to be used only for String types");
        String mes = getError(errCode);
        // This uses the literal replace rather than replaceAll, so '$' or '\' in string values
        // cannot break the message.
        mes = mes.replace("#Val#", "" + extValue);
        return mes;
    }

    /**
     * checks all values in array
     *
     * @param values array to check
     * @return true if all values are in range
     */
    private boolean checkArray(double[] values) {
        if (!isNumber())
            throw new RuntimeException("This method has to be used only for Number types");
        boolean result = true;
        for (int i = 0; i < values.length; i++)
            if (values[i] < intMinPossibleVal || values[i] > intMaxPossibleVal) {
                result = false;
                break;
            }
        return result;
    }

}
