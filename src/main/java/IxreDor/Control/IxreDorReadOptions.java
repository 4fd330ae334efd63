/*
 * Extends the inherited read options with one boolean flag, includeTestPatternFileExtension. Each
 * of setDefaults, get, put, set, clone and equals lets ReadOptions handle its own fields first and
 * then handles the flag. The flag is stored under the inherited prefix followed by
 * IncludeTestPatternFileExtension, so instances with different prefixes keep separate keys in one
 * ApplicationProperties.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.ReadOptions;

//******************************************************************************************************************************
//******************************************************************************************************************************
/**
 * Stores options of reading SC and TC field.
 */
public class IxreDorReadOptions extends ReadOptions {
private boolean includeTestPatternFileExtension;
//==============================================================================================================================
public IxreDorReadOptions() {
  // An empty prefix makes the key the bare name IncludeTestPatternFileExtension.
  this("");
}
//------------------------------------------------------------------------------------------------------------------------------
public IxreDorReadOptions(String prefix) {
  super(prefix);
}
//==============================================================================================================================
/**
 * Sets default values.
 */
@Override 
public void setDefaults() {
  super.setDefaults();
  // setDefaults_1 is private and reached only from here, so a subclass override that skips
  // super.setDefaults leaves the flag at its previous value.
  setDefaults_1();
}
//==============================================================================================================================
/**
 * Sets default values.
 */
private void setDefaults_1() {
  includeTestPatternFileExtension = true;
}
//==============================================================================================================================
// resource file (properties)
//------------------------------------------------------------------------------------------------------------------------------
public void get(ApplicationProperties properties) {
  super.get(properties);
  // The current value is passed as the fallback argument. With prefix "Read." the key is
  // "Read.IncludeTestPatternFileExtension".
  includeTestPatternFileExtension = properties.get(prefix + "IncludeTestPatternFileExtension", includeTestPatternFileExtension);
}
//------------------------------------------------------------------------------------------------------------------------------
public void put(ApplicationProperties properties) {
  super.put(properties);
  // This must use the same key string as get, or a saved value is not found on the next load.
  properties.put(prefix + "IncludeTestPatternFileExtension", includeTestPatternFileExtension);
}
//==============================================================================================================================
// setting & comparison
//------------------------------------------------------------------------------------------------------------------------------
public void set(IxreDorReadOptions options) {
  super.set(options);
  includeTestPatternFileExtension = options.includeTestPatternFileExtension;
}
//------------------------------------------------------------------------------------------------------------------------------
public Object clone() {
  // The cast throws ClassCastException unless super.clone returns an IxreDorReadOptions. set(this)
  // then copies the flag, and super.set copies the inherited fields.
  IxreDorReadOptions options = (IxreDorReadOptions)super.clone();
  options.set(this);
  return options;
}
//------------------------------------------------------------------------------------------------------------------------------
public boolean equals(Object obj) {
  // Plain ReadOptions and other types are never equal. Inherited fields are checked by
  // super.equals before the flag.
  if((obj == null) || !(obj instanceof IxreDorReadOptions)) return false;
  IxreDorReadOptions options = (IxreDorReadOptions)obj;
  if(!super.equals(obj)) return(false);
  if(includeTestPatternFileExtension != options.includeTestPatternFileExtension) return false;
  return true;
}
//==============================================================================================================================
// accessors
//------------------------------------------------------------------------------------------------------------------------------
public boolean getIncludeTestPatternFileExtensionEnable() {
  // The Enable suffix appears only on the accessors; the field and the property key share the name
  // without it.
  return includeTestPatternFileExtension; 
}
//------------------------------------------------------------------------------------------------------------------------------
public void setIncludeTestPatternFileExtensionEnable(boolean value) {
  includeTestPatternFileExtension = value; 
}
//******************************************************************************************************************************
}
