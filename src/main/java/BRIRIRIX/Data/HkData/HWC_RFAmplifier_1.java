/*
 * Rates RF amplifier channel 1 and returns !isFailed(). A BIT card timeout returns early and keeps
 * the previous status.
 */
package BRIRIRIX.Data.HkData;

public class HWC_RFAmplifier_1 extends AbstractHWComponent {
//********************************************************************************************	
	public HWC_RFAmplifier_1(){
		super("RF_AMPLIFIER_1", 0);
	}
//********************************************************************************************	
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoBITCardTimeouts())
			return !this.isFailed();
		
		this.status = 1;
		// The RF power check comes first, so its status 3 masks any channel 1 fault in the same
		// run.
		if (!sensors.isRFPower()) {
			this.status = 3;
			this.recommendation = "Check RF Amplifier +18V supply";
		} else if (sensors.isTx1() && !sensors.isRF1()) {
			this.status = 2;
			this.recommendation = "Check for RF Amplifier channel 1 failure or TX1 cabling failure";
		}
		return !this.isFailed();
	}
}
