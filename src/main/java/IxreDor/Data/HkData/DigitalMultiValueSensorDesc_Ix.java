/*
 * Adds units and a legality test for a state value to the digital sensor description.
 */
package IxreDor.Data.HkData;

import General.Quantities.Units;

public interface DigitalMultiValueSensorDesc_Ix extends DigitalSensorDesc_Ix
{

    Units getUnits();

    boolean isLegalValue(int state);
}
