/*
 * Wraps a SKYCharCount in the count aggregate and returns the aggregated value as a quantity in
 * count units.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_count;

public class SKYCountCharCount extends SKYCountChar<U_count> {
	public SKYCountCharCount() {
		super(new SKYCharCount());
	}

	@Override
	public SKYAggregativeChar<U_count> create() {
		return new SKYCountCharCount();
	}

	@Override
	public Qy<U_count> getQty() {
		return U_count.get().qy(value);
	}
}
