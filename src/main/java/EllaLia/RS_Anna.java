package EllaLia;

import General.ExtMath;
import General.FC;
import General.StrictProperties;

import Recognizer.RecognitionStep;
import Recognizer.Rotor;
import Recognizer.Rotors;
import Recognizer.Ruler;

 /**
  *   recognizer step class implementing rotor optimization algorithm
  */
public class RS_Anna extends RecognitionStep
{  	
    // available rotor-rotor interaction models
    // ROTOR_MODEL_NONE adds no interaction between rotors
    public static final String ROTOR_MODEL_LINEAR = "Linear";
    public static final String ROTOR_MODEL_CIRCULAR = "Circular";
    public static final String ROTOR_MODEL_NONE = "None";
    public static final String[] rotorModels = {ROTOR_MODEL_LINEAR, ROTOR_MODEL_CIRCULAR, ROTOR_MODEL_NONE};
    
    // current rotor-rotor interaction model
    public String rotorModel = ROTOR_MODEL_CIRCULAR;

    // modes of dead zones
    
    // no dead zones
    public static final String DEAD_ZONE_NONE = "None";    
    // the angle between the other rotor and the vector connecting both rotors is checked;
    // if it is in the dead zone, the total input from that neuron is zero
    public static final String DEAD_ZONE_PRESYNAPTIC = "Pre-synaptic";
    // same as above, but the angle between the base rotor and the connecting vector is checked
    public static final String DEAD_ZONE_POSTSYNAPTIC = "Post-synaptic";
    public static final String[] deadZones = {DEAD_ZONE_NONE, DEAD_ZONE_PRESYNAPTIC, DEAD_ZONE_POSTSYNAPTIC};
    
    // current mode of the dead zone
    public String deadZone = DEAD_ZONE_PRESYNAPTIC;
    
    // defines if there are dead zones at all
    public boolean useDeadZone = true;
    
    // there are 2 modes of updating. In the UniDirectional mode, output content is copied to
    // input content at once, so the changes appearing in neurons updated earlier enter
    // the calculations of neurons updated later. In the BiDirectional mode, output content is not copied
    // to input content until all neurons are updated
    public static final String ROTOR_UPDATE_RULE_BIDIRECTIONAL = "BiDirectional";
    public static final String ROTOR_UPDATE_RULE_UNIDIRECTIONAL = "UniDirectional";
    public static final String[] rotorUpdateRules = {ROTOR_UPDATE_RULE_BIDIRECTIONAL, ROTOR_UPDATE_RULE_UNIDIRECTIONAL};
    
    // current mode
    public String rotorUpdateRule = ROTOR_UPDATE_RULE_BIDIRECTIONAL;
    
    // default distance factor
    public static final float DISTANCE_FACTOR = 0.5f;
    //initial radius value for searching for neighbor rotors
    public static final float START_RADIUS = 15.0f;
    //a step by which current radius to be increased if no neighbors were found
    public static final float STEP_RADIUS = 1.0f;
    // radius of "very close" objects
    public static final float NEAR_ZONE_RANGE = 3.0f;
    // radius of "not-so-close" objects
    public static final float MID_ZONE_RANGE = 9.0f;
    //adjust temperature automatically after each iteration
    public static final boolean AUTO_TEMPERATURE_ADJUSTING = true;
    
    // parameters of the algorithm
    //a float value as a distance factor
    public float distanceFactor = DISTANCE_FACTOR;
    //an actual value of start radius
    public float startRadius = START_RADIUS;
    //an actual value change radius per iteration
    public float stepRadius = STEP_RADIUS;
    //total attemts to seek for neighbors to a rotor within in-creasing neighborhood areas
    public int TOTAL_RADIUS_ATTEMPTS = 9;
    //current value to be used in calculations
    public static float nearZoneRange = NEAR_ZONE_RANGE;   
    //current mid zone range
    public static float midZoneRange = MID_ZONE_RANGE;   
    //passed to the rotors to restrict exact verticals
    public static boolean restrictVerticals = false;
    //adjust temperature automatically after each iteration
    public boolean autoTemperatureAdjusting = AUTO_TEMPERATURE_ADJUSTING;
    //coefficient used to calculate temperature during calculations
    public double autoTemperatureCoef = 35.0;
    // multiply the contribution of the other neuron by its weight
    public boolean weightEnhancesNeuronContribution = false;
    // color match enhancement option (stored with the parameters)
    public boolean colorMatchEnhancesNeuronContribution = false;
    // stop evolving when the energy change per neuron becomes small enough
    public boolean autoTerminationCondition = true;
    //energy change below which evolving stops (auto-termination)
    public float terminatingEnergyChange = 0.1f;
    //coefficient used for 2nd cosine calculations
    public double betaAngleTerm = 0.1;
    //the distance attenuation law: 1/D^distanceAttenuationLaw
    public static double distanceAttenuationLaw = 0.3;
    //all angles are given in degrees, here dead zone limit in deg
    public static double deadZoneAngleLimit = 45.0;
    //But the actual comparison will use cosine, compute what can be interpreted as a cosine
    public static double deadZoneCosineLimit = Math.cos(Math.toRadians(deadZoneAngleLimit));
   
    // upper limit of iterations
    public static final int MAXIMUM_REPETITIONS = 100;
    
