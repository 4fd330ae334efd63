package General.Quantities;

/**Abstract class for generified length units. 
 * All length units must extend and implement this class.
 * <BR>Note: {@link Qy} expects length defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Length extends Units {
    /**
     * Shared category for all length units, created on first use if absent.
     */
    private static final MeasureCat length = MeasureCat.getLength(); 


    protected GU_Length(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,length,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the length category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,length,factor);
    }
}
