/*
 * Concrete base for station-specific settings with no fields, giving the same lifecycle as the
 * option classes: setDefaults, get and put against ApplicationProperties, set, clone and equals.
 * setDefaults, get, put and set all have empty bodies, so nothing is stored or read until a
 * subclass overrides them.
 */
package IxreDor.Data;

import General.ApplicationProperties;

//******************************************************************************************************************************
//******************************************************************************************************************************
public class AbstractStationSpecifics {
//==============================================================================================================================
public AbstractStationSpecifics() {
}
//==============================================================================================================================
/**
 * Sets default values.
 */
public void setDefaults() {
}
//==============================================================================================================================
/**
 * Sets values into objects according to ApplicationProperties.
 * @param properties resource
 * @see ApplicationProperties
 */
public void get(ApplicationProperties properties) {
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets values from objects into ApplicationProperties.
 * @param properties resource
 * @see ApplicationProperties
 */
public void put(ApplicationProperties properties) {
}
//==============================================================================================================================
// setting & comparison
//------------------------------------------------------------------------------------------------------------------------------
public void set(AbstractStationSpecifics options) {
}
//------------------------------------------------------------------------------------------------------------------------------
public Object clone() {
  // This always builds a plain AbstractStationSpecifics, so a subclass that does not override
  // clone gets a base-class copy without its own type or fields. The set call below runs on that
  // base instance, so a subclass's set is not reached.
  AbstractStationSpecifics options = new AbstractStationSpecifics();
  options.set(this);
  return options;
}
//------------------------------------------------------------------------------------------------------------------------------
public boolean equals(Object obj) {
  boolean result = false;

  // With no state to compare, any non-null AbstractStationSpecifics, subclasses included, counts
  // as equal; anything else returns false.
  if(obj == null || !(obj instanceof AbstractStationSpecifics)) return result;

  result = true;
  
  return(result);    
}
//******************************************************************************************************************************
}
