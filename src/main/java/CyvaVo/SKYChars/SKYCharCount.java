/*
 * Yields 1 for every source in any subcase, so summing it counts the sources.
 */
package CyvaVo.SKYChars;

import General.Quantities.U_count;
import General.SkySubcaseIx;

public class SKYCharCount extends SKYChar<U_count>
{
	public static final String NAME = "Sources";
	
	public SKYCharCount() {
		super(NAME, U_count.get());
	}
	
	@Override
	public double getValue(SkySubcaseIx s, int srcIdx) {
		return 1;
	}
}
