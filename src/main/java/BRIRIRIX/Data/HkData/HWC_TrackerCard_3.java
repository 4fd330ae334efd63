/*
 * Rates tracker card 3. An Rx card timeout returns early and keeps the previous status, a tracker
 * 3 timeout gives status 2, and otherwise the RxMax3 flags decide.
 */
package BRIRIRIX.Data.HkData;

public class HWC_TrackerCard_3 extends AbstractHWComponent {

	public HWC_TrackerCard_3() {
		super("TRACKER_CARD_3", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
        if (!sensors.isGoRxCardTimeouts())
            return !this.isFailed();

		if (!sensors.isGoTr3CardTimeouts()) {
			this.status = 2;
			this.recommendation = "Check Tracker 3 Card";
			return !this.isFailed();
        }
        
        this.status = 1;
        // Fails only when index 1 is not go and index 2 is go; index 1 is tested here, not index
        // 0.
        if (sensors.isGoRxMax3(1) || !sensors.isGoRxMax3(2)) {
			// Good
        } else {
			this.status = 2;
			this.recommendation = "Check Tracker 3 Card";
        }
       return !this.isFailed();
	}
}
