/*
 * Event carrying the data group just stored in a measurement, with the measurement as its source.
 */
package IxreDor.Data.ScData;

import IxreDor.Data.ScData.Group.GeneralDataGroup;

import java.util.EventObject;

public class DataGroupMeasEvent extends EventObject {
  private GeneralDataGroup dataGroup;
  
  public DataGroupMeasEvent(Object source, GeneralDataGroup dataGroup) {
    super(source);
    this.dataGroup = dataGroup;
  }

  public GeneralDataGroup getDataGroup() {
    return dataGroup;
  }
}
