/*
 * Defines the nine DESC cards: their mnemonics and display names, version tables, default versions
 * and critical flags. It puts them, in order, into the inherited CARDS array that DESCConfig
 * walks. Each card is a DESCCard, which passes its data up to ESCConfigConst.Card together with
 * the ESC configuration from Const.getCP(), and renders version names as HTML through toHTML.
 * Static fields initialize in text order, so the tags and markers exist before the cards, and
 * every card exists before the static block fills CARDS. Lookups by mnemonic go through the
 * inherited getCard.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HkData.constants.AntSwCardVersion;
import BRIRIRIX.Data.HkData.constants.RxCardVersion;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;

import General.ESCConfigConst;
import General.StrUtil;

import IxreDor.Const;

//constants for DESC configuration element
public class DESCConfigConst extends ESCConfigConst
{
	//mnemonics and crude names for cards
	public static final String PREPROCESSOR_MNEM = "PP";
	public static final String PREPROCESSOR_NAME = "Preprocessor card";
	
	/**
	 * Each mnemonic is also the prefix of the field names DESCConfig reads, so TX gives
	 * TX_PRESENCE and TX_VERSION.
	 */
	public static final String TRANSMITTER_MNEM = "TX";
	public static final String TRANSMITTER_NAME = "Transmitter card";
	
	public static final String RECEIVER_MNEM = "RX";
	public static final String RECEIVER_NAME = "Receiver card";
	
	public static final String BIT_MNEM = "BIT";
	public static final String BIT_NAME = "BIT card";
	
	public static final String TRACKER1_MNEM = "TR1";
	public static final String TRACKER1_NAME = "Tracker 1 card";
	
	public static final String TRACKER2_MNEM = "TR2";
	public static final String TRACKER2_NAME = "Tracker 2 card";
	
	public static final String TRACKER3_MNEM = "TR3"; 
	public static final String TRACKER3_NAME = "Tracker 3 card";
	
	public static final String TRACKER4_MNEM = "TR4";
	public static final String TRACKER4_NAME = "Tracker 4 card";
	
	public static final String ANTENNA_SWITCH_MNEM = "AS";
	public static final String ANTENNA_SWITCH_NAME = "Antenna switch";	
	
	public static final int RX_DEFAULT_REV_FOR_MEASUREMENT = 2; 

	//colors
	 public static final String COLOR_VER_NUMBER = "#000000";  
	 /**
	  * Grey for the text around a version number; COLOR_VER_NUMBER, black, marks the number
	  * itself.
	  */
	 public static final String COLOR_VER_OTHER = "#505050";
	
	//for html names
	private static final String OTHER_TAG = "<FONT COLOR=\"" + COLOR_VER_OTHER + "\">"; 
	/**
	 * NUM_TAG opens black inside the grey OTHER_TAG, so each EF_TAG that closes it returns the
	 * text to grey.
	 */
	private static final String NUM_TAG = "<FONT COLOR=\"" + COLOR_VER_NUMBER + "\">";
	private static final String EF_TAG = "</FONT>";
	
	/**
	 * toHTML shows the text between a match from STARTS and the next match from ENDS in the number
	 * color.
	 */
	private static final String[] STARTS = {"Rev.", "U"};
	private static final String[] ENDS = {",", " "};

	//template class for DESC card
	public static class DESCCard extends ESCConfigConst.Card
	{
		public DESCCard(
			String mnem, String name,
			int[] vCodes,
			String[] vNames, 
			String[] vDescs, 
			String[] vSpecs, 
			int defaultVer, 
			boolean critical,
			boolean[] includesAmplifier,
			int[] nonProgrammablePartGain_dB,
			int[] maxProgrammablePartGain_dB
			) 
		{
			// The ESC configuration is fetched from Const.getCP() once per card, while
			// DESCConfigConst is initializing.
			super(mnem, name, Const.getCP().getESCConfiguration(), vCodes, vNames, vDescs, vSpecs, 
				defaultVer, critical, includesAmplifier, nonProgrammablePartGain_dB, maxProgrammablePartGain_dB		
			);
		}
	
		//modifies names for html presentation
		protected String[] toHTMLNames(String[] names)
		{
			// Builds a new array of the same length; the names array itself is not modified.
			String htmlNames[] = new String[names.length];
			for(int i = 0; i < names.length; i++)
			{
				htmlNames[i] = DESCConfigConst.toHTML(names[i], STARTS, ENDS);
			}
			return htmlNames;
		}
	} 
	
	/**
	 * Preprocessor: default version 1, critical, and null for the three amplifier and gain arrays,
	 * as it has no such data.
	 */
	public static final Card PREPROCESSOR = new DESCCard(
			PREPROCESSOR_MNEM, PREPROCESSOR_NAME, 
			FD_PrepCardVersion.CODES,
			FD_PrepCardVersion.NAMES, 
			FD_PrepCardVersion.DESCS,
			FD_PrepCardVersion.SPECS, 
			1, 
			true,
			null,
			null,
			null			
	);
	
	/**
	 * The transmitter and receiver take their tables and default versions from their version
	 * classes; both are critical.
	 */
	public static final Card TRANSMITTER = new DESCCard(
			TRANSMITTER_MNEM, TRANSMITTER_NAME,			
			TxCardVersion.getCodes(),
			TxCardVersion.getNames(), 
			TxCardVersion.getDescs(),
			TxCardVersion.getSpecs(),
			TxCardVersion.DEFAULT_VER.getCode(),
			true,
			null,
			null,
			null			
	);
	
	public static final Card RECEIVER = new DESCCard(
			RECEIVER_MNEM, RECEIVER_NAME,
			RxCardVersion.getCodes(),
			RxCardVersion.getNames(), 
			RxCardVersion.getDescs(),
			RxCardVersion.getSpecs(),
			RxCardVersion.DEFAULT_VER.getCode(),
			true,
			RxCardVersion.getIncludeAmplifiers(),
			RxCardVersion.getNonProgPartGains_dB(),
			RxCardVersion.getMaxProgPartGains_dB()			
	);

	/**
	 * BIT and the four trackers default to version 1 and are not critical, so their absence never
	 * makes isCriticalCardAbsent true.
	 */
	public static final Card BIT = new DESCCard(
			BIT_MNEM, BIT_NAME,			
			FD_BITCardVersion.CODES,
			FD_BITCardVersion.NAMES, 
			FD_BITCardVersion.DESCS,
			FD_BITCardVersion.SPECS, 
			1, 
			false,
			null,
			null,
			null
	);
	
	/**
	 * Unlike BIT, each tracker supplies amplifier and gain tables from its FD class.
	 */
	public static final Card TRACKER1 = new DESCCard(
		TRACKER1_MNEM, TRACKER1_NAME,			
		FD_Tr1CardVersion.CODES,
		FD_Tr1CardVersion.NAMES, 
		FD_Tr1CardVersion.DESCS,
		FD_Tr1CardVersion.SPECS, 
		1, 
		false,
		FD_Tr1CardVersion.INCLUDES_AMLIFIER,
		FD_Tr1CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
		FD_Tr1CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB
	);
	
	public static final Card TRACKER2 = new DESCCard(
		TRACKER2_MNEM, TRACKER2_NAME,
		FD_Tr2CardVersion.CODES,
		FD_Tr2CardVersion.NAMES, 
		FD_Tr2CardVersion.DESCS,
		FD_Tr2CardVersion.SPECS, 
		1, 
		false,
		FD_Tr2CardVersion.INCLUDES_AMLIFIER,
		FD_Tr2CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
		FD_Tr2CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB
    );	
	
	public static final Card TRACKER3 = new DESCCard(
		TRACKER3_MNEM, TRACKER3_NAME,
		FD_Tr3CardVersion.CODES,
		FD_Tr3CardVersion.NAMES, 
		FD_Tr3CardVersion.DESCS,
		FD_Tr3CardVersion.SPECS, 
		1, 
		false,
		FD_Tr3CardVersion.INCLUDES_AMLIFIER,
		FD_Tr3CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
		FD_Tr3CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB
    );	

	public static final Card TRACKER4 = new DESCCard(
		TRACKER4_MNEM, TRACKER4_NAME,
		FD_Tr4CardVersion.CODES,
		FD_Tr4CardVersion.NAMES, 
		FD_Tr4CardVersion.DESCS,
		FD_Tr4CardVersion.SPECS, 
		1, 
		false,
		FD_Tr4CardVersion.INCLUDES_AMLIFIER,
		FD_Tr4CardVersion.NON_PROGRAMMABLE_PART_GAIN_DB,
		FD_Tr4CardVersion.MAX_PROGRAMMABLE_PART_GAIN_DB
    );	
	
	/**
	 * The antenna switch is critical, unlike the trackers, and takes its amplifier and gain tables
	 * from AntSwCardVersion.
	 */
	public static final Card ANTENNA_SWITCH = new DESCCard(
		ANTENNA_SWITCH_MNEM, ANTENNA_SWITCH_NAME,			
		AntSwCardVersion.getCodes(),
		AntSwCardVersion.getNames(), 
		AntSwCardVersion.getDescs(),
		AntSwCardVersion.getSpecs(),
		AntSwCardVersion.DEFAULT_VER.getCode(),
		true,
		AntSwCardVersion.getIncludeAmplifiers(),
		AntSwCardVersion.getNonProgPartGains_dB(),
		AntSwCardVersion.getMaxProgPartGains_dB()			 	 
    );

	static {
		// This block must come after every card declaration: static fields are set in text order,
		// so placing it earlier would store nulls. The array order is also the order of
		// DESCConfig's missing and illegal-version card lists.
		CARDS = new Card[] {
			PREPROCESSOR, 				                     
			TRANSMITTER, 
			RECEIVER, 
			BIT, 
			TRACKER1, 
			TRACKER2,
			TRACKER3,
			TRACKER4,
			ANTENNA_SWITCH			
            };
	}
	
	public static boolean isLegalCard(String cardMnem) {
		// A mnemonic is legal when getCard returns a non-null card for it.
		if (getCard(cardMnem) != null) return true;
		return false;
	}
	
	public static String getVerName(String cardMnem, int verCode) {
		Card card = getCard(cardMnem);
		// An unknown mnemonic is rejected with IllegalArgumentException instead of returning null.
		if (card == null) 
			throw new IllegalArgumentException("illegal card mnemonic, " + cardMnem);
		return card.getVerName(verCode);
	}
	
	//returns description of the receiver card assumed for measurements
	public static Card getReceiverCard()
	{
		return RECEIVER;
	}

	//supplies some HTML markup for a version name
	private static String toHTML(String name, String[] starts, String[] ends)
	{
		// Opens the HTML and the grey tag; the EF_TAG added after the loop closes this grey tag.
		String htmlName = "<HTML>" + OTHER_TAG;
		
		// pos starts as {0,0}, so the first search begins at index 0; pos[1] is where each later
		// search resumes.
		int pos[] = new int[2];
		int p1; 
		while(pos[1] < name.length())
		{
			p1 = pos[1];
			// Copies the text from the resume point up to pos[1] of the STARTS search, still in
			// grey.
			pos = StrUtil.sniffStr(name, starts, pos[1]);		
			htmlName += name.substring(p1, pos[1]);
			// When pos[1] passes the end of the name, nothing more is colored and the while test
			// ends the loop.
			if(pos[1] > name.length()) continue;
			
			htmlName += NUM_TAG;
			p1 = pos[1];
			// Searches ENDS from there. The text up to pos[0] goes in the number color and is
			// closed, then the text from pos[0] to pos[1] is copied back in grey.
			pos = StrUtil.sniffStr(name, ends, pos[1]);
			htmlName += (name.substring(p1, pos[0]) + EF_TAG + name.substring(pos[0], pos[1]));			
		}	
				
		htmlName += EF_TAG + "</HTML>";
		
		return htmlName;		
	}
}
