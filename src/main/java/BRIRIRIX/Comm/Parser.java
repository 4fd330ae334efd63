/*
 * Reads one inbound packet per call from the input stream into a caller-supplied Payload, using
 * parseState the same way the framer does. States 0–2 match the preamble, 3–4 build the big-endian
 * length, 5 takes the type, 6 stores the data and then tests the checksum, and 7 hunts for the
 * next preamble byte. A running XOR over every byte read must be zero after the checksum byte.
 * Sync losses, bad lengths and checksum errors are reported and counted. They either end the call
 * or, when skipping is enabled, send the parser back to hunting. Accepted packets may be copied to
 * the inbound save file.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.Station;

import General.FC;
import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.BasicParser;
import IxreDor.Comm.Payload;
import IxreDor.Const;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Parser
extends BasicParser {
  //attributes:
  private static final BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();
  /**
   * The length field counts the whole packet, so its bounds are the payload bounds plus the aux
   * bytes.
   */
  private static final int PACKET_MIN_LENGTH = PAYLOAD_MIN_LENGTH + InstrumentPacketConstants.EM_PACKET_AUX_LENGTH;
  private static final int PACKET_MAX_LENGTH = PAYLOAD_MAX_LENGTH + InstrumentPacketConstants.EM_PACKET_AUX_LENGTH;
  private transient byte pktCheckSum = 0;
  private transient boolean debug=false;

  //operations:
  public Parser(InputStream is) {
    super(is);
  }

  public boolean receive(Payload payload) throws IOException {
    return receive(payload, true);
  }

  /**
   * Returns true once a packet whose checksum XORs to zero has been read, or on the debug path
   * below; end of stream always yields false. With skipBadBytesToNextSync false, the first bad
   * preamble byte, bad length or checksum error returns false at once.
   */
  public boolean receive(Payload payload, boolean skipBadBytesToNextSync) throws IOException {
    this.payload = payload;
    payload.setReadyToReceive();
    parseState = 0;
    pktCheckSum = 0;
    int c;
    long badPreambleCount = 0;
    byte[] data = payload.getData();

    while ( (c = is.read()) != -1) {

      // pktCount holds the bytes read since the last complete preamble; it is reset to 3 below.
      pktCount++;
      // The XOR is applied before the switch, so the checksum byte itself is folded in and a good
      // packet ends at zero.
      pktCheckSum = (byte) (pktCheckSum ^ c);

      switch (parseState) {
        case 0:

        case 1:

        case 2:

          //first bytes are PREAMBLE
          if ( (byte) c == InstrumentPacketConstants.PREAMBLE[parseState]) {
            parseState++;
                        if (parseState > 2) {
              // The bytes read before this preamble are added to the offset. For example, after a
              // 20-byte packet pktCount is 23 here, so the offset grows by 20 and pktCount
              // restarts at 3.
              lastPacketOffset += (pktCount - 3);
              pktCount = 3; //Adjust packet count limiting it by 3
                            payload.setLength(0); // to prevent reread previous packet erroneously
              if (badPreambleCount > 0) {
                Util.showError("Data stream out of sync: skipped " +
                               badPreambleCount +
                               " bytes to reach next SYNC PATTERN");
                countBadPreambleBytes(badPreambleCount);
                countError();
                badPreambleCount = 0;
              }

            }
          }
          else { //bad byte detected
            if (skipBadBytesToNextSync) {
              // The preamble bytes already matched are counted as skipped along with the bad one,
              // unless the bad one starts a new preamble. For example, a failure at state 2 adds 3.
              if ( (byte) c == InstrumentPacketConstants.PREAMBLE[0]) {
                badPreambleCount += parseState;
                parseState = 1;
                pktCheckSum = (byte) c;
                payload.setReadyToReceive(); // to clear higher bytes of the payload length
              }
              else {
                badPreambleCount += parseState + 1;
                parseState = 7;
              }
            }
            else {
              Util.showError("Bad packet preamble, unable to proceed.");
              countError();
              return false;
            }
          }

          break;

        case 3:
        case 4:
        {  //set payload length: 2 bytes, make up the int packet length
  parseState++; //parseState: 3..4
          // The length is built high byte first on top of the value cleared when the preamble
          // completed, so bytes 0x00 then 0x11 give 17.
          final int tmpLen = (payload.getLength()) << 8;
          payload.setLength(tmpLen | (c & 0xFF)); //set Length (2 bytes):
                                //upper byte read the first, lower — the second

                    if (parseState > 4) {
                      //have unpacked payload length here, check for errors:
                     if (payload.getLength() > PACKET_MAX_LENGTH) {
  Util.showError("Packet Size too large, " +
                               payload.getLength() + " (>" +  PACKET_MAX_LENGTH + ")");
                if (skipBadBytesToNextSync) {
                  parseState = 7;
                  countError();
                }
                else {
                  return false;
                }
              }
            else if (payload.getLength() < PACKET_MIN_LENGTH) {
              Util.showError("Packet Size too small, " + payload.getLength() +
                               " (<" + PACKET_MIN_LENGTH + ")");
                if (skipBadBytesToNextSync) {
                  parseState = 7;
                  countError();
                }
                else {
                  return false;
                }

              }
              // Data bytes are stored only after both bounds pass, because a failure moves to
              // state 7. The aux bytes are then removed, so a field of 17 leaves a 10-byte
              // payload.
              payload.setLength(payload.getLength() -
                                InstrumentPacketConstants.EM_PACKET_AUX_LENGTH);
              payloadIndex = 0; //have unpacked payload length here, set payloadIndex
          }
          break;
        }
        case 5: //packet type
                  payload.setType(c);
          parseState++;
          break;

        case 6: //payload data
                  // After getLength() data bytes have been stored, the next byte is the checksum.
                  if (payloadIndex < payload.getLength()) {
          data[payloadIndex++] = (byte) c;
        }
        else { //end-of-packet
                    if (pktCheckSum == 0) {
            //as for inbound GUIPackets, save them to inbound file if needed:
            if(psOptions != null && !fileChecking &&
                cp.isOnlineEnv() && psOptions.getSaveInboundEnabled())
              {
              // The saved copy is rebuilt from the payload, with c as its checksum byte.
              duplicateToFile( (byte) c);
            }
                          return true;
          }
            else { //checksum error
            // XORing with c undoes the received byte, giving the checksum the packet should have
            // carried.
            Util.showError("Checksum Error, should be 0x" +
                           FC.int2HexStr(pktCheckSum ^ c, 2) +
                           ", but is 0x" + FC.int2HexStr(c, 2));
            Util.showError("Previous " + 6 +
                           " bytes are: " +
                           bytesToHexString(data, payload.getLength() -
                                            6,
                                            6));
                          
                    if (skipBadBytesToNextSync) {
              countError();
              parseState = 7;
            }
            else {
              return false;
            }

                    //send to UseIt() if need to debug:
                      if(debug){
                      // Reached only when skipping is on, since the other branch has already
                      // returned. The packet is flagged, written to a file with its expected
                      // checksum, and returned as received.
                      payload.setChecksumError(true);
                          copyToFile( (pktCheckSum ^ c) );
                          return true;
                      }

            }
        }
        break;

      case 7: //searching for next PREAMBLE byte #1
                // A match restarts the checksum from this byte and resumes at state 1; any other
                // byte counts as skipped.
                if ( (byte) c == InstrumentPacketConstants.PREAMBLE[0]) {
          parseState = 1;
          pktCheckSum = (byte) c;
          payload.setReadyToReceive(); // to clear higher bytes of the payload length
        }
        else {
          badPreambleCount++;
        }
                      break;
    }
  }

  /* End of Stream is reached!  */
  if (parseState != 0) {
    // A partial packet after a complete preamble, with nothing skipped, is reported as premature.
    // Otherwise the skipped bytes and any partly matched preamble bytes are reported; a stream
    // ending after two preamble bytes adds 2.
    if (parseState != 7 && badPreambleCount == 0 && parseState >  2 ) {
      Util.showError("Premature End Of Packet");
          countError();
    }
    else if (badPreambleCount > 0 || parseState <= 2 ) {
      if ( parseState <=  2 ) {
          badPreambleCount +=  parseState;
      }
      Util.showError("Data stream out of sync: skipped " + badPreambleCount +
                         " bytes searching SYNC PATTERN before " +
                         "End of Stream is reached");
      countBadPreambleBytes(badPreambleCount);
          countError();
    }
  }
  return false;
}

  //--------------------------------------------------------------------------
  private void duplicateToFile(byte checkSum) {
    int length =
        payload.getLength() + InstrumentPacketConstants.EM_PACKET_AUX_LENGTH;
    try {
      // Holding inboundLock keeps this packet's bytes contiguous against other code that writes
      // under the same lock.
      synchronized (psOptions.inboundLock) {

        psOptions.writeInbound(InstrumentPacketConstants.PREAMBLE,
                               InstrumentPacketConstants.PREAMBLE.length);
        // The length is written high byte first, one byte for each of the
        // NUMBER_OF_BYTES_FOR_LEN_FIELD bytes.
        for (int i = 8 * (NUMBER_OF_BYTES_FOR_LEN_FIELD - 1); i >= 0; i -= 8) {
          psOptions.writeInbound( (byte) (length >> i));
        }
        psOptions.writeInbound( (byte) payload.getType());
        psOptions.writeInbound(payload.getData(), payload.getLength());
        psOptions.writeInbound(checkSum);
      }
    }
    catch (IOException e) {
      // Write failures are only reported, so receive still returns the packet.
      Util.showError("Parser.duplicateToFile(): " + e.toString());
    }
  }

  //----------------------------------------------------------------------------
  private void copyToFile(int checkSum) {

                FileRW file = null;
                // Unlike duplicateToFile, the aux length and the size of the length field come
                // from cp and Const.
                int length =
          payload.getLength() + cp.getPacketAuxLength();
                int bytesPerLen = Const.getNumberOfBytesForPacketLengthField();
                TimeScale time = new TimeScale();
                String ext = "pkt";
                // The name is derived from the current time, and any existing file with that name
                // is deleted first.
                String filename =     new File(cp.getOutgoingDataFolder(time,ext),
  cp.getUtil().standardDataFileName(time, "."+ext, "yyyyDDDHHmmssSSS")).getPath();

                // for debug only: delete previous version
               new File(filename).delete();

        try {

                      file = new FileRW(filename, "rw");
                      file.write(InstrumentPacketConstants.PREAMBLE);

             for (int i = 8 * (bytesPerLen  - 1); i >= 0; i -= 8) {
                 file.write(length >> i);
              }

             file.write(payload.getType());
             file.write(payload.getData(), 0, payload.getLength());
             // checkSum is the expected value passed in by receive, not the byte received.
             file.write(checkSum);
              }
        catch (IOException ex) {
          Util.showError("Parser.copyToFile(): " + ex.toString());
        }
        finally {
          // The file is closed even after a failed write.
          if (file != null) {
            try {
              file.close();
            }
            catch (IOException ex1) {
              Util.showError(ex1.toString());
            }
          }
        }


  }

}
