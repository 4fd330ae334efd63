package IxreDor.Control;

import General.ApplicationProperties;
import General.DebugParam;

import IxreDor.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//******************************************************************************************************************************
//******************************************************************************************************************************
/**
 * <BR>  &nbsp &nbsp &nbsp - general (sevice) options.
 * They are used in the server.
 * @see SrvOptions
 */
public class SrvGeneralOptions {
  /**
   * Read once at class load; when it is false, getTerminateOnFatalErrorsEnable always returns
   * false whatever the stored or loaded setting says.
   */
  private final static boolean TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE  = Const.getTerminateOnFatalErrorsIsPossible();

  /**
   * Default values here stay in force for any key missing from the properties, because get passes
   * each current value as the fallback.
   */
  private String projectSubdir = "";
  private boolean autoSSTBuilding = false;
  private boolean debugInfo = false;  
  private int verboseLevel = 0;
  private boolean terminateOnFatalErrors = true;

  /**
   * Loaded and saved with the rest only when Const.getControlOverSaveMeasOptionsPossible() is
   * true; otherwise it keeps its own values.
   */
  private SaveMeasOptions saveMeasOptions = new SaveMeasOptions();


  /**
   * Prepended to every property key, so one properties file can hold several independent option
   * sets.
   */
  private String prefix = "";

  // listeners
  private final transient Object autoSSTEventSync = new Object();
  /**
   * Each listener list is guarded by its own lock object, so adding, removing and firing on one
   * list never blocks the others.
   */
  private final transient List<SSTAutoBuildModeListener> sstListeners = new ArrayList<SSTAutoBuildModeListener>();

  private final transient Object sstBuildEventSync = new Object();
  private final transient List<SSTBuildListener> sstBuildListeners = new ArrayList<SSTBuildListener>();

