package BRIRIRIX.Data.HkData;

import BRIRIRIX.Control.GlobalProcessingParameters;

import CyvaVo.Station;

import IxreDor.Const;
import IxreDor.Data.HkData.GeneralSensorDesc_Ix;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Data.HkData.SensorsDesc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * Description of all sensors of DPS which values are reported in the Housekeeping Information record (BIT record). <br>
 * - static digital BIT flags; <br>
 * - dynamic digital BIT flags; <br>
 * - static analog BIT values; <br>
 * - dynamic analog BIT values; <br> 
 * 
 * <br>
 * The sensors parameters are defined as class SensorDesc.
 * <br>
 *     
 */
@SuppressWarnings("serial")
public class AllSensors extends ArrayList<Sensors> {

	public static final int NUMBER_OF_GROUPS = 4;			// number of sensors groups defined 
	public static final int STATIC_DIGITAL = 0;				// group of static digital sensors
	public static final int DYNAMIC_DIGITAL = 1;			// group of dynamic digital sensors
	public static final int STATIC_ANALOG = 2;				// group of static analog sensors
	public static final int DYNAMIC_ANALOG = 3;				// group of dynamic analog sensors
	
	private Sensors sdSensors;							// Static Digital sensors parameters 
	private DDSensors ddSensors;						// Dynamic Digital sensors parameters
	private Sensors saSensors;							// Static Analog sensors parameters 
	private DASensors daSensors;						// Dynamic Analog sensors parameters
	private Sensors[] sensorGroup = new Sensors[4];
	private AbstractBITData bitData;					// Decoded HI record BIT parameters 
	
	/**
	 * Constructor
	 * @param globParams global processing parameters
	 * @param sensorsDesc reference to sensors descriptions 
	 */
	public AllSensors(GlobalProcessingParameters globParams, SensorsDesc sensorsDesc) {	
		// Groups are added in the order of the group constants, so iterating the list visits
		// static digital, dynamic digital, static analog, then dynamic analog. sensorGroup[i] and
		// get(i) refer to the same object.
		this.sdSensors = new Sensors(globParams, sensorsDesc.getStaticDigitalSensorsDesc());
		add(sdSensors);
		sensorGroup[0] = sdSensors;
		this.ddSensors = new DDSensors(globParams, sensorsDesc.getDynamicDigitalSensorsDesc());
		add(ddSensors);
		sensorGroup[1] = ddSensors;
		this.saSensors = new Sensors(globParams, sensorsDesc.getStaticAnalogSensorsDesc());
		add(saSensors);
		sensorGroup[2] = saSensors;
		this.daSensors = new DASensors(globParams, sensorsDesc.getDynamicAnalogSensorsDesc());
		add(daSensors);
		sensorGroup[3] = daSensors;
	}

	/**
	 * Delegates to ArrayList. The list holds exactly the four groups added by the constructor, so
	 * every search below visits all four groups, including empty ones.
	 */
	@Override
	public Iterator<Sensors> iterator() {
		return super.iterator();
	}
	
	@Override
	/**
	 * Always returns constant value.
	 * @return number of group of sensors (always 4). Not counts if the group is empty.
	 */
	public int size() {
		// Constant because the constructor always adds four groups. An empty group still counts.
		return 4;
	}
	
	/**
	 * 
	 * @return Decoded HI record BIT parameters
	 */
	public AbstractBITData getBitData() {
		return bitData;
	}

	/**
	 * Method returns reference to definition of specified group of sensors. 
	 * Group with specified number may be empty.
	 * @param groupNumber 0..NUMBER_OF_GROUPS-1
	 * @return the group of sensors of specified type 
	 */
	public Sensors getGroup(int groupNumber) {
		// groupNumber outside 0..NUMBER_OF_GROUPS-1 throws ArrayIndexOutOfBoundsException; there
		// is no range check.
		return this.sensorGroup[groupNumber];
	}
	
	/**
	 * Returns number of sensors of specified group.
	 * @param groupNumber 0..NUMBER_OF_GROUPS-1
	 * @return size of the group of sensors of specified type
	 */
	public int sizeofGroup(int groupNumber) {
		return sensorGroup[groupNumber].size();
	}
	
	/**
	 * Checks whether the given Sensors exists in the DPS configuration
	 * @param groupNumber 0..NUMBER_OF_GROUPS-1
	 * @return <true> =if this group of sensors exist
	 */
	public boolean groupPresent(int groupNumber) {
		// A group built from an empty description has size 0 and is reported as absent.
		if(sensorGroup[groupNumber].size()>0)
			return true;
		return false;
	}
	
