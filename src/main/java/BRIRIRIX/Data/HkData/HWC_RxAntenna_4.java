/*
 * Rates Rx antenna 4 together with its cabling and surge protector, and returns !isFailed(). A BIT
 * or Rx card timeout returns early with the previous status kept.
 */
package BRIRIRIX.Data.HkData;

public class HWC_RxAntenna_4 extends AbstractHWComponent {
	
	public HWC_RxAntenna_4(){
		super("RXANT_4", 1);
		this.comments = "includes cables and surge protector";
	}
//********************************************************************************************	
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoBITCardTimeouts())
			return !this.isFailed();
		if (!sensors.isGoRxCardTimeouts())
			return !this.isFailed();
			
		this.status = 1;
		// Without Tx or RF activity the state is unknown
		if (!sensors.isAnyTx()) {
			this.status = 0;
		} else if (!sensors.isAnyRF()) {
			this.status = 0;
		} else {
			// Status 3 only when isGoRxMax4(0) is false and isGoRxMax4(2) is true; every other
			// pair of flags leaves status 1.
			if (sensors.isGoRxMax4(0) || !sensors.isGoRxMax4(2)) {
				
			} else {
				this.status = 3;
				this.recommendation = "Check Rx antenna 4, its cabling, and surge protector";
			}
		}
		return !this.isFailed();
	}
}
