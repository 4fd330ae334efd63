package General.Quantities;

/**Abstract class for generified electric-charge units. 
 * All electric-charge units must extend and implement this class.
 * <BR>Note: {@link Qy} expects charges defined with concrete classes 
 * extending this class.
 */
public abstract class GU_ElectricCharge extends Units {
    /**
     * Shared category for all charge units; resolving it creates the category on first use.
     */
    private static final MeasureCat charge = MeasureCat.getElectricCharge(); 


    protected GU_ElectricCharge(String name, double factor){
        // The category is passed to super first, because registration reads it back from the unit.
        super(name,charge,factor);
        // Throws if the name is already registered in any category, so a second construction
        // fails.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup fixed to the charge category; a null result tells the caller to
     * construct one.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,charge,factor);
    }
}
