package BRIRIRIX.Comm;

/**
 * Constants that define the structure of instrument packets.
 */
public interface InstrumentPacketConstants {
  //Defined for a packet to be used by the framer as a preamble
  public static final byte[] PREAMBLE = {
      (byte) 0xFE, (byte) 0xFA, (byte) 0x31};

  /**
   * The length field is big-endian, and its value counts the payload plus EM_PACKET_AUX_LENGTH.
   */
  public static final int EM_NUMBER_OF_BYTES_FOR_LEN_FIELD = 2;
  /**
   * Byte positions inside a frame, also used as framer and parser states; 7 is the resync state.
   */
  public static final int EM_PKT_P1 = 0;
  public static final int EM_PKT_P2 = 1;
  public static final int EM_PKT_P3 = 2;
  public static final int EM_PKT_K1 = 3;
  public static final int EM_PKT_K2 = 4;
  public static final int EM_PKT_T = 5;
  public static final int EM_PKT_D = 6;
  public static final int EM_PKT_ER = 7;
  /**
   * Seven bytes of framing around a payload: 3 preamble, 2 length, 1 type, 1 checksum.
   */
  public static final int EM_PACKET_AUX_LENGTH = 7;
}
