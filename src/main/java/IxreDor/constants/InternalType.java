/*
 * Classifies internal value types through nested predicates. isNumber combines the binary and
 * ASCII-coded decimal types, and isBinaryNumber combines the integer and floating types.
 */
package IxreDor.constants;

/**
 * This enum presents possible internal types.
 *
 */
public enum InternalType {
    I_TYPE_UINT,
    I_TYPE_INT,
    I_TYPE_SMINT,
    I_TYPE_FLOAT,
    I_TYPE_DOUBLE,
    I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
    I_TYPE_SIGNED_ASCII_CODED_DECIMAL,
    I_TYPE_STRING;

    /**
     * True only for I_TYPE_UINT; the other integer types and both ASCII-coded types return false.
     */
    public boolean isUnsigned() {
        if (this == I_TYPE_UINT) {
            return true;
        }
        return false;
    }

    public boolean isIntegerBinaryNumber() {
        if (this == I_TYPE_UINT || this == I_TYPE_INT || this == I_TYPE_SMINT) {
            return true;
        }
        return false;
    }

    public boolean isFloatingBinaryNumber() {
        if (this == I_TYPE_FLOAT || this == I_TYPE_DOUBLE) {
            return true;
        }
        return false;
    }

    public boolean isBinaryNumber() {
        if (isIntegerBinaryNumber() || isFloatingBinaryNumber()) {
            return true;
        }
        return false;
    }

    public boolean isEncodedNumber() {
        if (this == I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL || this == I_TYPE_SIGNED_ASCII_CODED_DECIMAL) {
            return true;
        }
        return false;
    }

    /**
     * Every constant except I_TYPE_STRING counts as a number, so for each constant exactly one of
     * isNumber and isString is true.
     */
    public boolean isNumber() {
        if (isBinaryNumber() || isEncodedNumber()) {
            return true;
        }
        return false;
    }

    public boolean isString() {
        if (this == I_TYPE_STRING) {
            return true;
        }
        return false;
    }
}
