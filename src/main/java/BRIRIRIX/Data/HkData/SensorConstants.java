/*
 * Builds the sensor descriptor tables for housekeeping data, one pair of arrays for each of the
 * six categories: static and dynamic, each as digital, digital multi-value and analog. Each
 * "anonym" array comes from an HkEnumsDPS enum's values() or is empty. It is passed through
 * HkEnums.sum to form the combined array. Counts and existence flags are then derived from the
 * array lengths, and the case counts come from the name arrays inherited from SensorConstantsBase.
 * Interface constants initialize in textual order, so each derived constant must stay below the
 * arrays it reads.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.AnalogSensorDesc_Ix;
import IxreDor.Data.HkData.DigitalMultiValueSensorDesc_Ix;
import IxreDor.Data.HkData.DigitalSensorDesc_Ix;
import IxreDor.Data.HkData.HkEnums;

public interface SensorConstants extends SensorConstantsBase{
          
	public static final DigitalSensorDesc_Ix[] ANONYM_STATIC_DIGITAL_SENSORS_ENUMS = HkEnumsDPS.StaticDigitalSensors.values();
	
	/**
	 * HkEnums.sum takes a two-dimensional array of descriptor groups, one group per row; here the
	 * anonym array is the only row, so further descriptor sets would be added as extra rows.
	 */
	public static final DigitalSensorDesc_Ix[] STATIC_DIGITAL_SENSORS_ENUMS = HkEnums.sum( new DigitalSensorDesc_Ix[][]{
			ANONYM_STATIC_DIGITAL_SENSORS_ENUMS
	});
	
	/**
	 * No dynamic digital sensors are defined: this zero-length array makes
	 * NUMBER_OF_ANONYM_DYNAMIC_DIGITAL_SENSORS equal 0.
	 */
	public static final DigitalSensorDesc_Ix[] ANONYM_DYNAMIC_DIGITAL_SENSORS_ENUMS = new DigitalSensorDesc_Ix[0];
	
	public static final DigitalSensorDesc_Ix[] DYNAMIC_DIGITAL_SENSORS_ENUMS = HkEnums.sum
		( new DigitalSensorDesc_Ix[][] {ANONYM_DYNAMIC_DIGITAL_SENSORS_ENUMS}
		);
	
	/**
	 * The static and dynamic multi-value categories both start from empty arrays, so both anonym
	 * multi-value counts below are 0.
	 */
	public static final DigitalMultiValueSensorDesc_Ix[] ANONYM_STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS = new DigitalMultiValueSensorDesc_Ix[0];
	
	public static final DigitalMultiValueSensorDesc_Ix[] STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS = HkEnums.sum( new DigitalMultiValueSensorDesc_Ix[][]{
			ANONYM_STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS
	});

	public static final DigitalMultiValueSensorDesc_Ix[] ANONYM_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS = new DigitalMultiValueSensorDesc_Ix[0];
	
	public static final DigitalMultiValueSensorDesc_Ix[] DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS = HkEnums.sum( new DigitalMultiValueSensorDesc_Ix[][]{
			ANONYM_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS
	});

	public static final AnalogSensorDesc_Ix[] ANONYM_STATIC_ANALOG_SENSORS_ENUMS = HkEnumsDPS.StaticAnalogSensors.values();
	
	public static final AnalogSensorDesc_Ix[] STATIC_ANALOG_SENSORS_ENUMS = HkEnums.sum( new AnalogSensorDesc_Ix[][]{
			ANONYM_STATIC_ANALOG_SENSORS_ENUMS
	});
	/**
	 * Dynamic analog descriptors come from their own enum, separate from the static one, so the
	 * two analog sets are sized and counted independently.
	 */
	public static final AnalogSensorDesc_Ix[] ANONYM_DYNAMIC_ANALOG_SENSORS_ENUMS = HkEnumsDPS.DynamicAnalogSensors.values();
	
	public static final AnalogSensorDesc_Ix[] DYNAMIC_ANALOG_SENSORS_ENUMS = HkEnums.sum( new AnalogSensorDesc_Ix[][]{
			ANONYM_DYNAMIC_ANALOG_SENSORS_ENUMS
	});

	/**
	 * For the three enum-backed categories these counts equal the number of enum values; for the
	 * three empty arrays they are 0.
	 */
	public static final int NUMBER_OF_ANONYM_STATIC_DIGITAL_SENSORS = ANONYM_STATIC_DIGITAL_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_ANONYM_DYNAMIC_DIGITAL_SENSORS = ANONYM_DYNAMIC_DIGITAL_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_ANONYM_STATIC_DIGITAL_MULTI_VALUE_SENSORS = ANONYM_STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_ANONYM_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS = ANONYM_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_ANONYM_STATIC_ANALOG_SENSORS = ANONYM_STATIC_ANALOG_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_ANONYM_DYNAMIC_ANALOG_SENSORS = ANONYM_DYNAMIC_ANALOG_SENSORS_ENUMS.length;

	/**
	 * These count the combined arrays, so they depend on what HkEnums.sum returns rather than
	 * directly on the enums.
	 */
	public static final int NUMBER_OF_STATIC_DIGITAL_SENSORS = STATIC_DIGITAL_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_DYNAMIC_DIGITAL_SENSORS = DYNAMIC_DIGITAL_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_STATIC_DIGITAL_MULTI_VALUE_SENSORS = STATIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS = DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_STATIC_ANALOG_SENSORS = STATIC_ANALOG_SENSORS_ENUMS.length;
	public static final int NUMBER_OF_DYNAMIC_ANALOG_SENSORS = DYNAMIC_ANALOG_SENSORS_ENUMS.length;

	/**
	 * Each flag is true only when its combined array has at least one entry, letting callers skip
	 * a whole category.
	 */
	public static final boolean STATIC_DIGITAL_EXISTS = (NUMBER_OF_STATIC_DIGITAL_SENSORS > 0);
	public static final boolean DYNAMIC_DIGITAL_EXISTS = (NUMBER_OF_DYNAMIC_DIGITAL_SENSORS > 0);
	public static final boolean STATIC_DIGITAL_MULTI_VALUE_EXISTS = 
		(NUMBER_OF_STATIC_DIGITAL_MULTI_VALUE_SENSORS > 0);
	public static final boolean DYNAMIC_DIGITAL_MULTI_VALUE_EXISTS = 
		(NUMBER_OF_DYNAMIC_DIGITAL_MULTI_VALUE_SENSORS > 0);
	public static final boolean STATIC_ANALOG_EXISTS = (NUMBER_OF_STATIC_ANALOG_SENSORS > 0);
	public static final boolean DYNAMIC_ANALOG_EXISTS = (NUMBER_OF_DYNAMIC_ANALOG_SENSORS > 0);

	/**
	 * Taken from SensorConstantsBase, these give 0 digital cases, 0 multi-value cases and 4 analog
	 * cases.
	 */
	public static final int NUMBER_OF_DIGITAL_CASES = NAMES_OF_DIGITAL_CASES.length;
	public static final int NUMBER_OF_DIGITAL_MULTI_VALUE_CASES = NAMES_OF_DIGITAL_MULTI_VALUE_CASES.length; 
	public static final int NUMBER_OF_ANALOG_CASES = NAMES_OF_ANALOG_CASES.length; 
	
}
