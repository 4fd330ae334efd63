/*
 * Decodes and reports event message packets made of a housekeeping header followed by a message ID
 * and a list of integer info items. A static table pairs each known ID with a C-style text
 * template, and a sorted ID array plus an index map lets check find the template by binary search.
 * handle runs check before process: check extracts both parts from the raw bytes, validates
 * lengths, the ID and that the item count equals the template's placeholder count, and it stores
 * the index and items that process and getErrText later read. process either echoes an outgoing
 * packet or, for an incoming one, feeds the header to the control parameters, prints the formatted
 * text unless an upload helper counter says to hide it, and signals a program stop for PROG_TERM
 * and ACK_STOP.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.HKHeader;

import General.CStyleFormat;
import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Sort;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.FD_OpState;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.util.Arrays;

/**
 * Event message packet payload: housekeeping header followed by an event message.
 */

public class PayloadEventMessage extends PayloadBRIRIRIX {
	/**
	 * Acknowledgement IDs are the acknowledged command's code with this bit set, e.g.
	 * ACK_PROG_UPLOAD is 0x1000 | 0x0021 = 0x1021.
	 */
	public static final int ACK_MODIF = 0x1000;
	public static final String NAME = "EVENT_MSG";
	public static final int TYPE = 2;
	/**
	 * Bounds handed to the base class check: the sums of both parts' shortest and longest
	 * encodings.
	 */
	public static final int MIN_LENGTH = HKHeader.getMinLength()+EventMessage.getMinLength();
	public static final int MAX_LENGTH = HKHeader.getMaxLength()+EventMessage.getMaxLength();
	
	/**
	 * Local error codes start right after the base class's ERR_MES entries and follow the order of
	 * MY_ERR_MES.
	 */
	private static final int ERR_ILLEGAL_MES_ID = ERR_MES.length;
	private static final int ERR_TOO_FEW_ITEMS = ERR_MES.length + 1;
	private static final int ERR_TOO_MANY_ITEMS = ERR_MES.length + 2;
	private static final String[] MY_ERR_MES = {"Illegal message ident", "Too few items", "Too many items"};
	
	/** MesID */
	public static final int PROG_TERM           = 0x0007;
	public static final int SCHED_TERM          = 0x0008;
	public static final int TIME_CORR           = 0x0009;
	
	public static final int ACK_ADD_SST         = ACK_MODIF | 0x0031;
	public static final int ACK_AUTODRIFT_MSG   = ACK_MODIF | 0x0033;
	public static final int ACK_CMD_BUS         = ACK_MODIF | 0x0030;
	public static final int ACK_FLUSH_SST_QUEUE = ACK_MODIF | 0x0032;
	public static final int ACK_GLOBAL_PARAM    = ACK_MODIF | 0x0085;
	public static final int ACK_HALF_OCTAVE_FILTER  = ACK_MODIF | 0x0086;
	public static final int ACK_PROG_START      = ACK_MODIF | 0x003A;
	public static final int ACK_PROG_UPLOAD     = ACK_MODIF | 0x0021;
	public static final int ACK_RFIL_FLUSH      = ACK_MODIF | 0x0027;
	public static final int ACK_RFIL_UPLOAD     = ACK_MODIF | 0x0028;
	public static final int ACK_SCHED_START     = ACK_MODIF | 0x0037;
	public static final int ACK_SCHED_UPLOAD    = ACK_MODIF | 0x0022;
	public static final int ACK_STATE_DIAG      = ACK_MODIF | 0x0082;
	public static final int ACK_STATE_OPER      = ACK_MODIF | 0x0084;
	public static final int ACK_STATE_STANDBY   = ACK_MODIF | 0x0081;
	public static final int ACK_STOP            = ACK_MODIF | 0x0034;
	public static final int ACK_TRK_CAL_DATA    = ACK_MODIF | 0x0006;
	/** Message ID (hex) and text template pairs */
	private static String[][] DESC_EVENT_MES = { 
		{getAsHexStr(PROG_TERM), "Program %d has been terminated"},
		{getAsHexStr(SCHED_TERM), "Schedule %d has been terminated"},
		{getAsHexStr(TIME_CORR), "System clock time corrected by %d ms"},
		{getAsHexStr(ACK_PROG_UPLOAD), "acknowledged command PROG_UPLOAD, new program %u is accepted"},
		{getAsHexStr(ACK_SCHED_UPLOAD), "acknowledged command SCHD_UPLOAD, new schedule %u is accepted"},
		{getAsHexStr(ACK_RFIL_FLUSH), "acknowledged command RFIL_FLUSH"},
		{getAsHexStr(ACK_RFIL_UPLOAD), "acknowledged command RFIL_UPLOAD, new RFIL version is %u"},
		{getAsHexStr(ACK_TRK_CAL_DATA), "acknowledged command Trackers Calibration Data"},
		{getAsHexStr(ACK_CMD_BUS), "acknowledged command Commanding Bus"},
		{getAsHexStr(ACK_ADD_SST), "acknowledged command ADD_SST, adding schedule %u at %4d.%02d.%02d %02d:%02d:%02d.%03d"},
		{getAsHexStr(ACK_FLUSH_SST_QUEUE), "acknowledged command Flush SST Queue"},
		{getAsHexStr(ACK_STOP), "acknowledged command STOP"},
		{getAsHexStr(ACK_AUTODRIFT_MSG), "acknowledged command Auto-drift Message"},
		{getAsHexStr(ACK_SCHED_START), "acknowledged command SCHD_START, starting schedule %u"},
		{getAsHexStr(ACK_PROG_START), "acknowledged command PROG_START, starting program %u"},
		{getAsHexStr(ACK_STATE_STANDBY), "acknowledged command STATE_STANDBY"},
		{getAsHexStr(ACK_STATE_DIAG), "acknowledged command STATE_DIAG"},
		{getAsHexStr(ACK_STATE_OPER), "acknowledged command STATE_OPER"},
		{getAsHexStr(ACK_GLOBAL_PARAM), "acknowledged command Global Parameters"},
		{getAsHexStr(ACK_HALF_OCTAVE_FILTER), "acknowledged command Half-Octave Filter Switch Frequencies Table"}
		};
		
