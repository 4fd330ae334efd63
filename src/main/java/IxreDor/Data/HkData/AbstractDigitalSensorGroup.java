package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.F_BitsFill;

public abstract class AbstractDigitalSensorGroup extends AbstractSensorGroup {

	public AbstractDigitalSensorGroup(String mnemonic, String name) {
		super(mnemonic, name);
	}

	public AbstractDigitalSensorGroup(String mnemonic, String name, byte[] data, int offset)
			throws IllegalDataFieldException {
		super(mnemonic, name, data, offset);
	}

	// Unused slots before a sensor are filled with F_BitsFill fields.
	// If the descriptors are multi-value ones, each sensor is created as
	// F_DigitalMultiValueSensor with an explicitly set chunk length (bitsPerSlot).
	protected void setFields(DigitalSensorDesc_Ix[] descs, int bitsPerSlot) {
		boolean multivalue = false;
		if (descs.length > 0 && descs[0] instanceof DigitalMultiValueSensorDesc_Ix)
			multivalue = true;
		int nextSlotNumber = 0;
		for (int i = 0; i < descs.length; i++) {
			int slotNumber = descs[i].getSlotNumber();
			if (slotNumber > nextSlotNumber) {
				for (int j = nextSlotNumber; j < slotNumber; j++) {
					add(new F_BitsFill(bitsPerSlot));
				}//for
			}//slotNumber > nextSlotNumber
			if (!multivalue)
				add(new F_DigitalSensor(descs[i]));
			else
				add(new F_DigitalMultiValueSensor((DigitalMultiValueSensorDesc_Ix)descs[i],bitsPerSlot));
			nextSlotNumber = slotNumber + 1;
		}//for descs
	}//setFields

}//AbstractDigitalSensorGroup
