/*
 * Rates the Rx card. Its own timeouts give status 2 before the BIT gate is even tested, and no Tx
 * activity gives status 0. Otherwise the four channels are judged, but only while the hardware
 * test pattern is go.
 */
package BRIRIRIX.Data.HkData;

public class HWC_RxCard extends AbstractHWComponent {

	public HWC_RxCard() {
		super("RX_CARD", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoRxCardTimeouts()) {
			this.status = 2;
			this.recommendation = "Check RX Card";		
			return !this.isFailed();
		}
		if (!sensors.isGoBITCardTimeouts())
			return !this.isFailed();
        
        this.status = 1;
		if (!sensors.isAnyTx()) {
			this.status = 0;
			return !this.isFailed();
		}
		        
		// A channel counts as failed only when all three of its RxMax flags, indices 0 to 2, are
		// not go.
		boolean ch1Failed = !sensors.isGoRxMax1(0) && !sensors.isGoRxMax1(1) && !sensors.isGoRxMax1(2);
		boolean ch2Failed = !sensors.isGoRxMax2(0) && !sensors.isGoRxMax2(1) && !sensors.isGoRxMax2(2);
		boolean ch3Failed = !sensors.isGoRxMax3(0) && !sensors.isGoRxMax3(1) && !sensors.isGoRxMax3(2);
		boolean ch4Failed = !sensors.isGoRxMax4(0) && !sensors.isGoRxMax4(1) && !sensors.isGoRxMax4(2);
		// When the test pattern is not go, channel failures are ignored and status stays 1.
		if (sensors.isGoHWTestPat()) {
			if (ch1Failed || ch2Failed || ch3Failed || ch4Failed) {
				this.status = 2;
				// With channels 2 and 4 failed, the text ends in 'channel(s) 2, 4', because each
				// number arrives with its own leading space.
				this.recommendation = "Check RX Card  - channel(s)" + HWComponents.getChannelsNumber(ch1Failed, ch2Failed, ch3Failed, ch4Failed);
			}
		}
		
       return !this.isFailed();
	}
}