    /**
     * temporary objects for rotor calculations (allocate memory only once)
     */
    //flipped copy of current rotor
    private Rotor flippedRotor = new Rotor();
    //using current rotors (neurons)
    private Rotors rotors;
    //accumulated projections of all attracting (repelling) rotors
    private float newProjX,newProjY;
    //current energy value for all rotors
    public double energy;
    //a maximum weight
    double maxWeight = 0;
    //global variable for rotor temperature - decreases during the processing of input content,
    // starting from the start temperature and progressing to the stop temperature
    private static double temperature = 2.05f;
    private TemperatureScheme temperatureScheme = new TemperatureScheme();   
    //to hold updated rotors until all neurons are tuned in "biderectional mode"
    private Rotors updatedRotors = new Rotors();
    // to compare previous and current state in termination conditon
    private double previousEnergyPerNeuron = Double.MAX_VALUE, energyPerNeuron;
   
    /** 
     * constructor 
     */
    public RS_Anna()
    {
    	tuneParametersEnabled = true;
    }

    /**
     * @return recognizer step short name
     */
    public String getStepShortName()
    {
    	return "ANNA";
    }
    
    /**
     * @return recognizer step full name
     */
    public String getStepFullName()
    {
    	return "ANNA rotor optimization algorithm";
    }
    
    /**
     * @return name of class of data on input (Recognizer.Rotors.toString())
     */
    public String getInputContentClassName()
    {
    	return "Recognizer.Rotors";
    }

    /**
     * @return name of class of data on output (Recognizer.Rotors.toString())
     */
    public String getOutputContentClassName()
    {
    	return "Recognizer.Rotors";
    }
    
    /**
     * tune algorithm parameters
     */
	public void tuneParameters()
	{
    	RSO_Anna options = new RSO_Anna(hostFrame);

    	// fill out fields in options dialog window from current algorithm parameters
    	//initial radius value for searching for neighbor rotors
    	options.tfStartRadius.setText(FC.DoubleToString(startRadius, 4, 1));
    	//a step by which current radius to be increased if no neighbors were found
    	options.tfRadiusIncrements.setText(FC.DoubleToString(stepRadius, 4, 1));
    	// radius of "very close" objects
    	options.tfNearZone.setText(FC.DoubleToString(nearZoneRange, 4, 1));
    	// radius of "not-so-close" objects
    	options.tfMidZone.setText(FC.DoubleToString(midZoneRange, 4, 1));
    	//current mode of the dead zone
        options.setupDeadZone(deadZones, deadZone);
        // defines if there are dead zones at all
        useDeadZone = !DEAD_ZONE_NONE.equals(deadZone);
        //set in degrees
        options.tfDeadZoneAngleLimit.setText(deadZoneAngleLimit + "");
    	// available rotor-rotor interaction models
    	options.setupRotorModel(rotorModels, rotorModel);
        //used for 2nd cosine calculations
        options.tfBetaAngleTerm.setText(FC.DoubleToString(betaAngleTerm, 4, 2));
    	// multiply the contribution of the other neuron by its weight
    	options.ckbWeightEnhancer.setSelected(weightEnhancesNeuronContribution);
    	// color match enhancement option
    	options.ckbColorMatchEnhancer.setSelected(colorMatchEnhancesNeuronContribution);
    	//adjust temperature automatically after each iteration
        options.ckbAutoScheme.setSelected(autoTemperatureAdjusting);
        //coefficient used to calculate temperature in recalculations
        options.tfAutoTempCoef.setText(FC.DoubleToString(autoTemperatureCoef, 4, 1));
        // preselected starting temperature
    	options.tfStartTemperature.setText(FC.DoubleToString(temperatureScheme.getStartTemperature(), 5, 2));
        // preselected final temperature
    	options.tfStopTemperature.setText(FC.DoubleToString(temperatureScheme.getStopTemperature(), 5, 2));
        // default number of processing steps
    	options.tfStepsTemperature.setText(FC.IntegerToString(temperatureScheme.getProcessLength(), 2));
    	// auto-termination
    	options.ckbFixedNumSteps.setSelected(!autoTerminationCondition);

    	//energy change limit for auto-termination
        options.tfTerminatingEnergyChange.setText(terminatingEnergyChange + "");
        options.tfDistanceAttenuationLaw.setText(FC.DoubleToString(distanceAttenuationLaw, 4, 2));
        options.cbRestrictVerticals.setSelected(restrictVerticals);

    	// setup enablings/disablings of controls in the dialog window
        options.setEnablings();
        // show the dialog window and wait for the user's response
    	options.setVisible(true);

    	// copy back edited parameter values 
    	if (options.ok)
        {
    		String str;

    		//initial radius value for searching for neighbor rotors
        	str = options.tfStartRadius.getText(); 
    		startRadius = (float)FC.StringToDouble(str, 0, startRadius);
    		//a step by which current radius to be increased if no neighbors were found
        	str = options.tfRadiusIncrements.getText();
        	stepRadius = (float)FC.StringToDouble(str, 0, stepRadius);
    		// radius of "very close" objects
        	str = options.tfNearZone.getText();   
        	nearZoneRange = (float)FC.StringToDouble(str, 0, nearZoneRange);
    		// radius of "not-so-close" objects
        	str = options.tfMidZone.getText();   
    		midZoneRange = (float)FC.StringToDouble(str, 0, midZoneRange);
    		//current mode of the dead zone
        	deadZone = (String)options.cbDeadZone.getSelectedItem();
            // defines if there are dead zones at all
        	useDeadZone = !DEAD_ZONE_NONE.equals(deadZone);
            //set in degrees
            str = options.tfDeadZoneAngleLimit.getText();
    		deadZoneAngleLimit = FC.StringToDouble(str, 0, deadZoneAngleLimit);
    		//But the actual comparison will use cosine, compute it
            deadZoneCosineLimit = Math.cos(Math.toRadians(deadZoneAngleLimit));
    		// available rotor-rotor interaction models
    		rotorModel = (String)options.cbRotorModel.getSelectedItem();        	
            //used for 2nd cosine calculations
    		str = options.tfBetaAngleTerm.getText();
    		betaAngleTerm = FC.StringToDouble(str, 0, betaAngleTerm);
    		// multiply the contribution of the other neuron by its weight
    		weightEnhancesNeuronContribution = options.ckbWeightEnhancer.isSelected();
    	 	// color match enhancement option
    		colorMatchEnhancesNeuronContribution = options.ckbColorMatchEnhancer.isSelected();
    		//adjust temperature automatically after each iteration
            autoTemperatureAdjusting = options.ckbAutoScheme.isSelected();
            //coefficient used to calculate temperature in recalculations
            str = options.tfAutoTempCoef.getText();
            autoTemperatureCoef = FC.StringToDouble(str, 0, autoTemperatureCoef);
        	// auto-termination
            autoTerminationCondition = !options.ckbFixedNumSteps.isSelected();
            //max change in total energy in neuron
            str = options.tfTerminatingEnergyChange.getText(); 
            terminatingEnergyChange =(float)FC.StringToDouble(str, 0, terminatingEnergyChange);
            // preselected starting temperature
            str = options.tfStartTemperature.getText();
            temperatureScheme.setStartTemperature((float)FC.StringToDouble(str, 0, temperatureScheme.getStartTemperature()));
            // preselected final temperature
            str = options.tfStopTemperature.getText();
            temperatureScheme.setStopTemperature((float)FC.StringToDouble(str, 0, temperatureScheme.getStopTemperature()));
            // default number of processing steps
            str = options.tfStepsTemperature.getText();
            temperatureScheme.setProcessLength(FC.StringToInteger(str, 0, temperatureScheme.getProcessLength()));
            
            //recalculate temperature scheme
            temperatureScheme.calculate();
            
            //distance attenuation law
            str = options.tfDistanceAttenuationLaw.getText();
            distanceAttenuationLaw = FC.StringToDouble(str, 0, distanceAttenuationLaw);
    		restrictVerticals = options.cbRestrictVerticals.isSelected();
        }
    	
    	options.dispose();
    }
    
