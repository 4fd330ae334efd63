package IxreDor.Comm;

import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one packet per payload: two length bytes (most significant first), one type byte, then
 * the data.
 */
public class BasicFramer {

	protected static final IxreDor_ControlPar cp = Const.getCP();
	protected static final int PAYLOAD_TYPE_PM = Const.getPayloadTypePM();
	protected static final int PM_EXPIRED_MS = Const.getPMExpired_ms();
	
	private static final int PKT_K1 = 0; // Packet length, MSByte 
	private static final int PKT_K2 = 1;
	private static final int PKT_T = 2; // type field
	private static final int PKT_D = 3; // user data
	/**
	 * The length field counts the 3 header bytes too, e.g. a 10-byte payload is sent with length
	 * 13.
	 */
	private static final int PACKET_AUX_LENGTH = PKT_D;  // E ==> E-PACKET_AUX_LENGTH = payload length
	private static final int PKT_BYTES_PER_LEN = PKT_K2 - PKT_K1 + 1;
	
	protected OutputStream os;
	protected transient Payload payload;
	protected transient int parseState = PKT_K1;
	protected transient int payloadIndex;


	public BasicFramer(OutputStream os) {
		this.os = os;
	}

	/**
	 * Sends Payload object by means of connection.
	 * 
	 * @param payload the Payload object.
	 * @return true if payload was sent, else false if it was discarded.
	 * @throws IOException
	 */
	public boolean send(Payload payload) throws IOException {
		try {
			return sendIt(payload, false);
		} catch (InterruptedException ex) {
			// do nothing
		}
		// An interrupt while waiting is treated as done, not as failure.
		return true;
	}
	
	
	/**
	 * Similar to send but use cp.outputSync in critical section.
	 * 
	 * @param payload
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public boolean sendWithSync(Payload payload) 
						throws IOException, InterruptedException {
		return sendIt(payload, true);
	}
	
	/**
	 * Sends Payload object by means of connection.
	 * 
	 * @param payload the Payload object.
	 * @return true if payload was sent, else false if it was discarded.
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	private boolean sendIt(Payload payload, boolean syncNeeded) 
						throws IOException, InterruptedException {
		if (syncNeeded)
			cp.outputSync.pend(0);
		try {
			String expiredMsg = checkForExpiredPacket(payload);
			if (expiredMsg != null) {
				Util.showError("BasicFramer: " + expiredMsg);
				return false;
			} else {
			
				this.payload = payload;
				// parseState must be reset before bytes are pulled, since a previous send leaves
				// it at PKT_D.
				payload.setReadyToSend();
				parseState = PKT_K1;
				
				int c;
				while ((c = getNextPacketByte()) != -1) {
					os.write((byte) c);
				}
				os.flush();
				payload = null;
				return true;
			}
		} finally {
			if (syncNeeded)
				cp.outputSync.post();
		}
	}

	private int getNextPacketByte() {
		int c = -1;
		switch (parseState) {
		case PKT_K1:
		case PKT_K2:
			parseState++;
			// After the increment, K1 shifts by 8 and K2 by 0: length 300 gives bytes 0x01 then
			// 0x2C.
			c = ((payload.length + PACKET_AUX_LENGTH) >> 8 * 
						(PKT_BYTES_PER_LEN - (parseState - PKT_K1))) & 0xff;
			break;	
		case PKT_T: 
			c = payload.type & 0xff;
			payloadIndex = 0;
			parseState = PKT_D;
			break;
		case PKT_D:
			// Returns -1 once all data is out, which ends the write loop in sendIt.
			if (payloadIndex < payload.length)
				c = payload.data[payloadIndex++] & 0xff; 
			break;
		}
		return c;
	}
	
	protected String checkForExpiredPacket(Payload payload) {
		if (payload.getType() == PAYLOAD_TYPE_PM) {
			TimeScale tm = ((PayloadPM_Ix) payload).getTime();
			long timeOfPM_ms = tm.getTimeInMilliSeconds();
			long currTime_ms = (new TimeScale()).getTimeInMilliSeconds();
			// A PM is dropped once it is more than PM_EXPIRED_MS plus a 600 ms margin past its own
			// time stamp.
			if (currTime_ms > timeOfPM_ms + 600 + PM_EXPIRED_MS)
				return "discard obsolete PM, " + tm.toTimestamp();
		}
		return null;	
	}
}
