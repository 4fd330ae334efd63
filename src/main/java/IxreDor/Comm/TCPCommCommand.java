/*
 * Fixes the connection name to "COMMAND" for a TCP server or client.
 */
package IxreDor.Comm;

public class TCPCommCommand extends TCPChannelComm {

public TCPCommCommand(int port) { 
  super("COMMAND", port);
}

public TCPCommCommand(String ip, int port) {
  super("COMMAND", ip, port);
}

}// end of TCPCommCommand class
