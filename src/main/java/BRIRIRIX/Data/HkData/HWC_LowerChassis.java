/*
 * Reports lower chassis temperature: with BIT card timeouts passing, status becomes 1, or 3 with a
 * too-high message when the amp temperature check fails.
 */
package BRIRIRIX.Data.HkData;

/**
 * Lower chassis
 */
public class HWC_LowerChassis extends AbstractHWComponent {
	
	/**
	 * Creates new component.
	 */
	public HWC_LowerChassis() {
		super("LOWER_CHASSIS", 1);
		comments = "temperature sensor";
	}

	/* (non-Javadoc)
	 * @see BRIRIRIX.Data.HkData.AbstractHWComponent#check(AllSensors)
	 */
	@Override
	public boolean check(AllSensors allSensors) {
		// Failing BIT timeouts leave status untouched.
		if(allSensors.isGoBITCardTimeouts()) {
			status = 1;
			if(!allSensors.isGoAmpTp()) {
				recommendation = "Lower chassis temperature is too high."; 
				status = 3;
			}
		}
		return !isFailed();
	}
}
