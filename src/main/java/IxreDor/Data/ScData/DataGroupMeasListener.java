/*
 * Callback run synchronously each time a measurement accepts a data group.
 */
package IxreDor.Data.ScData;

import java.util.EventListener;

public interface DataGroupMeasListener extends EventListener {
  void dataGroupAdded(DataGroupMeasEvent dataGroupMeasEvent);
}
