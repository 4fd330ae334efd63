package IxreDor.Comm;

import General.Semaphore;
import General.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** InputStream that reads hosts data from UDP datagrams.
* An instance of this class uses protocol similar to TCP unicast
* streams for transmitting data over UDP datagrams, i.e.,
* this stream is continuous and monodirectional.
*/

public
class UDPInputStream extends InputStream {

private static final int  NUMBER_OF_PACKETS = 100;	// DatagramPackets, straight from the network
private static final int  MAX_SIZE_OF_PACKET_DATA = 10000;
private static final boolean DEBUG = false;

// setUDPMaxSize(int) may be used to change udpMaxSize
private DatagramSocket socket;
private int udpMaxSize;
private boolean initialized;
private boolean closed;

// Output variables must be properly locked
private byte[][] packetData;
private int[] dataLen;
private int outPacket = 0;
private int outDataOffset = 0;
// Input variables must be properly locked
private int inPacket = 0;
private Semaphore smfFilledPackets;
private Semaphore smfEmptyPackets;
private UDPDatagramReader reader;

private boolean getNextUDPPacketFromQueue = true;
private boolean packetReaderSentTerminated;
private boolean packetReaderTerminated;

/** Creates a new instance of UDPInputStream and allocates space
* for all packets.
*/
public
UDPInputStream (DatagramSocket socket) {
this(socket, MAX_SIZE_OF_PACKET_DATA);
}

public
UDPInputStream (DatagramSocket socket, int udpMaxSize) {
this.socket = socket;
setUDPMaxSize(udpMaxSize);
}

public
void setUDPMaxSize(int udpMaxSize) {
if (initialized) {
throw new RuntimeException(
"UDPInputStream.setUDPMaxSize(): can be only used before method read()");
}
else if (udpMaxSize <= 0) {
throw new IllegalArgumentException(
"UDPInputStream.setUDPMaxSize(): illegal param udpMaxSize, " + udpMaxSize);
}
else {
this.udpMaxSize = udpMaxSize;
}
}

private synchronized
void init() {
// Ring of NUMBER_OF_PACKETS slots; each holds one datagram, so a datagram longer than udpMaxSize
// is truncated by receive().
packetData = new byte[NUMBER_OF_PACKETS][udpMaxSize];
dataLen = new int[NUMBER_OF_PACKETS];
outPacket = 0;
outDataOffset = 0;
inPacket = 0;
// Filled counts slots the reader thread has received; empty counts free slots. Their sum stays
// NUMBER_OF_PACKETS, so the reader blocks when 100 packets are unread.
smfFilledPackets = new Semaphore(0);
smfEmptyPackets = new Semaphore(NUMBER_OF_PACKETS);
reader = new UDPDatagramReader();
getNextUDPPacketFromQueue = true;
packetReaderSentTerminated = false;
packetReaderTerminated = false;
reader.start();
initialized = true;
}

public
int read() throws IOException {
if (closed) {
return -1;
}

if (!initialized) {
// The buffers and reader thread start lazily on the first read, which is why setUDPMaxSize() is
// refused after that.
init();
}

finish: {
try {
if (getNextUDPPacketFromQueue) {
// When the reader has stopped and no packets remain, the stream ends; otherwise this blocks until
// a datagram arrives.
if (smfFilledPackets.ask() <= 0) {
if (packetReaderTerminated) {
// Finish stream and exit read() method
break finish;
}
else {
smfFilledPackets.pend(0); // wait for filled packet
}
}
else {
smfFilledPackets.pend(0);
}
// The reader's final post() adds one extra filled count with no data; this takes that count as
// consumed and then waits for a real packet, ending the stream if none remain.
if (packetReaderSentTerminated) {
packetReaderTerminated = true;
packetReaderSentTerminated = false;
reader.join();
if (smfFilledPackets.ask() <= 0) {
break finish;
}
smfFilledPackets.pend(0);
}
getNextUDPPacketFromQueue = false;
}
int c = packetData[outPacket][outDataOffset] & 0xff;
outDataOffset++;
// A slot is released only after all its bytes are consumed, so bytes from one datagram are never
// mixed with the next.
if (outDataOffset >= dataLen[outPacket]) {
// Move to the next packet
outPacket = nextPacketIndex(outPacket);
outDataOffset = 0;
smfEmptyPackets.post();

// Note that reading of smaller packets (or broken by socket)
// is blocking to prevent reading mixed data from several packets
getNextUDPPacketFromQueue = true;
}
return c;
}
catch (InterruptedException e) { Util.showWarn("UDPInputStrea.read() interrupted"); }
}

closed = true;
reader.interrupt();
return -1;
}

public
int read(byte[] b, int off, int len) throws IOException {
if (b == null) {
throw new NullPointerException();
}
else if (off < 0 || off > b.length || len < 0 ||
(off + len) > b.length || (off + len) < 0) {
throw new IndexOutOfBoundsException();
}
else if (len == 0) {
return 0;
}

int c = read();
if (c == -1) {
return -1;
}

b[off] = (byte)c;
int nRead = 1;
off++;
len--;

while (len > 0) {
// After the first byte, only bytes already buffered are copied, so this never blocks beyond the
// first read().
int nAvail = Math.min(available(), len);
if (nAvail <= 0) {
// No more data is currently available. Stop reading.
break;
}
for (int i = 0; i < nAvail; i++) {
b[off + i] = (byte)read();
}
off += nAvail;
len -= nAvail;
nRead += nAvail;
}
return nRead;
}

public
int available() throws IOException {
// Sums the unread bytes of all filled slots, counting the current slot from outDataOffset.
// Example: 3 filled slots of 500 bytes with offset 200 give 300+500+500 = 1300.
if (closed || smfFilledPackets.ask() <= 0) {
return 0;
}

// Walk from the outPacket to the end of the last filled one
int size = 0;
// Local variables are not locked, but this is okay
// because there is only one reader thread
int packetIndex = outPacket;
int filledPackets = smfFilledPackets.ask();
for (int i = 0; i < filledPackets; i++) {
if (i == 0) {
size = dataLen[packetIndex] - outDataOffset;
}
else {
size += dataLen[packetIndex];
}
packetIndex = nextPacketIndex(packetIndex);
}
return size;
}

public
synchronized void close() throws IOException {
if (!initialized) {
// Stream is closed but were never opened
return;
}
if (closed) {
// Stream is already closed
return;
}
reader.interrupt();

// Closing the socket unblocks receive() in the reader thread, which interrupt() alone does not.
socket.close();

try {
while (reader.isAlive()) {
Thread.sleep(100);
}
}
catch (InterruptedException e) { }
closed = true;
socket = null;
}

private
int nextPacketIndex(int packetIndex) {
packetIndex++;
if (packetIndex >= NUMBER_OF_PACKETS) {
packetIndex = 0;
}
return packetIndex;
}

private class
UDPDatagramReader extends Thread {

UDPDatagramReader() { super("DatagramReader"); }

public void
run() {
int  packetNumber = 1;
try {
while (true) {
smfEmptyPackets.pend(0);
// Waits for a free slot first, so an unread slot is never overwritten.
DatagramPacket p = new DatagramPacket(packetData[inPacket], udpMaxSize);
socket.receive(p);
dataLen[inPacket] = p.getLength();
inPacket = nextPacketIndex(inPacket);
smfFilledPackets.post();
}
}
catch (java.io.IOException e) {
Util.showError("UDPInputStream.UDPDatagramReader: " + e.toString());
}
catch (InterruptedException e) { }
// Signals end of data; the post() wakes a read() blocked on filled packets.
packetReaderSentTerminated = true;
smfFilledPackets.post();
}
}//class UDPDatagramReader
}
