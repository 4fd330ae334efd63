package General.Quantities;

/**Abstract class for generified log-ratio units. 
 * All log-ratio units must extend and implement this class.
 * <BR>Note: {@link Qy} expects log-ratios defined with concrete classes 
 * extending this class.
 */
public abstract class GU_LogRatio extends Units {
    /**
     * Shared category for all log-ratio units, created on first use if it is absent.
     */
    private static final MeasureCat logRatio = MeasureCat.getLogRatio(); 


    protected GU_LogRatio(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,logRatio,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the log-ratio category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,logRatio,factor);
    }
}
