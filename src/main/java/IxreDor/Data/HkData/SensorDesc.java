/*
 * Wraps a shared sensor description with the per-case state of one sensor: optional assigned
 * naming, units and legal range, alert band thresholds, calibration polynomials and a table for
 * multi-value digital sensors. The constructor checks the case number against the sensor's static
 * or dynamic kind and its analog, digital or multi-value type, then seeds the thresholds or the
 * normal state from the wrapped sensor. Each assign overload validates its input, stores through
 * the assign0 chain, sets assigned and rebuilds the global mnemonic. Most getters return assigned
 * values once assigned is set and otherwise delegate. The status methods classify a raw value by
 * legality, then special value, then its physical value against the red and yellow bands.
 */
package IxreDor.Data.HkData;

import General.FC;
import General.Quantities.Units;
import General.Search;

import IxreDor.Const;

public class SensorDesc implements SensorDesc_Ix, Cloneable {
    /**
     * The status methods return these enum aliases directly, and getGoState returns the *_TEXT
     * strings, which are their toString forms.
     */
    private static final Const.SensAlert GO_STATE  = Const.SensAlert.GO;
    private static final Const.SensAlert NOGO_STATE = Const.SensAlert.NOGO;
    
    public static final Const.SensAlert WARN_STATE = Const.SensAlert.WARN;
    public static final Const.SensAlert WARN_YELLOW_LOW = Const.SensAlert.WARN_YELLOW_LOW;
    public static final Const.SensAlert WARN_YELLOW_HIGH = Const.SensAlert.WARN_YELLOW_HIGH;
    public static final Const.SensAlert NOGO_RED_LOW = Const.SensAlert.NOGO_RED_LOW;
    public static final Const.SensAlert NOGO_RED_HIGH = Const.SensAlert.NOGO_RED_HIGH;
    
    private static final String  GO_STATE_TEXT = GO_STATE.toString();
    private static final String NOGO_STATE_TEXT = NOGO_STATE.toString();
    public static final String WARN_STATE_TEXT = WARN_STATE.toString();
    

    /**
     * Every delegating getter goes through this reference, and the constructor dereferences it at
     * once, so it must be non-null.
     */
    private GeneralSensorDesc_Ix   sensor;
    /**
     * The constructor allows 0 for a static sensor and 1..N for a dynamic one; getCaseIndex turns
     * this into a zero-based index.
     */
    private int                    caseNumber;
    /**
     * Global mnemonic built by setMnemonic; the constructor sets it from the sensor's mnemonic and
     * each assign overload rebuilds it.
     */
    private String                 mnemonic;
    
    /**
     * Set by every assign overload and never cleared here; once true, the getters below read the
     * assigned* fields instead of the wrapped sensor.
     */
    private boolean                assigned;
    private String                 assignedMnemonic;
    private String                 assignedShortName;
    private String                 assignedComment;
    private Units                       assignedUnits;
    /**
     * The constructor and assign overloads only set these three values for analog sensors; the
     * nine-argument assign requires min <= max and a special value outside that range.
     */
    private int                    assignedMinLegalValue;
    private int                    assignedMaxLegalValue;
    private int                    assignedSpecialValue;
    private Const.SensAlert        assignedSpecValAlert;
    private String                 assignedCommentForSpecVal;
    
    /**
     * Either 0 or 1, and only used for single-value digital sensors; analog and multi-value
     * sensors leave it at 0.
     */
    private int                    normalState;
    
    /**
     * Expected order is redLow <= yellowLow <= yellowHigh <= redHigh in physical units; the
     * setters accept any value, so callers must keep that order.
     */
    private double redLow      = 0.0;
    private double yellowLow   = 0.0;
    private double yellowHigh  = 1023.0;
    private double redHigh     = 1023.0;
    
    /**
     * Selects polinomCoeff (false) or vPolinomCoeff (true); whichever setter was called last
     * decides the mode.
     */
    private boolean variablePolinomCoeff = false;
    private double[] polinomCoeff;
    private double[][] vPolinomCoeff;
    
    
    //for digital-multivalue sensors only, or null:
    int[] rawValues;
    /**
     * Parallel to rawValues: the entry at the index where a raw value is found gives its go flag
     * and physical value.
     */
    boolean[] goValues;
    double[] physValues;
    

