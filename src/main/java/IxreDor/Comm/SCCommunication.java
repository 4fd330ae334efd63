/*
 * Opens a named serial port through purejavacomm at 8 data bits, 1 stop bit and no parity, and
 * exposes its byte streams wrapped so that each read or write first waits for the carrier-detect
 * line. connect(...) looks up and opens the port, and it returns true only when carrierDetected is
 * set. That flag and the other line-status flags are kept current by serialEvent through the
 * library's event callback. In connect-thread mode the port is opened on the first call only, and
 * later calls just poll the flag, so a loop can call connect until it succeeds. close() releases
 * the streams and the port and resets the attempt count.
 */
package IxreDor.Comm;

import General.DebugParam;
import General.TimeScale;
import General.Util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;
import purejavacomm.UnsupportedCommOperationException;

public class SCCommunication implements Communication, SerialPortEventListener {

/**
 * Passed to CommPortIdentifier.open as the time to wait when another owner holds the port.
 */
private static final int OPEN_PORT_TIMEOUT_MS    = 2000;  // milliseconds
/**
 * Limit on waitForCarrier's counter before a stream gives up on a lost carrier.
 */
private static final int CARRIER_LOST_TIMEOUT_MS = 2000;  // milliseconds

/**
 * Applied to the open port only after a carrier is found, just before the streams are created.
 */
private static final int INPUT_BUF_SIZE  = 32767;
private static final int OUTPUT_BUF_SIZE = 32767;

protected CommPortIdentifier portId;

protected String commName;
protected String portName;
protected int    rate;
protected boolean hardwareFlowControl;

protected SerialPort serialPort;

protected InputStream  is;
protected OutputStream os;

/**
 * Counts attempts since the last successful connect or close; in connect-thread mode only attempt
 * 1 opens the port.
 */
protected int connectCount;
/**
 * carrierDetected, clearToSend and dataSetReady start from the port's line levels in openPort and
 * are then overwritten by serialEvent; carrierDetected gates connect and every stream read or
 * write.
 */
private boolean carrierDetected;
private boolean clearToSend;
private boolean dataSetReady;
private boolean frameError;
private boolean overrunError;
private boolean parityError;
/**
 * When true, connect is expected to be called repeatedly: the port stays open between unsuccessful
 * calls and no error is shown for a missing carrier.
 */
private boolean useInConnectThread;

/*******************************************************************************************************
* CONSTRUCTOR 
*/
public SCCommunication(String commName, String portName, int rate) { 
  this(commName, portName, rate, false); 
}
/*******************************************************************************************************
* CONSTRUCTOR 
*/
public SCCommunication(String commName, String portName, int rate, boolean hardwareFlowControl) { 
  this.commName = commName; 
  this.portName = portName;
  this.rate     = rate;
  this.hardwareFlowControl = hardwareFlowControl;
} 

public void setUseInConnectThread(boolean value) { useInConnectThread = value; }
/*******************************************************************************************************
* connect
*/
public boolean connect() { 
  return connect(0);
}
/*******************************************************************************************************
* connect
*/
public boolean connect(int milliSec) { 
  boolean result = true;
  try {  
    // Counted before the open so that attempt 1 of a connect-thread series opens the port and
    // later attempts skip straight to the carrier check. Example: calls 1, 2 and 3 with no carrier
    // open the port once and return false three times; when a CD event sets the flag, call 4
    // succeeds and resets the count to 0.
    connectCount++;
    if (!useInConnectThread || connectCount == 1) { 
//---------------------------------------
// Obtain a CommPortIdentifier object for the port you want to open.
//---------------------------------------
      try {
        portId = CommPortIdentifier.getPortIdentifier(portName);
      } catch (NoSuchPortException e) {
        // These are unchecked exceptions, so the IOException handler below does not catch them and
        // they reach the caller; connectCount has already been incremented.
        throw new RuntimeException("No such port: " + portName);
      }
      if (portId.getPortType() != CommPortIdentifier.PORT_SERIAL)
        throw new RuntimeException("Not a serial port: " + portName);

//---------------------------------------
// Open the port represented by the CommPortIdentifier object. 
//---------------------------------------
      closePort();
      // Any port left open by an earlier attempt is closed first. openPort returns null on success
      // or the text of the exception that stopped it; on failure the half-opened port is closed
      // again before throwing.
      String errMsg = openPort();
      if (errMsg != null) {
        closePort();
        throw new IllegalArgumentException("The following error occurred during opening " + portName +
          "\n" + errMsg);
      }
      if (useInConnectThread)
        Util.showMsg("Port " + commName + " on " + portName + ", rate = " + rate + ": waiting for carrier...");
      // Error flags are cleared only when the port is freshly opened, not on later polling calls.
      frameError   = false;  // initial values
      overrunError = false;
      parityError  = false;
    }
    // The flag was sampled in openPort and may since have been set by a CD event. Without carrier,
    // a one-shot caller gets an error message and a closed port, while a connect-thread caller
    // keeps the port open for its next poll.
    if (!carrierDetected) {
      if (!useInConnectThread) {
        Util.showError("Port " + commName + " on " + portName + ", rate = " + rate + ": not connected!");
        closePort();
      }
      return false;
    }
//----------------------------
// Set input/output buffer sizes:
//----------------------------
    serialPort.setInputBufferSize(INPUT_BUF_SIZE);
    serialPort.setOutputBufferSize(OUTPUT_BUF_SIZE);
    Util.showMsg("Port " + commName + " on " + portName + ", rate = " + rate + ": connected");
    // Resetting the count makes the next connect, after a later carrier loss, reopen the port from
    // scratch.
    connectCount = 0;
//--------------------------
// Close previous I/O streams: 
//--------------------------
    if (is != null) { 
      // Streams from a previous connection are closed before new ones are built on the fresh port;
      // failures while closing are ignored.
      try { is.close(); } catch(IOException e) { } 
      is = null; 
    }
    if (os != null) { 
      try { os.close(); } catch(IOException e) { } 
      os = null; 
    }
//--------------------------
// Create streams: 
//--------------------------
    is = new ControlledInputStream(serialPort.getInputStream());
    os = new ControlledOutputStream(serialPort.getOutputStream());
//--------------------------
// Debugging:
//--------------------------
    if (DebugParam.debug) {
      boolean useRcvTimeout   = serialPort.isReceiveTimeoutEnabled();
      boolean useRcvThreshold = serialPort.isReceiveThresholdEnabled();     
      Util.showMsg("buf size: inp = " + serialPort.getInputBufferSize() +
        ", out = " + serialPort.getOutputBufferSize() + "\n" +
        "rcv timeout: " + (useRcvTimeout ? 
        ("ENABLED, " + serialPort.getReceiveTimeout() + " ms") : "DISABLED") + "\n" +
        "rcv threshold: " + (useRcvThreshold ? 
        ("ENABLED, " + serialPort.getReceiveThreshold() + " bytes") : "DISABLED"));
    }
  } catch (IOException e) {
    // Only an IOException from buffer or stream setup is turned into a false result, with the
    // message printed to standard output.
    result = false;
    System.out.println(commName + ": " + e.toString());
  }
  return result;
}

public InputStream getInputStream() { return is; }
/*******************************************************************************************************
* getPortName
*/
public String getPortName() { return portName; }

public OutputStream getOutputStream() { return os; } 

/**
 * A serial link has no socket-style delay or timeout control, so this and the accessors below are
 * inert and return false or 0.
 */
public boolean getDelayControlEnable() { return false; }           

public boolean getNoDelayEnable() throws IOException { return false; }

public void setNoDelayEnable(boolean value) throws IOException { }

public int getTimeout() throws IOException { return 0; } // milliseconds

public void setTimeout(int milliSec) throws IOException { } // milliseconds

public void setRcvBufferSize(int bufferSizeInBytes) { }
/*******************************************************************************************************
* close
*/
public void close() { 
  // Resetting the count means the next connect opens the port again, even in connect-thread mode.
  connectCount = 0;
  if (serialPort != null) {
    try { 
      if (is != null) {
        // The streams are closed before the port; an IOException here skips the remaining steps
        // and is only printed.
        is.close(); 
        is = null;
      }
      if (os != null) {
        os.close();
        os = null;
      }
      // closePort checks serialPort again; closing the streams does not clear the field.
      closePort();
      Util.showMsg("Port " + commName + " on " + portName + " closed.");
    } catch (IOException e) {
      Util.printThreadStackTrace(e);
    }
  }
}
/*******************************************************************************************************
* closePort
*/
private void closePort() {
  if (serialPort != null) {
    // Nulling the field makes repeated calls harmless, so connect and close can both call this
    // freely.
    serialPort.close();
    serialPort = null;
  }
}
/*******************************************************************************************************
* openPort
*/
private String openPort() {
  String errMsg = null;
  try {
    // The cast relies on connect having already checked that portId is a serial port.
    serialPort = (SerialPort)portId.open(commName, OPEN_PORT_TIMEOUT_MS);
    // Line levels are read before the listener is registered, so the flags start with real values
    // even if no change event ever arrives.
    carrierDetected = serialPort.isCD();  
    dataSetReady    = serialPort.isDSR(); 
    clearToSend     = serialPort.isCTS();

    // Registers this object for the event types enabled below; a second listener on the same port
    // raises TooManyListenersException.
    serialPort.addEventListener(this); 
    serialPort.notifyOnCarrierDetect(true); 
    serialPort.notifyOnCTS(true); 
    serialPort.notifyOnDSR(true); 
    serialPort.notifyOnFramingError(true); 
    serialPort.notifyOnOverrunError(true); 
    serialPort.notifyOnParityError(true);
    serialPort.notifyOnDataAvailable(true);

    // Uses the configured rate with 8 data bits, 1 stop bit and no parity; RTS/CTS flow control is
    // set in both directions only when requested.
    serialPort.setSerialPortParams(
      rate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
    if (hardwareFlowControl)
      serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);

  } catch (PortInUseException e) {
    // Each failure is reported by its text; a non-null return tells connect to close the port and
    // throw.
    errMsg = e.toString();
  } catch (TooManyListenersException e) {
    errMsg = e.toString();
  } catch (UnsupportedCommOperationException e) {
    errMsg = e.toString();
  }

//------------------------------------
// Write debugging information:
//------------------------------------
  if (errMsg != null) {
    System.out.println("The following error occurred during opening " + portId.getName());
    System.out.println(errMsg);
  }
  return errMsg;
}
/*******************************************************************************************************
* serialEvent: to get all port info
*/
public void serialEvent(SerialPortEvent event) { 
  // Runs on the library's event thread and records the changed line states; RI and BI are ignored.
  // Only carrier changes are always logged, and the rest are logged in debug mode only.
  switch (event.getEventType()) { 
    case SerialPortEvent.OUTPUT_BUFFER_EMPTY : 
      parityError = event.getNewValue();
      if (DebugParam.debug) Util.showMsg("***EVENT: Output Empty = " + parityError);
      break;
    case SerialPortEvent.CTS : 
      clearToSend = event.getNewValue();
      if (DebugParam.debug) Util.showMsg("***EVENT: Clear To Send  = " + clearToSend);
      break;
    case SerialPortEvent.DSR : 
      dataSetReady = event.getNewValue();
      if (DebugParam.debug) Util.showMsg("***EVENT: Data Set Ready = " + dataSetReady);
      break;
    case SerialPortEvent.RI : 
      break;
    case SerialPortEvent.CD : 
      // This value drives both connect's success test and waitForCarrier.
      carrierDetected = event.getNewValue();
      if (!carrierDetected) {
        new TimeScale().getTimeInMilliSeconds();
      } 
      Util.showMsg("***EVENT: Carrier Detect = " + carrierDetected);
      break;
    case SerialPortEvent.OE : 
      overrunError = event.getNewValue();
      if (DebugParam.debug) Util.showMsg("***ERROR: overrun = " + overrunError);
      break;
    case SerialPortEvent.PE : 
      if (DebugParam.debug) Util.showMsg("***ERROR: parity = " + event.getNewValue());
      break;
    case SerialPortEvent.FE : 
      frameError = event.getNewValue();
      if (DebugParam.debug) Util.showMsg("***ERROR: frame = " + frameError);
      break;
    case SerialPortEvent.BI : 
      break;
  }
}
/*******************************************************************************************************
* waitForCarrier: wait for carrier for port.
*/
private void waitForCarrier(Closeable stream) throws IOException {
  // Returns at once while the carrier is up. Otherwise it sleeps 200 ms per poll, advances a
  // counter by 100 per poll, and gives up once the counter exceeds CARRIER_LOST_TIMEOUT_MS.
  // Example: with 2000 the loop runs 21 polls, with the counter going from 100 to 2100.
  if (!carrierDetected) {
    int millisecWait = 0;
    do {
      try { Thread.sleep(200L); } catch (InterruptedException e) { }
      millisecWait += 100;
      if (carrierDetected) 
        return;
    } while (millisecWait <= CARRIER_LOST_TIMEOUT_MS);
    // On timeout the underlying stream is closed and CarrierLostException, an IOException, is
    // thrown, so callers handle it like any I/O failure; an interrupted sleep is ignored and
    // polling continues.
    stream.close();
    throw new CarrierLostException();
  }
}
/************************************************************************************************
* class ControlledInputStream:
*/
private class ControlledInputStream extends InputStream {
  /**
   * The wrapped port stream: reads wait for carrier first, while available() and close() go
   * straight to it.
   */
  private InputStream delegate;
  private boolean closed = false;
  public ControlledInputStream(InputStream delegate) {
    this.delegate = delegate;
  }
  public int read() throws IOException {	
    // A single-byte read fails with IllegalStateException after close() instead of reaching the
    // port.
    if (closed)
      throw new IllegalStateException("Attempt to read from closed input stream");
    waitForCarrier(delegate);
    return delegate.read();
  }
  public int read(byte[] b, int off, int len) throws IOException {
    waitForCarrier(delegate);
	return delegate.read(b, off, len);
  }
  public int available() throws IOException {
    return delegate.available();
  }
  public void close() throws IOException {
    delegate.close();
	closed = true;
  }
}// end of class ControlledInputStream
/************************************************************************************************
* class ControlledOutputStream:
*/
private class ControlledOutputStream extends OutputStream {
  /**
   * The wrapped port stream: writes wait for carrier first, while flush() and close() go straight
   * to it.
   */
  private OutputStream delegate;
  private boolean closed = false;
  public ControlledOutputStream(OutputStream delegate) {
    this.delegate = delegate;
  }
  public void write(int b) throws IOException {
	if (closed) 
      throw new IllegalStateException("Attempt to write on closed output stream");
    waitForCarrier(delegate);
	delegate.write(b);
  }
  public void write(byte b[], int off, int len) throws IOException {
    waitForCarrier(delegate);
	delegate.write(b, off, len);
  }
  public void flush() throws IOException {
   delegate.flush();
  }
  public void close() throws IOException {
	delegate.close();
	closed = true;
  }
} // end of class ControlledOutputStream

/************************************************************************************************/

private class CarrierLostException extends IOException {
  /**
   * Thrown by waitForCarrier when the carrier stays down; because it is an IOException, it passes
   * through the streams' method signatures.
   */
  public CarrierLostException() { }
}

}
