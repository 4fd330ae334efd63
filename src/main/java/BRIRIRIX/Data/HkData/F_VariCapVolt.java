package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Transmitter card Variable Capacity Voltage
 */
public class F_VariCapVolt extends IntegerField {
	
	/**
	 * Binds this field to the shared variable capacity voltage descriptor.
	 */
	public F_VariCapVolt() {
		super(FD_VariCapVolt.desc);
	}
}
