package General.Quantities;

/**Abstract class for generified energy units. 
 * All energy units must extend and implement this class.
 * <BR>Note: {@link Qy} expects energies defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Energy extends Units {
    /**
     * Shared category for all energy units, created on first use if absent.
     */
    private static final MeasureCat energy = MeasureCat.getEnergy(); 


    protected GU_Energy(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,energy,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the energy category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,energy,factor);
    }
}
