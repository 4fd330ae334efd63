/*
 * Numeric field storing an int. Construction insists that the descriptor's external type is
 * E_TYPE_LONG and that its minimum and maximum fit in an int. Values enter through the put
 * overloads (Integer, Long or Double, or another integer, long or double field) or through extract
 * from packed bytes. They leave through pack, which converts the value back through the same
 * FieldDesc. Accessors call checkValueSet first, so reading an unset field fails there.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.constants.ExternalType;

public class IntegerField extends NumericField {
  /**
   * Meaningful only while valueSet is true.
   */
  private int intValue;

  public IntegerField(final FieldDesc fieldDesc) {
    super(fieldDesc);
    checkFieldDesc();
  }

  public IntegerField(final FieldDesc fieldDesc,final int value) {
    super(fieldDesc);
    checkFieldDesc();
    put(value);
  }

  /**
   * Fields are equal only when both have a value and the ints match, so two unset fields are never
   * equal.
   */
  public boolean equals (final Object obj) {
    if (obj == null || !(obj instanceof IntegerField)) return false;

    final IntegerField field = (IntegerField) obj;

    return valueSet && field.valueSet && intValue == field.intValue;
  }

  public Object get() {
    checkValueSet();
    return new Integer(intValue);
  }

  /**
   * A field argument is first unwrapped through get, and an unset field gives "Value is not set".
   * A Long or Double is narrowed by a plain cast, without the range check of put(long): Long
   * 4294967297 stores 1, and Double 3.9 stores 3.
   */
  public void put(Object obj) {
    int err = 0;

    if (IntegerField.class.isInstance(obj) ||
        LongField.class.isInstance(obj) ||
        DoubleField.class.isInstance(obj)) {
      if (!((ProField) obj).isValueSet()) err = 2;
      else obj = ((ProField) obj).get();
    }

    if (err == 0) {
      if (Integer.class.isInstance(obj)) {
        intValue = ((Integer) obj).intValue();
      }
      else if (Long.class.isInstance(obj)) {
        intValue =  (int) ((Long) obj).longValue();
      }
      else if (Double.class.isInstance(obj)) {
        intValue = (int) ((Double) obj).doubleValue();
      }
      else err = 1;
    }
    if (err != 0) {
      throw new RuntimeException((err==1?"Not an Integer, Long or Double type":
                                         "Value is not set"));
    }
    valueSet = true;
  }

  /**
   * Sends the value to the matching typed check; any other type throws instead of returning a
   * message.
   */
  public String check(Object objValue) {
    if (Integer.class.isInstance(objValue)) {
      return check(((Integer) objValue).intValue());
    }
    else if (Long.class.isInstance(objValue)) {
      return check(((Long) objValue).longValue());
    }
    else if (Double.class.isInstance(objValue)) {
      return check(((Double) objValue).doubleValue());
    }
    else throw new RuntimeException("Not an Integer, Long or Double type");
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

    // Overwritten on every path that reaches checkInt, so this initial value is never stored.
    double internalVal = Integer.MIN_VALUE;
    String errMsg = null;
    // Binary fields are read bit by bit; any other field is decoded from bytes after its encoding
    // has been validated.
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

    // The value and valueSet change only when every check passed; on failure the previous state is
    // kept and the message is returned, not thrown.
    if (errMsg == null) {
      intValue = (int) fieldDesc.get(internalVal);
      valueSet = true;
    }

    return errMsg;
  }

  public void pack(final byte[] data, int byteOffset, int bitOffset)
      throws IllegalDataFieldException {

    checkValueSet();
    if (fieldDesc.isBinaryNumber()) {
      // getInt turns the stored external value into the internal form that is written; the encoded
      // path below narrows that result to int.
      fieldDesc.packInt(fieldDesc.getInt(intValue),data,byteOffset,bitOffset);
    }
    else {
      fieldDesc.EncodeNumber((int) fieldDesc.getInt(intValue),data,byteOffset);
    }

  }

  public int intValue() {
    checkValueSet();
    return intValue;
  }

  /**
   * Stores the value without checking the descriptor's range; call check(int) first when the
   * limits matter.
   */
  public void put(final int value) {
    intValue = value;
    valueSet = true;
  }

  public String check(final int value) {
    return fieldDesc.checkExt(value);
  }


  public long longValue() {
    checkValueSet();
    return (long) intValue;
  }

  public double doubleValue() {
    checkValueSet();
    return (double) intValue;
  }

  /**
   * Values outside the int range throw; for example 2147483648L is rejected, while 5L stores 5.
   */
  public void put(final long value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("value is too big for integer, " + value);
    }
    put((int) value);
  }

  /**
   * After the range check, the cast truncates toward zero: -2.7 stores -2.
   */
  public void put(final double value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("value is too big for integer, " + value);
    }
    put((int) value);
  }

  /**
   * Same limits as put(long), but it returns the message instead of throwing.
   */
  public String check(final long value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      return "value is too big for integer, " + value;
    }
    return check((int) value);
  }

  public String check(final double value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      return "value is too big for integer, " + value;
    }
    return check((int) value);
  }

  public int hashCode() {
    return intValue;
  }

  /**
   * Run by both constructors, so a field can never exist on a descriptor whose range an int cannot
   * hold.
   */
  private void checkFieldDesc() {
    if (fieldDesc.getExtType() != ExternalType.E_TYPE_LONG) {
      throw new RuntimeException("External type should be Long for Integer Field");
    }
    else if (fieldDesc.getMaxValue() > Integer.MAX_VALUE ||
        fieldDesc.getMinValue() < Integer.MIN_VALUE) {
      throw new RuntimeException("Value can not be more than integer type container is able to fit");
    }
  }
}
