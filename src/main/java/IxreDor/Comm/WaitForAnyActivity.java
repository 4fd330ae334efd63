package IxreDor.Comm;

import General.MSQueue;

import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

/**
* Receives datagram packet from the current system
* and starts any action from it
*/

public
class WaitForAnyActivity extends WaitForHandshake {

private static final String  WAIT_MESSAGE = "Waiting for any activity...";
private static final String  TIME_OUT_WARN= "WaitForAnyActivity: connection timeout";

public
WaitForAnyActivity(IxreDor_ControlPar cp, MSQueue payloadQueue) {
// -1 is WAIT_INDEFINITELY.
this(cp, payloadQueue, /*no timeout*/-1);
}

/** If timeOut_ms is non-negative, timeout_ms is waiting time in milliseconds
* for receiving expected handshake datagram payload.
* If timeOut_ms is WAIT_INDEFINITELY (= -1), block indefinitely
*/
public
WaitForAnyActivity(IxreDor_ControlPar cp, MSQueue payloadQueue, int timeOut_ms) {
super(cp, payloadQueue, timeOut_ms);
waitMessage = WAIT_MESSAGE;
timeoutWarn = TIME_OUT_WARN;
// An error ends this loop rather than keeping it waiting.
setTerminateOnErrorEnabled(true);
}

// Handle any received payload and return true
protected
boolean handlePayload() throws InterruptedException {
int type = payload.getType();
// Any payload counts as activity; one with an unknown type is reported but still ends the wait.
Payload contentPayload = cp.getUtil().createContentAwarePayload(payload);
if (contentPayload != null) {
contentPayload.handle();
}
else {
IxreDor_Util.showErrorUnknownPacket(type);
}
// Now it's true in anyway:
return true;
}

}
