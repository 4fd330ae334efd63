/*
 * Joins the analog and multi-value digital sensor interfaces under one type.
 */
package IxreDor.Data.HkData;

public interface SensorDesc_Ix extends DigitalMultiValueSensorDesc_Ix, AnalogSensorDesc_Ix {
}
