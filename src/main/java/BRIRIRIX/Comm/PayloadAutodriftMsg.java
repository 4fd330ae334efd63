/*
 * Wraps the fixed-length auto-drift message of type 0x33, which reports an approximate height and
 * a recommended frequency for the F and E layers. The payload comes either from an
 * AutodriftMessage serialized with getBytes() or from raw bytes. check() runs the base check and
 * then parses the data into the message field. process() prints those values, and the
 * acknowledgement is an event-message payload.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.AutodriftMessage;
import BRIRIRIX.Data.Error.EventMessage;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

public class PayloadAutodriftMsg extends PayloadBRIRIRIX {

	public final static String NAME = "AUTO_DRIFT_MSG";
	public final static int TYPE = 0x33;
	/**
	 * The minimum length is used for both limits passed to the superclass, so the payload has
	 * exactly one valid size.
	 */
	public final static int LENGTH = AutodriftMessage.getMinLength();
	private final static String[] MY_ERR_MES =	new String[]{};
	private AutodriftMessage message;

	public PayloadAutodriftMsg( AutodriftMessage message) {
		this(buildPayload(message));
	}
	
	public PayloadAutodriftMsg(byte[] data) {
		this(data, data.length);
	}

	public PayloadAutodriftMsg(byte[] data, int length) {
		super(NAME, LENGTH, LENGTH, TYPE, data, length);
		// This field holds an empty message until check() extracts data into it, and process()
		// reads these fields.
		this.message = new AutodriftMessage();
	}

	private static byte[] buildPayload(AutodriftMessage message)
	{
		try{
			return message.getBytes();
		}catch( IllegalDataFieldException e ){
			System.out.println( e.toString() );
			return null;
		}
	}
	
	@Override
	public int check() {	
		if( (error = super.check()) != 0 )
			return error;

		try{
			errMsg = message.extract(data);
		}catch( IllegalDataFieldException e ){
			// Same policy as the other payloads: error 3, rethrown unchecked unless in debug mode,
			// where only the stack trace is printed.
			error = 3;
			if( !DebugParam.debug )
				throw new RuntimeException( e );
			Util.printThreadStackTrace( e );
		}
		if( errMsg != null ) //no proper packet struct
			error = 3;
		
		return error;		
	}

	@Override
	public void process() {
		// The time comes first, then the F-layer pair (km, kHz), then the E-layer pair.
		if( error == 0 )
			Util.showMsg( getInfoStart() + NAME + " packet: " +
					message.getTime() + ", " + "\n" +
					message.getApproxHeightFLayer_km() + "km, " +
					message.getRecmndFreqFLayer_kHz() + "kHz, " +
					message.getApproxHeightELayer_km() + "km, " +
					message.getRecmndFreqELayer_kHz() + "kHz");
		else
			showError();
	}

	@Override
	protected Payload getAckPacket()
	{
		EventMessage evMsg = null;
		try {
			// Fixed event code with no parameters; if construction fails, no ack is sent.
			evMsg = new EventMessage(4147, new int[0]);
		} catch (IllegalDataFieldException e) {
			Util.printThreadStackTrace(e);
			return null;
		}
		return new PayloadEventMessage(cp.getDESC()
				.getHKHeader(), evMsg );	
	}

	@Override
	public String getErrText() {
		return getErrText( MY_ERR_MES );
	}

}
