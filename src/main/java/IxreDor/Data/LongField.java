package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.constants.ExternalType;

/**
 * Field which contains long value.
 */
public class LongField extends NumericField {

  /**
   * Unlike IntegerField, put does no range check; the descriptor needs only Long external type.
   */
  private long longValue;

  public LongField(FieldDesc fieldDesc) {
    super(fieldDesc);
    checkFieldDesc();
  }

  public LongField(FieldDesc fieldDesc,int value) {
    super(fieldDesc);
    checkFieldDesc();
    put(value);
  }

  public boolean equals (final Object obj) {
    if (obj == null || !(obj instanceof LongField)) return false;

    final LongField field = (LongField) obj;

    return valueSet && field.valueSet && longValue == field.longValue;
  }

  public Object get() {
    checkValueSet();
    return new Long(longValue);
  }

  /**
   * Integer, Long and Double field arguments are replaced by their boxed value before the type
   * tests; other NumericField types end in an exception.
   */
  public void put(Object obj) {
    int err = 0;

    if (IntegerField.class.isInstance(obj) ||
        LongField.class.isInstance(obj) ||
        DoubleField.class.isInstance(obj)) {
      obj = ((ProField) obj).get();
    }

    if (Long.class.isInstance(obj)) {
      longValue = ((Long) obj).longValue();
    }
    else if (Double.class.isInstance(obj)) {
      // Doubles truncate toward zero and saturate at the long limits, e.g. 1e19 stores
      // Long.MAX_VALUE and NaN stores 0.
      longValue =  (long) ((Double) obj).doubleValue();
    }
    else if (Integer.class.isInstance(obj)) {
      longValue = (long) ((Integer) obj).intValue();
    }
    else if (NumericField.class.isInstance(obj)) {
      if (!((ProField) obj).isValueSet()) err = 2;
      else if (LongField.class.isInstance(obj)) {
        longValue = ((LongField) obj).longValue();
      }
      else if (DoubleField.class.isInstance(obj)) {
        longValue = (long) ((DoubleField) obj).doubleValue();
      }
      else if (IntegerField.class.isInstance(obj)) {
        longValue = (long) ((IntegerField) obj).intValue();
      }
      else err = 1;
    }
    else err = 1;

    if (err != 0) {
      throw new RuntimeException((err==1?"Not a Long, Double or Integer type":
                                         "Value is not set"));
    }
    valueSet = true;
  }

  public String check(Object objValue) {
    long value;
    if (Long.class.isInstance(objValue)) {
      value = ((Long) objValue).longValue();
    }
    else if (Double.class.isInstance(objValue)) {
      value = (long) ((Double) objValue).doubleValue();
    }
    else if (Integer.class.isInstance(objValue)) {
      value = (long) ((Integer) objValue).intValue();
    }
    else throw new RuntimeException("Not a Long, Double or Integer type");

    return check(value);
  }

  /**
   * Extracts a value of field from packed data. Implementations of this method
   * have to validate packed data for occurrences such as:
   * - numeric field contains value less than minimum allowed;
   * - not set encoder input;
   * - out of range extracted value.
   * @param data packed data (bytes from packet)
   * @param byteOffset offset in bytes from the start of packed data array
   *   for defining of the field
   * @param bitOffset offset in bits from the beginning of the byte array element
   *    for definition of the field
   * @return null if method was successful or String message if fail occurred
   * @throws IllegalDataFieldException if error in field occurred
   */
  public String extract(final byte[] data,final int byteOffset,final int bitOffset)
      throws IllegalDataFieldException {

    // Placeholder only; every path that reaches checkInt has overwritten it.
    double internalVal = Long.MIN_VALUE - 1.;
    String errMsg = null;
    if (fieldDesc.isBinaryNumber()) {
      internalVal = fieldDesc.extractInt(data,byteOffset,bitOffset);
    }
    else {
      errMsg = fieldDesc.checkEncodedNumber(data,byteOffset);
      if (errMsg == null) {
        internalVal =  fieldDesc.decodeNumber(data,byteOffset);
      }
    }

    if (errMsg == null) {
      errMsg = fieldDesc.checkInt(internalVal);
    }

    // On any error the previous value and set flag are left unchanged.
    if (errMsg == null) {
      longValue = (long) fieldDesc.get(internalVal);
      valueSet = true;
    }

    return errMsg;
  }

  public void pack(final byte[] data, int byteOffset, int bitOffset)
      throws IllegalDataFieldException {

    checkValueSet();
    if (fieldDesc.isBinaryNumber()) {
      fieldDesc.packInt(fieldDesc.getInt(longValue),data,byteOffset,bitOffset);
    }
    else {
      // The encoder takes an int, so the converted value is narrowed to int here.
      fieldDesc.EncodeNumber((int) fieldDesc.getInt(longValue),data,byteOffset);
    }
  }

  public long longValue() {
    checkValueSet();
    return longValue;
  }

  public void put(final long value) {
    longValue = value;
    valueSet = true;
  }

  public String check(long value) {
    return fieldDesc.checkExt(value);
  }

  /**
   * A null or empty array passes; otherwise only the first failing element is reported, with its
   * index.
   */
  public String check(final long[] values) {
    if (values == null) return null;
    String errMsg = null;
    for (int i = 0; i < values.length; i++) {
      errMsg = fieldDesc.checkExt(values[i]);
      if (errMsg != null) {
        errMsg = "element " + i + " is incorrect:" +
                 "\n" + errMsg;
        break;
      }
    }
    return errMsg;
  }

  /**
   * Unlike longValue(), there is no set check; a never-set field returns 0.
   */
  public double doubleValue() {
    return (double) longValue;
  }

  /**
   * Truncates toward zero without a range check, saturating at the long limits.
   */
  public void put(final double value) {
    put((long) value);
  }

  public String check(final double value) {
    return check((long) value);
  }

  public int hashCode() {
    // Folds the high and low 32 bits together, the same as Long.hashCode.
    return (int) (longValue ^ (longValue >>> 32));
  }

  private void checkFieldDesc() {
    // Runs in every constructor, before any value can be stored.
    if (fieldDesc.getExtType() != ExternalType.E_TYPE_LONG) {
      throw new RuntimeException("External type should be Long for Long Field!");
    }
  }
}
