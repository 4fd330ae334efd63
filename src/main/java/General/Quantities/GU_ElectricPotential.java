package General.Quantities;

/**Abstract class for generified electric-potential units. 
 * All electric-potential units must extend and implement this class.
 * <BR>Note: {@link Qy} expects potentials defined with concrete classes 
 * extending this class.
 */
public abstract class GU_ElectricPotential extends Units {
    /**
     * Shared category for all potential units; resolving it creates the category if it is still
     * absent.
     */
    private static final MeasureCat potential = MeasureCat.getElectricPotential(); 


    protected GU_ElectricPotential(String name, double factor){
        // The category is given to super first, because registration reads it back from the unit.
        super(name,potential,factor);
        // Throws if the name already exists in any category, so each name is built once.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the potential category; null means the caller should construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,potential,factor);
    }
}
