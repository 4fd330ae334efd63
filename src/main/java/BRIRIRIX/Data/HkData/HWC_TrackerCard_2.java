/*
 * Rates tracker card 2. An Rx card timeout returns early and keeps the previous status, a tracker
 * 2 timeout gives status 2, and otherwise the RxMax2 flags decide.
 */
package BRIRIRIX.Data.HkData;

public class HWC_TrackerCard_2 extends AbstractHWComponent {

	public HWC_TrackerCard_2() {
		super("TRACKER_CARD_2", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
        if (!sensors.isGoRxCardTimeouts())
            return !this.isFailed();

		if (!sensors.isGoTr2CardTimeouts()) {
			this.status = 2;
			this.recommendation = "Check Tracker 2 Card";
			return !this.isFailed();
        }
        
        this.status = 1;
        // Fails only when index 1 is not go and index 2 is go; index 1 is tested here, not index
        // 0.
        if (sensors.isGoRxMax2(1) || !sensors.isGoRxMax2(2)) {
			// Good
        } else {
			this.status = 2;
			this.recommendation = "Check Tracker 2 Card";
        }
       return !this.isFailed();
	}
}