    /**
     * copy algorithm parameters from current common parameters collection
     * (parameters for none of AlgorithmParameters.algorithmParameters do not change)
     * @param properties common parameters stored as a StrictProperties object
     */
	public void setAlgorithmParameters(StrictProperties properties)
	{
        //initial radius value for searching for neighbor rotors
        startRadius = properties.get("StartRadius", startRadius);
		//a step by which current radius to be increased if no neighbors were found
        stepRadius = properties.get("StepRadius", stepRadius);
		// radius of "very close" objects
        nearZoneRange = properties.get("NearZoneRange", nearZoneRange);
		// radius of "not-so-close" objects
        midZoneRange = properties.get("MidZoneRange", midZoneRange);
		// restriction of exact verticals
        restrictVerticals = properties.get("RestrictVerticals", restrictVerticals);
		//current mode of the dead zone
        deadZone = properties.get("DeadZone", deadZone);
        // defines if there are dead zones at all
        useDeadZone = !DEAD_ZONE_NONE.equals(deadZone);
		//cosine limit of the dead zone
        deadZoneCosineLimit = properties.get("DeadZoneCosineLimit", deadZoneCosineLimit);
        //angle in degrees matching the cosine limit
        deadZoneAngleLimit = Math.toDegrees(Math.acos(deadZoneCosineLimit));
		// auto-termination
        autoTerminationCondition = properties.get("AutoTerminationOfEvolving", autoTerminationCondition);
        //max change in total energy in neuron
        terminatingEnergyChange = properties.get("TerminatingEnergyChange", terminatingEnergyChange);
		// available rotor-rotor interaction models
		rotorModel = properties.get("RotorModel", rotorModel);
        //used for 2nd cosine calcylations
        betaAngleTerm = properties.get("BetaAngleTerm", betaAngleTerm);
		// multiply the contribution of the other neuron by its weight
        weightEnhancesNeuronContribution = properties.get("WeightEnhancesContribution", weightEnhancesNeuronContribution);
    	// color match enhancement option
        colorMatchEnhancesNeuronContribution = properties.get("ColorMatchEnhancesContribution", colorMatchEnhancesNeuronContribution);
		//adjust temperature automatically after each iteration
        autoTemperatureAdjusting = properties.get("AutoTemperatureAdjusting", autoTemperatureAdjusting);
        //coefficient used to calculate temperature in recalculations
        autoTemperatureCoef = properties.get("AutoTemperatureCoef", autoTemperatureCoef);
		// preselected starting temperature
        temperatureScheme.setStartTemperature(properties.get("StartTemperature", temperatureScheme.getStartTemperature()));
		// preselected final temperature
        temperatureScheme.setStopTemperature(properties.get("StopTemperature", temperatureScheme.getStopTemperature()));
		// default number of processing steps
        temperatureScheme.setProcessLength(properties.get("ProcessLengthTemperature", temperatureScheme.getProcessLength()));
		//recalculate temperature scheme
        temperatureScheme.calculate();
        //distance attenuation law
        distanceAttenuationLaw = properties.get("DistanceAttenuationLaw", distanceAttenuationLaw);
    }
    
