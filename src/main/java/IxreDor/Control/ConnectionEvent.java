/*
 * Event carrying a connection status that is never null; isConnected is true only for CONNECTED,
 * so any other status reads as not connected.
 */
package IxreDor.Control;

import IxreDor.constants.ConnectStatus;

import java.util.EventObject;

public class ConnectionEvent
  extends EventObject
{
  private ConnectStatus connectStatus;

  public ConnectionEvent(Object source, ConnectStatus connectStatus)
  {
    super(source);
    if (connectStatus == null)
      throw new IllegalArgumentException("connectStatus == null");

    this.connectStatus = connectStatus;
  }

  public ConnectStatus getConnectStatus()
  { return connectStatus; }

  public boolean isConnected()
  {
    if (connectStatus == ConnectStatus.CONNECTED)
      return true;
    return false;
  }
}
