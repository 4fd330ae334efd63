package General.Quantities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**Class for measurement categories.
 *
 * Examples of metric categories are: Time, Mass, Length, Energy, etc.
 * All measurement units referred to above category -such as sec or years 
 * for time; kg, pounds,etc for mass-, must be registered on this class. 
 * 
 * Also, each category provides a default SI unit (as it is for MKS system);
 * for instance: sec is de default unit for time.
 * 
 * <h2> Usage:</h2> Some of most common categories can be access directly by the 
 * methods of this class; such as getTime(), getLength(), getForce(), etc.
 * Other categories can be access with getCategory(name), giving as 
 * parameter the name of the category.
 */
@SuppressWarnings("unchecked")
public class MeasureCat {
  /**
   * For the class name General.Quantities.MeasureCat this becomes "General", the text before the
   * second-to-last dot.
   */
  private static final String PATH;
  static{
    String p= MeasureCat.class.getName();
    //Parent package of this one; units classes are looked up under PATH+".Quantities"
    PATH= p.substring(0,p.lastIndexOf('.',p.lastIndexOf('.')-1));
  }
  /**
   * Global registry keyed by category name; it must be initialized before the static block at the
   * end of the class runs.
   */
  private static final Map<String,MeasureCat> regCategories= new HashMap(64,0.5f);
 
 
  private final String name;
  private final String unitsName;
  /**
   * Units of this category only, keyed by unit name; names are still checked for uniqueness across
   * all categories.
   */
  private final Map<String,Units> regUnits= new HashMap(20,0.5f); //Registry of units for concrete categories (i.e. Time and Length's own units)
 
  /**
   * A category name and its units name must each be unique across the registry; a violation throws
   * before anything is stored.
   */
  protected MeasureCat(String name, String unitsName){
    if ((name==null)||(unitsName==null))
      throw new IllegalArgumentException("MeasureCat constructor: null parameters");
    if (regCategories.containsKey(name))
      throw new IllegalArgumentException("MeasureCat constructor: category "+name+" already registedred");
    // Linear scan over all categories, so two categories can never share a base units name such as
    // "m".
    for (MeasureCat cat : regCategories.values())
      if (cat.getUnitsName().equals(unitsName))
        throw new IllegalArgumentException("MeasureCat constructor: the same unitsName ("+unitsName+
          ") already indicated for category ("+cat.getName()+")");
 
    this.name= name;
    this.unitsName= unitsName;
    // Self-registers at the end of construction, so a rejected constructor leaves the registry
    // unchanged.
    regCategories.put(name, this);
  }
 
  public String getName() {return name;}
  public String getUnitsName() {return unitsName;}
  public Units getUnits(String unitName){return regUnits.get(unitName);}
 
  /**
   * Rejects a unit name already used in any category, not just its own, so names stay globally
   * unique.
   */
  static void registerUnits(Units units){
    Units u= getUnitsFromTable(units.getName());
    if (u==null)
      units.getCategory().regUnits.put(units.getName(), units);
    else
      throw new IllegalArgumentException("MeasureCat: units "+units.getName()+
          " is already registedred "+" for category  ("+u.getCategory().getName()+")");
  }
 
  //********************************
  // Some important categories
  //********************************
  public static MeasureCat getTime(){
    // Finds or creates the category; a second call with a different units name throws instead of
    // replacing it.
    return getCategory("Time","sec");
  }

  public static MeasureCat getMass(){
    return getCategory("Mass","kg");
  }
 
  public static MeasureCat getLength(){
    return getCategory("Length","m");
  }
 
  public static MeasureCat getElectricCurrent(){
    return getCategory("Electric Current","A");
  }
 
  public static MeasureCat getTemperature(){
    return getCategory("Temperature","K");
  }
 
  public static MeasureCat getForce(){
    return getCategory("Force","N");
  }
 
  public static MeasureCat getEnergy(){
    return getCategory("Energy","J");
  }
 
  public static MeasureCat getPower(){
    return getCategory("Power","W");
  }
 
  public static MeasureCat getElectricPotential(){
    return getCategory("Electric Potential","V");
  }
 
  public static MeasureCat getElectricCharge(){
    return getCategory("Electric Charge","C");
  }
 
  public static MeasureCat getFrequency(){
    return getCategory("Frequency","Hz");
  }
 
  public static MeasureCat getLogRatio(){
    return getCategory("LogRatio","dB");
  }

  public static MeasureCat getAngle(){
    return getCategory("Angle","deg");
  }
  
  public static MeasureCat getCount(){
    return getCategory("Count","");
  }

  /**
   * Idempotent: it returns the existing category when the units name matches, creates it when
   * absent, and otherwise throws.
   */
  private static final MeasureCat getCategory(String catName, String unitsName){
    MeasureCat category= getCategory(catName);
    if (category==null)
      category= new MeasureCat(catName, unitsName);
    else
      if (!category.getUnitsName().equals(unitsName))
        throw new IllegalArgumentException("MeasureCat constructor: category "+catName+
            " already registedred with different unitsName (" + category.getUnitsName() + ")");

    return category;
  }

  /**
   * Runs from the static block placed last, because static initializers execute in textual order
   * and regCategories must already exist.
   */
  private static void registerAllCategories(){
    getTime();
    getMass();
    getLength();
    getElectricCurrent();
    getTemperature();
    getForce();
    getEnergy();
    getPower();
    getElectricPotential();
    getElectricCharge();
    getFrequency();
    getLogRatio();
    getAngle();
    // Count uses an empty units name, which still takes part in the uniqueness check of units
    // names.
    getCount();
  }
  //********************************

  //********************************
  // Other categories
  //********************************
  public static MeasureCat getCategory(String name){return regCategories.get(name);}
 
  /**
   * Reflective lookup: "cm" resolves to General.Quantities.U_cm and calls its static no-argument
   * get().
   */
  public static Units getUnitsByName(String name){
	  try{
	    Class<?>classUnits= Class.forName(PATH+".Quantities.U_"+name);
        Method method= classUnits.getMethod("get");
        return (Units)method.invoke(null);
	  }
	  catch (ClassNotFoundException e){
	    // A missing class means an unknown unit name, reported as null without logging.
	    return null;
	  }catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e){
		// Other reflection failures are printed and then also reported as null, so callers cannot
		// tell them from an unknown name.
		System.err.println(e.toString());
		return null;
	  }
  }
  //********************************

  //********************************
  // Private stuff
  //********************************
  private static Units getUnitsFromTable(String name){
    Units u;
    // Searches every category; the first match wins, and uniqueness ensures there is at most one.
    for (MeasureCat cat: regCategories.values()){
      u= cat.regUnits.get(name);
      if (u!=null)
        return u;
    }
    return null;
  }
  static{registerAllCategories();} //Initial categories on the registry
  //********************************
}