    /**
     * copy algorithm parameters to current common parameters collection
     * @param properties  common parameters stored as a StrictProperties object
     */
	public void getAlgorithmParameters(StrictProperties properties)
	{
		// available rotor-rotor interaction models
		properties.put("RotorModel", rotorModel);
	    //betaAngle term in cosine calculations
	    properties.put("BetaAngleTerm", betaAngleTerm);
		// radius of "very close" objects
		properties.put("NearZoneRange", nearZoneRange);
		// radius of "not-so-close" objects
		properties.put("MidZoneRange", midZoneRange);
		// restriction of exact verticals
		properties.put("RestrictVerticals", restrictVerticals);
		//current mode of the dead zone
		properties.put("DeadZone", deadZone);
		//cosine limit of the dead zone
		properties.put("DeadZoneCosineLimit", deadZoneCosineLimit);
        //initial radius value for searching for neighbor rotors
		properties.put("StartRadius", startRadius);
		//a step by which current radius to be increased if no neighbors were found
		properties.put("StepRadius", stepRadius);
		// multiply the contribution of the other neuron by its weight
		properties.put("WeightEnhancesContribution", weightEnhancesNeuronContribution);
	    // color match enhancement option
		properties.put("ColorMatchEnhancesContribution", colorMatchEnhancesNeuronContribution);
		//adjust temperature automatically after each iteration
		properties.put("AutoTemperatureAdjusting", autoTemperatureAdjusting);
		//coefficient used to calculate temperature in recalculations
		properties.put("AutoTemperatureCoef", autoTemperatureCoef);
		// preselected starting temperature
		properties.put("StartTemperature", temperatureScheme.getStartTemperature());
		// preselected final temperature
		properties.put("StopTemperature", temperatureScheme.getStopTemperature());
		// default number of processing steps
		properties.put("ProcessLengthTemperature", temperatureScheme.getProcessLength());
		// auto-termination
		properties.put("AutoTerminationOfEvolving", autoTerminationCondition);
		//max change in total energy in neuron
		properties.put("TerminatingEnergyChange", terminatingEnergyChange);
		//distance attenuation law
		properties.put("DistanceAttenuationLaw", distanceAttenuationLaw);
    }

    /**
     * processor of an input content starts
     */
    public void startOver()
    {
        super.startOver();
        // Output and input are the same object: updates change the input rotors in place.
        rotors = (Rotors)inputContent;
        rotors.restrictVerticals = restrictVerticals;
        outputContent = rotors;
    }
    
    /**
     * process of an input content completes
     */
    public boolean nextStep()
    {       
    	// An empty collection ends processing at once; this guard also keeps the per-neuron
    	// divisions below from dividing by zero.
    	if (rotors.totalNumber() <= 0) return false;

    	//take next temperature from predefined list (for biderectional scheme)
    	setTemperature(temperatureScheme.get(stepNumber));
        /**
         *  actual calculations of attracting (repelling) rotors 
         */  
        updateOnce(rotors);       
        //recalculate average energy of rotors
        energyPerNeuron = energy/rotors.totalNumber();
        
        /**
         * ACTUAL TERMINATION CONDITION
         */
    	if(stepNumber > MAXIMUM_REPETITIONS)                                            //if we make a huge number of iterations
    		return false;                                                         //for safety reasons, stop evolving
    	// With auto-termination on, the process length of the temperature scheme is not checked;
    	// only the energy test and MAXIMUM_REPETITIONS end the run.
    	if(autoTerminationCondition)                                                    //if have a total change in neuron energy since last iteration
    	{                                                                               //if this value is less than predefined limit
    		// The threshold is divided by the neuron count, so with terminatingEnergyChange 0.1
    		// and 50 rotors the run stops once the per-neuron energy moves by less than 0.002. On
    		// the first step previousEnergyPerNeuron is Double.MAX_VALUE, so the difference is
    		// huge and this test cannot stop the run.
    		if ( Math.abs(previousEnergyPerNeuron - energyPerNeuron) < (terminatingEnergyChange/rotors.totalNumber()) )
    			return false;                                                                                
    	}                                                                                      
    	else if (stepNumber > temperatureScheme.getProcessLength() ) //max iteration is reached (otherwise - possible infinite loop)
    		return false;
        //remember current state of neural net
        previousEnergyPerNeuron = energyPerNeuron;
        //update number of current iteration
        stepNumber++;
        return true;
    }   
    
