package BRIRIRIX.Data.HkData;

import BRIRIRIX.Control.GlobalProcessingParameters;

import IxreDor.Data.HkData.SensorDesc;

/** Abstract class for dynamic-formed Sensors list. */
public abstract class DynamicSensors extends Sensors {
  /** List of Sensors for all Cases. */
  protected  Sensors[] sensorsByCase;
  /** Numbers of Sensors in all Cases. */
  protected  int[] numberOfSensorsPerCase;

  /** Constructs from given parameters. **/
  public DynamicSensors(GlobalProcessingParameters globParams,
                        SensorDesc[] sdArray) {
    // Neither per-case array is set here; subclasses must fill sensorsByCase and
    // numberOfSensorsPerCase before the getters are used.
    super(globParams, sdArray);
    }
    /** Returns Sensors list for given case number. */
    public Sensors getSensorsByCase(int numCase) {
        // numCase is used directly as an index, so it must be in 0 to the number of cases minus 1.
        return sensorsByCase[numCase];
    }

  /** Returns size of Sensors list for given case number.
  * @param numCase - given case number
  */
  public int size(int numCase)
  {
    // Reads the stored count for the case; it is not derived from sensorsByCase.
    return numberOfSensorsPerCase[numCase];
  }
}
