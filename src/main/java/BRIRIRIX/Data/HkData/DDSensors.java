package BRIRIRIX.Data.HkData;

import BRIRIRIX.Control.GlobalProcessingParameters;

import IxreDor.Data.HkData.SensorConst;
import IxreDor.Data.HkData.SensorDesc;

//class of digital dynamic sensors
public class DDSensors extends DynamicSensors 
{
	//constructor
    public DDSensors(GlobalProcessingParameters globParams, SensorDesc[] sdArray) 
    {
        super(globParams, sdArray);
    }
    
    //designates an array of sensors to appropriate sensor structures 
    protected void setArray(SensorDesc[] array)
    {
        //setup internal sensor arrays
        numberOfSensorsPerCase = new int[SensorConst.getNumberOfDigitalCases()]; 
        // Digital sensors are kept with no filtering, so each one is counted exactly once in its
        // case, and a case index beyond the digital case count throws.
        sensorsByCase = new Sensors[SensorConst.getNumberOfDigitalCases()];
        for (int i = 0; i < sensorsByCase.length; i++) sensorsByCase[i] = new Sensors();

        //insert array's elements into inner structures 
        for(int i = 0; i < array.length; i++)
        {
            //get the next element of the array
        	SensorDesc sensorDesc = array[i];
           
            add(sensorDesc);
            sensorsByCase[sensorDesc.getCaseIndex()].add(sensorDesc);
            numberOfSensorsPerCase[sensorDesc.getCaseIndex()]++;
        }
    }
}
