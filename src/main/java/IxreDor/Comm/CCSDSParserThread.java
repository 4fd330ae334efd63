package IxreDor.Comm;

import General.DebugParam;
import General.FC;
import General.Semaphore;
import General.Util;
import IxreDor.Const;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * CCSDSParserThread is a thread that copies from an input stream to an 
 * output stream only a subset of CCSDS packets, based on the value of their APIDs.
 * The copy of a whole packet is done only if its APID is inside a certain range.
 * 
 */
public class CCSDSParserThread extends Thread {
	
	// primary header FG_count field mask for various group flag values
	private static final int FIRST_GROUP = 0x4000;
	private static final int CONTINUED_GROUP = 0x0000;
	private static final int SHORT_GROUP = 0xc000;
	private static final int LAST_GROUP = 0x8000;
	
	// CCSDS packet length limits
	private static final int MIN_CCSDS_PACKET_LENGTH = 8;
	/**
	 * Upper bound on the data part; packets outside the limits are only warned about, not dropped.
	 */
	private static final int MAX_CCSDS_PACKET_LENGTH = 8+4232;
	
	private static final int PRIMARY_HEADER_LENGTH = 6; 
	private static final int SECONDARY_HEADER_LENGTH = 8;
	private static final int BUFFER_SIZE = 1000;
	
	private int minApId;
	private int maxApId;

	
	private InputStream is;
	private OutputStream os;
	private Semaphore terminated;
	private boolean eos = false;
	private byte buffer[] = new byte[BUFFER_SIZE];

	/**
	 * Creates a CCSDSParserThread where the parsing thread loop
	 * is ended when an EOF is detected on the input stream.
	 * 
	 * @param minApId the lower range of APIDs to be processed.
	 * @param maxApId the upper range of APIDs to be processed.
	 * @param is the input stream where CCSDS packets are read.
	 * @param os the output stream where the selected CCSDS packets are written.
	 */
	public CCSDSParserThread(int minApId, int maxApId, InputStream is, OutputStream os) {
		this(minApId, maxApId, is, os, null);
	}

	/**
	 * Creates a CCSDSParserThread including an expedited
	 * 'end-of-parsing' condition.
	 * 
	 * @param minApId the lower range of APIDs to be processed.
	 * @param maxApId the upper range of APIDs to be processed.
	 * @param is the input stream where CCSDS packets are read.
	 * @param os the output stream where the selected CCSDS packets are written.
	 * @param terminated a Semaphore object used to signal the end of
	 * the parsing loop. It is posted when the loop exits. 
	 */
	public CCSDSParserThread(int minApId, int maxApId, InputStream is, OutputStream os, Semaphore terminated) {
		super("CCSDSParser");
		this.minApId = minApId;
		this.maxApId = maxApId;
		this.is = is;
		this.os = os;
		this.terminated = terminated;
	}