    /**
     * Example: a dynamic analog sensor with N analog cases accepts case numbers 1..N, and a static
     * sensor accepts only 0.
     */
    public SensorDesc(GeneralSensorDesc_Ix sensor, int caseNumber) {
        if ( caseNumber < 0 ) throw new IllegalArgumentException("Case number must be >= 0");
        if ( !sensor.isDynamic() && caseNumber > 0 ) throw new IllegalArgumentException("Case number must be zero for static sensor");
        if ( sensor.isDynamic() ) {
            if ( caseNumber == 0 ) throw new IllegalArgumentException("Case number must be > 0 for Dynamic sensor");
            if ( sensor instanceof AnalogSensorDesc_Ix ) {
                if (caseNumber > SensorConst.getNumberOfAnalogCases())
                    throw new IllegalArgumentException("Case number of Dynamic Analog sensor must be <= "+SensorConst.getNumberOfAnalogCases());
            } else {
            	if ( sensor instanceof DigitalMultiValueSensorDesc_Ix ) {
            	   if ( caseNumber > SensorConst.getNumberOfDigitalMultiValueCases() )
            	       throw new IllegalArgumentException("Case number of Dynamic Digital Multi-value sensor must be <= "+SensorConst.getNumberOfDigitalMultiValueCases());
            	}
            	else { 
                	if (caseNumber > SensorConst.getNumberOfDigitalCases())
                    throw new IllegalArgumentException("Case number of Dynamic Digital sensor must be <= "+SensorConst.getNumberOfDigitalCases());
                }
            }
        } else {
            if ( caseNumber > 0 ) throw new IllegalArgumentException("Case number of Static sensor must be zero");
        }
        
        this.sensor = sensor;
        this.caseNumber = caseNumber;
        // Multi-value digital sensors take no normal state. For analog sensors both bands collapse
        // onto [min, max], so every in-range value is GO until the setters narrow them.
        if ( !sensor.isAnalog() ) {
        	if(!((DigitalSensorDesc_Ix)sensor).isMultiValueSensor()) 
        		normalState = ((DigitalSensorDesc_Ix)sensor).getNormalState();
        } else {
            redLow = ((AnalogSensorDesc_Ix)sensor).getMinLegalValue();
            yellowLow = redLow;
            yellowHigh = ((AnalogSensorDesc_Ix)sensor).getMaxLegalValue();
            redHigh = yellowHigh;
        }
        
        // Until an assign call, the global mnemonic is built from the wrapped sensor's own
        // mnemonic.
        setMnemonic(sensor.getMnemonic());
    }
    
    /**
     * super.clone copies fields shallowly, so each array is cloned to keep the copy's calibration
     * and tables independent; the wrapped sensor itself stays shared.
     */
    public Object clone() {
        SensorDesc desc = null;
        try {
            desc = (SensorDesc) super.clone();
            if ( polinomCoeff != null ) {
                desc.polinomCoeff = polinomCoeff.clone();
            }
            if ( vPolinomCoeff != null ) {
                // Cloning a 2-D array only copies the outer array, so each row is cloned
                // separately below.
                desc.vPolinomCoeff = vPolinomCoeff.clone();
                for (int i=0; i<vPolinomCoeff.length; i++) {
                    if ( vPolinomCoeff[i] != null )
                        desc.vPolinomCoeff[i] = vPolinomCoeff[i].clone();
                }
            }
            if ( rawValues != null )
            	desc.rawValues = rawValues.clone(); 
            if ( goValues != null )
                desc.goValues = goValues.clone();
            if ( physValues != null )
                desc.physValues = physValues.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone is not expected to throw here.
            throw new InternalError();
        }
        
        return desc;
    }
    
    public boolean isDynamic() { return sensor.isDynamic(); }
    public boolean isAnalog() { return sensor.isAnalog(); }
    public boolean isPluggable() { return sensor.isPluggable(); }
    
    public boolean isAssigned() {
        // A non-pluggable sensor always counts as assigned, whatever the flag holds.
        if ( !isPluggable() ) return true;
        return assigned;
    }
    
