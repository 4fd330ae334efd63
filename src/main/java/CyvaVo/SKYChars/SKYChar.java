package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.Units;
import General.SkySubcaseIx;

/**
 * A named quantity read per source from a sky subcase; srcIdx indexes the subcase's sources array.
 */
public abstract class SKYChar<T extends Units>
{
	private String name;
	private T units;
	
	protected SKYChar(String name, T units) {
		this.name = name;
		this.units = units;
	}
	
	public abstract double getValue(SkySubcaseIx si, int srcIdx);
	
	public Qy<? extends Units> getQty(SkySubcaseIx si, int srcIdx) {
		return this.units.qy(getValue(si, srcIdx));
	}

	/** Returns the value name e.g. Freq */
	public String getName() {
		return this.name;
	}

	/** Returns the units */
	public T getUnits() {
		return this.units;
	}

	/** Returns the unit name e.g. Hz */
	public String getUnitsName() {
		return this.units.getName();
	}

	/** Returns the value name plus unit name e.g. Freq, Hz */
	public String getNameWithUnits() {
		// An empty unit name or "count" is left out, e.g. "Sources" rather than "Sources, count".
		if (units.getName().length() > 0 && !units.getName().equals("count")) {
			return this.name + ", " + this.units.getName();
		} else {
			return this.name;
		}
	}

	@Override
	public String toString() {
		return getUnitsName();
	}
}
