/*
 * Rates RF amplifier channel 2 after the BIT card timeout gate: status 2 only when Tx2 is on but
 * RF2 is not, otherwise 1. No RF power check is made here.
 */
package BRIRIRIX.Data.HkData;

public class HWC_RFAmplifier_2 extends AbstractHWComponent {
	
	public HWC_RFAmplifier_2(){
		super("RF_AMPLIFIER_2", 0);
	}
//********************************************************************************************	
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoBITCardTimeouts())
			return !this.isFailed();
		
		this.status = 1;
		if (sensors.isTx2() && !sensors.isRF2()) {
			this.status = 2;
			this.recommendation = "Check for RF Amplifier channel 2 failure or TX2 cabling failure";
		}
		return !this.isFailed();
	}
}
