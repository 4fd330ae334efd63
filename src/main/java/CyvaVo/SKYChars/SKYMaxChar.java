/*
 * Keeps the largest per-node value of a wrapped characteristic: calcInit resets the running
 * maximum, calcNext reads one subcase and node, and calcEnd stores the maximum in value.
 */
package CyvaVo.SKYChars;

import General.Quantities.Units;
import General.SkySubcaseIx;

public abstract class SKYMaxChar<T extends Units> extends SKYAggregativeChar<T> {

	protected SKYMaxChar(SKYChar<T> ch) {
		super(ch);
	}

	public void calcInit() {
		super.calcInit();
		// With no calcNext calls the result stays -Double.MAX_VALUE, and a NaN reading never
		// passes the comparison.
		soFarValue = -Double.MAX_VALUE;
	}

	public void calcNext(SkySubcaseIx sci, int nodeId) {
		value = characteristic.getValue(sci, nodeId);
		if (value > soFarValue) {
			soFarValue = value;
		}
	}

	public void calcEnd() {
		value = soFarValue;
		super.calcEnd();
	}
	
	public final String getAggregateName() {
		return "Max";
	}
}
