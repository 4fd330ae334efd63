package General.Quantities;

/**Abstract class for generified force units. 
 * All force units must extend and implement this class.
 * <BR>Note: {@link Qy} expects forces defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Force extends Units {
    /**
     * Shared category for all force units, created on first use if absent.
     */
    private static final MeasureCat force = MeasureCat.getForce(); 


    protected GU_Force(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,force,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the force category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,force,factor);
    }
}
