/*
 * Rates tracker card 1. An Rx card timeout returns early and keeps the previous status, a tracker
 * 1 timeout gives status 2, and otherwise the RxMax1 flags decide.
 */
package BRIRIRIX.Data.HkData;

public class HWC_TrackerCard_1 extends AbstractHWComponent {

	public HWC_TrackerCard_1() {
		super("TRACKER_CARD_1", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
        if (!sensors.isGoRxCardTimeouts())
            return !this.isFailed();

		if (!sensors.isGoTr1CardTimeouts()) {
			this.status = 2;
			this.recommendation = "Check Tracker 1 Card";
			return !this.isFailed();
        }
        
        this.status = 1;
        // Fails only when index 1 is not go and index 2 is go; index 1 is tested here, not index
        // 0.
        if (sensors.isGoRxMax1(1) || !sensors.isGoRxMax1(2)) {
			// Good
        } else {
			this.status = 2;
			this.recommendation = "Check Tracker 1 Card";
        }
       return !this.isFailed();
	}
}
