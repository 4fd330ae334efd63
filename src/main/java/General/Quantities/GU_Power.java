package General.Quantities;

/**Abstract class for generified power units. 
 * All power units must extend and implement this class.
 * <BR>Note: {@link Qy} expects powers defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Power extends Units {
    /**
     * Shared category for all power units, created on first use if absent.
     */
    private static final MeasureCat power = MeasureCat.getPower(); 


    protected GU_Power(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,power,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the power category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,power,factor);
    }
}
