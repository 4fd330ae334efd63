package BRIRIRIX.Control;

import BRIRIRIX.Data.TxStations;

import IxreDor.Control.RefreshFromFiles;

/**
 * <p>Title: RefreshFromFiles_DPS</p>
 *
 * <p>Description: DPS specific class for controlling refreshing from given files</p>
 *
 */
public class RefreshFromFiles_DPS  extends RefreshFromFiles
{
  /**
   * A single TxStations instance is shared by all instances of this class.
   */
  private static TxStations ts = TxStations.getTransmitterStations();
  public RefreshFromFiles_DPS(int interval_ms)
  {
    super(interval_ms);
  }

  /**
   * This is the DPS-specific step of each refresh, which re-reads the transmitter stations.
   */
  protected void doSpecific()
  {
    ts.readTransmitterStations();
  }
}
