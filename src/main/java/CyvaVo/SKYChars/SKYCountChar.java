/*
 * Counts calcNext calls without reading any value. calcEnd stores the count as the result, so a
 * run with no calls yields 0 instead of NaN.
 */
package CyvaVo.SKYChars;

import General.Quantities.Units;
import General.SkySubcaseIx;

public abstract class SKYCountChar<T extends Units> extends SKYAggregativeChar<T>
{
	private int count;
	
	protected SKYCountChar(SKYChar<T> characteristic) {
		super(characteristic);
	}
	
	@Override
	public void calcInit() {
		super.calcInit();
		count = 0;
	}

	@Override
	public void calcNext(SkySubcaseIx si, int srcIdx) {
		count++;
	}
	
	@Override
	public void calcEnd() {
		value = count;
		super.calcEnd();
	}
	
	@Override
	public final String getAggregateName() {
		return "Num of";
	}
}
