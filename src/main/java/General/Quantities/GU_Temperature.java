package General.Quantities;

/**Abstract class for generified temperature units. 
 * All temperature units must extend and implement this class.
 * <BR>Note: {@link Qy} expects temperatures defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Temperature extends Units {
    /**
     * Shared category for all temperature units, created on first use if it is absent.
     */
    private static final MeasureCat time = MeasureCat.getTemperature(); 


    protected GU_Temperature(String name, double factor){
        // The category must be set before registration, which reads it from the unit.
        super(name,time,factor);
        // Throws on a duplicate name in any category, so construct once per name.
        MeasureCat.registerUnits(this);
    }


    /**
     * Existing-unit lookup in the temperature category; null tells the caller to construct.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,time,factor);
    }
}
