package General.Quantities;

/**Abstract class for generified time units. 
 * All time units must extend and implement this class.
 * <BR>Note: {@link Qy} expects times defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Time extends Units {
    /**
     * Shared category for all time units, created on first use if absent.
     */
    private static final MeasureCat time = MeasureCat.getTime(); 


    protected GU_Time(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,time,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the time category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,time,factor);
    }
}
