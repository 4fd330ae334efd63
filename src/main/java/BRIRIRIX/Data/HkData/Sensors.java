/*
 * An ordered list of sensor descriptors that also keeps the processing parameters and whether the
 * transmitter card revision is at least Rev C.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;

import IxreDor.Data.HkData.SensorDesc;

import java.util.ArrayList;

public class Sensors extends ArrayList<SensorDesc>{
	protected GlobalProcessingParameters globParams;
	protected boolean txRevC;
	public Sensors(){};
	
	public Sensors(GlobalProcessingParameters globParams, SensorDesc[] sensorArr)
	{
		this.globParams=globParams;
		// The flag is fixed at construction by comparing revision codes, so any revision code at
		// or above Rev C also sets it; the no-argument constructor leaves globParams null and
		// txRevC false.
		this.txRevC = (globParams.getTxRevision()>=TxCardVersion.VER_REV_C.getCode());
		setArray(sensorArr);

	}
	protected void setArray(SensorDesc[] sensorArr)
	{
		// Appends the descriptors in array order; a null sensorArr throws NullPointerException.
		for(int i = 0 ; i < sensorArr.length; i++) this.add(sensorArr[i]);
	}
	
}
