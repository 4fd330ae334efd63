/*
 * Describes an analog sensor: units, legal raw range, and one special raw value with its own alert
 * level and comment.
 */
package IxreDor.Data.HkData;

import General.Quantities.Units;

import IxreDor.Const;

public interface AnalogSensorDesc_Ix extends GeneralSensorDesc_Ix {

	public Units getUnits();

	public int getMinLegalValue();
	
	public int getMaxLegalValue();

	public int getSpecialValue();

	public Const.SensAlert getAlertLevelOfSpecialValue();

	public String getCommentForSpecialValue();

}//AnalogSensorDesc_Ix