    /**
     * actual calculations of attracting (repelling) rotors 
     * @param rotors input content of a recognition step and destination of its output content
     */
    public void updateOnce(Rotors rotors)
    {
    	// Each rule string matches at most one branch; an unknown rule string runs no update, yet
    	// the energy check still runs.
    	if (rotorUpdateRule.compareTo(ROTOR_UPDATE_RULE_BIDIRECTIONAL) == 0)
    		updateOnceBi(rotors);
    	if (rotorUpdateRule.compareTo(ROTOR_UPDATE_RULE_UNIDIRECTIONAL) == 0)
    		updateOnceUni(rotors);
    }

    /**
     *   performs an iteration on neurons, EXCEPT that it does not copy changes to input, but to another 
     *   "updated" rotor collection
     * @param rotors input content of a recognition step and destination of its output content
     */
    public void updateOnceBi(Rotors rotors)
    {
        // batch update: copy current state to DUPLICATE collection updatedRotors 
        rotors.copyTo(updatedRotors);

    	//for all neurons
        for(int i=0;i<rotors.totalNumber;i++)                                    
        	//tune all rotors in this one iteration
        	updateRotorBi (i, rotors, updatedRotors);                                                                                                
        //change temperature after tuning all neurons at once
        if(autoTemperatureAdjusting) 
        	adjustTemperature();       
        //normalize after tuning all neurons at once
        sigmoidProcessing(updatedRotors);
        //copy back so the updated rotors are current
        updatedRotors.copyTo(rotors);
        //recalculate total enrgy of all neurons after each step
        calculateEnergy(rotors);                                                        
    }

    /**
     * performs an iteration on neurons, changing input content
     * @param rotors - all input rotors from current scheme
     */
    public void updateOnceUni(Rotors rotors)
    {      	
   		int i;
        // each rotor in collection
		for(i=0;i<rotors.totalNumber;i++)
			updateRotorUni(i, rotors);
		//recalculate total enrgy of all neurons after each step     
		calculateEnergy(rotors);
		//change temperature after tuning all neurons at once
		if(autoTemperatureAdjusting) adjustTemperature();
    }

    /**
     * tuning of an individual rotor in case bidrectional change of input content chosen
     * @param  iBase      id of the rotor fed
     * @param  rotors     all input rotors from the recognition scheme
     */
    void updateRotorBi (int iBase, Rotors rotors, Rotors updatedRotors)
    {
		//index of the neighbor rotor being considered
		int lIndex;
		//if rotor to be tuned is disengaged: doesn't do anything, and doesn't affect the results
		if (!rotors.isEngaged(iBase)) return;                                   //if already turned off:
		boolean activated = false;                                              //mark recalculation as failed
		newProjX = 0; newProjY = 0;                                      //reset sums to 0
		// The neighbour window in this mode always uses startRadius; unlike the unidirectional
		// mode it never widens.
		lIndex = rotors.stepLeftIndex(iBase,(int)startRadius);                  //find index of left-most objects  in first neighborhood
		while (lIndex <= rotors.stepRightIndex(iBase,(int)startRadius))         //ends when reaches max number to the right
		{
			// All reads here come from rotors, while results go only to updatedRotors, so every
			// rotor in one pass sees the same previous state.
			if ((iBase != lIndex) && rotors.isEngaged(lIndex) && rotors.areClose(iBase, lIndex))//add contribution from another close rotor
				if(addInputContrubution(rotors, iBase, lIndex))     
					activated = true;                                  
			lIndex++;                                                           //move right
		}
		//after all added - tune newProjX and newProjY of current neuron:
		if (activated)                                                          //if at least one neighbor rotor stimulates current rotor
		{
			//if the sum points to the left half plane
			if (newProjX < 0)
			{
				// A rotor direction and its opposite describe the same line, so the sum is
				// reflected into the half plane with non-negative x; this keeps the stored
				// orientation canonical.
				newProjX = -newProjX;                                          //reflect projections to the right half plane
				newProjY = -newProjY;                                    //reflect projections to the right half plane
			}
			updatedRotors.setProjX(iBase,newProjX);                                  //copy recalculated rotor's own newProjX to updated rotor
			updatedRotors.setProjY(iBase,newProjY);                                  //copy recalculated rotor's own newProjY to updated rotor
		}
		else                                                                    //if none of rotors stimulate current rotor
		{
			// A rotor that no neighbour stimulates is reset to a zero vector, which later counts
			// as zero energy and is skipped by the temperature adjustment.
			updatedRotors.setProjX(iBase,0.0);                                         //set updated rotor's own newProjX to neutral newProjX=0
			updatedRotors.setProjY(iBase,0.0);                                         //set updated rotor's own newProjY to neutral newProjY=0
		}
 	}

