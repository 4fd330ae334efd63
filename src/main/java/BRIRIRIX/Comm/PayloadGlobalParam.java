/*
 * Encodes and decodes a fixed 12-byte global processing parameter packet of type 0x85. Outgoing
 * packets are built from a GlobalDESCProcessingParameters object by buildPayloadArray, which
 * range-checks both delays and packs each setting into one byte. Incoming bytes go straight to the
 * superclass. check() checks the two delays again after reading them back from the data. process()
 * then either reports the decoded fields or shows the error, so check() must run first to set the
 * inherited error code. getAckPacket supplies a fixed event message as the acknowledgment.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Control.GlobalDESCProcessingParameters;
import BRIRIRIX.Data.Error.EventMessage;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PayloadGlobalParam extends PayloadBRIRIRIX {
	public static final String NAME = "GLOBAL_PARAM";

	public static final int TYPE = 0x85;

	/**
	 * Six plus six one-byte fields, so exactly 12 bytes; the minimum and maximum are equal, which
	 * gives the packet a fixed length.
	 */
	public static final int MIN_LENGTH = 6*1 + 6*1;
	public static final int MAX_LENGTH = 6*1 + 6*1;

	/**
	 * Each delay is stored in a single unsigned byte, so its allowed range is the full 0 to 255 of
	 * that byte.
	 */
	public static final int MIN_DELAY_FOR_0  = 0;
	public static final int MAX_DELAY_FOR_0  = 0xFF;
	public static final int MIN_DELAY_FOR_80 = 0;
	public static final int MAX_DELAY_FOR_80 = 0xFF;

	/**
	 * These codes are numbered to follow the inherited ERR_MES entries, in the same order as the
	 * strings in MY_ERR_MES.
	 */
	private static final int ERR_DELAY_FOR_0  = ERR_MES.length;
	private static final int ERR_DELAY_FOR_80 = ERR_MES.length + 1;

	private static final String[] MY_ERR_MES = {		 
		"Delay for 0 km is out of range",
		"Delay for 80 km is out of range",
	};

	/**
	 * Validates and encodes the parameters before the byte constructor runs; an out-of-range delay
	 * throws IllegalArgumentException, so no instance is created.
	 */
	public PayloadGlobalParam(GlobalDESCProcessingParameters param) {
		this(buildPayloadArray(param)); 
	}
	
	public PayloadGlobalParam( byte[] data) {
		this(data, data.length);
	}

	/**
	 * check and process write only the first length bytes of data when they dump the packet.
	 */
	public PayloadGlobalParam(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
	}

    /**
     * Byte layout: 0 delay for 0, 1 delay for 80, 2 tracker switch flag (1 or 0), 3 to 6 the two
     * OCODAC command and data byte pairs, 7 preprocessing version, 8 max RFIM iterations, 9 ant
     * switch revision, 10 Tx revision, 11 mode control byte.
     */
    private static byte[] buildPayloadArray(GlobalDESCProcessingParameters param) {
    	
    	// Both delays are checked before any byte is written, so an invalid value fails without
    	// building a partial array.
    	int err = checkDelayFor0(param.getDelayFor0());
    	if (err != 0) {
    		throw new IllegalArgumentException("PayloadLoadProg.constructor: " +
    			getErrText(err));
    	}
    	err = checkDelayFor80(param.getDelayFor80());
    	if (err != 0) {
    		throw new IllegalArgumentException("PayloadLoadProg.constructor: " +
    			getErrText(err));	
    	}
    	
    	byte[] array = new byte[MIN_LENGTH];
    	FC.convertInt2Bytes(param.getDelayFor0(), array, 0, 1);
    	FC.convertInt2Bytes(param.getDelayFor80(), array, 1, 1);
    	FC.convertInt2Bytes(param.getTrackerSwitchEnabled() ? 1 : 0, array, 2, 1);
    	FC.convertInt2Bytes(param.getComByteOCODAC1(), array, 3, 1);
    	FC.convertInt2Bytes(param.getDatByteOCODAC1(), array, 4, 1);
    	FC.convertInt2Bytes(param.getComByteOCODAC2(), array, 5, 1);
    	FC.convertInt2Bytes(param.getDatByteOCODAC2(), array, 6, 1);
    	FC.convertInt2Bytes(param.getPreprocVersion(), array, 7, 1);
    	FC.convertInt2Bytes(param.getMaxNumberOfRFIMIterations(), array, 8, 1);
    	FC.convertInt2Bytes(param.getAntSwitchRevision(), array, 9, 1);
    	FC.convertInt2Bytes(param.getTxRevision(), array, 10, 1);
    	// Byte 11 packs two flags, with equatorial mode as bit 0 and reverse Tx polarization as
    	// bit 1, giving 0, 1, 2 or 3; for example, equatorial mode with reversed polarization
    	// writes 3.
    	if (param.getTxEquatorialMode()) {
	    	if (param.getReverseTxPolarizationEnabled()) {
	    	    FC.convertInt2Bytes(3, array, 11, 1);
	    	} else {
	    		FC.convertInt2Bytes(1, array, 11, 1);
	    	}
    	} else {
	    	if (param.getReverseTxPolarizationEnabled()) {
	    	    FC.convertInt2Bytes(2, array, 11, 1);
	    	} else {
	    		FC.convertInt2Bytes(0, array, 11, 1);
	    	}
    	}
    	
    	return array;
    }
    
	/**
	 * Guards the one-time dump in check(), so repeated checks of the same instance write the file
	 * only once.
	 */
	private boolean packetSaved = false;  
	/**
	 * Stops at the first failing stage and keeps its code in the inherited error field: superclass
	 * checks first, then delay for 0, then delay for 80; an errMsg that is still set forces code
	 * 3.
	 */
	public int check() {
		if ( (error = super.check()) != 0) return error;

		if ( ( error = checkDelayFor0(getDelayFor0()) ) != 0) return error;
		if ( ( error = checkDelayFor80(getDelayFor80()) ) != 0) return error;

		// The raw bytes are dumped only when out is false, to globalpar.pkt in the working
		// directory, overwriting any earlier file; an I/O failure is reported but leaves the error
		// code unchanged, and the flag is set anyway, so the write is not retried.
		if (packetSaved == false && out == false) {
			File file = new File("globalpar.pkt");
			BufferedOutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(file));
				os.write(data, 0, length);
				os.flush();
			} catch (IOException ex) {
				Util.showError("Error during saving raw payload: " + ex.toString());
				Util.printThreadStackTrace(ex);
			} finally {
				if (os != null) try {
					os.close();
				} catch (IOException ex) {
				    Util.printThreadStackTrace(ex);
				}
			}
			packetSaved = true;
		}

		if (errMsg != null) error = 3;
		
		return error;
	}
	
	/**
	 * Relies on the error set by a prior check(): when it is 0 the decoded fields are logged,
	 * otherwise the error is reported.
	 */
	public void process() {
		
		if (error == 0) {
			// The command counter is bumped only for outgoing packets, that is when out is true.
			if (out) cp.incCommandCounter();

			Util.showMsg(
				getInfoStart() +
				NAME + " packet: " +
				"delay0 " + getDelayFor0() + ", " +
				"delay80 " + getDelayFor80() + ", " +
				"trackers is " + (getTrackersBandSwitchEnabled() ? "ON" : "OFF") + 
				"\npreproc ver " + getPreprocVer() +
				", ant switch rev " + getAntSwitchRevision() +
				", Tx rev " + getTxRevision() +
				", Eq-mode " + getEquatorialModeControlByte() +
				", max RFIM iter " + getMaxNumberOfRFIMIterations()
			);

			// With debug on and out true, writes the payload to GlobalParam.pkt, deleting any old
			// file first.
			if (out && DebugParam.debug) {
				OutputStream os = null;
				final File file = new File("GlobalParam.pkt");
				file.delete();
				try {
				    os = new FileOutputStream(file);
				    os.write(data, 0, length);
				} catch (IOException ex) {
					Util.showError(ex.toString());
					Util.printThreadStackTrace(ex);
				} finally {
					if (os != null) try {
						os.close();
					} catch(IOException ex) {
					    Util.printThreadStackTrace(ex);
				    }
				}			 
			}
		} else {
			showError();
		}
		
	}
	
	public int getDelayFor0() {
		return FC.unsignedBytes2Int(data, 0, 1);
	}
	
	public int getDelayFor80() {
		return FC.unsignedBytes2Int(data, 1, 1);
	}
	
	public boolean getTrackersBandSwitchEnabled() {
		return FC.unsignedBytes2Int(data, 2, 1) != 0;
	}

	public int getPreprocVer() {
		return FC.unsignedBytes2Int(data, 7, 1);
	}

	public int getMaxNumberOfRFIMIterations() {
		return FC.unsignedBytes2Int(data, 8, 1);
	}

	public int getAntSwitchRevision() {
		return FC.unsignedBytes2Int(data, 9, 1);
	}

	public int getTxRevision() {
		return FC.unsignedBytes2Int(data, 10, 1);
	}
	/**
	 * Returns the raw 0 to 3 value of byte 11, without splitting it into its two flags.
	 */
	public int getEquatorialModeControlByte() {
		return FC.unsignedBytes2Int(data, 11, 1);
	}
	/**
	 * The acknowledgment is event 4229 with no parameters, wrapped with the housekeeping header;
	 * returns null if the event cannot be built.
	 */
	protected Payload getAckPacket() {
		try {
			EventMessage evMsg = new EventMessage(4229,
					 new int[]{});
			return new PayloadEventMessage(
					cp.getDESC().getHKHeader(),
					evMsg
			);
		} catch (IllegalDataFieldException ex) {
			Util.printThreadStackTrace(ex);
			return null;
		}
	}

    /**
     * Returns 0 when the value is valid, otherwise this class's own error code.
     */
    private static int checkDelayFor0(int delayTime) {
		if (delayTime < MIN_DELAY_FOR_0 || delayTime > MAX_DELAY_FOR_0) {
			return ERR_DELAY_FOR_0;
		}
		return 0;
	}
    
    private static int checkDelayFor80(int delayTime) {
		if (delayTime < MIN_DELAY_FOR_80 || delayTime > MAX_DELAY_FOR_80) {
			return ERR_DELAY_FOR_80;
		}
		return 0;
	}

	public String getErrText() { return getErrText(MY_ERR_MES); }

	public static String getErrText(int err) { return getErrText(err, MY_ERR_MES); }	
	
}
