/*
 * Event carrying the new and old SSTBuildOptions, returned as passed by getNewValue and
 * getOldValue.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Carries the new and the old SST build options
 */
public class SSTBuildEvent extends EventObject {

  SSTBuildOptions newOptions, oldOptions;
  
  /**
   * The constructor takes the new options before the old ones.
   */
  public SSTBuildEvent(Object source, SSTBuildOptions newOptions, SSTBuildOptions oldOptions) {
    super(source);
    this.newOptions = newOptions;
    this.oldOptions = oldOptions;
  }
  
  public SSTBuildOptions getNewValue() {
    return newOptions;
  }
  
  public SSTBuildOptions getOldValue() {
    return oldOptions;
  }
  
}