    /**
     * tuning of an individual rotor in case unidirectional change of input content chosen
     * @param iBase  id of rotor to change, rotors - all input rotors from the scheme
     */
    void updateRotorUni(int iBase, Rotors rotors)                                   //auxiliary function for second recalculation mode
    {
   		int rIndex;                                                             //index of the neighbor rotor being considered
    	int repetitions;                                                        //we can change step size, so have at least one iteration
		//disengaged rotors are not tuned
		if (!rotors.isEngaged(iBase)) return;                                   //if already turned off:
		boolean found = false;                                                  //mark recalculation as failed
		newProjX = 0; newProjY = 0;                                      //reset sums to 0

		// The radius grows by stepRadius per attempt; with defaults 15 and 1 over 9 attempts the
		// last tried radius is 23.
		float currentStartRadius = startRadius;                                 //set the current radius to start from
		//repetitions, radius value and buffers are here only
		repetitions = 0;
		//widen the search radius if no neighbours are found
		//and up to defined maximum number of radius attempts (9 substeps by default)
		while(repetitions < TOTAL_RADIUS_ATTEMPTS)  
		{
			// Ruler radius is set per attempt, presumably read by areClose, so each widening also
			// loosens the closeness test; it stays at the last value after the loop.
			Ruler.setRadius(currentStartRadius);
			
			//add contribution from each other close rotor
			rIndex = rotors.stepLeftIndex(iBase,(int)currentStartRadius);                        //find index of left-most objects in first (closest) neighborhood
			// Both ends of the window grow with the radius,
			// so widening reaches further on both sides.
			while (rIndex <= rotors.stepRightIndex(iBase,(int)currentStartRadius))      //ends when reaches max number to the right
			{
				if ((iBase != rIndex) && rotors.isEngaged(rIndex) && rotors.areClose(iBase, rIndex))//add contribution from another close rotor
				if(addInputContrubution(rotors, iBase, rIndex)) found = true;                  //if found some dragging rotor - set found to true
				rIndex++;                                                         //move right
			}
			
			//if found at least one relative rotor
			if(found) break;                                                    //break from while to add proj to updated rotor            

			//otherwise, repetitions
			currentStartRadius += stepRadius;                                   //raise the radius
			repetitions++;                                                      //increase the number of repetitions           
		}
		
		//otherwise, no changes 
 		if(!found)                                                              //no found neighbours stimulate rotor
		{
			// In this mode a change is written straight into rotors, so rotors tuned later in the
			// same pass already see this reset.
			rotors.setProjX(iBase,0.0);                                           //reset projections to zero
			rotors.setProjY(iBase,0.0);
			return;                                                             //do not execute anything else
		}

		double length = Math.sqrt(newProjX*newProjX+newProjY*newProjY);            //length of projection vector
		double tempX = newProjX, tempY = newProjY;                  //buffers to copy newProjX and newProjY
		// temperature is static and is rewritten by adjustTemperature; if it becomes zero,
		// length/temperature is infinite and tanh gives 1, so the vector is scaled to unit length.
		double field = Math.tanh(length/temperature);                  //sigmoid of the summed vector length
		// length is never zero here: a zero sum would leave found false only if no contribution
		// was added, but a non-zero c2 can still cancel to a zero vector, which gives 0/0 and NaN
		// projections.
		double coef = field/length;                                    //scale factor for the resulting vector
		tempX = tempX * coef;                                           //newProjX of buffer attraction vector
		tempY = tempY * coef;                                           //newProjY of buffer attraction vector      
		rotors.setProjX(iBase,(float)tempX); rotors.setProjY(iBase,(float)tempY);   //copy the latest recalculated projections to updated rotor    
    }
 
    /**
     * adjust temperature to the spread of nonzero rotor lengths divided by autoTemperatureCoef
     */
    protected void adjustTemperature()
    {
    	double tmp;                                                                   //buffer holding proj vector length
    	double max=0;                                                               //maximum projection length 
    	// The starting minimum assumes every real projection length is below 10000.
    	double min=10000;                                                           //minimum projection euclidean length            
    	//find extreme lengths of the updated rotors
    	for(int i = 0; i < updatedRotors.totalNumber(); i++)                                                   //for each new rotor
    	{
    		tmp = updatedRotors.getLength(i);
    		// Zero-length rotors are skipped so that inactive neurons do not pull the minimum down
    		// to zero.
    		if(!ExtMath.areClose(tmp,0.0))
    		{
    			if(tmp > max) max = tmp;                                            //if obtained temporar len is greater -> eplace max
    			if(tmp < min) min = tmp;                                            //save min too
    		}
    	}                                           
    	//temperature found as given coefficient of the difference between liminal 
    	//values of all proj vector lengths
    	temperature = (max-min)/autoTemperatureCoef; 
    }

    /**
     * change projections by normalizing it
     */
    protected void sigmoidProcessing(Rotors updatedRotors)
    {
    	double coeff;                                                                //uniform coefficient for vector all rotors
    	double length;                                                              //updated projection length
    	//goes through all updated rotors
    	for(int i = 0; i < updatedRotors.totalNumber(); i++)                                //for each neuron
    	{
    		length = updatedRotors.getLength(i);                                              //get current updated vector length
    		// Zero-length rotors are left untouched, which also avoids dividing by zero.
    		if(length > 0)                                                           //if it is more than 0
    		{
    			// The vector keeps its direction and gets length tanh(length/temperature), which
    			// is below 1 for a positive temperature; with length 2 and temperature 1 the new
    			// length is about 0.96.
    			coeff = ExtMath.tanh(length/temperature) / length; //current coeff equal tanh(proj.len/temperature) / proj.len
    			updatedRotors.setProjX(i,(float)(coeff * updatedRotors.getProjX(i)));                           //recalculate projections
    			updatedRotors.setProjY(i,(float)(coeff * updatedRotors.getProjY(i)));                           //recalculate projections
    		}
    	}
    }