	/**
	 * IDs parsed back from the table's hex strings, one per row; they are searched by binary
	 * search, and order maps a found position back to its table row.
	 */
	private static final int[] messageIDs = new int[DESC_EVENT_MES.length];
	private static int[] order;
	
	static {
		for (int i = 0; i < DESC_EVENT_MES.length; i ++) messageIDs[i] = FC.hexStr2Int(DESC_EVENT_MES[i][0]);
		Sort sort = new Sort(messageIDs); // Sorted Array (previous array preserves its own physical order,
		                                  // while sort.templateOrder will contain indirect relevant order)
		order = sort.templateOrder;
		// The duplicate check compares neighbours only, so it relies on messageIDs being ascending
		// after Sort; a repeated ID stops class initialisation with a RuntimeException.
		for (int i = 1; i < messageIDs.length; i ++)
			if (messageIDs[i] == messageIDs[i-1]) 
				throw new RuntimeException("Duplication of Event Message Idents, " + messageIDs[i]);
	}	
	
	/** PRIVATE MEMBERS */
	private HKHeader eventMesHK;
	/**
	 * Both parts start empty and are filled only by check's extract calls, so the getters that
	 * read them give meaningful values only after check.
	 */
	private EventMessage eventMes;
	/**
	 * Row of DESC_EVENT_MES for the current ID, set by check; it stays -1 until then.
	 */
	private int eventMessageIndex = -1;
	private int[] infoItems;
	/**
	 * Count of numeric placeholders in the chosen template, kept for the item-count error text.
	 */
	private int numberOfPlaceHolders;
	private CStyleFormat cFormat = new CStyleFormat();
	/**
	 * Shared counters of commands sent during a program or schedule upload; isNeedToHideMsg
	 * consumes them to hide the matching acknowledgements.
	 */
	private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper  = cp.getUPSMsgHelper();
	
	public PayloadEventMessage(HKHeader hk, EventMessage eventMes) { 
		this(buildPayloadArray(hk, eventMes)); 
	}
	
	public PayloadEventMessage(byte[] data) { 
		this(data, data.length); 
	}
	
