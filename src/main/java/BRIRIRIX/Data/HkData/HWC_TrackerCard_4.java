/*
 * Rates tracker card 4. An Rx card timeout returns early and keeps the previous status, a tracker
 * 4 timeout gives status 2, and otherwise the RxMax4 flags decide.
 */
package BRIRIRIX.Data.HkData;

public class HWC_TrackerCard_4 extends AbstractHWComponent {

	public HWC_TrackerCard_4() {
		super("TRACKER_CARD_4", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
        if (!sensors.isGoRxCardTimeouts())
            return !this.isFailed();

		if (!sensors.isGoTr4CardTimeouts()) {
			this.status = 2;
			this.recommendation = "Check Tracker 4 Card";
			return !this.isFailed();
        }
        
        this.status = 1;
        // Fails only when index 1 is not go and index 2 is go; index 1 is tested here, not index
        // 0.
        if (sensors.isGoRxMax4(1) || !sensors.isGoRxMax4(2)) {
			// Good
        } else {
			this.status = 2;
			this.recommendation = "Check Tracker 4 Card";
        }
       return !this.isFailed();
	}
}
