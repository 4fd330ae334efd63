/*
 * Carries the options from before and after a change, with the object that raised it, to
 * SaveMeasOptionsListener callbacks; the getters return the stored references.
 */
package IxreDor.Control;

import java.util.EventObject;

public class SaveMeasOptionsEvent extends EventObject {

  private SaveMeasOptions newOptions;
  private SaveMeasOptions oldOptions;

  public SaveMeasOptionsEvent(Object source, SaveMeasOptions newOptions, SaveMeasOptions oldOptions) {
    super(source);
    this.newOptions = newOptions;
    this.oldOptions = oldOptions;
  }

  public SaveMeasOptions getNewValue() {
    return newOptions;
  }

  public SaveMeasOptions getOldValue() {
    return oldOptions;
  }
}
