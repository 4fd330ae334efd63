/*
 * Rates preamplifier 3 from one sensor snapshot and returns !isFailed(). A BIT or Rx card timeout
 * causes an early return that keeps the previous status, and no Tx or RF activity gives status 0.
 */
package BRIRIRIX.Data.HkData;

public class HWC_PreAmp_3 extends AbstractHWComponent {
	
	public HWC_PreAmp_3(){
		super("PREAMP_3", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoBITCardTimeouts())
			return !this.isFailed();
		if (!sensors.isGoRxCardTimeouts())
			return !this.isFailed();
			
		this.status = 1;
		if (!sensors.isAnyTx()) {
			this.status = 0;
		} else {
			if (!sensors.isAnyRF()) {
				this.status = 0;
			} else {
				// Status 3 only when isGoRxMax3(0) is false and isGoRxMax3(2) is true; every other
				// pair of flags leaves status 1.
				if (sensors.isGoRxMax3(0) || !sensors.isGoRxMax3(2)) {
				} else {
					this.status = 3;
					this.recommendation = "Check Preamplifier 3";
				}
			}
		}
		return !this.isFailed();
	}
}
