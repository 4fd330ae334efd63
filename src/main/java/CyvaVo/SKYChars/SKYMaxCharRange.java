/*
 * Maximum of the SKYCharRange characteristic, returned in kilometres; create supplies a fresh
 * aggregator, so each new aggregation starts from its own state.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_km;

public class SKYMaxCharRange extends SKYMaxChar<U_km> {
    public SKYMaxCharRange() {
        super(new SKYCharRange());
    }

    @Override
    public SKYAggregativeChar<U_km> create() {
        return new SKYMaxCharRange();
    }

    @Override
    public Qy<U_km> getQty() {
        return U_km.get().qy(value);
    }
}
