package BRIRIRIX.Comm;

/**
 * Constants used by a parser of inbound packets.
 */
public interface ParserConstants {
    //Define a packet, which will be used by the parser to parse Inbound packets

  //Constants to set Parser as a State Machine
  public static final byte[] PREAMBLE = {
      (byte) 0xFE, (byte) 0xFA, (byte) 0x31};
  public static final int PKT_P1 = 0;
  public static final int PKT_P2 = 1;
  public static final int PKT_P3 = 2;
  public static final int PKT_DATA = 3;
  public static final int PKT_CK = 4;
  public static final int PKT_ER = 5;
  public static final int SH_PACKET_AUX_LENGTH = 4; //to keep packet aux part length
}
