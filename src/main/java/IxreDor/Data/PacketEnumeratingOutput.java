package IxreDor.Data;

import General.Util;

import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.Payload;

import java.io.IOException;

/**
 * Writes bytes and numbers into enumerated packets. When the buffer becomes full
 * the packet is sent through the framer. The last packet may end with an XOR
 * checksum byte.
 */

public class PacketEnumeratingOutput {

  /**
   * Sequence count occupies the low 14 bits of the 2-byte header, so 0x3FFF (16383) is the highest
   * packet number.
   */
  private final int MAX_PACKET_NUMBER = 0x3FFF;

  public static final int PEO_BYTE_ADDED = 1;
  public static final int PEO_PACKET_WRITTEN = 2;
  public static final int PEO_IO_ERROR = -1;
  public static final int PEO_TOO_MANY_PACKETS = -2;  // maximum 16384 packets is allowed

  private BasicFramer framer;
  private Payload payload;
  private int payloadRoom;
  private int packetCount = 0;
  private int byteCount = 0;
  private byte checksum;
  private byte[] buffer;

  /**
   * Constructor.
   *
   * @param framer            basic framer used to send packet
   * @param payload           payload buffer
   * @param packetPayloadRoom states the maximal length of packet including 2-byte header.
   *                          The first 2 bytes of payload are reserved for group-flag/sequence-count, therefore
   *                          actual length of payload is less by 2.
   */
  public PacketEnumeratingOutput(BasicFramer framer, Payload payload, int packetPayloadRoom) {
    this.framer = framer;
    this.payload = payload;
    this.payloadRoom = packetPayloadRoom;
    packetCount = 0;
    // Bytes 0 and 1 of every packet hold the sequence-control header, so data always start at
    // index 2.
    byteCount = 2;
    checksum = 0;
    buffer = new byte[packetPayloadRoom];
  }

  /**
   * Replaces the framer used to send packets.
   *
   * @param framer framer to refresh
   */
  public void refreshFramer(BasicFramer framer) {
    this.framer = framer;
  }

  /**
   * Adds a byte into packet. If packet is full then packet is written into framer.
   *
   * @param b byte to be written
   * @return PEO_BYTE_ADDED, PEO_PACKET_WRITTEN or PEO_TOO_MANY_PACKETS
   * @throws IOException
   */
  public int addByte(byte b) throws IOException {
    // Precondition: byteCount < payloadRoom; a full buffer is flushed below before the next call
    // can overflow it.
    buffer[byteCount++] = b;
    // The checksum is an XOR over every data byte in all packets, never over headers, and is never
    // reset.
    checksum ^= b;
    if (byteCount == payloadRoom) {
      // On overflow the full buffer is kept unsent and byteCount stays at payloadRoom, so a
      // further addByte would write past the array end.
      if (packetCount > MAX_PACKET_NUMBER) {
        Util.showError("Packet Enumerator exceeded the maximum of 16384 packets");
        return PEO_TOO_MANY_PACKETS;
      }
      writeOnePacket(false);
      byteCount = 2;
      return PEO_PACKET_WRITTEN;
    }
    return PEO_BYTE_ADDED;
  }

  /**
   * Adds a short into packet, high byte first. If packet is full then packet is written into framer.
   *
   * @param s short to be written
   * @return true if both bytes are added successfully, false otherwise
   * @throws IOException
   */
  public boolean addShort(short s) throws IOException {
    byte b1 = (byte) (s >> 8);
    if (addByte(b1) < 0) {
      return false;
    }
    b1 = (byte) s;
    // addByte returns a positive code for both "byte added" and "packet written", so either counts
    // as success here.
    if (addByte(b1) > 0) {
      return true;
    }
    return false;
  }

  /**
   * Adds an int into packet, high byte first. If packet is full then packet is written into framer.
   *
   * @param x int to be written
   * @return true if all four bytes are added successfully, false otherwise
   * @throws IOException
   */
  public boolean addInt(int x) throws IOException {
    byte b;
    for (int i = 0; i < 4; i++) {
      // Shifts 24, 16, 8, 0 give big-endian order; e.g. 0x01020304 is written as 01, 02, 03, 04.
      b = (byte) (x >> (3 - i) * 8);
      if (addByte(b) < 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Finalizes packet with writing accumulated checksum.
   * After packet is finished the buffer is not ready to accumulate enumerated packet data.
   *
   * @throws IOException
   */
  public void finishWithChecksum() throws IOException {
    // Needs at least one free byte; addByte always flushes when full, so there is always room
    // after a successful add.
    buffer[byteCount++] = checksum;
    writeOnePacket(true);
  }

  /**
   * Finalises packet with writing last useful byte.
   * After packet is finished, buffer is not ready to accumulate enumerated packet data.
   *
   * @param b last useful byte
   * @throws IOException
   */
  public void finishWithoutChecksum(byte b) throws IOException {
    buffer[byteCount++] = b;
    writeOnePacket(true);
  }


  private void writeOnePacket(boolean lastPacket) throws IOException {
    // Header layout: bit 14 marks the first packet, bit 15 the last, low 14 bits the packet
    // number. A single-packet message gets 0xC000.
    int sequenceControl = packetCount;
    if (packetCount == 0) {
      sequenceControl |= 0x4000;
    }
    if (lastPacket) {
      sequenceControl |= 0x8000;
    }
    buffer[0] = (byte) (sequenceControl >> 8);
    buffer[1] = (byte) sequenceControl;
    // Only byteCount bytes are sent, so the final packet may be shorter than payloadRoom.
    payload.setPayload(payload.getType(), byteCount, buffer, true);
    framer.send(payload);
    packetCount++;
  }
}
