package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.constants.ExternalType;

//--------------------------------------------------------------------
/**<p><b>Numeric field implemented as <strong>double</strong>.</b></p>

 */
//--------------------------------------------------------------------
public class DoubleField extends NumericField {
//----------------------------- private data members ---------------------------
 private double doubleValue;
//---------------------------- constructors --------------------------------

  /** Construct an empty double-field (with value not set).
   *
   * @param fieldDesc FieldDesc: field descriptor
   */
  public DoubleField( FieldDesc fieldDesc){
    super( fieldDesc);
    // Rejects any descriptor whose external type is not Double, so this field never wraps an
    // integer-typed descriptor.
    checkFieldDesc();
  }

  /** Construct a double-field with value set.
    *
    * @param fieldDesc FieldDesc: field descriptor
    * @param d double: corresponding value
    */
  public DoubleField( FieldDesc fieldDesc, double d){
    super( fieldDesc);
    checkFieldDesc();
    put( d);
  } 

  /**equals
   *
   * @param anObject Object
   * @return boolean true - if the Objects are the same
   */
  public boolean equals(Object anObject) {
    // Both values must be set, so two unset fields are unequal, and an unset field is not even
    // equal to itself.
    if( anObject != null && anObject instanceof DoubleField){
      DoubleField doubleField = (DoubleField)anObject;
      if( this.valueSet && doubleField.valueSet &&
          this.doubleValue == doubleField.doubleValue)
      return true;
    }
    return false;
  }

/**Get field value as a Double object.
 * @throws RuntimeException if the value is not set.
 * @return Object
 */
 public Object get(){ 
   checkValueSet();
   // Returns a new Double on every call.
   return new Double(doubleValue);
 }


//---------------------------------------------------------------------------
/**put
 * @param obj Object only objects of the following type may be passed:<br>
 *  1) Double <br>
 *  2) Long <br>
 *  3) Integer <br>
 *  4) any subclass of ProField which contains any of above types of data.
 * @throws RuntimeException:<br>
 * -- if the obj is not of any of the above types,<br>
 * -- if the passed field has no value set
 */
 public void put(Object obj){
   // Field arguments are unwrapped first, and their value then goes through the same boxed-type
   // dispatch. On any error the old value and valueSet are left unchanged.
   String err = null;
   ProField protoField = null;
                      // allow from Integer, Long, and Double fields
   if(IntegerField.class.isInstance(obj) ||
      LongField.class.isInstance(obj)    ||
      DoubleField.class.isInstance(obj)     ){
     protoField = ((ProField)obj);
     if(protoField.isValueSet()) obj = protoField.get();
     else                        err = "Value is not set";
   }

   if(err == null){
     // Long to double can lose precision above 2^53; for example, 2^53+1 is stored as 2^53.
     if(Double.class.isInstance(obj))       doubleValue = ((Double)obj).doubleValue();
     else if(Long.class.isInstance(obj))    doubleValue = ((Long)obj).longValue();
     else if(Integer.class.isInstance(obj)) doubleValue = ((Integer)obj).intValue();
     else err = "Not a Double, Long, or Integer type";
   }

   if(err != null) throw new RuntimeException(err);
   valueSet = true;
 }

  /** check if specified value is valid for this Field
   * @param objValue Object
   * @return String null if check is OK, error message otherwise.
   */
  public String check(Object objValue){
    double d;
    // Unlike put, Field arguments are not unwrapped here. Unsupported types throw instead of
    // returning a message.
    if (Double.class.isInstance(objValue))              d = ((Double)objValue).doubleValue();
    else if (Long.class.isInstance(objValue))           d = ((Long)objValue).longValue();
    else if (Integer.class.isInstance(objValue))        d = ((Integer)objValue).intValue();
    else throw new RuntimeException( "Not a Double, Long or Integer type");

    return check( d);
  }

//---------------------------------------------------------------------------
/**extract
 * @param data byte[] array to extract value from
 * @param byteOffset int offset in bytes to the field in the array
 * @param bitOffset int offset to the field in bits
 * @return String null if check is OK, error message otherwise.
 * @throws IllegalDataFieldException in case of problems with access to requested portion of the array
 */
  public String extract( byte[] data, int byteOffset, int bitOffset)
  throws IllegalDataFieldException{
    // This is only a placeholder; it is read only after a successful binary extract or decode.
    double internalVal = Integer.MIN_VALUE;
    String err = null;

    if( fieldDesc.isBinaryNumber()){
      // Binary numbers are read raw. Encoded numbers are validated by checkEncodedNumber before
      // they are decoded.
      internalVal = fieldDesc.extractInt( data, byteOffset, bitOffset);
    }
    else{
      err = fieldDesc.checkEncodedNumber(data, byteOffset);
      if (err == null) {
        internalVal = fieldDesc.decodeNumber(data, byteOffset);
      }
    }

    if (err == null){
      // The range check is made on the internal value, before it is converted to the external
      // value.
      err = fieldDesc.checkInt(internalVal);
    }

    if (err == null){
      // The field changes only after every check has passed; otherwise it keeps its previous
      // state.
      doubleValue = fieldDesc.get(internalVal);
      valueSet = true;
    }
    return err;
  }

//---------------------------------------------------------------------------
/**pack
 * @param data byte[] array to pack field value into
 * @param byteOffset int offset in bytes to the field in the array
 * @param bitOffset int offset to the field in bits
 * @throws IllegalDataFieldException in case of problems with access to requested portion of the array
 */
  public void pack( byte[] data, int byteOffset, int bitOffset)
  throws IllegalDataFieldException{
    checkValueSet();
    if( fieldDesc.isBinaryNumber()){
      // The external double is converted back to the internal value. The encoded path narrows it
      // to int before encoding.
      fieldDesc.packInt( fieldDesc.getInt(doubleValue),
                                                data, byteOffset, bitOffset);
    }
    else {
      fieldDesc.EncodeNumber(
                                        (int)fieldDesc.getInt(doubleValue),
                                                data, byteOffset);
    }
  }

/**doubleValue
 * @throws RuntimeException if the value is not set.
 * @return double
 */
  public double doubleValue(){ checkValueSet(); return doubleValue; }

  //-----------------------------------------------------------------------------------------------
  /** Place double value.
   * @param d double: value to place
   */
  public void put( double d){
    // No range check is made here; call check(d) first if validity matters.
    doubleValue = d;
    valueSet = true;
  }

  //-----------------------------------------------------------------------------------------------
  /** Check specified double value for the field.
   * @param d double: value to check
   * @return String null if value is OK, error message otherwise.
   */
  public String check(double d){ return fieldDesc.checkExt(d);}

/**longValue
 * @throws RuntimeException if the value is not set.
 * @return long
 */
  public long longValue(){ checkValueSet(); return (long)doubleValue; }

  //-----------------------------------------------------------------------------------------------
  /** Place long value.
   * @param l long: value to place
   */
  public void put( long l){  put((double)l); }

  //-----------------------------------------------------------------------------------------------
  /** Check specified long value for the field.
   * @param l long: value to check
   * @return String null if value is OK, error message otherwise.
   */
  public String check(long l){ return fieldDesc.checkExt(l);}

/**hashCode
 * @return int
 */
  public int hashCode() {
    // Hashes doubleValue whether or not a value is set.
    return new Double( doubleValue).hashCode();
  }

  //-----------------------------------------------------------------------------------------------
  private void checkFieldDesc(){
    // Called from every constructor, before any value is placed.
    if( fieldDesc.getExtType() != ExternalType.E_TYPE_DOUBLE)
       throw new RuntimeException( "External type should be Double for Double Field");
  }

} //DoubleField
