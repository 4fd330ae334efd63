/*
 * Opens a UDP link to one host as a pair of datagram sockets and exposes it as an InputStream and
 * an OutputStream. connect() first tears down any previous sockets and streams, then resolves the
 * host. It binds a read socket, creates a write socket on a system-chosen port, and wraps them in
 * UDPInputStream and UDPOutputStream sized by udpMaxSize. The streams stay null until connect()
 * succeeds. close() releases the streams first and then the sockets, and finalize() calls it as
 * well.
 */
package IxreDor.Comm;

import General.Util;

import IxreDor.Const;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/** Returns UDPInputStream and UDPOutputStream classes
* for datagram streams.
*/

public
class UDPCommunication implements Communication {
private String ip;
private int port;
private int udpMaxSize; // Used in constructor of 
// UDPInputStream and UDPOutputStream
private int rcvBufferSize = 400000;
private InputStream  is;
private OutputStream os;
private SocketAddress socketAddress;
private DatagramSocket readSocket, writeSocket; //Read and write UDP sockets. 

    public
    UDPCommunication(String ip, int port, int udpMaxSize) {
        this.ip = ip;
        this.port = port;
        this.udpMaxSize = udpMaxSize;
    }

    public
    boolean connect() {
        return this.connect(0);
    }

    public
    boolean connect(int milliSec) {
        boolean result = true;
        try {

            // Close old connections
            if (readSocket != null) {
                readSocket.close();
                readSocket = null;
            }
            if (writeSocket != null) {
                writeSocket.close();
                writeSocket = null;
            }

            // Resolve the IP address of the given host
            InetAddress.getByName(ip);

            // Note special case: for standalone
            // simulation run on the same computer (localhost)
            // write and read ports must be different because
            // one and the same local address (localhost)
            // is used for sending UDP datagrams.
            writeSocket = new DatagramSocket();
            int writePort = port;
            // On localhost both ends share one address, so the two sides use adjacent ports. With
            // port 5000, the online side reads on 5000 and sends to 5001, while the other side
            // reads on 5001 and sends to 5000.
            if (ip.equals("localhost")) {
                writePort++;
            }
            if (Const.getCP().isOnlineEnv()) {
                readSocket = new DatagramSocket(port);
                socketAddress = new InetSocketAddress(ip, writePort);
            }
            else {
                readSocket = new DatagramSocket(writePort);
                socketAddress = new InetSocketAddress(ip, port);
            }
            // A timeout of zero makes receive() block until a datagram arrives.
            readSocket.setSoTimeout(0);
            writeSocket.setSoTimeout(0);
            readSocket.setReceiveBufferSize(rcvBufferSize);

            Util.showMsg("UDP: ready to communicate with IP " + ip + ", Port " + port);

            // Close old streams
            if (is != null) {
                try { is.close(); } catch (IOException e) { }
                is = null;
            }
            if (os != null) {
                try { os.close(); } catch (IOException e) { }
                os = null;
            }

            // Set new input and output streams
            is = new UDPInputStream(readSocket, udpMaxSize);
            os = new UDPOutputStream(writeSocket, socketAddress, udpMaxSize);

        }
        catch (IOException e) {
            // Any I/O failure ends the attempt and reports false, including an unresolvable host
            // or a read port that is already bound.
            result = false;
            Util.showMsg("UDPCommunication.connect(): " + e.toString());
        }
        return result;
    }

    public
    InputStream getInputStream() { return is; }

    public
    OutputStream getOutputStream() { return os; }

    public
    boolean getDelayControlEnable() { return false; }

    public
    boolean getNoDelayEnable() throws SocketException { return false; }

    public
    void setNoDelayEnable(boolean value) throws SocketException { }

    /** Returns the read timeout of readSocket. */
    public
    int getTimeout() throws SocketException {
        // readSocket and writeSocket are null before a successful connect() and after close(), so
        // the timeout methods need an open connection.
        return readSocket.getSoTimeout();
    }

    public
    void setTimeout(int milliSec) throws SocketException {
        readSocket.setSoTimeout(milliSec);
        writeSocket.setSoTimeout(milliSec);        
    }
    
    public
    void setRcvBufferSize(int bufferSizeInBytes) {
        // The value is applied to the read socket only inside connect(), so it takes effect at the
        // next connect() call.
        this.rcvBufferSize = bufferSizeInBytes;        
    }
    
    public
    void close() {
        if (is != null) {
            try { is.close(); } catch (IOException e) { }
            is = null;
        }
        if (os != null) {
            try { os.close(); } catch (IOException e) { }
            os = null;
        }

        if (readSocket != null) {
            // Closing UDPInputStream or UDPOutputStream also closes the socket it was given, so
            // the socket may already be closed here.
            if (!readSocket.isClosed()) 
                readSocket.close();
            readSocket = null;
        }

        if (writeSocket != null) {
            if (!writeSocket.isClosed()) 
                writeSocket.close();
            writeSocket = null;
        }
    }

    protected void finalize() {
        this.close();
    }

}
