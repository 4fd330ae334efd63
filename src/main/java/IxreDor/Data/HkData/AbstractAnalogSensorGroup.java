/*
 * Builds an analog sensor group's field layout from slot-numbered descriptors and checks the
 * values read into those fields for warning conditions. setFields adds one filler field per empty
 * slot and one sensor field per descriptor, so every slot takes bytesPerSensor bytes; the warning
 * methods then read each descriptor's value by its mnemonic.
 */
package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.F_BytesFill;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAnalogSensorGroup extends AbstractSensorGroup {

	public AbstractAnalogSensorGroup(String mnemonic, String name) {
		super(mnemonic, name);
	}

	public AbstractAnalogSensorGroup(String mnemonic, String name, byte[] data, int offset)
			throws IllegalDataFieldException {
		super(mnemonic, name, data, offset);
	}

	/**
	 * Descriptors must come in ascending slot order: one whose slot is at or below a slot already
	 * placed is skipped. Example: slots 0 and 3 give sensor, fill, fill, sensor.
	 */
	protected void setFields(AnalogSensorDesc_Ix[] descs, int bytesPerSensor) {
		int nextSlotNumber = 0;
		for (int i = 0; i < descs.length; i++) {
			int slotNumber = descs[i].getSlotNumber();
			if (slotNumber > nextSlotNumber) {
				for (int j = nextSlotNumber; j < slotNumber; j++) {
					add(new F_BytesFill(bytesPerSensor));
				}//for
			}//slotNumber > nextSlotNumber
			if (slotNumber >= nextSlotNumber) {
				add(new F_AnalogSensor(descs[i], bytesPerSensor));
				nextSlotNumber = slotNumber + 1;
			}//add sensor
		}//for descs
	}//setFields

	/**
	 * True at the first sensor that passes its go check and either holds its special value at WARN
	 * level or has a physical value outside the yellow band; sensors failing the go check never
	 * count.
	 */
	public boolean isWarningStatus(SensorDesc[] descs) {
		for (int i = 0; i < descs.length; i++) {
			SensorDesc desc = descs[i];
			int rawValue = (int)longValue(desc.getMnemonic());
			if (desc.isGoStatus(rawValue)) {
				if (rawValue == desc.getSpecialValue()) {
					if (desc.getAlertLevelOfSpecialValue() == Const.SensAlert.WARN) {
						return true;
					}//if
				} else {
					double physValue = desc.getPhysicalValue(rawValue);
					if (physValue < desc.getYellowLow() || physValue > desc.getYellowHigh()) {
						return true;
					}//if
				}//if not a special value
			}//if
		}//for
		return false;
	}//isWarningStatus


	/**
	 * Applies the isWarningStatus rule to every descriptor and collects all matches; an empty
	 * array means none.
	 */
	public SensorDesc[] getWarningSensorDescs(SensorDesc[] descs) {
		List<SensorDesc> listWarningSensorDescs = new ArrayList<SensorDesc>(50);
		for (SensorDesc desc: descs) {
			int rawValue = (int)longValue(desc.getMnemonic());
			if (desc.isGoStatus(rawValue)) {
				if (rawValue == desc.getSpecialValue()) {
					if (desc.getAlertLevelOfSpecialValue() == Const.SensAlert.WARN) {
						listWarningSensorDescs.add(desc);
					}//if
				} else {
					double physValue = desc.getPhysicalValue(rawValue);
					if (physValue < desc.getYellowLow() || physValue > desc.getYellowHigh()) {
						listWarningSensorDescs.add(desc);
					}//if
				}//if not a special value
			}//if
		}//for
		return listWarningSensorDescs.toArray(new SensorDesc[0]);
	}//getWarningSensorDescs

	
	
}//AbstractAnalogSensorGroup
