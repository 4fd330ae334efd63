/*
 * Rates the preprocessor card from the hardware test pattern flag alone, with no timeout gating:
 * status 1 when the flag is go, otherwise status 2 with a recommendation.
 */
package BRIRIRIX.Data.HkData;

public class HWC_PreProcessor extends AbstractHWComponent {
	public HWC_PreProcessor() {
		super("PREPROCESSOR_CARD", 0);
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
		this.status = 1;
		if (!sensors.isGoHWTestPat()) {
			this.status = 2;
			this.recommendation = "Check Preprocessor Card";
		}
		return !this.isFailed();
	}	 
}
