/*
 * Builds one instance of every hardware component, holds them in a fixed array, and rolls up their
 * results. check runs each component's check against the same sensor snapshot and takes the status
 * of any that fail. getChannelsNumber formats the failed channel list used in the Rx card
 * recommendation. getComponent and getComponentListSize give indexed access in array order.
 */
package BRIRIRIX.Data.HkData;

public class HWComponents extends AbstractHWComponent {
	//********************************************************************************************
		private HWC_PowerCard powerCard = new HWC_PowerCard();
		private HWC_BITCard bitCard = new HWC_BITCard();
		private HWC_RFAmplifier_1 rfAmplifier_1 = new HWC_RFAmplifier_1();
		private HWC_RFAmplifier_2 rfAmplifier_2 = new HWC_RFAmplifier_2();
		private HWC_TxCard txCard = new HWC_TxCard();
		private HWC_PreProcessor prePrcessor = new HWC_PreProcessor();
		private HWC_RxCard rxCard = new HWC_RxCard();
		private HWC_AntennaSwitch antennaSwitch = new HWC_AntennaSwitch();
		private HWC_TrackerCard_1 trackerCard_1 = new HWC_TrackerCard_1();
		private HWC_TrackerCard_2 trackerCard_2 = new HWC_TrackerCard_2();
		private HWC_TrackerCard_3 trackerCard_3 = new HWC_TrackerCard_3();
		private HWC_TrackerCard_4 trackerCard_4 = new HWC_TrackerCard_4();
		private HWC_PreAmp_1 preAmp_1 = new HWC_PreAmp_1();
		private HWC_PreAmp_2 preAmp_2 = new HWC_PreAmp_2();
		private HWC_PreAmp_3 preAmp_3 = new HWC_PreAmp_3();
		private HWC_PreAmp_4 preAmp_4 = new HWC_PreAmp_4();
		private HWC_RxAntenna_1 rxAntenna_1 = new HWC_RxAntenna_1();
		private HWC_RxAntenna_2 rxAntenna_2 = new HWC_RxAntenna_2();
		private HWC_RxAntenna_3 rxAntenna_3 = new HWC_RxAntenna_3();
		private HWC_RxAntenna_4 rxAntenna_4 = new HWC_RxAntenna_4();
		private HWC_TxAntenna_1 txAntenna_1 = new HWC_TxAntenna_1();
		private HWC_TxAntenna_2 txAntenna_2 = new HWC_TxAntenna_2();
		private HWC_UpperChassis upperChassis = new HWC_UpperChassis();
		private HWC_LowerChassis lowerChassis = new HWC_LowerChassis();
		
		/**
		 * Declared after the component fields because Java runs field initializers in textual
		 * order; placed earlier, every element would be null. The order here is the order in which
		 * check visits the components and getComponent indexes them.
		 */
		private AbstractHWComponent [] list = {
				powerCard, bitCard, txCard,
				rfAmplifier_1, rfAmplifier_2, 
				txAntenna_1, txAntenna_2,
				rxAntenna_1, rxAntenna_2,rxAntenna_3, rxAntenna_4,
				preAmp_1, preAmp_2, preAmp_3, preAmp_4,
				antennaSwitch, 
				trackerCard_1, trackerCard_2, trackerCard_3, trackerCard_4,
				rxCard, prePrcessor,
				upperChassis, lowerChassis		
		};
		
//********************************************************************************************
	public AbstractHWComponent getComponent(int index) {
		// The index must be between 0 and getComponentListSize() - 1, otherwise
		// ArrayIndexOutOfBoundsException is thrown.
		return list [index];
	}
//********************************************************************************************
	public int getComponentListSize() {
		return list.length;
	}
//********************************************************************************************
	public static String getChannelsNumber(boolean ch1Failed, boolean ch2Failed, boolean ch3Failed, boolean ch4Failed) {
		// Each failed channel adds its number with a leading space, and a comma follows when a
		// later channel also failed: (true, false, true, true) gives ' 1, 3, 4', and all false
		// gives an empty string.
		String str ="";
		if (ch1Failed) {
			str += " 1"; 
			if (ch2Failed || ch3Failed || ch4Failed)
			str +=",";
		}
		if (ch2Failed) {
			str += " 2";
			if (ch3Failed || ch4Failed)
				str +=",";
		}
		if (ch3Failed) {
			str += " 3";
			if (ch4Failed)
				str +=",";
		}
		if (ch4Failed) {
			str += " 4";
		}
		
		return str;		
	}
//********************************************************************************************
	public boolean check(AllSensors sensors) {
		this.status = 1;
		// There is no break, so every component is checked. When several fail, the last failing
		// one in list order sets the status: txCard at 3 followed by rxCard at 2 leaves 2.
		for (int i = 0; i < list.length; i++) {
			if (!list[i].check(sensors))
				this.status = list[i].getStatus();
		}
		return !this.isFailed();
	}
	
}