	/**
	 * Only stores the raw bytes; nothing is parsed until check runs.
	 */
	public PayloadEventMessage(byte[] data, int length) { 
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length); 
		eventMesHK = new HKHeader();
		eventMes = new EventMessage();
	}
	
	private static byte[] buildPayloadArray(HKHeader hk, EventMessage eventMes) {
		try {
			byte[] hkB = hk.getBytes();
			byte[] eventMesBytes = eventMes.getBytes();
			// Header bytes come first, then the event message, which is the layout check's extract
			// calls expect.
			byte[] array = new byte[hkB.length + eventMesBytes.length];
			System.arraycopy(hkB, 0, array, 0, hkB.length);
			System.arraycopy(eventMesBytes, 0, array, hkB.length, eventMesBytes.length);
			return array;
			
		} catch (IllegalDataFieldException e) {
			// The checked exception is rethrown unchecked because this method runs as an argument
			// of this(...), where no try block can surround it.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void handle(MSQueue queue) throws InterruptedException {
		// check must precede process, which reads error, eventMessageIndex and infoItems as check
		// left them.
		check();
		process();

	}

	/** Checks the correctness of the packet.
	 * */
	@Override
	public int check() {
		// Base class checks run first, and a nonzero code from them is returned unchanged.
		if ((error = super.check()) != 0) return error;
		
		// Detecting errors in Event Message
		String errMsgHK = null;
		String errMsgES = null;
		
		try {
			errMsgHK = eventMesHK.extract(data);
			// The event message begins right after the header's whole-byte length.
			errMsgES = eventMes.extract(data, eventMesHK.getWholeBytesLength()); 
		} catch (IllegalDataFieldException e) {
            // A field extraction failure counts as error 3; outside debug mode the exception also
            // propagates to the caller.
            error = 3;
            if (DebugParam.debug) Util.printThreadStackTrace(e);
            else throw new RuntimeException(e);
		}
		
		if (error == 0)
			if ((errMsgHK == null) && (errMsgES == null))
			{
				// ExtraBytes check
				int roundUpLength	= eventMesHK.getRoundUpBytesLength() + eventMes.getRoundUpBytesLength();
				// The two parts' rounded-up lengths must add up to the packet length exactly;
				// extra or missing bytes give error 2.
				if (roundUpLength != length) error = 2;
			}
			else
			{
				// Both parts' extraction messages are kept, joined by a newline when both failed.
				error = 3;
				if (errMsgHK != null)
					errMsg = errMsgHK;
				if (errMsgES != null)
					if (errMsg == null)
						errMsg = errMsgES;
					else
						errMsg += "\n" + errMsgES;
			}
		
		if (error == 0) {
			eventMessageIndex = getEventMessageIndex();
			if (eventMessageIndex < 0) error = ERR_ILLEGAL_MES_ID; else {
				infoItems = getInfoItems();
				String [] specifiers = {"dxXu"};
				// Counts placeholders with conversions d, x, X or u; e.g. the ACK_ADD_SST template
				// has one %u plus seven %d fields, so that packet must carry exactly 8 info items.
				int[][] infoPlaceHoldersPos = CStyleFormat.getInfoPlaceHoldersPositions(DESC_EVENT_MES[eventMessageIndex][1], specifiers[0]);
				numberOfPlaceHolders = infoPlaceHoldersPos.length;
				if (infoItems.length < numberOfPlaceHolders) error = ERR_TOO_FEW_ITEMS;
				else if (infoItems.length > numberOfPlaceHolders) error = ERR_TOO_MANY_ITEMS;
			}
		}
		return error;
	}

	@Override
	public void process() throws InterruptedException {
		if (error == 0) {
			// Incoming packets update the housekeeping display with the header and the formatted
			// message; the 2 in the label equals TYPE.
			if (! out) cp.setHKParams(new HKHeaderInfo(eventMesHK, "0x" + FC.int2HexStr(2, 2) + ", " + NAME,
				getMessageIDHex() + ", " + getEventMessageText(), false), false);
			if (out) Util.showMsg(getInfoStart() + NAME + getInfoPreposition() + "message ID " + getMessageIDHex() + 
			": " + getInfoString()); else {
				// Computed once per incoming packet because the helper call decrements a counter
				// as a side effect.
				boolean sendMsg = ! isNeedToHideMsg();
				if (DebugParam.verboseLevel >= 4) Util.showMsg(getInfoStart() + NAME + " packet" +  
				"\n" + "Message ID " + getMessageIDHex() + ", Time " + eventMesHK.getTime().toTimestamp() + 
				", DESC " + eventMesHK.getESCVer() + ", State " + getOpStateName() + "\n" + 
				" TopSchedule " + eventMesHK.getTopSched() + (eventMesHK.getTopSched() > 0 ? 
				", " + eventMesHK.getTopSSTTime().toTimestamp() : ""));
				if (sendMsg) Util.showMsg(getEventMessageText());
				// Program termination stops the current program on the science payload of each
				// data-producing, non-housekeeping operation before reporting the stop.
				if (eventMes.getMessageID() == PROG_TERM) {
					int operationsCount = Const.getNumberOfOperations();
					for (int i = 0; i < operationsCount; i ++) {
						if (AllProcSteps.getOpProduceData(i) && !AllProcSteps.getOpHousekeepingData(i)) {
							PayloadScienceData payloadScienceData = (PayloadScienceData)cp.getCommControl().getDataProduciblePayloads(i);
							if (payloadScienceData != null) {
								payloadScienceData.stopCurrentProgram();
							}
						}
					}
					cp.eventProgramStopped(0, 0);
				} else if (eventMes.getMessageID() == ACK_STOP) {
					cp.eventProgramStopped(0, 0);
				}
			}
		} else showError();
	}

	/**
	 * For the five IDs the helper tracks, the result is the helper's answer after it decrements
	 * the matching counter if that counter is above zero; every other ID gives false.
	 */
	private  boolean isNeedToHideMsg(){
		boolean needToHide = false; 
		
		int commandIdent = eventMes.getMessageID();
		switch (commandIdent) {
		case ACK_PROG_UPLOAD :
			needToHide = upsMsgHelper.decUploadPprogramCounterIfNotZero();
			break;
		case ACK_SCHED_UPLOAD :
			needToHide = upsMsgHelper.decUploadScheduleCounterIfNotZero();
			break;
		case ACK_ADD_SST :
			needToHide = upsMsgHelper.decUploadSSTCounterIfNotZero();
			break;
		case ACK_FLUSH_SST_QUEUE :
			needToHide = upsMsgHelper.decFlushSSTQueueCounterIfNotZero();
			break;
		case ACK_STATE_STANDBY :										
			needToHide = upsMsgHelper.decStandbyCounterIfNotZero();
			break;
		}	
		return needToHide;
	}

	private String getOpStateName() {
		return FD_OpState.getOpStateNameByCode(eventMesHK.getOpState());
	}

	private int getEventMessageIndex() {
		// binarySearch gives a negative value for an unknown ID, which check reports as an illegal
		// ID; a hit is turned into a table row through order.
		int index = Arrays.binarySearch(messageIDs, getMessageID());
		if (index >= 0) index = order[index]; // Indirect access to the value
		return index;
	}
	
	private String getEventMessageText() {
		// The template is adjusted to the items before C-style encoding; if encoding fails, the
		// error is shown and the raw template is returned instead.
		String transformedFormat = IxreDor_Util.adjustFormattedText(DESC_EVENT_MES[eventMessageIndex][1], infoItems);
		String text = cFormat.encode(transformedFormat, infoItems);
		if (text == null) Util.showError("PayloadEventMessage.getEventMessageText: message ID# " +
		getMessageIDHex() + "\n" + cFormat.getLastError()); 
		text = text == null ? DESC_EVENT_MES[eventMessageIndex][1] : text;
		return text;
	}

	public int getMessageID() {
		return eventMes.getMessageID(); 
	}

	private String getMessageIDHex() {
		return "0x" + getAsHexStr(getMessageID());
	}

	private static String getAsHexStr(int number) {
		// Uses four hex digits, the same form as the table keys that the static block parses back.
		return FC.int2HexStr(number, 4);
	}	
	
    public int getNumberOfInfoItems() {
    	return eventMes.getNumberOfInfoItems();
    }
    
	public int getInfoItem(int index) {
		return eventMes.getInfoItem(index);
	}
	
	public int[] getInfoItems() {
		return eventMes.getInfoItems();
	}	
	
	private String getInfoString() {
		String infoStr = "";
		// Builds e.g. "info1=5, info2=7" for items 5 and 7; used when echoing outgoing packets.
		int[] infoArray = getInfoItems();
		for (int i = 0; i < infoArray.length; i ++) {
			if (i > 0) infoStr += ", ";
			infoStr += "info" + (i + 1) + "=" + infoArray[i];
		}
		return infoStr;
	}
	
	@Override
	public String getErrText() {
		// Item-count errors get the full header, the actual count and items, the expected count
		// and the template, so the mismatch can be compared directly.
		String msg = getErrText(MY_ERR_MES);
		if (error == ERR_ILLEGAL_MES_ID)
			msg = 
			getInfoStart() + NAME + " packet: " + msg + ", " + getMessageIDHex(); 
		else if (error == ERR_TOO_FEW_ITEMS || error == ERR_TOO_MANY_ITEMS)
			msg = getInfoStart() + NAME + " packet" +  
			"\n" + "Message ID " + getMessageIDHex() + ", Time " + eventMesHK.getTime().toTimestamp() + 
			", DESC " + eventMesHK.getESCVer() + ", State " + getOpStateName() + "\n" + 
			" TopSchedule " + eventMesHK.getTopSched() + 	(eventMesHK.getTopSched() > 0 ? 
			", " + eventMesHK.getTopSSTTime().toTimestamp() : "") +
			"\n" + msg + ", " + infoItems.length + getListOfItems() + ", should be " + numberOfPlaceHolders + "\n" +
			"Text template is:" + "\n" + DESC_EVENT_MES[eventMessageIndex][1];							
		if (error == ERR_ILLEGAL_MES_ID) msg += ", " + getMessageIDHex();
		return msg;
	}
	
	private String getListOfItems() {
		// E.g. items 5 and 7 give " (5, 7)"; no items give an empty string.
		if (infoItems.length == 0) return "";
		String list = " (";
		for (int i = 0; i < infoItems.length; i ++) {
			if (i > 0) list = list + ", " + infoItems[i]; else list += infoItems[i];
		}
		list += ")";
		return list;
	}
	
}