    public void assign (String assignedMnemonic, String assignedShortName, String assignedComment) {
        // Every check runs before any field changes, so a rejected call leaves the object as it
        // was.
        checkMnemAndShortName(assignedMnemonic, assignedShortName);
        
        // This overload serves only single-value digital sensors. isAnalog is tested first because
        // isMultiValueSensor throws for analog sensors.
        if ( isAnalog() ) throw new RuntimeException("illegal call for Analog Sensor");
        if(isMultiValueSensor())
        	throw new RuntimeException("illegal call for Digital-Multivalue Sensor");
        
        assign0(assignedMnemonic, assignedShortName, assignedComment);
        
        assigned = true;
        setMnemonic(assignedMnemonic);
    }
    
    public void assign (String assignedMnemonic, String assignedShortName, 
            String assignedComment, Units assignedUnits) {
        checkMnemAndShortName(assignedMnemonic, assignedShortName);

       // Short-circuit evaluation matters here: for an analog sensor isMultiValueSensor, which
       // would throw, is never called.
       if ( !isAnalog() && !isMultiValueSensor())
            throw new RuntimeException("illegal call for Digital Sensor");
       
        if ( assignedUnits == null ) throw new IllegalArgumentException("assignedUnits is null");
        
        // For analog sensors the range, special value, alert and comment are copied from the
        // wrapped sensor, so only naming and units change.
        if ( isAnalog() ) {
            AnalogSensorDesc_Ix analog = (AnalogSensorDesc_Ix)sensor;
            assign0(assignedMnemonic, assignedShortName, assignedComment, assignedUnits,
                    analog.getMinLegalValue(), analog.getMaxLegalValue(), analog.getSpecialValue(),
                    analog.getAlertLevelOfSpecialValue(), analog.getCommentForSpecialValue());
        } else
            assign0(assignedMnemonic, assignedShortName, assignedComment, assignedUnits);

        assigned = true;
        setMnemonic(assignedMnemonic);
    }
    
    public void assign (java.lang.String assignedMnemonic, java.lang.String assignedShortName, 
            java.lang.String assignedComment, Units assignedUnits,
            int assignedMinLegalValue, int assignedMaxLegalValue, int assignedSpecialValue, 
            Const.SensAlert assignedSpecValAlert, java.lang.String assignedCommentForSpecVal) {

        checkMnemAndShortName(assignedMnemonic, assignedShortName);
        if ( assignedUnits == null ) throw new IllegalArgumentException("assignedUnits is null");
        if ( !isAnalog() ) throw new RuntimeException("illegal call for non-Analog Sensor");
        
        // Example: min 0 and max 1000 with special 1023 are accepted; special 500 is rejected by
        // the next check because it lies inside the range.
        if ( assignedMinLegalValue > assignedMaxLegalValue )
            throw new IllegalArgumentException("assignedMinLegalValue > assignedMaxLegalValue");

        if ( assignedSpecialValue >= assignedMinLegalValue && assignedSpecialValue <= assignedMaxLegalValue )
            throw new IllegalArgumentException("assignedSpecialValue is between assignedMinLegalValue and assignedMaxLegalValue");
        
        assign0(assignedMnemonic, assignedShortName, assignedComment, assignedUnits, 
                assignedMinLegalValue, assignedMaxLegalValue, assignedSpecialValue, assignedSpecValAlert, assignedCommentForSpecVal);
        
        assigned = true;
        setMnemonic(assignedMnemonic);
    }
    
    public String getMnemonic() { return sensor.getMnemonic(); }
    
    public String getExtMnemonic() {
        // Unlike getMnemonic, which always delegates, this returns the assigned mnemonic for an
        // assigned pluggable sensor.
        if ( !sensor.isPluggable() || !assigned ) return sensor.getMnemonic();
        return assignedMnemonic;
    }
    
    public String getGlobalMnemonic() { return mnemonic; }
    
    public int getSlotNumber() { return sensor.getSlotNumber(); }

    public String getShortName() {
        if ( !sensor.isPluggable() || !assigned ) return sensor.getShortName();
        return assignedShortName;
    }
    
    public int getIndexInGroup() { return sensor.getIndexInGroup(); }

