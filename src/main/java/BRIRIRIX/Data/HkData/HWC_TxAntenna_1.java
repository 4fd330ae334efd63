/*
 * Rates Tx antenna 1 and its cabling from the RF amplifier channel 1 readings. A BIT timeout
 * returns early and keeps the prior status, and no Tx or RF activity gives status 0.
 */
package BRIRIRIX.Data.HkData;

public class HWC_TxAntenna_1 extends AbstractHWComponent {
	public HWC_TxAntenna_1() {
		super("TXANT_1", 1);
		this.comments = "includes cables and surge protector";
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoBITCardTimeouts())
			return !this.isFailed();
			
		this.status = 1;
		if (!sensors.isAnyTx()) {
			this.status = 0;
		} else {
			// RF testing
			if (!sensors.isAnyRF()) {
				this.status = 0;
			} else {
				// A fault only when AmpRF1V index 0 is not go and index 3 is go; any other
				// combination keeps status 1.
				if (sensors.isGoAmpRF1V(0) || !sensors.isGoAmpRF1V(3)) {
					
				} else {
					this.status = 2;
					
					double voltageTx1 = sensors.getAmpRF1V(0);
					double voltageLoad = sensors.getAmpRF1V(3);
					// Picks the likely cause from the two voltages: 5.0 against 3.0 means poor
					// contact, while equal or lower, such as 3.0 against 3.0, means shorts.
					if (voltageTx1 > voltageLoad)
						this.recommendation = "Check Tx antenna 1 and its cabling for poor contact";
					else 
						this.recommendation = "Check Tx antenna 1 and its cabling for shorts";
				}
			}
		}
        
       return !this.isFailed();
	}
}
