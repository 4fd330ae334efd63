/*
 * Averages the wrapped characteristic arithmetically across calcNext calls; for example, samples
 * 3, 5 and 10 sum to 18 and give 6.
 */
package CyvaVo.SKYChars;

import General.Quantities.Units;
import General.SkySubcaseIx;

public abstract class SKYAvgChar<T extends Units> extends SKYAggregativeChar<T>
{
	protected int count;
	
	protected SKYAvgChar(SKYChar<T> characteristic) {
		super(characteristic);
	}
	
	@Override
	public void calcInit() {
		super.calcInit();
		soFarValue = 0.;
		count = 0;
	}

	@Override
	public void calcNext(SkySubcaseIx si, int srcIdx) {
		this.value = characteristic.getValue(si, srcIdx);
		soFarValue += value;
		count++;
	}
	
	@Override
	public void calcEnd() {
		// With no samples, value stays NaN from calcInit rather than dividing by zero.
		if (count > 0) {
			value = soFarValue / count;
		}
		super.calcEnd();
	}
	
	@Override
	public final String getAggregateName() {
		return "Avg";
	}
}
