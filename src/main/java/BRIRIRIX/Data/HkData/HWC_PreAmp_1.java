/*
 * Flags preamplifier 1 when channel 1 fails Rx maximum check 0 yet passes check 2, given good BIT
 * and Rx timeouts and both Tx and RF present.
 */
package BRIRIRIX.Data.HkData;

public class HWC_PreAmp_1 extends AbstractHWComponent {
		
	/**
	 * Creates new component.
	 */
	public HWC_PreAmp_1() {
		super("PREAMP_1", 0);
	}
	
	/* (non-Javadoc)
	 * @see BRIRIRIX.Data.HkData.AbstractHWComponent#check(AllSensors)
	 */
	@Override
	public boolean check(AllSensors allSensors) {
		// Either timeout failing returns early with status untouched.
		if(!allSensors.isGoBITCardTimeouts())
			return !isFailed();
		if(!allSensors.isGoRxCardTimeouts())
			return !isFailed();
		status = 1;
		// Each else binds to the nearest if, so missing RF or Tx sets status 0. Example:
		// isGoRxMax1(0) false, isGoRxMax1(2) true gives status 3.
		if(allSensors.isAnyTx())
			if(allSensors.isAnyRF())
				if(allSensors.isGoRxMax1(0))
					; else {
						if(allSensors.isGoRxMax1(2)) {
							status = 3;
							recommendation = "Check Preamplifier 1";
						}
					}
			else status = 0;
		else status = 0;
		return !isFailed();
	}
}