  private final transient Object saveMeasOptionsSync = new Object();
  private final transient List<SaveMeasOptionsListener> saveMeasOptionsListeners = new ArrayList<SaveMeasOptionsListener>();
//==============================================================================================================================
/**
 * Creates it with the empty prefix.
 */
public SrvGeneralOptions() {
  this("");
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Creates it with a prefix given.
 * @param prefix prefix
 */
public SrvGeneralOptions(String prefix) {
  // setPrefix passes the prefix on to saveMeasOptions too.
  setPrefix(prefix);
}
//==============================================================================================================================
///////////////////
// inspectors //
///////////////////
/**
 * Gets a prefix of resource properties.
 * @return prefix
 * @see General.ApplicationProperties
 */
public String getPrefix() {
  return prefix;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets a prefix of resource properties.
 * @param prefix prefix
 * @see General.ApplicationProperties
 */
public void setPrefix(String prefix) {
  this.prefix = prefix;
  // Keeps the save-measurement keys under the same prefix as this object's keys.
  saveMeasOptions.setPrefix(prefix);
}
//==============================================================================================================
////////////////////////////////
// resource file manipulation //
////////////////////////////////
/**
 * Gets variables of this class from resource properties supplied.
 * @param properties resource properties
 * @see General.ApplicationProperties
 */
public void get(ApplicationProperties properties) {
  // Each key falls back to the current field value, so a missing key leaves that field unchanged.
  projectSubdir = properties.get(prefix + "ProjectSubdir", projectSubdir);
  autoSSTBuilding = properties.get(prefix + "AutoSSTBuilding", autoSSTBuilding);
  debugInfo = properties.get(prefix + "DebugInfo", debugInfo);
  // The level is stored by name; the name of level 0 is the default when the key is absent, and 0
  // is the fallback ident.
  verboseLevel = DebugParam.getVerboseLevelIdent(properties.get(prefix + "VerboseLevel", 
                                                                DebugParam.getVerboseLevelName(0)), 
                                                 0);
  terminateOnFatalErrors = properties.get(prefix + "TerminateOnFatalErrors", terminateOnFatalErrors);
  
  // Skipped entirely when control over save-measurement options is not possible, matching put.
  if(Const.getControlOverSaveMeasOptionsPossible()) saveMeasOptions.get(properties);
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Puts variables of this class into resource properties supplied.
 * @param properties resource properties
 * @see General.ApplicationProperties
 */
public void put(ApplicationProperties properties) {
  properties.put(prefix + "ProjectSubdir", projectSubdir);
  properties.put(prefix + "AutoSSTBuilding", autoSSTBuilding);
  properties.put(prefix + "DebugInfo", debugInfo);
  // Written as a name rather than a number, so get must translate it back with
  // getVerboseLevelIdent.
  properties.put(prefix + "VerboseLevel", DebugParam.getVerboseLevelName(verboseLevel));
  properties.put(prefix + "TerminateOnFatalErrors", terminateOnFatalErrors);
  
  if(Const.getControlOverSaveMeasOptionsPossible()) saveMeasOptions.put(properties);
}
//============================================================================================================
//////////////////////////
// setting & comparison //
//////////////////////////
/**
 * Copies data from another object.
 * @param options object contained data
 */
public void set(SrvGeneralOptions options) {
  // Copies the prefix too, although equals ignores it; two objects can be equal yet read different
  // keys.
  prefix = options.prefix;
  projectSubdir  = options.projectSubdir;
  autoSSTBuilding = options.autoSSTBuilding;
  debugInfo = options.debugInfo;
  verboseLevel = options.verboseLevel;
  terminateOnFatalErrors = options.terminateOnFatalErrors;
  // Takes a clone so the two objects never share one SaveMeasOptions instance. Listeners are not
  // copied and no events fire.
  saveMeasOptions = (SaveMeasOptions)options.saveMeasOptions.clone();
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Returns clone of this object.
 * @return clone
 */
public Object clone() {
  // Built through set, so the clone has its own empty listener lists and a copied prefix.
  SrvGeneralOptions options = new SrvGeneralOptions();
  options.set(this);
  return options;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Compare with another object.
 * @param obj another object
 * @return comparison result
 */
public boolean equals(Object obj) {
  boolean result = false;

  if(obj == null || !(obj instanceof SrvGeneralOptions)) return result;
  SrvGeneralOptions options = (SrvGeneralOptions)obj;

  // The prefix and the listener lists are not part of equality.
  result = Objects.equals(this.projectSubdir, options.projectSubdir) &&
           (this.autoSSTBuilding         == options.autoSSTBuilding) &&
           (this.debugInfo               == options.debugInfo) &&  
           (this.verboseLevel            == options.verboseLevel) &&   
           (this.terminateOnFatalErrors  == options.terminateOnFatalErrors) &&  
           this.saveMeasOptions.equals(options.saveMeasOptions) 
  ;

  return(result);    
}
//============================================================================================================
//////////////
// accesors //
//////////////
/**
 * Returns project subdirectory.
 * @return project subdirectory
 */
public String getProjectSubdir() {
  return projectSubdir;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * sets project subdirectory.
 * @param value project subdirectory
 */
public void setProjectSubdir(String value) {
  projectSubdir = value;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Returns true if the automatisation mode of SST building is requested.
 * @return the automatisation mode of SST building is requested
 */
public boolean getAutoSSTAdditionEnabled() {
  return autoSSTBuilding;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets the automatisation mode of SST building.
 * @param value 
 */
public void setAutoSSTAdditionEnabled(boolean value) {
  // The event fires only on a real change and while the lock is held, so listeners see changes one
  // at a time and in order.
  synchronized(autoSSTEventSync) {    
    if(value != autoSSTBuilding) {
      autoSSTBuilding = value;
      fireSSTAutoBuildModeChanged();
    }
  }
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Returns true if the debug information is requested.
 * @return the debug information is requested
 */
public boolean getDebugInfoEnable() {
  return debugInfo;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets the debug information is requested.
 * @param value 
 */
public void setDebugInfoEnable(boolean value) {
  debugInfo = value;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Gets verbose level.
 * @return verbose level
 * @see DebugParam
 */
public int getVerboseLevel() {
  return verboseLevel;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets verbose level.
 * @param value verbose level
 * @see DebugParam
 */
public void setVerboseLevel(int value) {
  verboseLevel = value;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Returns true if termination of the programm on the fatal errors is requested.
 * @return the termination of the programm on the fatal errors is requested
 */
public boolean getTerminateOnFatalErrorsEnable() {
  // The stored flag takes effect only when termination is possible at class level.
  if(TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE && terminateOnFatalErrors) return true;
  return false;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets the termination of the programm on the fatal errors 
 * @param value 
 */
public void setTerminateOnFatalErrorsEnable(boolean value) {
  terminateOnFatalErrors = value;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Returns options of saving measuments.
 * @return options of saving measuments
 * @see SaveMeasOptions
 */
public SaveMeasOptions getSaveMeasOptions() {
  // Returns the live object; changes made through it go through no equality check and fire no
  // event.
  return saveMeasOptions;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Sets options of saving measuments.
 * @param options options
 * @see SaveMeasOptions
 */
public void setSaveMeasOptions(SaveMeasOptions options) {
  synchronized(saveMeasOptionsSync) {
    // Both snapshots are cloned before set, so the event's old and new values stay fixed after
    // later changes. A null argument fails at the clone call.
    if(!saveMeasOptions.equals(options)) {
      SaveMeasOptions newOptions = (SaveMeasOptions)options.clone();
      SaveMeasOptions oldOptions = (SaveMeasOptions)saveMeasOptions.clone();
      // Updates in place rather than replacing, so references handed out earlier by
      // getSaveMeasOptions see the new values.
      saveMeasOptions.set(options);
      fireSaveMeasOptionsEvent(new SaveMeasOptionsEvent(this, newOptions, oldOptions));
    }
  }
}
//******************************************************************************************************************************
// Listeners of control events 
//----------------------------------------------------------


//**************************************************************************************************************
// SST automatic mode building
//----------------------------------------------------------
/**
 * Adds SSTAutobuildModeListener.
 * @param listener SSTAutobuildModeListener
 * @see SSTAutoBuildModeListener
 */
public void addSSTAutoBuildModeListener(SSTAutoBuildModeListener listener) {
  synchronized(autoSSTEventSync) {
    sstListeners.add(listener);
  }
}
//----------------------------------------------------------
/**
 * Removes SSTAutobuildModeListener.
 * @param listener SSTAutobuildModeListener
 * @see SSTAutoBuildModeListener
 */
public void removeSSTAutoBuildModeListener(SSTAutoBuildModeListener listener) {
  synchronized(autoSSTEventSync) {
    sstListeners.remove(listener);
  }
}
//----------------------------------------------------------
/**
 * Fires SSTAutobuildMode event.
 * @param  e SSTAutobuildModeEvent
 * @see SSTAutoBuildModeListener
 */
private void fireSSTAutoBuildModeEvent(SSTAutoBuildModeEvent e) {
  synchronized(autoSSTEventSync) { 
    // Goes from last to first, so a listener that removes itself during the call does not make
    // others get skipped. Listeners run under the lock, so they must not wait on another thread
    // that needs it.
    for(int i = sstListeners.size()-1; i>=0; i--)  sstListeners.get(i).stateChanged(e);
  }
}
//----------------------------------------------------------
/**
 * Fires SSTAutobuildMode state changed event.
 */
private void fireSSTAutoBuildModeChanged() {
  fireSSTAutoBuildModeEvent(new SSTAutoBuildModeEvent(this, autoSSTBuilding));
}
//******************************************************************************************************************************
//**************************************************************************************************************
// SaveMeasOptions change 
//----------------------------------------------------------
/**
 * Adds SaveMeasOptionsListener.
 * @param listener SaveMeasOptionsListener
 * @see SaveMeasOptionsListener
 */
public void addSaveMeasOptionsListener(SaveMeasOptionsListener listener) {
  synchronized(saveMeasOptionsSync) {
    saveMeasOptionsListeners.add(listener);
  }
}
//----------------------------------------------------------
/**
 * Removes SaveMeasOptionsListener.
 * @param listener SaveMeasOptionsListener
 * @see SaveMeasOptionsListener
 */
public void removeSaveMeasOptionsListener(SaveMeasOptionsListener listener) {
  synchronized(saveMeasOptionsSync) {
    saveMeasOptionsListeners.remove(listener);
  }
}
//----------------------------------------------------------
/**
 * Fires SaveMeasOptionsEvent.
 * @param  e SaveMeasOptionsEvent
 * @see SaveMeasOptionsListener
 */
private void fireSaveMeasOptionsEvent(SaveMeasOptionsEvent e) {
  synchronized(saveMeasOptionsSync) { 
    // Walks in reverse for the same reason as the SST auto-build event, and under the same lock.
    for(int i = saveMeasOptionsListeners.size()-1; i>=0; i--)  saveMeasOptionsListeners.get(i).stateChanged(e);
  }
}
//******************************************************************************************************************************
// SST building 
//----------------------------------------------------------


public void addSSTBuildingListener(SSTBuildListener listener) {
  synchronized(sstBuildEventSync) {
    sstBuildListeners.add(listener);
  } 
}
//----------------------------------------------------------
public void removeSSTBuildingListener(SSTBuildListener listener) {
  synchronized(sstBuildEventSync) {
    sstBuildListeners.remove(listener);
  }
}
//----------------------------------------------------------
public void fireSSTBuildingEvent(SSTBuildEvent e) {
  synchronized(sstBuildEventSync) {
    // Public, unlike the other fire methods, so outside code can raise SST build events; it walks
    // the list in reverse under the lock.
    for(int i = sstBuildListeners.size()-1; i>=0; i--)  sstBuildListeners.get(i).stateChanged(e);
  }
}
//******************************************************************************************************************************
}
