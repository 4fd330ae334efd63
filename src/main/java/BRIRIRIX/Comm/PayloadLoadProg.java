/*
 * Carries one program for upload in a packet of type 0x71: one byte of program number followed by
 * the program's serialized fields. Outgoing packets come from buildPayloadArray, which checks the
 * number and serializes the program. Incoming packets are parsed by check(), which validates the
 * number and extracts the remaining bytes into the prog instance the constructor prepared.
 * process() then either counts or interprets the command and reports it, using the error code
 * check() left. For SEVProgram the leading version field is left out of the packet, and both the
 * length limits and the parsed object are adjusted to match.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.F_ProgramVersion;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.IxreDor_ControlPar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class PayloadLoadProg extends PayloadBRIRIRIX {
	/**
	 * Upper bound for program numbers; valid numbers run from 1 to this value inclusive.
	 */
	public static final int MAX_NUMBER_OF_PROGRAMS = Const.getMaxNumberOfPrograms();
	
	public static final int NUMBER_OF_BYTES_PER_PROG_NUMBER = 1;

	/**
	 * Must be initialized before MIN_LENGTH and MAX_LENGTH, which read its field lengths; static
	 * initializers run in text order.
	 */
	private static final AbstractProgram NULL_PROG = AppSpecificForge.getNullProgram();
	
	public static final String NAME = "PROG_UPLOAD";

	public static final int TYPE = 0x71;

	/**
	 * Not final, so the static block below can shorten both limits.
	 */
	public static int MIN_LENGTH = NUMBER_OF_BYTES_PER_PROG_NUMBER + 
				((ProField)NULL_PROG).getMinWholeBytesLength();
	public static int MAX_LENGTH = NUMBER_OF_BYTES_PER_PROG_NUMBER + 
				((ProField)NULL_PROG).getMaxWholeBytesLength();
	
	static {
		// For SEVProgram the version field is not sent, so both limits drop by its byte length,
		// matching the bytes buildPayloadArray strips.
		if (NULL_PROG instanceof SEVProgram) {	
			final int VERS_FIELD_LEN = 
					(new F_ProgramVersion()).getMaxWholeBytesLength();
			MIN_LENGTH -= VERS_FIELD_LEN;
			MAX_LENGTH -= VERS_FIELD_LEN;
		}
	}
	
	/**
	 * Numbered to follow right after the inherited ERR_MES entries.
	 */
	private static final int ERR_PROGRAM_NUMBER = ERR_MES.length;

	private static final String[] MY_ERR_MES = {		
		"Program number is out of range"
	};
	
	private AbstractProgram prog;
	
	/**
	 * This field initializer runs after the superclass constructor returns, so the inherited cp
	 * must already be usable at that point.
	 */
	@SuppressWarnings("rawtypes")
	private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper = cp.getUPSMsgHelper();
	
	/**
	 * Set while a progsched upload is under way, to suppress the per-program message in process().
	 */
	private boolean hideMsg = false;
	
	public PayloadLoadProg(int number, AbstractProgram prog) {
		this(buildPayloadArray(number, prog));
	}
	
	public PayloadLoadProg(byte[] data) {
		this(data, data.length);
	}

	public PayloadLoadProg(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		
		// Empty target for check() to extract into; for SEVProgram its branch is used instead,
		// matching a packet that lacks the version field.
		prog = AppSpecificForge.getEmptyProgram();
		if (prog instanceof SEVProgram) {
			prog = (AbstractProgram) ((SEVProgram) prog).getBranch();
		}
		
		
		// Each instance built during a progsched upload counts itself here, including instances
		// built through the first constructor.
		if (upsMsgHelper.isProgschedUploading()) {
			upsMsgHelper.incUploadPprogramCounter();
			hideMsg = true;
		}
	}

    /**
     * Example: progNumber 5 with a program that serializes to n bytes gives 1 + n bytes, with byte
     * 0 holding 5. For SEVProgram the version-field bytes are dropped first, so n shrinks by that
     * length. A bad number throws IllegalArgumentException, and a serialization failure is
     * rethrown as RuntimeException.
     */
    private static byte[] buildPayloadArray(int progNumber, AbstractProgram prog) {

    	int err = checkProgNumber(progNumber);
    	if (err != 0) {
    		throw new IllegalArgumentException("PayloadLoadProg.constructor: " +
    			 PayloadLoadProg.getErrText(err));
    	}
    	
    	byte[] tmp;
		try {
			tmp = prog.getBytes();

			if (prog instanceof SEVProgram) {
				final int VERS_FIELD_LEN = 
						(new F_ProgramVersion()).getMaxWholeBytesLength();
				tmp = Arrays.copyOfRange(tmp, VERS_FIELD_LEN, tmp.length);
			}
		} catch (IllegalDataFieldException ex) {
			throw new RuntimeException(ex);
		}
		final int n = tmp.length;
		byte[] array = new byte[NUMBER_OF_BYTES_PER_PROG_NUMBER + n];
		FC.convertInt2Bytes(
				progNumber,
				array,
				0,
				NUMBER_OF_BYTES_PER_PROG_NUMBER
		);
		System.arraycopy(
				tmp,
				0,
				array,
				NUMBER_OF_BYTES_PER_PROG_NUMBER,
				n
		);
		return array;
	}
    
	private boolean packetSaved = false;  
	/**
	 * Order: superclass checks, then program number, then the one-time raw dump, then extraction
	 * into prog; an extract error message or exception gives code 3.
	 */
	public int check() {
		if ( (error = super.check()) != 0) return error;

		if ( (error = checkProgNumber(getProgramNumber())) != 0) return error;

		try {	
			// The dump to progload.pkt happens once per instance and only when out is false; I/O
			// errors are reported and the write is not retried.
			if (packetSaved == false && out == false) {
				File file = new File("progload.pkt");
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
			// Parses the program from the byte after the number; extraction runs on every check()
			// call and refills the same prog.
			errMsg = ((ProField)prog).extract(data, NUMBER_OF_BYTES_PER_PROG_NUMBER);

		} catch (IllegalDataFieldException ex) {
			error = 3;
			// Without debug the exception escapes as a RuntimeException; with debug it is logged
			// and code 3 is returned.
			if (DebugParam.debug) {
				Util.printThreadStackTrace(ex);
			} else {
				throw new RuntimeException(ex);
			}
		}
		
		if (errMsg != null) error = 3;
		return error;
	}
	
	public void process() throws InterruptedException {
		if (error == 0) {
			// Outgoing packets only bump the command counter; incoming ones are handed to
			// cp.interpretCommand.
			if (out) cp.incCommandCounter();
			else cp.interpretCommand(this);

			if (hideMsg == false) {
				Util.showMsg(
					getInfoStart() +
					NAME + " packet: " +
					"prog " +	getProgramNumber() + ", " +
					"op code " + getOperationCode()
				);
			}

			// The debug dump file name carries the program number, for example LoadProg5.pkt for
			// program 5.
			if (out && DebugParam.debug) {
				OutputStream os = null;
				final File file = new File(
						"LoadProg" + getProgramNumber() + ".pkt");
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

	public int getProgramNumber() {
		return FC.unsignedBytes2Int(data, 0, NUMBER_OF_BYTES_PER_PROG_NUMBER);
	}
	
	/**
	 * Comes from prog, which holds parsed data only after check() has run.
	 */
	public int getOperationCode() {
		return prog.getOperationCode(); 
	}

	public AbstractProgram getProgram() {
		return prog;
	}
	
	/**
	 * The acknowledgment is event 4129 carrying the program number as its single parameter;
	 * returns null if the event cannot be built.
	 */
	protected Payload getAckPacket() {
		EventMessage evMsg = null;
		try {
			evMsg = new EventMessage(
				4129,
				new int[]{getProgramNumber()}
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
     * Rejects 0 as well as anything above MAX_NUMBER_OF_PROGRAMS; returns 0 when the number is
     * valid.
     */
    private static int checkProgNumber(int progNumber) {
		if (progNumber < 1 || progNumber > MAX_NUMBER_OF_PROGRAMS) {
			return ERR_PROGRAM_NUMBER;
		}
		return 0;
	}

	public String getErrText() { return getErrText(MY_ERR_MES); }

	public static String getErrText(int err) { return getErrText(err, MY_ERR_MES); }	
	
}