    /**
     * calculate attraction (or repulsion) vector for base rotor (purely geometric calculations)
     * @param rotors      all rotors from the recognition scheme
     * @param baseIndex   index of the base rotor
     * @param otherIndex  index of the other rotor affecting the base one
     */
    boolean addInputContrubution(Rotors rotors, int baseIndex, int otherIndex)
    {
    	//alignment of base rotor and the other rotor
    	double c1 = 0;
    	//combined contribution factor
    	double c2 = 0;
    	//side angle term
    	double b;
    	//weight of the other rotor
    	double weight = 1; 
    	//distance between two rotors
    	double dist = rotors.distance(baseIndex, otherIndex);

 		// When enabled, a zero-weight neighbour gives c2 = 0 and is ignored.
 		if (weightEnhancesNeuronContribution )
 			weight = rotors.getWeight(otherIndex); 

 		//model based on calculating reflected vectors
 		if(rotorModel.equals(ROTOR_MODEL_CIRCULAR))
 		{  			
 			//if the second rotor is really close to the first one then use it as it is
 			if (dist <= nearZoneRange)                                                    //if objects are closer than near zone range
 			{
 				// Within the near zone the other rotor is used as it stands, with no reflection
 				// and no dead-zone test.
 				flippedRotor.setProjX(rotors.getProjX(otherIndex));
 				flippedRotor.setProjY(rotors.getProjY(otherIndex));                
 			}
 			//otherwise - if not close enough
 			else
 			{
 				if(useDeadZone)
 				{
 					//if there are relative dead zones (for postsynaptic or presynaptic neurons), and we are inside of them
 					if(insideDeadZone(rotors.getRotor(baseIndex), rotors.getRotor(otherIndex), dist))
 						return false;                                                       //do nothing and return false
 				}
 				// The dead-zone test runs only beyond the near zone; a rotor inside it contributes
 				// nothing and returns false before any sum changes.
 				rotors.flipRotor(otherIndex, baseIndex, flippedRotor); //change other stimulating rotor to the one reflected from current one along second one
 			}
            
 			//default behavior - find dragging force as a cos of two rotors angle
 			c1 = getCosine(rotors.getRotor(baseIndex), flippedRotor);
 			// A negative cosine means the rotors point in opposite senses; flipping the other
 			// rotor makes the cosine non-negative, because a rotor and its opposite describe the
 			// same orientation.
 			if(c1 < 0)                                                      //if it has negative value
 			{
 				flippedRotor.flip();                                                //flip  second rotor relative to its starting point
 				c1 = getCosine(rotors.getRotor(baseIndex), flippedRotor);                //find new acute value
 			}

 			//get second, side angle between current rotor and second rotor

 			b = (  rotors.getProjX(baseIndex) * ( rotors.getX(otherIndex) - rotors.getX(baseIndex) ) + 
 					rotors.getProjY(baseIndex) * ( rotors.getY(otherIndex) - rotors.getY(baseIndex) ) ) /     //scalar product of current neuron and distance
 					( rotors.getLength(baseIndex) * dist );
 			// The side term is added even when c2 ends up zero, but in that case it is never added
 			// because the block below needs c1 > 0.
 			b = Math.abs(b)*betaAngleTerm;                              
 			//use terms "c1" (alignment of rotors) weighted by distance, and b*betaTerm (side projection)
 			if(c1 > 0)
 			{
 				double d = rotorDistanceFactor(rotors, baseIndex, otherIndex);                       //factor depending on distance between them
 				// With c1 0.8, weight 1, distance 8 and the law 0.3, the factor is 8^-0.3 ≈ 0.54,
 				// so c2 ≈ 0.43.
 				c2 = weight*c1*d;
 				newProjX += flippedRotor.getProjX() * (c2 + b);       //change neuron vector with this term  
 				newProjY += flippedRotor.getProjY() * (c2 + b);       //change neuron vector with this term  				
 			}	
 		}

        //else, neurons connected by linear model are considered based on their simple euclidean distance (nonstandard)
 		if(rotorModel.equals(ROTOR_MODEL_LINEAR))
        {           
           	c1 = linearRotorAlignmentFactor(rotors, baseIndex,otherIndex);      //use summary strength of mutual orientation	       
           	c2 = c1*rotorDistanceFactor(rotors, baseIndex,otherIndex);     //multiply the local linear rotor product with distance factor
           	newProjX += rotors.getProjX(otherIndex) * c2;                            //add it to rotor's x projection 
           	newProjY += rotors.getProjY(otherIndex) * c2;                            //add it to rotor's y projection 
        }
 		// Only c2 decides whether a neighbour counts; a perpendicular pair (c1 = 0) returns false
 		// even if b was non-zero.
 		if(c2 != 0)                                                           //if final summary input into current neuron is different than zero
 			return true;                                                            //we have found dragging rotor and must return true
 		return false;                                                               //otherwise - return false
 	}
    
    
    /**
     * static method to calculate dragging force between two rotors
     * @param   rotors      all rotors from the recognition scheme
     * @param	baseIndex   index of first rotor
     * @param 	otherIndex  index of second rotor
     * @param	flippedRtr  flipped second rotor
     * @return              force of rotor interaction
     */
    public static double circularRotorAlignmentFactor(Rotors rotors, int baseIndex, int otherIndex, Rotor flippedRtr )
    {
    	//absolute relative direction cosine between two rotors
    	double cAngle = Math.abs(getCosine(rotors.getRotor(baseIndex),flippedRtr));         
    	return cAngle;
    }
    
   
    /**
     * find simple dot product of two rotors
     * @param	r1    first rotor
     * @param	r2    second rotor
     * @return cosine of angle between two rotors
     */
    public static double getCosine(Rotor r1, Rotor r2)    
	{           
		double cAngle = 0;                                                                   //helper value
		double tmp = r1.getLength() * r2.getLength();                                    //buffer value for two length
		if(tmp == 0) return 0;                                                      //do nothing since one of the values is zero
		cAngle = (r1.getProjX() * r2.getProjX() + r1.getProjY() * r2.getProjY())/tmp;    //dot product divided by both lengths
		return cAngle;                                                              //return cosine of two rotors
	}
    

