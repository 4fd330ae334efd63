package IxreDor.Data;

import General.FC;
import General.IllegalDataFieldException;
import General.StrDecoder;
import General.StrUtil;
import java.nio.charset.StandardCharsets;

/**
* Base class for array of bytes data field,
*  array of &lt;F_ByteField&gt; elements.
* Arrays are of fixed size.
*/
public abstract class ArrayOfBytes extends ArrayOfProFields<F_ByteField> {
 /***********************************************
 *  Class constructor
 * **********************************************/
 protected ArrayOfBytes(String name, String objName, int size) {
    // A single F_ByteField serves as the element template, and the size is fixed here.
    super(name, objName, new F_ByteField(), size);
  }


 /***********************************************
 *  Returns array of current internal values.
 *    Internal values are Integers,
 *    but byte primitives returned.
 * **********************************************/
  public byte[] byteValues() {
    int size = getSize();
    byte values[] = new byte[size];
    for (int i = 0; i < size; i++)   values[i] =
    ((Integer) (getProField(i).get())).byteValue();
    return  values;
  }


 /***********************************************
 *  Returns string value of array elements.
 * **********************************************/
  public String strValue() {
    // Decoded as ISO-8859-1, which maps each byte to one character, so the length before trimming
    // equals the size.
    return  StrUtil.trimRight(StrDecoder.runISO_8859_1(this.byteValues()));
  }

 /***********************************************
 *  Sets values in array fields from 'values'.
 *  Null 'values' is allowed only for array of size 0.
 * **********************************************/
  public void put(byte[]  values) {
    // A null array is allowed only for size 0, and the value is still marked as set.
    if  (values == null) {
     if  (getSize() > 0)  throw   new
    IllegalArgumentException("values is null but Array size > 0");
    this.setValueSet();
    } else {
   // Byte arrays must match the size exactly and are never padded or cut.
   if  (values.length  != getSize()) throw   new
   IllegalArgumentException("size of values is different from Array size");
    for (int i = 0; i < values.length; i++) getProField(i).put(values[i]);
    this.setValueSet();
    }
  }


 /***********************************************
 *  Sets values in array fields from 'values'.
 * strValue == null is same to put((byte[])  null);
 * **********************************************/
  public void put(String strValue) {
   if  (strValue == null) this.put((byte[])  null);
   else {
     // A string that is too long is trimmed on the right first; if it is still too long it is
     // rejected. For size 8, "AB" is padded to 8 characters.
     if  (strValue.length()  > this.getSize()) strValue =
      StrUtil.trimRight(strValue);
     if  (strValue.length()  < this.getSize())
       strValue =  FC.padRight(strValue, this.getSize());
     else if (strValue.length()  > this.getSize())
      throw   new
       IllegalArgumentException("strValue  is longer than Array size");
     // Encoded as ISO-8859-1, one byte per character, matching the decoding used by strValue.
     this.put(strValue.getBytes(StandardCharsets.ISO_8859_1));
  }
 }

   /**
   * Invokes super.extract(..) and if succeeded, check();
   * returns the error message or null.
   */
  @Override
  public String extract(byte[] image, int startByte, int position)
  throws IllegalDataFieldException   {
    String s = super.extract(image, startByte, position);
    // check runs only when extraction succeeded, so the first error found is the one returned.
    if (s == null) s = this.check();
    return s;
  }

}
