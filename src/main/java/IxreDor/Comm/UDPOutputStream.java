package IxreDor.Comm;

import General.Semaphore;
import General.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

/** OutputStream that writes data in UDP datagrams.
* An instance of this class uses protocol similar to TCP unicast
* streams for transmitting data over UDP datagrams, i.e.,
* this stream is continuous and monodirectional.
* Partially filled packets are flushed periodically.
*/

public
class UDPOutputStream extends OutputStream {

private static final int  NUMBER_OF_PACKETS = 100;	// DatagramPackets, straight from the network
private static final int  MAX_SIZE_OF_PACKET_DATA = 10000;
private static final int  SPEED_IN_BYTES_PER_SEC = 100000;

private static final boolean DEBUG = false;

// setUDPMaxSize(int) may be used to change udpMaxSize
private DatagramSocket socket;
private SocketAddress socketAddress;
private int udpMaxSize, flushBufferPeriod_ms;
private boolean initialized, closed;

// Variables must be properly locked
private byte[][] packetData;
private int[]    dataLen;
private int      outPacket;
private int      inPacket;
private int      inDataOffset;

private Semaphore smfFilledPackets;
private Semaphore smfEmptyPackets;
private UDPDatagramWriter writer;

private boolean getNextPacketBufferFromQueue = true;
private boolean packetWriterSentTerminated;
private Object  sync = new Object();

/** Creates a new instance of UDPOutputStream and allocates space
* for all packets.
*/
public
UDPOutputStream (DatagramSocket socket, SocketAddress socketAddress) {
this(socket, socketAddress, MAX_SIZE_OF_PACKET_DATA);
}

public
UDPOutputStream(DatagramSocket socket, SocketAddress socketAddress, int udpMaxSize) {
this.socket = socket;
this.socketAddress = socketAddress;
setUDPMaxSize(udpMaxSize);
}

public
void setUDPMaxSize(int udpMaxSize) {
if (initialized) {
throw new RuntimeException("UDPOutputStream.setUDPMaxSize(): can be only used before method write()");
}
else if (udpMaxSize <= 0) {
throw new IllegalArgumentException("UDPOutputStream.setUDPMaxSize(): illegal param udpMaxSize, " + udpMaxSize);
}
else {
this.udpMaxSize = udpMaxSize;
}
}

private synchronized
void init() {
packetData = new byte[NUMBER_OF_PACKETS][udpMaxSize];
dataLen = new int[NUMBER_OF_PACKETS];
outPacket = 0;
inPacket  = 0;
inDataOffset = 0;
smfFilledPackets = new Semaphore(0);
smfEmptyPackets  = new Semaphore(NUMBER_OF_PACKETS);
writer = new UDPDatagramWriter();
getNextPacketBufferFromQueue = true;
packetWriterSentTerminated = false;
// Flush period is the time to send one full packet at 100000 bytes/s, with a 5 ms floor. Example:
// udpMaxSize 1000 gives 10 ms; 200 gives 2, raised to 5.
flushBufferPeriod_ms = 1000 * udpMaxSize / SPEED_IN_BYTES_PER_SEC;
if (flushBufferPeriod_ms < 5) {
flushBufferPeriod_ms = 5;
}
writer.start();
initialized = true;
}

public
void write(int c) throws IOException {
if (closed) {
return;
}

if (!initialized) {
init();
}

finish: {
try {
// First make sure we can get an empty buffer
if (getNextPacketBufferFromQueue) {
// Once the writer has stopped, later writes end the stream instead of blocking forever.
if (packetWriterSentTerminated) {
// Finish stream and exit write() method
break finish;
}
if (smfEmptyPackets.ask() <= 0) {
// Wait for empty buffer, but remember that writer can unblock
// this call while interrupting
smfEmptyPackets.pend(0);
if (packetWriterSentTerminated) {
// Finish stream and exit write() method
break finish;
}
}
else {
smfEmptyPackets.pend(0, 1);
}
getNextPacketBufferFromQueue = false;
}

// sync locks writing to inPacket and inDataOffset variables
synchronized(sync) {
if (packetWriterSentTerminated) { // smth wrong, packetWriter must be still alive
break finish;
}
packetData[inPacket][inDataOffset++] = (byte)c;
// A full slot is queued with length udpMaxSize and a new free slot is claimed on the next write.
if (inDataOffset >= udpMaxSize) {
// Pass filled packet to the queue
dataLen[inPacket] = udpMaxSize;
inPacket = nextPacketIndex(inPacket);
inDataOffset = 0;

smfFilledPackets.post();
getNextPacketBufferFromQueue = true;
}//if (inDataOffset >= udpMaxSize)
}//synchronized(sync)
return;
}
catch(InterruptedException e) { Util.showWarn("UDPInputStrea.read() interrupted"); }
}

closed = true;
writer.interrupt();
}

public synchronized
void close() throws IOException {
if (!initialized) {
// Stream is closed but were never opened
return;
}
if (closed) {
// Stream is already closed
return;
}

// Wait until the writer has sent queued packets and the last partial packet.
try {
while (writer.isAlive()) {
synchronized(sync) {
if (outPacket == inPacket && inDataOffset == 0 && smfFilledPackets.ask() == 0) {
break;
}
}
Thread.sleep(50);
}
}
catch (InterruptedException e) { }

// Closing the socket makes a pending send() fail, so the writer thread exits.
socket.close();
writer.interrupt();
try {
while (writer.isAlive()) {
Thread.sleep(50);
}
}
catch (InterruptedException e) { }
closed = true;
socket = null;
}

private
int nextPacketIndex(int packetIndex) {
packetIndex++;
if (packetIndex == NUMBER_OF_PACKETS) {
packetIndex = 0;
}
return packetIndex;
}

private class
UDPDatagramWriter extends Thread {

private long bytesOutputSoFar = 0;

UDPDatagramWriter() { super("DatagramWriter"); }

public void
run() {
int  packetNumber = 1;
boolean nextFilledPacketReady = false, flush;
int length;
try {
while (true) {
// Wait flushBufferPeriod_ms for nextFilledPacketReady, if no one yet
nextFilledPacketReady = smfFilledPackets.pend(flushBufferPeriod_ms);
synchronized(sync) {

// Take a filled packet if one became available meanwhile:
if (!nextFilledPacketReady && smfFilledPackets.ask() > 0) {
nextFilledPacketReady = smfFilledPackets.pend(0, 1);
}

// Do not send empty packets:
if (nextFilledPacketReady) {
length = dataLen[outPacket];
flush = false;
}
else if (inDataOffset != 0) { // !nextFilledPacketReady => flush = true
length = inDataOffset;
inDataOffset = 0;
flush = true;
}
else continue;

DatagramPacket p = new DatagramPacket(packetData[outPacket], length, socketAddress);

socket.send(p);
dataLen[outPacket] = 0;

if (!flush) {
outPacket = nextPacketIndex(outPacket);
smfEmptyPackets.post();
}
bytesOutputSoFar += length;    							// Counting written bytes

}//synchronized(sync)
}
}
catch (java.io.IOException e) {
Util.showError("UDPOutputStream.UDPDatagramWriter: " + e.toString());
}
catch (InterruptedException e) {
}
// Tells write() the writer has stopped; the post() wakes a write() blocked on an empty slot.
packetWriterSentTerminated = true;
smfEmptyPackets.post();
}
}
}