	/**
	 * Method returns reference to sensor description by external mnemonic of sensor.
	 * @param mnemonic external mnemonic of sensor
	 * @return reference to sensor description, or null if not found
	 */
	public SensorDesc getSensorDesc(String mnemonic){
		// Searches groups in group-number order and returns the first match. If two sensors share
		// an external mnemonic, the one in the lower group, or earlier in its group, wins.
		Sensors sensors;
		SensorDesc sensorDesc;
		Iterator<Sensors> sensorsIt = this.iterator();
		while(sensorsIt.hasNext()){
			sensors = sensorsIt.next();
			Iterator<SensorDesc> sensorsI = sensors.iterator();
			while(sensorsI.hasNext()){
				sensorDesc = sensorsI.next();
				if(sensorDesc.getExtMnemonic().equals(mnemonic))
					return sensorDesc;
			}
		}
		return null;
	}
	
	/**
	 * Method returns available physical value of a Dynamic Analog sensor for specified RF Case index.
	 * @param genSensorDesc general Mnemonic of Dynamic Analog sensor (in any Case)
	 * @param caseIndex number of RF Case 0..3
	 * @return physical value for specified Case, or 0 if the sensor is not found
	 */
	private double getDASensorValue(GeneralSensorDesc_Ix genSensorDesc, int caseIndex){
		// Matches on both the general mnemonic and the case index, because dynamic analog sensors
		// repeat the same mnemonic once per RF case.
		SensorDesc sensorDesc;
		Iterator<SensorDesc> dasI = daSensors.iterator();
		while(dasI.hasNext()){
			sensorDesc = dasI.next();
			if( sensorDesc.getMnemonic().equals(genSensorDesc.getMnemonic()) && (sensorDesc.getCaseIndex()==caseIndex))
				return this.getPhysicalValue(sensorDesc); 
		}
		// A missing sensor yields 0.0, which callers cannot tell apart from a real reading of 0.0.
		return 0.0;
	}
	
	/**
	 * Method returns status of a Dynamic Analog sensor. 
	 * @param genSensorDesc general Mnemonic of Dynamic Analog sensor (in any Case)
	 * @param caseIndex number of RF Case 0..3
	 * @return <false> if the sensor is not found or is not "Good"
	 */
	private boolean isGoDASensor(GeneralSensorDesc_Ix genSensorDesc, int caseIndex){
		SensorDesc sensorDesc;
		Iterator<SensorDesc> dasI = daSensors.iterator();
		while(dasI.hasNext()){
			sensorDesc = dasI.next();
			if( sensorDesc.getMnemonic().equals(genSensorDesc.getMnemonic()) && (sensorDesc.getCaseIndex()==caseIndex))
				return this.isGoStatus(sensorDesc); 
		}
		
		// A sensor absent from the configuration reads as not Good, the same as a failing sensor.
		return false;
	}
	
	/**
	 * Method returns status of a Static Digital sensor.
	 * @param genSensorDesc  description of Static Digital sensor
	 * @return <false> if the sensor is not found or is not "Good"
	 */
	private boolean isGoSDSensor(GeneralSensorDesc_Ix genSensorDesc){
		SensorDesc sensorDesc;
		Iterator<SensorDesc> sdsI = sdSensors.iterator();
		while(sdsI.hasNext()){
			sensorDesc = sdsI.next();
			if(sensorDesc.getMnemonic().equals(genSensorDesc.getMnemonic()))
				return this.isGoStatus(sensorDesc); 
		}
		return false;
	}

	
	/**
	 * Method returns status of a Static Analog sensor.
	 * @param genSensorDesc  description of Static Analog sensor
	 * @return <false> if the sensor is not found or is not "Good"
	 */
	private boolean isGoSASensor(GeneralSensorDesc_Ix genSensorDesc){
		SensorDesc sensorDesc;
		Iterator<SensorDesc> sasI = saSensors.iterator();
		while(sasI.hasNext()){
			sensorDesc = sasI.next();
			if(sensorDesc.getMnemonic().equals(genSensorDesc.getMnemonic()))
				return this.isGoStatus(sensorDesc); 
		}
		return false;
	}

	
	/**
	 * Method checks status of sensor with specified mnemonic id and case index.
	 * @param mnemonic id of sensor
	 * @param caseIndex  case index 0..3
	 * @return  <false> if the sensor is not found or is not "Good"
	 */
	public  boolean isGoSensor(String mnemonic, int caseIndex){
		// The first sensor matching both mnemonic and case decides the result; later duplicates
		// are never examined.
		Sensors sensors;
		SensorDesc sensorDesc;
		Iterator<Sensors> sensorsIt = this.iterator();
		while(sensorsIt.hasNext()){
			sensors = sensorsIt.next();
			Iterator<SensorDesc> sensorsI = sensors.iterator();
			while(sensorsI.hasNext()){
				sensorDesc = sensorsI.next();
				if((sensorDesc.getMnemonic().equals(mnemonic))&& (sensorDesc.getCaseIndex()==caseIndex))
					if(this.isGoStatus(sensorDesc))
						return true;
					else 
						return false; 
			}
		}
		return false;
	}
	
