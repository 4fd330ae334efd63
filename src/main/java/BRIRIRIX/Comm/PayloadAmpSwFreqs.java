/*
 * Defines the command payload of type 0x86 that carries a list of amplifier switching frequencies
 * in kHz. The payload can be built from an int array, which AmpSwitchingFreqs encodes into bytes,
 * or wrapped around raw received bytes. check() runs the base check, writes an incoming payload to
 * disk once, and then parses the bytes into the ampSwFreqs object. process() and the getters read
 * that parsed object, so check() must run before them. The reply to this command is an
 * event-message payload rather than a dedicated ack.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.Program.AmpSwitchingFreqs;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.Units;
import General.Util;

import IxreDor.Comm.Payload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PayloadAmpSwFreqs extends PayloadBRIRIRIX {

	public final static String NAME = "HALF_OCTAVE_FILTER";
	public final static int TYPE = 0x86;
	public final static int MIN_LENGTH = AmpSwitchingFreqs.getMinLength();
	public final static int MAX_LENGTH = AmpSwitchingFreqs.getMaxLength();
	private AmpSwitchingFreqs ampSwFreqs;

	/**
	 * The frequencies are encoded before the superclass sees them, so the length limits are
	 * checked against the encoded form.
	 */
	public PayloadAmpSwFreqs(int[] freqs_kHz) {
		this(buildPayloadArray(freqs_kHz));		
	}

	private static byte[] buildPayloadArray(int[] freqs_kHz)
	{
		byte[] array = null;
		try{
			// AmpSwitchingFreqs validates the values here, and an IllegalDataFieldException means
			// the list cannot be encoded.
			array = (new AmpSwitchingFreqs(freqs_kHz)).getBytes();
		}catch(IllegalDataFieldException e){
			Util.showError(e.toString());
			// The error text goes only to Util.showError, and the RuntimeException carries no
			// message, so construction aborts for the caller.
			throw new RuntimeException();
		}
		return array;
	}

	public PayloadAmpSwFreqs(byte[] data) {
		this(data, data.length);
	}

	public PayloadAmpSwFreqs(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		// This object is empty until check() calls extract(), so getNumberOfFreqs() and the
		// frequency list only have meaning after a successful check().
		ampSwFreqs = new AmpSwitchingFreqs();
	}
	
	/**
	 * The flag belongs to each instance, so each payload object dumps its bytes at most once. A
	 * new instance overwrites the same file again.
	 */
	private boolean packetSaved = false;

	@Override
	public int check() {
		if( (error = super.check()) != 0 )
			return error;
		
		try{
			// Only incoming packets are saved. FileOutputStream truncates loadAmpSwFreqs.pkt in
			// the working directory, and only the first length bytes of data are written.
			if( !packetSaved && !out )
			{//save raw payload on the disc once:
				File file = new File("loadAmpSwFreqs.pkt");
				BufferedOutputStream os = null;
				try {
					os = new BufferedOutputStream(new FileOutputStream(file));
					os.write(data, 0, length);
					os.flush();
				} catch (IOException ex) {
					// A failed write is reported but does not fail the check, and packetSaved is
					// still set afterwards.
					Util.showError("Error during saving raw payload: " +
							ex.toString());
					Util.printThreadStackTrace(ex);
				} finally{
					if( os != null )
						try {
							os.close();
						} catch (IOException ex) {
							Util.printThreadStackTrace(ex);
						}
					
				}
				packetSaved = true;
			}
			errMsg = ampSwFreqs.extract(data);
		}catch( IllegalDataFieldException e ){
			// Error 3 marks a malformed structure. Outside debug mode the exception is rethrown
			// unchecked; in debug mode the stack trace is printed and check() returns 3.
			error = 3;
			if( !DebugParam.debug )
				throw new RuntimeException( e );
			Util.printThreadStackTrace( e );
		}
		// A non-null errMsg from extract() means the bytes parsed but do not form a valid packet
		// structure, which is also error 3.
		if( errMsg != null ) //no proper packet struct
			error = 3;
		
		return error;		
	}

	@Override
	public void process() {
		if( error == 0 ){
			// Only outgoing commands advance the control panel's command counter; received ones
			// are just displayed.
			if( out )//CP command counter:
				cp.incCommandCounter();
			Units freqUnits = U_kHz.get(); 
			Util.showMsg(getInfoStart() + NAME + " packet: " + "\n" +
					"number of Amplifier Switching Frequencies = " + getNumberOfFreqs() +
						", " + freqUnits.getName() + "\n" + getFreqsAsString());
		}
		else
			showError();
	}
	
	public int getNumberOfFreqs(){
		return ampSwFreqs.getNumberOfFreqs();
	}

	@Override
	protected Payload getAckPacket()
	{
		//the event message serves as the ack:
		EventMessage evMsg = null;
		try {
			// A fixed event code with an empty parameter list acts as the acknowledgement. If it
			// cannot be built, no ack packet is returned.
			evMsg = new EventMessage(4230, new int[0]);
		} catch (IllegalDataFieldException e) {
			Util.printThreadStackTrace(e);
			return null;
		}
		return new PayloadEventMessage(cp.getDESC()
				.getHKHeader(), evMsg );
	}

	/**
	 * Lists frequencies comma-separated, GROUP per line. With 10 values, k runs 0..7 for the first
	 * line and is reset to 0, so a newline comes before value 8 and the output is two lines of 8
	 * and 2 values.
	 */
	private String getFreqsAsString(){
		String s = "";
		final int GROUP = 8;
		int[] freqs = ampSwFreqs.getFreqs();
		final int nFreqs = freqs.length;
		int k = 0;
		for( int i = 0; i < nFreqs; ++i ){
			if( k == 0 && i != 0 )
				s += "\n";
			if( k != 0 )
				s += ", ";
			s += freqs[ i ];
			if( ++k == GROUP )
				k = 0;
		}
		return s;
	}

	@Override
	public String getErrText() {
		// No message table specific to this payload is passed, so only the generic error texts
		// apply.
		return getErrText( null );
	}
	
}
