/*
 * Carries a RestFreqList packet of type 0x77: a version byte followed by two RestFreqList blocks,
 * the drift list first and then the iono list. buildPayloadArray serializes both lists from
 * ImposedRestrictions. check() parses the version and both lists back into the driftRFL and
 * ionoRFL fields, finding where the second list starts from the first one's byte length. process()
 * reports the parsed intervals and getAckPacket echoes the parsed version, so both depend on
 * check() having run.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Control.ImposedRestrictions;
import BRIRIRIX.Data.Error.EventMessage;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.Program.RestFreq.FA_RestFreqArray;
import IxreDor.Data.Program.RestFreq.RestFreqInterval;
import IxreDor.Data.Program.RestFreq.RestFreqList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PayloadLoadRestFreqList extends PayloadBRIRIRIX {
	
	public static final String NAME = "LOAD_RFL";

	public static final int TYPE = 0x77;

	/**
	 * Limits come from RestFreqList: the version byte plus two lists.
	 */
	public static final int MIN_LENGTH = 1 + 2 * RestFreqList.getMinLength();

	public static final int MAX_LENGTH = 1 + 2 * RestFreqList.getMaxLength();

	/**
	 * Set only by check(); it stays 0 until then and is echoed in the acknowledgment.
	 */
	private int version;
	/**
	 * Empty lists are created in the constructor and filled in place by check().
	 */
	private RestFreqList driftRFL;
	private RestFreqList ionoRFL;

	public PayloadLoadRestFreqList(GenImposedRestrictions imposedRestrictions) {
		// The cast throws ClassCastException if the restrictions object is not an
		// ImposedRestrictions.
		this(buildPayloadArray((ImposedRestrictions) imposedRestrictions));
	}
	
	public PayloadLoadRestFreqList(byte[] data) {
		this(data, data.length);
	}

	public PayloadLoadRestFreqList
			(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		driftRFL = new RestFreqList();
		ionoRFL = new RestFreqList();
	}	

	/**
	 * Layout: version in byte 0, drift list from byte 1, iono list right after it. For example,
	 * lists of 10 and 14 bytes give 25 bytes, with the iono list starting at byte 11. The version
	 * is cast to byte, so only its low 8 bits are kept; a serialization failure is shown and
	 * rethrown as RuntimeException.
	 */
	private static byte[] buildPayloadArray(ImposedRestrictions imposedRestrictions) {	
			
		byte[] array = null;
		byte[] driftArray = null;
		byte[] ionoArray = null;
		try {
			RestFreqList driftFreqList = imposedRestrictions.getDriftRFIL();
			RestFreqList ionoFreqList = imposedRestrictions.getIonoRFIL();
			driftArray = driftFreqList.getBytes();
			ionoArray = ionoFreqList.getBytes();
			array = new byte[1 + driftArray.length + ionoArray.length];
			array[0] = (byte) imposedRestrictions.getVersion();
			System.arraycopy(driftArray, 0, array, 1, driftArray.length);
			System.arraycopy(ionoArray, 0, array, 1 + driftArray.length, ionoArray.length);
		} catch (IllegalDataFieldException ex) {
			Util.showError(ex.toString());
			throw new RuntimeException();
		}

		return array;
	}
		
	private boolean packetSaved = false;  
	
	public int check() {

		if ( (error = super.check()) != 0) return error;

		String driftErrMsg = null;
		String ionoErrMsg = null;
		try {	
			// The raw dump to loadRestFreqList.pkt happens once per instance and only when out is
			// false.
			if (packetSaved == false && out == false) {
				File file = new File("loadRestFreqList.pkt");
				BufferedOutputStream os = null;
				try {
					os = new BufferedOutputStream(new FileOutputStream(file));
					os.write(data, 0, length);
					os.flush();
				} catch (IOException ex) {
					Util.showError("Error during saving raw payload: " + ex.toString());
				} finally {
					if (os != null) try {
						os.close();
					} catch (IOException ex) {
					    Util.printThreadStackTrace(ex);
					}
				}
				packetSaved = true;
			}
			
			version = FC.unsignedBytes2Int(data, 0, 1);
			driftErrMsg = driftRFL.extract(data, 1);
			// The iono list begins after the drift list's rounded-up byte length, so the drift
			// list must be extracted first.
			ionoErrMsg = ionoRFL.extract(data, 1 + driftRFL.getRoundUpBytesLength());

		} catch (IllegalDataFieldException ex) {
			error = 3;
			if (DebugParam.debug) {
				Util.printThreadStackTrace(ex);
			} else {
				throw new RuntimeException(ex);
			}
		}

		// Drift errors take priority, and only one message is kept in errMsg.
		if (driftErrMsg != null) {
			errMsg = driftErrMsg;
		} else if (ionoErrMsg != null) {
			errMsg = ionoErrMsg;
		}
		if (errMsg != null) error = 3;
		
		return error;
	}
	
	public void process() {
		if (error == 0) {
            if (out) cp.incCommandCounter();

            // Interval bounds are shown in the first of the fine human frequency units.
            final Units freqUnits = Const.getFreqHumanFineUnits()[0];
			Util.showMsg(
					getInfoStart() +
					NAME + " packet: " +
					"\n" +
					"number of \"drift\" intervals = " + getNumberOfDriftIntervals()	+
					", " + freqUnits.getName() + "\n" +
					getDriftIntervalsAsString(freqUnits) + "\n" +
					"number of \"iono\" intervals = " + getNumberOfIonoIntervals()	+
					", " + freqUnits.getName() + "\n" +
					getIonoIntervalsAsString(freqUnits) 
			);
		} else {
			showError();
		}
	}
	
	
	
	/**
	 * Reads the list's N field, cast to int.
	 */
	public int getNumberOfDriftIntervals() {
		return (int)driftRFL.longValue("N");  
	}
	
	public int getNumberOfIonoIntervals() {
		return (int)ionoRFL.longValue("N");  
	}
	
	protected Payload getAckPacket() {
		EventMessage evMsg = null;
		try {
			evMsg = new EventMessage(
				4136,
				new int[]{version}
			);
		} catch (IllegalDataFieldException ex) {
			Util.printThreadStackTrace(ex);
			return null;
		}
		return new PayloadEventMessage(
				cp.getDESC().getHKHeader(),
				evMsg
		);
	}
	
	/**
	 * Three intervals per line, comma separated, with bounds truncated to int; for example, 4
	 * intervals give "a - b, c - d, e - f" and then a new line with "g - h". An empty list gives
	 * an empty string.
	 */
	private String getDriftIntervalsAsString(Units freqUnits) {
		String s = "";
		final int GROUP = 3;
		FA_RestFreqArray intervals = getDriftIntervals();
		final int nIntervals = intervals.getSize();
		int k = 0;
		for (int i = 0; i < nIntervals; i++) {
			// k counts the position within the current group; a newline is added only before a
			// group that is not the first.
			if (k == 0 && i != 0) s += "\n";
			if (k != 0) {
				s += ", ";
			}
			RestFreqInterval interval = intervals.getProField(i);
			s += (int)interval.getStartFreq(freqUnits) + 
				" - " + (int)interval.getEndFreq(freqUnits);
			k++;
			if (k == GROUP) k = 0;
		}
		return s;
	}

	/**
	 * Same formatting as the drift version, applied to the iono list.
	 */
	private String getIonoIntervalsAsString(Units freqUnits) {
		String s = "";
		final int GROUP = 3;
		FA_RestFreqArray intervals = getIonoIntervals();
		final int nIntervals = intervals.getSize();
		int k = 0;
		for (int i = 0; i < nIntervals; i++) {
			if (k == 0 && i != 0) s += "\n";
			if (k != 0) {
				s += ", ";
			}
			RestFreqInterval interval = intervals.getProField(i);
			s += (int)interval.getStartFreq(freqUnits) + 
				" - " + (int)interval.getEndFreq(freqUnits);
			k++;
			if (k == GROUP) k = 0;
		}
		return s;
	}

	/**
	 * The ARFI field of the parsed list, which holds data only after check() has run.
	 */
	private FA_RestFreqArray getDriftIntervals() {
		return (FA_RestFreqArray) driftRFL.getProField("ARFI");
	}
	
	private FA_RestFreqArray getIonoIntervals() {
		return (FA_RestFreqArray) ionoRFL.getProField("ARFI");
	}
	
	/**
	 * Passing null selects the array overload, since an int parameter cannot take null; no
	 * messages specific to this payload are supplied.
	 */
	public String getErrText() { return getErrText(null); }
}