	/**
	 * Method checks status of sensor with specified external mnemonic id .
	 * @param extMnemonic external id of sensor
	 * @return <false> if the sensor is not found or is not "Good" 
	 */
	public  boolean isGoSensor(String extMnemonic){
		// Uses the external mnemonic, so no case index is needed. The first match in group order
		// decides.
		Sensors sensors;
		SensorDesc sensorDesc;
		Iterator<Sensors> sensorsIt = this.iterator();
		while(sensorsIt.hasNext()){
			sensors = sensorsIt.next();
			Iterator<SensorDesc> sensorsI = sensors.iterator();
			while(sensorsI.hasNext()){
				sensorDesc = sensorsI.next();
				if(sensorDesc.getExtMnemonic().equals(extMnemonic)){
					if(this.isGoStatus(sensorDesc))
						return true;
					else
						return false; 
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks if the BIT set is passed.
	 * @return true when all sensors of the BIT set have GO status.
	 */
	public boolean isPassed(){
		// Every sensor of every group must be Good. Empty groups contribute nothing, so a
		// configuration with no sensors at all passes.
		Sensors sensors;
		SensorDesc sensorDesc;
		Iterator<Sensors> sensorsIt = this.iterator();
		while(sensorsIt.hasNext()){
			sensors = sensorsIt.next();
			Iterator<SensorDesc> sensorsI = sensors.iterator();
			while(sensorsI.hasNext()){
				sensorDesc = sensorsI.next();
				if(!isGoStatus(sensorDesc))
					return false; 
			}
		}
		return true;
	}
	
	/**
	 * Checks if the BIT set is Warning.
	 * @return true when any sensor of the BIT set is in warning state.
	 */
	public boolean isWarning(){
		// True as soon as any single sensor's GO state text equals the warning text, even if other
		// sensors are bad.
		Sensors sensors;
		SensorDesc sensorDesc;
		Iterator<Sensors> sensorsIt = this.iterator();
		while(sensorsIt.hasNext()){
			sensors = sensorsIt.next();
			Iterator<SensorDesc> sensorsI = sensors.iterator();
			while(sensorsI.hasNext()){
				sensorDesc = sensorsI.next();
				if(this.getGoState(sensorDesc).equals(SensorDesc.WARN_STATE_TEXT))
					return true;
			}
		}
		return false;
	}

	/**
	 * Checks availability of BIT data. Must be done before using all the other methods of this class.
	 * @return availability of BIT data. 
	 */
	public boolean hasDataBeenSet(){
		// Every method that reads a raw value dereferences bitData. Calling one before setData
		// with a non-null value throws NullPointerException.
		if(this.bitData != null)
			return true;
		return false;
	}
	
	/**
	 * Sets the decoded BIT data used by the other methods
	 * @param bitData decoded BIT block 
	 */
	public void setData(AbstractBITData bitData){
		this.bitData = bitData;
	}
	
	/**
	 * Procedure of getting the sensor raw value
	 * @param sensorDesc sensor description
	 * @return sensor raw value
	 */
	public int getRawValue(SensorDesc sensorDesc){
		
		
		// For these two global mnemonics the raw value is read through the case2_Tx_OUT1 /
		// case3_Tx_OUT1 descriptors held by daSensors, not through the descriptor passed in. All
		// other sensors use their own descriptor.
		String globalMnem = sensorDesc.getGlobalMnemonic();
		if(globalMnem.equals("2_DA02_TX_OUT1C_V"))
			return bitData.getSensorRawValue(daSensors.case2_Tx_OUT1);
		else if(sensorDesc.getGlobalMnemonic().equals("3_DA02_TX_OUT1C_V"))
			return bitData.getSensorRawValue(daSensors.case3_Tx_OUT1);
		else
			return bitData.getSensorRawValue(sensorDesc);
	}
	
	/**
	 * Procedure of getting the physical value of sensor 
	 * @param sensorDesc sensor description
	 * @return physical value of sensor
	 */
	public double getPhysicalValue(SensorDesc sensorDesc){
		
		// Physical value, GO state, alert state and GO status are all derived from the same raw
		// value, so they inherit the substitution made in getRawValue.
		return sensorDesc.getPhysicalValue(this.getRawValue(sensorDesc));
	}
	
	/**
	 * Procedure of getting the GO state text of sensor for its current raw value.
	 * @param sensorDesc sensor description
	 * @return GO state text of sensor 
	 */
	public String getGoState(SensorDesc sensorDesc){
		return sensorDesc.getGoState(this.getRawValue(sensorDesc));
	}
		
	/**
	 * The function validates the sensor value and returns the 
	 * severity of a problem with the sensor.
	 * @param sensorDesc sensor description
	 * @return value of alert severity
	 */
	public Const.SensAlert getState(SensorDesc sensorDesc){
		// The second argument to getState is always passed as 0.0 here.
		return sensorDesc.getState(this.getRawValue(sensorDesc), 0.0);
	}
	
	/**
	 * The function validates the sensor value and returns <false> if 
	 * the <b><i>GO</i></b> state can not be assigned to the sensor.
	 * 
	 * @param sensorDesc sensor description
	 * @return GO status of sensor
	 */
	public boolean isGoStatus(SensorDesc sensorDesc){
		return sensorDesc.isGoStatus(this.getRawValue(sensorDesc));
	}
	
	
	/**
	 * Procedure of getting value in Volts of the sensor AMP_RF1_V
	 * reported for the specified RF Case.
	 *   
	 * @param caseIndex 0..3
	 * @return AMP_RF1_V value, in volts
	 */
	public double getAmpRF1V(int caseIndex){
		return this.getDASensorValue(HkEnumsDPS.DynamicAnalogSensors.AMP_RF1_V, caseIndex);
	}
	
	/**
	 * Procedure of getting value in Volts of the sensor AMP_RF2_V
	 * reported for the specified RF Case.
	 *   
	 * @param caseIndex 0..3
	 * @return AMP_RF2_V value, in volts.
	 */
	public double getAmpRF2V(int caseIndex){
		return this.getDASensorValue(HkEnumsDPS.DynamicAnalogSensors.AMP_RF2_V, caseIndex);
	}
	
	/**
	 * Procedure of getting the indication if the sensor AMP_RF1_V
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor AMP_RF1_V should be taken into account as valid.
	 */
	public boolean isGoAmpRF1V(int caseIndex){
		return this.isGoDASensor(HkEnumsDPS.DynamicAnalogSensors.AMP_RF1_V, caseIndex);
	}
	
	/**
	 * Procedure of getting the indication if the sensor AMP_RF2_V
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor AMP_RF2_V should be taken into account as valid.
	 */
	public boolean isGoAmpRF2V(int caseIndex){
		return this.isGoDASensor(HkEnumsDPS.DynamicAnalogSensors.AMP_RF2_V, caseIndex);
	}

	
	/**
	 * Checks if both power sensors related to TX pulses are Good.
	 * @return true if values of both OUT1 and OUT2 are Good.
	 */
	public boolean isGoTxOut(){
		// TX OUT1/OUT2 evaluation is delegated to DASensors, which receives this object so it can
		// read raw values from the current BIT data.
		return this.daSensors.isGoTxOut(this);
	}
	
	/**
	 * Procedure of getting the indication if the sensor TX_OUT1C_V (reported in Volts)
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor TX_OUT1C_V should be taken into account as valid.
	 */
	public boolean isGoTxOut1V(int caseIndex){
		return this.daSensors.isGoTxOut1(caseIndex, this);
	}
	
	/**
	 * Procedure of getting the indication if the sensor TX_OUT2C_V
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor TX_OUT2C_V should be taken into account as valid.
	 */
	public boolean isGoTxOut2V(int caseIndex){
		return this.daSensors.isGoTxOut2(caseIndex, this);
	}
	
	/**
	 * Procedure of getting the indication if the sensor RX_MAX1
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor RX_MAX1 should be taken into account as valid.
	 */
	public boolean isGoRxMax1(int caseIndex){
		return this.isGoDASensor(HkEnumsDPS.DynamicAnalogSensors.RX_MAX1, caseIndex);
	}
	
	/**
	 * Procedure of getting the indication if the sensor RX_MAX2
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor RX_MAX2 should be taken into account as valid.
	 */
	public boolean isGoRxMax2(int caseIndex){
		return this.isGoDASensor(HkEnumsDPS.DynamicAnalogSensors.RX_MAX2, caseIndex);
	}
	
	/**
	 * Procedure of getting the indication if the sensor RX_MAX3
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor RX_MAX3 should be taken into account as valid.
	 */
	public boolean isGoRxMax3(int caseIndex){
		return this.isGoDASensor(HkEnumsDPS.DynamicAnalogSensors.RX_MAX3, caseIndex);
	}
	
	/**
	 * Procedure of getting the indication if the sensor RX_MAX4
	 * should be taken into account as valid.
	 *   
	 * @param caseIndex 0..3
	 * @return <true>: the sensor RX_MAX4 should be taken into account as valid.
	 */
	public boolean isGoRxMax4(int caseIndex){
		return this.isGoDASensor(HkEnumsDPS.DynamicAnalogSensors.RX_MAX4, caseIndex);
	}
	
	/**
	 * Check if the RF power at the amplifiers is ON. 
	 * <br> It checks the RF +18V power sensor.
	 * 
	 * @return <true>: RF +18V power is Good
	 */
	public boolean isRFPower(){
		// RF power is judged only from the static digital +18V sensor. Its absence from the
		// configuration reads as power off.
		if(!this.isGoPwrP18V())
			return false;
		return true;
	}

	/**
	 * Procedure verifies if the transmitters are ON in any configuration.
	 * Verification is done based on the sensors TX_OUT1C_V, TX_OUT2C_V. 
	 * @return <true>: When at least one of DPS transmitters is ON.   
	 */
	public boolean isAnyTx(){
		// True if either transmitter passes. Each transmitter needs all four cases Good, as
		// checked by isTx1 and isTx2.
		if (!isTx1()&&!isTx2())
			return false;
		return true;
	}
	
	/**
	 * Procedure verifies if the power amplifiers are ON in any configuration.
	 * Verification is done based on the sensors AMP_RF1_V, AMP_RF2_V. 
	 * @return <true>: When at least one of DPS RF amplifiers is ON.
	 */
	public boolean isAnyRF(){
		// True if either amplifier passes. Each amplifier needs case 0 or case 3 Good, as checked
		// by isRF1 and isRF2.
		if (!isRF1()&&!isRF2())
			return false;
		return true;
	}
	
	/**
	 * Checks if the TX1 power is Good in all 4 cases. 
	 * @return true if values of all 4 OUT1 cases are not bad.
	 */
	public boolean isTx1(){
		// All four cases 0..3 must be Good; a single bad or missing case makes TX1 off.
		if (isGoTxOut1V(0) && isGoTxOut1V(1) && isGoTxOut1V(2) && isGoTxOut1V(3))
			return true;
		return false;
	}
	
	/**
	 * Checks if the RF1 power amplifier is ON. Verification is done based on the 
	 * sensors AMP_RF1_V, case 0 and 3.  
	 * @return true if any of the 2 cases (0 or 3) is not bad.  
	 */
	public boolean isRF1(){
		// Only cases 0 and 3 are consulted. One Good case of the two is enough; cases 1 and 2 are
		// ignored.
		if (!isGoAmpRF1V(0) && !isGoAmpRF1V(3))
			return false;
		return true;
	}
	
	/**
	 * Checks if the TX2 power is Good in all 4 cases. 
	 * @return true if values of all 4 OUT2 cases are not bad.
	 */
	public boolean isTx2(){
		// All four cases 0..3 must be Good, same rule as isTx1.
		if (this.isGoTxOut2V(0) && isGoTxOut2V(1) && isGoTxOut2V(2) && isGoTxOut2V(3))
			return true;
		return false;
	}
	
	/**
	 * Checks if the RF2 power amplifier is ON. Verification is done based on the 
	 * sensors AMP_RF2_V, case 0 and 3.  
	 * @return true if any of the 2 cases (0 or 3) is not bad.  
	 */
	public boolean isRF2(){
		// Same rule as isRF1: case 0 or case 3 Good, cases 1 and 2 ignored.
		if (!isGoAmpRF2V(0) && !isGoAmpRF2V(3))
			return false;
		return true;
	}
	//==========================================
	//             Static Digital sensors 
	//==========================================
	
	/**
	 *  Preamp Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrPreampV(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_PREAMP_V);
	}
	
	/**
	 * -15V Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrM15V(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_M15_V);
	}
	
	/**
	 * -5V Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrM5V(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_M5_V);
	}
	
	/**
	 * 3V Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrP3V(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_P3_V);
	}
	
	/**
	 * +15V Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrP15V(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_P15_V);
	}
	
	/**
	 * +12V Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrP12V(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_P12_V);
	}
	
	/**
	 * Over Temperature Signal
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoOverTp(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_OVER_TP);
	}
	
	/**
	 * HW TestPat Error Signal
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoHWTestPat(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PREP_HW_TESTPAT);
	}
	
	/**
	 * Command Interface Time-out Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoCmdTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.CMD_TIMEOUTS);
	}
	
	/**
	 * TX Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoTxCardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.TX_CARD_TIMEOUTS);
	}
	
	/**
	 * RX Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoRxCardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.RX_CARD_TIMEOUTS);
	}
	
	/**
	 * TR1 Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoTr1CardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.TRACKER1_CARD_TIMEOUTS);
	}
	
	/**
	 * TR2 Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoTr2CardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.TRACKER2_CARD_TIMEOUTS);
	}
	
	/**
	 * TR3 Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoTr3CardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.TRACKER3_CARD_TIMEOUTS);
	}
	
	/**
	 * TR4 Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoTr4CardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.TRACKER4_CARD_TIMEOUTS);
	}
	
	/**
	 * BIT Card time-out Interrupt Flags
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoBITCardTimeouts(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.BIT_CARD_TIMEOUTS);
	}

	/**
	 * RF +18V Power
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrP18V(){
		return this.isGoSDSensor(HkEnumsDPS.StaticDigitalSensors.PWR_P18_V);
	}
		
	//==========================================
	//             Static Analog sensors 
	//==========================================
	
	/**
	 *  Amplifier Temperature
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoAmpTp(){
		return this.isGoSASensor(HkEnumsDPS.StaticAnalogSensors.AMP_TP);
	}

	/**
	 * Power Supply Temperature
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoPwrTp(){
		return this.isGoSASensor(HkEnumsDPS.StaticAnalogSensors.PWR_TP);
	}

	/**
	 * DataClk Frequency
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoTIMDataClkFr(){
		return this.isGoSASensor(HkEnumsDPS.StaticAnalogSensors.TIM_DATACLK_FR);
	}

	/**
	 * Parallel port Clock Frequency
	 * @return status of sensor if it exists in the current sensors configuration. Otherwise 'false'.
	 */
	public boolean isGoParPortFr(){
		return this.isGoSASensor(HkEnumsDPS.StaticAnalogSensors.TIM_PARPORT_FR);
	}
	
	/**
	 * Saves BIT data as XML file.
	 * @param filename output file
	 * @return saving success
	 */
	public boolean saveReport_BitXml(String filename) {
		// The report is written to a temporary file first, so a failed write leaves any existing
		// report untouched.
		String tmpName = filename+".tmp";
		(new File(tmpName)).delete();
		BITXmlFile bitXml = null;
		boolean error = false;
		try {
			Station station = (Station)Const.getCP().getStation();
			HWComponents hwComponents = new HWComponents();
			// Hardware components are evaluated from this object's sensors before the file is
			// built, so BIT data must already be set.
			hwComponents.check(this);
			bitXml = new BITXmlFile(tmpName, station, hwComponents, this);
			bitXml.write();
		} catch (IOException e) {
			error = true;
			General.Util.showError(e.toString());
		} finally {
			// Close runs even after a write failure. A close failure is shown but does not mark
			// the save as failed.
			if (bitXml != null) {
				try {
					bitXml.close();
				} catch (IOException e) {
					General.Util.showError(e.toString());
				}
				bitXml = null;
			}
		}

		if (!error) {
			File f = new File(filename);
			// The target must be removed before renaming. If it exists and cannot be deleted, the
			// save fails and the temporary file is left in place.
			if (f.exists() && !f.delete()) {
				error = true;
				General.Util.showError(
						"Can not delete file " + filename + " as it is still under browser read operation");
			} else {
				// The rename result is not checked, so a rename failure does not change the
				// returned value.
				General.Util.fileRename(tmpName, filename, "Error");
			}
		}
		return !error;
	}

}
