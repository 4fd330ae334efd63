/*
 * Keeps the smallest per-node value of a wrapped characteristic: calcInit resets the running
 * minimum, calcNext reads one subcase and node, and calcEnd stores the minimum in value.
 */
package CyvaVo.SKYChars;

import General.Quantities.Units;
import General.SkySubcaseIx;

public abstract class SKYMinChar<T extends Units> extends SKYAggregativeChar<T> {
	protected SKYMinChar(SKYChar<T> ch) {
		super(ch);
	}

	public void calcInit() {
		super.calcInit();
		// value starts as NaN, but with no calcNext calls calcEnd overwrites it with
		// Double.MAX_VALUE.
		value = Double.NaN;
		soFarValue = Double.MAX_VALUE;
	}

	public void calcNext(SkySubcaseIx sci, int nodeId) {
		value = characteristic.getValue(sci, nodeId);
		if (value < soFarValue) {
			soFarValue = value;
		}
	}
	  
	public void calcEnd() {
		value = soFarValue;
		super.calcEnd();
	}

	public final String getAggregateName() {
		return "Min";
	}
}
