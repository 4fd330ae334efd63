/*
 * Judges the antenna switch from sensor readings. Once BIT and Rx card timeouts pass and some Tx
 * is present, it compares each channel's Rx maximum checks at indices 0 and 2, sets status 3 for
 * each failing pattern and appends matching text to the recommendation.
 */
package BRIRIRIX.Data.HkData;

public class HWC_AntennaSwitch extends AbstractHWComponent {
	
	/**
	 * Instantiates new component.
	 */
	public HWC_AntennaSwitch() {
		super("ANTENNA_SWITCH", 0);
	}
	
	/* (non-Javadoc)
	 * @see BRIRIRIX.Data.HkData.AbstractHWComponent#check(AllSensors)
	 */
	@Override
	public boolean check(AllSensors allSensors) {
		// Both timeout checks must pass; otherwise status and recommendation keep whatever earlier
		// calls left and only the final return runs.
		if (allSensors.isGoBITCardTimeouts()) 
			if (allSensors.isGoRxCardTimeouts()) {
			status = 1;
			boolean ch1Failed = false;
			boolean ch2Failed = false;
			boolean ch3Failed = false;
			boolean ch4Failed = false;
			// With no Tx present, status drops to 0 and the method returns before any
			// recommendation text is built.
			if(allSensors.isAnyTx())
				; else {
					status = 0;
					return !isFailed();					
				}
			recommendation = "Check Antenna Switch ";
			if (allSensors.isAnyRF()) {
				// First pattern: a channel fails both checks. Example: isGoRxMax3(0) and
				// isGoRxMax3(2) both false flags channel 3 alone.
				ch1Failed = !allSensors.isGoRxMax1(0) && !allSensors.isGoRxMax1(2);
				ch2Failed = !allSensors.isGoRxMax2(0) && !allSensors.isGoRxMax2(2);
				ch3Failed = !allSensors.isGoRxMax3(0) && !allSensors.isGoRxMax3(2);
				ch4Failed = !allSensors.isGoRxMax4(0) && !allSensors.isGoRxMax4(2);
				if (ch1Failed || ch2Failed || ch3Failed || ch4Failed ) {
					status = 3;
					recommendation +=  "  - no signal on channel(s)" +
						HWComponents.getChannelsNumber(ch1Failed, ch2Failed, ch3Failed, ch4Failed);
				}
				// Second pattern reuses the flags: check 0 fails while check 2 passes. The three
				// patterns are mutually exclusive per channel.
				ch1Failed = !allSensors.isGoRxMax1(0) && allSensors.isGoRxMax1(2);
				ch2Failed = !allSensors.isGoRxMax2(0) && allSensors.isGoRxMax2(2);
				ch3Failed = !allSensors.isGoRxMax3(0) && allSensors.isGoRxMax3(2);
				ch4Failed = !allSensors.isGoRxMax4(0) && allSensors.isGoRxMax4(2);
				if (ch1Failed || ch2Failed || ch3Failed || ch4Failed ) {
					status = 3;
					recommendation +=  "  - no signal from Rx antenna" +
						HWComponents.getChannelsNumber(ch1Failed, ch2Failed, ch3Failed, ch4Failed);
				}
				// Third pattern: check 0 passes but check 2 fails.
				ch1Failed = allSensors.isGoRxMax1(0) && !allSensors.isGoRxMax1(2);
				ch2Failed = allSensors.isGoRxMax2(0) && !allSensors.isGoRxMax2(2);
				ch3Failed = allSensors.isGoRxMax3(0) && !allSensors.isGoRxMax3(2);
				ch4Failed = allSensors.isGoRxMax4(0) && !allSensors.isGoRxMax4(2);
				// When all four channels show it, both this message and the per-channel one below
				// are appended.
				if (ch1Failed && ch2Failed && ch3Failed && ch4Failed) {
					status = 3;
					recommendation +=  "  - no CAL signal from Tx card "; 
				}
				if (ch1Failed || ch2Failed || ch3Failed || ch4Failed ) {
					status = 3;
					recommendation +=  "  - no internal calibration signal on channel(s)" +
						HWComponents.getChannelsNumber(ch1Failed, ch2Failed, ch3Failed, ch4Failed);
				}
			} else {  // if there is a "CAL" in only Tx card data format
				// Without RF only check 2 is consulted, so any channel failing it is flagged.
				ch1Failed = !allSensors.isGoRxMax1(2);
				ch2Failed = !allSensors.isGoRxMax2(2);
				ch3Failed = !allSensors.isGoRxMax3(2);
				ch4Failed = !allSensors.isGoRxMax4(2);
				if (ch1Failed && ch2Failed && ch3Failed && ch4Failed) {
					status = 3;
					recommendation +=  "  - no CAL signal from Tx card ";
				}
				if (ch1Failed || ch2Failed || ch3Failed || ch4Failed ) {
					status = 3;
					recommendation +=  "  - no internal calibration signal on channel" +
						HWComponents.getChannelsNumber(ch1Failed, ch2Failed, ch3Failed, ch4Failed);
				}				
			}
			// When isFailed() is false, the prefix text is dropped by resetting recommendation to
			// null.
			if(!isFailed())
				recommendation = null;
		}
		return !isFailed();
	}
}