    public int getNormalState() {
        // Only single-value digital sensors have a normal state; both other kinds throw.
        if ( !sensor.isAnalog() ) {
        	if( !((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) 
        		return normalState;
        	else throw new RuntimeException("illegal call");
        } else throw new RuntimeException("illegal call");
    }
    
    public String getComment() {
        if ( !sensor.isPluggable() || !assigned ) return sensor.getComment();
        return assignedComment;
    }
    
    public double getPhysicalValue(int rawValue) {
        if ( !sensor.isAnalog() ) return getPhysicalValueForNotAnalogSensor(rawValue);
        // The single-argument form uses 0.0 as the variable, which only matters in
        // variable-polynomial mode.
        return getPhysicalValueForAnalogSensor(rawValue, 0.0);
    }
    
    public double getPhysicalValue(int rawValue, double variableValue) {
        if ( !sensor.isAnalog() ) return getPhysicalValueForNotAnalogSensor(rawValue);
        return getPhysicalValueForAnalogSensor(rawValue, variableValue);
    }
    
    public String getGroupMnemonic() { return sensor.getGroupMnemonic(); }
    
    public int getGroupType() { return sensor.getGroupType(); }
    
    public Units getUnits() {
        // Unlike the name getters, this checks only assigned and not isPluggable, so units given
        // to a non-pluggable sensor are still returned.
        if ( sensor.isAnalog() ) {
        	if(!assigned) return ((AnalogSensorDesc_Ix)sensor).getUnits();
            else return assignedUnits;
        }
        else {
        	 if( ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) {
        		 if(!assigned)
        		     return ((DigitalMultiValueSensorDesc_Ix)sensor).getUnits();
        		 else
        		     return assignedUnits;
        	 }
        	 else throw new RuntimeException("Illegal call");
        }
    }
    
    public boolean isMultiValueSensor() {
        // Throws for analog sensors, so callers must test isAnalog first.
        if ( !sensor.isAnalog() ) return ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor();
        else throw new RuntimeException("Illegal call");
    }
    
    public boolean isLegalValue(int rawValue) {
        if ( sensor.isAnalog() ) {
            // Example: range 0..1000 with special 1023 makes 1023 legal and 1024 illegal.
            if ( rawValue < getMinLegalValue() ||  
                 rawValue > getMaxLegalValue() ) 
            {
                if ( rawValue != getSpecialValue() ) return false;
            }
            return true;
        }
        else{
        	 if( ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) {
        		 // A table set with setMulivalueDigitalValues takes precedence over the wrapped
        		 // sensor; a negative scan index means the raw value is absent.
        		 if(rawValues==null) 
        		    return ((DigitalMultiValueSensorDesc_Ix)sensor).isLegalValue(rawValue);
        		 else {
        			 int index = Search.scan(rawValues, rawValue);
        			 return index >= 0;
        		 }
        	 }
        	 else
        	     return rawValue==0 || rawValue==1; 
        }
    }
    
    public int getMinLegalValue() {
        // The same assigned-or-delegate rule covers the other analog range getters below, and each
        // throws for non-analog sensors.
        if ( sensor.isAnalog() ) {
        	if(!assigned) return ((AnalogSensorDesc_Ix)sensor).getMinLegalValue();
            else return assignedMinLegalValue;
        }
        else throw new RuntimeException("Illegal call");
    }
    
    public int getMaxLegalValue() {
        if ( sensor.isAnalog() ) {
        	if(!assigned) return ((AnalogSensorDesc_Ix)sensor).getMaxLegalValue();
            else return assignedMaxLegalValue;
        }
        else throw new RuntimeException("Illegal call");
    }
    
    public int getSpecialValue() {
        if ( sensor.isAnalog() ) {
        	if(!assigned) return ((AnalogSensorDesc_Ix)sensor).getSpecialValue();
            else	return assignedSpecialValue;
        }
        else throw new RuntimeException("Illegal call");
    }
    
    public Const.SensAlert getAlertLevelOfSpecialValue() {
        if ( sensor.isAnalog() ) {
            if(!assigned) return ((AnalogSensorDesc_Ix)sensor).getAlertLevelOfSpecialValue();
            else return assignedSpecValAlert; 
        }
        else throw new RuntimeException("Illegal call");
    }
    
    public String getCommentForSpecialValue() {
        if ( sensor.isAnalog() ) {
        	if(!assigned) return ((AnalogSensorDesc_Ix)sensor).getCommentForSpecialValue();
            else return assignedCommentForSpecVal;
        }
        else throw new RuntimeException("Illegal call");
    }
    
    public String getGoState(int rawValue) {
        return getGoState(rawValue, 0.0);
    }
    
    public String getGoState(int rawValue, double variableValue) {
        // Digital sensors skip the bands: multi-value ones use the local table when present, and a
        // raw value missing from it is NOGO.
        if ( !sensor.isAnalog() ) {
        	 if( ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) {
        		 if(rawValues==null) return ((DigitalSensorDesc_Ix)sensor).getGoState(rawValue);
        		 else {
        			  int index = Search.scan(rawValues, rawValue);
        			  if(index >= 0)  return goValues[index]? GO_STATE_TEXT : NOGO_STATE_TEXT;
        			  else return NOGO_STATE_TEXT;
        		 }
        	 }
        	 else return ((DigitalSensorDesc_Ix)sensor).getGoState(rawValue);
        }
        
        // Illegal raw values are NOGO before the special value check; a legal special value
        // returns its configured alert text.
        if ( !isLegalValue(rawValue) ) return NOGO_STATE_TEXT;
        if ( rawValue == getSpecialValue() ) {
            return getAlertLevelOfSpecialValue().toString();
        }
        
        else {
            // Bands compare the physical value, not the raw one. Example with red 0..100 and
            // yellow 10..90: 50 gives GO, 5 gives WARN, 120 gives NOGO.
            double value = getPhysicalValue(rawValue, variableValue);
            if ( value >= redLow && value <= redHigh ) {
                if ( value >= yellowLow && value <= yellowHigh ) {
                    return GO_STATE_TEXT;
                } else {
                    return WARN_STATE_TEXT;
                }
            } else {
                return NOGO_STATE_TEXT;
            }
        }
    }
    
    /**
     * Same order of checks as getGoState but returns the enum with direction. With red 0..100 and
     * yellow 10..90: 95 gives WARN_YELLOW_HIGH and 105 gives NOGO_RED_HIGH.
     */
    public Const.SensAlert getState(int rawValue, double variableValue) {
        if ( !sensor.isAnalog() ) {
        	 if( ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) {
        		 if(rawValues==null) return Const.SensAlert.get(((DigitalSensorDesc_Ix)sensor).getGoState(rawValue));
        		 else {
        			  int index = Search.scan(rawValues, rawValue);
        			  if(index >= 0)  return goValues[index]? GO_STATE : NOGO_STATE;
        			  else return NOGO_STATE;
        		 }
        	 }
        	 else return Const.SensAlert.get(((DigitalSensorDesc_Ix)sensor).getGoState(rawValue));
        }
        
        if ( !isLegalValue(rawValue) ) return NOGO_STATE;
        if ( rawValue == getSpecialValue() ) {
            return getAlertLevelOfSpecialValue();
        }
        
        else {
            double value = getPhysicalValue(rawValue, variableValue);
            if ( value >= redLow && value <= redHigh ) {
                if ( value >= yellowLow && value <= yellowHigh ) {
                    return GO_STATE;
                } else {
                    // Inside the red band, the side of the yellow band that was crossed decides
                    // between WARN_YELLOW_LOW and WARN_YELLOW_HIGH.
                    if ( value < yellowLow ) return WARN_YELLOW_LOW;
                     else return WARN_YELLOW_HIGH;
                }
            } else {
                // Values outside the red band fall on one side, so any value that is not below
                // redLow is above redHigh.
                if ( value < redLow ) return NOGO_RED_LOW;
                    else return NOGO_RED_HIGH;
            }
        }
    }
    
    public boolean isGoStatus(int rawValue) {
        return isGoStatus(rawValue, 0.0);
    }
    
    /**
     * Analog status is looser than getState: a special value counts as go for GO or WARN alerts,
     * and only the red band is checked, so a warning value still returns true.
     */
    public boolean isGoStatus(int rawValue, double variableValue) {
        if ( !sensor.isAnalog() ) {
        	 if( ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) {
        		 if(rawValues==null) return ((DigitalSensorDesc_Ix)sensor).isGoStatus(rawValue);
        		 else {
        			  int index = Search.scan(rawValues, rawValue);
        			  if(index >= 0) return goValues[index];
        			  else return false;
        		 }
        	 }
        	 else 	return ((DigitalSensorDesc_Ix)sensor).isGoStatus(rawValue);
        }
        
        if ( !isLegalValue(rawValue) ) return false;
        if ( rawValue == getSpecialValue() ) {
            Const.SensAlert alertLevel = getAlertLevelOfSpecialValue();
            if ( alertLevel == Const.SensAlert.GO ) return true;
            if ( alertLevel == Const.SensAlert.WARN ) return true;
            return false;
        } else {
            double value = getPhysicalValue(rawValue, variableValue);
            if ( value < redLow || value > redHigh ) return false;
        }
            
        return true;
    }
    
    public int getCaseIndex() {
        // Example: static case 0 gives index 0, dynamic case 1 gives 0, case 3 gives 2.
        if ( caseNumber == 0 ) return 0;
        return caseNumber-1;
    }
    
    public void setNormalState(int value) {
        if ( !sensor.isAnalog() ) {
        	if(!((DigitalSensorDesc_Ix)sensor).isMultiValueSensor()) {
                // Only 0 and 1 are accepted, matching the raw values isLegalValue allows for
                // single-value digital sensors.
                if ( value != 0 && value != 1 ) {
                    throw new RuntimeException("illegal value, "+value);
                } else {
                    normalState = value;
                }
        	}
        	else throw new RuntimeException("illegal call");
        }
        else throw new RuntimeException("illegal call");
        
    }
    
    public double getRedLow() { 
        // The threshold getters throw for non-analog sensors, while the setters accept a value for
        // any sensor kind.
        if ( isAnalog() ) return redLow;
        throw new RuntimeException("illegal call");
    }
    public void   setRedLow(double value) { redLow = value;    }
    public double getYellowLow() { 
        if ( isAnalog() ) return yellowLow;
        throw new RuntimeException("illegal call");
    }
    public void   setYellowLow(double value) { yellowLow = value; }
    public double getYellowHigh() { 
        if ( isAnalog() ) return yellowHigh;
        throw new RuntimeException("illegal call");
    }
    public void   setYellowHigh(double value) { yellowHigh = value; }
    public double getRedHigh() { 
        if ( isAnalog() ) return redHigh;
        throw new RuntimeException("illegal call");
    }
    public void   setRedHigh(double value) { redHigh = value; }
    
    public void setPolinomCoeff(double[] coeffs) {
        // The array is stored without copying, so later changes by the caller alter the
        // calibration; an empty or null array falls back to the wrapped sensor.
        this.polinomCoeff = coeffs;
        variablePolinomCoeff = false;
    }
    
    public void setVariablePolinomCoeff(double[][] coeffs) {
        // Each row is a polynomial in the variable value that yields one coefficient of the
        // raw-value polynomial.
        this.vPolinomCoeff = coeffs;
        variablePolinomCoeff = true;
    }
    
    public boolean isVariablePolinomCoeff() { return variablePolinomCoeff; }
    
    public void setMulivalueDigitalValues(int[] rawValues, boolean[] goValues, double[] physValues) {
        // A null array fails with NullPointerException at length; the arrays are stored without
        // copying and the sensor kind is not checked.
        if(rawValues.length != goValues.length || rawValues.length != physValues.length) 
        	throw new IllegalArgumentException("arrays of different lengths");
        if(rawValues.length < 2)
        	throw new IllegalArgumentException("array length should be 2 or more");
        this.rawValues = rawValues;
        this.goValues = goValues;
        this.physValues = physValues;
    }
    
    private double getPhysicalValueForAnalogSensor(int rawValue, double variableValue) {
        // Out-of-range and special raw values pass through unchanged as numbers, and so does a raw
        // value in variable mode when no coefficients are set.
        if ( rawValue < getMinLegalValue() ||  
             rawValue > getMaxLegalValue() ||
             rawValue == getSpecialValue() )
        {
            return rawValue;
        }
        
        if ( !variablePolinomCoeff ) {
            // Fixed mode with no coefficients delegates to the wrapped sensor's conversion.
            if ( polinomCoeff == null || polinomCoeff.length == 0 )
                return sensor.getPhysicalValue(rawValue);
            return getPolinomVal(polinomCoeff, rawValue);
        } else {
            if ( vPolinomCoeff == null || vPolinomCoeff.length == 0 )
                return rawValue;
            // Example: rows {1, 0.5} and {2} with variableValue 4 give coefficients {3, 2}, so raw
            // 10 maps to 3 + 2*10 = 23.
            double[] coeffs = getPolinomCoeff(variableValue);
            return getPolinomVal(coeffs, rawValue);
        }
    }
    
    private double getPhysicalValueForNotAnalogSensor(int rawValue) {
    	if(! ((DigitalSensorDesc_Ix)sensor).isMultiValueSensor() ) return sensor.getPhysicalValue(rawValue);
    	else {
    	  // A multi-value raw value missing from the table maps to -1.
    	  if(rawValues == null) return sensor.getPhysicalValue(rawValue);
    	  int index = Search.scan(rawValues, rawValue);
    	  if(index >= 0 ) return physValues[index];
    	  else return -1.;
    	}
    }
    
    private double[] getPolinomCoeff(double variableValue) {
        double[] polinomCoeff = new double[vPolinomCoeff.length];
        for (int i=0; i<polinomCoeff.length; i++) {
            // A null or empty row contributes coefficient 0, since getPolinomVal needs at least
            // one element.
            if ( vPolinomCoeff[i] == null || vPolinomCoeff[i].length == 0 )
                polinomCoeff[i] = 0.0;    
            else 
                polinomCoeff[i] = getPolinomVal(vPolinomCoeff[i], variableValue);
        }
        return polinomCoeff;
    }
    
    // Horner's scheme, coefficients in ascending order of power
    private static double getPolinomVal(double[] polinom, double x) {
        // Requires a non-empty array. Example: {1, 2, 3} at x = 2 gives y = 3, then 2 + 2*3 = 8,
        // then 1 + 2*8 = 17.
        int n = polinom.length; 
        double y = polinom[n-1];
        for (int i=n-1; i>0; i--) {
            y = polinom[i-1] + x*y;
        }
        return y;
    }
    
    private void setMnemonic(String mnem) {
        // Joins the group mnemonic, the slot number passed through FC.padLeft with width 2 and
        // '0', an underscore and mnem; dynamic sensors then get the case number and an underscore
        // prefixed.
        mnemonic = sensor.getGroupMnemonic()+FC.padLeft(sensor.getSlotNumber()+"", 2, '0')+ "_" + mnem;
        if ( caseNumber > 0 ) mnemonic = caseNumber + "_" + mnemonic;
    }
    
    public double[] getPolynomialCoefficients() {
        // Returns the stored array itself, null if never set, and it is the fixed array even in
        // variable mode.
        return polinomCoeff;
    }
    
    private void assign0 (String assignedMnemonic, String assignedShortName, 
                 String assignedComment, Units assignedUnits,
                 int assignedMinLegalValue, int assignedMaxLegalValue, int assignedSpecialValue, 
                 Const.SensAlert assignedSpecValAlert, String assignedCommentForSpecVal) 
    {
        // The overloads form a chain: nine arguments call four, four call three, and each layer
        // adds its own fields.
        assign0( assignedMnemonic, assignedShortName, assignedComment, assignedUnits);
        
        this.assignedMinLegalValue = assignedMinLegalValue;
        this.assignedMaxLegalValue = assignedMaxLegalValue;
        this.assignedSpecialValue  = assignedSpecialValue;
        this.assignedSpecValAlert  = assignedSpecValAlert;
        this.assignedCommentForSpecVal = assignedCommentForSpecVal;
    }
    
    private void assign0 (String assignedMnemonic, String assignedShortName, 
                 String assignedComment, Units assignedUnits) 
    {
        assign0( assignedMnemonic, assignedShortName, assignedComment);
        this.assignedUnits = assignedUnits;
    }

    private void assign0 (String assignedMnemonic, String assignedShortName,  String assignedComment) 
    {
        this.assignedMnemonic = assignedMnemonic;
        this.assignedShortName = assignedShortName;
        // A null comment is stored as an empty string, so getComment never returns null for an
        // assigned pluggable sensor.
        this.assignedComment = (assignedComment != null)? assignedComment : "";
    }
    
    private void checkMnemAndShortName(String assignedMnemonic, String assignedShortName) {
        // Only null is rejected; empty strings are accepted.
        if ( assignedMnemonic == null ) throw new IllegalArgumentException("assignedMnemonic is null");
        if ( assignedShortName == null ) throw new IllegalArgumentException("assignedShortName is null");
    }
}
