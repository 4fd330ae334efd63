/*
 * Carries a byte stream over a TCP socket channel, either as a server that listens on a port and
 * accepts one client, or as a client that connects to a host and port. connect(...) builds the
 * listening socket or resolves the address only while connectCount is 0. Then, on each call, it
 * drops any previous channel and socket, makes one accept or connect attempt, tunes the socket,
 * and wraps the channel in the buffered ChannelInputStream and ChannelOutputStream. A server can
 * reject clients whose address differs from the one in the connection options. close() releases
 * both channels and the streams and resets the count.
 */
package IxreDor.Comm;

import General.Util;

import IxreDor.Const;
import IxreDor.Control.ConnectionOptions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;

public class TCPChannelComm implements Communication {

/**
 * Returned by the input stream at end of data, matching InputStream's -1.
 */
private static final int EOS = -1;      // end of stream
private static final SelectorProvider PROVIDER = SelectorProvider.provider();
private static final String LOCAL_HOST_STR = "localhost";
private static final String LOCAL_HOST_ADDR = "127.0.0.1";

protected String commName;
protected int    port;

private InetAddress     inetIP;
private String          ip;
/**
 * Receive buffer size requested for the socket; it is read when the server socket is set up or on
 * each client attempt, so a change applies to the next connect.
 */
private int             rcvBufferSize = 400000;

protected InputStream  is;
protected OutputStream os;

protected Socket socket;

private ServerSocket serverSocket;
private SocketChannel channel;
private ServerSocketChannel serverChannel;

/**
 * Counts connect attempts since construction or the last close; the server socket is bound, or the
 * client address resolved, only when it is 0.
 */
protected int connectCount;
private boolean client;
private String type = "Server";
private InetSocketAddress sockAddr;
/**
 * Set when an accepted client is rejected for its address; it keeps that failure, and the next
 * listening notice, out of the log.
 */
private transient boolean illegalClientAddress;

public TCPChannelComm(String commName, int port) { 
  this.commName = commName;
  this.port   = port; 
  client = false;
  type = "Server";
  try {
    // This channel is closed by connect before its first attempt, which replaces it.
    channel = PROVIDER.openSocketChannel();
  } catch(IOException ex) { 
    throw new RuntimeException(ex.toString());
  }
}

public TCPChannelComm(String commName, String ip, int port) {
  this.commName = commName;
  this.ip   = ip;
  this.port = port;
  client = true;
  type = "Client";
  try {
    channel = PROVIDER.openSocketChannel();
  } catch(IOException ex) { 
    throw new RuntimeException(ex.toString());
  }
}

public boolean connect() { 
  return connect(0);
}
/*************************************************************************************
 *
 *  @param milliSec - timeout in milliseconds
 */
public boolean connect(int milliSec) { 
  boolean result = true;
  try {
    // Binding happens once, so a retry after a timeout or a rejected client listens on the same
    // bound socket without rebinding.
    if (connectCount == 0) {
      if (!client) {
        Util.showMsg("Creating " + commName + " Server socket on port " + port);
        serverChannel = PROVIDER.openServerSocketChannel();
        serverSocket = serverChannel.socket();
        serverSocket.bind(new InetSocketAddress(port));
        serverSocket.setReceiveBufferSize(rcvBufferSize);
      } else {
        inetIP = InetAddress.getByName(ip);
        sockAddr = new InetSocketAddress(inetIP, port);
        Util.showMsg("IP address: " + ip + ", port: " + port);
      }
    }
    connectCount++;
    // Leftovers from an earlier interrupted or rejected attempt are closed, so each attempt starts
    // with no channel or socket.
    if (channel != null) { // may remain open if connection was interrupted 
      try { channel.close(); } catch(IOException e) { } 
      channel = null; 
    }
    if (socket != null) { // may remain open if connection was interrupted 
      try { socket.close(); } catch(IOException e) { } 
      socket = null; 
    }
//----------------------------
// Start connect:
//----------------------------
    if (!client) { // Server
      if (!illegalClientAddress)
        Util.showMsg(commName + " Server is listening to port " + port + " for connection...");
      illegalClientAddress = false;
      // A timeout of 0 waits without limit. A positive value makes accept throw
      // SocketTimeoutException, which the handler below turns into a false result and a log line.
      serverSocket.setSoTimeout(milliSec);
      // The channel is in blocking mode, so this waits here until a client connects or the timeout passes.
      socket = serverSocket.accept();      // listen for and accept a client connection
      // A socket accepted from a ServerSocketChannel carries its own SocketChannel, and the
      // streams read and write through that channel.
      channel = socket.getChannel();
      String remomteAddress = socket.getInetAddress().getHostAddress();
//----------------------------
// Check remote IP address:
//----------------------------
      ConnectionOptions connOptions = Const.getCP().getConnectionOptions();
      // With any-address acceptance switched off, only the configured client address is let in.
      if (!connOptions.getAcceptAnyIPAddressEnable()) {
//------------------------------------------------
// Check if both remote client and this server are running on the same device. 
// In this case ip addresses should be "localhost" and "127.0.0.1".
// Translate them accordingly.
//------------------------------------------------
        if (remomteAddress.equalsIgnoreCase(LOCAL_HOST_STR))
          remomteAddress = LOCAL_HOST_ADDR;
        String ipClientAddr = connOptions.getIPClientAddress();
        if (ipClientAddr.equalsIgnoreCase(LOCAL_HOST_STR))
          ipClientAddr = LOCAL_HOST_ADDR;
        if (!remomteAddress.equals(ipClientAddr)) {
//----------------------------
// Remote (client) IP address is not accepted:
//----------------------------
          channel.close();
          // The rejected connection is closed and an empty IOException ends this attempt; the
          // server channel stays open, so the next connect can accept again.
          illegalClientAddress = true;
          throw new IOException();
        }
      }
      Util.showMsg(commName + " Server accepted connection from " + remomteAddress);
      // Closing the server channel after a successful accept stops further clients. Because it is
      // rebuilt only when connectCount is 0, close() must run before connecting again as a server.
      serverChannel.close();
      serverChannel = null;
    } else { // Client
      // Only the first attempt of a series announces itself, which keeps repeated client retries
      // quiet.
      if (connectCount == 1)
        Util.showMsg(commName + " Client is trying to connect...");
      illegalClientAddress = false;
      channel = PROVIDER.openSocketChannel();    // open socket and channel
      socket = channel.socket();
      socket.setSoTimeout(milliSec);
      socket.setReceiveBufferSize(rcvBufferSize);
      // A blocking connect; a refused connection throws ConnectException, which the handler below
      // does not log.
      channel.connect(sockAddr);                 // connect to the address stored in sockAddr
      Util.showMsg(commName + " Client connected");
    }
    // Once connected, reads block without a timeout, keep-alive is on, and Nagle coalescing stays
    // enabled; callers can change these through setTimeout and setNoDelayEnable.
    socket.setSoTimeout(0);
    socket.setKeepAlive(true);
    socket.setTcpNoDelay(false);
    // Streams from a previous connection are closed before the new channel is wrapped.
    if (is != null) { 
      try { is.close(); } catch(IOException e) { } 
      is = null; 
    }
    if (os != null)  { 
      try { os.close(); } catch(IOException e) { } 
      os = null; 
    } 
    is = new ChannelInputStream(channel);
    os = new ChannelOutputStream(channel);
  } catch (IOException e) {
    result = false;
    // Failures from a rejected client are not logged, nor are asynchronous closes on a server or
    // refused connections on a client; any other IOException is logged with the role name.
    if (!illegalClientAddress)
      if (!client && !(e instanceof AsynchronousCloseException) ||
        client && !(e instanceof ConnectException))       
          Util.showMsg(commName + " " + type + ": " + e.toString());
  }
  return result;
}

public InputStream getInputStream() { return is; }

public OutputStream getOutputStream() { return os; } 

/**
 * Reports that the no-delay and timeout accessors below act on the real socket; they need a
 * connected socket.
 */
public boolean getDelayControlEnable() { return true; }          

public boolean getNoDelayEnable()  throws SocketException { return socket.getTcpNoDelay(); }

public void setNoDelayEnable(boolean value)  throws SocketException { socket.setTcpNoDelay(value); }

public int getTimeout() throws SocketException { return socket.getSoTimeout(); } // milliseconds

public void setTimeout(int milliSec) throws SocketException { socket.setSoTimeout(milliSec); } // msec

/**
 * Only stored here; used by the next connect.
 */
public void setRcvBufferSize(int bufferSizeInBytes) { rcvBufferSize = bufferSizeInBytes; }
/*************************************************************************************
* close
*/
public void close() { 
  // Closing the channel also closes its socket, so clearing both references is enough; the streams
  // closed afterwards find their channel already closed.
  closeClient();
  closeServer();
  connectCount = 0;
  if (is != null) { 
    try { is.close(); } catch(IOException e) { } 
    is = null; 
  }
  if (os != null) { 
    try { os.close(); } catch(IOException e) { } 
     os = null; 
  }
}

private void closeClient() {
  if (channel != null) {
    if (channel.isOpen()) {
      try { channel.close(); } catch (IOException e) { }
    }
    channel = null;
    socket  = null;
  }
}

private void closeServer() {
  if (serverChannel != null) {
    if (serverChannel.isOpen()) {
      try { serverChannel.close(); } catch (IOException e) { }
    }
    serverChannel = null;
  }
}
//**************************************************************************************

private static class ChannelInputStream extends InputStream  {

