/*
 * Rates the Tx card. Its own timeouts give status 2 ahead of the BIT gate, and a bad Tx output
 * gives status 2. After that, the Rx max flags of all four channels test the calibration path.
 */
package BRIRIRIX.Data.HkData;

public class HWC_TxCard extends AbstractHWComponent {

	
	public HWC_TxCard() {
		super("TX_CARD", 0);
	}
	//********************************************************************************************	
	public boolean check(AllSensors sensors) {
		// Checked before the BIT gate, so a Tx card timeout is reported even when BIT card
		// timeouts are also not go.
		if (!sensors.isGoTxCardTimeouts()) {
			this.status = 2;
			this.recommendation = "Check timeouts on TX Card";		
			return !this.isFailed();
		}
		if (!sensors.isGoBITCardTimeouts()) {
			return !this.isFailed();
		}
        
        this.status = 1;
        if (!sensors.isGoTxOut()) {
			this.status = 2;
			this.recommendation = "Check TX Card output";		
        } else if (sensors.isGoRxMax1(1) ||
            sensors.isGoRxMax1(2) ||
            sensors.isGoRxMax2(1) ||
            sensors.isGoRxMax2(2) ||
            sensors.isGoRxMax3(1) ||
            sensors.isGoRxMax3(2) ||
            sensors.isGoRxMax4(1) ||
			sensors.isGoRxMax4(2)) {
				
        } else if (sensors.isGoRxMax1(0) ||
            sensors.isGoRxMax2(0) ||
            sensors.isGoRxMax3(0) ||
            sensors. isGoRxMax4(0)) {
			// Reached only when no channel has index 1 or 2 go but at least one channel has index
			// 0 go, for example only isGoRxMax3(0) true. With every flag false, status stays 1.
			this.status = 3;
			this.recommendation = "Check Tx card CAL output and cabling";		
		}
        
       return !this.isFailed();
	}
}
