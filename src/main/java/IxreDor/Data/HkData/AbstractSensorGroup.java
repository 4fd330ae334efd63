package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * The abstract base class of the sensor groups, such as AbstractAnalogSensorGroup and AbstractDigitalSensorGroup.
 *
 */
public abstract class AbstractSensorGroup extends FieldStruct {

	public AbstractSensorGroup(String mnemonic, String name) {
		super(mnemonic, name);
		// setFields is called from this constructor, before any subclass fields are initialized,
		// so overrides must not depend on their own instance fields.
		setFields();
		calcOffset();
	}//AbstractSensorGroup

	public AbstractSensorGroup(String mnemonic, String name, byte[] data, int offset) 
			throws IllegalDataFieldException  {
		super(mnemonic, name);
		setFields();
		// Fields must exist before extract, because the byte layout is taken from them.
		extract(data, offset);
		calcOffset();
	}//AbstractSensorGroup


	/**
	 * Adds the fields of the sensor group.
	 */
	protected abstract void setFields();

	
	public boolean isGoStatus(SensorDesc[] descs) {
		for (SensorDesc desc: descs) {
			// The raw value is narrowed to int before checking; an empty descs array counts as go.
			if (!desc.isGoStatus((int)longValue(desc.getMnemonic())))
				return false;
		}//for
		return true;
	}//isGoStatus

	public SensorDesc[] getFailedSensorDescs(SensorDesc[] descs) {
		List<SensorDesc> listFailedSensorDescs = new ArrayList<SensorDesc>(50);
		for (SensorDesc desc: descs) {
			if (!desc.isGoStatus((int)longValue(desc.getMnemonic()))) {
				listFailedSensorDescs.add(desc);
			}//if failed
		}//for()
		return listFailedSensorDescs.toArray(new SensorDesc[0]);
	}//getFailedSensorDescs

}//AbstractSensorGroup
