/*
 * Carries the sensor descriptions from before and after a change, with the object that raised it,
 * to SensorsDescChangedListener callbacks.
 */
package IxreDor.Control;

import IxreDor.Data.HkData.SensorsDesc;

import java.util.EventObject;

public class SensorsDescChangedEvent extends EventObject {

  private SensorsDesc oldDesc;
  private SensorsDesc newDesc;

  public SensorsDescChangedEvent(Object source, SensorsDesc oldDesc, SensorsDesc newDesc) {
    super(source);
    this.oldDesc = oldDesc;
    this.newDesc = newDesc;
  }

  public SensorsDesc getOldSensorsDesc() {
    return oldDesc;
  }

  public SensorsDesc getNewSensorsDesc() {
    return newDesc;
  }

}
