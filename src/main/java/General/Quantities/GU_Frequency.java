package General.Quantities;

/**Abstract class for generified frequency units. 
 * All frequency units must extend and implement this class.
 * <BR>Note: {@link Qy} expects frequencies defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Frequency extends Units {
    /**
     * Shared category for all frequency units, created on first use if it is absent.
     */
    private static final MeasureCat freq = MeasureCat.getFrequency(); 


    protected GU_Frequency(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,freq,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the frequency category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,freq,factor);
    }
}