	/**
	 * Thread execution method.
	 * It iterates reading input stream until an End Of Stream occurs, the input stream is closed
	 * or a packet header cannot be fully read from it. 
	 * Whenever a packet is completely read it is copied in the output stream only if its APID
	 * is in the range specified in instantiation.
	 * 
	 * The termination semaphore, when specified in instantiation, is posted at loop exit.
	 */
	@Override
	public void run() {
		boolean ok = true;
		eos = false;
		boolean lastPacketIncomplete = false;
		int expectedGrpFlag = FIRST_GROUP;
		int totPackets = 0;
		int totAcceptedPackets = 0;
		byte[] ph = new byte[PRIMARY_HEADER_LENGTH];
		byte[] sh = new byte[SECONDARY_HEADER_LENGTH];
		while (ok) {
			try {
                int justRead = read(ph, ph.length);
				if (justRead < ph.length) {// if read incomplete primary header, skip read and 
					// stop loop
					eos = true;
					if (justRead > 0) 
						lastPacketIncomplete = true;
					break; // end of loop: eof
				} else {
					// Keeps only the top two bits of the sequence field, the group flags.
					int grpFlag = ((ph[2] & 0xff) << 8) & Const.GROUPING_FLAG_MASK;
					// After a complete or last segment a new group must start; SHORT_GROUP here is
					// accepted as a standalone packet.
					if (expectedGrpFlag == FIRST_GROUP) {
						if (grpFlag != FIRST_GROUP && grpFlag != SHORT_GROUP) {
							Util.showWarn("CCSDSParserThread: expects FIRST_GROUP but receieved "
									+ ((grpFlag == CONTINUED_GROUP) ? "CONTINUED_GROUP" : "LAST_GROUP"));
						}
					} else {
						// LAST_GROUP is the 0x8000 flag, accepted here as the end of a continuing
						// group.
						if (grpFlag != CONTINUED_GROUP && grpFlag != LAST_GROUP) {
							Util.showWarn("CCSDSParserThread: expects CONTINUED_GROUP but receieved " +
									((grpFlag == FIRST_GROUP) ? "FIRST_GROUP"  : "SHORT_GROUP"));
						}
					}
					
					// Bit 0x08 of the first byte flags a secondary header, read here as 8 fixed
					// bytes.
					boolean shExists = (ph[0] &  0x08) != 0;
					int shLen;
					if (shExists) {
						shLen = SECONDARY_HEADER_LENGTH;
						justRead = read(sh, sh.length);
						if (justRead < sh.length) { // if read incomplete header, skip read and stop loop
							eos = true;
							lastPacketIncomplete = true;
							break; // end of loop: eof
						}
					} else {
						shLen = 0;
					}
					// APID is the low 11 bits of the first two bytes.
					int id = ((ph[0] & 0x07) << 8) | (ph[1] & 0xff) ;
					// The length field holds data length minus one and, when present, includes the
					// secondary header, which has already been read.
					int packetLength = ((((ph[4] & 0xff ) << 8) | (ph[5] & 0xff)) - shLen + 1);
					if (packetLength < MIN_CCSDS_PACKET_LENGTH) {
						Util.showWarn("CCSDSParserThread: CCSDS packet length too small, " + packetLength);
					} else if (packetLength > MAX_CCSDS_PACKET_LENGTH) {
						Util.showWarn("CCSDSParserThread: CCSDS packet length too large, " + packetLength);						
					}

					if (DebugParam.verboseLevel >= 4)
						Util.showMsg("apID = 0x" + FC.int2HexStr(id, 4) + ", pkt len w/o header " + packetLength); 

					// The range is inclusive at both ends; the secondary header of an accepted
					// packet is not copied, only the data.
					if (id >= minApId && id <= maxApId) {
						lastPacketIncomplete = !copy(packetLength);
						++totAcceptedPackets;
					} else {
						lastPacketIncomplete = !skip(packetLength);
					}
					++totPackets;
					// A short read means the stream ended inside a packet, so parsing stops.
					if (lastPacketIncomplete) { // stop loop
						eos = true;
						break;
					} else {
						// First or continued segments mean more segments follow; last or
						// standalone ones start a new group.
						if (grpFlag == FIRST_GROUP || grpFlag == CONTINUED_GROUP)
							expectedGrpFlag = CONTINUED_GROUP;
						else 
							expectedGrpFlag = FIRST_GROUP;
					}
				}
			} catch (IOException ex) {
				Util.showError("CCSDSParserThread: ended because of " +ex.toString());
				break;  // end of loop: i/o error
			} catch (InterruptedException ex) {
				break; // end of loop: thread interrupt
			}
		}
		
		try {
				// The output stream is closed by this thread on every exit path, including errors
				// and interrupts.
				os.flush();
				os.close();
		} catch (IOException ex) {
			Util.showError("CCSDSParserThread: " + ex.toString());
		}
			
		Util.showMsg("Number of accepted CCSDS packet: " + totAcceptedPackets);
		Util.showMsg("Total number of CCSDS packet: " + totPackets);
		
		if (eos && is instanceof FileInputStream) {
			Util.showWarn("CCSDSParserThread: End Of Stream received" + 
					(lastPacketIncomplete ? ", last packet incomplete" : ""));
		}
		
		// Posted last, after the output is closed and totals are shown.
		if (terminated != null)
			terminated.post();
		
	}

	/**
	 * Reads from inputstream of channel connection a specified number of bytes, 
	 * if available, and puts them in the specified array. 
	 * 
	 * @param array
	 * @param numberOfBytesToRead
	 * @return the number of bytes read 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private int read(byte[] array, int numberOfBytesToRead) throws IOException, InterruptedException {
			int readSoFar = 0;
			int justRead;
			// Loops because one read may return fewer bytes than asked; stops short only at end of
			// stream.
			while (readSoFar < numberOfBytesToRead) {
				justRead = is.read(array, readSoFar, numberOfBytesToRead - readSoFar);
				if (justRead == -1)
					break;
				readSoFar += justRead;
			}
			return readSoFar;
	}
	
	/** 
	 * Copy from input stream to output stream a specified number of bytes.
	 * 
	 * @param nBytes
	 * @return true if all bytes are read from input stream and written to output stream.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private boolean copy(int nBytes) throws IOException, InterruptedException {
		return copy(nBytes, false);
	}
	
	/**
	 * Skip from input stream a specified number of bytes.
	 * 
	 * @param nBytes
	 * @return true if all bytes are read from input stream.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private boolean skip(int nBytes) throws IOException, InterruptedException {
		return copy(nBytes, true);
	}

	/**
	 * Copy or skip from input stream a specified number of bytes, depending on skipMode.
	 * 
	 * @param nBytes
	 * @param skipMode
	 * @return true if all bytes are read from input stream,
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private boolean copy(int nBytes, boolean skipMode) throws IOException, InterruptedException {
		int copiedSoFar = 0;
		int justRead;
		int howManyBytesToReadInBuffer = BUFFER_SIZE;
		while (copiedSoFar < nBytes) {
			// Chunks of at most BUFFER_SIZE, e.g. 2500 bytes are read as 1000, 1000 and 500.
			howManyBytesToReadInBuffer = Math.min(BUFFER_SIZE, nBytes - copiedSoFar);
			justRead = read(buffer, howManyBytesToReadInBuffer);
			if (!skipMode)
				os.write(buffer, 0, justRead);
			copiedSoFar += justRead;
			// A short chunk means end of stream, so the copy stops incomplete.
			if (justRead < howManyBytesToReadInBuffer) 
				break;
		} 
		if (copiedSoFar == nBytes)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if loop end because of an end-of-stream event.
	 * 
	 * @return
	 */
	public boolean isEndOfStream() {
		return eos;
	}
	
}
