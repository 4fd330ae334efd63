/*
 * Builds outbound packets from a Payload and writes them byte by byte to the wrapped output
 * stream. sendIt optionally holds cp.outputSync, rejects expired payloads, resets the state, then
 * drains getNextPacketByte until it returns -1. That method walks parseState through three
 * preamble bytes, two length bytes, the type byte, the data and the XOR checksum.
 */
package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.Payload;

import java.io.IOException;
import java.io.OutputStream;

public class Framer extends BasicFramer {

  //attributes:
  private transient byte pktCheckSum = 0;

  //operations:
  public Framer(OutputStream os) {
    super(os);
  }

  //----------------------------------------------------------------------------
  public boolean send(Payload payload) throws IOException {
    try {
      return sendIt(payload, /* syncNeeded = */false);
    }
    catch (InterruptedException e) {
    }
    return true;
  }

  //--------------------------------------------------------------------------
  public boolean sendWithSync(Payload payload) throws IOException, InterruptedException {
    return sendIt(payload, /* syncNeeded = */true);
  }

  //--------------------------------------------------------------------------
  private boolean sendIt(Payload payload, boolean syncNeeded)
      throws IOException, InterruptedException {

    // The lock is taken before the try, so the finally only posts a lock that this call holds; if
    // pend throws, nothing is posted.
    if (syncNeeded) {
      cp.outputSync.pend(0);
    }

    try {

      String expiredMsg = checkForExpiredPacket(payload);
      if (expiredMsg != null) {
        // The lock is posted in finally, so an expired packet releases it once.
        Util.showError("Framer: " + expiredMsg);
        return false;
      }

      this.payload = payload;

      payload.setReadyToSend();
      // Both resets are needed for each packet: a stale parseState would resume mid-packet, and a
      // stale checksum would corrupt the final byte.
      parseState = 0;
      pktCheckSum = 0;

      int c;

      while ((c = getNextPacketByte()) != -1) {
        os.write( (byte) c);
      }
      os.flush();
      payload = null;

      return true;

    }
    finally {
      if (syncNeeded) {
        cp.outputSync.post();
      }
    }
  }

  private int getNextPacketByte() {
    int c = -1;
    switch (parseState) {
      case 0:
      case 1:
      case 2:
        c = InstrumentPacketConstants.PREAMBLE[parseState++] & 0xFF;
        break;

      case 3:
      case 4:
        parseState++;
        // The length counts the whole packet: data plus the three preamble, two length, one type
        // and one checksum byte. parseState is advanced first, so state 3 shifts by 8 (high byte)
        // and state 4 by 0. A 10-byte payload gives 17, sent as 0x00 then 0x11.
        c = ( ( payload.getLength() +
               InstrumentPacketConstants.EM_PACKET_AUX_LENGTH)
             >> (8 * (InstrumentPacketConstants.
                      EM_NUMBER_OF_BYTES_FOR_LEN_FIELD - (parseState - 3)))
             ) & 0xFF;
        if (parseState > 4) { //have unpacked payload length here, set payloadIndex
          payloadIndex = 0;
        }
        break;

      case 5: // payload type
                c = payload.getType() & 0xFF;
                parseState++;
                break;
      case 6: // payload data
                if (payloadIndex < payload.getLength()) {
          c = payload.getData()[payloadIndex++] & 0xFF;
        }
        else { //end-of-packet
          // Every earlier byte has been XORed in, so sending this value makes the whole packet XOR
          // to zero, which is what the parser tests.
          c = pktCheckSum & 0xFF;
          parseState++;
        }
        break;

      default:
                break;
    }
    pktCheckSum = (byte) (pktCheckSum ^ c);
    return c;
  }

}
