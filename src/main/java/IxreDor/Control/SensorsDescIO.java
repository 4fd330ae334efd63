/*
 * Defines reading a SensorsDesc and writing one back, where write reports a boolean result.
 */
package IxreDor.Control;

import IxreDor.Data.HkData.SensorsDesc;

public interface SensorsDescIO {
  public SensorsDesc read();
  public boolean write(SensorsDesc sensors);
}
