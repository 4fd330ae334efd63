/*
 * Rates the upper chassis from its temperature and commanding timeout flags. Both faults can apply
 * at once; they give status 3 and are joined into one recommendation.
 */
package BRIRIRIX.Data.HkData;

public class HWC_UpperChassis extends AbstractHWComponent {
	public HWC_UpperChassis() {
		super("UPPER_CHASSIS", 1);
		this.comments = "temperature sensor, commanding timeouts";
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
		if (!sensors.isGoBITCardTimeouts())
				return !this.isFailed();
        this.status = 1;
        // Cleared on each run past the gate so that text from an earlier call cannot carry over.
        // With both faults the result is 'Upper chassis temperature is too high. Shutdown
        // imminent. Commanding bus time-outs.'
        recommendation = null;
		if (!sensors.isGoPwrTp()) {
			recommendation = "Upper chassis temperature is too high. Shutdown imminent.";
			this.status = 3;		
		}
		if (!sensors.isGoCmdTimeouts()) {
			// Starting from an empty string keeps Java from turning a null into the text 'null' on
			// concatenation.
			if (this.recommendation != null){ 
				recommendation +=" "; 
			} else
				recommendation ="";
				
			recommendation += "Commanding bus time-outs.";
			this.status = 3;		
        }
       return !this.isFailed();
	}
}
