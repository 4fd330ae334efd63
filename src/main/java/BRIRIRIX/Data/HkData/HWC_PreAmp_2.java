/*
 * Same test as preamplifier 1 but on channel 2: check 0 failing while check 2 passes, after good
 * BIT and Rx timeouts with Tx and RF present, gives status 3.
 */
package BRIRIRIX.Data.HkData;

public class HWC_PreAmp_2 extends AbstractHWComponent {
		
	/**
	 * Creates new component.
	 */
	public HWC_PreAmp_2() {
		super("PREAMP_2", 0);
	}
	
	/* (non-Javadoc)
	 * @see BRIRIRIX.Data.HkData.AbstractHWComponent#check(AllSensors)
	 */
	@Override
	public boolean check(AllSensors allSensors) {
		// A failing timeout returns at once, leaving status as before.
		if(!allSensors.isGoBITCardTimeouts())
			return !isFailed();
		if(!allSensors.isGoRxCardTimeouts())
			return !isFailed();
		status = 1;
		// Dangling elses pair with the nearest if: no RF or no Tx yields status 0; both present
		// with check 0 passing keeps status 1.
		if(allSensors.isAnyTx())
			if(allSensors.isAnyRF())
				if(allSensors.isGoRxMax2(0))
					; else {
					if(allSensors.isGoRxMax2(2)) {
						status = 3;
						recommendation = "Check Preamplifier 2";
					}
				}
			else status = 0;
		else status = 0;		
		return !isFailed();
	}
}
