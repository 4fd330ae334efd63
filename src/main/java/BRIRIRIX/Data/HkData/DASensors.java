package BRIRIRIX.Data.HkData;

import BRIRIRIX.Control.GlobalProcessingParameters;

import IxreDor.Data.HkData.GeneralSensorDesc_Ix;
import IxreDor.Data.HkData.SensorConst;
import IxreDor.Data.HkData.SensorDesc;

import java.util.Iterator;

//class of dynamic analog sensors
public class DASensors extends DynamicSensors 
{
    //special fields for Tx OUT1 sensors of cases 2 and 3 of Rev.C
    public SensorDesc case2_Tx_OUT1;
    public SensorDesc case3_Tx_OUT1;
    
	//constructor
    public DASensors(GlobalProcessingParameters globParams, SensorDesc[] sdArray) 
    {
        // The base constructor is expected to call setArray, so the case arrays and the Tx OUT1
        // fields are filled before this constructor body runs.
        super(globParams, sdArray);
    }

    //designates an array of sensors to appropriate sensor structures 
    protected void setArray(SensorDesc[] array)
    {
        //setup instances of Sensors
        numberOfSensorsPerCase = new int[SensorConst.getNumberOfAnalogCases()]; 
        // Both per-case structures are sized by the analog case count, so any sensor whose case
        // index is outside that range throws here during setup.
        sensorsByCase = new Sensors[SensorConst.getNumberOfAnalogCases()];
        for (int i = 0; i < sensorsByCase.length; i++) sensorsByCase[i] = new Sensors();

        //insert array's elements into inner structures 
        for(int i = 0; i < array.length; i++)
        {
            //get the next element of the array
        	SensorDesc sensorDesc = array[i];
            String mnemonic = sensorDesc.getGlobalMnemonic(); 

            //look for Tx OUT1/OUT1C sensors
            if(txRevC) //for Rev.C
            {	
            	// On Rev.C, the plain OUT1 sensors of cases 2 and 3 are kept only in their own
            	// fields and never join the per-case lists, so isGo cannot find them by mnemonic.
            	if(mnemonic.equals("2_DA02_TX_OUT1_V")) 
            	{
            		case2_Tx_OUT1 = sensorDesc;
            		continue;
            	}
            	else if(mnemonic.equals("3_DA02_TX_OUT1_V")) 
            	{
            		case3_Tx_OUT1 = sensorDesc;
            		continue;
            	}
            	else if(
                	mnemonic.equals("1_DA02_TX_OUT1C_V") || 
               	 	mnemonic.equals("4_DA02_TX_OUT1C_V")
            		) continue;           	
            }
            else //for other revisions
            {
                // On other revisions, every OUT1C sensor is dropped whatever its case, leaving
                // OUT1 as the only output-1 sensor per case.
                if(sensorDesc.getMnemonic().equals("TX_OUT1C_V")) continue;
            }
            
            // A sensor reaches the general list, its case list and the case count together, so
            // numberOfSensorsPerCase always equals the size of each case list.
            add(sensorDesc);
            sensorsByCase[sensorDesc.getCaseIndex()].add(sensorDesc);        	
            numberOfSensorsPerCase[sensorDesc.getCaseIndex()]++;
        }
    }

    //returns 'true' if a dynamic analog sensor of concrete case has GO status
    private boolean isGo(GeneralSensorDesc_Ix genSensorDesc, int caseIndex, AllSensors allSensors)
    {  
    	//look for required sensor of required case 
		SensorDesc sensorDesc = null;
        boolean foundSensor = false;
        // This is a linear search by case-local mnemonic, and the first match in insertion order
        // wins if a case holds duplicates.
        for(Iterator<SensorDesc> iter = sensorsByCase[caseIndex].iterator(); iter.hasNext(); )
        {
        	sensorDesc = iter.next();
			if(sensorDesc.getMnemonic().equals(genSensorDesc.getMnemonic())) 
			{
				foundSensor = true;
				break;                
			}         		
        }

        //sensor not found
        if(!foundSensor) return false;	            

        // The status is judged by the caller's AllSensors, so a sensor present here but unknown
        // there is left to that object.
        return allSensors.isGoStatus(sensorDesc);
    }

    //returns 'true' if sensor of required status is found and is in the GO status
    public boolean isGoCase1Out1(AllSensors allSensors) 
    {
    	return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT1_V, 0, allSensors);
    }
    public boolean isGoCase1Out2(AllSensors allSensors) 
    {
    	return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT2_V, 0, allSensors);
    }

    public boolean isGoCase2Out1(AllSensors allSensors) 
    {
    	// On Rev.C, cases 2 and 3 judge output 1 by OUT1C because their plain OUT1 sensors were
    	// withheld from the case lists in setArray.
    	if(txRevC) 
    		return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT1C_V, 1, allSensors);
    	else
    		return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT1_V, 1, allSensors);
    }
    public boolean isGoCase2Out2(AllSensors allSensors) 
    {
    	return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT2_V, 1, allSensors);
    }

    public boolean isGoCase3Out1(AllSensors allSensors) 
    {
    	if(txRevC) 
    		return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT1C_V, 2, allSensors);
    	else
    		return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT1_V, 2, allSensors);
    }
    public boolean isGoCase3Out2(AllSensors allSensors) 
    {
    	return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT2_V, 2, allSensors);
    }

    public boolean isGoCase4Out1(AllSensors allSensors) 
    {
    	return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT1_V, 3, allSensors);
    }
    public boolean isGoCase4Out2(AllSensors allSensors) 
    {
    	return isGo(HkEnumsDPS.DynamicAnalogSensors.TX_OUT2_V, 3, allSensors);
    }

    public boolean isGoTxOut1(int caseIndex, AllSensors allSensors) 
    {
		if(caseIndex == 0) return isGoCase1Out1(allSensors);
		if(caseIndex == 1) return isGoCase2Out1(allSensors);
		if(caseIndex == 2) return isGoCase3Out1(allSensors);
		// Any index other than 0, 1 or 2, including negative or out-of-range values, falls through
		// to case 4.
		return isGoCase4Out1(allSensors);
    }

    public boolean isGoTxOut2(int caseIndex, AllSensors allSensors) 
    {
		if(caseIndex == 0) return isGoCase1Out2(allSensors);
		if(caseIndex == 1) return isGoCase2Out2(allSensors);
		if(caseIndex == 2) return isGoCase3Out2(allSensors);
		// As with output 1, every index not matched above is treated as case 4.
		return isGoCase4Out2(allSensors);
    }
    
    //returns 'true',  if all TX_OUT1(C)/TX_OUT2 are in GO status
    public boolean isGoTxOut(AllSensors allSensors)
    {
    	// This short-circuits, so it stops at the first sensor that is missing or not GO, scanning
    	// cases 1 to 4 with output 1 before output 2.
    	return 
    	isGoCase1Out1(allSensors) && isGoCase1Out2(allSensors) &&
    	isGoCase2Out1(allSensors) && isGoCase2Out2(allSensors) &&
    	isGoCase3Out1(allSensors) && isGoCase3Out2(allSensors) &&
    	isGoCase4Out1(allSensors) && isGoCase4Out2(allSensors);
    }
    
}