 private SocketChannel channel;
 /**
  * Holds bytes received but not yet returned: position marks the next byte and limit marks the end
  * of the received data.
  */
 private ByteBuffer buffer = ByteBuffer.wrap(new byte[10000]);
 private boolean eos = false;

 ChannelInputStream(SocketChannel channel) { 
   if (channel == null)   
     throw new IllegalArgumentException("channel is null");
   this.channel = channel;
   // An empty buffer, with limit 0, makes the first read() fetch from the socket.
   buffer.limit(0);
 }

 public synchronized int read() throws IOException {
   if (channel == null) return EOS;
   // Once end of stream has been reported, further reads fail instead of returning -1 again.
   if (eos) throw new IOException("Try reading beyond End Of Stream");
   // Refills only when every buffered byte has been handed out, reading up to 10000 bytes into the
   // backing array; the call blocks until at least one byte arrives or the peer closes.
   if (buffer.position() == buffer.limit()) {
     int n = channel.socket().getInputStream().read(buffer.array(), 0, buffer.capacity());
     if (n == EOS) {
       eos = true;
       return EOS;
     }
     buffer.clear();
     buffer.limit(n);
   }
   // Masking maps the signed byte to 0..255 so it can't be confused with EOS. Example: byte 0xF0
   // gives -16 from get() and 240 after the mask.
   return buffer.get() & 0xFF;
 }

