/*
 * Checks six supply-voltage sensors once BIT card timeouts pass; any single failing voltage sets
 * status 2 with a power-distribution recommendation.
 */
package BRIRIRIX.Data.HkData;

public class HWC_PowerCard extends AbstractHWComponent {
	
	/**
	 * Creates new component.
	 */
	public HWC_PowerCard() {
		super("POWER_CARD", 0);
	}
	
	/* (non-Javadoc)
	 * @see BRIRIRIX.Data.HkData.AbstractHWComponent#check(AllSensors)
	 */
	@Override
	public boolean check(AllSensors allSensors) {
		if (allSensors.isGoBITCardTimeouts()) {
			status = 1;
			// Short-circuit OR: the first failing supply decides, so later getters are not called.
			boolean failed = !allSensors.isGoPwrPreampV() ||
				!allSensors.isGoPwrM15V() ||
				!allSensors.isGoPwrM5V() ||
				!allSensors.isGoPwrP3V() ||
				!allSensors.isGoPwrP15V() ||
				!allSensors.isGoPwrP12V();
			if(failed) {
				status = 2;
				recommendation = "Check Power Distribution Card LEDs for power failure";
			}
		}
		return !isFailed();
	}
}