    /**
     * define if the other rotor falls in dead area
     * @param   r1 - first rotor
     * @param	r2 - second rotor
     * @param	d - distance between two rotors
     * @return  true if input rotor is in dead zone, false otherwise
     */
    public boolean insideDeadZone(Rotor r1, Rotor r2, double d)                                        //is second rotor in dead zone relative to this one
	{
		double cosine = 0;
		if(deadZone.equals(DEAD_ZONE_POSTSYNAPTIC))                                            //if dead zones are postsynaptic
		{
			double n = r1.getLength()*d;
			// A zero-length rotor or zero distance has no defined angle, so the pair is treated as
			// inside the dead zone.
			if(n == 0) return true;
			cosine = (r1.getProjX() * (r2.getX() - r1.getX()) +
					r1.getProjY() * (r2.getY() - r1.getY())) / 
					n;                                       
		}
		// With any mode other than the two synaptic ones, cosine stays 0 and every pair counts as
		// inside the zone.
		if(deadZone.equals(DEAD_ZONE_PRESYNAPTIC))                                             //if dead zones are presynaptic
		{
			double n = r2.getLength()*d;
			if(n == 0) return true;
			cosine = (r2.getProjX() * (r2.getX() - r1.getX()) +
					r2.getProjY() * (r2.getY() - r1.getY())) / 
					n;                                       
		}
		//right now we have cosine of angle
		if(Math.abs(cosine) < deadZoneCosineLimit)
			return true;
		return false;
	}
	

	// linear orientation model: alignment of both rotors plus the side term,
	// weighted by the zone in which the other rotor lies
	public double linearRotorAlignmentFactor(Rotors rotors, int baseIndex, int otherIndex) 
	{	
		double dis = rotors.distance(baseIndex, otherIndex);
		float baseLength = rotors.getLength(baseIndex);
		float lengthProduct = baseLength * rotors.getLength(otherIndex);
        //alpha is angle between two neuron rotors
    	double alpha = lengthProduct == 0 ? 0 : (  rotors.getProjX(baseIndex) * rotors.getProjX(otherIndex) + 
    			rotors.getProjY(baseIndex) * rotors.getProjY(otherIndex) ) / 
    			lengthProduct;
        //beta is angle between baseRotor and vector between rotors   
    	double beta = baseLength == 0 ? 0 : (  rotors.getProjX(baseIndex) * ( rotors.getX(otherIndex) - rotors.getX(baseIndex) ) + 
    			rotors.getProjY(baseIndex) * ( rotors.getY(otherIndex) - rotors.getY(baseIndex) ) ) / 
    			( baseLength * dis );
    	//significance of the beta component depends on the zone
    	float q;
    	// The zone weight q scales only the side term: 1.5 below nearZoneRange, 1.0 below
    	// midZoneRange, 0.5 beyond.
    	if (dis < nearZoneRange)   						//near zone
    		q = 1.5f;                   			//the most opened zone
    	else if (dis < midZoneRange)         		//mid zone
    		q = 1.0f;                       		//mid opened zone with equal significance for vertical and sectional projections                        
    	else
    		q = 0.5f;                     			//soft dead zone, which prefers vertical projections even more
    	double c1 = Math.abs(alpha) + q*Math.abs(beta);                                               //base component of influence from neuron level

	    return c1;
    }

	public static double rotorDistanceFactor(Rotors rotors, int baseIndex, int otherIndex) 
	{
		double dist = rotors.distance(baseIndex, otherIndex);
	
		// Distance zero gives infinity; with the default law 0.3 a distance of 10 gives about 0.5.
		return (1 / Math.pow(dist, distanceAttenuationLaw));
	}

    /**
     * recalculate total energy in rotor system
     * @param rotors     source rotors that are being recalculated
     * @return total energy of current recognition scheme
     */
    public double calculateEnergy(Rotors rotors)
 	{
 		energy = 0;                                                                //reset to 0 
 		for(int i=0;i<rotors.totalNumber();i++) 
 				energy = energy - rotors.getLength(i);                                        //subtract rotor length
 		return energy;                                                              //return the sum for all neurons
 	}

    /**
     * set a temperature (for biderectional scheme it is set to the position accoridng to temperature scheme)
     * @param t temperature
     */
    public void setTemperature(double t)
    {
     	temperature = t;
    }
    
    /**
     * get a temperature
     * @return current temperature
     */
    public double getTemperature()
    {
    	return temperature;
    }   
    
}
