package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HKHeader;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.HkData.SensorDesc;

/**
 * DTC BIT data interface.
 * 
 * BIT data is to be constructed from 
 * - analog sensor values (static and dynamic) and digital sensor values.
 *
 */
public interface AbstractBITData extends AbstractHKData {


    /** Getters for sensor structures */
    StaticDigitalSensors getStaticDigitalSensors();
    /**
     * Static analog values are held apart from the dynamic ones, which are grouped into cases.
     */
    StaticAnalogSensors getStaticAnalogSensors();
    DynamicAnalogCases getDynamicAnalogCases();
    /**
     * Gives the dynamic analog data as an array, next to the single DynamicAnalogCases structure
     * returned above.
     */
    DynamicAnalogSensors[] getDynamicAnalogCasesArray();
    
    /**
     * Returns the stored reading for the given sensor descriptor as a plain int, with no unit
     * conversion implied by the signature.
     */
    int getSensorRawValue(SensorDesc sensor);
    
    /**
     * Put HKHeader to HK data.
     * 
     */
    void putHKHeader(HKHeader hkHeader);
    
    /**
     * Put schedule number to HK data. 
     * 
     */
    void putSchedNumber(int schedNumber);
    
    /**
     * Put program number to HK data. 
     * 
     */
    void putProgNumber(int progNumber);
    
    /**
     * Put program to HK data.
     * 
     */
    void putProgram(AbstractProgram program);
    
    /**
     * Put operation to HK data.
     * 
     */
    void putOperation(AbstractProgram operation);
    
    /**
     * Put digital sensors values
     * @param sensors DTC StaticDigitalSensors
     */
    void putStaticDigitalSensors(StaticDigitalSensors sensors);
    
    /**
     * Put analog sensors values
     * @param analogSensors DTC StaticAnalogSensors
     */
    void putStaticAnalogSensors(StaticAnalogSensors analogSensors);
    
    /**
     * Put all dynamic analog sensors values
     * @param analogCasesSensors DTC DynamicAnalogCases for all sensors
     */
    void putDynamicAnalogCases(DynamicAnalogCases analogCasesSensors);

}
