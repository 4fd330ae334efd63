package General.Quantities;

/**Abstract class for generified mass units. 
 * All mass units must extend and implement this class.
 * <BR>Note: {@link Qy} expects masses defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Mass extends Units {
    /**
     * Shared category for all mass units, created on first use if absent.
     */
    private static final MeasureCat mass = MeasureCat.getMass(); 


    protected GU_Mass(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,mass,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the mass category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,mass,factor);
    }
}
