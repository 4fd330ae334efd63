package IxreDor.Data.ScData.Preface;

import General.IllegalDataFieldException;

import IxreDor.Data.IntegerField;

/** 
 * <p> The service-independent versioned SC preface. It is formed as  a composition of the following components:
 * <ul>
 *  <li> the version <i>version</i> of the preface structure and SC service data set;
 *  <li> fields common for all SC services;
 *  <li> probably absent service-specific part.
 * </ul>
 * Each instance of the class {@link SEVPreface} can contain any service-specific part envisaged for SC service by 
 * the related IxreDor version.
 * </p>
 * 
 *
 */
public class SEVPreface extends VPreface {

    
/** Version of preface field.
 */
public static final IntegerField VERSION_FIELD = new F_PrefaceVersion();
    
/** the length of SC service version field (bytes).
 */
public static final int VER_FIELD_LENGTH = VERSION_FIELD.getRoundUpBytesLength();
/**
 * Each instance clones the shared prototype field, so extracting into one preface does not change
 * another.
 */
private IntegerField versionField = (IntegerField) VERSION_FIELD.clone();

/**
 * This prototype backs the static length methods. It is created after VERSION_FIELD because static
 * fields are set in the order they are written.
 */
private static SEVPreface pref = new SEVPreface();

    
//=========================================================================================================================
// C O N S T R U C T O R S ======================================================================================= C O N S T R U C T O R S
//=========================================================================================================================

//----------------------------------------------------------------------
//======================================================================
/** Default constructor.
 */
public SEVPreface() {  
  this(false);       // full version
  }  
//----------------------------------------------------------------------

//----------------------------------------------------------------------
//======================================================================
/**
 * Constructor indicating data access mode.
 * @param  sortenedAccess  the data access mode. To share the same code between different implementations of the immutable objects design pattern,
 *                         some service-dependent code is written so that it uses the data objects the accessor methods of which have package or
 *                         protected access and therefore are inaccessible to external code. Shortened access provides such access.<br>
 *                         The same result as the full access provides is returned by shortened methods. But speed of execution of this  access is less.
 */
public SEVPreface(boolean sortenedAccess) {
  super(sortenedAccess);    
  }
//----------------------------------------------------------------------

//----------------------------------------------------------------------
//======================================================================
@Override
public SEVPreface clone() {
  SEVPreface sevPref = (SEVPreface) super.clone();
  // The clone gets its own copy of the version field instead of sharing it with the original.
  sevPref.versionField = (IntegerField)versionField.clone();
  return sevPref;
  }
//----------------------------------------------------------------------
    
//====================================================================================================================    
// M E T H O D S =======================================================================================================    
//====================================================================================================================     
//---------------------------------------------------------
//=========================================================
@Override
public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException { 
  // The version field has to start on a byte boundary; the rest of the preface follows it after
  // VER_FIELD_LENGTH bytes.
  if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is "+bitOffset+", but should be 0 here");
  String errMsg = versionField.extract(data, byteOffset, bitOffset);
  if (errMsg != null) return errMsg;
  // The version is set before the parent extracts, so the parent can parse the rest according to
  // that version.
  setVersion(versionField.intValue());
  return super.extract(data, byteOffset+VER_FIELD_LENGTH, bitOffset);
  }
//***************************************** 
//*****************************************
@Override
public String extractShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
  String errMsg = versionField.extract(data, byteOffset);
  if (errMsg != null) return errMsg;
  setVersion(versionField.intValue());
  return super.extractShortened(data, byteOffset+VER_FIELD_LENGTH);
  }
//----------------------------------------------------------


//----------------------------------------------------------
//==========================================================
@Override
public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException { 
  if (bitOffset != 0) throw new IllegalArgumentException("bitOffset is "+bitOffset+", but should be 0 here");
  // The version field is refreshed from getVersion before it is written, so the packed bytes match
  // the current version.
  versionField.put(getVersion());
  versionField.pack(data, byteOffset, bitOffset);
  super.pack(data, byteOffset+VER_FIELD_LENGTH, bitOffset);
  }
//***************************************** 
//*****************************************
@Override
public void packShortened(byte[] data, int byteOffset) throws IllegalDataFieldException {
  versionField.put(getVersion());
  versionField.pack(data, byteOffset, 0);
  super.packShortened(data, byteOffset+VER_FIELD_LENGTH);
  }
//----------------------------------------------------------


//----------------------------------------------------------
//==========================================================
@Override
public int getLengthInBits() {
  // Each length adds the bits of the version field to the length of the parent part.
  return VER_FIELD_LENGTH*8 + super.getLengthInBits();
  }
//----------------------------------------------------------


//----------------------------------------------------------
//==========================================================
@Override
public int getMinLengthInBits() {
  return VER_FIELD_LENGTH*8 + super.getMinLengthInBits();
  }
//----------------------------------------------------------


//----------------------------------------------------------
//==========================================================
@Override
public int getMaxLengthInBits() {
  return VER_FIELD_LENGTH*8 + super.getMaxLengthInBits();
  }
//----------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/** 
 * Returns maximum length (bits) of all possible instances of SEVPreface, which do not exceed the program length.
 * @return maximum length (bits) of all possible instances of SEVPreface, which do not exceed the program length
 */
@Override
public int getMaxLengthNotBeyondOfProgram() {
  return VER_FIELD_LENGTH*8 + super.getMaxLengthNotBeyondOfProgram();
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/** 
 * Returns length (bytes) of minimal SEVPreface.
 * @return length (bytes) of minimal SEVPreface
 */
public static int getMinLength() { return pref.getMinWholeBytesLength(); }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/** 
 * Returns length (bytes) of maximal SEVPreface.
 * @return length (bytes) of maximal SEVPreface
 */
public static int getMaxLength() { return pref.getMaxWholeBytesLength(); }
//---------------------------------------------------------


//=====================================================================================================================   
// F E A T U R E S =================================================================================================   
//=====================================================================================================================    
@Override  public int getLength() { return getRoundUpBytesLength(); }
  
}
