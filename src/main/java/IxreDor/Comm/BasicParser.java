/*
 * Reads length-prefixed packets from an input stream into a Payload supplied by the caller. The
 * wire format is two length bytes (most significant first) that count the whole packet, then one
 * type byte, then the data. receive runs a byte-by-byte state machine and tracks pktCount and
 * lastPacketOffset, so callers can locate each packet in the stream. Bad lengths and truncated
 * packets are counted unless file-checking mode is on, and complete packets can be copied to an
 * inbound save file.
 */
package IxreDor.Comm;

import General.FC;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.PacketStreamOptions;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.io.InputStream;

public class BasicParser {

	private static final IxreDor_ControlPar cp = Const.getCP();

	public static final int PAYLOAD_MIN_LENGTH = Const.getPayloadMinLength();
	public static final int PAYLOAD_MAX_LENGTH = Const.getPayloadMaxLength();
	public static final int NUMBER_OF_BYTES_FOR_LEN_FIELD = Const.getNumberOfBytesForPacketLengthField();
	/**
	 * The length on the wire includes the length field and the type byte, so this amount is
	 * subtracted to get the data length.
	 */
	public static final int PACKET_AUX_LENGTH = NUMBER_OF_BYTES_FOR_LEN_FIELD + 1;	
	
	private static final int PACKET_MIN_LENGTH = PAYLOAD_MIN_LENGTH + PACKET_AUX_LENGTH;
	private static final int PACKET_MAX_LENGTH = PAYLOAD_MAX_LENGTH + PACKET_AUX_LENGTH;
	private static final int PKT_K1 = 0; // Packet length, MSByte 
	private static final int PKT_K2 = 1;
	private static final int PKT_T = 2; // type field
	private static final int PKT_D = 3; // user data
	private static final int PKT_FIN = 1000;
	
	protected InputStream is;
	protected PacketStreamOptions psOptions;
	protected boolean fileChecking;
	protected transient Payload payload; // the last received payload
	protected transient int parseState = PKT_K1;
	protected transient int pktCount; // N bytes from beginning of packet
	protected transient int payloadIndex; // index into payload data
	protected transient long lastPacketOffset;
	protected transient long currentOffset;
	
	public BasicParser(InputStream is) {
		this.is = is;
	}
	
	public InputStream getInputStream() {
		return is;
	}
	
	public void setFileCheckingMode() {
		fileChecking = true;
	}
	
	/**
	 * Receives one packet from the input stream.
	 * 
	 * @param payload the Payload where data is placed.
	 * @return false if the end of stream is reached before a complete packet, else true
	 * @throws IOException
	 */
	public boolean receive(Payload payload) throws IOException {
		this.payload = payload;
		payload.setReadyToReceive();
		parseState = PKT_K1;
		// Moves the offset past the previous receive's bytes before pktCount is reset. For
		// example, packets of 10 and 7 bytes put the third packet at offset 17.
		lastPacketOffset = (lastPacketOffset + pktCount);  
		pktCount = 0;

		if (parseState == PKT_FIN)
			return true;
		
		int c;
		while ((c = is.read()) != -1) {
			++pktCount;
			switch (parseState) {
			case PKT_K1:
			case PKT_K2:
				++parseState;

				// Shifts each length byte in, which assumes length is zero when receive starts.
				// For example, bytes 0x01 then 0x05 give 0x0105 = 261.
				payload.length = (payload.length << 8) | (c & 0xff);

				if (parseState > PKT_K2) {
					if (payload.length > PACKET_MAX_LENGTH) {
						countError();
						throw new BadPacketLengthException("Packet Size, " + payload.length 
								+ " (>" + PACKET_MAX_LENGTH + ")");
					} else if (payload.length < PACKET_MIN_LENGTH) {
						countError();
						throw new BadPacketLengthException("Packet Size, " + payload.length 
								+ " (<" + PACKET_MIN_LENGTH + ")"); 
					}
					// From here on, length counts data bytes only, and PKT_D compares payloadIndex
					// against it.
					payload.length -= PACKET_AUX_LENGTH;
					payloadIndex = 0;
				}
				break;
			case PKT_T: 
				payload.type = c;
				parseState = PKT_D;
				// A packet with no data ends at its type byte.
				if (payload.length == 0)
					return true;
				break;

			case PKT_D:
				payload.data[payloadIndex++] = (byte) c;
				if (payloadIndex == payload.length) {
					parseState = PKT_FIN;
					if (!fileChecking && cp.isOnlineEnv() && psOptions != null &&
							psOptions.getSaveInboundEnabled()) {
						duplicateToFile();
					}
					return true;
				}
				break;
			}
		}
		// Bytes read before end of stream mean a partial packet. An end of stream that falls
		// exactly between packets returns false without an error.
		if (pktCount > 0) {
			Util.showError("Premature End Of Packet");
			countError();
		}
		return false;
	}

	/**
	 * Returns offset of the last parsed packet.
	 * 
	 * @return 
	 */
	public long getLastPacketOffset() {
		return lastPacketOffset;
	}

	/**
	 * The byte count of the latest receive, including a partial or rejected packet.
	 */
	public int getLastPacketLength() {
		return pktCount;
	}
	
	protected void countError() {
		if (!fileChecking)   
			cp.incBadPktCounter();
	}
	
	protected void countBadPreambleBytes(long badPreambleBytes) {
		if (!fileChecking) 
			cp.incBadPreambleBytesCounter(badPreambleBytes);	
	}
	
	protected String bytesToHexString(byte[] data, int offset, int length) {
		String s = "";
		for (int i = 0; i < length; i++) {
			s += FC.int2HexStr(data[offset + i] & 0xFF, 2);
		}
		return s;
	}	
	
	/**
	 * Rebuilds the packet as received (length most significant byte first, then type, then data)
	 * while holding inboundLock, so other holders of that lock cannot interleave their writes. A
	 * write failure is only reported, and receive still returns true.
	 */
	private void duplicateToFile() {
		int length = payload.getLength() + PACKET_AUX_LENGTH;
		try {
			synchronized (psOptions.inboundLock) {
				for (int shift = 8 * (NUMBER_OF_BYTES_FOR_LEN_FIELD - 1),
						i = 0; i < NUMBER_OF_BYTES_FOR_LEN_FIELD; i++, shift -= 8) {
					psOptions.writeInbound((byte) (length >> shift));
				}
				psOptions.writeInbound((byte) payload.getType());
				psOptions.writeInbound(payload.getData(), payload.getLength());
			}
		} catch (IOException ex) {
			Util.showError("Parser.duplicateToFile(): " + ex);
		}		
	}
}
