package General.Quantities;

/**Abstract class for generified electric-current units. 
 * All electric-current units must extend and implement this class.
 * <BR>Note: {@link Qy} expects currents defined with concrete classes 
 * extending this class.
 */
public abstract class GU_ElectricCurrent extends Units {
    /**
     * Shared category for all current units; it is created on first use if not yet registered.
     */
    private static final MeasureCat current = MeasureCat.getElectricCurrent(); 


    protected GU_ElectricCurrent(String name, double factor){
        // The category must be known before registration, which files the unit under
        // getCategory().
        super(name,current,factor);
        // Throws on a duplicate unit name across all categories, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup fixed to the current category; null means the caller should construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,current,factor);
    }
}
