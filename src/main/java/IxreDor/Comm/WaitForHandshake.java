package IxreDor.Comm;

import General.MSQueue;
import General.TimeScale;
import General.Util;

import IxreDor.IxreDor_ControlPar;

/**
* Receives handshake datagram packet from the current system.
*/

public abstract
class WaitForHandshake extends ThreadLoop {

public static final int  WAIT_INDEFINITELY = -1;
protected String waitMessage = "Waiting for handshake...";
protected String timeoutWarn = "WaitForHandshake: connection timeout";
protected IxreDor_ControlPar  cp;
protected MSQueue payloadQueue;
protected Payload payload; 			// Used in handlePayload() implementations
protected boolean ok;				// Result of the last handlePayload() call
private int       timeOut_ms;
private long      start_ms;

public
WaitForHandshake(IxreDor_ControlPar cp, MSQueue payloadQueue) {
this(cp, payloadQueue, /*no timeout*/-1);
}

/** If timeOut_ms is non-negative, timeout_ms is waiting time in milliseconds
*  for receiving expected handshake datagram payload.
* If timeOut_ms is WAIT_INDEFINITELY (= -1), block indefinitely
*/
public
WaitForHandshake(IxreDor_ControlPar cp,
                 MSQueue payloadQueue,
                 int timeOut_ms) {
super("Handshake");
if (cp == null) {
throw new IllegalArgumentException("cp is null");
}
if (payloadQueue == null) {
throw new IllegalArgumentException("payloadQueue is null");
}
else if (timeOut_ms < 0 && timeOut_ms != WAIT_INDEFINITELY) {
throw new IllegalArgumentException("timeOut_ms is negative, " + timeOut_ms);
}
this.cp = cp;
this.payloadQueue = payloadQueue;
this.timeOut_ms = timeOut_ms;
}

protected synchronized void
startWork() {
super.startWork();
// The timeout is measured from here, so it covers the whole wait, not each payload.
start_ms = new TimeScale().getTimeInMilliSeconds();
}

public boolean
passWork() {
try {
long now_ms = new TimeScale().getTimeInMilliSeconds();
// Reaching the deadline ends the loop with ok left from the last handlePayload() call, false if
// none was made.
if (timeOut_ms != WAIT_INDEFINITELY && now_ms >= start_ms + timeOut_ms) {
Util.showWarn(timeoutWarn);
return true;
}

if (timeOut_ms != WAIT_INDEFINITELY) {
// Waits only for the remaining time to the deadline. Example: timeout 5000 with 1200 ms gone waits
// 3800 ms.
payload = (Payload)payloadQueue.pend((int)(start_ms + timeOut_ms - now_ms));
}
else {
payload = (Payload)payloadQueue.pend(0);
}
// A null from pend() means the wait ran out with no payload.
if (payload == null) {
Util.showWarn(timeoutWarn);
return true;
}

ok = this.handlePayload();
if (ok) {
return true;
}
}
catch(InterruptedException e) {
Util.showWarn("WaitForHandshake: interrupted!");
return true;
}
// false keeps the loop going to wait for the next payload.
return false;
}

/** Handle received payload. The result is stored in ok;
* returning true makes passWork() return true.
*/
protected abstract
boolean handlePayload() throws InterruptedException;


public boolean getResult() { return ok; }

public
String getWaitMessage() {
return waitMessage;
}

}
