/*
 * Base of all measurement units. Each one holds a name, a category and a positive factor that
 * converts an SI quantity into this unit. Subclasses combine a base name and factor with a
 * positive integer multiplier, then look up a unit of that name in the category, failing if its
 * factor differs. Equality and hashing depend on the name alone.
 */
package General.Quantities;

public abstract class Units {
	private String name;
	private MeasureCat category;
	private double factor = 1.;			// for convert (SI) quantity to this units
	
	protected Units(String name, MeasureCat category, double factor) {
		if (name == null) throw new IllegalArgumentException("name == null");
		if (category == null) throw new IllegalArgumentException("category == null");
		if (factor <= 0.) throw new IllegalArgumentException("factor should be greater than 0");

		this.name = name;
		this.category = category;
		this.factor = factor;
	}
	
	/**
	 * Returns null when the category has no unit of this name, so the caller can create one. A
	 * clash is decided by exact double comparison, so 1e6/3 computed twice matches, but a value
	 * rounded differently throws.
	 */
	protected static Units getUnits(String name, MeasureCat category, double factor) {
		Units units = category.getUnits(name);
		if (units == null) {
			return units;
		}
		else if (units.getFactor() != factor) {
			throw new IllegalArgumentException("units " +name + " already registered with different factor");
		}
		else {
			return units;
		}
	}

	public String getName() {
		return name;
	}

	/** Name for human */
	public String getHumanName() {
		return name;
	}
	
	/** Return name for display in lists */
	public String getNameForBrowser() {
		return name;
	}
	
	public MeasureCat getCategory() {
		return category;
	}
	
	public double getFactor() {
		return factor;
	}
	
	/**
	 * Builds a quantity in this unit and lets Qy.get express it in toUnits.
	 */
	public double convert(double q, Units toUnits) {
		return qy(q).get(toUnits);
	}
	
	public String getCatName() {
		return category.getName();
	}
	
	public boolean isComparable(Units u) {
		return getCatName().equals(u.getCatName());
	}

	public abstract Qy<? extends Units> qy(double q) ;
	
	public String getNameSq() {
		return "[" + name + "]";
	}
	
	/**
	 * Two units with the same name are equal even if their categories or factors differ, which
	 * matches hashCode hashing the name.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Units)) return false;
		return this.name.equals(((Units)o).name);
	}
	
	public String toString() {
		return name;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	/**
	 * Multiplier 1 keeps the base name; any other multiplier is prefixed as digits, so 10 and "y"
	 * give "10y".
	 */
	protected static String getEffectiveName(String name, int multiplier) {
		checkMultiplier(multiplier);
		String effectiveName;
		if (multiplier != 1 ) effectiveName = multiplier + name;
		else effectiveName = name;	
		return effectiveName;
	}
	
	/**
	 * A bigger unit holds fewer of itself per SI unit, so the factor is divided: factor 1e6 with
	 * multiplier 1000 gives 1e3.
	 */
	protected static double getEffectiveFactor(double factor, int multiplier) {
		checkMultiplier(multiplier);
		double effectiveFactor;
		if (multiplier != 1 ) effectiveFactor = factor / multiplier;
		else effectiveFactor = factor;	
		return effectiveFactor;
	}
	
	protected static void checkMultiplier(int multiplier) {
		if (multiplier <= 0) throw new IllegalArgumentException("multiplier should be positive, " + multiplier);
	}
}
