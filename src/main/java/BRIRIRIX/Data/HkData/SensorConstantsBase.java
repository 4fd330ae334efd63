/*
 * Constants shared by sensor handling: the names of the analog test cases with their matching
 * index constants, the legal ranges for raw hardware analog values and amplitudes, and the special
 * values, comment text and alert level used to mark a bad measurement.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Const;

public interface SensorConstantsBase{
	  static final String[] NAMES_OF_DIGITAL_CASES = new String[0];
	  static final String[] NAMES_OF_DIGITAL_MULTI_VALUE_CASES = new String[0];
	  /**
	   * Order matters, because the ANAL_CASE_* indices below select from this array; for example
	   * ANAL_CASE_DUMMY_LOAD = 3 picks "Dummy Load".
	   */
	  static final String[] NAMES_OF_ANALOG_CASES = { 
		  "Ext Loopback", 						//ANAL_CASE_EXT_LOOP 				
		  "Int Loopback with Trackers", 		//ANAL_CASE_INT_LOOP_W_TRACKERS	
		  "Int Loopback without Trackers", 		//ANAL_CASE_INT_LOOP_WO_TRACKERS
		  "Dummy Load" 							//ANAL_CASE_DUMMY_LOAD
	  };

	  static final int ANAL_CASE_EXT_LOOP = 0;
	  static final int ANAL_CASE_INT_LOOP_W_TRACKERS = 1;
	  static final int ANAL_CASE_INT_LOOP_WO_TRACKERS = 2;
	  static final int ANAL_CASE_DUMMY_LOAD = 3;
	  
	  /**
	   * Raw analog readings range over 0..1023 inclusive, and the special value -1 lies outside
	   * that range, so it can never match a legal reading.
	   */
	  static final int MAX_LEGAL_HARDWARE_ANALOG_VALUE = 1023; 
	  static final int MIN_LEGAL_HARDWARE_ANALOG_VALUE = 0; 
	  static final int SPECIAL_HARDWARE_ANALOG_VALUE = -1;
 	  /**
 	   * The special amplitude 65535 lies above this maximum of 46340, keeping it outside the legal
 	   * range 0..46340.
 	   */
 	  static final int MAX_LEGAL_AMPLITUDE_VALUE = 46340;
 	  static final int MIN_LEGAL_AMPLITUDE_VALUE = 0; 
 	  static final int SPECIAL_AMPLITUDE_VALUE = 65535;
 	  static final String DEFAULT_COMMENT_FOR_SPEC_VAL = "Bad measurement";
	  static final Const.SensAlert DEFAULT_ALERT_LEVEL_FOR_SPEC_VALUE = Const.SensAlert.NOGO;
	  static final String COMMENT_FOR_OUT_OF_RANGE_VAL = "Bad measurement";
};
