/*
 * Marks the BIT card status 1, or 2 with a check-card recommendation when its timeouts fail.
 */
package BRIRIRIX.Data.HkData;

public class HWC_BITCard extends AbstractHWComponent {
		
	/**
	 * Creates new component.
	 */
	public HWC_BITCard() {
		super("BIT_CARD", 0);
	}
	
	/* (non-Javadoc)
	 * @see BRIRIRIX.Data.HkData.AbstractHWComponent#check(AllSensors)
	 */
	@Override
	public boolean check(AllSensors allSensors) {
		// Status is assigned on every call, so no earlier value survives.
		status = 1;
		if (!allSensors.isGoBITCardTimeouts()) {
			status = 2;
			recommendation =  "Check BIT Card";
		}
		return !isFailed();
	}
}