 public synchronized int read(byte[] b, int off, int len) throws IOException {
   if (b == null) throw new NullPointerException();
   if (channel == null)    return EOS;
   if (off < 0 || off > b.length || len < 0 || 
     (off + len) > b.length || (off + len) < 0)
     throw new IndexOutOfBoundsException();
   if (len == 0) return 0;
   if (eos) throw new IOException("Try reading beyond End Of Stream");

   // The first byte may block and refill the buffer; the rest are copied only from what is already
   // buffered, so this returns between 1 and len bytes. Example: len 100 with 30 bytes left after
   // the first gives qty = 1 + min(30, 99) = 31.
   int c = read();
   if (c == EOS) { 
     eos = true;        
     return EOS; 
   }
   b[off++] = (byte)c;
   int qty = 1 + Math.min(available(), len - 1);
   for (int i = 0; i < qty - 1; i++)
     b[off++] = buffer.get();        
   return qty;
 }

 
 /**
  * Counts only bytes already buffered, not bytes still waiting in the socket.
  */
 public synchronized int available() {
   if (channel == null) return 0;
   return buffer.limit() - buffer.position();
 }

 public synchronized void close() throws IOException {
   try {
     // The channel reference is dropped even if closing fails; after that, read() returns EOS and
     // available() returns 0.
     if (channel != null) channel.close();
   } catch (IOException e) {
     Util.showError(e.toString());
   }
   finally { channel = null; }
 }

}// end of ChannelInputStream stream subclass
//********************************************************************

private static class ChannelOutputStream extends OutputStream  {
 private SocketChannel channel;
 /**
  * Bytes are collected here and sent only when the buffer is full or flush() is called, so callers
  * must flush to push out a partial message.
  */
 private ByteBuffer    buffer = ByteBuffer.wrap(new byte[10000]);
 private boolean eos = false;

 ChannelOutputStream(SocketChannel channel) { 
   if (channel == null)   
     throw new IllegalArgumentException("channel is null");
   this.channel = channel;
 }
 /**
  * OutputStream's inherited array write calls this method for each byte, so array writes go
  * through the same buffering.
  */
 public synchronized void write(int b) throws IOException {
   if (channel == null) return;
   if (eos) throw new IOException("Try writing after Output Shutdown");
   // A full buffer, with position at its 10000-byte limit, is written to the channel before the
   // new byte is added.
   if (buffer.position() == buffer.limit()) {
     buffer.flip();
     channel.write(buffer);
     buffer.clear();
   }
   buffer.put((byte)b);
 }   
 public synchronized void flush() throws IOException {
   if (channel == null) return;
   if (eos) throw new IOException("Try writing after Output Shutdown");      
   // Writes only when bytes are pending: flip marks 0..position as the data to send, and clear
   // readies the buffer for new bytes.
   if (buffer.position() > 0) {
     buffer.flip(); 
     channel.write(buffer);
     buffer.clear();
   }
 }
 public synchronized void close() throws IOException {
   try {
     // After close the channel is null, so later writes and flushes return silently.
     if (channel != null) channel.close();
   } catch (IOException e) {
     Util.showError(e.toString());
   } finally { channel = null; }
 }

}// end of ChannelOutputStream stream subclass
//**************************************************************************************

}// end of TCPChannelComm class
