package General.Quantities;

/**Abstract class for generified angle units. 
 * All angle units must extend and implement this class.
 * <BR>Note: {@link Qy} expects angles defined with concrete classes 
 * extending this class.
 */
public abstract class GU_Angle extends Units {
    /**
     * Resolved once per class load, so every angle unit built through this class shares the same
     * category instance.
     */
    private static final MeasureCat angle = MeasureCat.getAngle(); 

    /**Creates the units and registers them.
     * @param name   units name
     * @param factor conversion factor
     */
	protected GU_Angle(String name, double factor){
        // The category must be set by super before registration, because registerUnits files the
        // unit under units.getCategory().
        super(name,angle,factor);
        // Registration throws if any category already holds a unit of this name, so each name may
        // be constructed only once.
        MeasureCat.registerUnits(this);
    }


    /**
     * Looks up an existing angle unit; subclasses call this first and construct only when it
     * returns null.
     */
    protected static Units getUnits(String name, double factor){
        return getUnits(name,angle,factor);
    }
}
