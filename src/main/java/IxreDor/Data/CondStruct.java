package IxreDor.Data;

import General.IllegalDataFieldException;

//-----------------------------------------------------------------
/**<p><strong>Conditional structure:</strong> a switch field followed by
 * a structure which is present or absent depending on the switch code.</p>
 * @see ProField
 * @see DataSet
 * @see SEBranchedStruct
 */
public class CondStruct extends SEBranchedStruct {
  //---------------------------- private data ------------------------------------
  private ProField struct;

  //---------------------------- constructors ------------------------------------

  /**Construct an empty struct (with value not set).
   * @param mnemonic String: mnemonic of the structure
   * @param description String: description of the structure
   * @param struct ProField: pro-struct (fixed-length or variable-length)
   */
  public CondStruct(String mnemonic, String description, ProField struct){
    // Branch 0 is null and branch 1 is struct, matching setStatus, which writes switch code 1 for
    // "present" and 0 for "absent".
    super( mnemonic, description, new F_CondSwitch(),
           new ProField[]{null, struct});
    // Kept here so getStruct returns the pro-struct whatever the current switch code is.
    this.struct = struct;
  }

  /**Construct a struct with value extracted from byte array.
   * @param mnemonic String: mnemonic of the structure
   * @param description String: description of the structure
   * @param struct ProField: pro-struct (fixed-length or variable-length)
   * @param data byte[]: array of bytes with data
   * @throws IllegalDataFieldException - in case of problems with data
   */
  public CondStruct(String mnemonic, String description, ProField struct, byte[] data)
  throws IllegalDataFieldException{
    // Data is read from the start of the array.
    this( mnemonic, description, struct, data, 0);
  }

  /**Construct a struct with value extracted from byte array.
   * @param mnemonic String: mnemonic of the structure
   * @param description String: description of the structure
   * @param struct ProField: pro-struct (fixed-length or variable-length)
   * @param data byte[]: array of bytes with data
   * @param fieldOffset int: offset within the array
   * @throws IllegalDataFieldException - in case of problems with data
   */
  public CondStruct( String mnemonic, String description, ProField struct,
                     byte[] data, int fieldOffset) throws IllegalDataFieldException{
    super( mnemonic, description, new F_CondSwitch(),
           new ProField[]{null, struct}, data, fieldOffset);
    this.struct = struct;
  }

  //---------------------------- public methods ------------------------------------

  /** Create a copy of this struct.
   * @return CondStruct
   */
  public CondStruct clone(){
    // No CondStruct-specific copying is done; the copy is whatever the superclass clone produces.
    return (CondStruct)super.clone();
  }

  /** Get status: true if the switch code is 1. */
  public boolean getStatus(){
    // Any switch code other than 1 counts as absent, not only 0.
    if( getSwitchCode() == 1) return true;
    else                      return false;
  } 

  /** Set status: switch code 1 for true, 0 for false. */
  public void setStatus(boolean value){
    putSwitchCode( value ? 1 : 0);
  } 

  /** Get the conditional structure. */
  public ProField getStruct(){
    return struct;
  } 
} //CondStruct
