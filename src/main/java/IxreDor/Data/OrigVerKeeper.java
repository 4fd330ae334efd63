package IxreDor.Data;

/**
 * Interface for setting of original version.
 * This feature is not included into Packet interface due to outside
 * classes shall not operate on version numbers.<br>
 * Version is set as follows:<br>
 * <li><b>packet received and then parsed</b> original version is set
 * from that of received packet;</li>
 * <li><b>packet is created</b> original version is set equal to
 * present version when packet is constructed.</li>
 */

public interface OrigVerKeeper {

  /**
   * Gets original version of packet.
   *
   * @return original version
   */
  public int getOriginalVersion();

  /**
   * Sets original version.
   *
   * @param version original version.
   */
  public void setOriginalVersion(int version);
}
